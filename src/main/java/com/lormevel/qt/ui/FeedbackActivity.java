/*
 * Lets a user send a feedback text with an optional QQ number to a server and reports the outcome
 * in a toast. init wires up the views and the submit button, and a tap validates the input before
 * calling feedback(). feedback() picks a user id from the stored login cookie and sends the
 * request from a background thread. The worker never touches the UI itself: it posts a Message
 * whose arg1 is 1 or -1 to the handler, which hides the loading panel and shows the result. The
 * loading panel is shown on every tap, and each branch that stops early hides it again.
 */
package com.lormevel.qt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.net.SmHttpPost;

import java.net.URLEncoder;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
    private TextView title;
    private Button back_btn;
    private LinearLayout title_btn_layout;
    private EditText content;
    private EditText qq_num;
    private LinearLayout Loadding;

    private Cookie cookie;

    private Button feedback_commit_btn;
    /**
     * Sent as fk.fklx; it stays "0" unless the starting intent carries extras, in which case init
     * replaces it with the "type" extra.
     */
    private String feedbackType = "0";

    /**
     * Created with no Looper argument while the activity is being constructed, so it is bound to
     * the main thread's looper and handleMessage may change views; arg1 values other than 1 and -1
     * only hide the loading panel.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Loadding.setVisibility(View.GONE);
            switch (msg.arg1) {
            case 1:
                // The text is cleared only on success, so a failed attempt keeps what the user
                // typed.
                content.setText("");
              Toast.makeText(FeedbackActivity.this, "反馈成功，非常感谢您的参与", 0).show();;
            
                break;
            case -1:
                Toast.makeText(FeedbackActivity.this, "反馈失败", 0).show();;
              break;
            }
        };
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        this.setContentView(R.layout.feedback);
        App.getInstance().addActivity(this);
        title = (TextView) findViewById(R.id.title);

        title.setText("反馈意见");
        title.setTypeface(App.getFontType());

        back_btn = (Button) findViewById(R.id.titlebar_btn);
        back_btn.setBackgroundResource(R.drawable.top_back);
        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FeedbackActivity.this.finish();
            }
        });
        title_btn_layout = (LinearLayout) findViewById(R.id.title_btn_layout);
        title_btn_layout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                FeedbackActivity.this.finish();
            }
        });
        feedback_commit_btn = (Button) findViewById(R.id.feedback_btn);
        // This listener uses content, qq_num and Loadding, which are assigned further down in
        // init; that works because a click can only arrive after init has returned.
        feedback_commit_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Loadding.setVisibility(View.VISIBLE);
                try {
                    String qq = qq_num.getText().toString();
                    // Content that is blank after trimming is rejected. QQ may be left blank, but
                    // if given it must match the whole pattern: a nonzero first digit and at least
                    // five digits, so 12345 passes while 01234 and 1234 fail.
                    if ("".equals(content.getText().toString().trim())) {
                        Loadding.setVisibility(View.GONE);
                        Toast.makeText(FeedbackActivity.this, "反馈内容不能为空", 0).show();
                    } else if ("".equals(qq.trim())) {
                        feedback();
                    } else if (qq.matches("[1-9]\\d{4,}")) {
                        feedback();
                    } else {
                        Toast.makeText(FeedbackActivity.this, "qq号码格式不正确", 0).show();
                        Loadding.setVisibility(View.GONE);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Loadding.setVisibility(View.GONE);
                }
            }
        });
        feedback_commit_btn.setTypeface(App.getFontType());
        content = (EditText) findViewById(R.id.feedback_content);
        content.setTypeface(App.getFontType());

        qq_num = (EditText) findViewById(R.id.qq_num);
        qq_num.setTypeface(App.getFontType());

        Loadding = (LinearLayout) findViewById(R.id.loadding);

        cookie = new Cookie(FeedbackActivity.this, "initUserData");
        Intent in = this.getIntent();
        Bundle bundle = in.getExtras();
        // Any extras at all mark this as a problem report: the title changes and the type extra
        // replaces the default.
        if (bundle != null) {
            feedbackType = bundle.getString("type");
            title.setText("遇到问题");
        }
    }

    private void feedback() {
        // Without a stored login type no request is made and the user is asked to log in. The
        // known types qq, weixin, weibo and taobao each read their own uid key, and any other
        // value falls back to qt_uid.
        String loginType = cookie.getVal("current_login_type");
        final String userId;
        if (loginType != null) {
            if (loginType.equals("qq")) {
                userId = cookie.getVal("qq_uid");
            } else if (loginType.equals("weixin")) {
                userId = cookie.getVal("weixin_uid");
            } else if (loginType.equals("weibo")) {
                userId = cookie.getVal("weibo_uid");
            } else if (loginType.equals("taobao")) {
                userId = cookie.getVal("taobao_uid");
            } else {
                userId = cookie.getVal("qt_uid");
            }

            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Message msg = handler.obtainMessage();
                        // The content is URL-encoded as UTF-8 so free text with spaces, ampersands
                        // or Chinese characters fits in the query string.
                        String urlStr = "http://203.0.113.10/lormevelExtV2/yh/addYhfk?fk.yhbh=" + userId + "&fk.fknr="
                                + URLEncoder.encode(content.getText().toString(), "UTF-8") + "&fk.qq=" + qq_num.getText().toString() + "&fk.fklx="
                                + feedbackType;
                        String result = SmHttpPost.getURLConnection(urlStr);
                        // Success means a non-null reply that does not contain the word failed
                        // anywhere; a null reply or any exception during the request reports -1.
                        if (result != null && !(result.contains("failed"))) {
                            msg.arg1 = 1;
                        } else {
                            msg.arg1 = -1;
                        }

                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message err = handler.obtainMessage();
                        err.arg1 = -1;
                        handler.sendMessage(err);
                    }
                }
            }).start();
        } else {
            Loadding.setVisibility(View.GONE);
            Toast.makeText(FeedbackActivity.this, "请您先登录", 0).show();
        }
    }

    @Override
    protected void refreshDatas() {

    }
}
