/*
 * Lists twelve bag categories in a footer-ended grid and opens the query screen for whichever one
 * is tapped. init inflates the view, loads the index-aligned resid and des arrays, stores the
 * values from App.getWidth and App.getHeight and the image options, then sets ContentAdapter,
 * which depends on every one of those fields. Each click fills the reused bundle with the tapped
 * label, fixed tag "7" and mainType "包", logs a bag_click event and calls Location.forward. Page
 * tracking starts in onResume and ends in onPause.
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

public class BagFragment extends BaseFragment {

	private GridViewWithHeaderAndFooter bagGridVie;
	/**
	 * Twelve drawable ids whose index matches the label in des; adding a category means appending
	 * to both arrays in the same position.
	 */
	private int[] resid;
	private String[] des;
	/**
	 * Shared across clicks, so the else branch has to clear title_and_id explicitly.
	 */
	private Bundle bundle = new Bundle();
	private ContentAdapter adapter;
	private LayoutInflater inflate;
	/**
	 * Stored once in init and used by getView to size every image.
	 */
	private int width, height;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;

	@Override
	protected View init(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bag, container, false);
		bagGridVie = (GridViewWithHeaderAndFooter) view
				.findViewById(R.id.bagGridView);
		bagGridVie
				.addFooterView(inflater.inflate(R.layout.gridview_footer, null));
		this.inflate = inflater;
		getData();
		width = App.getWidth(getActivity());
		height = App.getHeight(getActivity());
		imageLoader = ImageLoader.getInstance();
		// Exact scaling with RGB_565 halves memory per pixel compared with ARGB_8888; memory
		// caching is off, disk caching on.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg)
				.showImageOnFail(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		adapter = new ContentAdapter();
		// Attached only after inflate, arrays, sizes and options are set, because getView uses all
		// of them.
		bagGridVie.setAdapter(adapter);
		bagGridVie.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The same hot_content lookup is repeated for each value written; a view lacking
				// it yields an empty subType instead.
				if (((TextView) view.findViewById(R.id.hot_content)) != null) {
					bundle.putString(
							"subType",
							((TextView) view.findViewById(R.id.hot_content))
									.getText().toString());
					// Tapping "双肩包" sends "双肩包,1".
					bundle.putString(
							"title_and_id",
							((TextView) view.findViewById(R.id.hot_content))
									.getText().toString() + "," + "1");
					Map<String, String> map_ekv = new HashMap<String, String>();
					map_ekv.put(
							"bag_name",
							((TextView) view.findViewById(R.id.hot_content))
									.getText().toString());
					MobclickAgent.onEvent(getActivity(), "bag_click", map_ekv);
				} else {
					bundle.putString("subType", "");
					// Prevents the previous tap's title from being forwarded.
					bundle.remove("title_and_id");
				}
				// "7" distinguishes this screen from the accessories screen's "6".
				bundle.putString("tag", "7");
				bundle.putString("mainType", "包");
				Location.forward(getActivity(), QueryResultActivity.class,
						bundle);

			}

		});
		return view;
	}

	private void getData() {
		resid = new int[] { R.drawable.danjianbao, R.drawable.gongwenbao,
				R.drawable.huazhuangbao, R.drawable.lingqianbao,
				R.drawable.lvxingbao, R.drawable.qianbao, R.drawable.shoulinbao,
				R.drawable.shuangjianbao, R.drawable.xiekuabao,
				R.drawable.yanhuibao, R.drawable.yaobao,R.drawable.bao_qita };

		des = new String[] { "单肩包", "公文包", "化妆包", "零钱包", "旅行包", "钱包", "手拎包",
				"双肩包", "斜挎包", "宴会包", "腰包","其他" };
	}

	private final class ViewWrapper {
		public ImageView hotImg;
		public TextView hotName;

	}

	private final class ContentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The grid shows twelve items plus the footer; des is indexed with the same position.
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
			// First inflation creates the holder, applies the font and sizes the image; later
			// calls only read the tag.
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
				// With width 480 and height 800, height is 86*1.667 = 143 and width 70*1.5 = 105.
				para.height   = (int) (86*(height/480.0));
				para.width  =  (int) (70*(width/320.0));
				wrapper.hotImg.setLayoutParams(para);
			} else {
				wrapper = (ViewWrapper) convertView.getTag();
			}
			wrapper.hotName.setText(des[position]);
			// Every getView call, including recycled rows, starts a new load for the current
			// position so the image matches the label.
			imageLoader.displayImage("drawable://" + resid[position],
					wrapper.hotImg, options, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// Clears the memory cache only on OUT_OF_MEMORY; any other failure
							// type leaves default_bg showing.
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

	@Override
	public void onResume() {
		super.onResume();
		// Uses the same page name as onPageEnd in onPause so Umeng can match the pair.
		MobclickAgent.onPageStart("包包界面");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("包包界面");
	}
}
