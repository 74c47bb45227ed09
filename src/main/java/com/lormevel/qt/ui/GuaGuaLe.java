/*
 * Runs a scratch-card lottery screen. At start and on each confirm tap it sends two requests
 * together: one for the user's draw result and one for the recent winners. The draw result decides
 * the message loaded into the scratch view, and the winners fill a vertical ticker. The ticker is
 * a pager with no practical end, advanced by a background scheduled task that posts to a Handler,
 * so every page change happens on the UI thread. Reflection swaps the pager's scroller for one
 * with a fixed duration, and onDestroy stops the scheduler and drops any pending page changes.
 */
package com.lormevel.qt.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.entity.RequestGuaGuaLe;
import com.lormevel.qt.entity.RequestWinningUser;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.verticalviewpager.PagerAdapter;
import com.lormevel.qt.verticalviewpager.VerticalViewPager;
import com.lormevel.qt.widget.MyView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class GuaGuaLe extends BaseActivity implements MyView.OnComplete {
	private Button btn_confirm, back_btn;
	private MyView lottery_myview;
	private Cookie cookie;
	private HttpRequetUtil httpRequestUtil;
	private String yhbh;
	private TextView title;
	private LinearLayout title_btn_layout;
	/**
	 * One entry per winner, keyed by IMG, NAME and JF (avatar, nickname, formatted points text);
	 * rebuilt on each non-empty winners response and read modulo its size by the adapter.
	 */
	private List<SparseArray<String>> datas = new ArrayList<SparseArray<String>>();
	/**
	 * Screen width in pixels; sizes below scale from a 320-unit design, e.g. a 1080 px screen
	 * gives a factor of 3.375.
	 */
	private int width;
	private final int IMG = 0, NAME = 1, JF = 2;
	private ImageLoader imageLoader = null;
	private LinearLayout zjUser;
	private RelativeLayout data_refresh;
	private VerticalViewPager mViewPager;
	private SlideShowTask slideTask;
	private ScheduledExecutorService scheduledExecutorService;
	private ScheduledFuture<?> slideFuture;
	/**
	 * Written by SlideShowTask on the executor thread and read by the handler on the UI thread; it
	 * is never reset, so it only grows with each tick.
	 */
	private int currentItem = 0;
	private ImageView img_top;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.guaguale);
		width = App.getWidth(this);
		cookie = new Cookie(this, "initUserData");
		String loginType = cookie.getVal("current_login_type");
		// yhbh stays null when no login type is stored; with a login type but no stored yhbh it
		// becomes "0".
		if (loginType != null) {
			yhbh = cookie.getVal("yhbh") == null ? "0" : cookie
					.getVal("yhbh");
		}
		title = (TextView) findViewById(R.id.title);
		title.setText("刮刮乐");
		title.setTypeface(App.getFontType());
		back_btn = (Button) findViewById(R.id.titlebar_btn); // 返回按钮
		title_btn_layout = (LinearLayout) findViewById(R.id.title_btn_layout);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_btn_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		back_btn.setBackgroundResource(R.drawable.top_back);
		lottery_myview = (MyView) findViewById(R.id.lottery_myview);
		lottery_myview.setTypeface(App.getFontType());
		lottery_myview.setView(GuaGuaLe.this);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		data_refresh = (RelativeLayout) findViewById(R.id.data_refresh);

		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				data_refresh.setVisibility(View.VISIBLE);
				loadData();
			}
		});
		zjUser = (LinearLayout) findViewById(R.id.zjUser);
		imageLoader = ImageLoader.getInstance();
		mViewPager = (VerticalViewPager) findViewById(R.id.viewpager);
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) zjUser.getLayoutParams();
		// E.g. 15 units on a 1080 px screen gives (int)(15 * 3.375) = 50 px.
		p.topMargin = (int) (15 * ((double) width / 320));
		p.width = (int) (170 * ((double) width / 320));
		zjUser.setLayoutParams(p);

		img_top = (ImageView) findViewById(R.id.img_top);
		ViewGroup.LayoutParams tpL = img_top.getLayoutParams();
		tpL.height = (int) (160 * ((double) width / 320));
		img_top.setLayoutParams(tpL);

		ViewGroup.LayoutParams guaP = lottery_myview.getLayoutParams();
		guaP.height = (int) ((double) width / 320 * 130);
		guaP.width = (int) ((double) width / 320 * 260);
		lottery_myview.setLayoutParams(guaP);
		// The scratch view gets the same scaled 260x130 size through its layout params and its own
		// setters before init(null) is called.
		lottery_myview.setWidget((int) ((double) width / 320 * 260));
		lottery_myview.setMyHeight((int) ((double) width / 320 * 130));
		lottery_myview.init(null);
		// The first draw and winners requests go out as soon as the screen is built, without
		// waiting for a tap.
		loadData();

	}

	private void loadData() {
		// A single request helper is kept; on later taps its outstanding requests are cancelled
		// before the new pair is issued.
		if (httpRequestUtil == null) {
			httpRequestUtil = new HttpRequetUtil(this);
		} else {
			httpRequestUtil.cacelAllRquests();
		}
		httpRequestUtil.queryGuaGuaLe(yhbh,
				new HttpRequetUtil.OnRequestResult<RequestGuaGuaLe>() {

					@Override
					public void onSuccess(RequestGuaGuaLe result) {
						data_refresh.setVisibility(View.GONE);
						if (result.success()) {
							// 判断抽奖次数 中奖标识 中奖积分
							if (result.getCjcs() == 0) {
								Toast.makeText(GuaGuaLe.this, "你已经没有抽奖次数了哦",
										Toast.LENGTH_SHORT).show();
							} else {
								String tag = result.getCj().getZjbz();
								// A null zjbz leaves the scratch view unchanged, "N" loads the
								// no-win message, and any other value loads the win message with
								// jf wrapped in red font markup.
								if (tag != null) {
									if (tag.equals("N")) {
										lottery_myview
												.againLotter("亲~就差一点点！别气馁！洗洗手再来！");
									} else {
										lottery_myview.againLotter("有了！有了！有了！恭喜您获得<font color='#FF0000'>"
												+ result.getCj().getJf()
												+ "</font>糖豆，赶快去消费吧~");
									}
								}
							}

						} else {
							Toast.makeText(GuaGuaLe.this, "网络请求失败，请检查网络情况",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFail() {
						data_refresh.setVisibility(View.GONE);
						Toast.makeText(GuaGuaLe.this, "网络请求失败，请检查网络情况",
								Toast.LENGTH_SHORT).show();
					}

				}, RequestGuaGuaLe.class);
		httpRequestUtil.queryWinningUser(
				new HttpRequetUtil.OnRequestResult<RequestWinningUser>() {

					@Override
					public void onSuccess(RequestWinningUser result) {
						data_refresh.setVisibility(View.GONE);
						if (result.success()) {
							RequestWinningUser.User[] users = result.getGglZjyhList();
							// A null or empty list leaves the previous winners and the running
							// ticker untouched.
							if (users != null && users.length > 0) {
								datas.clear();
								for (int i = 0; i < users.length; i++) {
									SparseArray<String> u = new SparseArray<String>();
									u.put(IMG, users[i].getPicbh());
									u.put(NAME, users[i].getYhnc());
									u.put(JF, "获得了"+users[i].getJf()+"糖豆");
									datas.add(u);
								}
								// Each successful load installs a fresh adapter, so the pager
								// rebuilds its pages from the new datas.
								mViewPager.setAdapter(new MyPagerAdapter());
								try {
									// Replaces the pager's private mScroller with
									// FixedSpeedScroller so each page change takes 1500 ms
									// whatever duration is requested; if the field lookup or
									// assignment throws, the stack trace is printed and the
									// default scroller stays.
									Field field = VerticalViewPager.class
											.getDeclaredField("mScroller");
									field.setAccessible(true);
									FixedSpeedScroller scroller = new FixedSpeedScroller(
											mViewPager.getContext(),
											new AccelerateInterpolator());
									field.set(mViewPager, scroller);
									scroller.setmDuration(1500);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// startPlay cancels any earlier schedule, so repeated loads do not
								// stack tickers.
								startPlay();
							}
						} else {
							Toast.makeText(GuaGuaLe.this, "网络请求失败，请检查网络情况",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFail() {
						Toast.makeText(GuaGuaLe.this, "网络请求失败，请检查网络情况",
								Toast.LENGTH_SHORT).show();
					}

				}, RequestWinningUser.class);
	}

	@Override
	public void complete() {

	}

	@Override
	protected void refreshDatas() {

	}

	@Override
	public void hideButton() {

	}

	@Override
	protected void onDestroy() {
		if (scheduledExecutorService != null) {
			// shutdownNow stops further ticks, and clearing the handler drops page changes already
			// posted, so the pager is not touched after destruction.
			scheduledExecutorService.shutdownNow();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Scroller that forces one duration for every scroll, used only through the reflection swap in
	 * loadData.
	 */
	public class FixedSpeedScroller extends Scroller {
		private int mDuration = 1500;

		public FixedSpeedScroller(Context context) {
			super(context);
		}

		public FixedSpeedScroller(Context context,
				Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
				int duration) {
			// Ignore received duration, use fixed one instead
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			// Ignore received duration, use fixed one instead
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		/**
		 * A new value affects only scrolls started after the call.
		 */
		public void setmDuration(int time) {
			mDuration = time;
		}

		public int getmDuration() {
			return mDuration;
		}
	}

	/**
	 * 轮播图
	 * 
	 */
	public class MyPagerAdapter extends PagerAdapter {

		public MyPagerAdapter() {

		}

		@Override
		public int getCount() {
			// The huge count keeps the ticker from reaching an end; positions map into datas by
			// modulo, e.g. position 7 with 3 winners shows winner index 1.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page object is the row view itself, so an identity check is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(final ViewGroup container,
				final int position) {
			LinearLayout layout = null;
			ImageView img;
			TextView tv, jf;
			try {
				img = new ImageView(container.getContext());
				// The avatar is a square of 25 scaled units, e.g. 84 px on a 1080 px screen.
				img.setLayoutParams(new ViewGroup.LayoutParams((int) (25 * ((double) width / 320)),
						(int) (25 * ((double) width / 320))));
				imageLoader.displayImage(
						datas.get(position % datas.size()).get(IMG), img,
						App.headOptions);
				tv = new TextView(container.getContext());
				tv.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				tv.setText(" " + datas.get(position % datas.size()).get(NAME));
				tv.setTextColor(Color.parseColor("#FFFFFF"));
				tv.setTypeface(App.getFontType());
				jf = new TextView(container.getContext());
				jf.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				jf.setText("\t" + datas.get(position % datas.size()).get(JF));
				jf.setTextColor(Color.parseColor("#fdff76"));
				jf.setTypeface(App.getFontType());

				layout = new LinearLayout(container.getContext());
				layout.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				layout.setGravity(Gravity.CENTER);
				layout.addView(img);
				layout.addView(tv);
				layout.addView(jf);
				// The row is added to the pager container here and removed again in destroyItem.
				container.addView(layout);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the row layout returned by instantiateItem.
			container.removeView((View) object); // 删除页卡
		}
	}

	private final class SlideShowTask implements Runnable {
		@Override
		public void run() {
			// Runs on the executor thread: it only bumps the index and posts an empty message,
			// leaving the pager call to the UI-thread handler.
			currentItem = currentItem + 1;
			handler.obtainMessage().sendToTarget();
		}

	}

	private void startPlay() {
		// The executor is created lazily and recreated if a previous shutdown left it unusable.
		if (scheduledExecutorService == null) {
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
		}
		if (slideTask == null) {
			slideTask = new SlideShowTask();
		}
		if (scheduledExecutorService.isShutdown()) {
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
		}
		if (slideFuture != null) {
			slideFuture.cancel(false);
		}
		// The first advance comes 1 second after scheduling, then one every 3 seconds.
		slideFuture = scheduledExecutorService.scheduleAtFixedRate(slideTask, 1, 3,
				TimeUnit.SECONDS);
	}

	/**
	 * 接收子线程传递过来的数据
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The handler is created with the activity on the main thread, so this pager call runs
			// there, animated by the fixed-duration scroller.
			mViewPager.setCurrentItem(currentItem);
		}

	};
}
