/*
 * Hosts a PersonFragment for the user id passed in the "yhbh" extra, or "0" when that extra is
 * absent. If the id matches the stored user and a login check passes, the fragment is told it is
 * the user's own profile. If the id matches but the check fails, LoginActivity is started and the
 * fragment is still added, with only the id. The activity also publishes its loading view through
 * the static App.loadding, which other code can reach, and takes it back on destroy.
 */
package com.lormevel.qt.ui;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.fragment.PersonFragment;
import com.lormevel.qt.fragment.StatusFragment;
import com.lormevel.qt.utils.AppDataManager;
import com.lormevel.qt.utils.Location;

public class IntrestPersonActivity extends BaseActivity implements
		StatusFragment.OnTopBtnClickListener {

	private ImageView back;
	private Bundle bundle = new Bundle();
	private String yhbh = "0";
	private boolean other = true;
	private Cookie cookie;
	private LinearLayout loadding;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_intrest_person);
		// The same cookie serves both the stored-user lookup and the login check below.
		cookie = new Cookie(IntrestPersonActivity.this, "initUserData");
		FragmentTransaction frassaction = getFragmentManager()
				.beginTransaction();

		Intent i = getIntent();
		if (i.getExtras() != null && i.getExtras().getString("yhbh") != null) {
			yhbh = i.getExtras().getString("yhbh");
		}

		PersonFragment personFragment = new PersonFragment();
		Bundle b = new Bundle();
		// Runs the login check only when the requested id is the stored user's own. Any other id
		// is shown as another person's profile.
		if (yhbh.equals(AppDataManager.getYHBH(IntrestPersonActivity.this,
				cookie))) {
			if (AppDataManager
					.checkLogin(IntrestPersonActivity.this, cookie)) {
				b.putBoolean("other", false);
				b.putBoolean("butt", true);
				b.putBoolean("bottmargin", true);
				other = false;
			} else {
				// The fragment below is still added, with only the yhbh key, even after the login
				// screen is started.
				bundle.putString("target", "PersonFragment");
				Location.forward(IntrestPersonActivity.this, LoginActivity.class, bundle);
			}
		} else {
			b.putBoolean("other", true);
		}

		loadding = (LinearLayout) findViewById(R.id.loadding);
		loadding.setVisibility(View.GONE);
		// Exposes this screen's loading view through a static field, hidden to begin with.
		App.loadding = loadding;

		b.putString("yhbh", yhbh);
		personFragment.setArguments(b);
		frassaction.add(R.id.activity_intrest_person, personFragment);
		frassaction.commit();

		back = (ImageView) findViewById(R.id.top_bar_title_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntrestPersonActivity.this.finish();
			}
		});
	}

	@Override
	protected void refreshDatas() {

	}

	@Override
	protected void onDestroy() {
		// Clears the static field only if it still points at this screen's view, so a view another
		// screen has installed since is left alone.
		if (App.loadding == loadding) {
			App.loadding = null;
		}
		super.onDestroy();
	}

	@Override
	public void onTopBtnClick(int resid) {
		// Both the back button and the menu button simply close this screen. Any other id is
		// ignored.
		switch (resid) {
		case R.id.person_back:
		case R.id.status_slide_menu_btn:
			finish();
			break;
		}
	}
}
