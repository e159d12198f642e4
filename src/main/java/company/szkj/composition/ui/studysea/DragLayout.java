package company.szkj.composition.ui.studysea;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.yljt.platform.utils.SizeUtils;

/**
 * A study-sea card. The last child is the card that can be dragged up; the first child, when there
 * are two or more, is the information under the card, hidden until expandThis shows it. Tapping the
 * card, or dragging it up by a fifth of the layout height, asks the listener for the detail page.
 * Vertical drags only: horizontal moves are left to the ViewPager around it.
 */
public class DragLayout extends FrameLayout {

    private View topView;
    private View bottomView;
    private GotoDetailListener gotoDetailListener;
    private int touchSlop;
    private float downX, downY;
    private boolean isDragging;
    private boolean isExpanded;

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            topView = getChildAt(getChildCount() - 1);
            topView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoDetail();
                }
            });
        }
        if (getChildCount() > 1) {
            // 信息部分先隐藏，当前卡片调用expandThis时再展开
            bottomView = getChildAt(0);
            bottomView.setAlpha(0);
        }
    }

    public void setGotoDetailListener(GotoDetailListener gotoDetailListener) {
        this.gotoDetailListener = gotoDetailListener;
    }

    /**
     * 展开当前卡片下面的信息，已经展开过的不再动画
     */
    public void expandThis() {
        if (bottomView != null && !isExpanded) {
            isExpanded = true;
            bottomView.setTranslationY(-SizeUtils.dp2px(getContext(), 20));
            bottomView.animate().alpha(1).translationY(0).setDuration(300).start();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleDrag(event);
        return true;
    }

    /**
     * @return true while a vertical drag is going on
     */
    private boolean handleDrag(MotionEvent ev) {
        if (topView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!isDragging && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    isDragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (isDragging) {
                    // 只能向上拖
                    topView.setTranslationY(Math.min(0, dy));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    boolean isOpen = -topView.getTranslationY() > getHeight() / 5f;
                    topView.animate().translationY(0).setDuration(200).start();
                    if (isOpen && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        gotoDetail();
                    }
                    return true;
                }
                break;
        }
        return isDragging;
    }

    private void gotoDetail() {
        if (gotoDetailListener != null) {
            gotoDetailListener.gotoDetail();
        }
    }

    public interface GotoDetailListener {
        void gotoDetail();
    }
}
