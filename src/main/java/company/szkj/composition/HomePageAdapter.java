/*
 * Binds a list made of header rows and content rows. The header shows a random word, a swap button
 * that hands its title view to OnClickDataListener.clickReplace, a banner filled by a BmobQuery
 * for HomeBannerInfo, and eight category shortcuts. Content rows show WriteWordEntity fields, mark
 * the first three data items with rank icons and report taps through clickItem with the data
 * index. Banner taps are dispatched by each entry's type code to the VIP page, an in-app web page,
 * the system browser, other apps, or a hot question fetched by its object id.
 */
package company.szkj.composition;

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

import company.szkj.composition.common.GlideImageLoader;
import company.szkj.composition.common.NameData;
import company.szkj.composition.common.PageJumpUtils;
import company.szkj.composition.common.ViewFillUtils;
import company.szkj.composition.data.CompositionData;
import company.szkj.composition.entity.CategoryEntity;
import company.szkj.composition.entity.HomeBannerInfo;
import company.szkj.composition.entity.WriteWordEntity;
import company.szkj.composition.ui.hotquestion.HotQuestionActivity;
import company.szkj.composition.ui.hotquestion.HotQuestionEntity;
import company.szkj.composition.ui.vip.PayToVipActivity;
import company.szkj.usersystem.UserSystemUtils;

import java.util.ArrayList;
import java.util.List;

public class HomePageAdapter extends RecyclerViewAdapterBase<WriteWordEntity> {
    /**
     * Sets the level icon of each content row from its wordFlag.
     */
    private ViewFillUtils viewFillUtils;
    /**
     * Stays null until setOnClickDataListener is called. Both callbacks check for null, so taps
     * before then do nothing.
     */
    private OnClickDataListener onClickDataListener;
    private PageJumpUtils mPageJumpUtils;

    public interface OnClickDataListener {
        public void clickReplace(TextView textView);

        public void clickItem(int position);
    }

    public void setOnClickDataListener(OnClickDataListener onClickDataListener) {
        this.onClickDataListener = onClickDataListener;
    }

