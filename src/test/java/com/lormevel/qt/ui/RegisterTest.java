/*
 * Walks through registration. Register checks the typed account and password, then starts
 * WriteUserData with both values trimmed in the Intent extras. WriteUserData takes an avatar
 * through the album, ImageList and the crop screen, whose confirm leads to the picbh in the cookie
 * and the uploaded file; it then submits the nickname. The first test reads the result back
 * through the backend's login answer. The second checks each form rule's toast, the empty-nickname
 * and taken-account refusals, and that the crop returns to the form. next reads the started
 * Intents in the order the app started them.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.EditText;

import com.lormevel.qt.AppTestCase;
import com.lormevel.qt.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;


/** Register with account name and password, then a nickname and an avatar from the album. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest extends AppTestCase {

	@Test
	public void registerWithNicknameAndAvatar() throws Exception {
		ImageListTest.album();
		Register register = open(Register.class, null);
		// The trailing spaces show that both values reach WriteUserData trimmed.
		enter(register, "newfan01 ", "fan12345 ");
		Intent entered = next(WriteUserData.class);
		assertEquals("newfan01", entered.getStringExtra("account"));
		assertEquals("fan12345", entered.getStringExtra("password"));
		// The form is built from the captured Intent, and its controller is kept so the test can
		// drive its lifecycle by hand later.
		ActivityController<WriteUserData> form = Robolectric.buildActivity(WriteUserData.class, entered).setup();
		WriteUserData write = form.get();
		click(write, R.id.user_icon);
		// The popup's third option is expected to open the album, as the next line checks.
		SettingActivityTest.popupClick(R.id.third);
		ImageList album = follow(ImageList.class);
		ImageListTest.pick(album);
		ClipImageActivity clip = follow(ClipImageActivity.class);
		click(clip, R.id.titlebar_btn_confirm);
		await("the avatar upload", () -> cookie().getVal("qt_picbh") != null);
		String picbh = cookie().getVal("qt_picbh");
		// The upload must be served under yhzl by the picbh the cookie now holds.
		assertNotNull(served("/yhzl/" + picbh + ".jpg"));
		// The crop hands back to the form, which the manifest keeps single in its task: the form
		// comes to the front again with what was entered.
		next(WriteUserData.class);
		// The form is single-task, so it comes back forward instead of starting again; the
		// controller replays the pause, stop, restart and resume of that return, and write keeps
		// what was entered.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, RuntimeEnvironment.getApplication().getPackageManager()
				.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), WriteUserData.class), 0).launchMode);
		form.pause().stop().restart().resume();

		((EditText) view(write, R.id.nick_name)).setText("新粉丝");
		click(write, R.id.submit);
		await("the registration", () -> cookie().getBool("login"));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Logs in through the backend with the new credentials to read what was stored: the
		// nickname, the avatar's picbh, and the yhbh that must match the cookie.
		JSONObject answer = new JSONObject(call("yh/loginQtyh?qtyh.zh=newfan01&qtyh.mm=fan12345"));
		assertEquals("新粉丝", answer.getJSONObject("qtyh").getString("nc"));
		assertEquals(picbh, answer.getJSONObject("yh").getString("picbh"));
		assertEquals(answer.getJSONObject("yh").getString("yhbh"), cookie().getVal("yhbh"));
	}

	@Test
	public void theFormRulesAndATakenAccountAreShownAndTheAvatarStaysOnTheForm() throws Exception {
		ImageListTest.album();
		Register register = open(Register.class, null);
		// Each case is account, password and the expected toast; the two long values pass the
		// limits, with 22 characters for the account and 21 for the password.
		String[][] cases = {
				{ "newfan01", "", "用户名或密码为空" },
				{ "new_fan", "fan12345", "用户名中包含非数字字母的字符" },
				{ "newfan01newfan01newfan", "fan12345", "用户名长度须在5-20之间" },
				{ "newfan01", "fan 12345", "密码中包含非数字字母的字符" },
				{ "newfan01", "fan123456789012345678", "密码长度须在6-20之间" } };
		for (String[] c : cases) {
			enter(register, c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// ACCOUNT already exists, so Register's checks pass and the refusal only comes from the
		// server on submit.
		enter(register, ACCOUNT, "fan12345");
		WriteUserData write = follow(WriteUserData.class);
		click(write, R.id.submit);
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		((EditText) view(write, R.id.nick_name)).setText("新粉丝");
		click(write, R.id.submit);
		await("the refusal", () -> "注册失败，用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cookie().getBool("login"));

		click(write, R.id.user_icon);
		SettingActivityTest.popupClick(R.id.third);
		ImageListTest.pick(follow(ImageList.class));
		click(follow(ClipImageActivity.class), R.id.titlebar_btn_confirm);
		// The first started Intent here is the form again after the crop, and the form is also the
		// screen follow expects next.
		next(WriteUserData.class);
		// Once the avatar is stored, the crop hands back to the form again, not to the settings.
		follow(WriteUserData.class);
	}

	/**
	 * Fills both fields and taps register; Register then either toasts a rule or starts
	 * WriteUserData.
	 */
	private static void enter(Register register, String account, String password) {
		((EditText) view(register, R.id.register_account)).setText(account);
		((EditText) view(register, R.id.register_pwd)).setText(password);
		click(register, R.id.register_btn);
	}

	/** The next screen the app asked for, which must be this one. */
	private static Intent next(Class<? extends Activity> screen) throws Exception {
		// Robolectric queues started Intents and each call takes the oldest one, so these checks
		// must follow the order in which the app started the screens.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}
}
