package com.solmevia.skydesign.bottompanel;

import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;

public final class BlockTouchListener implements View.OnTouchListener {
    // 消费所有触摸事件
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        LinkedList<SkyBottomPanelDialog> dialogs = SkyBottomPanelDialog.dialogStack;
        return true;
    }
}
