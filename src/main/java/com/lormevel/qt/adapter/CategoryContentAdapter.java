/*
 * Builds a five-row list where each row shows a fixed heading, a horizontal strip filled by
 * CategoryJujiAdapter from the shared RequestCategory, and a "more" link. Tapping "more" on the
 * "热门影视" or "热门综艺" rows opens FilmListDetails with year headings, while the other rows start
 * StarActivity with the row index. Tapping a strip item opens CategoryDetailActivity with values
 * read from hidden text views in that item. When topView is set, checkShouldShowTopbar lets
 * CategoryDetailActivity show or hide its top bar from topView's scroll offset.
 */
package com.lormevel.qt.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.entity.RequestCategory;
import com.lormevel.qt.ui.CategoryDetailActivity;
import com.lormevel.qt.ui.FilmListDetails;
import com.lormevel.qt.ui.StarActivity;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.widget.HorizontalListView1;

public class CategoryContentAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private View topView;
	private View nameView;

	/**
	 * Both stay -1 until the first checkShouldShowTopbar call that finds a topView, and -1 marks
	 * them as not yet measured.
	 */
	private int topViewOriginY = -1;
	private int nameViewPosY = -1;
	/**
	 * One Bundle is reused by every click, so keys from an earlier click remain unless
	 * overwritten; "type" is written as a String by the more link and as an int by strip items.
	 */
	private Bundle bundle = new Bundle();
	/**
	 * Row headings: the array length fixes getCount at five, and the click handlers match on these
	 * exact strings.
	 */
	private String name[] = { "热门明星", "热门影视", "热门综艺", "热门品类", "热门品牌", };
	private RequestCategory result;
	private int width;

	/**
	 * Measures once, then compares nameView's shifted position with topView's first y.
	 * nameViewPosY adds nameView's y to the y of each ancestor up to and including topView.
	 * Example: with an origin of 0, a nameViewPosY of 200 and topView now at -250, the sum is -50,
	 * which is below 0, so the bar is shown.
	 */
	public void checkShouldShowTopbar(CategoryDetailActivity fragment) {
		if (topView != null) {
			// 为了优化性能，这里只计算一次，nameView的y值不会变化
			if (topViewOriginY == -1) { 
				topViewOriginY = (int) topView.getY();
				int rawY = (int) nameView.getY(); 
				ViewParent viewParent = nameView.getParent();
				while (viewParent != null && viewParent instanceof ViewGroup) {
					ViewGroup v = (ViewGroup) viewParent;
					rawY += v.getY();
					if (viewParent.equals(topView)) {
						break;
					}
					viewParent = viewParent.getParent();
				}
				nameViewPosY = rawY;
			}
			int currentY = (int) topView.getY(); 
			if ((currentY - topViewOriginY + nameViewPosY) < topViewOriginY) {
				fragment.showTopBar(); 
			} else {
				fragment.HideTopBar();
			}
		}
	}

	public CategoryContentAdapter(Context context, RequestCategory result) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		width = App.getWidth(context);
		this.result = result;

	}

	public void setRequestCategory(RequestCategory r) {
		result = r;
	}

	@Override
	public int getCount() {
		return name.length;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		final int pos = position;
		CategoryViewHolder holder = null;
		// BaseAdapter's default getItemViewType returns 0, so this branch runs for every row; any
		// other type would return convertView unchanged.
		if (type == 0) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.category_item_layout, null);
				holder = new CategoryViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.category_item_title);
				holder.more = (TextView) convertView.findViewById(R.id.category_item_more);
				holder.content = (HorizontalListView1) convertView
						.findViewById(R.id.category_item_horizontalListView);
				holder.drivider =convertView
						.findViewById(R.id.category_divider);
				ViewGroup.LayoutParams p = holder.content.getLayoutParams();
				// 按 320 宽度的设计稿等比缩放高度
				p.height = (int) (120.0 * ((double) width / 320));
				holder.content.setLayoutParams(p);
				convertView.setTag(holder);
			} else {
				holder = (CategoryViewHolder) convertView.getTag();
			}

			holder.title.setText(name[position]);
			holder.more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both rows share the year-heading list and differ only in tag and title.
					if (name[pos].equals("热门影视") || name[pos].equals("热门综艺")) {
						String[] head = new String[]{"全部", "2015", "2014", "2013", "2012", "2011", "2010及以前"};
						bundle.putString("type", "全部");
						if (name[pos].equals("热门影视")){
							bundle.putString("tag", "1");
							bundle.putString("title", "影视");
						}
						else{
							bundle.putString("tag", "2");
							bundle.putString("title", "综艺");
						}
						bundle.putString("condition", "");
						bundle.putStringArray("head", head);
						Location.forward(mContext, FilmListDetails.class, bundle);
					} else {
						// The other rows pass their index (0, 3 or 4) as the "type" extra.
						Intent i = new Intent(mContext, StarActivity.class);
						i.putExtra("type", pos);
						mContext.startActivity(i);
					}
				}
			});

			// Only the last heading hides its divider.
			if (name[position].equals("热门品牌")) {
				holder.drivider.setVisibility(View.GONE);
			} else {
				holder.drivider.setVisibility(View.VISIBLE);
			}
			// A fresh child adapter is set on each bind, so a recycled row always shows this
			// position's data.
			holder.content.setAdapter(new CategoryJujiAdapter(mContext,
					name[position], result));

			holder.content
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> adapterView, View itemView,
								int itemPosition, long id) {
							// 接口页面跳转
							try {
								TextView val = (TextView) itemView
										.findViewById(R.id.hide_val);
								TextView title = (TextView) itemView
										.findViewById(R.id.category_juji_list_item_textview);
								TextView tag = (TextView) itemView
										.findViewById(R.id.pl_hide_val);
								
								bundle.putInt("type", pos);
								bundle.putString("title", title.getText().toString());
								bundle.putString("id",
										val.getText().toString());
								bundle.putString("tag",
										tag.getText().toString());
								Location.forward(mContext,
										CategoryDetailActivity.class, bundle);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}

		return convertView;
	}

	public class CategoryViewHolder {
		public TextView more;
		public TextView title;
		public HorizontalListView1 content;
		public View drivider;
	}

}
