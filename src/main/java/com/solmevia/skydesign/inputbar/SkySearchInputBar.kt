/*
 * Search input bar built on FrameLayout that routes its clicks and edit-text setup to callbacks
 * supplied by the caller. onClick dispatches by view id: the clear button fires doOnClickClearBtn,
 * and the right text hides the keyboard, drops focus and then fires doOnClickRightText.
 * setupEditText copies the hint color, text size and hint from a typed array onto the edit text,
 * which must already be assigned.
 */
package com.solmevia.skydesign.inputbar

import android.content.Context
import android.content.res.TypedArray
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.solmevia.musicplayer.R
import com.solmevia.skydesign.round.layout.SkyRoundCircleLinearLayout

open class SkySearchInputBar protected constructor() : FrameLayout(null), View.OnClickListener {

    var currentState = 0

    /**
     * Defaults to a no-op, so it can be invoked without a null check, unlike the nullable
     * callbacks below.
     */
    var doOnClickClearBtn: () -> Unit = {}

    var doOnSubmitSearch: ((searchText: String) -> Unit)? = null

    var onFocusChange: ((hasFocus: Boolean) -> Unit)? = null

    var doOnSearchTextChange: ((searchText: String) -> Unit)? = null

    var doOnClickRightText: (() -> Unit)? = null

    val searchViewContainer: SkyRoundCircleLinearLayout?
        get() = null

    val searchViewLeftIv: ImageView?
        get() = null

    /**
     * Reading this before searchViewEditText is assigned throws
     * UninitializedPropertyAccessException.
     */
    val searchEt: EditText
        get() = searchViewEditText

    val searchViewClearButton: ImageView?
        get() = null

    val searchViewRightView: LinearLayout?
        get() = null

    val searchViewRightText: TextView?
        get() = null

    private lateinit var searchViewEditText: EditText

    /**
     * 设置输入框的外边距
     */
    private fun setInputBarBoxMargin(inputBarMargin: Int) {
        val layoutParams = searchViewContainer!!.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.marginStart = inputBarMargin
        layoutParams.marginEnd = inputBarMargin
    }

    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            R.id.sky_search_inputbar_clear_button -> doOnClickClearBtn.invoke()
            R.id.sky_search_inputbar_right_text -> {
                val imm =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // The keyboard is hidden and focus cleared before the callback, so the caller sees
                // the field already unfocused.
                imm.hideSoftInputFromWindow(searchViewEditText.windowToken, 0)
                searchViewEditText.clearFocus()
                doOnClickRightText?.invoke()
            }
        }
    }

    private fun setupEditText(typedArray: TypedArray) {
        // Each attribute is applied only when the typed array holds it; otherwise the edit text
        // keeps its current value.
        if (typedArray.hasValue(1)) {
            val color = typedArray.getColor(
                1,
                ContextCompat.getColor(
                    context,
                    R.color.sky_design_dynamic_color_textPrimary
                )
            )
            searchViewEditText.setHintTextColor(color)
        }
        if (typedArray.hasValue(0)) {
            val size =
                typedArray.getDimensionPixelSize(0,
                    context.resources.getDimensionPixelSize(R.dimen.sky_search_inputbar_input_text_size))
            // The size is already in pixels, so COMPLEX_UNIT_PX stops it from being scaled again.
            searchViewEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
        }
        if (typedArray.hasValue(3)) {
            val hint = typedArray.getString(3)
            searchViewEditText.hint = hint
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        searchViewClearButton!!.setOnClickListener(null)
    }

}
