/*
 * Shows a paged list of scenes for one id taken from the launching intent, loading each page of
 * JSON in a background AsyncTask and appending it to a list adapter. init wires up the list, its
 * footer and a scroll listener, then calls AddItemToContainer. That starts a ContentTask:
 * doInBackground calls parseResult, and onPostExecute hands rows to initUI and updates currentPage
 * and the footer. SceneAdapter draws each Scene as an image with a row of tappable star chips
 * built by addFootView; tapping the image stores the scene in the static curShowScene and opens a
 * detail screen. calloutPopWindow and calloutShareWindow lazily build reusable product and share
 * dialogs whose handlers toggle local and remote collect state, open purchase links and post
 * shares through the Umeng controller.
 */
package com.lormevel.qt.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lormevel.qt.entity.Scene;
import com.lormevel.qt.entity.Start;
import com.lormevel.qt.net.SmHttpPost;
import com.lormevel.qt.utils.AppDataManager;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.utils.UmengUtils;
import com.lormevel.qt.web.WebBrowse;
import com.lormevel.qt.widget.CircleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneActivity extends BaseActivity implements OnClickListener {
	private Button back_btn;

	/**
	 * Screen width in pixels; most sizes below scale a 320-wide design by width / 320.0, so a
	 * 640-px screen doubles every design value.
	 */
	private int width;
	private int height;
	private Dialog popupDetailInfo;
	private Button close_btn;
	private Button share_btn;
	private Button praise_btn;
	private TextView shareCount;
	private TextView favoriteCount;
	private ImageView pro_img;
	private TextView pro_price1;
	private TextView pro_price2;
	private TextView pro_price3;
	private TextView pro_desc;
	private Button btn_price1;
	private Button btn_price2;
	private Button btn_price3;
	private LinearLayout price1Layout;
	private LinearLayout price2Layout;
	private LinearLayout price3Layout;
	/**
	 * Current or most recent page-load task; AddItemToContainer starts a new one only when this
	 * one is not RUNNING, so page loads run one at a time.
	 */
	private ContentTask task = null;

	private View footView;
	private ListView sceneListView;
	/**
	 * Highest page shown so far; only onPostExecute advances it, and only when a load returned
	 * rows, so a failed load retries the same next page.
	 */
	private int currentPage = 1;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;
	private DisplayImageOptions circleOptions = null;
	private LayoutInflater inflate;
	private Button loadMoreBtn;
	private LinearLayout loadding_tip;
	private LinearLayout pro_loadding_tip;
	private LinearLayout foot_loadding_tip;
	/**
	 * Shared bundle reused by star clicks and purchase fallbacks; keys put for one forward stay in
	 * it for the next.
	 */
	private Bundle bundle = new Bundle();

	private TextView tag;
	private UmengUtils um;
	private View shareView;
	private Dialog sharePopup;
	private LinearLayout weixin;
	private LinearLayout cricle;
	private LinearLayout qq;
	private LinearLayout weibo;
	private LinearLayout qqzone;
	private TextView dismiss;
	private TextView title;
	private SceneAdapter adapter;
	/**
	 * title_and_id split on commas: index 0 is the title, index 1 is the id kept in currentBh.
	 */
	private String[] titleString;
	private String title_and_id = "";
	private String currentBh;
	private String currentName;

	/**
	 * Set before a next-page request so onPostExecute can tell an empty next page from an empty
	 * first load; cleared at the end of every onPostExecute.
	 */
	private boolean isLoadMore = false;
	/**
	 * Position of the last visible row, footer included, kept up to date by onScroll.
	 */
	private int mVisibleLastIndex = 0;
	/**
	 * Keeps one reach-the-bottom event from starting more than one load; onPostExecute clears it.
	 */
	private boolean isScrollingLoad = false;
	private Cookie cookie;
	private LinearLayout title_btn_layout;
	private LinearLayout share_btn_layout;
	private LinearLayout praise_btn_layout;
	private LinearLayout sceneBottom;
	private TextView buy_tip;
	private Window window;
	private ArrayList<String> bhLists = new ArrayList<String>();
	private ArrayList<String> nameLists = new ArrayList<String>();
	/**
	 * total from the last parsed response; onPostExecute shows the no-more text when it is below
	 * 10, the page size the URL asks for.
	 */
	private int total;
	/**
	 * Static handoff slot: the row click sets it to the tapped scene before opening the detail
	 * screen, and onDestroy clears it.
	 */
	public static Scene curShowScene = null;
	@Override
	protected void init(Bundle savedInstanceState) {

		// Order matters here: the adapter, the footer views and the placeholder task must exist
		// before the scroll listener or AddItemToContainer can touch them.
		setContentView(R.layout.scene_layout);
		getWindow().setBackgroundDrawable(null);
		back_btn = (Button) findViewById(R.id.titlebar_btn);
		back_btn.setBackgroundResource(R.drawable.top_back);
		back_btn.setOnClickListener(this);

		// Extras are optional. title_and_id is read as "title,id": for example "Show,42" gives the
		// title "Show" and currentBh "42".
		if (getIntent() != null && getIntent().getExtras() != null) {
			if (getIntent().getExtras().getString("title_and_id") != null) {
				title_and_id = getIntent().getExtras().getString("title_and_id");
				titleString = title_and_id.split(",");
				currentBh = titleString[1];
			}
			// The id and name lists replace the empty defaults only when the intent carries them.
			if (getIntent().getExtras().getStringArrayList("bhLists") != null) {
				bhLists = getIntent().getExtras().getStringArrayList("bhLists");
			}
			if (getIntent().getExtras().getStringArrayList("nameLists") != null) {
				nameLists = getIntent().getExtras().getStringArrayList("nameLists");
			}
		}
		title = (TextView) findViewById(R.id.title);
		title.setText(titleString[0] == null ? "" : titleString[0]);
		currentName = titleString[0] == null ? "" : titleString[0];
		title.setTypeface(App.getFontType());
		loadding_tip = (LinearLayout) findViewById(R.id.loadding);
		sceneListView = (ListView) findViewById(R.id.scene_list);
		pro_loadding_tip = (LinearLayout) findViewById(R.id.loadding);

		adapter = new SceneAdapter();
		// A task that has never run reports PENDING, so AddItemToContainer can read
		// task.getStatus() on its first call.
		task = new ContentTask(1);
		title_btn_layout = (LinearLayout) findViewById(R.id.title_btn_layout);
		title_btn_layout.setOnClickListener(this);

		width = App.getWidth(this);
		height = App.getHeight(this);

		cookie = new Cookie(this, "initUserData");

		inflate = getLayoutInflater();
		footView = inflate.inflate(R.layout.scene_loadding, null);
		loadMoreBtn = (Button) footView.findViewById(R.id.loadMoreButton);
		foot_loadding_tip = (LinearLayout) footView.findViewById(R.id.footer_loadding_tip);
		loadMoreBtn.setTypeface(App.getFontType());
		// The footer is added before the adapter is set below, because ListView on older platform
		// versions accepts footers only before setAdapter.
		sceneListView.addFooterView(footView);

		imageLoader = ImageLoader.getInstance();
		// Scene images use one placeholder for loading, failure and an empty URI, exact scaling,
		// memory and disk caching, and RGB_565, which uses half the bitmap memory of ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_loadding_bg).showImageOnFail(R.drawable.pic_loadding_bg)
				.showImageForEmptyUri(R.drawable.pic_loadding_bg).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Star avatars are cached only in memory and drawn through CircleBitmapDisplayer.
		circleOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).displayer(new CircleBitmapDisplayer()).build();
		sceneListView.setAdapter(adapter);
		sceneListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		sceneListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// lastIndex equals the item count, which is the footer's position because the
				// footer follows the last item. With 10 items it is 10, so a load starts only when
				// scrolling has stopped with the footer as the last visible row and no scroll load
				// is pending.
				int itemsLastIndex = adapter.getCount() - 1;
				int lastIndex = itemsLastIndex + 1;
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mVisibleLastIndex == lastIndex && !isScrollingLoad) {
					isScrollingLoad = true;
					isLoadMore = true;
					foot_loadding_tip.setVisibility(View.VISIBLE);
					loadMoreBtn.setVisibility(View.GONE);
					AddItemToContainer(currentPage + 1, 2, currentBh);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, a first visible position of 8 with 3 visible rows gives 10.
				mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;

			}
		});

		// The first load also uses type 2, so the first rows are appended in server order just
		// like later pages.
		AddItemToContainer(currentPage, 2, currentBh);

		um = new UmengUtils();

	}

	/**
	 * Builds the page URL from the id, the page number, a fixed 10 rows and the user number from
	 * AppDataManager, then runs a fresh ContentTask carrying the type and page. While a task is
	 * RUNNING the call is dropped without notice, so a scroll load and a button load cannot
	 * overlap; the flags the caller set stay set until the running task finishes.
	 */
	private void AddItemToContainer(int pageindex, int type, String id) {
		if (task.getStatus() != AsyncTask.Status.RUNNING) {
			String urlQt = "http://203.0.113.10/apiV2/gy/queryCjFormList?jjbh=" + id + "&page=" + pageindex + "&rows=10&dqyhbh="
					+ AppDataManager.getYHBH(this, cookie);
			// An AsyncTask instance can execute only once, so each request needs a new one.
			task = new ContentTask(type);
			task.mPage = pageindex;

			task.execute(urlQt);

		}
	}

	/**
	 * Footer button handler: asks for the page after currentPage and sets isLoadMore, so an empty
	 * answer puts the no-more text on the footer instead of showing the empty-list toast.
	 */
	public void loadMore(View v) {
		isLoadMore = true;
		AddItemToContainer(currentPage + 1, 2, currentBh);
	}

	/**
	 * Type 1 pushes each scene to the front one by one, which reverses the batch; any other type
	 * appends in order. Both branches notify the list so it redraws.
	 */
	private void initUI(List<Scene> result, int type) {
		if (type == 1) {

			adapter.addItemTop(result);

			adapter.notifyDataSetChanged();

		} else {
			adapter.addItemLast(result);
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Reads the cjFormList array, total and jjbh, and builds one Scene per entry from its cj
	 * object and its mxList of Start entries. A JSON error stops parsing and returns the scenes
	 * built so far, so a bad entry in the middle gives a shorter list, never null; a missing
	 * top-level array gives an empty list.
	 */
	private List<Scene> parseResult(String result) {

		List<Scene> scenes = new ArrayList<Scene>();
		try {
			JSONObject jobject = new JSONObject(result);
			JSONArray jarray = jobject.getJSONArray("cjFormList");
			// Saved in a field as a side effect; this runs on the background thread and is read
			// later in onPostExecute.
			total = jobject.getInt("total");
			int jjbh = jobject.getInt("jjbh");
			int count = jarray.length();
			for (int i = 0; i < count; i++) {
				List<Start> starts = new ArrayList<Start>();
				Scene sceneInfo = new Scene();
				JSONObject o = jarray.getJSONObject(i);
				JSONArray mxList = o.getJSONArray("mxList");
				JSONObject cjObject = o.getJSONObject("cj");
				int mxCount = mxList.length();
				for (int j = 0; j < mxCount; j++) {
					Start start = new Start();
					start.setId(mxList.getJSONObject(j).getInt("mxbh"));
					start.setName(mxList.getJSONObject(j).getString("mxmc"));
					start.setImgUrl(mxList.getJSONObject(j).getString("picbh"));
					starts.add(start);
				}
				sceneInfo.setStarts(starts);
				sceneInfo.setSceneId(cjObject.getInt("cjbh"));
				sceneInfo.setSceneImgUrl(cjObject.getString("picbh"));
				sceneInfo.setSceneDes(cjObject.getString("cjmc"));
				sceneInfo.setDqyhdzbz(cjObject.getString("dqyhdzbz"));
				// Every Scene in the page gets the same jjbh, as a string.
				sceneInfo.setJjbh(jjbh + "");
				scenes.add(sceneInfo);
			}
			return scenes;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return scenes;

	}
	
	@Override
	protected void onDestroy() {
		// Clears the static slot so the scene is not kept after this screen is destroyed.
		curShowScene = null;
		super.onDestroy();
	};

	/**
	 * Adds a horizontal row of star chips to view: for each index i, a round avatar from
	 * imgUrls[i] in a bordered frame, then the label text[i]. ids and imgUrls must be at least as
	 * long as text. Each avatar and label is tagged "name,id"; a click splits the tag back apart,
	 * logs star_click and opens CategoryDetailActivity with type 0, the name and the id.
	 */
	public void addFootView(ViewGroup view, final int[] ids, String[] imgUrls, String... text) {
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setPadding(0, 5, 0, 10);
		// The size given to the constructor is replaced just below; the avatar ends up 27 * width
		// / 320 pixels square, for example 54 px on a 640-px screen.
		FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams((int) (13 * (width / 320.0)), (int) (13 * (width / 320.0)));
		lp1.height = (int) (27 * (width / 320.0));
		lp1.width = (int) (27 * (width / 320.0));
		lp1.gravity = Gravity.CENTER;
		// lp1 and lp2 are single objects shared by every chip in the row.
		FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp2.leftMargin = 15;
		for (int i = 0, len = text.length; i < len; i++) {
			FrameLayout startLayout = new FrameLayout(this);
			startLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			ImageView imgB = new ImageView(this);
			imgB.setBackgroundResource(R.drawable.start_border);
			startLayout.addView(imgB);
			ImageView img = new ImageView(this);
			// A name that contains a comma would shift the split parts, and then startTemp[1]
			// would not be the id.
			img.setTag(text[i] + "," + ids[i]);
			img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						String[] startTemp = String.valueOf(v.getTag()).split(",");
						Map<String, String> map_ekv = new HashMap<String, String>();
						map_ekv.put("star_name", startTemp[0]);
						MobclickAgent.onEvent(SceneActivity.this, "star_click", map_ekv);
						// Writes into the shared bundle field, so earlier keys such as URL are
						// still present.
						bundle.putInt("type", 0);
						bundle.putString("title", startTemp[0]);
						bundle.putString("id", startTemp[1]);
						Location.forward(SceneActivity.this, CategoryDetailActivity.class, bundle);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			imageLoader.displayImage(imgUrls[i], img, circleOptions);
			TextView txt = new TextView(this);
			txt.setTag(text[i] + "," + ids[i]);
			txt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						String[] startTemp = String.valueOf(v.getTag()).split(",");
						Map<String, String> map_ekv = new HashMap<String, String>();
						map_ekv.put("star_name", startTemp[0]);
						MobclickAgent.onEvent(SceneActivity.this, "star_click", map_ekv);
						bundle.putInt("type", 0);
						bundle.putString("title", startTemp[0]);
						bundle.putString("id", startTemp[1]);
						Location.forward(SceneActivity.this, CategoryDetailActivity.class, bundle);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			txt.setText(" " + text[i] + " ");
			txt.setTextColor(getResources().getColor(R.color.color_black5));
			txt.setTextSize(12);
			txt.setTypeface(App.getFontType());

			img.setLayoutParams(lp1);
			txt.setLayoutParams(lp2);
			startLayout.addView(img);
			linearLayout.addView(startLayout);
			linearLayout.addView(txt);
		}

		// The whole row is pinned to the bottom of the parent frame, with a 15 px left margin and
		// a 5 px bottom margin.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		lp.gravity = Gravity.BOTTOM;
		lp.leftMargin = 15;
		lp.bottomMargin = 5;
		linearLayout.setLayoutParams(lp);

		view.addView(linearLayout);
	}

	@Override
	public void onClick(View v) {
		// The back button and the title area both close the screen.
		switch (v.getId()) {
		case R.id.titlebar_btn:
			finish();
			break;
		case R.id.title_btn_layout:
			finish();
			break;
		}
	}

	/**
	 * Clears the counts and description and restores the uncollected icon and label, so one
	 * product's state never shows for the next. It relies on fields assigned when the dialog is
	 * first inflated, so it must run after that.
	 */
	private void reset() {
		shareCount.setText("");
		favoriteCount.setText("");
		pro_desc.setText("");
		praise_btn.setBackgroundResource(R.drawable.collect_white);
		tag.setText("收藏");
	}

	private View popupInfo;

	@SuppressLint("InlinedApi")
	private void calloutPopWindow(final Product pro, final String sceneid) {

		try {
			if (popupInfo == null) {
				popupInfo = getLayoutInflater().inflate(R.layout.scene_details, null, true);
				popupDetailInfo = new Dialog(this, R.style.MyDialog);
				popupDetailInfo.setContentView(popupInfo);

				close_btn = (Button) popupInfo.findViewById(R.id.close_product_details);
				share_btn = (Button) popupInfo.findViewById(R.id.share_btn);
				praise_btn = (Button) popupInfo.findViewById(R.id.praise_btn);
				shareCount = (TextView) popupInfo.findViewById(R.id.share_num);
				favoriteCount = (TextView) popupInfo.findViewById(R.id.praise_num);
				pro_img = (ImageView) popupInfo.findViewById(R.id.product_img);

				btn_price1 = (Button) popupInfo.findViewById(R.id.btn_price1);
				btn_price2 = (Button) popupInfo.findViewById(R.id.btn_price2);
				btn_price3 = (Button) popupInfo.findViewById(R.id.btn_price3);
				pro_price1 = (TextView) popupInfo.findViewById(R.id.product_price);
				pro_price2 = (TextView) popupInfo.findViewById(R.id.product_price2);
				pro_price3 = (TextView) popupInfo.findViewById(R.id.product_price3);
				pro_desc = (TextView) popupInfo.findViewById(R.id.product_tips);
				price1Layout = (LinearLayout) popupInfo.findViewById(R.id.btn_layout1);
				price2Layout = (LinearLayout) popupInfo.findViewById(R.id.btn_layout2);
				price3Layout = (LinearLayout) popupInfo.findViewById(R.id.btn_layout3);

				tag = (TextView) popupInfo.findViewById(R.id.collect_tag);

				share_btn_layout = (LinearLayout) popupInfo.findViewById(R.id.share_btn_layout);
				praise_btn_layout = (LinearLayout) popupInfo.findViewById(R.id.praise_btn_layout);
				sceneBottom = (LinearLayout) popupInfo.findViewById(R.id.scene_bottom);

				buy_tip = (TextView) popupInfo.findViewById(R.id.buy_tip);
				ViewGroup.LayoutParams params = pro_img.getLayoutParams();
				// The image is 260/320 of the screen width and 260/480 of its height; on a
				// 720x1280 screen that is 585 by 693 px.
				params.height = (int) (260 * (height / 480.0));
				params.width = (int) (260 * (width / 320.0));
				pro_img.setLayoutParams(params);
				pro_img.setScaleType(ScaleType.FIT_XY);

				// The bottom bar gets the same width as the image, so the two line up.
				ViewGroup.LayoutParams p = sceneBottom.getLayoutParams();
				p.width = (int) (260 * (width / 320.0));
				sceneBottom.setLayoutParams(p);
			}
			reset();

			// The scale type is CENTER_CROP while the placeholder shows and switches to FIT_XY
			// once the bitmap arrives.
			imageLoader.displayImage(pro.getProImg(), pro_img, options, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String loadingUri, View view) {
					ImageView pro = (ImageView) view;
					pro.setScaleType(ScaleType.CENTER_CROP);
				}

				@Override
				public void onLoadingFailed(String loadingUri, View view, FailReason failReason) {
					switch (failReason.getType()) {
					// On out-of-memory, a GC is requested and the memory cache is cleared before
					// the failure image is shown.
					case OUT_OF_MEMORY:
						System.gc();
						ImageLoader.getInstance().clearMemoryCache();
						break;
					case IO_ERROR:

					case NETWORK_DENIED:

					case UNKNOWN:

					default:
						break;

					}

					ImageView pro_fail = (ImageView) view;
					pro_fail.setImageResource(R.drawable.img_load_fail);

					// Tapping the failure image retries the same URL with the same options.
					pro_fail.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							imageLoader.displayImage(pro.getProImg(), pro_img, options, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String loadingUri, View view) {
									ImageView pro = (ImageView) view;
									pro.setScaleType(ScaleType.CENTER_CROP);
								}

								@Override
								public void onLoadingFailed(String loadingUri, View view, FailReason failReason) {
									switch (failReason.getType()) {
									case OUT_OF_MEMORY:

										ImageLoader.getInstance().clearMemoryCache();
										break;
									case IO_ERROR:

									case NETWORK_DENIED:

									case UNKNOWN:

									default:
										break;

									}
								}

								@Override
								public void onLoadingComplete(String loadingUri, View view, Bitmap loadedImage) {
									ImageView pro = (ImageView) view;
									pro.setScaleType(ScaleType.FIT_XY);
								}

								@Override
								public void onLoadingCancelled(String loadingUri, View view) {

								}
							});

						}
					});

				}

				@Override
				public void onLoadingComplete(String loadingUri, View view, Bitmap loadedImage) {
					ImageView pro = (ImageView) view;
					pro.setScaleType(ScaleType.FIT_XY);
				}

				@Override
				public void onLoadingCancelled(String loadingUri, View view) {

				}
			});

			shareCount.setTypeface(App.getDitigalType());
			shareCount.setText(pro.getShareCount() + "");
			favoriteCount.setTypeface(App.getDitigalType());
			favoriteCount.setText(pro.getCollectCount() + "");
			pro_desc.setText(pro.getProDes());
			// Rows not used by the count are set to GONE in each branch, since the dialog keeps
			// the visibility left by the previous product.
			if (pro.getCount() == 0) {
				buy_tip.setVisibility(View.GONE);
				price1Layout.setVisibility(View.GONE);
				price2Layout.setVisibility(View.GONE);
				price3Layout.setVisibility(View.GONE);
			} else {
				if (pro.getCount() == 1) {
					buy_tip.setVisibility(View.VISIBLE);
					btn_price1.setTag(pro.getProURI());
					// The price text shows the currency sign before the raw price value.
					pro_price1.setText("￥" + pro.getProPrice1());
					price1Layout.setVisibility(View.VISIBLE);
					// The source string picks one of three button backgrounds; any value other
					// than the two literals gets the official background.
					if (pro.getProSource().equals("淘宝")) {
						btn_price1.setBackgroundResource(R.drawable.pro_taobao);
					} else if (pro.getProSource().equals("天猫")) {
						btn_price1.setBackgroundResource(R.drawable.pro_tmall);
					} else {
						btn_price1.setBackgroundResource(R.drawable.pro_official);
					}

					// The last character, the unit sign, is drawn at 10 dip. A price of 99 gives a
					// 3-character string, and the span covers index 2 only.
					String proPrice = pro.getProPrice1() + "元";
					SpannableString msp = new SpannableString(proPrice);
					msp.setSpan(new AbsoluteSizeSpan(10, true), proPrice.length() - 1, proPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					btn_price1.setText(msp);

					price2Layout.setVisibility(View.GONE);
					price3Layout.setVisibility(View.GONE);

				} else if (pro.getCount() == 2) {
					buy_tip.setVisibility(View.VISIBLE);
					pro_price1.setText("￥" + pro.getProPrice1());
					pro_price2.setText("￥" + pro.getProPrice2());
					String proPrice = pro.getProPrice1() + "元";
					SpannableString msp = new SpannableString(proPrice);
					msp.setSpan(new AbsoluteSizeSpan(10, true), proPrice.length() - 1, proPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					btn_price1.setText(msp);

					String proPrice2 = pro.getProPrice2() + "元";
					SpannableString msp2 = new SpannableString(proPrice2);
					msp2.setSpan(new AbsoluteSizeSpan(10, true), proPrice2.length() - 1, proPrice2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					btn_price2.setText(msp2);
					btn_price1.setTag(pro.getProURI());
					btn_price2.setTag(pro.getProURI2());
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
					buy_tip.setVisibility(View.VISIBLE);
					pro_price1.setText("￥" + pro.getProPrice1());
					pro_price2.setText("￥" + pro.getProPrice2());
					pro_price3.setText("￥" + pro.getProPrice3());
					String proPrice = pro.getProPrice1() + "元";
					SpannableString msp = new SpannableString(proPrice);
					msp.setSpan(new AbsoluteSizeSpan(10, true), proPrice.length() - 1, proPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					btn_price1.setText(msp);

					String proPrice2 = pro.getProPrice2() + "元";
					SpannableString msp2 = new SpannableString(proPrice2);
					msp2.setSpan(new AbsoluteSizeSpan(10, true), proPrice2.length() - 1, proPrice2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					btn_price2.setText(msp2);

					String proPrice3 = pro.getProPrice3() + "元";
					SpannableString msp3 = new SpannableString(proPrice3);
					msp3.setSpan(new AbsoluteSizeSpan(10, true), proPrice3.length() - 1, proPrice3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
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
			}
			// Collect state shows only when a login type is stored, and then either the server
			// flag "Y" or a local record is enough.
			if (cookie.getVal("current_login_type") != null) {

				if (pro.getCollectFlag().equals("Y")) {
					tag.setText("已收藏");
					praise_btn.setBackgroundResource(R.drawable.collect_press);
				}

				if (QTDao.findProductByID(this, pro.getProid() + "") != null) {
					tag.setText("已收藏");
					praise_btn.setBackgroundResource(R.drawable.collect_press);
				}

			}

			window = popupDetailInfo.getWindow();
			// The window's own attributes object is changed in place before show(): an x offset of
			// 20 and 85% of the screen width, for example 612 px on a 720-px screen.
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.x = 20;
			lp.width = (int) (width * 0.85);
			popupDetailInfo.show();
			close_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupDetailInfo.dismiss();
				}
			});
			// The share area and the share button both open the share sheet and, on a plain
			// thread, send a request recording the share for this product; the response is
			// ignored.
			share_btn_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					calloutShareWindow(pro, sceneid);
					final String url = "http://203.0.113.10/apiV2/gy/fx?spbh=" + pro.getProid();
					new Thread( new Runnable() {

						@Override
						public void run() {
							SmHttpPost.getURLConnection(url);
						}
					}).start();
				}
			});
			share_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					calloutShareWindow(pro, sceneid);
					final String url = "http://203.0.113.10/apiV2/gy/fx?spbh=" + pro.getProid();
					new Thread( new Runnable() {

						@Override
						public void run() {
							SmHttpPost.getURLConnection(url);
						}
					}).start();
				}
			});
			// Collect toggle. Without a stored login type it opens LoginActivity with target
			// SceneActivity. Otherwise the label text is the state. If collected, it deletes the
			// local record, lowers the shown count (never below 0) and, when the DAO returns "0",
			// sends a remote delete for the user id picked by login type. If not collected, it
			// saves pro with a new UUID, raises the count and, on "0", sends the like and add
			// requests.
			praise_btn_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Map<String, String> map_ekv = new HashMap<String, String>();
					map_ekv.put("product_name",
							titleString[0] == null ? "" : (titleString[0] + "剧集中的：" + pro.getProDes()));
					MobclickAgent.onEvent(SceneActivity.this, "collect_click", map_ekv);
					if (cookie.getVal("current_login_type") == null) {
						Bundle bundle = new Bundle();
						bundle.putString("target", "SceneActivity");
						Location.forward(SceneActivity.this, LoginActivity.class, bundle);
					} else {
						if (tag.getText().toString().equals("已收藏")) {
							praise_btn.setBackgroundResource(R.drawable.collect_white);
							tag.setText("收藏");
							String re = QTDao.delProduct(SceneActivity.this, pro.getProid() + "");
							// The count text is parsed back into a number; calloutPopWindow has
							// already refilled it after reset() cleared it.
							int count = Integer.valueOf(favoriteCount.getText().toString()) - 1;
							favoriteCount.setText((count) < 0 ? 0 + "" : count + "");
							if (re.equals("0")) {
								String yhbh = "";
								String loginType = cookie.getVal("current_login_type");
								if (loginType != null) {

									if (loginType.equals("qq")) {
										yhbh = cookie.getVal("qq_uid");
									} else if (loginType.equals("weixin")) {

										yhbh = cookie.getVal("weixin_uid");
									} else if (loginType.equals("weibo")) {

										yhbh = cookie.getVal("weibo_uid");
									} else {
										yhbh = cookie.getVal("qt_uid");

									}
									// Network calls run on a plain thread because the platform
									// forbids network I/O on the main thread.
									final String url = "http://203.0.113.10/apiV2/yh/deleteSc?sc.yhbh=" + yhbh + "&sc.spbh=" + pro.getProid();
									new Thread( new Runnable() {

										@Override
										public void run() {
											SmHttpPost.getURLConnection(url);
										}
									}).start();
								}
								Toast.makeText(SceneActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
							}
						} else {
							praise_btn.setBackgroundResource(R.drawable.collect_press);
							tag.setText("已收藏");
							// Each save gets a new random UUID, so saving the same product again
							// makes a new key.
							pro.setUuid(UUID.randomUUID().toString());
							String saveRe = QTDao.saveToDB(SceneActivity.this, pro);
							favoriteCount.setText((Integer.valueOf(favoriteCount.getText().toString()) + 1) + "");
							if (saveRe.equals("0")) {
								final String url = "http://203.0.113.10/apiV2/gy/dz?spbh=" + pro.getProid();
								new Thread( new Runnable() {

									@Override
									public void run() {
										SmHttpPost.getURLConnection(url);
									}
								}).start();
								Toast.makeText(SceneActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();

								String yhbh = "";
								String loginType = cookie.getVal("current_login_type");
								if (loginType != null) {

									if (loginType.equals("qq")) {
										yhbh = cookie.getVal("qq_uid");
									} else if (loginType.equals("weixin")) {

										yhbh = cookie.getVal("weixin_uid");
									} else if (loginType.equals("weibo")) {

										yhbh = cookie.getVal("weibo_uid");
									} else {
										yhbh = cookie.getVal("qt_uid");

									}

									final String urlAddCollect = "http://203.0.113.10/apiV2/yh/addSc?sc.spbh=" + pro.getProid() + "&sc.yhbh=" + yhbh;
									new Thread( new Runnable() {

										@Override
										public void run() {
											SmHttpPost.getURLConnection(urlAddCollect);
										}
									}).start();
								}
							}
						}
					}
				}
			});
			// Same flow as the area listener above, but here only the login type "qt" reads
			// qt_uid; any other unnamed type leaves yhbh empty.
			praise_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Map<String, String> map_ekv = new HashMap<String, String>();
					map_ekv.put("product_name",
							titleString[0] == null ? "" : (titleString[0] + "剧集中的：" + pro.getProDes()));
					MobclickAgent.onEvent(SceneActivity.this, "collect_click", map_ekv);
					if (cookie.getVal("current_login_type") == null) {
						Bundle bundle = new Bundle();
						bundle.putString("target", "SceneActivity");
						Location.forward(SceneActivity.this, LoginActivity.class, bundle);
					} else {
						if (tag.getText().toString().equals("已收藏")) {
							praise_btn.setBackgroundResource(R.drawable.collect_white);
							tag.setText("收藏");
							String re = QTDao.delProduct(SceneActivity.this, pro.getProid() + "");
							int count = Integer.valueOf(favoriteCount.getText().toString()) - 1;
							favoriteCount.setText((count) < 0 ? 0 + "" : count + "");
							if (re.equals("0")) {
								String yhbh = "";
								String loginType = cookie.getVal("current_login_type");
								if (loginType != null) {

									if (loginType.equals("qq")) {
										yhbh = cookie.getVal("qq_uid");
									} else if (loginType.equals("weixin")) {

										yhbh = cookie.getVal("weixin_uid");
									} else if (loginType.equals("weibo")) {

										yhbh = cookie.getVal("weibo_uid");
									} else if (loginType.equals("qt")) {
										yhbh = cookie.getVal("qt_uid");
									}
									final String url = "http://203.0.113.10/apiV2/yh/deleteSc?sc.yhbh=" + yhbh + "&sc.spbh=" + pro.getProid();
									new Thread( new Runnable() {

										@Override
										public void run() {
											SmHttpPost.getURLConnection(url);
										}
									}).start();
								}
								Toast.makeText(SceneActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
							}
						} else {
							praise_btn.setBackgroundResource(R.drawable.collect_press);
							tag.setText("已收藏");
							pro.setUuid(UUID.randomUUID().toString());
							String saveRe = QTDao.saveToDB(SceneActivity.this, pro);
							favoriteCount.setText((Integer.valueOf(favoriteCount.getText().toString()) + 1) + "");
							if (saveRe.equals("0")) {
								final String url = "http://203.0.113.10/apiV2/gy/dz?spbh=" + pro.getProid();
								new Thread( new Runnable() {

									@Override
									public void run() {
										SmHttpPost.getURLConnection(url);
									}
								}).start();
								
								Toast.makeText(SceneActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
								
								String yhbh = "";
								String loginType = cookie.getVal("current_login_type");
								if (loginType != null) {

									if (loginType.equals("qq")) {
										yhbh = cookie.getVal("qq_uid");
									} else if (loginType.equals("weixin")) {

										yhbh = cookie.getVal("weixin_uid");
									} else if (loginType.equals("weibo")) {

										yhbh = cookie.getVal("weibo_uid");
									} else if (loginType.equals("qt")) {
										yhbh = cookie.getVal("qt_uid");
									}

									final String urlAddCollect = "http://203.0.113.10/apiV2/yh/addSc?sc.spbh=" + pro.getProid() + "&sc.yhbh=" + yhbh;
									new Thread( new Runnable() {

										@Override
										public void run() {
											SmHttpPost.getURLConnection(urlAddCollect);
										}
									}).start();
								}
							}
						}
					}
				}
			});
			// Buy button: logs product_buy, then opens the first URI in a specific shopping app if
			// its package is installed, with a toast if that fails; otherwise it loads the URI in
			// WebBrowse through the shared bundle.
			btn_price1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Map<String, String> map_ekv = new HashMap<String, String>();
					map_ekv.put("product_name", pro.getProDes() + "，价格：" + pro.getProPrice1());
					MobclickAgent.onEvent(SceneActivity.this, "product_buy", map_ekv);
					if (AppDataManager.hasAPP(getApplication(), "com.taobao.taobao")) {
						if (!AppDataManager.jumpTotaobaoApp(pro.getProURI(), SceneActivity.this)) {
							Toast.makeText(SceneActivity.this, "商品跳转失败", Toast.LENGTH_SHORT).show();
						}
					} else {
						bundle.putString("URL", pro.getProURI());
						bundle.putString("title", "商品详情");
						Location.forward(SceneActivity.this, WebBrowse.class, bundle);
					}

				}
			});

			// Same as the first buy button, using the second price and URI.
			btn_price2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Map<String, String> map_ekv = new HashMap<String, String>();
					map_ekv.put("product_name", pro.getProDes() + "，价格：" + pro.getProPrice2());
					MobclickAgent.onEvent(SceneActivity.this, "product_buy", map_ekv);
					if (AppDataManager.hasAPP(getApplication(), "com.taobao.taobao")) {
						if (!AppDataManager.jumpTotaobaoApp(pro.getProURI2(), SceneActivity.this)) {
							Toast.makeText(SceneActivity.this, "商品跳转失败", Toast.LENGTH_SHORT).show();
						}
					} else {
						bundle.putString("URL", pro.getProURI2());
						bundle.putString("title", "商品详情");
						Location.forward(SceneActivity.this, WebBrowse.class, bundle);
					}

				}
			});
			// Same again for the third price and URI.
			btn_price3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Map<String, String> map_ekv = new HashMap<String, String>();
					map_ekv.put("product_name", pro.getProDes() + "，价格：" + pro.getProPrice3());
					MobclickAgent.onEvent(SceneActivity.this, "product_buy", map_ekv);
					if (AppDataManager.hasAPP(getApplication(), "com.taobao.taobao")) {
						if (!AppDataManager.jumpTotaobaoApp(pro.getProURI3(), SceneActivity.this)) {
							Toast.makeText(SceneActivity.this, "商品跳转失败", Toast.LENGTH_SHORT).show();
						}
					} else {
						bundle.putString("URL", pro.getProURI3());
						bundle.putString("title", "商品详情");
						Location.forward(SceneActivity.this, WebBrowse.class, bundle);
					}

				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
			Toast.makeText(SceneActivity.this, "请求商品信息失败", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Builds the share dialog on first use, then binds every platform row again so it captures the
	 * current pro and sceneid. Each row closes the sheet, registers its platform with UmengUtils,
	 * sets the content (product image, description and a share page link built from the product id
	 * and scene id) and calls share.
	 */
	private void calloutShareWindow(final Product pro, final String sceneid) {
		if (shareView == null) {
			shareView = getLayoutInflater().inflate(R.layout.my_share_popup, null, true);
			sharePopup = new Dialog(this, R.style.MyDialog);
			sharePopup.setContentView(shareView);
			weixin = (LinearLayout) shareView.findViewById(R.id.share_weixin);
			cricle = (LinearLayout) shareView.findViewById(R.id.cricle_layout);
			qq = (LinearLayout) shareView.findViewById(R.id.qq_layout);
			weibo = (LinearLayout) shareView.findViewById(R.id.weibo_layout);
			qqzone = (LinearLayout) shareView.findViewById(R.id.qqzone_layout);
			dismiss = (TextView) shareView.findViewById(R.id.dismiss);
		}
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
				um.addQQQZonePlatform(SceneActivity.this);
				String shareTargetPage = "http://share.example/shareExt/gy/fxym?spbh=" + pro.getProid() + "&cjbh=" + sceneid;
				um.setQQZoneShareContent(SceneActivity.this, pro.getProImg(), pro.getProDes() + "，地址" + shareTargetPage,
						shareTargetPage);
				share(SHARE_MEDIA.QZONE);
			}
		});

		weibo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sharePopup.dismiss();
				// This row installs a single-sign-on handler on the shared controller;
				// onActivityResult later looks it up by request code.
				App.getUmController().getConfig().setSsoHandler(new SinaSsoHandler());
				String shareTargetPage = "http://share.example/shareExt/gy/fxym?spbh=" + pro.getProid() + "&cjbh=" + sceneid;
				um.setWeiBoShareContent(SceneActivity.this, pro.getProImg(), pro.getProDes() + "，地址" + shareTargetPage, shareTargetPage);
				share(SHARE_MEDIA.SINA);
			}
		});

		qq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sharePopup.dismiss();
				um.addQQQZonePlatform(SceneActivity.this);
				String shareTargetPage = "http://share.example/shareExt/gy/fxym?spbh=" + pro.getProid() + "&cjbh=" + sceneid;
				um.setQQShareContent(SceneActivity.this, pro.getProImg(), pro.getProDes() + "，地址" + shareTargetPage, shareTargetPage);
				share(SHARE_MEDIA.QQ);
			}
		});

		weixin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sharePopup.dismiss();
				um.addWXPlatform(SceneActivity.this);
				String shareTargetPage = "http://share.example/shareExt/gy/fxym?spbh=" + pro.getProid() + "&cjbh=" + sceneid;
				um.setWeixinShareContent(SceneActivity.this, pro.getProImg(), pro.getProDes() + "，地址" + shareTargetPage, shareTargetPage);
				share(SHARE_MEDIA.WEIXIN);
			}
		});

		cricle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sharePopup.dismiss();
				um.addWXPlatform(SceneActivity.this);
				String shareTargetPage = "http://share.example/shareExt/gy/fxym?spbh=" + pro.getProid() + "&cjbh=" + sceneid;
				um.setCricleShareContent(SceneActivity.this, pro.getProImg(), pro.getProDes() + "，地址" + shareTargetPage, shareTargetPage);
				share(SHARE_MEDIA.WEIXIN_CIRCLE);
			}
		});
		// The sheet sits at the bottom, full width and as tall as its content.
		window = sharePopup.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		sharePopup.show();
	}

	/**
	 * Posts through the shared Umeng controller. Code 200 shows a success toast and adds one to
	 * the displayed share count; -101 shows an authorization message; other codes do nothing.
	 */
	private void share(SHARE_MEDIA platform) {
		App.getUmController().postShare(this, platform, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

				Toast.makeText(SceneActivity.this, "开始分享.", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				if (eCode == 200) {
					Toast.makeText(SceneActivity.this, "分享成功.", Toast.LENGTH_SHORT).show();
					// shareCount belongs to the product dialog, which always exists before its
					// share button can open this sheet.
					shareCount.setText((Integer.valueOf(shareCount.getText().toString()) + 1) + "");
				} else if (eCode == -101) {
					String eMsg = "没有授权";
					Toast.makeText(SceneActivity.this, eMsg, Toast.LENGTH_SHORT).show();

				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the single-sign-on handler registered for this request code, so an
		// authorization started by a share can finish.
		UMSsoHandler ssoHandler = App.getUmController().getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Fetches one page URL off the main thread. It returns parsed scenes, or null when the request
	 * throws, yields null or the body contains "failed". mType chooses where initUI inserts the
	 * rows; mPage is the page this task asked for.
	 */
	class ContentTask extends AsyncTask<String, Integer, List<Scene>> {

		private int mType = 1;
		private int mPage = 1;

		public ContentTask(int type) {
			mType = type;
		}

		@Override
		protected List<Scene> doInBackground(String... params) {
			try {
				String result = SmHttpPost.getURLConnection(params[0]);
				if (result != null && !result.contains("failed")){
					return parseResult(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Scene> result) {
			// Whatever the outcome, both spinners are hidden, the footer button comes back and
			// scroll loading is allowed again.
			loadding_tip.setVisibility(View.GONE);
			foot_loadding_tip.setVisibility(View.GONE);
			loadMoreBtn.setVisibility(View.VISIBLE);
			isScrollingLoad = false;
			if (result != null && result.size() > 0) {
				// currentPage moves only on a page that returned rows.
				currentPage = mPage;
				initUI(result, mType);
				// A total below 10 means there are fewer rows than one page, so the button shows
				// the no-more text.
				if(total < 10){
					loadMoreBtn.setText("没有更多剧集场景");
				}
			} else {
				// Empty result: after a next-page request, an empty non-null list sets the no-more
				// text, while null (a failed request) leaves the button alone so it can be tapped
				// again; an empty first load shows a toast.
				if (isLoadMore) {
					if (result != null) {
						loadMoreBtn.setText("没有更多剧集场景");
					}
				} else {
					Toast.makeText(SceneActivity.this, "还没有相关剧集场景哦", Toast.LENGTH_SHORT).show();
				}
			}

			isLoadMore = false;
		}

	}

	/**
	 * Holds the list's scenes in a LinkedList. Items are added through addItemTop or addItemLast,
	 * and the caller then notifies. getView reuses rows through ViewHolder.
	 */
	public class SceneAdapter extends BaseAdapter {
		private LinkedList<Scene> mInfos = new LinkedList<Scene>();

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Row views are sized once, when inflated: the image and mask are width x 0.5375
				// high (387 px on a 720-px screen) and the label strip is 40/320 of the width (90
				// px).
				convertView = inflate.inflate(R.layout.scene_layout_new, null);
				holder = new ViewHolder();

				holder.imageView = (ImageView) convertView.findViewById(R.id.scene_id_new);
				holder.layout = (FrameLayout) convertView.findViewById(R.id.scene_main_layout);
				holder.mask = (ImageView) convertView.findViewById(R.id.scene_mask);
				holder.label = (LinearLayout) convertView.findViewById(R.id.start_label);
				ViewGroup.LayoutParams para = holder.imageView.getLayoutParams();
				para.height = (int) (width * 0.5375);
				para.width = width;
				holder.imageView.setLayoutParams(para);
				holder.imageView.setScaleType(ScaleType.CENTER_CROP);

				ViewGroup.LayoutParams para1 = holder.mask.getLayoutParams();
				para1.height = (int) (width * 0.5375);
				para1.width = width;
				holder.mask.setLayoutParams(para1);
				holder.mask.setScaleType(ScaleType.CENTER_CROP);

				ViewGroup.LayoutParams para_layout = holder.label.getLayoutParams();
				para_layout.height = (int) (40 * (width / 320.0));
				para_layout.width = width;
				holder.label.setLayoutParams(para_layout);

				convertView.setTag(holder);
				// The listener is attached once per inflated row and reads the Scene from the
				// image's tag, which is set on every bind, so a recycled row opens its current
				// scene.
				holder.imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(SceneActivity.this, "HomeDramaScene");
						Scene scene = (Scene) v.getTag();
						Bundle bundle = new Bundle();
						bundle.putInt("type", 2);
						// Stored in the static slot instead of the bundle; the detail screen is
						// opened with only type 2 and the title.
						curShowScene = scene;
						bundle.putString("title", titleString[0] == null ? ""
								: titleString[0]);
						Location.forward(SceneActivity.this, StatusDetailActivity.class,
								bundle);
					}
				});
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The strip is emptied before rebuilding; otherwise a recycled row would pile star
			// chips from earlier scenes on top of each other.
			holder.label.removeAllViews();
			int startCount;
			String startNames[];
			int startIds[];
			String imgs[];
			List<Start> starts = mInfos.get(position).getStarts();
			startCount = starts.size();
			startNames = new String[startCount];
			startIds = new int[startCount];
			imgs = new String[startCount];
			for (int i = 0; i < startCount; i++) {
				Start tempStart = starts.get(i);
				startNames[i] = tempStart.getName();
				startIds[i] = tempStart.getId();
				imgs[i] = tempStart.getImgUrl();
			}

			addFootView(holder.label, startIds, imgs, startNames);
			// The tag is refreshed on every bind, so the click listener sees this position's
			// scene.
			holder.imageView.setTag(mInfos.get(position));
			imageLoader.displayImage(mInfos.get(position).getSceneImgUrl(), holder.imageView, options, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String loadingUri, View view) {

				}

				@Override
				public void onLoadingFailed(String loadingUri, View view, FailReason failReason) {
					switch (failReason.getType()) {
					case OUT_OF_MEMORY:
						System.gc();
						ImageLoader.getInstance().clearMemoryCache();
						break;
					case IO_ERROR:

					case NETWORK_DENIED:

					case UNKNOWN:

					default:
						break;

					}
				}

				@Override
				public void onLoadingComplete(String loadingUri, View view, Bitmap loadedImage) {

				}

				@Override
				public void onLoadingCancelled(String loadingUri, View view) {

				}
			});
			return convertView;
		}

		@Override
		public int getCount() {
			return mInfos.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mInfos.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0.
			return 0;
		}

		public void addItemLast(List<Scene> datas) {

			mInfos.addAll(datas);
		}

		public void clear() {

			mInfos.clear();
		}

		/**
		 * addFirst for each item reverses the batch: adding [a,b,c] to [x] gives [c,b,a,x].
		 */
		public void addItemTop(List<Scene> datas) {
			for (Scene info : datas) {

				mInfos.addFirst(info);
			}

		}

		/**
		 * Child views of one row, kept as the row's tag.
		 */
		class ViewHolder {
			ImageView imageView;
			FrameLayout layout;
			ImageView mask;
			LinearLayout label;

		}

	}

	@Override
	protected void refreshDatas() {

	}

}
