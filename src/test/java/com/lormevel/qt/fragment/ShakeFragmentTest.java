/*
 * Tests the shake tab and the shake screens on PointsTestCase, with a device that has an
 * accelerometer and a known shake sound. The @Before gives the shadow SensorManager an
 * accelerometer and registers the raw shake sound with the shadow MediaPlayer so it can be
 * prepared. It also records each MediaPlayer created, so tests can count sounds. jolt sends one
 * strong accelerometer reading, and shake waits for a result popup that is new or shown again. The
 * first test expects three shakes to give a product, a gift and points, in that order.
 */
package com.lormevel.qt.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormevel.qt.R;
import com.lormevel.qt.ui.ExchangeInfoDetail;
import com.lormevel.qt.ui.LoginActivity;
import com.lormevel.qt.ui.MainActivity;
import com.lormevel.qt.ui.PointsTestCase;
import com.lormevel.qt.ui.ShakeActivity;
import com.lormevel.qt.ui.ShakeSettingActivity;
import com.lormevel.qt.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Shake in MainActivity's shake tab to win a product (its buy answers unpaid), 糖豆 or a gift; the settings. */
public class ShakeFragmentTest extends PointsTestCase {

	/**
	 * One entry per MediaPlayer created during the test; the tests use its size as the number of
	 * shake sounds played.
	 */
	private final List<MediaPlayer> sounds = new ArrayList<MediaPlayer>();
	private ShadowSensorManager sensors;

