/*
 * Shows a fixed set of avatars in a three-column grid and saves the one the user taps. initView
 * loads the list once during setup, and each pull rebuilds it with headImageInfos added after the
 * built-in entries. The adapter sends taps to updateUserHead, which runs a user check for VIP
 * avatars before saving the URL and closes the screen once the save succeeds.
 */
package company.szkj.composition.ui.head;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.yljt.platform.view.ViewInject;
import com.yljt.platform.widget.recyclerview.PtrRecyclerView;

import company.szkj.composition.R;
import company.szkj.composition.base.ABaseActivity;
import company.szkj.usersystem.UserSystemUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectedHeadActivity extends ABaseActivity implements PtrRecyclerView.OnRefreshListener {

    /**
     * ptrRecyclerView
     */
    @ViewInject(R.id.ptrRecyclerView)
    private PtrRecyclerView mPtrRecyclerView;

    /**
     * adapter
     */
    private SelectedHeadAdapter mAdapter;
    /**
     * 是否为上拉加载（跳过已加载的条数）
     */
    private boolean mIsSkip = false;
    /**
     * 跳过数
     */
    private int mSkip = 0;
    /**
     * 分页条数
     */
    private int mPageSize = 15;

    /**
     * Extra avatars added after the built-in ones on every rebuild. It starts empty.
     */
    private List<HeadImageInfo> headImageInfos = new ArrayList<>();

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_selected_head_layout);
        initView();

    }

    /**
     * 初始化视图
     */
    private void initView() {
        //初始化头部
        initHeaderView();
        enableBack();
        setTitle(resources.getString(R.string.mine_head_title));

        RecyclerView recyclerView = mPtrRecyclerView.getRefreshableView();
        // Three columns match the adapter, which sizes each cell to a third of the screen width.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new SelectedHeadAdapter(mActivity);
        mAdapter.setMode(PtrRecyclerView.Mode.BOTH);
        mPtrRecyclerView.setAdapter(mAdapter);
        mPtrRecyclerView.setOnRefreshListener(this);

        // The list is loaded here once during setup, not on every resume as in the center
        // background screen.
        onPullDownToRefresh();
    }

    /**
     * 获取数据
     */
    private void getList() {
        // Builds thirteen fixed entries. Only the first, the default avatar, is free.
        List<HeadImageInfo> list = new ArrayList<>();

        HeadImageInfo commonHeadImage0 = new HeadImageInfo();
        commonHeadImage0.name = "默认头像";
        commonHeadImage0.isVip = false;
        // A null URL marks the default avatar. The adapter treats an empty URL as the default, and
        // updateUserHead saves it as an empty string.
        commonHeadImage0.imageUrl = null;
        list.add(commonHeadImage0);

        HeadImageInfo commonHeadImage00 = new HeadImageInfo();
        commonHeadImage00.name = "落叶知秋";
        commonHeadImage00.isVip = true;
        commonHeadImage00.imageUrl = "http://www.app-host.example/images/CommonHeadImage/lyzq.jpg";
        list.add(commonHeadImage00);

        HeadImageInfo commonHeadImage012 = new HeadImageInfo();
        commonHeadImage012.name = "萌萌骨";
        commonHeadImage012.isVip = true;
        commonHeadImage012.imageUrl = "http://www.app-host.example/images/CommonHeadImage/mmg.jpg";
        list.add(commonHeadImage012);

        HeadImageInfo commonHeadImage01 = new HeadImageInfo();
        commonHeadImage01.name = "闲云野鹤";
        commonHeadImage01.isVip = true;
        commonHeadImage01.imageUrl = "http://www.app-host.example/images/CommonHeadImage/xyyh.jpg";
        list.add(commonHeadImage01);

        HeadImageInfo commonHeadImage02 = new HeadImageInfo();
        commonHeadImage02.name = "心悦君兮君不知";
        commonHeadImage02.isVip = true;
        commonHeadImage02.imageUrl = "http://www.app-host.example/images/CommonHeadImage/xyjxjbz.jpg";
        list.add(commonHeadImage02);

        HeadImageInfo commonHeadImage03 = new HeadImageInfo();
        commonHeadImage03.name = "纸伞遮阳";
        commonHeadImage03.isVip = true;
        commonHeadImage03.imageUrl = "http://www.app-host.example/images/CommonHeadImage/zszy.jpg";
        list.add(commonHeadImage03);

        HeadImageInfo commonHeadImage04 = new HeadImageInfo();
        commonHeadImage04.name = "红衣飞舞";
        commonHeadImage04.isVip = true;
        commonHeadImage04.imageUrl = "http://www.app-host.example/images/CommonHeadImage/hyfw.jpg";
        list.add(commonHeadImage04);

        HeadImageInfo commonHeadImage05 = new HeadImageInfo();
        commonHeadImage05.name = "寒冰独开";
        commonHeadImage05.isVip = true;
        commonHeadImage05.imageUrl = "http://www.app-host.example/images/CommonHeadImage/hbdk.jpg";
        list.add(commonHeadImage05);

        HeadImageInfo commonHeadImage06 = new HeadImageInfo();
        commonHeadImage06.name = "黄昏倒影";
        commonHeadImage06.isVip = true;
        commonHeadImage06.imageUrl = "http://www.app-host.example/images/CommonHeadImage/hhdy.jpg";
        list.add(commonHeadImage06);

        HeadImageInfo commonHeadImage07 = new HeadImageInfo();
        commonHeadImage07.name = "清纯的很自然";
        commonHeadImage07.isVip = true;
        commonHeadImage07.imageUrl = "http://www.app-host.example/images/CommonHeadImage/qcdhzr.jpg";
        list.add(commonHeadImage07);

        HeadImageInfo commonHeadImage08 = new HeadImageInfo();
        commonHeadImage08.name = "纸扇遮半面";
        commonHeadImage08.isVip = true;
        commonHeadImage08.imageUrl = "http://www.app-host.example/images/CommonHeadImage/zszbm.jpg";
        list.add(commonHeadImage08);

        HeadImageInfo commonHeadImage09 = new HeadImageInfo();
        commonHeadImage09.name = "离去的背影";
        commonHeadImage09.isVip = true;
        commonHeadImage09.imageUrl = "http://www.app-host.example/images/CommonHeadImage/lqdby.jpg";
        list.add(commonHeadImage09);

        HeadImageInfo commonHeadImage010 = new HeadImageInfo();
        commonHeadImage010.name = "元气少女";
        commonHeadImage010.isVip = true;
        commonHeadImage010.imageUrl = "http://files.app-host.example/2021/05/23/d9366a8140d65d6c800d7f8e389fe604.jpg";
        list.add(commonHeadImage010);

        // The extra entries always come after the fixed ones, so the default avatar stays in the
        // first cell.
        list.addAll(headImageInfos);

        // Clearing before appending stops the entries from doubling on every pull.
        mAdapter.clear();
        mAdapter.appendList(list);
        mAdapter.notifyDataSetChanged();
        // Ends the pull indicator that a drag started, after the list has been rebound.
        mPtrRecyclerView.comPleteRefresh();
    }

    /**
     * 更新头像
     *
     * @param bean
     */
    public void updateUserHead(HeadImageInfo bean) {
        // A new UserSystemUtils is made on each tap, so no state carries over between selections.
        UserSystemUtils instans = new UserSystemUtils();
        // Starts as an empty string, so the default entry's null URL is saved as "". The adapter
        // then matches that against the user's empty headImageUrl to highlight the default.
        String imageUrl = "";
        if (!TextUtils.isEmpty(bean.imageUrl)) {
            imageUrl = bean.imageUrl;
        }
        if (bean.isVip) {
            // Only VIP avatars go through the user check. If it returns false, nothing is saved
            // and the screen stays open.
            if (instans.verificationUser(mActivity, resources.getString(R.string.vip_head_tip))) {
                // On success the cells are rebound and the screen closes.
                instans.updateUserHead(mActivity, imageUrl, new UserSystemUtils.OnUpdateHeadListener() {

                    @Override
                    public void success() {
                        mAdapter.notifyDataSetChanged();
                        finish();
                    }
                });
            }
        } else {
            instans.updateUserHead(mActivity, imageUrl, new UserSystemUtils.OnUpdateHeadListener() {
                @Override
                public void success() {
                    mAdapter.notifyDataSetChanged();
                    finish();
                }
            });
        }
    }

    @Override
    public void onPullDownToRefresh() {
        mIsSkip = false;
        // Pull-down and pull-up differ only in the flag they set, and both rebuild the whole list.
        getList();
    }

    @Override
    public void onPullUpToRefresh() {
        mIsSkip = true;
        getList();
    }
}
