/*
 * Shows the signed-in user's new comments in a pull-to-refresh list, 20 per page.
 * AddItemToContainer starts a ContentTask, which fetches a page in the background and parses each
 * comment into a SparseArray stored in the activity's mDatas. onPostExecute then copies mDatas
 * into the adapter, which binds each row and packs the item's type, ids and image into the
 * thumbnail's tag. Tapping a row reads that tag back to open the matching detail screen, or to
 * delete a comment whose target is gone. The isLoadding flag and the task status keep refresh and
 * load-more from overlapping a running request.
 */
package com.lormevel.qt.ui;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.lormevel.qt.utils.EmojiUtils;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.utils.Location;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewCommentsActivity extends BaseActivity implements XListView.IXListViewListener{
	private LayoutInflater inflate;
	private TextView title;
	private Button back_btn;
	private LinearLayout title_btn_layout;
	private XListView commentsList;
	private CommentsAdapter adapter;
	private ContentTask task = null;
	private int width;
	private ImageLoader imageLoader = null;
	private AssetManager asm;
	private DisplayImageOptions options = null;
	private LinearLayout noComments;
	private LinearLayout loadding;
	/**
	 * One-based page that the next load-more will request; it is decremented again when a page
	 * fails to load.
	 */
	private int currentPage = 1;
	/**
	 * Every comment parsed so far across all loaded pages; the adapter keeps its own list, which
	 * is rebuilt from this one.
	 */
	private List<SparseArray<String>> mDatas = new ArrayList<SparseArray<String>>();
	private HttpRequetUtil httpRequestUtil;
	/**
	 * Keys 0 to 10 index the per-comment SparseArray filled by parseResult and read by getView and
	 * the click handler.
	 */
	private final int USER_ICON = 0;
	private final int CONTENT_IMG_URL = 1;
	private final int COMMENTS_VAL = 2;
	private final int COMMENTS_TYPE = 3;
	private final int USER_NAME = 4;
	private final int TIME = 5;
	private final int COMMENTS_BACK_USER = 6;
	private final int COMMENTS_BACK_CONETNT = 7;
	private final int COMMENTS_ID = 8;
	private final int PLLBBH = 9;
	private final int FPLBH = 10;
	/**
	 * User number sent with every query; it stays "0" unless the cookie holds a login type.
	 */
	private String yhbh = "0";
	private Cookie cookie;
	private XListViewFooter footer;
	/**
	 * True while a request is in flight; onRefresh and onLoadMore do nothing until onPostExecute
	 * clears it.
	 */
	private boolean isLoadding = true;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.new_comments_layout);
		cookie = new Cookie(NewCommentsActivity.this, "initUserData");
		String loginType = cookie.getVal("current_login_type");
		if(loginType!=null){
			yhbh = cookie.getVal("yhbh");
		}
		width = App.getWidth(this);
		inflate = LayoutInflater.from(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("新的评论");
		title.setTypeface(App.getFontType());
		back_btn = (Button) findViewById(R.id.titlebar_btn);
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
		commentsList = (XListView) findViewById(R.id.comments_list);
		commentsList.setPullLoadEnable(true);
		commentsList.setPullRefreshEnable(true);
		commentsList.setXListViewListener(this);
		noComments = (LinearLayout) findViewById(R.id.empty);
		loadding = (LinearLayout) findViewById(R.id.loadding);
		footer = commentsList.getFooter();
		// The footer is shown only during load-more and hidden again when each request finishes.
		footer.setVisibility(View.GONE);
		adapter = new CommentsAdapter();
		// This task is never executed, so its status stays PENDING and lets the first
		// AddItemToContainer run.
		task = new ContentTask(1);
		asm = this.getResources().getAssets();
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_loadding_bg)
				.showImageOnFail(R.drawable.pic_loadding_bg)
				.showImageForEmptyUri(R.drawable.pic_loadding_bg)
				.imageScaleType(
						ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		commentsList.setAdapter(adapter);
		commentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					ImageView img = (ImageView) view.findViewById(R.id.status_img);
					// tag format: "type,id,pllbbh"
					final String[] datas = String.valueOf(img.getTag()).split(",");
					// The helper is created on first use; later taps cancel its pending requests
					// so that only the latest tap's callback runs.
					if(httpRequestUtil==null){
						httpRequestUtil = new HttpRequetUtil(NewCommentsActivity.this);
					}else{
						httpRequestUtil.cacelAllRquests();
					}
					// A related id of "0" means the commented item no longer exists, so the
					// comment is deleted on the server using its list id.
					if(datas[1].equals("0")){
						Toast.makeText(NewCommentsActivity.this, "该动态已不存在", Toast.LENGTH_SHORT).show();
						httpRequestUtil.delInfoList(new HttpRequetUtil.OnRequestResult<RequestResultBase>() {
							
							@Override
							public void onSuccess(RequestResultBase result) {
								if(mDatas!=null){
									for(int i = 0;i<mDatas.size();i++){
										// Only the first entry whose list id matches is removed,
										// then the adapter is rebuilt from the full list.
										if(mDatas.get(i).get(PLLBBH).equals(datas[2])){
											mDatas.remove(i);
											break;
										}
									}
									adapter.clearDates();
									adapter.addItemLast(mDatas);
									adapter.notifyDataSetChanged();
								}
							}
							
							@Override
							public void onFail() {
								
							}
						}, RequestResultBase.class, datas[2]);
					}else{
						if(datas[0].equals("1")){
							Bundle bundle = new Bundle();
							bundle.putInt("type", 1);
							bundle.putString("htid", datas[1]);
							bundle.putString("source", "info");
							Location.forward(NewCommentsActivity.this, StatusDetailActivity.class, bundle);
						}else if(datas[0].equals("2")){
							// Asks for the first page of 20 scenes and opens the detail screen
							// only if one of them has the tapped id.
							httpRequestUtil.querySceneByCJID(datas[1], yhbh,1,20,
									new HttpRequetUtil.OnRequestResult<RequestSceneByCJID>() {

										@Override
										public void onSuccess(RequestSceneByCJID result) {

											if (result.success()) {
												int jjbh = result.getJjbh();
												RequestSceneByCJID.SceneList[] lists = result.getCjFormList();

												if (lists != null && lists.length > 0) {
													for (int i = 0; i < lists.length; i++) {

														if (lists[i].getCj().getCjbh() == Integer.parseInt(datas[1])) {
															RequestSceneByCJID.SceneList.CJ cj = lists[i].getCj();
															Scene scene = new Scene(cj.getCjbh(), jjbh + "" , cj.getPicbh(), cj.getDqyhdzbz());
															// The detail screen learns which scene to show from
															// this static field, so it is set before forwarding.
															SceneActivity.curShowScene = scene;

															Bundle bundle = new Bundle();
															bundle.putInt("type", 2);
															Location.forward(NewCommentsActivity.this, StatusDetailActivity.class, bundle);
															return;
														}
													}
												}
											} else {
												Toast.makeText(NewCommentsActivity.this, "跳转失败", Toast.LENGTH_SHORT).show();
											}
										}

										@Override
										public void onFail() {

										}
									}, RequestSceneByCJID.class);
						}else if(datas[0].equals("3")){
							Bundle bundle = new Bundle();
							bundle.putString("id", datas[1]);
							bundle.putString("title", " ");
							bundle.putString("img_url",datas[3]);
							bundle.putString("jf", "0");
							Location.forward(NewCommentsActivity.this, GifInfoDetailActivity.class, bundle);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Type 2 appends the first page instead of clearing the adapter.
		AddItemToContainer(currentPage, 2);
	}
	
	/**
	 * Caches a row's child views in the row's tag so that recycled rows skip findViewById.
	 */
	private final class ViewHolder {
		public ImageView userIcon;
		public TextView userName;
		public TextView time;
		public ImageView content;
		public TextView comments;
		public TextView back_comments_name;
		public TextView back_comments_content;
		public LinearLayout comments_back_layout;
	}
	
	private final class CommentsAdapter extends BaseAdapter {
		/**
		 * Separate from the activity's mDatas; onPostExecute and the delete callback copy entries
		 * into it.
		 */
		private List<SparseArray<String>> mDatas = new ArrayList<SparseArray<String>>();
		
		public CommentsAdapter() {
			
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
		public void addItemLast(List<SparseArray<String>> datas) {  
            mDatas.addAll(datas);  
        }
		public void addItemTop(List<SparseArray<String>> datas) {  
            mDatas.addAll(0, datas);  
        }
		public void clearDates() {  
			if(mDatas!=null){
				mDatas.clear();  
			}
        }
		
		@Override  
        public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflate.inflate(R.layout.new_comments_layout_item, null);
				holder.userIcon = (ImageView) convertView.findViewById(R.id.user_icon);
				holder.userName = (TextView) convertView.findViewById(R.id.user_name);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.content = (ImageView) convertView.findViewById(R.id.status_img);
				holder.comments = (TextView)convertView.findViewById(R.id.commments_content);
				holder.back_comments_content = (TextView) convertView.findViewById(R.id.comments_back_conent);
				holder.back_comments_name = (TextView) convertView.findViewById(R.id.comments_back_name);
				holder.comments_back_layout = (LinearLayout) convertView.findViewById(R.id.comments_back);
				holder.userName.setTypeface(App.getFontType());
				
				ViewGroup.LayoutParams contentP = holder.content.getLayoutParams();
				// Scales a 50-unit square against a 320-wide screen, e.g. a width of 720 gives 50
				// * 2.25 = 112 px per side.
				contentP.height = (int) (50 * (width / 320.0));
				contentP.width = (int) (50 * (width / 320.0));
				holder.content.setLayoutParams(contentP);
				convertView.setTag(holder);
			} else {  
				holder = (ViewHolder) convertView.getTag();
			}
			
			if(mDatas.get(position)!=null){
				SparseArray<String> temp = mDatas.get(position);
				if(temp.get(USER_ICON) != null){
					imageLoader.displayImage(mDatas.get(position).get(USER_ICON).toString(), holder.userIcon, App.headOptions);
				}
				if(temp.get(USER_NAME) != null){
					holder.userName.setText(temp.get(USER_NAME).toString());
				}
				if(temp.get(TIME)!= null){
					holder.time.setText(temp.get(TIME).toString());
				}
				if(temp.get(CONTENT_IMG_URL)!= null){
					imageLoader.displayImage(mDatas.get(position).get(CONTENT_IMG_URL).toString(), holder.content, options);
				}
				if(temp.get(COMMENTS_VAL)!=null){
					holder.comments.setText(EmojiUtils.formatText(NewCommentsActivity.this,temp.get(COMMENTS_VAL), asm));
				}
				// A parent comment id other than "0" marks a reply, so the quoted parent block is
				// shown; parseResult always sets this key.
				if(!temp.get(FPLBH).equals("0")){
					holder.comments_back_layout.setVisibility(View.VISIBLE);
					holder.back_comments_content.setText(EmojiUtils.formatText(NewCommentsActivity.this,temp.get(COMMENTS_BACK_CONETNT), asm));
				}else{
					holder.comments_back_layout.setVisibility(View.GONE);
				}
				if(temp.get(COMMENTS_BACK_USER)!=null){
					holder.back_comments_name.setText(temp.get(COMMENTS_BACK_USER));
				}
				// The tag is only written when both type and id exist, which the click handler
				// depends on.
				if(temp.get(COMMENTS_TYPE)!= null && temp.get(COMMENTS_ID)!=null){
					holder.content.setTag(new StringBuilder(temp.get(COMMENTS_TYPE)).append(",")
							.append(temp.get(COMMENTS_ID)).append(",").append(temp.get(PLLBBH)).append(",").append(temp.get(CONTENT_IMG_URL)).toString());
				}
			}
            return convertView;  
        }  
		
	}
	
	private void AddItemToContainer(int pageindex,int type) {
		// A request that is already running makes this call a no-op, so the tapped page is not
		// fetched.
		if (task.getStatus() != AsyncTask.Status.RUNNING) {
		String urlQt = "http://203.0.113.10/serviceV2/cbl/queryXplList?yhbh="+yhbh+"&page="+pageindex
				+"&rows=20";
		ContentTask taskQt = new ContentTask(type);
		task = taskQt;
		isLoadding = true;
		taskQt.execute(urlQt);
		}
	}
	
	/**
	 * mType 1 rebuilds the adapter from the whole accumulated mDatas, and any other type appends
	 * mDatas to what the adapter already holds.
	 */
	private final class ContentTask extends AsyncTask<String, Integer, String> {

		private int mType = 1;
		
		public ContentTask(int type) {
			mType = type;
		} 
        @Override  
        protected String doInBackground(String... params) {
        	try {
        		// A null body or the literal "failed" is treated as an error; on success
        		// parseResult adds rows to mDatas off the UI thread.
        		String result = SmHttpPost.getURLConnection(params[0]);
        		if(result == null||result.equals("failed")){
        			return "failed";
        		}else{
        			parseResult(result);
        		}
			} catch (Exception e) {
				e.printStackTrace();
				return "failed";
			}
            // Null signals success to onPostExecute, and "failed" signals an error.
            return null;  
        }  
        @Override  
        protected void onPostExecute(String result) {
        	stopRefresh();
    		loadding.setVisibility(View.GONE);
    		footer.setVisibility(View.GONE);
    		isLoadding = false;
        	// On failure the page counter is stepped back so the next load-more asks for the same
        	// page again; page 1 is never decremented.
        	if(result != null&&result.equals("failed")){
        		if(currentPage > 1){
        			currentPage--;
        		}
        		Toast.makeText(NewCommentsActivity.this, "查询数据失败", Toast.LENGTH_SHORT).show();
        	}else{
        		// The empty view is chosen from the activity's mDatas, so it appears only when no
        		// page has produced any comment.
        		if(mDatas == null ||mDatas.size() == 0){
            		noComments.setVisibility(View.VISIBLE);
            	}else{
            		noComments.setVisibility(View.GONE);
            		if(mType ==1){
            			adapter.clearDates();
                		adapter.addItemTop(mDatas);
                		adapter.notifyDataSetChanged();
            		}else{
            			adapter.addItemLast(mDatas);
                		adapter.notifyDataSetChanged();
            		}
            	}
        	}
        }
    }
	
	private void stopRefresh(){
		commentsList.stopRefresh();
		commentsList.stopLoadMore();
	}
	
	/**
	 * Any missing JSON field or other parse error is rethrown, so doInBackground catches it and
	 * reports the whole page as failed, although rows parsed before the error stay in mDatas.
	 */
	private void parseResult(String result){
		try {
			JSONObject jobj = new JSONObject(result);
			JSONArray lists = jobj.getJSONArray("plList");
			int len = lists.length();
			for(int i = 0;i<len;i++){
				JSONObject item = lists.getJSONObject(i);
				SparseArray<String> sp = new SparseArray<String>();
				sp.put(COMMENTS_VAL, item.getString("plnr"));
				sp.put(USER_NAME, item.getString("yhnc"));
				sp.put(TIME, item.getString("plsj"));
				// The reply target is stored pre-formatted as "@name：" for direct display.
				sp.put(COMMENTS_BACK_USER, "@"+item.getString("bhfyhnc")+"：");
				sp.put(COMMENTS_BACK_CONETNT,item.getString("fplnr"));
				sp.put(USER_ICON, "http://media.example/yhzl/"+item.getString("yhpicbh")+".jpg");
				// Comment type picks the media folder for the content image: 2, 1 and 3 each get
				// their own path, and any other type keeps the raw picture id.
				int type = item.getInt("pllx");
				String pic = item.getString("plpicbh");
				if(type == 2){
					pic = "http://media.example/cjzl/"+pic+".jpg";
				}else if(type == 1){
					pic = "http://media.example/htzl/"+pic+".jpg";
				}else if(type ==3){
					pic = "http://media.example/lpzl/"+pic+".jpg";
				}
				sp.put(CONTENT_IMG_URL, pic);
				sp.put(COMMENTS_TYPE, type+"");
				sp.put(COMMENTS_ID, item.getInt("xgbh")+"");
				sp.put(PLLBBH, item.getInt("pllbbh")+"");
				sp.put(FPLBH, item.getInt("fplbh")+"");
				mDatas.add(sp);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onRefresh() {
		if(!isLoadding){
			// Clearing before the request means the page-1 results replace the list when type 1
			// rebuilds the adapter.
			if(mDatas!=null){
				mDatas.clear();
			}
			AddItemToContainer(1, 1);
			currentPage = 1;
		}
	}

	@Override
	public void onLoadMore() {
		if(!isLoadding){
			footer.setVisibility(View.VISIBLE);
			// Uses type 1 because mDatas already holds earlier pages plus the new one, so clearing
			// and re-adding shows them all in order, e.g. after page 2 loads the adapter holds
			// items 1 to 40.
			AddItemToContainer(++currentPage, 1);
		}
	}

	@Override
	protected void refreshDatas() {
		
	}
}
