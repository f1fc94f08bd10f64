package com.solmevia.skydesign.swiperecyclerview;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

import app.swipemenu.OnItemClickHandler;
import app.swipemenu.OnItemLongClickHandler;
import app.swipemenu.SwipeMenuCreator;
import app.swipemenu.SwipeMenuSetup;

import java.util.ArrayList;

/**
 * What the rows of one SkySwipeRecyclerView share: the vibration at the swipe thresholds, the menu
 * creator that configures each row, the rows' check states and the item click listeners.
 */
public final class SwipeContext {

    public final Vibrator vibrator;
    public final VibrationEffect vibration = VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK);
    public SwipeMenuCreator config = new SwipeMenuSetup();
    public final ArrayList<Boolean> checkedStates = new ArrayList<>();
    public OnItemClickHandler onItemClickListener;
    public OnItemLongClickHandler onItemLongClickListener;

    public SwipeContext(Context context) {
        vibrator = context.getSystemService(Vibrator.class);
    }
}
