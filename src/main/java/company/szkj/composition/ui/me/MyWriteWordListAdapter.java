/*
 * Lists the current user's own articles in a RecyclerView: tapping the introduction opens a detail
 * page, and the fourth text slot becomes a red delete button. Deleting goes through a confirmation
 * dialog and then branches on systemType: 0 removes a local draft through DataManager, and any
 * other value deletes the record on the server through Bmob. After a delete the owning
 * MyWriteWordFragment is asked to reload with onPullDownToRefresh, so the adapter never removes
 * rows itself.
 */
package company.szkj.composition.ui.me;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.widget.dailog.LDialog;
import com.yljt.platform.widget.recyclerview.RecyclerViewAdapterBase;

import company.szkj.composition.R;
import company.szkj.composition.common.PageJumpUtils;
import company.szkj.composition.data.DataManager;
import company.szkj.composition.entity.ZWOtherArticle;
import company.szkj.usersystem.UserSystemUtils;

public class MyWriteWordListAdapter extends RecyclerViewAdapterBase<ZWOtherArticle> {

    private PageJumpUtils mPageJumpUtils;

    private UserSystemUtils userSystemUtils;

    /**
     * Kept so that a finished delete can trigger the fragment's reload.
     */
    private MyWriteWordFragment myWriteWordFragment;

    /**
     * The context is taken from the fragment here, so the fragment must already be attached;
     * otherwise getContext returns null and PageJumpUtils is built with a null context.
     */
    public MyWriteWordListAdapter(MyWriteWordFragment myWriteWordFragment) {
        super(myWriteWordFragment.getContext());
        this.myWriteWordFragment = myWriteWordFragment;
        mPageJumpUtils = new PageJumpUtils(this.myWriteWordFragment.getContext());
        userSystemUtils = new UserSystemUtils();
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getLayoutInflater().inflate(R.layout.layout_write_word_item_view, parent, false));
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only this adapter's own ViewHolder is bound; any other holder type from the base class
        // is left as it is.
        if (holder instanceof ViewHolder) {
            ZWOtherArticle bean = getItem(position);
            ViewHolder itemHolder = (ViewHolder) holder;

            itemHolder.tvCompositionTitle.setText(bean.name);
            itemHolder.tvCompositionIntroduce.setText(bean.introduce);
            itemHolder.tvCompositionRemark.setText(bean.remark);

            // The slot laid out for praise is relabelled as a delete action and coloured red on
            // every bind.
            itemHolder.tvCompositionPraise.setText(mContext.getResources().getString(R.string.delete));
            itemHolder.tvCompositionPraise.setTextColor(mContext.getResources().getColor(R.color.common_btn_red_bg_press));
            // New listeners are made on each bind, so a recycled row acts on the item it now
            // shows, not the one it held before.
            itemHolder.tvCompositionIntroduce.setOnClickListener(new DetailListener(bean));

            itemHolder.tvCompositionPraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The last argument casts mContext to MyWriteWordActivity, so a tap throws
                    // ClassCastException if the adapter is hosted in any other context.
                    LDialog.openMessageDialog(null, null, "温馨提示",
                            mContext.getResources().getString(R.string.delete_tip) + bean.name, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only okView and cancleView are handled; a click from any
                                    // other id leaves the dialog open and does nothing.
                                    switch (v.getId()) {
                                        case R.id.okView:
                                            // The dialog is closed before the delete starts, so
                                            // the toast and the reload appear without it.
                                            LDialog.closeLDialog();
                                            // A draft is removed synchronously; if deleteDraft
                                            // returns false, no toast is shown and the list is not
                                            // reloaded.
                                            if (bean.systemType == 0) {
                                                if (DataManager.getInstance(mContext).deleteDraft(bean)) {
                                                    AlertUtil.showLong(mContext, "删除成功!");
                                                    myWriteWordFragment.onPullDownToRefresh();
                                                }
                                            } else {
                                                // For a remote record, the list reloads whether or
                                                // not the delete succeeded. The toast says which
                                                // it was.
                                                bean.delete(bean.getObjectId(), new UpdateListener() {
                                                    @Override
                                                    public void done(BmobException e) {
                                                        if (e == null) {
                                                            AlertUtil.showLong(mContext, "删除成功!");
                                                        } else {
                                                            AlertUtil.showLong(mContext, "删除失败，请稍后再试!");
                                                        }
                                                        myWriteWordFragment.onPullDownToRefresh();
                                                    }
                                                });
                                            }
                                            break;
                                        case R.id.cancleView:
                                            LDialog.closeLDialog();
                                            break;
                                    }
                                }
                            }, (MyWriteWordActivity) mContext);
                }
            });
        }
    }

    /**
     * Opens a detail page for one bound item: systemType 0 goes to the write detail page, any
     * other value goes to the read detail page, and a null item does nothing.
     */
    class DetailListener implements View.OnClickListener {

        ZWOtherArticle bean;

        public DetailListener(ZWOtherArticle bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            if (bean != null) {
                if (bean.systemType == 0) {
                    mPageJumpUtils.toWriteDetail(bean);
                } else {
                    mPageJumpUtils.toReadDetail(bean);
                }
            }
        }
    }

    /**
     * Looks up the four text views once per inflated row, so binding needs no view searches.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvCompositionTitle;
        private TextView tvCompositionIntroduce;
        private TextView tvCompositionRemark;
        private TextView tvCompositionPraise;

        public ViewHolder(View itemView) {
            super(itemView);
            tvCompositionTitle = itemView.findViewById(R.id.tvCompositionTitle);
            tvCompositionIntroduce = itemView.findViewById(R.id.tvCompositionIntroduce);
            tvCompositionRemark = itemView.findViewById(R.id.tvCompositionRemark);
            tvCompositionPraise = itemView.findViewById(R.id.tvCompositionPraise);
        }
    }
}
