/*
 * Returning true claims each touch, so the views underneath never receive it.
 */
package com.solmevia.skydesign.bottompanel;

import android.view.MotionEvent;
import android.view.View;

public final class BlockTouchListener implements View.OnTouchListener {
    // 消费所有触摸事件
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
