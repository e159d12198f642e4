/*
 * Binds comment records into a recycler list whose base class also counts header rows. Each bind
 * fills the avatar, name, text and praise count, and attaches praise listeners to the icon and the
 * counter. A praise raises the count locally and saves the record to Bmob. If the save fails, the
 * change is rolled back. The adapter needs a ReadOtherWriteDetailActivity context, whose authorId
 * marks the work's author in the list.
 */
package company.szkj.composition.ui.comment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.yljt.platform.common.BaseActivity;
import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.utils.SizeUtils;
import com.yljt.platform.view.ViewInject;
import com.yljt.platform.view.ViewUtils;

import company.szkj.composition.R;
import company.szkj.composition.base.ad.RecyclerViewAdAdapterBase;
import company.szkj.composition.common.GlideUtils;
import company.szkj.composition.common.IConst;
import company.szkj.composition.common.NameData;
import company.szkj.composition.ui.vip.ReadOtherWriteDetailActivity;
import company.szkj.usersystem.UserSystemUtils;

public class CommentListAdapter extends RecyclerViewAdAdapterBase implements IConst {
    public UserSystemUtils userSystemUtils;
    private Activity mActivity;
    /**
     * One counter is shared by every row of this adapter, not kept per comment. It rises on each
     * attempt and falls back when a save fails. Clicks are accepted while it is 0 to 3 and refused
     * once it reaches 4, so at most four praises go through per adapter.
     */
    private int maxPraise = 0;
    public CommentListAdapter(Context context) {
        super(context);
        // The context must be an activity: it is cast to BaseActivity here and to
        // ReadOtherWriteDetailActivity on every bind.
        this.mActivity = (BaseActivity) context;
        userSystemUtils = new UserSystemUtils();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getLayoutInflater().inflate(R.layout.layout_comment_item, parent, false));
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            final ViewHolder itemHolder = (ViewHolder) viewHolder;
            // Adapter positions count the header rows first, so those rows are subtracted to index
            // the data list. With one header, position 3 reads item 2.
            final int pos = position - getHeaderCount();
            CommentInfo entity = (CommentInfo) getItem(pos);
            int imageWidth = SizeUtils.dp2px(mContext, 45);
            if (!TextUtils.isEmpty(entity.headImageUrl)) {
                GlideUtils.LoadCircleImage(mContext, entity.headImageUrl, itemHolder.ivCommentHead, imageWidth);
            } else {
                GlideUtils.LoadCircleImage(mContext, R.drawable.default_head_img, itemHolder.ivCommentHead, imageWidth);
            }
            String nickName = entity.nickName;
            if (TextUtils.isEmpty(nickName)) {
                // The random name is only for display; the record keeps its empty name, and
                // getRandomName runs again on every bind of that row.
                nickName = NameData.getInstance().getRandomName();
            }
            String mainUserId = ((ReadOtherWriteDetailActivity) mActivity).authorId;
            // A comment whose userId equals the work's authorId is labelled as the author, in red,
            // instead of showing its name.
            if (!TextUtils.isEmpty(entity.userId) && entity.userId.equals(mainUserId)) {
                itemHolder.tvCommentName.setText("【作者本人】");
                itemHolder.tvCommentName.setTextColor(mContext.getResources().getColor(R.color.red_font));
            } else {
                itemHolder.tvCommentName.setText(nickName + "");
                itemHolder.tvCommentName.setTextColor(mContext.getResources().getColor(R.color.black_deep_font));
            }
            itemHolder.tvCommentContent.setText(entity.content + "");
            // The int is turned into text first, because TextView.setText(int) would read it as a
            // string resource id.
            itemHolder.tvCommentPraiseCount.setText(entity.praiseCount + "");
            // Two listeners are created, each fetching the item for this position, so both views
            // praise the same record.
            itemHolder.ivCommentPraiseCount.setOnClickListener(new ViewOnclickListener(pos, itemHolder));
            itemHolder.tvCommentPraiseCount.setOnClickListener(new ViewOnclickListener(pos, itemHolder));
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.ivCommentHead)
        public ImageView ivCommentHead;
        @ViewInject(R.id.tvCommentName)
        public TextView tvCommentName;
        @ViewInject(R.id.tvCommentContent)
        public TextView tvCommentContent;
        @ViewInject(R.id.tvCommentTime)
        public TextView tvCommentTime;
        @ViewInject(R.id.ivCommentPraiseCount)
        public ImageView ivCommentPraiseCount;
        @ViewInject(R.id.tvCommentPraiseCount)
        public TextView tvCommentPraiseCount;

        public ViewHolder(View convertView) {
            super(convertView);
            ViewUtils.inject(this, convertView);
        }
    }
    class ViewOnclickListener implements View.OnClickListener {
        public int pos;
        public ViewHolder viewHolder;
        public CommentInfo entity;

        public ViewOnclickListener(int pos, ViewHolder viewHolder) {
            this.pos = pos;
            this.viewHolder = viewHolder;
            // The entity is fetched once, here, so a later click acts on the record bound at that
            // time.
            this.entity = (CommentInfo) getItem(pos);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ivCommentPraiseCount) {
                // 点赞
                praiseClick();

            } else if (id == R.id.tvCommentPraiseCount) {
                // 点赞
                praiseClick();

            }
        }

        /**
         * 点赞
         */
        private void praiseClick() {
            if (maxPraise>3){
                AlertUtil.showLong(mActivity,"点赞次数过多!");
            }else {
                // Both counters change before the network call, so a quick second click already
                // sees the raised values.
                entity.praiseCount = entity.praiseCount + 1;
                maxPraise=maxPraise+1;
                entity.update(new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                        if (e != null) {
                            // On failure both increments are undone. The displayed count was never
                            // changed, so nothing needs redrawing.
                            entity.praiseCount = entity.praiseCount - 1;
                            maxPraise=maxPraise-1;
                            AlertUtil.showLong(mActivity,"点赞失败,请稍后再试!");
                            return;
                        }
                        AlertUtil.showLong(mActivity,"点赞成功!");
                        viewHolder.tvCommentPraiseCount.setText(entity.praiseCount + "");
                    }
                });
            }

        }
    }

}
