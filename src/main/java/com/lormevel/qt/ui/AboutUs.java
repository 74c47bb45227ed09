/*
 * Shows the about screen, with the installed version name read from PackageManager. Its rows let
 * the user rate the app in a market app, share a recommendation text, ask the Umeng update agent
 * for an update check, open ContactUs, or close the screen. init sets the layout, registers the
 * activity with App, and wires the views through inital before styling the title.
 */
package com.lormevel.qt.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.utils.Location;

public class AboutUs extends BaseActivity implements View.OnClickListener {

	private TextView title;
	private Button back_btn;
	private RelativeLayout checkUpdate_btn, score_btn, recommend_btn,
			contact_btn;
	private TextView version;
	private PackageManager pk;
	private PackageInfo pi;
	private LinearLayout title_btn_layout;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.about);
		App.getInstance().addActivity(AboutUs.this);
		// Must run before the title typeface is set, because title is only assigned inside inital.
		this.inital();
		title.setTypeface(App.getFontType());
	}

	private void inital() {
		title = (TextView) this.findViewById(R.id.title);
		title.setText("关于我们");
		back_btn = (Button) this.findViewById(R.id.titlebar_btn);
		back_btn.setOnClickListener(this);
		back_btn.setBackgroundResource(R.drawable.top_back);

		score_btn = (RelativeLayout) this.findViewById(R.id.score_btn);
		score_btn.setOnClickListener(this);

		recommend_btn = (RelativeLayout) this.findViewById(R.id.recommend_btn);
		recommend_btn.setOnClickListener(this);

		checkUpdate_btn = (RelativeLayout) this.findViewById(R.id.check_update_btn);
		checkUpdate_btn.setOnClickListener(this);

		title_btn_layout = (LinearLayout) this.findViewById(R.id.title_btn_layout);
		// The whole title-bar area closes the screen, not just the back button.
		title_btn_layout.setOnClickListener(this);

		contact_btn = (RelativeLayout) this.findViewById(R.id.contact_btn);
		contact_btn.setOnClickListener(this);

		version = (TextView) this.findViewById(R.id.version);
		pk = this.getPackageManager();
		try {
			// Flags of 0 request only the basic package info, which is enough to get versionName.
			pi = pk.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// For example, a versionName of "1.2" is shown as "版本1.2".
		version.setText("版本" + pi.versionName);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.score_btn:
			try {
				// The market: URI is handled by whatever store app is installed. If none is
				// installed, startActivity throws and the catch shows a toast instead.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(AboutUs.this, "抱歉您手机上的应用市场暂不支持评分", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.recommend_btn:
			try {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/*");
				sendIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"我发现一个好玩的应用，名字叫趣糖，推荐给你，赶紧试试吧！下载地址http://www.sweetapp.example");
				startActivity(sendIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.check_update_btn:
			// Starts an update check right away through the Umeng update agent.
			UmengUpdateAgent.forceUpdate(this);
			break;
		case R.id.contact_btn:
			// A null bundle means ContactUs gets no extras.
			Location.forward(this, ContactUs.class, null);
			break;
		case R.id.titlebar_btn:
			finish();
			break;
		case R.id.title_btn_layout:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * This screen has nothing to reload, so the BaseActivity hook is left empty.
	 */
	@Override
	protected void refreshDatas() {

	}

}
