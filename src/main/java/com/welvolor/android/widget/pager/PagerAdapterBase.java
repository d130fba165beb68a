/*
 * Abstract source of pages for ViewPager: subclasses supply the count and create, destroy and
 * match page objects, and notifyDataSetChanged has the attached pager rebuild its pages.
 */
package com.welvolor.android.widget.pager;

import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager 的页面适配器
 */
public abstract class PagerAdapterBase {

    private ViewPager pager;

    public abstract int getCount();

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * Set by ViewPager.setAdapter; until then pager is null and notifyDataSetChanged does nothing.
     */
    void attach(ViewPager pager) {
        this.pager = pager;
    }

    /** 数据变化后重新生成页面 */
    public void notifyDataSetChanged() {
        if (pager != null) {
            pager.populate();
        }
    }
}
