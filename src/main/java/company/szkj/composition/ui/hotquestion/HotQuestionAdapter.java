/*
 * Binds the card screen's list: the first position is a header showing the card, and each later
 * position shows one comment. The header shows title, content, level flag and an optional image,
 * plus an empty hint while no comments are loaded. Comment rows show avatar, name, text and praise
 * count, and the name becomes a fixed author label in red when the commenter's userId equals the
 * card's publishID. Tapping the praise icon or count updates that comment's praiseCount on the
 * server, capped by a maxPraise counter shared across all rows.
 */
package company.szkj.composition.ui.hotquestion;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.bumptech.glide.Glide;
import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.utils.ScreenUtils;
import com.yljt.platform.utils.SizeUtils;
import com.yljt.platform.view.ViewInject;
import com.yljt.platform.view.ViewUtils;
import com.yljt.platform.widget.recyclerview.RecyclerViewAdapterBase;

import company.szkj.composition.R;
import company.szkj.composition.common.GlideUtils;
import company.szkj.composition.common.NameData;
import company.szkj.composition.common.PageJumpUtils;
import company.szkj.composition.common.ViewFillUtils;
import company.szkj.composition.ui.comment.CommentInfo;

public class HotQuestionAdapter extends RecyclerViewAdapterBase<CommentInfo> {

    private PageJumpUtils mPageJumpUtils;
    private ViewFillUtils  viewFillUtils;
    /**
     * The activity's own card object; publishID here decides which comments get the author label.
     */
    private HotQuestionEntity  hotQuestionEntity;

    public HotQuestionAdapter(Context context,HotQuestionEntity  hotQuestionEntity) {
        super(context);
        mPageJumpUtils = new PageJumpUtils(context);
        viewFillUtils  = new ViewFillUtils(context);
        this.hotQuestionEntity  = hotQuestionEntity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // A viewType of 0 builds the card header; every other type builds a comment row.
        if (viewType == 0) {
            return new HeaderViewHolder(getLayoutInflater().inflate(R.layout.hot_question_top_view, parent, false));
        }
        return new ViewHolder(getLayoutInflater().inflate(R.layout.hot_question_comment_item, parent, false));
    }

