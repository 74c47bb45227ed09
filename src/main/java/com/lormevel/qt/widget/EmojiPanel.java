/*
 * Inflates the emoji_panel layout and fills its grid with one image per emoji entry. Entries come
 * from App.emojiDatas when that list has items, otherwise from EmojiUtils.parseEmoji. Key 1 of
 * each entry map holds an asset path and key 2 the text handed out on a tap. Each image is decoded
 * from the assets the first time its cell is shown, then kept in images for the panel's life. Taps
 * on cells and on the delete view go to the listener, and do nothing while none is set.
 */
package com.lormevel.qt.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.utils.EmojiUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * The emoji keyboard of the comment screens: a grid of the emoji images (App.emojiDatas, read from
 * the assets on first use) and a delete key. A tap hands the emoji's "[name]" token to the listener.
 */
public class EmojiPanel extends LinearLayout {
	private EmojiClickListener listener;
	private final List<HashMap<Integer, String>> emojis;
	private final Bitmap[] images;

	public EmojiPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.emoji_panel, this);
		// A null or empty App.emojiDatas falls back to parsing here.
		emojis = App.emojiDatas == null || App.emojiDatas.isEmpty() ? EmojiUtils.parseEmoji(context) : App.emojiDatas;
		// One slot per entry; a slot stays null until its image is decoded.
		images = new Bitmap[emojis.size()];
		GridView grid = (GridView) findViewById(R.id.emoji_panel_grid);
		grid.setAdapter(new EmojiAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					// Passes the entry's key-2 text together with the whole entry list.
					listener.onEmojiSelected(emojis.get(position).get(2), emojis);
				}
			}
		});
		findViewById(R.id.emoji_panel_delete).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onEmojiDel();
				}
			}
		});
	}

	public void setEmojiListener(EmojiClickListener listener) {
		this.listener = listener;
	}

	public interface EmojiClickListener {
		void onEmojiSelected(String emo, List<HashMap<Integer, String>> emojis);

		void onEmojiDel();
	}

	private class EmojiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return emojis.size();
		}

		@Override
		public Object getItem(int position) {
			return emojis.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView view = convertView != null ? (ImageView) convertView
					: (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.emoji_panel_item, parent, false);
			// A failed open leaves the slot null, so the cell shows no image and the next getView
			// for it tries again.
			if (images[position] == null) {
				try {
					InputStream in = getContext().getAssets().open(emojis.get(position).get(1));
					images[position] = BitmapFactory.decodeStream(in);
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			view.setImageBitmap(images[position]);
			return view;
		}
	}
}
