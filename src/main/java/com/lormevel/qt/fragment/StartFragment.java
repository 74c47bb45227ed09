/*
 * Shows a paged grid of celebrities fetched from a remote list service, 21 rows per request, and
 * asks for further pages when scrolling stops at the end. init wires the views and listeners and
 * requests page 1 through getData, which runs a LoadData task in the background. The task fetches
 * JSON and parseMXResult turns each entry into a SparseArray keyed by IMG_URL, CONTENT_VAL and
 * HIDE_VAL in the fragment's mDatas. onPostExecute then hands that list to ContentAdapter, which
 * keeps its own growing list. A new request starts only while no task is running, and taps open a
 * query result screen for the tapped celebrity.
 */
package com.lormevel.qt.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.net.SmHttpPost;
import com.lormevel.qt.ui.QueryResultActivity;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.widget.CircleImageLoaderDisplayer;
import com.lormevel.qt.widget.GridViewWithHeaderAndFooter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartFragment extends BaseFragment{
     private GridViewWithHeaderAndFooter startGridView;
     private LayoutInflater inflate;
     /**
      * Staging list for the page being loaded: parseMXResult fills it on the background thread,
      * onPostExecute copies it into the adapter, and the scroll trigger clears it before each
      * further load.
      */
     private List<SparseArray<String>> mDatas = new ArrayList<SparseArray<String>>();
     /**
      * These three values are the keys of each row's SparseArray: image URL, display name and id.
      * IMG_URL and CONTENT_VAL also serve as LoadData types.
      */
     private final int IMG_URL = 1;
     private final int CONTENT_VAL = 2;
     private final int HIDE_VAL = 3;
          
     private ImageLoader imageLoader = null;
     private DisplayImageOptions options = null; 
	 private ContentAdapter adapter;
	 /**
	  * Replaced by a new LoadData for each request; getData and the scroll listener both read its
	  * status, so it must not be null once init has run.
	  */
	 private LoadData task = null;
	 /**
	  * Page number sent to the server, starting at 1; it is advanced before a scroll load and
	  * stepped back if that load fails.
	  */
	 private int currentpage = 1;
	 private Bundle  bundle = new Bundle();
	 private Button  loadMoreBtn;
	 private View footView ;
	 private LinearLayout loadding_tip;
	 private LinearLayout foot_loadding_tip;
	 /**
	  * Position of the last visible grid item, updated on every scroll callback and read when
	  * scrolling stops.
	  */
	 private int mVisibleLastIndex = 0;
     private int total;
     /**
      * Set when a scroll load starts and cleared in onPostExecute, so stopping the scroll again
      * during a load does not start another.
      */
     private boolean isScrollingLoad = false;
	 
	 @Override
     protected View init(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.start, container, false);
            startGridView = (GridViewWithHeaderAndFooter)view.findViewById(R.id.startGridView);
            inflate = inflater;
     	    
     	    loadding_tip = (LinearLayout) view.findViewById(R.id.loadding_tip);
     	   
     	   footView = inflater.inflate(R.layout.loadmore_gridview_footer, null);
     	   loadMoreBtn = (Button) footView.findViewById(R.id.loadMoreButton);
     	   foot_loadding_tip = (LinearLayout) footView.findViewById(R.id.footer_loadding_tip);
     	   loadMoreBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			 });
     	    loadMoreBtn.setTypeface(App.getFontType());
     	    startGridView.addFooterView(footView);
     	    
			adapter = new ContentAdapter();
			// A pending task is created up front so that getData and the scroll listener can read
			// its status before any request has run.
			task = new LoadData(CONTENT_VAL);
			startGridView.setAdapter(adapter);
			startGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id){
					try
					{
						// The id is read back from the row's target TextView, where getView wrote
						// the HIDE_VAL value, and joined with the name as "name,id". Any exception
						// is printed and no screen is opened.
						TextView txt = (TextView) view.findViewById(R.id.target);
						TextView nameTxt = (TextView) view.findViewById(R.id.hot_content);
						
					    Map<String,String> map_ekv = new HashMap<String,String>();
					    map_ekv.put("star_name", nameTxt.getText().toString());
					    MobclickAgent.onEvent(StartFragment.this.getActivity(),"star_click", map_ekv);
						    
						bundle.putString("title_and_id", nameTxt.getText().toString() + "," + txt.getText().toString());
				     	bundle.putString("tag","9");
						Location.forward(getActivity(), QueryResultActivity.class,bundle);
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			});
			 startGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Loads only when scrolling stops with the last visible position equal to the
					// adapter count plus 2; with 21 rows shown, that position must be 23.
					int itemsLastIndex =  adapter.getCount();  
					int lastIndex = itemsLastIndex + 2;
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& mVisibleLastIndex == lastIndex
							&& !isScrollingLoad
							&& task.getStatus() != AsyncTask.Status.RUNNING) {
				        	   isScrollingLoad = true;  
				        	   
				        	   // Clears the staging list so onPostExecute sees only the new page's
				        	   // rows; an empty list after loading then means nothing more was
				        	   // returned.
				        	   if(mDatas != null)
				        		 mDatas.clear();
				        	   
				        	   foot_loadding_tip.setVisibility(View.VISIBLE);
				        	   loadMoreBtn.setVisibility(View.GONE);	
							    // The page number advances before the request and is stepped
							    // back if the load fails.
							    getData(++currentpage, CONTENT_VAL);
				          }
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
					 // For example, a first visible item of 20 with 4 items visible gives 23.
					 mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
				}
			   });
			 
			imageLoader = ImageLoader.getInstance();
			// Avatars are cached both in memory and on disk and drawn through
			// CircleImageLoaderDisplayer.
			options  = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg)
				.showImageOnFail(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new CircleImageLoaderDisplayer())
				.build();
			getData(currentpage, CONTENT_VAL);
			
			return view;
     }
	 
	 /**
	  * Does nothing while a task is running. Otherwise it builds a fresh LoadData, since an
	  * AsyncTask can execute only once, and requests pageindex with rows=21.
	  */
	 private void getData(int pageindex,int type){
		 if(task.getStatus() != AsyncTask.Status.RUNNING){
			String url = "http://203.0.113.10/lormevelExtV2/fl/queyFlmxList?page="+
			        pageindex  + "" + "&rows=21";
			task = new LoadData(type);
		    task.execute(url);
		 }
	  }
	 
	 private final class LoadData extends AsyncTask<String,Integer,String>{
	      /**
	       * Decides which end of the adapter list receives the page: IMG_URL prepends, any other
	       * value appends.
	       */
	      private int mType;
		  public LoadData(int type){
			mType = type;
		  }


		  @Override
          protected String doInBackground(String... params){  
                 try
                 {                   
                	 // Runs off the main thread; parseMXResult fills mDatas here, before
                	 // onPostExecute reads it on the main thread.
                	 String result = SmHttpPost.getURLConnection(params[0]);
                     // A null response, one containing "failed", or an exception returns the
                     // "failed" marker. A null return means the load went through.
                     if(result == null || result.contains("failed"))
                    	 return "failed";
                     parseMXResult(result);	
                 }
                 catch(Exception ex)
                 {
                	 ex.printStackTrace();
                	 return "failed";
                 }              
                return null;  
          }

          @Override
          protected void onPostExecute(String result){
        	  // Whatever the result, both loading indicators are hidden, the button is shown again
        	  // and the next scroll load is allowed.
        	  loadding_tip.setVisibility(View.GONE);
               foot_loadding_tip.setVisibility(View.GONE);
               loadMoreBtn.setVisibility(View.VISIBLE);	          
               isScrollingLoad = false;
				if(result != null && result.equals("failed"))
				{
					// Undoes the increment made before the request, so the same page is asked for
					// next time; the toast is shown only while the fragment is attached.
					currentpage--;
					if(getActivity() != null)
					Toast.makeText(getActivity().getApplicationContext(), "查询数据失败", Toast.LENGTH_SHORT).show();   
				}  
				else if(mDatas != null && mDatas.size() == 0){
					// A successful load with no rows changes the button text to report that no
					// more are left; the page number is not stepped back in this case.
					loadMoreBtn.setText("没有更多明星");
				} 
				else{
					if(mType == IMG_URL){
						// The adapter copies the staging rows into its own list, so later clearing
						// mDatas does not remove rows already shown.
						adapter.addItemTop(mDatas);
						adapter.notifyDataSetChanged();
					}
					else{	
						adapter.addItemLast(mDatas);
					    adapter.notifyDataSetChanged();
					}
			    }
          }
	  }
	 
	 /**
	  * Expects {"total":n,"data":[{picbh,mxmc,mxbh},...]}. If an entry throws, the whole page is
	  * reported as failed; the entries added before it stay only in mDatas and are not shown.
	  */
	 private void parseMXResult(String result) {
     	try{
     		JSONObject brandObject = new JSONObject(result);
     		// total is stored in the field; a missing total, a missing data array or a missing
     		// entry field throws.
     		total = brandObject.getInt("total");
     		JSONArray info = brandObject.getJSONArray("data");
     		JSONObject o;
     		SparseArray<String> sp;
     		int count = info.length();
     		for(int i = 0; i < count; i++){
     	       o = info.getJSONObject(i);
     	       sp = new SparseArray<String>();
     		   // The image URL is built from picbh and the name comes from mxmc; the numeric mxbh
     		   // is stored as a string.
     		   sp.put(IMG_URL,"http://images.example/mxzl/"+ o.getString("picbh") + ".jpg");
 			   sp.put(CONTENT_VAL, o.getString("mxmc"));
 			   sp.put(HIDE_VAL, o.getInt("mxbh") + "");
    	       mDatas.add(sp);
    	    }
     	}
     	catch(Exception ex){
     		ex.printStackTrace();
     		// Rethrown unchecked so that the catch in doInBackground turns it into the "failed"
     		// marker.
     		throw new RuntimeException(ex);
     	}
     }
	 
	 private final class ContentAdapter extends BaseAdapter{
		  /**
		   * Separate from the fragment's mDatas of the same name: this list holds every row shown
		   * so far.
		   */
		  private List<SparseArray<String>> mDatas = new ArrayList<SparseArray<String>>();
          public ContentAdapter(){

          }

          @Override
          public int getCount(){
                return mDatas.size();
          }


          @Override
          public Object getItem(int position){
        	      return mDatas.get(position);
          }


          @Override
          public long getItemId(int position){
          	     return position;
          }
          
          /**
           * Appends a page; the caller must call notifyDataSetChanged afterwards, as onPostExecute
           * does.
           */
          public void addItemLast(List<SparseArray<String>> datas) {
      		   mDatas.addAll(datas);
      	  }
          
          public void addItemTop(List<SparseArray<String>> datas) {
        	  mDatas.addAll(0, datas);
           }

      	  /**
      	   * Gives the same value as getCount.
      	   */
      	  public int getTotalCount() {
      		   return mDatas.size();
      	  }

          @Override
          public View getView(int position, View convertView, ViewGroup parent){
                  ViewWrapper wrapper = null;
                  // A new row is inflated once and tagged with a ViewWrapper, and recycled rows
                  // reuse it.
                  if(convertView == null){
                	   wrapper = new ViewWrapper();
             		   convertView = inflate.inflate(R.layout.start_content_item, null);
                       wrapper.hotImg = (ImageView)convertView.findViewById(R.id.hot_img);
                       wrapper.hotName = (TextView)convertView.findViewById(R.id.hot_content);
                       wrapper.hotTarget = (TextView)convertView.findViewById(R.id.target); 
                       wrapper.hotName.setTypeface(App.getFontType());
                       convertView.setTag(wrapper);
                  }
                  else
                	  wrapper = (ViewWrapper) convertView.getTag();

                  // Each field is set only when its key is present; a row missing a key keeps
                  // whatever the recycled view last showed. Rows from parseMXResult always carry
                  // all three keys.
                  if(mDatas.get(position) != null){
                	  if(mDatas.get(position).get(CONTENT_VAL) != null)
                		  wrapper.hotName.setText(mDatas.get(position).get(CONTENT_VAL).toString());
                	  if(mDatas.get(position).get(HIDE_VAL) != null){
                		  wrapper.hotTarget.setText(mDatas.get(position).get(HIDE_VAL).toString());
                	  }
                	  if(mDatas.get(position).get(IMG_URL) != null){
                		  imageLoader.displayImage(mDatas.get(position).get(IMG_URL).toString(), wrapper.hotImg, options, 
      						new ImageLoadingListener(){
      		                   @Override
      		                   public void onLoadingStarted(String imageUri, View view) {
      		                   }
      		 
      		                   @Override
      		                   public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
      		                	   // On an out-of-memory failure the loader's memory cache is
      		                	   // cleared to free bitmaps.
      		                	   switch (failReason.getType()) {
      		                         case OUT_OF_MEMORY:
      		                              ImageLoader.getInstance().clearMemoryCache();
      		                              break;
      		                        }
      		                   }
      		 
      		                   @Override
      		                   public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
      		                   }
      		 
      		                   @Override
      		                   public void onLoadingCancelled(String imageUri, View view) {
      		                   }
      		             });
                	  }
                  }
                  return convertView;
          }
	 }
          
          /** 
           * ViewHolder类 
           */  
          private final class ViewWrapper {  
               public ImageView hotImg;
               public TextView hotName;
               public TextView hotTarget;
          }

	@Override
	public void onResume() {
		super.onResume();	
		// Paired with onPageEnd in onPause under the same page name, so the two strings must stay
		// equal.
		MobclickAgent.onPageStart("明星界面"); 
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("明星界面");
	}
	
	   
}
