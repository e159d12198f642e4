/*
 * Shows a fixed set of center backgrounds in a two-column grid and saves the one the user taps.
 * addViewIntoContent builds the views, and every resume or pull rebuilds the same list. The
 * adapter sends taps to updateUserCenterBg, which runs a user check for VIP items before saving
 * the choice and closes the screen once the save succeeds. The right header action opens the
 * logged-in user's center page, but only after a login check passes.
 */
package company.szkj.composition.ui.head;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.yljt.platform.view.OnClick;
import com.yljt.platform.view.ViewInject;
import com.yljt.platform.widget.recyclerview.PtrRecyclerView;

import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.composition.base.ABaseActivity;
import company.szkj.usersystem.UserSystemUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectedCenterBgActivity extends ABaseActivity implements PtrRecyclerView.OnRefreshListener {

    /**
     * ptrRecyclerView
     */
    @ViewInject(R.id.ptrRecyclerView)
    private PtrRecyclerView mPtrRecyclerView;

    /**
     * adapter
     */
    private SelectedCenterBgAdapter mAdapter;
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

    @Override
    public void addViewIntoContent() {
        // The layout is added before initView runs, because initView uses mPtrRecyclerView, which
        // is injected from a view in this layout.
        addView(R.layout.activity_selected_center_bg_layout);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        //初始化头部
        initHeaderView();
        enableBack();
        setTitle(resources.getString(R.string.mine_center_bg_title));
        setRightTitle("预览中心");

        RecyclerView recyclerView = mPtrRecyclerView.getRefreshableView();
        // Two columns match the adapter, which sizes each cell to half the screen width.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new SelectedCenterBgAdapter(mActivity);
        // Pull-down and pull-up are both enabled, and both rebuild the same full list through
        // getList.
        mAdapter.setMode(PtrRecyclerView.Mode.BOTH);
        mPtrRecyclerView.setAdapter(mAdapter);
        mPtrRecyclerView.setOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume rebinds all cells, so the highlight, which is read from the
        // logged-in user at bind time, shows the latest saved background.
        onPullDownToRefresh();
    }

    /**
     * 获取数据
     */
    private void getList() {
        // Builds eleven fixed entries. The first is a free default, and ten VIP entries point to
        // the drawables bg_center0 through bg_center9.
        List<CenterBgImageInfo> list = new ArrayList<>();
        CenterBgImageInfo centerBgImageInfo0 = new CenterBgImageInfo();
        centerBgImageInfo0.name = "默认主题";
        centerBgImageInfo0.isVip = false;
        // An empty resource name marks the default theme. The adapter then loads
        // default_center_top and highlights this cell when the user has no saved background.
        centerBgImageInfo0.imageRName = "";
        list.add(centerBgImageInfo0);

        CenterBgImageInfo centerBgImageInfo = new CenterBgImageInfo();
        centerBgImageInfo.name = "积极向上前进";
        centerBgImageInfo.isVip = true;
        // The resource name must match a drawable file name, because the adapter looks it up by
        // name at bind time.
        centerBgImageInfo.imageRName = "bg_center0";
        list.add(centerBgImageInfo);

        CenterBgImageInfo centerBgImageInfo1 = new CenterBgImageInfo();
        centerBgImageInfo1.name = "粉色花朵意境";
        centerBgImageInfo1.isVip = true;
        centerBgImageInfo1.imageRName = "bg_center1";
        list.add(centerBgImageInfo1);

        CenterBgImageInfo centerBgImageInfo2 = new CenterBgImageInfo();
        centerBgImageInfo2.name = "白色花朵意境";
        centerBgImageInfo2.isVip = true;
        centerBgImageInfo2.imageRName = "bg_center2";
        list.add(centerBgImageInfo2);

        CenterBgImageInfo centerBgImageInfo3 = new CenterBgImageInfo();
        centerBgImageInfo3.name = "诱人草莓";
        centerBgImageInfo3.isVip = true;
        centerBgImageInfo3.imageRName = "bg_center3";
        list.add(centerBgImageInfo3);

        CenterBgImageInfo centerBgImageInfo4 = new CenterBgImageInfo();
        centerBgImageInfo4.name = "浪漫铁塔";
        centerBgImageInfo4.isVip = true;
        centerBgImageInfo4.imageRName = "bg_center4";
        list.add(centerBgImageInfo4);

        CenterBgImageInfo centerBgImageInfo5 = new CenterBgImageInfo();
        centerBgImageInfo5.name = "豪车生活";
        centerBgImageInfo5.isVip = true;
        centerBgImageInfo5.imageRName = "bg_center5";
        list.add(centerBgImageInfo5);

        CenterBgImageInfo centerBgImageInfo6 = new CenterBgImageInfo();
        centerBgImageInfo6.name = "飘逸竹叶";
        centerBgImageInfo6.isVip = true;
        centerBgImageInfo6.imageRName = "bg_center6";
        list.add(centerBgImageInfo6);

        CenterBgImageInfo centerBgImageInfo7 = new CenterBgImageInfo();
        centerBgImageInfo7.name = "惬意动漫";
        centerBgImageInfo7.isVip = true;
        centerBgImageInfo7.imageRName = "bg_center7";
        list.add(centerBgImageInfo7);

        CenterBgImageInfo centerBgImageInfo8 = new CenterBgImageInfo();
        centerBgImageInfo8.name = "视觉流体";
        centerBgImageInfo8.isVip = true;
        centerBgImageInfo8.imageRName = "bg_center8";
        list.add(centerBgImageInfo8);

        CenterBgImageInfo centerBgImageInfo9 = new CenterBgImageInfo();
        centerBgImageInfo9.name = "平坦大道";
        centerBgImageInfo9.isVip = true;
        centerBgImageInfo9.imageRName = "bg_center9";
        list.add(centerBgImageInfo9);

        // Clearing before appending keeps the list at eleven entries, however many times a resume
        // or pull calls this.
        mAdapter.clear();
        mAdapter.appendList(list);
        // Ends the pull indicator that a drag started, since the list is built at once with no
        // loading step.
        mPtrRecyclerView.comPleteRefresh();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 更新中心背景
     *
     * @param bean
     */
    public void updateUserCenterBg(CenterBgImageInfo bean) {
        // A new UserSystemUtils is made on each tap, so no state carries over between selections.
        UserSystemUtils instans = new UserSystemUtils();
        String imageRName = bean.imageRName;
        // Only VIP entries go through the user check. Free entries, such as the default with an
        // empty name, are saved directly.
        if (bean.isVip) {
            // If the check returns false, nothing is saved and the screen stays open.
            if (instans.verificationUser(mActivity, resources.getString(R.string.vip_center_bg_tip), 100)) {
                // The saved value is the resource name, possibly empty. On success the cells are
                // rebound and the screen closes.
                instans.updateUserCenterBg(mActivity, imageRName, new UserSystemUtils.OnUpdateHeadListener() {

                    @Override
                    public void success() {
                        mAdapter.notifyDataSetChanged();
                        finish();
                    }
                });
            }
        } else {
            instans.updateUserCenterBg(mActivity, imageRName, new UserSystemUtils.OnUpdateHeadListener() {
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

    /**
     * View信息加载点击
     *
     * @param view
     */
    @OnClick(value = {R.id.tvRight})
    private void onClick(View view) {
        // Nothing happens unless the login check returns true.
        if (userSystemUtils.checkUserLoginStatus(mActivity)) {
            loginAfterDo(view);
        }
    }

    /**
     * 登录之后可以做的操作
     *
     * @param view
     */
    private void loginAfterDo(View view) {
        switch (view.getId()) {
            case R.id.tvRight:
                // Opens the user center for the logged-in user, where the new background can be
                // seen.
                pageJumpUtils.jumpToUserCenter(ApplicationLL.instance.getLoginUser());
                break;
            default:
                break;
        }
    }
}
