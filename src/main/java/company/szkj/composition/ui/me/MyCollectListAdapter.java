/*
 * Binds ZWCollect records into list rows and handles taps on them. Each row reads from
 * clSysArticle when type is 0 and from clOtherArticle otherwise, so every appended record needs
 * its matching field set. A DetailListener on each row does one of two things. It opens the
 * article through PageJumpUtils, or, for the delete icon, it asks for confirmation, deletes the
 * record on the server and removes it from mList.
 */
package company.szkj.composition.ui.me;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.widget.dailog.LDialog;
import com.yljt.platform.widget.dailog.LProgressLoadingDialog;
import com.yljt.platform.widget.recyclerview.RecyclerViewAdapterBase;

import company.szkj.composition.R;
import company.szkj.composition.common.PageJumpUtils;
import company.szkj.composition.common.ViewFillUtils;
import company.szkj.composition.entity.ZWArticle;
import company.szkj.composition.entity.ZWCollect;
import company.szkj.composition.entity.ZWOtherArticle;

/**
 * 我的收藏列表
 */
public class MyCollectListAdapter extends RecyclerViewAdapterBase<ZWCollect> {
    private PageJumpUtils mPageJumpUtils;

    /**
     * The context is later cast to Activity for dialogs, so it has to be an Activity, as
     * MyCollectFragment passes.
     */
    public MyCollectListAdapter(Context context) {
        super(context);
        mPageJumpUtils = new PageJumpUtils(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getLayoutInflater().inflate(R.layout.layout_collect_item_view,
                parent, false));
    }

    /**
     * Fills the title, introduction, remark and praise from whichever article the type selects.
     * The praise text is the praise string resource followed by the count in parentheses; for
     * example, a count of 12 appends "(12)".
     */
    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            ZWCollect bean = getItem(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            if (bean.type == 0) {
                ZWArticle articles = bean.clSysArticle;
                viewHolder.tvCompositionTitle.setText(articles.name);
                ViewFillUtils.showContent(viewHolder.tvCompositionIntroduce, articles.introduce);
                viewHolder.tvCompositionRemark.setText(articles.remark);
                viewHolder.tvCompositionPraise.setText(mContext.getResources().
                        getString(R.string.praise) + "(" + articles.praise + ")");
            } else {
                ZWOtherArticle articles = bean.clOtherArticle;
                viewHolder.tvCompositionTitle.setText(articles.name);
                ViewFillUtils.showContent(viewHolder.tvCompositionIntroduce, articles.introduce);
                viewHolder.tvCompositionRemark.setText(articles.remark);
                viewHolder.tvCompositionPraise.setText(mContext.getResources().
                        getString(R.string.praise) + "(" + articles.praise + ")");
            }
            // The introduction and the delete icon share the DetailListener type, and onClick
            // tells them apart by view id. Tapping the introduction opens the article.
            viewHolder.tvCompositionIntroduce.setOnClickListener(new DetailListener(bean, position));
            viewHolder.ivCollectDelete.setOnClickListener(new DetailListener(bean, position));
        }
    }

    /**
     * Looks up the row's views once per inflated item, so binding does not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCompositionTitle, tvCompositionIntroduce, tvCompositionRemark,
                tvCompositionPraise;
        private ImageView ivCollectDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            tvCompositionTitle = itemView.findViewById(R.id.tvCompositionTitle);
            tvCompositionIntroduce = itemView.findViewById(R.id.tvCompositionIntroduce);
            tvCompositionRemark = itemView.findViewById(R.id.tvCompositionRemark);
            tvCompositionPraise = itemView.findViewById(R.id.tvCompositionPraise);
            ivCollectDelete = itemView.findViewById(R.id.ivCollectDelete);
        }
    }

    /**
     * Holds the bound record and its bind-time position. Deletion looks the record up in mList
     * rather than trusting the position, which later removals can shift.
     */
    class DetailListener implements View.OnClickListener {
        ZWCollect bean;
        int position;

        public DetailListener(ZWCollect bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (bean != null) {
                // Only the delete icon leads to deletion; any other view id opens the article.
                if (v.getId() == R.id.ivCollectDelete) {
                    LDialog.openMessageDialog("你确定删除该收藏吗？",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switch (v.getId()) {
                                        case R.id.cancleView:
                                            LDialog.closeLDialog();
                                            break;

                                        case R.id.okView:
                                            LDialog.closeLDialog();
                                            // mContext is cast to Activity here, so the adapter
                                            // must have been built with an Activity context.
                                            LProgressLoadingDialog.initProgressLoadingDialog((Activity) mContext,
                                                    "正在删除该收藏...");
                                            bean.delete(new UpdateListener() {
                                                @Override
                                                public void done(BmobException e) {
                                                    // Removes the item by object and notifies its
                                                    // current position, which earlier deletions may
                                                    // have moved. The progress dialog is closed last.
                                                    int index = mList.indexOf(bean);
                                                    // If the record is no longer in the list, a
                                                    // successful delete changes nothing on screen.
                                                    if (e == null && index >= 0) {
                                                        mList.remove(index);
                                                        notifyItemRemoved(index);
                                                    } else if (e != null) {
                                                        AlertUtil.showShort(mContext, "删除失败,请稍后再试...");
                                                    }
                                                    LProgressLoadingDialog.closeDialog();
                                                }

                                            });
                                            break;

                                    }
                                }
                            }, (Activity) mContext);
                } else {
                    // Any type other than 0 opens clOtherArticle, the same rule the binding uses.
                    if (bean.type == 0) {
                        mPageJumpUtils.toReadDetail(bean.clSysArticle);
                    } else {
                        mPageJumpUtils.toReadDetail(bean.clOtherArticle);
                    }
                }

            }

        }
    }
}
