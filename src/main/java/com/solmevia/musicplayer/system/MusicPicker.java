/*
 * Opens the system content picker for audio as soon as the activity is created, and routes the
 * chosen item through CallbackAdapter. onPause sets awaitingResult once the picker covers the
 * screen. When the user later comes back to this activity, onResume backs out through
 * onBackPressed, so the screen does not stay open by itself.
 */
package com.solmevia.musicplayer.system;

import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.solmevia.engine.player.utils.LogUtils;

import ui.callbacks.CallbackAdapter;

public final class MusicPicker extends AppCompatActivity {

    public static final int NO_RESULT_CODE = 0;

    public ActivityResultLauncher<String> pickerLauncher;
    public boolean awaitingResult;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens in onCreate because the Activity Result API requires launchers to
        // be registered before the activity reaches STARTED.
        pickerLauncher = registerForActivityResult(
                new ActivityResultContracts.GetContent(),
                new CallbackAdapter(2, this)::onActivityResult
        );

        LogUtils.logInfo("SkyMusicPicker", "data:" + getIntent().getAction() + " ");
        if (pickerLauncher != null) {
            pickerLauncher.launch("audio/*");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        LogUtils.logInfo("SkyMusicPicker", "onResume");
        if (awaitingResult) {
            LogUtils.logInfo("SkyMusicPicker", "not choose back");
            onBackPressed();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Set once the picker covers this screen, so the onResume that follows onCreate keeps it
        // open. While this stays true, each onResume closes the activity through onBackPressed.
        awaitingResult = true;
    }

    @Override
    public final void onStop() {
        super.onStop();
        LogUtils.logInfo("SkyMusicPicker", "onStop");
    }
}
