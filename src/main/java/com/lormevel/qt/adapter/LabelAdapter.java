/*
 * Backs an AdapterView whose rows each hold two cells: getView maps row n to entries 2n and 2n+1
 * of mSubjects, which only setLabels fills. Each cell shows an image loaded through ImageLoader,
 * text and two counts. Tapping the image forwards the entry's htuuid to StatusDetailActivity.
 * Tapping the like count sends a like or cancel request through one lazily created HttpRequetUtil.
 * The like state lives in each count view's tag as a comma-joined string, so the click handlers
 * and success callbacks read and rewrite that tag rather than the list.
 */
package com.lormevel.qt.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormevel.qt.R;
import com.lormevel.qt.adapter.CategoryDetailAdapter.CategoryDetailItemViewHoldwer;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.entity.RequestResultBase;
import com.lormevel.qt.entity.RequestSubject;
import com.lormevel.qt.entity.RequestSubject.RequestSubjectContent;
import com.lormevel.qt.ui.StatusDetailActivity;
import com.lormevel.qt.utils.AppDataManager;
import com.lormevel.qt.utils.DensityUtil;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.utils.HttpRequetUtil.OnRequestResult;
import com.lormevel.qt.utils.Location;

import java.util.ArrayList;
import java.util.List;

public class LabelAdapter extends BaseAdapter {

	/**
	 * Grows only through setLabels, since neither constructor adds to it, so getCount stays 0
	 * until setLabels is called.
	 */
	private List<RequestSubjectContent> mSubjects = new ArrayList<>();
	private ImageLoader imageloader;
	private LayoutInflater mInflater;
	private Context mContext;
	private RequestSubject mRequestSubject;
	/**
	 * One Bundle shared by both image click handlers; each click overwrites its htuuid and type
	 * keys before forwarding.
	 */
	private Bundle bundle = new Bundle();
	/**
	 * Pressed and normal icons drawn at the left of a like count. initDrawable builds them once
	 * and sets their bounds, because setCompoundDrawables expects drawables that already have
	 * bounds.
	 */
	private Drawable drawableDianz = null;
	private Drawable drawableNormalDianz = null;

	private Cookie cookie;
	/**
	 * Created by the first like tap and then shared by every cell's like handler.
	 */
	private HttpRequetUtil httpRequestUtil;

