/*
 * Posts a status end to end and checks the posting rules. started waits for the next activity the
 * app launches. Robolectric only records started activities, so each screen is built or followed
 * by hand and given its intent. The release screen comes from MainActivity, the crop result
 * reaches it through newIntent, and the label screen's result is handed back through
 * receiveResult. The posted status is then found in the backend by its new label, its picture is
 * fetched from the served path, and the hot feed is checked for its text. The other tests cover
 * the login, photo and text checks and the label limits.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevel.qt.R;
import com.lormevel.qt.StatusTestCase;
import com.lormevel.qt.flowlayout.FlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Posting a status with a photo from the album and labels, which then shows in the hot feed. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatusReleaseActivityTest extends StatusTestCase {

	/** The next screen the app started, waiting for it as the harness does. */
	private static Intent started() throws Exception {
		// A one-element array lets the lambda keep the intent it found. The wait is needed because
		// the start can follow an asynchronous step.
		final Intent[] next = new Intent[1];
		await("the next screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void postAStatusWithAnAlbumPhotoAndTwoLabels() throws Exception {
		ImageListTest.album();
		login(ACCOUNT, PASSWORD);
		final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		click(main.get(), R.id.status_layout);
		await("the status tab", () -> main.get().findViewById(R.id.hot_list) != null);
		click(main.get(), R.id.status_photo_btn);
		// The release screen is built from the intent MainActivity started. main is paused and
		// stopped before setup, as it would be once covered.
		ActivityController<StatusReleaseActivity> release = Robolectric.buildActivity(StatusReleaseActivity.class, started());
		main.pause().stop();
		release.setup();

		// The album, the crop, and the photo handed back to the release screen.
		click(release.get(), R.id.add_photo);
		ImageListTest.pick(follow(ImageList.class));
		ClipImageActivity clip = follow(ClipImageActivity.class);
		click(clip, R.id.titlebar_btn_confirm);
		// Confirming the crop starts the release screen again. That intent goes to the existing
		// release activity through newIntent so the photo reaches it.
		release.newIntent(started());
		FlowLayout photos = view(release.get(), R.id.photo_layout);
		assertEquals(2, photos.getChildCount());

		// A hot label and a new one.
		click(release.get(), R.id.label_layout);
		// The label screen is started for a result, so it is built from that intent, and its
		// result code and data are later handed back through receiveResult.
		ShadowActivity.IntentForResult forLabels = shadowOf(release.get()).getNextStartedActivityForResult();
		AddLabelActivity labels = Robolectric.buildActivity(AddLabelActivity.class, forLabels.intent).setup().get();
		assertTrue(awaitShown(view(labels, R.id.hot_label_layout), "同款").performClick());
		((EditText) view(labels, R.id.add_edit_label)).setText("新标签");
		// The first finish_btn click adds the typed text as a chosen label and the screen stays
		// open. The second closes it with the chosen labels.
		click(labels, R.id.finish_btn);
		awaitShown(view(labels, R.id.chose_label_layout), "新标签");
		click(labels, R.id.finish_btn);
		assertTrue(labels.isFinishing());
		shadowOf(release.get()).receiveResult(forLabels.intent, shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
		assertEquals("同款,新标签", ((TextView) view(release.get(), R.id.label)).getText().toString());

		((EditText) view(release.get(), R.id.status_content)).setText("我的新动态");
		click(release.get(), R.id.release_btn);
		await("the post", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		String detail = call("sj/querySjhtListByBq?sjbq.bqnr=" + java.net.URLEncoder.encode("新标签", "UTF-8"));
		assertTrue(detail, detail.contains("我的新动态"));
		// The leading greedy .* makes the regex keep the last picbh value in the answer. That
		// value names the picture file checked under /htzl/.
		String picture = detail.replaceAll(".*\"picbh\":\"([^\"]+)\".*", "$1");
		assertNotNull(served("/htzl/" + picture + ".jpg"));

		// Back on the status tab, the hot feed shows it.
		main.newIntent(started()).restart().resume();
		awaitShown(view(main.get(), R.id.hot_list), "我的新动态");
	}

	@Test
	public void releasingNeedsALoginAPhotoAndText() throws Exception {
		// Without a login, the release button leads to LoginActivity with target StatusRelease.
		click(open(StatusReleaseActivity.class, null), R.id.release_btn);
		assertEquals("StatusRelease", follow(LoginActivity.class).getIntent().getStringExtra("target"));

		login(ACCOUNT, PASSWORD);
		ActivityController<StatusReleaseActivity> release = Robolectric.buildActivity(StatusReleaseActivity.class).setup();
		click(release.get(), R.id.release_btn);
		assertEquals("至少需要上传一张照片", ShadowToast.getTextOfLatestToast());
		// A photo path given through newIntent passes the photo check, and then text of only two
		// spaces is refused. Finally, no status with yhbh 1 may have reached the hot list.
		release.newIntent(new Intent().putExtra("status_photo_path", ImageListTest.album()));
		((EditText) view(release.get(), R.id.status_content)).setText("  ");
		click(release.get(), R.id.release_btn);
		assertEquals("动态文字不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(!call("queryRmhtList?dqyhbh=1").contains("\"yhbh\":1"));
	}

	@Test
	public void atMostThreeDifferentLabelsOfTwentyCharacters() throws Exception {
		AddLabelActivity labels = open(AddLabelActivity.class, null);
		ViewGroup hot = view(labels, R.id.hot_label_layout);
		TextView count = view(labels, R.id.choose_count);
		EditText input = view(labels, R.id.add_edit_label);
		assertTrue(awaitShown(hot, "同款").performClick());
		// Tapping the same hot label again is refused with a toast, so no label is chosen twice.
		assertTrue(shown(hot, "同款").performClick());
		assertEquals("该标签已经添加过了", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(hot, "街拍").performClick());
		// Twenty-one characters are refused, since the limit is twenty.
		input.setText("123456789012345678901");
		click(labels, R.id.finish_btn);
		assertEquals("标签长度不能超过20个", ShadowToast.getTextOfLatestToast());
		input.setText("第三个");
		click(labels, R.id.finish_btn);
		await("the third label", () -> count.getText().toString().endsWith("3/3"));
		input.setText("第四个");
		click(labels, R.id.finish_btn);
		// With 3/3 chosen, a fourth label is refused, and queryRmbq shows the backend never stored
		// it.
		assertEquals("最多只能添加三个标签", ShadowToast.getTextOfLatestToast());
		assertTrue(!call("sj/queryRmbq").contains("第四个"));

		// A chosen label is taken off after a confirmation.
		assertTrue(shown(view(labels, R.id.chose_label_layout), "街拍").performClick());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick());
		assertEquals("已选标签  2/3", count.getText().toString());
		click(labels, R.id.finish_btn);
		assertEquals("[同款, 第三个]", shadowOf(labels).getResultIntent().getStringArrayListExtra("labels").toString());
	}
}
