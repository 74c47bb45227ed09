/*
 * Phone-verification screen that texts a six-digit code to the number passed in, blocks the resend
 * button for 60 seconds, and binds that number to the stored user when the typed code matches.
 * init reads the expected code "yzm" and "phone_num" from the intent and starts the countdown at
 * once. Each resend tap generates a new code, sends it through a Volley GET, and restarts the
 * countdown. A matching entry calls sendRequest, which sends bindMobile with the user id from the
 * "initUserData" cookie. On success it records the binding in that cookie and opens
 * AccountManager.
 */
package com.lormevel.qt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.entity.RequestBindPhone;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.utils.ValidateUtil;
import com.lormevel.qt.utils.VolleyUtils;

import java.security.SecureRandom;

public class SecurityCodeActivity extends BaseActivity implements
		OnClickListener {

	/** 标题 **/
	private TextView title;
	/** 返回按钮 **/
	private Button back_btn;
	private LinearLayout title_btn_layout;

	private Button sub_btn;
	private Button sec_btn;
	private int width;

	private EditText sec_num;
	private RelativeLayout content_layout;

	private String phoneNum;
	private TextView phoneNumTextView;
	/**
	 * Expected code; getInt gives 0 when the intent has no "yzm" extra, and every resend replaces
	 * it with a new value.
	 */
	private int yzm;

	private TimeCount time;

	private Cookie cookie;
	
	private HttpRequetUtil httpRequstUtil;
	/**
	 * User id sent to bindMobile; falls back to "0" when the cookie holds none.
	 */
	private String yhbh = "0";

	@Override
	protected void init(Bundle savedInstanceState) {

		setContentView(R.layout.sec_layout);

		cookie = new Cookie(this, "initUserData");

		App.getInstance().addActivity(this);
		width = App.getWidth(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("验证码");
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

		// 60 000 ms total with a tick every 1 000 ms; onTick shows whole seconds left, so 45 300
		// ms remaining displays "45秒".
		time = new TimeCount(60000, 1000);

		sub_btn = (Button) findViewById(R.id.sub_btn);
		sub_btn.setOnClickListener(this);
		// Starting here keeps the resend button disabled from the moment the screen opens, since a
		// code is already expected from the intent.
		time.start();

		sec_btn = (Button) findViewById(R.id.sec_btn);
		sec_btn.setOnClickListener(this);
		LayoutParams secBtnParams = sec_btn.getLayoutParams();
		secBtnParams.width = (int) ((width / 320.0) * 238);
		sec_btn.setLayoutParams(secBtnParams);

		content_layout = (RelativeLayout) findViewById(R.id.content_layout);
		LayoutParams contentParams = content_layout.getLayoutParams();
		contentParams.width = (int) ((width / 320.0) * 238);
		content_layout.setLayoutParams(contentParams);

		phoneNumTextView = (TextView) findViewById(R.id.phoneNum);

		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		if (data != null) {
			yzm = data.getInt("yzm");
			phoneNum = data.getString("phone_num");
		}
		phoneNumTextView.setText(phoneNum);
		sec_num = (EditText) findViewById(R.id.sec_num);
	}

	/**
	 * 计时器
	 * 
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * Ticks drive only sub_btn; it is disabled while counting and re-enabled with a "resend"
		 * label when the count ends.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			sub_btn.setText("重新获取");
			sub_btn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			sub_btn.setClickable(false);
			sub_btn.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sub_btn:

			// The SMS is queued first and the countdown is then restarted, blocking repeat taps
			// for another 60 seconds.
			sendMsgToSMSService();

			time.start();

			break;
		case R.id.sec_btn:
			String content = sec_num.getText().toString().trim();
			if ("".equals(content)) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			} else if (!ValidateUtil.isNum(content)) {
				Toast.makeText(this, "验证码格式错误，验证码为6位数字", Toast.LENGTH_SHORT)
						.show();
			} else if (yzm != Integer.parseInt(content)) {
				Toast.makeText(this, "验证码是不正确，请重新输入", Toast.LENGTH_SHORT).show();
			} else {
				sendRequest();
			}
			break;
		}

	}

	private void sendMsgToSMSService() {

		// Overwrites the expected code before sending, so a code from the intent or an earlier
		// send no longer matches.
		yzm = random();

		String url = "http://sms.chanzor.com:8001/sms.aspx?action=send&account=YOUR_SMS_ACCOUNT&password=YOUR_SMS_PASSWORD&mobile="
				+ phoneNum
				+ "&content=验证码"
				+ yzm
				+ "此验证码用于找回您的密码。请在1分钟内输入您的验证码，切记不要将验证码告知他人，如果您没有注册过趣糖，请忽视。【趣糖科技】";

		RequestQueue mQueue = VolleyUtils.getRequestQueue(this.getApplicationContext());
		StringRequest rq = new StringRequest(url,
				new Response.Listener<String>() {

					// A reply is ignored; only a Volley error changes the UI.
					@Override
					public void onResponse(String response) {

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(SecurityCodeActivity.this, "验证码发送失败，请重新获取", Toast.LENGTH_SHORT).show();
						// Cancelling and then calling onFinish directly re-enables the resend
						// button at once instead of waiting out the 60 seconds.
						time.cancel();
						time.onFinish();
					}
				});
		mQueue.add(rq);

	}

	/**
	 * nextInt(899999) yields 0 to 899998, so adding 100000 gives 100000 to 999998, always six
	 * digits.
	 */
	private int random() {
		int result = 0;
		SecureRandom r = new SecureRandom();
		result = r.nextInt(899999) + 100000;
		return result;
	}
	
	
	private void sendRequest() {

		// The helper is created on first use; later calls call cacelAllRquests on it before
		// issuing the new bindMobile request.
		if (httpRequstUtil == null) {
			httpRequstUtil = new HttpRequetUtil(getApplicationContext());
		} else {
			httpRequstUtil.cacelAllRquests();
		}
		yhbh = cookie.getVal("yhbh");
		if (yhbh == null) {
			yhbh = "0";
		}
		
		httpRequstUtil.bindMobile(yhbh, phoneNum, new HttpRequetUtil.OnRequestResult<RequestBindPhone>() {
			@Override
			public void onSuccess(RequestBindPhone result) {
				// Only a successful result whose message is exactly "绑定成功" counts; any other
				// message or failure shows the same retry toast.
				if (result.success()) {
					if ("绑定成功".equals(result.getMsg())) {
						Toast.makeText(SecurityCodeActivity.this, "绑定号码成功", Toast.LENGTH_SHORT).show();
						// These three cookie keys record the binding and the number for other
						// screens that read "initUserData".
						cookie.putVal("bindMobile", "Y");
						cookie.putVal("bdsjhm", "Y");
						cookie.putVal("phoneNum", phoneNum);
						/** 绑定成功，跳转到账号管理页面 */
						Location.forward(SecurityCodeActivity.this, AccountManager.class);
						finish();
					} else {
						Toast.makeText(SecurityCodeActivity.this, "绑定号码失败，请重新发送", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(SecurityCodeActivity.this, "绑定号码失败，请重新发送", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFail() {
				Toast.makeText(SecurityCodeActivity.this, "绑定号码失败，请重新发送", Toast.LENGTH_SHORT).show();
			}
		}, RequestBindPhone.class);
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from touching sub_btn after the activity is gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void refreshDatas() {

	}
}