    /**
     * Counts likes sent and not failed across all rows of this adapter. Taps are accepted while it
     * is 0, 1 or 2, so three likes go through and later ones are refused.
     */
    private  int maxPraise = 0;
    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof  HeaderViewHolder){
            HeaderViewHolder headerViewHolder  = (HeaderViewHolder)holder;

            headerViewHolder.tvHotQuestionTitle.setText(hotQuestionEntity.title);
            headerViewHolder.tvHotQuestionContent.setText(hotQuestionEntity.content);
            viewFillUtils.initFlagLevel(hotQuestionEntity.wordFlag,headerViewHolder.ivImageLevel);
            if (!TextUtils.isEmpty(hotQuestionEntity.imageUrl )) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerViewHolder.ivHotQuestionImage.getLayoutParams();
                // Height is 35% of the screen width less 22dp; e.g. a 1080px screen at 3x density
                // gives (1080 - 66) * 0.35 = 354.9, cut to 354px.
                layoutParams.height = (int) ((ScreenUtils.getScreenWidth(mContext) - SizeUtils.dp2px(mContext, 22f)) * 0.35);
                headerViewHolder.ivHotQuestionImage.setLayoutParams(layoutParams);
                Glide.with(mContext).load(hotQuestionEntity.imageUrl).into(headerViewHolder.ivHotQuestionImage);
                headerViewHolder.ivHotQuestionImage.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE rather than GONE keeps the image's space in the layout.
                headerViewHolder.ivHotQuestionImage.setVisibility(View.INVISIBLE);
            }

            // The hint depends on the comment count at bind time, which is why the activity calls
            // notifyDataSetChanged after every load.
            if( getListCount() < 1){
                headerViewHolder.llHotQuestionEmpty.setVisibility(View.VISIBLE);
            }else{
                headerViewHolder.llHotQuestionEmpty.setVisibility(View.GONE);
            }

        }else  if(holder instanceof ViewHolder){

            final ViewHolder  viewHolder  = (ViewHolder)holder;

            // Adapter positions count the header, so with one header row, position 1 is comment 0.
            int  pos =  position  - getHeaderCount();
            CommentInfo  entity  =  getItem(pos);

            // Avatars are cropped to a circle 45dp across, with a default drawable when the
            // comment has no image URL.
            int headSize = SizeUtils.dp2px(mContext,45f);
            if(!TextUtils.isEmpty(entity.headImageUrl)) {
                GlideUtils.LoadCircleImage(mContext, entity.headImageUrl, viewHolder.ivCommentHead,headSize);
            }else{
                GlideUtils.LoadCircleImage(mContext, R.drawable.default_head_img, viewHolder.ivCommentHead,headSize);
            }

            String  userName = entity.nickName;
            // The random name is chosen at bind time and is not stored on the comment.
            if(TextUtils.isEmpty(userName))
                userName = NameData.getInstance().getRandomName();

            String ownerId = hotQuestionEntity.publishID;
            // The empty check keeps a comment without a userId from matching; only a match gets
            // the red author label, and all others get the dark default color.
            if(!TextUtils.isEmpty(entity.userId) &&  entity.userId.equals(ownerId)){
                userName = "【作者本人】";
                viewHolder.tvCommentName.setText(""+userName);
                viewHolder.tvCommentName.setTextColor(mContext.getResources().getColor(R.color.red_font));
            }else{
                viewHolder.tvCommentName.setText(""+userName);
                viewHolder.tvCommentName.setTextColor(mContext.getResources().getColor(R.color.black_deep_font));
            }

            viewHolder.tvCommentContent.setText(""+entity.content);
            viewHolder.tvCommentPraiseCount.setText(""+entity.praiseCount);
            // Icon and count text each get their own listener holding this index and holder, and
            // both run the same praise logic.
            viewHolder.ivCommentPraiseCount.setOnClickListener(new ViewOnclickListener(pos,viewHolder));
            viewHolder.tvCommentPraiseCount.setOnClickListener(new ViewOnclickListener(pos,viewHolder));

        }
    }

    /**
     * Views are found by id once, when the holder is created for the header layout.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private  LinearLayout  llHotQuestionEmpty;
        private TextView tvHotQuestionTitle;
        private ImageView ivHotQuestionImage;
        private TextView tvHotQuestionContent;
        private ImageView  ivImageLevel;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            llHotQuestionEmpty = itemView.findViewById(R.id.llHotQuestionEmpty);
            tvHotQuestionTitle = itemView.findViewById(R.id.tvHotQuestionTitle);
            ivHotQuestionImage = itemView.findViewById(R.id.ivHotQuestionImage);
            tvHotQuestionContent = itemView.findViewById(R.id.tvHotQuestionContent);
            ivImageLevel = itemView.findViewById(R.id.ivImageLevel);

        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        @ViewInject(R.id.ivCommentHead)
        public  ImageView  ivCommentHead;

        @ViewInject(R.id.tvCommentName)
        public  TextView tvCommentName;

        @ViewInject(R.id.tvCommentTime)
        public  TextView tvCommentTime;

        @ViewInject(R.id.tvCommentContent)
        public  TextView tvCommentContent;

        @ViewInject(R.id.ivCommentPraiseCount)
        public ImageView  ivCommentPraiseCount;

        @ViewInject(R.id.tvCommentPraiseCount)
        public  TextView tvCommentPraiseCount;

        public ViewHolder(View convertView) {
            super(convertView);
            ViewUtils.inject(this,convertView);
        }
    }

    /**
     * 按钮事件
     */
    class ViewOnclickListener implements View.OnClickListener {
        public int pos;
        public CommentInfo entity;
        public ViewHolder viewHolder;

        /**
         * The comment is read from the list when the listener is built at bind time, so a tap acts
         * on the comment the row showed then.
         */
        public ViewOnclickListener( int pos,ViewHolder viewHolder) {
            this.pos = pos;
            this.viewHolder = viewHolder;
            this.entity = getItem(pos);
        }
        @Override
        public void onClick(View v) {

         int resId = v.getId();
          switch (resId){
              // The icon and the count text share one branch.
              case R.id.ivCommentPraiseCount:
              case   R.id.tvCommentPraiseCount:

                  if(maxPraise > 2){
                      AlertUtil.showLong(mContext,"点赞次数过多!");
                      return;
                  }
                  // The local count and maxPraise are raised before the update is sent, and
                  // taken back when it fails. The row text changes only in the update callback.
                  entity.praiseCount += 1;
                  maxPraise++;
                  entity.update(new UpdateListener() {
                      @Override
                      public void done(BmobException e) {

                          if(e != null){
                              // Undoing both counters on failure frees the tap for a retry within
                              // the cap.
                              entity.praiseCount -= 1;
                              maxPraise--;
                              AlertUtil.showLong(mContext,"点赞失败,请稍后再试!");
                              return;
                          }
                          AlertUtil.showLong(mContext,"点赞成功!");
                          // The count text is written to the holder captured at bind time.
                          viewHolder.tvCommentPraiseCount.setText(""+entity.praiseCount);
                      }
                  });
                  break;
          }

        }
    }
}
