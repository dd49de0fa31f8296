package com.renmerel.journeyofearth;

/**
 * Fixed timestep driver: one variable tick per frame, then as many fixed ticks as the accumulated
 * time allows, then interpolation.
 */
public class Ticker {
    public interface OnTick {
        void variableTick(float delta);
        void fixedTick();
        void interpolate(float alpha);
    }

    private float step;
    private float accum = 0.0f;
    OnTick callback_;
    private float maxAccum;

    public Ticker(OnTick callback, float step) {
        callback_ = callback;
        this.step = step;
        // Caps stored time at 4 steps so a long frame runs at most 4 fixed ticks instead of
        // spiralling.
        maxAccum = step * 4;
    }

    public void update(float delta) {
        // you pass it the delta time from libGDX,
        // it runs fixed steps from the accumulated time
        // and then does interpolation on the leftovers

        callback_.variableTick(Math.min(delta, maxAccum));

        // CONSTRAIN ITERATIONS
        accum += delta;
        accum = Math.min(accum, maxAccum);
        // Strict > keeps an exact step in the accumulator; e.g. step 1/60 and accum 0.025 gives
        // one tick, leaving 0.0083, so alpha is about 0.5.
        while (accum > step) {
            accum -= step;
            callback_.fixedTick();
        }

        callback_.interpolate(accum / step);
    }
}
