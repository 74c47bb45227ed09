/*
 * Shows a list of followable entries, each a SparseArray of strings keyed by the four constants
 * below, with a name, an avatar and a follow button. Callers fill datas through clearData and the
 * addItemTop and addItemLast methods. The variants that take a type also set careType, which then
 * decides for every row where the avatar leads and which follow and unfollow requests the button
 * sends. A follow click flips the row's flag and button at once, sends the request through one
 * HttpRequetUtil, and on failure restores the flag and calls notifyDataSetChanged to redraw.
 */
package com.lormevel.qt.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.entity.RequestAttentionStart;
import com.lormevel.qt.entity.RequestCancelAttentionStart;
import com.lormevel.qt.entity.RequestMyCare;
import com.lormevel.qt.entity.RequestMyCareStart;
import com.lormevel.qt.entity.RequestResultBase;
import com.lormevel.qt.ui.CategoryDetailActivity;
import com.lormevel.qt.ui.IntrestPersonActivity;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.utils.HttpRequetUtil.OnRequestResult;
import com.lormevel.qt.utils.Location;

import java.util.ArrayList;
import java.util.List;

public class FansAdapter extends BaseAdapter{
	private boolean isMingxin = false;
	private RequestMyCare mCareUser = null;
	private RequestMyCareStart mCareStart = null;
	
	private Context mContext;
	private LayoutInflater mInflater;
	private ImageLoader imageloader;
	
	private  List<SparseArray<String>> datas = new ArrayList<SparseArray<String>>();
	private HttpRequetUtil httpRequstUtil;
	public void setMingxin(boolean isMingxin) {
		this.isMingxin = isMingxin;
	}
	
	
	/**
	 * Keys into each row's SparseArray: avatar URL, display name, the id sent with requests and
	 * opened pages, and the follow flag "Y" or "N". The click handler reads keys 3 and 4 as plain
	 * numbers, so HIDE_VAL and TAG must keep these values.
	 */
	private final int IMG_URL=1,
	CONTENT_VAL=2,
	HIDE_VAL=3,
	TAG=4;
	/**
	 * Empties the list in place, keeping the same list object for later add calls. None of the
	 * data methods here calls notifyDataSetChanged, so callers must do it themselves.
	 */
	public  void clearData(){
		if(datas != null){
			datas.clear();
		}
	}
	
	
	public void addItemLast(List<SparseArray<String>> datas){
		this.datas.addAll(datas);
	}
	
	/**
	 * Prepends the rows and sets careType for the whole adapter, not just these rows: after
	 * addItemTop(list, 2) every row, old or new, takes the non-1 branches.
	 */
	public void addItemTop(List<SparseArray<String>> datas,int type){
		this.datas.addAll(0, datas);
		this.careType = type;
	}
	public void addItemLast(List<SparseArray<String>> datas,int type){
		this.datas.addAll(datas);
		this.careType=type;
	}
	
	public void addItemTop(List<SparseArray<String>> datas){
		this.datas.addAll(0, datas);
	}
	
	public FansAdapter(Context context){
		mContext = context;
		datas = new ArrayList<SparseArray<String>>();
		mInflater = LayoutInflater.from(mContext);
		imageloader = ImageLoader.getInstance();
		this.mType=1;
		 // The Cookie named "initUserData" supplies the "yhbh" user id that every follow and
		 // unfollow request sends.
		 cookie = new Cookie(context, "initUserData");
	}
	public FansAdapter(Context context, RequestMyCare mCareUser,
			RequestMyCareStart mCareStart) {
		this.mContext = context;
		this.mCareUser = mCareUser;
		this.mCareStart = mCareStart;
		mInflater = LayoutInflater.from(mContext);
		imageloader = ImageLoader.getInstance();
		cookie = new Cookie(context, "initUserData");
	}

