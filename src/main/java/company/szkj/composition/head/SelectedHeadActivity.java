/*
 * Lets the user choose an avatar from HeadImageInfo records queried from Bmob, newest first and
 * fifteen per page, in a three-column grid. getList keeps server results in headImageInfos,
 * replacing them on pull-down and appending on pull-up, then rebuilds the adapter with a fixed
 * default entry in front. updateUserHead saves the chosen image URL through UserSystemUtils,
 * gating VIP avatars behind verificationUser, and closes the screen on success.
 */
package company.szkj.composition.head;

import android.text.TextUtils;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.yljt.platform.utils.LogUtil;
import com.yljt.platform.view.ViewInject;
import com.yljt.platform.widget.recyclerview.PtrRecyclerView;

import company.szkj.composition.R;
import company.szkj.composition.base.ABaseActivity;
import company.szkj.composition.ui.head.HeadImageInfo;
import company.szkj.composition.ui.head.SelectedHeadAdapter;
import company.szkj.usersystem.UserSystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择头像页面
 */
public class SelectedHeadActivity extends ABaseActivity implements PtrRecyclerView.OnRefreshListener {
    @ViewInject(R.id.ptrRecyclerView)
    private PtrRecyclerView mPtrRecyclerView = null;

    private SelectedHeadAdapter mAdapter;

    /**
     * True while loading a further page; it decides whether results are appended and whether the
     * query skips rows.
     */
    private boolean mIsSkip = false;
    /**
     * Number of server records held so far, used as the skip offset for the next page.
     */
    private int mSkip = 0;
    private int mPageSize = 15;
    /**
     * Holds server results only; the default avatar is added separately on each rebuild.
     */
    private List<HeadImageInfo> headImageInfos = new ArrayList<HeadImageInfo>();

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_selected_head_layout);
        initView();
    }

    private void initView() {
        initHeaderView();
        enableBack();
        setTitle(resources.getString(R.string.mine_head_title));

        mPtrRecyclerView.getRefreshableView().setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        this.mAdapter = new SelectedHeadAdapter(super.mActivity);
        this.mAdapter.setMode(PtrRecyclerView.Mode.BOTH);
        mPtrRecyclerView.setAdapter(this.mAdapter);
        mPtrRecyclerView.setOnRefreshListener(this);
        onPullDownToRefresh();
    }

    private void getList() {
        BmobQuery<HeadImageInfo> query = new BmobQuery<HeadImageInfo>();
        // 按时间降序查询
        query.order("-createdAt");
        query.setLimit(mPageSize);
        // Example: after a full first page mSkip is 15, so the next pull-up skips 15 rows; if that
        // page returns 7, mSkip becomes 22 and hasMore turns false.
        if (mIsSkip) {
            query.setSkip(mSkip);
        }

        query.findObjects(new FindListener<HeadImageInfo>() {
            @Override
            public void done(List<HeadImageInfo> object, BmobException e) {
                if (e == null) {
                    LogUtil.i("TXT", "查询成功：共" + object.size() + "条数据。");
                    if (object != null && object.size() > 0) {
                        // A pull-down replaces the held list instead of adding to it.
                        if (!mIsSkip) {
                            headImageInfos.clear();
                        }
                        headImageInfos.addAll(object);
                        // A short page means the server has no more rows; a full page allows
                        // another pull-up.
                        if (object.size() < mPageSize) {
                            mAdapter.setHasMore(false);
                        } else {
                            mAdapter.setHasMore(true);
                        }
                        mSkip = headImageInfos.size();
                    } else {
                        // An empty page keeps the current list and stops further loading.
                        mAdapter.setHasMore(false);
                    }

                    // The default avatar has a null imageUrl and always sits first in the adapter,
                    // ahead of the server records.
                    List<HeadImageInfo> list = new ArrayList<HeadImageInfo>();
                    HeadImageInfo info = new HeadImageInfo();
                    info.name = "默认头像";
                    info.isVip = false;
                    info.imageUrl = null;
                    list.add(info);

                    list.addAll(headImageInfos);

                    mAdapter.clear();
                    mAdapter.appendList(list);
                    mAdapter.notifyDataSetChanged();

                    mPtrRecyclerView.comPleteRefresh();
                } else {
                    // On error the held list is kept, loading more stops and the refresh indicator
                    // closes.
                    mAdapter.setHasMore(false);
                    mPtrRecyclerView.comPleteRefresh();
                    LogUtil.i("TXT", "失败：" + e.getMessage() + "," + e.getErrorCode());
                }
            }
        });
    }

    public void updateUserHead(HeadImageInfo bean) {
        UserSystemUtils utils = new UserSystemUtils();

        // A null or empty imageUrl is saved as an empty string, which is what choosing the default
        // avatar stores.
        String imageUrl = "";
        if (!TextUtils.isEmpty(bean.imageUrl)) {
            imageUrl = bean.imageUrl;
        }

        if (bean.isVip) {
            // VIP avatars are saved only when verificationUser returns true.
            if (utils.verificationUser(mActivity, resources.getString(R.string.vip_head_tip))) {
                utils.updateUserHead(mActivity, imageUrl, new UserSystemUtils.OnUpdateHeadListener() {
                    @Override
                    public void success() {
                        mAdapter.notifyDataSetChanged();
                        finish();
                    }
                });
            }
        } else {
            utils.updateUserHead(mActivity, imageUrl, new UserSystemUtils.OnUpdateHeadListener() {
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
}
