/*
 * Shows the signed-in user's collected articles, fetched from Bmob 15 records at a time, newest
 * update first, for the tab type passed under "flag_type" (0 keeps records whose clSysArticle is
 * set, 1 those whose clOtherArticle is set). On lazy load, if DataManager still holds locally
 * collected articles, it asks whether to upload them. On yes, sysCollectData saves the ZWArticle
 * list one record at a time, then hands over to sysCollectWriteData for the ZWOtherArticle list.
 * Each save is started from the previous save's callback. Every path, including cancel and
 * failure, ends in onPullDownToRefresh. Pull-down and pull-up both run updateMineData, and mIsSkip
 * with mSkip decide whether the page replaces or extends the adapter's rows.
 */
package company.szkj.composition.me;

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
import company.szkj.composition.entity.ZWCollect;
import company.szkj.composition.entity.ZWArticle;
import company.szkj.composition.entity.ZWOtherArticle;
import company.szkj.composition.ui.me.MyCollectListAdapter;

import java.util.ArrayList;
import java.util.List;

/***
 *  收藏Fragment
 */
public class MyCollectFragment extends ABaseFragment implements PtrRecyclerView.OnRefreshListener {

    private PtrRecyclerView mPtrRecyclerView;
    private MyCollectListAdapter mAdapter;
    /**
     * Set once in onCreate; only 0 and 1 include a relation and append rows, any other value
     * appends nothing.
     */
    private int mType;
    // 是否有跳过
    private boolean mIsSkip = false;
    /**
     * Count of server records already fetched in the current paging run, including records of the
     * other type that were filtered out; used as the skip offset on pull-up.
     */
    private int mSkip = 0;

    // 收藏的范文本地缓存数据
    private ArrayList<ZWArticle> mCollectCacheList;
    // 收藏的其他写作类文章本地缓存数据
    private ArrayList<ZWOtherArticle> mCollectOtherWriteCacheList;

