/*
 * Phone-number verification screen: it validates the typed number locally, asks the server whether
 * the number is already registered or bound, and only for a free number sends an SMS carrying a
 * random code. Control runs from the submit listener set up in init, through the checkPhoneNum
 * callback, into sendMsgToSMSService, and ends in the Volley response, which forwards to
 * SecurityCodeActivity and closes this screen. The code is kept in the yzm field between sending
 * and forwarding, and the number is read from the EditText at each step.
 */
package com.lormevel.qt.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.entity.ResquestCheckPhoneNum;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.utils.ValidateUtil;
import com.lormevel.qt.utils.VolleyUtils;

import java.security.SecureRandom;

public class VeriftyPhoneNum extends BaseActivity {
	private Button back_btn;
	private TextView title;
	private EditText phone_num;
	private Button submit_btn;
	private LinearLayout title_btn_layout;
	private HttpRequetUtil httpRequestUtil;
	private LinearLayout loadding;
	// 屏幕宽度
	private int width;
	/**
	 * Code sent by SMS; set in sendMsgToSMSService and read later in its response listener, so a
	 * second send before the first response overwrites it.
	 */
	private int yzm;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.verifty_phone_layout);
		App.getInstance().addActivity(this);
		// 获取屏幕宽度
		width = App.getWidth(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("验证手机号");
		title.setTypeface(App.getFontType());
		back_btn = (Button) findViewById(R.id.titlebar_btn);
		title_btn_layout = (LinearLayout) findViewById(R.id.title_btn_layout);
		loadding = (LinearLayout) findViewById(R.id.loadding);
		// The back button and the whole title-button area both close the screen, so a tap beside
		// the button also works.
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_btn_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		back_btn.setBackgroundResource(R.drawable.top_back);

		submit_btn = (Button) findViewById(R.id.submit);
		submit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only -1 (empty), -2 (bad format) and 0 (valid) are handled; any other result
				// makes the tap do nothing.
				switch (ValidateUtil.check(phone_num.getText().toString())) {
				// 手机号码为空
				case -1:
					Toast.makeText(VeriftyPhoneNum.this, "手机号码为空",
							Toast.LENGTH_SHORT).show();
					break;
				// 手机号码格式不正确
				case -2:
					Toast.makeText(VeriftyPhoneNum.this, "手机号码格式不正确",
							Toast.LENGTH_SHORT).show();
					phone_num.setText("");
					break;
				case 0:
					// The helper is created on the first valid tap; on later taps cacelAllRquests
					// is called on it before the new check is issued.
					if (httpRequestUtil == null) {
						httpRequestUtil = new HttpRequetUtil(
								VeriftyPhoneNum.this);
					} else {
						httpRequestUtil.cacelAllRquests();
					}
					// The loading view is hidden again in both onSuccess and onFail.
					loadding.setVisibility(View.VISIBLE);
					httpRequestUtil
							.checkPhoneNum(
									phone_num.getText().toString(),
									new HttpRequetUtil.OnRequestResult<ResquestCheckPhoneNum>() {
										@Override
										public void onSuccess(
												ResquestCheckPhoneNum result) {
											loadding.setVisibility(View.GONE);
											if (result.success()) {
												// Only "正常" leads to sending the SMS; the three
												// bound or registered states show the same toast,
												// and any other status shows nothing.
												String tag = result.getSjhmzt();
												// 该手机号码没有被注册或者绑定
												if (tag.equals("正常")) {
													sendMsgToSMSService();

												} else if (tag.equals("已注册")) {
													Toast.makeText(
															VeriftyPhoneNum.this,
															"该手机号码已经绑定",
															Toast.LENGTH_SHORT)
															.show();
												} else if (tag.equals("已绑定")) {
													Toast.makeText(
															VeriftyPhoneNum.this,
															"该手机号码已经绑定",
															Toast.LENGTH_SHORT)
															.show();
												} else if (tag.equals("已注册绑定")) {
													Toast.makeText(
															VeriftyPhoneNum.this,
															"该手机号码已经绑定",
															Toast.LENGTH_SHORT)
															.show();
												}
											} else {
												Toast.makeText(
														VeriftyPhoneNum.this,
														"检查手机号码绑定状态失败",
														Toast.LENGTH_SHORT)
														.show();
											}
										}

										@Override
										public void onFail() {
											loadding.setVisibility(View.GONE);
											Toast.makeText(
													VeriftyPhoneNum.this,
													"检查手机号码绑定状态失败",
													Toast.LENGTH_SHORT).show();
										}
									}, ResquestCheckPhoneNum.class);
					break;
				}
			}
		});
		ViewGroup.LayoutParams submitParams = submit_btn.getLayoutParams();
		// Both views scale a 238-of-320 design width to the screen, e.g. width 1080 gives
		// (int)(1080 / 320.0 * 238) = 803 pixels.
		submitParams.width = (int) (width / 320.0 * 238);
		submit_btn.setLayoutParams(submitParams);
		// Assigned after the submit listener is registered; the listener only reads it when
		// tapped, after init has finished.
		phone_num = (EditText) findViewById(R.id.phone_num);
		ViewGroup.LayoutParams phoneParams = phone_num.getLayoutParams();
		phoneParams.width = (int) (width / 320.0 * 238);
		phone_num.setLayoutParams(phoneParams);
		phone_num.setTypeface(App.getFontType());
	}

	@Override
	protected void refreshDatas() {

	}

	/**
	 * The code is generated before the URL is built so the same value is sent in the message and
	 * kept in yzm for the next screen.
	 */
	private void sendMsgToSMSService() {
		yzm = random();
		String url = "http://sms.chanzor.com:8001/sms.aspx?action=send&account=YOUR_ACCOUNT&password=YOUR_PASSWORD&mobile="
				+ phone_num.getText().toString()
				+ "&content="
				+ "验证码"
				+ yzm
				+ "此验证码用于找回您的密码。请在1分钟内输入您的验证码，切记不要将验证码告知他人，如果您没有注册过示例应用，请忽视。【示例公司】";
		// The request is added to the queue from VolleyUtils built with the application context.
		RequestQueue mQueue = VolleyUtils.getRequestQueue(getApplicationContext());
		StringRequest rq = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The handler does not inspect the response body; any successful response
						// forwards the number and code to SecurityCodeActivity.
						Bundle bundle = new Bundle();
						bundle.putString("phone_num", phone_num.getText()
								.toString());
						bundle.putInt("yzm", yzm);
						Location.forward(VeriftyPhoneNum.this,
								SecurityCodeActivity.class, bundle);
						// Finishing here means returning from SecurityCodeActivity skips this
						// screen.
						VeriftyPhoneNum.this.finish();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(VeriftyPhoneNum.this, "验证码发送失败",
								Toast.LENGTH_SHORT).show();
					}
				});
		mQueue.add(rq);
	}

	private int random() {
		SecureRandom random = new SecureRandom();
		// nextInt(899999) yields 0 to 899998, so the code always has six digits, from 100000 up to
		// 999998.
		return random.nextInt(899999) + 100000;
	}
}
