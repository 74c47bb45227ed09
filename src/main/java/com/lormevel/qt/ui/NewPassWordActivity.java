/*
 * Lets the user set a new password after confirming an SMS verification code. init reads the
 * expected code yzm and the phone number from the launching Intent's extras. It also starts a
 * 60-second TimeCount that keeps sub_btn disabled and shows the remaining seconds. Tapping sub_btn
 * generates a fresh six-digit code, sends it by a Volley GET and restarts the timer. Tapping
 * sec_btn checks the typed code against yzm and validates the password typed into phone_num before
 * sendRequest submits it through HttpRequetUtil. A failed SMS send ends the countdown early, so
 * the button can be used again.
 */
package com.lormevel.qt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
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
import com.lormevel.qt.entity.RequestResultBase;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.utils.ValidateUtil;
import com.lormevel.qt.utils.VolleyUtils;

import java.security.SecureRandom;

public class NewPassWordActivity extends BaseActivity implements View.OnClickListener{

	private Button sub_btn,back_btn,sec_btn;
	private TextView title,phoneNumTextView;
	private LinearLayout title_btn_layout;
	private EditText sec_num,phone_num;
	private RelativeLayout content_layout;
	/**
	 * Expected verification code, set from the "yzm" extra in init and replaced by each code sent
	 * from sendMsgToSMSService; it stays 0 when no extras arrive.
	 */
	private int yzm;
	private String phoneNum;
	private int width;
	private TimeCount time;
	private HttpRequetUtil httpRequstUtil;
	private Cookie cookie;
	private String yhbh = "0";

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.new_password_layout);
		cookie = new Cookie(this, "initUserData");
		width = App.getWidth(this);
		title = (TextView)findViewById(R.id.title);
		title.setText("输入新密码");
		title.setTypeface(App.getFontType());
		back_btn = (Button)findViewById(R.id.titlebar_btn);
		title_btn_layout = (LinearLayout)findViewById(R.id.title_btn_layout);
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View view) {
				finish();
			}
		});
		title_btn_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View view) {
				finish();
			}
		});
		back_btn.setBackgroundResource(R.drawable.top_back);
		sub_btn = (Button)findViewById(R.id.sub_btn);
		sub_btn.setOnClickListener(this);
		sec_btn = (Button)findViewById(R.id.sec_btn);
		sec_btn.setOnClickListener(this);
		sec_num = (EditText)findViewById(R.id.sec_num);
		// 60000 ms total with 1000 ms ticks, so sub_btn counts down whole seconds and stays
		// unclickable until onFinish.
		time = new TimeCount(60000, 1000);
		time.start();
		phone_num = (EditText)findViewById(R.id.phone_num);
		phone_num.setTypeface(App.getFontType());
		phoneNumTextView = (TextView)findViewById(R.id.phoneNum);
		//调整按钮的宽度
		ViewGroup.LayoutParams secBtnParams = sec_btn.getLayoutParams();
		// Scales a 240-unit width from a 320-wide reference to the screen width: a width of 720
		// gives 240*2.25 = 540.
		secBtnParams.width =(int) (240*(width/320.0));
		sec_btn.setLayoutParams(secBtnParams);
		
		ViewGroup.LayoutParams editParams = phone_num.getLayoutParams();
		editParams.width =(int) (240*(width/320.0));
		phone_num.setLayoutParams(editParams);
		
		content_layout = (RelativeLayout)findViewById(R.id.content_layout);
		ViewGroup.LayoutParams contentLayoutParams = content_layout.getLayoutParams();
		// Same scaling with 238, so the content area is slightly narrower: 720 gives 535.5,
		// truncated to 535 by the int cast.
		contentLayoutParams.width =(int) (238*(width/320.0));
		content_layout.setLayoutParams(contentLayoutParams);
	
		//验证码与手机号
		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		// Without extras, yzm keeps 0 and phoneNum stays null.
		if(data != null){
			yzm = data.getInt("yzm");
			phoneNum = data.getString("phone_num");
		}
		phoneNumTextView.setText(phoneNum);
		
	}
	
	@Override
	public void onClick(View v) {
		switch( v.getId()){
		case R.id.sub_btn:
			sendMsgToSMSService();
			// Restarts the 60-second countdown after each send, which disables sub_btn again on
			// its ticks.
			time.start();
			break;
			
		case R.id.sec_btn:
			//验证验证码格式
			String content = sec_num.getText().toString().trim();
			// Checks run in order: code present, numeric, equal to yzm, then password non-empty,
			// only letters and digits, and length 6 to 20. The first check that fails shows a
			// toast and stops.
			if("".equals(content)){
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			}else{
				if(!ValidateUtil.isNum(content)){
					Toast.makeText(this, "验证码格式错误，验证码为6位数字", Toast.LENGTH_SHORT).show();
				}else{
					// From here on, the phone_num field is read as the new password, not as a
					// phone number.
					if(yzm==Integer.parseInt(content)){
						//验证通过，提交
						//=================验证密码============================//
						//密码不能为空
						if("".equals(phone_num.getText().toString().trim())){
							//输入密码为空
							Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
						}else{
							//密码只能为数字字母
							if(phone_num.getText().toString().trim().matches("^[0-9a-zA-Z]+$")){
								//密码长度
								if(phone_num.getText().toString().trim().length()<6||phone_num.getText().toString().trim().length()>20){
									Toast.makeText(this, "密码长度须在6-20之间", Toast.LENGTH_SHORT).show();
								}else{
									sendRequest();
								}
							}else{
								Toast.makeText(this, "密码中包含非数字字母的字符", Toast.LENGTH_SHORT).show();
							}
						}
					}else{
						Toast.makeText(this, "验证码是不正确，请重新输入", Toast.LENGTH_SHORT).show();
						
					}
				}
			}
			break;
		
		}
	}

	//发送验证码
	private void sendMsgToSMSService() {
		//生成一个验证码
		yzm = random();
		// The code is sent by a GET whose query string carries the phone number and the message
		// text containing yzm.
		String url = "http://sms.chanzor.com:8001/sms.aspx?action=send&account=YOUR_ACCOUNT&password=YOUR_PASSWORD&mobile="+phoneNum+"&content=验证码" +yzm+"此验证码用于找回您的密码。请在1分钟内输入您的验证码，切记不要将验证码告知他人，如果您没有注册过示例，请忽视。【示例科技】";
		RequestQueue mQueue = VolleyUtils.getRequestQueue(getApplicationContext());
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				//操作成功
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				//操作失败			
				Toast.makeText(NewPassWordActivity.this, "验证码发送失败，请重新获取", Toast.LENGTH_SHORT).show();
				// Cancels the countdown and calls onFinish directly, so sub_btn becomes clickable
				// with the retry label without waiting the full minute.
				time.cancel();
				time.onFinish();
			}
		});
		mQueue.add(request);
	}
	
	//生成随机验证码
    private int  random(){
    	SecureRandom ran = new SecureRandom();
        // nextInt(899999) returns 0..899998, so the code ranges from 100000 to 999998 and always
        // has six digits.
        int randNum = ran.nextInt(899999)+100000;
        return randNum;
    }

	@Override
	protected void refreshDatas() {
		
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks no longer change sub_btn after the activity is
		// destroyed.
		if(time != null){
			time.cancel();
		}
		super.onDestroy();
	}

	class TimeCount extends CountDownTimer {     
        public TimeCount(long millisInFuture, long countDownInterval) {     
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔     
        }     
        @Override   
        public void onFinish() {//计时完毕时触发     
        	sub_btn.setText("重新获取");     
        	sub_btn.setClickable(true);     
        }     
        @Override   
        public void onTick(long millisUntilFinished){//计时过程显示     
        	sub_btn.setClickable(false);     
        	sub_btn.setText(millisUntilFinished /1000+"秒"); 
        }     
           
    }   
	
	/**
	 * 
	 * 发送修改密码请求
	 */
	private void sendRequest(){
		// The helper is created once and reused; on later submits, pending requests are cancelled
		// first, so only the newest password change is in flight.
		if(httpRequstUtil==null){
			httpRequstUtil = new HttpRequetUtil(getApplicationContext());
		}else{
			httpRequstUtil.cacelAllRquests();
		}
		yhbh = cookie.getVal("yhbh");
		if(yhbh == null){
			yhbh = "0";
		}
		httpRequstUtil.modifyUserPassword(phoneNum, phone_num.getText().toString().trim(), new HttpRequetUtil.OnRequestResult<RequestResultBase>(){

			@Override
			public void onSuccess(RequestResultBase result) {
				// Only a result reporting success shows the confirmation and closes the screen;
				// any other result leaves the form open with no message.
				if(result.success()){
					Toast.makeText(NewPassWordActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
					finish();
				}
			}

			@Override
			public void onFail() {
				// Runs when the request itself fails; the user stays on the screen and can submit
				// again.
				Toast.makeText(NewPassWordActivity.this, "密码修改失败", Toast.LENGTH_SHORT).show();
			}}, RequestResultBase.class);
	}

}
