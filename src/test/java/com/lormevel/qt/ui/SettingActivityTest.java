/*
 * Drives the settings screen as the signed-in test user and checks each edit twice: on screen, and
 * in the backend's sign-in answer read by user(). The first test changes the nickname through the
 * keyboard's done action and the sex through a popup. It then changes the avatar through the album
 * picker and the crop screen. The second test sets the avatar first from a camera result and then
 * from the album, checking the drawer of a running MainActivity each time. popupClick taps items
 * of the newest popup window, and near compares a picture's centre pixel with a colour.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevel.qt.AppTestCase;
import com.lormevel.qt.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Edit the avatar, nickname and sex of the signed-in user. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingActivityTest extends AppTestCase {

	@Test
	public void editAvatarNicknameAndSex() throws Exception {
		login(ACCOUNT, PASSWORD);
		ImageListTest.album();
		SettingActivity setting = open(SettingActivity.class, null);
		assertEquals("糖糖", ((TextView) view(setting, R.id.nick_name)).getText().toString());

		EditText nickname = view(setting, R.id.nick_name);
		nickname.setText("糖果");
		nickname.onEditorAction(EditorInfo.IME_ACTION_DONE);
		click(setting, R.id.sex_layout);
		popupClick(R.id.first);
		assertEquals("男", ((TextView) view(setting, R.id.sex_txt)).getText().toString());
		// Both fields are polled together because the saves reach the backend asynchronously.
		// user() signs in again on each poll to read the stored values.
		await("the new nickname and sex", () -> user().optString("nc").equals("糖果") && user().optString("xb").equals("男"));

		click(setting, R.id.user_icon);
		popupClick(R.id.third);
		ImageListTest.pick(follow(ImageList.class));
		click(follow(ClipImageActivity.class), R.id.titlebar_btn_confirm);
		follow(SettingActivity.class);
		// Waits until the stored picbh is no longer yh1. The next line then requires the cookie's
		// qt_picbh to match what the backend stored.
		await("the new avatar", () -> !user().optString("picbh").equals("yh1"));
		assertEquals(cookie().getVal("qt_picbh"), user().optString("picbh"));
	}

	@Test
	public void anAvatarFromTheCameraAndOneFromTheAlbumShowInTheDrawer() throws Exception {
		login(ACCOUNT, PASSWORD);
		ImageListTest.album();
		// MainActivity is built and set up before the settings screen opens, so its drawer exists
		// and can be paused and resumed after each avatar change.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		SettingActivity setting = open(SettingActivity.class, null);

		click(setting, R.id.user_icon);
		popupClick(R.id.second);
		// The camera intent is not run. The test writes a 64x64 reddish JPEG to the file named by
		// its EXTRA_OUTPUT uri, then delivers RESULT_OK for that intent.
		Intent camera = shadowOf(setting).getNextStartedActivityForResult().intent;
		Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		new Canvas(photo).drawColor(Color.rgb(0xCC, 0x33, 0x33));
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(setting).receiveResult(camera, Activity.RESULT_OK, null);
		cropAndSeeInTheDrawer(main, Color.rgb(0xCC, 0x33, 0x33));

		click(setting, R.id.user_icon);
		popupClick(R.id.third);
		ImageListTest.pick(follow(ImageList.class));
		// The album picture is expected as rgb(0x33,0x99,0x66), far from the camera colour, so
		// this check cannot pass on the first avatar.
		cropAndSeeInTheDrawer(main, Color.rgb(0x33, 0x99, 0x66));
	}

	/** Confirms the crop, waits for the upload to be stored, and for the drawer header to show that colour. */
	private void cropAndSeeInTheDrawer(ActivityController<MainActivity> main, final int colour) throws Exception {
		click(follow(ClipImageActivity.class), R.id.titlebar_btn_confirm);
		follow(SettingActivity.class);
		follow(SettingActivity.class);
		assertEquals(cookie().getVal("qt_picbh"), user().optString("picbh"));
		// The main activity is paused and resumed before the drawer icon is read. The icon is then
		// polled until it holds a bitmap near the expected colour.
		main.pause().resume();
		final ImageView icon = view(main.get(), R.id.user_icon);
		await("the avatar in the drawer", () -> icon.getDrawable() instanceof BitmapDrawable
				&& near(((BitmapDrawable) icon.getDrawable()).getBitmap(), colour));
	}

	/**
	 * Sums the absolute red, green and blue differences between the bitmap's centre pixel and the
	 * colour, accepting a sum under 30. For example, a centre of rgb(0xC8,0x35,0x30) against
	 * rgb(0xCC,0x33,0x33) differs by 4+2+3=9 and passes, which leaves room for JPEG loss.
	 */
	private static boolean near(Bitmap shown, int colour) {
		int c = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
		return Math.abs(Color.red(c) - Color.red(colour)) + Math.abs(Color.green(c) - Color.green(colour))
				+ Math.abs(Color.blue(c) - Color.blue(colour)) < 30;
	}

	/** Taps an item of the popup the screen shows last. */
	static void popupClick(int id) {
		// performClick returns false when the item has no click listener, so assertTrue fails on
		// an item that does nothing.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(id).performClick());
	}

	/** The user as the backend now answers a sign-in. */
	private JSONObject user() {
		// Signs in again with the test account and returns its qtyh object with picbh copied in
		// from the yh object, so nickname, sex and avatar can all be read from one JSONObject. Any
		// failure becomes an AssertionError.
		try {
			JSONObject answer = new JSONObject(call("yh/loginQtyh?qtyh.zh="
					+ ACCOUNT + "&qtyh.mm=" + PASSWORD));
			JSONObject user = answer.getJSONObject("qtyh");
			user.put("picbh", answer.getJSONObject("yh").getString("picbh"));
			return user;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
