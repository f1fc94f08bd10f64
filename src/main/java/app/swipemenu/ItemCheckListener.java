/*
 * Click listener that flips the checked flag at a fixed position in the adapter's checkedStates
 * list. Positions at or past the list size are ignored, and each entry is cast to Boolean.
 */
package app.swipemenu;

import android.view.View;

import com.solmevia.skydesign.swiperecyclerview.SwipeContext;

import java.util.ArrayList;

/**
 * item 选中监听器
 */
public final class ItemCheckListener implements View.OnClickListener {

    private final SwipeContext adapter;
    private final int position;

    public ItemCheckListener(SwipeContext adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ArrayList checkedList = this.adapter.checkedStates;
        int listSize = checkedList.size();
        if (listSize > this.position) {
            boolean isChecked = (Boolean) checkedList.get(this.position);
            checkedList.set(this.position, !isChecked);
        }
    }
}
