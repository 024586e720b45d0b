package com.ixvonia.vmail.pagination;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls loadMoreItems() once the list is scrolled to within 5 rows of its end, unless a page is
 * loading or the last page has arrived.
 */
public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {

    LinearLayoutManager layoutManager;

    public PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // findFirstVisibleItemPosition() gives -1 when no row shows, so that case never loads.
        // With 40 items, 10 on screen and the first at 25, 35 >= 35 fires. Every scroll event
        // repeats this check, so isLoading() must already be true when loadMoreItems() returns.
        if (!isLoading() && !isLastPage() && firstVisibleItemPosition >= 0
                && visibleItemCount + firstVisibleItemPosition >= totalItemCount - 5) {
            loadMoreItems();
        }
    }

    protected abstract void loadMoreItems();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
