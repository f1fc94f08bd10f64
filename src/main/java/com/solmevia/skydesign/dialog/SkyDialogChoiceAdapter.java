package com.solmevia.skydesign.dialog;

import androidx.recyclerview.widget.RecyclerView;

public final class SkyDialogChoiceAdapter<T> extends RecyclerView.Adapter<SkyDialogChoiceAdapter.ChoiceViewHolder> {

    public int[] checkedPositions;
    public int maxChoiceCount;
    public int checkedCount;

    /**
     * Selection mode of the list: SINGLE_CHOICE allows one checked item, MULTI_CHOICE several, and
     * ITEM is the third mode.
     */
    public enum ItemMode {
        SINGLE_CHOICE,//单选
        MULTI_CHOICE,//多选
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
