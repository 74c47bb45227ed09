/*
 * Shows a grid of content items under a header of up to six star tiles, loading both lists over
 * HTTP and opening detail screens when an item is tapped. init builds the views and starts
 * initHeaderData on a new thread. That thread fetches and parses the star list into startLists,
 * then posts a message to handler. On success, handler fills the header slots and calls getData,
 * which runs a LoadData task. LoadData parses the content lists into mDatas, and its onPostExecute
 * hands them to ContentAdapter. On failure a tappable tip is shown, and tapping it starts the
 * header load again.
 */
package com.lormevel.qt.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.lormevel.qt.entity.Start;
import com.lormevel.qt.net.SmHttpPost;
import com.lormevel.qt.ui.QueryResultActivity;
import com.lormevel.qt.ui.SceneActivity;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.widget.GridViewWithHeaderAndFooter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CurrentHotFragment extends BaseFragment {

	/**
	 * Each entry maps IMG_URL to the image address, CONTENT_VAL to the name and HIDE_VAL to the
	 * id, as filled by parseResult. getData clears it before each load; parseResult appends to it
	 * and onPostExecute hands the whole list to the adapter.
	 */
	private List<SparseArray<String>> mDatas = new ArrayList<SparseArray<String>>();
	private GridViewWithHeaderAndFooter contentGrid;
	private ContentAdapter adapter;
	/**
	 * Keys into each item's SparseArray, read by getView; parseResult writes the literals 1, 2 and
	 * 3 instead of these fields, so both places must be changed together.
	 */
	private final int IMG_URL = 1;
	private final int CONTENT_VAL = 2;
	private final int HIDE_VAL = 3;

	// 图片加载
	private ImageLoader imageLoader = null;
	/**
	 * Built once in init before initHeader starts the header thread, then shared by the header
	 * tiles and every grid row.
	 */
	private DisplayImageOptions options = null;
	/**
	 * Filled on the worker thread by parseMXResult and read on the UI thread by handler only after
	 * the message is sent; nothing shown clears it, so a retry appends to whatever an earlier
	 * attempt parsed.
	 */
	private List<Start> startLists = new ArrayList<Start>();
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	private ImageView img5;
	private ImageView img6;
	private TextView s_txt1;
	private TextView s_txt2;
	private TextView s_txt3;
	private TextView s_txt4;
	private TextView s_txt5;
	private TextView s_txt6;
	/**
	 * Set at the end of init and read only by getView to scale the row image; getView first runs
	 * once data arrives, so both are set by then.
	 */
	private int width;
	private int height;
	private View headerView;
	private LayoutInflater inflate;
	/**
	 * One Bundle reused for every navigation, so keys put by jump, such as tag, stay in it when a
	 * grid item is opened later.
	 */
	private Bundle bundle = new Bundle();
	private LinearLayout loadding_tip;
	private LinearLayout start_layout1;
	private LinearLayout start_layout2;
	private LinearLayout start_layout3;
	private LinearLayout start_layout4;
	private LinearLayout start_layout5;
	private LinearLayout start_layout6;
	private TextView fail_tip_txt;
	/**
	 * Runs off the UI thread because it does a blocking network call; it only touches the UI by
	 * sending a message to handler.
	 */
	private Runnable initHeaderData = new Runnable(){
		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			String url1 = "http://203.0.113.10/lormevelExtV2/fl/queyFlrmmxList";
			String result1 = SmHttpPost.getURLConnection(url1);
			if (result1 != null) {
				parseMXResult(result1);
			}
			// The outcome is judged by the list, not the response, so a null response or a parse
			// error that adds no entries both give -1.
			if(startLists != null && startLists.size() > 0){
				msg.arg1 = 1;
			}else{
				msg.arg1 = -1;
			}
			handler.sendMessage(msg);
		}
		
	};
	/**
	 * Created in a field initializer with no Looper argument, so it delivers to the thread that
	 * constructs the fragment; every view change for the header happens here.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Both tips are hidden first so only the branch below decides what is shown.
			fail_tip_txt.setVisibility(View.GONE);
			loadding_tip.setVisibility(View.GONE);
			switch (msg.arg1) {
			case -1: {
				// The fragment may be detached by the time the message arrives, so the toast needs
				// the activity check; the fail tip is shown either way.
				if (getActivity() != null) {
					Toast.makeText(getActivity().getApplicationContext(), "内容加载失败", Toast.LENGTH_SHORT).show();
				}
				fail_tip_txt.setVisibility(View.VISIBLE);
				break;
			}
			case 1: {
				// 加载数据数据
				int startCount = startLists.size();
				// Each index 0 to 5 fills one fixed slot; for example, with 8 stars, slots 1 to 6
				// get entries 0 to 5 and entries 6 and 7 are not shown.
				for (int i = 0; i < startCount; i++) {
					Start start = startLists.get(i);
					if (i == 0) {
						start_layout1.setVisibility(View.VISIBLE);
						s_txt1.setText(start.getName());
						imageLoader.displayImage(start.getImgUrl(), img1,options, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,View view) {

							}
							@Override
							public void onLoadingFailed(String imageUri,	View view, FailReason failReason) {
								// An out-of-memory failure empties the loader's memory cache so
								// that later image loads have room; other failures leave the
								// default_bg image from options.
								switch (failReason.getType()) {
								case OUT_OF_MEMORY:
									ImageLoader.getInstance().clearMemoryCache();
									break;
								default:
									break;
								}
							}

							@Override
							public void onLoadingComplete(String imageUri,View view,	Bitmap loadedImage) {
								
							}

							@Override
							public void onLoadingCancelled(String imageUri,View view) {

							}
						});
						// The tag holds "name,id" and is the only data jump gets from a tile.
						img1.setTag(start.getName()+","+start.getId());
					} else if (i == 1) {
						start_layout2.setVisibility(View.VISIBLE);
						s_txt2.setText(start.getName());
						imageLoader.displayImage(start.getImgUrl(), img2,options, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,View view) {
								
							}
							@Override
							public void onLoadingFailed(String imageUri,	View view, FailReason failReason) {
								switch (failReason.getType()) {
								case OUT_OF_MEMORY:
									ImageLoader.getInstance().clearMemoryCache();
									break;
								default:
									break;
								}
							}

							@Override
							public void onLoadingComplete(String imageUri,View view,	Bitmap loadedImage) {
								
							}

							@Override
							public void onLoadingCancelled(String imageUri,View view) {

							}
						});
						img2.setTag(start.getName()+","+start.getId());
					} else if (i == 2) {
						start_layout3.setVisibility(View.VISIBLE);
						s_txt3.setText(start.getName());
						imageLoader.displayImage(start.getImgUrl(), img3,options, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,View view) {
								
							}
							@Override
							public void onLoadingFailed(String imageUri,	View view, FailReason failReason) {
								switch (failReason.getType()) {
								case OUT_OF_MEMORY:
									ImageLoader.getInstance().clearMemoryCache();
									break;
								default:
									break;
								}
							}

							@Override
							public void onLoadingComplete(String imageUri,View view,	Bitmap loadedImage) {
								
							}

							@Override
							public void onLoadingCancelled(String imageUri,View view) {

							}
						});
						img3.setTag(start.getName()+","+start.getId());
					} else if (i == 3) {
						start_layout4.setVisibility(View.VISIBLE);
						s_txt4.setText(start.getName());
						imageLoader.displayImage(start.getImgUrl(), img4,options, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,View view) {

							}
							@Override
							public void onLoadingFailed(String imageUri,	View view, FailReason failReason) {
								switch (failReason.getType()) {
								case OUT_OF_MEMORY:
									ImageLoader.getInstance().clearMemoryCache();
									break;
								default:
									break;
								}
							}

							@Override
							public void onLoadingComplete(String imageUri,View view,	Bitmap loadedImage) {
								
							}

							@Override
							public void onLoadingCancelled(String imageUri,View view) {

							}
						});
						img4.setTag(start.getName()+","+start.getId());
					}else if (i == 4) {
						start_layout5.setVisibility(View.VISIBLE);
						s_txt5.setText(start.getName());
						imageLoader.displayImage(start.getImgUrl(), img5,options, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,View view) {

							}
							@Override
							public void onLoadingFailed(String imageUri,	View view, FailReason failReason) {
								switch (failReason.getType()) {
								case OUT_OF_MEMORY:
									ImageLoader.getInstance().clearMemoryCache();
									break;
								default:
									break;
								}
							}

							@Override
							public void onLoadingComplete(String imageUri,View view,	Bitmap loadedImage) {
								
							}

							@Override
							public void onLoadingCancelled(String imageUri,View view) {

							}
						});
						img5.setTag(start.getName()+","+start.getId());
					}else if (i == 5) {
						start_layout6.setVisibility(View.VISIBLE);
						s_txt6.setText(start.getName());
						imageLoader.displayImage(start.getImgUrl(), img6,options, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,	View view) {

							}
							@Override
							public void onLoadingFailed(String imageUri,	View view, FailReason failReason) {
								switch (failReason.getType()) {
								case OUT_OF_MEMORY:
									ImageLoader.getInstance().clearMemoryCache();
									break;
								default:
									break;
								}
							}

							@Override
							public void onLoadingComplete(String imageUri,View view,	Bitmap loadedImage) {
								
							}

							@Override
							public void onLoadingCancelled(String imageUri,View view) {

							}
						});
						img6.setTag(start.getName()+","+start.getId());
					}
				}
				// The grid load is chained after a successful header load, so when the header
				// fails the grid stays empty until the fail tip is tapped.
				getData();
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	protected View init(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.current_hot, container, false);
		contentGrid = (GridViewWithHeaderAndFooter) view.findViewById(R.id.hotGridView);
		headerView = inflater.inflate(R.layout.hot_gridview_header, null);
		contentGrid.addHeaderView(headerView);
		contentGrid.addFooterView(inflater.inflate(R.layout.gridview_footer, null));
		inflate = inflater;
		loadding_tip = (LinearLayout) view.findViewById(R.id.loadding_tip);
		start_layout1 = (LinearLayout) headerView.findViewById(R.id.start_layout1);
		start_layout2 = (LinearLayout) headerView.findViewById(R.id.start_layout2);
		start_layout3 = (LinearLayout) headerView.findViewById(R.id.start_layout3);
		start_layout4 = (LinearLayout) headerView.findViewById(R.id.start_layout4);
		start_layout5 = (LinearLayout) headerView.findViewById(R.id.start_layout5);
		start_layout6 = (LinearLayout) headerView.findViewById(R.id.start_layout6);
		fail_tip_txt = (TextView) view.findViewById(R.id.load_fail_tip);
		// The retry hides the tip at once and starts a new header thread; handler decides again
		// what to show when it finishes.
		fail_tip_txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fail_tip_txt.setVisibility(View.GONE);
				new Thread(initHeaderData).start();
			}
		});
		img1 = (ImageView) headerView.findViewById(R.id.img1);
		// All six tiles share jump, which reads everything it needs from the clicked view's tag.
		img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CurrentHotFragment.this.jump(v);
				
			}
		});
		img2 = (ImageView) headerView.findViewById(R.id.img2);
		img2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CurrentHotFragment.this.jump(v);
				
			}
		});
		img3 = (ImageView) headerView.findViewById(R.id.img3);
		img3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CurrentHotFragment.this.jump(v);
				
			}
		});
		img4 = (ImageView) headerView.findViewById(R.id.img4);
		img4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CurrentHotFragment.this.jump(v);
				
			}
		});
		img5 = (ImageView) headerView.findViewById(R.id.img5);
		img5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CurrentHotFragment.this.jump(v);
				
			}
		});
		img6 = (ImageView) headerView.findViewById(R.id.img6);
		img6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CurrentHotFragment.this.jump(v);
				
			}
		});
		s_txt1 = (TextView) headerView.findViewById(R.id.s_txt1);
		s_txt2 = (TextView) headerView.findViewById(R.id.s_txt2);
		s_txt3 = (TextView) headerView.findViewById(R.id.s_txt3);
		s_txt4 = (TextView) headerView.findViewById(R.id.s_txt4);
		s_txt5 = (TextView) headerView.findViewById(R.id.s_txt5);
		s_txt6 = (TextView) headerView.findViewById(R.id.s_txt6);
		
		//item点击
		contentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,View view,int position, long id) {
				// Reads the name and id back from the row's text views, which getView filled from
				// CONTENT_VAL and HIDE_VAL; a view lacking either child is ignored.
				TextView name = (TextView) view.findViewById(R.id.hot_content);
				TextView target = (TextView) view.findViewById(R.id.target);
				if(name != null && target != null){
					// Builds the same "name,id" form that jump uses for header tiles.
					bundle.putString("title_and_id",name.getText().toString()+","+target.getText().toString());
					Location.forward(getActivity(), SceneActivity.class, bundle);
				}
			}
		});

		// 初始化图片加载类
		imageLoader = ImageLoader.getInstance();
		// 配置图片加载及显示选项
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_bg)
		.showImageOnFail(R.drawable.default_bg)
		.showImageForEmptyUri(R.drawable.default_bg)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		// Runs the header load in the background; the grid load starts only from handler after it
		// succeeds.
		initHeader();
		//设置适配器
		adapter = new ContentAdapter();
		contentGrid.setAdapter(adapter);
		
		// Stored for the row image scaling in getView.
		width = App.getWidth(getActivity());
		height = App.getHeight(getActivity());
		
		return view;
	}

	/**
	 * Opens the result screen for a header tile and logs a star_click event keyed by the star's
	 * name.
	 */
	private void jump(View v) {
		// String.valueOf turns a missing tag into the text "null", so a tile tapped before its
		// data is set passes "null" on.
		String tempTitle = String.valueOf(v.getTag());
		bundle.putString("title_and_id", tempTitle);
		bundle.putString("tag", "9");
		Map<String, String> map_ekv = new HashMap<String, String>();
		// Only the part before the first comma is logged; for the tag "Alice,12" the event gets
		// star_name "Alice".
		map_ekv.put("star_name", tempTitle.split(",")[0]);
		MobclickAgent.onEvent(getActivity(), "star_click",map_ekv);
		Location.forward(getActivity(), QueryResultActivity.class, bundle);
		
	}
	
	/**
	 * Starts a fresh thread for the header load, so the network call stays off the calling thread.
	 */
	private void initHeader() {
		new Thread(initHeaderData).start();
	}
	
	
	/**
	 * 解析热门明星
	 * @param result
	 */
	private void parseMXResult(String result) {
		// Any JSON error stops the loop, but stars parsed before it stay in startLists, so a
		// partial list still counts as success in initHeaderData.
		try {
			JSONObject brandObject = new JSONObject(result);
			JSONArray info = brandObject.getJSONArray("data");
			int infoCount = info.length();
			for (int i = 0; i < infoCount; i++) {
				JSONObject o = info.getJSONObject(i);
				Start start = new Start();
				// Each entry of the data array must supply picbh, mxbh as an int, and mxmc.
				start.setImgUrl(o.getString("picbh"));
				start.setId(o.getInt("mxbh"));
				start.setName(o.getString("mxmc"));
				startLists.add(start);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取热门内容数据
	 */
	private void getData(){
		// Clearing mDatas here resets only the staging list; rows already held by the adapter
		// stay.
		String url = "http://203.0.113.10/lormevelExtV2/fl/queryFlrmjjList";
		mDatas.clear();
		// A new task is made on each call because an AsyncTask instance can be executed only once.
		LoadData loadData = new LoadData();
		loadData.execute(url);
	}
	

	/**
	 * 加载数据
	 * @param result
	 */
	private void parseResult(String result) {
		try {
			// Runs on the LoadData worker thread and appends to mDatas; entries from zyData come
			// first, then those from ysjData.
			JSONObject brandObject = new JSONObject(result);
			JSONArray info = brandObject.getJSONArray("zyData");
			int zyCount = info.length();
			for (int i = 0; i < zyCount; i++) {
				JSONObject o = info.getJSONObject(i);
				SparseArray<String> sp = new SparseArray<String>();
				// The image address is a fixed prefix plus picbh plus ".jpg"; for picbh "a1" it
				// ends in "a1.jpg".
				sp.put(1,
						"http://images.example/jjzl/"
								+ o.getString("picbh") + ".jpg");
				sp.put(2, o.getString("jjmc"));
				sp.put(3, String.valueOf(o.getInt("jjbh")));
				mDatas.add(sp);
			}

			// If ysjData is missing, the exception is caught after the zyData entries were already
			// added, so those items still show.
			JSONArray filmInfo = brandObject.getJSONArray("ysjData");
			int ysjCount = filmInfo.length();
			for (int j = 0; j < ysjCount; j++) {
				JSONObject o = filmInfo.getJSONObject(j);
				SparseArray<String> sp = new SparseArray<String>();
				sp.put(1,
						"http://images.example/jjzl/"
								+ o.getString("picbh") + ".jpg");
				sp.put(2, o.getString("jjmc"));
				sp.put(3, String.valueOf(o.getInt("jjbh")));
				mDatas.add(sp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Holds a row's child views on the row's tag so that recycled rows skip the findViewById
	 * lookups.
	 */
	private final class ViewWrapper {
		public ImageView hotImg;
		public TextView hotName;
		public TextView hotTarget;
		public ImageView circle_mask;
		public ImageView square_mask;
	}

	/**
	 * Fetches and parses the grid content off the UI thread, then updates the adapter on the UI
	 * thread in onPostExecute.
	 */
	private final class LoadData extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				// The parsed data goes into the fragment's mDatas as a side effect rather than
				// through the return value.
				String result = SmHttpPost.getURLConnection(params[0]);
				if (result != null) {
					parseResult(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The result is always null; onPostExecute reads mDatas instead of its argument.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Appends instead of replacing, so each finished load adds its items after those
			// already shown.
			adapter.addItemLast(mDatas);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 文件夹内容适配器
	 */
	private final class ContentAdapter extends BaseAdapter {

		/**
		 * The adapter's own list, separate from the fragment's mDatas, so clearing the fragment's
		 * list does not empty the grid.
		 */
		private List<SparseArray<String>> mDatas;

		public ContentAdapter() {
			mDatas = new ArrayList<SparseArray<String>>();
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
		 * Copies the entries into the adapter's list; the caller must then call
		 * notifyDataSetChanged, as onPostExecute does.
		 */
		public void addItemLast(List<SparseArray<String>> datas) {
			mDatas.addAll(datas);
		}

		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewWrapper wrapper = null;
			// Only a new row is inflated and sized; a recycled row keeps the size it was given the
			// first time.
			if (convertView == null) {
				wrapper = new ViewWrapper();
				convertView = inflate.inflate(R.layout.hot_content_item, null);
				wrapper.hotImg = (ImageView)convertView.findViewById(R.id.hot_img);
				wrapper.hotName = (TextView)convertView.findViewById(R.id.hot_content);
				wrapper.hotTarget = (TextView)convertView.findViewById(R.id.target);
				wrapper.circle_mask = (ImageView)convertView.findViewById(R.id.circle_mask);
				wrapper.square_mask = (ImageView)convertView.findViewById(R.id.square_mask);
				wrapper.hotName.setTypeface(App.getFontType());
				
				//设置文件夹图片大小(原始大小 px(宽：114 高：64))
				ViewGroup.LayoutParams para = wrapper.hotImg.getLayoutParams();
				// Scales the base size by screen size against 320 by 480; for width 720 and height
				// 1280 the image becomes 256 wide (114 × 2.25 = 256.5) and 170 high (64 × 2.667 ≈
				// 170.7).
				para.height = (int)(64.0 * (height / 480.0));
				para.width = (int)(114.0 * (width / 320.0));
				wrapper.hotImg.setLayoutParams(para);
				
				convertView.setTag(wrapper);
			}else{
				wrapper = (ViewWrapper)convertView.getTag();
			}
			
			// Each field is checked separately, so an item missing one value still shows the
			// others; a recycled row keeps the old text for any missing value.
			if (mDatas.get(position) != null) {
				// 文件夹名称
				if (mDatas.get(position).get(CONTENT_VAL) != null) {
					wrapper.hotName.setText(mDatas.get(position).get(CONTENT_VAL).toString());
				}
				//文件夹ID
				if (mDatas.get(position).get(HIDE_VAL) != null) {
					wrapper.hotTarget.setText(mDatas.get(position).get(HIDE_VAL).toString());
				}

				// 文件夹图片
				if (mDatas.get(position).get(IMG_URL) != null) {
					// The circle mask is hidden only for items that have an image address.
					wrapper.circle_mask.setVisibility(View.GONE);
					imageLoader.displayImage(mDatas.get(position).get(IMG_URL).toString(),wrapper.hotImg, options, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri,View view) {
							// The scale type is set when loading starts, so both the placeholder
							// and the final image use center crop.
							ImageView imageView = (ImageView) view;// 当开始加载图片时设置缩放方式

							imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						}
						@Override
						public void onLoadingFailed(String imageUri,	View view, FailReason failReason) {
							// 当加载图片失败时调用
							switch (failReason.getType()) {
							// Frees the loader's memory cache after an out-of-memory failure so
							// that later rows can load.
							case OUT_OF_MEMORY:
								ImageLoader.getInstance().clearMemoryCache();
								break;
							default:
								break;
							}
						}

						@Override
						public void onLoadingComplete(String imageUri,View view,	Bitmap loadedImage) {

						}

						@Override
						public void onLoadingCancelled(String imageUri,View view) {

						}
					});
				}
			}
			return convertView;
		}
	}
	
	/**
	 * 友盟统计页面开启
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Starts page timing for this screen; the name must match the one passed to onPageEnd in
		// onPause.
		MobclickAgent.onPageStart("热门界面");
	}
	
	/**
	 * 友盟统计页面关闭
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Ends the page timing started in onResume, using the same page name.
		MobclickAgent.onPageEnd("热门界面");
	}
}
