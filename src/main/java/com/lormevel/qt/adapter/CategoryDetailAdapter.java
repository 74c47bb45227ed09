/*
 * Lays out a list of TVDetail entries as rows of two image tiles, taking the entries from
 * whichever of four response objects is supplied. The full constructor pulls header text and the
 * entry array through getDatas. inflateDatas then copies each entry into a SparseArray of image
 * URL, name and id while filling the parallel jjBH and jjName lists, and the set methods append
 * further entries the same way. getCount picks the source by mType and returns half the entry
 * count rounded up. getView binds entries 2n and 2n+1 to row n, and a tile click opens
 * SceneActivity with the tapped tile's name and id plus both full lists.
 */
package com.lormevel.qt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.entity.RequestBrand;
import com.lormevel.qt.entity.RequestCategoryLists;
import com.lormevel.qt.entity.RequestStart;
import com.lormevel.qt.entity.RequestTVLists;
import com.lormevel.qt.entity.TVDetail;
import com.lormevel.qt.ui.CategoryDetailActivity;
import com.lormevel.qt.ui.SceneActivity;
import com.lormevel.qt.utils.DensityUtil;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.utils.Location;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetailAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private View topView;
	private View nameView;

	/**
	 * Both stay -1 until measured on the first checkShouldShowTopbar call that finds a topView.
	 */
	private int topViewOriginY = -1;
	private int nameViewPosY = -1;

	public static class CategoryDetailItemViewHoldwer {
		TextView tv1;
		TextView tv2;
		TextView likeCount1;
		TextView commentCount1;
		TextView likeCount2;
		TextView commentCount2;
		LinearLayout left;
		LinearLayout right;
		ImageView iv1;
		ImageView iv2;
	}

	private static class CategoryDetailTopViewHolder {
		TextView tv1;
		TextView tv2;
		ImageView iv;
		TextView care;
	}

	private RequestStart start = null;
	private RequestBrand brand = null;
	private RequestCategoryLists category = null;
	private RequestTVLists tvs = null;
	private String headBG;
	private String headText = "";
	private String headDetail = "";
	private int mType;
	private List<SparseArray<String>> mDatas;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;
	/**
	 * These are the SparseArray keys used for each entry; key 2 is not used.
	 */
	private final int IMG_URL = 0, CONTENT = 1, TARGET = 3;

	/**
	 * The same Bundle is shared by every tile click, so keys from earlier clicks stay in it unless
	 * overwritten.
	 */
	private Bundle bundle = new Bundle();
	private ArrayList<String> jjBH = new ArrayList<String>();
	private ArrayList<String> jjName = new ArrayList<String>();
	private String attentionFlag = "N";
	private HttpRequetUtil httpRequstUtil;
	private TVDetail[] tempDatas;
	private Cookie cookie;

	/**
	 * Uses the same once-only measurement as CategoryContentAdapter. nameView's y plus each
	 * ancestor's y up to topView is shifted by how far topView has moved, and the bar shows once
	 * that value falls above topView's first y.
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

	/**
	 * Creates no display options; only the other constructor does.
	 */
	public CategoryDetailAdapter(Context context, int type) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mType = type;
		mDatas = new ArrayList<SparseArray<String>>();
		imageLoader = ImageLoader.getInstance();
		cookie = new Cookie(context, "initUserData");
	}

	/**
	 * Builds display options that show pic_loadding_bg while loading, on failure and for empty
	 * URIs. The options cache in memory and on disk and decode to RGB_565, and the constructor
	 * then loads the supplied data.
	 */
	public CategoryDetailAdapter(Context context, int type,
			RequestStart starts, RequestBrand brands, RequestTVLists tvs,
			RequestCategoryLists categorys) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mType = type;
		start = starts;
		brand = brands;
		category = categorys;
		this.tvs = tvs;
		mDatas = new ArrayList<SparseArray<String>>();
		cookie = new Cookie(context, "initUserData");
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_loadding_bg) // 设置图片在下载期间显示的图片
				.showImageOnFail(R.drawable.pic_loadding_bg) // 设置图片加载/解码过程中错误时候显示的图片
				.showImageForEmptyUri(R.drawable.pic_loadding_bg) // 设置图片Uri为空或是错误的时候显示的图片
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build();// 构建完成

		// getDatas must run first because it fills tempDatas, which inflateDatas then copies into
		// mDatas.
		getDatas();
		inflateDatas(tempDatas);
	}

	/**
	 * Reads only the first non-null source in the order start, brand, category, tvs, even if
	 * several are passed. An exception, such as a null nested object, is printed and leaves the
	 * fields set so far; if it is thrown before tempDatas is assigned, no entries are added. Only
	 * the start source records mxbh and attentionFlag, and only tvs sets headDetail.
	 */
	private void getDatas() {
		try {
			if (start != null) {
				headBG = start.getMx().getZypicbh();
				headText = start.getMx().getMxmc();
				mxbh = start.getMx().getMxbh();
				attentionFlag = start.getMx().getDqyhgzbh();
				tempDatas = start.getJjList();
			} else if (brand != null) {
				headBG = brand.getPp().getZypicbh();
				headText = brand.getPp().getPpmc();
				tempDatas = brand.getJjList();
			} else if (category != null) {
				headBG = category.getPl().getZypicbh();
				headText = category.getPl().getPlmc();
				tempDatas = category.getJjList();
			} else if (tvs != null) {
				headBG = tvs.getHj().getZypicbh();
				headText = tvs.getHj().getHjmc();
				headDetail = tvs.getHj().getHjms();
				tempDatas = tvs.getJjList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int mxbh;

	/**
	 * Appends rather than replaces, so each call adds to mDatas, jjBH and jjName in the same
	 * order, and index i of the lists matches mDatas entry i. A null array adds nothing. The id
	 * becomes a String by concatenation with an empty string.
	 */
	private void inflateDatas(TVDetail[] tempDatas) {
		if (tempDatas != null) {
			for (TVDetail detail : tempDatas) {
				SparseArray<String> model = new SparseArray<String>();
				model.put(IMG_URL, detail.getPicbh());
				model.put(CONTENT, detail.getJjmc());
				model.put(TARGET, detail.getJjbh() + "");
				jjBH.add(detail.getJjbh() + "");
				jjName.add(detail.getJjmc());
				mDatas.add(model);
			}
		}

	}

	/**
	 * mType selects the source: 0 is start, 4 is brand, 3 is category, and 1 or 2 is tvs. Any
	 * other value, or a missing source or list, gives 0 rows. The row count covers all of mDatas,
	 * not just that source's entries, rounded up: 5 entries give 2 + 1 = 3 rows, and 4 give 2. The
	 * per-type count fields are recalculated on every call.
	 */
	@Override
	public int getCount() {
		int dataCount = 0;
		if (mType == 0) {
			if (start != null && start.getJjList() != null) {
				startCounts = mDatas.size();
				if (startCounts % 2 == 0) {
					startTVS = startCounts / 2;
				} else {
					startTVS = startCounts / 2 + 1;
				}
				dataCount = startTVS;
			}
		} else if (mType == 4) {
			if (brand != null && brand.getJjList() != null) {
				brandCounts = mDatas.size();
				if (brandCounts % 2 == 0) {
					brandTVS = brandCounts / 2;
				} else {
					brandTVS = brandCounts / 2 + 1;
				}
				dataCount = brandTVS;
			}
		} else if (mType == 3) {
			if (category != null && category.getJjList() != null) {
				categoryCounts = mDatas.size();
				if (categoryCounts % 2 == 0) {
					categoryTVS = categoryCounts / 2;
				} else {
					categoryTVS = categoryCounts / 2 + 1;
				}
				dataCount = categoryTVS;
			}
		} else if ((mType == 1 || mType == 2)) {
			if (tvs != null && tvs.getJjList() != null) {
				tvCounts = mDatas.size();
				if (tvCounts % 2 == 0) {
					tvTVS = tvCounts / 2;
				} else {
					tvTVS = tvCounts / 2 + 1;
				}
				dataCount = tvTVS;
			}
		}
		return dataCount;
	}

	private int startTVS;
	private int brandTVS;
	private int categoryTVS;
	private int tvTVS;
	private int startCounts;
	private int brandCounts;
	private int categoryCounts;
	private int tvCounts;

	/**
	 * Replaces the start source, refreshes the header and appends its entries; with a null source
	 * or list, only the field changes. None of the set methods calls notifyDataSetChanged, and
	 * unlike getDatas, setStart leaves mxbh and attentionFlag unchanged.
	 */
	public void setStart(RequestStart r) {
		start = r;
		if (start != null && start.getJjList() != null) {
			headBG = start.getMx().getZypicbh();
			headText = start.getMx().getMxmc();
			inflateDatas(this.start.getJjList());
		}
	}

	public void setBrand(RequestBrand r) {
		brand = r;
		if (brand != null && brand.getJjList() != null) {
			headBG = brand.getPp().getZypicbh();
			headText = brand.getPp().getPpmc();
			inflateDatas(this.brand.getJjList());
		}
	}

	public void setCategory(RequestCategoryLists r) {
		category = r;
		if (category != null && category.getJjList() != null) {
			headBG = category.getPl().getZypicbh();
			headText = category.getPl().getPlmc();
			inflateDatas(this.category.getJjList());
		}
	}

	public void setRequestTVLists(RequestTVLists r) {
		tvs = r;
		if (tvs != null && tvs.getJjList() != null) {
			headBG = tvs.getHj().getZypicbh();
			headText = tvs.getHj().getHjmc();
			inflateDatas(this.tvs.getJjList());
		}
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
		CategoryDetailItemViewHoldwer holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.category_detail_item_layout, null);

			holder = new CategoryDetailItemViewHoldwer();
			// Each tile is square and half the screen width after 30dp of margins; if dip2px gives
			// 90 for 30dp, a 1080-pixel screen gives 495-pixel tiles.
			int width = (DensityUtil.getWidth(mContext) - DensityUtil.dip2px(
					mContext, 30.0F)) / 2;

			holder.iv1 = (ImageView) convertView
					.findViewById(R.id.category_detail_item_img1);
			holder.iv1.setLayoutParams(new LinearLayout.LayoutParams(width, width));

			holder.iv2 = (ImageView) convertView
					.findViewById(R.id.category_detail_item_img2);
			holder.iv2.setLayoutParams(new LinearLayout.LayoutParams(width, width));

			holder.tv1 = (TextView) convertView
					.findViewById(R.id.category_detail_item_txt1);
			holder.tv2 = (TextView) convertView
					.findViewById(R.id.category_detail_item_txt2);
			holder.tv1.setTypeface(App.getFontType());
			holder.tv2.setTypeface(App.getFontType());

			holder.left = (LinearLayout) convertView.findViewById(R.id.left);
			holder.right = (LinearLayout) convertView.findViewById(R.id.right);
			// These sections are hidden only at inflation; recycled rows keep that state because
			// the bind code never shows them.
			convertView.findViewById(R.id.linearlayout1).setVisibility(View.GONE);
			convertView.findViewById(R.id.linearlayout2).setVisibility(View.GONE);
			convertView.findViewById(R.id.divider1).setVisibility(View.GONE);
			convertView.findViewById(R.id.divider2).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (CategoryDetailItemViewHoldwer) convertView.getTag();
		}
		// 每行显示两项
		int pos = position * 2;

		// Because getCount rounds the row count up, pos stays within mDatas for every counted row.
		if (mDatas.get(pos) != null) {
			holder.left.setVisibility(View.VISIBLE);
			imageLoader.displayImage((String) mDatas.get(pos).get(IMG_URL),
					holder.iv1, options);
			holder.tv1.setText((String) mDatas.get(pos).get(CONTENT));
			// The tag carries "name,id", and the listener reads it from the clicked view, so a
			// recycled row's listener sends the current tile's values.
			holder.iv1.setTag((String) mDatas.get(pos).get(CONTENT) + ","
					+ mDatas.get(pos).get(TARGET));
			holder.iv1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The shared bundle also gets the whole id and name lists, so SceneActivity
					// receives every entry, not just the tapped one.
					bundle.putString("title_and_id", v.getTag() + "");
					bundle.putStringArrayList("bhLists", jjBH);
					bundle.putStringArrayList("nameLists", jjName);
					bundle.putString("source", "detail");
					Location.forward(mContext, SceneActivity.class, bundle);

				}
			});
			// With an odd entry count, the last row has no right entry: with 5 entries, row 2
			// gives pos 4 and a size of 5, so the right half is hidden.
			if (mDatas.size() > (pos + 1)) {
				holder.right.setVisibility(View.VISIBLE);
				imageLoader.displayImage(
						(String) mDatas.get(pos + 1).get(IMG_URL), holder.iv2,
						options);
				holder.tv2.setText((String) mDatas.get(pos + 1).get(CONTENT));
				holder.iv2.setTag((String) mDatas.get(pos + 1).get(CONTENT)
						+ "," + mDatas.get(pos + 1).get(TARGET));
				holder.iv2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						bundle.putString("title_and_id", v.getTag() + "");
						bundle.putStringArrayList("bhLists", jjBH);
						bundle.putStringArrayList("nameLists", jjName);
						bundle.putString("source", "detail");
						Location.forward(mContext, SceneActivity.class, bundle);

					}
				});

			} else {
				holder.right.setVisibility(View.GONE);
			}
		} else {
			holder.left.setVisibility(View.GONE);
			holder.right.setVisibility(View.GONE);
		}

		return convertView;
	}

}
