/*
 * Shows the contact screen: both back controls close it, and the official-site row opens WebBrowse
 * with a URL and title passed in a Bundle.
 */
package com.lormevel.qt.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.web.WebBrowse;

/**
 * 
 * @ProjectName : com.lormevel.qt
 *              <p>
 * @ClassName :com.lormevel.qt.ui.ContactUs.java
 *            <p>
 * @Description : 联系我们界面
 */
public class ContactUs extends BaseActivity implements View.OnClickListener {
	private Button back_btn;// 返回按钮
	private LinearLayout title_btn_layout;
	private TextView title;// 标题栏名称

	private RelativeLayout offcial_btn;
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.contact_us);
		// Registers with the App's activity list so the app can manage it along with other
		// screens.
		App.getInstance().addActivity(this);

		// 标题栏布局及其控件
		title = (TextView) findViewById(R.id.title);
		title.setText("联系我们");
		title.setTypeface(App.getFontType());

		back_btn = (Button) findViewById(R.id.titlebar_btn);// 返回按钮
		title_btn_layout = (LinearLayout) findViewById(R.id.title_btn_layout);
		back_btn.setOnClickListener(this);
		title_btn_layout.setOnClickListener(this);
		back_btn.setBackgroundResource(R.drawable.top_back);

		offcial_btn = (RelativeLayout) findViewById(R.id.offcial_btn);
		offcial_btn.setOnClickListener(this);

	}
	

	@Override
	public void onClick(View v) {
		// The back button and its surrounding layout act alike, so a tap near the button also
		// closes the screen.
		switch (v.getId()) {
		case R.id.titlebar_btn:
			ContactUs.this.finish();
			break;
		case R.id.title_btn_layout:
			ContactUs.this.finish();
			break;
		case R.id.offcial_btn:
			// WebBrowse reads the address under "URL" and the page heading under "title".
			Bundle bundle = new Bundle();
			bundle.putString("URL", "http://www.appsite.example/");
			bundle.putString("title", "官 网");
			Location.forward(ContactUs.this, WebBrowse.class, bundle);
			break;
		default:
			break;
		}

	}
	@Override
	protected void refreshDatas() {
		
	}
}
