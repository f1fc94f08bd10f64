package app.swipemenu;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solmevia.skydesign.swiperecyclerview.SkySwipeRecyclerView;
import com.solmevia.skydesign.swiperecyclerview.SwipeContext;

/**
 * item click
 */
public final class ItemClickListener implements View.OnClickListener {

    private final SwipeContext adapter;
    private final RecyclerView.ViewHolder holder;

    public ItemClickListener(RecyclerView.ViewHolder holder, SwipeContext adapter) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The stored handler must be a SkySwipeRecyclerView.OnItemClickListener, or the cast
        // throws. holder.getAdapterPosition() is read on each click, not at construction.
        OnItemClickHandler onClickListener = this.adapter.onItemClickListener;
        ((SkySwipeRecyclerView.OnItemClickListener) onClickListener).onItemClick(v, holder.getAdapterPosition());
    }
}
