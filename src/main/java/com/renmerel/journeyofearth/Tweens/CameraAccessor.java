package com.renmerel.journeyofearth.Tweens;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * Tweens the camera's position; the next camera.update() picks the new position up.
 */
public class CameraAccessor implements TweenAccessor<OrthographicCamera> {
    public static final int POSITION_Y = 2;
    public static final int POSITION_XY = 3;

    @Override
    public int getValues(OrthographicCamera target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case POSITION_Y:
                returnValues[0] = target.position.y;
                return 1;
            case POSITION_XY:
                returnValues[0] = target.position.x;
                returnValues[1] = target.position.y;
                return 2;
            default:
                return -1;
        }
    }

    @Override
    public void setValues(OrthographicCamera target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case POSITION_Y:
                target.position.y = newValues[0];
                break;
            case POSITION_XY:
                target.position.x = newValues[0];
                target.position.y = newValues[1];
                break;
        }
    }
}
