/*
 * Static wrappers that each build one Glide request into an ImageView: circle crops at size×size,
 * with or without a black circle while loading and on error, and a centre-cropped rectangle at
 * width×height. getImageSuffixSmall returns the address unchanged, so callers can ask for a small
 * image without any server-side size.
 */
package company.szkj.composition.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide loads used by the lists and detail screens. Every size is in pixels.
 */
public class GlideUtils {

    /**
     * 加载圆形图片，宽高都为size
     */
    public static void LoadCircleImage(Context context, String url, ImageView imageView, int size) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform().override(size, size)).into(imageView);
    }

    /**
     * Same circle crop, loaded from a drawable resource id.
     */
    public static void LoadCircleImage(Context context, int resId, ImageView imageView, int size) {
        Glide.with(context).load(resId).apply(RequestOptions.circleCropTransform().override(size, size)).into(imageView);
    }

    /**
     * 加载圆形图片，加载中和加载失败时显示黑色圆形
     */
    public static void LoadCircleImageBlack(Context context, String url, ImageView imageView, int size) {
        Glide.with(context).load(url).apply(getBlackCircleOptions(size)).into(imageView);
    }

    public static void LoadCircleImageBlack(Context context, int resId, ImageView imageView, int size) {
        Glide.with(context).load(resId).apply(getBlackCircleOptions(size)).into(imageView);
    }

    /**
     * One oval drawable serves as both placeholder and error image, so a failed load looks the
     * same as one still loading.
     */
    private static RequestOptions getBlackCircleOptions(int size) {
        GradientDrawable blackCircle = new GradientDrawable();
        blackCircle.setShape(GradientDrawable.OVAL);
        blackCircle.setColor(Color.BLACK);
        return RequestOptions.circleCropTransform().override(size, size).placeholder(blackCircle).error(blackCircle);
    }

    /**
     * 加载图片，按width×height裁剪居中
     */
    public static void LoadImage(Context context, String url, ImageView imageView, int width, int height) {
        // A 1000×500 picture loaded at 200×200 is scaled by 0.4 to 400×200, and its middle 200
        // columns are kept.
        Glide.with(context).load(url).apply(new RequestOptions().override(width, height).centerCrop()).into(imageView);
    }

    /**
     * 小图地址。图片服务器不提供缩略图，所以原样返回，由Glide按显示尺寸缩小。
     */
    public static String getImageSuffixSmall(String url) {
        return url;
    }
}
