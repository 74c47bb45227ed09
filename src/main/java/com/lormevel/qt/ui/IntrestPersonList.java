/*
 * Shows a pull-to-refresh, paged list of suggested users and lets each row open
 * IntrestPersonActivity or toggle following. init reads yhbh from the cookie, wires the list and
 * loads page 1. getData fetches ten items per page into the activity's lists, which holds only the
 * latest response. bindData then copies that response into the adapter, replacing rows on refresh
 * and appending them on load-more. The page counter and isLoadding are shared between the pull
 * callbacks and the request callbacks: pulls are ignored while isLoadding is true, and a failed
 * load-more steps page back.
 */
package com.lormevel.qt.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
import com.lormevel.qt.entity.RequestIntrestUser;
import com.lormevel.qt.entity.RequestResultBase;
import com.lormevel.qt.pulldownlistview.XListView;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.utils.Location;

import java.util.ArrayList;
import java.util.List;

public class IntrestPersonList extends BaseActivity implements XListView.IXListViewListener{
	private TextView title;
	private XListView personList;
	private Button back_btn;
	private Cookie cookie;
	private LayoutInflater inflate;
	private PersonAdapter adapter;
	/**
	 * Last page requested; starts at 1 and is moved by onLoadMore, onRefresh and the failure
	 * rollback in getData.
	 */
	private int page = 1;
	/**
	 * Holds only the items of the most recent response, because both pull handlers clear it before
	 * fetching; the adapter keeps its own accumulated copy.
	 */
	private List<RequestIntrestUser.RequestIntrestUserContent> lists = new ArrayList<RequestIntrestUser.RequestIntrestUserContent>();
	/**
	 * Starts true so pull gestures are ignored until the first response; every response path sets
	 * it to false.
	 */
	private boolean isLoadding = true;
	private LinearLayout loadding;
	private String yhbh;
	private ImageLoader imageloader;
	private int width;
	private LinearLayout title_btn_layout;
	private HttpRequetUtil httpRequestUtil;
	/**
	 * One Bundle reused for every profile tap; each tap overwrites its yhbh key before forwarding.
	 */
	private Bundle bundle = new Bundle();
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.intrest_person_list);
     cookie = new Cookie(this, "initUserData");
     String loginType = cookie.getVal("current_login_type");
     if(loginType != null){
    	 // yhbh stays null when no login type is stored; getData and the follow taps pass it to
    	 // Integer.parseInt, so they need it to hold a decimal number.
    	 yhbh = cookie.getVal("yhbh");
     }
		width = App.getWidth(this);
		inflate = LayoutInflater.from(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("可能感兴趣的人");
		title.setTypeface(App.getFontType());
		back_btn = (Button) findViewById(R.id.titlebar_btn);
		title_btn_layout = (LinearLayout) findViewById(R.id.title_btn_layout);
		back_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		title_btn_layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		back_btn.setBackgroundResource(R.drawable.top_back);
		imageloader = ImageLoader.getInstance();
		loadding = (LinearLayout) findViewById(R.id.loadding);
		personList = (XListView) findViewById(R.id.person_list);
		adapter =  new PersonAdapter();
		personList.setAdapter(adapter);
		personList.setPullLoadEnable(true);
		personList.setPullRefreshEnable(true);
		personList.setXListViewListener(this);
		// First load asks for page 1 in replace mode; the loadding view stays visible until a
		// response or failure hides it.
		getData(page,false);
	}
	/**
	 * The page parameter shadows the field; the callbacks compare the two so a rollback happens
	 * only if no later request has moved the counter.
	 */
	private void getData(final int page,final boolean loadMore){
		if(httpRequestUtil == null){
			httpRequestUtil = new HttpRequetUtil(getApplicationContext());
		}else{
			// On reuse, the util's pending requests are cancelled before the new one is sent; the
			// follow taps use this same util.
			httpRequestUtil.cacelAllRquests();
		}
		httpRequestUtil.statusIntrestUser(Integer.parseInt(yhbh), page, 10, new HttpRequetUtil.OnRequestResult<RequestIntrestUser>(){

			@Override
			public void onSuccess(RequestIntrestUser result) {
				// Pull header and footer are stopped first, on success and on failure alike.
				stopRefresh();
				loadding.setVisibility(View.GONE);
				if(result.success()){
					List<RequestIntrestUser.RequestIntrestUserContent> temp = result.getGxqdrList();
					// A null or empty page leaves lists empty, yet bindData still runs: on refresh
					// it empties the adapter, on load-more it appends nothing.
					if(temp!=null&&temp.size()>0){
						lists.addAll(temp);
					}
				bindData(loadMore);
				}else{
					// An unsuccessful result leaves the adapter untouched, re-enables gestures and
					// steps a load-more page back.
					isLoadding = false;
					if(loadMore && IntrestPersonList.this.page == page){
						IntrestPersonList.this.page--;
					}
				}
				
			}

			@Override
			public void onFail() {
				loadding.setVisibility(View.GONE);
				isLoadding = false;
				// Example: page is 2, onLoadMore raises it to 3, the page-3 request fails, page
				// drops back to 2, and the next pull asks for 3 again.
				if(loadMore && IntrestPersonList.this.page == page){
					IntrestPersonList.this.page--;
				}
				stopRefresh();
			}}, RequestIntrestUser.class);
	}
	private void stopRefresh(){
		personList.stopRefresh();
		personList.stopLoadMore();
	}
	/**
	 * true appends lists below the existing rows; false clears the adapter and inserts lists at
	 * the top, so it replaces all rows.
	 */
	private void bindData(boolean isLoadMore) {
		isLoadding = false;
		if(isLoadMore){
			if(adapter!=null){
			adapter.addDataToBottom(lists);
			}
		}else{
			if(adapter!=null){
			adapter.clearData();
			adapter.addDataToTop(lists);
			}
		}
		adapter.notifyDataSetChanged();
	}
	@Override
	protected void refreshDatas() {
		
	}
	/**
	 * Keeps its own list, separate from the activity's lists, so rows accumulate across pages
	 * while the activity's list is cleared per request; item ids are positions.
	 */
	private final class PersonAdapter extends BaseAdapter{
		List<RequestIntrestUser.RequestIntrestUserContent> lists = new ArrayList<RequestIntrestUser.RequestIntrestUserContent>();
		@Override
		public int getCount() {
			return lists.size();
		}
		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * addAll(0, ...) inserts the new items in order before existing rows; after clearData this
		 * is just a copy.
		 */
		private void addDataToTop(List<RequestIntrestUser.RequestIntrestUserContent> lists){
			if(this.lists!=null){
			this.lists.addAll(0, lists);
			}
		}
		private void addDataToBottom(List<RequestIntrestUser.RequestIntrestUserContent> lists){
			if(this.lists!=null){
			this.lists.addAll(lists);
			}
		}
		private void clearData(){
			if(lists!=null){
			lists.clear();
			}
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated and its avatar sized only once; recycled rows get their views
			// from the holder in the tag.
			if (convertView == null) {
				holder = new ViewHolder();	
				convertView = inflate.inflate(R.layout.fans_item_layout, null);
				holder.care = (TextView) convertView.findViewById(R.id.care_btn);
				holder.head = (ImageView) convertView.findViewById(R.id.fans_item_head);
				holder.name = (TextView) convertView.findViewById(R.id.fans_item_name);
				// avatar size scaled from a 320-wide layout
				ViewGroup.LayoutParams hImgP = holder.head.getLayoutParams();
				// Example: a 720-pixel-wide screen gives 720 / 320.0 * 38.0 = 85.5, truncated to
				// 85 pixels square.
				hImgP.width = (int) (width / 320.0 * 38.0);
				hImgP.height = (int) (width / 320.0 * 38.0);
				holder.head.setLayoutParams(hImgP);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(lists.get(position)!=null){
				final RequestIntrestUser.RequestIntrestUserContent value = lists.get(position);
			if(value.getPicbh()!=null){
				// URL is picbh plus a .jpg suffix; ImageLoader loads it asynchronously with
				// App.headOptions.
				String url =  "http://images.example/yhzl/" +value.getPicbh() + ".jpg";
				imageloader.displayImage(url,holder.head, App.headOptions);
			}
			if(value.getYhnc()!=null){
				holder.name.setText(value.getYhnc());
			}
			// head and care carry their row's data in tags, so the listeners below read the
			// current item rather than a captured position after recycling.
			holder.head.setTag(value.getYhbh()); 
			// A flag of "N" shows the unselected follow label; any other value shows the selected
			// one.
			if(value.getDqyhgzbz().equals("N")){
				holder.care.setSelected(false);
				holder.care.setText("关注");
			}else{
				holder.care.setSelected(true);
				holder.care.setText("已关注");
			}
			holder.care.setTag(value);
			}
			// Fresh listeners are attached on every getView call, replacing those from the row's
			// previous use.
			holder.head.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					try{
						bundle.putString("yhbh", String.valueOf(v.getTag()));
						Location.forward(IntrestPersonList.this, IntrestPersonActivity.class, bundle);
					}catch(Exception e){
						e.printStackTrace();
					}
				}});
			holder.care.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					try{
						final RequestIntrestUser.RequestIntrestUserContent value = (RequestIntrestUser.RequestIntrestUserContent) v.getTag();
				     final TextView care = (TextView)v;
				    // Optimistic toggle: label, selection and the item's flag change before the
				    // request, and a failure or unsuccessful result puts all three back. Because
				    // the item is the adapter's own object, the flag survives scrolling.
				    if(value.getDqyhgzbz().equals("N")){
				    	care.setText("已关注");
				    	value.setDqyhgzbz("Y");
				    	care.setSelected(true);
				    	App.attentionTag = "care_true";
						App.personJumpTag = "LoginActivity";
						App.statusLook = "";
				    	httpRequestUtil.statusCareUser(Integer.parseInt(yhbh), value.getYhbh(), new HttpRequetUtil.OnRequestResult<RequestResultBase>(){
							@Override
							public void onSuccess(RequestResultBase result) {
								if(result.success()){
									Toast.makeText(IntrestPersonList.this, "关注成功", Toast.LENGTH_LONG).show();
								}else{
									care.setText("关注");
							    	care.setSelected(false);
									value.setDqyhgzbz("N");
									Toast.makeText(IntrestPersonList.this, "关注失败", Toast.LENGTH_LONG).show();
								}
							}
							@Override
							public void onFail() {
								care.setText("关注");
						    	care.setSelected(false);
								value.setDqyhgzbz("N");
								Toast.makeText(IntrestPersonList.this, "关注失败", Toast.LENGTH_LONG).show();
							}}, RequestResultBase.class);
				    }else{
				    	care.setText("关注");
				    	care.setSelected(false);
						value.setDqyhgzbz("N");
						App.attentionTag = "care_true";
						App.personJumpTag = "LoginActivity";
				    	// This call takes both user numbers as strings, unlike statusCareUser,
				    	// which takes integers.
				    	httpRequestUtil.cancelAttentionUser(yhbh, value.getYhbh()+"", new HttpRequetUtil.OnRequestResult<RequestResultBase>(){
							@Override
							public void onSuccess(RequestResultBase result) {
								if(result.success()){
									Toast.makeText(IntrestPersonList.this, "取消关注成功", Toast.LENGTH_LONG).show();
								}else{
									care.setText("已关注");
							    	care.setSelected(true);
									value.setDqyhgzbz("Y");
									Toast.makeText(IntrestPersonList.this, "取消失败", Toast.LENGTH_LONG).show();
								}
							}
							@Override
							public void onFail() {
								care.setText("已关注");
						    	care.setSelected(true);
								value.setDqyhgzbz("Y");
								Toast.makeText(IntrestPersonList.this, "取消关注失败", Toast.LENGTH_LONG).show();
							}}, RequestResultBase.class);
				    }
				}catch(Exception e){
					e.printStackTrace();
				}
			}});
			return convertView;
		}
		
	}
	private final class ViewHolder{
		TextView name;
		TextView care;
		ImageView head;
	}
	@Override
	public void onRefresh() {
		// page is reset to 1 only after getData is called; the callbacks never roll back a
		// refresh, so the order does not matter there.
		if(!isLoadding){
			if(lists!=null&&lists.size()>0){
				lists.clear();
			}
			getData(1,false);
			page = 1;
		}
	}
	@Override
	public void onLoadMore() {
		if(!isLoadding){
			if(lists != null && lists.size() > 0){
				lists.clear();
			}

			// Pre-increment, so from page 1 this requests page 2. The page steps back if the
			// request fails.
			getData(++page,true);
		}
	}
	
}
