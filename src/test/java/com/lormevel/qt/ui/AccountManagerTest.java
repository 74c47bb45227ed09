/*
 * Uses AppTestCase's backend, login and cookie store to check the account screen's flows. A phone
 * is bound through VeriftyPhoneNum and SecurityCodeActivity with the code read from the backend's
 * last SMS, and the test checks refusals for a number bound to another user and for a wrong code.
 * QQ and Taobao accounts set on the platform SDKs are linked to the signed-in user, and an account
 * bound to another user is refused. Logout must clear the stored user, stop push and return to
 * login.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.sdk.android.AlibabaSDK;
import com.lormevel.qt.AppTestCase;
import com.lormevel.qt.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** On the account screen: bind a phone, link platform accounts, log out. */
public class AccountManagerTest extends AppTestCase {

	@After
	public void clearAccounts() {
		// Both platform accounts are set through static setters, so they are cleared here to keep
		// them out of the next test.
		UMServiceFactory.setPlatformAccount(SHARE_MEDIA.QQ, null);
		AlibabaSDK.setLoginAccount(null);
	}

	@Test
	public void bindAPhoneNumberWithTheTextedCode() throws Exception {
		login(ACCOUNT, PASSWORD);
		AccountManager manager = open(AccountManager.class, null);
		click(manager, R.id.phone_sq);
		VeriftyPhoneNum verify = follow(VeriftyPhoneNum.class);
		((EditText) view(verify, R.id.phone_num)).setText("13800000001");
		click(verify, R.id.submit);
		SecurityCodeActivity code = follow(SecurityCodeActivity.class);
		// The code is texted in the background, so the test waits until the backend has recorded
		// an SMS to this number.
		await("the SMS", () -> backend.lastSms("13800000001") != null);
		((EditText) view(code, R.id.sec_num)).setText(codeIn(backend.lastSms("13800000001")));
		click(code, R.id.sec_btn);
		manager = follow(AccountManager.class);
		assertEquals("已验证", ((TextView) view(manager, R.id.phone_sq)).getText().toString());
		assertEquals("13800000001", ((TextView) view(manager, R.id.phone_already_sq)).getText().toString());
	}

	@Test
	public void aPhoneNumberOfAnotherUserOrAWrongCodeIsRefused() throws Exception {
		login(ACCOUNT, PASSWORD);
		VeriftyPhoneNum verify = open(VeriftyPhoneNum.class, null);
		((EditText) view(verify, R.id.phone_num)).setText("13900000002");
		click(verify, R.id.submit);
		await("the refusal", () -> "该手机号码已经绑定".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) view(verify, R.id.phone_num)).setText("13800000001");
		click(verify, R.id.submit);
		SecurityCodeActivity code = follow(SecurityCodeActivity.class);
		await("the SMS", () -> backend.lastSms("13800000001") != null);
		// The rule code % 899999 + 100001 always gives a six-digit number from 100001 to 999999
		// that differs from the real code. For example, 123456 becomes 223457, and 950000 becomes
		// 150002.
		String wrong = String.valueOf(Integer.parseInt(codeIn(backend.lastSms("13800000001"))) % 899999 + 100001);
		((EditText) view(code, R.id.sec_num)).setText(wrong);
		click(code, R.id.sec_btn);
		assertEquals("验证码是不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		// A refused code must not mark the phone as bound in the cookie store.
		assertFalse("Y".equals(cookie().getVal("bindMobile")));
	}

	@Test
	public void linkPlatformAccountsToTheSignedInUser() throws Exception {
		login(ACCOUNT, PASSWORD);
		// Both SDKs will answer with these platform accounts when the app asks for a login, so the
		// link buttons work without any real sign-in.
		UMServiceFactory.setPlatformAccount(SHARE_MEDIA.QQ, PlatformSignInTest.account("qq-9", "企鹅", "1"));
		AlibabaSDK.setLoginAccount(PlatformSignInTest.account("tb-9", "淘宝", "1"));
		click(open(AccountManager.class, null), R.id.qq_sq);
		// The link result is written to the cookie in the background, so each flag is polled.
		await("the QQ link", () -> cookie().getBool("qq_sq"));
		click(open(AccountManager.class, null), R.id.taobao_sq);
		await("the Taobao link", () -> cookie().getBool("taobao_sq"));
		// Linking must not change the login type; the user stays signed in with the app's own
		// account.
		assertEquals("qt", cookie().getVal("current_login_type"));
		AccountManager manager = open(AccountManager.class, null);
		assertEquals("已授权", ((TextView) view(manager, R.id.qq_sq)).getText().toString());
		assertEquals("已授权", ((TextView) view(manager, R.id.taobao_sq)).getText().toString());
		assertEquals("去授权", ((TextView) view(manager, R.id.weibo_sq)).getText().toString());
		for (String account : new String[] { "lx=qq&yh.unid=qq-9", "lx=taobao&yh.unid=tb-9" }) {
			// addYh is expected to answer with user 1, the signed-in account, for each linked
			// platform id, which shows the link was stored on the server.
			assertEquals(1, new JSONObject(call("yh/addYh?yh." + account)).getJSONObject("yh").getInt("yhbh"));
		}
	}

	@Test
	public void aPlatformAccountOfAnotherUserIsNotLinked() throws Exception {
		// Binds qq-9 to user 2 before user 1 signs in, so user 1's link request must be refused.
		call("yh/addBdzh?bdzh.yhbh=2&bdzh.lx=qq&bdzh.unid=qq-9");
		UMServiceFactory.setPlatformAccount(SHARE_MEDIA.QQ, PlatformSignInTest.account("qq-9", "企鹅", "1"));
		login(ACCOUNT, PASSWORD);
		click(open(AccountManager.class, null), R.id.qq_sq);
		await("the refusal", () -> "该账号已绑定其他用户".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cookie().getBool("qq_sq"));
	}

	@Test
	public void logOutClearsTheUserAndStopsPush() throws Exception {
		login(ACCOUNT, PASSWORD);
		AccountManager manager = open(AccountManager.class, null);
		// The logout button is found by its text. performClick returns true only when a click
		// listener ran.
		assertTrue(button(manager.findViewById(android.R.id.content), "退出登录").performClick());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming in the dialog is what logs out; the cookie values and the push state are read
		// right after it.
		assertTrue(dialog.findViewById(R.id.confirm).performClick());
		assertFalse(cookie().getBool("login"));
		assertNull(cookie().getVal("yhbh"));
		assertNull(cookie().getVal("qt_nickname"));
		assertTrue(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
		follow(LoginActivity.class);
		assertTrue(manager.isFinishing());
	}

	/**
	 * Searches depth first and returns the first Button whose text matches exactly, or null when
	 * no view in the tree matches.
	 */
	private static Button button(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
			return (Button) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Button b = button(((ViewGroup) v).getChildAt(i), text);
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	/** The six-digit code in a texted message. */
	static String codeIn(String sms) {
		// Takes the first run of six digits in the message. The assertion fails with the whole SMS
		// as its message when there is none.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d{6}").matcher(sms);
		assertTrue(sms, m.find());
		return m.group();
	}
}
