/*
 * Builds SkyEditText from an attribute set holding one flag set to "true" and checks four things:
 * the clear button, the password eye toggle, the automatic keyboard request and a configuration
 * applied later. Each view becomes the activity's content, so focus and window calls act on an
 * attached view.
 */
package com.solmevia.skydesign.text

import android.app.Activity
import android.os.Looper
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.TextView
import com.solmevia.musicplayer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SkyEditTextTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * The attribute set holds only the given attribute, with the value "true".
     */
    private fun editText(attr: Int) =
        SkyEditText(activity, Robolectric.buildAttributeSet().addAttribute(attr, "true").build())
            .also { activity.setContentView(it) }

    @Test
    fun typingShowsTheClearButtonThatEmptiesTheFieldAndTheEyeShowsThePassword() {
        val view = editText(R.attr.isCipherStyle)
        val field = view.getEditText()!!
        val clear = view.findViewById<View>(R.id.btnClear)
        assertTrue(field.transformationMethod is PasswordTransformationMethod)
        field.requestFocus()
        // Appending to the focused field's Editable, as typing would, is what makes the clear
        // button appear.
        field.text.append("secret")
        assertEquals(View.VISIBLE, clear.visibility)

        view.findViewById<View>(R.id.btnEyeSwitch).performClick()
        assertTrue(field.transformationMethod is HideReturnsTransformationMethod)
        // After the transformation is swapped, the cursor still sits after all six typed
        // characters.
        assertEquals(6, field.selectionEnd)

        clear.performClick()
        assertEquals("", field.text.toString())
        // Once the field is empty the button is GONE, not just INVISIBLE.
        assertEquals(View.GONE, clear.visibility)
    }

    @Test
    fun theKeyboardIsAskedForOnceTheWindowHasFocus() {
        val view = editText(R.attr.autoShowKeyboard)
        // Window focus is reported by hand, and the keyboard state only shows after the main
        // looper idles.
        view.onWindowFocusChanged(true)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(view.isKeyboardShown)
        assertTrue(view.getEditText()!!.isFocused)
    }

    @Test
    fun aConfigSetLaterBringsItsTitle() {
        val view = editText(R.attr.showLeftIcon)
        // The config arrives after construction, yet its title must still reach tvTitle and make
        // the content container visible.
        view.setSkyEditConfig(SkyEditConfig().apply { titleStr = "Name" })
        assertEquals("Name", view.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.content).visibility)
    }
}
