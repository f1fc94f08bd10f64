/*
 * Long-click listener that forwards the view, the holder's item view and the adapter position read
 * at click time to the adapter's stored handler, returning its result as whether the click was
 * consumed. The handler must be a SkySwipeRecyclerView.OnItemLongClickListener, or the cast
 * throws.
 */
package app.swipemenu;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solmevia.skydesign.swiperecyclerview.SkySwipeRecyclerView;
import com.solmevia.skydesign.swiperecyclerview.SwipeContext;

/**
 * item long click
 *
 */
public final class ItemLongClickListener implements View.OnLongClickListener {

    private final SwipeContext adapter;
    private final RecyclerView.ViewHolder holder;

    public ItemLongClickListener(RecyclerView.ViewHolder holder, SwipeContext adapter) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        OnItemLongClickHandler longClickListener = this.adapter.onItemLongClickListener;
        return ((SkySwipeRecyclerView.OnItemLongClickListener) longClickListener).onItemLongClick(view, holder.itemView , holder.getAdapterPosition());
    }
}
