/*
 * Shows a looping banner pager whose items come from a JSON list fetched in the background.
 * initData starts GetListTask, which fetches the response off the main thread and fills the
 * parallel per-banner arrays through parseResult. On success it calls initUI on the main thread,
 * which builds one ImageView and one dot per banner. MyPagerAdapter maps a very large page index
 * onto those views by remainder, while a single-thread scheduler bumps currentItem every seven
 * seconds and posts to the handler, which moves the pager. Touching stops auto-play and releasing
 * restarts it; detaching from the window stops it and re-attaching resumes it.
 */
package com.lormevel.qt.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lormevel.qt.R;
import com.lormevel.qt.net.SmHttpPost;
import com.lormevel.qt.ui.CategoryDetailActivity;
import com.lormevel.qt.ui.SceneActivity;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.web.WebBrowse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自定义轮播图控件
 * 
 */
public class SlideShowView extends FrameLayout{
	
	/**
	 * Shared loader instance; the options below are built once in the constructor and reused for
	 * every page.
	 */
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;
	
	// 上下文
	private Context context;

	// 自动轮播的时间间隔（秒）
	private final static int TIME_INTERVAL = 7;
	// 自动轮播启用开关
	private boolean isAutoPlay = true;

	// 自定义轮播图的资源
	private String[] imageUrls;
	// 自定义轮播图的jumpurls
	private String[] imageJumpUrls;
	// 提醒id
	private int[] sceneIds;
	// 提醒des，of jujingming
	private String[] sceneDes;
	// 跳转tag，0 网页 1 提醒 其他 分类详情
	private int[] jumpTag;
	// 轮播图编号
	private int[] hfTag;
	// 轮播图名称，用作分类详情页标题
	private String[] hfDes;
	// 分类详情页id
	private int[] hjNo;
	
	// 放轮播图片的ImageView 的list
	private ArrayList<ImageView> imageViewsList;
	// 放圆点的View的list
	private List<View> dotViewsList;

	/**
	 * Stays null until initUI first finds it, which is how initUI knows to inflate the layout only
	 * once.
	 */
	private ViewPager viewPager;
	// 当前轮播页
	private int currentItem = 0;

	// 定时任务
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * The pager adapter reads pages only from this copy. It is filled before the adapter is set.
	 */
	private ArrayList<ImageView> cloneImageViewsList = new ArrayList<ImageView>();
	/**
	 * Bound to the looper of the thread that built the view, so the scheduler thread only bumps
	 * currentItem and posts here, and the page change itself happens on the UI thread.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			viewPager.setCurrentItem(currentItem);
		}

	};

	/**
	 * 开始轮播图切换
	 */
	private void startPlay() {
		// Clearing this flag means a later initUI call will not start play through its own check;
		// restarts then come only from touch release or re-attach.
		isAutoPlay = false;
		if (scheduledExecutorService == null)
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		if (slideTask == null) 
			slideTask = new SlideShowTask();
		// stopPlay shuts the executor down, and a shut-down executor rejects new tasks, so a fresh
		// one is made before scheduling.
		if (scheduledExecutorService.isShutdown())
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first switch comes TIME_INTERVAL seconds after starting, then one every
		// TIME_INTERVAL seconds.
		scheduledExecutorService.scheduleAtFixedRate(slideTask, TIME_INTERVAL, TIME_INTERVAL, TimeUnit.SECONDS);
	}

	/**
	 * 停止轮播图切换
	 */
	private void stopPlay() {
		if (scheduledExecutorService != null)
			scheduledExecutorService.shutdown();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only resumes play that onDetachedFromWindow stopped; before initUI has started play the
		// executor is null and nothing happens.
		if (scheduledExecutorService != null && scheduledExecutorService.isShutdown())
			startPlay();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopPlay();
		super.onDetachedFromWindow();
	}
	
	private SlideShowTask slideTask;