	@Before
	public void deviceWithAccelerometerAndShakeSound() {
		Context app = RuntimeEnvironment.getApplication();
		sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// MediaInfo(300, 0) gives the sound a 300 ms duration and no preparation delay, so playing
		// it does not fail or wait.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.lormevel.qt/" + R.raw.shake),
				new ShadowMediaPlayer.MediaInfo(300, 0));
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				sounds.add(player);
			}
		});
	}

	private void shakeTab() throws Exception {
		click(open(MainActivity.class, null), R.id.yy_layout);
		// The tab registers its sensor listener only after it is shown, so jolting before this
		// point would go unheard.
		await("the shake tab listening", () -> !sensors.getListeners().isEmpty());
	}

	/** Shakes the device and answers the popup that shows the result. */
	private PopupWindow shake() throws Exception {
		final PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup may be the same object as the last one. The flag starts true if that popup was
		// already showing and turns false for good once it is seen hidden or absent. The wait then
		// accepts a popup that is showing and is either a different object or the old one shown
		// again after it closed.
		final boolean[] wasShowing = { before != null && before.isShowing() };
		jolt();
		await("the shake's result", () -> {
			PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			wasShowing[0] &= shown != null && shown.isShowing();
			return shown != null && shown.isShowing() && (shown != before || !wasShowing[0]);
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private void jolt() {
		// A reading with 28 on x, far above the roughly 9.8 of gravity, which the shake code takes
		// as a shake.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 28f, 6f, 9.8f }).build());
	}

	private static String text(PopupWindow popup, int id) {
		return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
	}

	private boolean collected() {
		// Checks shake categories cjbh 1 to 4 and returns true if any of their product lists has a
		// product with dqyhdzbz "Y" for user 1.
		for (int cjbh = 1; cjbh <= 4; cjbh++) {
			if (call("gy/querySpList?yhbh=1&cjbh=" + cjbh).contains("\"dqyhdzbz\":\"Y\"")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void shakesWinAProductToCollectOrBuyAGiftAndPointsToClaim() throws Exception {
		call("cbl/addShdz?shdz.yhbh=1&shdz.shrxm=tt&shdz.sjhm=13900000001&shdz.sf=x&shdz.xxdz=y&shdz.yzbm=1");
		login(ACCOUNT, PASSWORD);
		shakeTab();
		PopupWindow product = shake();
		// Exactly one MediaPlayer was made by the single shake, since sound is on by default.
		assertEquals("a shake plays its sound", 1, sounds.size());
		assertEquals("进去看看", text(product, R.id.pro_detail));
		View collect = product.getContentView().findViewById(R.id.praise_btn);
		collect.performClick();
		await("collected", () -> collected());
		collect.performClick();
		await("no longer collected", () -> !collected());
		product.getContentView().findViewById(R.id.pro_detail).performClick();
		awaitToast("交易取消");

		PopupWindow gift = shake();
		assertEquals("立即领取", text(gift, R.id.pro_detail));
		String name = text(gift, R.id.product_tips);
		gift.getContentView().findViewById(R.id.pro_detail).performClick();
		final ExchangeInfoDetail exchange = follow(ExchangeInfoDetail.class);
		assertEquals(name, ((TextView) view(exchange, R.id.gift_name)).getText().toString());
		await("the address", () -> view(exchange, R.id.addr_detail_layout).getVisibility() == View.VISIBLE);
		click(exchange, R.id.exchange_btn);
		awaitToast("兑换成功成功");
		assertTrue(call("cbl/queryLpdhList?yhbh=1").contains(name));

		PopupWindow points = shake();
		// Keeps only the digits of the tip, which is the amount won.
		String won = text(points, R.id.product_tips).replaceAll("\\D", "");
		points.getContentView().findViewById(R.id.pro_detail).performClick();
		awaitToast("领取成功");
		// The balance after claiming is 500 plus the amount won, both in the backend and in the
		// cookie the app keeps.
		assertEquals(500 + Integer.parseInt(won), points(1));
		assertEquals(500 + Integer.parseInt(won), cookie().getInt("jf"));
	}

	@Test
	public void theSettingsFilterTheShakeAndSilenceIt() throws Exception {
		ShakeSettingActivity settings = open(ShakeSettingActivity.class, null);
		SwitchButton sound = view(settings, R.id.check_off_switchbtn);
		assertTrue("sound on by default", sound.isChecked());
		assertEquals(View.VISIBLE, view(settings, R.id.all_img).getVisibility());
		click(settings, R.id.shake_man);
		sound.performClick();
		// Reopening the settings proves that the men filter and the silenced sound were saved, not
		// just shown.
		settings = open(ShakeSettingActivity.class, null);
		assertEquals(View.VISIBLE, view(settings, R.id.men_img).getVisibility());
		assertTrue(!((SwitchButton) view(settings, R.id.check_off_switchbtn)).isChecked());

		shakeTab();
		PopupWindow product = shake();
		assertTrue("silent", sounds.isEmpty());
		// With the filter set to men, the product won is one of these two.
		assertTrue(Arrays.asList("白色修身衬衫", "白色运动鞋").contains(text(product, R.id.product_tips)));
		product.getContentView().findViewById(R.id.praise_btn).performClick();
		LoginActivity login = follow(LoginActivity.class);
		// Collecting while signed out sends the user to login, with the shake tab as the target to
		// return to.
		assertEquals("ShakeFragment", login.getIntent().getStringExtra("target"));
	}

	@Test
	public void leavingRightAfterAShakeStopsListeningUntilTheTabResumes() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		click(main.get(), R.id.yy_layout);
		await("the shake tab listening", () -> !sensors.getListeners().isEmpty());
		jolt();
		// Pausing right after the jolt, then letting 4 s of looper time pass, checks that no
		// delayed work puts the listener back while paused.
		main.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue("not listening while paused", sensors.getListeners().isEmpty());
		main.resume();
		assertFalse(sensors.getListeners().isEmpty());
	}

	@Test
	public void theShakeScreenAnswersAShake() throws Exception {
		open(ShakeActivity.class, null);
		jolt();
		// Two seconds lets ShakeActivity finish handling the shake before its toast is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("抱歉，暂时没有找到\n在同一时刻摇一摇的人。\n再试一次吧！", ShadowToast.getTextOfLatestToast());
	}
}
