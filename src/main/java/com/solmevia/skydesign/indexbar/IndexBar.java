/*
 * A side index bar whose style is kept in two groups: bar-level inputs and the focus-text values
 * in effect. refreshStyle applies the bar background and copies the bar focus-text drawable and
 * size into the focus fields. Most setters store their value and then call refreshStyle. The
 * selected position redraws when it is set, while the bar width and top margin are only stored.
 */
package com.solmevia.skydesign.indexbar;

import android.widget.SectionIndexer;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.List;

public class IndexBar extends View {

    /**
     * These are the bar style inputs; the three barFocusTextBg values are the source that
     * refreshStyle copies into the focus fields.
     */
    public float barTextSize;
    public float barTextSpace;
    public float barWidth;
    public float barFocusTextBgWidth;
    public float barFocusTextBgHeight;
    public Drawable barBg;
    public Drawable barFocusTextBg;


    /**
     * Focus-text background and size used by the rest of the bar; refreshStyle fills them from the
     * bar focus values.
     */
    public float focusTextBgWidth;
    public float focusTextBgHeight;
    public Drawable focusTextBg;

    public int barTextColor;
    public int barFocusTextColor;


    /**
     * Stored and returned only; changing it neither re-lays out nor redraws the bar.
     */
    public int indexBarMarginTop;
    /**
     * Position of the highlighted letter, redrawn through setSelectedLetterPosition.
     */
    public int selectedLetterPosition;

    protected IndexBar() {
        super(null);
    }

    /**
     * Applies barBg as the view background, then mirrors barFocusTextBg and its width and height
     * into the focus fields. Any setter that calls it must store its own value first.
     */
    public final void refreshStyle() {
        //设置背景
        setBackground(barBg);
        focusTextBg = barFocusTextBg;
        focusTextBgWidth = barFocusTextBgWidth;
        focusTextBgHeight = barFocusTextBgHeight;

        throw null;
    }


    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size part of the spec is kept here; its mode is not read.
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        throw null;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        throw null;
    }

    public void addOnSelectListener(OnIndexSelectListener onSelectListener) {
        // A null listener is ignored without error.
        if (onSelectListener != null) {
            throw null;
        }
    }

    public Drawable getBarBg() {
        return barBg;
    }

    public void setBarBg(Drawable barBg) {
        // The value is stored before refreshStyle runs, so the background refreshStyle applies is
        // the new drawable.
        this.barBg = barBg;
        refreshStyle();
        throw null;
    }

    public void setBarFocusTextBg(Drawable barFocusTextBg) {
        // refreshStyle copies this into focusTextBg, which makes it the focus background.
        this.barFocusTextBg = barFocusTextBg;
        refreshStyle();
        throw null;
    }

    public void setBarFocusTextBgHeight(float barFocusTextBgHeight) {
        // refreshStyle copies this height into focusTextBgHeight; setBarFocusTextBgWidth does the
        // same for the width.
        this.barFocusTextBgHeight = barFocusTextBgHeight;
        refreshStyle();
        throw null;
    }

    public void setBarFocusTextBgWidth(float barFocusTextBgWidth) {
        this.barFocusTextBgWidth = barFocusTextBgWidth;
        refreshStyle();
        throw null;
    }

    public void setBarFocusTextColor(int barFocusTextColor) {
        this.barFocusTextColor = barFocusTextColor;
        refreshStyle();
        throw null;
    }

    public void setBarTextColor(int barTextColor) {
        this.barTextColor = barTextColor;
        refreshStyle();
        throw null;
    }

    public void setBarTextSize(float barTextSize) {
        this.barTextSize = barTextSize;
        refreshStyle();
        throw null;
    }

    public void setBarTextSpace(float barTextSpace) {
        this.barTextSpace = barTextSpace;
        refreshStyle();
        throw null;
    }

    public void setBarWidth(float barWidth) {
        // Only stores the width: unlike the other bar setters it does not call refreshStyle, so
        // nothing is redrawn here.
        this.barWidth = barWidth;
    }

    public void setFocusTextBg(Drawable focusTextBg) {
        this.focusTextBg = focusTextBg;
        refreshStyle();
        throw null;
    }

    public void setFocusTextBgHeight(float focusTextBgHeight) {
        this.focusTextBgHeight = focusTextBgHeight;
        refreshStyle();
        throw null;
    }

    public void setFocusTextBgWidth(float focusTextBgWidth) {
        this.focusTextBgWidth = focusTextBgWidth;
        refreshStyle();
        throw null;
    }

    public float getBarFocusTextBgWidth() {
        return barFocusTextBgWidth;
    }

    public float getBarFocusTextBgHeight() {
        return barFocusTextBgHeight;
    }

    public Drawable getBarFocusTextBg() {
        return barFocusTextBg;
    }

    public int getBarFocusTextColor() {
        return barFocusTextColor;
    }

    public int getIndexBarMarginTop() {
        return indexBarMarginTop;
    }

    public int getSelectedLetterPosition() {
        return selectedLetterPosition;
    }

    public void setIndexBarMarginTop(int indexBarMarginTop) {
        this.indexBarMarginTop = indexBarMarginTop;
    }

    public List<String> getIndexList() {
        // Returns null, so callers must check the result before iterating.
        return null;
    }

    public void setOnIndexBarTouchListener(OnTouchListener l) {

    }

    public void setSelectedLetterPosition(int selectedLetterPosition) {
        // invalidate schedules onDraw so the new position is shown; the value is not
        // range-checked.
        this.selectedLetterPosition = selectedLetterPosition;
        invalidate();
    }

    public SectionIndexer getSectionPositionByLetterPosition() {
        throw null;
    }

    public Drawable getFocusTextBg() {
        return focusTextBg;
    }

    public float getBarTextSize() {
        return barTextSize;
    }

    public float getBarTextSpace() {
        return barTextSpace;
    }

    public int getBarTextColor() {
        return barTextColor;
    }

    public float getFocusTextBgHeight() {
        return focusTextBgHeight;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public float getFocusTextBgWidth() {
        return focusTextBgWidth;
    }

    public interface OnIndexSelectListener {

    }
}
