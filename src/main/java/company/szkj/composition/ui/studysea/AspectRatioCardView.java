package company.szkj.composition.ui.studysea;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.yljt.platform.utils.SizeUtils;

/**
 * A card (rounded corners, a shadow) whose height follows its width at the 600×720 ratio of the
 * study-sea pictures. A background set in the layout is kept.
 */
public class AspectRatioCardView extends FrameLayout {

    private static final float RATIO = 720f / 600f;//高/宽

    public AspectRatioCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(SizeUtils.dp2px(context, 6));
            setBackground(background);
        }
        setElevation(SizeUtils.dp2px(context, 4));
        setClipToOutline(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * RATIO);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
