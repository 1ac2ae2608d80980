/*
 * Fades the startup layout in and, after 1.5 seconds, opens MainActivity and finishes. nextTarget
 * only ever holds "1" here, so scheduleNext always takes the MainActivity branch.
 */
package com.altedex.junirenlish.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.altedex.junirenlish.R;
import com.altedex.junirenlish.base.BaseActivity;

public class StartUpActivity extends BaseActivity {

	private LinearLayout splashLayout;


	private Handler delayHandler, secondaryHandler;
	/**
	 * Chooses the delayed destination: "1" opens MainActivity, and any other value calls
	 * openGuide.
	 */
	private String nextTarget = "1";

	private void openMain(){

		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	public void scheduleNext() {
		if ("1".equals(nextTarget)) {
			delayHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					openMain();
				}
			}, 1500);
		} else {

			delayHandler.postDelayed(new Runnable() {
				@Override
				public void run() {

					openGuide();
				}
			}, 1500);

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
		delayHandler = new Handler();
		secondaryHandler = new Handler();
        setContentView(R.layout.start_up);

        splashLayout = findViewById(R.id.ll_splash);

        AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
		anim.setDuration(100);
		splashLayout.startAnimation(anim);
		scheduleNext();
    }

	@Override
	protected void onDestroy() {
		// Dropping pending callbacks stops the delayed openMain from starting MainActivity after
		// this screen is gone.
		delayHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
    
    private void openGuide(){
    }
    

    private void redirectToLogin(final String text, String btnText) {
        startSingleTop(new Intent(this, LoginActivity.class));
        finish();
    }
}
