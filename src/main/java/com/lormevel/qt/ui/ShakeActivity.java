/*
 * Shake screen: when ShakeListener reports a shake, two image halves animate, a sound plays and
 * the phone vibrates. Listening is paused meanwhile and resumes two seconds later after a "no
 * match found" toast. The listener stays stopped until that delayed Runnable runs, so shakes
 * during the effect are ignored. onDestroy removes the pending Runnable and stops the listener so
 * nothing fires after the screen closes.
 */
package com.lormevel.qt.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.listener.ShakeListener;

public class ShakeActivity extends BaseActivity {

	/** 标题 **/
	private TextView title;
	/** 返回按钮 **/
	private Button back_btn;
	private LinearLayout title_btn_layout;

	Vibrator mVibrator;

	private RelativeLayout mImgUp;
	private RelativeLayout mImgDn;

	ShakeListener mShakeListener = null;

	/**
	 * Created with the activity on the main thread, so the delayed Runnable can show a toast and
	 * restart the listener there.
	 */
	private Handler mHandler = new Handler();

	protected void init(Bundle savedInstanceState) {

		setContentView(R.layout.shake_layout);

		title = (TextView) findViewById(R.id.title);
		title.setText("摇一摇");
		title.setTypeface(App.getFontType());

		back_btn = (Button) findViewById(R.id.titlebar_btn);
		title_btn_layout = (LinearLayout) findViewById(R.id.title_btn_layout);
		mImgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) findViewById(R.id.shakeImgDown);

		back_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		
		title_btn_layout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		back_btn.setBackgroundResource(R.drawable.top_back);

		mVibrator = (Vibrator) getApplication().getSystemService(
				VIBRATOR_SERVICE);
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

			@Override
			public void onShake() {
				startAnim();
				// Stopped right after the effect starts so further shakes cannot restart the
				// animation or stack delayed toasts.
				mShakeListener.stop();
				startVibrato();
				// The 2000 ms delay matches the two 1000 ms animation phases; afterwards vibration
				// is cancelled and listening resumes.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(),
								"抱歉，暂时没有找到\n在同一时刻摇一摇的人。\n再试一次吧！", Toast.LENGTH_SHORT)
								.show();
						mVibrator.cancel();
						mShakeListener.start();
					}
				}, 2000);
			}
		});

	}

	@Override
	protected void refreshDatas() {

	}

	@Override
	protected void onDestroy() {
		// Passing null removes every pending callback, including the delayed toast and restart.
		mHandler.removeCallbacksAndMessages(null);
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		super.onDestroy();
	}

	public void startAnim() {

		// Each half gets two translations relative to its own height: the first moves 0 to -0.5
		// over 1000 ms, and the second, offset by 1000 ms, applies +0.5 over the next 1000 ms. The
		// lower half below uses the mirrored signs.
		AnimationSet animup = new AnimationSet(true);
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimup0.setDuration(1000);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimup1.setDuration(1000);
		mytranslateanimup1.setStartOffset(1000);

		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);
		mImgUp.startAnimation(animup);

		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimdn0.setDuration(1000);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimdn1.setDuration(1000);
		mytranslateanimdn1.setStartOffset(1000);

		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
		mImgDn.startAnimation(animdn);
	}

	public void startVibrato() {
		// A new player is created per shake; the completion listener releases it after one
		// non-looping playback.
		MediaPlayer mp = MediaPlayer.create(this, R.raw.shake);
		mp.setLooping(false);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		mp.start();
		// Pattern: wait 500 ms, vibrate 200 ms, pause 500 ms, vibrate 200 ms; repeat index -1
		// plays it once.
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);
	}
}
