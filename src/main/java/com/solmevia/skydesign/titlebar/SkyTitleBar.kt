/*
 * A title bar that inflates a fixed layout into itself, keeps references to its title, subtitle
 * and action views, and styles them from SkyTitleBar attributes, with theme colours as fallbacks.
 * The constructor works in order: it reads attributes, inflates and looks up views, then applies
 * colours, optional centring and size, adds a hidden bottom divider, pushes press-alpha settings
 * to the image buttons and sets orientation padding. Setters called later update the same stored
 * fields and views. Horizontal padding follows orientation and is re-applied on every
 * configuration change. An OverScrollHandler built on this bar is exposed for scroll callers.
 */
package com.solmevia.skydesign.titlebar

import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.util.ArraySet
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import app.overscroll.OverScrollListener

import app.ui.textbutton.TextButton
import com.solmevia.musicplayer.R

import theme.ThemeAttrResolver

import titlescroll.OverScrollHandler

open class SkyTitleBar : FrameLayout {
    /**
     * Set from inflate(..., this, true), which with attachToRoot true returns the root passed in,
     * so this is the bar itself and padding set on it is this view's padding.
     */
    private var rootView: View? = null
    /**
     * Pixel padding applied to both left and right when not in portrait, read once from
     * title_bar_landscape_margin.
     */
    private var landscapeMargin: Int = 0

    // Title part
    var mTitleTextView: TextView? = null
    var mTitleImageContainer: FrameLayout? = null
    var mTitleImageView: ImageView? = null
    var mTitleCenterImageView: ImageView? = null
    var mSubTitleTextView: TextView? = null
    var mTitleContainer: LinearLayout? = null

    // Actions part
    var mNavigationButton: FrameLayout? = null
    var mNavigationButtonImg: SkyTouchAlphaImageView? = null
    var mNavigationExtendButton: FrameLayout? = null
    var mNavigationExtendButtonImg: SkyTouchAlphaImageView? = null

    var mPositiveButton: FrameLayout? = null
    var mPositiveButtonImg: SkyTouchAlphaImageView? = null
    var mPositiveExtendButton: FrameLayout? = null
    var mPositiveExtendButtonImg: SkyTouchAlphaImageView? = null
    var mPositiveSecondExtendButton: FrameLayout? = null
    var mPositiveSecondExtendButtonImg: SkyTouchAlphaImageView? = null

    var mNavigationActionButton: FrameLayout? = null
    var mNavigationActionButtonImg: SkyTouchAlphaImageView? = null
    var mPositiveActionButton: FrameLayout? = null
    var mPositiveActionButtonImg: SkyTouchAlphaImageView? = null
    var mNavigationActionTextView: TextView? = null
    var mPositiveActionTextView: TextView? = null
    var mPositiveActionSkyButton: TextButton? = null

    /**
     * These are computed on each access, so they follow any later reassignment of the backing
     * fields.
     */
    val navigationIcon get() = mNavigationActionButtonImg
    val navigationLayout get() = mNavigationActionButton

    var mBottomLine: View? = null

    /**
     * Written through setInitY or directly; this class itself never reads it.
     */
    var mInitY = 0f

    /**
     * Built during property initialisation, before the constructor body runs, so at that point
     * every view field is still null.
     */
    val defaultOverScrollListener: OverScrollListener = OverScrollHandler(this)


    /**
     * Stored as resolved ARGB ints, not resource ids; the colour setters below convert ids through
     * resources.getColor before storing.
     */
    private var titleColor: Int = 0
    private var subTitleColor: Int = 0
    private var actionTextColor: Int = 0
    /**
     * Title size in pixels from attributes, where 0 means unset; it is applied only when both
     * width and height are nonzero.
     */
    private var titleWidth: Int = 0
    private var titleHeight: Int = 0

    // 按压效果
    private var buttonPressEffectEnable = true

    /**
     * Alpha for image buttons while pressed; the default matches the attribute default read in the
     * constructor.
     */
    private var buttonPressAlpha = 0.4f

    /**
     * Alpha for image buttons at rest.
     */
    private var buttonUnPressAlpha = 1.0f

    private var titleCentered = false

