/*
 * Shows a paged grid of gift items loaded from a server and lets the user redeem a discount code
 * for points. init wires the views, sizes them against a 320-unit-wide design and starts the first
 * page load. Scrolling to the footer then requests further pages. Each load runs in a LoadData
 * task whose background step parses JSON into the activity's mDatas batch list, and onPostExecute
 * hands that batch to ContentAdapter, which keeps its own growing copy. The flags isLoadding and
 * isLoadMore and the page counter coordinate these loads, and tapping an item forwards its id,
 * title, image URL and points to a detail screen.
 */
package com.lormevel.qt.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.entity.RequestReceivePreferential;
import com.lormevel.qt.net.SmHttpPost;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.widget.GridViewWithHeaderAndFooter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReceivePreferentialActivity extends BaseActivity implements
		OnClickListener {

	private TextView title, tv_number;
	private Button back_btn, recieve_yhm;
	private GridViewWithHeaderAndFooter gif_view;
	private LayoutInflater inflate;

	private Button loadMoreButton;
	private View footView;
	private LinearLayout loadding_tip, foot_loadding_tip,title_btn_layout;
	private int width;
	private Cookie cookie;
	private String yhbh;

	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;

	private EditText yhm_edit;

	/**
	 * Keys into each item's SparseArray: image URL, display name, hidden item id and points cost,
	 * all stored as strings.
	 */
	private final int IMG_URL = 1;
	private final int CONTENT_VAL = 2;
	private final int HIDE_VAL = 3;
	private final int JF_VAL = 4;

	private LoadData task;
	private HttpRequetUtil httpRequestUtil;

	/**
	 * Current page number, starting at 1; it is incremented before each load-more request and
	 * decremented again when that load fails.
	 */
	private int page = 1;

	private ContentAdapter adapter;

	/**
	 * Holds only the batch from the most recent load: the background task appends to it, a
	 * successful load copies it into the adapter, and it is cleared before each load-more starts.
	 */
	private List<SparseArray<String>> mDatas = new ArrayList<SparseArray<String>>();
	private boolean isLoadding = false; // 是否正在加载
	/**
	 * Set when the first load-more begins and never reset, so from then on a failure rolls back
	 * page and an empty reply changes the footer button text instead of showing a toast.
	 */
	private boolean isLoadMore = false;
	/**
	 * Index of the last visible grid position, refreshed on every scroll callback and compared
	 * with the adapter count when scrolling stops.
	 */
	private int mVisibleLastIndex = 0;

	/**
	 * One Bundle is reused for every tap; each tap overwrites the same four keys before
	 * forwarding.
	 */
	private Bundle bundle = new Bundle();

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.receive_pre_layout);
		cookie = new Cookie(this, "initUserData");
		String loginType = cookie.getVal("current_login_type");
		// yhbh stays null when no login type is stored; otherwise a missing user number falls back
		// to "0". This value is later sent with the redemption request.
		if (loginType != null) {
			yhbh = cookie.getVal("yhbh") == null ? "0" : cookie.getVal("yhbh");
		}
		title = (TextView) findViewById(R.id.title);
		title.setText("领取优惠");
		title.setTypeface(App.getFontType());
		back_btn = (Button) findViewById(R.id.titlebar_btn);
		title_btn_layout=(LinearLayout) findViewById(R.id.title_btn_layout);
		back_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		title_btn_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		
		back_btn.setBackgroundResource(R.drawable.top_back);
		tv_number = (TextView) findViewById(R.id.tv_number);
		String str="2、邀请好友后，邀请人和被邀请人（注册成功后）均可获得100糖豆；";
		// Colours only the "100" substring red: indexOf gives its start and the end is start plus
		// 3, so the span covers exactly those three characters.
		int fstart=str.indexOf("100");
		int  fend=fstart+"100".length();
		SpannableStringBuilder style=new SpannableStringBuilder(str);  
		style.setSpan(new ForegroundColorSpan(Color.RED), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
		tv_number.setText(style);

		inflate = LayoutInflater.from(this);
		gif_view = (GridViewWithHeaderAndFooter) findViewById(R.id.recieve_gridview);

		loadding_tip = (LinearLayout) findViewById(R.id.loadding_tip);
		footView = LayoutInflater.from(this).inflate(
				R.layout.loadmore_gridview_footer, null);
		loadMoreButton = (Button) footView.findViewById(R.id.loadMoreButton);
		foot_loadding_tip = (LinearLayout) footView
				.findViewById(R.id.footer_loadding_tip);
		loadMoreButton.setTypeface(App.getFontType());
		gif_view.addFooterView(footView);

		yhm_edit = (EditText) findViewById(R.id.yhm_edit);
		recieve_yhm = (Button) findViewById(R.id.recieve_yhm);
		recieve_yhm.setTypeface(App.getFontType());

		recieve_yhm.setOnClickListener(this);

		width = App.getWidth(ReceivePreferentialActivity.this);

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg)
				.showImageOnFail(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Created up front so getData can query its status before any load has run; a task that
		// was never executed reports PENDING, so the first call passes the check.
		task = new LoadData();

		adapter = new ContentAdapter();
		gif_view.setAdapter(adapter);
		gif_view.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The item's id, title and points are read back from the row's views rather
					// than from adapter data, and the image URL comes from the tag set in getView;
					// rows without a target view are ignored.
					TextView idText = (TextView) view.findViewById(R.id.target);
					TextView title = (TextView) view
							.findViewById(R.id.hot_content);
					ImageView img = (ImageView) view.findViewById(R.id.hot_img);
					TextView jfText = (TextView) view.findViewById(R.id.jf);
					if (idText != null) {
						bundle.putString("id", idText.getText().toString());
						bundle.putString("title", title.getText().toString());
						bundle.putString("img_url", String.valueOf(img.getTag()));
						bundle.putString("jf", jfText.getText().toString());
						Location.forward(ReceivePreferentialActivity.this,
								GifInfoDetailActivity.class, bundle);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		gif_view.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int itemsLastIndex = adapter.getCount(); // 数据集的项数
				int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项

				// A new page is requested only when scrolling has stopped, the last visible
				// position equals the item count plus one for the footer, and no load is running.
				// With 20 items, mVisibleLastIndex must be 21.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& mVisibleLastIndex == lastIndex && isLoadding == false) {

					// Set before the request so repeated idle events cannot start a second load
					// while this one runs.
					isLoadding = true;
					foot_loadding_tip.setVisibility(View.VISIBLE);
					loadMoreButton.setVisibility(View.GONE);
					if (mDatas != null) {
						mDatas.clear();
					}
					isLoadMore = true;
					// Pre-increments page so the request uses the next page number; onPostExecute
					// decrements it again if the load fails.
					getData(++page);

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});

		ViewGroup.LayoutParams para_yhm = yhm_edit.getLayoutParams();
		// Widths scale from a 320-unit design: on a 720-pixel-wide screen the factor is 2.25,
		// giving a 306-pixel edit field and a 216-pixel button.
		para_yhm.width = (int) (136 * (width / 320.0));
		yhm_edit.setLayoutParams(para_yhm);

		ViewGroup.LayoutParams para_recieve = recieve_yhm
				.getLayoutParams();
		para_recieve.width = (int) (96 * (width / 320.0));
		recieve_yhm.setLayoutParams(para_recieve);
		// Marks the first load as running so a scroll stop cannot start a load-more before page 1
		// has returned.
		isLoadding = true;
		getData(page);
	}

	@Override
	protected void refreshDatas() {

	}

	private void getData(int pageindex) {
		// A call made while the previous task is still running is dropped without creating a new
		// task.
		if (task.getStatus() != AsyncTask.Status.RUNNING) {
			// Pages hold 10 rows and start at 1. page is advanced before the call and stepped
			// back when a load-more fails, so a retry asks for the same page.
			String url = "http://203.0.113.10/lormevelExtV2/cbl/queryLpList" + "?page=" + pageindex + "&rows=10";
			// A fresh task is needed each time because an AsyncTask instance can be executed only
			// once.
			task = new LoadData();
			task.execute(url);
		}
	}

	private final class LoadData extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... url) {
			// status stays null on success. It becomes "failed" for a null reply or any exception,
			// including the RuntimeException that parseResult throws when the list cannot be read.
			String status = null;
			try {
				String result = SmHttpPost.getURLConnection(url[0]);
				if (result != null) {
					// Runs on the background thread and appends straight to mDatas. A reply whose
					// list cannot be read lands in the catch below. If the JSON breaks part-way,
					// the items already parsed are kept and the load counts as a success.
					parseResult(result);
				} else {
					status = "failed";
				}
			} catch (Exception e) {
				e.printStackTrace();
				status = "failed";
			}
			return status;
		}

		@Override
		protected void onPostExecute(String result) {
			// Both loading indicators are hidden and the load-more button restored whatever the
			// outcome, and isLoadding is cleared so a later scroll can load again.
			loadding_tip.setVisibility(View.GONE);
			foot_loadding_tip.setVisibility(View.GONE);
			loadMoreButton.setVisibility(View.VISIBLE);
			isLoadding = false;
			if (result != null && result.equals("failed")) {
				if (isLoadMore) {
					page--;
				}
				Toast.makeText(ReceivePreferentialActivity.this, "加载数据失败", 0)
						.show();
			} else if (mDatas != null && mDatas.size() != 0) {
				// The adapter copies the batch with addAll, so clearing the activity's mDatas
				// before the next page does not remove items already shown.
				adapter.addItemLast(mDatas);
				adapter.notifyDataSetChanged();
			} else if (isLoadMore) {
				// An empty successful reply during load-more is taken as the end of the list and
				// only changes the button label.
				loadMoreButton.setText("没有更多礼品");
			} else {
				Toast.makeText(ReceivePreferentialActivity.this, "暂时没有数据哦", 0)
						.show();
			}
		}
	}

	/**
	 * Builds one SparseArray per lpList entry: an image URL formed from picbh plus ".jpg", the
	 * name from lpmc, the id from lpbh and the points from sxjf, with the two integers stored as
	 * strings.
	 */
	private void parseResult(String result) {

		JSONArray dataList = null;
		try {
			JSONObject obj = new JSONObject(result);
			dataList = obj.getJSONArray("lpList");
			int len = dataList.length();
			for (int i = 0; i < len; i++) {
				JSONObject item = dataList.getJSONObject(i);
				SparseArray<String> sp = new SparseArray<String>();
				sp.put(IMG_URL, "http://gift-images.example/lpzl/" + item.getString("picbh")
						+ ".jpg");
				sp.put(CONTENT_VAL, item.getString("lpmc"));
				sp.put(HIDE_VAL, item.getInt("lpbh") + "");
				sp.put(JF_VAL, item.getInt("sxjf") + "");
				mDatas.add(sp);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// dataList is non-null once lpList has been read, so this separates a failure before
			// the loop, which is rethrown, from one inside it, which is swallowed.
			if (dataList == null) {
				throw new RuntimeException(e);
			}
		}
	}

	private final class ContentAdapter extends BaseAdapter {

		/**
		 * Separate from the activity's field of the same name: this list accumulates every page
		 * shown so far, and getCount and getView read it.
		 */
		private List<SparseArray<String>> mDatas = new ArrayList<SparseArray<String>>();

		public ContentAdapter() {
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void addItemLast(List<SparseArray<String>> datas) {
			mDatas.addAll(datas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewWrapper wrapper = null;
			// A new row inflates the item layout, sizes its image to a square of 150 design units
			// (337 pixels on a 720-pixel-wide screen), and caches its views in a ViewWrapper
			// stored as the row's tag. Recycled rows reuse that holder.
			if (convertView == null) {
				wrapper = new ViewWrapper();
				convertView = inflate.inflate(R.layout.gift_content_item, null);
				wrapper.hotImg = (ImageView) convertView
						.findViewById(R.id.hot_img);
				wrapper.hotName = (TextView) convertView
						.findViewById(R.id.hot_content);
				wrapper.hotTarget = (TextView) convertView
						.findViewById(R.id.target);
				wrapper.circle_mask = (ImageView) convertView
						.findViewById(R.id.circle_mask);
				wrapper.hotName.setTypeface(App.getFontType());
				wrapper.jf = (TextView) convertView.findViewById(R.id.jf);
				wrapper.jf.setTypeface(App.getFontType());

				ViewGroup.LayoutParams para = wrapper.hotImg.getLayoutParams();
				para.height = (int) ((width / 320.0) * 150);
				para.width = (int) ((width / 320.0) * 150);
				wrapper.hotImg.setLayoutParams(para);
				wrapper.hotImg.setScaleType(ScaleType.CENTER_CROP);

				convertView.setTag(wrapper);
			} else {
				wrapper = (ViewWrapper) convertView.getTag();
			}

			if (mDatas.get(position) != null) {
				if (mDatas.get(position).get(CONTENT_VAL) != null) {
					wrapper.hotName.setText(mDatas.get(position)
							.get(CONTENT_VAL).toString());
				}
				if (mDatas.get(position).get(HIDE_VAL) != null) {
					wrapper.hotTarget.setText(mDatas.get(position).get(
							HIDE_VAL).toString());
				}
				if (mDatas.get(position).get(JF_VAL) != null) {
					wrapper.jf.setText(mDatas.get(position).get(JF_VAL) + "糖豆");
				}
				if (mDatas.get(position).get(IMG_URL) != null) {
					wrapper.circle_mask.setVisibility(View.GONE);
					// The URL stored as the image tag is what the item-click handler later
					// forwards as img_url.
					wrapper.hotImg.setTag(mDatas.get(position).get(IMG_URL)
							.toString());
					imageLoader.displayImage(mDatas.get(position)
							.get(IMG_URL).toString(), wrapper.hotImg, options, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri, View view) {
									ImageView imageView = (ImageView) view;
									imageView.setScaleType(ScaleType.CENTER_CROP);								
								}

								@Override
								public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
									// Only an out-of-memory failure triggers an action, clearing
									// the shared memory cache. The other failure types leave the
									// fail placeholder configured in options.
									switch (failReason.getType()) {
									case OUT_OF_MEMORY:
										ImageLoader.getInstance().clearMemoryCache();
										break;
									case IO_ERROR:
										break;
									case NETWORK_DENIED:
										break;
									case DECODING_ERROR:
										break;
									case UNKNOWN:
										break;
									}
								}

								@Override
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
								}
							});
				}
			}
			return convertView;
		}
	}

	/**
	 * Holder for one row's views, kept in the row's tag so getView skips repeated findViewById
	 * calls.
	 */
	private final class ViewWrapper {
		public ImageView hotImg;
		public ImageView circle_mask;
		public TextView hotName;
		public TextView hotTarget;
		public TextView jf;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recieve_yhm:
			// The analytics event is recorded on every tap, before the code is checked.
			MobclickAgent.onEvent(this, "Receive_discount");
			String code = yhm_edit.getText().toString().trim();
			// A code that is empty after trimming shows a toast and stops before any request is
			// made.
			if ("".equals(code)) {
				Toast.makeText(this, "领取失败，优惠码不能为空", 0).show();
				break;
			}
			// The helper is created on the first tap. On later taps its pending requests are
			// cancelled first, so only the latest redemption reports back.
			if (httpRequestUtil == null) {
				httpRequestUtil = new HttpRequetUtil(ReceivePreferentialActivity.this);
			} else {
				httpRequestUtil.cacelAllRquests();
			}
			httpRequestUtil.receiveYH(yhbh, code,
					new HttpRequetUtil.OnRequestResult<RequestReceivePreferential>() {

						@Override
						public void onSuccess(RequestReceivePreferential result) {
							// Going by the messages shown, resultType 3 means the code does not
							// exist and 2 means it was already used. Any other value counts as
							// success and adds 300 to the locally stored jf points.
							if (result.success()) {
								int num = result.getResultType();
								
								if (num == 3) {
									Toast.makeText(ReceivePreferentialActivity.this,
											"领取失败，您所输入的优惠码不存在", 0).show();
								}
								else if (num == 2) {
									Toast.makeText(ReceivePreferentialActivity.this,
											"领取失败，您已经领取过优惠了", 0).show();
								} else {
									cookie.putVal("jf",
											cookie.getInt("jf") + 300);
									Toast.makeText(ReceivePreferentialActivity.this,
											"领取成功，糖豆+300", 0).show();
								}
							} else {
								Toast.makeText(ReceivePreferentialActivity.this,
										"领取失败，查看网络是否正常", 0).show();
							}
						}

						@Override
						public void onFail() {
							Toast.makeText(ReceivePreferentialActivity.this,
									"领取失败，查看网络是否正常", 0).show();
						}
					}, RequestReceivePreferential.class);
		}
	}
}
