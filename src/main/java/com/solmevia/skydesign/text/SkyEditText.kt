package com.solmevia.skydesign.text

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.styleable.SkyStyleables
import callback.EditIconCallback
import callback.InputCallback
import callback.UnderlineTipCallback
import com.solmevia.musicplayer.R
import com.solmevia.musicplayer.UiTask
import theme.ThemeAttrResolver

/**
 * Custom View using EditText.
 */
open class SkyEditText : FrameLayout {
    /**
     * Null until setSkyEditConfig inflates a style layout; every later use goes through ?. and is
     * skipped while null.
     */
    private var editText: EditText? = null
    private var leftUnderlineTip: TextView? = null
    private var rightUnderlineTip: TextView? = null
    private var leftIcon: ImageView? = null
    private var rightIcon: ImageView? = null
    private var clearButton: ImageView? = null
    private var rightArrow: ImageView? = null
    private var textRightIcon: ImageView? = null
    private var titleView: TextView? = null
    private var contentView: View? = null
    private var underline: View? = null
    private var style = SkyEditStyle.COMMON
    /**
     * True means the characters are shown as plain text; cipher style starts with it false.
     */
    var passwordVisible = true
    var isKeyboardShown = false
    private val container: ViewGroup?
    var config: SkyEditConfig? = null
    private val defaultUnderLineColor by lazy {
        ContextCompat.getColor(
            context,
            ThemeAttrResolver.resolveAttr(
                context,
                R.attr.skyColorIndicatorWeak,
                R.color.sky_control_color_dn_alpha3
            )
        )
    }

