/*
 * Binds CollectEntity records into rows of layout_collect_item_view. A record of type 0 is read
 * from collectComposition and any other type from collectWriteWord, and both fill the same four
 * text views. Tapping the introduction text opens a detail page through PageJumpUtils. Tapping the
 * delete icon asks for confirmation, deletes the record through Bmob, and removes the row only if
 * that delete succeeds. mList and mContext come from RecyclerViewAdapterBase.
 */
package company.szkj.composition.me;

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
import company.szkj.composition.entity.CollectEntity;
import company.szkj.composition.entity.CompositionEntity;
import company.szkj.composition.entity.WriteWordEntity;

public class MyCollectListAdapter extends RecyclerViewAdapterBase<CollectEntity> {

    /**
     * Built once from the constructor's context and shared by every row's click handler.
     */
    private PageJumpUtils mPageJumpUtils;

    public MyCollectListAdapter(Context context) {
        super(context);

        this.mPageJumpUtils = new PageJumpUtils(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getLayoutInflater().inflate(R.layout.layout_collect_item_view, parent, false));
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder contentViewHolder, int position) {
        // Only holders made by onCreateContentViewHolder are filled; any other holder is left
        // untouched.
        if (contentViewHolder instanceof ViewHolder) {
            CollectEntity bean = getItem(position);
            ViewHolder viewHolder = (ViewHolder) contentViewHolder;

            // The field chosen by type must be non-null, or reading entity.name throws a
            // NullPointerException.
            if (bean.type == 0) {
                CompositionEntity entity = bean.collectComposition;

                viewHolder.tvCompositionTitle.setText(entity.name);
                ViewFillUtils.showContent(viewHolder.tvCompositionIntroduce, entity.introduce);
                viewHolder.tvCompositionRemark.setText(entity.remark);
                // The text is the praise string resource followed by the count in parentheses, so
                // a praise of 12 gives "<praise string>(12)".
                viewHolder.tvCompositionPraise.setText(mContext.getResources().getString(R.string.praise) + "(" + entity.praise + ")");
            } else {
                WriteWordEntity entity = bean.collectWriteWord;

                viewHolder.tvCompositionTitle.setText(entity.name);
                ViewFillUtils.showContent(viewHolder.tvCompositionIntroduce, entity.introduce);
                viewHolder.tvCompositionRemark.setText(entity.remark);
                viewHolder.tvCompositionPraise.setText(mContext.getResources().getString(R.string.praise) + "(" + entity.praise + ")");
            }

            // A new listener is made on each bind and captures that bind's record; one listener
            // class serves both views and branches on the clicked view's id.
            viewHolder.tvCompositionIntroduce.setOnClickListener(new DetailListener(bean, position));
            viewHolder.ivCollectDelete.setOnClickListener(new DetailListener(bean, position));
        }
    }

    /**
     * Looks up the five row views once per inflated row so that binding does not repeat
     * findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCompositionTitle;
        private TextView tvCompositionIntroduce;
        private TextView tvCompositionRemark;
        private TextView tvCompositionPraise;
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
     * Holds the record a row showed when it was bound.
     */
    class DetailListener implements View.OnClickListener {
        int position;
        CollectEntity bean;

        public DetailListener(CollectEntity bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A click on a row with a null record does nothing.
            if (bean != null) {
                if (v.getId() == R.id.ivCollectDelete) {
                    LDialog.openMessageDialog("你确定删除该收藏吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                // Cancel only closes the dialog; nothing is deleted.
                                case R.id.cancleView:
                                    LDialog.closeLDialog();
                                    break;
                                case R.id.okView:
                                    LDialog.closeLDialog();

                                    // mContext is cast to Activity here and when the dialog opens,
                                    // so the adapter must have been given an Activity.
                                    LProgressLoadingDialog.initProgressLoadingDialog((Activity) mContext, "正在删除该收藏...");
                                    // The callback removes the item only when the delete
                                    // succeeded, and closes the dialog either way.
                                    bean.delete(new UpdateListener() {
                                        @Override
                                        public void done(BmobException e) {
                                            // Removes by the record object, and the view is told
                                            // its current position, not the one at bind time.
                                            int index = mList.indexOf(bean);
                                            // A successful delete whose record is no longer in
                                            // mList (index -1) removes nothing and shows no
                                            // message.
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
                    // Same type split as binding; each call resolves to the toReadDetail overload
                    // that takes the field's type.
                    if (bean.type == 0) {
                        mPageJumpUtils.toReadDetail(bean.collectComposition);
                    } else {
                        mPageJumpUtils.toReadDetail(bean.collectWriteWord);
                    }
                }
            }
        }
    }
}
