/*
 * Shows this month's check-in calendar, lets the user check in once per day, and turns a daily
 * reminder on or off. On start it fills checkDays from day numbers cached in the cookie under
 * "checkDay", clearing that cache when the stored month differs. It then asks the server for the
 * check-in history and adds those days too. A successful check-in adds today's day number, marks
 * the button as done, cancels the pending reminder and prepends the day to the cached list. The
 * calendar field is set only in initData, and the click and response handlers depend on it.
 */
package com.lormevel.qt.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.entity.RequestCheck;
import com.lormevel.qt.entity.RequestCheck.Check;
import com.lormevel.qt.entity.RequestResultBase;
import com.lormevel.qt.utils.AppDataManager;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.utils.HttpRequetUtil.OnRequestResult;
import com.lormevel.qt.widget.CalendarWidget;
import com.lormevel.qt.widget.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CheckActivity extends BaseActivity {
	private View backView;
	private TextView qiandaoView;
	private ImageView headView;
	private ImageView shareView;
	private HttpRequetUtil httpRequestUtil;
	private CalendarWidget calendarWidget;
	private Calendar calendar;
	private Cookie cookie;
	private TextView nameView;
	private TextView tangdouView;
	/**
	 * Day-of-month numbers already checked in this month, shown by the calendar widget and tested
	 * by the click handler. Days from the local cache and from the server are both appended, so a
	 * day can appear twice; contains() checks are unaffected.
	 */
	private List<Integer> checkDays = new ArrayList<Integer>();
	/**
	 * -1 means unset; initView replaces both with the current GMT+8 time.
	 */
	private int mHour = -1;
	private int mMinute = -1;
	/**
	 * 86,400,000 milliseconds.
	 */
	public static final long DAY = 1000*60*60*24;

	private SwitchButton tingxingSwitchBtn;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_check);
		cookie = new Cookie(this, "initUserData");
		initView();
		bindListener();
		initData();
	}

	@Override
	protected void refreshDatas() {
	}
	private void initView() {
		headView = (ImageView) findViewById(R.id.check_head);
		backView = (View) findViewById(R.id.top_bar_title_back);
		shareView = (ImageView) findViewById(R.id.top_bar_right_btn);
		//隐藏分享按钮
		shareView.setVisibility(View.GONE);
		nameView = (TextView) findViewById(R.id.check_name);
		tangdouView = (TextView) findViewById(R.id.check_tangdou);
		qiandaoView = (TextView) findViewById(R.id.check_qiandao);
		qiandaoView.setTypeface(App.getFontType());
		calendarWidget = (CalendarWidget) findViewById(R.id.carlendar_widget);
		tingxingSwitchBtn = (SwitchButton) findViewById(R.id.check_tixing_switchbtn);

		//默认提醒时间
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		// With both values still -1, a current time of 14:05 in GMT+8 gives mHour 14 and mMinute
		// 5.
		if (mHour == -1 && mMinute == -1) {
			mHour = c.get(Calendar.HOUR_OF_DAY);
			mMinute = c.get(Calendar.MINUTE);
		}
	}
	private void bindListener() {
		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.top_bar_title_back:
					CheckActivity.this.finish();
					break;
				case R.id.check_qiandao:
					int currDay = calendar.get(Calendar.DAY_OF_MONTH);
					// Blocks repeat check-ins locally: if checkDays holds 5 and today is the 5th,
					// the toast shows and no request is sent.
					if (checkDays.contains(currDay)) {
						Toast.makeText(CheckActivity.this, "今天已经签过到了哦，明天再来吧", Toast.LENGTH_SHORT).show();
						return;
					}
					check();
					break;
				default:
					break;
				}
			}
		};
		backView.setOnClickListener(clickListener);
		qiandaoView.setOnClickListener(clickListener);
		// The switch is on unless a value is stored and is not "yes". With nothing stored it is
		// on, and with "no" it is off.
		if (cookie.getVal("remind_check") != null && !"yes".equals(cookie.getVal("remind_check"))) {
			tingxingSwitchBtn.setChecked(false);
		}else {
			tingxingSwitchBtn.setChecked(true);
		}
		tingxingSwitchBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {			
				MobclickAgent.onEvent(CheckActivity.this, "QianDao_Switch");
				if (isCheck) {
					// Turning the switch on always schedules the reminder for 21:00, overwriting
					// the default time from initView.
					mHour = 21;
					mMinute = 0;
					AppDataManager.setAlarmRemind(CheckActivity.this,mHour,mMinute);
					Toast.makeText(CheckActivity.this, "提醒设置成功", Toast.LENGTH_LONG).show();
					cookie.putVal("remind_check","yes");
					
				}else {
					AppDataManager.cancelAlarmRemind(CheckActivity.this);
					Toast.makeText(CheckActivity.this, "关闭提醒", Toast.LENGTH_LONG).show();
					cookie.putVal("remind_check","no");
				}
			}
		});
	}
	private void check() {
		MobclickAgent.onEvent(CheckActivity.this, "QianDao_Meme");
		// This HttpRequetUtil is shared with loadCheckData. Requests in flight are cancelled
		// first, so a quick check-in can abort the pending history query.
		if (httpRequestUtil == null) {
			httpRequestUtil = new HttpRequetUtil(this);
		}else {
			httpRequestUtil.cacelAllRquests();
		}
		//签到
		httpRequestUtil.check(cookie.getVal("yhbh") == null?"0":cookie.getVal("yhbh"), new OnRequestResult<RequestResultBase>() {

			@Override
			public void onSuccess(RequestResultBase result) {
				if (result.success()) {
					//更新为已签到
					int curDay = calendar.get(Calendar.DAY_OF_MONTH);
					//直接将当前签到日期放进去
					checkDays.add(curDay);
					calendarWidget.setCheckDays(checkDays);
					qiandaoView.setBackgroundResource(R.drawable.checked_btn_shape);
					qiandaoView.setTextColor(Color.parseColor("#8d432a"));
					qiandaoView.setText("今天已签到");
					//签到成功，取消签到提醒
					AppDataManager.cancelAlarmRemind(CheckActivity.this);
					//更新cookie中已经签过的日期
					String alreadyCheckday = cookie.getVal("checkDay");
					
					if (alreadyCheckday != null) {
						// Prepends today's day, e.g. stored "3,4" with today the 5th becomes
						// "5,3,4". Order does not matter because initData only splits on commas.
						StringBuilder builder = new StringBuilder(alreadyCheckday);
						builder.insert(0, curDay+",");
						cookie.putVal("checkDay", builder.toString());
					}else {
						cookie.putVal("checkDay", curDay+"");
					}
				}else {
					Toast.makeText(CheckActivity.this, "签到失败了，请查看网络是否正常", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFail() {
				Toast.makeText(CheckActivity.this, "签到失败了，请查看网络是否正常", Toast.LENGTH_SHORT).show();
			}
		}, RequestResultBase.class);
	}

	private void loadCheckData() {
		if (httpRequestUtil == null) {
			httpRequestUtil = new HttpRequetUtil(this);
		}else {
			httpRequestUtil.cacelAllRquests();
		}
		//网络查询
		httpRequestUtil.queryCheck(cookie.getVal("yhbh") == null?"0":cookie.getVal("yhbh"), new OnRequestResult<RequestCheck>() {

			@Override
			public void onSuccess(RequestCheck result) {
				if (result.success()) {
					List<Check> checkLists = result.getDyqdList();
					int currDay = calendar.get(Calendar.DAY_OF_MONTH);

					// A null or empty history leaves checkDays and the cookie as loaded from the
					// local cache.
					if (checkLists != null && checkLists.size() > 0) {
						StringBuilder checkDaysBuilder = new StringBuilder();
						for(Check check : checkLists) {
							//获取时间（年，月），截取出天数 year-month-day
							String date = check.getQdsj();
							//记录签到日期
							checkDays.add(Integer.parseInt(date.split("-")[2]));
							//更新Cookie内签到日期
							checkDaysBuilder.append(Integer.parseInt(date.split("-")[2])+",");
						}
						//刷新日历天数
						calendarWidget.setCheckDays(checkDays);
						//更新cookie中签到日期
						cookie.putVal("checkDay", checkDaysBuilder.deleteCharAt(checkDaysBuilder.lastIndexOf(",")).toString());
						if (checkDays.contains(currDay)) {
							//更新为已签到
							qiandaoView.setBackgroundResource(R.drawable.checked_btn_shape);
							qiandaoView.setTextColor(Color.parseColor("#8d432a"));
							qiandaoView.setText("今天已签到");
							
						}
					}
				}else {
					Toast.makeText(CheckActivity.this, "网络出错啦", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFail() {
				Toast.makeText(CheckActivity.this, "无法访问网络啦", Toast.LENGTH_SHORT).show();
			}
		}, RequestCheck.class);
	}
	private void initData() {
		((TextView)findViewById(R.id.top_bar_title_title)).setText("签到");
		String loginType = cookie.getVal("current_login_type");
		if(loginType != null) {
			nameView.setText(cookie.getVal(loginType+"_nickname"));
			// The avatar URL is built from the picture id stored for the current login type.
			ImageLoader.getInstance().displayImage("http://images.app.example/yhzl/"+cookie.getVal(loginType+"_picbh")+".jpg", headView,App.headOptions);
			// A stored jf of 0 is shown as "0".
			tangdouView.setText(cookie.getInt("jf") == 0?"0":cookie.getInt("jf")+"");
		}
		// 时间日期格式化
		SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		calendarWidget.setDateTime(formatDate.format(new Date()));
		// 日历撑开
		calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
		calendarWidget.initDays(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1);

		// 判断本地是否已经签到
		int curMonth = calendar.get(Calendar.MONTH)+1;
		int month = cookie.getInt("check_month");
		// 0 is taken to mean no month has been recorded yet, so the cached days are kept.
		if (month == 0) {
			//说明本次签到是第一次
			cookie.putVal("check_month", curMonth);
		}else if(month != curMonth) {
			//月份对不上，更新当前月份
			cookie.putVal("check_month", curMonth);
			//清除本地签到情况
			cookie.removeVal("checkDay");
		}
		//本地已经签到
		int currDay = calendar.get(Calendar.DAY_OF_MONTH);
		String localCheckDays = cookie.getVal("checkDay");
		if (localCheckDays != null ) {
			// A single-day cache has no comma, e.g. "5".
			if (!localCheckDays.contains(",")) {
				//只有一天的签到记录
				if (Integer.parseInt(localCheckDays) == currDay) {
					//更新为已签到
					qiandaoView.setBackgroundResource(R.drawable.checked_btn_shape);
					qiandaoView.setTextColor(Color.parseColor("#8d432a"));
					qiandaoView.setText("今天已签到");
				}
				checkDays.add(Integer.parseInt(localCheckDays));
			}else {
				// e.g. "5,3,4" with today the 4th marks the button as checked and adds 5, 3 and 4
				// to checkDays.
				String[] checks = localCheckDays.split(",");
				for (String string : checks) {
					if (Integer.parseInt(string) == currDay) {
						//更新为已签到
						qiandaoView.setBackgroundResource(R.drawable.checked_btn_shape);
						qiandaoView.setTextColor(Color.parseColor("#8d432a"));
						qiandaoView.setText("今天已签到");
					}
					checkDays.add(Integer.parseInt(string));
				}
			}
		}
		// The calendar shows the cached days at once. loadCheckData then adds the server's days
		// and redraws.
		calendarWidget.setCheckDays(checkDays);
		//查询签到情况
		loadCheckData();
	}
}
