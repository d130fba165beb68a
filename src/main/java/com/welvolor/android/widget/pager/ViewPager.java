/*
 * A horizontal pager that gets page objects from an adapter and keeps them in a map keyed by
 * position. populate is the one place that destroys pages out of range and creates missing ones.
 * It runs after the adapter, the limit or the current page changes, and when the adapter reports
 * new data. After it runs, only pages within offscreenPageLimit of the current page are held.
 * Layout places each child one full width apart, measured from the current page, and a horizontal
 * swipe wider than a fifth of the width moves one page.
 */
package com.welvolor.android.widget.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 左右滑动翻页：只保留当前页两侧 offscreenPageLimit 个页面
 */
public class ViewPager extends ViewGroup {

    /** 页面切换监听 */
    public interface PageChangeListener {
        default void onPageSelected(int position) {
        }
    }

    private final List<PageChangeListener> listeners = new ArrayList<>();
    /**
     * Keyed by adapter position; the values are whatever instantiateItem returned, and
     * isViewFromObject matches them back to child views.
     */
    private final SparseArray<Object> items = new SparseArray<>();
    private PagerAdapterBase adapter;
    private int offscreenPageLimit = 1;
    /**
     * Index of the shown page; populate clamps it into 0..count-1.
     */
    private int current;
    /**
     * X of the last ACTION_DOWN. Both the intercept check and the swipe decision on ACTION_UP
     * measure from it.
     */
    private float downX;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOffscreenPageLimit(int limit) {
        // Values below 1 are raised to 1, so at least one neighbour on each side stays built; for
        // example 0 becomes 1 and 3 stays 3.
        offscreenPageLimit = Math.max(1, limit);
        populate();
    }

    public void setAdapter(PagerAdapterBase adapter) {
        this.adapter = adapter;
        // adapter must not be null, since attach is called on it before populate.
        adapter.attach(this);
        populate();
    }

    public void addOnPageChangeListener(PageChangeListener listener) {
        listeners.add(listener);
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int position) {
        // With no adapter, an out-of-range position or the same page, the method returns without
        // populating, so listeners fire only on a real change of page.
        if (adapter == null || position < 0 || position >= adapter.getCount() || position == current) {
            return;
        }
        current = position;
        populate();
        for (PageChangeListener listener : listeners) {
            listener.onPageSelected(position);
        }
    }

    /** 生成当前页附近的页面，移除其余页面 */
    void populate() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        // For example, current 5 with count 3 becomes 2; with count 0, min gives -1 and max lifts
        // it to 0.
        current = Math.max(0, Math.min(current, count - 1));
        // Walks backwards so removeAt does not shift entries that are still to be visited.
        for (int i = items.size() - 1; i >= 0; i--) {
            int position = items.keyAt(i);
            // With limit 1 and current 4, position 2 is destroyed and 3..5 are kept; positions at
            // or past a shrunken count are destroyed too.
            if (position >= count || Math.abs(position - current) > offscreenPageLimit) {
                adapter.destroyItem(this, position, items.valueAt(i));
                items.removeAt(i);
            }
        }
        // Fills current±limit, skipping negative, past-count and already-built positions, so a
        // page is created once for as long as it stays in range.
        for (int position = current - offscreenPageLimit; position <= current + offscreenPageLimit; position++) {
            if (position >= 0 && position < count && items.indexOfKey(position) < 0) {
                items.put(position, adapter.instantiateItem(this, position));
            }
        }
        requestLayout();
    }

    /**
     * Linear search that maps a child view back to its position; returns -1 when no stored object
     * matches.
     */
    private int positionOf(View child) {
        for (int i = 0; i < items.size(); i++) {
            if (adapter.isViewFromObject(child, items.valueAt(i))) {
                return items.keyAt(i);
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each child is forced to exactly the pager's own measured size, so one page fills the
        // view.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Pages before the current one get negative offsets; with width 1080 and current 2,
            // position 3 is laid out at 1080 and position 1 at -1080.
            int left = (positionOf(child) - current) * width;
            child.layout(left, 0, left + width, b - t);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        // Takes over the gesture only when a move passes a tenth of the width from the down point,
        // so taps and small moves still reach the children.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > getWidth() / 10f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            // A leftward swipe (negative dx) goes to the next page and a rightward one to the
            // previous page. Under a fifth of the width nothing changes, and setCurrentItem
            // ignores a move past either end.
            if (Math.abs(dx) > getWidth() / 5f) {
                setCurrentItem(current + (dx < 0 ? 1 : -1));
            }
        }
        // Consumes every event so the pager keeps receiving the gesture through ACTION_UP.
        return true;
    }
}
