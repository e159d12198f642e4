/*
 * Adapts the home list, which has a header view followed by composition rows built from
 * ZWOtherArticle. onCreateContentViewHolder picks the layout by viewType. onBindContentViewHolder
 * fills either the header (random word, AI shortcuts, sized banner, category buttons) or a row
 * with its rank badge and texts. Taps on the header's replace button and on a row's introduction
 * are forwarded through OnClickDataListener, with the row index already reduced by the header
 * count. initBanner queries ZWBanner objects, builds matching image, title and entry lists, and
 * handles banner taps by each entry's type code.
 */
package company.szkj.composition.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.yljt.platform.utils.BrowserUtil;
import com.yljt.platform.utils.ScreenUtils;
import com.yljt.platform.utils.SizeUtils;
import com.yljt.platform.widget.recyclerview.RecyclerViewAdapterBase;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import company.szkj.composition.R;
import company.szkj.composition.common.GlideImageLoader;
import company.szkj.composition.common.NameData;
import company.szkj.composition.common.PageJumpUtils;
import company.szkj.composition.common.SystemConst;
import company.szkj.composition.common.ViewFillUtils;
import company.szkj.composition.data.CompositionData;
import company.szkj.composition.entity.CategoryEntity;
import company.szkj.composition.entity.ZWBanner;
import company.szkj.composition.entity.ZWOtherArticle;
import company.szkj.composition.ui.ai.AiTranslateActivity;
import company.szkj.composition.ui.ai.AiWriteCommonActivity;
import company.szkj.composition.ui.ai.AiWriteTeacherActivity;
import company.szkj.composition.ui.vip.PayToVipActivity;
import company.szkj.usersystem.UserSystemUtils;

import java.util.ArrayList;
import java.util.List;

public class HomePageAdapter extends RecyclerViewAdapterBase<ZWOtherArticle> {
    private ViewFillUtils viewFillUtils;
    private PageJumpUtils mPageJumpUtils;

    /**
     * Set by the owning screen. Both callbacks are skipped while this is null.
     */
    private OnClickDataListener onClickDataListener;
    public void setOnClickDataListener(OnClickDataListener onClickDataListener) {
        this.onClickDataListener = onClickDataListener;
    }
    /**
     * clickItem gets a content index with the header excluded. clickReplace gets the header's
     * title view so the owner can change its text.
     */
    public interface OnClickDataListener {
        void clickItem(int position);
        void clickReplace(TextView tvReplaceHot);
    }
    public HomePageAdapter(Context context) {
        super(context);
        mPageJumpUtils = new PageJumpUtils(context);
        viewFillUtils = new ViewFillUtils(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType 0 inflates the header layout. Every other view type becomes a composition row.
        if (viewType == 0) {
            View itemView = getLayoutInflater().inflate(R.layout.layout_home_head_view, viewGroup, false);
            return new HeaderViewHolder(itemView);
        }
        View itemView = getLayoutInflater().inflate(R.layout.layout_composition_item_view, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The header is fully rebound each time it is bound: a new random word, new listeners, and
        // a new banner query through initBanner.
        if (holder instanceof  HeaderViewHolder) {
            final HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            viewHolder.tvFindWord.setText(NameData.getInstance().getRandomWord());
            viewHolder.tvReplaceHot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onClickDataListener != null){
                        onClickDataListener.clickReplace(viewHolder.tvReplaceHotTitle);
                    }
                }
            });

            // The AI shortcut block is visible only while UserSystemUtils reports model A as open.
            if (UserSystemUtils.Ins().isOpenModelA()) {
                viewHolder.llHomeAiAll.setVisibility(View.VISIBLE);
            } else {
                viewHolder.llHomeAiAll.setVisibility(View.GONE);
            }

