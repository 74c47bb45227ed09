/*
 * Backs a profile list with a BaseAdapter whose rows come from one of two lists picked by mType: 1
 * shows status rows, one item per row, and 2 shows collect rows, two items per row. Callers fill
 * the lists through the add and clear methods, and switchPage changes the page and redraws.
 * getView inflates a layout per row type, caches its views in a holder tag, binds text and images
 * through the shared ImageLoader, and wires clicks that open other screens, follow or unfollow the
 * owner, or raise a bottom dialog. Confirming that dialog calls HttpRequetUtil and, on success,
 * removes the item by its stored index and refreshes.
 */
package com.lormevel.qt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.entity.RequestResultBase;
import com.lormevel.qt.entity.RequestUserDatas;
import com.lormevel.qt.fragment.PersonFragment;
import com.lormevel.qt.ui.CareActivity;
import com.lormevel.qt.ui.FansActivity;
import com.lormevel.qt.ui.LoginActivity;
import com.lormevel.qt.ui.SettingActivity;
import com.lormevel.qt.ui.StatusDetailActivity;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.utils.ValidateUtil;
import com.lormevel.qt.web.WebBrowse;
import com.lormevel.qt.widget.ChineseTextView;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.ArrayList;
import java.util.List;

public class PersonAdapter extends BaseAdapter {
	private ImageLoader imageLoader;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Selects the page: 1 for status rows, 2 for collect rows; getCount, getItemViewType and the
	 * click handlers all read it.
	 */
	private int mType;
	/**
	 * True when the profile belongs to someone other than the logged-in user: delete icons are
	 * hidden, collect removal is skipped, and the follow button is shown.
	 */
	private boolean mOther;
	/**
	 * Backed by the "initUserData" store; its "login" flag and "yhbh" value decide login routing
	 * and identify the current user in requests.
	 */
	private Cookie cookie;
	/**
	 * Screen width in pixels, used to scale sizes given against a 320-wide design.
	 */
	private int width;
	private Dialog delDialog;
	private TextView delTextView,dismissTextView;
	private Window window;
	private View delView;
	private LayoutInflater inflater;
	private HttpRequetUtil httpRequestUtil;
	private Activity mActivity;
	private View topView, nameView;
	/**
	 * -1 marks "not yet measured"; checkShouldShowTopbar fills both on its first call after
	 * topView exists and reuses them afterwards.
	 */
	private int topViewOriginY = -1, nameViewPosY = -1;
	private List<RequestUserDatas.Collect> collectList = null;
	private List<RequestUserDatas.Status> statusList = null;
	private RequestUserDatas.Owner user = null;
	/**
	 * Name shown in the fragment's top bar; set while binding the header view.
	 */
	private String title = "";
	/**
	 * One Bundle reused by every item click, so each forward carries its own keys plus any keys
	 * earlier clicks put in it, since it is never cleared.
	 */
	private Bundle bundle = new Bundle();
	/**
	 * Starts on the status page with empty lists ready for the add methods, and keeps owner for
	 * the header and follow requests.
	 */
	public PersonAdapter(Context context,RequestUserDatas.Owner owner,
			boolean other,HttpRequetUtil httpRequestUtil,Activity activity) {
		mContext = context;
		mType = 1;
		width = App.getWidth(context);
		mInflater = LayoutInflater.from(mContext);
		imageLoader = ImageLoader.getInstance();
		mOther = other;
		cookie = new Cookie(context, "initUserData");
		collectList = new ArrayList<RequestUserDatas.Collect>();
		statusList = new ArrayList<RequestUserDatas.Status>();
		user = owner;
		inflater = LayoutInflater.from(context);
		this.httpRequestUtil = httpRequestUtil;
		mActivity = activity;
	}
	
	/**
	 * Same setup as the other constructor but without an owner, and it leaves both lists null;
	 * getCount and getView treat a null list like an empty one.
	 */
	public PersonAdapter(Context context,boolean other,HttpRequetUtil httpRequestUtil,Activity activity) {
		mContext = context;
		mType = 1;
		width = App.getWidth(context);
		mInflater = LayoutInflater.from(mContext);
		imageLoader = ImageLoader.getInstance();
		mOther = other;
		cookie = new Cookie(context, "initUserData");
		inflater = LayoutInflater.from(context);
		this.httpRequestUtil = httpRequestUtil;
		mActivity = activity;
	}
	
