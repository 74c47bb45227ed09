/*
 * Shows one gift's redemption details, loads the user's delivery address and current 糖豆 balance,
 * and submits the exchange. init reads the user number and cached balance from the "initUserData"
 * cookie and the gift fields from the launching intent's extras, then sizes the views to the
 * screen width. initData then sends the address and balance queries through one shared
 * HttpRequetUtil. The address can be edited in AddressInfoActivity, which is started with request
 * code 20 and read back in onActivityResult. onClick checks the address fields and the balance
 * shown on screen before sending the exchange request, and on a matching reply deducts the cost
 * from the cookie and moves to MyExchangeGif.
 */
package com.lormevel.qt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.entity.RequestGiftExchange;
import com.lormevel.qt.entity.RequestUserAddress;
import com.lormevel.qt.entity.RequestUserJF;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.utils.Location;
import com.umeng.analytics.MobclickAgent;

public class ExchangeInfoDetail extends BaseActivity implements View.OnClickListener{
    private TextView title;
    private Button back_btn;
    private LinearLayout title_btn_layout;
    private RelativeLayout exchaLayout;
    private Button exchange_btn;

    private LinearLayout addr_detail_layout;
    private TextView tip;
    private TextView name;
    private TextView phoneNum;
    private TextView addr_detail;
    private String postNum;
    private String province;
    private Bundle bundle = new Bundle();

