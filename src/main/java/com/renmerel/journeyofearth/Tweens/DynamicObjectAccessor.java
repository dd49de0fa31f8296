/*
 * Lets the tween engine read and write a DynamicObject's centre, either y alone or x and y
 * together; getValues fills returnValues from getPosition and returns how many floats it wrote,
 * and setValues passes the tweened numbers back through setCenter.
 */
package com.renmerel.journeyofearth.Tweens;

import aurelienribon.tweenengine.TweenAccessor;

import com.renmerel.journeyofearth.Objects.DynamicObject;

/**
 * Tweens an object's centre through setCenter, so its sprite and collision shape follow.
 */
public class DynamicObjectAccessor implements TweenAccessor<DynamicObject> {
    public static final int POSITION_Y = 2;
    public static final int POSITION_XY = 3;

    @Override
    public int getValues(DynamicObject target, int tweenType, float[] returnValues) {
        // An unknown tween type writes nothing and returns -1.
        switch (tweenType) {
            case POSITION_Y:
                returnValues[0] = target.getPosition().y;
                return 1;
            case POSITION_XY:
                returnValues[0] = target.getPosition().x;
                returnValues[1] = target.getPosition().y;
                return 2;
            default:
                return -1;
        }
    }

    @Override
    public void setValues(DynamicObject target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case POSITION_Y:
                // The current x is passed back unchanged, so a POSITION_Y tween moves the object
                // only vertically.
                target.setCenter(target.getPosition().x, newValues[0]);
                break;
            case POSITION_XY:
                target.setCenter(newValues[0], newValues[1]);
                break;
        }
    }
}
