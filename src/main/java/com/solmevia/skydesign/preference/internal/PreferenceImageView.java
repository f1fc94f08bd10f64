/*
 * An ImageView whose measured size is capped by a configurable maximum width and height. The
 * constructor reads both limits from IMAGE_ATTRS, and the overridden setters store each limit in a
 * field as well as passing it to ImageView. onMeasure then narrows AT_MOST and UNSPECIFIED specs
 * to those limits before ImageView does its own measuring.
 */
package com.solmevia.skydesign.preference.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solmevia.musicplayer.R;

import app.styleable.SkyStyleables;

@SuppressLint("AppCompatCustomView")
public class PreferenceImageView extends ImageView {

    /**
     * The maximum width of this view.
     */
    public int maxWidth = Integer.MAX_VALUE;

    /**
     * Integer.MAX_VALUE in either field means no limit, and onMeasure skips that dimension.
     */
    public int maxHeight = Integer.MAX_VALUE;

    public PreferenceImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray imageTa = context.obtainStyledAttributes(attrs, SkyStyleables.IMAGE_ATTRS, 0, 0);

        int defaultMaxWidth = Integer.MAX_VALUE;
        int defaultMaxHeight = Integer.MAX_VALUE;
        setMaxWidth(imageTa.getDimensionPixelSize(R.styleable.IMAGE_ATTRS_imageMaxWidth, defaultMaxWidth));
        setMaxHeight(imageTa.getDimensionPixelSize(R.styleable.IMAGE_ATTRS_imageMaxHeight, defaultMaxHeight));

        imageTa.recycle();
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        // The field, not ImageView's copy, is what getMaxWidth returns and what onMeasure reads.
        this.maxWidth = maxWidth;
        super.setMaxWidth(maxWidth);
    }

    @Override
    public int getMaxWidth() {
        return maxWidth;
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        super.setMaxHeight(maxHeight);
    }

    @Override
    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An EXACTLY spec is left as it is, so a size fixed by the parent wins over maxWidth.
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            int maxWidth = getMaxWidth();

            int width = MeasureSpec.getSize(widthMeasureSpec);

            // Example: with maxWidth 200, AT_MOST 500 becomes AT_MOST 200, AT_MOST 150 stays
            // unchanged, and UNSPECIFIED becomes AT_MOST 200.
            if (maxWidth != Integer.MAX_VALUE) {
                // Use the smaller of the result picture width and the maximum width
                if (maxWidth < width || widthMode == MeasureSpec.UNSPECIFIED) {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
                }
            }
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            int maxHeight = getMaxHeight();

            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (maxHeight != Integer.MAX_VALUE) {
                // Height follows the same rule. For example, UNSPECIFIED with maxHeight 96 becomes
                // AT_MOST 96.
                if (maxHeight < height || heightMode == MeasureSpec.UNSPECIFIED) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