	public void setmType(int type) {
		this.mType = type;
	}

	/**
	 * Inserts the batch ahead of the current items, keeping the batch's own order; the caller must
	 * call notifyDataSetChanged to redraw.
	 */
	public void addStatusToTop(List<RequestUserDatas.Status> status) {
		statusList.addAll(0, status);
	}

	public void addStatusToBottom(List<RequestUserDatas.Status> status) {
		statusList.addAll(status);
	}

	public void addCollectToTop(List<RequestUserDatas.Collect> collects) {
		collectList.addAll(0, collects);
	}

	public void addCollectToBottom(List<RequestUserDatas.Collect> collects) {
		collectList.addAll(collects);
	}
	
	public void clearStatus() {
		if (statusList != null) {
			statusList.clear();
		}
	}

	public void clearCollect() {
		if (collectList != null) {
			collectList.clear();
		}
	}

	/**
	 * Decides whether the fragment's top bar should show by comparing where the header has
	 * scrolled to against the name label's position inside it. On the first call it caches the
	 * header's starting Y and the name's Y summed through each parent up to and including topView.
	 * The bar shows once the name would sit above the header's starting line. Example: origin 0,
	 * cached name Y 200; after scrolling the header to -250, -250 - 0 + 200 = -50 < 0, so the bar
	 * shows with title; at -100 the sum is 100, so it hides.
	 */
	public void checkShouldShowTopbar(PersonFragment fragment) {
		// 滚动时顶栏的显示隐藏交由Fragment处理
		if (topView != null) {
			if (topViewOriginY == -1) {
				topViewOriginY = (int) topView.getY();
				int y = (int) nameView.getY();
				ViewParent parent = nameView.getParent();
				// Adds each ancestor's offset so the result is relative to the header's parent;
				// stopping at topView keeps outer containers out of the sum.
				while (parent != null && parent instanceof ViewGroup) {
					ViewGroup v = (ViewGroup) parent;
					y += v.getY();
					if (parent.equals(topView)) {
						break;
					}
					parent = parent.getParent();
				}
				nameViewPosY = y;
			}
			int y = (int) topView.getY();
			if (y - topViewOriginY + nameViewPosY < topViewOriginY) {// 开始判断topBar的显示隐藏逻辑
				fragment.showTopBar();
				fragment.setTitle(title);
			} else {
				fragment.HideTopBar();
			}
		}
	}
	
