/*
 * Shows a paged grid of gifts that can be exchanged for points, with the signed-in user's
 * nickname, avatar and point total read from the stored cookie. init sets up the views and asks
 * for page 1. getData then starts a LoadData task that fetches ten rows and parses them on the
 * background thread into the shared mDatas list. onPostExecute copies that list into the adapter.
 * When scrolling comes to rest on the last position, mDatas is cleared and the next page is
 * requested, and isLoadding keeps a second request from starting while one is running. Tapping a
 * cell reads the gift's id, name, image URL and points back out of its views and opens the detail
 * screen.
 */
package com.lormevel.qt.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.lormevel.qt.net.SmHttpPost;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.widget.GridViewWithHeaderAndFooter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 礼物兑换界面
 *
 * */
public class GiftExchangeActivity extends BaseActivity {
	private TextView title;
	private TextView textView1;
	private Button back_btn;
	private Button search_btn;
	private ImageView userIcon;
	private TextView userName;
	private TextView userJf;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;
	/**
	 * Screen width from App.getWidth, used only to size each gift image in getView.
	 */
	private int width;
	private LayoutInflater inflate;
	private GridViewWithHeaderAndFooter gif_view;
	private View footView;
	private Button loadMoreButton;
	private LoadData task;
	private ContentAdapter adapter;
	private Cookie cookie;
	private LinearLayout loadding_tip;
	private LinearLayout foot_loadding_tip;
	private LinearLayout title_btn_layout;
	private LinearLayout Loadding;
	/**
	 * Keys into each gift's SparseArray: image URL, name, gift id and points cost, filled in
	 * parseResult and read in getView.
	 */
	private final int IMG_URL = 1;
	private final int CONTENT_VAL = 2;
	private final int HIDE_VAL = 3;
	private final int JF_VAL =4;
	/**
	 * Last requested page. It goes up before each load-more request and back down if that request
	 * fails, so the next attempt asks for the same page.
	 */
	private int page = 1;
	
	/**
	 * True from the start of a request until onPostExecute runs. The scroll listener checks it so
	 * reaching the bottom again does not start a second load.
	 */
	private boolean isLoadding = false;
	/**
	 * Set once the first load-more starts and never cleared. After that, a failure rolls back
	 * page, and an empty reply changes the button text instead of showing a toast.
	 */
	private boolean isLoadMore = false;
	
	/**
	 * Index of the last visible grid position, updated on every onScroll and compared with the
	 * adapter count when scrolling stops.
	 */
	private int mVisibleLastIndex = 0;
	/**
	 * One Bundle reused for every item click; each click overwrites the same four keys.
	 */
	private Bundle bundle = new Bundle();
	
	/**
	 * Staging list for the page being loaded. The background task appends to it, onPostExecute
	 * copies it into the adapter, and the scroll listener clears it before the next page so old
	 * rows are not added twice.
	 */
	private List<SparseArray<String>> mDatas = new ArrayList<SparseArray<String>>();
	
	@Override
	protected void refreshDatas() {
		
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.giftexchange_layout);
		cookie = new Cookie(GiftExchangeActivity.this, "initUserData");
		title = (TextView) findViewById(R.id.title);
		title.setText("礼物兑换");
		title.setTypeface(App.getFontType());
		
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setTypeface(App.getFontType());
		
		Loadding = (LinearLayout) findViewById(R.id.loadding);
		
		back_btn = (Button) findViewById(R.id.titlebar_btn);
		title_btn_layout = (LinearLayout) findViewById(R.id.title_btn_layout);
		title_btn_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		back_btn.setBackgroundResource(R.drawable.top_back);
		
