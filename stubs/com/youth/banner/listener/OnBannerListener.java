package com.youth.banner.listener;

/**
 * Stand-in for the Banner 1.4 SDK (com.youth.banner): the click callback of a slide.
 * position is the 0-based index of the slide in the list given to Banner.update.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
