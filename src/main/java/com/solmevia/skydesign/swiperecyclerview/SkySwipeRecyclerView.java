package com.solmevia.skydesign.swiperecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.swipemenu.ItemClickListener;
import app.swipemenu.ItemLongClickListener;
import app.swipemenu.OnItemClickHandler;
import app.swipemenu.OnItemDeleteListener;
import app.swipemenu.OnItemLongClickHandler;
import app.swipemenu.SwipeMenuCallback;

import itemtouch.ItemTouchController;

import java.util.ArrayList;

/**
 * A RecyclerView whose SwipeMenuLayout rows are bound to its SwipeContext as they attach, so that
 * they swipe as swipeContext.config sets their menus and report menu clicks, deletes, item clicks
 * and long clicks to the listeners set here.
 */
public class SkySwipeRecyclerView extends RecyclerView {

    public interface ItemDeleteCallback extends OnItemDeleteListener {
        void onItemDelete(SwipeMenuLayout layout, int position);
    }

    public interface MenuItemClickListener extends SwipeMenuCallback {
        void onMenuItemClick(int menuIndex, int position, View menu);
    }

    public interface OnItemClickListener extends OnItemClickHandler {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener extends OnItemLongClickHandler {
        boolean onItemLongClick(View view, View itemView, int position);
    }

    public final SwipeContext swipeContext;
    public MenuItemClickListener menuItemClickListener;
    public ItemDeleteCallback itemDeleteCallback;
    /**
     * Made and attached by the first setLongPressDragEnabled call.
     */
    public ItemTouchController itemTouchController;

    public SkySwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeContext = new SwipeContext(context);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        if (!(child instanceof SwipeMenuLayout)) {
            return;
        }
        SwipeMenuLayout row = (SwipeMenuLayout) child;
        ViewHolder holder = getChildViewHolder(child);
        // The menus are set up once a row; bind reads the mode.
        if (row.menuView.menuBuilder == null) {
            row.menuView.menuBuilder = new SwipeMenuBuilder(getContext());
            swipeContext.config.createMenu(row.menuView.menuBuilder);
        }
        row.menuView.setMViewHolder(holder);
        row.menuView.listener = menuItemClickListener;
        row.setOnItemDeleteListener(itemDeleteCallback);
        row.bind(holder, swipeContext);
        // On the content, which then takes the touch, so that the row sees the tap that shuts it.
        row.contentView.setOnClickListener(swipeContext.onItemClickListener == null ? null
                : new ItemClickListener(holder, swipeContext));
        row.contentView.setOnLongClickListener(swipeContext.onItemLongClickListener == null ? null
                : new ItemLongClickListener(holder, swipeContext));
    }

    /**
     * Sets the check state of a row, as drag-selecting does: false checks it, true clears it.
     * Positions at or beyond the check list's size are ignored.
     */
    public void selectItem(int position, boolean clear) {
        ArrayList<Boolean> checkedStates = swipeContext.checkedStates;
        if (checkedStates.size() > position) {
            checkedStates.set(position, !clear);
            getAdapter().notifyItemChanged(position);
        }
    }

    public void setLongPressDragEnabled(boolean enabled) {
        if (itemTouchController == null) {
            itemTouchController = new ItemTouchController(getContext());
            itemTouchController.attachToRecyclerView(this);
        }
        itemTouchController.callback.dragEnabled = enabled;
    }
}
