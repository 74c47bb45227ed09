/*
 * Checks LoginActivity. A valid sign-in stores the user's number, nickname and login type in the
 * cookie, resumes push and opens MainActivity. The form toggles password visibility and rejects
 * bad input with toasts, while a wrong password fails only after the reply.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.InputType;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.lormevel.qt.AppTestCase;
import com.lormevel.qt.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Signing in with account name and password, and the rules the form checks first. */
public class LoginActivityTest extends AppTestCase {

	@Test
	public void signInStoresTheUserResumesPushAndOpensTheTarget() throws Exception {
		// Push is stopped first, so the check below shows that sign-in turned it back on.
		JPushInterface.stopPush(RuntimeEnvironment.getApplication());
		LoginActivity login = open(LoginActivity.class, null);
		enter(login, ACCOUNT, PASSWORD);
		await("sign-in", () -> cookie().getBool("login"));
		assertEquals("1", cookie().getVal("yhbh"));
		assertEquals("糖糖", cookie().getVal("qt_nickname"));
		assertEquals("qt", cookie().getVal("current_login_type"));
		assertFalse(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
		MainActivity main = follow(MainActivity.class);
		assertEquals(2, main.getIntent().getIntExtra("target", 0));
	}

	@Test
	public void theFormRulesAndAWrongPasswordAreShown() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		EditText password = view(login, R.id.register_pwd);
		click(login, R.id.show_pwd);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
		click(login, R.id.show_pwd);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
		// Each row holds an account, a password and the expected toast, and each row breaks
		// exactly one rule: "qtde" is four letters, one short of the 5 minimum, and "qt123" is
		// five, one short of 6. The toast is read right after the click, without waiting.
		String[][] cases = {
				{ "", PASSWORD, "用户名或密码为空" },
				{ "qt-demo", PASSWORD, "用户名中包含非数字字母的字符" },
				{ "qtde", PASSWORD, "用户名长度须在5-20之间" },
				{ ACCOUNT, "qt-123456", "密码中包含非数字字母的字符" },
				{ ACCOUNT, "qt123", "密码长度须在6-20之间" } };
		for (String[] c : cases) {
			enter(login, c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// A well-formed but wrong password passes the form checks, so its failure toast arrives
		// later and has to be awaited.
		enter(login, ACCOUNT, "wrong1234");
		await("the failure", () -> "登录失败，用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cookie().getBool("login"));
	}

	private static void enter(LoginActivity login, String account, String password) {
		((EditText) view(login, R.id.register_account)).setText(account);
		((EditText) view(login, R.id.register_pwd)).setText(password);
		click(login, R.id.login_btn);
	}
}
