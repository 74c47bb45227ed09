/*
 * Shake settings screen that stores two preferences in the "initUserData" cookie: the sound switch
 * under "audio" (true when unset) and the partner filter under "shake_type". The filter is stored
 * as "0" for all, "女" or "男". init restores both and shows one of three check images. Each filter
 * tap or switch change is logged as a MobclickAgent event and saved immediately.
 */
package com.lormevel.qt.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.widget.SwitchButton;
import com.umeng.analytics.MobclickAgent;

public class ShakeSettingActivity extends BaseActivity implements OnClickListener {
	/** 标题 **/
	private TextView title;
	private Cookie cookie;
	/** 返回按钮 **/
	private Button back_btn;
	private LinearLayout title_btn_layout;
	
	private RelativeLayout shake_all;
	private RelativeLayout shake_women;
	private RelativeLayout shake_man;
	
	private ImageView all_img;
	private ImageView women_img;
	private ImageView man_img;
		
	private SwitchButton switch_btn;
	
	protected void init(Bundle savedInstanceState) {

		setContentView(R.layout.shake_setting_layout);

		cookie = new Cookie(this, "initUserData");
		
		title = (TextView) findViewById(R.id.title);
		title.setText("设置");
		title.setTypeface(App.getFontType());

		back_btn = (Button) findViewById(R.id.titlebar_btn);
		title_btn_layout = (LinearLayout) findViewById(R.id.title_btn_layout);
		
		back_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		
		title_btn_layout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		back_btn.setBackgroundResource(R.drawable.top_back);

		shake_all = (RelativeLayout) findViewById(R.id.shake_all);
		shake_all.setOnClickListener(this);
		
		shake_women = (RelativeLayout) findViewById(R.id.shake_women);
		shake_women.setOnClickListener(this);
		
		shake_man = (RelativeLayout) findViewById(R.id.shake_man);
		shake_man.setOnClickListener(this);
		
		switch_btn = (SwitchButton) findViewById(R.id.check_off_switchbtn);
		
		all_img = (ImageView) findViewById(R.id.all_img);
		women_img = (ImageView) findViewById(R.id.women_img);
		man_img = (ImageView) findViewById(R.id.men_img);
		
		// Only the true case is applied, so a stored false leaves the switch in its layout default
		// state.
		if (cookie.getBool("audio", true)) {
			switch_btn.setChecked(true);
		}
		
		// Attached after the initial setChecked, so restoring the saved state neither logs an
		// event nor rewrites the cookie.
		switch_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// 统计摇一摇提示音次数
				MobclickAgent.onEvent(ShakeSettingActivity.this, "YYY_Prompt");
				if (isChecked) {
					cookie.putBool("audio", true);
				} else {
					cookie.putBool("audio", false);
				}
			}
			
		});
		// Unset or "0" shows "all", "男" shows men, and any other stored value, including "女",
		// shows women.
		if (cookie.getVal("shake_type") == null
				|| cookie.getVal("shake_type").equals("0")) {
			all_img.setVisibility(View.VISIBLE);
			women_img.setVisibility(View.GONE);
			man_img.setVisibility(View.GONE);
		} else {
			if (cookie.getVal("shake_type").equals("男")) {
				all_img.setVisibility(View.GONE);
				women_img.setVisibility(View.GONE);
				man_img.setVisibility(View.VISIBLE);
			} else {
				all_img.setVisibility(View.GONE);
				women_img.setVisibility(View.VISIBLE);
				man_img.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shake_all:
			// 统计摇一摇，选择全部次数
			MobclickAgent.onEvent(ShakeSettingActivity.this, "YYY_All");
			women_img.setVisibility(View.GONE);
			man_img.setVisibility(View.GONE);
			all_img.setVisibility(View.VISIBLE);
			// The stored values "0", "女" and "男" must match what init compares against, or the
			// restored selection falls through to the women branch.
			cookie.putVal("shake_type", "0");
			break;
		case R.id.shake_women:
			// 统计摇一摇，选择女的次数
			MobclickAgent.onEvent(ShakeSettingActivity.this, "YYY_woman");
			women_img.setVisibility(View.VISIBLE);
			man_img.setVisibility(View.GONE);
			all_img.setVisibility(View.GONE);
			cookie.putVal("shake_type", "女");
			break;
		case R.id.shake_man:
			// 统计摇一摇，选择男的次数
			MobclickAgent.onEvent(ShakeSettingActivity.this, "YYY_man");
			women_img.setVisibility(View.GONE);
			man_img.setVisibility(View.VISIBLE);
			all_img.setVisibility(View.GONE);
			cookie.putVal("shake_type", "男");
			break;
		}	
	}

	@Override
	protected void refreshDatas() {
		
	}
}
