/*
 * Lists the user's own articles, with the fourth text view of each row turned into a red delete
 * button. Delete first asks for confirmation in a dialog. On confirm, an item with systemType 0 is
 * removed through DataManager.deleteDraft, and any other item through the entity's own delete
 * call. Either way, success calls the owning fragment's onPullDownToRefresh to reload the list.
 * The context comes from the fragment, and the dialog call casts it to MyWriteWordActivity, so the
 * fragment must be hosted by that activity.
 */
package company.szkj.composition.me;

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

    /**
     * Kept so that a successful delete can make the fragment reload the list.
     */
    private MyWriteWordFragment myWriteWordFragment;
    /**
     * Opens the detail screens when a row's introduction is tapped.
     */
    private PageJumpUtils mPageJumpUtils;
    private UserSystemUtils userSystemUtils;

    /**
     * The context is read from the fragment here, so the adapter must be built while the fragment
     * is attached.
     */
    public MyWriteWordListAdapter(MyWriteWordFragment myWriteWordFragment) {
        super(myWriteWordFragment.getContext());
        this.myWriteWordFragment = myWriteWordFragment;
        this.mPageJumpUtils = new PageJumpUtils(myWriteWordFragment.getContext());
        this.userSystemUtils = new UserSystemUtils();
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getLayoutInflater().inflate(R.layout.layout_write_word_item_view, parent, false));
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final ZWOtherArticle bean = getItem(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tvCompositionTitle.setText(bean.name);
            viewHolder.tvCompositionIntroduce.setText(bean.introduce);
            viewHolder.tvCompositionRemark.setText(bean.remark);
            // The praise slot shows a delete label here, because this list only holds the user's
            // own entries.
            viewHolder.tvCompositionPraise.setText(mContext.getResources().getString(R.string.delete));
            viewHolder.tvCompositionPraise.setTextColor(mContext.getResources().getColor(R.color.common_btn_red_bg_press));
            // A new listener is made on each bind, so a recycled holder always carries the bean of
            // its current position.
            viewHolder.tvCompositionIntroduce.setOnClickListener(new DetailListener(bean));
            viewHolder.tvCompositionPraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same callback serves both dialog buttons, and the switch below tells
                    // them apart by view id.
                    LDialog.openMessageDialog(null, null, "温馨提示",
                            mContext.getResources().getString(R.string.delete_tip) + bean.name, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.okView:
                                    // The dialog is closed before the delete starts, so it never
                                    // waits on the remote call.
                                    LDialog.closeLDialog();
                                    // If deleteDraft returns false, nothing is shown and the list
                                    // is left as it was.
                                    if (bean.systemType == 0) {
                                        // local draft
                                        if (DataManager.getInstance(mContext).deleteDraft(bean)) {
                                            AlertUtil.showLong(mContext, "删除成功!");
                                            myWriteWordFragment.onPullDownToRefresh();
                                        }
                                    } else {
                                        // The callback arrives asynchronously. The list is
                                        // reloaded through the fragment only once the server
                                        // confirms; a failure is shown.
                                        bean.delete(bean.getObjectId(), new UpdateListener() {
                                            @Override
                                            public void done(BmobException e) {
                                                if (e == null) {
                                                    AlertUtil.showLong(mContext, "删除成功!");
                                                    myWriteWordFragment.onPullDownToRefresh();
                                                } else {
                                                    AlertUtil.showLong(mContext, "删除失败，请稍后再试!");
                                                }
                                            }
                                        });

                                    }
                                    break;
                                // Cancel only closes the dialog and leaves the item untouched.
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
     * Looks up the four text views once per inflated row, so rebinding doesn't search the view
     * tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCompositionTitle, tvCompositionIntroduce, tvCompositionRemark, tvCompositionPraise;

        public ViewHolder(View itemView) {
            super(itemView);
            tvCompositionTitle = itemView.findViewById(R.id.tvCompositionTitle);
            tvCompositionIntroduce = itemView.findViewById(R.id.tvCompositionIntroduce);
            tvCompositionRemark = itemView.findViewById(R.id.tvCompositionRemark);
            tvCompositionPraise = itemView.findViewById(R.id.tvCompositionPraise);
        }
    }

    /**
     * Picks the screen from the bean's systemType: drafts (0) open the write detail and every
     * other type opens the read detail. A null bean is ignored.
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
                    mPageJumpUtils.toWriteDetail(this.bean);
                } else {
                    mPageJumpUtils.toReadDetail(this.bean);
                }
            }
        }
    }
}
