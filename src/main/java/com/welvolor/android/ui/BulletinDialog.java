/*
 * Shows the login result's notices in a bottom-anchored dialog, one web page per notice in a
 * swipeable pager, with a page indicator. showSafely copies the notices into a list that the
 * adapter's count and the page-change listener both index into, and shows the dialog only when
 * that list is not empty. The adapter builds pages lazily and caches them by position. Dismissal
 * releases every cached page and empties both the list and the cache. The back key first steps
 * back in the current page's history and only then falls through to the dialog.
 */
package com.welvolor.android.ui;

import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.welvolor.android.R;
import com.welvolor.android.data.BRLoginResult;
import com.welvolor.android.utils.BRShared;
import com.welvolor.android.utils.BRUtils;
import com.welvolor.android.widget.BRIndicator;
import com.welvolor.android.widget.BRWebView;
import com.welvolor.android.widget.pager.PagerAdapterBase;
import com.welvolor.android.widget.pager.ViewPager;
import com.welvolor.android.core.ConfigStore;

import java.util.ArrayList;
import java.util.List;

public class BulletinDialog extends BaseDialog {
    private ViewPager pager;
    private BRIndicator indicator;
    private NoticePagerAdapter adapter;
    /**
     * Shared with the adapter, whose getCount reads its size, so it must hold the new data before
     * notifyDataSetChanged is called.
     */
    private List<BRLoginResult.Notice> notices = new ArrayList<>();

    /**
     * setContentView is overridden below, so this call also wires the pager, adapter and
     * indicator. The back key can cancel the dialog, but a tap outside it cannot.
     */
    public BulletinDialog() {
        setContentView(R.layout.welvolor_bulletin);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout must be inflated first so that findViewById can return the pager and
        // indicator.
        super.setContentView(layoutResID);

        setTitle(getString(R.string.welvolor_bulletin_text));
        adapter = new NoticePagerAdapter();
        pager = findViewById(R.id.brViewPage);
        indicator = findViewById(R.id.brIndicator);

        int normalColor = getAppContext().getResources().getColor(R.color.welvolor_theme50);
        int selectedColor = getAppContext().getResources().getColor(R.color.welvolor_theme);
        indicator.setColors(normalColor, selectedColor);
        // Pages that destroyItem detaches stay in the adapter's cache, so swiping back to them
        // reuses the loaded view.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setCurrent(position);
                indicator.setCurrent(position);
                // The page is null if the adapter has not built it yet. A notice is marked read
                // only when its page is selected after reaching 80 percent progress, so a page
                // selected at 50 percent stays unread.
                BRWebView page = adapter.getPage(position);
                BRLoginResult.Notice notice = notices.get(position);
                if (BRUtils.isNotEmpty(page) && BRUtils.isNotEmpty(notice)) {
                    if (page.getProgress() >= 80) {
                        BRShared.getInstance().markNoticeRead(notice.getId());
                    }
                }
            }
        });
    }

    @Override
    protected void applyLayoutParams(WindowManager.LayoutParams lp) {
        super.applyLayoutParams(lp);

        int w = BRUtils.getScreenWidth();
        int h = BRUtils.getScreenHeight();

        // On a 1920x1080 landscape screen the window is a 1080x1080 square. On a 1080x1920
        // portrait screen it is 1080 wide and 1280 high (two thirds of 1920); if isPortrait is
        // false, the height is the width instead.
        if (w > h) {
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            lp.width = Math.min(h, w);
            lp.height = Math.min(h, w);
        } else {
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            lp.height = BRUtils.isPortrait() ? h * 2 / 3 : w;
            lp.width = Math.min(w, h);
        }

        // The dialog slides in from the bottom and out the same way.
        lp.windowAnimations = R.style.welvolor_bottom_in_out;
    }

    @Override
    public void showSafely() {
        // Each call replaces the notice list. The dialog shows only when there is at least one
        // notice. The indicator count and adapter refresh follow the show.
        if (BRUtils.isNotEmpty(ConfigStore.getLoginResult().getNoticeData())) {
            notices.clear();
            notices.addAll(ConfigStore.getLoginResult().getNoticeData());
            if (BRUtils.isNotEmpty(notices)) {
                super.showSafely();

                indicator.setCount(notices.size());
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Releases every page ever created, since destroyItem only detaches views and never drops
        // them from the cache, then empties the pager and the cache so a later show loads new pages.
        for (int i = 0; i < adapter.pages.size(); i++) {
            adapter.pages.get(adapter.pages.keyAt(i)).release();
        }
        notices.clear();
        adapter.notifyDataSetChanged();
        adapter.pages.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event is handled. The page comes from the cache at the pager's current
        // index and is null if that position was never built.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            int current = pager.getCurrentItem();
            BRWebView page = adapter.pages.get(current);
            if (BRUtils.isNotEmpty(page)) {
                if (page.canGoBack()) {
                    page.goBack();
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns a blank web view that fills its parent. instantiateItem caches it and then loads the
     * notice URL into it.
     */
    private BRWebView createPage(int position, BRLoginResult.Notice notice) {
        BRWebView page = new BRWebView();

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        page.setLayoutParams(lp);

        return page;
    }

    /**
     * Page count follows the notice list. Built pages are kept in a SparseArray keyed by position,
     * so each position maps to one web view until onDismiss clears the array.
     */
    private class NoticePagerAdapter extends PagerAdapterBase {
        private SparseArray<BRWebView> pages;

        public NoticePagerAdapter() {
            pages = new SparseArray<>();
        }

        BRWebView getPage(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return notices.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page is created and loaded only the first time its position is instantiated. Later
            // calls reattach the cached view, so swiping back to a page does not reload it.
            if (this.pages.indexOfKey(position) < 0) {
                BRLoginResult.Notice notice = notices.get(position);
                this.pages.put(position, createPage(position, notice));

                this.pages.get(position).loadUrl(notice.getUrl());
            }

            container.addView(this.pages.get(position));
            return this.pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // This only detaches the view, so the cached page keeps its loaded content.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The item object that instantiateItem returns is the page view itself, so identity is
            // the match.
            return view == object;
        }
    }
}
