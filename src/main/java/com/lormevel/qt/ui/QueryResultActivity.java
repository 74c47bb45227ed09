/*
 * Shows a paged grid of search results fetched over HTTP, choosing the request from a numeric tag
 * and an id read from the launching intent. init reads the extras, builds the grid with a
 * load-more footer and asks getData for page 1; scrolling to the end asks for the next page.
 * getData builds the URL and starts a LoadData task. The task's background step parses JSON into
 * the shared mDatas buffer, and its UI step either hands that buffer to ResultAdapter or reports
 * the failure. Tapping a cell passes its name and id on to SceneActivity in the same "name,id"
 * form this screen reads.
 */
package com.lormevel.qt.ui;

import android.content.Context;
import android.content.Intent;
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.net.SmHttpPost;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.widget.GridViewWithHeaderAndFooter;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索查询结果
 */
public class QueryResultActivity extends BaseActivity implements
		View.OnClickListener {

	private String[] titleString = { "", "" };// 标题文本
	private TextView title; // 界面标题
	private Button back_btn;
	private LinearLayout title_btn_layout;
	private GridViewWithHeaderAndFooter resultGridView;
	private LinearLayout loadding_tip;
	private Button loadMoreButton;
	private View footView;
	private LinearLayout foot_loadding_tip;
	private LoadData task;
	private ResultAdapter adapter;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;
	private int width;
	private int height;
	/**
	 * Keys for the SparseArray built for each result: image URL, display name and hidden id.
	 * CONTENT_VAL also serves as the type passed to LoadData, where it selects appending over
	 * prepending.
	 */
	private final int IMG_URL = 1;
	private final int CONTENT_VAL = 2;
	private final int HIDE_VAL = 3;
	private int total;
	/**
	 * Second half of the title_and_id extra; stays 0 when that extra has no comma.
	 */
	private int id;
	private int currentPage = 1;
	private String mainType;
	private String subType;
	/**
	 * Selects the request URL in getData; stays 0 when the intent carries no tag extra.
	 */
	private int tag;

	/**
	 * Holds only the items parsed from the latest response; the adapter copies them into its own
	 * list, so clearing this buffer does not empty the grid.
	 */
	private List<SparseArray<String>> mDatas = new ArrayList<SparseArray<String>>(); // 获取到的json数组
	private Bundle bundle = new Bundle();
	private LayoutInflater inflate;
	private boolean isLoadMore = false;// 加载更多
	private int mVisibleLastIndex = 0;// 最后的可视项索引
	private boolean isScrollingLoad = false;// 是否正在加载

	@Override
	protected void init(Bundle savedInstanceState) {

		setContentView(R.layout.query_result);
		getWindow().setBackgroundDrawable(null);

		Intent intent = getIntent();

		if (intent != null && intent.getExtras() != null) {
			// 标题 ID
			if (intent.getExtras().getString("title_and_id") != null) {
				// For "Name,42" the title becomes "Name" and id becomes 42; without a comma both
				// title parts stay empty and id stays 0.
				if (intent.getExtras().getString("title_and_id").contains(",")) {
					titleString = intent.getExtras().getString("title_and_id")
							.split(",");

					id = Integer.parseInt(titleString[1]);
				}
			}

			if (intent.getExtras().getString("mainType") != null) {
				mainType = intent.getExtras().getString("mainType");
			}
			if (intent.getExtras().getString("subType") != null) {
				subType = intent.getExtras().getString("subType");
			}

			// 标记
			if (intent.getExtras().getString("tag") != null) {
				// A non-numeric tag makes parseInt throw NumberFormatException out of init.
				tag = Integer.parseInt(intent.getExtras().getString("tag"));
			}

		}
		loadding_tip = (LinearLayout) findViewById(R.id.loadding_tip);
		title = (TextView) findViewById(R.id.title);

		title.setText(titleString[0]);
		title.setTypeface(App.getFontType());
		back_btn = (Button) findViewById(R.id.titlebar_btn);
		back_btn.setOnClickListener(this);
		back_btn.setBackgroundResource(R.drawable.top_back);

		title_btn_layout = (LinearLayout) findViewById(R.id.title_btn_layout);
		title_btn_layout.setOnClickListener(this);

		resultGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.search_result);

		footView = LayoutInflater.from(this).inflate(
				R.layout.loadmore_gridview_footer, null);
		loadMoreButton = (Button) footView.findViewById(R.id.loadMoreButton);
		foot_loadding_tip = (LinearLayout) footView
				.findViewById(R.id.footer_loadding_tip);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		loadMoreButton.setTypeface(App.getFontType());
		resultGridView.addFooterView(footView);

		inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		resultGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// These views are filled by getView, so the hidden target text holds the item id
				// from HIDE_VAL.
				final TextView title = (TextView) view
						.findViewById(R.id.hot_content);
				final TextView content_id = (TextView) view
						.findViewById(R.id.target);
				if (title != null && content_id != null) {

					// 统计跳转次数
					Map<String, String> map_ekv = new HashMap<String, String>();
					map_ekv.put("tv_name", title.getText().toString());
					MobclickAgent.onEvent(QueryResultActivity.this,
							"film_except_waterfalls", map_ekv);
					// The same Bundle is reused for every tap, so each tap overwrites the previous
					// title_and_id.
					bundle.putString(
							"title_and_id",
							title.getText().toString() + ","
							+ content_id.getText().toString());
					Location.forward(QueryResultActivity.this,
							SceneActivity.class, bundle);
				}
			}
		});

		imageLoader = ImageLoader.getInstance();
		// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg) // 设置图片下载期间显示的图片
				.showImageOnFail(R.drawable.default_bg) // 设置图片加载/解码过程中错误时候显示的图片
				.showImageForEmptyUri(R.drawable.default_bg)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		adapter = new ResultAdapter();
		task = new LoadData(CONTENT_VAL);
		resultGridView.setAdapter(adapter);

		// getView reads width and height, but rows are only built after onPostExecute, which runs
		// on the UI thread after init has returned, so both are set by then.
		getData(currentPage, CONTENT_VAL, tag);
		width = App.getWidth(this);
		height = App.getHeight(this);
		resultGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int itemsLastIndex = adapter.getCount(); // 数据集的项数
				// With 10 loaded items lastIndex is 11, so the next page loads once scrolling
				// stops with the last visible position at 11.
				int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项

				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& mVisibleLastIndex == lastIndex && !isScrollingLoad) {
					// 滚动到底部时自动加载下一页
					isScrollingLoad = true;
					foot_loadding_tip.setVisibility(View.VISIBLE);
					loadMoreButton.setVisibility(View.GONE);
					if (mDatas != null) {
						// The buffer is emptied so that parseResult fills it with the new page
						// alone.
						mDatas.clear();
					}
					isLoadMore = true;
					getData(++currentPage, CONTENT_VAL, tag);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// Position of the last partly visible cell, which the idle check above compares
				// against.
				mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}

	private void getData(int pageindex, int type, int tag) {
		try {
			String bz = "";
			String url = "";
			// Tags 3 to 7 share one category query whose flbz equals the tag, 8 and 9 filter by
			// id, and 10 queries by id through a different path.
			switch (tag) {
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				if (tag == 3) {
					bz = 3 + "";
				} else if (tag == 4) {
					bz = 4 + "";
				} else if (tag == 5) {
					bz = 5 + "";
				} else if (tag == 6) {
					bz = 6 + "";
				} else if (tag == 7) {
					bz = 7 + "";
				}

				// URLEncoder.encode throws on a null mainType or subType; the catch below absorbs
				// it, so no request starts.
				url = "http://203.0.113.10/extV2/" + "fl/queyFljjList?" + "flbz=" + bz
						+ "&page=" + pageindex + "&rows=10" + "&yjfl="
						+ URLEncoder.encode(mainType, "UTF-8") + "&ejfl="
						+ URLEncoder.encode(subType, "UTF-8");
				break;
			case 8:
				// 品牌
				url = "http://203.0.113.10/extV2/" + "fl/queyFljjList?" + "flbz=8&"
						+ "page=" + pageindex + "&rows=10&" + "ppbh=" + id;
				break;

			case 9:
				// 明星
				url = "http://203.0.113.10/extV2/" + "fl/queyFljjList?" + "flbz=9&"
						+ "page=" + pageindex + "&rows=10&" + "mxbh=" + id;
				break;

			case 10:
				// 瀑布流
				url = "http://203.0.113.10/extV2/"
						+ "sy/querySyhfjjList?syhf.syhfbh=" + id + "&page="
						+ pageindex + "&rows=10";
				break;
			// For any other tag the URL stays empty, and it is still passed to the task below.
			default:
				break;
			}
			// While a load is running, the new request is dropped rather than queued.
			if (task.getStatus() != AsyncTask.Status.RUNNING) {
				task = new LoadData(type);

				task.execute(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void loadMore(View v) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.titlebar_btn:
				finish();
				break;

			case R.id.title_btn_layout:
				finish();
				break;
			default:
				break;
		}

	}

	private void parseResult(String result) {
		JSONArray jarray = null;
		try {
			JSONObject jobject = new JSONObject(result);
			jarray = jobject.getJSONArray("data");

			// Each element becomes one SparseArray carrying an image URL built from picbh, the
			// jjmc name and the jjbh id as text.
			int count = jarray.length();
			for (int i = 0; i < count; i++) {
				JSONObject o = jarray.getJSONObject(i);
				SparseArray<String> sp = new SparseArray<String>();
				sp.put(IMG_URL, "http://pics.example/jjzl/" + o.getString("picbh") + ".jpg");
				sp.put(CONTENT_VAL, o.getString("jjmc"));
				sp.put(HIDE_VAL, o.getInt("jjbh") + "");
				mDatas.add(sp);
			}

			total = jobject.getInt("total");

		} catch (Exception e) {
			e.printStackTrace();
			// Only a response without a readable data array escalates, which doInBackground turns
			// into "failed"; a bad field later keeps the items parsed before it and skips reading
			// total.
			if (jarray == null) {
				throw new RuntimeException(e);
			}
		}

	}

	private final class LoadData extends AsyncTask<String, Integer, String> {

		private int mType;

		public LoadData(int type) {
			mType = type;
		}

		@Override
		protected String doInBackground(String... params) {

			String res = "";
			try {
				res = SmHttpPost.getURLConnection(params[0]);
				// Any response containing the text "failed" counts as a failure, the same as a
				// null response.
				if (res != null && !res.contains("failed")) {
					parseResult(res);
					// A null result tells onPostExecute that parsing succeeded and the parsed
					// items are waiting in mDatas.
					res = null;
				} else {
					res = "failed";
				}
			} catch (Exception e) {
				e.printStackTrace();
				res = "failed";
			}

			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			loadding_tip.setVisibility(View.GONE);
			foot_loadding_tip.setVisibility(View.GONE);
			loadMoreButton.setVisibility(View.VISIBLE);
			isScrollingLoad = false;
			if (result != null && result.equals("failed")) {
				if (isLoadMore) {
					// Rolls back the page number that the scroll listener incremented, so the next
					// scroll retries the same page.
					currentPage--;
				}
				Toast.makeText(QueryResultActivity.this, "\u67e5\u8be2\u6570\u636e\u5931\u8d25",
						Toast.LENGTH_SHORT).show();
			} else {

				// An empty page shows a message on the footer button when loading more, or a toast
				// on the first load.
				if (mDatas != null && mDatas.size() == 0) {
					if (isLoadMore) {
						loadMoreButton.setText("\u6ca1\u6709\u66f4\u591a\u76f8\u5173\u5267\u96c6");
					} else {
						Toast.makeText(QueryResultActivity.this, "\u6ca1\u6709\u76f8\u5173\u5267\u96c6\u54e6",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// Items prepend when the task type is IMG_URL and append otherwise.
					if (mType == IMG_URL) {
						adapter.addItemTop(mDatas);
						adapter.notifyDataSetChanged();

					} else {
						adapter.addItemLast(mDatas);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	private final class ViewWrapper {
		public ImageView hotImg;
		public TextView hotName;
		public TextView hotTarget;
	}

	/**
	 * Keeps its own list of results that only grows, by appending or prepending the activity's
	 * parsed buffer, and binds each entry to a recycled cell.
	 */
	private final class ResultAdapter extends BaseAdapter {

		private List<SparseArray<String>> mDatas = new ArrayList<SparseArray<String>>(); // 获取到的json数组

		public ResultAdapter() {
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
		 * ArrayList.addAll copies the element references, so the caller may clear its list
		 * afterwards.
		 */
		public void addItemLast(List<SparseArray<String>> datas) {
			mDatas.addAll(datas);
		}

		public void addItemTop(List<SparseArray<String>> datas) {
			mDatas.addAll(0, datas);
		}

		public int getTotalCount() {
			return mDatas.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewWrapper wrapper;
			if (convertView == null) {
				wrapper = new ViewWrapper();
				convertView = inflate
						.inflate(R.layout.query_content_item, null);
				wrapper.hotImg = (ImageView) convertView
						.findViewById(R.id.hot_img);
				wrapper.hotName = (TextView) convertView
						.findViewById(R.id.hot_content);
				wrapper.hotTarget = (TextView) convertView
						.findViewById(R.id.target);
				wrapper.hotName.setTypeface(App.getFontType());
				ViewGroup.LayoutParams para = wrapper.hotImg.getLayoutParams();
				// Scales the image size from a 320 by 480 base: on a 640 by 960 screen it becomes
				// 302 wide and 172 high.
				para.height = (int) ((86) * (height / 480.0));
				para.width = (int) ((151) * (width / 320.0));
				wrapper.hotImg.setLayoutParams(para);
				// Sizing runs only when a cell is first inflated; recycled cells keep their size
				// and reuse the stored holder.
				convertView.setTag(wrapper);
			} else {
				wrapper = (ViewWrapper) convertView.getTag();
			}
			if (mDatas.get(position) != null) {
				if (mDatas.get(position).get(QueryResultActivity.this.CONTENT_VAL) != null) {
					wrapper.hotName.setText(mDatas.get(position)
							.get(QueryResultActivity.this.CONTENT_VAL)
							.toString());
				}
				if (mDatas.get(position).get(QueryResultActivity.this.HIDE_VAL) != null) {
					wrapper.hotTarget.setText(mDatas.get(position)
							.get(QueryResultActivity.this.HIDE_VAL).toString());
				}
				if (mDatas.get(position).get(QueryResultActivity.this.IMG_URL) != null) {
					imageLoader.displayImage(
							mDatas.get(position)
									.get(QueryResultActivity.this.IMG_URL)
									.toString(), wrapper.hotImg, options,
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String arg0,
										View arg1) {

								}

								@Override
								public void onLoadingFailed(String arg0,
										View arg1, FailReason failReason) {
									FailReason.FailType failType = failReason
											.getType();
									switch (failType) {
									// An out-of-memory failure empties the loader's memory cache
									// to free bitmaps for later loads.
									case OUT_OF_MEMORY:
										ImageLoader.getInstance()
												.clearMemoryCache();
										break;
									default:
										break;
									}

								}

								@Override
								public void onLoadingComplete(String arg0,
										View arg1, Bitmap arg2) {

								}

								@Override
								public void onLoadingCancelled(String arg0,
										View arg1) {

								}
							});
				}
			}
			return convertView;
		}

	}

	@Override
	protected void refreshDatas() {
	}

}