    /**
     * The single constructor serves XML inflation and code with null attrs; defStyleAttr is 0 and
     * SkyTitleBaseStyle is the default style resource.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs,
        0,
        R.style.SkyTitleBaseStyle
    ) {
        landscapeMargin = context.resources.getDimensionPixelSize(R.dimen.title_bar_landscape_margin)
        ArraySet<Int>()
        ArraySet<Int>()
        // Defaults are set again here; the styleable block below reads the same ones when attrs
        // is null.
        buttonPressEffectEnable = true
        buttonPressAlpha = 0.4f
        buttonUnPressAlpha = 1.0f

        // A null attrs still gets each attribute's default, the colours from the theme included.
        context.obtainStyledAttributes(attrs, R.styleable.SkyTitleBar).let { ta ->
            titleCentered = ta.getBoolean(
                R.styleable.SkyTitleBar_titleBarTitleCentered,
                false
            )

            // An explicit titleBarTitleColor wins; otherwise the colour resource that
            // ThemeAttrResolver picks for skyColorTextPrimary is used, with
            // sky_text_color_dn_primary as its fallback. The default is resolved even when the
            // attribute is set.
            titleColor = ta.getColor(
                R.styleable.SkyTitleBar_titleBarTitleColor,
                resources.getColor(
                    ThemeAttrResolver.resolveAttr(
                        context,
                        R.attr.skyColorTextPrimary,
                        R.color.sky_text_color_dn_primary
                    )
                )
            )
            subTitleColor = ta.getColor(
                R.styleable.SkyTitleBar_titleBarSubTitleColor,
                resources.getColor(
                    ThemeAttrResolver.resolveAttr(
                        context,
                        R.attr.skyColorTextSecondary,
                        R.color.sky_text_color_dn_secondary
                    )
                )
            )
            actionTextColor = ta.getColor(
                R.styleable.SkyTitleBar_titleBarActionTextColor,
                resources.getColor(
                    ThemeAttrResolver.resolveAttr(
                        context,
                        R.attr.skyColorTextDone,
                        R.color.sky_common_color_dn_finish
                    )
                )
            )
            // getDimensionPixelOffset truncates to whole pixels, so for example 40.6px becomes 40;
            // an absent attribute gives 0.
            titleWidth = ta.getDimensionPixelOffset(
                R.styleable.SkyTitleBar_titleBarTitleWidth,
                0
            )
            titleHeight = ta.getDimensionPixelOffset(
                R.styleable.SkyTitleBar_titleBarTitleHeight,
                0
            )

            buttonPressEffectEnable = ta.getBoolean(
                R.styleable.SkyTitleBar_titleBarPressEffectEnable,
                true
            )
            // Read as a float and passed on unchecked, so values outside 0..1 reach the image
            // views as given.
            buttonPressAlpha = ta.getFloat(
                R.styleable.SkyTitleBar_titleBarPressAlpha,
                0.4f
            )
            buttonUnPressAlpha = ta.getFloat(
                R.styleable.SkyTitleBar_titleBarUnPressAlpha,
                1.0f
            )

            // Recycled before any view work; ta must not be read after this.
            ta.recycle()
        }

        // Inflation has to come before the lookups below, since the fields are found in the
        // inflated children.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_sky_title_bar, this, true)

        // Each lookup returns null if the layout lacks that id; every later use goes through ?.,
        // so a missing view is skipped without error.
        mTitleTextView = rootView?.findViewById(R.id.title_bar_title)
        mTitleImageContainer = rootView?.findViewById(R.id.title_image_container)
        mTitleImageView = rootView?.findViewById(R.id.title_image_view)
        mTitleCenterImageView = rootView?.findViewById(R.id.title_center_image_view)
        mSubTitleTextView = rootView?.findViewById(R.id.title_bar_sub_title)
        mTitleContainer = rootView?.findViewById(R.id.title_container)
        mNavigationButton = rootView?.findViewById(R.id.navigation_view)
        mNavigationButtonImg = rootView?.findViewById(R.id.navigation_view_img)
        mNavigationExtendButton = rootView?.findViewById(R.id.navigation_extend_view)
        mNavigationExtendButtonImg = rootView?.findViewById(R.id.navigation_extend_view_img)
        mPositiveButton = rootView?.findViewById(R.id.positive_view)
        mPositiveButtonImg = rootView?.findViewById(R.id.positive_view_img)
        mPositiveExtendButton = rootView?.findViewById(R.id.positive_extend_view)
        mPositiveExtendButtonImg = rootView?.findViewById(R.id.positive_extend_view_img)
        mPositiveSecondExtendButton = rootView?.findViewById(R.id.positive_second_extend_view)
        mPositiveSecondExtendButtonImg =
            rootView?.findViewById(R.id.positive_second_extend_view_img)
        mNavigationActionButton = rootView?.findViewById(R.id.navigation_action_button)
        mNavigationActionButtonImg = rootView?.findViewById(R.id.navigation_action_button_img)
        mPositiveActionButton = rootView?.findViewById(R.id.positive_action_button)
        mPositiveActionButtonImg = rootView?.findViewById(R.id.positive_action_button_img)
        mNavigationActionTextView = rootView?.findViewById(R.id.navigation_action_tv)
        mPositiveActionTextView = rootView?.findViewById(R.id.positive_action_tv)
        mPositiveActionSkyButton = rootView?.findViewById(R.id.positive_action_sky_button)

        // Colours are applied only after the lookups; setting them earlier would hit null fields
        // and do nothing.
        mTitleTextView?.setTextColor(titleColor)
        mSubTitleTextView?.setTextColor(subTitleColor)
        mNavigationActionTextView?.setTextColor(actionTextColor)
        mPositiveActionTextView?.setTextColor(actionTextColor)

        // The container gets RelativeLayout params centred in the parent at the default title bar
        // height. The rule only takes effect when the container's parent is a RelativeLayout.
        if (titleCentered) {
            titleCentered = true
            val centerLayoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                resources.getDimensionPixelSize(R.dimen.title_bar_default_height)
            )
            centerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            mTitleContainer?.layoutParams = centerLayoutParams
            this.requestLayout()
        }

        // One dimension alone is ignored: for example, width 200 with height 0 keeps the title's
        // inflated layout params.
        if (titleWidth != 0 && titleHeight != 0) {
            var lp = mTitleTextView?.layoutParams
            lp?.width = titleWidth
            lp?.height = titleHeight
            mTitleTextView?.layoutParams = lp
        }

        // Bottom line
        mBottomLine = View(context)
        mBottomLine?.setBackgroundColor(
            ContextCompat.getColor(
                context,
                ThemeAttrResolver.resolveAttr(
                    context,
                    R.attr.skyColorIndicatorWeak,
                    R.color.sky_control_color_dn_alpha3
                )
            )
        )
        // This resolves to FrameLayout.LayoutParams, which is why gravity can pin the line to the
        // bottom.
        val bottomLineParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            resources.getDimensionPixelSize(R.dimen.title_bar_bottom_line_height)
        )
        bottomLineParams.gravity = Gravity.BOTTOM
        addView(mBottomLine, bottomLineParams)
        mBottomLine?.visibility = View.GONE

        // These setters are open, so a subclass override runs here before that subclass's own
        // properties are initialised.
        setButtonPressEffectEnable(buttonPressEffectEnable)
        setButtonPressAlpha(buttonPressAlpha)
        setButtonUnPressAlpha(buttonUnPressAlpha)

        // Uses the current configuration so the first layout already has the right side padding.
        applyOrientationPadding(resources.configuration)
    }

    /**
     * Top and bottom padding are kept as they are. Portrait clears left and right padding; any
     * other orientation, including undefined or a null config, uses landscapeMargin. For example,
     * with landscapeMargin 48 in landscape the padding becomes (48, top, 48, bottom).
     */
    private fun applyOrientationPadding(newConfig: Configuration?) {
        val isPortrait = newConfig?.orientation == Configuration.ORIENTATION_PORTRAIT
        if (isPortrait) {
            rootView?.setPadding(0, paddingTop, 0, paddingBottom)
            return
        }

        rootView?.setPadding(landscapeMargin, paddingTop, landscapeMargin, paddingBottom)
    }

