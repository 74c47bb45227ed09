/*
 * Shows the user's one-time and daily tasks, first from flags saved in the cookie store and then
 * from three server queries sent on every resume. init binds the views and hides the one-time rows
 * already flagged "Y". onResume loads the profile and calls initData, whose callbacks change
 * backgrounds and step images, update the draw count and write flags back to the cookie. The count
 * field is shared by the draw-count text and the draw button's check in onClick. The share button
 * opens a bottom dialog whose rows post through the app-wide Umeng controller, and
 * onActivityResult passes SSO results back to that controller's handler.
 */
package com.lormevel.qt.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.entity.RequestDailyTask;
import com.lormevel.qt.entity.RequestResultBase;
import com.lormevel.qt.entity.RequestTask;
import com.lormevel.qt.entity.RequestUserJF;
import com.lormevel.qt.utils.AppDataManager;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.utils.UmengUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;

/**
 * 我的任务
 */

@SuppressWarnings("deprecation")
public class MyTask extends BaseActivity implements View.OnClickListener {

	private TextView title; // 标题文本
	private Button back_btn; // 返回按钮
	private LinearLayout title_btn_layout; // 返回按钮所在的布局

	private TextView userName; // 用户昵称
	private ImageView userIcon; // 用户头像
	private LinearLayout first_qiandao; // 第一次进行签到时提示
	private LinearLayout first_comments; // 第一次发布评论时的提示
	private LinearLayout first_status; // 第一次发布话题时的提示
	private LinearLayout first_bindphone; // 第一次绑定手机号时的提示
	private LinearLayout first_invite; // 第一次邀请码分享时的提示
	private LinearLayout first_buy; // 第一次购买图片时的提示
	private LinearLayout all_finish; // 一次性新手任务全部完成之后的提示

	/**
	 * Buttons 1 to 4 open CheckActivity and 5 to 8 open MainActivity with target 4; the daily task
	 * query swaps each one's background when its flag is "Y".
	 */
	private Button daily_task1;
	private Button daily_task2;
	private Button daily_task3;
	private Button daily_task4;
	private Button daily_task5;
	private Button daily_task6;
	private Button daily_task7;
	private Button daily_task8;
	private Button share; // 分享
	private Button cj; // 抽奖
	private TextView cj_count; // 抽奖机会

	private Button release_status; // 发布话题
	private LinearLayout loadding;

	/**
	 * One bundle is reused for every MainActivity jump; only the "target" key is ever put, always
	 * with 4.
	 */
	private Bundle bundle = new Bundle();

	/**
	 * Inflated on the first share tap only; once it is non-null, the dialog and all six row fields
	 * below are set too.
	 */
	private View shareView;
	private Dialog sharePopup; // 分享框
	private Window window; // 对话框的窗口
	private UmengUtils um;
	private LinearLayout weixin;// 微信
	private LinearLayout cricle;// 朋友圈
	private LinearLayout qq; // qq
	private LinearLayout weibo; // 微博
	private LinearLayout qqzone; // qq空间
	private TextView dismiss; // 取消

	private Cookie cookie;
	private HttpRequetUtil httpRequestUtil;
	private ImageLoader imageloader;
	private DisplayImageOptions options;
	/**
	 * Remaining draw chances. It starts from cookie key "cjcs" and is replaced by the server value
	 * after a successful task query; the draw button reads it.
	 */
	private int count;

