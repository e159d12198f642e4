/*
 * update rebuilds the slide views and the dot row together, then repaints through showPosition,
 * which the pager's page-change listener also calls, so the title and the highlighted dot follow
 * the page shown. Auto-play is one task on a main-looper handler that reposts itself after each
 * advance. It is removed before each update, on detach, and before startAutoPlay posts it again,
 * so a new start does not add a second pending advance. The adapter answers POSITION_NONE, so
 * notifyDataSetChanged drops the old pages and makes them again from the new slide list.
 */
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Banner 1.4 SDK (com.youth.banner): an image carousel built on a ViewPager.
 * update(images, titles) makes one slide per image, drawn through the ImageLoader that was set,
 * and shows the current slide's title in a bar at the bottom (banner style 5, circle indicator
 * with the title inside) above which a row of dots marks the current slide. While auto-play is on
 * and the view is attached to a window, the next slide is shown every setDelayTime ms; a tap on
 * slide i calls OnBannerClick(i) on the listener set at that time. Only the members the app
 * calls are here.
 */
public class Banner extends FrameLayout {

    private static final String TAG = "Banner";
    private static final int STYLE_CIRCLE_INDICATOR_TITLE_INSIDE = 5;

    private final ViewPager viewPager;
    private final LinearLayout indicatorView;
    private final TextView titleView;
    private final List<ImageView> slides = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private int bannerStyle = 1;

    private final Runnable nextSlideTask = new Runnable() {
        @Override
        public void run() {
            int count = slides.size();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
                handler.postDelayed(this, delayTime);
            }
        }
    };

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView slide = slides.get(position);
            container.addView(slide);
            return slide;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout bottomView = new LinearLayout(context);
        bottomView.setOrientation(LinearLayout.VERTICAL);
        indicatorView = new LinearLayout(context);
        indicatorView.setOrientation(LinearLayout.HORIZONTAL);
        indicatorView.setGravity(Gravity.CENTER_HORIZONTAL);
        indicatorView.setPadding(dp(10), dp(4), dp(10), dp(4));
        bottomView.addView(indicatorView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setBackgroundColor(0x66000000);
        titleView.setPadding(dp(10), dp(6), dp(10), dp(6));
        bottomView.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(bottomView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        showPosition(0);
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            viewPager.setPageTransformer(true, transformer.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "Please set the PageTransformer class", e);
        }
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        this.autoPlay = isAutoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    /** 5 puts the dots on the left, 6 in the centre, 7 on the right. */
    public Banner setIndicatorGravity(int type) {
        if (type == 5) {
            indicatorView.setGravity(Gravity.LEFT);
        } else if (type == 7) {
            indicatorView.setGravity(Gravity.RIGHT);
        } else {
            indicatorView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /** Replaces all slides: one per image, with the title at the same index. */
    public void update(List<?> imageUrls, List<String> titles) {
        handler.removeCallbacks(nextSlideTask);
        slides.clear();
        this.titles.clear();
        if (titles != null) {
            this.titles.addAll(titles);
        }
        if (imageUrls != null) {
            for (int i = 0; i < imageUrls.size(); i++) {
                ImageView slide = imageLoader.createImageView(getContext());
                slide.setScaleType(ImageView.ScaleType.CENTER_CROP);
                final int position = i;
                slide.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.OnBannerClick(position);
                        }
                    }
                });
                imageLoader.displayImage(getContext(), imageUrls.get(i), slide);
                slides.add(slide);
            }
        }
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
        indicatorView.removeAllViews();
        for (int i = 0; i < slides.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.setMargins(dp(3), 0, dp(3), 0);
            indicatorView.addView(dot, params);
        }
        showPosition(0);
        startAutoPlay();
    }

    private void showPosition(int position) {
        boolean withTitle = bannerStyle == STYLE_CIRCLE_INDICATOR_TITLE_INSIDE && position < titles.size();
        titleView.setVisibility(withTitle ? VISIBLE : GONE);
        titleView.setText(withTitle ? titles.get(position) : "");
        indicatorView.setVisibility(slides.size() > 1 ? VISIBLE : GONE);
        for (int i = 0; i < indicatorView.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x88888888);
            indicatorView.getChildAt(i).setBackground(dot);
        }
    }

    private void startAutoPlay() {
        handler.removeCallbacks(nextSlideTask);
        if (autoPlay && slides.size() > 1 && isAttachedToWindow()) {
            handler.postDelayed(nextSlideTask, delayTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(nextSlideTask);
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
