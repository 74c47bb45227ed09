/*
 * Shows a fixed film list of 13 rows that uses no outside data. Row 0 is a header listing the
 * countries and years from the two arrays. Rows 1 to 12 each show two square tiles with the same
 * image and fixed captions. getItemViewType and getViewTypeCount split rows into these two layouts
 * so a recycled view is only reused for the layout it was inflated from.
 */
package com.lormevel.qt.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormevel.qt.R;
import com.lormevel.qt.ui.CategoryDetailActivity;
import com.lormevel.qt.utils.DensityUtil;

/**
 *电影的adapter
 */
public class FileContentAdatper extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private String[] countrys=new String[]{"韩国","国内"};
	private String[] years=new String[]{"2015","2014","2013","2012","2011","2010","2009","2008"};
	public FileContentAdatper(Context context) {
		mContext=context;
		mInflater=LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		// One header row plus twelve tile rows.
		return 13;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	/**
	 * Position 0 is type 0, the header, and every other position is type 1; both lie within 0 to
	 * getViewTypeCount() - 1 as the list requires.
	 */
	@Override
	public int getItemViewType(int position) {
		int type=1;
		if(position==0){
			type=0;
		}
		return type;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type=getItemViewType(position);
		if(type==0){
			// The header is filled only when first inflated. Its labels never change, so a
			// recycled header needs no rebinding, and adding them again would duplicate them.
			if(convertView==null){
				convertView=mInflater.inflate(R.layout.film_top_layout, null);
				LinearLayout country=(LinearLayout) convertView.findViewById(R.id.file_top_country);
				LinearLayout year=(LinearLayout) convertView.findViewById(R.id.file_top_year);
				//国家
				for(int i=0;i<countrys.length;i++){
					TextView tv=getTextView();
					tv.setText(countrys[i]);
					country.addView(tv);
				}
				//年份
				for(int i=0;i<years.length;i++){
					TextView tv=getTextView();
					tv.setText(years[i]);
					year.addView(tv);
				}
			}
		}else if(type==1){
			final FilmItemViewHoldwer holder;
			if(convertView==null){
				convertView=mInflater.inflate(R.layout.category_detail_item_layout, null);
				holder=new FilmItemViewHoldwer();
				// The two tiles share the width less 30 dp: if getWidth gives 1080 and dip2px
				// gives 90, each image is (1080 - 90) / 2 = 495 pixels square.
				int width=(DensityUtil.getWidth(mContext)-DensityUtil.dip2px(mContext, 30))/2;
				holder.iv1=(ImageView) convertView.findViewById(R.id.category_detail_item_img1);
				holder.iv1.setLayoutParams(new LayoutParams(width,width));
				holder.iv2=(ImageView) convertView.findViewById(R.id.category_detail_item_img2);
				holder.iv2.setLayoutParams(new LayoutParams(width,width));
				holder.tv1=(TextView) convertView.findViewById(R.id.category_detail_item_txt1);
				holder.tv2=(TextView) convertView.findViewById(R.id.category_detail_item_txt2);
				convertView.setTag(holder);
			}else{
				holder=(FilmItemViewHoldwer) convertView.getTag();
			}
			
			ImageLoader loader=ImageLoader.getInstance();
			loader.displayImage("drawable://2130838084", holder.iv1);
			loader.displayImage("drawable://2130838084", holder.iv2);
			
			holder.tv1.setText("花千骨   第一话");
			holder.tv2.setText("花千骨   第二话");
			
			// The listener is on the whole row, so a click anywhere on it opens the detail page
			// with type 1.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i=new Intent(mContext, CategoryDetailActivity.class);
					i.putExtra("type", 1);
					mContext.startActivity(i);
				}
			});
		}
		return convertView;
	}
	/**
	 * 获取textview
	 */
	private TextView getTextView(){
		// Builds one header label: wrap-content size, 15 dp padding on every side and 15 sp text.
		TextView tv=new TextView(mContext);
		tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		int padding=DensityUtil.dip2px(mContext, 15);
		tv.setPadding(padding, padding, padding, padding);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv.setTextColor(mContext.getResources().getColor(R.color.color_black7));
		return tv;
	}
	
	private class FilmItemViewHoldwer{
		private ImageView iv1;
		private ImageView iv2;
		private TextView tv1;
		private TextView tv2;
	}
}
