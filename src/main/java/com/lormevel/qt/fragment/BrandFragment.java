/*
 * Shows brands in a paged grid. init wires the grid, footer, adapter, and click and scroll
 * listeners, then requests page 1 through getData. Each request runs a LoadData task whose
 * background step fetches the reply and has parseResult fill the shared mDatas list with one
 * SparseArray per brand, keyed by IMG_URL, CONTENT_VAL and HIDE_VAL. onPostExecute then copies
 * that list into the adapter, shows an error or end-of-list state, and clears the scroll-load
 * flag. Scrolling to the end starts the next page, and tapping a brand opens QueryResultActivity
 * with its name and number.
 */
package com.lormevel.qt.fragment;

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
import com.lormevel.qt.net.SmHttpPost;
import com.lormevel.qt.ui.QueryResultActivity;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.widget.GridViewWithHeaderAndFooter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandFragment extends BaseFragment {
	private GridViewWithHeaderAndFooter brandGridView;
	private ContentAdapter adapter; 
	private LayoutInflater inflate;
	private LoadData task;
	/**
	 * Holds only the page currently being fetched. parseResult appends to it on the background
	 * thread, onPostExecute copies its entries into the adapter's own list, and the scroll
	 * listener clears it before the next page, so the grid keeps earlier pages while this list is
	 * reused.
	 */
	private List<SparseArray<String>> mDatas = new ArrayList<SparseArray<String>>();
	/**
	 * Keys into each row's SparseArray: the image URL, the brand name, and the brand number that
	 * is put in the target text view and read back on click.
	 */
	private final int IMG_URL = 0x001, CONTENT_VAL = 0x002,
			HIDE_VAL = 0x003;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;
	private LinearLayout loadding_tip;
	/**
	 * Page last requested. The scroll listener pre-increments it, and onPostExecute steps it back
	 * on failure, but never below 1.
	 */
	private int currentPage = 1;
	private Bundle bundle = new Bundle();
	private int total;
	private Button loadMoreBtn;
	private View footView;
	private LinearLayout foot_loadding_tip;
	private int mVisibleLastIndex = 0;
	/**
	 * Set when a scroll load starts and cleared in onPostExecute, so a second idle event cannot
	 * start another page while one is pending.
	 */
	private boolean isScrollingLoad = false;
	
	
	@Override
	protected View init(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.brand, container, false);
		brandGridView = (GridViewWithHeaderAndFooter) view
				.findViewById(R.id.brandGridView);
		inflate = inflater;
		loadding_tip = (LinearLayout) view.findViewById(R.id.loadding_tip);
		footView = inflater.inflate(R.layout.loadmore_gridview_footer, null);
		loadMoreBtn = (Button) footView.findViewById(R.id.loadMoreButton);
		foot_loadding_tip = (LinearLayout) footView.findViewById(R.id.footer_loadding_tip);	
		loadMoreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		loadMoreBtn.setTypeface(App.getFontType());
		brandGridView.addFooterView(footView);
		adapter = new ContentAdapter();
		// Placeholder task of type 1 that is never executed; it only gives getData and the scroll
		// listener a status to check (PENDING, not RUNNING) until the first real load replaces it.
		task = new LoadData(1);
		brandGridView.setAdapter(adapter);
		brandGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked cell's name and target views carry the brand name and number, joined
				// as "name,number" under title_and_id. The shared bundle is overwritten on each
				// click, forwarded with tag 8, and an analytics event records the brand name.
				TextView txt = (TextView) view.findViewById(R.id.target);
				TextView nameTxt = (TextView) view.findViewById(R.id.hot_content);
				bundle.putString("title_and_id", nameTxt.getText()
						.toString()
						+ "," + txt.getText().toString());
				bundle.putString("tag", "8");
				Map<String, String> map_ekv = new HashMap<String, String>();
				map_ekv.put("brand_name", nameTxt.getText().toString());
				MobclickAgent.onEvent(getActivity(), "brand_click", map_ekv);
				Location.forward(getActivity(), QueryResultActivity.class,
						bundle);
			}
		});
		imageLoader = ImageLoader.getInstance();
		// Uses the default image while loading, on failure and for an empty URL, and caches in
		// memory and on disk; RGB_565 takes 2 bytes per pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg)
				.showImageOnFail(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// The first page is loaded with type CONTENT_VAL (2), so LoadData appends it through
		// addItemLast rather than addItemTop.
		getData(currentPage, CONTENT_VAL);
		brandGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when scrolling stops with the last visible position
				// equal to the item count plus two (for example, 21 brands needs position 23), no
				// scroll load is pending and no task is running.
				int itemsLastIndex = adapter.getCount(); 
			    int lastIndex = itemsLastIndex + 2;
			    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
			    		&& mVisibleLastIndex == lastIndex  && isScrollingLoad == false
			    		&& task.getStatus() != AsyncTask.Status.RUNNING) {
			    	isScrollingLoad = true;
					foot_loadding_tip.setVisibility(View.VISIBLE);
					loadMoreBtn.setVisibility(View.GONE);
					// Clearing before the request leaves the shared list empty for parseResult, so
					// onPostExecute hands the adapter only the new page.
					if (mDatas != null) {
						mDatas.clear();
					}
					getData(++currentPage, CONTENT_VAL);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Last visible position; for example, a first visible item of 15 with 9 visible
				// gives 23.
				mVisibleLastIndex = firstVisibleItem + visibleItemCount -1;
			}
		});
		return view;
	}

	/**
	 * A new LoadData is built for every request because an AsyncTask instance can execute only
	 * once. A call made while a task is running is dropped, not queued. Each page asks for 21
	 * rows.
	 */
	private void getData(int pageindex, int type) {
		try {
			if (task.getStatus() != AsyncTask.Status.RUNNING) {
				String url = "http://203.0.113.10/lormevelExtV2/fl/queryPpList?page="
						+ pageindex + "&rows=21";
				task = new LoadData(type);
				task.execute(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Keeps its own row list, separate from the fragment's mDatas of the same name. addItemLast
	 * and addItemTop copy entries in, so clearing the fragment's list does not empty the grid.
	 */
	private final class ContentAdapter extends BaseAdapter {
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

		public void addItemTop(List<SparseArray<String>> datas) {
			mDatas.addAll(0, datas);
		}

		public int getTotalCount() {
			return mDatas.size();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			
			ViewWrapper wrapper = null;
			// Reuses recycled cells through the ViewWrapper tag. Each view is set only when the
			// row has that key, so a missing key leaves the recycled cell's earlier text or image
			// in place.
			if (convertView == null) {
				wrapper = new ViewWrapper();
				convertView = inflate.inflate(R.layout.brand_content_item,
						null);
				wrapper.hotImg = (ImageView) convertView.findViewById(R.id.hot_img);
				wrapper.hotName = (TextView) convertView
						.findViewById(R.id.hot_content);
				wrapper.hotTarget = (TextView) convertView
						.findViewById(R.id.target);
				wrapper.hotName.setTypeface(App.getDitigalType());
				convertView.setTag(wrapper);
			} else {
				wrapper = (ViewWrapper) convertView.getTag();
			}
			if (mDatas.get(position) != null) {
				if (mDatas.get(position).get(CONTENT_VAL) != null) {
					wrapper.hotName.setText(mDatas.get(position).get(CONTENT_VAL)
							.toString());
				}
				if (mDatas.get(position).get(HIDE_VAL) != null) {
					wrapper.hotTarget.setText(mDatas.get(position).get(HIDE_VAL)
							.toString());
				}
				if (mDatas.get(position).get(IMG_URL) != null) {
					imageLoader
							.displayImage(mDatas.get(position).get(IMG_URL).toString(),
									wrapper.hotImg, options, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String arg0, View arg1) {

							}
							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason failReason) {
								// An out-of-memory failure clears the loader's memory cache to
								// free room for later images. Other failures leave the fail image
								// set in options.
								switch (failReason.getType()) {
								case OUT_OF_MEMORY:
									ImageLoader.getInstance().clearMemoryCache();
									break;
								default:
									break;
								}

							}

							@Override
							public void onLoadingComplete(String arg0, View arg1,
									Bitmap arg2) {

							}

							@Override
							public void onLoadingCancelled(String arg0, View arg1) {

							}
						});
				}
			}
			return convertView;
		}

	}
	
	private final class ViewWrapper {
		public ImageView hotImg;
		public TextView hotName;
		public TextView hotTarget;
	}

	/**
	 * mType picks where onPostExecute puts the page: 1 inserts it at the top, and any other value
	 * appends it.
	 */
	private final class LoadData extends AsyncTask<String, Integer, String> {
		private int mType = 1;
		public LoadData(int type){
			mType = type;
		}
		@Override
		protected String doInBackground(String... params) {
			String result;
			try {
				// Runs on a background thread, where parseResult fills the fragment's mDatas; a
				// null return marks success.
				result = SmHttpPost.getURLConnection(params[0]);
				// A null reply or one containing "failed" produces the toast. A reply whose list
				// cannot be read produces it too.
				if (result == null || result.contains("failed")) {
					return "failed";
				}
				parseResult(result);
			} catch (Exception e) {
				e.printStackTrace();
				return "failed";
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Always hides both spinners, restores the button and clears isScrollingLoad, whatever
			// the outcome.
			loadding_tip.setVisibility(View.GONE);
			foot_loadding_tip.setVisibility(View.GONE);
			loadMoreBtn.setVisibility(View.VISIBLE);
			isScrollingLoad = false;
			if(result != null && result.equals("failed")){
				// Rolls back the page the scroll listener pre-incremented, so the next scroll
				// retries it; for example, a failed page 3 sets currentPage back to 2.
				if (currentPage > 1) {
					currentPage--;
				}
				// The fragment may no longer be attached when the task ends, so the toast is shown
				// only while an activity exists.
				if (getActivity() != null) {
					Toast.makeText(getActivity().getApplicationContext(), "查询数据失败",
							Toast.LENGTH_SHORT).show();
				}
			}else if(mDatas != null && mDatas.size() == 0){
				// An empty page only changes the button's text and adds no rows; currentPage stays
				// advanced.
				loadMoreBtn.setText("没有更多品牌");
			}else{
				if (mType == 1) {
					adapter.addItemTop(mDatas);
					adapter.notifyDataSetChanged();
				} else {
					adapter.addItemLast(mDatas);
					adapter.notifyDataSetChanged();
				}
			}
		}

	}
	
	/**
	 * Reads total and the data array, turning each item into a row: picbh builds the image URL,
	 * ppmc gives the name, and ppbh becomes the number as text.
	 */
	private void parseResult(String result) {
		JSONArray info = null;
		try {
			JSONObject brandObject = new JSONObject(result);
			
			total = brandObject.getInt("total");
			
			info = brandObject.getJSONArray("data");
			int count = info.length();
			for (int i = 0; i < count; i++) {
				JSONObject o = info.getJSONObject(i);
				SparseArray<String> sp = new SparseArray<String>();
				sp.put(IMG_URL, "http://brand-images.example/ppzl/" + o.getString("picbh") + ".jpg");
				sp.put(CONTENT_VAL, o.getString("ppmc"));
				sp.put(HIDE_VAL, o.getInt("ppbh") + "");
				mDatas.add(sp);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Errors before the data array is read are rethrown, so doInBackground reports
			// failure. Errors inside the loop are swallowed and keep the rows parsed so far; for
			// example, a bad fourth item yields a three-row page.
			if (info == null) {
				throw new RuntimeException(e);
			}
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();	
		// Paired with onPageEnd in onPause so analytics times this screen while it is visible.
		MobclickAgent.onPageStart("品牌界面"); 
	}
	
	@Override
    public void onPause() {
	   super.onPause();
	   MobclickAgent.onPageEnd("品牌界面"); 
	}
}
