/*
 * Lists the user's written articles for one tab type, taken from flag_type. Type 0 reloads local
 * drafts from DataManager on every refresh, with no paging. Other types query ZWOtherArticle rows
 * whose userID is either the user's bound IMEI or objectId and whose systemType equals the type,
 * 20 per page, newest created first. Lazy load and pull-down call getList(false) to replace the
 * list, and pull-up calls getList(true) to append from skipCount.
 */
package company.szkj.composition.ui.me;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.yljt.platform.utils.LogUtil;
import com.yljt.platform.widget.recyclerview.PtrRecyclerView;

import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.composition.base.ABaseFragment;
import company.szkj.composition.data.DataManager;
import company.szkj.composition.entity.ZWOtherArticle;

import java.util.Arrays;
import java.util.List;

public class MyWriteWordFragment extends ABaseFragment implements
        PtrRecyclerView.OnRefreshListener {
    private MyWriteWordListAdapter mAdapter;
    private PtrRecyclerView mPtrRecyclerView;
    private int mType;
    /**
     * Offset for the next server page, set to the adapter's size after each non-empty page; for
     * example, it becomes 20 after the first full page and 40 after the second.
     */
    private int skipCount = 0;

    public static MyWriteWordFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("flag_type", type);
        MyWriteWordFragment fragment = new MyWriteWordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

        mAdapter = new MyWriteWordListAdapter(this);
        mAdapter.setMode(PtrRecyclerView.Mode.BOTH);
        mPtrRecyclerView.setAdapter(mAdapter);
        mPtrRecyclerView.setOnRefreshListener(this);
        enableImageLoaderLimit(mPtrRecyclerView);
        showLoading(mPtrRecyclerView);
    }

    @Override
    public void lazyLoadData() {
        super.lazyLoadData();
        getList(false);
    }

    /**
     * 类型0读取本地草稿，其余类型按systemType从服务器查询
     */
    private void getList(final boolean isSkip) {
        // Local drafts ignore isSkip, so a pull-up reloads the same full list.
        if (mType == 0) {
            mAdapter.clear();
            mAdapter.appendList(DataManager.getInstance(mActivity).getDraftList());
            mAdapter.notifyDataSetChanged();

            showContent(mPtrRecyclerView);
            mPtrRecyclerView.comPleteRefresh();
        } else {
            BmobQuery<ZWOtherArticle> query = new BmobQuery<>();
            // A row matches either identifier, so records saved under the device IMEI and under
            // the account objectId both appear.
            List<String> userID = Arrays.asList(ApplicationLL.instance.getLoginUser().getBindImei(),
                    ApplicationLL.instance.getLoginUser().getObjectId());
            query.addWhereContainedIn("userID", userID);
            query.addWhereEqualTo("systemType", mType);
            query.setLimit(20);
            query.order("-createdAt");
            if (isSkip) {
                query.setSkip(skipCount);
            }
            query.findObjects(new FindListener<ZWOtherArticle>() {
                @Override
                public void done(List<ZWOtherArticle> object, BmobException e) {
                    if (e == null) {
                        LogUtil.i("TXT", "查询成功：共" + object.size() + "条数据。");
                        // Clearing happens before the empty check, so a refresh that returns no
                        // rows leaves an empty list.
                        if (!isSkip) {
                            mAdapter.clear();
                        }

                        if (object != null && object.size() > 0) {
                            mAdapter.appendList(object);
                            skipCount = mAdapter.getList().size();
                        }

                        mAdapter.notifyDataSetChanged();
                    } else {
                        // On failure the list is left as it was, and the error is only logged.
                        LogUtil.i("TXT", "失败：" + e.getMessage() + "," + e.getErrorCode());
                    }

                    // showContent runs even when the list is empty; this fragment shows no
                    // separate empty state.
                    showContent(mPtrRecyclerView);
                    mPtrRecyclerView.comPleteRefresh();
                }
            });
        }
    }

    @Override
    public void onPullDownToRefresh() {
        getList(false);
    }

    @Override
    public void onPullUpToRefresh() {
        getList(true);
    }
}
