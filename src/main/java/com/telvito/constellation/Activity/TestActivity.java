/*
 * Plays a Lottie animation from app assets once when the screen opens and plays it again on each
 * tap. The view field is filled by ButterKnife.bind, so that call must come before setupAnimation.
 */
package com.telvito.constellation.Activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.telvito.constellation.R;

public class TestActivity extends Activity {

    @BindView(R.id.animation_view)
    LottieAnimationView lottieView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_test);
        ButterKnife.bind(this);
        setupAnimation();

    }

    private void setupAnimation() {
        // The animation JSON is loaded from assets. Images it references are looked up in the
        // "images_f" assets folder set on the next line.
        lottieView.setAnimation("data_6.json");
        lottieView.setImageAssetsFolder("images_f");
        // loop(false) plays the animation once, so a later tap is the only way to see it again.
        lottieView.loop(false);
        lottieView.setBaselineAlignBottom(true);
        lottieView.playAnimation();
        lottieView.setClickable(true);
        lottieView.setBackgroundColor(Color.TRANSPARENT);
        lottieView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clearAnimation removes any View animation, and playAnimation then starts the
                // Lottie animation again.
                lottieView.clearAnimation();
                lottieView.playAnimation();
            }
        });
    }
}
