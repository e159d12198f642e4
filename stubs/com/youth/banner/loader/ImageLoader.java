package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for the Banner 1.4 SDK (com.youth.banner): the image loader a Banner draws its slides
 * with. The app subclasses it and loads each path into the ImageView; this class only makes the
 * ImageView for each slide.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
