/*
 * Shows a fixed grid of four shoe categories, each an image and a label, and opens a query result
 * screen for the tapped one. init inflates the layout and fills the parallel resid and des arrays
 * through getData. It then sets up the image options and attaches ContentAdapter, which reads both
 * arrays by position. A tap copies the tapped label into the shared bundle field, logs a
 * MobclickAgent event and forwards to QueryResultActivity.
 */
package com.lormevel.qt.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.ui.QueryResultActivity;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.widget.GridViewWithHeaderAndFooter;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ShoeFragment extends BaseFragment{
	private GridViewWithHeaderAndFooter shoeGridVie;
	private int[] resid;
	private String[] des;
	private ContentAdapter adapter;
	private LayoutInflater inflate;
	/**
	 * Reused for every tap, so keys written by an earlier tap stay in it unless they are
	 * overwritten or removed.
	 */
	private Bundle  bundle = new Bundle();
	private int width;
	private int height;
	
	
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;
	
	@Override
	protected View init(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shoe, container,false);
		shoeGridVie = (GridViewWithHeaderAndFooter)view.findViewById(R.id.shoeGridView);
		shoeGridVie.addFooterView(inflater.inflate(R.layout.gridview_footer,null));
		inflate = inflater;
		// Must run before the adapter is attached, because getCount reads resid.length and would
		// fail on a null array.
		getData();
		
		// Screen size is read once here and used in getView to scale each item image.
		width = App.getWidth(getActivity());	
		height = App.getHeight(getActivity());
		
		imageLoader = ImageLoader.getInstance();
		// The images are local drawables, so they are kept only on the disk cache, not in memory,
		// and decoded as RGB_565 scaled exactly to the view.
		options  = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_bg)
			.showImageOnFail(R.drawable.default_bg)
			.showImageForEmptyUri(R.drawable.default_bg)
			.imageScaleType(ImageScaleType.EXACTLY)
			.cacheInMemory(false)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		
		
		adapter = new ContentAdapter();
		shoeGridVie.setAdapter(adapter);
		shoeGridVie.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				TextView txt = (TextView) view.findViewById(R.id.hot_content);
				// If the tapped view has no label, subType is blanked and title_and_id is removed,
				// so values from an earlier tap are not forwarded.
				if(txt != null){
					bundle.putString("subType", txt.getText().toString());
					// Joins the label with a fixed id of 1, giving "label,1".
					bundle.putString("title_and_id", txt.getText().toString() + "," + "1");		
				    Map<String,String> map_ekv = new HashMap<String,String>();
				    map_ekv.put("shoe_name", txt.getText().toString());
				    MobclickAgent.onEvent(ShoeFragment.this.getActivity(),"shoe_click", map_ekv);
				}
				else {
				    bundle.putString("subType", "");
				    bundle.remove("title_and_id");
				}

				// tag and mainType are set on every tap, whichever branch ran above.
				bundle.putString("tag","5");
				bundle.putString("mainType","鞋子");
				Location.forward(getActivity(), QueryResultActivity.class,bundle);	
			}
		});
		
		return view;
	}
	
	/**
	 * resid and des are parallel arrays: position i pairs image resid[i] with label des[i], so
	 * both must keep the same length.
	 */
	private void getData(){
		resid = new int[]{R.drawable.gaogen,R.drawable.shishang,R.drawable.xiuxian,R.drawable.yundong};
		des = new String[]{"高跟鞋","时尚鞋","休闲鞋","运动鞋"};
	}
	
	private final class ContentAdapter extends BaseAdapter{
         
		 @Override
         public int getCount() {
               return resid.length;
         }


         @Override
         public Object getItem(int position) {
         	// Returns the drawable resource id, not a view or a label.
         	return resid[position];
         }


         @Override
         public long getItemId(int position) {
         	return position;
         }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewWrapper wrapper = null;
			// A new row is inflated once and tagged with a ViewWrapper, and recycled rows reuse
			// it, so the image sizing below is applied only at inflation.
			if(convertView == null){
				  wrapper = new ViewWrapper();	
				  convertView = inflate.inflate(R.layout.women_content_item, null);
				  wrapper.hotImg =  (ImageView)convertView.findViewById(R.id.hot_img);
				  wrapper.hotName = (TextView)convertView.findViewById(R.id.hot_content);
				  wrapper.hotName.setTypeface(App.getFontType());	
				  convertView.setTag(wrapper);
				  ViewGroup.LayoutParams para = wrapper.hotImg.getLayoutParams();
				  // Scales a 70x86 base box from a 320x480 reference screen; a 640x960 screen
				  // gives 140 by 172 pixels.
				  para.height = (int) (86 * (height / 480.0));
				  para.width = (int) (70 * (width / 320.0));	
				  wrapper.hotImg.setLayoutParams(para);
			}
			else
				wrapper = (ViewWrapper) convertView.getTag();
			  
			  wrapper.hotName.setText(des[position]);
			  
			  imageLoader.displayImage("drawable://" + resid[position], wrapper.hotImg, options, 
						new ImageLoadingListener(){
		                   @Override
		                   public void onLoadingStarted(String imageUri, View view) {
		                   }
		 
		                   @Override
		                   public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		                	   // On an out-of-memory failure the loader's memory cache is cleared
		                	   // to free bitmaps; on other failures the view keeps the fail image
		                	   // from options.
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
			return convertView;
		}
	}
	
    /** 
     * ViewHolder类 
     */  
    private final class ViewWrapper {  
    	public ImageView hotImg;
    	public TextView hotName;
    }  
    
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so the two strings must stay
		// equal.
		MobclickAgent.onPageStart("鞋子界面"); 
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("鞋子界面");
	}
}
