/*
 * Fills the address form from its start extras and checks the required fields on save. It then
 * sends them through HttpRequetUtil.gifSaveAddress, keyed by the user number from the login
 * cookie. Only a reply that reports success returns the fields as the result and finishes. The
 * province is edited apart from the rest of the address, so an incoming full address loses its
 * province prefix before display.
 */
package com.lormevel.qt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.entity.RequestResultBase;
import com.lormevel.qt.utils.AppDataManager;
import com.lormevel.qt.utils.HttpRequetUtil;

/**
 * Edits the delivery address for a gift exchange. ExchangeInfoDetail opens it for result 20 and
 * reads back name, phoneNum, post, province and addr, the address without the province.
 */
public class AddressInfoActivity extends BaseActivity implements View.OnClickListener {
	private EditText name;
	private EditText phoneNum;
	private EditText province;
	private EditText addr;
	private EditText post;
	/**
	 * Created on the first save and reused for later ones.
	 */
	private HttpRequetUtil httpRequestUtil;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.address_info);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("收货地址");
		title.setTypeface(App.getFontType());
		Button back = (Button) findViewById(R.id.titlebar_btn);
		back.setBackgroundResource(R.drawable.top_back);
		back.setOnClickListener(this);
		findViewById(R.id.address_save).setOnClickListener(this);
		name = (EditText) findViewById(R.id.address_name);
		phoneNum = (EditText) findViewById(R.id.address_phone);
		province = (EditText) findViewById(R.id.address_province);
		addr = (EditText) findViewById(R.id.address_detail);
		post = (EditText) findViewById(R.id.address_post);

		// Without extras every field stays empty.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			name.setText(extras.getString("name"));
			phoneNum.setText(extras.getString("phoneNum"));
			post.setText(extras.getString("post"));
			String sf = extras.getString("province");
			String detail = extras.getString("addr_detail");
			if (sf != null) {
				province.setText(sf);
				// The shown address starts with the province; only the rest is edited here.
				if (detail != null && detail.startsWith(sf)) {
					// With province A省 and detail A省B市C路, the detail field shows B市C路.
					detail = detail.substring(sf.length());
				}
			}
			addr.setText(detail);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_btn:
			finish();
			break;
		case R.id.address_save:
			final String nameTxt = name.getText().toString().trim();
			final String phoneTxt = phoneNum.getText().toString().trim();
			final String provinceTxt = province.getText().toString().trim();
			final String addrTxt = addr.getText().toString().trim();
			final String postTxt = post.getText().toString().trim();
			// Province and post code may be blank but name, phone and address may not; trimming
			// makes whitespace-only input count as blank.
			if ("".equals(nameTxt) || "".equals(phoneTxt) || "".equals(addrTxt)) {
				Toast.makeText(this, "请填写收货人、电话和地址", Toast.LENGTH_SHORT).show();
				return;
			}
			if (httpRequestUtil == null) {
				httpRequestUtil = new HttpRequetUtil(this);
			}
			// getYHBH answers "0" when no user number is stored, and the request still goes out
			// with it.
			String yhbh = AppDataManager.getYHBH(this, new Cookie(this, "initUserData"));
			httpRequestUtil.gifSaveAddress(yhbh, nameTxt, phoneTxt, provinceTxt, addrTxt, postTxt,
					new HttpRequetUtil.OnRequestResult<RequestResultBase>() {

						@Override
						public void onSuccess(RequestResultBase result) {
							// A reply that reports failure keeps the screen open, as a network
							// failure does, so the user can try again.
							if (result.success()) {
								Intent data = new Intent();
								data.putExtra("name", nameTxt);
								data.putExtra("phoneNum", phoneTxt);
								data.putExtra("post", postTxt);
								data.putExtra("province", provinceTxt);
								// The result key is addr, not addr_detail as on the way in, and
								// holds only the part after the province.
								data.putExtra("addr", addrTxt);
								setResult(RESULT_OK, data);
								finish();
							} else {
								Toast.makeText(AddressInfoActivity.this, "地址保存失败", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFail() {
							Toast.makeText(AddressInfoActivity.this, "地址保存失败", Toast.LENGTH_SHORT).show();
						}
					}, RequestResultBase.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void refreshDatas() {

	}
}
