/*
 * Drives a Ticker with a 1/60 s step through recording callbacks, checking the fixed-step count,
 * the variable-tick delta and the leftover interpolation alpha.
 */
package com.renmerel.journeyofearth;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TickerTest {
    int ticks;
    float variable, alpha;
    Ticker ticker = new Ticker(new Ticker.OnTick() {
        public void variableTick(float delta) { variable = delta; }
        public void fixedTick() { ticks++; }
        public void interpolate(float a) { alpha = a; }
    }, 1 / 60f);

    @Test
    void runsFixedStepsAndInterpolatesTheRemainder() {
        ticker.update(1 / 60f);
        assertEquals(0, ticks, "an exact step stays in the accumulator");
        assertEquals(1f, alpha, 1e-4f);
        // The accumulator now holds 1/60 + 0.025 ≈ 0.0417 s; two steps leave ≈ 0.0083 s, which is
        // half a step.
        ticker.update(0.025f);
        assertEquals(2, ticks);
        assertEquals(0.5f, alpha, 0.01f);
    }

    @Test
    void aLongFrameRunsAtMostFourSteps() {
        ticker.update(1f);
        assertEquals(4, ticks);
        // The one-second frame reaches variableTick reduced to four steps' worth.
        assertEquals(4 / 60f, variable, 1e-6f);
        ticker.update(1f);
        assertEquals(8, ticks);
    }
}