	public LabelAdapter(Context context, RequestSubject rs) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.mRequestSubject = rs;
		imageloader = ImageLoader.getInstance();
		initDrawable();
		// Passed to AppDataManager.getYHBH each time a like handler builds a request.
		cookie = new Cookie(context, "initUserData");
	}

	/**
	 * The subjects argument is not stored, so callers supply entries with setLabels.
	 */
	public LabelAdapter(Context context, List<RequestSubjectContent> subjects) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		imageloader = ImageLoader.getInstance();
		initDrawable();
		cookie = new Cookie(context, "initUserData");
	}

	/**
	 * Appends rather than replaces, so passing the same list twice duplicates its entries. Nothing
	 * is refreshed here, so the caller must notify the view.
	 */
	public void setLabels(List<RequestSubjectContent> subjects) {
		this.mSubjects.addAll(subjects);
	}

	/**
	 * The null checks make repeated calls harmless. It needs mContext already set for
	 * getResources, which is why both constructors call it after assigning mContext.
	 */
	private void initDrawable() {
		if (drawableDianz == null) {
			drawableDianz = mContext.getResources().getDrawable(
					R.drawable.dianzan_press);
			drawableDianz.setBounds(0, 0, drawableDianz.getMinimumWidth(),
					drawableDianz.getMinimumHeight());
		}

		if (drawableNormalDianz == null) {
			drawableNormalDianz = mContext.getResources().getDrawable(
					R.drawable.dianzan);
			drawableNormalDianz.setBounds(0, 0,
					drawableNormalDianz.getMinimumWidth(),
					drawableNormalDianz.getMinimumHeight());
		}
	}

	@Override
	public int getCount() {
		// Half the entry count, rounded up. With 5 entries, 5/2 = 2, plus 1 for the odd remainder,
		// gives 3 rows, and the last row has only a left cell. An empty list gives 0.
		int count = 0;
		if (mSubjects != null && mSubjects.size() > 0) {
			count = mSubjects.size() / 2;
			if (mSubjects.size() % 2 != 0) {
				count++;
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// A row spans two entries, so no single item is returned for a position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryDetailItemViewHoldwer holder = null;
		// A row is inflated only when no recycled view is offered. The holder is stored as the
		// view's tag so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.category_detail_item_layout, null);
			holder = new CategoryDetailItemViewHoldwer();
			
			// Each cell is square: the screen width minus 30dp, halved. If dip2px turns 30dp into
			// 90px, a 1080px screen gives (1080 - 90) / 2 = 495px.
			int width = (DensityUtil.getWidth(mContext)-DensityUtil.dip2px(mContext, 30))/2;
			holder.iv1 = (ImageView) convertView.findViewById(R.id.category_detail_item_img1);
			holder.iv1.setLayoutParams(new LinearLayout.LayoutParams(width,width));
			holder.iv2 = (ImageView) convertView.findViewById(R.id.category_detail_item_img2);
			holder.iv2.setLayoutParams(new LinearLayout.LayoutParams(width,width));
			holder.tv1 = (TextView) convertView
					.findViewById(R.id.category_detail_item_txt1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.category_detail_item_txt2);
			holder.tv1.setTypeface(App.getFontType());
			holder.tv2.setTypeface(App.getFontType());
			holder.commentCount1 = (TextView) convertView
					.findViewById(R.id.category_detail_item_commentcount1);
			holder.commentCount2 = (TextView) convertView
					.findViewById(R.id.category_detail_item_commentcount2);
			holder.likeCount1 = (TextView) convertView
					.findViewById(R.id.category_detail_item_likecount1);
			holder.likeCount2 = (TextView) convertView
					.findViewById(R.id.category_detail_item_likecount2);
			holder.left = (LinearLayout) convertView.findViewById(R.id.left);
			holder.right = (LinearLayout) convertView.findViewById(R.id.right);
			convertView.setTag(holder);
		} else {
			holder = (CategoryDetailItemViewHoldwer) convertView.getTag();
		}

		// The left entry always exists, because getCount never yields a row past the last entry:
		// with 5 entries, row 2 reads index 4.
		RequestSubjectContent valueLeft = mSubjects.get(position * 2);
		imageloader.displayImage(
				StatusDetailAdapter.getSubjectPicUrl(valueLeft.getPicbh()),
				holder.iv1, App.options);
		holder.tv1.setText(valueLeft.getHtnr());
		holder.commentCount1.setText(String.valueOf(valueLeft.getPls()));
		holder.likeCount1.setText(String.valueOf(valueLeft.getDzs()));

		// Only an exact "Y" selects the pressed icon; any other string gets the normal one.
		if (valueLeft.getDqyhdzbz().equals("Y")) {
			holder.likeCount1.setCompoundDrawables(drawableDianz, null, null,
					null);
			// The tag has the form flag,htuuid,yhbh, for example "Y,abc,12", and the click handler
			// splits it into datas[0] to datas[2].
			holder.likeCount1.setTag("Y," + valueLeft.getHtuuid() + ","
					+ valueLeft.getYhbh());
		} else {
			holder.likeCount1.setCompoundDrawables(drawableNormalDianz, null,
					null, null);
			holder.likeCount1.setTag("N," + valueLeft.getHtuuid() + ","
					+ valueLeft.getYhbh());
		}

		// The listener is set again on every bind. It reads only the tag, not valueLeft, so a
		// recycled row acts on the entry it currently shows.
		holder.likeCount1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {

					// The tag is read at click time, so a tap after a successful toggle sends the
					// opposite request.
					final String[] datas = String.valueOf(v.getTag()).split(
							",");
					final TextView txt = (TextView) v;
					if (httpRequestUtil == null) {
						httpRequestUtil = new HttpRequetUtil(mContext);
					} else {
						httpRequestUtil.cacelAllRquests();
					}

					// "Y" sends cancelStatusZan; anything else sends statusSubjectLike. That call
					// takes the user id and datas[2] as ints, so a non-numeric value throws
					// NumberFormatException, which is caught below.
					if (datas[0].equals("Y")) {
						// quxiao
						httpRequestUtil.cancelStatusZan(
								datas[1],
								AppDataManager
										.getYHBH(mContext, cookie),
								new OnRequestResult<RequestResultBase>() {

									@Override
									public void onSuccess(
											RequestResultBase result) {
										// On success the tag flips to N with the same ids, so the
										// next tap likes again. The shown count drops by one but
										// never below zero: "0" stays "0" and "7" becomes "6".
										if (result.success()) {
											Toast.makeText(mContext, "取消成功",
													Toast.LENGTH_LONG)
													.show();
											txt.setTag("N," + datas[1] + ","
													+ datas[2]);
											txt.setCompoundDrawables(
													drawableNormalDianz, null,
													null, null);
											String count = txt.getText()
													.toString();
											if (Integer.parseInt(count) == 0) {
												txt.setText("0");
											} else {
												txt.setText(Integer.parseInt(count) - 1
														+ "");
											}
										} else {
											Toast.makeText(mContext, "取消失败",
													Toast.LENGTH_LONG).show();
										}
									}

									@Override
									public void onFail() {
										Toast.makeText(mContext, "取消失败",
												Toast.LENGTH_LONG).show();
									}
								}, RequestResultBase.class);
					} else {
						// dianz
						httpRequestUtil.statusSubjectLike(datas[1],
								Integer.parseInt(AppDataManager
										.getYHBH(mContext, cookie)),
								Integer.parseInt(datas[2]),
								new OnRequestResult<RequestResultBase>() {
									@Override
									public void onSuccess(
											RequestResultBase result) {
										// This mirrors the cancel path: the tag flips to Y and the
										// count text rises by one, from "6" to "7". mSubjects
										// itself is not changed, so a later rebind shows the
										// values held there again.
										if (result.success()) {
											Toast.makeText(mContext, "点赞成功",
													Toast.LENGTH_LONG).show();
											txt.setTag("Y," + datas[1] + ","
													+ datas[2]);
											txt.setCompoundDrawables(
													drawableDianz, null, null,
													null);
											String count = txt.getText()
													.toString();
											txt.setText(Integer
													.parseInt(count)
													+ 1 + "");
										} else {
											Toast.makeText(mContext, "点赞失败",
													Toast.LENGTH_LONG).show();
										}
									}

									@Override
									public void onFail() {
										Toast.makeText(mContext, "点赞失败",
												Toast.LENGTH_LONG).show();
									}
								}, RequestResultBase.class);
					}

				} catch (Exception e) {
					// A parse or cast failure is only logged; no toast appears and the view keeps
					// its icon, tag and count.
					e.printStackTrace();
				}

			}
		});

		// The image tag holds only htuuid, which the click handler reads back.
		holder.iv1.setTag(valueLeft.getHtuuid());

		holder.iv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					String htuuid = String.valueOf(v.getTag());
					// The shared bundle is overwritten, so each forward carries the last tapped
					// htuuid with type 1.
					bundle.putString("htuuid", htuuid);
					bundle.putInt("type", 1);
					Location.forward(mContext, StatusDetailActivity.class,
							bundle);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// The right cell is filled only when an odd-indexed entry exists. With 5 entries, row 2
		// checks 5 < 5 and takes the GONE branch.
		if (position * 2 + 1 < mSubjects.size()) {
			RequestSubjectContent valueRight = mSubjects.get(position * 2 + 1);
			imageloader.displayImage(
					StatusDetailAdapter.getSubjectPicUrl(valueRight.getPicbh()),
					holder.iv2, App.options);
			holder.tv2.setText(valueRight.getHtnr());
			holder.commentCount2.setText(String.valueOf(valueRight.getPls()));
			holder.likeCount2.setText(String.valueOf(valueRight.getDzs()));
			// The right cell must be made visible again because a recycled row may have been
			// hidden by the GONE branch.
			holder.right.setVisibility(View.VISIBLE);
			holder.iv2.setTag(valueRight.getHtuuid());

			holder.iv2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						String htuuid = String.valueOf(v.getTag());
						bundle.putString("htuuid", htuuid);
						bundle.putInt("type", 1);
						Location.forward(mContext, StatusDetailActivity.class,
								bundle);

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			if (valueRight.getDqyhdzbz().equals("Y")) {
				holder.likeCount2.setCompoundDrawables(drawableDianz, null,
						null, null);
				holder.likeCount2.setTag("Y," + valueRight.getHtuuid() + ","
						+ valueRight.getYhbh());
			} else {
				holder.likeCount2.setCompoundDrawables(drawableNormalDianz,
						null, null, null);
				holder.likeCount2.setTag("N," + valueRight.getHtuuid() + ","
						+ valueRight.getYhbh());
			}

			// Same flow as the left like handler, except that the helper is prepared before the
			// tag is split.
			holder.likeCount2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						if (httpRequestUtil == null) {
							httpRequestUtil = new HttpRequetUtil(mContext);
						} else {
							httpRequestUtil.cacelAllRquests();
						}

						final String[] datas = String.valueOf(v.getTag()).split(",");
						
						final TextView txt = (TextView) v;

						if (datas[0].equals("Y")) {
							// quxiao
							httpRequestUtil
									.cancelStatusZan(
											datas[1],
											AppDataManager
													.getYHBH(mContext, cookie),
											new OnRequestResult<RequestResultBase>() {

												@Override
												public void onSuccess(
														RequestResultBase result) {
													if (result.success()) {
														Toast.makeText(
																mContext,
																"取消成功",
																Toast.LENGTH_LONG)
																.show();
														txt.setTag("N,"
																+ datas[1]
																+ ","
																+ datas[2]);
														txt.setCompoundDrawables(
																drawableNormalDianz,
																null, null,
																null);
														String count = txt
																.getText()
																.toString();
														if (Integer
																.parseInt(count) == 0) {
															txt.setText("0");
														} else {
															txt.setText(Integer.parseInt(count) - 1
																	+ "");
														}
													} else {
														Toast.makeText(mContext,
																"取消失败",
																Toast.LENGTH_LONG)
																.show();
													}
												}

												@Override
												public void onFail() {
													Toast.makeText(mContext,
															"取消失败",
															Toast.LENGTH_LONG)
															.show();
												}
											},
											RequestResultBase.class);
						} else {
							// dianz

							httpRequestUtil
									.statusSubjectLike(
											datas[1],
											Integer.parseInt(AppDataManager
													.getYHBH(mContext,
															cookie)),
											Integer.parseInt(datas[2]),
											new OnRequestResult<RequestResultBase>() {
												@Override
												public void onSuccess(
														RequestResultBase result) {
													if (result.success()) {
														Toast.makeText(
																mContext,
																"点赞成功",
																Toast.LENGTH_LONG)
																.show();
														txt.setTag("Y,"
																+ datas[1]
																+ ","
																+ datas[2]);
														txt.setCompoundDrawables(
																drawableDianz,
																null, null,
																null);
														String count = txt
																.getText()
																.toString();
														txt.setText(Integer
																.parseInt(count)
																+ 1 + "");
													} else {
														Toast.makeText(mContext,
																"点赞失败",
																Toast.LENGTH_LONG)
																.show();
													}
												}

												@Override
												public void onFail() {
													Toast.makeText(mContext,
															"点赞失败",
															Toast.LENGTH_LONG)
															.show();
												}
											}, RequestResultBase.class);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		} else {
			// While the cell is GONE it takes no clicks, so listeners and tags left from an
			// earlier binding are not reached.
			holder.right.setVisibility(View.GONE);

		}

		return convertView;
	}

}
