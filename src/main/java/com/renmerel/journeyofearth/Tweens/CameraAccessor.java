package com.renmerel.journeyofearth.Tweens;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * Tweens the camera's position along y (the shake); the next camera.update() picks it up.
 */
public class CameraAccessor implements TweenAccessor<OrthographicCamera> {
    public static final int POSITION_Y = 2;

    @Override
    public int getValues(OrthographicCamera target, int tweenType, float[] returnValues) {
        // Only type 2 is supported. Any other type reads no values and returns -1, and setValues
        // then leaves the camera unchanged.
        if (tweenType != POSITION_Y) return -1;
        returnValues[0] = target.position.y;
        return 1;
    }

    @Override
    public void setValues(OrthographicCamera target, int tweenType, float[] newValues) {
        if (tweenType == POSITION_Y) target.position.y = newValues[0];
    }
}
