package com.lormevel.qt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.lormevel.qt.R;

/**
 * First-run screen: AppInit opens it instead of MainActivity on the first start; it ends in
 * MainActivity after 3 seconds, or at once on a tap.
 */
public class SplashActivity extends Activity implements View.OnClickListener, Runnable {
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		findViewById(R.id.splash_enter).setOnClickListener(this);
		handler.postDelayed(this, 3000);
	}

	@Override
	public void onClick(View v) {
		run();
	}

	@Override
	public void run() {
		if (!isFinishing()) {
			handler.removeCallbacks(this);
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}
}
