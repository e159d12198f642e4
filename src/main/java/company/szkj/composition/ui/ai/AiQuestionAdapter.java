/*
 * Binds chat rows for the AI tutor list, styling each AiQuestion as either a user message or an AI
 * reply. The constructor snapshots the logged-in user's avatar, nickname and VIP flag once, and
 * every bind and copy click reads those saved values rather than querying the login again. Each
 * bind resets both avatars, loads them, and then reveals only the side that matches the row's
 * userType. Copy clicks go through CopyListener, which copies for VIP users and shows an upsell
 * dialog for everyone else.
 */
package company.szkj.composition.ui.ai;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yljt.platform.utils.SizeUtils;

import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.composition.base.ad.RecyclerViewAdAdapterBase;
import company.szkj.composition.common.GlideUtils;
import company.szkj.composition.common.PageJumpUtils;
import company.szkj.composition.common.ViewFillUtils;
import company.szkj.usersystem.UserSystemUtils;

public class AiQuestionAdapter extends RecyclerViewAdAdapterBase {

    private Activity context;
    private PageJumpUtils mPageJumpUtils;
    /**
     * Avatar size in pixels; the constructor replaces this placeholder with 50dp converted for the
     * screen density.
     */
    private int headWidth = 50;

    public AiQuestionAdapter(Activity context) {
        super(context);
        this.context = context;
        mPageJumpUtils = new PageJumpUtils(context);
        headWidth = SizeUtils.dp2px(mContext, 50);
        // Without a logged-in user, the empty-string and false defaults below stay, so the right
        // avatar falls back to the default image.
        if (ApplicationLL.instance.getLoginUser() != null) {
            userHeadUrl = ApplicationLL.instance.getLoginUser().headImageUrl;
            userName = ApplicationLL.instance.getLoginUser().nickName;
            isVip = ApplicationLL.instance.getLoginUser().isVip;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getLayoutInflater().inflate(R.layout.ai_layout_question_item_view, parent, false));
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // The adapter's list must hold AiQuestion objects; any other type fails this cast.
            AiQuestion item = (AiQuestion) getItem(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            // Holders are recycled, so both avatars are hidden first; otherwise a row could keep
            // the avatar shown by its previous item.
            viewHolder.ivUserHeadLeft.setVisibility(View.GONE);
            viewHolder.ivUserHeadRight.setVisibility(View.GONE);
            GlideUtils.LoadCircleImage(mContext, R.drawable.ai_teacher_logo, viewHolder.ivUserHeadLeft,headWidth);
            if (TextUtils.isEmpty(userHeadUrl)) {
                GlideUtils.LoadCircleImage(mContext, R.drawable.default_head_img, viewHolder.ivUserHeadRight,headWidth);
            } else {
                GlideUtils.LoadCircleImage(mContext, userHeadUrl, viewHolder.ivUserHeadRight,headWidth);
            }

            // Only 0 counts as the user: such rows are right-aligned and show the question, and
            // every other value is drawn as the AI with the answer.
            if (item.userType == 0) {
                viewHolder.tvUserName.setTextColor(resources.getColor(R.color.black_middle));
                viewHolder.tvUserName.setGravity(Gravity.RIGHT);
                viewHolder.tvUserName.setText(userName);
                viewHolder.ivUserHeadRight.setVisibility(View.VISIBLE);
                viewHolder.tvCopy.setVisibility(View.VISIBLE);
                viewHolder.tvCopy.setOnClickListener(new CopyListener(item));
                ViewFillUtils.showContent(viewHolder.tvUserMessage, item.question);
            } else {
                viewHolder.tvUserName.setTextColor(resources.getColor(R.color.orange_deep));
                viewHolder.tvUserName.setGravity(Gravity.LEFT);
                viewHolder.tvUserName.setText("Ai作文老师");
                viewHolder.ivUserHeadLeft.setVisibility(View.VISIBLE);
                viewHolder.tvCopy.setVisibility(View.VISIBLE);
                ViewFillUtils.showContent(viewHolder.tvUserMessage, item.answer);
                viewHolder.tvCopy.setOnClickListener(new CopyListener(item));
            }
        }
    }

    /**
     * Initial values apply before the constructor body runs, so the constructor's assignments
     * above take effect; later login or VIP changes do not reach an adapter that already exists.
     */
    private String userHeadUrl = "";
    private String userName = "";
    private boolean isVip = false;

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvUserName, tvCopy, tvUserMessage;
        private ImageView ivUserHeadLeft, ivUserHeadRight;
        public ViewHolder(View itemView) {
            super(itemView);
            tvUserName = itemView.findViewById(R.id.tvUserName);
            tvCopy = itemView.findViewById(R.id.tvCopy);
            tvUserMessage = itemView.findViewById(R.id.tvUserMessage);
            ivUserHeadLeft = itemView.findViewById(R.id.ivUserHeadLeft);
            ivUserHeadRight = itemView.findViewById(R.id.ivUserHeadRight);
        }
    }

    class CopyListener implements View.OnClickListener {
        AiQuestion bean;

        public CopyListener(AiQuestion bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            if (bean != null) {
                // Uses the VIP flag captured at construction, so a user who upgrades while the
                // list is open still sees the dialog until the adapter is recreated.
                if (isVip) {
                    // Copies the same text the row displays: the question for user rows and the
                    // answer for AI rows.
                    mPageJumpUtils.copyToPaste(bean.userType == 0 ? bean.question : bean.answer);
                } else {
                    UserSystemUtils.Ins().showFreeDialog(context, "Vip享受一键复制功能");
                }
            }
        }
    }
}
