/*
 * Shows a home screen with a slideshow header and a paged, pull-to-refresh list whose items are
 * fetched as JSON over the network. onCreateView wires the views, creates the adapter and an idle
 * ContentTask, then requests page 1 through AddItemToContainer. ContentTask downloads and parses a
 * page in the background, and onPostExecute either replaces the adapter's data (type 1, refresh)
 * or appends to it (type 2, load more). currentPage, task, isLoadding and isNet are shared between
 * the list callbacks and the task, and jjBH/jjName travel to SceneActivity in the shared bundle
 * when an item is tapped. onCreateView must run before any refresh or load callback, because they
 * all use the views and task it creates.
 */
package com.lormevel.qt.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.dodola.dodowaterfall.Helper;
import com.lormevel.qt.dodola.huewu.pla.lib.internal.PLA_AbsListView;
import com.lormevel.qt.dodola.huewu.pla.lib.internal.PLA_AdapterView;
import com.lormevel.qt.dodola.me.maxwin.view.XListView;
import com.lormevel.qt.dodola.me.maxwin.view.XListViewFooter;
import com.lormevel.qt.entity.LormeVelInfo;
import com.lormevel.qt.ui.MainActivity;
import com.lormevel.qt.ui.OnDoubleClickListener;
import com.lormevel.qt.ui.NewSearchActivity;
import com.lormevel.qt.ui.SceneActivity;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.widget.LinearPicShowView;
import com.lormevel.qt.widget.SlideShowView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment implements
		com.lormevel.qt.dodola.me.maxwin.view.XListView.IXListViewListener,
		OnDoubleClickListener {
	private XListView mAdapterView = null;
	/**
	 * Full-screen loading overlay, shown by onNetfresh and onHiddenChanged and hidden by every
	 * onPostExecute.
	 */
	private LinearLayout Loadding ;
	private StaggeredAdapter mAdapter = null;
	/**
	 * Page number of the last load-more request; onPostExecute steps it back when that page comes
	 * back empty.
	 */
	private int currentPage = 1;
	/**
	 * Latest page request; each AsyncTask runs only once, so AddItemToContainer replaces it rather
	 * than re-executing it.
	 */
	private ContentTask task = null;
	/**
	 * Set right after the first request starts, so it is already true when any result arrives on
	 * the main thread.
	 */
	private boolean firstLoad = false;
	private SlideShowView slideShow;
	private LinearPicShowView linearShow;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;
	private int width;
	private Button scroll_top_btn;
	private Button search_btn;
	private LinearLayout ll_search_btn;
	private LinearLayout title_btn_layout;
	private Bundle bundle;
	private Button btn_search;
	private TextView txt;
	private TopBtnClickListener listener;
	private LinearLayout loadding_tip;
	private View viewHeader;
	private XListViewFooter footView;
	/**
	 * Tap count for the title-bar double-tap, paired with the two timestamps below; all three are
	 * reset once two taps are seen.
	 */
	private int count = 0;
	private long firstClick = 0;
	private long lastClick = 0;
	private RelativeLayout title_layout;
	/**
	 * 1 when the last parse ran offline; onHiddenChanged then reloads once the network is back.
	 */
	private int isNet = 0;
	/**
	 * First visible position from the last onScroll, used when scrolling stops to hide the top
	 * button at the head of the list.
	 */
	private int visibilityPosition = 0;
	/**
	 * Set by onLoadMore and cleared in onPostExecute, so a second load-more cannot start while one
	 * is in flight.
	 */
	private boolean isLoadding = false;

	// 当前可见的条目的position
	private int lastVisibleItemPosition = 0;
	/**
	 * True only between a touch scroll starting and the list going idle, so onScroll reacts to
	 * finger scrolling but not to programmatic scrolls.
	 */
	private boolean scrollFlag = false;
	private LayoutInflater inflater;

	public interface TopBtnClickListener {
		public void topBtnClick();
	}

	/**
	 * Item ids and names in list order, handed to SceneActivity; refresh rebuilds them from the
	 * new page and parsing appends to them.
	 */
	private ArrayList<String> jjBH = new ArrayList<String>();
	private ArrayList<String> jjName = new ArrayList<String>();

	/**
	 * Type 1 cancels the running task and always starts a new one; type 2 starts one only if none
	 * is running. The task field must be non-null, which onCreateView ensures by creating a
	 * pending task first.
	 */
	private void AddItemToContainer(int pageindex, int type) {
		if (type == 1) {
			task.cancel(true);
		}
		if (type == 1 || task.getStatus() != AsyncTask.Status.RUNNING) {
			String urlQt = "http://203.0.113.10/lormevelExtV2/sy/querySypbljj?page=" + pageindex;
			task = new ContentTask(getActivity().getApplicationContext(), type);
			task.execute(urlQt);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.main_fragment, container, false);
		this.inflater = inflater;
		width = App.getWidth(getActivity());
		mAdapterView = (XListView) view.findViewById(R.id.list);
		Loadding = (LinearLayout)view.findViewById(R.id.loadding);
		mAdapterView
				.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(
							PLA_AdapterView<?> parent, View view,
							int position, long id) {
						ImageView imageView = (ImageView) view
								.findViewById(R.id.news_pic);
						TextView tx = (TextView) view
								.findViewById(R.id.news_title);
						if(tx!=null){
						Map<String, String> map_ekv = new HashMap<String, String>();
						map_ekv.put("tv_name", tx.getText().toString());
						MobclickAgent.onEvent(getActivity()
								.getApplicationContext(), "waterfalls_flow_click", map_ekv);
						}
						if (imageView != null) {
							bundle.putString("title_and_id", String
									.valueOf(imageView.getTag()));
							bundle.putStringArrayList("bhLists", jjBH);
							bundle.putStringArrayList("nameLists", jjName);
							bundle.putString("source", "main");
							Location.forward(getActivity(), SceneActivity.class,
									bundle);
						}
					}

				});
		// A colour of 0 is fully transparent, so tapped rows show no selector highlight.
		mAdapterView.setSelector(new ColorDrawable(0));
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setXListViewListener(this);
		viewHeader = mAdapterView.getSlideHeaderView();
		linearShow = (LinearPicShowView) viewHeader
				.findViewById(R.id.linearPicShowView);
		slideShow = mAdapterView.getSlideShowView();
		mAdapterView.visibleLinearView();
		// width / 320 * 320 gives back the width, so the slideshow is square, for example 640 by
		// 640 on a 640-pixel screen.
		mAdapterView.setSlidViewHeight((int) ((double) width / 320 * 320), slideShow);
		slideShow.initData("http://203.0.113.10/lormevelExtV2/gy/queryHf?hf.hfwz=1");
		footView = mAdapterView.getFootView();
		// The footer stays hidden until the first result arrives, so "load more" does not show
		// over an empty list.
		footView.setVisibility(View.GONE);
		// 回到顶部按钮
		scroll_top_btn = (Button) view.findViewById(R.id.scroll_top);
		scroll_top_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAdapterView.smoothScrollToPosition(0);
				scroll_top_btn.setVisibility(View.GONE);
			}
		});
		title_layout = (RelativeLayout) view.findViewById(R.id.titlebars);
		title_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Taps at 1000 ms and 1300 ms give count 2 and a 300 ms gap, so the list scrolls
				// to the top. Taps at 1000 ms and 1700 ms exceed 500 ms, so count resets and the
				// second tap becomes a new first tap. Returning false leaves the event to other
				// handlers.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (firstClick != 0
							&& System.currentTimeMillis() - firstClick > 500)
						count = 0;
					count++;
					if (count == 1) {
						firstClick = System.currentTimeMillis();
					} else if (count == 2) {
						lastClick = System.currentTimeMillis();
						if (lastClick - firstClick < 500) {
							mAdapterView.smoothScrollToPosition(0);
						}
						clear();
					}
					break;
				}
				return false;
			}

			private void clear() {
				count = 0;
				firstClick = 0;
				lastClick = 0;
			}
		});
		loadding_tip = (LinearLayout) viewHeader
				.findViewById(R.id.loadding_tip);
		mAdapter = new StaggeredAdapter(getActivity(), mAdapterView);
		// Type 2 and pending, so the first AddItemToContainer call, which checks its status, goes
		// ahead.
		task = new ContentTask(getActivity().getApplicationContext(), 2);
		// 导航栏设置
		txt = (TextView) view.findViewById(R.id.title);
		txt.setText("首页");
		txt.setTypeface(App.getFontType());
		// 搜屈糖按钮
		search_btn = (Button) view.findViewById(R.id.titlebar_btn_confirm);
		// 搜屈糖按钮
		ll_search_btn = (LinearLayout) view.findViewById(R.id.ll_search_btn);
		search_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity()
						.getApplicationContext(), NewSearchActivity.class);
				// The activity is started from the application context, which needs
				// FLAG_ACTIVITY_NEW_TASK because that context is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().getApplicationContext().startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		search_btn.setVisibility(View.VISIBLE);
		ll_search_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity()
						.getApplicationContext(), NewSearchActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().getApplicationContext().startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		search_btn.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams s_Params = search_btn.getLayoutParams();
		// The button is 18 units on a 320-unit design width; on a 640-pixel screen it becomes 36
		// by 36.
		s_Params.height = (int) (18 * (width / 320.0));
		s_Params.width = (int) (18 * (width / 320.0));
		search_btn.setLayoutParams(s_Params);
		search_btn.setBackgroundResource(R.drawable.search);
		mAdapterView.setOnXScrollListener(new XListView.OnXScrollListener() {

			@Override
			public void onXScrolling(View view) {
			}

			@Override
			public void onScrollStateChanged(PLA_AbsListView view,
					int scrollState) {
				// Only IDLE and TOUCH_SCROLL are handled, so scrollFlag stays true through a fling
				// until the list goes idle.
				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					scrollFlag = false;
					if (visibilityPosition == 0) {
						scroll_top_btn.setVisibility(View.GONE);
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					scrollFlag = true;
					break;
				}
			}

			@Override
			public void onScroll(PLA_AbsListView view,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Moving down the list hides the top button and moving back up shows it. An
				// unchanged position returns early, leaving lastVisibleItemPosition as it was.
				visibilityPosition = firstVisibleItem;
				if (scrollFlag) {
					if (firstVisibleItem > lastVisibleItemPosition) {
						// 滚动到底部
						scroll_top_btn.setVisibility(View.GONE);

					} else if (firstVisibleItem < lastVisibleItemPosition) {
						// 滚动到顶部
						scroll_top_btn.setVisibility(View.VISIBLE);
					} else {
						return;
					}
					lastVisibleItemPosition = firstVisibleItem;
				}
			}
		});
		btn_search = (Button) view.findViewById(R.id.titlebar_btn);
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// listener is set in onActivityCreated and stays null if the host activity is not
				// a TopBtnClickListener.
				listener.topBtnClick();
			}
		});
		title_btn_layout = (LinearLayout) view
				.findViewById(R.id.title_btn_layout);
		title_btn_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.topBtnClick();
			}
		});
		// One bundle is shared by every item click; each click overwrites the same keys before
		// forwarding.
		bundle = new Bundle();
		mAdapterView.setAdapter(mAdapter);
		imageLoader = ImageLoader.getInstance();
		// Every image load uses the same placeholder, exact scaling, memory and disk caching, and
		// RGB_565 (two bytes per pixel) to keep bitmaps small.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg)
				.showImageOnFail(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Offline, the tip and footer are hidden up front, because the first result may not bring
		// useful data.
		if (!App.netOk) {
			loadding_tip.setVisibility(View.GONE);
			footView.setVisibility(View.GONE);
		}

		AddItemToContainer(currentPage, 2);
		firstLoad = true;

		return view;
	}

	/**
	 * arg1 1 stops the pull-to-refresh indicator, which parseNewsJSON sends from the background
	 * thread when offline; arg1 2 resets the title text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case 1:
				mAdapterView.stopRefresh();
				break;
			case 2:
				txt.setText("首页");
			}
		};
	};

	/**
	 * Holds the rows in a LinkedList so pages can be added at either end; getView sizes each row
	 * from the screen width.
	 */
	public class StaggeredAdapter extends BaseAdapter {
		private Context mContext;
		private LinkedList<LormeVelInfo> mInfos;


		public StaggeredAdapter(Context context, XListView xListView) {
			mContext = context;
			mInfos = new LinkedList<LormeVelInfo>();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			LormeVelInfo lormevelInfo = mInfos.get(position);
			if (convertView == null) {
				// New rows are sized once on the 320-unit design width and then reused through the
				// ViewHolder tag; on a 640-pixel screen the image is 616 by 616 and the mask 616
				// by 176.
				convertView = inflater.inflate(R.layout.infos_list, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.news_pic);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.news_title);
				holder.shareCount = (TextView) convertView
						.findViewById(R.id.share_count);
				holder.collectCount = (TextView) convertView
						.findViewById(R.id.love_count);
				holder.recommend_icon = (ImageView) convertView
						.findViewById(R.id.recommend);
				holder.item_top = (RelativeLayout) convertView
						.findViewById(R.id.item_top);
				holder.time_date = (TextView) convertView
						.findViewById(R.id.time_date);
				holder.weekday = (TextView) convertView
						.findViewById(R.id.weekday);
				holder.update_tag = (TextView) convertView
						.findViewById(R.id.update_tag);
				holder.update_time = (TextView) convertView
						.findViewById(R.id.update_time);
				holder.tag_img = (ImageView) convertView
						.findViewById(R.id.tag_img);
				holder.sp = convertView.findViewById(R.id.sp);
				holder.text_layout = (LinearLayout) convertView
						.findViewById(R.id.text_layout);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_descript = (TextView) convertView
						.findViewById(R.id.descript);
				holder.mask = (ImageView) convertView.findViewById(R.id.mask);
				holder.tv_descript.setTypeface(App.getFontType());
				ViewGroup.LayoutParams p = holder.imageView.getLayoutParams();
				p.height = (int) (308 * (width / 320.0));
				p.width = (int) (308 * (width / 320.0));
				holder.imageView.setLayoutParams(p);
				holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ViewGroup.LayoutParams p1 = holder.text_layout.getLayoutParams();
				p1.width = (int) (308 * (width / 320.0));
				holder.text_layout.setLayoutParams(p1);
				ViewGroup.LayoutParams p2 = holder.mask.getLayoutParams();
				p2.width = (int) (308 * (width / 320.0));
				p2.height = (int) (88 * (width / 320.0));
				holder.mask.setLayoutParams(p2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// posTag is the item's index inside its date group, so only a group's first item shows
			// the date header. Both branches set every field they use, because recycled rows still
			// carry the previous item's state.
			if (lormevelInfo.getPosTag() != 0) {
				holder.item_top.setVisibility(View.GONE);
				holder.sp.setVisibility(View.GONE);
			} else {
				holder.item_top.setVisibility(View.VISIBLE);
				holder.sp.setVisibility(View.VISIBLE);
				holder.time_date.setText(lormevelInfo.getUpdateTime());
				holder.weekday.setText(lormevelInfo.getUpdataWeekday());
				holder.update_time.setText(lormevelInfo.getLastUpdateTime());
				// The first row of the whole list gets the orange "next update" styling and every
				// other group header gets grey history styling.
				if (position == 0) {
					holder.update_tag.setText("下次更新：");
					holder.update_tag.setTextColor(Color.parseColor("#ff910f"));
					holder.update_time.setTextColor(Color.parseColor("#ff910f"));
					holder.tag_img.setImageResource(R.drawable.active_time);
				} else {
					holder.update_tag.setText("更新时间：");
					holder.update_tag.setTextColor(Color.parseColor("#999999"));
					holder.update_time.setTextColor(Color.parseColor("#999999"));
					holder.tag_img.setImageResource(R.drawable.history_time);
				}
			}

			holder.tv_name.setText(lormevelInfo.getDes());
			holder.tv_descript.setText(lormevelInfo.getPblms());
			// The tag "name,id", for example "Foo,42", is how both click paths find the item.
			holder.imageView.setTag(lormevelInfo.getDes() + "," + lormevelInfo.getId());
			imageLoader.displayImage(lormevelInfo.getImgUrl(), holder.imageView,
					options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							switch (failReason.getType()) {
							// On out-of-memory the image loader's memory cache is cleared to free
							// bitmaps; other failures leave the placeholder in place.
							case OUT_OF_MEMORY:
								System.gc();
								ImageLoader.getInstance().clearMemoryCache();
								break;
							case IO_ERROR:
								break;
							case UNKNOWN:
								break;
							case NETWORK_DENIED:
								break;
							case DECODING_ERROR:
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
			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String temp = String.valueOf(v.getTag());
					Map<String, String> map_ekv = new HashMap<String, String>();
					// split(",")[0] takes the text before the first comma as the name for
					// analytics.
					map_ekv.put("tv_name", temp.split(",")[0]);
					MobclickAgent.onEvent(getActivity()
					.getApplicationContext(), "waterfalls_flow_click", map_ekv);
					bundle.putString("title_and_id", temp);
					bundle.putStringArrayList("bhLists", jjBH);
					bundle.putStringArrayList("nameLists", jjName);
					bundle.putString("source", "main");
					Location.forward(mContext, SceneActivity.class, bundle);
				}
			});
			return convertView;
		}

		final class ViewHolder {
			TextView timeView;
			TextView contentView;
			ImageView imageView;
			TextView shareCount;
			TextView collectCount;
			ImageView recommend_icon;
			RelativeLayout item_top;
			TextView time_date;
			TextView weekday;
			TextView update_tag;
			TextView update_time;
			ImageView tag_img;
			View sp;
			LinearLayout text_layout;
			TextView tv_name;
			TextView tv_descript;
			ImageView mask;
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
			// Every row reports id 0; clicks find items by the image tag, not by id.
			return 0;
		}

		public void addItemLast(List<LormeVelInfo> datas) {
			mInfos.addAll(datas);
		}

		/**
		 * Each item is put at the front, which reverses the batch: adding [a, b, c] gives c, b, a
		 * ahead of the existing rows.
		 */
		public void addItemTop(List<LormeVelInfo> datas) {
			for (LormeVelInfo info : datas) {
				mInfos.addFirst(info);
			}
		}

		public void clearDatas() {
			if (mInfos != null)
				mInfos.clear();
		}
	}

	/**
	 * mType 1 replaces the list (refresh) and mType 2 appends a page (load more); onPostExecute
	 * branches on it.
	 */
	private class ContentTask extends
			AsyncTask<String, Integer, List<LormeVelInfo>> {
		private int mType = 1;

		public ContentTask(Context context, int type) {
			mType = type;
		}

		@Override
		protected List<LormeVelInfo> doInBackground(String... params) {
			List<LormeVelInfo> lormevelInfos = null;
			try {
				// An exception from parsing leaves the result null, which onPostExecute handles
				// the same as an empty page.
				lormevelInfos = parseNewsJSON(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return lormevelInfos;
		}

		@Override
		protected void onPostExecute(List<LormeVelInfo> result) {
			isLoadding = false;
			Loadding.setVisibility(View.GONE);
			if (firstLoad) {
				loadding_tip.setVisibility(View.GONE);
				footView.setVisibility(View.VISIBLE);
			}
			// A refresh rebuilds jjBH and jjName from the new page before the adapter is cleared
			// and refilled, so they follow the list order.
			if (result != null && result.size() > 0) {
				if (mType == 1) {
					jjBH.clear();
					jjName.clear();
					for (LormeVelInfo info : result) {
						jjBH.add(String.valueOf(info.getId()));
						jjName.add(info.getDes());
					}
					mAdapter.clearDatas();
					mAdapter.addItemLast(result);
					mAdapter.notifyDataSetChanged();
					mAdapterView.stopRefresh();
					mAdapterView.stopLoadMore();
				} else if (mType == 2) {
					mAdapterView.stopLoadMore();
					mAdapter.addItemLast(result);
					mAdapter.notifyDataSetChanged();
				}
			} else {
				mAdapterView.stopRefresh();
				mAdapterView.stopLoadMore();
				footView.setFootViewText();
				// A failed or empty load-more rolls the page back; if page 3 comes back empty,
				// currentPage returns to 2 and the next onLoadMore asks for 3 again.
				if (mType == 2 && currentPage > 1) {
					currentPage--;
				}
			}
		}

		/**
		 * Runs on the background thread. It builds one LormeVelInfo per entry of each mrgx group's
		 * sypbljjList, and each item also gets its group's date and weekday.
		 */
		public List<LormeVelInfo> parseNewsJSON(String url) throws Exception {
			List<LormeVelInfo> qutangs = new ArrayList<LormeVelInfo>();
			String json = "";
			// The offline branch skips the download, asks the handler to stop the refresh
			// indicator, and sets isNet so the page is reloaded later.
			if (App.netOk) {
				try {
					json = Helper.getStringFromUrl(url);
					isNet = 0;
				} catch (Exception e) {
					e.printStackTrace();
					// A download failure returns an empty list, which onPostExecute treats as "no
					// data".
					return qutangs;
				}
			} else {
				Message msg = handler.obtainMessage();
				msg.arg1 = 1;
				handler.sendMessage(msg);
				isNet = 1;
			}
			if (json != null) {
				try {
					JSONObject lormevelObject = new JSONObject(json);
					JSONArray datas = lormevelObject.getJSONArray("mrgx");
					int dataCount = datas.length();
					// qutang的信息
					for (int j = 0; j < dataCount; j++) {
						JSONObject pblData = datas.getJSONObject(j);
						JSONArray info = pblData.getJSONArray("sypbljjList");
						String gxsj = pblData.getString("gxsj");
						String xq = pblData.getString("xq");
						String updateTime = "";
						// updateSypblTime is optional: if it is missing, getString throws, the
						// error is caught, and the time stays empty. A missing gxsj, xq, jjbh or
						// pblms throws out of the loops, so only the items parsed before it are
						// returned.
						try {
							updateTime = pblData.getString("updateSypblTime");
						} catch (Exception e) {
							e.printStackTrace();
						}
						int count = info.length();
						for (int i = 0; i < count; i++) {
							JSONObject infoItem = info.getJSONObject(i);
							LormeVelInfo lormevelInfo = new LormeVelInfo();
							lormevelInfo.setId(infoItem.getInt("jjbh"));
							jjBH.add(String.valueOf(infoItem.getInt("jjbh")));
							lormevelInfo.setImgUrl(infoItem.isNull("picbh") ? "":
								infoItem.getString("picbh"));
							lormevelInfo.setDes(infoItem.isNull("jjmc") ? "" :
								infoItem.getString("jjmc"));
							jjName.add(infoItem.isNull("jjmc") ? "" :
								infoItem.getString("jjmc"));
							// The index within the group, so 0 marks the group's first item, which
							// getView draws with the date header.
							lormevelInfo.setPosTag(i);
							lormevelInfo.setUpdateTime(gxsj);
							lormevelInfo.setUpdataWeekday(xq);
							lormevelInfo.setLastUpdateTime(updateTime);
							lormevelInfo.setPblms(infoItem.getString("pblms"));
							qutangs.add(lormevelInfo);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return qutangs;
		}
	}

	@Override
	public void onRefresh() {
		// Reloads the header views and page 1 as a type 1 request, which cancels any running load,
		// then resets the page counter for later load-more calls.
		try {
			slideShow.initData("http://203.0.113.10/lormevelExtV2/gy/queryHf?hf.hfwz=1");
			linearShow.initData();
			AddItemToContainer(1, 1);
			currentPage = 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 网络
	 */
	public void onNetfresh() {
		try {
			// Same as onRefresh, but it also shows the full-screen loading overlay, which
			// onPostExecute hides.
			Loadding.setVisibility(View.VISIBLE);
			slideShow.initData("http://203.0.113.10/lormevelExtV2/gy/queryHf?hf.hfwz=1");
			linearShow.initData();
					AddItemToContainer(1, 1);
					currentPage = 1;
			} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {
		if (App.netOk) {
			// Both guards are needed: isLoadding covers the gap before the task starts, and the
			// status check covers a refresh that is still running.
			if (!isLoadding && task.getStatus() != AsyncTask.Status.RUNNING) {
				isLoadding = true;
				currentPage++;
				AddItemToContainer(currentPage, 2);
			}
		} else {
			if (!App.netOk) {
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(getActivity().getApplicationContext(),
						"网络异常，稍后再试", 0).show();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("瀑布流界面");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Reloads only if the last parse ran offline and the network is now up; clearing isNet
			// stops the reload from repeating on each show.
			if(isNet == 1){
				if (App.netOk) {
					Loadding.setVisibility(View.VISIBLE);
					slideShow.initData("http://203.0.113.10/lormevelExtV2/gy/queryHf?hf.hfwz=1");
							AddItemToContainer(1, 1);
						isNet = 0;
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("瀑布流界面");
	}

	@Override
	public void scrollToTop() {
		mAdapterView.smoothScrollToPosition(0);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// A host that does not implement TopBtnClickListener throws ClassCastException here;
			// it is caught, so listener stays null.
			listener = (TopBtnClickListener) getActivity();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
