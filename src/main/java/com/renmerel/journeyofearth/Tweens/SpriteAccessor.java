/*
 * Lets the tween engine animate a Sprite by its centre instead of its bottom-left corner:
 * getValues derives the centre from position plus half the size, and setValues hands the tweened
 * values to setCenterY or setCenter.
 */
package com.renmerel.journeyofearth.Tweens;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * Tweens a sprite's centre.
 */
public class SpriteAccessor implements TweenAccessor<Sprite> {
    public static final int POSITION_Y = 2;
    public static final int POSITION_XY = 3;

    @Override
    public int getValues(Sprite target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case POSITION_Y:
                // Example: a sprite at y 100 with height 40 reports a centre y of 120.
                returnValues[0] = target.getY() + target.getHeight() / 2f;
                return 1;
            case POSITION_XY:
                returnValues[0] = target.getX() + target.getWidth() / 2f;
                returnValues[1] = target.getY() + target.getHeight() / 2f;
                return 2;
            default:
                return -1;
        }
    }

    @Override
    public void setValues(Sprite target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case POSITION_Y:
                target.setCenterY(newValues[0]);
                break;
            case POSITION_XY:
                target.setCenter(newValues[0], newValues[1]);
                break;
        }
    }
}