	@Override
	public int getCount(){
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FansViewHolder holder = null;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.fans_item_layout, null);
			holder = new FansViewHolder();
			holder.care = (TextView)convertView.findViewById(R.id.care_btn);
			holder.head = (ImageView)convertView.findViewById(R.id.fans_item_head);
			holder.name = (TextView)convertView.findViewById(R.id.fans_item_name);
			holder.border=(ImageView)convertView.findViewById(R.id.border);
			convertView.setTag(holder);
		}else{
			holder = (FansViewHolder)convertView.getTag();
		}
		// A row stored as null is skipped, so a recycled view keeps its previous row's text and
		// listeners.
		if(datas.get(position)!=null){
			SparseArray<String> temp=datas.get(position);
			holder.name.setText(temp.get(CONTENT_VAL));
			imageloader.displayImage(temp.get(IMG_URL), holder.head,App.headOptions);
			// A new listener is set on each bind, and it reads the row only from the view's tag
			// set below, so the tag, not the captured position, decides where the avatar leads.
			holder.head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The tag splits into id, careType and name. With careType 1 the user page
						// opens with the id as yhbh; otherwise the category page opens with the id
						// and the name as title. Any parse or index error is caught and printed,
						// and the click then does nothing.
						String[] datas=String.valueOf(v.getTag()).split(",");
						if(Integer.parseInt(datas[1])==1){
						    bundle.putString("yhbh", datas[0]); //用户的yhbh
						    Location.forward(mContext, IntrestPersonActivity.class,bundle);
						}else{
							bundle.putInt("type", 0);
							bundle.putString("title", datas[2]);
							bundle.putString("id", datas[0]);
							bundle.putString("tag", "0");
							Location.forward(mContext, CategoryDetailActivity.class,bundle);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			holder.head.setTag(temp.get(HIDE_VAL)+","+careType+","+temp.get(CONTENT_VAL));
			// The button gets its tag, text and selection only when the row has a TAG entry;
			// otherwise it keeps what a recycled view last held.
			if(temp.get(TAG)!=null){
				holder.care.setTag(temp);
				if(temp.get(TAG).equals("Y")){
					holder.care.setSelected(true);
					holder.care.setText("已关注");
				}else{
					holder.care.setSelected(false);
					holder.care.setText("关注");
				}
			}
			// The border shows only when careType is anything but 1.
			if(careType==1){
				holder.border.setVisibility(View.GONE);
			}else{
				holder.border.setVisibility(View.VISIBLE);
			}
			// Final copy so the anonymous listener can reach this bind's holder, which belongs to
			// the same row as the clicked button.
			final FansViewHolder careHolder = holder;
			holder.care.setOnClickListener(new View.OnClickListener() {  //关注
 				@SuppressWarnings("unchecked")
				@Override
				public void onClick(View v) {
					try {
						// One request helper serves every row and is made on the first click.
						if(httpRequstUtil==null){
							httpRequstUtil=new HttpRequetUtil(mContext);
						}
						SparseArray<String> temp=(SparseArray<String>)v.getTag();
						// The button and temp change before the request is sent; a failure puts
						// the old flag back in temp and redraws. temp is the row's own array in
						// datas, so the change survives recycling.
						if(temp.get(4).equals("N")){ //未关注
							// The user follow request takes both ids as ints: a missing cookie id
							// becomes 0, and the row id is parsed from its string.
							if(careType==1){ //个人专属
								App.personJumpTag="LoginActivity";
								App.statusLook="";
								careHolder.care.setText("已关注");
								careHolder.care.setSelected(true);
								temp.put(4, "Y");
								httpRequstUtil.statusCareUser(Integer.parseInt(cookie.getVal("yhbh")==null?"0":cookie.getVal("yhbh")), Integer.parseInt(temp.get(3)), new OnRequestResult<RequestResultBase>() {  //状态-关注用户
									@Override
									public void onSuccess(RequestResultBase result) {
										// A reply that arrives but reports failure is handled the
										// same as a failed request.
										if(result.success()){
											Toast.makeText(mContext, "关注成功",Toast.LENGTH_LONG).show();
										}else{
											onFail();
										}
									}
									@Override
									public void onFail() {
										// Only the data flag is restored here;
										// notifyDataSetChanged redraws the row from it, which
										// resets the button text and selection.
										temp.put(4, "N");
										notifyDataSetChanged();
										Toast.makeText(mContext, "关注失败",Toast.LENGTH_LONG).show();
									}
								}, RequestResultBase.class);
							}else{	//明星爆料					
								App.personJumpTag="LoginActivity";
								App.statusLook="";
								careHolder.care.setText("已关注");
								careHolder.care.setSelected(true);
								temp.put(4, "Y");
								// The star follow request takes the ids as strings, so a missing
								// cookie id becomes an empty string rather than "0".
								httpRequstUtil.attentionStart(cookie.getVal("yhbh")==null?"":cookie.getVal("yhbh"), temp.get(3), new OnRequestResult<RequestAttentionStart>() {
									@Override
									public void onSuccess(RequestAttentionStart result) {
										if(result.success()){
											Toast.makeText(mContext, "关注成功",Toast.LENGTH_SHORT).show();
										}else{
											onFail();
										}
									}
									@Override
									public void onFail() {
										temp.put(4, "N");
										notifyDataSetChanged();
										Toast.makeText(mContext, "关注失败",Toast.LENGTH_SHORT).show();
									}
								}, RequestAttentionStart.class);
							}
						}else{ //已关注，取消关注
							if(careType==1){
								App.personJumpTag="LoginActivity";
								careHolder.care.setText("关注");
								careHolder.care.setSelected(false);
								temp.put(4, "N");
								// Unlike the other branches, a reply reporting failure restores
								// the flag inline and shows its own message instead of calling
								// onFail.
								httpRequstUtil.cancelAttentionUser(cookie.getVal("yhbh")==null?"0":cookie.getVal("yhbh"), temp.get(3), new OnRequestResult<RequestResultBase>() {
									@Override
									public void onSuccess(RequestResultBase result) {
										if(result.success()){
											Toast.makeText(mContext,"取消关注成功", Toast.LENGTH_LONG).show();
										}else{
											temp.put(4, "Y");
											notifyDataSetChanged();
											Toast.makeText(mContext,"取消失败", Toast.LENGTH_LONG).show();
										}
									}

									@Override
									public void onFail() {
										temp.put(4, "Y");
										notifyDataSetChanged();
										Toast.makeText(mContext, "取消关注失败", Toast.LENGTH_LONG).show();
									}
								}, RequestResultBase.class);
							}else{
								App.personJumpTag="LoginActivity";
								careHolder.care.setText("关注");
								careHolder.care.setSelected(false);
								temp.put(4, "N");
								httpRequstUtil.cancelAttentionStart(cookie.getVal("yhbh")==null?"":cookie.getVal("yhbh"), temp.get(3), new OnRequestResult<RequestCancelAttentionStart>() {
									@Override
									public void onSuccess(RequestCancelAttentionStart result) {
										if(result.success()){
											Toast.makeText(mContext, "取消关注成功", Toast.LENGTH_SHORT).show();
										}else{
											onFail();
										}
									}
									@Override
									public void onFail() {
										temp.put(4, "Y");
										notifyDataSetChanged();
										Toast.makeText(mContext, "取消关注失败", Toast.LENGTH_SHORT).show();
									}
								}, RequestCancelAttentionStart.class);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}
		
		return convertView;
	}
	/**
	 * One Bundle object, shared by every avatar click; each click puts its keys into this same
	 * object.
	 */
	private Bundle bundle=new Bundle();
	private Cookie cookie;
	private int mType=0;
	/**
	 * Starts at 1, the user branch, until an add call with a type changes it.
	 */
	private int careType=1;
	private class FansViewHolder{
		TextView care;
        ImageView border;
		ImageView head;
		TextView name;
	}
}
