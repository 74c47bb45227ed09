package com.lormevel.qt.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.entity.RequestResultBase;
import com.lormevel.qt.entity.RequestSearchPro;
import com.lormevel.qt.entity.RequestSearchPro.QueryProList;
import com.lormevel.qt.entity.RequestSearchTV;
import com.lormevel.qt.entity.RequestSearchTV.QueryHJList;
import com.lormevel.qt.entity.RequestSearchTV.QueryJJList;
import com.lormevel.qt.entity.RequestSearchTV.QueryMXList;
import com.lormevel.qt.entity.RequestSearchTV.QueryPLList;
import com.lormevel.qt.entity.RequestSearchTV.QueryPPList;
import com.lormevel.qt.net.SmHttpPost;
import com.lormevel.qt.utils.AppDataManager;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.utils.HttpRequetUtil.OnRequestResult;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.web.WebBrowse;
import com.lormevel.qt.widget.ChineseTextView;
import com.lormevel.qt.widget.GridViewWithHeaderAndFooter;
import com.lormevel.qt.widget.HorizontalListView1;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that a single onClick, switching on view id, serves the title bar,
 * both tab strips and every option view inside the two filter dialogs.
 */
public class SearchActivity extends BaseActivity implements OnClickListener {
	private InputMethodManager imm;
	private Button back_btn;
	private Button loadMoreBtn;
	private Button search_btn;
	/**
	 * Keys 1 to 11 index the SparseArray<String> rows held in every data list; the request
	 * callbacks write values under these keys and both adapters read them back by the same keys,
	 * so each key needs a distinct number or two values would overwrite each other in one row.
	 */
	private static final int IMG_URL = 1;
	private static final int CONTENT_VAL = 2;
	private static final int HIDE_VAL = 3;
	private static final int PRO_PRISE = 4;
	private static final int PRO_COLLECT = 5;
	private static final int JUMP_TAG = 6;
	private static final int NVFL = 7;
	private static final int USER_COLLECT_TAG = 8;
	private static final int PRO_LJ_TAG = 9;
	/**
	 * Product rows store pro.getLj() here, and a product click passes it to WebBrowse as the "URL"
	 * extra; series rows store an empty string so that the click tag always has four fields.
	 */
	private static final int PRO_LJ = 10;
	private static final int PRO_LY = 11;// 用来标示商品来源
	private RelativeLayout search_head_btn;
	private LinearLayout title_btn_layout;
	private LoadData task;
	private LayoutInflater inflate;
	/**
	 * Grid that carries headView (tab strip and horizontal head list) as its header and footView
	 * (load-more button and spinner) as its footer, with adapter supplying the rows between them.
	 */
	private GridViewWithHeaderAndFooter searchView;
	private RelativeLayout head_btn;
	private LinearLayout search_pro;

	private LinearLayout center_loadding_tip;
	private ImageView search_tip;
	private LinearLayout search_tv;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;
	private int width;
	private int height;
	// HeadResult加载适配器

	private HeadContentAdapter headAdapter;
	/**
	 * The single grid adapter for both tabs; its row list is cleared and refilled from cloneMdatas
	 * or cloneProdatas whenever the user switches tabs.
	 */
	private ContentAdapter adapter;
	// ListView的数据集合
	private ArrayList<SparseArray<String>> mDatas = new ArrayList<SparseArray<String>>();
	/**
	 * Holds only the product page parsed most recently; getProDatas clears it before refilling,
	 * and on a product load-more it is appended straight to the adapter.
	 */
	private ArrayList<SparseArray<String>> proMDatas = new ArrayList<SparseArray<String>>();
	/**
	 * Rows for the horizontal head strip; it is cleared only by a new search or a series filter
	 * submit, so each load-more page that returns head lists adds more rows to it.
	 */
	private ArrayList<SparseArray<String>> headDatas = new ArrayList<SparseArray<String>>();
	/**
	 * Every series row loaded for the current query across pages; clicking the series tab rebuilds
	 * the adapter from this list.
	 */
	private ArrayList<SparseArray<String>> cloneMdatas = new ArrayList<SparseArray<String>>();
	/**
	 * Every product row loaded for the current query across pages; clicking the product tab
	 * rebuilds the adapter from this list.
	 */
	private ArrayList<SparseArray<String>> cloneProdatas = new ArrayList<SparseArray<String>>();

	/**
	 * Series page number; the scroll listener pre-increments it before requesting, and every new
	 * search or series filter submit resets it to 1.
	 */
	private int currentpage = 1;
	private int currentProPage = 1;
	/**
	 * One Bundle reused for every Location.forward call, so keys put for one screen stay in it for
	 * later forwards.
	 */
	private Bundle bundle = new Bundle();
	private AutoCompleteTextView search_edit;
	private ArrayAdapter<String> arrayAdapter;
	/**
	 * Keyword of the search in force; scroll loading and both filter submits send this value
	 * rather than the current field text, which the focus listener clears.
	 */
	private String editTextTemp = "";
	private String keywords = "";
	/**
	 * True only while a scroll-triggered page is pending; new searches and filter submits set it
	 * false, and the callbacks use it to choose between appending and replacing rows.
	 */
	private boolean isLoadMore = false;
	private LinearLayout hideSearch_tv;
	private LinearLayout hideSearch_pro;
	private View headView;
	private View footView;

	private int total;
	private LinearLayout noSearch;
	/**
	 * Set on every onScroll to firstVisibleItem + visibleItemCount - 3 and compared in
	 * onScrollStateChanged against the adapter count plus one.
	 */
	private int mVisibleLastIndex = 0;
	private LinearLayout noNet;
	private ChineseTextView tv_refresh;
	private TextView tvGoodName;

	private HorizontalListView1 head;
	// search_pro属性
	private String tag = "tv";
	/**
	 * Set true when the product tab is clicked or a product filter is submitted, false when the
	 * series tab is clicked; product load-more pages are appended to the adapter only while it is
	 * true.
	 */
	private boolean isQueryPro = false;
	private Cookie cookie;
	/**
	 * Used only by the collect toggle in ContentAdapter, which creates it on first use and calls
	 * cacelAllRquests on it before each later toggle.
	 */
	private HttpRequetUtil httpRequestUtil;
	/**
	 * Carries both search requests; init creates it on the first call and otherwise cancels its
	 * pending requests.
	 */
	private HttpRequetUtil httpRequstUtil;
	/**
	 * Guard that lets only one scroll-triggered load run; every response path of both requests
	 * sets it back to false.
	 */
	private boolean isScrollingLoad = false;

	// 过滤属性
	private String gbmc = "0";
	private String ssnd = "0";
	private String ly = "";

	/**
	 * Price pair sent with the product search; the preset options set (0,100), (100,500) or
	 * (500,0), and the product filter submit can override either end from the custom fields.
	 */
	private String jgStart = "0";
	private String jgEnd = "0";
	private View filterView;
	private LinearLayout foot_loadding_tip;
	/**
	 * Set true at the end of the first product onSuccess and never cleared here; until then
	 * clicking the product tab shows the center loader.
	 */
	private boolean isProComplete = false;
	private Dialog filterDialog;
	private Button tv_btn;
	private TextView country_tv_all, tv_kr, tv_zh, year_tv_all;
	private Button proDismiss, pro_btn;
	private Button dismiss;
	private TextView tv_2015, tv_2014, tv_2013, tv_2012, tv_2011, tv_2010;
	private Window window;
	private Dialog proDialog;
	private View proFilterView;
	private TextView source_all, pro_taobao, pro_tmall;
	private EditText start_prise, end_prise;
	private TextView pro_100, pro_500, pro_less_500;

