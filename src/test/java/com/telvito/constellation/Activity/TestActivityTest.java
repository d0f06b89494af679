/*
 * Checks that the animation screen loads its Lottie animation, plays it once to the end and
 * restarts it when tapped.
 */
package com.telvito.constellation.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.airbnb.lottie.LottieAnimationView;
import com.telvito.constellation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The animation screen. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void playsTheAssetAnimationOnceAndAgainOnTap() throws Exception {
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        LottieAnimationView view = (LottieAnimationView) screen.findViewById(R.id.animation_view);
        // The animation is read from the assets off the main thread and plays by the real clock.
        for (int i = 0; i < 500 && (view.getComposition() == null || view.isAnimating()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(60f, view.getComposition().getEndFrame(), 0.01f);
        assertFalse(view.isAnimating());
        // Progress is checked as above 0.95 rather than exactly 1, because the last frame is drawn
        // by the real clock.
        assertTrue(view.getProgress() > 0.95f);

        view.performClick();
        // A tap replays the animation from the start, so progress is back at zero while it runs.
        assertTrue(view.isAnimating());
        assertEquals(0f, view.getProgress(), 0.001f);
    }
}
