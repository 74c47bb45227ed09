/*
 * Shows a profile screen with a circular avatar, a name and a sex. init sets the layout, then
 * finds the views, attaches one shared click listener, and fills in fixed values, in that order.
 * Only the back control reacts; it finishes the activity.
 */
package com.lormevel.qt.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.widget.CircleBitmapDisplayer;

public class UserInfoActivity extends BaseActivity {
	private View backView;
	private View headLayout;
	private View nameLayout;
	private View sexLayout;
	private ImageView headView;
	private TextView nameView;
	private TextView sexView;
	private ImageLoader imageLoader;
	private DisplayImageOptions circleOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_info);
		initView();
		bindListener();
		initData();
	}

	private void initView() {
		backView = (View) findViewById(R.id.top_bar_title_back);

		headLayout = (View) findViewById(R.id.user_info_head_layout);
		nameLayout = (View) findViewById(R.id.user_info_name_layout);
		sexLayout = (View) findViewById(R.id.user_info_sex_layout);
		headView = (ImageView) findViewById(R.id.user_info_head);
		nameView = (TextView) findViewById(R.id.user_info_name);
		sexView = (TextView) findViewById(R.id.user_info_sex);
	}

	private void bindListener() {
		// One listener serves all four views, but its switch handles only the back id, so taps on
		// the three profile rows do nothing.
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.top_bar_title_back:
					finish();
					break;

				}
			}
		};

		headLayout.setOnClickListener(listener);
		nameLayout.setOnClickListener(listener);
		sexLayout.setOnClickListener(listener);

		backView.setOnClickListener(listener);
	}

	private void initData() {
		TextView title = (TextView) ((View) findViewById(R.id.top_bar_title_layout)).findViewById(R.id.top_bar_title_title);
		title.setText("个人资料");
		imageLoader = ImageLoader.getInstance();

		// The circle displayer crops the avatar round; it is cached in memory but not on disk.
		circleOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(false).displayer(new CircleBitmapDisplayer()).build();// 构造完成

		imageLoader.displayImage(
				"drawable://2130837592",
				headView, circleOptions);
		// The name and sex are fixed strings, not read from any stored user data.
		nameView.setText("趣糖君");
		sexView.setText("女");
	}

	@Override
	protected void refreshDatas() {

	}
}
