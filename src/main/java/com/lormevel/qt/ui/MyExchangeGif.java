/*
 * Shows the signed-in user's list of exchanged gifts. init builds the screen, reads the user
 * number from the stored cookie and calls getData, which starts a LoadData task that fetches JSON
 * off the main thread. parseResult turns each gift into a SparseArray keyed by the four int
 * constants and appends it to the activity's mDatas. onPostExecute then hides the loading views
 * and either shows the empty or error state or copies mDatas into ContentAdapter's own list, which
 * getView renders row by row with images loaded through the shared ImageLoader.
 */
package com.lormevel.qt.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.lormevel.qt.net.SmHttpPost;
import com.lormevel.qt.utils.Location;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的兑换礼品列表
 */
public class MyExchangeGif extends BaseActivity{
	// 获取屏幕宽度做图片适应
	private int width;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;
	/**
	 * Keys for the four values stored per gift in each SparseArray; parseResult writes them and
	 * getView reads them back, so both must use the same keys.
	 */
	private final int IMG_URL = 1;
	private final int CONTENT_VAL = 2;
	private final int HIDE_VAL = 3;
	private final int NAME = 4;
	private Cookie cookie;   //存取东西的
	private TextView title;
	private int page = 1;
	private boolean isLoadding = false;
	private boolean isLoadMore = false;
	private Button loadMoreButton;   //上拉加载更多按钮
	private LinearLayout loadding_tip; // 加载提示框
	private LinearLayout foot_loadding_tip; // 下拉加载更多
	private LinearLayout no_exchange; // 没有礼品时提示
	/**
	 * 底部布局
	 */
	private View footView;
	private ListView gifListView;
	private int mVisibleLastIndex = 0;
	private Button back_btn;
	private LinearLayout title_btn_layout;
	private Button search_btn;
	private LayoutInflater inflate;
	private ContentAdapter adapter;
	private String yhbh;
	private LoadData task;
	private LinearLayout Loadding;

