package com.solmevia.musicplayer.system;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solmevia.engine.player.utils.LogUtils;

import ui.callbacks.CallbackAdapter;

public final class MusicPicker extends AppCompatActivity {

    public static final int NO_RESULT_CODE = 0;

    public androidx.activity.result.d_2 pickerLauncher;
    public boolean awaitingResult;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pickerLauncher = p(
                new CallbackAdapter(2, this),
                new d.b_2()
        );

        LogUtils.logInfo("SkyMusicPicker", "data:" + getIntent().getAction() + " ");
        // While this stays true, each onResume closes the activity through onBackPressed.
        awaitingResult = true;

        if (pickerLauncher != null) {
            // Requests any audio MIME type.
            pickerLauncher.o("audio/*");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        LogUtils.logInfo("SkyMusicPicker", "onResume");
        // Coming back here while still awaiting a pick counts as leaving without a choice.
        if (awaitingResult) {
            LogUtils.logInfo("SkyMusicPicker", "not choose back");
            onBackPressed();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        LogUtils.logInfo("SkyMusicPicker", "onStop");
    }
}
