package com.youth.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for the Banner 1.4 SDK (com.youth.banner): the slide animations a Banner can be given
 * through setBannerAnimation. Only ScaleInOut, the one the app uses, is here: the page leaving
 * shrinks while the page coming in grows back to full size.
 */
public class Transformer {

    public static Class<? extends ViewPager.PageTransformer> ScaleInOut = ScaleInOutTransformer.class;

    public static class ScaleInOutTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            float scale = 1f - Math.min(1f, Math.abs(position)) * 0.2f;
            page.setPivotX(page.getWidth() / 2f);
            page.setPivotY(page.getHeight() / 2f);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