	/**
	 * Filled by parseResult on the background thread; the adapter keeps its own separate list, and
	 * rows appear only after onPostExecute copies these entries across.
	 */
	private List<SparseArray<String>> mDatas = new ArrayList<SparseArray<String>>();


	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.my_exchange);
		// 获取本地用户数据
		cookie = new Cookie(this,"initUserData");
		// yhbh is set only when a login type is stored, falling back to "0" when the user number
		// is missing; with no login type it stays null and is concatenated into the request URL as
		// is.
		String loginType = cookie.getVal("current_login_type");
		if (loginType != null) {
			yhbh = cookie.getVal("yhbh") == null ? "0"
					: cookie.getVal("yhbh");
		}
		title =  (TextView) findViewById(R.id.title);
		Loadding = (LinearLayout) findViewById(R.id.loadding);
		Loadding.setVisibility(View.VISIBLE);
		no_exchange = (LinearLayout) findViewById(R.id.no_exchange);
		title.setText("我的兑换");
		title.setTypeface(App.getFontType());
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
		back_btn.setBackgroundResource(com.lormevel.qt.R.drawable.top_back);
		search_btn = (Button) findViewById(R.id.titlebar_btn_search);
		search_btn.setVisibility(View.VISIBLE);
		search_btn.setText("遇到问题");
		search_btn.setTypeface(App.getFontType());
		search_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//友盟统计"遇到问题"点击，并跳转到反馈页
				MobclickAgent.onEvent(MyExchangeGif.this, "LW_Problem");
				Bundle b = new Bundle();
				b.putString("type", "1");
				Location.forward(MyExchangeGif.this, FeedbackActivity.class, b);
			}
		});
		width = App.getWidth(this);
		//初始化imageLoader 加载网络图片
		imageLoader = ImageLoader.getInstance();
		// The same placeholder is used while loading, on failure and for an empty URI; RGB_565
		// uses 2 bytes per pixel instead of 4, halving bitmap memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg)      //在图片准备时加载的图片显示（在加载过程中显示的图片）
				.showImageOnFail(R.drawable.default_bg)         //加载失败时显示的图片
				.showImageForEmptyUri(R.drawable.default_bg)    //当uri为空时显示的图片
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)   //设置图片的解码类新
				.build();
		inflate = LayoutInflater.from(MyExchangeGif.this);
		gifListView = (ListView) findViewById(R.id.my_gif_list);
		loadding_tip = (LinearLayout) findViewById(R.id.loadding_tip);
		// The footer holds the load-more button and its spinner, which onPostExecute toggles; it
		// is added before setAdapter.
		footView = LayoutInflater.from(MyExchangeGif.this).inflate(
				R.layout.loadmore_gridview_footer, null);
		loadMoreButton = (Button) footView.findViewById(R.id.loadMoreButton);
		foot_loadding_tip = (LinearLayout) footView
				.findViewById(R.id.footer_loadding_tip);
		//给字体样式
		loadMoreButton.setTypeface(App.getFontType());
		//给listView加入自定义布局
		gifListView.addFooterView(footView);
		task = new LoadData();
		adapter = new ContentAdapter();
		//给列表设置适配器
		gifListView.setAdapter(adapter);
		// Runs last, after every view onPostExecute touches has been looked up, since the task
		// callback dereferences them.
		getData(page);
		
	}

	/**
	 * 获取网络数据
	 */
	private void getData(int page) {
		// Skips the request while the task held in the field reports RUNNING; the request itself
		// runs on a new local LoadData.
		if (task.getStatus() != AsyncTask.Status.RUNNING) {
			String urlString = "http://203.0.113.10/ext/cbl/queryLpdhList?yhbh="
					+ yhbh;
			LoadData task = new LoadData();
			task.execute(urlString);
		}
	}

	private final class LoadData extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... arg0) {
			// Stays null on success; only the string "failed" signals an error to onPostExecute.
			String result = null;
			try {
				String json = SmHttpPost.getURLConnection(arg0[0]);
				// Parsing happens here on the worker thread, so mDatas is already filled when
				// onPostExecute runs on the UI thread.
				if (json != null) {
					parseResult(json);
				} else {
					result = "failed";
				}

			} catch (Exception e) {
				// Also reached when parseResult rethrows a JSON error as a RuntimeException, so
				// bad JSON is reported as a failed load.
				result = "failed";
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Every loading indicator is hidden and isLoadding cleared before branching, so each
			// outcome leaves the spinners off.
			loadding_tip.setVisibility(View.GONE);
			foot_loadding_tip.setVisibility(View.GONE);
			loadMoreButton.setVisibility(View.VISIBLE);
			Loadding.setVisibility(View.GONE);
			isLoadding = false;
			// Three outcomes: a network or parse failure shows a toast; an empty list shows the
			// no-data tip on the first load or changes the footer text when loading more;
			// otherwise rows are handed to the adapter.
			if (result != null && result.equals("failed")) {
				Toast.makeText(MyExchangeGif.this, "加载数据失败", Toast.LENGTH_SHORT)
						.show();
			} else if (mDatas == null || mDatas.size() == 0) {
				if (isLoadMore == true) {
					loadMoreButton
							.setText("没有更多已兑换礼品了");
				} else {
					no_exchange.setVisibility(View.VISIBLE);
					Toast.makeText(MyExchangeGif.this, "暂时没有数据哦",
							Toast.LENGTH_SHORT).show();
				}
			} else if (mDatas != null && mDatas.size() > 0) {
				// addItemLast appends every entry currently in the activity list to the adapter's
				// list.
				no_exchange.setVisibility(View.GONE);
				adapter.addItemLast(mDatas);
				adapter.notifyDataSetChanged();
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 解析结果
	 */
	private void parseResult(String result) {
		// Expects an object with a "lpdhList" array; a missing key or field makes the JSON call
		// throw, which is wrapped and rethrown so doInBackground returns "failed".
		try {
			JSONObject object = new JSONObject(result);
			JSONArray itemLists = object.getJSONArray("lpdhList");
			int len = itemLists.length();
			for (int i = 0; i < len; i++) {
				JSONObject item = itemLists.getJSONObject(i);
				SparseArray<String> sp = new SparseArray<String>();
				// Image URL is built from picbh, e.g. picbh "A12" gives the CDN path ending
				// "/lpzl/A12.jpg".
				sp.put(IMG_URL, "http://cdn.example/lpzl/"+item.getString("picbh")+".jpg");
				sp.put(CONTENT_VAL, item.getString("dhzt"));
				// lpbh is read as an int and turned into a string, because the SparseArray holds
				// only strings.
				sp.put(HIDE_VAL, item.getInt("lpbh")+""); 
				sp.put(NAME, item.getString("lpmc"));
				mDatas.add(sp);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	private final class ContentAdapter extends BaseAdapter {

		/**
		 * Separate from the activity field of the same name; only addItemLast adds to it, and
		 * getCount, getItem and getView read only this list.
		 */
		private List<SparseArray<String>> mDatas = new ArrayList<SparseArray<String>>();

		public ContentAdapter() {
			super();
		}

		@Override
		public int getCount() {
			return mDatas != null ? mDatas.size() : 0;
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
			// New rows are inflated once and their child views cached in a ViewWrapper tag;
			// recycled rows reuse the tag and skip the lookups.
			if (convertView == null) {
				wrapper = new ViewWrapper();
				convertView = inflate.inflate(R.layout.gift_history_item, null);
				wrapper.hotImg = (ImageView) convertView
						.findViewById(R.id.hot_img);
				wrapper.hotName = (TextView) convertView
						.findViewById(R.id.hot_content);
				wrapper.hotTarget = (TextView) convertView
						.findViewById(R.id.target);
				wrapper.circle_mask = (ImageView) convertView
						.findViewById(R.id.circle_mask);
				wrapper.txt_layout = (LinearLayout) convertView
						.findViewById(R.id.txt_layout);
				wrapper.name = (TextView) convertView
						.findViewById(R.id.gift_name);
				wrapper.hotName.setTypeface(App.getFontType());

				ViewGroup.LayoutParams para = wrapper.hotImg
						.getLayoutParams();
				// Scales a 90-unit square designed for a 320-wide screen to the real width, e.g.
				// width 720 gives 90 × 2.25 = 202 pixels; the text block gets the same height so
				// the row lines up.
				para.height = (int) (90 * ((double) width / 320));
				para.width = (int) (90 * ((double) width / 320));
				wrapper.hotImg.setLayoutParams(para);
				ViewGroup.LayoutParams p = wrapper.txt_layout
						.getLayoutParams();
				p.height = (int) (90 * ((double) width / 320));
				wrapper.txt_layout.setLayoutParams(p);
				convertView.setTag(wrapper);
			} else {
				wrapper = (ViewWrapper) convertView.getTag();
			}
			if (mDatas.get(position) != null) {
				if (mDatas.get(position).get(CONTENT_VAL) != null) {
					String status = mDatas.get(position).get(
							CONTENT_VAL);
					// 如果为1 没有到货
					if (status.equals("1")) {
						wrapper.hotName.setText("确认中…");
						wrapper.hotName.setTextColor(Color.parseColor("#ff5a5f"));
					} else if (status.equals("2")) {
						wrapper.hotName.setText("已发货");
						wrapper.hotName.setTextColor(Color.parseColor("#ff5a5f"));
					} else {
						wrapper.hotName.setText("已收货");
						wrapper.hotName.setTextColor(Color.parseColor("#999999"));
					}
				}
				// 设置兑换的礼品编号。
				if (mDatas.get(position).get(HIDE_VAL) != null) {
					// Shows the gift number that parseResult stored from lpbh.
					wrapper.hotTarget.setText(mDatas.get(
							position).get(
							HIDE_VAL).toString());
							
				}
				
				if (mDatas.get(position).get(NAME) != null) {
					wrapper.name.setText(mDatas.get(position)
							.get(NAME));
				}
				if (mDatas.get(position).get(IMG_URL) != null) {
					// The circle mask is hidden whenever an image URL exists; parseResult always
					// sets one.
					wrapper.circle_mask.setVisibility(View.GONE);
					imageLoader.displayImage(mDatas
							.get(position).get(IMG_URL)
							.toString(), wrapper.hotImg, options ,
							new ImageLoadingListener() {

								@Override
								public void onLoadingCancelled(
										String arg0, View arg1) {

								}

								@Override
								public void onLoadingComplete(
										String arg0, View arg1,
										Bitmap arg2) {

								}

								@Override
								public void onLoadingFailed(
										String arg0, View arg1,
										FailReason failReason) {
									// On out-of-memory the shared memory cache is cleared to free
									// bitmaps; other failures leave the fail placeholder from
									// options showing.
									switch (failReason.getType()) {
									case OUT_OF_MEMORY:
										ImageLoader.getInstance().clearMemoryCache();
										break;
									case UNKNOWN:
										break;
									default:
										break;
									}
								}

								@Override
								public void onLoadingStarted(
										String arg0, View arg1) {
									// Center-crop fills the square image view set up in getView,
									// cropping images whose aspect ratio differs.
									ImageView imageView = (ImageView) arg1;
									imageView
											.setScaleType(ImageView.ScaleType.CENTER_CROP);
								}
							});
				}
			}
			return convertView;
		}
	}

	/**
	 * Holds the child views of one inflated row so getView does not call findViewById for recycled
	 * rows.
	 */
	private final class ViewWrapper {

		public ImageView hotImg; // 礼品大图片
		public TextView hotName; // 礼品状态。
		public TextView hotTarget; // 礼品的编号
		public ImageView circle_mask; // 圆形遮罩
		public LinearLayout txt_layout; // 文字布局
		public TextView name; // 礼品标题
	}

	/**
	 * Left empty, so this screen does nothing when BaseActivity asks it to refresh.
	 */
	@Override
	protected void refreshDatas() {
	}
}
