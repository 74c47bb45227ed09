/*
 * Shows a vertical list of banner images fetched from a server and opens a different screen when
 * one is tapped. The constructor sets up image-loading options and the screen width, then starts a
 * background task. The task downloads a JSON list and fills parallel arrays, one slot per banner.
 * Its completion callback on the UI thread builds one ImageView per banner from those arrays. Each
 * view carries its banner's fields as a string array tag, and the click handler chooses the target
 * screen from that tag.
 */
package com.lormevel.qt.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.net.SmHttpPost;
import com.lormevel.qt.ui.CategoryDetailActivity;
import com.lormevel.qt.ui.SceneActivity;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.web.WebBrowse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The parallel arrays are written by the background task and read in initViews only after the task
 * finishes, so index i of every array describes the same banner.
 */
public class LinearPicShowView extends LinearLayout {
	private LinearLayout picContainer;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;
	Bitmap[] bitmaps = null;
	private int[] sceneIds;
	private String[] sceneDes;
	private String[] hfDes;
	private int[] hjNo;
	private String[] imageUrls;
	private String[] imageJumpUrls;
	private int[] jumpTag;
	private int[] hfTag;
	private Context mContext;
	private Bundle bundle;

	/**
	 * Chains to the three-argument constructor, which already stores the context and starts the
	 * download.
	 */
	public LinearPicShowView(Context context) {

		this(context, null);
		this.mContext = context;
	}

	public LinearPicShowView(Context context, AttributeSet attrs) {

		this(context, attrs, 0);
		this.mContext = context;
	}

	private int width;

	public LinearPicShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg)
				.showImageOnFail(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Read once here and used in initViews to size each image's height.
		width = App.getWidth(context);
		initData();
	}

	/**
	 * Each call starts a new download, and its completion inflates the layout into this view
	 * again.
	 */
	public void initData() {
		new GetListTask().execute("");
	}

	/**
	 * Runs on the UI thread after the download, whether or not it succeeded; if imageUrls is null
	 * or empty the container is left empty.
	 */
	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.linear_pic_layout, this, true);
		picContainer = (LinearLayout) findViewById(R.id.linear_pic);
		picContainer.removeAllViews();
		// One bundle is shared by every image in this build, so keys put by earlier clicks stay in
		// it for later ones.
		bundle = new Bundle();
		if (this.imageUrls != null && this.imageUrls.length != 0) {
			for (int i = 0; i < this.imageUrls.length; i++) {

				ImageView imageView = new ImageView(context);
				// tag: url,jumpUrl,jumpTag,sceneDes,sceneId,hjNo,hfDes
				imageView.setTag(new String[] {
						String.valueOf(this.imageUrls[i]),
						String.valueOf(this.imageJumpUrls[i]),
						String.valueOf(this.jumpTag[i]),
						String.valueOf(sceneDes[i]), String.valueOf(sceneIds[i]),
						String.valueOf(hjNo[i]),
						String.valueOf(this.hfDes[i]) });
				// Only the first banner gets this placeholder background behind its image.
				if (i == 0) {
					imageView.setBackgroundResource(R.drawable.empty_photo);
				}
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tag slots follow the order set above, so slot 2 is jumpTag, 3 sceneDes,
						// 4 sceneId, 5 hjNo and 6 hfDes.
						String[] url = (String[]) v.getTag();
						if (url[2].equals("0")) {
							bundle.putString("URL", url[1]);
							Location.forward(mContext, WebBrowse.class, bundle);
						} else if (url[2].equals("1")) {
							// Packs name and id into one comma-joined value, e.g. sceneDes "Park"
							// and id 12 give "Park,12".
							bundle.putString("title_and_id", url[3] + ","
									+ url[4]);
							Location.forward(mContext, SceneActivity.class,
									bundle);

						} else if (!"".equals(url[5])) {
							bundle.putInt("type", 1);
							bundle.putString("title", url[6]);
							bundle.putString("id", url[5]);
							bundle.putString("tag", "0");
							Location.forward(mContext,
									CategoryDetailActivity.class, bundle);
						}
					}
				});
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, (int) (width / 320.0 * 320));
				lp.topMargin = 35;
				imageView.setLayoutParams(lp);
				imageLoader.displayImage(imageUrls[i], imageView, options,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {

							}

							@Override
							public void onLoadingFailed(String arg0, View arg1,
														FailReason failReason) {
								switch (failReason.getType()) {
									// Clearing the in-memory image cache frees memory after an
									// out-of-memory failure; other failure types leave the
									// placeholder image shown.
									case OUT_OF_MEMORY:
										ImageLoader.getInstance()
												.clearMemoryCache();
										break;
								}

							}

							@Override
							public void onLoadingComplete(String arg0,
														  View arg1, Bitmap arg2) {

							}

							@Override
							public void onLoadingCancelled(String arg0,
														   View arg1) {

							}
						});
				picContainer.addView(imageView);
			}
		}

	}

	class GetListTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			// Any exception, including the RuntimeException thrown by parseNewResult, makes the
			// task report false, though onPostExecute does not check the result.
			Boolean b = true;
			try {
				String result = SmHttpPost
						.getURLConnection("http://203.0.113.10/apiExtV2/gy/queryHf?hf.hfwz=2");
				// A null response leaves the arrays as they were, so initViews shows the previous
				// list or nothing on first load.
				if (result != null) {
					parseNewResult(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
				b = false;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			initViews(mContext);
		}
	}

	/**
	 * All arrays are replaced at the new length before filling. If an item fails to parse, no
	 * banners are shown and the error is passed on to the task.
	 */
	private void parseNewResult(String result) {
		try {
			JSONArray jarray = new JSONObject(result).getJSONArray("syhfList");
			int count = jarray.length();
			this.imageUrls = new String[count];
			this.imageJumpUrls = new String[count];
			this.sceneIds = new int[count];
			this.sceneDes = new String[count];
			this.jumpTag = new int[count];
			this.hfTag = new int[count];
			this.hfDes = new String[count];
			this.hjNo = new int[count];
			for (int i = 0; i < count; i++) {
				JSONObject item = jarray.getJSONObject(i);
				// The image address is a fixed prefix plus the item's picbh value and a .jpg
				// suffix.
				this.imageUrls[i] = ("http://media.example/syhfzl/"
						+ item.getString("picbh") + ".jpg");
				this.imageJumpUrls[i] = item.getString("url");
				this.sceneIds[i] = item.getInt("jjbh");
				this.sceneDes[i] = item.getString("jjmc");
				this.jumpTag[i] = item.getInt("tzbz");
				this.hfTag[i] = item.getInt("syhfbh");
				this.hfDes[i] = item.getString("hfmc");
				this.hjNo[i] = item.getInt("hjbh");
			}
		} catch (Exception e) {
			// Nulling only imageUrls is enough to make initViews add no banners, since it checks
			// that array alone.
			this.imageUrls = null;
			throw new RuntimeException(e);
		}
	}

}
