/*
 * Keeps choice state for a dialog list: a set of checked positions, one checked position, an array
 * of checked positions and a choice limit. The adapter always reports ITEM mode and a count of
 * zero.
 */
package com.solmevia.skydesign.dialog;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

public final class SkyDialogChoiceAdapter<T> extends RecyclerView.Adapter<SkyDialogChoiceAdapter.ChoiceViewHolder> {

    public int[] checkedPositions;
    public int maxChoiceCount;
    public int checkedPosition;
    /**
     * Holds positions as boxed Integers, so a position appears at most once.
     */
    public final Set<Integer> mCheckedPositionSet = new HashSet<>();

    // Shell members: the adapter never holds rows, so nothing calls these.
    @Override
    public ChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        throw null;
    }

    @Override
    public void onBindViewHolder(ChoiceViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public ItemMode getItemMode() {
        return ItemMode.ITEM;
    }

    public void removeCheckedPosition(int position) {
        // Removing a position that was never checked leaves the set unchanged.
        mCheckedPositionSet.remove(position);
    }

    public enum ItemMode {
        SINGLE_CHOICE,//单选
        MULTI_CHOICE,//多选
        /**
         * Plain rows with no check state; getItemMode returns this value unconditionally.
         */
        ITEM;

        ItemMode() {
        }
    }

    public static final class ChoiceViewHolder extends RecyclerView.ViewHolder {

        protected ChoiceViewHolder() {
            super(null);
        }
    }
}
