/*
 * Shows a settings screen by inflating a single layout in onCreate; it keeps no state and defines
 * nothing else.
 */
package com.solmevia.appcom.monitor.debugui;

import android.app.Activity;
import android.os.Bundle;

import com.solmevia.musicplayer.R;

public class SkyMonitorSettingActivity extends Activity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_debug_ui_setting_no_op);
    }
}