    /**
     * Stores the type under "flag_type", the key onCreate reads back; getArguments() returns null
     * for a fragment built without arguments, so onCreate would throw.
     */
    public static MyCollectFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("flag_type", type);
        MyCollectFragment fragment = new MyCollectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing key falls back to tab 0.
        mType = getArguments().getInt("flag_type", 0);
    }

    @Override
    public void initContentView(View view) {
        super.initContentView(view);

        initLoadingView(view);

        mPtrRecyclerView = view.findViewById(R.id.ptrRecyclerView);
        mPtrRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new MyCollectListAdapter(mActivity);
        mAdapter.setMode(PtrRecyclerView.Mode.BOTH);
        mPtrRecyclerView.setAdapter(mAdapter);
        mPtrRecyclerView.setOnRefreshListener(this);
        enableImageLoaderLimit(mPtrRecyclerView);

        // The loading view stays up until updateMineData's callback switches to the content or
        // empty view.
        showLoading(mPtrRecyclerView);
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_mine_write_item_view;
    }

    @Override
    public void lazyLoadData() {
        super.lazyLoadData();

        // Read once per lazy load and kept in fields, because the sync methods index into these
        // lists across several asynchronous callbacks; both must be non-null since size() is
        // called on them.
        mCollectCacheList = DataManager.getInstance(mActivity).getCollectList();
        mCollectOtherWriteCacheList = DataManager.getInstance(mActivity).getOtherWriteWordCollectList();
        if (mCollectCacheList.size() > 0 || mCollectOtherWriteCacheList.size() > 0) {
            LDialog.openMessageDialog("你有部分收藏文章在本地保存，是否需要同步到您账号上保证数据不被丢失？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.cancleView:// 取消同步
                            LDialog.closeLDialog();
                            // Cancelling uploads nothing and leaves the local cache untouched.
                            onPullDownToRefresh();// 取消同步就更新数据
                            break;
                        case R.id.okView:
                            LDialog.closeLDialog();
                            LProgressLoadingDialog.initProgressLoadingDialog(mActivity, "正在同步以前的收藏数据...");// 同步以前的数据
                            // Articles go first; the other list is synced from sysCollectData's
                            // end branch, so sysCollectWriteData is started directly only when the
                            // article cache is empty.
                            if (mCollectCacheList.size() > 0) {
                                sysCollectData(0);
                            } else if (mCollectOtherWriteCacheList.size() > 0) {
                                sysCollectWriteData(0);
                            }
                            break;
                    }
                }
            }, mActivity);
        } else {
            onPullDownToRefresh();
        }
    }

    /***
     * 同步收藏的作文
     *
     * @param index
     */
    public void sysCollectData(final int index) {
        if (index < mCollectCacheList.size()) {
            ZWArticle compositionEntity = mCollectCacheList.get(index);

            ZWCollect collectEntity = new ZWCollect();
            // Type 0 pairs with clSysArticle and type 1 with clOtherArticle. The list
            // adapter picks the field to show by this type.
            collectEntity.type = 0;
            // Requires a signed-in user. The objectId stored here is the same value updateMineData
            // filters on, so synced records appear in the list after the refresh.
            collectEntity.userID = ApplicationLL.instance.getLoginUser().getObjectId();
            collectEntity.clSysArticle = compositionEntity;
            collectEntity.save(new SaveListener<String>() {
                @Override
                public void done(String s, BmobException e) {
                    if (e == null) {
                        sysCollectData(index + 1);// 递归调用
                    } else {// 上传失败就停止同步，保留本地的收藏
                        AlertUtil.showShort(mActivity, "同步收藏失败,请稍后再试...");
                        LProgressLoadingDialog.closeDialog();
                        onPullDownToRefresh();
                    }
                }
            });
        } else {// 同步完毕后，就清空本地的收藏
            // Runs once the index passes the end, which only happens when every save succeeded,
            // so the local cache is emptied after every item has been uploaded.
            DataManager.getInstance(mActivity).clearCompositionCollect();

            // Chaining here rather than closing keeps one progress dialog open across both upload
            // stages.
            if (mCollectOtherWriteCacheList.size() > 0)
                sysCollectWriteData(0);
            else {
                LProgressLoadingDialog.closeDialog();
                onPullDownToRefresh();// 更新数据
            }
        }
    }

    /***
     * 同步收藏的写作类文章
     *
     * @param index
     */
    public void sysCollectWriteData(final int index) {
        if (index < mCollectOtherWriteCacheList.size()) {
            ZWOtherArticle wordEntity = mCollectOtherWriteCacheList.get(index);

            ZWCollect collectEntity = new ZWCollect();
            collectEntity.type = 1;
            collectEntity.userID = ApplicationLL.instance.getLoginUser().getObjectId();
            collectEntity.clOtherArticle = wordEntity;
            collectEntity.save(new SaveListener<String>() {
                @Override
                public void done(String s, BmobException e) {
                    if (e == null) {
                        sysCollectWriteData(index + 1);// 递归调用
                    } else {// 上传失败就停止同步，保留本地的收藏
                        AlertUtil.showShort(mActivity, "同步收藏失败,请稍后再试...");
                        LProgressLoadingDialog.closeDialog();
                        onPullDownToRefresh();
                    }
                }
            });
        } else {// 同步完毕后，就清空本地的收藏
            // Clears only the other-article cache; the article cache was already cleared by
            // sysCollectData if it had items.
            DataManager.getInstance(mActivity).clearWriteWordCollect();
            LProgressLoadingDialog.closeDialog();
            onPullDownToRefresh();// 更新数据
        }
    }

    /***
     * 更新数据
     */
    public void updateMineData() {
        // No condition on type is added, so pages hold both kinds of collect record; the include
        // for the current tab loads the related object that the loop below tests for null.
        BmobQuery<ZWCollect> bmobQuery = new BmobQuery<>();
        bmobQuery.setLimit(15);// 每页15条
        bmobQuery.addWhereEqualTo("userID", ApplicationLL.instance.getLoginUser().getObjectId());
        bmobQuery.order("-updatedAt");//按时间降序排列
        if (mType == 0) {
            bmobQuery.include("clSysArticle");
        } else if (mType == 1) {
            bmobQuery.include("clOtherArticle");
        }
        if (mIsSkip) {
            // Pull-down never sets a skip, so it always starts from the newest record.
            bmobQuery.setSkip(mSkip);
        }

        //执行查询方法
        bmobQuery.findObjects(new FindListener<ZWCollect>() {
            @Override
            public void done(List<ZWCollect> list, BmobException e) {
                // Also closes the progress dialog left open by the sync chain, which always ends
                // in a refresh.
                LProgressLoadingDialog.closeDialog();

                if (e == null) {
                    if (list != null && list.size() > 0) {// 刷新
                        LogUtil.e("TXT", "刷新数据成功!");
                        if (!mIsSkip) {
                            mAdapter.clear();
                        }
                        // hasMore is judged on the raw page size before filtering. Example:
                        // pull-down returns 15 records, 6 of them type 0; tab 0 shows 6 rows,
                        // hasMore is true and mSkip becomes 15. A pull-up returning 9 then sets
                        // mSkip to 24 and hasMore to false.
                        if (list.size() < 15) {
                            mAdapter.setHasMore(false);
                        } else {
                            mAdapter.setHasMore(true);
                        }
                        for (int i = 0; i < list.size(); i++) {
                            if (mType == 0 && list.get(i).clSysArticle != null) {
                                mAdapter.append(list.get(i));
                            } else if (mType == 1 && list.get(i).clOtherArticle != null) {
                                mAdapter.append(list.get(i));
                            }
                        }
                        // 跳过已取回的全部记录，包括被过滤掉的其他类型收藏
                        mSkip = (mIsSkip ? mSkip : 0) + list.size();
                        mAdapter.notifyDataSetChanged();
                    } else {// 无更多数据
                        mAdapter.setHasMore(false);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    AlertUtil.showShort(mActivity, "服务器拥挤,获取数据较慢稍后再试...");
                    // On a failed query, existing rows stay and further pull-up paging stops.
                    mAdapter.setHasMore(false);
                    mAdapter.notifyDataSetChanged();
                }

                mPtrRecyclerView.comPleteRefresh();
                // The empty view depends on everything in the adapter after this update, not on
                // this page alone.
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
        // Resetting the flag makes the next query start at offset 0 and replace the adapter's
        // rows.
        mIsSkip = false;
        updateMineData();
    }

    @Override
    public void onPullUpToRefresh() {
        // Pull-up keeps existing rows and asks for the page after mSkip.
        mIsSkip = true;
        updateMineData();
    }
}
