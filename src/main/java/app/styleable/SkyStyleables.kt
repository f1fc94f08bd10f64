package app.styleable

import com.solmevia.musicplayer.R

/**
 * The styleable arrays that the views read by index, one holder for the whole tree. Each array is
 * the R.styleable of the same name (src/main/res/values/helpers_attrs.xml), whose attr order gives
 * the indexes; TEXT_ATTRS is the preference library's Preference styleable (4 android:title,
 * 34 title).
 */
object SkyStyleables {
    @JvmField val SkyRoundCircleView: IntArray = R.styleable.SkyRoundCircleView
    @JvmField val SkyTouchEffect: IntArray = R.styleable.SkyTouchEffect
    @JvmField val textButton: IntArray = R.styleable.textButton
    @JvmField val SkyCircleLoadingProgress: IntArray = R.styleable.SkyCircleLoadingProgress
    @JvmField val SwipeMenuLayout: IntArray = R.styleable.SwipeMenuLayout
    @JvmField val SkyBottomPanel: IntArray = R.styleable.SkyBottomPanel
    @JvmField val SkyAlertDialogBuilder: IntArray = R.styleable.SkyAlertDialogBuilder
    @JvmField val SkyMaxHeightScrollView: IntArray = R.styleable.SkyMaxHeightScrollView
    @JvmField val SkyDialogTitle: IntArray = R.styleable.SkyDialogTitle
    @JvmField val SkyAlertDialogMaxLinearLayout: IntArray = R.styleable.SkyAlertDialogMaxLinearLayout
    @JvmField val SkyButtonBarLayout: IntArray = R.styleable.SkyButtonBarLayout
    @JvmField val skyEditText: IntArray = R.styleable.skyEditText
    @JvmField val skySpinnerAttrs: IntArray = R.styleable.skySpinnerAttrs
    @JvmField val spinnerAttrs: IntArray = R.styleable.spinnerAttrs
    @JvmField val PREFERENCE_ATTRS: IntArray = R.styleable.PREFERENCE_ATTRS
    @JvmField val TEXT_ATTRS: IntArray = R.styleable.Preference
    @JvmField val IMAGE_ATTRS: IntArray = R.styleable.IMAGE_ATTRS
}