    private int width;
    private HttpRequetUtil httpRequestUtil;
    private String titleString  = "";
    private String imgUrl = "";
    private String jf = "";
    private String id;
    private String exType = "0";//"0" 时需要检查糖豆是否足够
    private ImageLoader imageloader;
    private TextView gift_name;
    private ImageView gift_img;
    private TextView td_count,all_td_count;
    /**
     * Cached balance as text; it stays null when no login type is stored.
     */
    private String userJf;
    private String yhbh;
    private Cookie cookie;
    private LinearLayout loaddingTip;// 加载效果布局
    private TextView loadding_tip_txt;
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.exchange_info_detail);
        cookie = new Cookie(ExchangeInfoDetail.this, "initUserData");
        String loginType = cookie.getVal("current_login_type");
        if (loginType != null) {
            // yhbh and userJf are set only when a login type is stored. Otherwise they stay null,
            // and the balance then shows as "0糖豆".
            yhbh = (cookie.getVal("yhbh") == null)
                    ? "0" : cookie.getVal("yhbh");
            // A stored jf of 0 becomes "0" and any other int becomes its decimal text, so 35 gives
            // "35".
            userJf = String
                    .valueOf((cookie.getInt("jf") == 0) ? "0" : cookie
                            .getInt("jf"));
        }
        App.getInstance().addActivity(this);
        width = App.getWidth(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("兑换详情");
        title.setTypeface(App.getFontType());
        gift_name = (TextView) findViewById(R.id.gift_name);
        td_count = (TextView) findViewById(R.id.td_count);
        all_td_count = (TextView) findViewById(R.id.all_td_count);
        loaddingTip = (LinearLayout) findViewById(R.id.loadding);
        loadding_tip_txt = (TextView) findViewById(R.id.loadding_txt_tip);
        Intent i = getIntent();
        Bundle data = i.getExtras();
        // Each extra is copied only when present, so missing keys keep the field defaults: empty
        // title, image URL and cost, null id, and exType "0".
        if(data != null){
            if(data.getString("id") != null){
                id = data.getString("id");
            }
            if(data.getString("title") != null){
                titleString = data.getString("title");
            }
            if(data.getString("img_url") != null){
                imgUrl = data.getString("img_url");
            }
            if(data.getString("jf") != null){
                jf = data.getString("jf");
            }
            if(data.getString("exchange_type") != null){
            	exType = data.getString("exchange_type");
            }
            
        }
        gift_name.setText(titleString);
        td_count.setText(jf);
        // The balance is shown as the number followed by 糖豆; onClick later parses this label text
        // back, and the balance query replaces it with the server value.
        all_td_count.setText((userJf == null ? "0" : userJf)+"糖豆");
        imageloader = ImageLoader.getInstance();
        back_btn = (Button) findViewById(R.id.titlebar_btn);
        title_btn_layout = (LinearLayout) findViewById(R.id.title_btn_layout);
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
        exchaLayout = (RelativeLayout) findViewById(R.id.address_layout);
        exchaLayout.setOnClickListener(this);
        exchange_btn = (Button) findViewById(R.id.exchange_btn);
        exchange_btn.setOnClickListener(this);
        ViewGroup.LayoutParams exP = exchange_btn.getLayoutParams();
        // Scales against a 320-wide baseline: on a 720-pixel screen the button becomes 296 × 2.25
        // = 666 pixels wide.
        exP.width = (int) (296 * (width / 320.0));
        exchange_btn.setLayoutParams(exP);
        exchange_btn.setTypeface(App.getFontType());
        gift_img = (ImageView) findViewById(R.id.gif_img);
        ViewGroup.LayoutParams imP = gift_img.getLayoutParams();
        // The image is a square of 90 baseline units; at width 720 that is 202.5, truncated to 202
        // pixels.
        imP.height = (int) (90 * (width / 320.0));
        imP.width = (int) (90 * (width / 320.0));
        gift_img.setLayoutParams(imP);
        imageloader.displayImage(imgUrl, gift_img, App.options);
        addr_detail_layout = (LinearLayout) findViewById(R.id.addr_detail_layout);
        name = (TextView) findViewById(R.id.name);
        phoneNum = (TextView) findViewById(R.id.phoneNum);
        addr_detail = (TextView) findViewById(R.id.addr_detail);
        tip = (TextView) findViewById(R.id.tip);
        // Called last because its callbacks write into the views looked up above.
        initData();

    }
    private void initData(){
        // Created once; a repeat call cancels requests still pending on it before sending new
        // ones.
        if(httpRequestUtil == null){
            httpRequestUtil = new HttpRequetUtil(this);
        }else{
            httpRequestUtil.cacelAllRquests();
        }
        //加载收货地址
        httpRequestUtil.queryUserAddress(yhbh, new HttpRequetUtil.OnRequestResult<RequestUserAddress>() {

			@Override
			public void onSuccess(RequestUserAddress result) {
				// The loading overlay is hidden by the address reply, success or failure, not by
				// the balance reply.
				loaddingTip.setVisibility(View.GONE);
				if (result.success()) {
					try {
						RequestUserAddress.Address adr = result.getShdz();
						// With no address on record, the address views are not filled here and the
						// user has to add one through the address screen.
						if (adr != null) {
							addr_detail_layout.setVisibility(View.VISIBLE);
							tip.setVisibility(View.GONE);
							name.setText(adr.getShrxm());
							phoneNum.setText(adr.getSjhm());
							postNum = adr.getYzbm();
							province = adr.getSf();
							// The province is prefixed to the detailed address, and both province
							// and postNum are kept so they can be passed to the edit screen.
							addr_detail.setText(province + adr.getXxdz());
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(ExchangeInfoDetail.this, "地址查询失败，请手动添加地址",
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFail() {
				loaddingTip.setVisibility(View.GONE);
				Toast.makeText(ExchangeInfoDetail.this, "地址查询失败，请手动添加地址",
						Toast.LENGTH_SHORT).show();
			}
		}, RequestUserAddress.class);

        httpRequestUtil.queryUserJF(yhbh, new HttpRequetUtil.OnRequestResult<RequestUserJF>() {

			@Override
			public void onSuccess(RequestUserJF result) {
				if (result.success()) {
					// A negative value would carry a minus sign and fail the digits check, leaving
					// both the cookie and the label unchanged.
					if (TextUtils.isDigitsOnly(String.valueOf(result.getJf()))) {
						// Refreshes the cached balance that a successful exchange later deducts
						// from.
						cookie.putVal("jf", result.getJf());
						all_td_count.setText(result.getJf() + "糖豆");
					}
				}
			}

			@Override
			public void onFail() {
				
			}
		}, RequestUserJF.class);
    }
    @Override
    protected void refreshDatas() {

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.address_layout:
                MobclickAgent.onEvent(ExchangeInfoDetail.this, "LW_AddInfo");
                // The same bundle field is reused and overwritten on each tap, carrying the
                // current values into the editor.
                bundle.putString("name",name.getText().toString().trim());
                bundle.putString("phoneNum",phoneNum.getText().toString().trim());
                bundle.putString("addr_detail", addr_detail.getText().toString().trim());
                bundle.putString("post", postNum);
                bundle.putString("province", province);
                // Request code 20 is the one onActivityResult checks for.
                Location.forwardForResult(this,AddressInfoActivity.class,20,bundle);
                break;
            case R.id.exchange_btn:
                String receiverName = name.getText().toString().trim();
                String receiverPhone = phoneNum.getText().toString().trim();
                String receiverAddr = addr_detail.getText().toString().trim();
                // The fields are checked in order, and the first empty one shows its own message
                // and stops the exchange.
                if(receiverName == null || "".equals(receiverName)){
                    Toast.makeText(this,"收货人不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(receiverPhone == null || "".equals(receiverPhone)){
                    Toast.makeText(this,"收件人电话号码不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(receiverAddr == null || "".equals(receiverAddr)){
                    Toast.makeText(this,"收件人地址不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                //判断糖豆数
                String needTD = td_count.getText().toString();
                String allTD = all_td_count.getText().toString();
                // The cost is the text of td_count before the first 糖, so for "20糖豆" sxtd is "20".
                final String sxtd = needTD.substring(0,needTD.indexOf("糖"));
                // The balance is parsed the same way from its label; with exType "0", a balance of
                // 15 against a cost of 20 shows the shortage message, while any other exType skips
                // this check.
                if(Integer.parseInt(allTD.substring(0,allTD.indexOf("糖"))) < Integer.parseInt(sxtd) && exType.equals("0")){
                    Toast.makeText(this, "糖豆不够了，你可以做任务赢取糖豆哦", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The overlay is reused with new text while the request runs; each reply path
                // below hides it again.
                loaddingTip.setVisibility(View.VISIBLE);
                loadding_tip_txt.setText("礼品兑换中");
                httpRequestUtil.gifExchange(yhbh, id, sxtd, exType, new HttpRequetUtil.OnRequestResult<RequestGiftExchange>() {

					@Override
					public void onSuccess(RequestGiftExchange result) {
						loaddingTip.setVisibility(View.GONE);
						if (result.success()) {
							RequestGiftExchange.GiftExchangeList[] giftLists = result.getLpdhList();
							if (giftLists != null && giftLists.length > 0) {
								// len counts the entries scanned before one whose gift number
								// equals id; if none matches it ends equal to the array length (3
								// for three unrelated entries), and that is treated as failure.
								int len = 0;
								for (RequestGiftExchange.GiftExchangeList l : giftLists) {
									if (l.getLpbh() == Integer.parseInt(id)) {
										break;
									}
									len++;
								}
								if(len == giftLists.length){
									Toast.makeText(ExchangeInfoDetail.this, "兑换失败,请查看网络情况", Toast.LENGTH_SHORT)
									.show();
									return;
								}
								Toast.makeText(ExchangeInfoDetail.this, "兑换成功成功",
										Toast.LENGTH_SHORT).show();
								App.receiveGift = "already_receive";
								// The balance is deducted locally in the cookie by the cost that
								// was sent, not re-read from the server.
								cookie.putVal("jf", cookie.getInt("jf")
										- Integer.parseInt(sxtd));
								// Opens the exchange list and finishes this screen, so going back
								// does not return here.
								Location.forward(ExchangeInfoDetail.this,
										MyExchangeGif.class);
								ExchangeInfoDetail.this.finish();

							} else {
								Toast.makeText(ExchangeInfoDetail.this, "兑换失败,请查看网络情况", Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							Toast.makeText(ExchangeInfoDetail.this, "兑换失败,请查看网络情况", Toast.LENGTH_SHORT)
									.show();
						}

					}

					@Override
					public void onFail() {
						loaddingTip.setVisibility(View.GONE);
						Toast.makeText(ExchangeInfoDetail.this, "兑换失败,请查看网络情况", Toast.LENGTH_SHORT)
								.show();
					}
				}, RequestGiftExchange.class);

                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry data for request code 20 refill the address; the result code is
        // not checked.
        if(data != null){
            if(requestCode == 20){
                addr_detail_layout.setVisibility(View.VISIBLE);
                tip.setVisibility(View.GONE);
                name.setText(data.getStringExtra("name"));
                phoneNum.setText(data.getStringExtra("phoneNum"));
                postNum = data.getStringExtra("post");
                province = data.getStringExtra("province");
                // Uses the same province-plus-detail format as the address query, so later taps
                // pass consistent fields to the editor.
                addr_detail.setText(province + data.getStringExtra("addr"));
            }
        }
    }
}
