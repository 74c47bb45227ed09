/*
 * Shows a grid of eleven accessory categories, each a drawable paired by index with a Chinese
 * label, and opens a query screen for the tapped category. init inflates the layout, fills the
 * parallel resid/des arrays, reads the values from App.getWidth and App.getHeight, builds the
 * image options and only then attaches ContentAdapter, whose getView reads all of them. A tap
 * writes the label into the shared bundle, reports an Umeng event and forwards to
 * QueryResultActivity. onResume and onPause bracket Umeng page tracking.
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

public class AccessoriesFragment extends BaseFragment {
	private GridViewWithHeaderAndFooter accGridVie;
	/**
	 * Drawable ids, index-aligned with des; getCount uses this length, so des must have at least
	 * as many entries.
	 */
	private int[] resid;
	private String[] des;
	private ContentAdapter adapter;
	/**
	 * One Bundle reused by every click, so keys from an earlier tap stay in it unless overwritten
	 * or removed.
	 */
	private Bundle bundle = new Bundle();
	private LayoutInflater inflate;
	private int width, height;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;

	@Override
	protected View init(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.accessories, container, false);
		accGridVie = (GridViewWithHeaderAndFooter) view
				.findViewById(R.id.accessoriesGridView);
		accGridVie
				.addFooterView(inflater.inflate(R.layout.gridview_footer, null));
		inflate = inflater;
		// The arrays must exist before setAdapter, since getCount and getView read them.
		getData();
		width = App.getWidth(getActivity());
		height = App.getHeight(getActivity());
		imageLoader = ImageLoader.getInstance();
		// Images are decoded at exact target size in RGB_565 (2 bytes per pixel), kept only in the
		// disk cache, with default_bg for loading, failure and empty URI.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg)
				.showImageOnFail(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		adapter = new ContentAdapter();
		accGridVie.setAdapter(adapter);
		accGridVie.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView txt = (TextView) view.findViewById(R.id.hot_content);
				// A clicked view without a hot_content TextView sends an empty subType.
				if (txt != null) {
					bundle.putString("subType", txt.getText().toString());
					// Tapping "耳钉" gives subType "耳钉" and title_and_id "耳钉,1".
					bundle.putString("title_and_id", txt.getText().toString()
							+ "," + "1");
					Map<String, String> map_ekv = new HashMap<String, String>();
					map_ekv.put("accessories_name", txt.getText().toString());
					MobclickAgent.onEvent(getActivity(), "accessories_click",
							map_ekv);
				} else {
					bundle.putString("subType", "");
					// Removed so a label from a previous tap is not forwarded again.
					bundle.remove("title_and_id");
				}
				// tag and mainType are fixed for every tap on this screen.
				bundle.putString("tag", "6");
				bundle.putString("mainType", "配饰");
				Location.forward(getActivity(), QueryResultActivity.class,
						bundle);
			}

		});
		return view;
	}

	private void getData() {
		resid = new int[] { R.drawable.maozi, R.drawable.erding,
				R.drawable.jiezi, R.drawable.xianglian, R.drawable.shoulian,
				R.drawable.jiaolian, R.drawable.taiyangjin, R.drawable.yaodai,
				R.drawable.xiongzhen, R.drawable.zheyangshan, R.drawable.qita };
		des = new String[] { "帽子", "耳钉", "戒指", "项链", "手链", "脚链", "太阳镜", "腰带",
				"胸针", "遮阳伞", "其他" };

	}

	private final class ViewWrapper {
		public ImageView hotImg;
		public TextView hotName;

	}

	private final class ContentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return resid.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the drawable id boxed as Integer; getItemId is just the position.
			return resid[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewWrapper wrapper = null;
			// New rows get a ViewWrapper stored as the tag; recycled rows reuse it, so font and
			// image size are set once per inflated view.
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
				ViewGroup.LayoutParams para = wrapper.hotImg.getLayoutParams();
				// Scales a 70x86 base against a 320x480 reference; with width 640 and height 960
				// the image becomes 140x172.
				para.height   = (int) (86*(height/480.0));
				para.width  =  (int) (70*(width/320.0));
				wrapper.hotImg.setLayoutParams(para);
			} else {
				wrapper = (ViewWrapper) convertView.getTag();
			}
			wrapper.hotName.setText(des[position]);
			imageLoader.displayImage("drawable://" + resid[position],
					wrapper.hotImg, options, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// Only an out-of-memory failure is handled, by emptying the loader's
							// memory cache; other failures just show default_bg.
							switch (failReason.getType()) {
							case OUT_OF_MEMORY:
								ImageLoader.getInstance().clearMemoryCache();
								break;
							}
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
			return convertView;
		}
	}

	public void onResume() {
		super.onResume();
		// Must be paired with onPageEnd in onPause using the same name, or the Umeng page duration
		// is not closed.
		MobclickAgent.onPageStart("饰品");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("饰品");
	}

}
