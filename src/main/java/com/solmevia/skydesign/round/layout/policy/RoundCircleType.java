/*
 * Two modes, each holding the integer code getValue returns: RADIUS 0, PATH_STRING 1.
 */
package com.solmevia.skydesign.round.layout.policy;

public enum RoundCircleType {
    RADIUS(0),
    PATH_STRING(1);

    private final int value;

    RoundCircleType(int value){
        this.value = value;
    }

    public final int getValue(){
        return value;
    }
}
