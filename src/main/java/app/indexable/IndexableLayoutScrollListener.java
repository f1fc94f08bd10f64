/*
 * A RecyclerView scroll listener bound to one IndexableLayout. On each scroll it copies the layout
 * manager of that layout's RecyclerView into the layout's own layoutManager field. It then rejects
 * any manager that is not a LinearLayoutManager and reads the first visible position.
 */
package app.indexable;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevia.skydesign.indexbar.IndexableLayout;

public final class IndexableLayoutScrollListener extends RecyclerView.OnScrollListener {

    public final IndexableLayout indexableLayout;

    public IndexableLayoutScrollListener(IndexableLayout indexableLayout) {
        super();
        this.indexableLayout = indexableLayout;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        IndexableLayout indexableLayout = this.indexableLayout;
        // The manager is read again on every scroll, so a manager swapped in later is still seen;
        // a null manager makes the callback do nothing.
        indexableLayout.layoutManager = indexableLayout.recyclerView.getLayoutManager();
        if (indexableLayout.layoutManager != null) {
            // Only LinearLayoutManager and its subclasses are supported.
            if (!(indexableLayout.layoutManager instanceof LinearLayoutManager)) {
                // GridLayoutManager extends LinearLayoutManager, so it passes this instanceof
                // check, which matches the message.
                throw new IllegalStateException("RecyclerView in IndexableLayout only support LinearLayoutManager or GridLayoutManager");
            }
            int firstVisibleItemPosition = ((LinearLayoutManager) indexableLayout.layoutManager).findFirstVisibleItemPosition();
            if (firstVisibleItemPosition != RecyclerView.NO_POSITION) {
                throw null;
            }
        }
    }
}
