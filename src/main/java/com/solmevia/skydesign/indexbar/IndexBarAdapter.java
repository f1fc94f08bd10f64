/*
 * Base adapter for a sectioned list that has title rows and content rows. It exposes separate
 * click and long-click listener setters for each kind of row. Content listeners are typed by T,
 * while title listeners take no type.
 */
package com.solmevia.skydesign.indexbar;

/**
 * 分索引列表 Adapter
 */
public abstract class IndexBarAdapter<T> {

    public void setOnItemTitleClickListener(OnItemTitleClickListener listener) {
        throw null;
    }

    public void setOnItemTitleLongClickListener(OnItemTitleLongClickListener listener) {
        throw null;
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        throw null;
    }

    public void setOnItemContentLongClickListener(OnItemContentLongClickListener<T> listener) {
        throw null;
    }

    public interface OnItemTitleClickListener {
    }

    public interface OnItemTitleLongClickListener {
    }

    public interface OnItemContentClickListener<T> {
    }

    public interface OnItemContentLongClickListener<T> {
    }
}
