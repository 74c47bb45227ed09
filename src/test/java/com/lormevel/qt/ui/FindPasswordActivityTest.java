/*
 * Resets a password by texted code. The phone is submitted on FindPasswordActivity, and the code
 * is read from the last SMS the test backend holds for that phone. NewPassWordActivity then takes
 * the code and the new password. The new password must then sign user 2 in, while wrong codes and
 * bad passwords leave the old one working.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lormevel.qt.AppTestCase;
import com.lormevel.qt.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A forgotten password is reset with the code texted to the user's phone. */
public class FindPasswordActivityTest extends AppTestCase {

	/**
	 * The phone of user 2, whom the reset signs in as FRIEND.
	 */
	private static final String PHONE = "13900000002";

	@Test
	public void resetThePasswordByTextedCodeThenSignInWithIt() throws Exception {
		click(open(LoginActivity.class, null), R.id.forget_pwd);
		NewPassWordActivity reset = codeSentTo(follow(FindPasswordActivity.class));
		// The SMS is sent asynchronously, so the test waits for it.
		await("the SMS", () -> backend.lastSms(PHONE) != null);
		enter(reset, AccountManagerTest.codeIn(backend.lastSms(PHONE)), "newpass99");
		await("the reset", () -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(reset.isFinishing());
		login(FRIEND, "newpass99");
		assertEquals("2", cookie().getVal("yhbh"));
	}

	@Test
	public void aWrongCodeOrABadPasswordChangesNothing() throws Exception {
		FindPasswordActivity find = open(FindPasswordActivity.class, null);
		((EditText) view(find, R.id.phone_num)).setText("1390000");
		click(find, R.id.submit);
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		NewPassWordActivity reset = codeSentTo(find);
		await("the SMS", () -> backend.lastSms(PHONE) != null);
		String code = AccountManagerTest.codeIn(backend.lastSms(PHONE));
		// Turns the code into a different number from 100001 to 999999 that can never equal it.
		// For example, 123456 % 899999 + 100001 = 223457, and 950000 gives 50001 + 100001 =
		// 150002.
		enter(reset, String.valueOf(Integer.parseInt(code) % 899999 + 100001), "newpass99");
		assertEquals("验证码是不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		enter(reset, code, "new");
		// Three characters, under the minimum of six.
		assertEquals("密码长度须在6-20之间", ShadowToast.getTextOfLatestToast());
		enter(reset, code, "new-pass");
		// The hyphen is the one character that is neither a digit nor a letter.
		assertEquals("密码中包含非数字字母的字符", ShadowToast.getTextOfLatestToast());
		// The old password still works, so none of the refused attempts changed it.
		login(FRIEND, FRIEND_PASSWORD);
	}

	private NewPassWordActivity codeSentTo(FindPasswordActivity find) throws Exception {
		((EditText) view(find, R.id.phone_num)).setText(PHONE);
		click(find, R.id.submit);
		return follow(NewPassWordActivity.class);
	}

	private static void enter(NewPassWordActivity reset, String code, String password) {
		((EditText) view(reset, R.id.sec_num)).setText(code);
		((EditText) view(reset, R.id.phone_num)).setText(password);
		click(reset, R.id.sec_btn);
	}
}
