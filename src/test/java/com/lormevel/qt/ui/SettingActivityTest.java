package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevel.qt.AppTestCase;
import com.lormevel.qt.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Job 13: edit the avatar, nickname and sex of the signed-in user. */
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
		await("the new nickname and sex", () -> user().optString("nc").equals("糖果") && user().optString("xb").equals("男"));

		click(setting, R.id.user_icon);
		popupClick(R.id.third);
		ImageListTest.pick(follow(ImageList.class));
		click(follow(ClipImageActivity.class), R.id.titlebar_btn_confirm);
		follow(SettingActivity.class);
		await("the new avatar", () -> !user().optString("picbh").equals("yh1"));
		assertEquals(cookie().getVal("qt_picbh"), user().optString("picbh"));
	}

	/** Taps an item of the popup the screen shows last. */
	static void popupClick(int id) {
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(id).performClick());
	}

	/** The user as the backend now answers a sign-in. */
	private JSONObject user() {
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