    /**
     * It is final, so subclasses cannot replace it; padding is recomputed from the new
     * configuration after the framework's own handling.
     */
    final override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        applyOrientationPadding(newConfig)
    }

    /**
     * Only delegates to FrameLayout, and being final it stops subclasses from changing layout
     * here.
     */
    final override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    /**
     * Stores the value and then forwards it to each found image button, so buttons set up later do
     * not get it.
     */
    open fun setButtonPressAlpha(alpha: Float) {
        buttonPressAlpha = alpha

        mNavigationButtonImg?.setPressedAlpha(buttonPressAlpha)
        mNavigationExtendButtonImg?.setPressedAlpha(buttonPressAlpha)
        mPositiveButtonImg?.setPressedAlpha(buttonPressAlpha)
        mPositiveExtendButtonImg?.setPressedAlpha(buttonPressAlpha)
        mNavigationActionButtonImg?.setPressedAlpha(buttonPressAlpha)
        mPositiveActionButtonImg?.setPressedAlpha(buttonPressAlpha)
    }

    /**
     * Turns the pressed-alpha effect on or off for the same image buttons and keeps the flag for
     * later reads.
     */
    open fun setButtonPressEffectEnable(enableEffect: Boolean) {
        buttonPressEffectEnable = enableEffect

        mNavigationButtonImg?.setPressEffectEnable(buttonPressEffectEnable)
        mNavigationExtendButtonImg?.setPressEffectEnable(buttonPressEffectEnable)
        mPositiveButtonImg?.setPressEffectEnable(buttonPressEffectEnable)
        mPositiveExtendButtonImg?.setPressEffectEnable(buttonPressEffectEnable)
        mNavigationActionButtonImg?.setPressEffectEnable(buttonPressEffectEnable)
        mPositiveActionButtonImg?.setPressEffectEnable(buttonPressEffectEnable)
    }

    /**
     * Same pattern as setButtonPressAlpha, but for the resting alpha.
     */
    open fun setButtonUnPressAlpha(alpha: Float) {
        buttonUnPressAlpha = alpha

        mNavigationButtonImg?.setUnPressedAlpha(buttonUnPressAlpha)
        mNavigationExtendButtonImg?.setUnPressedAlpha(buttonUnPressAlpha)
        mPositiveButtonImg?.setUnPressedAlpha(buttonUnPressAlpha)
        mPositiveExtendButtonImg?.setUnPressedAlpha(buttonUnPressAlpha)
        mNavigationActionButtonImg?.setUnPressedAlpha(buttonUnPressAlpha)
        mPositiveActionButtonImg?.setUnPressedAlpha(buttonUnPressAlpha)
    }

    /**
     * Takes a colour resource id, not an ARGB value; an id that does not exist makes getColor
     * throw Resources.NotFoundException. The colour goes to both action text views.
     */
    open fun setEditTextViewColor(colorId: Int) {
        actionTextColor = resources.getColor(colorId)
        mNavigationActionTextView?.setTextColor(actionTextColor)
        mPositiveActionTextView?.setTextColor(actionTextColor)
    }

    /**
     * Only stores the value; nothing here moves the view.
     */
    fun setInitY(initY: Float) {
        mInitY = initY
    }

    /**
     * Dims just the image, to 0.2 alpha, when not clickable; the text views and the enabled state
     * are untouched. A later setOnClickListener on the button makes it clickable again.
     */
    open fun setPositiveActionButtonClickable(clickable: Boolean) {
        mPositiveActionButton?.isClickable = clickable

        if (clickable) {
            mPositiveActionButtonImg?.alpha = 1.0f
        } else {
            mPositiveActionButtonImg?.alpha = 0.2f
        }
    }

    /**
     * Takes a resource id, resolves it, stores the colour and applies it.
     */
    open fun setSubTitleColor(colorId: Int) {
        subTitleColor = resources.getColor(colorId)
        mSubTitleTextView?.setTextColor(subTitleColor)
    }

    /**
     * This overload takes a string resource id; the one below takes literal text that cannot be
     * null.
     */
    open fun setSubTitleText(@StringRes stringId: Int) {
        mSubTitleTextView?.setText(stringId)
    }

    open fun setSubTitleText(title: CharSequence) {
        mSubTitleTextView?.text = title
    }

    /**
     * Switches between two text appearances. If the chosen style defines a text colour, it
     * replaces the titleColor set earlier, so call setTitleColor again afterwards if needed.
     */
    open fun setTitleBig(isBig: Boolean) {
        if (isBig) {
            mTitleTextView?.setTextAppearance(R.style.TextAppearance_SolmeVia_Main_Title)
        } else {
            mTitleTextView?.setTextAppearance(R.style.TextAppearance_SolmeVia_Secondary_Title)
        }
    }

    /**
     * Takes a resource id, resolves it to a colour, then stores and applies it.
     */
    open fun setTitleColor(colorId: Int) {
        titleColor = resources.getColor(colorId)
        mTitleTextView?.setTextColor(titleColor)
    }

    /**
     * Takes effect only when the text is wider than the title view's width or maxWidth.
     */
    open fun setTitleEllipsize(where: TextUtils.TruncateAt) {
        mTitleTextView?.ellipsize = where
    }

    /**
     * The value is in pixels; pair it with setTitleEllipsize so long titles get truncated.
     */
    open fun setTitleMaxWidth(maxPx: Int) {
        mTitleTextView?.maxWidth = maxPx
    }

    open fun setTitleText(@StringRes stringId: Int) {
        mTitleTextView?.setText(stringId)
    }

    /**
     * Passing null shows an empty title.
     */
    open fun setTitleText(title: CharSequence?) {
        mTitleTextView?.text = title
    }
}
