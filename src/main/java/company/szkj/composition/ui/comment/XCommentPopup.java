/*
 * Shows a bottom sheet listing the comments for one owner id, loaded from Bmob in pages of 50,
 * most praised first. A caller starts it with refreshData, which replaces the list. Pulling up at
 * the end sets mIsSkip, so the next call appends the page after the rows already loaded. The
 * header first shows the loaded count and then a count from the server. The comment button only
 * forwards the tap to the registered OnCommentClickListener.
 */
package company.szkj.composition.ui.comment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.yljt.platform.utils.LogUtil;

import company.szkj.composition.R;
import company.szkj.composition.base.ad.PtrAdRecyclerView;

import java.util.List;

public class XCommentPopup extends BottomPopupView {

    PtrAdRecyclerView recyclerView;
    TextView tvCommentTotal, tvCommentClick;
    CommentListAdapter commentListAdapter;


    public XCommentPopup(Context context) {
        super(context);
    }

    private OnCommentClickListener onCommentClickListener;

    public void setOnCommentClickListener(OnCommentClickListener onCommentClickListener) {
        this.onCommentClickListener = onCommentClickListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_bottom_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        recyclerView = findViewById(R.id.ptrRecyclerView);
        tvCommentTotal = findViewById(R.id.tvCommentTotal);
        tvCommentClick = findViewById(R.id.tvCommentClick);


        // recyclerView, the labels and the adapter are assigned only here, and the callback in
        // refreshData uses them.
        recyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getContext()));
        commentListAdapter = new CommentListAdapter(getContext());
        // Only pulling from the end is enabled, which is why onPullDownToRefresh is empty.
        commentListAdapter.setMode(PtrAdRecyclerView.Mode.PULL_FROM_END);
        recyclerView.setAdapter(commentListAdapter);
        recyclerView.setOnRefreshListener(new PtrAdRecyclerView.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
            }

            @Override
            public void onPullUpToRefresh() {
                mIsSkip = true;
                // This reuses the ownerId stored by the last refreshData call.
                refreshData(ownerId);
            }
        });

        tvCommentClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 评论
                if (onCommentClickListener != null) {
                    onCommentClickListener.onClick();
                }
            }
        });

    }

    @Override
    protected int getMaxHeight() {
        // The sheet is at most 85 percent of the window height; a 2000-pixel window gives at most
        // 1700 pixels.
        return (int) (XPopupUtils.getWindowHeight(getContext()) * .85f);
    }

    /**
     * mSkip holds how many comments are already in the adapter and becomes the offset of the next
     * page. mIsSkip chooses between appending at that offset and reloading from the start.
     */
    private int mSkip = 0;
    private boolean mIsSkip = false;
    private String ownerId;

    /**
     * 刷新数据
     */
    public void refreshData(String ownerId) {
        this.ownerId = ownerId;
        BmobQuery<CommentInfo> query = new BmobQuery<>();
        query.setLimit(50);
        query.addWhereEqualTo("ownerId", ownerId);
        // The minus sign sorts in descending order.
        query.order("-praiseCount");
        if (mIsSkip) {
            query.setSkip(mSkip);
        }
        query.findObjects(new FindListener<CommentInfo>() {
            @Override
            public void done(List<CommentInfo> list, BmobException e) {
                // The pull indicator is stopped on every outcome: success, null list or error.
                recyclerView.comPleteRefresh();
                if (e == null) {
                    if (list != null) {
                        if (!mIsSkip) {
                            // A fresh load empties the adapter first; a paged load keeps the
                            // earlier rows.
                            commentListAdapter.clear();
                        }
                        // A full page of 50 keeps paging on, and 49 or fewer ends it. When exactly
                        // 50 remain, one more fetch comes back empty.
                        commentListAdapter.setHasMore(list.size() >= 50);
                        commentListAdapter.appendList(list);
                        mSkip = commentListAdapter.getListCount();
                        commentListAdapter.notifyDataSetChanged();
                        tvCommentTotal.setText("全部" + mSkip + "条评论");
                        // The header shows every comment of the work, not only the pages loaded.
                        query.count(CommentInfo.class, new CountListener() {
                            @Override
                            public void done(Integer count, BmobException e) {
                                if (e == null) {
                                    tvCommentTotal.setText("全部" + count + "条评论");
                                }
                            }
                        });
                        LogUtil.e("TXT", "刷新数据成功!");
                    } else {
                        LogUtil.e("TXT", "数据已经加载完毕了!");
                    }
                } else {
                    LogUtil.e("TXT", "获取热门字体失败");
                }
                // Only a pull-up loads the next page; the next call from outside starts again.
                mIsSkip = false;
            }
        });
    }
}