	/**
	 * 执行轮播图切换任务
	 * 
	 * 
	 */
	private final class SlideShowTask implements Runnable {
		public void run() {
			// Increments currentItem on the scheduler thread; the handler then reads it on the UI
			// thread.
			synchronized (viewPager) {
				currentItem++;
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	/**
	 * ViewPager的PageChangeListener(OnPageChangeListener接口的实现类)
	 * 
	 * @onPageSelected(int position) : 当新的页面被选中时调用，参数是被选中的页面序号，
	 *                               此方法在页面跳转完毕时调用，
	 *                               即手指在页面拖动一段距离，但未跳转，此方法不会被执行。
	 * 
	 * @onPageScrolled(int arg0, float arg1, int arg2) : arg0 ：当前页面，即你点击滑动的页面
	 *                          arg1：当前页面偏移的比例（一般为滑动过程中剩余的屏幕比例）
	 *                          arg2：当前页面偏移的像素位置（简单点想就是滑动过程中剩余部分所占的像素大小）
	 * @onPageScrollStateChanged(int arg0) : arg0 ==1 时是手指滑动状态 arg0==2 切换过程中
	 *                                     arg0==0 切换完毕或切换被取消
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageSelected(int position) {
			// Keeps currentItem in step with swipes, so the next timed step continues from the
			// page the user left on.
			currentItem = position;
			
				for (int i = 0; i < dotViewsList.size(); i++) {

					// Dots follow the real image count, not the clone list: with two images there
					// are four views, but page 301 still gives 301 % 2 = 1, the second dot.
					if (i == (position % imageViewsList.size())){
						dotViewsList.get(position % imageViewsList.size()).setBackgroundResource(R.drawable.dot_black);
					}
					else
						dotViewsList.get(i).setBackgroundResource(R.drawable.dot_white);

				}
			

		}

		public void onPageScrollStateChanged(int arg0) {
			switch (arg0) {
			case 1:// 手势滑动中
				break;
			case 2:// 界面切换中
				break;
			case 0:// 滑动结束，即切换完毕或者加载完毕
				break;
			}
		}

	}

	/**
	 * 填充ViewPager的页面适配器
	 * 
	 * 
	 */
	private class MyPagerAdapter extends PagerAdapter {

		/**
		 * Pages are never removed from the container, so each reused ImageView stays attached once
		 * added.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView imageView = null;
			try {
				// Example with three images: page 300 uses view 0, page 301 view 1 and page 299
				// view 2.
				imageView = cloneImageViewsList.get(position % cloneImageViewsList.size());
				
				String[] data = imageView.getTag().toString().split(",");
				
				// Only the first tag field, the image URL, is needed to load the picture.
				imageLoader.displayImage(data[0], imageView, options, new ImageLoadingListener(){

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						switch (arg2.getType()) {
						case OUT_OF_MEMORY:
							// On an out-of-memory failure the loader's memory cache is emptied;
							// the page keeps the failure placeholder set in options.
							ImageLoader.getInstance().clearMemoryCache();
							break;
						}
					}});
				((ViewPager) container).addView(imageView, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return imageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the ImageViews themselves, so an identity comparison is enough.
			return view == object;
		}

		// 返回Integer.MAX_VALUE，使ViewPager可以向左向右循环滑动；
		// instantiateItem中将position对图片个数求余，以循环取出ImageView list里的对象。
		// A single image gets one page: its one view would otherwise stand at the page left of
		// the current one, leaving the shown page empty.
		@Override
		public int getCount() {
			return imageViewsList.size() == 1 ? 1 : Integer.MAX_VALUE;
		}
	}

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	
		this.context=context;
		
		imageLoader = ImageLoader.getInstance();
		// One placeholder serves while loading, on failure and for an empty URI; RGB_565 takes two
		// bytes per pixel instead of four, and images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bg).showImageOnFail(R.drawable.default_bg).showImageForEmptyUri(R.drawable.default_bg).imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	/**
	 * The lists are created once and kept across calls, and initUI clears them before refilling;
	 * the argument is handed to the task as the address to fetch.
	 */
	public void initData(String level){
		if(imageViewsList==null)
			imageViewsList = new ArrayList<ImageView>();
		if(dotViewsList==null)
			dotViewsList = new ArrayList<View>();
		new GetListTask().execute(level);
	}
	
	class GetListTask extends AsyncTask<String, Integer, Boolean> {
		
		@Override
		protected void onPostExecute(Boolean result) {
			
			// This is true only when the response lacks "failed" and parsing succeeded. initUI
			// still returns early when there are no URLs.
			if(result){
				// Runs on the main thread, so views can be built here from the arrays parseResult
				// just filled.
				initUI(context,imageUrls,imageJumpUrls, jumpTag,sceneDes,sceneIds,hjNo,hfDes);
			}
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			boolean result = false;
	
			try {
				// Runs off the main thread; a null response or one containing "failed" leaves
				// result false and skips parsing.
				String resultStr = SmHttpPost.getURLConnection(arg0[0]);
			 
				if(resultStr != null && !resultStr.contains("failed")){
					parseResult(resultStr);
					result = true;
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
			
			
			return result;
		}
	}

	private Bundle bundle;
	
	/**
	 * 初始化Views等UI
	 */
	private void initUI(Context context, String[] imageUrls, String[] imageJumpUrls, int[] jumpTag,String[] sceneDes,int[] sceneIds,int[] hjNo, String[] hfDes) {
	
		// A fresh bundle for each build; every click listener below reads this field, so keys put
		// by one click remain for later clicks.
		bundle=new Bundle();
		
		if(imageUrls == null || imageUrls.length == 0)
			return;
		if (viewPager == null)
			LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);

		// Old views and dots are dropped so a repeat call rebuilds from the new data instead of
		// appending to it.
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);

		imageViewsList.clear();
		dotViewsList.clear();
		dotLayout.removeAllViews();
		
		ImageView view;
		for (int i = 0; i < imageUrls.length; i++) {
			view = new ImageView(context);
			// Tag field order: 0 image URL, 1 jump URL, 2 jump tag, 3 scene name, 4 scene id, 5
			// category id, 6 banner name. instantiateItem reads index 0 of the tag; onClick reads the
			// same fields from its own copy, so a comma inside one keeps the others in place.
			final String[] fields = { imageUrls[i], imageJumpUrls[i], String.valueOf(jumpTag[i]), sceneDes[i],
					String.valueOf(sceneIds[i]), String.valueOf(hjNo[i]), hfDes[i] };
			view.setTag(imageUrls[i]+","+imageJumpUrls[i]+","+jumpTag[i]+","+sceneDes[i]+","+sceneIds[i]+","+hjNo[i]+","+hfDes[i]);
			if (i == 0) {
				view.setBackgroundResource(R.drawable.default_bg);
			}
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViewsList.add(view);
			
			//设置图片点击响应
			view.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					String[] url=fields;
					
					//友盟统计
					Map<String, String> map_ekv = new HashMap<String, String>(); 
					map_ekv.put("banner_name",url[6]);
					MobclickAgent.onEvent(context, "banner_click",map_ekv);
					
					// Dispatch on the jump tag: 0 opens a web page, 1 opens the scene screen with
					// name and id joined by a comma, and anything else opens category details
					// titled with the banner name. Each branch does nothing when its target field
					// is empty.
					if(url[2].equals("0")){
						
						if(!"".equals(url[1])){
							bundle.putString("URL", url[1]);
							Location.forward(context, WebBrowse.class,bundle);
						}
					}
					else if(url[2].equals("1")){
						
						if(!"".equals(url[4])){
							bundle.putString("title_and_id", url[3]+","+url[4]);
							Location.forward(context, SceneActivity.class,bundle);
						}
					}
					else{
						
						if(!"".equals(url[5])){
							
							bundle.putInt("type", 1);
							bundle.putString("title", url[6]);
							bundle.putString("id", url[5]);
							bundle.putString("tag", "0");						
							Location.forward(context, CategoryDetailActivity.class,bundle);
						}
					}
					
				}
				
			});
			// One dot per image with 10-pixel margins on each side; its drawable is set later in
			// onPageSelected.
			ImageView dotView = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = 10;
			params.rightMargin = 10;
			
			
			dotLayout.addView(dotView, params);
			dotViewsList.add(dotView);
		}

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setFocusable(true);

		// The adapter reads this copy, so it has to be filled before setAdapter below.
		cloneImageViewsList = (ArrayList<ImageView>) imageViewsList.clone();
		// Two images get one extra view each, so neighbouring pages never need the same view.
		if (cloneImageViewsList.size() == 2) {
			// Example: pages 299, 300 and 301 then map to views 3, 0 and 1 of four, so no view is
			// needed twice at once. The copies forward clicks to the originals, keeping a single
			// click handler per banner.
			for (int i = 0; i < 2; i++) {
				final ImageView original = imageViewsList.get(i);
				ImageView copy = new ImageView(context);
				copy.setTag(original.getTag());
				copy.setScaleType(ImageView.ScaleType.CENTER_CROP);
				copy.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						original.performClick();
					}
				});
				cloneImageViewsList.add(copy);
			}
		}

		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		// Starting far from zero lets the user swipe left straight away; with a count of one the
		// pager stays on page 0.
		viewPager.setCurrentItem(300);
		
		// Auto-play needs at least two views and starts here only while isAutoPlay is still set.
		if (isAutoPlay && cloneImageViewsList.size() > 1) {
			startPlay();
		}
		
		viewPager.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Down or move stops the timer so it cannot change page under the finger; up or
				// cancel restarts it.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:// 用户触屏，停止轮播
				case MotionEvent.ACTION_MOVE:
					stopPlay();
					break;
				case MotionEvent.ACTION_UP:// 用户触屏结束，开始轮播
				case MotionEvent.ACTION_CANCEL:
					startPlay();
					break;
				}
					
				// Returning false leaves the touch to the ViewPager, so swiping still works.
				return false;
			}
		});
	}
	
	private void destoryBitmaps(int index) {
			
			// Detaches the drawable's callback so it no longer refers back to this view.
			ImageView imageView=imageViewsList.get(index);
			
			Drawable d = imageView.getDrawable();
			if (d != null)
				d.setCallback(null);
		
		}
	
	Bitmap[] bitmaps=null;
	
	private void parseResult(String rtn){
		
		try{
			
			JSONObject jobj = new JSONObject(rtn);
			JSONArray jarray = jobj.getJSONArray("syhfList");
			int count = jarray.length();

			// Arrays are sized again whenever the item count differs from their length.
			if(imageUrls == null || imageUrls.length != count)
				imageUrls = new String[count];

			if(imageJumpUrls==null || imageJumpUrls.length != count)
				imageJumpUrls= new String[count];
			
			if(sceneIds==null || sceneIds.length != count)
				sceneIds=new int[count];
			
			if(sceneDes==null || sceneDes.length != count)
				sceneDes=new String[count];
			// jumpTag
			if(jumpTag==null || jumpTag.length != count)
				jumpTag=new int[count];
			// hfTag
			if(hfTag==null || hfTag.length != count)
				hfTag=new int[count];
			// hfDes
			if(hfDes==null || hfDes.length != count)
				hfDes=new String[count];
			// hjNo
			if(hjNo==null || hjNo.length != count)
				hjNo=new int[count];
	
			JSONObject item;
			for(int i = 0; i < count; i++){
				item = jarray.getJSONObject(i);

				// The image address is a fixed base plus the item's picbh value and a .jpg suffix.
				imageUrls[i] = "http://banner-cdn.example/syhfzl/" + item.getString("picbh")+".jpg";
				imageJumpUrls[i] = item.getString("url");
				// A missing key or a value of the wrong type throws here, which reaches the catch
				// below.
				sceneIds[i] = item.getInt("jjbh");
				sceneDes[i] = item.getString("jjmc");
				jumpTag[i] = item.getInt("tzbz");
				hfTag[i] = item.getInt("syhfbh");
				hfDes[i] = item.getString("hfmc");
				hjNo[i] = item.getInt("hjbh");
			}
		}catch(Exception e){
			// Parse errors are passed on, so the task reports failure.
			e.printStackTrace();
			// Rethrown so the catch in doInBackground leaves its result false and initUI is
			// skipped.
			throw new RuntimeException(e);
		}
	}
}