	/**
	 * Returns the row count for the current page; an empty or null list still yields 1 so a single
	 * row can show the empty-state layout.
	 */
	@Override
	public int getCount() {
		int count = 0;
		if (mType==1) {
			if(statusList!=null&&statusList.size()>0){
				count = statusList.size();
			}else{
				count = 1;
			}
		} else {
			if (collectList != null && collectList.size() > 0) {
				int temp = collectList.size();
				// Collect items pair up two per row, rounding up: 5 items give 5 / 2 + 1 = 3 rows,
				// 4 items give 2.
				if ((temp % 2) == 0) {
					count = collectList.size() / 2;
				} else {
					count = collectList.size() / 2 + 1;
				}
			}else{
				count = 1;
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * ListView sizes its recycle pools from this, so every value getItemViewType returns must stay
	 * below 3.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * The result depends only on the page, not the position, so every row on a page shares one
	 * layout and can recycle another's view; mType 2 gives 2 and any other value gives 1.
	 */
	@Override
	public int getItemViewType(int position) {
		int result = 1;
		if (mType==1) {
			result = 1;
		} else if (mType==2) {
			result = 2;
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Changing the page changes every row's view type, so the full refresh is needed for ListView
	 * to rebuild rows with the right layout.
	 */
	public void switchPage(int nextPage) {
		mType = nextPage;
		notifyDataSetChanged();
	}

	public int currentType(){
		return mType;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		View v = convertView;
		// The header is filled only when it is first inflated, so later changes to user or login
		// state are not reflected in a recycled header view.
		if (type == 0) {
			if (v == null) {
				v = mInflater.inflate(R.layout.person_top_layout, null);
				// Kept for checkShouldShowTopbar, which measures this view and the name label.
				this.topView = v;
				final PersonTopHolder holder = new PersonTopHolder();
				holder.bg = (ImageView) v.findViewById(R.id.person_top_bgimg);
				holder.careCount = (TextView) v
						.findViewById(R.id.person_top_care_count);
				holder.head = (ImageView) v.findViewById(R.id.person_top_head);
				holder.fansCount = (TextView) v
						.findViewById(R.id.person_top_fans_count);
				holder.likeCount = (TextView) v
						.findViewById(R.id.person_top_like_count);
				holder.name = (TextView) v.findViewById(R.id.person_top_name);
				this.nameView = holder.name;
				holder.careBtn = (TextView) v.findViewById(R.id.care_btn);
				holder.dongtai = v.findViewById(R.id.person_top_mydongtai);
				holder.shoucang = v.findViewById(R.id.person_top_myshoucang);
				holder.careTitle = (TextView) v
						.findViewById(R.id.person_top_care_title);
				holder.fansTitle = (TextView) v
						.findViewById(R.id.person_top_fans_title);
				holder.dongtaiTitle = (TextView) v
						.findViewById(R.id.person_top_mydongtai_title);
				holder.shoucangTitle = (TextView) v
						.findViewById(R.id.person_top_myshoucang_title);
				v.setTag(holder);
				if (mOther) {
					holder.careTitle.setText("TA的关注");
					holder.fansTitle.setText("TA的粉丝");
					holder.dongtaiTitle.setText("TA的动态");
					holder.shoucangTitle.setText("TA的收藏");

					holder.careBtn.setVisibility(View.VISIBLE);// 可以对他人点击关注
					holder.careBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The button's current label is the follow state: "关注" sends a follow
							// request and "已关注" on success, any other label sends an unfollow
							// request, and success resets it to "关注".
							if (holder.careBtn.getText().equals("关注")) {
								httpRequestUtil
										.statusCareUser(
												Integer.parseInt(cookie
														.getVal("yhbh") == null ? "0"
														: cookie.getVal("yhbh")),
												user.getYhbh(),
												new HttpRequetUtil.OnRequestResult<RequestResultBase>() {

													@Override
													public void onSuccess(
															RequestResultBase result) {
														if (result.success()) {
															Toast.makeText(
																	mContext,
																	"关注成功",
																	Toast.LENGTH_LONG)
																	.show();
															holder.careBtn
																	.setText("已关注");
														} else {
															Toast.makeText(
																	mContext,
																	"关注失败",
																	Toast.LENGTH_LONG)
																	.show();
														}
													}

													@Override
													public void onFail() {
														Toast.makeText(
																mContext,
																"关注失败",
																Toast.LENGTH_LONG)
																.show();
													}
												},
												RequestResultBase.class);
							} else {
								httpRequestUtil
										.cancelAttentionUser(
												cookie.getVal("yhbh") == null ? "0"
														: cookie.getVal("yhbh"),
												user.getYhbh() + "",
												new HttpRequetUtil.OnRequestResult<RequestResultBase>() {

													@Override
													public void onSuccess(
															RequestResultBase result) {
														if (result.success()) {
															Toast.makeText(
																	mContext,
																	"取消关注成功",
																	Toast.LENGTH_LONG)
																	.show();
															holder.careBtn
																	.setText("关注");
														} else {
															Toast.makeText(
																	mContext,
																	"取消失败",
																	Toast.LENGTH_LONG)
																	.show();
														}
													}

													@Override
													public void onFail() {
														Toast.makeText(
																mContext,
																"取消关注失败",
																Toast.LENGTH_LONG)
																.show();
													}

												},
												RequestResultBase.class);
							}
						}
					});

					// The title doubles as the top-bar text chosen in checkShouldShowTopbar.
					if (user != null) {
						title = user.getYhnc();
						holder.name.setText(user.getYhnc());
						imageLoader.displayImage(user.getPicbh(), holder.head,
								App.headOptions);
						imageLoader.displayImage("drawable://2130838066", holder.bg,
								App.options);
						holder.careCount.setText(user.getGzs() + "");
						holder.fansCount.setText(user.getFss() + "");
						holder.likeCount.setText(user.getZydzs() + "");
						holder.dongtai.setSelected(true);
						holder.shoucang.setSelected(false);
						// A "Y" in dqyhdzbz sets the starting label to "已关注", which the click
						// handler above then reads as the follow state.
						if ("Y".equals(user.getDqyhdzbz())) {
							holder.careBtn.setText("已关注");
						} else {
							holder.careBtn.setText("关注");
						}
					}
				} else {

					// For the user's own profile, stats appear only when logged in; otherwise the
					// name reads "登录" and the counts are blank.
					if (cookie.getBool("login")) {
						if (user != null) {
							title = user.getYhnc();
							holder.name.setText(user.getYhnc());
							imageLoader.displayImage(user.getPicbh(),
									holder.head, App.headOptions);
							imageLoader.displayImage("drawable://2130838066", holder.bg,
									App.options);
							holder.careCount.setText(user.getGzs() + "");
							holder.fansCount.setText(user.getFss() + "");
							holder.likeCount.setText(user.getZydzs() + "");
							holder.dongtai.setSelected(true);
							holder.shoucang.setSelected(false);
						}
					} else {
						title = "登录";
						holder.name.setText("登录");
						imageLoader.displayImage("drawable://2130837810", holder.head,
								App.headOptions);
						imageLoader.displayImage("drawable://2130838066", holder.bg,
								App.options);
						holder.careCount.setText("");
						holder.fansCount.setText("");
						holder.likeCount.setText("");
						holder.dongtai.setSelected(true);
						holder.shoucang.setSelected(false);
					}

				}

				// One listener serves all five header targets and dispatches on the clicked view's
				// id.
				OnClickListener onClickListener = new OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.person_top_mydongtai:
							// Re-tapping the page already shown does nothing, which avoids a
							// redundant full refresh.
							if (mType!=1) {
								holder.dongtai.setSelected(true);
								holder.shoucang.setSelected(false);
								switchPage(1);
							}
							break;
						case R.id.person_top_myshoucang:
							if (mType!=2) {
								holder.dongtai.setSelected(false);
								holder.shoucang.setSelected(true);
								switchPage(2);
							}
							break;
						// Fans, follows and the head image open their screens only when logged in;
						// otherwise they go to the login screen instead.
						case R.id.person_top_fans_layout:
							if (cookie.getBool("login")) {
								Intent fansIntent = new Intent(mContext, FansActivity.class);
								mContext.startActivity(fansIntent);
							} else {
								Location.forward(mContext, LoginActivity.class,
										null);
							}
							break;
						case R.id.person_top_care_layout:
							if (cookie.getBool("login")) {
								Intent careIntent = new Intent(mContext, CareActivity.class);
								mContext.startActivity(careIntent);
							} else {
								Location.forward(mContext, LoginActivity.class,
										null);
							}

							break;
						case R.id.person_top_head:
							if (cookie.getBool("login")) {
								Intent settingIntent = new Intent(mContext, SettingActivity.class);
								mContext.startActivity(settingIntent);
							} else {
								Location.forward(mContext, LoginActivity.class,
										null);
							}
						}
					}
				};
				holder.dongtai.setOnClickListener(onClickListener);
				holder.shoucang.setOnClickListener(onClickListener);
				v.findViewById(R.id.person_top_fans_layout)
						.setOnClickListener(onClickListener);
				v.findViewById(R.id.person_top_care_layout)
						.setOnClickListener(onClickListener);
				holder.head.setOnClickListener(onClickListener);

			}
		} else if (type == 1) {
			final PersonDongtaiHolder holder;
			if (v == null) {
				v = mInflater.inflate(R.layout.person_item_dongtai_layout, null);
				holder = new PersonDongtaiHolder();
				holder.delete = (ImageView) v
						.findViewById(R.id.person_item_dongtai_delete);
				holder.img = (ImageView) v.findViewById(R.id.person_item_dongtai_img);
				holder.time = (TextView) v.findViewById(R.id.person_item_dongtai_time);
				holder.word = (TextView) v.findViewById(R.id.person_item_dongtai_word);
				holder.noDongtai=(LinearLayout) v.findViewById(R.id.no_dongtai);
				holder.tvIntro=(ChineseTextView) v.findViewById(R.id.tv_intro);
				holder.ivDongtai=(ImageView) v.findViewById(R.id.iv_dongtai);
				
				v.setTag(holder);
				// Squares the image to the screen width: 320 * (width / 320) equals width, e.g.
				// 720 on a 720-pixel screen.
				LayoutParams params = holder.img.getLayoutParams();
				params.height = (int) (320.0 * ((double)width / 320.0));
				holder.img.setLayoutParams(params);
				if (mOther) {
					holder.delete.setVisibility(View.GONE);
				} else {
					holder.delete.setVisibility(View.VISIBLE);
					
				}
				// The listener is set once per inflated view and reads the row's data from the
				// icon's tag at click time, so recycled rows delete the item they currently show.
				holder.delete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						try {
							// The tag holds "htuuid,index" as set during binding; calloutDelWindow
							// uses the first part for the request and the second to remove the
							// item locally.
							String[] datas = String.valueOf(view.getTag()).split(",");
							calloutDelWindow(datas);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
			} else {
				holder = (PersonDongtaiHolder) v.getTag();
				// Resets the empty-state image on reused rows before any binding happens.
				holder.ivDongtai.setBackgroundResource(R.drawable.dongtai);
			}
			int tempPos = position;
			// A status row needs its content views visible again because a recycled row may have
			// been showing the empty state.
			if(statusList!=null&&statusList.size()>0){
				holder.noDongtai.setVisibility(View.GONE);
				// 复用的条目可能来自空状态，需恢复内容视图
				holder.word.setVisibility(View.VISIBLE);
				holder.time.setVisibility(View.VISIBLE);
				holder.img.setVisibility(View.VISIBLE);
				holder.delete.setVisibility(mOther ? View.GONE : View.VISIBLE);
				final RequestUserDatas.Status status = statusList.get(tempPos);
				if (status != null) {
					holder.word.setText(status.getHtnr());
					holder.time.setText(status.getFbsj());
					imageLoader.displayImage(status.getPicbh(), holder.img,
							App.options);
					// The image's tag carries the status id, so the click handler opens the detail
					// screen for whatever status the recycled view now shows.
					holder.img.setTag(status.getHtuuid());
					holder.img.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							try {
								String uuid = String.valueOf(view.getTag());
								bundle.putInt("type", 1);
								bundle.putString("htuuid", uuid);
								Location.forward(mContext, StatusDetailActivity.class,
										bundle);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					});
					// Binds the delete icon to the current status id and position; the position is
					// an index into statusList as of this binding.
					holder.delete.setTag(status.getHtuuid() + "," + tempPos);
				}
			}else{
				if(statusList==null||statusList.size()<1){
					holder.noDongtai.setVisibility(View.VISIBLE);
					holder.ivDongtai.setBackgroundResource(R.drawable.dongtai);
					if(mOther){
						holder.tvIntro.setText("这是一位不善于编造故事的青年");
					}else{
						holder.tvIntro.setText("说出你的故事");
					}
					holder.word.setVisibility(View.GONE);
					holder.time.setVisibility(View.GONE);
					holder.img.setVisibility(View.GONE);
					holder.delete.setVisibility(View.GONE);
				}
			}
		} else if (type == 2) {
			final PersonShoucangHolder holder;
			if (v == null) {

				v = mInflater
						.inflate(R.layout.person_item_shoucang_layout, null);
				holder = new PersonShoucangHolder();
				holder.img1 = (ImageView) v
						.findViewById(R.id.person_item_shoucang_img1);
				holder.img2 = (ImageView) v
						.findViewById(R.id.person_item_shoucang_img2);
				holder.like1 = (TextView) v
						.findViewById(R.id.person_item_shoucang_like1);
				holder.like2 = (TextView) v
						.findViewById(R.id.person_item_shoucang_like2);
				holder.price1 = (TextView) v
						.findViewById(R.id.person_item_shoucang_price1);
				holder.price2 = (TextView) v
						.findViewById(R.id.person_item_shoucang_price2);
				holder.left = (RelativeLayout) v.findViewById(R.id.shoucang_left);
				holder.right = (RelativeLayout) v.findViewById(R.id.shoucang_right);
				holder.noCollection=(LinearLayout) v.findViewById(R.id.no_collection);
				holder.tvShow=(ChineseTextView) v.findViewById(R.id.tv_show);
				
				LayoutParams leftParams = holder.left.getLayoutParams();
				// Each cell is 150 of 320 design units wide: on a 720-pixel screen that is (int)
				// (150 * 2.25) = 337 pixels.
				leftParams.width = (int) (150 * ((double)width / 320.0));
				holder.left.setLayoutParams(leftParams);
				LayoutParams rightParams = holder.right.getLayoutParams();
				rightParams.width = (int) (150 * ((double)width / 320.0));
				holder.right.setLayoutParams(rightParams);
				
				LayoutParams params1 = holder.img1.getLayoutParams();
				params1.height = (int) (150 * ((double)width / 320.0));
				params1.width = (int) (150 * ((double)width / 320.0));
				holder.img1.setLayoutParams(params1);
				LayoutParams params2 = holder.img2.getLayoutParams();
				params2.height = (int) (150 * ((double)width / 320.0));
				params2.width = (int) (150 * ((double)width / 320.0));
				holder.img2.setLayoutParams(params2);

				v.setTag(holder);

			} else {
				holder = (PersonShoucangHolder) v.getTag();
			}

			// Row n shows items 2n and 2n + 1; for 5 items, row 2 starts at index 4 and has no
			// partner.
			int tempPos = position * 2;
			if(collectList!=null&&collectList.size()>0){
				holder.noCollection.setVisibility(View.GONE);
				// 复用的条目可能来自空状态，需恢复内容视图
				holder.left.setVisibility(View.VISIBLE);
				holder.right.setVisibility(View.VISIBLE);
				holder.img1.setVisibility(View.VISIBLE);
				holder.like1.setVisibility(View.VISIBLE);
				holder.price1.setVisibility(View.VISIBLE);
				// getCount rounds up, so tempPos is always within the list; only the right-hand
				// item needs a bounds check.
				if (collectList.get(tempPos) != null) {
					final RequestUserDatas.Collect collect = collectList.get(tempPos);
					holder.like1.setText(collect.getSpdzs() + "");
					// Tag format "spljbh,index" feeds the collect branch of calloutDelWindow,
					// which cancels the collect and removes the item at that index.
					holder.like1.setTag(collect.getSpljbh() + "," + tempPos);
					holder.like1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								// Only the owner can cancel a collect; on another user's profile
								// the tap does nothing.
								if (!mOther) {
									String[] bhs = String.valueOf(v.getTag()).split(",");
									calloutDelWindow(bhs,1);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					holder.price1.setText(collect.getSpjg() + "");
					imageLoader.displayImage(collect.getPicurl(), holder.img1,
							App.options);
					// Stores the whole item so the click handler can branch on its source field
					// ly.
					holder.img1.setTag(collect);
					holder.img1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								RequestUserDatas.Collect temp = (RequestUserDatas.Collect) v.getTag();
								// Items whose ly is "淘宝" or "天猫" open through the trade SDK by
								// tbbh, with a non-numeric id replaced by "0"; any other item
								// opens its lj link in WebBrowse.
								if(temp.getLy().equals("淘宝")||temp.getLy().equals("天猫")){
									String id=temp.getTbbh();
									if (!ValidateUtil.isNum(id)) {
										id = "0";
									}
									showTaokeItemDetailByItemId(Long.parseLong(String.valueOf(id)));
								}else{
									bundle.putString("URL", temp.getLj());
									bundle.putString("title", "商品详情");
									Location.forward(mContext, WebBrowse.class, bundle);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					// A right-hand item exists only when the list extends past tempPos; otherwise
					// the right cell is blanked with a grey background.
					if (collectList.size() > tempPos + 1) {
						RequestUserDatas.Collect collect2 = collectList.get(tempPos + 1);
						holder.like2.setVisibility(View.VISIBLE);
						holder.price2.setVisibility(View.VISIBLE);
						holder.img2.setVisibility(View.VISIBLE);
						// Restores the white background that the odd-count case below may have set
						// on a recycled row.
						holder.right.setBackgroundColor(Color.parseColor("#FFFFFF"));
						holder.like2.setText(collect2.getSpdzs() + "");
						holder.price2.setText(collect2.getSpjg() + "");
						holder.like2.setTag(collect2.getSpljbh() + ","
								+ (tempPos + 1));
						holder.like2.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									if (!mOther) {
										String[] bhs = String.valueOf(v
												.getTag()).split(",");
										calloutDelWindow(bhs,1);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						imageLoader.displayImage(collect2.getPicurl(),
								holder.img2, App.options);
						holder.img2.setTag(collect2);
						holder.img2.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									RequestUserDatas.Collect temp = (RequestUserDatas.Collect) v.getTag();
									if(temp.getLy().equals("淘宝")||temp.getLy().equals("天猫")){
										String id=temp.getTbbh();
										if (!ValidateUtil.isNum(id)) {
											id = "0";
										}
										showTaokeItemDetailByItemId(Long.parseLong(String.valueOf(id)));
									}else{
										bundle.putString("URL", temp.getLj());
										bundle.putString("title", "商品详情");
										Location.forward(mContext, WebBrowse.class, bundle);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						});
					} else {
						holder.right.setBackgroundColor(Color.parseColor("#F0F0F0"));
						holder.like2.setVisibility(View.GONE);
						holder.price2.setVisibility(View.GONE);
						holder.img2.setVisibility(View.GONE);
					}

				}
			}else{
				// The empty state hides both cells and all item views; the non-empty branch
				// restores them on reuse.
				if(collectList==null||collectList.size()<1){
					holder.noCollection.setVisibility(View.VISIBLE);
					if(mOther){
						holder.tvShow.setText("这是一位从上个世纪裸奔来的青年");
					}else{
						holder.tvShow.setText("秀出你的品位");
					}
					holder.img1.setVisibility(View.GONE);
					holder.img2.setVisibility(View.GONE);
					holder.like1.setVisibility(View.GONE);
					holder.like2.setVisibility(View.GONE);
					holder.price1.setVisibility(View.GONE);
					holder.price2.setVisibility(View.GONE);
					holder.left.setVisibility(View.GONE);
					holder.right.setVisibility(View.GONE);
				}
			}
		}
		return v;
	}

	private class PersonTopHolder {
		View dongtai, shoucang;
		ImageView bg, head;
		TextView careBtn, careCount, careTitle, fansCount, fansTitle, likeCount,
				name, dongtaiTitle, shoucangTitle;
	}

	private class PersonDongtaiHolder {
		TextView time, word;
		ImageView img, delete,ivDongtai;
		LinearLayout noDongtai;
		ChineseTextView tvIntro;
	}

	private class PersonShoucangHolder {
		TextView like1, like2, price1, price2;
		ImageView img1, img2;
		RelativeLayout left,right;
		LinearLayout noCollection;
		ChineseTextView tvShow;
	}

	/**
	 * Opens an item page through the AlibabaSDK ItemService on mActivity and reports the trade
	 * outcome through toasts on the application context.
	 */
	public void showTaokeItemDetailByItemId(long tbID){
		TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();
		TaokeParams taokeParams = new TaokeParams();
		taokeParams.pid="YOUR_TAOKE_PID";
		taokeParams.unionId="null";
		ItemService itemService = AlibabaSDK.getService(ItemService.class);
		itemService.showTaokeItemDetailByItemId(mActivity, new TradeProcessCallback() {
			@Override
			public void onPaySuccess(TradeResult tradeResult) {
				Toast.makeText(mContext.getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int code, String msg) {
				// Only a failure to confirm the order result gets its own message; every other
				// failure code is shown as a cancelled trade.
				if(code== ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code){
					Toast.makeText(mContext.getApplicationContext(), "确认交易订单失败", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(mContext.getApplicationContext(), "交易取消", Toast.LENGTH_SHORT).show();
				}
			}
		}, taeWebViewUiSettings,tbID,1,null,taokeParams);
	}
	
	/**
	 * Shows a bottom sheet asking to delete a status, where datas[0] is the status id and datas[1]
	 * its index in statusList.
	 */
	private void calloutDelWindow(final String[] datas) {
		// The dialog and its views are built once and shared with the other overload; the
		// listeners are rebound on every call so the confirm button acts on the latest datas.
		if(delView==null){
			delView = inflater.inflate(R.layout.del_comments, null, true);
			delDialog = new Dialog(mContext, R.style.MyDialog);
			delDialog.setContentView(delView);
			delTextView = (TextView) delView.findViewById(R.id.del);
			dismissTextView = (TextView) delView.findViewById(R.id.dismiss);
		}
		delTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				delDialog.dismiss();
				httpRequestUtil.delUserStatus(datas[0],
						new HttpRequetUtil.OnRequestResult<RequestResultBase>() {

							@Override
							public void onSuccess(RequestResultBase result) {
								if (result.success()) {
									// Removes by index, so the stored position must still match
									// the list when the response arrives.
									statusList.remove(Integer.parseInt(datas[1]));
									notifyDataSetChanged();
									Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT)
											.show();
								} else {
									Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT)
											.show();
								}
							}

							@Override
							public void onFail() {
								Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT)
										.show();
							}
						}, RequestResultBase.class);
			}
		});
		dismissTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				delDialog.dismiss();
			}
		});
		// Docks the dialog at the bottom at full width; this runs on every show, after the content
		// view has been set.
		window = delDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		delDialog.show();
	}
	/**
	 * Two-choice variant: type 0 deletes a status like the other overload, and any other type
	 * cancels a collect, with datas holding the item id and its index in collectList.
	 */
	private void calloutDelWindow(final String[] datas,final int type) {
		if(delView==null){
			delView = inflater.inflate(R.layout.del_comments, null, true);
			delDialog = new Dialog(mContext, R.style.MyDialog);
			delDialog.setContentView(delView);
			delTextView = (TextView) delView.findViewById(R.id.del);
			dismissTextView = (TextView) delView.findViewById(R.id.dismiss);
		}
		delTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				delDialog.dismiss();
				if(type==0){
					httpRequestUtil.delUserStatus(datas[0],
							new HttpRequetUtil.OnRequestResult<RequestResultBase>() {
	
								@Override
								public void onSuccess(RequestResultBase result) {
									if (result.success()) {
										statusList.remove(Integer.parseInt(datas[1]));
										notifyDataSetChanged();
										Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT)
												.show();
									} else {
										Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT)
												.show();
									}
								}
	
								@Override
								public void onFail() {
									Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT)
											.show();
								}
							}, RequestResultBase.class);
				}else{
					// Sends the current user's yhbh as stored, with no fallback value when it is
					// missing.
					httpRequestUtil.cancelProductCollect(cookie.
							getVal("yhbh"), datas[0]+"",
							new HttpRequetUtil.OnRequestResult<RequestResultBase>() {
	
								@Override
								public void onSuccess(RequestResultBase result) {
									if (result.success()) {
										// Removing one item shifts every later item left one slot,
										// so the two-per-row pairing is recomputed on the refresh
										// that follows.
										collectList.remove(Integer.parseInt(datas[1]));
										notifyDataSetChanged();
									}else{
										Toast.makeText(mContext, "取消收藏失败", Toast.LENGTH_SHORT)
										.show();
									}
								}
	
								@Override
								public void onFail() {
									Toast.makeText(mContext, "取消收藏失败", Toast.LENGTH_SHORT)
											.show();
								}
							},RequestResultBase.class);
				}
			}
		});
		dismissTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				delDialog.dismiss();
			}
		});
		window = delDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		delDialog.show();
	}
}
