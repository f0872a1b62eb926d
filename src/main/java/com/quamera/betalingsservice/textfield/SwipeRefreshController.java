/*
 * Drives two SwipeRefreshLayouts as a pair: one holds a list or RecyclerView, the other a
 * ScrollView or NestedScrollView. applyColors gives both the same spinner color and makes this
 * object their refresh listener, which forwards each pull to the listener set by
 * setRefreshListener. setRefreshing changes the spinner state on both layouts after a short delay
 * and hides both inner content views at once. setContentVisible then decides which layout, and
 * which content view, is shown.
 */
package com.quamera.betalingsservice.textfield;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Utility responsible for coordinating SwipeRefreshLayout showing swipe refresh loading animation.
 * Only two layouts are allowed to be handled, one with a list view or recycler view and another
 * with a scroll view or nested scroll view as children.
 */
public class SwipeRefreshController implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * In milliseconds, the unit postDelayed expects.
     */
    private static final long DELAY_TIME = 100;

    private final SwipeRefreshLayout listLayout;

    private final SwipeRefreshLayout scrollLayout;

    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    public SwipeRefreshController(final SwipeRefreshLayout listLayout,
                                  final SwipeRefreshLayout scrollLayout) {
        this.listLayout = listLayout;
        this.scrollLayout = scrollLayout;
    }

    /**
     * Only the first ScrollView or NestedScrollView child changes. If no child has such a type,
     * nothing happens.
     */
    private void setScrollChildVisible(final boolean visible) {
        for (int i = 0; i < scrollLayout.getChildCount(); i++) {
            final View child = scrollLayout.getChildAt(i);
            if (child instanceof ScrollView || child instanceof NestedScrollView) {
                setChildVisible(child, visible);
                break;
            }
        }
    }

    private void setListChildVisible(final boolean visible) {
        for (int i = 0; i < listLayout.getChildCount(); i++) {
            final View child = listLayout.getChildAt(i);
            if (child instanceof AbsListView || child instanceof RecyclerView) {
                setChildVisible(child, visible);
                break;
            }
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so a hidden view keeps its place in the layout.
     */
    private void setChildVisible(final View view, final boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setColorSchemes(final int color, final SwipeRefreshLayout... layouts) {
        for (final SwipeRefreshLayout theLayout : layouts) {
            theLayout.setColorSchemeColors(color);
        }
    }

    private void setRefreshListeners(final SwipeRefreshLayout.OnRefreshListener listener,
                                     final SwipeRefreshLayout... layouts) {
        for (final SwipeRefreshLayout theLayout : layouts) {
            theLayout.setOnRefreshListener(listener);
        }
    }

    /**
     * The spinner state changes on both layouts 100 ms later, posted through listLayout, but the
     * content views are hidden at once. With false, the content views stay hidden until
     * setContentVisible runs.
     */
    public void setRefreshing(final boolean refreshing) {
        listLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                listLayout.setRefreshing(refreshing);
                scrollLayout.setRefreshing(refreshing);
            }
        }, DELAY_TIME);

        if (refreshing) {
            setListChildVisible(false);
            setScrollChildVisible(false);
        }
    }

    public void applyColors(final int color) {
        setColorSchemes(color, listLayout, scrollLayout);
        // Without this call onRefresh is never reached, so a listener given to setRefreshListener
        // receives no pulls.
        setRefreshListeners(this, listLayout, scrollLayout);
    }

    /**
     * The two layouts are shown one at a time. true shows the scroll layout and its scroll child
     * and hides the list layout and its list child; false does the reverse.
     */
    public void setContentVisible(final boolean visible) {
        setListChildVisible(!visible);
        setScrollChildVisible(visible);
        setChildVisible(listLayout, !visible);
        setChildVisible(scrollLayout, visible);
    }

    /**
     * Hides child 0 whatever its type. The scroll layout must have at least one child, because
     * getChildAt returns null otherwise.
     */
    public void hideScrollChild() {
        setChildVisible(scrollLayout.getChildAt(0), false);
    }

    public void setRefreshListener(final SwipeRefreshLayout.OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * A refresh is dropped if it arrives before setRefreshListener is called, or after it is
     * called with null.
     */
    @Override
    public void onRefresh() {
        if (null != refreshListener) {
            refreshListener.onRefresh();
        }
    }
}
