/*
 * Fills TestActivity's lottieView from a layout. unbind clears the field and the target again, and
 * a second call returns early.
 */
package com.telvito.constellation.Activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.telvito.constellation.R;

public class TestActivity_ViewBinding implements Unbinder {
    private TestActivity target;

    @UiThread
    public TestActivity_ViewBinding(TestActivity target, View source) {
        this.target = target;

        // The lookup fails if the id is missing or the view is not a LottieAnimationView; the text
        // names the field for that error message.
        target.lottieView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'lottieView'", LottieAnimationView.class);
    }

    @Override
    public void unbind() {
        if (target == null) {
            return;
        }
        target.lottieView = null;
        target = null;
    }

}
