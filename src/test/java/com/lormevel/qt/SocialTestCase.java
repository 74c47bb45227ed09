package com.lormevel.qt;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lormevel.qt.ui.LoginActivity;
import com.lormevel.qt.ui.MainActivity;

import org.json.JSONObject;

import java.net.URLEncoder;

/** Set-up for the jobs about people and messages: what another user does through the backend, and what a screen shows. */
public abstract class SocialTestCase extends AppTestCase {

	/** Signs in on a login screen the app opened. */
	protected static void signIn(LoginActivity login, String account, String password) {
		((EditText) view(login, R.id.register_account)).setText(account);
		((EditText) view(login, R.id.register_pwd)).setText(password);
		click(login, R.id.login_btn);
	}

	/** The next screen the app asked for, not yet started (waiting up to 5 s). */
	protected static Intent nextStarted() throws Exception {
		return Start.nextStarted();
	}

	/** Posts a status for user 1 through the backend and answers its htuuid. */
	protected String postStatusOfUser1(String text) throws Exception {
		call("sj/addSjht?sjht.yhbh=1&sjht.htnr=" + enc(text) + "&sjht.picbhList=p1");
		return new JSONObject(call("sj/queryGrzy?yhbh=1&cxbz=1")).getJSONArray("yhhtList").getJSONObject(0).getString("htuuid");
	}

	/** Taps the list row that shows this text, as a user would. */
	protected static void tapRow(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (DiscoverTestCase.withText(row, text) != null) {
				int position = list.getPositionForView(row);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	protected static String enc(String text) throws Exception {
		return URLEncoder.encode(text, "UTF-8");
	}

	/** Whether a shown text view of the screen holds this text. */
	protected static boolean shows(Activity screen, String text) {
		return DiscoverTestCase.withText(screen.getWindow().getDecorView(), text) != null;
	}

	/** Signs in as user 1 and opens the "me" tab of MainActivity, once my profile shows this text. */
	protected MainActivity openMyProfile(final String shown) throws Exception {
		login(ACCOUNT, PASSWORD);
		final MainActivity main = open(MainActivity.class, null);
		click(main, R.id.person_layout);
		await("my profile", () -> profileShows(main, shown));
		return main;
	}

	/** Whether my profile, in the "me" tab, shows this text. */
	protected static boolean profileShows(Activity main, String text) {
		View list = main.findViewById(R.id.person_list1);
		return list != null && DiscoverTestCase.withText(list, text) != null;
	}
}
