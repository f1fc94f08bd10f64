/*
 * Draws a themed text button whose colors, size and padding come from two lookup tables: color
 * sets keyed by button type and size specs keyed by size type. The constructor fills both tables
 * and reads the size and button types from attributes. It then runs applyStyle, which reads the
 * remaining attributes using the chosen size spec as defaults, and applyLayout, which pushes those
 * values onto the view and ends in applyColors. The setters rerun parts of that chain. Drawing
 * takes one of three paths: a progress fill for the loading type, a spinner beside the text while
 * loading is on, or a plain draw followed by a color refresh.
 */
package app.ui.textbutton;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Layout;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.core.graphics.ColorUtils;

import com.solmevia.musicplayer.R;
import com.solmevia.skydesign.toucheffect.effectview.SkyTouchEffectButton;

import app.styleable.SkyStyleables;
import theme.ThemeAttrResolver;
import util.Dimens;

public class TextButton extends SkyTouchEffectButton {
    /**
     * Size type key into sizeSpecs; the only other spec the constructor stores is under key 1, the
     * default sizeType.
     */
    public static final int SIZE_SMALL = 0;

    /**
     * Button type that draws a progress fill; setProgress accepts calls only while buttonType
     * equals this.
     */
    private static final int TYPE_LOADING = 6;

    public Context context;
    public int customTextColor;
    public Drawable background;
    public float radius;
    public int buttonType = 3;
    public int sizeType = 1;
    public boolean clickable;
    public boolean allCaps;
    public int gravity;
    /**
     * setClickable and setEnabled both write this, and each then recomputes the alpha.
     */
    public boolean enabled = true;
    public float textSize;
    public boolean textLengthLimit;
    public int minWidth, minHeight, paddingStart, paddingEnd, paddingTop, paddingBottom;
    public AttributeSet attrs;
    public int defStyleAttr;
    /**
     * Alpha that setCustomTextColor applies to every text color; applyEnabledAlpha sets it to 255
     * or 76.
     */
    public int textAlpha = 255;
    public CircularProgressDrawable loadingDrawable;
    /**
     * Area of the progress layer: onSizeChanged sets it to the whole view, and onDraw moves its
     * right edge to the progress or to zero.
     */
    public RectF progressRect;
    public float progress;
    /**
     * Whole-view bitmap filled with the loading set's active text color, drawn through the
     * progress layer as the filled part.
     */
    public Bitmap cacheBitmap;
    /**
     * Only setSizeType turns this on; the width it asks for is computed in onAttachedToWindow.
     */
    public boolean autoWidth;
    /**
     * False between setProgress and the next loading-type draw, which repaints the text inside the
     * filled part once and sets it back to true.
     */
    public boolean progressFinished;
    public boolean loading = false;
    /**
     * drawableSpacing and loadingPadding are in dp; onDraw converts their sums with Dimens.dpToPx.
     */
    public int drawableSpacing = 12;
    public final int loadingPadding = 10;
    public Resources resources;

    /**
     * Keyed by button type, 0 to 6; setButtonType rejects any type with no entry here.
     */
    public final ArrayMap<Integer, ColorSet> colorSets;
    public final SparseArray<SizeSpec> sizeSpecs;

