/*
 * Calls onLoadMore when scrolling brings the list near its end, at most once each time the item
 * count grows. loading starts true. It turns false once the total count rises above the last one
 * seen, and becomes true again after each onLoadMore, so the next call waits until new items
 * arrive.
 */
package com.brarazo.ui.adapters;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private final RecyclerView.LayoutManager mlayoutManager;
    private int previousTotal = 0;
    private boolean loading = true;

    protected EndlessRecyclerOnScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.mlayoutManager = layoutManager;
    }

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = mlayoutManager.getItemCount();
        int firstVisibleItem;

        // For a staggered grid only the first span's first fully visible position is used. Any
        // other layout manager is cast to LinearLayoutManager.
        int[] firstVisibleItems = new int[5];
        if (mlayoutManager.getClass().getName().equals(StaggeredGridLayoutManager.class.getName())) {
            ((StaggeredGridLayoutManager) mlayoutManager).findFirstCompletelyVisibleItemPositions(firstVisibleItems);
            firstVisibleItem = firstVisibleItems[0];
        } else {
            firstVisibleItem = ((LinearLayoutManager) mlayoutManager).findFirstVisibleItemPosition();

        }
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // Fires when two or fewer rows remain past the visible ones. With 20 items, 6 on screen
        // and the first visible at 12: 20 - 6 = 14, and 14 <= 12 + 2, so it fires.
        if (!loading && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem + 2)) {
            onLoadMore();
            loading = true;
        }
    }

    /**
     * Resets the count baseline to 0, so a cleared or reloaded list can trigger loading again once
     * items arrive. The loading flag is left unchanged.
     */
    public void setPreviousTotal() {
        this.previousTotal = 0;
    }
}
