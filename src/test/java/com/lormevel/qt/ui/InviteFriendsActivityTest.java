/*
 * Signs in, checks the invite code QT1001 on screen, and sends it through each channel in turn.
 * SMS and WeChat go out as started intents. The Moments share reports success through a toast once
 * a platform account is set, and copying puts the bare code on the clipboard.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lormevel.qt.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** My invite code, sent by SMS, by another app, on WeChat Moments or copied. */
public class InviteFriendsActivityTest extends PointsTestCase {

	/**
	 * Pops the next intent the application started, so each call consumes one and the channels are
	 * checked in click order.
	 */
	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void theInviteCodeGoesOutByEveryChannel() throws Exception {
		login(ACCOUNT, PASSWORD);
		InviteFriendsActivity invite = open(InviteFriendsActivity.class, null);
		assertEquals("QT1001", ((TextView) view(invite, R.id.invite_id)).getText().toString());

		click(invite, R.id.sendMsg);
		Intent sms = started();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("邀请码QT1001"));

		click(invite, R.id.weixin_login);
		Intent weixin = started();
		assertEquals(Intent.ACTION_SEND, weixin.getAction());
		assertEquals("com.tencent.mm", weixin.getPackage());
		assertTrue(weixin.getStringExtra(Intent.EXTRA_TEXT).contains("邀请码QT1001"));

		// A Moments account is registered only for this click and cleared in finally, so it does
		// not carry over into other tests.
		Bundle account = new Bundle();
		account.putString("uid", "wx-qtdemo");
		UMServiceFactory.setPlatformAccount(SHARE_MEDIA.WEIXIN_CIRCLE, account);
		try {
			click(invite, R.id.tecent_fri);
			awaitToast("发送成功.");
		} finally {
			UMServiceFactory.setPlatformAccount(SHARE_MEDIA.WEIXIN_CIRCLE, null);
		}

		click(invite, R.id.self);
		awaitToast("优惠码复制成功");
		ClipboardManager clip = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("QT1001", clip.getText().toString());
	}
}
