package com.lormevel.qt;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevel.qt.service.CheckService;
import com.lormevel.qt.ui.StatusDetailActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/**
 * Shared by the status feed tests: a tall screen, so that whole detail pages are laid out, calls
 * straight to the backend stand-in for set-up and checks, and a look-up of the text a user sees.
 */
@Config(qualifiers = "w360dp-h4000dp")
public abstract class StatusTestCase extends AppTestCase {
	/** The seed's status by user 2 (FRIEND), labelled "同款". */
	protected static final String FRIEND_STATUS = "5f0c1a9e-0d53-4c43-9a3e-7b0f3f6a0002";
	protected static final String FRIEND_STATUS_TEXT = "今天穿了剧里的同款风衣";

	/** The network check the launcher starts before any screen (AppInit starts CheckService). */
	@Before
	public void startCheckService() {
		Robolectric.buildService(CheckService.class).create();
	}

	/** A status's detail page as the profile and label pages open it. */
	protected StatusDetailActivity detail(String htuuid) {
		Bundle extras = new Bundle();
		extras.putInt("type", 1);
		extras.putString("htuuid", htuuid);
		return open(StatusDetailActivity.class, extras);
	}

	/** Posts a comment by this user on a status through the backend, answering its uuid. */
	protected String comment(int user, String htuuid, String text) throws Exception {
		String answer = call("sj/addSjhtpl?sjhtpl.htuuid=" + htuuid + "&sjhtpl.yhbh=" + user
				+ "&sjhtpl.bhfyhbh=0&sjhtpl.fpluuid=N&sjhtpl.plnr=" + URLEncoder.encode(text, "UTF-8"));
		return answer.replaceAll(".*\"htpluuid\":\"([^\"]+)\".*", "$1");
	}

	/** The shown text view below root whose text contains this text, or null. */
	protected static TextView shown(View root, String text) {
		if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = shown(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits until root shows this text, and answers the view showing it. */
	protected static TextView awaitShown(final View root, final String text) throws Exception {
		await("\"" + text + "\" to show", () -> shown(root, text) != null);
		TextView view = shown(root, text);
		assertNotNull(view);
		return view;
	}

	@SuppressWarnings("unchecked")
	protected static <V extends View> V in(View root, int id) {
		return (V) root.findViewById(id);
	}

	/** Taps a follow button as user 1 and waits for this toast; answers whether user 1 now follows user 2. */
	protected boolean tapFollow(TextView button, final String toast) throws Exception {
		assertTrue(button.performClick());
		await(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
		return call("yh/queryGzyhList?yhbh=1").contains("\"yhbh\":2");
	}

	/** The row (list child) of list that shows this text. */
	protected static View row(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shown(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}
}
