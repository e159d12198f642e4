/*
 * Shows each system card as a row with title, content, level flag and an optional image, and makes
 * the whole row open HotQuestionActivity for that card. The card is put in the intent under the
 * key hotquestion_entity, which HotQuestionActivity reads back to fill its header and query the
 * card's comments.
 */
package company.szkj.composition.ui.hotquestion;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.yljt.platform.utils.ScreenUtils;
import com.yljt.platform.utils.SizeUtils;

import company.szkj.composition.R;
import company.szkj.composition.base.ad.RecyclerViewAdAdapterBase;
import company.szkj.composition.common.PageJumpUtils;
import company.szkj.composition.common.ViewFillUtils;

public class HotQuestionListAdapter extends RecyclerViewAdAdapterBase {

    private PageJumpUtils mPageJumpUtils;
    private ViewFillUtils  viewFillUtils;

    public HotQuestionListAdapter(Context context) {
        super(context);
        mPageJumpUtils = new PageJumpUtils(context);
        viewFillUtils  = new ViewFillUtils(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Every data row uses the same item layout.
        return new ViewHolder(getLayoutInflater().inflate(R.layout.hot_question_list_item_view, parent, false));
    }

    /**
     * Holders of any other type are not touched here.
     */
    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof  ViewHolder){
            ViewHolder viewHolder  = (ViewHolder)holder;

            // The base class is not generic, so items come back untyped and are cast to the cards
            // that HotQuestionListActivity loads.
            HotQuestionEntity  entity  =  (HotQuestionEntity)getItem(position);


            viewHolder.tvHotQuestionTitle.setText(entity.title);
            viewHolder.tvHotQuestionContent.setText(entity.content);
            viewFillUtils.initFlagLevel(entity.wordFlag,viewHolder.ivImageLevel);
            if (!TextUtils.isEmpty(entity.imageUrl )) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.ivHotQuestionImage.getLayoutParams();
                // Same sizing as the card header: 35% of screen width less 22dp, e.g. (1080 - 66)
                // * 0.35 = 354px on a 1080px screen at 3x density.
                layoutParams.height = (int) ((ScreenUtils.getScreenWidth(mContext) - SizeUtils.dp2px(mContext, 22f)) * 0.35);
                viewHolder.ivHotQuestionImage.setLayoutParams(layoutParams);
                Glide.with(mContext).load(entity.imageUrl).into(viewHolder.ivHotQuestionImage);
                viewHolder.ivHotQuestionImage.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE keeps the image's space in the row instead of collapsing it.
                viewHolder.ivHotQuestionImage.setVisibility(View.INVISIBLE);
            }

            // A fresh listener on each bind carries this position and holder to the click.
            viewHolder.llHotQuestionListItem.setOnClickListener(new ViewOnclickListener(position,viewHolder));

        }
    }

    /**
     * Views are found by id once per holder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llHotQuestionListItem;
        private TextView tvHotQuestionTitle;
        private ImageView  ivHotQuestionImage;
        private TextView tvHotQuestionContent;
        private ImageView  ivImageLevel;

        public ViewHolder(View itemView) {
            super(itemView);
            llHotQuestionListItem = itemView.findViewById(R.id.llHotQuestionListItem);
            tvHotQuestionTitle = itemView.findViewById(R.id.tvHotQuestionTitle);
            ivHotQuestionImage = itemView.findViewById(R.id.ivHotQuestionImage);
            tvHotQuestionContent = itemView.findViewById(R.id.tvHotQuestionContent);
            ivImageLevel = itemView.findViewById(R.id.ivImageLevel);
        }
    }

    /**
     * 按钮事件
     */
    class ViewOnclickListener implements View.OnClickListener {
        public int pos;
        public HotQuestionEntity entity;
        public ViewHolder viewHolder;

        public ViewOnclickListener( int pos,ViewHolder  viewHolder) {
            this.pos = pos;
            this.viewHolder = viewHolder;
            // The card is read at bind time, so a tap opens the card this row showed then.
            this.entity = (HotQuestionEntity) getItem(pos);
        }
        @Override
        public void onClick(View v) {
            int resId = v.getId();
            switch (resId){

                case R.id.llHotQuestionListItem:
                    // Passing the whole entity lets the next screen show the card without fetching
                    // it again.
                    Intent intent = new Intent(mContext,HotQuestionActivity.class);
                    intent.putExtra("hotquestion_entity",entity);
                    mContext.startActivity(intent);
                    break;

            }
        }
    }
}
