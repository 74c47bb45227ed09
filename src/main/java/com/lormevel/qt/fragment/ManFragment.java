/*
 * Shows a fixed grid of seven menswear categories, each an image resource paired with a name from
 * parallel arrays filled by getData. Tapping a cell reads the name from its text view, puts sub
 * type, main type and a title string into a shared bundle, logs an analytics event, and opens
 * QueryResultActivity. The grid cells load their images through Universal Image Loader from
 * drawable URIs and are sized to the screen.
 */
package com.lormevel.qt.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class ManFragment extends BaseFragment {
	private GridViewWithHeaderAndFooter manGridVie;
	/**
	 * 图片ID
	 */
	private int[] resid;
	/**
	 * 图片描述
	 */
	private String[] des;
	private ContentAdapter adapter;
	/**
	 * 宽,高
	 */
	private int width, height;
	/**
	 * 加载布局
	 */
	private LayoutInflater inflate;
	/**
	 * Reused for every tap, so a key from an earlier tap stays unless it is overwritten or
	 * removed.
	 */
	private Bundle bundle = new Bundle();
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;

	@Override
	protected View init(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.man, container, false);
		manGridVie = (GridViewWithHeaderAndFooter) view
				.findViewById(R.id.manGridView);
		//增加一个footer视图 
		manGridVie.addFooterView(inflater.inflate(R.layout.gridview_footer,null));
		inflate = inflater;
		// The arrays must be filled before the adapter is set, since getCount reads resid.length.
		getData();
		width = App.getWidth(getActivity());
		height = App.getHeight(getActivity());
		imageLoader =  ImageLoader.getInstance();
		// Disk cache only, and RGB_565 uses two bytes per pixel instead of four for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg)// 加载时发话图片
				.showImageOnFail(R.drawable.default_bg)// 加载失败时发话图片
				.showImageForEmptyUri(R.drawable.default_bg)// URL为空时
				.imageScaleType(ImageScaleType.EXACTLY)// 裁剪图片
				.cacheInMemory(false)// 是否缓存到内存
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		adapter = new ContentAdapter();
		manGridVie.setAdapter(adapter);
		manGridVie.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer cell has no hot_content text view, so txt is null when the footer is
				// tapped.
				TextView txt = (TextView) view.findViewById(R.id.hot_content);
				if (txt != null) {
					bundle.putString("subType", txt.getText().toString());
					// The name and the value 1 joined by a comma, for example "外套,1".
					bundle.putString("title_and_id",txt.getText().toString()+","+"1");
					// Four names count as tops (上衣); every other name, including the three trouser
					// kinds, counts as bottoms.
					if (txt.getText().toString().equals("T恤")
							|| txt.getText().toString().equals("衬衫")
							|| txt.getText().toString().equals("外套")
							|| txt.getText().toString().equals("卫衣")) {
						bundle.putString("mainType", "上衣");
					} else {
						bundle.putString("mainType", "下衣");
					}
					Map<String, String> map_ekv = new HashMap<String, String>();
					map_ekv.put("cloth_name", txt.getText().toString());
					MobclickAgent.onEvent(getActivity(), "man_click",map_ekv);
				} else {
					bundle.putString("subType", "");
					bundle.putString("mainType", "");
					// Removed rather than emptied so a title from an earlier tap is not passed on.
					bundle.remove("title_and_id");
				}
				bundle.putString("tag", "4");
				// The new-task flag is needed because the activity is started from the application
				// context.
				Location.forward(getActivity().getApplicationContext(),
						QueryResultActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK,
						bundle);

			}

		});
		return view;
	}

	private void getData() {
		// resid and des are parallel: index i pairs an image with its name, so both must keep the
		// same order and length.
		resid = new int[] { R.drawable.waitao, R.drawable.tshirt,R.drawable.weiyi,
				R.drawable.chengshan, R.drawable.niuzaiku,R.drawable.xiuxianku,
				R.drawable.yundongku };
		des = new String[] { "外套", "T恤","卫衣",
				"衬衫", "牛仔裤", "休闲裤","运动裤" };

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("男装界面");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("男装界面");
	}

	private final class ViewWrapper {
		public ImageView hotImg;
		public TextView hotName;
	}

	private final class ContentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The count comes from resid, so des must have at least as many entries.
			return resid.length;
		}

		@Override
		public Object getItem(int position) {
			return resid[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewWrapper wrapper = null;
			if (convertView == null) {
				wrapper = new ViewWrapper();
				convertView = inflate.inflate(R.layout.women_content_item,
						null);
				wrapper.hotImg = (ImageView) convertView
						.findViewById(R.id.hot_img);
				wrapper.hotName = (TextView) convertView
						.findViewById(R.id.hot_content);
				wrapper.hotName.setTypeface(App.getFontType());
				convertView.setTag(wrapper);
				ViewGroup.LayoutParams para;
				para = wrapper.hotImg.getLayoutParams();
				// Scaled from a 320x480 base: on 720x1280 the height is 86 * 2.667 = 229 and the
				// width 70 * 2.25 = 157.
				para.height = (int) (86.0 * (height / 480.0));
				para.width = (int) (70.0 * (width / 320.0));
				wrapper.hotImg.setLayoutParams(para);
			} else {
				// A recycled cell reuses its holder, whose image size was already set when it was
				// first built.
				wrapper = (ViewWrapper) convertView.getTag();
			}

			wrapper.hotName.setText(des[position]);
			imageLoader.displayImage("drawable://"+resid[position], wrapper.hotImg, options,
					new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String arg0, View arg1) {
							
						}
						
						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason failReason) {
							// On an out-of-memory failure the memory cache is cleared so later
							// loads have room.
							switch (failReason.getType()) {
							case OUT_OF_MEMORY:
								ImageLoader
										.getInstance().clearMemoryCache();
								break;
							default:
								break;
							}
						}
						
						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
							
						}
						
						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
							
						}
					});
			return convertView;
		}

	}
}
