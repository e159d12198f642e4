package company.szkj.composition.ui.studysea;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.yljt.platform.utils.SizeUtils;

/**
 * Card-stack look for the study-sea pager: the card in the middle is full size, its neighbours are
 * smaller and pulled in towards it.
 */
public class CustPagerTransformer implements ViewPager.PageTransformer {

    private static final float SCALE_GAP = 0.15f;//两侧卡片缩小15%
    private final int maxTranslateOffsetX;

    public CustPagerTransformer(Context context) {
        maxTranslateOffsetX = SizeUtils.dp2px(context, 60);
    }

    @Override
    public void transformPage(View page, float position) {
        // position为0时居中，-1、1时在左右两侧；更远的页面按两侧处理
        float offset = Math.max(-1f, Math.min(1f, position));
        float scale = 1 - SCALE_GAP * Math.abs(offset);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setTranslationX(-maxTranslateOffsetX * offset);
    }
}