    public TextButton(Context context, AttributeSet attrs) {
        super(new ContextThemeWrapper(context, R.style.SkyTextButtonNormal), attrs, R.attr.textButtonStyle);
        // This assigns the parameter, not the field, so the field set below receives the context
        // returned by getContext().
        context = getContext();
        colorSets = new ArrayMap<>();
        sizeSpecs = new SparseArray<>();
        progress = 0;
        gravity = Gravity.CENTER;
        autoWidth = false;
        progressFinished = true;


        this.context = context;
        this.resources = context.getResources();
        this.progressRect = new RectF(0, 0, 0, 0);

        this.attrs = attrs;
        this.defStyleAttr = R.attr.textButtonStyle;

        // color resource ids resolved from the theme
        int base = ThemeAttrResolver.resolveAttr(getContext(), R.attr.skyColorBgDone, R.color.sky_design_dynamic_color_bgDone);
        int baseText = ThemeAttrResolver.resolveAttr(getContext(), R.attr.skyColorTextSolid, R.color.sky_design_dynamic_color_textSolid);
        int indicatorDefault = ThemeAttrResolver.resolveAttr(getContext(), R.attr.skyColorIndicatorDefault, R.color.sky_design_dynamic_color_indicatorDefault);
        int background = ThemeAttrResolver.resolveAttr(getContext(), R.attr.skyColorBgBaseWeak, R.color.sky_design_dynamic_color_bgBaseWeak);
        int error = ThemeAttrResolver.resolveAttr(getContext(), R.attr.skyColorTextError, R.color.sky_design_dynamic_color_textError);
        int text = ThemeAttrResolver.resolveAttr(getContext(), R.attr.skyColorTextPrimary, R.color.sky_design_dynamic_color_textPrimary);

        // Each set holds four color resource ids in the order ColorSet reads them; sets 3 and 4
        // use the transparent color as their first entry.
        int[] colorStateActiveDefault = new int[4];
        int[] colorStateInactiveDefault = new int[4];
        colorStateActiveDefault[0] = base;
        colorStateActiveDefault[1] = baseText;
        colorStateActiveDefault[2] = baseText;
        colorStateActiveDefault[3] = indicatorDefault;
        colorStateInactiveDefault[0] = background;
        colorStateInactiveDefault[1] = base;
        colorStateInactiveDefault[2] = base;
        colorStateInactiveDefault[3] = indicatorDefault;
        putColorSet(colorStateActiveDefault, 0);
        putColorSet(colorStateInactiveDefault, 1);
        putColorSet(new int[] {background, error, error, indicatorDefault}, 2);

        int[] colorTransparentBackground = new int[4];
        colorTransparentBackground[0] = R.color.sky_base_transparent;
        colorTransparentBackground[1] = base;
        colorTransparentBackground[2] = base;
        colorTransparentBackground[3] = indicatorDefault;
        putColorSet(colorTransparentBackground, 3);

        putColorSet(new int[] {R.color.sky_base_transparent, error, error, indicatorDefault}, 4);

        putColorSet(new int[] {background, text, text, indicatorDefault}, 5);

        // In sets 0 to 5 the second and third entries are equal; the loading set is the only one
        // where they differ.
        int[] colors = new int[4];
        colors[0] = background;
        colors[1] = baseText;
        colors[2] = base;
        colors[3] = background;
        putColorSet(colors, TextButton.TYPE_LOADING);

        // The small spec turns the text length limit on by default and has its own paddings; its
        // radius comes from a theme attribute resolved to a dimension resource id.
        this.sizeSpecs.put(TextButton.SIZE_SMALL, new SizeSpec(
                this.resources.getDimensionPixelSize(R.dimen.solmevia_textbutton_text_size_small),
                true,
                this.dimenToPixels(R.dimen.solmevia_textbutton_min_width_small),
                this.dimenToPixels(R.dimen.solmevia_textbutton_min_height_small),
                this.dimenToPixels(R.dimen.solmevia_textbutton_padding_start_small),
                this.dimenToPixels(R.dimen.solmevia_textbutton_padding_end_small),
                this.dimenToPixels(R.dimen.solmevia_textbutton_padding_top_small),
                this.dimenToPixels(R.dimen.solmevia_textbutton_padding_bottom_small),
                this.dimenToPixels(ThemeAttrResolver.resolveAttr(this.getContext(), R.attr.skyRadiusSmall, R.dimen.sky_default_radius_small))
        ));

        // The normal spec under key 1 has no text length limit and uses one padding value on all
        // four sides.
        this.sizeSpecs.put(1, new SizeSpec(
                this.resources.getDimensionPixelSize(R.dimen.solmevia_textbutton_text_size),
                false,
                this.dimenToPixels(R.dimen.solmevia_textbutton_min_width),
                this.dimenToPixels(R.dimen.solmevia_textbutton_min_height),
                this.dimenToPixels(R.dimen.solmevia_textbutton_padding),
                this.dimenToPixels(R.dimen.solmevia_textbutton_padding),
                this.dimenToPixels(R.dimen.solmevia_textbutton_padding),
                this.dimenToPixels(R.dimen.solmevia_textbutton_padding),
                this.dimenToPixels(
                        ThemeAttrResolver.resolveAttr(this.getContext(), R.attr.skyRadiusMiddle, R.dimen.sky_default_radius_middle)
                )
        ));

        // sizeType must be read before applyStyle runs, because it picks the size spec that
        // supplies the defaults; only keys 0 and 1 have specs.
        TypedArray a = this.context.obtainStyledAttributes(attrs, SkyStyleables.textButton, this.defStyleAttr, R.style.SkyTextButtonNormal);
        try {
            this.sizeType = a.getInt(20, 1);
            this.buttonType = a.getInt(21, 3);
        } finally {
            a.recycle();
        }
        // applyStyle must run first, because applyLayout pushes the fields it sets.
        this.applyStyle();
        this.applyLayout();
    }

