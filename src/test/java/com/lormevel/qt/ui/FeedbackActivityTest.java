/*
 * Sends feedback through FeedbackActivity's form. send() fills the text and QQ fields, taps the
 * button and returns the text field for later checks. A successful send clears the text and thanks
 * the user; a failed one keeps the text so it can be resent.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.lormevel.qt.AppTestCase;
import com.lormevel.qt.R;
import com.lormevel.qt.utils.VolleyUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Sending feedback with an optional QQ number from the settings screen. */
public class FeedbackActivityTest extends AppTestCase {

	@Test
	public void sentFeedbackIsThankedAndAFailedSendSaysSo() throws Exception {
		login(ACCOUNT, PASSWORD);
		FeedbackActivity feedback = open(FeedbackActivity.class, null);
		// The send is asynchronous, so the thanks toast is awaited.
		final EditText content = send(feedback, "衣服链接打不开", "12345");
		await("the thanks", () -> "反馈成功，非常感谢您的参与".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", content.getText().toString());

		// Points requests at a local port with nothing listening, so the next send fails.
		VolleyUtils.setServer("http://127.0.0.1:1");
		send(feedback, "还是打不开", "");
		await("the failure", () -> "反馈失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("还是打不开", content.getText().toString());
	}

	@Test
	public void emptyTextBadQqAndNoLoginAreRefused() throws Exception {
		// Each refusal below appears at once, without a wait, and the checks run in order: text,
		// then QQ format, then login.
		FeedbackActivity feedback = open(FeedbackActivity.class, null);
		send(feedback, "  ", "12345");
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		send(feedback, "衣服链接打不开", "0123");
		assertEquals("qq号码格式不正确", ShadowToast.getTextOfLatestToast());
		// An empty QQ number passes the format check and reaches the login check.
		send(feedback, "衣服链接打不开", "");
		assertEquals("请您先登录", ShadowToast.getTextOfLatestToast());
	}

	private static EditText send(FeedbackActivity feedback, String text, String qq) {
		EditText content = view(feedback, R.id.feedback_content);
		content.setText(text);
		((EditText) view(feedback, R.id.qq_num)).setText(qq);
		click(feedback, R.id.feedback_btn);
		return content;
	}
}