	/**
	 * Step images of the unfinished one-time items, in display order; cleared and refilled on each
	 * successful task query.
	 */
	private ArrayList<ImageView> no_finish = new ArrayList<ImageView>();
	/**
	 * Only step1 to step4 and step7 are ever put into no_finish by the task query.
	 */
	private ImageView step1, step2, step3, step4, step5, step6, step7;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.my_task);

		// Cookie store named "initUserData"; it supplies the task flags, login type, user number
		// and draw count read across this screen.
		cookie = new Cookie(this, "initUserData");
		title = (TextView) findViewById(R.id.title);
		title.setText("我的任务");
		title.setTypeface(App.getFontType());

		back_btn = (Button) findViewById(R.id.titlebar_btn);
		title_btn_layout = (LinearLayout) findViewById(R.id.title_btn_layout);
		// The button and its surrounding layout both finish, so a tap anywhere in the title corner
		// closes the screen.
		back_btn.setOnClickListener(new Button.OnClickListener() {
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

		userName = (TextView) findViewById(R.id.user_name);
		userIcon = (ImageView) findViewById(R.id.user_icon);
		imageloader = ImageLoader.getInstance();

		first_qiandao = (LinearLayout) findViewById(R.id.first_qiandao);
		first_comments = (LinearLayout) findViewById(R.id.first_comments);
		first_status = (LinearLayout) findViewById(R.id.first_status);
		first_bindphone = (LinearLayout) findViewById(R.id.first_bindphone);
		first_invite = (LinearLayout) findViewById(R.id.first_invite);
		first_buy = (LinearLayout) findViewById(R.id.first_buy);
		all_finish = (LinearLayout) findViewById(R.id.all_finish);

		daily_task1 = (Button) findViewById(R.id.daily_task1);
		daily_task1.setOnClickListener(this);
		daily_task2 = (Button) findViewById(R.id.daily_task2);
		daily_task2.setOnClickListener(this);
		daily_task3 = (Button) findViewById(R.id.daily_task3);
		daily_task3.setOnClickListener(this);
		daily_task4 = (Button) findViewById(R.id.daily_task4);
		daily_task4.setOnClickListener(this);
		daily_task5 = (Button) findViewById(R.id.daily_task5);
		daily_task5.setOnClickListener(this);
		daily_task6 = (Button) findViewById(R.id.daily_task6);
		daily_task6.setOnClickListener(this);
		daily_task7 = (Button) findViewById(R.id.daily_task7);
		daily_task7.setOnClickListener(this);
		daily_task8 = (Button) findViewById(R.id.daily_task8);
		daily_task8.setOnClickListener(this);

		release_status = (Button) findViewById(R.id.release_status);
		release_status.setOnClickListener(this);

		step1 = (ImageView) findViewById(R.id.step1);
		step2 = (ImageView) findViewById(R.id.step2);
		step3 = (ImageView) findViewById(R.id.step3);
		step4 = (ImageView) findViewById(R.id.step4);
		step5 = (ImageView) findViewById(R.id.step5);
		step6 = (ImageView) findViewById(R.id.step6);
		step7 = (ImageView) findViewById(R.id.step7);

		share = (Button) findViewById(R.id.share);
		share.setOnClickListener(this);

		cj = (Button) findViewById(R.id.cj);
		cj.setOnClickListener(this);
		cj.setTypeface(App.getFontType());
		cj_count = (TextView) findViewById(R.id.cj_count);
		loadding = (LinearLayout) findViewById(R.id.loadding);

		// This cached value is shown until initData's task query answers, so the text may be stale
		// for a moment.
		count = cookie.getInt("cjcs");
		if (count == 0) {
			cj_count.setText(Html
					.fromHtml("连续签到7天即可抽奖，您还有"
							+ "<font color='#FF0000'>"
							+ cookie.getInt("cjcs")
							+ "</font>"
							+ "次抽奖机会"));
		} else {
			cj_count.setText(Html
					.fromHtml("连续签到7天即可抽奖，您还有"
							+ "<font color='#FF0000'>"
							+ cookie.getInt("cjcs")
							+ "</font>"
							+ "次抽奖机会"));
		}

		// The no_login image stands in while loading, on failure and for an empty URI; RGB_565
		// uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_login)
				.showImageOnFail(R.drawable.no_login)
				.showImageForEmptyUri(R.drawable.no_login)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// 分享（友盟）
		um = new UmengUtils();
		// Flags saved by earlier successful queries hide finished rows at once, before any network
		// answer arrives.
		if ("Y".equals(cookie.getVal("scqd")))
			first_qiandao.setVisibility(View.GONE);
		if ("Y".equals(cookie.getVal("scfbpl")))
			first_comments.setVisibility(View.GONE);
		if ("Y".equals(cookie.getVal("scfbht")))
			first_status.setVisibility(View.GONE);
		if ("Y".equals(cookie.getVal("bdsjhm")))
			first_bindphone.setVisibility(View.GONE);
		// initData stores 4 under "rwjs" only when all four one-time flags come back "Y".
		if (cookie.getInt("rwjs") == 4) // 新手四项任务是否全部完成了
			all_finish.setVisibility(View.GONE);

	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen, so tasks done in the screens opened from here show
		// up as finished when the user comes back.
		super.onResume();
		getUserData();
		initData();
	}

	/**
	 * 加载用户信息
	 */
	private void getUserData() {
		// A null login type leaves the name and icon untouched. Otherwise it is used as a key
		// prefix: for type "x", the keys "x_nickname" and "x_picbh" are read, and the picture
		// number becomes the .jpg file name.
		String loginType = cookie.getVal("current_login_type");
		if (loginType != null) {
			userName.setText(cookie.getVal(loginType + "_nickname"));
			imageloader.displayImage(
					"http://images.example/yhzl/"
							+ cookie.getVal(loginType + "_picbh") + ".jpg",
					userIcon, options);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The first call creates the helper. Later resumes reuse it and call cacelAllRquests
		// before the three queries below.
		if (httpRequestUtil == null)
			httpRequestUtil = new HttpRequetUtil(this);
		else
			httpRequestUtil.cacelAllRquests();

		// All three queries send the cookie's "yhbh" value, or "0" when none is stored.
		httpRequestUtil.queryTask(
				cookie.getVal("yhbh") == null ? "0" : cookie.getVal("yhbh"),
				new HttpRequetUtil.OnRequestResult<RequestTask>() {
					@Override
					public void onSuccess(RequestTask result) {
						// The loading layout is hidden by whichever task or daily-task callback
						// runs first.
						loadding.setVisibility(View.GONE);
						try {
							// Only a successful answer carries yhrw; its count replaces the cookie
							// value read in init. The draw button later checks this same field. A
							// failed answer keeps the old count.
							if (result.success())
								count = result.getYhrw().getCjcs();
							if (count == 0) {
								cj_count.setText(Html
										.fromHtml("连续签到7天即可抽奖，您还有"
												+ "<font color='#FF0000'>"
												+ count
												+ "</font>"
												+ "次抽奖机会"));
							} else {
								cj_count.setText(Html
										.fromHtml("连续签到7天即可抽奖，您还有"
												+ "<font color='#FF0000'>"
												+ count
												+ "</font>"
												+ "次抽奖机会"));
							}
							// Counts how many of the four one-time flags are "Y". Example: scqd Y,
							// scfbpl N, scfbht Y, bdsjhm N gives c = 2 and no_finish = [step2,
							// step4, step7].
							int c = 0; // 新手任务的完成项
							if (result.success()) { // 所有任务在一次请求中返回
								RequestTask.Task task = result.getYhrw();
								no_finish.clear();
								// Each "Y" hides the row and saves the flag so init can hide it
								// next time. A flag that is not "Y" is not written back, so a
								// cookie value already "Y" stays.
								if (task.getScqd().equals("Y")) {
									first_qiandao.setVisibility(View.GONE);
									cookie.putVal("scqd", "Y");
									c++;
								} else
									no_finish.add(step1);

								if (task.getScfbpl().equals("Y")) {
									first_comments.setVisibility(View.GONE);
									cookie.putVal("scfbpl", "Y");
									c++;
								} else
									no_finish.add(step2);

								if (task.getScfbht().equals("Y")) {
									first_status.setVisibility(View.GONE);
									cookie.putVal("scfbht", "Y");
									c++;
								} else
									no_finish.add(step3);

								if (task.getBdsjhm().equals("Y")) {
									first_bindphone.setVisibility(View.GONE);
									cookie.putVal("bdsjhm", "Y");
									c++;
								} else
									no_finish.add(step4);

								// The all-finished row goes only at c == 4; otherwise step7 joins
								// the unfinished list after whichever of step1 to step4 were
								// added.
								if (c == 4) {
									all_finish.setVisibility(View.GONE);
									cookie.putVal("rwjs", 4);
								} else
									no_finish.add(step7);

								// Images go by position in the list, not by task. For [step2,
								// step4, step7], step2 gets step_1, step4 gets step_2 and step7
								// gets step_3, so the unfinished items are numbered from 1 in
								// order.
								for (int i = 0; i < no_finish.size(); i++) {
									if (i == 0)
										no_finish.get(i).setImageResource(
												R.drawable.step_1);
									else if (i == 1)
										no_finish.get(i).setImageResource(
												R.drawable.step_2);
									else if (i == 2)
										no_finish.get(i).setImageResource(
												R.drawable.step_3);
									else if (i == 3)
										no_finish.get(i).setImageResource(
												R.drawable.step_4);
									else if (i == 4)
										no_finish.get(i).setImageResource(
												R.drawable.step_5);
									else if (i == 5)
										no_finish.get(i).setImageResource(
												R.drawable.step_6);
									else
										no_finish.get(i).setImageResource(
												R.drawable.step_7);
								}
							} else
								Toast.makeText(MyTask.this, "任务获取失败,请检查网络是否通畅",
										Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							// Any exception inside the block is printed, and the view and cookie
							// updates after the throwing line are skipped.
							e.printStackTrace();
						}
					}

					@Override
					public void onFail() {
						loadding.setVisibility(View.GONE);
						Toast.makeText(MyTask.this, "任务获取失败,请检查网络是否通畅",
								Toast.LENGTH_SHORT).show();
					}
				}, RequestTask.class);

		httpRequestUtil
				.queryDailyTask(
						cookie.getVal("yhbh") == null ? "0" : cookie
								.getVal("yhbh"),
						new HttpRequetUtil.OnRequestResult<RequestDailyTask>() {
							@Override
							public void onSuccess(RequestDailyTask result) {
								loadding.setVisibility(View.GONE);

								// A "Y" flag only swaps in a finished background, and nothing here
								// restores the old one. qd1t to qd30t drive buttons 1 to 4, y1c to
								// y1000c drive 5 to 8, ft drives release_status and fx drives
								// share.
								if (result.success()) {// 所有任务在一次请求中返回
									RequestDailyTask.DailyTask dailyTask = result
											.getYhmrrw();
									if (dailyTask.getQd1t().equals("Y"))
										daily_task1
												.setBackgroundResource(R.drawable.daily_task_finish1);
									if (dailyTask.getQd3t().equals("Y"))
										daily_task2
												.setBackgroundResource(R.drawable.daily_task_finish2);
									if (dailyTask.getQd7t().equals("Y"))
										daily_task3
												.setBackgroundResource(R.drawable.daily_task_finish3);
									if (dailyTask.getQd30t().equals("Y"))
										daily_task4
												.setBackgroundResource(R.drawable.daily_task_finish4);
									if (dailyTask.getY1c().equals("Y"))
										daily_task5
												.setBackgroundResource(R.drawable.daily_task_finish1);
									if (dailyTask.getY10c().equals("Y"))
										daily_task6
												.setBackgroundResource(R.drawable.daily_task_finish2);
									if (dailyTask.getY100c().equals("Y"))
										daily_task7
												.setBackgroundResource(R.drawable.daily_task_finish5);
									if (dailyTask.getY1000c().equals("Y"))
										daily_task8
												.setBackgroundResource(R.drawable.daily_task_finish6);
									if (dailyTask.getFt().equals("Y"))
										release_status
												.setBackgroundResource(R.drawable.finish_15);
									if (dailyTask.getFx().equals("Y"))
										share.setBackgroundResource(R.drawable.finish_20);
								} else
									Toast.makeText(MyTask.this, "任务获取失败,请检查网络是否通畅",
											Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onFail() {
								loadding.setVisibility(View.GONE);
								Toast.makeText(MyTask.this, "任务获取失败,请检查网络是否通畅",
										Toast.LENGTH_SHORT).show();
							}
						}, RequestDailyTask.class);

		httpRequestUtil.queryUserJF(
				cookie.getVal("yhbh") == null ? "0" : cookie.getVal("yhbh"),
				new HttpRequetUtil.OnRequestResult<RequestUserJF>() {
					@Override
					public void onSuccess(RequestUserJF result) {
						// getJf() + "" turns the value into text for the digit check, so only a
						// successful, all-digit answer is stored under "jf". A failed request
						// changes nothing.
						if (result.success()
								&& TextUtils.isDigitsOnly(result.getJf() + "")) {
							cookie.putVal("jf", result.getJf());
						}
					}

					@Override
					public void onFail() {

					}
				}, RequestUserJF.class);

	}

	@Override
	public void onClick(View v) {
		// Each button is told apart by its view id, since every one of them uses this activity as
		// its listener.
		switch (v.getId()) {
		case R.id.daily_task1: // 前往签到
			Location.forward(this, CheckActivity.class);
			break;
		case R.id.daily_task2: // 前往签到
			Location.forward(this, CheckActivity.class);
			break;
		case R.id.daily_task3: // 前往签到
			Location.forward(this, CheckActivity.class);
			break;
		case R.id.daily_task4: // 前往签到
			Location.forward(this, CheckActivity.class);
			break;
		case R.id.daily_task5:
			bundle.putInt("target", 4);
			Location.forward(this, MainActivity.class, bundle);
			break;
		case R.id.daily_task6:
			bundle.putInt("target", 4);
			Location.forward(this, MainActivity.class, bundle);
			break;
		case R.id.daily_task7:
			bundle.putInt("target", 4);
			Location.forward(this, MainActivity.class, bundle);
			break;
		case R.id.daily_task8:
			bundle.putInt("target", 4);
			Location.forward(this, MainActivity.class, bundle);
			break;
		case R.id.release_status: // 发布话题
			Location.forward(this, StatusReleaseActivity.class);
			break;
		case R.id.share: // 分享应用
			try {
				MobclickAgent.onEvent(this, "My_task_share");
				calloutShareWindow("我发现一个好玩的应用，名字叫趣糖，推荐给你，赶紧试试吧！"
						+ "下载地址http://www.download.example");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.cj: // 抽奖
			// The gate uses the last known count: the cookie value, or the server value once the
			// task query has succeeded.
			if (count > 0) {
				MobclickAgent.onEvent(this, "My_task_draw");
				Location.forward(this,GuaGuaLe.class);
			} else
				Toast.makeText(this, "抽奖次数已经用完了哦", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/** 唤出分享框 */
	private void calloutShareWindow(final String shareText) {
		// The dialog and its views are built once and kept across taps.
		if (shareView == null) {
			shareView = getLayoutInflater().inflate(R.layout.my_share_popup,
					null, true);
			sharePopup = new Dialog(this, R.style.MyDialog);
			sharePopup.setContentView(shareView);
			weixin = (LinearLayout) shareView.findViewById(R.id.share_weixin);
			cricle = (LinearLayout) shareView.findViewById(R.id.cricle_layout);
			qq = (LinearLayout) shareView.findViewById(R.id.qq_layout);
			weibo = (LinearLayout) shareView.findViewById(R.id.weibo_layout);
			qqzone = (LinearLayout) shareView.findViewById(R.id.qqzone_layout);
			dismiss = (TextView) shareView.findViewById(R.id.dismiss);
		}

		// Listeners are set again on every call so each one captures the shareText passed this
		// time. Each row closes the dialog, registers its platform and content with UmengUtils,
		// then calls share.
		dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePopup.dismiss();
			}
		});

		qqzone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePopup.dismiss();
				um.addQQQZonePlatform(MyTask.this);
				um.setQQZoneShareContent(MyTask.this, shareText);
				share(SHARE_MEDIA.QZONE);
			}
		});

		weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePopup.dismiss();
				// The Sina handler set on the shared controller config is the one onActivityResult
				// later finds by request code.
				App.getUmController().getConfig()
						.setSsoHandler(new SinaSsoHandler());
				um.setWeiBoShareContent(MyTask.this, shareText);
				share(SHARE_MEDIA.SINA);
			}
		});

		qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePopup.dismiss();
				um.addQQQZonePlatform(MyTask.this);
				um.setQQShareContent(MyTask.this, shareText);
				share(SHARE_MEDIA.QQ);
			}
		});

		weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePopup.dismiss();
				um.addWXPlatform(MyTask.this);
				um.setWeixinShareContent(MyTask.this, shareText);
				share(SHARE_MEDIA.WEIXIN);
			}
		});

		cricle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePopup.dismiss();
				um.addWXPlatform(MyTask.this);
				um.setCricleShareContent(MyTask.this, shareText);
				share(SHARE_MEDIA.WEIXIN_CIRCLE);
			}
		});
		// Docks the dialog at the bottom of the screen at full width, with height fitted to the
		// rows.
		window = sharePopup.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		sharePopup.show();
	}

	private void share(SHARE_MEDIA platform) {

		// Posts through the app-wide controller with the content set by the row that was tapped.
		App.getUmController().postShare(this, platform,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
						Toast.makeText(MyTask.this, "开始分享.", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						// Only code 200 reports the share to the server via shareTask, and that
						// answer is ignored either way. -101 shows a no-authorization toast, and
						// any other code passes silently.
						if (eCode == 200) {
							Toast.makeText(MyTask.this, "分享成功.",
									Toast.LENGTH_SHORT).show();

							// The user number here comes from AppDataManager.getYHBH, not from the
							// cookie lookup with a "0" default used in initData.
							httpRequestUtil
									.shareTask(
											AppDataManager.getYHBH(MyTask.this,
													cookie),
											new HttpRequetUtil.OnRequestResult<RequestResultBase>() {
												@Override
												public void onSuccess(
														RequestResultBase result) {
												}

												@Override
												public void onFail() {
												}
											}, RequestResultBase.class);
						} else if (eCode == -101) {
							String eMsg = "没有授权";
							Toast.makeText(MyTask.this, eMsg,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The controller returns a handler only for request codes tied to an SSO login, such as
		// the Sina handler set when sharing; other results pass through without one.
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = App.getUmController().getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void refreshDatas() {
	}
}
