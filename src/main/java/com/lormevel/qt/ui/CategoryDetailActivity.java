/*
 * Shows one detail list whose request, header and row data depend on the integer "type" extra from
 * the launching intent: 0, 1 or 2, 3, or 4. init builds the views, wires the listeners and calls
 * initData, which goes through loadData. Each successful callback stores exactly one of the four
 * result fields, clears the others, and passes all four to the adapter through bindData. bindData
 * also fills the parallax header from the stored result. Later pages load by scrolling to the
 * footer or tapping its button, with the page counter and isScrollingLoad shared across those
 * paths. For type 0 the header also has a follow toggle that sends its own requests.
 */
package com.lormevel.qt.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormevel.qt.R;
import com.lormevel.qt.adapter.CategoryDetailAdapter;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.entity.RequestAttentionStart;
import com.lormevel.qt.entity.RequestBrand;
import com.lormevel.qt.entity.RequestCancelAttentionStart;
import com.lormevel.qt.entity.RequestCategoryLists;
import com.lormevel.qt.entity.RequestStart;
import com.lormevel.qt.entity.RequestTVLists;
import com.lormevel.qt.utils.AppDataManager;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.widget.ParallaxScollListView;

/**
 * 大类详情
 */
public class CategoryDetailActivity extends BaseActivity {
	/** 头部导航 **/
	private View topBar;
	private View header;
	/**
	 * Footer row holding the load-more button and the loading tip; the two are swapped in
	 * visibility whenever a load starts or ends.
	 */
	private View footView;
	private Button loadMoreBtn;
	private ParallaxScollListView xListView;
	private View backView;
	private ImageView mImageView;
	private TextView tv1, tv2;
	private TextView care;
	private CategoryDetailAdapter adapter;
	/**
	 * One-based page number for the next request; it is pre-incremented before a load-more request
	 * and decremented again only when that request fails.
	 */
	private int page = 1;
	private int rows = 10;
	private LinearLayout ll_bg_bottom;
	/**
	 * Of these four results, at most one is non-null after a load, because each success callback
	 * calls resetData before storing its own result.
	 */
	private RequestStart start = null;
	private RequestBrand brand = null;
	private RequestCategoryLists category = null;
	private RequestTVLists tvs = null;
	/**
	 * Chooses the request in loadData and the header layout in inflateHeaderView; values other
	 * than 0 to 4 send no request.
	 */
	private int type;
	private String id;
	private HttpRequetUtil httpRequstUtil;
	private ImageLoader imageloader;
	/**
	 * Sent only with the type 3 request; it falls back to "0" when the intent carries no tag.
	 */
	private String tag = "0";
	private String headText = "";
	private String headDetail = "";
	private String headBG = "";
	private String yhbh = "0";
	private int width;
	private Cookie cookie;
	private LinearLayout loadding;
	
	/*** 底部加载中提示View ***/
	private LinearLayout foot_loadding_tip;
	/*** ListView最后一个可见条目的的索引 ***/
	private int mVisibleLastIndex;
	/** 是否是滑动到底部加载更多，否则是手动点击加载更多 **/
	private boolean isScrollingLoad = false;
	
	
	/**
	 * Order matters: the cookie must exist before initView reads yhbh from it, and views must
	 * exist before listeners bind and initData starts the first request.
	 */
	@Override
	protected void init(final Bundle savedInstanceState) {
		setContentView(R.layout.activity_category_detail);

		cookie = new Cookie(this, "initUserData");
		width = App.getWidth(CategoryDetailActivity.this);
		imageloader = ImageLoader.getInstance();
		initView();
		bindListener();
		initData();
	}

	/**
	 * Left empty; data is loaded only through initData and the paging listeners.
	 */
	@Override
	protected void refreshDatas() {

	}

