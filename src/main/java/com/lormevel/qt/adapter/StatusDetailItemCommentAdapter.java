/*
 * Supplies a comment list with a fixed two rows. Each row inflates the comment layout once, keeps
 * its views in a holder stored as the view's tag, and binds the same avatar, name, content and
 * time strings.
 */
package com.lormevel.qt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormevel.qt.R;
import com.lormevel.qt.widget.CircleBitmapDisplayer;

/**
 * 状态的评论adapter
 */
public class StatusDetailItemCommentAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	
	/**
	 * Caches in memory only and uses CircleBitmapDisplayer, so the avatar is reloaded rather than
	 * read from disk after it is evicted.
	 */
	private DisplayImageOptions circleOptions;

	public StatusDetailItemCommentAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		circleOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false)
				.displayer(new CircleBitmapDisplayer()).build();
		
	}

	@Override
	public int getCount() {
		// The count is fixed at 2 whatever data exists.
		return 2;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		StatusCommentHolder holder;
		// The holder is created once per inflated view and found again through getTag when the
		// view is recycled.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.status_detail_comment_layout, null);
			holder = new StatusCommentHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.status_detail_comment_head);
			holder.name = (TextView) convertView.findViewById(R.id.status_detail_comment_name);
			holder.like = (ImageView) convertView.findViewById(R.id.status_detail_comment_likebtn);
			holder.content = (TextView) convertView.findViewById(R.id.status_detail_comment_content);
			holder.time = (TextView) convertView.findViewById(R.id.status_detail_comment_time);
			convertView.setTag(holder);
		}else {
			holder = (StatusCommentHolder) convertView.getTag();
		}
		 ImageLoader.getInstance().displayImage("drawable://2130837592",holder.head,
		 circleOptions);
		holder.name.setText("烟花三月");
		// The like listener is replaced on every bind and does nothing when tapped.
		holder.like.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		holder.content.setText("你好，问你个问题.");
		holder.time.setText("2015-7-13");
		return convertView;
	}
	
	/**
	 * Its fields are package-visible and are filled only in getView.
	 */
	private class StatusCommentHolder{
		ImageView head;
		TextView name;
		ImageView like;
		TextView content;
		TextView time;
	}
}
