package com.solmevia.skydesign.toucheffect.effect;

/**
 * The press effect of the touch-effect views, as the touchEffectType attr gives it: ALPHA_TYPE fades
 * the press drawable in (the default), SCALE_TYPE shrinks the view, ENGINE_TYPE runs the ripple
 * spring and ENGINE_FADE_TYPE runs it with the drawable fade.
 */
public enum SkyTouchEffectType {
    ALPHA_TYPE(0),
    SCALE_TYPE(1),
    ENGINE_TYPE(2),
    ENGINE_FADE_TYPE(3);

    private final int value;

    SkyTouchEffectType(int value){
        this.value = value;
    }

    public final int getValue(){
        return value;
    }
}
