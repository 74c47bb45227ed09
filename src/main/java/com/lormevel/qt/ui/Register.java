/*
 * Registration screen that collects an account name and password, checks them locally, and hands
 * the trimmed values on to WriteUserData through Location.forward. init wires the views, sizes the
 * two input rows and the button to the same share of screen width, and reads an optional "target"
 * extra. onClick either toggles password visibility or runs checkEnter, whose numeric result
 * selects between forwarding and one of five error toasts. The target defaults to "MainActivity"
 * and is passed along unchanged in the bundle.
 */
package com.lormevel.qt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.utils.Location;

public class Register extends BaseActivity implements OnClickListener {

	/** 标题 **/
	private TextView titleTxt;
	/** 返回按钮 */
	private Button back_btn;
	/** 返回按钮布局 */
	private RelativeLayout title_btn_layout;
	/** 注册按钮 */
	private Button register_btn;

	private int width;

	/** 显示密码框 */
	private ImageView show_pwd;

	private EditText account;
	private EditText password;

	private LinearLayout account_layout;
	private RelativeLayout pwd_layout;

	/**
	 * One bundle is kept for the activity's life; each successful register tap overwrites the same
	 * three keys before forwarding.
	 */
	private Bundle bundle = new Bundle();

	/**
	 * Replaced in init only when the launching intent has a non-null "target" string; otherwise
	 * this default travels to the next screen.
	 */
	private String target = "MainActivity";

	protected void init(Bundle savedInstanceState) {

		setContentView(R.layout.register);

		App.getInstance().addActivity(this);
		width = App.getWidth(this);

		titleTxt = (TextView) findViewById(R.id.title);
		titleTxt.setText("注 册");
		titleTxt.setTypeface(App.getFontType());

		back_btn = (Button) findViewById(R.id.titlebar_btn);
		back_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		back_btn.setBackgroundResource(R.drawable.top_back);

		title_btn_layout = (RelativeLayout) findViewById(R.id.titlebars);

		title_btn_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		account = (EditText) findViewById(R.id.register_account);
		password = (EditText) findViewById(R.id.register_pwd);

		account.setTypeface(App.getFontType());
		password.setTypeface(App.getFontType());

		register_btn = (Button) findViewById(R.id.register_btn);
		register_btn.setOnClickListener(this);

		account_layout = (LinearLayout) findViewById(R.id.register_account_tip);
		pwd_layout = (RelativeLayout) findViewById(R.id.register_pwd_tip);

		LayoutParams accountParams = account_layout.getLayoutParams();
		// Scales a 270-unit design width against a 320-unit-wide reference, e.g. width 720 gives
		// 720 / 320.0 = 2.25, times 270 = 607.5, cast to 607. The 320.0 literal keeps the division
		// in floating point; integer 720 / 320 would give 2 and a width of 540.
		accountParams.width = (int) ((width / 320.0) * 270);
		account_layout.setLayoutParams(accountParams);

		LayoutParams pwdParams = pwd_layout.getLayoutParams();
		pwdParams.width = (int) ((width / 320.0) * 270);
		pwd_layout.setLayoutParams(pwdParams);

		show_pwd = (ImageView) findViewById(R.id.show_pwd);
		show_pwd.setOnClickListener(this);

		LayoutParams buttonParams = register_btn.getLayoutParams();
		buttonParams.width = (int) ((width / 320.0) * 270);
		register_btn.setLayoutParams(buttonParams);

		register_btn.setTypeface(App.getFontType());
		Intent intent = getIntent();
		Bundle extra = intent.getExtras();
		if (extra != null && extra.getString("target") != null) {
			target = extra.getString("target");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_pwd:
			// Only the exact visible-password combination counts as shown, so any other input type
			// falls to the else branch and becomes visible. The eye icon is switched together with
			// the type so the two stay in step.
			if (password.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
				password.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				show_pwd.setImageResource(R.drawable.close_eye);

			} else {
				password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				show_pwd.setImageResource(R.drawable.open_eye);
			}

			break;
		case R.id.register_btn:
			// The codes come from checkEnter: 0 means every check passed, 1 to 5 name the first
			// failed check.
			switch (checkEnter()) {
			case 0:
				bundle.putString("account", account.getText().toString().trim());
				bundle.putString("password", password.getText().toString().trim());
				bundle.putString("target", target);
				Location.forward(this, WriteUserData.class, bundle);
				break;
			case 1:
				Toast.makeText(this, "用户名或密码为空", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(this, "用户名中包含非数字字母的字符", Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				Toast.makeText(this, "用户名长度须在5-20之间", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(this, "密码长度须在6-20之间", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(this, "密码中包含非数字字母的字符", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			break;
		}
	}

	/**
	 * Returns the first failing check in this order: empty field (1), account not all letters and
	 * digits (2), account length outside 5–20 (3), password not all letters and digits (5),
	 * password length outside 6–20 (4). The password character check runs before its length check,
	 * so "ab!" gives 5, not 4. Account "abc12" with password "12345" passes the first four checks
	 * and returns 4. All checks use the trimmed text.
	 */
	private int checkEnter() {
		int type = 0;
		/** 判断用户名密码是否为空 */
		if (!"".equals(account.getText().toString().trim())
				&& !"".equals(password.getText().toString().trim())) {
			/** 用户名全字母数字 */
			if (account.getText().toString().trim().matches("^[0-9a-zA-Z]+$")) {
				/** 用户名长度为5-20 */
				if (account.getText().toString().trim().length() >= 5
						&& account.getText().toString().trim().length() <= 20) {
					/** 密码只有字母数字 */
					if (password.getText().toString().trim()
							.matches("^[0-9a-zA-Z]+$")) {
						/** 密码长度为6-20 */
						if (password.getText().toString().trim().length() < 6
								|| password.getText().toString().trim()
										.length() > 20) {
							type = 4;
						}
					} else {
						type = 5;
					}
				} else {
					type = 3;
				}
			} else {
				type = 2;
			}
		} else {
			type = 1;
		}
		return type;
	}

	@Override
	protected void refreshDatas() {

	}

}
