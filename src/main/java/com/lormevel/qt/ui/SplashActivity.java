package com.lormevel.qt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.lormevel.qt.R;

/**
 * First-run screen: AppInit opens it instead of MainActivity on the first start; it ends in
 * MainActivity.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		findViewById(R.id.splash_enter).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
				finish();
			}
		});
	}
}
