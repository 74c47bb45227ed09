/*
 * Drives LoginActivity's platform sign-in buttons with accounts preset on the WeChat and Taobao
 * SDK classes, then checks what the cookie holds and that MainActivity opens next. Each test opens
 * LoginActivity without extras and polls the cookie's login flag, because the sign-in finishes
 * asynchronously. The @After hook resets both preset accounts after every test, so a test that
 * presets nothing, as the cancel test does, finds no account left over from an earlier one.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.sdk.android.AlibabaSDK;
import com.lormevel.qt.AppTestCase;
import com.lormevel.qt.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Signing in with a WeChat, QQ, Weibo or Taobao account. */
public class PlatformSignInTest extends AppTestCase {

	@After
	public void clearAccounts() {
		UMServiceFactory.setPlatformAccount(SHARE_MEDIA.WEIXIN, null);
		AlibabaSDK.setLoginAccount(null);
	}

	@Test
	public void weChatSignInMakesAUserAndOpensTheTarget() throws Exception {
		// The sex code "2" in this Bundle is expected back as 女, and the Taobao test's "1" as 男;
		// yhbh "3" is the number this new user is expected to get.
		UMServiceFactory.setPlatformAccount(SHARE_MEDIA.WEIXIN, account("wx-42", "微信用户", "2"));
		// Push is stopped first, so the assertion after sign-in shows that signing in turns it
		// back on.
		JPushInterface.stopPush(RuntimeEnvironment.getApplication());
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.weixin_login);
		// No stored value is read until the login flag is set, because the values are written as
		// part of the same sign-in.
		await("sign-in", () -> cookie().getBool("login"));
		assertEquals("weixin", cookie().getVal("current_login_type"));
		assertEquals("微信用户", cookie().getVal("weixin_nickname"));
		assertEquals("女", cookie().getVal("weixin_sex"));
		assertEquals("3", cookie().getVal("yhbh"));
		assertFalse(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
		follow(MainActivity.class);
	}

	@Test
	public void taobaoSignInStoresTheAccount() throws Exception {
		AlibabaSDK.setLoginAccount(account("tb-7", "淘宝用户", "1"));
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.taobao_login);
		await("sign-in", () -> cookie().getBool("login"));
		assertEquals("taobao", cookie().getVal("current_login_type"));
		assertEquals("淘宝用户", cookie().getVal("taobao_nickname"));
		assertEquals("男", cookie().getVal("taobao_sex"));
		follow(MainActivity.class);
	}

	@Test
	public void cancelledSignInsLeaveTheUserLoggedOut() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.qq_login);
		// No QQ account is preset, so this sign-in is expected to end in the cancel toast with the
		// loading view hidden again.
		await("the cancel", () -> "授权取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, view(login, R.id.loadding).getVisibility());
		// The Taobao account was reset by the @After hook, so this sign-in is expected to end in
		// the failure toast rather than the cancel one.
		click(login, R.id.taobao_login);
		await("the failure", () -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cookie().getBool("login"));
	}

	/**
	 * Builds the account Bundle that the tests preset on the SDKs, with string keys uid, nickname
	 * and sex; sex is a numeric code held as a string.
	 */
	static Bundle account(String uid, String nickname, String sex) {
		Bundle b = new Bundle();
		b.putString("uid", uid);
		b.putString("nickname", nickname);
		b.putString("sex", sex);
		return b;
	}
}