    public final void putColorSet(int[] colors, int buttonType) {
        this.colorSets.put(buttonType, new ColorSet(colors));
    }

    /**
     * Casts the float dimension to int, dropping the fraction: 12.7px gives 12.
     */
    public final int dimenToPixels(@DimenRes int dimenId) {
        return (int) this.resources.getDimension(dimenId);
    }

    /**
     * Each value not set in XML or the style falls back to the current size spec. Every call also
     * builds a fresh loading drawable that replaces the previous one.
     */
    public final void applyStyle() {
        // attribute indices within SkyStyleables.textButton
        TypedArray typedArray = this.context.obtainStyledAttributes(this.attrs, SkyStyleables.textButton, this.defStyleAttr,
                R.style.SkyTextButtonNormal);
        try {
            this.allCaps = typedArray.getBoolean(13, false);
            this.gravity = typedArray.getInt(2, Gravity.CENTER);
            this.customTextColor = typedArray.getColor(1, Color.TRANSPARENT);
            this.background = typedArray.getDrawable(3);
            this.clickable = typedArray.getBoolean(6, true);

            // Looked up with the current sizeType; setSizeType changes sizeType before calling
            // here, so the new defaults apply.
            SizeSpec sizeSpec = this.sizeSpecs.get(this.sizeType);
            this.radius = typedArray.getDimension(19, sizeSpec.radius);
            this.textSize = typedArray.getDimensionPixelSize(0, sizeSpec.textSize);
            this.textLengthLimit = typedArray.getBoolean(23, sizeSpec.textLengthLimit);
            this.minWidth = typedArray.getLayoutDimension(11, sizeSpec.minWidth);
            this.minHeight = typedArray.getLayoutDimension(12, sizeSpec.minHeight);
            this.paddingStart = typedArray.getLayoutDimension(15, sizeSpec.paddingStart);
            this.paddingEnd = typedArray.getLayoutDimension(16, sizeSpec.paddingEnd);
            this.paddingTop = typedArray.getLayoutDimension(4, sizeSpec.paddingTop);
            this.paddingBottom = typedArray.getLayoutDimension(5, sizeSpec.paddingBottom);

            // Because each call makes a new drawable, a caller that shows it must stop the old one
            // and install this one, as setSizeType does.
            this.loadingDrawable = new CircularProgressDrawable(context);
            // ring dimensions scaled by screen density
            float density = this.loadingDrawable.resources.getDisplayMetrics().density;
            // At density 2 this gives a 5px stroke, a 15px center radius and a 20 by 10px arrow.
            float strokeWidth = 2.5F * density;
            CircularProgressDrawable.RingState ring = this.loadingDrawable.ringState;
            ring.strokeWidth = strokeWidth;
            ring.ringPaint.setStrokeWidth(strokeWidth);
            ring.centerRadius = 7.5F * density;
            ring.colorIndex = 0;
            ring.currentColor = ring.colors[0];
            ring.arrowWidth = (int) (10.0F * density);
            ring.arrowHeight = (int) (5.0F * density);
            this.loadingDrawable.invalidateSelf();

            // The same ring gets its stroke set again here, so the final stroke is 2dp rather than
            // the 2.5dp above.
            float thinStrokeWidth = Dimens.dpToPx(2.0F);
            CircularProgressDrawable.RingState thinRing = this.loadingDrawable.ringState;
            thinRing.strokeWidth = thinStrokeWidth;
            thinRing.ringPaint.setStrokeWidth(thinStrokeWidth);
            this.loadingDrawable.invalidateSelf();
            // The bounds start at the origin, so the translate in onDraw decides where the spinner
            // appears.
            this.loadingDrawable.setBounds(0, 0, this.loadingDrawable.getMinimumWidth(), this.loadingDrawable.getMinimumHeight());

            this.drawableSpacing = 12;

        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Returns the right edge of the text's ink bounds in pixels, measured with the current paint,
     * or 0 for empty text; onDraw compares it with the progress edge.
     */
    private int getTextRight() {
        int right = 0;
        if (!TextUtils.isEmpty(this.getText())) {
            Rect rect = new Rect();
            this.getPaint().getTextBounds(this.getText(), 0, this.getText().length(), rect);
            right = rect.right;
        }
        return right;
    }

    /**
     * Does nothing for a button type that has no color set.
     */
    public final void applyColors() {
        ColorSet colorSet = colorSets.get(this.buttonType);
        if (colorSet != null) {
            // A customTextColor of 0, the transparent default from applyStyle, means no custom
            // color; the loading type then takes the set's active text color, and every other type
            // takes its normal text color.
            @ColorInt int textColor = this.customTextColor == 0 ? (this.buttonType == TYPE_LOADING ? context.getColor(colorSet.activeTextColor) : context.getColor(colorSet.textColor)) : customTextColor;
            this.setCustomTextColor(textColor);
            // A background drawable from attributes takes priority; the set's background color is
            // used only when none was given.
            if (this.background == null) {
                this.setBackgroundColor(this.context.getColor(colorSet.background));
            }

            // loading drawable 着色
            if (this.loadingDrawable != null) {
                // The spinner is tinted with the same text color, so it follows a custom color
                // too.
                this.loadingDrawable.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
                this.loadingDrawable.ringState.outlineColor = this.context.getColor(colorSet.loadingColor);
                this.loadingDrawable.invalidateSelf();
            }
        }
    }

    /**
     * Only textAlpha changes for text here; the text picks it up the next time a color goes
     * through setCustomTextColor.
     */
    public final void applyEnabledAlpha() {
        // these types dim only the text when disabled, the others dim the whole view
        if (this.buttonType == 1 || this.buttonType == 2 || this.buttonType == 5) {
            // 76 of 255 is about 30%, matching the 0.3 view alpha used for the other types.
            this.textAlpha = this.enabled ? 255 : 76;
            this.setAlpha(1f);
        } else {
            this.textAlpha = 255;
            this.setAlpha(this.enabled ? 1f : 0.3f);
        }
        this.invalidate();
    }

    /**
     * Because setClickable is overridden, this also sets enabled from the clickable attribute and
     * recomputes the alpha.
     */
    public final void applyLayout() {
        this.setMinWidth(this.minWidth);
        this.setMinHeight(this.minHeight);
        this.setPadding(this.paddingStart, this.paddingTop, this.paddingEnd, this.paddingBottom);
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        this.setAllCaps(this.allCaps);
        this.setGravity(this.gravity);
        this.setMaxLines(1);

        // Small buttons with the limit cut text to 5 ems and end it with an ellipsis.
        if (this.sizeType == SIZE_SMALL && this.textLengthLimit) {
            this.setMaxEms(5);
            this.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            CharSequence text = this.getText();
            // Otherwise the em limit scales with the current text: 4 characters at a 42px text
            // size gives 168, and null text counts as 10 characters. It is not recomputed when the
            // text changes later.
            int maxLength = Math.max((text != null ? text.length() : 10) * (int) textSize, 10);
            this.setMaxEms(maxLength);
            this.setEllipsize(TextUtils.TruncateAt.END);

        }

        this.setRadius(this.radius);
        this.setClickable(this.clickable);

        this.applyColors();
    }

    /**
     * 文字颜色 只能遵循自适应规则 自定义颜色使用customTextColor 参数
     */
    private void setCustomTextColor(@ColorInt int textColor) {
        // An opaque color takes on textAlpha here, so 0xFF000000 becomes 0x4C000000 on a disabled
        // button of type 1, 2 or 5.
        setTextColor(ColorUtils.setAlphaComponent(textColor, this.textAlpha));
    }

    /**
     * Sizes the width once, at attach, and only after setSizeType has turned autoWidth on; later
     * text changes don't resize the button.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoWidth) {
            if (sizeType == SIZE_SMALL) {
                ViewGroup.LayoutParams params = getLayoutParams();
                CharSequence text = getText();
                // Short small text gets its measured width plus the paddings plus the spinner
                // width, but never less than minWidth: text 60px, paddings 16 each and a 40px
                // spinner give 132.
                if (text.length() < 5) {
                    int desiredWidth = (int) Layout.getDesiredWidth(text, getPaint()) + paddingStart + paddingEnd;
                    params.width = Math.max(desiredWidth + loadingDrawable.getMinimumWidth(), minWidth);
                } else {
                    // Text of five or more characters gets a fixed width of minWidth plus the
                    // paddings plus the spinner width, whatever the text measures.
                    params.width = minWidth + paddingStart + paddingEnd + loadingDrawable.getMinimumWidth();
                }
                setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params = getLayoutParams();
                int desiredWidth = (int) Layout.getDesiredWidth(getText(), getPaint()) + paddingStart + paddingEnd;
                params.width = Math.max(desiredWidth + loadingDrawable.getMinimumWidth(), minWidth);
                setLayoutParams(params);
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // On the progress path the button is drawn as usual, and the filled part is then drawn
        // over it inside a layer clipped to the progress.
        if (buttonType == TextButton.TYPE_LOADING) {
            super.onDraw(canvas);
            // Progress 40 on a 300px-wide view puts the edge at 120px.
            progressRect.right = (progress / 100F) * getMeasuredWidth();

            ColorSet colorSet = colorSets.get(TextButton.TYPE_LOADING);
            if (colorSet != null) {
                int cnt = canvas.saveLayer(progressRect, null);
                // The bitmap is filled in onSizeChanged; without it no fill is drawn.
                if (cacheBitmap != null) {
                    canvas.drawBitmap(cacheBitmap, 0f, 0f, null);
                }
                // Only the first draw after setProgress repaints the text inside the filled part,
                // because the flag is set back below.
                if (!progressFinished) {
                    if (getTextRight() < progressRect.right) {
                        setCustomTextColor(context.getColor(colorSet.textColor));
                        super.onDraw(canvas);
                    } else {
                        setCustomTextColor(context.getColor(colorSet.textColor));
                        super.onDraw(canvas);
                        // Both branches draw in the set's textColor; this one leaves the active
                        // text color set afterwards.
                        setCustomTextColor(context.getColor(colorSet.activeTextColor));
                    }
                }
                canvas.restoreToCount(cnt);
                progressFinished = true;
            }
        } else {
            // While loading is on, the spinner is drawn beside hand-drawn text, or centered for
            // small buttons.
            if (loading) {
                float drawX;
                if (sizeType == SIZE_SMALL) {
                    drawX = getWidth() / 2;
                } else {
                    // draw text
                    String text = getText().toString();
                    Paint textPaint = getPaint();
                    Paint.FontMetricsInt textMetricsInt = textPaint.getFontMetricsInt();
                    int width = getWidth() - paddingStart - paddingEnd;
                    float textWidth = textPaint.measureText(text);
                    float textDrawX;
                    // Text that does not fit beside the spinner starts at a fixed offset and is
                    // ellipsized to the room left. With the defaults the reserved room is dp(22)
                    // and the offset is the paddings plus dp(16), since 12/2 is 6 in integer math.
                    if (textWidth > width - Dimens.dpToPx(drawableSpacing + loadingPadding)) {
                        textDrawX = paddingStart + paddingEnd + Dimens.dpToPx(drawableSpacing / 2 + loadingPadding);
                        text = TextUtils.ellipsize(text, getPaint(), width - Dimens.dpToPx(drawableSpacing + loadingPadding), TextUtils.TruncateAt.END).toString();
                    } else {
                        // Text that fits is centered and then shifted right by dp(11), half of the
                        // 22dp reserved, which leaves space for the spinner on its left.
                        textDrawX = (getWidth() - textPaint.measureText(text)) / 2 + Dimens.dpToPx((drawableSpacing + loadingPadding) / 2);

                    }
                    // Centers the font's top-to-bottom box and converts that to a baseline: height
                    // 100, top -30 and bottom 8 give 31 + 30 = 61.
                    int y = (getHeight() - textMetricsInt.bottom + textMetricsInt.top) / 2 - textMetricsInt.top;
                    canvas.drawText(text, textDrawX, y, textPaint);
                    // The spinner sits dp(16) left of the text start.
                    drawX = textDrawX - Dimens.dpToPx(drawableSpacing / 2 + loadingPadding);
                }

                // draw loading drawable
                canvas.save();
                canvas.translate(drawX, getHeight() / 2);
                // The spinner is drawn at 80% size, with its bounds starting at the translated
                // point.
                canvas.scale(0.8f, 0.8f);
                loadingDrawable.draw(canvas);
                canvas.restore();

                // An empty layer area clips away whatever the view's own drawing puts inside it,
                // so its text does not show; small buttons show only the spinner.
                progressRect.right = 0;
                int cnt = canvas.saveLayer(progressRect, null);
                ColorSet colorSet = colorSets.get(buttonType);
                if (colorSet != null) {
                    @ColorInt int textColor = customTextColor == 0 ? context.getColor(colorSet.textColor) : customTextColor;
                    setCustomTextColor(textColor);
                    super.onDraw(canvas);

                    // The text color stays at the set's background color until colors are applied
                    // again.
                    setTextColor(context.getColor(colorSet.background));
                    canvas.restoreToCount(cnt);
                }
            } else {
                super.onDraw(canvas);
                // Reapplies colors after each plain draw, so a changed textAlpha or custom color
                // shows on the following frame.
                applyColors();
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        // A zero width or height leaves the rect and bitmap as they were, because a bitmap cannot
        // be zero-sized.
        if (measuredWidth > 0 && measuredHeight > 0) {
            progressRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());

            // keep width or height un-changed
            if (cacheBitmap != null && cacheBitmap.getWidth() == getMeasuredWidth() && cacheBitmap.getHeight() == getMeasuredHeight()) {
                return;
            }

            // The cache is rebuilt at the new size and flooded with the loading set's active text
            // color, so the progress layer can copy the fill from it.
            cacheBitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
            ColorSet colorSet = colorSets.get(TYPE_LOADING);
            if (colorSet != null) {
                Drawable temp = new ColorDrawable(context.getColor(colorSet.activeTextColor));
                Canvas tempCanvas = new Canvas(cacheBitmap);
                temp.setBounds(0, 0, tempCanvas.getWidth(), tempCanvas.getHeight());
                temp.draw(tempCanvas);
            }
        }
    }

    /**
     * autoWidth turns on even when the size type is unchanged; the new width is applied at the
     * next attach.
     */
    public void setSizeType(int sizeType) {
        autoWidth = true;
        if (this.sizeType == sizeType) {
            return;
        }
        this.sizeType = sizeType;
        // applyStyle replaces the loading drawable: the old one stops and a shown one is swapped
        // for the new, which starts.
        this.loadingDrawable.stop();
        this.applyStyle();
        this.applyLayout();
        if (loading) {
            setLoadingIconEnable(true);
        }
    }

    public void setButtonType(int buttonType) {
        if (this.buttonType == buttonType) {
            return;
        }
        // Any key present in colorSets is accepted, which is 0 to 6 as the constructor fills it.
        if (this.colorSets.get(buttonType) == null) {
            throw new IllegalArgumentException("buttonType must be ButtonType");
        }
        this.buttonType = buttonType;

        this.applyEnabledAlpha();
        this.applyColors();
        // invalidate must run on the UI thread; from any other thread the redraw is posted
        // instead.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * Reruns applyLayout, where this flag changes the em limit only for the small size.
     */
    public void setTextLengthLimit(boolean textLengthLimit) {
        if (this.textLengthLimit == textLengthLimit) {
            return;
        }
        this.textLengthLimit = textLengthLimit;
        this.applyLayout();
    }

    /**
     * This also drives enabled, so a button that is not clickable is dimmed as if disabled, though
     * super.setEnabled is not called.
     */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        this.enabled = clickable;
        this.applyEnabledAlpha();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.enabled = enabled;
        this.applyEnabledAlpha();
    }

    /**
     * The range is 0 to 100 inclusive; a value outside it throws, as does any call while the type
     * is not TYPE_LOADING. Setting progressFinished to false makes the next draw repaint the text
     * inside the fill.
     */
    public void setProgress(float progress) {
        if (buttonType != TYPE_LOADING) {
            throw new IllegalStateException("mButtonType must be TYPE_LOADING");
        }
        if (progress > 100f || progress < 0f) {
            throw new IllegalArgumentException("progress must in PROGRESS_MIN and PROGRESS_MAX");
        }
        this.progress = progress;
        this.progressFinished = false;

        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * visibility is unboxed, so null throws. When true the drawable becomes the left compound
     * drawable, and when false it is removed; start is posted so it runs after the current
     * message.
     */
    public void setLoadingIconEnable(Boolean visibility) {
        loading = visibility;
        if (loadingDrawable != null) {
            loadingDrawable.stop();
        }
        CircularProgressDrawable drawable = null;
        if (visibility) {
            drawable = loadingDrawable;
        }
        setCompoundDrawables(drawable, null, null, null);
        if (drawable != null) {
            post(drawable::start);
        }
    }
}
