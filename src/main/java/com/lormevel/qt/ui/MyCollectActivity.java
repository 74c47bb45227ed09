/*
 * Shows the logged-in user's saved products as a swipeable list, loaded page by page from the
 * server, with per-row delete and share and a product detail dialog. init wires up the list, its
 * footer and its scroll listener, then getData builds a paged query from the login cookie and runs
 * it in a LoadData task. parseJSON turns each record into a SparseArray keyed by the PRO_
 * constants and posts it to the main thread into both mDatas and tempMDatas. onPostExecute then
 * copies the mDatas batch into the adapter's own list, while tempMDatas keeps every loaded row in
 * list order for position lookups. Tapping a row fetches full product data with Volley and shows
 * it in a dialog whose price buttons open the shop app or an in-app browser; the share button
 * opens a popup that posts through the Umeng social SDK.
 */
package com.lormevel.qt.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.dao.QTDao;
import com.lormevel.qt.entity.Product;
import com.lormevel.qt.net.SmHttpPost;
import com.lormevel.qt.utils.AppDataManager;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.utils.UmengUtils;
import com.lormevel.qt.utils.VolleyUtils;
import com.lormevel.qt.web.WebBrowse;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCollectActivity extends BaseActivity {

	/**
	 * Footer holding the load-more button and its spinner; it is removed from the list once the
	 * user is not logged in or no further data exists.
	 */
	private View footView;
	private View popupInfo;
	private View shareView;

	private Button back_btn;
	private Button share_btn;
	private Button praise_btn;
	private Button close_btn;

	private TextView title;
	private TextView dismiss;
	private LinearLayout qq;
	private LinearLayout weixin;
	private LinearLayout cricle;
	private LinearLayout qqzone;
	private LinearLayout weibo;

	private TextView shareCount;
	private TextView favoriteCount;
	private TextView pro_price1;
	private TextView pro_price2;
	private TextView pro_price3;
	private TextView pro_desc;

	private Button loadMoreButton;
	private Button btn_price1;
	private Button btn_price2;
	private Button btn_price3;

	private LinearLayout tipLayout;
	private LinearLayout title_btn_layout;
	private LinearLayout price1Layout;
	private LinearLayout price2Layout;
	private LinearLayout price3Layout;
	private LinearLayout sceneBottom;
	private LinearLayout share_collect_layout;
	private LinearLayout foot_loadding_tip;

	private ImageView product_img;

	private LayoutInflater inflate;
	private Window window;
	private SwipeListView mSwipeListView;

	private Cookie cookie;
	/**
	 * Only one LoadData may run at a time: getData checks this task's status before replacing it
	 * with a new one.
	 */
	private LoadData task;
	/**
	 * Shared Volley queue used for the detail query on row tap and for reporting a share count.
	 */
	private RequestQueue mQueue;
	private PopupWindow sharePopup;
	private UmengUtils umengUtils;
	private Dialog popupDetailInfo;

	/**
	 * Screen size in pixels; layout sizes are scaled from a 320x480 design base by dividing by
	 * these.
	 */
	private int width;
	private int height;
	/**
	 * Integer keys for each row's SparseArray. parseJSON fills PRO_IMG, PRO_DES, PRO_LOVE_COUNT,
	 * PRO_SHARE_COUNT and PRO_ID; getView and the row buttons read them back by the same keys.
	 */
	public final int PRO_IMG = 1;
	public final int PRO_DES = 2;
	public final int PRO_LOVE_COUNT = 3;
	public final int PRO_SHARE_COUNT = 4;
	public final int PRO_ID = 5;
	public final int PRO_SYN_SERVER = 6;
	public final int PRO_PRICE1 = 7;
	public final int PRO_PRICE2 = 8;
	public final int PRO_PRICE3 = 9;
	public final int PRO_URI = 10;
	public final int PRO_URI1 = 11;
	public final int PRO_URI2 = 12;
	
	/**
	 * SC_BH holds the favorite record number sent to the delete call; CJBH holds the scene number
	 * placed in share links.
	 */
	public final int SC_BH =13;
	public final int CJBH =14;
	
	/**
	 * Products read from the local database by getData() and loadMoreData, then converted into
	 * rows by QTDao.formatData.
	 */
	private ArrayList<Product> proLists;

	/**
	 * Holds only the batch of rows from the latest load, not the whole list: it is cleared before
	 * each scroll load, and onPostExecute copies it into the adapter.
	 */
	private List<SparseArray<String>> mDatas = new ArrayList<SparseArray<String>>();
	// 与列表位置对应的收藏数据
	private List<SparseArray<String>> tempMDatas = new ArrayList<SparseArray<String>>();
	private DataAdapter adapter;
	/**
	 * Offset into the local product table, advanced by the size of each formatted batch so the
	 * next local read continues where the last one stopped.
	 */
	private int page = 0;
	/**
	 * One Bundle reused by all three price buttons; each click overwrites its URL and title keys
	 * before forwarding to the browser screen.
	 */
	private Bundle bundle = new Bundle();

	/**
	 * Server page number sent as the page parameter; incremented before each scroll-triggered
	 * load.
	 */
	private int currentpage = 1; // 初试第一页

	/**
	 * FIRST and MORE double as Handler message codes and LoadData types: FIRST prepends a batch to
	 * the adapter, MORE appends it.
	 */
	private static final int FIRST = 1;
	private static final int MORE = 2;
	// 实现图片异步加载
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;

	// 滚动加载
	private boolean isLoadMore = false;
	/**
	 * Updated on every onScroll; compared with the footer's position to detect that the user has
	 * reached the end of the list.
	 */
	private int mVisibleLastIndex = 0;
	/**
	 * Guards against starting a second scroll load while one is in flight; set when a load starts
	 * and cleared in onPostExecute.
	 */
	private boolean isScrollingLoad = false;

	/**
	 * Setup hook called by BaseActivity; every view and listener used later is bound here, and the
	 * first page request is started at the end.
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.my_collect);

		App.getInstance().addActivity(this);

		// 申明标题
		title = (TextView) findViewById(R.id.title);
		title.setText("我的收藏");
		title.setTypeface(App.getFontType());

		// 申明返回按钮
		back_btn = (Button) findViewById(R.id.titlebar_btn);
		// Both the back button and the surrounding title area close the screen, giving a larger
		// touch target.
		back_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyCollectActivity.this.finish();
			}
		});

		back_btn.setBackgroundResource(R.drawable.top_back);

		title_btn_layout = (LinearLayout) findViewById(R.id.title_btn_layout);
		title_btn_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyCollectActivity.this.finish();
			}
		});

		// 设置监听实现功能
		mSwipeListView = (SwipeListView) findViewById(R.id.swipeListView);

		/*
		 * 加载登录cookie 用于标记是否登录，获取cookie唯一标识用于查询收藏列表数据
		 */
		cookie = new Cookie(this, "initUserData");

		// Taken from the application context so the queue is not tied to this activity instance.
		mQueue = VolleyUtils.getRequestQueue(getApplicationContext());
		/*
		 * 列表滑动监听事件
		 */
		mSwipeListView
				.setSwipeListViewListener(new BaseSwipeListViewListener() {

					/*
					 * 单击弹出访问的页面
					 */
					@Override
					public void onClickFrontView(int position) {
						// position indexes tempMDatas, which holds every loaded row in list order;
						// key 5 is PRO_ID, so the query asks for this product's full record.
						tipLayout.setVisibility(View.VISIBLE);

						String url = "http://203.0.113.10/appExtV2/gy/querySpForm?spbh="
								+ tempMDatas.get(position).get(5);

						// Both callbacks run on the main thread, so they can hide the spinner and
						// show the dialog directly.
						StringRequest rq = new StringRequest(url,
								new Listener<String>() {
									@Override
									public void onResponse(String arg0) {
										tipLayout.setVisibility(View.GONE);
										// parseResultPro returns a Product even when parsing fails
										// part way, so the dialog still opens, with whatever
										// fields were filled.
										calloutPopWindow(parseResultPro(arg0));
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError arg0) {
										tipLayout.setVisibility(View.GONE);
										Toast.makeText(MyCollectActivity.this, "查询数据失败",
												Toast.LENGTH_SHORT).show();
									}
								});
						mQueue.add(rq);

					}

					@Override
					public void onOpened(int position, boolean toRight) {
						/*
						 * 关闭同级视图
						 */

						try {
							// Closes every other row so at most one row shows its back buttons;
							// errors from closing a row index the list no longer has are caught
							// and printed.
							for (int t = 0; t < tempMDatas.size(); t++) {
								/*
								 * 关闭全部非当前视图
								 */
								if (t != position)
									mSwipeListView.closeAnimate(t);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		// 申明布局加载器
		inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent because ListView adds it as a footer and supplies its own
		// layout parameters.
		footView = inflate.inflate(R.layout.scene_loadding, null);

		loadMoreButton = (Button) footView.findViewById(R.id.loadMoreButton);
		foot_loadding_tip = (LinearLayout) footView
				.findViewById(R.id.footer_loadding_tip);
		loadMoreButton.setTypeface(App.getFontType());

		// Added before setAdapter, because older Android releases reject addFooterView after an
		// adapter is set.
		mSwipeListView.addFooterView(footView);

		// Full-screen spinner shown during the first load and the detail query, hidden by each
		// completion path.
		tipLayout = (LinearLayout) findViewById(R.id.loadding); // 转圈等待

		width = App.getWidth(this);
		height = App.getHeight(this);

		/*
		 * 初始化数据源
		 */
		task = new LoadData(MORE);
		adapter = new DataAdapter();

		// 200dp converted to pixels with rounding; the swipe library gets the screen width minus
		// that as its left offset. Example: width 1080 and density 3 give px 600 and an offset of
		// 480.
		final float scale = this.getResources().getDisplayMetrics().density;
		int px = (int) (200 * scale + 0.5f);
		mSwipeListView.setOffsetLeft(width - px);
		mSwipeListView.setAdapter(adapter);
		// The first page is requested as MORE, so it is appended to the still-empty adapter.
		getData(currentpage, MORE);

		/**
		 * 监听滑动加载事件
		 */
		mSwipeListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				try {
					// Any open row is closed as soon as the user starts dragging the list.
					if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
						mSwipeListView.closeOpenedItems();
					}

					// getCount counts data rows only, so the footer sits at index getCount().
					// Example: 15 rows give itemsLastIndex 14 and footer index 15.
					int itemsLastIndex = adapter.getCount() - 1; // 数据最后一项下标
					final int lastIndex = itemsLastIndex + 1; // 用户添加的底部视图
					// A load starts only when scrolling stops with the footer as the last visible
					// item and no other scroll load is running.
					if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
							&& mVisibleLastIndex == lastIndex
							&& !isScrollingLoad) {
						isScrollingLoad = true;
						isLoadMore = true; // 开启滑动加载则默认点击获取更多
						foot_loadding_tip.setVisibility(View.VISIBLE);
						loadMoreButton.setVisibility(View.GONE);
						isLoadMore = true;

						// Emptying the batch buffer means onPostExecute sees only the rows from
						// this page, so an empty buffer there means the page returned nothing.
						if (mDatas != null)
							mDatas.clear();

						// currentpage is incremented before the request; it is not rolled back if
						// the request fails.
						currentpage = currentpage + 1;
						getData(currentpage, MORE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 计算最后可见条目的索引
				mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});

		// 实现网络数据异步加载
		imageLoader = ImageLoader.getInstance();
		// Every image shares one placeholder for loading, failure and empty URI; RGB_565 halves
		// bitmap memory compared with ARGB_8888, and images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg)
				.showImageOnFail(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// 申明分享类
		umengUtils = new UmengUtils();
	}
	
	/**
	 * Builds a Product from the detail response; any parse exception is printed and the partly
	 * filled Product is still returned, so callers never receive null.
	 */
	private Product parseResultPro(String rs){
		//价格
		JSONObject dataObject, spObject = null;
		JSONArray linkArray = null;
		Product pro = new Product();
		try {
			dataObject = new JSONObject(rs).getJSONObject("data");

			// The first link fills URI and Price1, the second URI2 and Price2, and every later one
			// URI3 and Price3, so with four links the fourth overwrites the third.
			linkArray = dataObject.getJSONArray("spljList");
			for (int k = 0; k < linkArray.length(); k++) {
				if (k == 0) {
					pro.setProURI(linkArray.getJSONObject(k)
							.getString("lj"));
					pro.setProPrice1(linkArray.getJSONObject(k)
							.getString("spjg"));
				} else if (k == 1) {
					pro.setProURI2(linkArray.getJSONObject(k)
							.getString("lj"));
					pro.setProPrice2(linkArray.getJSONObject(k)
							.getString("spjg"));
				} else {
					pro.setProURI3(linkArray.getJSONObject(k)
							.getString("lj"));
					pro.setProPrice3(linkArray.getJSONObject(k)
							.getString("spjg"));
				}
			}
			// The count is the raw link count, so four links give 4, which calloutPopWindow
			// handles in its three-button branch.
			pro.setCount(linkArray.length());

			spObject = dataObject.getJSONObject("sp");

			pro.setProDes(spObject.getString("spmc"));
			pro.setProImg(spObject.getString("picbh"));
			pro.setCollectCount(spObject.getInt("dzs")); // collect_count
			pro.setShareCount(spObject.getInt("fxs")); // share_count
			pro.setProid(spObject.getInt("spbh"));
			
			return pro;
		}catch(Exception e){
			e.printStackTrace();
		}
		return pro;
	}
	/**
	 * Loads the server list on a background thread, then reads a page from the local database and
	 * reports the outcome to the handler as a FIRST message.
	 */
	private void getData() {

		Runnable loadData = new Runnable() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage(FIRST);
				
				//获取登录方式以及用户唯一标识
				String uid = "";
				// The uid cookie key is chosen by login type; an unknown type leaves uid empty and
				// the query is still sent.
				String loginType = cookie.getVal("current_login_type");
				
				if (loginType.equals("qq")) {
					uid = cookie.getVal("qq_uid");
				} else if (loginType.equals("weixin")) {
					uid = cookie.getVal("weixin_uid");
				} else if (loginType.equals("weibo")) {
					uid = cookie.getVal("weibo_uid");
				} else if (loginType.equals("qt")) {
					uid = cookie.getVal("qt_uid");
				}				
				
				String url = "http://203.0.113.10/appExtV2/yh/queryScFormList?sc.yhbh=" + uid;
				
				// 查询收藏列表
				String result = SmHttpPost.getURLConnection(url);
				// A null result skips parsing; the local database read below still runs.
				if (result != null) {
					parseJSON(result);
				}

				// arg1 1 tells the handler rows were found, -1 that the database returned null.
				proLists = QTDao.findAllProduct(MyCollectActivity.this,
						page);
				if (proLists != null) {
					mDatas = QTDao.formatData(proLists, mDatas);

					page = page + mDatas.size();

					msg.arg1 = 1;
				} else {

					msg.arg1 = -1;
				}

				handler.sendMessage(msg);
			}
		};

		new Thread(loadData).start();

	}
	
	/**
	 * Reads the next local database page on a background thread and reports to the handler as a
	 * MORE message, without a server call.
	 */
	private Runnable loadMoreData = new Runnable() {

		@Override
		public void run() {
			Message msg = handler.obtainMessage(MORE);

			proLists = QTDao.findAllProduct(MyCollectActivity.this,
					page);
			if (proLists != null) {

				mDatas = QTDao.formatData(proLists, mDatas);

				page = page + mDatas.size();

				msg.arg1 = 1;
			} else {

				msg.arg1 = -1;
			}

			handler.sendMessage(msg);
		}
	};
	
	/**
	 * Converts each scFormList entry into a SparseArray row. It runs on the LoadData background
	 * thread, so each list change is posted to the main thread instead of being made here.
	 */
	private void parseJSON(String result) {
		JSONObject jsonObj = null;
		JSONArray array = null;

		try {
			jsonObj = new JSONObject(result);
			array = jsonObj.getJSONArray("scFormList");
			int count = array.length();
			for (int i = 0; i < count; i++) {
				final SparseArray<String> sp = new SparseArray<String>();
				// The image URL is built from the picbh number with a fixed image-host prefix and
				// a .jpg suffix.
				sp.put(PRO_IMG, "http://img-bucket.example/spzl/"
						+ array.getJSONObject(i).getString("picbh") + ".jpg");
				sp.put(PRO_DES, array.getJSONObject(i).getString("spmc"));
				sp.put(PRO_LOVE_COUNT,
						String.valueOf(array.getJSONObject(i).getInt("dzs")));
				sp.put(PRO_SHARE_COUNT,
						String.valueOf(array.getJSONObject(i).getInt("fxs")));
				sp.put(PRO_ID, String.valueOf(array.getJSONObject(i).getInt("spbh")));
				/*
				 * 收藏编号
				 */
				sp.put(SC_BH, String.valueOf(array.getJSONObject(i).getInt("scbh")));
				/*
				 * 场景编号
				 */
				sp.put(CJBH, String.valueOf(array.getJSONObject(i).getInt("cjbh")));
				// These posts are queued on the main thread before doInBackground returns, so they
				// run before onPostExecute reads mDatas; each row goes into both the batch buffer
				// and the full position list.
				handler.post(new Runnable() {
					@Override
					public void run() {
						mDatas.add(sp);
						tempMDatas.add(sp);
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 通过Handler更新UI
	private Handler handler = new Handler() {
		// Runs on the main thread; it receives only the FIRST and MORE messages sent by getData()
		// and loadMoreData.
		@Override
		public void handleMessage(Message msg) {

			// The spinner is hidden for every message, whatever the outcome.
			tipLayout.setVisibility(View.GONE);

			switch (msg.what) {
			case FIRST:
				switch (msg.arg1) {
				case 1:
					// Installs a new DataAdapter instance on the list for the first batch.
					adapter = new DataAdapter();
					mSwipeListView.setAdapter(adapter);
					break;

				case -1:
					Toast.makeText(MyCollectActivity.this, "还没有收藏商品哦",
							Toast.LENGTH_LONG).show();

					break;
				}
				break;

			case MORE:
				switch (msg.arg1) {
				case 1:
					adapter.notifyDataSetChanged();
					break;

				case -1:
					Toast.makeText(MyCollectActivity.this, "没有更多内容",
							Toast.LENGTH_LONG).show();
					// Without a footer, the scroll listener's footer-index check can no longer
					// start another load.
					mSwipeListView.removeFooterView(footView);

					break;

				}

				break;
			}

		}
	};

	/**
	 * Builds the paged favorites URL (15 rows per page) for the logged-in account and starts a
	 * LoadData task of the given type. If no login type is stored, no request is made and the
	 * footer is removed.
	 */
	private void getData(int pageindex, int type) {
		try {

			String uid = "";
			String loginType = cookie.getVal("current_login_type");

			// A missing login type is treated as not logged in.
			if (loginType != null) {
				if (loginType.equals("qq")) {
					uid = cookie.getVal("qq_uid");
				} else if (loginType.equals("weixin")) {
					uid = cookie.getVal("weixin_uid");
				} else if (loginType.equals("weibo")) {
					uid = cookie.getVal("weibo_uid");
				} else if (loginType.equals("qt")) {
					uid = cookie.getVal("qt_uid");
				}
				// 拼接查询的URL
				String url = "http://203.0.113.10/appExtV2/yh/queryScFormList?page="
						+ pageindex + "&rows=15"
						+ "&sc.yhbh=" + uid;

				// A request made while a task is running is dropped, not queued.
				if (task.getStatus() != AsyncTask.Status.RUNNING) {
					task = new LoadData(type);
					task.execute(url);
				}

			} else {
				// The footer goes away so scrolling cannot trigger further loads for a logged-out
				// user.
				mSwipeListView.removeFooterView(footView);
				Toast.makeText(MyCollectActivity.this, "还没有登录哦",
						Toast.LENGTH_SHORT).show();
				tipLayout.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取更多数据事件
	public void loadMore(View v) {
		try {
			// Only raises the flag; its effect is that an empty page later shows on the footer
			// button instead of as a toast.
			isLoadMore = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches one page on a background thread, parses it into the shared buffers and, on the main
	 * thread, moves the batch into the adapter by mType.
	 */
	private final class LoadData extends AsyncTask<String, Integer, String> {

		/**
		 * Defaults to 1, the FIRST value, but every instance in this class receives its type from
		 * the constructor.
		 */
		private int mType = 1;

		public LoadData(int type) {
			mType = type;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// A null response or one containing the text failed is reported to onPostExecute
				// as the string failed.
				String result = SmHttpPost.getURLConnection(params[0]);

				if (result == null || result.contains("failed")) {
					return "failed";
				}

				// 处理服务器返回的数据
				parseJSON(result);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// null means the request succeeded; onPostExecute tells the cases apart by this return
			// value.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// The footer spinner and button are reset whatever happened, and the scroll guard is
			// released for the next load.
			tipLayout.setVisibility(View.GONE);
			foot_loadding_tip.setVisibility(View.GONE); // 隐藏加载动画
			loadMoreButton.setVisibility(View.VISIBLE);

			isScrollingLoad = false;
			if (result != null && result.equals("failed")) {
				Toast.makeText(MyCollectActivity.this, "查询数据失败",
						Toast.LENGTH_SHORT).show();
			} else if (mDatas != null && mDatas.size() == 0) {
				// An empty batch after a load-more shows on the footer button; an empty first load
				// shows a toast.
				if (isLoadMore) {
					loadMoreButton.setText("没有更多商品显示");
				} else
					Toast.makeText(MyCollectActivity.this,
							"该账号目前还没有收藏商品哦", Toast.LENGTH_SHORT).show();
			} else {

				// The same mDatas list object is passed each time, but addAll copies its elements
				// into the adapter's list, so clearing mDatas later does not empty the adapter.
				if (mType == FIRST) {
					adapter.addItemTop(mDatas);
					adapter.notifyDataSetChanged();
				} else {
					adapter.addItemLast(mDatas);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	// 创建DataAdapter 也就是实现Adapter接口
	private final class DataAdapter extends BaseAdapter {

		// 数据列表
		private List<SparseArray<String>> mDatas = new ArrayList<SparseArray<String>>();

		/**
		 * The adapter keeps its own list field, which shadows the activity's mDatas inside this
		 * class; every mDatas in getView and its click handlers refers to the adapter's list.
		 */
		public DataAdapter() {

		}

		/**
		 * Counts data rows only; the ListView adds the footer on top of this count.
		 */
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

		/**
		 * 在末尾添加数据
		 */
		public void addItemLast(List<SparseArray<String>> datas) {
			// Appends, so rows keep server order across pages.
			mDatas.addAll(datas);
		}

		public void addItemTop(List<SparseArray<String>> datas) {
			// Inserts the whole batch at index 0, ahead of rows already shown.
			mDatas.addAll(0, datas);
		}

		/**
		 * Recycles row views through a DataWrapper stored as the view tag, fills them from the
		 * row's SparseArray and rebinds both button handlers on every call, so they capture the
		 * current position.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			DataWrapper wrapper;
			// A new row view is inflated only when there is none to recycle; sizing and text size
			// are set once per inflated view.
			if (convertView == null) {
				wrapper = new DataWrapper();

				convertView = inflate.inflate(R.layout.my_collect_list_item,
						null);
				wrapper.del_collect = (Button) convertView
						.findViewById(R.id.del_collect);
				wrapper.share_collect = (Button) convertView
						.findViewById(R.id.share_collect);

				wrapper.productImg = (ImageView) convertView
						.findViewById(R.id.collect_img);

				wrapper.prodectDes = (TextView) convertView
						.findViewById(R.id.product_des);

				wrapper.txtLoveCount = (TextView) convertView
						.findViewById(R.id.love_count);

				wrapper.txtShareCount = (TextView) convertView
						.findViewById(R.id.share_count);

				wrapper.txtLoveCount.setTextSize(10);
				wrapper.txtShareCount.setTextSize(10);

				wrapper.proID = (TextView) convertView.findViewById(R.id.pro_id);

				// 动态设置图片大小
				ViewGroup.LayoutParams para;
				// Thumbnail size scales from a 78x96 design size on a 320x480 base. Example: a
				// 720x1280 screen gives width 78*2.25 = 175 and height 96*2.667 = 256.
				para = wrapper.productImg.getLayoutParams();
				para.height = (int) (96 * (height / 480.0));
				para.width = (int) (78 * (width / 320.0));
				wrapper.productImg.setLayoutParams(para);

				convertView.setTag(wrapper);
			} else {
				wrapper = (DataWrapper) convertView.getTag();
			}

			// Each field is set only when present; a recycled view keeps the previous row's text
			// for a key that is missing.
			if (mDatas.get(position) != null) {
				if (mDatas.get(position).get(PRO_IMG) != null) {

					imageLoader.displayImage(mDatas.get(position).get(PRO_IMG)
							.toString(), wrapper.productImg, options,
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									// On an out-of-memory failure the whole memory cache is
									// cleared so later loads have room; other failures show the
									// fail placeholder set in options.
									switch (failReason.getType()) {
									case OUT_OF_MEMORY:
										ImageLoader.getInstance()
												.clearMemoryCache();
										break;
									default:
										break;
									}
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {

								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
								}
							});
				}

				if (mDatas.get(position).get(PRO_DES) != null) {
					wrapper.prodectDes.setText(mDatas.get(position).get(
							PRO_DES));
				}

				if (mDatas.get(position).get(PRO_LOVE_COUNT) != null) {
					wrapper.txtLoveCount.setText(mDatas.get(position).get(
							PRO_LOVE_COUNT));
				}

				if (mDatas.get(position).get(PRO_SHARE_COUNT) != null) {
					wrapper.txtShareCount.setText(mDatas.get(position).get(
							PRO_SHARE_COUNT));
				}

				if (mDatas.get(position).get(PRO_ID) != null) {
					wrapper.proID.setText(mDatas.get(position).get(PRO_ID));
				}

			}

			/**
			 * 为删除按钮添加事件
			 */
			wrapper.del_collect.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The local copy is removed by product ID before the server call below removes
					// the record by favorite number.
					QTDao.delProduct(MyCollectActivity.this, mDatas.get(position).get(PRO_ID) + "");
					// Read before the row is removed, because the removal shifts later rows into
					// this position.
					final String collectID =mDatas.get(position).get(SC_BH);
					// 移除数据
					mDatas.remove(position);
					tempMDatas.remove(position);
					notifyDataSetChanged();
					mSwipeListView.closeOpenedItems();
					
					
					// The server delete runs on a plain thread with no result check, and the row
					// is already gone from the UI.
					new Thread(new Runnable() {						
						@Override
						public void run() {
							String url = "http://203.0.113.10/appExtV2/yh/deleteSc?sc.scbh="+ collectID;
							SmHttpPost.getURLConnection(url);							
						}
					}).start();
					
				}
			});

			/**
			 * 为分享按钮添加事件
			 */
			wrapper.share_collect.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closes the swiped row before the share popup appears; the share text is the
					// description followed by the share page address.
					mSwipeListView.closeOpenedItems();
					String shareTargetPage = "http://203.0.113.10/appExtV2/gy/fxym?spbh=" +mDatas.get(position).get(PRO_ID) + "&cjbh="+mDatas.get(position).get(CJBH);
					calloutShareWindow(
							mDatas.get(position).get(PRO_IMG).toString(),
							mDatas.get(position).get(PRO_DES)
							+ "，地址" + shareTargetPage,
							shareTargetPage,
							mDatas.get(position).get(CJBH),
							mDatas.get(position).get(PRO_ID));
				
					/*
					 * 上传分享次数
					 */
					String url = "http://203.0.113.10/appExtV2/gy/fx?spbh="+mDatas.get(position).get(PRO_ID);
					// Reports the share to the server as soon as the popup opens, whether or not
					// the user completes it; both callbacks ignore the result.
					StringRequest rq = new StringRequest(url, new Response.Listener<String>() {
						@Override
						public void onResponse(String arg0) {
						}
					},
							new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
							}
				});			
				mQueue.add(rq);
				}
			});
			// The returned view is the recycled one or the newly inflated one, now bound to this
			// position.
			return convertView;
		}
	}

	// 控件变量的载体类
	private final class DataWrapper {
		/**
		 * Cached child views of one list row, so getView avoids repeated findViewById calls.
		 */
		public Button del_collect;
		public Button share_collect;
		public ImageView productImg;
		public TextView prodectDes;
		public TextView txtLoveCount;
		public TextView txtShareCount;
		public TextView proID;
	}

	/**
	 * 清空弹出层中的商品信息
	 */
	private void reset() {
		// Clears the previous product's values so nothing stale shows while the new image loads.
		product_img.setImageBitmap(null);
		shareCount.setText(null);
		favoriteCount.setText(null);
		pro_price1.setText(null);
		pro_price2.setText(null);
		pro_price3.setText(null);
		pro_desc.setText(null);
	}

	/**
	 * 弹出商品详情界面
	 */
	@SuppressLint("InlinedApi")
	private void calloutPopWindow(Product pro) {
		// The dialog and its child views are built on the first tap only; later taps reuse them
		// and only refill the contents.
		if (popupInfo == null) {
			popupInfo = getLayoutInflater().inflate(R.layout.scene_details,
					null, true);
			// Displayed inside a Dialog with a custom style, not as a PopupWindow.
			popupDetailInfo = new Dialog(this,R.style.MyDialog);
			popupDetailInfo.setContentView(popupInfo);
			product_img = (ImageView) popupInfo.findViewById(R.id.product_img);
			close_btn = (Button) popupInfo
					.findViewById(R.id.close_product_details);

			share_btn = (Button) popupInfo.findViewById(R.id.share_btn);
			praise_btn = (Button) popupInfo.findViewById(R.id.praise_btn);

			shareCount = (TextView) popupInfo.findViewById(R.id.share_num);
			favoriteCount = (TextView) popupInfo.findViewById(R.id.praise_num);
			pro_price1 = (TextView) popupInfo.findViewById(R.id.product_price);
			pro_price2 = (TextView) popupInfo
					.findViewById(R.id.product_price2);
			pro_price3 = (TextView) popupInfo
					.findViewById(R.id.product_price3);

			pro_desc = (TextView) popupInfo.findViewById(R.id.product_tips);

			btn_price1 = (Button) popupInfo.findViewById(R.id.btn_price1);
			btn_price2 = (Button) popupInfo.findViewById(R.id.btn_price2);
			btn_price3 = (Button) popupInfo.findViewById(R.id.btn_price3);

			price1Layout = (LinearLayout) popupInfo
					.findViewById(R.id.btn_layout1);
			price2Layout = (LinearLayout) popupInfo
					.findViewById(R.id.btn_layout2);
			price3Layout = (LinearLayout) popupInfo
					.findViewById(R.id.btn_layout3);

			share_collect_layout = (LinearLayout) popupInfo
					.findViewById(R.id.share_collect_layout);
			sceneBottom = (LinearLayout) popupInfo
					.findViewById(R.id.scene_bottom);
			// 动态设置图片大小
			ViewGroup.LayoutParams params = product_img.getLayoutParams();
			// 按比例进行等比例的缩放
			params.height = (int) (260 * (height / 480.0));
			// Scaled from a 260x260 design size on a 320x480 base. Example: 720x1280 gives 585
			// wide and 693 high, and FIT_XY stretches the image to that box.
			params.width = (int) (260 * (width / 320.0));
			product_img.setLayoutParams(params);
			product_img.setScaleType(ImageView.ScaleType.FIT_XY);

			ViewGroup.LayoutParams p = sceneBottom.getLayoutParams();
			// The bottom bar gets the same width as the image so both line up.
			p.width = (int) (260 * (width / 320.0));
			sceneBottom.setLayoutParams(p);
		}

		// reset must run before the new values are set, or it would clear them.
		reset(); // 初始化数据

		// 隐藏分享收藏栏
		share_collect_layout.setVisibility(View.GONE);

		// Loaded asynchronously with the same placeholder options as the list thumbnails.
		imageLoader.displayImage(pro.getProImg(), product_img, options);

		shareCount.setText(pro.getShareCount() + "");
		favoriteCount.setText(pro.getCollectCount() + "");
		pro_price1.setText("￥" + pro.getProPrice1());
		pro_price2.setText("￥" + pro.getProPrice2());
		pro_price3.setText("￥" + pro.getProPrice3());

		pro_desc.setText(pro.getProDes());

		// 设置商品来源、购买路径等信息
		if (pro.getCount() == 0) {
			// The number of price rows shown equals the link count, up to three; each button's tag
			// holds its link.
			price1Layout.setVisibility(View.GONE);
			price2Layout.setVisibility(View.GONE);
			price3Layout.setVisibility(View.GONE);
		} else if (pro.getCount() == 1) {

			// The tag keeps the link on the button view, while the click handlers read it from
			// pro.
			btn_price1.setTag(pro.getProURI());

			pro_price1.setText("￥" + pro.getProPrice1());

			price1Layout.setVisibility(View.VISIBLE);

			// 设置购买路径
			if (pro.getProSource().equals("淘宝")) {
				btn_price1.setBackgroundResource(R.drawable.pro_taobao);
			} else if (pro.getProSource().equals("天猫")) {
				btn_price1.setBackgroundResource(R.drawable.pro_tmall);
			} else {
				btn_price1.setBackgroundResource(R.drawable.pro_official);
			}

			// 设置价格字体大小
			String proPrice = pro.getProPrice1() + "元";
			SpannableString msp = new SpannableString(proPrice);
			msp.setSpan(new AbsoluteSizeSpan(10, true), proPrice.length() - 1,
					proPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			btn_price1.setText(msp);

			price2Layout.setVisibility(View.GONE);
			price3Layout.setVisibility(View.GONE);

		} else if (pro.getCount() == 2) {

			pro_price1.setText("￥" + pro.getProPrice1());
			pro_price2.setText("￥" + pro.getProPrice2());

			// 设置价格字体大小
			String proPrice = pro.getProPrice1() + "元";
			SpannableString msp = new SpannableString(proPrice);
			msp.setSpan(new AbsoluteSizeSpan(10, true), proPrice.length() - 1,
					proPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			btn_price1.setText(msp);

			String proPrice2 = pro.getProPrice2() + "元";
			SpannableString msp2 = new SpannableString(proPrice2);
			msp2.setSpan(new AbsoluteSizeSpan(10, true), proPrice2.length() - 1,
					proPrice2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			btn_price2.setText(msp2);

			btn_price1.setTag(pro.getProURI());
			btn_price2.setTag(pro.getProURI2());

			// Each link's source is checked separately, so two buttons may show different shop
			// images.
			if (pro.getProSource().equals("淘宝")) {
				btn_price1.setBackgroundResource(R.drawable.pro_taobao);
			} else if (pro.getProSource().equals("天猫")) {
				btn_price1.setBackgroundResource(R.drawable.pro_tmall);
			} else {
				btn_price1.setBackgroundResource(R.drawable.pro_official);
			}

			if (pro.getProSource2().equals("淘宝")) {
				btn_price2.setBackgroundResource(R.drawable.pro_taobao);
			} else if (pro.getProSource2().equals("天猫")) {
				btn_price2.setBackgroundResource(R.drawable.pro_tmall);
			} else {
				btn_price2.setBackgroundResource(R.drawable.pro_official);
			}

			price1Layout.setVisibility(View.VISIBLE);
			price2Layout.setVisibility(View.VISIBLE);
			price3Layout.setVisibility(View.GONE);
		} else {
			pro_price1.setText("￥" + pro.getProPrice1());
			pro_price2.setText("￥" + pro.getProPrice2());
			pro_price3.setText("￥" + pro.getProPrice3());

			// 设置价格字体大小
			String proPrice = pro.getProPrice1() + "元";
			SpannableString msp = new SpannableString(proPrice);
			msp.setSpan(new AbsoluteSizeSpan(10, true), proPrice.length() - 1,
					proPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			btn_price1.setText(msp);

			String proPrice2 = pro.getProPrice2() + "元";
			SpannableString msp2 = new SpannableString(proPrice2);
			msp2.setSpan(new AbsoluteSizeSpan(10, true), proPrice2.length() - 1,
					proPrice2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			btn_price2.setText(msp2);

			String proPrice3 = pro.getProPrice3() + "元";
			SpannableString msp3 = new SpannableString(proPrice3);
			msp3.setSpan(new AbsoluteSizeSpan(10, true), proPrice3.length() - 1,
					proPrice3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			btn_price3.setText(msp3);

			btn_price1.setTag(pro.getProURI());
			btn_price2.setTag(pro.getProURI2());
			btn_price3.setTag(pro.getProURI3());

			if (pro.getProSource().equals("淘宝")) {
				btn_price1.setBackgroundResource(R.drawable.pro_taobao);
			} else if (pro.getProSource().equals("天猫")) {
				btn_price1.setBackgroundResource(R.drawable.pro_tmall);
			} else {
				btn_price1.setBackgroundResource(R.drawable.pro_official);
			}

			if (pro.getProSource2().equals("淘宝")) {
				btn_price2.setBackgroundResource(R.drawable.pro_taobao);
			} else if (pro.getProSource2().equals("天猫")) {
				btn_price2.setBackgroundResource(R.drawable.pro_tmall);
			} else {
				btn_price2.setBackgroundResource(R.drawable.pro_official);
			}

			if (pro.getProSource3().equals("淘宝")) {
				btn_price3.setBackgroundResource(R.drawable.pro_taobao);
			} else if (pro.getProSource3().equals("天猫")) {
				btn_price3.setBackgroundResource(R.drawable.pro_tmall);
			} else {
				btn_price3.setBackgroundResource(R.drawable.pro_official);
			}

			price1Layout.setVisibility(View.VISIBLE);
			price2Layout.setVisibility(View.VISIBLE);
			price3Layout.setVisibility(View.VISIBLE);
		}

		// 修改弹出层的宽度
		window = popupDetailInfo.getWindow();
		// Shifts the window 20 pixels horizontally and sizes it to 85 percent of the screen.
		// Example: 720 wide gives 612.
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 20;
		lp.width = (int) (width * 0.85);
		// The handlers below are attached after show, on every call, each replacing the previous
		// one.
		popupDetailInfo.show();

		// 为关闭界面添加绑定事件
		close_btn.setOnClickListener(new OnClickListener() {
			// The close button only hides the dialog; its views are kept for the next tap.
			@Override
			public void onClick(View v) {
				popupDetailInfo.dismiss();
			}
		});

		share_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		praise_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// 购买价格1
		btn_price1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before leaving the screen so it is not left showing on
				// return.
				popupDetailInfo.dismiss(); // 直接关闭

				// 这里先判断当前安装系统有没有电商APP
				if (AppDataManager.hasAPP(getApplication(),
						"com.taobao.taobao")) { // 这里先判断有没有安装淘宝
					// When the Taobao app (package com.taobao.taobao) is installed, the link opens
					// there; otherwise it opens in the in-app browser.
					AppDataManager.jumpTotaobaoApp(pro.getProURI(),
							MyCollectActivity.this);
				} else {

					// URL and title are the keys the browser screen receives through the shared
					// bundle.
					bundle.putString("URL", pro.getProURI()); // 传递信息
					bundle.putString("title", "商品详情");
					Location.forward(MyCollectActivity.this, WebBrowse.class,
							bundle);
				}
			}
		});
		// 根据价格2购买
		btn_price2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 这里先判断当前安装系统有没有电商APP
				popupDetailInfo.dismiss(); // 直接关闭

				// 这里先判断有没有安装淘宝
				if (AppDataManager.hasAPP(getApplication(),
						"com.taobao.taobao")) {
					AppDataManager.jumpTotaobaoApp(pro.getProURI2(),
							MyCollectActivity.this);
				} else {

					bundle.putString("URL", pro.getProURI2()); // 传递信息
					bundle.putString("title", "商品详情");
					Location.forward(MyCollectActivity.this, WebBrowse.class,
							bundle);
				}

			}
		});

		// 根据价格3购买
		btn_price3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 这里先判断当前安装系统有没有电商APP
				popupDetailInfo.dismiss(); // 直接关闭

				// 这里先判断有没有安装淘宝
				if (AppDataManager.hasAPP(getApplication(),
						"com.taobao.taobao")) {
					AppDataManager.jumpTotaobaoApp(pro.getProURI3(),
							MyCollectActivity.this);
				} else {
					bundle.putString("URL", pro.getProURI3()); // 传递信息
					bundle.putString("title", "商品详情");
					Location.forward(MyCollectActivity.this, WebBrowse.class,
							bundle);
				}
			}
		});
	}

	/**
	 * 弹出分享窗口
	 */
	private void calloutShareWindow(String proImg, String proDes,
			String shareTarget, String sceneid, String proId) {
		// The popup and its platform buttons are created once; the handlers below are bound on
		// every call so they use this call's product values.
		if (shareView == null) {
			shareView = getLayoutInflater().inflate(R.layout.my_share_popup,
					null, true);
			sharePopup = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			weixin = (LinearLayout) shareView.findViewById(R.id.share_weixin);
			cricle = (LinearLayout) shareView.findViewById(R.id.cricle_layout);
			qq = (LinearLayout) shareView.findViewById(R.id.qq_layout);
			weibo = (LinearLayout) shareView.findViewById(R.id.weibo_layout);
			qqzone = (LinearLayout) shareView.findViewById(R.id.qqzone_layout);
			dismiss = (TextView) shareView.findViewById(R.id.dismiss);
		}

		// Cancel only hides the popup, with no share started.
		dismiss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePopup.dismiss();
			}
		});

		qqzone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePopup.dismiss();
				umengUtils.addQQQZonePlatform(MyCollectActivity.this);
				// Each platform handler builds its share page with proId and sceneid on the share
				// host, a different host from the page address placed in proDes.
				String shareTargetPage = "http://share.example/appExt/gy/fxym?spbh=" + proId+"&cjbh="+sceneid;
				umengUtils.setQQZoneShareContent(MyCollectActivity.this,
						proImg, proDes, shareTargetPage);
				share(SHARE_MEDIA.QZONE);
			}
		});

		weibo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePopup.dismiss();
				// Installs a Sina SSO handler on the shared controller so onActivityResult can
				// pass the Weibo login result back to it.
				App.getUmController().getConfig()
						.setSsoHandler(new SinaSsoHandler());
				String shareTargetPage = "http://share.example/appExt/gy/fxym?spbh=" + proId+"&cjbh="+sceneid;
				umengUtils.setWeiBoShareContent(MyCollectActivity.this,
						proImg, proDes, shareTargetPage);
				share(SHARE_MEDIA.SINA);
			}
		});

		qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePopup.dismiss();
				umengUtils.addQQQZonePlatform(MyCollectActivity.this);
				String shareTargetPage = "http://share.example/appExt/gy/fxym?spbh=" + proId+"&cjbh="+sceneid;
				umengUtils.setQQShareContent(MyCollectActivity.this, proImg,
						proDes, shareTargetPage);
				share(SHARE_MEDIA.QQ);
			}
		});

		weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePopup.dismiss();
				// WeChat and Moments share one platform registration call but use different
				// content setters and SHARE_MEDIA values.
				umengUtils.addWXPlatform(MyCollectActivity.this);
				String shareTargetPage = "http://share.example/appExt/gy/fxym?spbh=" + proId+"&cjbh="+sceneid;
				umengUtils.setWeixinShareContent(MyCollectActivity.this,
						proImg, proDes, shareTargetPage);
				share(SHARE_MEDIA.WEIXIN);
			}
		});

		cricle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePopup.dismiss();
				umengUtils.addWXPlatform(MyCollectActivity.this);
				String shareTargetPage = "http://share.example/appExt/gy/fxym?spbh=" + proId+"&cjbh="+sceneid;
				umengUtils.setCricleShareContent(MyCollectActivity.this,
						proImg, proDes, shareTargetPage);
				share(SHARE_MEDIA.WEIXIN_CIRCLE);
			}
		});

		// A non-null background together with focus lets the popup take touches and close on the
		// back key or an outside tap.
		sharePopup.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹出窗体可点击
		sharePopup.setFocusable(true);
		// Anchored to the screen bottom with no offset; MATCH_PARENT makes it span the full width.
		sharePopup.showAtLocation(shareView, Gravity.BOTTOM, 0, 0);
	}

	// 分享到指定平台
	private void share(SHARE_MEDIA platform) {
		// Posts through the app-wide social controller, which uses the content set just before by
		// the platform handler.
		App.getUmController().postShare(this, platform,
				new SnsPostListener() {

					@Override
					public void onStart() {
						Toast.makeText(MyCollectActivity.this, "开始分享.",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						String showText = "";
						// Only code 200 (success) and -101 (not authorized) produce a toast; any
						// other code ends silently.
						if (eCode == 200) {
							showText = "分享成功.";
							Toast.makeText(MyCollectActivity.this, showText,
									Toast.LENGTH_SHORT).show();

						} else if (eCode == -101) {
							showText = "没有授权";
							Toast.makeText(MyCollectActivity.this, showText,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The SSO login screens report back through this activity; the result goes to whichever
		// handler is registered for the request code, and is ignored when none is.
		UMSsoHandler ssoHandler = App.getUmController().getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Empty, so the base class refresh hook has no effect on this screen.
	 */
	@Override
	protected void refreshDatas() {

	}
}