            viewHolder.rlHomeAiWriteAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //AI写作
                    mPageJumpUtils.toPage(AiWriteCommonActivity.class);
                }
            });

            viewHolder.rlHomeAiAskQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //AI问老师
                    mPageJumpUtils.toPage(AiWriteTeacherActivity.class);
                }
            });

            viewHolder.rlHomeAiFanYi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //AI翻译
                    mPageJumpUtils.toPage(AiTranslateActivity.class);
                }
            });

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)viewHolder.rlBanner.getLayoutParams();
            // The banner height is 35% of the screen width minus 22dp. For example, a 1080px
            // screen at density 3 gives (1080 - 66) * 0.35 = 354.9, stored as 354px after the int
            // cast.
            layoutParams.height = (int)((ScreenUtils.getScreenWidth(mContext)-SizeUtils.dp2px(mContext,22))*0.35);
            viewHolder.rlBanner.setLayoutParams(layoutParams);
          initBanner(viewHolder.mBanner);

            // One category per hot button, taken from index 0 upward. The list must hold at least
            // tvHots.length (eight) entries, or get(i) throws.
            ArrayList<CategoryEntity> list = CompositionData.getInstance().getCategoryData(mContext,"");
            for (int i = 0; i < viewHolder.tvHots.length; i++) {
                // Captured separately for each button so every listener opens its own category.
                final CategoryEntity categoryEntity = list.get(i);
                viewHolder.tvHots[i].setText(categoryEntity.name);
                viewHolder.tvHots[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPageJumpUtils.toReadCategoryList(categoryEntity);
                    }
                });
            }
        } else if (holder instanceof ViewHolder) {
            // Item index is the adapter position minus the header rows. With one header, position
            // 1 is item 0.
            final int factIndex = position-mHeaderCount;
            ZWOtherArticle item = getItem(factIndex);
            ViewHolder itemHolder = (ViewHolder) holder;
            // The first three items get top-1, top-2 and top-3 badges. Other items hide the badge
            // explicitly, since a recycled holder may still show one.
            if(factIndex == 0){
                itemHolder.ivRecommend.setVisibility(View.VISIBLE);
                itemHolder.ivRecommend.setImageResource(R.drawable.icon_top1);
            }else if(factIndex == 1){
                itemHolder.ivRecommend.setVisibility(View.VISIBLE);
                itemHolder.ivRecommend.setImageResource(R.drawable.icon_top2);
            }else if(factIndex == 2){
                itemHolder.ivRecommend.setVisibility(View.VISIBLE);
                itemHolder.ivRecommend.setImageResource(R.drawable.icon_top3);
            }else{
                itemHolder.ivRecommend.setVisibility(View.GONE);
            }
            itemHolder.tvCompositionTitle.setText(item.name);
            ViewFillUtils.showContent(itemHolder.tvCompositionIntroduce,item.introduce);
            itemHolder.tvCompositionRemark.setText(item.remark);
            itemHolder.tvCompositionPraise.setText(mContext.getResources().getString(R.string.praise)+"("+item.praise+")");
            // Only the introduction text forwards row clicks, passing factIndex rather than the
            // adapter position.
            itemHolder.tvCompositionIntroduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onClickDataListener != null){
                        onClickDataListener.clickItem(factIndex);
                    }
                }
            });
            // The level icon is set from the item's wordFlag by ViewFillUtils.
            viewFillUtils.initFlagLevel(item.wordFlag,itemHolder.ivImageLevel);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCompositionTitle;
        private TextView tvCompositionIntroduce;
        private TextView tvCompositionRemark;
        private TextView tvCompositionPraise;
        private ImageView ivRecommend;
        private ImageView ivImageLevel;

        public ViewHolder(View itemView) {
            super(itemView);
            tvCompositionTitle = itemView.findViewById(R.id.tvCompositionTitle);
            tvCompositionIntroduce = itemView.findViewById(R.id.tvCompositionIntroduce);
            tvCompositionRemark = itemView.findViewById(R.id.tvCompositionRemark);
            tvCompositionPraise = itemView.findViewById(R.id.tvCompositionPraise);
            ivRecommend = itemView.findViewById(R.id.ivRecommend);
            ivImageLevel = itemView.findViewById(R.id.ivImageLevel);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlBanner;
        private Banner mBanner;
        private TextView tvFindWord;
        private TextView tvReplaceHotTitle;
        private View tvReplaceHot;
        private LinearLayout llHomeAiAll;
        private RelativeLayout rlHomeAiWriteAll;
        private RelativeLayout rlHomeAiFanYi;
        private RelativeLayout rlHomeAiAskQuestion;
        /**
         * Eight hot-category buttons. They are looked up as tvHot0 + i, which relies on those
         * eight view ids being consecutive integers in R.
         */
        private TextView[] tvHots = new TextView[8];
        public HeaderViewHolder(View itemView) {
            super(itemView);
            rlBanner = itemView.findViewById(R.id.rlBanner);
            llHomeAiAll = itemView.findViewById(R.id.llHomeAiAll);
            rlHomeAiWriteAll = itemView.findViewById(R.id.rlHomeAiWriteAll);
            rlHomeAiFanYi = itemView.findViewById(R.id.rlHomeAiFanYi);
            rlHomeAiAskQuestion = itemView.findViewById(R.id.rlHomeAiAskQuestion);
            mBanner = itemView.findViewById(R.id.banner);
            tvFindWord = itemView.findViewById(R.id.tvFindWord);
            tvReplaceHotTitle = itemView.findViewById(R.id.tvReplaceHotTitle);
            tvReplaceHot = itemView.findViewById(R.id.tvReplaceHot);
            for(int i =0;i<8;i++){
                tvHots[i] = itemView.findViewById(R.id.tvHot0+i);
            }
        }
    }

    //从 Bmob 加载轮播图
    public void initBanner(final Banner mBanner) {
        // Configures display first: Glide-backed image loading, a scale transition, and auto-play
        // every 4000 ms. Style 5 and gravity 6 are passed as raw values.
        mBanner.setImageLoader(new GlideImageLoader());
        mBanner.setBannerAnimation(Transformer.ScaleInOut);
        mBanner.isAutoPlay(true);
        mBanner.setDelayTime(4000);
        mBanner.setBannerStyle(5);
        mBanner.setIndicatorGravity(6);
        // Shown entries add to imageUrls, titles and bannerLists in the same step, so a banner
        // position indexes bannerLists directly. In the default case bannerLists stays empty.
        final List<String> imageUrls = new ArrayList<>();
        final List<String> titles = new ArrayList<>();
        final  List<ZWBanner> bannerLists = new ArrayList<>();
        // The query has no conditions. done receives either the result list or an exception.
        BmobQuery<ZWBanner> query = new BmobQuery<ZWBanner>();
        query.findObjects(new FindListener<ZWBanner>() {
            @Override
            public void done(List<ZWBanner> bannerList, BmobException e) {
                if(e ==null && bannerList!= null && bannerList.size()>0){
                    bannerLists.clear();
                    for(int i=0;i<bannerList.size();i++){
                        ZWBanner bannerEntity =bannerList.get(i);
                        if(bannerEntity != null){
                            // modelType 1 entries are not shown and set the AI flag off. modelType
                            // 2 entries are shown and set it on. Any other modelType is shown
                            // without touching the flag. With several flagged entries, the last
                            // one processed decides SystemConst.isShowAi, and MainActivity
                            // refreshes its AI view each time if an instance exists.
                            if(bannerEntity.modelType == 1){
                                SystemConst.isShowAi = false;
                                if(MainActivity.instance != null) {
                                    MainActivity.instance.refreshAiView();
                                }
                            }else if(bannerEntity.modelType == 2) {
                                bannerLists.add(bannerList.get(i));
                                imageUrls.add(bannerEntity.imageUrl);
                                // Type "6" entries get a fixed prompt title instead of their own
                                // title.
                                if(!TextUtils.isEmpty(bannerEntity.type) && bannerEntity.type.equals("6")) {
                                    titles.add("有问题可以找Ai老师在线提问");
                                }else{
                                    titles.add(bannerEntity.title);
                                }

                                SystemConst.isShowAi = true;
                                if(MainActivity.instance != null) {
                                    MainActivity.instance.refreshAiView();
                                }
                            }else{
                                bannerLists.add(bannerList.get(i));
                                imageUrls.add(bannerEntity.imageUrl);
                                if(!TextUtils.isEmpty(bannerEntity.type) && bannerEntity.type.equals("6")) {
                                    titles.add("有问题可以找Ai老师在线提问");
                                }else{
                                    titles.add(bannerEntity.title);
                                }
                            }
                        }
                    }
                }else{//展示默认图片
                    // On an error or an empty result, one default image and title are shown.
                    // bannerLists stays empty, so taps on the default image do nothing.
                    imageUrls.add("http://images.example/images//CompositionWriteSkill/zw_question1.jpg");
                    titles.add("作文");
                }
                // The banner's images and titles are replaced with the built lists, and the click
                // listener is attached only once results have arrived.
                mBanner.update(imageUrls,titles);
                mBanner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(final int position) {
                        // The bounds check against bannerLists covers both the default banner and
                        // positions beyond the shown entries.
                        if(bannerLists.size()>0 && position<bannerLists.size()){
                            ZWBanner bannerEntity = bannerLists.get(position);
                            if(bannerEntity!= null && !TextUtils.isEmpty(bannerEntity.type)){
                                // Type codes: 1 opens VIP payment after a login check, 2 an in-app
                                // web page, 3 the external browser, 4 a QQ chat, 5 a QQ group, and
                                // 6 the AI teacher only when logged in and the entry is modelType
                                // 2. Other types do nothing. Types 4 and 5 cast mContext to
                                // Activity, so the adapter must be built with an Activity context.
                                if(bannerEntity.type.equals("1")){//导向支付页
                                    if (new UserSystemUtils().checkUserLoginStatus(mContext)) {
                                        Intent intent =  new Intent(mContext, PayToVipActivity.class);
                                        mContext. startActivity(intent);
                                    }
                                }else if(bannerEntity.type.equals("2")){//webview
                                    mPageJumpUtils.jumpToH5Web(bannerEntity.jumpUrl,bannerEntity.title);
                                }else if(bannerEntity.type.equals("3")){//打开外部浏览器
                                    BrowserUtil.linkToWebSite(mContext,bannerEntity.jumpUrl);
                                }else if(bannerEntity.type.equals("4")){//点击跳转QQ会话界面
                                    BrowserUtil.jumpToQQ((Activity) mContext,bannerEntity.jumpUrl);
                                }else if(bannerEntity.type.equals("5")){//加QQ群，
                                    BrowserUtil.jumpToQQGroup((Activity) mContext,bannerEntity.jumpUrl);
                                }else if(bannerEntity.type.equals("6")){
                                    if (new UserSystemUtils().checkUserLoginStatus(mContext) && bannerEntity.modelType == 2) {
                                        Intent intent =  new Intent(mContext, AiWriteTeacherActivity.class);
                                        mContext. startActivity(intent);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });
    }
}