	public void initView() {
		xListView = (ParallaxScollListView) findViewById(R.id.category_detail_list1);
		backView = findViewById(R.id.category_detail_back);
		topBar = findViewById(R.id.top_bar_title_layout);
		topBar.setBackgroundResource(R.drawable.main_page_bg_top);
		topBar.findViewById(R.id.top_bar_title_back).setVisibility(View.GONE);
		topBar.findViewById(R.id.top_bar_right_btn).setVisibility(View.GONE);

		loadding = (LinearLayout) findViewById(R.id.loadding);

		header = LayoutInflater.from(CategoryDetailActivity.this).inflate(
				R.layout.listview_header, null);
		mImageView = (ImageView) header
				.findViewById(R.id.layout_header_image);
		tv1 = (TextView) header.findViewById(R.id.category_detail_top_txt1);
		tv2 = (TextView) header.findViewById(R.id.category_detail_top_txt2);
		care = (TextView) header.findViewById(R.id.care_btn);
		ll_bg_bottom = (LinearLayout) header.findViewById(R.id.ll_bg_bottom);
		// The intent extras are read here, after the views are found but before the adapter is
		// built, because the adapter needs type.
		Intent i = getIntent();
		type = i.getIntExtra("type", 0);
		id = i.getStringExtra("id");
		tag = i.getStringExtra("tag");
		if (tag == null)
			tag = "0";

		// yhbh stays "0" when the cookie has no stored value, and that value is sent with the star
		// request; a follow tap reads it again, after a sign-in from this page.
		if (cookie.getVal("yhbh") != null)
			yhbh = cookie.getVal("yhbh");

		// 设置放大系数
		xListView.setZoomRatio(2.0);
		// The header image doubles as the parallax view; addHeaderView puts it at list position 0,
		// which the scroll check counts on.
		xListView.setParallaxImageView(mImageView, true);
		xListView.addHeaderView(header);
		// The adapter starts with all four results null and gets real data only through bindData's
		// setters.
		adapter = new CategoryDetailAdapter(CategoryDetailActivity.this, type,
				start, brand, tvs, category);
		xListView.setAdapter(adapter);
		// 底部提示加载更多的布局文件
		footView = LayoutInflater.from(this).inflate(R.layout.scene_loadding,
				null);
		loadMoreBtn = (Button) footView.findViewById(R.id.loadMoreButton);
		foot_loadding_tip = (LinearLayout) footView.findViewById(R.id.footer_loadding_tip);
		loadMoreBtn.setTypeface(App.getFontType());
		// The footer is added last, so it sits one position after the final adapter row.
		xListView.addFooterView(footView);
		
	}

