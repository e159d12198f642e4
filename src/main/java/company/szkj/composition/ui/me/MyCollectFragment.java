/*
 * Shows the logged-in user's collected articles from the server in a pull-to-refresh list,
 * filtered by the type passed to newInstance. On the first lazy load, if either local collect
 * cache holds items, a dialog offers to upload them. Accepting runs sysCollectData and then
 * sysCollectWriteData as a chain of single saves. Declining, or finishing the chain, leads to
 * onPullDownToRefresh. Both refresh callbacks set mIsSkip and call updateMineData, which pages 15
 * rows at a time. mIsSkip and mSkip are the shared state that decides whether a page replaces or
 * extends the adapter list.
 */
package company.szkj.composition.ui.me;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.utils.LogUtil;
import com.yljt.platform.widget.dailog.LDialog;
import com.yljt.platform.widget.dailog.LProgressLoadingDialog;
import com.yljt.platform.widget.recyclerview.PtrRecyclerView;

import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.composition.base.ABaseFragment;
import company.szkj.composition.data.DataManager;
import company.szkj.composition.entity.ZWArticle;
import company.szkj.composition.entity.ZWCollect;
import company.szkj.composition.entity.ZWOtherArticle;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏数据
 * 系统作文获取到本地的数据同步到服务器上保存 只能同步一次
 * 之后均保存到服务器上管理
 */
