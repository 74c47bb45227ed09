/*
 * Shows a list of new followers in a pull-down XListView. init wires the title bar, the image
 * display options and the adapter, then calls AddItemToContainer with page 1 and type 2. That
 * starts a ContentTask whose background step fills mDatas through parseResult. Its onPostExecute
 * then hands that list to the adapter, prepending for type 1 and appending otherwise, and
 * refreshes the view. Each row is a SparseArray<String> keyed by the USER_ICON, HIDE_VAL,
 * USER_NAME and ATTENTION constants, which getView reads back.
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
import com.lormevel.qt.pulldownlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class NewFansActivity extends BaseActivity implements XListView.IXListViewListener{
	
	private TextView title;
	private Button back_btn;
	private LinearLayout title_btn_layout;
	private XListView fansList;
	private LayoutInflater inflate;
	/**
	 * Set in init to a task that is never executed, so its status stays PENDING and the RUNNING
	 * check in AddItemToContainer lets the first load through.
	 */
	private ContentTask task = null;
	private CommentsAdapter adapter;
	
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;
	
	/**
	 * Page number placed into the request URL built by AddItemToContainer; starts at 1.
	 */
	private int currentPage = 1;
	/**
	 * Rows produced by parseResult; onPostExecute passes this whole list to the adapter, which
	 * adds its entries to its own list.
	 */
	private List<SparseArray<String>> mDatas = new ArrayList<SparseArray<String>>();
	/**
	 * Keys into each row's SparseArray; getView reads USER_ICON, USER_NAME and ATTENTION.
	 */
	private final int USER_ICON = 0;
	private final int HIDE_VAL = 1;
	private final int USER_NAME = 2;
	private final int ATTENTION = 3;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.new_fans_layout);
		inflate = LayoutInflater.from(this);
		title = (TextView)findViewById(R.id.title);
		title.setText("新的粉丝");
		title.setTypeface(App.getFontType());
		back_btn = (Button)findViewById(R.id.titlebar_btn);
		title_btn_layout = (LinearLayout)findViewById(R.id.title_btn_layout);
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		title_btn_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		back_btn.setBackgroundResource(R.drawable.top_back);
		
		imageLoader = ImageLoader.getInstance();
		// One placeholder drawable covers loading, an empty URI and failure. EXACTLY scales the
		// decoded image down to the target view size. RGB_565 uses 2 bytes per pixel instead of 4
		// and drops alpha.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_loadding_bg) 
				.showImageForEmptyUri(R.drawable.pic_loadding_bg) 
				.showImageOnFail(R.drawable.pic_loadding_bg)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		fansList = (XListView)findViewById(R.id.fans_list);
		adapter = new CommentsAdapter();
		task = new ContentTask(1);
		fansList.setAdapter(adapter);
		// First load uses page 1 with type 2, so the rows are appended below any existing rows.
		AddItemToContainer(currentPage, 2);
	}
	
	/**
	 * ListView加载数据
	 * @param pageIndex： 页码
	 */
	private void AddItemToContainer(int pageIndex, int type) {
		
		// Starts a load only when the task held in the task field is not running; the URL carries
		// the page index and a fixed 20 rows per page.
		if (task.getStatus() != AsyncTask.Status.RUNNING) {
		    String urlQt = "http://203.0.113.10/serviceExtV2/sy/querySypbljj?page="+pageIndex +"&rows=20";
		    // The type is read in onPostExecute: 1 puts rows at the top, any other value at the
		    // bottom.
		    ContentTask taskQt = new ContentTask(type);
		    taskQt.execute(urlQt);
		}

	}
	
	/**
	 * 生成示例数据
	 * @param result
	 */
	private void parseResult(String result){
		// Each call adds four rows that reuse two SparseArray objects, one with ATTENTION "true"
		// and one with "false", in alternating order.
		SparseArray<String> sp = new SparseArray<String>();
		sp.put(USER_NAME, "小文");
		sp.put(ATTENTION, "true");
		
		SparseArray<String> sp1 = new SparseArray<String>();
		sp1.put(USER_NAME, "小文");
		sp1.put(ATTENTION, "false");
		
		mDatas.add(sp);
		mDatas.add(sp1);
		mDatas.add(sp);
		mDatas.add(sp1);
		
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}
	
	/**
	 * 适配器
	 *
	 */
	private final class CommentsAdapter extends BaseAdapter {
		/**
		 * The adapter's own row list, separate from the activity's mDatas; getCount, getItem and
		 * getView read only this one.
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
		
		/**
		 * 底部增加元素
		 * @param datas
		 */
		public void addItemLast(List<SparseArray<String>> datas) {
			mDatas.addAll(datas);
		}

		/**
		 * 顶部增加元素
		 * @param datas
		 */
		public void addItemTop(List<SparseArray<String>> datas) {
			// Inserting at index 0 keeps the new block in its given order above the existing rows.
			mDatas.addAll(0, datas);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// ViewHolder pattern: a new row is inflated and its child views cached in the tag,
			// while a recycled convertView reuses that tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflate.inflate(R.layout.new_fans_layout_item, null);
				holder.userIcon = (ImageView)convertView.findViewById(R.id.user_icon);
				holder.userName = (TextView)convertView.findViewById(R.id.user_name);
				holder.attention_btn = (Button)convertView.findViewById(R.id.attention_btn);
				// Keeps the button label defined in the item layout, so recycled rows can be reset
				// to it.
				holder.attentionText = holder.attention_btn.getText();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(mDatas.get(position) != null){
				SparseArray<String> temp = mDatas.get(position);
				//显示用户头像
				if(temp.get(USER_ICON) != null){
					imageLoader.displayImage(mDatas.get(position).get(USER_ICON).toString(), holder.userIcon, options);
				}
				//显示用户名称
				if(temp.get(USER_NAME) != null){
					holder.userName.setText(temp.get(USER_NAME).toString());
				}
				//设置按钮
				holder.attention_btn.setText(holder.attentionText);
				if(temp.get(ATTENTION) != null ){
					if(temp.get(ATTENTION).equals("true")){
						holder.attention_btn.setText("已关注");
					}
				}
			}
			return convertView;
		}

	}

	/**
	 * 声明标签类
	 * 
	 */
	private final class ViewHolder {
		public ImageView userIcon;
		public TextView userName;
		public Button attention_btn;
		public CharSequence attentionText;
	}
	
	/**
	 * 
	 *加载数据的后台任务
	 */
	private final class ContentTask extends AsyncTask<String, Integer, String> {

		/**
		 * 1 prepends rows and any other value appends them; the constructor always overwrites this
		 * default.
		 */
		private int mType = 1;

		/**
		 * 
		 * @param type
		 *            :1表示列表按时间更新，2表示分页获得数据并更新
		 */
		public ContentTask(int type) {
			mType = type;
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				parseResult("");
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return "failed";
			}

		}

		@Override
		protected void onPostExecute(String result) {
			// A null result means success, and the null check must run before equals to avoid
			// calling it on null.
			if (result != null && result.equals("failed")) {
				Toast.makeText(NewFansActivity.this, "查询数据失败",Toast.LENGTH_SHORT).show();
			} else {

				if (mType == 1) {	//列表按时间更新
					adapter.addItemTop(mDatas);
					adapter.notifyDataSetChanged();

				} else {	//分页加载数据
					adapter.addItemLast(mDatas);
					adapter.notifyDataSetChanged();
				}

			}

		}
	}

	@Override
	protected void refreshDatas() {
		
	}
	
	

}
