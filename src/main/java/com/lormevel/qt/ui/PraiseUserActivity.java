/*
 * Shows a paged, pull-to-refresh list of users who gave a "赞" for the user id passed in the
 * launching intent, and lets the viewer follow or unfollow each one. Pages of 20 are requested
 * through initData. The response handler copies each page into mDatas, and bindData moves it into
 * the adapter's own list. The isLoadMore and isRefresh flags are shared between the list callbacks
 * and the response handler: they block overlapping requests and decide whether a page replaces or
 * extends the list. Follow toggles change the row at once and change it back if the request fails.
 */
package com.lormevel.qt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.entity.RequestPraiseList;
import com.lormevel.qt.entity.RequestPraiseList.UserList;
import com.lormevel.qt.entity.RequestResultBase;
import com.lormevel.qt.pulldownlistview.XListView;
import com.lormevel.qt.pulldownlistview.XListView.IXListViewListener;
import com.lormevel.qt.pulldownlistview.XListViewFooter;
import com.lormevel.qt.utils.AppDataManager;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.utils.HttpRequetUtil.OnRequestResult;
import com.lormevel.qt.utils.Location;

import java.util.ArrayList;
import java.util.List;

public class PraiseUserActivity extends BaseActivity implements IXListViewListener{
	private TextView title;
	private Cookie cookie;
	private Button back_btn;
	private LinearLayout title_btn_layout;
	private XListView zanList;
	private ZanListAdapter adapter;
	private LayoutInflater inflate;
	private ImageLoader imageloader;
	private XListViewFooter footer;
	/**
	 * Both ids default to "0": yhbh is replaced by the intent extra "yhbh" when present, and
	 * dqyhbh is read from stored login data in init.
	 */
	private String yhbh = "0";
	private String dqyhbh = "0";
	/**
	 * 1-based page number, advanced before a load-more request and stepped back if that request
	 * fails.
	 */
	private int page = 1;
	/**
	 * Also serves as the in-flight guard: onRefresh and onLoadMore do nothing while it is true.
	 */
	private boolean isLoadMore = false;
	private boolean isRefresh = false;
	private LinearLayout noZan;
	/**
	 * Reused for every forward from a row click, so keys put by one click stay for the next.
	 */
	private Bundle bundle = new Bundle();
	private HttpRequetUtil httpRequstUtil;
	private LinearLayout loadding;
	private List<UserList> mDatas =  new ArrayList<UserList>();
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.praise_user_layout);
		// The cookie is created before getYHBH because that call reads the current user id from
		// it.
		cookie = new Cookie(this, "initUserData");
		title = (TextView) findViewById(R.id.title);
		dqyhbh = AppDataManager.getYHBH(this,cookie);
		title.setText("赞");
		title.setTypeface(App.getFontType());
		back_btn = (Button) findViewById(R.id.titlebar_btn);
		title_btn_layout = (LinearLayout) findViewById(R.id.title_btn_layout);
		noZan = (LinearLayout) findViewById(R.id.no_zan);
		// 返回事件捕获
		back_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		});
		title_btn_layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		back_btn.setBackgroundResource(R.drawable.top_back);
		loadding = (LinearLayout) findViewById(R.id.loadding);
		inflate = LayoutInflater.from(this);
		imageloader = ImageLoader.getInstance();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			if (bundle.getString("yhbh") != null) {
				yhbh = bundle.getString("yhbh");
			}
		}
		
		zanList = (XListView) findViewById(R.id.zan_list);
		zanList.setPullLoadEnable(true);
		zanList.setPullRefreshEnable(true);
		adapter = new ZanListAdapter();
		footer = zanList.getFooter();
		// The footer stays hidden until onLoadMore shows it, and stopRefresh hides it again.
		footer.setVisibility(View.GONE);
		zanList.setAdapter(adapter);
		zanList.setXListViewListener(this);
		
		// The first load runs with both flags false, so an empty result shows the no_zan view
		// instead of a toast.
		initData(page);
	}

	private void initData(int page){
		// The helper is built once and reused; on later calls, cancelling pending requests keeps
		// an older response from arriving after a newer one.
		if (httpRequstUtil == null) {
			httpRequstUtil = new HttpRequetUtil(
					getApplicationContext());
		} else {
			httpRequstUtil.cacelAllRquests();
		}
		
		// The argument page shadows the field, so the request uses the value passed in, e.g. 1
		// from onRefresh before the field is reset.
		httpRequstUtil.queryDzUserList( yhbh, dqyhbh, page,20, new OnRequestResult<RequestPraiseList>(){

			public void onSuccess(RequestPraiseList result) {
				stopRefresh();
				loadding.setVisibility(View.GONE);
				if(result.success()){
				  List<UserList>lists = result.getDzyhList();
				  if (lists != null && lists.size() > 0) {
						noZan.setVisibility(View.GONE);
						if (mDatas != null) {
							// mDatas only carries the latest page into bindData; the adapter keeps
							// the accumulated rows.
							mDatas.clear();
						}
						if (isRefresh) {
							// Both flags are reset before bindData runs, so bindData always
							// appends; clearing the adapter here is what makes a refresh replace
							// the old rows.
							adapter.clearDatas();
						}
						mDatas.addAll(lists);
						isLoadMore = false;
						isRefresh = false;
						bindData();
					} else {
						// An empty page after a load-more only shows a toast and keeps the rows
						// already shown; any other empty result shows the no_zan view.
						if (isLoadMore&&!isRefresh) {
							isLoadMore = false;
							isRefresh = false;
							Toast.makeText(PraiseUserActivity.this, "没有更多点赞用户了", 0).show();
						}else{
							loadding.setVisibility(View.GONE);
							isLoadMore = false;
							isRefresh = false;
							noZan.setVisibility(View.VISIBLE);
						}
					}
				}else{
					// A server-side failure rolls back a load-more page increment, so the next
					// pull asks for the same page again, e.g. 2 back to 1 and then 2 once more.
					if (isLoadMore && !isRefresh) {
						PraiseUserActivity.this.page--;
					}
					isLoadMore = false;
					Toast.makeText(PraiseUserActivity.this, "数据加载失败", 0).show();
				}
			}

			public void onFail() {
				if (isLoadMore && !isRefresh) {
					PraiseUserActivity.this.page--;
				}
				isLoadMore = false;
				stopRefresh();
				loadding.setVisibility(View.GONE);
				 Toast.makeText(PraiseUserActivity.this, "数据加载失败",0).show();
			}
			
		},RequestPraiseList.class);
	}
	
	/**
	 * Ends both pull-to-refresh and load-more states, whichever one started the request.
	 */
	private void stopRefresh(){
		footer.setVisibility(View.GONE);
		zanList.stopRefresh();
		zanList.stopLoadMore();
	}

	/**
	 * 绑定数据
	 */
	private void bindData() {
		if (isRefresh) {
			adapter.clearDatas();
			adapter.addDatasToTop(mDatas);
		} else {
			adapter.addDatasToBottom(mDatas);
		}
		adapter.notifyDataSetChanged();
	}


	@Override
	protected void refreshDatas() {
		
	}

	@Override  
    public void onRefresh() {  
         // A refresh is ignored while a load-more is pending. Setting isLoadMore here also blocks
         // a load-more until this request ends.
         if(!isLoadMore){
        	 isLoadMore = true;
        	 isRefresh = true;
        	 // The field is reset after the call, because initData receives 1 directly.
        	 initData(1);
        	 page = 1;
         }
         
    }  
  
    @Override  
    public void onLoadMore() {  
    	if(!isLoadMore){
    		footer.setVisibility(View.VISIBLE);
        	isLoadMore = true;
       	    isRefresh = false;
       	    // Pre-increment means page 1 requests page 2 and leaves the field at 2.
       	    initData(++page);
    	}
    }  

	private final class ZanListAdapter extends BaseAdapter {
		/**
		 * Shadows the activity's mDatas; this list holds every row on screen.
		 */
		private List<UserList>mDatas =  new ArrayList<UserList>();
		public ZanListAdapter(){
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
		
		public void addDatasToTop(List<UserList> users) {
			if (mDatas != null) {
				mDatas.addAll(0, users);
			}
		}

		public void addDatasToBottom(List<UserList> users) {
			if (mDatas != null) {
				mDatas.addAll(users);
			}
		}

		public void clearDatas() {
			if (mDatas != null) {
				mDatas.clear();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Standard view recycling: a new row is inflated only when no recycled view is given,
			// and its child views are cached in a ViewHolder tag.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflate.inflate(R.layout.fans_item_layout, null);
				holder.head = (ImageView) convertView.findViewById(R.id.fans_item_head);
				holder.name = (TextView) convertView.findViewById(R.id.fans_item_name);
				holder.care_btn = (TextView) convertView.findViewById(R.id.care_btn);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			UserList user = mDatas.get(position);
			if (user != null) {
				imageloader.displayImage(user.getPicbh(), holder.head, App.headOptions);
				// The head tag holds the user id that the head click handler reads. The button tag
				// holds the whole user object, so a recycled row always acts on its current user.
				holder.head.setTag(user.getYhbh());
				holder.name.setText(user.getYhnc());
				// A flag of "Y" shows "已关注" with the button selected; any other value shows "关注".
				if (user.getDqyhgzbz().equals("Y")) {
					holder.care_btn.setText("已关注");
					holder.care_btn.setSelected(true);
				} else {
					holder.care_btn.setText("关注");
					holder.care_btn.setSelected(false);
				}
				holder.care_btn.setTag(user);
			}
			
			// A new listener is set on each bind, so it goes with the row's current content.
			holder.care_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean slogin = AppDataManager.checkLogin(
							PraiseUserActivity.this, cookie);
					// Viewers who are not logged in are sent to LoginActivity with target
					// "PersonFragment", and no request is made.
					if (!slogin) {
						bundle.putString("target", "PersonFragment");
						Location.forward(PraiseUserActivity.this,
								LoginActivity.class, bundle);
					} else {
						try {
							final TextView care = (TextView) v;
							final UserList u = (UserList) v.getTag();
							// The button, its text and the model flag change before the request is
							// sent. Each callback sets them back if the result is not a success or
							// the call fails.
							if (u.getDqyhgzbz().equals("Y")) {
								care.setText("关注");
								care.setSelected(false);
								u.setDqyhgzbz("N");
								App.personJumpTag = LoginActivity.class
										.getSimpleName();
								httpRequstUtil.cancelAttentionUser(dqyhbh, u.getYhbh()+"",new OnRequestResult<RequestResultBase>(){
									
									@Override
									public void onSuccess(RequestResultBase result) {
										if (result.success()) {
											Toast.makeText(PraiseUserActivity.this, "取消关注成功", 1).show();
										} else {
											care.setText("已关注");
											care.setSelected(true);
											u.setDqyhgzbz("Y");
											Toast.makeText(PraiseUserActivity.this, "取消失败", 1).show();
										}
										
									}

									@Override
									public void onFail() {
										care.setText("已关注");
										care.setSelected(true);
										u.setDqyhgzbz("Y");
										Toast.makeText(PraiseUserActivity.this, "取消关注失败", 1).show();
										
									}
									
								},RequestResultBase.class);
							} else {
								care.setText("已关注");
								care.setSelected(true);
								u.setDqyhgzbz("Y");
								App.personJumpTag = LoginActivity.class
										.getSimpleName();
								App.statusLook = "";
								// Integer.parseInt throws for a non-numeric dqyhbh; the catch
								// below logs that and skips the request, leaving the optimistic
								// change in place.
								httpRequstUtil.statusCareUser( Integer.parseInt(dqyhbh), u.getYhbh(),new OnRequestResult<RequestResultBase>(){
									
									@Override
									public void onSuccess(RequestResultBase result) {
										if(result.success()){
											Toast.makeText(PraiseUserActivity.this, "关注成功", 1).show();
										}else{
											care.setText("关注");
											care.setSelected(false);
											u.setDqyhgzbz("N");
											Toast.makeText(PraiseUserActivity.this, "关注失败", 1).show();
										}
									}

									@Override
									public void onFail() {
										care.setText("关注");
										care.setSelected(false);
										u.setDqyhgzbz("N");
										Toast.makeText(PraiseUserActivity.this,  "关注失败", 1).show();
									}
									
								},RequestResultBase.class);
								
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});

			holder.head.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// String.valueOf turns the tag into text, giving "null" if no user was
						// bound to this row.
						String id = String.valueOf(v.getTag());
						bundle.putString("yhbh", id);
						Location.forward(PraiseUserActivity.this,
								IntrestPersonActivity.class, bundle);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return convertView;
		}
	}

	private final class ViewHolder {
		public ImageView head;
		public TextView name;
		public TextView care_btn;
	}
}