	public void bindListener() {
		// One shared listener dispatches by view id; the back view and the load-more button are
		// registered with it.
		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.category_detail_back:
					finish();
					break;
				// Hides the button and sets isScrollingLoad first, so a scroll reaching the bottom
				// during this request does not start a second one.
				case R.id.loadMoreButton:
					foot_loadding_tip.setVisibility(View.VISIBLE);
					loadMoreBtn.setVisibility(View.GONE);
					isScrollingLoad = true;
					loadData(type, ++page, rows, true);
					break;
				}
			}
		};
		backView.setOnClickListener(l);
		loadMoreBtn.setOnClickListener(l);
		
		
		/**
		 * ListView滑动监听事件
		 */
		
		xListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			// With a header at position 0 and the footer after the rows, the footer's position is
			// getCount() + 1. For 10 rows, the footer is at 11. A load starts only when scrolling
			// stops with the footer as the last visible row and no load is running.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				int itemsLastIndex = adapter.getCount(); 
				int lastIndex = itemsLastIndex + 1; // 数据集最后一项的索引

				//表示已经滑动到最底部
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && 
						mVisibleLastIndex == lastIndex 
							&& !isScrollingLoad) {
					isScrollingLoad = true;
					foot_loadding_tip.setVisibility(View.VISIBLE);
					loadMoreBtn.setVisibility(View.GONE);

					loadData(type,++page, rows,true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// Index of the last visible row, counting the header and footer; for example, a
				// first visible row of 5 with 7 visible rows gives 11.
				mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}

	public void showTopBar() {
		topBar.setVisibility(View.VISIBLE);
	}

	public void HideTopBar() {
		topBar.setVisibility(View.GONE);
	}

	/**
	 * Every success and failure callback calls this, so a new scroll or tap can start the next
	 * load.
	 */
	private void stopLoad() {
		isScrollingLoad = false;
	}

	/** 开始集合请求 **/
	private void loadData(int type,int page,int rows,final boolean loadMore) {
		// The first call creates the request helper; later calls reuse it and call cacelAllRquests
		// on it before sending the next request.
		if (httpRequstUtil == null)
			httpRequstUtil = new HttpRequetUtil(
					getApplicationContext());
		else
			httpRequstUtil.cacelAllRquests();
		// Types 1 and 2 share the film list request, type 3 adds the tag, and type 0 also sends
		// yhbh.
		if (type == 0) {
			httpRequstUtil.startRequest(id,yhbh,page,rows,new HttpRequetUtil.OnRequestResult<RequestStart>() {
				@Override
				public void onSuccess(RequestStart result) {
					// resetData runs before the new result is stored, so the result from a
					// previous request never stays beside the current one.
					stopLoad();
					resetData();
					// A null result, a null list or an empty list all count as no data; loadMore
					// then chooses between the "no more" toast and the "no data yet" toast.
					if (result != null&&result.getJjList()!=null&&result.getJjList().length>0) {
						start = result;
						bindData(type,loadMore);
					} else {
						loadding.setVisibility(View.GONE);
						foot_loadding_tip.setVisibility(View.GONE);
						loadMoreBtn.setVisibility(View.VISIBLE);
						if (loadMore == true) {
							Toast.makeText(CategoryDetailActivity.this,
									"没有更多数据了",
									Toast.LENGTH_SHORT).show();
						}else
							Toast.makeText(CategoryDetailActivity.this,
									"抱歉暂时没有数据哦",
									Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFail() {
					loadding.setVisibility(View.GONE);
					foot_loadding_tip.setVisibility(View.GONE);
					loadMoreBtn.setVisibility(View.VISIBLE);
					stopLoad();
					// Rolls back the pre-increment done by the caller; a failed load of page 3
					// leaves page at 2, so the next attempt asks for page 3 again.
					if (loadMore) {
						CategoryDetailActivity.this.page--;
					}
					Toast.makeText(CategoryDetailActivity.this,
							"网络情况不好,稍后再试",
							Toast.LENGTH_SHORT).show();
				}
			}, RequestStart.class);
		} else if (type == 1||type==2) {
			httpRequstUtil.filmListRequest(id,page,rows,
					new HttpRequetUtil.OnRequestResult<RequestTVLists>() {
						@Override
						public void onSuccess(RequestTVLists result) {
							stopLoad();
							resetData();
							// The bottom strip of the header is hidden for every non-zero type,
							// whether the load succeeds, returns empty or fails.
							ll_bg_bottom.setVisibility(View.GONE);
							if (result != null&&result.getJjList()!=null&&result.getJjList().length>0) {
								tvs = result;
								bindData(type,loadMore);
							} else {
								ll_bg_bottom.setVisibility(View.GONE);
								loadding.setVisibility(View.GONE);
								foot_loadding_tip.setVisibility(View.GONE);
								loadMoreBtn.setVisibility(View.VISIBLE);
								if (loadMore == true) {
									Toast.makeText(CategoryDetailActivity.this,
											"没有更多数据了",
											Toast.LENGTH_SHORT).show();
								}else
									Toast.makeText(CategoryDetailActivity.this,
											"抱歉暂时没有数据哦",
											Toast.LENGTH_SHORT).show();

							}
						}

						@Override
						public void onFail() {
							ll_bg_bottom.setVisibility(View.GONE);
							loadding.setVisibility(View.GONE);
							foot_loadding_tip.setVisibility(View.GONE);
							loadMoreBtn.setVisibility(View.VISIBLE);
							stopLoad();
							if (loadMore) {
								CategoryDetailActivity.this.page--;
							}
							Toast.makeText(CategoryDetailActivity.this,
									"网络情况不好,稍后再试",
									Toast.LENGTH_SHORT).show();
						}
					}, RequestTVLists.class);
		} else if (type == 4) {
			httpRequstUtil.brandPageRequest(id, page, rows, new HttpRequetUtil.OnRequestResult<RequestBrand>() {
				@Override
				public void onSuccess(RequestBrand result) {
					stopLoad();
					resetData();
					ll_bg_bottom.setVisibility(View.GONE);
					if (result != null&&result.getJjList()!=null&&result.getJjList().length>0) {
						brand = result;
						bindData(type,loadMore);
					} else {
						ll_bg_bottom.setVisibility(View.GONE);
						loadding.setVisibility(View.GONE);
						foot_loadding_tip.setVisibility(View.GONE);
						loadMoreBtn.setVisibility(View.VISIBLE);
						if (loadMore == true) {
							Toast.makeText(CategoryDetailActivity.this,
									"没有更多数据了",
									Toast.LENGTH_SHORT).show();
						}else
							Toast.makeText(CategoryDetailActivity.this,
									"抱歉暂时没有数据哦",
									Toast.LENGTH_SHORT).show();

					}
				}
				@Override
				public void onFail() {
					ll_bg_bottom.setVisibility(View.GONE);
					loadding.setVisibility(View.GONE);
					foot_loadding_tip.setVisibility(View.GONE);
					loadMoreBtn.setVisibility(View.VISIBLE);
					stopLoad();
					if (loadMore) {
						CategoryDetailActivity.this.page--;
					}
					Toast.makeText(CategoryDetailActivity.this,
							"网络情况不好,稍后再试",
							Toast.LENGTH_SHORT).show();
				}
			}, RequestBrand.class);
		} else if (type == 3) {
			// Same flow as the branches above; only this request takes tag.
			httpRequstUtil.categoryPageRequest(tag, id,page,rows,
					new HttpRequetUtil.OnRequestResult<RequestCategoryLists>() {
						@Override
						public void onSuccess(RequestCategoryLists result) {
							stopLoad();
							resetData();
							ll_bg_bottom.setVisibility(View.GONE);
							if (result != null&&result.getJjList()!=null&&result.getJjList().length>0) {
								category = result;
								bindData(type,loadMore);

							} else {
								loadding.setVisibility(View.GONE);
								foot_loadding_tip.setVisibility(View.GONE);
								loadMoreBtn.setVisibility(View.VISIBLE);
								ll_bg_bottom.setVisibility(View.GONE);
								if (loadMore == true) {
									Toast.makeText(CategoryDetailActivity.this,
											"没有更多数据了",
											Toast.LENGTH_SHORT).show();
								}else
									Toast.makeText(CategoryDetailActivity.this,
											"抱歉暂时没有数据哦",
											Toast.LENGTH_SHORT).show();

							}
						}

						@Override
						public void onFail() {
							ll_bg_bottom.setVisibility(View.GONE);
							loadding.setVisibility(View.GONE);
							foot_loadding_tip.setVisibility(View.GONE);
							loadMoreBtn.setVisibility(View.VISIBLE);
							stopLoad();
							if (loadMore) {
								CategoryDetailActivity.this.page--;
							}
							Toast.makeText(CategoryDetailActivity.this,
									"网络情况不好,稍后再试",
									Toast.LENGTH_SHORT).show();
						}
					}, RequestCategoryLists.class);
		}
	}

	/**
	 * Clears all four results so that bindData passes only the newest one to the adapter.
	 */
	private void resetData() {
		start = null;
		brand = null;
		category = null;
		tvs = null;
	}

	/**
	 * Called only from a success callback after one result is stored, so inflateHeaderView can
	 * read that result.
	 */
	private void bindData(int type,boolean loadMore) {
		loadding.setVisibility(View.GONE);
		foot_loadding_tip.setVisibility(View.GONE);
		loadMoreBtn.setVisibility(View.VISIBLE);
		inflateHeaderView(type);
		// All four setters run on every bind; the adapter gets one non-null result and null for
		// the other three.
		adapter.setStart(start);
		adapter.setBrand(brand);
		adapter.setCategory(category);
		adapter.setRequestTVLists(tvs);
		adapter.notifyDataSetChanged();

	}

	/**
	 * For type 0 this reads start without a null check, which holds because bindData is only
	 * reached after start is assigned.
	 */
	@SuppressLint("ResourceAsColor")
	private void inflateHeaderView(int type) {
		if (type == 0) {
			tv2.setVisibility(View.GONE);
			care.setVisibility(View.VISIBLE);
			headBG = start.getMx().getZypicbh();
			headText = start.getMx().getMxmc();
			String bz = start.getMx().getDqyhgzbh();
			if (bz.equals("Y")) {
				care.setText("已关注");
				care.setBackgroundResource(R.drawable.start_care_btn_pressed_shape);
				care.setTextColor(getResources().getColor(R.color.color_black7));
			}
			else {
				care.setText("关注");
				care.setTextColor(Color.WHITE);
				care.setBackgroundResource(R.drawable.start_care_btn_notpressed_shape);
			}

			care.setVisibility(View.VISIBLE);
			// 标签格式: 关注标志,明星编号
			care.setTag(bz + "," + start.getMx().getMxbh());
			care.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("ResourceAsColor")
				@Override
				public void onClick(View v) {
					try {
						// A login is checked on each tap; the current yhbh is read again so a
						// sign-in made after the page opened is used.
						if(AppDataManager.checkLogin(CategoryDetailActivity.this, cookie))
						{
							yhbh = AppDataManager.getYHBH(CategoryDetailActivity.this, cookie);
							// datas[0] is the flag and datas[1] is the id; any flag other than "Y"
							// is treated as not followed.
							String[] datas = String.valueOf(v.getTag()).split(",");
							// The button switches to followed before the request returns; onFail
							// switches it back and writes "N" into the tag.
							if (!datas[0].equals("Y")) {
								care.setText("已关注");
								care.setTextColor(getResources().getColor(R.color.color_black7));
								care.setBackgroundResource(R.drawable.start_care_btn_pressed_shape);
								care.setTag("Y" + "," + datas[1]);
								App.personJumpTag = "LoginActivity";
								App.statusLook = "";
								// httpRequstUtil is non-null here, because this listener is set
								// only after loadData has created it and a load has succeeded.
								httpRequstUtil.attentionStart(yhbh,
										datas[1],
										new HttpRequetUtil.OnRequestResult<RequestAttentionStart>() {
											@Override
											public void onSuccess(
													RequestAttentionStart result) {
												// A reply that is not successful goes through
												// onFail, so it restores the button the same way a
												// network failure does.
												if (result.success()) {
													Toast.makeText(CategoryDetailActivity.this,
															"关注成功",
															Toast.LENGTH_SHORT).show();
												} else {
													onFail();
												}
											}

											@SuppressLint("ResourceAsColor")
											@Override
											public void onFail() {
												care.setText("关注");
												care.setTextColor(Color.WHITE);
												care.setBackgroundResource(R.drawable.start_care_btn_notpressed_shape);
												care.setTag("N" + "," + datas[1]);
												Toast.makeText(CategoryDetailActivity.this,
														"关注失败",
														Toast.LENGTH_SHORT).show();
											}
										},
										RequestAttentionStart.class);

							} else {
								// Only the flag "Y" is treated as followed and sends a
								// cancel request. The old state comes back only if that request
								// fails.
								care.setText("关注");
								care.setTextColor(Color.WHITE);
								care.setBackgroundResource(R.drawable.start_care_btn_notpressed_shape);
								care.setTag("N" + "," + datas[1]);
								// Mirror of the follow branch: the button shows unfollowed at
								// once, and onFail restores "Y" and the followed style.
								httpRequstUtil.cancelAttentionStart(
										yhbh,
										datas[1],
										new HttpRequetUtil.OnRequestResult<RequestCancelAttentionStart>() {
											@Override
											public void onSuccess(
													RequestCancelAttentionStart result) {
												if (result.success()) {
													Toast.makeText(CategoryDetailActivity.this,
															"取消关注成功",
															Toast.LENGTH_SHORT).show();
												} else {
													onFail();
												}
											}

											@Override
											public void onFail() {
												care.setText("已关注");
												care.setTextColor(getResources().getColor(R.color.color_black7));
												care.setBackgroundResource(R.drawable.start_care_btn_pressed_shape);
												care.setTag("Y" + "," + datas[1]);
												Toast.makeText(CategoryDetailActivity.this,
														"取消关注失败",
														Toast.LENGTH_SHORT).show();
											}
										},
										RequestCancelAttentionStart.class);
		
							}
						}

						else {
							// Without a login, the tap opens LoginActivity with a "target" extra
							// and leaves the button unchanged.
							Bundle b = new Bundle();
							b.putString("target", "StatusFragment");
							Location.forward(CategoryDetailActivity.this, LoginActivity.class, b);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			});

		} else if (type == 1 || type == 2) {
			// The detail text is stored in headDetail, but tv1 and tv2 are both hidden for these
			// types.
			if (tvs != null) {
				headDetail = tvs.getHj().getHjms();
				headBG = tvs.getHj().getZypicbh();
				headText = tvs.getHj().getHjmc();
				tv1.setVisibility(View.GONE);
				tv2.setVisibility(View.GONE);
			}
			care.setVisibility(View.GONE);
			tv2.setText(headDetail);
		} else if (type == 3) {
			if (category != null) {
				headText = category.getPl().getPlmc();
				headBG = category.getPl().getZypicbh();
				tv2.setVisibility(View.VISIBLE);
			}
			care.setVisibility(View.GONE);
			tv2.setText(headDetail);
		} else if (type == 4) {
			if (brand != null) {
				headText = brand.getPp().getPpmc();
				headBG = brand.getPp().getZypicbh();
				tv2.setVisibility(View.VISIBLE);
			}
			care.setVisibility(View.GONE);
			tv2.setText(headDetail);
		}
		// Runs for every type; headText and headBG keep their previous values when the matching
		// result was null.
		tv1.setText(headText);
		imageloader.displayImage(headBG, mImageView,App.options);
	}

	@Override
	protected void onDestroy() {
		// Cancels any outstanding list or follow requests when the activity goes away.
		super.onDestroy();
		httpRequstUtil.cacelAllRquests();
	}

	/**
	 * 加载数据
	 */
	public void initData() {
		// The first load uses page 1 with loadMore false, so an empty reply shows the "no data
		// yet" toast instead of "no more".
		loadData(type, page, rows,false);

	}
}
