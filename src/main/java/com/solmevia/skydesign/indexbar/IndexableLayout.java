package com.solmevia.skydesign.indexbar;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list that IndexableLayoutScrollListener watches, and its layout manager. Nothing creates
 * one: only what that listener reads is here.
 */
public class IndexableLayout {
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
}
