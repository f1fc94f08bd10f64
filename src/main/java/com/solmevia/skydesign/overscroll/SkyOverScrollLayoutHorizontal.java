/*
 * Places an over-scroll container that is turned so its vertical scrolling drives horizontal
 * content. onLayout runs twice per pass. The outer call shifts the bounds and re-enters layout
 * with inRotatedLayout set. The inner call places the single child, counter-turned, inside the
 * padded, axis-swapped area and then hands off to the base layout. onMeasure swaps the specs, and
 * orientation lives in a local field.
 */
package com.solmevia.skydesign.overscroll;

import android.view.View;
import android.view.ViewGroup;

import com.solmevia.musicplayer.R;

/**
 * 水平方向的 OverScroll
 * 实现方式：将布局旋转 -90 度，使得水平滚动变成垂直滚动，子 view 再旋转 90 度还原
 */
public class SkyOverScrollLayoutHorizontal extends SkyOverScrollLayout {
    /**
     * True only during the nested layout call; it sends the re-entered onLayout to the
     * child-placing branch instead of shifting the bounds again.
     */
    public boolean inRotatedLayout;

    public int currentOrientation;

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        setRotation(-90.0F);
        // Goes through the override below, so only currentOrientation changes.
        setOrientation(0);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // Half the gap between height and width. Example: width 400 and height 1000 give d 300,
        // and the nested layout uses left+300 and top-300 with the same size.
        int d = (height - width) / 2;

        if (this.inRotatedLayout) {

            int padLeft = this.getPaddingLeft();
            int padRight = this.getPaddingRight();
            int padTop = this.getPaddingTop();
            int padBottom = this.getPaddingBottom();
            View child = this.getChildAt(0);

            if (child.getVisibility() != View.GONE) {
                // Padding works on swapped axes: top and bottom trim the width, while left and
                // right trim the height, to match the child's quarter turn.
                int contentWidth = width - (padTop + padBottom);
                int contentHeight = height - (padRight + padLeft);

                int marginLeft = 0;
                int marginRight = 0;
                int marginTop = 0;
                int marginBottom = 0;

                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp instanceof MarginLayoutParams) {
                    marginLeft = ((MarginLayoutParams) lp).leftMargin;
                    marginRight = ((MarginLayoutParams) lp).rightMargin;
                    marginTop = ((MarginLayoutParams) lp).topMargin;
                    marginBottom = ((MarginLayoutParams) lp).bottomMargin;
                }
                // Margins trim the same swapped axes, and padBottom and padLeft absorb their
                // margins so they can serve as the child's starting offsets.
                contentWidth -= marginTop + marginBottom;
                contentHeight -= marginRight + marginLeft;
                padBottom += marginBottom;
                padLeft += marginLeft;

                // Example with no padding or margins: contentWidth 400 and contentHeight 1000 give
                // midWidth -300. The child box of 1000x400 then sits at left -300, top 300, and
                // its centre (200,500) matches the content area's, so its quarter turn covers it.
                int midWidth = (contentWidth - contentHeight) / 2;
                int childLeft = padBottom + midWidth;
                int childTop = padLeft - midWidth;

                child.setRotation(90);
                child.setTag(R.id.srl_tag, "GONE");
                // Sized exactly with swapped dimensions so that, once turned, the child spans the
                // content width and height.
                child.measure(MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY));
                child.layout(childLeft, childTop, childLeft + contentHeight, childTop + contentWidth);
            }

            super.onLayout(changed, l, t, r, b);
        } else {
            l += d;
            t -= d;
            // The flag is set only around the nested call, so the next outer pass shifts the
            // bounds again.
            this.inRotatedLayout = true;
            super.layout(l, t, l + width, t + height);
            this.inRotatedLayout = false;
        }

        if (changed) {
            // A height of 1000 gives a default max offset of 500.
            setDefaultMaxOffset(getHeight() / 2f);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are passed swapped, so the parent's height limit becomes this view's width and
        // the parent's width limit its height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
    }

    @Override
    public int getOrientation() {
        // Reads the local field; the base class's orientation is never set through this override
        // pair.
        return this.currentOrientation;
    }

    @Override
    public void setOrientation(int orientation) {
        this.currentOrientation = orientation;
    }

    protected SkyOverScrollLayoutHorizontal() {
        super(null, null);
    }
}