		search_btn = (Button) findViewById(R.id.titlebar_btn_search);
		search_btn.setVisibility(View.VISIBLE);
		search_btn.setText("我的兑换");
		search_btn.setTypeface(App.getFontType());
		search_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(GiftExchangeActivity.this, "My_Exchange");
				Location.forward(GiftExchangeActivity.this, MyExchangeGif.class);
			}
		});
		inflate = LayoutInflater.from(this);
		gif_view = (GridViewWithHeaderAndFooter)findViewById(R.id.gif_gridview);
		
		loadding_tip = (LinearLayout)findViewById(R.id.loadding_tip);
		loadding_tip.setVisibility(View.GONE);
		
		footView = LayoutInflater.from(this).inflate(R.layout.loadmore_gridview_footer, null);
		loadMoreButton = (Button)footView.findViewById(
				R.id.loadMoreButton);
		foot_loadding_tip = (LinearLayout)footView.findViewById(R.id.footer_loadding_tip);
		foot_loadding_tip.setVisibility(View.GONE);
		
		loadMoreButton.setTypeface(App.getFontType());
		// The footer holds the load-more button and its spinner, which swap visibility while a
		// page loads.
		gif_view.addFooterView(footView);
		
		width = App.getWidth(GiftExchangeActivity.this);
		
		imageLoader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg) // 设置图片下载期间显示的图片
				.showImageOnFail(R.drawable.default_bg) // 设置图片加载或解码过程中发生错误显示的图片
				.showImageForEmptyUri(R.drawable.default_bg)// 设置图片Uri为空或是错误的时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565).build(); // 创建配置过得DisplayImageOption对象
		// Created here so getData can read its status on the first call; each request gets a fresh
		// instance because an AsyncTask runs only once.
		task = new LoadData();
		adapter = new ContentAdapter();
		gif_view.setAdapter(adapter);
		
		gif_view.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try{
					TextView idText = (TextView) view.findViewById(R.id.target);
					TextView title = (TextView) view.findViewById(R.id.hot_content);
					ImageView img = (ImageView) view.findViewById(R.id.hot_img);
					TextView jfText = (TextView) view.findViewById(R.id.jf);
					// If the clicked view has no target view, nothing happens.
					if(idText != null){
						MobclickAgent.onEvent(GiftExchangeActivity.this, "LW_GiftCount");
						bundle.putString("id", idText.getText().toString());
						bundle.putString("title", title.getText().toString());
						// The tag holds the image URL set in getView, so the detail screen
						// receives the URL as text.
						bundle.putString("img_url", String.valueOf(img.getTag()));
						bundle.putString("jf", jfText.getText().toString());
						Location.forward(GiftExchangeActivity.this,GifInfoDetailActivity.class,bundle);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
		gif_view.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				/*滚动到底部加载新的数据*/
				int itemsLastIndex = adapter.getCount();
				// Example: with 20 gifts loaded, lastIndex is 21, and the next page is fetched
				// only when the scroll rests with position 21 as the last visible one.
				int lastIndex = itemsLastIndex + 1;
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& mVisibleLastIndex == lastIndex) {
					if(!isLoadding){
						isLoadding = true;
						foot_loadding_tip.setVisibility(View.VISIBLE);
						loadMoreButton.setVisibility(View.GONE);
						if(mDatas != null){
							// Emptied first so onPostExecute adds only the new page's rows.
							mDatas.clear();
						}
						isLoadMore = true;
						getData(++page);
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
		userIcon = (ImageView)findViewById(R.id.user_icon);
		userName = (TextView)findViewById(R.id.user_name);
		userJf = (TextView)findViewById(R.id.user_integration);
		initHeaderView();
		// Set before the first request, as the scroll path does, so scrolling while page 1 loads
		// cannot start another request.
		isLoadding = true;
		getData(page);
	}
	private void initHeaderView(){
		String loginType = cookie.getVal("current_login_type");
		if(loginType != null){
			userName.setText(cookie.getVal(loginType+"_nickname"));
			ImageLoader.getInstance().displayImage("http://cdn.example/yhzl/"+cookie.getVal(loginType + "_picbh") +".jpg", userIcon,App.headOptions);
			userJf.setText(cookie.getInt("jf") == 0?"0":cookie.getInt("jf") + "");
		}
	}
	
	private void getData(int pageindex){
		// If a task is still running, this call does nothing.
		if(task.getStatus() != AsyncTask.Status.RUNNING) {
			 //实例化异步线程抓取网络数据
	        String url = "http://203.0.113.10/appExtV2/cbl/queryLpList?page="+pageindex+"&rows=10";
	        // The URL fixes the page size at 10 rows.
	        task = new LoadData();
	        task.execute(new String[] { url });
		}
	}
	/**
	 * This runs on the background thread and appends to mDatas. A reply whose list cannot be read
	 * is passed on to the caller as an error. A missing key in an entry ends the loop: items
	 * parsed before that point are kept and the rest are lost.
	 */
	private void parseResult(String result){
		// Stays null until lpList is read, which lets the catch tell an unreadable reply apart
		// from a bad entry.
		JSONArray dataList = null;
		try {
			JSONObject obj = new JSONObject(result);
			dataList = obj.getJSONArray("lpList");
			int len = dataList.length();
			for (int i = 0; i < len; i++) {
				JSONObject item = dataList.getJSONObject(i);
				SparseArray<String> sp = new SparseArray<String>();
				// picbh becomes the image file name under the CDN path; lpbh and sxjf are read as
				// integers and stored as text.
				sp.put(IMG_URL, "http://cdn.example/lpzl/"+item.getString("picbh") +".jpg");
				sp.put(CONTENT_VAL, item.getString("lpmc"));
				sp.put(HIDE_VAL, item.getInt("lpbh") + "");
				sp.put(JF_VAL, item.getInt("sxjf") + "");
				mDatas.add(sp);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrowing only when no list was found makes doInBackground's catch report "failed".
			// A bad entry instead counts as success with the rows parsed before it.
			if (dataList == null) {
				throw new RuntimeException(e);
			}
		}
	}
	/**
	 * Returns null when the page was fetched and parsed, and "failed" when the reply was null or
	 * parsing threw; onPostExecute branches on that value.
	 */
	private final class LoadData extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				String url = params[0];
				result = SmHttpPost.getURLConnection(url);
				if (result != null) {
					parseResult(result);
					// Reset so onPostExecute treats the call as a success, since the rows are
					// already in mDatas.
					result = null;
				} else {
					result = "failed";
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = "failed";
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Whatever the outcome, all loading indicators are hidden and isLoadding is cleared
			// before the result is handled.
			Loadding.setVisibility(View.GONE);
			foot_loadding_tip.setVisibility(View.GONE);
			loadMoreButton.setVisibility(View.VISIBLE);
			isLoadding = false;
			if (result != null && result.equals("failed")) {
				if(isLoadMore){
					page--;
				}
				Toast.makeText(GiftExchangeActivity.this, "加载数据失败",Toast.LENGTH_SHORT).show();
			} else {
				// A success with an empty list means the page had no rows. During load-more the
				// button says there are no more gifts; on the first page a toast says there is no
				// data yet.
				if(mDatas != null && mDatas.size() != 0){
					adapter.addItemLast(mDatas);
					adapter.notifyDataSetChanged();
				}else{
					if(isLoadMore){
						loadMoreButton.setText("没有更多礼品");
					}else{
						Toast.makeText(GiftExchangeActivity.this, "暂时没有数据哦",Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	private final class ContentAdapter extends BaseAdapter {

		/**
		 * The adapter's own list, separate from the activity's mDatas. addItemLast copies each
		 * page in, so clearing the staging list leaves the shown rows in place.
		 */
		private List<SparseArray<String>> mDatas = new ArrayList<SparseArray<String>>();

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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewWrapper wrapper = null;
			if (convertView == null) {
				wrapper = new ViewWrapper();
				convertView = inflate.inflate(R.layout.gift_content_item, null);
				wrapper.hotImg = (ImageView) convertView.findViewById(R.id.hot_img);
				wrapper.hotName = (TextView) convertView.findViewById(R.id.hot_content);
				wrapper.hotTarget = (TextView) convertView.findViewById(R.id.target);
				wrapper.circle_mask = (ImageView) convertView.findViewById(R.id.circle_mask);
				wrapper.hotName.setTypeface(App.getFontType());
				
				wrapper.jf = (TextView) convertView.findViewById(R.id.jf);
				wrapper.jf.setTypeface(App.getFontType());
				
				ViewGroup.LayoutParams para;
				para = wrapper.hotImg.getLayoutParams();

				// Scales a 150-unit square from a 320-unit-wide layout to the screen. For example,
				// a width of 720 gives 720 / 320 × 150 = 337.5, truncated to 337.
				int imgSize = (int) (width / 320.00 * 150);
				para.height = imgSize;
				para.width = imgSize;

				wrapper.hotImg.setLayoutParams(para);
				wrapper.hotImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
				convertView.setTag(wrapper);
			} else {
				// A recycled cell already carries its views in its tag, so no lookups are
				// repeated.
				wrapper = (ViewWrapper) convertView.getTag();
			}

			if (mDatas.get(position) != null) {
				if(mDatas.get(position).get(CONTENT_VAL) != null){
					wrapper.hotName.setText(mDatas.get(position).get(CONTENT_VAL).toString());
				}
				if(mDatas.get(position).get(HIDE_VAL) != null){
					wrapper.hotTarget.setText(mDatas.get(position).get(HIDE_VAL).toString());
				}
				if(mDatas.get(position).get(JF_VAL) != null){
					wrapper.jf.setText(mDatas.get(position).get(JF_VAL) + "糖豆");
				}
				if (mDatas.get(position).get(IMG_URL) != null) {
					wrapper.circle_mask.setVisibility(View.GONE);
					// 设置Tag
					wrapper.hotImg.setTag(mDatas.get(position).get(IMG_URL).toString());

					imageLoader.displayImage(mDatas.get(position).get(IMG_URL).toString(),wrapper.hotImg, options,
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri, View view) {
									ImageView imageView = (ImageView) view;
									imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								}

								@Override
								public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
									switch (failReason.getType()) {
										case OUT_OF_MEMORY:
											// An out-of-memory failure clears the loader's memory
											// cache; other failures only show the fail image set
											// in options.
											ImageLoader.getInstance().clearMemoryCache();
											break;
										default:
											break;
									}
								}

								@Override
								public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
								}
							});
				}
			}
			return convertView;
		}
	}


	/**
	 * Holds one gift cell's views, looked up once at inflation and stored as the cell's tag.
	 */
	private final class ViewWrapper {
		public ImageView hotImg;
		public TextView hotName;
		public TextView hotTarget;	
		public TextView jf;
		public ImageView circle_mask;
	}
}