	/**
	 * Binds the views, builds the grid header and footer, wires the editor, focus and scroll
	 * listeners, then either starts both searches from the "key" extra or fetches the hot keyword.
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.search_layout);
		getWindow().setBackgroundDrawable(null);
		back_btn = (Button) findViewById(R.id.titlebar_btn);
		search_btn = (Button) findViewById(R.id.titlebar_btn_search);
		search_edit = (AutoCompleteTextView) findViewById(R.id.title_search_edit);

		back_btn.setBackgroundResource(R.drawable.top_back);
		search_edit.setVisibility(View.VISIBLE);
		search_edit.setTypeface(App.getFontType());
		back_btn.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		search_btn.setTypeface(App.getFontType());
		search_btn.setVisibility(View.VISIBLE);
		search_tip = (ImageView) findViewById(R.id.search_tip);
		search_tip.setVisibility(View.VISIBLE);
		title_btn_layout = (LinearLayout) findViewById(R.id.title_btn_layout);
		title_btn_layout.setOnClickListener(this);
		searchView = (GridViewWithHeaderAndFooter) findViewById(R.id.search_result);
		noSearch = (LinearLayout) findViewById(R.id.no_search);
		tvGoodName = (TextView) findViewById(R.id.tv_goodsname);
		noNet = (LinearLayout) findViewById(R.id.no_Net);
		tv_refresh = (ChineseTextView) findViewById(R.id.tv_refresh);
		// Retries the search of the "key" extra with the page counters as they stand; when the
		// activity was started without that extra the click does nothing.
		tv_refresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getIntent() != null && getIntent().getExtras() != null) {
					keywords = getIntent().getExtras().getString("key");
					if (keywords != null) {
						search_edit.setText(keywords);
						editTextTemp = keywords;
						// Passes currentpage rather than 1, so after scroll loads a retry requests
						// the page last reached.
						getData(currentpage, keywords, "0", gbmc, CONTENT_VAL);
						getProDatas(currentProPage, keywords, CONTENT_VAL, ly, jgStart, jgEnd);
					}
				}
			}
		});
		center_loadding_tip = (LinearLayout) findViewById(R.id.loadding);
		search_head_btn = (RelativeLayout) findViewById(R.id.search_head_btn);
		hideSearch_tv = (LinearLayout) findViewById(R.id.search_tv);
		hideSearch_pro = (LinearLayout) findViewById(R.id.search_pro);
		hideSearch_tv.setOnClickListener(this);
		hideSearch_pro.setOnClickListener(this);
		inflate = LayoutInflater.from(this);

		// Init HeaderView
		headView = inflate.inflate(R.layout.search_header, null);
		searchView.addHeaderView(headView);
		head = (HorizontalListView1) headView.findViewById(R.id.search_head);
		headAdapter = new HeadContentAdapter();
		head.setAdapter(headAdapter);
		// Init search_tv
		search_tv = (LinearLayout) headView.findViewById(R.id.search_tv);
		search_tv.setSelected(true);
		// Init search_pro
		search_pro = (LinearLayout) headView.findViewById(R.id.search_pro);
		search_pro.setSelected(false);
		search_tv.setOnClickListener(this);
		search_pro.setOnClickListener(this);

		head_btn = (RelativeLayout) headView.findViewById(R.id.head_btn);

		// App.netOk is read once here; afterwards only successful responses hide noNet again.
		boolean isNet = App.netOk;
		if (isNet) {
			noNet.setVisibility(View.GONE);

		} else {
			noNet.setVisibility(View.VISIBLE);
		}
		// Runs the same reset-and-search sequence as the "搜索" branch of the search button, without
		// its empty-keyword check; returning false lets the default editor action handling go on.
		search_edit.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
					isLoadMore = false;
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					center_loadding_tip.setVisibility(View.VISIBLE);
					imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
					search_edit.clearFocus();
					if (mDatas != null) {
						mDatas.clear();
					}
					if (headDatas != null) {
						headDatas.clear();
					}

					if (proMDatas != null) {
						proMDatas.clear();
					}

					if (cloneMdatas != null) {
						cloneMdatas.clear();
					}

					if (cloneProdatas != null) {
						cloneProdatas.clear();
					}
					// Stored before the requests go out so that scroll loading and the filter
					// dialogs use this keyword.
					editTextTemp = search_edit.getText().toString();
					currentpage = 1;
					currentProPage = 1;
					gbmc = "0";// 重置国别筛选
					ssnd = "0";// 重置上映时间筛选
					ly = "";// 重置商品来源
					jgStart = "0";// 重置商品的最小价格
					jgEnd = "0";// 重置商品的最大价格
					Map<String, String> map_ekv = new HashMap<String, String>();
					map_ekv.put("search_key", search_edit.getText().toString());
					MobclickAgent.onEvent(SearchActivity.this, "search_click", map_ekv);
					// Both requests are sent whichever tab is active, only in a different order,
					// and the tab is then forced back to "tv".
					if (tag.equals("tv")) {// 搜索
						getData(1, search_edit.getText().toString(), ssnd, gbmc, CONTENT_VAL);
						getProDatas(1, search_edit.getText().toString(), CONTENT_VAL, ly, jgStart, jgEnd);
					} else {
						getProDatas(1, search_edit.getText().toString(), CONTENT_VAL, ly, jgStart, jgEnd);
						getData(1, search_edit.getText().toString(), ssnd, gbmc, CONTENT_VAL);
					}
					search_tv.setSelected(true);
					search_pro.setSelected(false);
					tag = "tv";
					search_edit.setText(editTextTemp);
					saveAutoComplete(editTextTemp);
				}
				return false;
			}
		});

		// 点击搜索框的时候，展现自动显示头列表
		search_edit.setOnFocusChangeListener(new OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				AutoCompleteTextView view = (AutoCompleteTextView) v;
				if (hasFocus) {
					view.showDropDown();
					search_edit.setText("");
					search_btn.setText("搜索");
				}
			}
		});
		// Init footerView
		footView = inflate.inflate(R.layout.loadmore_gridview_footer, null);
		loadMoreBtn = (Button) footView.findViewById(R.id.loadMoreButton);
		foot_loadding_tip = (LinearLayout) footView.findViewById(R.id.footer_loadding_tip);
		foot_loadding_tip.setVisibility(View.GONE);
		loadMoreBtn.setVisibility(View.VISIBLE);

		loadMoreBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		loadMoreBtn.setTypeface(App.getFontType());

		searchView.addFooterView(footView);
		imageLoader = ImageLoader.getInstance();
		// One options object reused by both adapters; RGB_565 stores two bytes per pixel instead
		// of four for ARGB_8888, and default_bg covers loading, failure and empty URIs.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bg).showImageOnFail(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		cookie = new Cookie(SearchActivity.this, "initUserData");
		task = new LoadData(CONTENT_VAL);
		adapter = new ContentAdapter();
		searchView.setAdapter(adapter);
		// Screen width drives item sizes in both adapters, scaled from a 320-unit baseline.
		width = App.getWidth(this);
		height = App.getHeight(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		searchView.setOnScrollListener(new OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A load fires when a scroll state change finds mVisibleLastIndex equal to count +
				// 1, that is when firstVisibleItem + visibleItemCount equals count + 4; with 10
				// rows, first 5 and visible 9 give 14 - 3 = 11 and trigger it.
				int itemsLastIndex = adapter.getCount(); // 数据集最后一项的索引
				int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项

				if (mVisibleLastIndex == lastIndex) {
					// The guard stays set until a response callback clears it, so repeated scroll
					// state changes at the end send no extra requests.
					if (!isScrollingLoad) {

						isScrollingLoad = true;
						foot_loadding_tip.setVisibility(View.VISIBLE);
						loadMoreBtn.setVisibility(View.GONE);
						isLoadMore = true;
						// Scroll loading sends a request only once a search has set editTextTemp
						// to a non-empty keyword.
						if (!editTextTemp.equals("")) {
							if (tag.equals("tv")) {
								// The counter is advanced before the request, from 1 to 2 for the
								// second page, and the active tab chooses between the series and
								// the product request.
								getData(++currentpage, editTextTemp, ssnd, gbmc, CONTENT_VAL);
							} else {
								getProDatas(++currentProPage, editTextTemp, CONTENT_VAL, ly, jgStart, jgEnd);
							}
						}
					}

				}

			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The minus 3 shifts the visible end index; together with the + 1 in
				// onScrollStateChanged it sets how close to the end a load starts.
				mVisibleLastIndex = firstVisibleItem + visibleItemCount - 3;
				// Called on every scroll so that the pinned tab bar appears and hides as the
				// header scrolls off.
				checkShouldShowTopbar();
			}
		});

		// init creates the request helper when absent; otherwise pending requests are cancelled
		// before new ones start.
		if (httpRequstUtil == null) {
			httpRequstUtil = new HttpRequetUtil(getApplicationContext());
		} else {
			httpRequstUtil.cacelAllRquests();
		}
		// A "key" extra starts both searches at once. Without extras, the hot keyword fills the field.
		if (getIntent() != null && getIntent().getExtras() != null) {
			keywords = getIntent().getExtras().getString("key");
			if (keywords != null) {
				search_edit.setText(keywords);
				editTextTemp = keywords;
				getData(currentpage, keywords, "0", gbmc, CONTENT_VAL);
				getProDatas(currentProPage, keywords, CONTENT_VAL, ly, jgStart, jgEnd);
			}
		} else {
			// With no extras the field is filled from the hot keyword fetched on a background
			// thread; the result returns through handler and starts no search by itself.
			new Thread(queryHotKeyWords).start();
		}

	}

	/**
	 * Shows the pinned tab bar once the head list has scrolled above the screen top by more than
	 * head_btn's y inside its parent, e.g. head_btn.getY() 200 and head at screen y -250 give 250
	 * > 200; the pinned tabs' selection then mirrors tag.
	 */
	public void checkShouldShowTopbar() {
		if (headView != null) {
			int btnY = (int) head_btn.getY();
			int[] location = new int[2];
			head.getLocationOnScreen(location);
			int y = location[1];
			if (-(y) > btnY) {
				search_head_btn.setVisibility(View.VISIBLE);
				if (tag.equals("tv")) {// 搜索
					hideSearch_tv.setSelected(true);
					hideSearch_pro.setSelected(false);
				} else {
					hideSearch_tv.setSelected(false);
					hideSearch_pro.setSelected(true);
				}

			} else {
				search_head_btn.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 淘客商品百川链接根据ID调用方法。 请先保证已经进行初始化。
	 */
	public void showTaokeItemDetailByItemId(long tbID) {
		TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();
		TaokeParams taokeParams = new TaokeParams();
		taokeParams.pid = "YOUR_TAOKE_PID";
		taokeParams.unionId = "null";
		ItemService itemService = AlibabaSDK.getService(ItemService.class);
		itemService.showTaokeItemDetailByItemId(SearchActivity.this, new TradeProcessCallback() {

			@Override
			public void onPaySuccess(TradeResult tradeResult) {

				Toast.makeText(SearchActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onFailure(int code, String msg) {

				if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
					Toast.makeText(SearchActivity.this, "确认交易订单失败", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SearchActivity.this, "交易取消", Toast.LENGTH_SHORT).show();
				}

			}

		}, taeWebViewUiSettings, tbID, 1, null, taokeParams);

	}

	/**
	 * 加载自动历史记录
	 */
	private void initAutoComplete() {
		String history = cookie.getVal("history");
		if (history != null) {
			String[] hisArrays = history.split(",");
			arrayAdapter = new ArrayAdapter<String>(this, R.layout.auto_complete_text, hisArrays);
			if (hisArrays.length > 50) {
				String[] newArrays = new String[50];
				System.arraycopy(hisArrays, 0, newArrays, 0, 50);
				arrayAdapter = new ArrayAdapter<String>(this, R.layout.auto_complete_text, newArrays);
			}
			search_edit.setAdapter(arrayAdapter);
		}

	}

	/**
	 * 解析关键字
	 */
	private void parseKeyWords(String result) {
		try {

			JSONObject jobject = new JSONObject(result);
			keywords = jobject.getString("hotkeywords");
			search_edit.setText(keywords);
			saveAutoComplete(keywords);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存自动补全
	 */
	private void saveAutoComplete(String text) {
		String longhistory = cookie.getVal("history");
		// A missing history starts the list as the text plus a comma, the same form every later
		// entry takes.
		if (longhistory == null) {
			cookie.putVal("history", text + ",");
		} else if (!longhistory.contains(text + ",")) {
			StringBuilder sb = new StringBuilder(longhistory);
			sb.insert(0, text + ",");
			// 保存前10条
			String[] datas = sb.toString().split(",");
			if (datas.length > 9) {
				sb.delete(sb.lastIndexOf(","), sb.length());
			}
			cookie.putVal("history", sb.toString());
		}
		initAutoComplete();
	}

	/**
	 * 异步获取热门关键词
	 */
	private Runnable queryHotKeyWords = new Runnable() {

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			String url = "http://203.0.113.10/api/search/getHotKeywords";
			String result = SmHttpPost.getURLConnection(url);
			if (result != null) {
				msg.arg1 = 1;
				msg.obj = result;
			} else {
				msg.arg1 = -1;
			}
			handler.sendMessage(msg);
		}
	};

	/**
	 * Created on the thread that constructs the activity, so handleMessage runs there and can
	 * touch views; any arg1 other than 1 or -1 is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case -1:
				Toast.makeText(SearchActivity.this, "关键词拉取失败", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				String result = String.valueOf(msg.obj);
				parseKeyWords(result);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 获取搜索结果
	 */
	private void getData(int page, String keywords, String ssnd, String gbmc, int type) {
		httpRequstUtil.searchJJ(page, 10, keywords, ssnd, gbmc, new OnRequestResult<RequestSearchTV>() {

			@Override
			public void onSuccess(RequestSearchTV result) {

				// A response that is not success skips all parsing and goes straight to
				// updateDatas("failed").
				if (result.success()) {
					noNet.setVisibility(View.GONE);

					QueryHJList[] hjLists = result.getHjList();// 活动
					QueryMXList[] mxLists = result.getMxList();// 明星
					QueryPLList[] plLists = result.getPlList();// 品类
					QueryPPList[] ppLists = result.getPpList();// 品牌
					// 格式化明星数据
					if (mxLists != null && mxLists.length > 0) {
						noSearch.setVisibility(View.GONE);
						for (QueryMXList mx : mxLists) {

							SparseArray<String> head = new SparseArray<String>();
							head.put(IMG_URL, mx.getPicbh());
							head.put(CONTENT_VAL, mx.getMxmc());
							// Ids are concatenated with "" so each row stores only strings,
							// whatever type the getter returns.
							head.put(HIDE_VAL, mx.getMxbh() + "");
							// JUMP_TAG reaches CategoryDetailActivity as "type": 0 for mx rows, 1
							// for hj, 3 for pl, 4 for pp. Only pl rows carry a real NVFL.
							head.put(JUMP_TAG, "0");
							head.put(NVFL, "0");
							headDatas.add(head);

						}
					}

					// 格式化活动数据
					if (hjLists != null && hjLists.length > 0) {
						noSearch.setVisibility(View.GONE);
						for (QueryHJList hj : hjLists) {

							SparseArray<String> head = new SparseArray<String>();
							head.put(IMG_URL, hj.getPicbh());
							head.put(CONTENT_VAL, hj.getHjmc());
							head.put(HIDE_VAL, hj.getHjbh() + "");
							head.put(JUMP_TAG, "1");
							head.put(NVFL, "0");
							headDatas.add(head);

						}
					}

					// 格式化品类数据
					if (plLists != null && plLists.length > 0) {
						noSearch.setVisibility(View.GONE);
						for (QueryPLList pl : plLists) {

							SparseArray<String> head = new SparseArray<String>();
							head.put(IMG_URL, pl.getPicbh());
							head.put(CONTENT_VAL, pl.getPlmc());
							head.put(HIDE_VAL, pl.getPlbh() + "");
							head.put(JUMP_TAG, "3");
							head.put(NVFL, pl.getNvfl());// 女装分类
							headDatas.add(head);

						}
					}

					// 格式化品牌数据
					if (ppLists != null && ppLists.length > 0) {
						noSearch.setVisibility(View.GONE);

						for (QueryPPList pp : ppLists) {

							SparseArray<String> head = new SparseArray<String>();
							head.put(IMG_URL, pp.getPicbh());
							head.put(CONTENT_VAL, pp.getPpmc());
							head.put(HIDE_VAL, pp.getPpbh() + "");
							head.put(JUMP_TAG, "4");
							head.put(NVFL, "0");
							headDatas.add(head);

						}
					}

					// 格式化剧集数据
					QueryJJList[] jjLists = result.getJjList();
					// Series rows are built only from a non-empty jjList; mDatas is cleared first
					// so it holds just this page, which is then added to cloneMdatas.
					if (jjLists != null && jjLists.length > 0) {
						noSearch.setVisibility(View.GONE);
						noNet.setVisibility(View.GONE);
						if (mDatas != null && mDatas.size() > 0) {
							mDatas.clear();
						}
						for (QueryJJList jj : jjLists) {
							SparseArray<String> sp = new SparseArray<String>();
							sp.put(IMG_URL, jj.getPicbh());
							sp.put(CONTENT_VAL, jj.getJjmc());
							sp.put(HIDE_VAL, jj.getJjbh() + "");
							sp.put(PRO_LJ, "");// 这里复用prolj作为防止空指针异常，这里是按照tag区别的
							sp.put(PRO_LY, "");// 作用在于切换列表tab时区别切换数据
							mDatas.add(sp);

						}

						// cloneMdatas keeps all pages so that switching back to the series tab
						// shows everything loaded so far.
						cloneMdatas.addAll(mDatas);
					} else {
						// On a fresh search with no series rows, the message depends on which
						// response came first: if products have already filled cloneProdatas it
						// says only series were not found.
						if (!isLoadMore) {
							cloneMdatas.clear();

							if (cloneMdatas == null || cloneMdatas.size() < 1) {
								tvGoodName.setText("没有找到合适的剧集和商品");
								if (cloneProdatas != null && cloneProdatas.size() > 0) {
									tvGoodName.setText("没有找到合适的剧集");
								}

								noSearch.setVisibility(View.VISIBLE);
							}
							noNet.setVisibility(View.GONE);
						} else {
							// On an empty load-more page mDatas is cleared so updateDatas adds no
							// series rows.
							mDatas.clear();
						}
					}
					// Every caller in this class passes CONTENT_VAL (2), so updateDatas adds the
					// page with addItemLast.
					updateDatas("success", type);
				} else {
					updateDatas("failed", type);
				}

			}

			@Override
			public void onFail() {
				noSearch.setVisibility(View.GONE);
				updateDatas("failed", type);
			}

		}, RequestSearchTV.class);
	}

	/**
	 * Requests page size 10 of the product search with the current user id from AppDataManager, so
	 * each row carries that user's collect flag under USER_COLLECT_TAG.
	 */
	private void getProDatas(int page, String keywords, int type, String ly, String jgStart, String jgEnd) {
		httpRequstUtil.searchPro(page, 10, keywords, jgStart, jgEnd, ly, AppDataManager.getYHBH(SearchActivity.this, cookie),
				new OnRequestResult<RequestSearchPro>() {

					@Override
					public void onSuccess(RequestSearchPro result) {
						// The center loader is hidden as soon as any product response arrives, and
						// again at the end of this callback.
						center_loadding_tip.setVisibility(View.GONE);
						if (result.success()) {
							noNet.setVisibility(View.GONE);
							QueryProList[] spLists = result.getSpList();
							if (spLists != null && spLists.length > 0) {
								noSearch.setVisibility(View.GONE);
								if (proMDatas != null && proMDatas.size() > 0) {
									proMDatas.clear();
								}

								for (QueryProList pro : spLists) {

									SparseArray<String> sp = new SparseArray<String>();
									sp.put(IMG_URL, pro.getPicurl());
									sp.put(CONTENT_VAL, pro.getSpmc());
									// For products HIDE_VAL holds getTbbh(), which a click parses
									// as a long for ItemService when the source is "淘宝" or "天猫".
									sp.put(HIDE_VAL, pro.getTbbh());
									sp.put(PRO_PRISE, pro.getSpjg());
									sp.put(PRO_COLLECT, pro.getSpdzs());
									sp.put(USER_COLLECT_TAG, pro.getDqyhdzbz());
									// PRO_LJ_TAG holds the id sent with collect and cancel-collect
									// requests from the adapter's collect icon.
									sp.put(PRO_LJ_TAG, pro.getSpljbh() + "");
									sp.put(PRO_LJ, pro.getLj());
									sp.put(PRO_LY, pro.getLy());
									proMDatas.add(sp);
								}

								cloneProdatas.addAll(proMDatas);

								// A load-more page is appended directly only while the product tab
								// is active through isQueryPro; on a fresh search the adapter is
								// refilled from cloneProdatas, and only if the product tab is
								// showing.
								if (isLoadMore && isQueryPro) {
									adapter.addItemLast(proMDatas);
									adapter.notifyDataSetChanged();
									isScrollingLoad = false;
									foot_loadding_tip.setVisibility(View.GONE);
									loadMoreBtn.setVisibility(View.VISIBLE);
									search_btn.setEnabled(true);
								} else {
									if (tag.equals("pro")) {
										adapter.addItemTop(cloneProdatas);
										adapter.notifyDataSetChanged();
									}

								}

							} else {
								// A fresh search with no products clears cloneProdatas and shows
								// the no-result text, which mentions products only when series
								// rows are already loaded.
								if (!isLoadMore) {
									cloneProdatas.clear();
									if (isQueryPro) {
										adapter.notifyDataSetChanged();
									}

									if (cloneProdatas == null || cloneProdatas.size() == 0) {
										tvGoodName.setText("没有找到合适的剧集和商品");
										if (cloneMdatas != null && cloneMdatas.size() > 0) {
											tvGoodName.setText("没有找到合适的商品");
										}

										noSearch.setVisibility(View.VISIBLE);
									}
									foot_loadding_tip.setVisibility(View.GONE);
									isScrollingLoad = false;
								} else {
									foot_loadding_tip.setVisibility(View.GONE);
									loadMoreBtn.setVisibility(View.VISIBLE);
									isScrollingLoad = false;
								}
							}
						} else {
							// A non-success response only resets the footer and the scroll guard;
							// the lists stay as they were.
							noSearch.setVisibility(View.GONE);
							foot_loadding_tip.setVisibility(View.GONE);
							loadMoreBtn.setVisibility(View.VISIBLE);
							isScrollingLoad = false;
						}

						// Marks that a product response has arrived, so later product tab clicks
						// skip the center loader.
						isProComplete = true;
						center_loadding_tip.setVisibility(View.GONE);
					}

					@Override
					public void onFail() {
						center_loadding_tip.setVisibility(View.GONE);
						noSearch.setVisibility(View.GONE);
						foot_loadding_tip.setVisibility(View.GONE);
						loadMoreBtn.setVisibility(View.VISIBLE);
						isScrollingLoad = false;
					}
				}, RequestSearchPro.class);
	}

	/**
	 * 更新视图
	 */
	private void updateDatas(String result, int mType) {
		search_btn.setEnabled(true);
		center_loadding_tip.setVisibility(View.GONE);
		foot_loadding_tip.setVisibility(View.GONE);
		loadMoreBtn.setVisibility(View.VISIBLE);
		isScrollingLoad = false;
		if (tag.equals("tv")) {// 搜索
			search_tv.setSelected(true);
			search_pro.setSelected(false);
		} else {
			search_tv.setSelected(false);
			search_pro.setSelected(true);
		}
		if (result != null && result.equals("failed")) {
			noSearch.setVisibility(View.GONE);
			Toast.makeText(SearchActivity.this, "查询数据失败", Toast.LENGTH_SHORT).show();
		} else {
			noNet.setVisibility(View.GONE);
			// Whether the list is refreshed is decided by headDatas and mDatas. With neither head
			// items nor series rows, a fresh search clears the list and a load more only changes
			// the button text.
			if (headDatas != null && headDatas.size() == 0 && mDatas.size() == 0) {
				if (isLoadMore) {
					loadMoreBtn.setText("没有更多搜索结果");
				} else {
					Toast.makeText(SearchActivity.this, "没有搜索到相关剧集结果", Toast.LENGTH_SHORT).show();
					adapter.clearDatas();
					adapter.notifyDataSetChanged();
				}
			} else {
				// With results, the button text becomes "筛选" so its next press opens the filter
				// dialog; focusing the search field turns it back to "搜索".
				search_btn.setText("筛选");
				head_btn.setVisibility(View.VISIBLE);
				// headAdapter reads headDatas directly, so notifying it is enough to show the new
				// head rows.
				headAdapter.notifyDataSetChanged();
				// A load-more page is added to the rows already shown; a fresh search first clears
				// the adapter so the first page replaces the earlier results.
				if (isLoadMore) {
					if (mType == 1) {
						adapter.addItemTop(mDatas);
						adapter.notifyDataSetChanged();
					} else {
						adapter.addItemLast(mDatas);
						adapter.notifyDataSetChanged();
					}
				} else {
					adapter.clearDatas();
					if (mType == 1) {
						adapter.addItemTop(mDatas);
						adapter.notifyDataSetChanged();
					} else {
						adapter.addItemLast(mDatas);
						adapter.notifyDataSetChanged();
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Turns a JSON body into series rows: reads "total", then for each entry of "jjList" stores an
	 * image URL built from "picbh", the name "jjmc" and the id "jjbh", appending to mDatas. Any
	 * parse error is printed, and rows added before it stay.
	 */
	private void parseResult(String result) {
		try {
			JSONObject jobject = new JSONObject(result);
			total = jobject.getInt("total");
			JSONArray jarray = jobject.getJSONArray("jjList");
			int count = jarray.length();
			for (int i = 0; i < count; i++) {
				JSONObject o = jarray.getJSONObject(i);
				SparseArray<String> sp = new SparseArray<String>();
				sp.put(IMG_URL, "http://media-bucket.example/jjzl/" + o.getString("picbh") + ".jpg");
				sp.put(CONTENT_VAL, o.getString("jjmc"));
				sp.put(HIDE_VAL, o.getInt("jjbh") + "");
				mDatas.add(sp);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Option clicks in the filter dialogs only update the filter fields and the selection;
	 * requests run from the dialogs' submit buttons.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.country_tv_all:
			MobclickAgent.onEvent(SearchActivity.this, "Screening_country_all");
			changeCountryTextViewState(country_tv_all);
			gbmc = "0";
			break;
		case R.id.tv_kr:
			MobclickAgent.onEvent(SearchActivity.this, "Screening_country_SouthKorea");
			changeCountryTextViewState(tv_kr);
			gbmc = "韩国";
			break;
		case R.id.tv_zh:
			MobclickAgent.onEvent(SearchActivity.this, "Screening_country_domestic");
			changeCountryTextViewState(tv_zh);
			gbmc = "国内";
			break;
		case R.id.titlebar_btn:
			finish();
			break;
		// The button text chooses the action: "搜索" runs a new search, any other text opens the
		// filter dialog for the active tab.
		case R.id.titlebar_btn_search:
			if (search_btn.getText().toString().equals("搜索")) {
				isLoadMore = false;
				search_btn.setEnabled(false);
				// The empty-keyword check runs before any list or counter is touched, so an empty
				// field leaves the current results as they are.
				if ("".equals(search_edit.getText().toString())) {
					Toast.makeText(SearchActivity.this, "请输入关键字", Toast.LENGTH_SHORT).show();
					search_btn.setEnabled(true);
					break;
				}
				center_loadding_tip.setVisibility(View.VISIBLE);
				imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
				search_edit.clearFocus();
				if (mDatas != null) {
					mDatas.clear();
				}
				if (headDatas != null) {
					headDatas.clear();
				}

				if (proMDatas != null) {
					proMDatas.clear();
				}

				if (cloneMdatas != null) {
					cloneMdatas.clear();
				}

				if (cloneProdatas != null) {
					cloneProdatas.clear();
				}

				editTextTemp = search_edit.getText().toString();
				currentpage = 1;
				currentProPage = 1;
				gbmc = "0";// 重置国别筛选
				ssnd = "0";// 重置上映时间筛选
				ly = "";// 重置商品来源
				jgStart = "0";// 重置商品的最小价格
				jgEnd = "0";// 重置商品的最大价格
				Map<String, String> map_ekv = new HashMap<String, String>();
				map_ekv.put("search_key", search_edit.getText().toString());
				MobclickAgent.onEvent(SearchActivity.this, "search_click", map_ekv);
				if (tag.equals("tv")) {// 搜索
					getData(1, search_edit.getText().toString(), ssnd, gbmc, CONTENT_VAL);
					getProDatas(1, search_edit.getText().toString(), CONTENT_VAL, ly, jgStart, jgEnd);
				} else {
					getProDatas(1, search_edit.getText().toString(), CONTENT_VAL, ly, jgStart, jgEnd);
					getData(1, search_edit.getText().toString(), ssnd, gbmc, CONTENT_VAL);
				}
				search_tv.setSelected(true);
				search_pro.setSelected(false);
				tag = "tv";
				// The field text is saved to the autocomplete history after both requests have
				// been sent.
				saveAutoComplete(search_edit.getText().toString());
			} else {
				if ("tv".equals(tag)) {
					calloutWindow(1);
				} else {
					calloutWindow(2);
				}

			}
			break;
		// Switching tabs sends no request; the adapter is rebuilt from cloneMdatas, and isQueryPro
		// is cleared so product load-more pages are not appended to this view.
		case R.id.search_tv:
			search_tv.setSelected(true);
			search_pro.setSelected(false);
			tag = "tv";
			isQueryPro = false;
			adapter.clearDatas();
			adapter.addItemTop(cloneMdatas);
			adapter.notifyDataSetChanged();
			if (cloneMdatas.size() < 1) {
				tvGoodName.setText("没有找到合适的剧集");
				noSearch.setVisibility(View.VISIBLE);
			} else {
				noSearch.setVisibility(View.GONE);
			}

			break;
		case R.id.search_pro:
			search_tv.setSelected(false);
			search_pro.setSelected(true);
			tag = "pro";
			// Until the first product response has arrived the center loader is shown, and the
			// no-result view stays hidden.
			if (!isProComplete) {
				center_loadding_tip.setVisibility(View.VISIBLE);
			}
			isQueryPro = true;
			adapter.clearDatas();
			adapter.addItemTop(cloneProdatas);
			adapter.notifyDataSetChanged();
			if (cloneProdatas.size() < 1 && cloneProdatas != null && isProComplete) {
				noSearch.setVisibility(View.VISIBLE);
				tvGoodName.setText("没有找到合适的商品");
			} else {
				noSearch.setVisibility(View.GONE);
			}

			break;
		case R.id.year_tv_all:
			MobclickAgent.onEvent(SearchActivity.this, "Filter_series_year_all");
			changeYearTextViewState(year_tv_all);
			ssnd = "0";
			break;
		case R.id.tv_2015:
			MobclickAgent.onEvent(SearchActivity.this, "Filter_series_year_2015");
			changeYearTextViewState(tv_2015);
			ssnd = "2015";
			break;
		case R.id.tv_2014:
			MobclickAgent.onEvent(SearchActivity.this, "Filter_series_year_2014");
			changeYearTextViewState(tv_2014);
			ssnd = "2014";
			break;
		case R.id.tv_2013:
			MobclickAgent.onEvent(SearchActivity.this, "Filter_series_year_2013");
			changeYearTextViewState(tv_2013);
			ssnd = "2013";
			break;
		case R.id.tv_2012:
			MobclickAgent.onEvent(SearchActivity.this, "Filter_series_year_2012");
			changeYearTextViewState(tv_2012);
			ssnd = "2012";
			break;
		case R.id.tv_2011:
			MobclickAgent.onEvent(SearchActivity.this, "Filter_series_year_2011");
			changeYearTextViewState(tv_2011);
			ssnd = "2011";
			break;
		case R.id.tv_2010:
			MobclickAgent.onEvent(SearchActivity.this, "Filter_series_year_2010");
			changeYearTextViewState(tv_2010);
			ssnd = "2010";
			break;
		// 商品
		case R.id.pro_100:
			MobclickAgent.onEvent(SearchActivity.this, "Screening_commodity_prices_100");
			changePriseTextViewState(pro_100);
			jgStart = "0";
			jgEnd = "100";
			start_prise.setText("");
			end_prise.setText("");
			break;
		case R.id.pro_500:
			MobclickAgent.onEvent(SearchActivity.this, "Screening_commodity_prices_100_500");
			changePriseTextViewState(pro_500);
			jgStart = "100";
			jgEnd = "500";
			start_prise.setText("");
			end_prise.setText("");
			break;
		case R.id.pro_less_500:
			MobclickAgent.onEvent(SearchActivity.this, "Screening_commodity_prices_500");
			changePriseTextViewState(pro_less_500);
			jgStart = "500";
			jgEnd = "0";
			start_prise.setText("");
			end_prise.setText("");
			break;
		case R.id.source_all:
			MobclickAgent.onEvent(SearchActivity.this, "Screening_commodity_source_all");
			changeSourceTextViewState(source_all);
			ly = "";
			break;
		case R.id.pro_taobao:
			MobclickAgent.onEvent(SearchActivity.this, "Screening_commodity_source_taobao");
			changeSourceTextViewState(pro_taobao);
			ly = "淘宝";
			break;
		case R.id.pro_tmall:
			MobclickAgent.onEvent(SearchActivity.this, "Screening_commodity_source_tmall");
			changeSourceTextViewState(pro_tmall);
			ly = "天猫";
			break;
		case R.id.title_btn_layout:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Type 1 opens the series filter, any other value the product filter; each dialog is inflated
	 * once and reused, its selection re-synced from the filter fields and its close and submit
	 * listeners set again on each open.
	 */
	private void calloutWindow(int type) {
		if (type == 1) {
			if (filterView == null) {
				filterView = getLayoutInflater().inflate(R.layout.search_result_filter, null, true);
				filterDialog = new Dialog(SearchActivity.this, R.style.MyDialog);
				filterDialog.setContentView(filterView);
				dismiss = (Button) filterView.findViewById(R.id.close);
				tv_btn = (Button) filterView.findViewById(R.id.submit);
				country_tv_all = (TextView) filterView.findViewById(R.id.country_tv_all);
				country_tv_all.setOnClickListener(SearchActivity.this);

				year_tv_all = (TextView) filterView.findViewById(R.id.year_tv_all);
				year_tv_all.setOnClickListener(SearchActivity.this);
				tv_kr = (TextView) filterView.findViewById(R.id.tv_kr);
				tv_kr.setOnClickListener(SearchActivity.this);
				tv_zh = (TextView) filterView.findViewById(R.id.tv_zh);
				tv_zh.setOnClickListener(SearchActivity.this);
				tv_2015 = (TextView) filterView.findViewById(R.id.tv_2015);
				tv_2015.setOnClickListener(SearchActivity.this);
				tv_2014 = (TextView) filterView.findViewById(R.id.tv_2014);
				tv_2014.setOnClickListener(SearchActivity.this);
				tv_2013 = (TextView) filterView.findViewById(R.id.tv_2013);
				tv_2013.setOnClickListener(SearchActivity.this);
				tv_2012 = (TextView) filterView.findViewById(R.id.tv_2012);
				tv_2012.setOnClickListener(SearchActivity.this);
				tv_2011 = (TextView) filterView.findViewById(R.id.tv_2011);
				tv_2011.setOnClickListener(SearchActivity.this);
				tv_2010 = (TextView) filterView.findViewById(R.id.tv_2010);
				tv_2010.setOnClickListener(SearchActivity.this);

			}
			// 重置筛选资源
			country_tv_all.setSelected(false);
			year_tv_all.setSelected(false);
			tv_kr.setSelected(false);
			tv_zh.setSelected(false);

			tv_2015.setSelected(false);
			tv_2014.setSelected(false);
			tv_2013.setSelected(false);
			tv_2012.setSelected(false);
			tv_2011.setSelected(false);
			tv_2010.setSelected(false);

			// Any gbmc other than "0" or "韩国" selects tv_zh.
			if (gbmc.equals("0")) {
				country_tv_all.setSelected(true);
			} else if (gbmc.equals("韩国")) {
				tv_kr.setSelected(true);
			} else {
				tv_zh.setSelected(true);
			}

			// An ssnd value outside the listed years leaves every year option unselected.
			if (ssnd.equals("0")) {
				year_tv_all.setSelected(true);
			} else if (ssnd.equals("2015")) {
				tv_2015.setSelected(true);
			} else if (ssnd.equals("2014")) {
				tv_2014.setSelected(true);
			} else if (ssnd.equals("2013")) {
				tv_2013.setSelected(true);
			} else if (ssnd.equals("2012")) {
				tv_2012.setSelected(true);
			} else if (ssnd.equals("2011")) {
				tv_2011.setSelected(true);
			} else if (ssnd.equals("2010")) {
				tv_2010.setSelected(true);
			}

			dismiss.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					filterDialog.dismiss();
				}
			});
			// Re-runs only the series search with editTextTemp and the chosen filters; products
			// are untouched, and updateDatas clears the adapter because isLoadMore is false.
			tv_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					filterDialog.dismiss();
					center_loadding_tip.setVisibility(View.VISIBLE);

					isLoadMore = false;
					if (mDatas != null) {
						mDatas.clear();
					}
					if (headDatas != null) {
						headDatas.clear();
					}

					currentpage = 1;

					cloneMdatas.clear();
					getData(1, editTextTemp, ssnd, gbmc, CONTENT_VAL);
				}
			});

			window = filterDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
			filterDialog.show();
		} else {
			if (proFilterView == null) {
				proFilterView = getLayoutInflater().inflate(R.layout.search_result_filter1, null, true);
				proDialog = new Dialog(SearchActivity.this, R.style.MyDialog);
				proDialog.setContentView(proFilterView);
				proDismiss = (Button) proFilterView.findViewById(R.id.close);
				pro_btn = (Button) proFilterView.findViewById(R.id.submit);
				start_prise = (EditText) proFilterView.findViewById(R.id.start_prise);
				start_prise.setTypeface(App.getFontType());
				end_prise = (EditText) proFilterView.findViewById(R.id.end_prise);
				end_prise.setTypeface(App.getFontType());
				source_all = (TextView) proFilterView.findViewById(R.id.source_all);
				source_all.setOnClickListener(SearchActivity.this);
				pro_taobao = (TextView) proFilterView.findViewById(R.id.pro_taobao);
				pro_taobao.setOnClickListener(SearchActivity.this);
				pro_tmall = (TextView) proFilterView.findViewById(R.id.pro_tmall);
				pro_tmall.setOnClickListener(SearchActivity.this);
				pro_100 = (TextView) proFilterView.findViewById(R.id.pro_100);
				pro_100.setOnClickListener(SearchActivity.this);
				pro_500 = (TextView) proFilterView.findViewById(R.id.pro_500);
				pro_500.setOnClickListener(SearchActivity.this);
				pro_less_500 = (TextView) proFilterView.findViewById(R.id.pro_less_500);
				pro_less_500.setOnClickListener(SearchActivity.this);
			}

			// An ly value other than the three listed leaves the source selection as it was.
			if ("".equals(ly)) {
				source_all.setSelected(true);
				pro_taobao.setSelected(false);
				pro_tmall.setSelected(false);
			} else if ("淘宝".equals(ly)) {
				source_all.setSelected(false);
				pro_taobao.setSelected(true);
				pro_tmall.setSelected(false);
			} else if ("天猫".equals(ly)) {
				source_all.setSelected(false);
				pro_taobao.setSelected(false);
				pro_tmall.setSelected(true);
			}

			proDismiss.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					proDialog.dismiss();
				}
			});
			// Custom prices override the preset pair, with an empty other end set to "0": start
			// "50" and end empty give (50,0), start empty and end "200" give (0,200), both filled
			// give (50,200).
			pro_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					proDialog.dismiss();
					center_loadding_tip.setVisibility(View.VISIBLE);

					isLoadMore = false;
					if (proMDatas != null) {
						proMDatas.clear();
					}

					currentProPage = 1;
					adapter.clearDatas();

					String start = start_prise.getText().toString();
					if (!"".equals(start.trim())) {
						jgStart = start;
						if ("".equals(end_prise.getText().toString())) {
							jgEnd = "0";
						}
						MobclickAgent.onEvent(SearchActivity.this, "Screening_commodity_prices_custom");
					}

					String end = end_prise.getText().toString();
					if (!"".equals(end.trim())) {
						jgEnd = end;
						if ("".equals(start_prise.getText().toString())) {
							jgStart = "0";
						}
						MobclickAgent.onEvent(SearchActivity.this, "Screening_commodity_prices_custom");
					}
					isQueryPro = true;
					cloneProdatas.clear();
					getProDatas(1, editTextTemp, CONTENT_VAL, ly, jgStart, jgEnd);
				}
			});

			window = proDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
			proDialog.show();

		}

	}

	/**
	 * The four change helpers select one option per group by clearing the whole group first; they
	 * are reached only from views inside an inflated dialog, so the group fields are set by then.
	 */
	private void changeCountryTextViewState(View v) {
		country_tv_all.setSelected(false);
		tv_kr.setSelected(false);
		tv_zh.setSelected(false);
		v.setSelected(true);
	}

	private void changeYearTextViewState(View v) {
		year_tv_all.setSelected(false);
		tv_2015.setSelected(false);
		tv_2014.setSelected(false);
		tv_2013.setSelected(false);
		tv_2012.setSelected(false);
		tv_2011.setSelected(false);
		tv_2010.setSelected(false);
		v.setSelected(true);
	}

	private void changeSourceTextViewState(View v) {
		source_all.setSelected(false);
		pro_taobao.setSelected(false);
		pro_tmall.setSelected(false);
		v.setSelected(true);
	}

	private void changePriseTextViewState(View v) {
		pro_100.setSelected(false);
		pro_500.setSelected(false);
		pro_less_500.setSelected(false);
		v.setSelected(true);
	}

	/**
	 * View holder for search_content_item rows, kept in the row view's tag so a recycled view
	 * skips the lookups.
	 */
	private final class ViewWrapper {
		public ImageView hotImg;
		public TextView hotName;
		public TextView hotTarget;
		public ImageView square_mask;
		public ImageView circle_mask;
		public RelativeLayout pro_info;
		public TextView pro_prise;
		public TextView pro_collect;
		public ImageView collect_tip;
	}

	/**
	 * View holder for search_head_item cells in the horizontal head list.
	 */
	private final class ViewWrapper2 {
		public ImageView img;
		public TextView title;
	}

	/**
	 * ListView的自定义适配器
	 */
	private final class ContentAdapter extends BaseAdapter {

		/**
		 * This list shadows the activity's mDatas, so inside the adapter mDatas means the rows on
		 * screen, not the latest series page.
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

		/**
		 * Both add methods copy row references, so the adapter shares SparseArray rows with the
		 * clone lists and collect edits made through a row show in both.
		 */
		public void addItemLast(List<SparseArray<String>> datas) {
			mDatas.addAll(datas);
		}

		public void addItemTop(List<SparseArray<String>> datas) {
			mDatas.addAll(0, datas);
		}

		public void clearDatas() {

			if (mDatas != null) {
				mDatas.clear();
			}

		}

		/**
		 * Returns the same value as getCount.
		 */
		public int getTotalCount() {
			return mDatas.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewWrapper wrapper = null;
			if (convertView == null) {
				wrapper = new ViewWrapper();
				convertView = inflate.inflate(R.layout.search_content_item, null);
				wrapper.hotImg = (ImageView) convertView.findViewById(R.id.hot_img);
				wrapper.hotName = (TextView) convertView.findViewById(R.id.hot_content);
				wrapper.hotTarget = (TextView) convertView.findViewById(R.id.target);
				wrapper.hotName.setTypeface(App.getFontType());
				wrapper.circle_mask = (ImageView) convertView.findViewById(R.id.circle_mask);
				wrapper.square_mask = (ImageView) convertView.findViewById(R.id.square_mask);
				// 商品
				wrapper.pro_info = (RelativeLayout) convertView.findViewById(R.id.pro_info_layout);
				wrapper.pro_prise = (TextView) convertView.findViewById(R.id.pro_prise);
				wrapper.pro_collect = (TextView) convertView.findViewById(R.id.pro_collect);
				wrapper.collect_tip = (ImageView) convertView.findViewById(R.id.collect_tip);

				ViewGroup.LayoutParams para = wrapper.hotImg.getLayoutParams();
				// Image side is 150 scaled from a 320-wide baseline: a 1080-pixel-wide screen
				// gives 150 * 3.375 = 506.25, cast to 506.
				para.height = (int) (150 * (width / 320.0));
				para.width = (int) (150 * (width / 320.0));
				wrapper.hotImg.setLayoutParams(para);
				wrapper.hotImg.setScaleType(ScaleType.CENTER_CROP);
				convertView.setTag(wrapper);
			} else {
				wrapper = (ViewWrapper) convertView.getTag();
			}
			// Row type follows the keys present: CONTENT_VAL shows the name and hides the price
			// block, then PRO_PRISE, present only on products, shows the price block and hides the
			// name again.
			if (mDatas.get(position) != null) {
				if (mDatas.get(position).get(CONTENT_VAL) != null) {
					wrapper.hotName.setVisibility(View.VISIBLE);
					wrapper.pro_info.setVisibility(View.GONE);
					wrapper.hotName.setText(mDatas.get(position).get(CONTENT_VAL).toString());
				}

				if (mDatas.get(position).get(HIDE_VAL) != null) {
					wrapper.hotTarget.setText(mDatas.get(position).get(HIDE_VAL).toString());

				}

				if (mDatas.get(position).get(PRO_PRISE) != null) {
					wrapper.pro_info.setVisibility(View.VISIBLE);
					wrapper.hotName.setVisibility(View.GONE);
					wrapper.pro_prise.setText(mDatas.get(position).get(PRO_PRISE));

				}

				if (mDatas.get(position).get(PRO_COLLECT) != null) {
					wrapper.hotName.setVisibility(View.GONE);
					wrapper.pro_collect.setText(mDatas.get(position).get(PRO_COLLECT));
				}

				// Only product rows have USER_COLLECT_TAG, so only they get a collect listener;
				// the icon's tag holds the row itself so a click can edit it.
				if (mDatas.get(position).get(USER_COLLECT_TAG) != null) {
					if (mDatas.get(position).get(USER_COLLECT_TAG).equals("Y")) {
						wrapper.collect_tip.setTag(mDatas.get(position));
						wrapper.collect_tip.setImageResource(R.drawable.already_collect);
					} else {
						wrapper.collect_tip.setTag(mDatas.get(position));
						wrapper.collect_tip.setImageResource(R.drawable.already_collect_no);
					}

					// Updates optimistically: the icon, the row's flag and the count change at
					// once, the request follows, and a response that is not success undoes the
					// change with a toast; onFail shows a toast.
					wrapper.collect_tip.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								final ImageView c = (ImageView) v;// 收藏图标
								View r = (View) c.getParent();
								final TextView t = (TextView) r.findViewById(R.id.pro_collect);
								if (httpRequestUtil == null) {
									httpRequestUtil = new HttpRequetUtil(SearchActivity.this);
								} else {
									httpRequestUtil.cacelAllRquests();
								}
								final SparseArray<String> arrays = (SparseArray<String>) v.getTag();
								// Joins the flag and the id and splits them back, e.g. "Y,123"
								// gives datas[0] "Y" and datas[1] "123".
								final String[] datas = (arrays.get(USER_COLLECT_TAG) + "," + arrays.get(PRO_LJ_TAG)).split(",");
								// A user who is not logged in is sent to LoginActivity with target
								// "SearchActivity", and nothing in the row changes.
								if (!AppDataManager.checkLogin(SearchActivity.this, cookie)) {
									bundle.putString("target", "SearchActivity");
									Location.forward(SearchActivity.this, LoginActivity.class, bundle);
								} else {
									if (datas[0].equals("Y")) {// 判断用户是否有收藏
										c.setImageResource(R.drawable.already_collect_no);
										arrays.put(USER_COLLECT_TAG, "N");
										arrays.put(PRO_LJ_TAG, datas[1]);
										String ori = t.getText().toString();
										// The shown count does not go below 0 here: "3" becomes
										// "2", while "0" stays "0".
										if (Integer.parseInt(ori) > 0) {
											t.setText((Integer.parseInt(ori) - 1) + "");
											arrays.put(PRO_COLLECT, (Integer.parseInt(ori) - 1) + "");
										} else {
											t.setText("0");
											arrays.put(PRO_COLLECT, "0");
										}
										httpRequestUtil.cancelProductCollect(cookie.getVal("yhbh"), datas[1],
												new OnRequestResult<RequestResultBase>() {

													@Override
													public void onSuccess(RequestResultBase result) {
														if (!result.success()) {
															c.setImageResource(R.drawable.already_collect);
															arrays.put(USER_COLLECT_TAG, "Y");
															arrays.put(PRO_LJ_TAG, datas[1]);
															String ori = t.getText().toString();
															t.setText((Integer.parseInt(ori) + 1) + "");
															arrays.put(PRO_COLLECT, (Integer.parseInt(ori) + 1) + "");
															Toast.makeText(SearchActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
														}
													}

													@Override
													public void onFail() {
														Toast.makeText(SearchActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
													}
												}, RequestResultBase.class);
									} else {
										c.setImageResource(R.drawable.already_collect);
										arrays.put(USER_COLLECT_TAG, "Y");
										arrays.put(PRO_LJ_TAG, datas[1]);
										String ori = t.getText().toString();
										t.setText((Integer.parseInt(ori) + 1) + "");
										arrays.put(PRO_COLLECT, (Integer.parseInt(ori) + 1) + "");
										httpRequestUtil.productCollect(cookie.getVal("yhbh"), datas[1] + "",
												new OnRequestResult<RequestResultBase>() {

													@Override
													public void onSuccess(RequestResultBase result) {
														if (!result.success()) {
															c.setImageResource(R.drawable.already_collect_no);
															arrays.put(USER_COLLECT_TAG, "N");
															arrays.put(PRO_LJ_TAG, datas[1]);
															String ori = t.getText().toString();
															t.setText((Integer.parseInt(ori) - 1) + "");
															arrays.put(PRO_COLLECT, (Integer.parseInt(ori) - 1) + "");
															Toast.makeText(SearchActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
														}
													}

													@Override
													public void onFail() {
														Toast.makeText(SearchActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();

													}
												}, RequestResultBase.class);

									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
				// Rows with an image hide both masks; an out-of-memory load failure clears
				// ImageLoader's memory cache.
				if (mDatas.get(position).get(IMG_URL) != null) {
					wrapper.circle_mask.setVisibility(View.GONE);
					wrapper.square_mask.setVisibility(View.GONE);
					imageLoader.displayImage(mDatas.get(position).get(IMG_URL).toString(), wrapper.hotImg, options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							switch (failReason.getType()) {
							case OUT_OF_MEMORY:
								ImageLoader.getInstance().clearMemoryCache();
								break;
							default:
								break;
							}
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});

				}

				// Packs name, id, link and source into the image tag; the click splits it with
				// limit -1 so trailing empty fields survive, e.g. a series row "name,12,," gives
				// four parts with the last two empty.
				wrapper.hotImg.setTag(mDatas.get(position).get(CONTENT_VAL) + "," + mDatas.get(position).get(HIDE_VAL) + ","
						+ mDatas.get(position).get(PRO_LJ) + "," + mDatas.get(position).get(PRO_LY));

				wrapper.hotImg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							String[] datas = String.valueOf(v.getTag()).split(",", -1);
							// The click is routed by the active tab, not by the row: "tv" opens
							// SceneActivity with "title_and_id", "pro" opens the item via
							// ItemService for "淘宝" or "天猫" and the link in WebBrowse for any other
							// source; exceptions are printed.
							if (tag.equals("tv")) {
								Map<String, String> map_ekv = new HashMap<String, String>();
								map_ekv.put("tv_name", datas[0]);
								MobclickAgent.onEvent(SearchActivity.this, "film_except_waterfalls", map_ekv);
								bundle.putString("title_and_id", datas[0] + "," + datas[1]);
								Location.forward(SearchActivity.this, SceneActivity.class, bundle);
							} else if (tag.equals("pro")) {
								if ("".equals(datas[3])) {
									bundle.putString("URL", datas[2]);
									bundle.putString("title", "商品详情");
									Location.forward(SearchActivity.this, WebBrowse.class, bundle);
								} else if ("淘宝".equals(datas[3]) || "天猫".equals(datas[3])) {
									showTaokeItemDetailByItemId(Long.parseLong(datas[1]));
								} else {
									bundle.putString("URL", datas[2]);
									bundle.putString("title", "商品详情");
									Location.forward(SearchActivity.this, WebBrowse.class, bundle);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			return convertView;
		}

	}

	/**
	 * Reads the activity's headDatas directly instead of keeping its own copy, so
	 * notifyDataSetChanged after getData adds rows is enough.
	 */
	private final class HeadContentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return headDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return headDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewWrapper2 wrapper = null;
			if (convertView == null) {
				wrapper = new ViewWrapper2();
				convertView = inflate.inflate(R.layout.search_head_item, null);
				wrapper.img = (ImageView) convertView.findViewById(R.id.search_headItem);
				wrapper.title = (TextView) convertView.findViewById(R.id.title);

				ViewGroup.LayoutParams imgP = wrapper.img.getLayoutParams();
				// Cells are 72 scaled from a 320-wide baseline: a 720-pixel-wide screen gives 72 *
				// 2.25 = 162.
				imgP.height = (int) (72 * (width / 320.0));
				imgP.width = (int) (72 * (width / 320.0));
				wrapper.img.setLayoutParams(imgP);
				wrapper.img.setScaleType(ScaleType.CENTER_CROP);
				ViewGroup.LayoutParams txtP = wrapper.title.getLayoutParams();
				txtP.height = (int) (72 * (width / 320.0));
				txtP.width = (int) (72 * (width / 320.0));
				wrapper.title.setLayoutParams(txtP);
				convertView.setTag(wrapper);
			} else {
				wrapper = (ViewWrapper2) convertView.getTag();
			}
			if (headDatas.get(position) != null) {
				SparseArray<String> temp = headDatas.get(position);
				// Only cells with an image get a click listener; title text is set whenever
				// CONTENT_VAL is present.
				if (temp.get(IMG_URL) != null) {
					imageLoader.displayImage(temp.get(IMG_URL), wrapper.img, options);
					// Tag layout is jump type, name, id, NVFL; e.g. "3,name,7,1" forwards type 3,
					// title "name", id "7" and tag "1" to CategoryDetailActivity.
					wrapper.img.setTag(temp.get(JUMP_TAG) + "," + temp.get(CONTENT_VAL) + "," + temp.get(HIDE_VAL) + "," + temp.get(NVFL));
					wrapper.img.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							String[] dataArray = String.valueOf(v.getTag()).split(",");
							bundle.putInt("type", Integer.parseInt(dataArray[0]));
							bundle.putString("title", dataArray[1]);
							bundle.putString("id", dataArray[2]);
							bundle.putString("tag", dataArray[3]);
							Location.forward(SearchActivity.this, CategoryDetailActivity.class, bundle);
						}
					});
				}
				if (temp.get(CONTENT_VAL) != null) {
					wrapper.title.setText(temp.get(CONTENT_VAL).toString());
				}
			}

			return convertView;

		}

	}

	/**
	 * 异步加载剧集数据
	 */
	private final class LoadData extends AsyncTask<String, Integer, String> {
		private int mType;

		public LoadData(int type) {
			this.mType = type;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String result = SmHttpPost.getURLConnection(params[0]);
				// A null body or any body containing "failed" is reported as "failed"; an
				// exception returns null, which onPostExecute handles like a success.
				if (result == null || result.contains("failed")) {
					return "failed";
				} else {
					parseResult(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			search_btn.setEnabled(true);
			foot_loadding_tip.setVisibility(View.GONE);
			loadMoreBtn.setVisibility(View.VISIBLE);
			isScrollingLoad = false;
			if (result != null && result.equals("failed")) {
				noSearch.setVisibility(View.GONE);
				Toast.makeText(SearchActivity.this, "查询数据失败", Toast.LENGTH_SHORT).show();
			} else {
				noNet.setVisibility(View.GONE);
				// With no parsed rows, a load-more only changes the button text, while a fresh
				// search toasts and clears the adapter.
				if (mDatas != null && mDatas.size() == 0) {
					if (isLoadMore) {
						loadMoreBtn.setText("没有更多搜索结果");
					} else {
						Toast.makeText(SearchActivity.this, "没有搜索到相关剧集结果", Toast.LENGTH_SHORT).show();
						adapter.clearDatas();
						adapter.notifyDataSetChanged();
					}
				} else {
					search_btn.setText("筛选");
					head_btn.setVisibility(View.VISIBLE);
					head.setAdapter(new HeadContentAdapter());
					if (isLoadMore) {
						if (mType == 1) {
							adapter.addItemTop(mDatas);
							adapter.notifyDataSetChanged();
						} else {
							adapter.addItemLast(mDatas);
							adapter.notifyDataSetChanged();
						}
					} else {
						adapter.clearDatas();
						if (mType == 1) {
							adapter.addItemTop(mDatas);
							adapter.notifyDataSetChanged();
						} else {
							adapter.addItemLast(mDatas);
							adapter.notifyDataSetChanged();
						}
						adapter.notifyDataSetChanged();
					}
					// History is saved only when the field holds text.
					if (!"".equals(search_edit.getText().toString())) {
						saveAutoComplete(search_edit.getText().toString());
					}
				}
			}
		}
	}

	/**
	 * Does nothing; reloading on this screen goes through getData and getProDatas.
	 */
	@Override
	protected void refreshDatas() {

	}
}