public class MyCollectFragment extends ABaseFragment implements
        PtrRecyclerView.OnRefreshListener {
    private MyCollectListAdapter mAdapter;
    private PtrRecyclerView mPtrRecyclerView;
    /**
     * True while a pull-up load is running; it makes updateMineData apply mSkip as the offset and
     * append to the list rather than clear it.
     */
    private boolean mIsSkip = false;
    /**
     * Number of server rows already fetched, used as the offset for the next page.
     */
    private int mSkip = 0;
    /**
     * Read from the flag_type argument in onCreate. Type 0 shows records with a clSysArticle and
     * type 1 records with a clOtherArticle; any other value includes neither field and appends
     * nothing.
     */
    private int mType;

    /**
     * Snapshots of the two local caches taken in lazyLoadData. The sync chains index into these
     * lists, so they must be loaded before sysCollectData or sysCollectWriteData runs.
     */
    private ArrayList<ZWArticle> mCollectCacheList;
    private ArrayList<ZWOtherArticle> mCollectOtherWriteCacheList;

    /**
     * Stores type in the arguments bundle under flag_type, which onCreate reads back into mType.
     */
    public static MyCollectFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("flag_type", type);
        MyCollectFragment fragment = new MyCollectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the key is absent; getArguments() must be non-null, as it is for
        // instances built by newInstance.
        mType = getArguments().getInt("flag_type", 0);
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_mine_write_item_view;
    }

    @Override
    public void initContentView(View mRootView) {
        super.initContentView(mRootView);
        initLoadingView(mRootView);
        mPtrRecyclerView = mRootView
                .findViewById(R.id.ptrRecyclerView);
        mPtrRecyclerView.getRefreshableView().setLayoutManager(
                new LinearLayoutManager(mActivity));
        mAdapter = new MyCollectListAdapter(mActivity);
        mAdapter.setMode(PtrRecyclerView.Mode.BOTH);
        mPtrRecyclerView.setAdapter(mAdapter);
        mPtrRecyclerView.setOnRefreshListener(this);
        enableImageLoaderLimit(mPtrRecyclerView);
        // The loading state stays until the updateMineData callback calls showContent or
        // showEmptyContent.
        showLoading(mPtrRecyclerView);
    }

    @Override
    public void lazyLoadData() {
        super.lazyLoadData();
        mCollectCacheList = DataManager.getInstance(mActivity).getCollectList();
        mCollectOtherWriteCacheList = DataManager.getInstance(mActivity).
                getOtherWriteWordCollectList();

        // With both caches empty the server list loads at once; otherwise the user chooses between
        // syncing first and just loading.
        if (mCollectCacheList.size() <= 0 && mCollectOtherWriteCacheList.size() <= 0) {
            this.onPullDownToRefresh();
        }else {
            LDialog.openMessageDialog("你有部分收藏文章在本地保存，是否需要" +
                            "同步到您账号上保证数据不被丢失？",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.cancleView:
                                    LDialog.closeLDialog();
                                    onPullDownToRefresh();
                                    break;

                                case R.id.okView:
                                    LDialog.closeLDialog();
                                    LProgressLoadingDialog.initProgressLoadingDialog(mActivity,
                                            "正在同步以前的收藏数据...");
                                    // Only one chain is started here, since sysCollectData moves
                                    // on to the other cache by itself once it finishes.
                                    if (mCollectCacheList.size() > 0) {
                                        sysCollectData(0);
                                    } else if (mCollectOtherWriteCacheList.size() > 0) {
                                        sysCollectWriteData(0);
                                    }
                                    break;
                            }
                        }
                    }, mActivity);

        }
    }

    /**
     * Uploads mCollectCacheList one item per call. Each successful save starts the next index, so
     * saves never overlap and keep list order; a failed save ends the chain. Past the end, the
     * local cache is cleared and the other cache is synced, or the list is reloaded.
     */
    public void sysCollectData(final int index) {
        if (index < mCollectCacheList.size()) {
            ZWArticle zWArticle = mCollectCacheList.get(index);
            ZWCollect bean = new ZWCollect();
            // Type 0 marks a system article; the list adapter uses it to bind from clSysArticle.
            bean.type = 0;
            // Each record is tied to the user's objectId, the same key that updateMineData filters
            // on.
            bean.userID = ApplicationLL.instance.getLoginUser().getObjectId();
            bean.clSysArticle = zWArticle;
            bean.save(new SaveListener<String>() {
                @Override
                public void done(String s, BmobException e) {
                    if (e == null) {
                        sysCollectData(index + 1);
                    } else {
                        // A failed upload stops the chain and keeps the local caches for a
                        // later sync.
                        AlertUtil.showShort(mActivity, "同步收藏失败,请稍后再试...");
                        LProgressLoadingDialog.closeDialog();
                        onPullDownToRefresh();
                    }
                }
            });
        } else {
            // This branch is reached only after every save succeeded or the cache was empty, so
            // the local system-article cache is cleared only once it has been fully uploaded.
            DataManager.getInstance(mActivity).clearCompositionCollect();
            if (mCollectOtherWriteCacheList.size() > 0) {
                sysCollectWriteData(0);
            }else {
                LProgressLoadingDialog.closeDialog();
                onPullDownToRefresh();
            }

        }

    }

    /**
     * Runs the same chain as sysCollectData over mCollectOtherWriteCacheList, saving type 1
     * records that carry clOtherArticle. It is the last step, so past the end it clears that local
     * cache, closes the progress dialog and reloads the list.
     */
    public void sysCollectWriteData(final int index) {
        if (index < mCollectOtherWriteCacheList.size()) {
            ZWOtherArticle zwOtherArticle = mCollectOtherWriteCacheList.get(index);
            ZWCollect bean = new ZWCollect();
            bean.type = 1;
            bean.userID = ApplicationLL.instance.getLoginUser().getObjectId();
            bean.clOtherArticle = zwOtherArticle;
            bean.save(new SaveListener<String>() {
                @Override
                public void done(String s, BmobException e) {
                    if (e == null) {
                        sysCollectWriteData(index + 1);
                    } else {
                        // A failed upload stops the chain and keeps the local caches for a
                        // later sync.
                        AlertUtil.showShort(mActivity, "同步收藏失败,请稍后再试...");
                        LProgressLoadingDialog.closeDialog();
                        onPullDownToRefresh();
                    }
                }
            });
        } else {
            DataManager.getInstance(mActivity).clearWriteWordCollect();
            LProgressLoadingDialog.closeDialog();
            onPullDownToRefresh();
        }

    }

    /**
     * Fetches one page of up to 15 collect records for the current user, most recently updated
     * first, and embeds the article field that matches mType. A pull-down (mIsSkip false) queries
     * from the top and replaces the list; a pull-up skips mSkip rows and appends.
     */
    public void updateMineData() {
        BmobQuery<ZWCollect> query = new BmobQuery<>();
        query.setLimit(15);
        query.addWhereEqualTo("userID", ApplicationLL.instance.getLoginUser().getObjectId());
        query.order("-updatedAt");
        if (mType == 0) {
            query.include("clSysArticle");
        } else if (mType == 1) {
            query.include("clOtherArticle");
        }

        if (mIsSkip) {
            query.setSkip(mSkip);
        }
        query.findObjects(new FindListener<ZWCollect>() {
            @Override
            public void done(List<ZWCollect> object, BmobException e) {
                // Closes any progress dialog left over from syncing before the result is handled.
                LProgressLoadingDialog.closeDialog();
                if (e == null) {
                    if (object != null && object.size() > 0) {
                        LogUtil.e("TXT", "刷新数据成功!");
                        if (!mIsSkip) {
                            mAdapter.clear();
                        }
                        // A short page ends paging. For example, 9 rows turns load-more off, while
                        // exactly 15 keeps it on even when no further rows exist.
                        if (object.size() < 15) {
                            mAdapter.setHasMore(false);
                        } else {
                            mAdapter.setHasMore(true);
                        }
                        for (int i = 0; i < object.size(); i++) {
                            // Rows whose matching article field is null are skipped, so a page may
                            // add fewer items than object.size().
                            if (mType == 0) {
                                if (object.get(i).clSysArticle != null) {
                                    mAdapter.append(object.get(i));
                                }
                            } else if (mType == 1) {
                                if (object.get(i).clOtherArticle != null) {
                                    mAdapter.append(object.get(i));
                                }
                            }
                        }
                        // The next offset counts every row fetched, including those of the other
                        // type dropped above, e.g. 15 after a full first page.
                        mSkip = (mIsSkip ? mSkip : 0) + object.size();
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // An empty page leaves the items already shown in place and only turns off
                        // load-more.
                        mAdapter.setHasMore(false);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    AlertUtil.showShort(mActivity, "服务器拥挤,获取数据较慢稍后再试...");
                    mAdapter.setHasMore(false);
                    mAdapter.notifyDataSetChanged();
                }

                // The refresh indicator is ended on every path, whether the query succeeded or
                // failed.
                mPtrRecyclerView.comPleteRefresh();

                // The empty state depends on the adapter's whole list, not on this page alone.
                if (mAdapter.getList().size() > 0) {
                    showContent(mPtrRecyclerView);
                } else {
                    showEmptyContent(mPtrRecyclerView, "暂时没有收藏哦！");
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh() {
        // Restarts from the top; the callback then resets mSkip to this page's size.
        mIsSkip = false;
        updateMineData();
    }

    @Override
    public void onPullUpToRefresh() {
        // Continues from mSkip, appending to what is already shown.
        mIsSkip = true;
        updateMineData();
    }
}
