/*
 * Loads pages of 20 records from a server and turns each JSON entry into a SparseArray row keyed
 * by the int constants below. It shows them in a pull-to-refresh XListView. The refresh and
 * load-more callbacks clear the shared mDatas buffer, set isLoadding and start a ContentTask. That
 * task's doInBackground fetches and parses the reply into the buffer, and its onPostExecute either
 * replaces (type 1) or appends (type 2) the rows in the adapter's own list. A click on a row's
 * image reads a comma-joined tag, then either deletes a vanished record through HttpRequetUtil or
 * opens a detail screen chosen by the row's target type.
 */
package com.lormevel.qt.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.lormevel.qt.entity.RequestResultBase;
import com.lormevel.qt.entity.RequestSceneByCJID;
import com.lormevel.qt.entity.Scene;
import com.lormevel.qt.net.SmHttpPost;
import com.lormevel.qt.pulldownlistview.XListView;
import com.lormevel.qt.pulldownlistview.XListViewFooter;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.utils.Location;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewPraiseActivity extends BaseActivity implements XListView.IXListViewListener{
	private XListView praiseList;
	private LinearLayout loadding;
	private CommentsAdapter adapter;
	private LinearLayout title_btn_layout;
	private Button back_btn;
	private LinearLayout noZan;
	private TextView title;
	/**
	 * Only read by the status check in AddItemToContainer; every load actually runs on a new
	 * ContentTask instance.
	 */
	private ContentTask task = null;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;
	/**
	 * 1-based number of the last page requested; onLoadMore raises it before the request and
	 * onPostExecute lowers it again when a load-more fails.
	 */
	private int currentPage = 1;
	/**
	 * Holds only the rows of the latest response, because onRefresh and onLoadMore clear it before
	 * each request; onPostExecute copies these rows into the adapter's own list.
	 */
	private List<SparseArray<String>> mDatas = new ArrayList<SparseArray<String>>();
	private XListViewFooter footer;
	/**
	 * Keys into each row's SparseArray, used by parseResult when filling a row and by getView when
	 * binding it.
	 */
	private final int USER_ICON = 0;
	private final int HIDE_VAL_YH = 1;
	private final int USER_NAME = 2;
	private final int TIME = 3;
	private final int CONTENT = 4;
	private final int HIDE_VAL_OTHER = 5;
	private final int MAIN_PAGE_ZAN = 6;
	private final int TAG = 7;
	private final int DZLBBH = 8;
	
	private Cookie cookie;
	/**
	 * Stays "0" when no login type is stored; sent as the yhbh query parameter and passed to
	 * querySceneByCJID.
	 */
	private String yhbh = "0";
	/**
	 * Set by onLoadMore and cleared only after a successful response, so it is still true after a
	 * failed load-more.
	 */
	private boolean isLoadMore = false;
	/**
	 * Keeps onRefresh and onLoadMore from starting a second load while one is in flight;
	 * onPostExecute clears it.
	 */
	private boolean isLoadding = false;
	private LayoutInflater inflate;
	private int width;
	private HttpRequetUtil httpRequestUtil;
	/**
	 * Shared by the icon click and the TAG 1 and TAG 3 image clicks, so keys put by earlier clicks
	 * stay in it.
	 */
	private Bundle bundle = new Bundle();
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.new_praise_layout);
		cookie = new Cookie(this, "initUserData");
		String loginType = cookie.getVal("current_login_type");
		if (loginType != null)
			yhbh = cookie.getVal("yhbh");
		width = App.getWidth(this);
		inflate = LayoutInflater.from(this);
		title = (TextView) findViewById(R.id.title);
		noZan = (LinearLayout)findViewById(R.id.no_zan);
		title.setText("新的赞");
		title.setTypeface(App.getFontType());
		back_btn = (Button) findViewById(R.id.titlebar_btn);
		title_btn_layout = (LinearLayout) findViewById(R.id.title_btn_layout);
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewPraiseActivity.this.finish();
			}
		});
		title_btn_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			NewPraiseActivity.this.finish();
			}
		});
		back_btn.setBackgroundResource(R.drawable.top_back);

		imageLoader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_loadding_bg)
				.showImageOnFail(R.drawable.pic_loadding_bg)
				.showImageForEmptyUri(R.drawable.pic_loadding_bg)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		
		praiseList = (XListView)findViewById(R.id.praise_list);
		footer = praiseList.getFooter();
		// The footer starts hidden; onLoadMore shows it and onPostExecute hides it again.
		footer.setVisibility(View.GONE);
		praiseList.setPullLoadEnable(true);
		praiseList.setPullRefreshEnable(true);
		adapter = new CommentsAdapter();
		task = new ContentTask(1);
	
		praiseList.setXListViewListener(this);
		praiseList.setAdapter(adapter);
		loadding = (LinearLayout) findViewById(R.id.loadding);
		// Marks the first load as in flight, so a pull gesture cannot start another load before
		// this one returns.
		isLoadding = true;
		// The first page is loaded as type 2, appending to the empty adapter; isLoadMore is still
		// false, so an empty reply shows the noZan view instead of a toast.
		AddItemToContainer(currentPage, 2);
	}
	
	@Override
	protected void refreshDatas() {
		
	}

	/**
	 * Type 1 makes the response replace the adapter's rows, type 2 appends them; the request asks
	 * for page pageindex with 20 rows for the current yhbh.
	 */
	private void AddItemToContainer(int pageindex, int type) {
		if (task.getStatus() != AsyncTask.Status.RUNNING) {
			String urlQt = "http://203.0.113.10/lormevelExtV2/cbl/queryXdzList"
	    			+ "?page="+pageindex+"&rows="+20+"&yhbh="+yhbh;
			ContentTask taskQt = new ContentTask(type);
			taskQt.execute(urlQt);
		}
	}

	/**
	 * Runs inside doInBackground, so rows are added to mDatas off the UI thread. A reply whose list
	 * cannot be read is passed on as an error. If a field is missing, parsing stops, but the rows
	 * already added stay.
	 */
	private void parseResult(String result){
		JSONArray items = null;
		try {
			JSONObject mObject = new JSONObject(result);
			items = mObject.getJSONArray("dzList");
			int len = items.length();
			JSONObject item;
			SparseArray<String> sp;
			String pic;
			for (int i = 0; i < len; i++) {
				item = items.getJSONObject(i);
				sp = new SparseArray<String>();
				sp.put(USER_NAME,item.getString("yhnc"));
				sp.put(TIME, item.getString("dzsj"));
				sp.put(USER_ICON, "http://media.example/yhzl/"
						+item.getString("yhpicbh")+".jpg");
				// dzlx picks the URL path and TAG. 1 gives TAG 1; 2 and 3 share a path and TAG 2;
				// 4 gives TAG 3; 5 gives TAG 4 with MAIN_PAGE_ZAN "true". Any other value leaves
				// pic as the bare id and sets neither MAIN_PAGE_ZAN nor TAG.
				int type = item.getInt("dzlx");
				pic = item.getString("dzpicbh");
				if(type==1){
					pic = "http://media.example/cjzl/"+pic+".jpg";
					sp.put(MAIN_PAGE_ZAN, "false");
					sp.put(TAG, "1");
				} else if(type==2){
					pic = "http://media.example/htzl/"+pic+".jpg";
					sp.put(MAIN_PAGE_ZAN, "false");
					sp.put(TAG, "2");
				}
				else if(type==3){
					pic = "http://media.example/htzl/"+pic+".jpg";
					sp.put(MAIN_PAGE_ZAN, "false");
					sp.put(TAG, "2");
				}
				else if(type==4){
					pic = "http://media.example/lpzl/"+pic+".jpg";
					sp.put(MAIN_PAGE_ZAN, "false");
					sp.put(TAG, "3");
				}
				else if(type==5){
					pic = "http://media.example/yhzl/"+pic+".jpg";
					sp.put(MAIN_PAGE_ZAN, "true");
					sp.put(TAG, "4");
				}
				sp.put(CONTENT, pic);
				// Ids are stored as decimal strings; the image click treats an xgbh of "0" as a
				// target that no longer exists.
				sp.put(HIDE_VAL_YH, item.getInt("yhbh")+"");
				sp.put(HIDE_VAL_OTHER, item.getInt("xgbh")+"");
				sp.put(DZLBBH, item.getInt("dzlbbh")+"");
				mDatas.add(sp);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (items == null) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Fetches and parses one page in the background; mType tells onPostExecute whether to replace
	 * or append.
	 */
	private final class ContentTask extends AsyncTask<String, Integer, String> {
		private int mType;

		public ContentTask(int type) {
			mType = type;
		}

		@Override
		protected String doInBackground(String... params) {
			// Returns null on success and "failed" otherwise. A reply that does not parse counts
			// as a failure.
			String result = "failed";
			try {
				result = SmHttpPost.getURLConnection(params[0]);
				if (result == null || result.equals("failed")) {
					result = "failed";
				} else {
					parseResult(result);
					result = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = "failed";
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Both stop calls run whatever the outcome, so the header and footer progress states
			// always end.
			praiseList.stopRefresh();
			praiseList.stopLoadMore();
			isLoadding = false;
			loadding.setVisibility(View.GONE);
			footer.setVisibility(View.GONE);
			if (result != null && result.equals("failed")) {
				Toast.makeText(NewPraiseActivity.this, "查询数据失败",
						Toast.LENGTH_SHORT).show();
				// Undoes the increment from onLoadMore so the same page is asked for again: if
				// page 3 fails, currentPage goes back to 2 and the next load-more requests 3.
				if (mType == 2 && isLoadMore) currentPage = currentPage - 1;
			} else {
				// mDatas holds only this response, so empty means this page had no rows. After a
				// load-more that gives a toast; otherwise the noZan placeholder is shown.
				if(mDatas==null||mDatas.size()==0){
				   if(isLoadMore) {
					   Toast.makeText(NewPraiseActivity.this, "没有更多消息了", Toast.LENGTH_SHORT).show();
				   } else {
					   noZan.setVisibility(View.VISIBLE);
				   }
				}else {
					noZan.setVisibility(View.GONE);
					if (mType == 1) {
						// On a refresh the adapter's list is emptied first, so page 1 replaces
						// everything shown.
						adapter.clearData();	
						adapter.addItemTop(mDatas);
						adapter.notifyDataSetChanged();
					} else {
						// addAll copies the row references into the adapter's list, so the next
						// mDatas.clear() leaves the shown rows in place.
						adapter.addItemLast(mDatas);
						adapter.notifyDataSetChanged();
					}
				}
				isLoadMore = false;
			}
		}
	}

	@Override
	public void onRefresh() {
		if(!isLoadding) {
			isLoadding = true;
			// Clearing before the request keeps earlier rows out of what onPostExecute hands to
			// the adapter.
			if(mDatas!=null)  mDatas.clear();
			AddItemToContainer(1, 1);
			currentPage = 1;
		}
	}

	@Override
	public void onLoadMore() {
		if(!isLoadding) {
			if(mDatas!=null)  mDatas.clear();
			footer.setVisibility(View.VISIBLE);
			isLoadMore = true;
			// The page counter is raised before the request; onPostExecute rolls it back only if
			// the request fails.
			currentPage = currentPage + 1;
			AddItemToContainer(currentPage, 2);
			isLoadding = true;
		}	
	}

	private final class CommentsAdapter extends BaseAdapter {
		/**
		 * Separate from the activity's mDatas of the same name; this list gathers every page
		 * shown, and inside this class the name refers to it.
		 */
		private List<SparseArray<String>> mDatas = new ArrayList<SparseArray<String>>();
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


		public void addItemLast(List<SparseArray<String>> datas) {
			mDatas.addAll(datas);
		}

		/**
		 * Only called right after clearData, so inserting at index 0 has the same result as
		 * appending.
		 */
		public void addItemTop(List<SparseArray<String>> datas) {
			mDatas.addAll(0,datas);
		}

		public void clearData() {
			if(mDatas!=null)  mDatas.clear();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new view is inflated and sized only when no recycled view is given; otherwise the
			// cached ViewHolder is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflate.inflate(
						R.layout.new_praise_layout_item, null);

				holder.userIcon = (ImageView) convertView
						.findViewById(R.id.user_icon);
				holder.userName = (TextView) convertView
						.findViewById(R.id.user_name);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.content = (ImageView) convertView
						.findViewById(R.id.status_img);
				holder.myPage = (TextView) convertView.findViewById(R.id.myPage);

				holder.userName.setTypeface(App.getFontType());
				
				android.view.ViewGroup.LayoutParams p_icon = holder.userIcon.getLayoutParams();
				// Sizes scale from a 320-wide baseline: with width 1080 the icon is 34 × 3.375 =
				// 114.75, truncated to 114, and the image 42 × 3.375 = 141.75, truncated to 141.
				p_icon.height = (int) (34 * (width / 320.0));
				p_icon.width = (int) (34 * (width / 320.0));
				holder.userIcon.setLayoutParams(p_icon);
				
				android.view.ViewGroup.LayoutParams p_content = holder.content.getLayoutParams();
				p_content.height = (int) (42 * (width / 320.0));
				p_content.width = (int) (42* (width / 320.0));
				holder.content.setLayoutParams(p_content);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (mDatas.get(position) != null) {
				SparseArray<String> temp = mDatas.get(position);
				if (temp.get(USER_ICON) != null) {
					imageLoader.displayImage(temp.get(USER_ICON)
							.toString(), holder.userIcon,
							App.headOptions);
				}

				if (temp.get(USER_NAME) != null) {
					holder.userName.setText(temp.get(USER_NAME)
							.toString());
				}

				if (temp.get(TIME) != null) {
					holder.time.setText(temp.get(TIME));
				}
				
				// Rows with MAIN_PAGE_ZAN "true" show a text label instead of the image. Rows
				// without that key leave visibility as the reused view last had it.
				if (temp.get(MAIN_PAGE_ZAN) != null) {
					if(temp.get(MAIN_PAGE_ZAN).equals("true")){
						holder.myPage.setText("我的主页");
						holder.myPage.setVisibility(View.VISIBLE);
						holder.content.setVisibility(View.GONE);
					} else {
						if (temp.get(CONTENT) != null) {
							holder.content.setVisibility(View.VISIBLE);
							holder.myPage.setVisibility(View.GONE);
							imageLoader.displayImage(temp.get(CONTENT)
									.toString(), holder.content, options);
						}
					}
			}
				if(temp.get(HIDE_VAL_YH)!=null) {
					// The liker's yhbh is stored in the icon's tag so its click listener can read
					// it.
					holder.userIcon.setTag(temp.get(HIDE_VAL_YH));
				}
				if(temp.get(HIDE_VAL_OTHER)!=null) {
					// tag format: related id, target type, image url, praise record id
					holder.content.setTag(temp.get(HIDE_VAL_OTHER)+","+temp.get(TAG)+","+temp.get(CONTENT)+","+temp.get(DZLBBH));
				}
				holder.userIcon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String id =String.valueOf(v.getTag()); 
						bundle.putString("yhbh", id);
						Location.forward(NewPraiseActivity.this, IntrestPersonActivity.class, bundle);
					}
				});
				
				holder.content.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						try {
							 String[] datas = String.valueOf(v.getTag()).split(",");
							 
							 // Created on the first click; later clicks cancel any requests still
							 // pending from earlier clicks before starting a new one.
							 if(httpRequestUtil==null) 
								 httpRequestUtil = new HttpRequetUtil(NewPraiseActivity.this);
							 else
								 httpRequestUtil.cacelAllRquests();
							 
							 // An xgbh of "0" means the target is gone: the user is told, and the
							 // record is deleted by its dzlbbh (datas[3]).
							 if(datas[0].equals("0")) {
								 Toast.makeText(NewPraiseActivity.this, "该信息已不存在", Toast.LENGTH_SHORT).show();
								 httpRequestUtil.delZanInfoList(new HttpRequetUtil.OnRequestResult<RequestResultBase>() {
										@Override
										public void onSuccess(RequestResultBase result) {
											// mDatas here is the adapter's list; only the first
											// row with a matching DZLBBH is removed before the
											// list redraws.
											if(mDatas!=null){
												for(int i = 0; i<mDatas.size();i++) {
													if(mDatas.get(i).get(DZLBBH).equals(datas[3])) {
														mDatas.remove(i);
														break;
													}
												}
												adapter.notifyDataSetChanged();
											}
										}
										@Override
										public void onFail() {
										}
									}, RequestResultBase.class, datas[3]);
							 } else {
								// datas[1] is the TAG from parseResult. "1" needs a server lookup
								// before opening StatusDetailActivity, and "2" and "3" open their
								// screens directly. "4", or a missing TAG that appears as the text
								// "null", matches no branch.
								if (datas[1].equals("1")) {							 
									 httpRequestUtil.querySceneByCJID(datas[0], yhbh, 1, 20,
										new HttpRequetUtil.OnRequestResult<RequestSceneByCJID>() {
											@Override
											public void onSuccess(RequestSceneByCJID result) {
												if (result.success()) {
													int jjbh = result.getJjbh();
													RequestSceneByCJID.SceneList[] lists = result
															.getCjFormList();
													if (lists != null
															&& lists.length > 0) {
														for (int i = 0; i < lists.length; i++) {
															// Only the entry whose cjbh equals the row's xgbh is
															// opened; if none matches, nothing happens.
															if (lists[i].getCj().getCjbh() == Integer
																	.parseInt(datas[0])) {
																RequestSceneByCJID.SceneList.CJ cj = lists[i]
																		.getCj();
													
																Scene scene = new Scene(
																		cj.getCjbh(),
																		jjbh + "",
																		cj.getPicbh(),
																		cj.getDqyhdzbz());
																// The scene is passed through a static field on
																// SceneActivity rather than through the bundle.
																SceneActivity.curShowScene = scene;
																bundle.putInt("type", 2);
																Location.forward(
																		NewPraiseActivity.this,
																		StatusDetailActivity.class,bundle);
																break;
															}
														}
													}
												} else {
													Toast.makeText(
															NewPraiseActivity.this, "跳转失败",
															Toast.LENGTH_SHORT).show();
												}
											}
											@Override
											public void onFail() {
											}
										}, RequestSceneByCJID.class);
								 } else if(datas[1].equals("2")) {
									
									   // This branch uses a fresh local Bundle, so keys left in
									   // the shared field do not reach StatusDetailActivity.
									   Bundle bundle = new Bundle();
									   bundle.putInt("type", 1);
									   bundle.putString("htid", datas[0]);
									   bundle.putString("source", "info");
									   Location.forward(NewPraiseActivity.this, 
											   StatusDetailActivity.class, bundle);
								 }else if(datas[1].equals("3")){
										// datas[2] is the full image URL built in parseResult.
										bundle.putString("id", datas[0]);
										bundle.putString("title", " ");
										bundle.putString("img_url", datas[2]);
										bundle.putString("jf","0");
										Location.forward(NewPraiseActivity.this,
												GifInfoDetailActivity.class, bundle);
								}
						  }	
						}catch(Exception e) {
						  // A tag with too few comma-separated parts throws when it is indexed,
						  // and the click then has no effect.
						  e.printStackTrace();
					    }
					}
				});
				}
			return convertView;
		}
	}
	
	/**
	 * Caches a row's child views in the convertView tag, so findViewById runs only when a row is
	 * first inflated.
	 */
	private final class ViewHolder {
		public ImageView userIcon;
		public TextView userName;
		public TextView time;
		public ImageView content;
		public TextView myPage;
	}
}
