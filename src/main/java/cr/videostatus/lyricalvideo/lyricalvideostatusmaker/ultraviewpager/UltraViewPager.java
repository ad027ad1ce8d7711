package cr.videostatus.lyricalvideo.lyricalvideostatusmaker.ultraviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Pages of an adapter side by side, one centred, swiped with a finger. With setMultiScreen a
 * page takes that share of the width, so its neighbours show at the sides. With an infinite
 * loop, paging past the last page comes back to the first.
 */
public class UltraViewPager extends ViewGroup {

    public interface PageTransformer {
        /**
         * position is 0 for the centred page, -1 for the page on its left and 1 for the one on
         * its right, with fractions in between while swiping.
         */
        void transformPage(View page, float position);
    }

    public Adapter adapter;
    public int currentItem;
    public boolean infiniteLoop;
    public float multiScreen = 1.0f;
    public PageTransformer pageTransformer;

    public float downX;
    public float lastX;
    public float dragOffset;
    public boolean dragging;
    public int touchSlop;

    public UltraViewPager(Context context) {
        this(context, null);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Makes one page view per item and shows the first item.
     */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        currentItem = 0;
        dragOffset = 0;
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                addView(adapter.getView(i, null, this));
            }
        }
        requestLayout();
    }

    public void setCurrentItem(int item) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        if (infiniteLoop) {
            item = ((item % count) + count) % count;
        } else {
            item = Math.max(0, Math.min(count - 1, item));
        }
        currentItem = item;
        dragOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
    }

    /**
     * ratio is the share of the width that one page takes, 0.65f leaves room for the neighbours.
     */
    public void setMultiScreen(float ratio) {
        multiScreen = ratio;
        requestLayout();
    }

    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        pageTransformer = transformer;
        requestLayout();
    }

    public int pageWidth() {
        return Math.max(1, Math.round(getWidth() * multiScreen));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int pageSpec = MeasureSpec.makeMeasureSpec(Math.round(width * multiScreen), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(pageSpec, heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placePages();
    }

    /**
     * Puts each page at its distance from the current one, shifted by the drag in progress.
     */
    public void placePages() {
        int count = getChildCount();
        int pageWidth = pageWidth();
        int start = (getWidth() - pageWidth) / 2;
        float shift = dragOffset / pageWidth;
        for (int i = 0; i < count; i++) {
            float position = i - currentItem;
            if (infiniteLoop && count > 2) {
                // Each page goes to the side it is nearer on, so the first and last meet.
                if (position > count / 2) {
                    position -= count;
                } else if (position < -(count - 1) / 2) {
                    position += count;
                }
            }
            position += shift;
            View page = getChildAt(i);
            int left = start + Math.round(position * pageWidth);
            page.layout(left, 0, left + page.getMeasuredWidth(), getHeight());
            if (pageTransformer != null) {
                pageTransformer.transformPage(page, position);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastX = event.getX();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                dragOffset += event.getX() - lastX;
                lastX = event.getX();
                placePages();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag over a quarter of a page turns to the next page that way.
                int turn = 0;
                if (dragOffset < -pageWidth() / 4f) {
                    turn = 1;
                } else if (dragOffset > pageWidth() / 4f) {
                    turn = -1;
                }
                dragging = false;
                setCurrentItem(currentItem + turn);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
