/*
 * Lets the logged-in user pick a user-center background from a fixed local list of eleven choices
 * shown in a two-column grid. getList rebuilds the list on every resume and on either pull
 * direction, so it always shows the same items in the same order. A tap in the adapter calls
 * updateUserCenterBg, which asks UserSystemUtils to store the chosen drawable name, gating VIP
 * entries behind verificationUser, then closes the screen on success. The right title button opens
 * the user-center preview once the login check passes.
 */
package company.szkj.composition.head;

import android.view.View;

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

/**
 * 选择用户中心背景
 */
public class SelectedCenterBgActivity extends ABaseActivity implements PtrRecyclerView.OnRefreshListener {
    @ViewInject(R.id.ptrRecyclerView)
    private PtrRecyclerView mPtrRecyclerView = null;

    private SelectedCenterBgAdapter mAdapter;

    private boolean mIsSkip = false;
    private int mSkip = 0;
    private int mPageSize = 15;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_selected_center_bg_layout);
        initView();
    }

    private void initView() {
        initHeaderView();
        enableBack();
        setTitle(resources.getString(R.string.mine_center_bg_title));
        setRightTitle("预览中心");

        // Two columns of images, matching the adapter's half-screen item width.
        mPtrRecyclerView.getRefreshableView().setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        this.mAdapter = new SelectedCenterBgAdapter(super.mActivity);
        // Both pull directions are enabled, and each one routes through getList.
        this.mAdapter.setMode(PtrRecyclerView.Mode.BOTH);
        mPtrRecyclerView.setAdapter(this.mAdapter);
        mPtrRecyclerView.setOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume rebinds the rows, so the highlighted choice follows the login
        // user's current background after returning from other screens.
        onPullDownToRefresh();
    }

    /**
     * The first entry has an empty imageRName, which the adapter treats as the default background;
     * the other ten name drawable resources and are all VIP-only.
     */
    private void getList() {
        List<CenterBgImageInfo> list = new ArrayList<CenterBgImageInfo>();
        CenterBgImageInfo info = new CenterBgImageInfo();
        info.name = "默认主题";
        info.isVip = false;
        info.imageRName = "";
        list.add(info);

        info = new CenterBgImageInfo();
        info.name = "积极向上前进";
        info.isVip = true;
        info.imageRName = "bg_center0";
        list.add(info);

        info = new CenterBgImageInfo();
        info.name = "粉色花朵意境";
        info.isVip = true;
        info.imageRName = "bg_center1";
        list.add(info);

        info = new CenterBgImageInfo();
        info.name = "白色花朵意境";
        info.isVip = true;
        info.imageRName = "bg_center2";
        list.add(info);

        info = new CenterBgImageInfo();
        info.name = "诱人草莓";
        info.isVip = true;
        info.imageRName = "bg_center3";
        list.add(info);

        info = new CenterBgImageInfo();
        info.name = "浪漫铁塔";
        info.isVip = true;
        info.imageRName = "bg_center4";
        list.add(info);

        info = new CenterBgImageInfo();
        info.name = "豪车生活";
        info.isVip = true;
        info.imageRName = "bg_center5";
        list.add(info);

        info = new CenterBgImageInfo();
        info.name = "飘逸竹叶";
        info.isVip = true;
        info.imageRName = "bg_center6";
        list.add(info);

        info = new CenterBgImageInfo();
        info.name = "惬意动漫";
        info.isVip = true;
        info.imageRName = "bg_center7";
        list.add(info);

        info = new CenterBgImageInfo();
        info.name = "视觉流体";
        info.isVip = true;
        info.imageRName = "bg_center8";
        list.add(info);

        info = new CenterBgImageInfo();
        info.name = "平坦大道";
        info.isVip = true;
        info.imageRName = "bg_center9";
        list.add(info);

        // Clearing before appending replaces the rows, so pulling up never duplicates them.
        mAdapter.clear();
        mAdapter.appendList(list);
        mPtrRecyclerView.comPleteRefresh();
        mAdapter.notifyDataSetChanged();
    }

    public void updateUserCenterBg(CenterBgImageInfo bean) {
        UserSystemUtils utils = new UserSystemUtils();

        String imageRName = bean.imageRName;

        if (bean.isVip) {
            // VIP items are saved only when verificationUser returns true; otherwise nothing is
            // written here and the screen stays open.
            if (utils.verificationUser(mActivity, resources.getString(R.string.vip_center_bg_tip), 100)) {
                utils.updateUserCenterBg(mActivity, imageRName, new UserSystemUtils.OnUpdateHeadListener() {
                    @Override
                    public void success() {
                        // Rebinding first updates the highlight, then the activity closes.
                        mAdapter.notifyDataSetChanged();
                        finish();
                    }
                });
            }
        } else {
            // Free items skip the verification and are saved directly.
            utils.updateUserCenterBg(mActivity, imageRName, new UserSystemUtils.OnUpdateHeadListener() {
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
        getList();
    }

    @Override
    public void onPullUpToRefresh() {
        mIsSkip = true;
        getList();
    }

    @OnClick({R.id.tvRight})
    private void onClick(View v) {
        // The preview jump runs only when checkUserLoginStatus reports a logged-in user.
        if (userSystemUtils.checkUserLoginStatus(mActivity)) {
            loginAfterDo(v);
        }
    }

    private void loginAfterDo(View v) {
        switch (v.getId()) {
            case R.id.tvRight:
                // Opens the user center for the current login user.
                pageJumpUtils.jumpToUserCenter(ApplicationLL.instance.getLoginUser());
                break;
        }
    }
}
