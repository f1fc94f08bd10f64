/*
 * Checks that MusicPicker, once set up, starts a content request for audio and stays open. When
 * the request is answered with a URI, the picker returns that URI as its own OK result and
 * finishes.
 */
package com.solmevia.musicplayer.system

import android.app.Activity
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MusicPickerTest {
    @Test
    fun itOpensThePickerForAudioAndReturnsTheChosenUri() {
        val picker = Robolectric.buildActivity(MusicPicker::class.java).setup().get()
        val request = shadowOf(picker).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, request.action)
        assertEquals("audio/*", request.type)
        assertFalse(picker.isFinishing)

        val chosen = Uri.parse("content://media/external/audio/media/42")
        // Answering the recorded request makes the result reach the picker as the reply to its own
        // call.
        shadowOf(picker).receiveResult(request, Activity.RESULT_OK, Intent().setData(chosen))
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals(chosen, shadowOf(picker).resultIntent.data)
        assertTrue(picker.isFinishing)
    }
}