    public HomePageAdapter(Context context) {
        super(context);
        mPageJumpUtils = new PageJumpUtils(context);
        viewFillUtils = new ViewFillUtils(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // View type 0 gets the header layout, and every other value gets a content row.
        if (viewType == 0) {
            return new HeaderViewHolder(getLayoutInflater().inflate(R.layout.layout_home_head_view, parent, false));
        } else {
            return new ViewHolder(getLayoutInflater().inflate(R.layout.layout_composition_item_view, parent, false));
        }
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderViewHolder) {
            final HeaderViewHolder viewHolder = (HeaderViewHolder) holder;

            // A new random word is picked on every header bind, so rebinding the header changes
            // the text.
            viewHolder.tvFindWord.setText(NameData.getInstance().getRandomWord());
            viewHolder.tvReplaceHot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickDataListener != null) {
                        onClickDataListener.clickReplace(viewHolder.tvReplaceHotTitle);
                    }
                }
            });
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.rlBanner.getLayoutParams();
            // The banner height is 35% of the screen width minus 22dp. For example, on a
            // 1080px-wide screen at density 3: (1080 - 66) * 0.35 = 354.9, which is truncated to
            // 354px.
            layoutParams.height = (int) ((ScreenUtils.getScreenWidth(mContext) - SizeUtils.dp2px(mContext, 22)) * 0.35);
            viewHolder.rlBanner.setLayoutParams(layoutParams);
            // Each header bind builds the banner again and starts a new network query.
            initBanner(viewHolder.mBanner);
            // The loop below reads entries 0 to 7 of this list, so it needs at least eight
            // categories or get throws.
            ArrayList<CategoryEntity> categoryList = CompositionData.getInstance().getCategoryData(mContext, "");

            for (int i = 0; i < viewHolder.tvHots.length; i++) {
                final CategoryEntity categoryEntity = categoryList.get(i);
                viewHolder.tvHots[i].setText(categoryEntity.name);
                // Each shortcut captures its own category, so a tap opens the category bound at
                // that moment.
                viewHolder.tvHots[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPageJumpUtils.toReadCategoryList(categoryEntity);
                    }
                });

            }

        } else if (holder instanceof ViewHolder) {
            // Converts the adapter position to a data index. With one header row, position 1 gives
            // factIndex 0, the first item.
            final int factIndex = position - mHeaderCount;
            WriteWordEntity writeWordEntity = getItem(factIndex);

            ViewHolder viewHolder = (ViewHolder) holder;

            // Data items 0 to 2 get the top1 to top3 icons. Every other row explicitly hides the
            // icon, because recycled views would otherwise keep a rank icon from an earlier row.
            if (factIndex == 0) {
                viewHolder.ivRecommend.setVisibility(View.VISIBLE);
                viewHolder.ivRecommend.setImageResource(R.drawable.icon_top1);
            } else if (factIndex == 1) {
                viewHolder.ivRecommend.setVisibility(View.VISIBLE);
                viewHolder.ivRecommend.setImageResource(R.drawable.icon_top2);
            } else if (factIndex == 2) {
                viewHolder.ivRecommend.setVisibility(View.VISIBLE);
                viewHolder.ivRecommend.setImageResource(R.drawable.icon_top3);
            } else {
                viewHolder.ivRecommend.setVisibility(View.GONE);
            }

            viewHolder.tvCompositionTitle.setText(writeWordEntity.name);
            ViewFillUtils.showContent(viewHolder.tvCompositionIntroduce, writeWordEntity.introduce);
            viewHolder.tvCompositionRemark.setText(writeWordEntity.remark);
            // The praise label is followed by the count in parentheses, for example "label(12)".
            viewHolder.tvCompositionPraise.setText(mContext.getResources().getString(R.string.praise) + "(" + writeWordEntity.praise + ")");
            // Only the introduce text is clickable, and it reports the data index, not the adapter
            // position.
            viewHolder.tvCompositionIntroduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickDataListener != null) {
                        onClickDataListener.clickItem(factIndex);
                    }
                }
            });

            viewFillUtils.initFlagLevel(writeWordEntity.wordFlag, viewHolder.ivImageLevel);
        }
    }

    /*初始化BANNER*/
    public void initBanner(Banner mBanner) {
        //图片加载器
        mBanner.setImageLoader(new GlideImageLoader());
        //动画效果
        mBanner.setBannerAnimation(Transformer.ScaleInOut);
        //是否支持轮播切换
        mBanner.isAutoPlay(true);
        //轮播间隔，单位毫秒
        mBanner.setDelayTime(4000);
        //指示器样式
        mBanner.setBannerStyle(5);
        //设置指示器位置
        mBanner.setIndicatorGravity(6);

        //轮播图的图片资源展示
        final List<String> imgs = new ArrayList<>();
        //轮播图标题
        final List<String> titles = new ArrayList<>();

        // bannerLists, imgs and titles are filled together and skip the same null entries, so a
        // banner click position indexes bannerLists directly.
        final List<HomeBannerInfo> bannerLists = new ArrayList<>();

        // The query has no conditions, so it fetches HomeBannerInfo records without filtering.
        BmobQuery<HomeBannerInfo> bmobQuery = new BmobQuery<>();
        bmobQuery.findObjects(new FindListener<HomeBannerInfo>() {
            @Override
            public void done(List<HomeBannerInfo> systemList, BmobException e) {
                // A successful, non-empty result fills all three lists together. Otherwise the
                // banner shows a single fallback image and title, and bannerLists stays empty, so
                // taps on that banner do nothing.
                if (e == null && systemList != null && systemList.size() > 0) {
                    // Clearing first keeps earlier entries out of bannerLists before refilling.
                    bannerLists.clear();
                    for (int i = 0; i < systemList.size(); i++) {
                        HomeBannerInfo homeBannerInfo = systemList.get(i);
                        if (homeBannerInfo != null) {
                            bannerLists.add(systemList.get(i));
                            imgs.add(homeBannerInfo.imageUrl);
                            titles.add(homeBannerInfo.title);
                        }
                    }
                } else {
                    imgs.add("http://images.example/images//CompositionWriteSkill/zw_question1.jpg");
                    titles.add("作文");
                }
                //设置图片地址
                mBanner.update(imgs, titles);
                // The click listener is set after update, and the position it receives indexes
                // bannerLists, which lines up with the images.
                mBanner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // Rejects taps on the fallback banner and any position past the loaded
                        // entries.
                        if (bannerLists.size() > 0 && position < bannerLists.size()) {
                            HomeBannerInfo homeBannerInfo = bannerLists.get(position);
                            // Type codes are compared as strings, and an empty or unknown code
                            // does nothing. Codes 4 and 5 cast the context to Activity, so those
                            // entries need the adapter to be built with an Activity.
                            if (homeBannerInfo != null && !TextUtils.isEmpty(homeBannerInfo.type)) {
                                if (homeBannerInfo.type.equals("1")) {
                                    // Type 1 opens the purchase page only when the login check
                                    // returns true; otherwise the tap has no effect here.
                                    boolean isLogin = new UserSystemUtils().checkUserLoginStatus(mContext);
                                    if (isLogin) {
                                        // 跳转vip购买
                                        Intent intent = new Intent(mContext, PayToVipActivity.class);
                                        mContext.startActivity(intent);
                                    }
                                } else if (homeBannerInfo.type.equals("2")) {
                                    // 跳转内部页面，链接url
                                    mPageJumpUtils.jumpToH5Web(homeBannerInfo.jumpUrl, homeBannerInfo.title);
                                } else if (homeBannerInfo.type.equals("3")) {
                                    // 跳转系统浏览器
                                    BrowserUtil.linkToWebSite(mContext, homeBannerInfo.jumpUrl);
                                } else if (homeBannerInfo.type.equals("4")) {
                                    // 跳转至QQ个人号
                                    BrowserUtil.jumpToQQ((Activity) mContext, homeBannerInfo.jumpUrl);
                                } else if (homeBannerInfo.type.equals("5")) {
                                    // 跳转至QQ群号
                                    BrowserUtil.jumpToQQGroup((Activity) mContext, homeBannerInfo.jumpUrl);
                                } else if (homeBannerInfo.type.equals("6")) {
                                    // 跳转内部热点页面
                                    BmobQuery<HotQuestionEntity> hotQuestionQuery = new BmobQuery<>();
                                    // For type 6, jumpUrl carries an object id. The query also
                                    // requires systemType 1.
                                    hotQuestionQuery.addWhereEqualTo("systemType", 1);
                                    hotQuestionQuery.addWhereEqualTo("objectId", homeBannerInfo.jumpUrl);
                                    hotQuestionQuery.findObjects(new FindListener<HotQuestionEntity>() {
                                        @Override
                                        public void done(List<HotQuestionEntity> list, BmobException e) {
                                            // Only the first match is passed to the detail page.
                                            // No match or an error means no navigation.
                                            if (e == null && list != null && list.size() > 0) {
                                                Intent intent = new Intent(mContext, HotQuestionActivity.class);
                                                intent.putExtra("hotquestion_entity", list.get(0));
                                                mContext.startActivity(intent);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private Banner mBanner;

        private RelativeLayout rlBanner;

        private TextView tvFindWord;

        /**
         * Eight slots match the eight category shortcuts that the bind loop fills.
         */
        private TextView[] tvHots = new TextView[8];
        private TextView tvReplaceHotTitle;
        private View tvReplaceHot;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            rlBanner = itemView.findViewById(R.id.rlBanner);
            mBanner = itemView.findViewById(R.id.banner);
            tvFindWord = itemView.findViewById(R.id.tvFindWord);
            tvReplaceHotTitle = itemView.findViewById(R.id.tvReplaceHotTitle);
            tvReplaceHot = itemView.findViewById(R.id.tvReplaceHot);
            for (int i = 0; i < 8; i++) {
                // Looks the views up as tvHot1 plus i, which relies on the eight ids tvHot1 to
                // tvHot8 having consecutive values.
                tvHots[i] = itemView.findViewById(R.id.tvHot1 + i);
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCompositionTitle;
        private TextView tvCompositionIntroduce;
        private TextView tvCompositionRemark;


        private TextView tvCompositionPraise;

        /**
         * Shows the rank icon for the first three data rows and is hidden on all others.
         */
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
}
