/*
 * Shows the "消息" (messages) screen. A header row has three badges, for new fans, comments and
 * praise, which open their own screens. Below it is a pull-up paged list of items fetched as JSON
 * over HTTP by a background AsyncTask. The task's doInBackground parses each page into the shared
 * mDatas staging list. Its onPostExecute then copies that list into the adapter and clears the
 * isLoadding guard. While that guard is set, onRefresh and onLoadMore do nothing. Tapping an
 * item's image opens WebBrowse with the item's url and title.
 */
package com.lormevel.qt.ui;

import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.net.SmHttpPost;
import com.lormevel.qt.pulldownlistview.XListView;
import com.lormevel.qt.pulldownlistview.XListViewFooter;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.web.WebBrowse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	private TextView title;
	private Button back_btn;
	private LinearLayout title_btn_layout;
	private LayoutInflater inflate;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;
	/**
	 * Screen size in pixels, read once in init and used by getView to scale each item's image.
	 */
	private int width, height;// 屏幕宽和高

	private InfoListAdapter adapter;
	/**
	 * Staging list for one request: emptied before each refresh or load-more, filled by
	 * parseResult on the background thread, then handed to the adapter in onPostExecute. The
	 * adapter keeps its own separate list.
	 */
	private List<SparseArray<String>> mDatas = new ArrayList<SparseArray<String>>();
	private LoadData task = null; // 异步加载数据

	private XListView infoLists;
	private XListViewFooter footer;
	/**
	 * One-based page number sent with each request. onLoadMore increments it, and a failed
	 * load-more decrements it again so the same page is retried.
	 */
	private int currentPage = 1;

	private View headView;
	private Button new_fans_counts;
	private Button new_comments_counts;
	private Button new_fav_counts;
	private RelativeLayout fans_layout;
	private RelativeLayout comments_layout;
	private RelativeLayout fav_layout;

	/**
	 * Keys into each item's SparseArray. parseResult fills only title, image and url, so the icon
	 * branch in getView finds nothing for these items.
	 */
	private final int SPREAD_ICON = 1; // 图标
	private final int SPREAD_TITLE = 2; // 活动名称
	private final int SPREAD_IMG = 4; // 详情页标题图片
	private final int SPREAD_URL = 5; // 活动链接

	/**
	 * Set by the first load-more and not cleared afterwards. Once it is set, an empty page shows
	 * the "no more" toast.
	 */
	private boolean isLoadMore = false; // 是否上拉加载过更多
	/**
	 * Re-entry guard set before each request and cleared in onPostExecute. It keeps refresh and
	 * load-more from overlapping.
	 */
	private boolean isLoadding = false; // 加载中...

	/**
	 * Shared by every item click. The URL and title keys are overwritten on each tap before the
	 * forward.
	 */
	private Bundle bundle = new Bundle();

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.info_layout);
		App.getInstance().addActivity(this);
		inflate = LayoutInflater.from(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("消息");
		title.setTypeface(App.getFontType());
		back_btn = (Button) findViewById(R.id.titlebar_btn);
		title_btn_layout = (LinearLayout) findViewById(R.id.title_btn_layout);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InfoActivity.this.finish();
			}
		});
		title_btn_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InfoActivity.this.finish();
			}
		});

		back_btn.setBackgroundResource(R.drawable.top_back);

		width = App.getWidth(InfoActivity.this);
		height = App.getHeight(InfoActivity.this);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg)
				.showImageOnFail(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		headView = inflate.inflate(R.layout.info_head_layout, null); // 添加头部布局
		infoLists = (XListView) findViewById(R.id.info_list);
		infoLists.addHeaderView(headView);
		// Creating, but not executing, a task gives it status PENDING, which lets the first
		// getData call pass its RUNNING check.
		task = new LoadData(1);
		adapter = new InfoListAdapter();
		infoLists.setAdapter(adapter);
		infoLists.setXListViewListener(this); // 监听上拉刷新，下拉加载
		footer = infoLists.getFooter();
		// The footer shows only while a load-more is in progress. onLoadMore shows it and
		// onPostExecute hides it.
		footer.setVisibility(View.GONE);
		// Only pull-up paging is enabled, so onRefresh is not driven by the list's pull-down
		// gesture.
		infoLists.setPullRefreshEnable(false);
		infoLists.setPullLoadEnable(true);

		new_fans_counts = (Button) headView.findViewById(R.id.new_fans_counts);
		new_comments_counts = (Button) headView
				.findViewById(R.id.new_comments_counts);
		new_fav_counts = (Button) headView.findViewById(R.id.new_fav_counts);
		fans_layout = (RelativeLayout) headView.findViewById(R.id.fans_layout);
		fans_layout.setOnClickListener(this);
		comments_layout = (RelativeLayout) headView
				.findViewById(R.id.comments_layout);
		comments_layout.setOnClickListener(this);
		fav_layout = (RelativeLayout) headView.findViewById(R.id.fav_layout);
		fav_layout.setOnClickListener(this);

		Intent i = getIntent();
		Bundle extra = i.getExtras();
		// Each true flag among fans, comments and zan makes its own badge visible.
		if (extra != null) {
			if (extra.getBoolean("fans")) {
				new_fans_counts.setVisibility(View.VISIBLE);
			}
			if (extra.getBoolean("comments")) {
				new_comments_counts.setVisibility(View.VISIBLE);
			}
			if (extra.getBoolean("zan")) {
				new_fav_counts.setVisibility(View.VISIBLE);
			}
		}

		// Set before the first load so a pull-up during it is ignored. Type 1 makes onPostExecute
		// replace the adapter contents.
		isLoadding = true;
		getData(currentPage, 1);
	}

	@Override
	protected void refreshDatas() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fans_layout:// 新的粉丝
			MobclickAgent.onEvent(InfoActivity.this, "New_fans");
			new_fans_counts.setVisibility(View.GONE);
			// This local Bundle shadows the field of the same name, so the fans screen gets only
			// the title key.
			Bundle bundle = new Bundle();
			bundle.putString("title", "新的粉丝");
			Location.forward(InfoActivity.this, FansActivity.class, bundle);
			break;
		case R.id.comments_layout:// 评论
			MobclickAgent.onEvent(InfoActivity.this, "New_comments");
			new_comments_counts.setVisibility(View.GONE);
			Location.forward(InfoActivity.this, NewCommentsActivity.class);
			break;
		case R.id.fav_layout:// 赞
			MobclickAgent.onEvent(InfoActivity.this, "New_praise");
			new_fav_counts.setVisibility(View.GONE);
			Location.forward(InfoActivity.this, NewPraiseActivity.class);
			break;
		}
	}

	// 加载数据
	private void getData(int pageindex, int type) {
		// A request already running makes this call a silent no-op, and the caller's isLoadding
		// stays true until that running task finishes.
		if (task.getStatus() != AsyncTask.Status.RUNNING) {
			// Each page asks for ten rows, so page 3 covers rows 21 to 30.
			String url = "http://203.0.113.1/lormevelExtV2/cbl/queryZtList?page="
					+ pageindex + "&rows=10";
			task = new LoadData(type);
			task.execute(url);
		}
	}

	// 数据整理
	private void parseResult(String result) {
		try {
			// Expects an object holding a "ztList" array whose items carry ztmc, picbh and zturl.
			// A missing key throws here.
			JSONObject ztObj = new JSONObject(result);
			JSONArray items = ztObj.getJSONArray("ztList");
			int len = items.length();
			for (int i = 0; i < len; i++) {
				JSONObject item = items.getJSONObject(i);
				SparseArray<String> sp = new SparseArray<String>();
				sp.put(SPREAD_TITLE, item.getString("ztmc"));
				// The image address is built from the item's picbh number with a .jpg suffix
				// appended.
				sp.put(SPREAD_IMG,
						"http://images.example/ztzl/"
								+ item.getString("picbh") + ".jpg");
				sp.put(SPREAD_URL, item.getString("zturl"));
				mDatas.add(sp);
			}
		} catch (Exception e) {
			// A bad item ends the loop and the task reports failure.
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		if (!isLoadding) {
			isLoadding = true;
			// Clears the staging list before refetching page 1. currentPage is reset after the
			// request has started.
			if (mDatas != null) {
				mDatas.clear();
			}
			getData(1, 1);
			currentPage = 1;
		}
	}

	// 上拉更多
	@Override
	public void onLoadMore() {
		if (!isLoadding) {
			footer.setVisibility(View.VISIBLE);
			isLoadding = true;
			isLoadMore = true;
			if (mDatas != null) {
				// Clearing the staging list means onPostExecute appends only this page's items to
				// what the adapter already holds.
				mDatas.clear();
			}
			currentPage++;
			getData(currentPage, 2);
		}
	}

	// 异步加载类
	private final class LoadData extends AsyncTask<String, Integer, String> {

		private int mType; // 数据加载方式,1：刷新，2：加载更多

		public LoadData(int type) {
			mType = type;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// A null response is treated as a failure. Any exception, including the
				// RuntimeException rethrown by parseResult, also yields "failed".
				String result = SmHttpPost.getURLConnection(params[0]);
				if (result != null) {
					parseResult(result); // 加载数据
				} else {
					return "failed";
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "failed";
			}
			// A null result means success, with the parsed items already sitting in mDatas.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread, so the guard, footer and list state are reset here whatever
			// the outcome.
			isLoadding = false;
			footer.setVisibility(View.GONE);
			infoLists.stopRefresh();
			infoLists.stopLoadMore();
			if (result != null && result.equals("failed")) {
				if (mType == 2) {
					// Undoes onLoadMore's increment: a failed request for page 3 leaves
					// currentPage at 2, so the next pull asks for page 3 again.
					currentPage--;
				}
				Toast.makeText(InfoActivity.this, "查询数据失败,检查网络是否正常",
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (mDatas != null && mDatas.size() != 0) {
				if (mType == 1) {
					// Type 1 replaces the adapter contents with the fresh page. Type 2 appends the
					// new page after the existing rows.
					adapter.clearData();
					adapter.addItemTop(mDatas);
					adapter.notifyDataSetChanged();

				} else {

					adapter.addItemLast(mDatas);
					adapter.notifyDataSetChanged();
				}
			} else {
				// An empty page on a plain refresh shows nothing. After any load-more, the
				// end-of-list toast appears.
				if (isLoadMore) {
					Toast.makeText(InfoActivity.this, "没有更多系统消息",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Holds its own list, separate from the activity's mDatas. The add methods copy the staged
	 * items in, so the next request's clear does not empty the visible rows.
	 */
	private final class InfoListAdapter extends BaseAdapter {
		private List<SparseArray<String>> mDatas = new ArrayList<SparseArray<String>>();

		public Object getItem(int position) {
			return mDatas.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public int getCount() {
			return mDatas.size();
		}

		public void addItemLast(List<SparseArray<String>> datas) {
			mDatas.addAll(datas);
		}

		public void clearData() {
			if (mDatas != null)
				mDatas.clear();
		}

		public void addItemTop(List<SparseArray<String>> datas) {
			// Inserts the batch before all existing rows, keeping the batch's own order.
			mDatas.addAll(0, datas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflate.inflate(R.layout.info_item_layout, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.spreadImg = (ImageView) convertView
						.findViewById(R.id.spread_img);
				holder.title = (TextView) convertView
						.findViewById(R.id.spread_name);
				ViewGroup.LayoutParams spreadImgParams = holder.spreadImg
						.getLayoutParams();
				// Scales the image to the screen against a 320×480 baseline. For example, a
				// 480×800 screen gives width 300×480/320 = 450 and height (int)(130×800/480) =
				// 216.
				spreadImgParams.height = (int) (130 * (height / 480.0));
				spreadImgParams.width = (int) (300 * (width / 320.0));
				holder.spreadImg.setLayoutParams(spreadImgParams);
				holder.spreadImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Title and images are set only when present. A recycled row whose item lacks a key
			// keeps the previous item's title, image or tag.
			if (mDatas.get(position) != null) {
				SparseArray<String> temp = mDatas.get(position);
				// set title
				if (temp.get(SPREAD_TITLE) != null) {
					holder.title.setText(temp.get(SPREAD_TITLE));
				}

				// set icon
				if (temp.get(SPREAD_ICON) != null) {
					imageLoader.displayImage(mDatas.get(position)
							.get(SPREAD_ICON).toString(), holder.icon, options);
				}

				// set spread img
				if (temp.get(SPREAD_IMG) != null) {
					imageLoader.displayImage(mDatas.get(position)
							.get(SPREAD_IMG).toString(), holder.spreadImg,
							options);
				}

				// store spread url and title for showing in webview
				if (temp.get(SPREAD_URL) != null) {
					// Tag holds url and title, read back by the click listener below.
					holder.spreadImg.setTag(new String[] { temp.get(SPREAD_URL),
							String.valueOf(temp.get(SPREAD_TITLE)) });
				}

				// set click event on spread img
				holder.spreadImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Index 0 is the url and index 1 the title; a missing tag makes
							// the access throw, which the catch absorbs.
							String[] datas = (String[]) v.getTag();
							// Reuses the activity-wide bundle, so any other keys put into it
							// earlier would travel along too.
							bundle.putString("URL", datas[0]);
							bundle.putString("title", datas[1]);
							Location.forward(InfoActivity.this,
									WebBrowse.class, bundle);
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
	 * Caches a row's views in the row's tag so recycled rows skip findViewById.
	 */
	private final class ViewHolder {
		public ImageView icon;
		public ImageView spreadImg;
		public TextView title;
	}
}
