/*
 * Starts password recovery by phone: it checks the number, texts a random six-digit code through
 * an SMS gateway and hands the number and code to NewPassWordActivity. The submit handler acts on
 * the ValidateUtil.check results -1 (empty), -2 (bad format, field cleared) and 0 (valid); any
 * other result does nothing. The code is kept in the yzm field between sending and the Volley
 * callback, which reads it when building the bundle.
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
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.utils.ValidateUtil;
import com.lormevel.qt.utils.VolleyUtils;

import java.security.SecureRandom;

public class FindPasswordActivity extends BaseActivity {

    private Button back_btn;
    private EditText phoneNum;
    private Button submit;
    private TextView title;
    private LinearLayout title_btn_layout;
    /**
     * Width returned by App.getWidth, used to scale the button and the field from a layout
     * designed 320 units wide.
     */
    private int width;
    private int yzm;
    private Cookie cookie;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.find_password_layout);
        cookie = new Cookie(FindPasswordActivity.this, "initUserData");
        App.getInstance().addActivity(this);
        width = App.getWidth(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("找回密码");
        title.setTypeface(App.getFontType());
        back_btn = (Button) findViewById(R.id.titlebar_btn);
        title_btn_layout = (LinearLayout) findViewById(R.id.title_btn_layout);
        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FindPasswordActivity.this.finish();
            }
        });
        title_btn_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FindPasswordActivity.this.finish();
            }
        });
        back_btn.setBackgroundResource(R.drawable.top_back);
        submit = (Button) findViewById(R.id.submit);
        phoneNum = (EditText) findViewById(R.id.phone_num);
        phoneNum.setTypeface(App.getFontType());
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (ValidateUtil.check(phoneNum.getText().toString())) {
                case -1:
                    Toast.makeText(FindPasswordActivity.this, "手机号码为空", 0).show();
                    break;
                case -2:
                    Toast.makeText(FindPasswordActivity.this, "手机号码格式不正确", 0).show();
                    phoneNum.setText("");
                    break;
                case 0:
                    sendMsgToSMSService();
                    break;
                }
            }
        });

        // 从分辨率320*480调整 - 开始
        ViewGroup.LayoutParams btnparams = submit.getLayoutParams();
        // Scales 240 units of a 320-wide design to the actual width: width 720 gives 540, and
        // width 480 gives 360.
        btnparams.width = (int) ((width / 320.0) * 240);
        submit.setLayoutParams(btnparams);

        ViewGroup.LayoutParams param = phoneNum.getLayoutParams();
        param.width = (int) ((width / 320.0) * 240);
        phoneNum.setLayoutParams(param);
        // 从分辨率320*480调整 - 结束
    }

    /**
     * 发送验证码到指定手机
     */
    private void sendMsgToSMSService() {
        yzm = random();
        // The phone number and code go into the query string of a GET request, and the message
        // text tells the user the code is valid for one minute.
        String url = "http://sms.chanzor.com:8001/sms.aspx?action=send&account=YOUR_ACCOUNT&password=YOUR_PASSWORD&mobile=" + phoneNum.getText().toString()
                + "&content=验证码" + yzm + "此验证码用于找回您的密码。请在1分钟内输入您的验证码，切记不要将验证码告知他人，如果您没有注册过星河，请忽视。【星河科技】";
        RequestQueue mQueue = VolleyUtils.getRequestQueue(getApplicationContext());
        // On a success response, whose body is not read, the number and code are passed on and
        // this screen finishes so Back does not return to it. A network or HTTP error only shows a
        // toast and leaves the form open for a retry.
        StringRequest rq = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Bundle b = new Bundle();
                // 将用户输入的手机号发给重置密码页面
                b.putString("phone_num", phoneNum.getText().toString());
                b.putInt("yzm", yzm);
                Location.forward(FindPasswordActivity.this, NewPassWordActivity.class, b);
                FindPasswordActivity.this.finish();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(FindPasswordActivity.this, "验证码发送失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
        mQueue.add(rq);
    }

    /**
     * 生成六位随机数
     */
    private int random() {
        SecureRandom r = new SecureRandom();
        int i = 0;
        // nextInt(899999) returns 0 to 899998, so adding 100000 gives 100000 to 999998, which is
        // always six digits.
        i = r.nextInt(899999);
        i += 100000;
        return i;
    }

    @Override
    protected void refreshDatas() {

    }
}
