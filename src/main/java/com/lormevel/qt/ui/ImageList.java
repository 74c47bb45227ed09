/*
 * Lists every image path from the external media store, newest first, as square thumbnails a third
 * of the screen wide, and shows the empty view when there are none. A tap hands that path, with
 * the target and picbh it was opened with, to ClipImageActivity and closes this picker, so going
 * back from the clip screen skips the album.
 */
package com.lormevel.qt.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.utils.Location;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Album picker. A picked picture goes on to ClipImageActivity with its path as "url", the
 * received "target" (SettingActivity when none came) and "picbh".
 */
public class ImageList extends BaseActivity {
	private List<String> paths = new ArrayList<String>();
	/**
	 * Fallback when no target extra arrives; a null extra keeps it too.
	 */
	private String target = "SettingActivity";
	private String picbh;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.image_list);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.getString("target") != null) {
				target = extras.getString("target");
			}
			picbh = extras.getString("picbh");
		}
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("相册");
		title.setTypeface(App.getFontType());
		Button back = (Button) findViewById(R.id.titlebar_btn);
		back.setBackgroundResource(R.drawable.top_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Reads only the DATA column, the file path, with the most recently added images first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// query may return null; the list then stays empty and the empty view shows.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		findViewById(R.id.no_image).setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);

		GridView grid = (GridView) findViewById(R.id.image_grid);
		// Layout resource 0 is never inflated, because getView builds its own ImageView.
		grid.setAdapter(new ArrayAdapter<String>(this, 0, paths) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled views are ImageViews made here, so the cast holds; new ones are sized
				// once, e.g. 360px square on a 1080px screen.
				ImageView image = (ImageView) convertView;
				if (image == null) {
					image = new ImageView(ImageList.this);
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					int side = App.getWidth(ImageList.this) / 3;
					image.setLayoutParams(new GridView.LayoutParams(side, side));
				}
				ImageLoader.getInstance().displayImage("file://" + getItem(position), image, App.options);
				return image;
			}
		});
		grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("url", paths.get(position));
				bundle.putString("target", target);
				bundle.putString("picbh", picbh);
				Location.forward(ImageList.this, ClipImageActivity.class, bundle);
				finish();
			}
		});
	}

	@Override
	protected void refreshDatas() {

	}
}