    /**
     * This is constructor of class
     * @param attr Attribute set
     */
    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        // Inflating with a non-null root attaches the layout and returns that root, so container
        // is this view itself.
        container = inflate(context, R.layout.sky_edittext_root, this) as? ViewGroup
        // config is always null at this point, so a fresh config is always created here.
        if (config == null) {
            config = SkyEditConfig()
        }
        if (attr != null) {
            val ta = context.obtainStyledAttributes(attr, SkyStyleables.skyEditText)
            val styleIndex = ta.getInt(
                R.styleable.skyEditText_editStyle,
                style.ordinal
            )
            // Style codes: 1 is CARD and 2 is CAPSULE; 0 and any unknown value fall back to
            // COMMON.
            when (styleIndex) {
                1 -> {
                    style = SkyEditStyle.CARD
                }

                2 -> {
                    style = SkyEditStyle.CAPSULE
                }

                else -> {
                    style = SkyEditStyle.COMMON
                }
            }
            // Each attribute that is absent takes the default given here, so the config is fully
            // filled from XML.
            config!!.run {
                underlineColor = ta.getColor(
                    R.styleable.skyEditText_underlineColor,
                    defaultUnderLineColor
                )
                isCipherStyle = ta.getBoolean(R.styleable.skyEditText_isCipherStyle, false)
                showResetButton = ta.getBoolean(R.styleable.skyEditText_showResetButton, true)
                hintStr = ta.getString(R.styleable.skyEditText_hintStr) ?: ""
                titleStr = ta.getString(R.styleable.skyEditText_titleStr) ?: ""
                autoShowKeyboard = ta.getBoolean(R.styleable.skyEditText_autoShowKeyboard, false)
                leftIcon = ta.getResourceId(R.styleable.skyEditText_leftIcon, 0)
                showLeftIcon = ta.getBoolean(R.styleable.skyEditText_showLeftIcon, false)
                rightIcon = ta.getResourceId(R.styleable.skyEditText_rightIcon, 0)
                showRightIcon = ta.getBoolean(R.styleable.skyEditText_showRightIcon, false)
                rightArrow = ta.getResourceId(R.styleable.skyEditText_rightArrow, 0)
                showRightArrow = ta.getBoolean(R.styleable.skyEditText_showRightArrow, false)
                textRightIcon = ta.getResourceId(R.styleable.skyEditText_textRightIcon, 0)
                showTextRightIcon = ta.getBoolean(R.styleable.skyEditText_showTextRightIcon, false)
                autoSelectAll = ta.getBoolean(R.styleable.skyEditText_autoSelectAll, false)
                // Codes 0 to 3 map to NONE, START, MIDDLE and END; any other value, negative ones
                // included, becomes MARQUEE.
                ellipsize = when (ta.getInt(
                    R.styleable.skyEditText_ellipsize,
                    SkyEllipsize.NONE.ordinal
                )) {
                    0 -> SkyEllipsize.NONE

                    1 -> SkyEllipsize.START

                    2 -> SkyEllipsize.MIDDLE

                    3 -> SkyEllipsize.END

                    else -> SkyEllipsize.MARQUEE
                }
                // -1 marks the tip visibility as unset; setSkyEditConfig applies only values of 0
                // or more.
                leftUnderlineTipVisibility =
                    ta.getInt(R.styleable.skyEditText_leftUnderlineTipVisibility, -1)
                rightUnderlineTipVisibility =
                    ta.getInt(R.styleable.skyEditText_rightUnderlineTipVisibility, -1)
                passwordVisible = isCipherStyle == false
            }
            ta.recycle()
        }
        // The views are built only by this call, after every attribute is stored in config.
        setSkyEditConfig(config!!)
    }

    /**
     * Automatically open the keyboard.
     */
    final override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            config!!.run {
                // The keyboard is opened only when autoShowKeyboard is exactly true and it has not
                // been shown yet.
                if (autoShowKeyboard == true && !isKeyboardShown) {
                    editText?.run {
                        // A zero delay still defers the task until the current focus change has
                        // been handled.
                        postDelayed(UiTask(this, 2, this@SkyEditText), 0L)
                    }
                }
            }
        }
    }

    /**
     * This is method to setting config.
     * @param config SkyEditConfig
     */
    fun setSkyEditConfig(config: SkyEditConfig) {
        if (this.config == null) {
            this.config = SkyEditConfig()
        }
        // The argument is copied into the held config rather than stored, so this.config keeps
        // pointing to the same object.
        this.config!!.copyData(config)
        this.config!!.editStyle?.run {
            style = this
        }
        // This runs before the views are built; it only sets flags, and updateEyeIcon applies them
        // further down.
        this.config!!.isCipherStyle?.run {
            setCipherStyle(this)
        }
        this.config!!.showResetButton?.run {
            this@SkyEditText.config!!.showResetButton = this
        }

        // Every call discards all child views, and with them any typed text, listeners and
        // visibility changes; the new EditText starts from config.content.
        container?.run {
            this.removeAllViews()
        }
        when (style) {
            SkyEditStyle.COMMON -> {
                container?.run {
                    // With a null root, the style layout's own layout_ attributes are dropped and
                    // addView falls back to the container's default params.
                    inflate(context, R.layout.sky_edittext_style_common, null).apply {
                        this@run.addView(this)
                    }
                }
            }

            SkyEditStyle.CARD -> {
                container?.run {
                    inflate(context, R.layout.sky_edittext_style_card, null).apply {
                        this@run.addView(this)
                    }
                }
            }

            SkyEditStyle.CAPSULE -> {
                container?.run {
                    inflate(context, R.layout.sky_edittext_style_capsule, null).apply {
                        this@run.addView(this)
                    }
                }
            }
        }

        // Views are looked up after inflation. An id missing from the chosen style layout yields
        // null, and every later step then skips that view.
        editText = findViewById(R.id.etContent)
        leftUnderlineTip = findViewById(R.id.tvTip)
        rightUnderlineTip = findViewById(R.id.tvRightTip)
        rightIcon = findViewById(R.id.btnEyeSwitch)
        clearButton = findViewById(R.id.btnClear)
        underline = findViewById(R.id.underline)
        leftIcon = findViewById(R.id.ivLeftIcon)
        rightArrow = findViewById(R.id.btnArrow)
        textRightIcon = findViewById(R.id.btnTextRight)
        titleView = findViewById(R.id.tvTitle)
        contentView = findViewById(R.id.content)

        // An explicit color wins over a resource. The XML path always stores a color, so it always
        // takes the second branch.
        if (this.config!!.underlineColor == null) {
            setUnderlineColorRes(this.config!!.underlineColorRes)
        } else {
            setUnderlineColor(this.config!!.underlineColor)
        }
        // The type codes pair with the listener class: 0 on ButtonClickListener clears the text.
        clearButton?.run {
            setOnClickListener(ButtonClickListener(this@SkyEditText, 0))
        }
        rightIcon?.run {
            setOnClickListener(SkyEditTextClickListener(this@SkyEditText, 0))
        }
        textRightIcon?.run {
            setOnClickListener(ButtonClickListener(this@SkyEditText, 1))
        }
        rightArrow?.run {
            setOnClickListener(SkyEditTextClickListener(this@SkyEditText, 1))
        }
        leftUnderlineTip?.run {
            setOnClickListener(ButtonClickListener(this@SkyEditText, 2))
        }
        rightUnderlineTip?.run {
            setOnClickListener(SkyEditTextClickListener(this@SkyEditText, 2))
        }
        editText?.run {
            // The text is set before the watcher is added, so the initial content does not reach
            // ContentTextWatcher.
            setText(this@SkyEditText.config!!.content)
            setHint(this@SkyEditText.config!!.hintStr)
            this@SkyEditText.config!!.inputType?.run {
                setInputType(this)
            }
            // A null ellipsize or NONE (ordinal 0) leaves the EditText's own ellipsize untouched.
            var ellipsize: TextUtils.TruncateAt? = null
            when (this@SkyEditText.config!!.ellipsize?.ordinal) {
                1 -> {
                    ellipsize = TextUtils.TruncateAt.START
                }

                2 -> {
                    ellipsize = TextUtils.TruncateAt.MIDDLE
                }

                3 -> {
                    ellipsize = TextUtils.TruncateAt.END
                }

                4 -> {
                    ellipsize = TextUtils.TruncateAt.MARQUEE
                }
            }
            ellipsize?.run {
                setEllipsize(this)
            }
            // Runs after setCipherStyle, so the eye icon and transformation match passwordVisible.
            updateEyeIcon()
            addTextChangedListener(ContentTextWatcher(this@SkyEditText))
            onFocusChangeListener = SkyEditTextFocusListener(this@SkyEditText)
        }
        titleView?.run {
            this.text = this@SkyEditText.config!!.titleStr
        }
        this.config!!.autoSelectAll?.run {
            editText?.setSelectAllOnFocus(this)
        }
        this.config!!.showLeftIcon?.run {
            setLeftIconVisibility(this)
        }
        this.config!!.leftIcon?.run {
            setLeftIcon(this)
        }
        // In cipher style the right icon is the password eye toggle, so the configured icon and
        // visibility are not applied.
        if (this.config!!.isCipherStyle != true) {
            this.config!!.showRightIcon?.run {
                setRightIconVisibility(this)
            }
            this.config!!.rightIcon?.run {
                setRightIcon(this)
            }
        }
        this.config?.showRightArrow?.run {
            setRightArrowVisibility(this)
        }
        this.config?.rightArrow?.run {
            setRightArrowIcon(this)
        }
        this.config?.showTextRightIcon?.run {
            setTextRightIconVisibility(this)
        }
        this.config?.textRightIcon?.run {
            setTextRightIcon(this)
        }
        this.config?.leftUnderlineTipVisibility?.run {
            val visibility = this.toInt()
            // Negative values mean unset and leave the layout's own visibility in place.
            if (visibility >= 0) {
                setLeftUnderlineTipVisibility(visibility)
            }
        }
        this.config?.rightUnderlineTipVisibility?.run {
            val visibility = this.toInt()
            if (visibility >= 0) {
                setRightUnderlineTipVisibility(visibility)
            }
        }
        // TextUtils.isEmpty treats null as empty. The content row shows when the title has text or
        // showRightIcon is true.
        val isShowContentView = this.config?.titleStr.let {
            if (!TextUtils.isEmpty(it)) {
                true
            } else {
                this.config?.showRightIcon == true
            }
        }
        if (isShowContentView) {
            contentView?.run {
                visibility = View.VISIBLE
            }
        } else {
            contentView?.run {
                visibility = View.GONE
            }
        }
    }

    /**
     * Accepts an edit icon callback; it is not used.
     */
    fun setEditIconCallback(callback: EditIconCallback?) {
    }

    /**
     * Accepts an input callback; it is not used.
     */
    fun setInputCallback(callback: InputCallback?) {
    }

    /**
     * Accepts an underline tip callback; it is not used.
     */
    fun setUnderlineTipCallback(callback: UnderlineTipCallback?) {
    }

    /**
     * set underline color.
     * @param color It's underline color.
     */
    fun setUnderlineColor(color: Int?) {
        config!!.underlineColor = color
        // A null color becomes 0, which is fully transparent.
        val c = color ?: 0
        underline?.setBackgroundColor(c)
    }

    /**
     * set underline color res.
     */
    fun setUnderlineColorRes(color: Int?) {
        // The value is a color resource id, not a color, and is resolved through resources.
        var new = color
        config!!.underlineColorRes = color
        new = color ?: 0
        underline?.run {
            setBackgroundColor(resources.getColor(new))
        }
    }

    /**
     * set text color.
     * @param color It's text color.
     */
    fun setTextColor(color: Int) {
        editText?.run {
            setTextColor(color)
        }
    }

    /**
     * set hint text color.
     * @param color It's hint text color.
     */
    fun setHintTextColor(color: Int) {
        editText?.run {
            setHintTextColor(color)
        }
    }

    /**
     * set text color.
     * @param list It's text color State list.
     */
    fun setTextColor(list: ColorStateList?) {
        editText?.run {
            setTextColor(list)
        }
    }

    /**
     * set hint text color.
     * @param colors It's text color State list.
     */
    fun setHintTextColor(colors: ColorStateList) {
        editText?.run {
            setHintTextColor(colors)
        }
    }

    /**
     * This is method to setting config.
     * @param cipherStyle It's boolean value to change it.
     * It judge whether to use password-wrapped styles.
     */
    fun setCipherStyle(cipherStyle: Boolean) {
        // Turning cipher style off does not change passwordVisible, and neither case updates the
        // icon until updateEyeIcon runs.
        config!!.isCipherStyle = cipherStyle
        if (cipherStyle) {
            passwordVisible = false
        }
    }

    /**
     * It's update show or hide EyeIcon.
     */
    fun updateEyeIcon() {
        rightIcon?.run {
            if (config!!.isCipherStyle == true) {
                this.visibility = View.VISIBLE
                // When passwordVisible is true, the eye-on icon and
                // HideReturnsTransformationMethod show the text; otherwise it is masked with dots.
                setBackgroundResource(if (passwordVisible) R.drawable.sky_base_icon_eye_on else R.drawable.sky_base_icon_eye_off)
                editText?.transformationMethod = if (passwordVisible) {
                    HideReturnsTransformationMethod.getInstance()
                } else {
                    PasswordTransformationMethod.getInstance()
                }
            } else {
                this.visibility = View.GONE
            }
        }
    }

    /**
     * set left icon background.
     * @param drawable It's left icon background.
     */
    fun setLeftIcon(drawable: Drawable) {
        leftIcon?.run {
            background = drawable
        }
    }

    /**
     * set left icon background.
     * @param resource It's left icon background.
     */
    fun setLeftIcon(resource: Int) {
        leftIcon?.run {
            setBackgroundResource(resource)
        }
    }

    /**
     * set right icon background.
     * @param drawable It's  right icon background.
     */
    fun setRightIcon(drawable: Drawable) {
        // In cipher style the right icon belongs to the eye toggle, so calls to change it are
        // ignored.
        if (config!!.isCipherStyle == true) {
            return
        }
        rightIcon?.run {
            background = drawable
        }
    }

    /**
     * It's updates clear button visible.
     */
    fun updateClearButtonVisibility() {
        // With no EditText the content counts as empty, so the clear button is hidden.
        val isContentEmpty = editText.let {
            if (it != null) {
                it.getText().isNullOrEmpty()
            } else {
                true
            }
        }
        // The button shows only when there is text, the reset button is allowed (null counts as
        // allowed) and the EditText has focus.
        val isRightResetButtonVisible = (!isContentEmpty && (config!!.showResetButton
            ?: true)) && editText?.isFocused() ?: true
        clearButton?.run {
            visibility = if (isRightResetButtonVisible) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * set right icon background.
     * @param resId It's  right icon background.
     */
    fun setRightIcon(resId: Int) {
        if (config!!.isCipherStyle == true) {
            return
        }
        rightIcon?.run {
            setBackgroundResource(resId)
        }
    }

    /**
     * set left icon visible.
     * @param visible It's bool value. True is visible false is gone.
     */
    fun setLeftIconVisibility(visible: Boolean) {
        leftIcon?.run {
            visibility = if (visible) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * set right icon visible.
     * @param visible It's bool value. True is visible false is gone.
     */
    fun setRightIconVisibility(visible: Boolean) {
        rightIcon?.run {
            visibility = if (visible) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * set right arrow icon visible.
     * @param visible It's bool value. True is visible false is gone.
     */
    fun setRightArrowVisibility(visible: Boolean) {
        rightArrow?.run {
            visibility = if (visible) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * set right arrow icon resource.
     * @param resource It's resource id. Set right arrow icon background.
     */
    fun setRightArrowIcon(resource: Int) {
        rightArrow?.run {
            setBackgroundResource(resource)
        }
    }

    /**
     * set text right icon visible.
     * @param visible It's bool value. True is visible false is gone.
     */
    fun setTextRightIconVisibility(visible: Boolean) {
        textRightIcon?.run {
            visibility = if (visible) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * set text right icon resource.
     * @param resource It's resource id. Set text right icon image.
     */
    fun setTextRightIcon(resource: Int) {
        textRightIcon?.run {
            setImageResource(resource)
        }
    }

    /**
     * set left under line tip to show or gone.
     * @param visible It's bool value. True is visible false is gone.
     */
    fun setLeftUnderlineTipVisibility(visible: Boolean) {
        leftUnderlineTip?.run {
            visibility = if (visible) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * set right under line tip to show or gone.
     * @param visible It's bool value. True is visible false is gone.
     */
    fun setRightUnderlineTipVisibility(visible: Boolean) {
        rightUnderlineTip?.run {
            visibility = if (visible) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * Sets the visibility for left under line tip.
     * @param visible It's visibility of left under line tip.
     */
    fun setLeftUnderlineTipVisibility(visible: Int) {
        // Takes a raw View visibility constant such as View.VISIBLE, View.INVISIBLE or View.GONE.
        leftUnderlineTip?.run {
            visibility = visible
        }
    }

    /**
     * Sets the visibility for right under line tip.
     * @param visible It's visibility of right under line tip.
     */
    fun setRightUnderlineTipVisibility(visible: Int) {
        rightUnderlineTip?.run {
            visibility = visible
        }
    }

    /**
     * set left under line tip content.
     * @param text It's text value.
     */
    fun setLeftUnderlineTip(text: CharSequence?) {
        leftUnderlineTip?.run {
            this.text = text
        }
    }

    /**
     * set right under line tip content.
     * @param text It's text value.
     */
    fun setRightUnderlineTip(text: CharSequence?) {
        rightUnderlineTip?.run {
            this.text = text
        }
    }

    /**
     * set left under line tip content color.
     * @param color It's left under line tip content color value.
     */
    fun setLeftUnderlineTipColor(color: Int?) {
        var new = color
        leftUnderlineTip?.run {
            new = color ?: 0
            // color is a color resource id, resolved here, not an ARGB value.
            setTextColor(resources.getColor(new))
        }
    }

    /**
     * set right under line tip content color.
     * @param color It's right under line tip content color value.
     */
    fun setRightUnderlineTipColor(color: Int?) {
        var new = color
        rightUnderlineTip?.run {
            new = color ?: 0
            setTextColor(resources.getColor(new))
        }
    }

    /**
     * set text size.
     * @param size It's text size.
     */
    fun setTextSize(size: Float) {
        editText?.run {
            // The size is always read as scaled pixels (sp).
            setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        }
    }

    /**
     * set EditText Lines.
     * @param lines It's number of lines.
     */
    fun setLines(lines: Int) {
        editText?.run {
            setLines(lines)
        }
    }

    /**
     * set EditText Hint.
     * @param res resource id.
     */
    fun setHint(res: Int) {
        editText?.run {
            setHint(res)
        }
    }

    /**
     * set EditText Min Lines.
     * @param lines It's number of lines.
     */
    fun setMinLines(lines: Int) {
        editText?.run {
            minLines = lines
        }
    }

    /**
     * set EditText Max Lines.
     * @param lines It's number of lines.
     */
    fun setMaxLines(lines: Int) {
        editText?.run {
            maxLines = lines
        }
    }

    /**
     * set Text Selection.
     * @param index It's positions.
     */
    fun setSelection(index: Int) {
        editText?.run {
            setSelection(index)
        }
    }

    /**
     * set EditText Text Content.
     * @param text It's text content.
     */
    fun setText(text: CharSequence?) {
        editText?.run {
            // EDITABLE keeps the buffer mutable, so getText returns an Editable.
            setText(text, TextView.BufferType.EDITABLE)
        }
    }

    /**
     * set EditText Input Type.
     * @param type It's input type.
     */
    fun setInputType(type: Int) {
        editText?.run {
            inputType = type
        }
    }

    /**
     * get EditText.
     * @return EditText.
     */
    fun getEditText(): EditText? {
        return editText
    }

    /**
     * get EditText Hint.
     * @return Hint.
     */
    fun getHint(): CharSequence? {
        return editText?.run {
            hint
        }
    }

    /**
     * get EditText Content.
     * @return EditText Content.
     */
    fun getText(): Editable? {
        // Returns the live buffer; changes to it edit the field directly.
        return editText?.run {
            text
        }
    }

    /**
     * get left underline tip.
     * @return left underline tip.
     */
    fun getLeftUnderlineTip(): TextView? {
        return leftUnderlineTip
    }

    /**
     * get right underline tip.
     * @return right underline tip.
     */
    fun getRightUnderlineTip(): TextView? {
        return rightUnderlineTip
    }
}
