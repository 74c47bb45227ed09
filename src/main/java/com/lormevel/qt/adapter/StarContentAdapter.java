/*
 * Lays out a scrolling list in which each row holds up to three image-and-text slots, split by
 * section title rows, in one of three modes picked by the int passed to the constructor. Mode 0
 * pairs RequestCategory.getRmmxList with the mStarts list. Mode 4 pairs getRmppList with mBrands.
 * Mode 3 pairs getRmplList with the five arrays of a RequestPLList. getCount sizes the list, and
 * getItemViewType marks which positions are title rows. getView then routes each content row to a
 * bind method, which fills the slots and wires clicks to jumpToDetailActivity, which opens
 * CategoryDetailActivity. The mode-3 section row counts are cached fields that only
 * getPLCategoryCount refreshes, so a new RequestPLList must arrive through setPL or a constructor.
 */
package com.lormevel.qt.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.entity.RequestBrandList;
import com.lormevel.qt.entity.RequestCategory;
import com.lormevel.qt.entity.RequestPLList;
import com.lormevel.qt.entity.RequestStar;
import com.lormevel.qt.ui.CategoryDetailActivity;
import com.lormevel.qt.utils.DensityUtil;
import com.lormevel.qt.utils.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * Every mode with data uses the same layout: a title at position 0, then ceil(n/3) rows of the
 * first list, a second title, then the rows of the second source. An mType other than 0, 3 or 4
 * makes getCount return 0.
 */
public class StarContentAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Only its length is read, to place title rows for an mType other than 0, 3 or 4; its strings
     * are never displayed.
     */
    private String[] hotItem;
    private RequestStar mRequest;
    private RequestBrandList brand = null;
    private RequestPLList pl = null;
    private RequestCategory mRequestCategory;
    /**
     * One Bundle is shared by every click and refilled by jumpToDetailActivity, which writes the
     * same four keys each time and so overwrites the values of the previous click.
     */
    private Bundle bundle = new Bundle();
    /**
     * nvCount, nanCount, shoeCount, peisCount and bagCount hold ceil(length/3) for the five
     * RequestPLList arrays; getItemViewType and bindAllPLData use them to find section boundaries,
     * while getCount recomputes the same figures from pl on each call.
     */
    private int nvCount;
    private int nanCount;
    private int shoeCount;
    private int peisCount;
    private int bagCount;
    /**
     * Starts as an empty list; the second constructor replaces it with the caller's list, and
     * setStarts then appends into that same list object.
     */
    private List<RequestStar.RequestStarContent> mStarts = new ArrayList<RequestStar.RequestStarContent>();
    private List<RequestBrandList.QueryBrand> mBrands = new ArrayList<RequestBrandList.QueryBrand>();
    /**
     * Read on every call to getCount, getItemViewType and getView to pick the data source, the
     * title labels and the click type.
     */
    private int mType;
    /**
     * Second-title position last set in getView; it is 0 until getView first sets it.
     */
    int hotCount = 0;

    /**
     * mStarts and mBrands stay empty here, so modes 0 and 4 report zero rows until setStarts or
     * setBrands adds items. The pl field is assigned before getPLCategoryCount runs, because that
     * method tests the field rather than its argument.
     */
    public StarContentAdapter(Context context, int type, RequestStar starts,
                              RequestBrandList brands, RequestPLList pls, RequestCategory requestCategory) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mType = type;
        hotItem = new String[]{"a", "b", "c", "d", "e", "f"};
        mRequest = starts;
        this.brand = brands;
        this.pl = pls;
        getPLCategoryCount(pls);
        mRequestCategory = requestCategory;
    }

    /**
     * The lists are stored by reference, so later setStarts and setBrands calls append to the
     * caller's own lists; pl is assigned before getPLCategoryCount for the same reason as in the
     * other constructor.
     */
    public StarContentAdapter(Context context, int type, List<RequestStar.RequestStarContent> starts,
                              List<RequestBrandList.QueryBrand> brands, RequestPLList pls, RequestCategory requestCategory) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mType = type;
        hotItem = new String[]{"a", "b", "c", "d", "e", "f"};
        pl = pls;
        mStarts = starts;
        mBrands = brands;
        getPLCategoryCount(pls);
        mRequestCategory = requestCategory;
    }

    /**
     * Each count is a ceiling division by three: length / 3 plus 1 if there is a remainder. A
     * length of 7 gives 2 + 1 = 3 rows, a length of 6 gives 2, and a null array gives 0. When the
     * pl field is null, nothing is assigned and the counts keep their earlier values.
     */
    private void getPLCategoryCount(RequestPLList pls) {
        if (pl != null) {
            nvCount = pls.getNvzplList() == null ? 0 : (pls.getNvzplList().length / 3 + ((pls.getNvzplList().length % 3 == 0) ? 0 : 1));
            nanCount = pls.getNanzplList() == null ? 0 : (pls.getNanzplList().length / 3 + ((pls.getNanzplList().length % 3 == 0) ? 0 : 1));
            bagCount = pls.getBaoplList() == null ? 0 : (pls.getBaoplList().length / 3 + ((pls.getBaoplList().length % 3 == 0) ? 0 : 1));
            peisCount = pls.getPeisplList() == null ? 0 : (pls.getPeisplList().length / 3 + ((pls.getPeisplList().length % 3 == 0) ? 0 : 1));
            shoeCount = pls.getXiezplList() == null ? 0 : (pls.getXiezplList().length / 3 + ((pls.getXiezplList().length % 3 == 0) ? 0 : 1));
        }
    }

    public void setBrand(RequestBrandList brands) {
        brand = brands;
    }

    public void setStart(RequestStar start) {
        this.mRequest = start;
    }

    /**
     * Recomputes the cached section counts along with the new object; without that step,
     * getItemViewType and bindAllPLData would place titles and rows from the old array lengths
     * while getCount used the new ones.
     */
    public void setPL(RequestPLList pl) {
        this.pl = pl;
        getPLCategoryCount(pl);
    }

    /**
     * Appends rather than replaces, so repeated calls accumulate and duplicates are kept; a null
     * argument makes addAll throw NullPointerException.
     */
    public void setBrands(List<RequestBrandList.QueryBrand> brands) {
        mBrands.addAll(brands);
    }

    /**
     * Same append behaviour as setBrands, for the list that mode 0 reads in getCount and
     * bindAllMXData.
     */
    public void setStarts(List<RequestStar.RequestStarContent> starts) {
        mStarts.addAll(starts);
    }

    /**
     * Total rows are title rows plus ceil(n/3) rows for each source. In mode 0, 7 hot items and 10
     * items in mStarts give (2 + 1) + 2 + (3 + 1) = 9: two titles, three hot rows and four rows
     * from the full list.
     */
    @Override
    public int getCount() {
        int tmp = 0;
        if (mType == 0) {
            // While mStarts is empty, the hot rows and both titles are also omitted and the list
            // shows nothing; once it has items, mRequestCategory must be non-null, since it is
            // dereferenced without a check.
            if (mStarts != null && mStarts.size() > 0) {
                tmp = (mRequestCategory.getRmmxList().size() / 3 + ((mRequestCategory.getRmmxList().size() % 3 == 0) ? 0 : 1)) + 2;
                if (mStarts != null) {
                    // The inner null test always passes, because the outer condition already
                    // required mStarts to be non-null.
                    tmp += mStarts.size() / 3 + ((mStarts.size() % 3 == 0) ? 0 : 1);
                }
            }
        } else if (mType == 4) {
            // Mirrors mode 0, with getRmppList for the hot rows and mBrands for the full rows; an
            // empty mBrands gives zero rows.
            if (mBrands != null && mBrands.size() > 0) {
                tmp = (mRequestCategory.getRmppList().size() / 3 + ((mRequestCategory.getRmppList().size() % 3 == 0) ? 0 : 1)) + 2;
                if (mBrands != null) {
                    tmp += mBrands.size() / 3 + ((mBrands.size() % 3 == 0) ? 0 : 1);
                }
            }
        } else if (mType == 3) {
            // Unlike modes 0 and 4, this mode needs only pl to be non-null, and it shows the hot
            // rows even if all five arrays are null or empty.
            if (pl != null) {
                // Adds 6 for the title rows: one over the hot rows and one before each of the five
                // arrays, in the order used by getItemViewType.
                tmp = (mRequestCategory.getRmplList().size() / 3 + ((mRequestCategory.getRmplList().size() % 3 == 0) ? 0 : 1)) + 6;
                tmp += (pl.getBaoplList() == null ? 0 : (pl.getBaoplList().length / 3 + ((pl.getBaoplList().length % 3 == 0) ? 0 : 1)));
                tmp += (pl.getNanzplList() == null ? 0 : (pl.getNanzplList().length / 3 + ((pl.getNanzplList().length % 3 == 0) ? 0 : 1)));
                tmp += (pl.getNvzplList() == null ? 0 : (pl.getNvzplList().length / 3 + ((pl.getNvzplList().length % 3 == 0) ? 0 : 1)));
                tmp += (pl.getPeisplList() == null ? 0 : (pl.getPeisplList().length / 3 + ((pl.getPeisplList().length % 3 == 0) ? 0 : 1)));
                tmp += (pl.getXiezplList() == null ? 0 : (pl.getXiezplList().length / 3 + ((pl.getXiezplList().length % 3 == 0) ? 0 : 1)));
            }
        }
        return tmp;
    }

    /**
     * No model object is exposed, so anything that needs a row's data must go through the position
     * arithmetic used by getView.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two types let the adapter view recycle title views only into title rows and grid rows only
     * into grid rows, which the casts in getView depend on.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Returns 1 for title rows and 0 for three-slot content rows; the title positions computed
     * here must match the offsets used by getView and the bind methods.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if (mType == 0) {
            // The local value is the hot-row count plus one, which is the position of the second
            // title. A list of 5 hot items gives 5 / 3 = 1, plus 1 for the remainder, plus 1, so
            // 3; titles fall at 0 and 3, and hot rows at 1 and 2.
            int hotCount = (mRequestCategory.getRmmxList().size() / 3 + (mRequestCategory.getRmmxList().size() % 3 == 0 ? 0 : 1)) + 1;

            if (position == 0 || position == hotCount) {
                type = 1;
            }
        } else if (mType == 4) {
            int hotCount = (mRequestCategory.getRmppList().size() / 3 + (mRequestCategory.getRmppList().size() % 3 == 0 ? 0 : 1)) + 1;
            if (position == 0 || position == hotCount) {
                type = 1;
            }
        } else if (mType == 3) {
            int hotCount = (mRequestCategory.getRmplList().size() / 3 + (mRequestCategory.getRmplList().size() % 3 == 0 ? 0 : 1)) + 1;
            // Each later title sits one row past the previous section plus its own title. With
            // hotCount 3, nvCount 2 and nanCount 1, titles are at 0, 3, 6 (3 + 2 + 1) and 8 (3 + 2
            // + 1 + 2); the last two follow the same pattern with shoeCount and peisCount.
            if (position == 0 || position == hotCount || position == hotCount + nvCount + 1 || position == hotCount + nvCount + nanCount + 2
                    || position == hotCount + nvCount + nanCount + shoeCount + 3 || position == hotCount + nvCount + nanCount + shoeCount + peisCount + 4) {
                type = 1;
            }
        } else {
            // hotItem has 6 entries, which gives 2 + 0 + 1 = 3, so titles are reported at 0 and 3.
            int hotCount = (hotItem.length / 3 + (hotItem.length % 3 == 0 ? 0 : 1)) + 1;
            if (position == 0 || position == hotCount) {
                type = 1;
            }
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView has already been through this method with the same view type, so
        // its tag holds a StarContentViewHolder for grid rows, and for title rows it is the
        // TextView itself.
        View v = convertView;
        int type = getItemViewType(position);
        StarContentViewHolder holder = null;
        if (type == 0) {
            if (v == null) {
                v = mInflater.inflate(
                        R.layout.star_content_item_content_layout, null);
                holder = new StarContentViewHolder();
                // Each slot is one third of the screen width after 40 dp is taken off. If getWidth
                // returns 1080 and dip2px(40) returns 120, each image is (1080 - 120) / 3 = 320 px
                // on a side.
                int width = (DensityUtil.getWidth(mContext) - DensityUtil
                        .dip2px(mContext, 40)) / 3;
                holder.iv1 = (ImageView) v
                        .findViewById(R.id.star_content_item_content_img1);
                // Square params with that width on all three images make the row's images equal in
                // size, with height tied to the screen width.
                android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                        width, width);
                holder.iv1.setLayoutParams(params);
                holder.iv2 = (ImageView) v
                        .findViewById(R.id.star_content_item_content_img2);
                android.widget.LinearLayout.LayoutParams params2 = new android.widget.LinearLayout.LayoutParams(
                        width, width);
                holder.iv2.setLayoutParams(params2);
                holder.iv3 = (ImageView) v
                        .findViewById(R.id.star_content_item_content_img3);
                android.widget.LinearLayout.LayoutParams params3 = new android.widget.LinearLayout.LayoutParams(
                        width, width);
                holder.iv3.setLayoutParams(params3);
                holder.tv1 = (TextView) v
                        .findViewById(R.id.star_content_item_content_txt1);
                holder.tv2 = (TextView) v
                        .findViewById(R.id.star_content_item_content_txt2);
                holder.tv3 = (TextView) v
                        .findViewById(R.id.star_content_item_content_txt3);
                holder.left = (View) v.findViewById(R.id.left);
                holder.middle = (View) v.findViewById(R.id.middle);
                holder.right = (View) v.findViewById(R.id.right);
                // The holder is stored on the row so that recycled rows skip the findViewById
                // lookups and are rebound directly.
                v.setTag(holder);
            } else {
                holder = (StarContentViewHolder) v.getTag();
            }
            // count ends up as the position of the second title row, using the same formula as
            // getItemViewType for each mode.
            int count = 0;
            if (mType == 0) {
                count = (mRequestCategory.getRmmxList().size() / 3 + (mRequestCategory.getRmmxList().size() % 3 == 0 ? 0 : 1)) + 1;
            } else if (mType == 4) {
                count = (mRequestCategory.getRmppList().size() / 3 + (mRequestCategory.getRmppList().size() % 3 == 0 ? 0 : 1)) + 1;
            } else if (mType == 3) {
                count = (mRequestCategory.getRmplList().size() / 3 + (mRequestCategory.getRmplList().size() % 3 == 0 ? 0 : 1)) + 1;
            } else {
                count = (hotItem.length / 3 + (hotItem.length % 3 == 0 ? 0 : 1)) + 1;
            }
            // Type 3 title rows read this field to choose their section label and recompute it
            // themselves. For a given mType it always gets the same value: the position of the
            // second title.
            hotCount = count;
            // Content positions below count belong to the hot list, which starts at position 1;
            // position 0 and position count are titles and never reach this branch. For other
            // mType values, neither branch binds anything.
            if (position < count) {
                if (mType == 0) {
                    bindMXDatas(position, holder);
                } else if (mType == 4) {
                    bindBrandDatas(position, holder);
                } else if (mType == 3) {
                    bindPLDatas(position, holder);
                }
            } else {
                if (mType == 0) {
                    bindAllMXData(position, count, holder);
                } else if (mType == 4) {
                    bindAllBrandData(position, count, holder);
                } else if (mType == 3) {
                    bindAllPLData(position, count, holder);
                }
            }
        } else if (type == 1) {
            if (v == null) {
                // The cast relies on the root view of the title layout being a TextView, and a
                // recycled title view is reused without being re-inflated.
                v = (TextView) mInflater.inflate(
                        R.layout.start_content_item_title_layout, null);
            }
            TextView text = (TextView) v;
            // Position 0 always gets the hot-section label; every other title position gets a
            // label for the later sections.
            if (position == 0) {
                if (mType == 0) {
                    text.setText("热门明星");
                } else if (mType == 4) {
                    text.setText("热门品牌");
                } else if (mType == 3) {
                    text.setText("热门品类");
                }
            } else {
                if (mType == 0) {
                    text.setText("全部明星");
                } else if (mType == 4) {
                    text.setText("全部品牌");
                } else if (mType == 3) {
                    // The field is recomputed here, so titles bound before any content row match.
                    hotCount = (mRequestCategory.getRmplList().size() / 3 + (mRequestCategory.getRmplList().size() % 3 == 0 ? 0 : 1)) + 1;
                    // The branches compare position against the same boundaries as
                    // getItemViewType, so each of the five section titles gets its own label; a
                    // position that matches none of them keeps the recycled view's old text.
                    if (position == hotCount) {
                        text.setText("女装");
                    } else if (position == hotCount + nvCount + 1) {
                        text.setText("男装");
                    } else if (position == hotCount + nvCount + nanCount + 2) {
                        text.setText("鞋子");
                    } else if (position == hotCount + nvCount + nanCount + shoeCount + 3) {
                        text.setText("配饰");
                    } else if (position == hotCount + nvCount + nanCount + shoeCount + peisCount + 4) {
                        text.setText("包");
                    }
                }
            }
        }
        return v;
    }

    /**
     * Binds one mode-3 content row after the second title by finding which of the five arrays it
     * falls in and reading three consecutive elements from it. count is the position of the first
     * array's title, and each later section starts one row further for its own title.
     */
    private void bindAllPLData(int position, int count,
                               StarContentViewHolder holder) {
        if (pl != null) {
            // Rows of the first array start at count + 1, so with count 3, position 4 reads
            // indices 0 to 2 and position 5 reads 3 to 5.
            final int tmp = (position - count - 1) * 3;
            // The else-if chain tests the sections in display order, each upper bound adding one
            // more title row; a position past the last bag row binds nothing.
            if (position < count + nvCount + 1) {
                final RequestPLList.Woman v1 = pl.getNvzplList()[tmp];
                ImageLoader.getInstance().displayImage(
                        StatusDetailAdapter.getPLPic(v1.getPicbh()), holder.iv1,
                        App.options);
                holder.tv1.setText(v1.getPlmc());
                // The tag packs plmc, plbh and nvfl with commas, and onClick splits it back so
                // that values[0], values[1] and values[2] become the title, id and nvfl passed on.
                holder.iv1.setTag(v1.getPlmc() + "," + v1.getPlbh()+","+v1.getNvfl());
                holder.iv1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String[] values = String.valueOf(v.getTag()).split(",");
                        jumpToDetailActivity(values[0], values[1], 3, values[2]);
                    }
                });
                // The second and third slots are filled only if the array still has elements
                // there, so the last row of a section with 7 items shows one slot and hides the
                // other two.
                if (tmp + 1 < pl.getNvzplList().length) {
                    final RequestPLList.Woman v2 = pl.getNvzplList()[tmp + 1];
                    ImageLoader.getInstance().displayImage(
                            StatusDetailAdapter.getPLPic(v2.getPicbh()), holder.iv2,
                            App.options);
                    holder.tv2.setText(v2.getPlmc());
                    holder.middle.setVisibility(View.VISIBLE);
                    holder.iv2.setTag(v2.getPlmc() + "," + v2.getPlbh()+","+v2.getNvfl());
                    holder.iv2.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String[] values = String.valueOf(v.getTag()).split(",");
                            jumpToDetailActivity(values[0], values[1], 3, values[2]);
                        }
                    });
                } else {
                    // The visibility must be set on both paths, because a recycled row may have
                    // had this slot hidden or shown by an earlier bind.
                    holder.middle.setVisibility(View.GONE);
                }
                if (tmp + 2 < pl.getNvzplList().length) {
                    final RequestPLList.Woman v3 = pl.getNvzplList()[tmp + 2];
                    ImageLoader.getInstance().displayImage(
                            StatusDetailAdapter.getPLPic(v3.getPicbh()), holder.iv3,
                            App.options);
                    holder.tv3.setText(v3.getPlmc());
                    holder.right.setVisibility(View.VISIBLE);
                    holder.iv3.setTag(v3.getPlmc() + "," + v3.getPlbh()+","+v3.getNvfl());
                    holder.iv3.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String[] values = String.valueOf(v.getTag()).split(",");
                            jumpToDetailActivity(values[0], values[1], 3, values[2]);
                        }
                    });
                } else {
                    holder.right.setVisibility(View.GONE);
                }
            } else if (position < count + nvCount + nanCount + 2) {
                // These rows start two past count + nvCount (the first section's rows plus this
                // section's title), so with count 3 and nvCount 2, position 7 reads indices 0 to
                // 2.
                final int man = (position - count - nvCount - 2) * 3;
                final RequestPLList.Man v1 = pl.getNanzplList()[man];
                ImageLoader.getInstance().displayImage(
                        StatusDetailAdapter.getPLPic(v1.getPicbh()), holder.iv1,
                        App.options);
                holder.tv1.setText(v1.getPlmc());
                holder.iv1.setTag(v1.getPlmc() + "," + v1.getPlbh()+","+v1.getNvfl());
                holder.iv1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String[] values = String.valueOf(v.getTag()).split(",");
                        jumpToDetailActivity(values[0], values[1], 3, values[2]);
                    }
                });
                if (man + 1 < pl.getNanzplList().length) {
                    final RequestPLList.Man v2 = pl.getNanzplList()[man + 1];
                    ImageLoader.getInstance().displayImage(
                            StatusDetailAdapter.getPLPic(v2.getPicbh()), holder.iv2,
                            App.options);
                    holder.tv2.setText(v2.getPlmc());
                    holder.middle.setVisibility(View.VISIBLE);
                    holder.iv2.setTag(v2.getPlmc() + "," + v2.getPlbh()+","+v2.getNvfl());
                    holder.iv2.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String[] values = String.valueOf(v.getTag()).split(",");
                            jumpToDetailActivity(values[0], values[1], 3, values[2]);
                        }
                    });
                } else {
                    holder.middle.setVisibility(View.GONE);
                }
                if (man + 2 < pl.getNanzplList().length) {
                    final RequestPLList.Man v3 = pl.getNanzplList()[man + 2];
                    ImageLoader.getInstance().displayImage(
                            StatusDetailAdapter.getPLPic(v3.getPicbh()), holder.iv3,
                            App.options);
                    holder.tv3.setText(v3.getPlmc());
                    holder.right.setVisibility(View.VISIBLE);
                    holder.iv3.setTag(v3.getPlmc() + "," + v3.getPlbh()+","+v3.getNvfl());
                    holder.iv3.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String[] values = String.valueOf(v.getTag()).split(",");
                            jumpToDetailActivity(values[0], values[1], 3, values[2]);
                        }
                    });
                } else {
                    holder.right.setVisibility(View.GONE);
                }
            } else if (position < count + nvCount + nanCount + shoeCount + 3) {
                // Same offset pattern, one row further: the first row after this section's title,
                // at count + nvCount + nanCount + 3, maps to index 0.
                final int shoe = (position - count - nvCount - nanCount - 3) * 3;
                final RequestPLList.Shoe v1 = pl.getXiezplList()[shoe];
                ImageLoader.getInstance().displayImage(
                        StatusDetailAdapter.getPLPic(v1.getPicbh()), holder.iv1,
                        App.options);
                holder.tv1.setText(v1.getPlmc());
                holder.iv1.setTag(v1.getPlmc() + "," + v1.getPlbh()+","+v1.getNvfl());
                holder.iv1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String[] values = String.valueOf(v.getTag()).split(",");
                        jumpToDetailActivity(values[0], values[1], 3, values[2]);
                    }
                });
                if (shoe + 1 < pl.getXiezplList().length) {
                    final RequestPLList.Shoe v2 = pl.getXiezplList()[shoe + 1];
                    ImageLoader.getInstance().displayImage(
                            StatusDetailAdapter.getPLPic(v2.getPicbh()), holder.iv2,
                            App.options);
                    holder.tv2.setText(v2.getPlmc());
                    holder.middle.setVisibility(View.VISIBLE);
                    holder.iv2.setTag(v2.getPlmc() + "," + v2.getPlbh()+","+v2.getNvfl());
                    holder.iv2.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String[] values = String.valueOf(v.getTag()).split(",");
                            jumpToDetailActivity(values[0], values[1], 3, values[2]);
                        }
                    });
                } else {
                    holder.middle.setVisibility(View.GONE);
                }
                if (shoe + 2 < pl.getXiezplList().length) {
                    final RequestPLList.Shoe v3 = pl.getXiezplList()[shoe + 2];
                    ImageLoader.getInstance().displayImage(
                            StatusDetailAdapter.getPLPic(v3.getPicbh()), holder.iv3,
                            App.options);
                    holder.tv3.setText(v3.getPlmc());
                    holder.right.setVisibility(View.VISIBLE);
                    holder.iv3.setTag(v3.getPlmc() + "," + v3.getPlbh()+","+v3.getNvfl());
                    holder.iv3.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String[] values = String.valueOf(v.getTag()).split(",");
                            jumpToDetailActivity(values[0], values[1], 3, values[2]);
                        }
                    });
                } else {
                    holder.right.setVisibility(View.GONE);
                }
            } else if (position < count + nvCount + nanCount + shoeCount + peisCount + 4) {
                // Offset 4 accounts for the four titles before this section, counting the one at
                // count itself.
                final int peis = (position - count - nvCount - nanCount - shoeCount - 4) * 3;
                final RequestPLList.Peis v1 = pl.getPeisplList()[peis];
                ImageLoader.getInstance().displayImage(
                        StatusDetailAdapter.getPLPic(v1.getPicbh()), holder.iv1,
                        App.options);
                holder.tv1.setText(v1.getPlmc());
                holder.iv1.setTag(v1.getPlmc() + "," + v1.getPlbh()+","+v1.getNvfl());
                holder.iv1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String[] values = String.valueOf(v.getTag()).split(",");
                        jumpToDetailActivity(values[0], values[1], 3, values[2]);
                    }
                });
                if (peis + 1 < pl.getPeisplList().length) {
                    final RequestPLList.Peis v2 = pl.getPeisplList()[peis + 1];
                    ImageLoader.getInstance().displayImage(
                            StatusDetailAdapter.getPLPic(v2.getPicbh()), holder.iv2,
                            App.options);
                    holder.tv2.setText(v2.getPlmc());
                    holder.middle.setVisibility(View.VISIBLE);
                    holder.iv2.setTag(v2.getPlmc() + "," + v2.getPlbh()+","+v2.getNvfl());
                    holder.iv2.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String[] values = String.valueOf(v.getTag()).split(",");
                            jumpToDetailActivity(values[0], values[1], 3, values[2]);
                        }
                    });
                } else {
                    holder.middle.setVisibility(View.GONE);
                }
                if (peis + 2 < pl.getPeisplList().length) {
                    final RequestPLList.Peis v3 = pl.getPeisplList()[peis + 2];
                    ImageLoader.getInstance().displayImage(
                            StatusDetailAdapter.getPLPic(v3.getPicbh()), holder.iv3,
                            App.options);
                    holder.tv3.setText(v3.getPlmc());
                    holder.right.setVisibility(View.VISIBLE);
                    holder.iv3.setTag(v3.getPlmc() + "," + v3.getPlbh()+","+v3.getNvfl());
                    holder.iv3.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String[] values = String.valueOf(v.getTag()).split(",");
                            jumpToDetailActivity(values[0], values[1], 3, values[2]);
                        }
                    });
                } else {
                    holder.right.setVisibility(View.GONE);
                }
            } else if (position < count + nvCount + nanCount + shoeCount + peisCount + bagCount + 5) {
                // The last section subtracts five title rows; this is the only one whose upper
                // bound is checked against bagCount.
                final int bag = (position - count - nvCount - nanCount - shoeCount - peisCount - 5) * 3;
                final RequestPLList.Bag v1 = pl.getBaoplList()[bag];
                ImageLoader.getInstance().displayImage(
                        StatusDetailAdapter.getPLPic(v1.getPicbh()), holder.iv1,
                        App.options);
                holder.tv1.setText(v1.getPlmc());
                holder.iv1.setTag(v1.getPlmc() + "," + v1.getPlbh()+","+v1.getNvfl());
                holder.iv1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String[] values = String.valueOf(v.getTag()).split(",");
                        jumpToDetailActivity(values[0], values[1], 3, values[2]);
                    }
                });
                if (bag + 1 < pl.getBaoplList().length) {
                    final RequestPLList.Bag v2 = pl.getBaoplList()[bag + 1];
                    ImageLoader.getInstance().displayImage(
                            StatusDetailAdapter.getPLPic(v2.getPicbh()), holder.iv2,
                            App.options);
                    holder.tv2.setText(v2.getPlmc());
                    holder.middle.setVisibility(View.VISIBLE);
                    holder.iv2.setTag(v2.getPlmc() + "," + v2.getPlbh()+","+v2.getNvfl());
                    holder.iv2.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String[] values = String.valueOf(v.getTag()).split(",");
                            jumpToDetailActivity(values[0], values[1], 3, values[2]);
                        }
                    });
                } else {
                    holder.middle.setVisibility(View.GONE);
                }
                if (bag + 2 < pl.getBaoplList().length) {
                    final RequestPLList.Bag v3 = pl.getBaoplList()[bag + 2];
                    ImageLoader.getInstance().displayImage(
                            StatusDetailAdapter.getPLPic(v3.getPicbh()), holder.iv3,
                            App.options);
                    holder.tv3.setText(v3.getPlmc());
                    holder.right.setVisibility(View.VISIBLE);
                    holder.iv3.setTag(v3.getPlmc() + "," + v3.getPlbh()+","+v3.getNvfl());
                    holder.iv3.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String[] values = String.valueOf(v.getTag()).split(",");
                            jumpToDetailActivity(values[0], values[1], 3, values[2]);
                        }
                    });
                } else {
                    holder.right.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Binds a full-list row in mode 4 from mBrands, where position count + 1 maps to indices 0 to
     * 2. mBrands must not shrink between getCount and this call, or get(tmp) goes past the end.
     */
    private void bindAllBrandData(int position, int count,
                                  StarContentViewHolder holder) {
        if (mBrands != null) {
            final int tmp = (position - count - 1) * 3;
            final RequestBrandList.QueryBrand v1 = mBrands.get(tmp);
            ImageLoader.getInstance().displayImage(
                    StatusDetailAdapter.getVPic(v1.getPicbh()), holder.iv1,
                    App.options);
            holder.tv1.setText(v1.getPpmc());
            holder.iv1.setTag(v1.getPpmc() + "," + v1.getPpbh());
            holder.iv1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String[] values = String.valueOf(v.getTag()).split(",");
                    // Brands open the detail screen with type 4 and the literal "0" in place of an
                    // nvfl value, since their tags carry only name and id.
                    jumpToDetailActivity(values[0], values[1], 4, "0");
                }
            });
            if (tmp + 1 < mBrands.size()) {
                final RequestBrandList.QueryBrand v2 = mBrands.get(tmp + 1);
                ImageLoader.getInstance().displayImage(
                        StatusDetailAdapter.getVPic(v2.getPicbh()), holder.iv2,
                        App.options);
                holder.tv2.setText(v2.getPpmc());
                holder.middle.setVisibility(View.VISIBLE);
                holder.iv2.setTag(v2.getPpmc() + "," + v2.getPpbh());
                holder.iv2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String[] values = String.valueOf(v.getTag()).split(",");
                        jumpToDetailActivity(values[0], values[1], 4, "0");
                    }
                });
            } else {
                holder.middle.setVisibility(View.GONE);
            }
            if (tmp + 2 < mBrands.size()) {
                final RequestBrandList.QueryBrand v3 = mBrands.get(tmp + 2);
                ImageLoader.getInstance().displayImage(
                        StatusDetailAdapter.getVPic(v3.getPicbh()), holder.iv3,
                        App.options);
                holder.tv3.setText(v3.getPpmc());
                holder.right.setVisibility(View.VISIBLE);
                holder.iv3.setTag(v3.getPpmc() + "," + v3.getPpbh());
                holder.iv3.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String[] values = String.valueOf(v.getTag()).split(",");
                        jumpToDetailActivity(values[0], values[1], 4, "0");
                    }
                });
            } else {
                holder.right.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds a full-list row in mode 0 from mStarts. With count 4, position 5 reads indices 0 to 2
     * and position 6 reads 3 to 5; with 10 items, position 8 reads index 9 only and hides the
     * other two slots.
     */
    private void bindAllMXData(int position, int count,
                               StarContentViewHolder holder) {
        if (mStarts != null) {
            final int tmp = (position - count - 1) * 3;
            final RequestStar.RequestStarContent v1 = mStarts.get(tmp);
            ImageLoader.getInstance().displayImage(
                    StatusDetailAdapter.getStarPic(v1.getPicbh()), holder.iv1,
                    App.options);
            holder.tv1.setText(v1.getMxmc());
            holder.iv1.setTag(v1.getMxmc() + "," + v1.getMxbh());
            holder.iv1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String[] values = String.valueOf(v.getTag()).split(",");
                    // Stars open the detail screen with type 0 and "0" as the nvfl value.
                    jumpToDetailActivity(values[0], values[1], 0, "0");
                }
            });
            if (tmp + 1 < mStarts.size()) {
                final RequestStar.RequestStarContent v2 = mStarts.get(tmp + 1);
                ImageLoader.getInstance().displayImage(
                        StatusDetailAdapter.getStarPic(v2.getPicbh()), holder.iv2,
                        App.options);
                holder.tv2.setText(v2.getMxmc());
                holder.middle.setVisibility(View.VISIBLE);
                holder.iv2.setTag(v2.getMxmc() + "," + v2.getMxbh());
                holder.iv2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String[] values = String.valueOf(v.getTag()).split(",");
                        jumpToDetailActivity(values[0], values[1], 0, "0");
                    }
                });
            } else {
                holder.middle.setVisibility(View.GONE);
            }
            if (tmp + 2 < mStarts.size()) {
                final RequestStar.RequestStarContent v3 = mStarts.get(tmp + 2);
                ImageLoader.getInstance().displayImage(
                        StatusDetailAdapter.getStarPic(v3.getPicbh()), holder.iv3,
                        App.options);
                holder.tv3.setText(v3.getMxmc());
                holder.right.setVisibility(View.VISIBLE);
                holder.iv3.setTag(v3.getMxmc() + "," + v3.getMxbh());
                holder.iv3.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String[] values = String.valueOf(v.getTag()).split(",");
                        jumpToDetailActivity(values[0], values[1], 0, "0");
                    }
                });
            } else {
                holder.right.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds a hot row in mode 3; position 1 maps to indices 0 to 2 and position 2 to indices 3 to
     * 5 of getRmplList. If mRequestCategory is null, the holder keeps whatever a recycled row last
     * showed.
     */
    private void bindPLDatas(int position, StarContentViewHolder holder) {
        if (mRequestCategory != null) {
            List<RequestCategory.RequestCategoryPL> hotStartList = mRequestCategory.getRmplList();
            int tmp = (position - 1) * 3;
            final RequestCategory.RequestCategoryPL v1 = hotStartList.get(tmp);
            ImageLoader.getInstance().displayImage(
                    StatusDetailAdapter.getPLPic(v1.getPicbh()), holder.iv1,
                    App.options);
            holder.tv1.setText(v1.getPlmc());
            holder.iv1.setTag(v1.getPlmc() + "," + v1.getPlbh()+","+v1.getNvfl());
            holder.iv1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first slot's listener wraps the split and jump in a catch that
                    // prints the stack trace and does nothing more; the second and third slots let
                    // an exception propagate.
                    try {
                        String[] values = String.valueOf(v.getTag()).split(",");
                        jumpToDetailActivity(values[0], values[1], 3, values[2]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            if (tmp + 1 < hotStartList.size()) {
                final RequestCategory.RequestCategoryPL v2 = hotStartList.get(tmp + 1);
                ImageLoader.getInstance().displayImage(
                        StatusDetailAdapter.getPLPic(v2.getPicbh()), holder.iv2,
                        App.options);
                holder.tv2.setText(v2.getPlmc());
                holder.middle.setVisibility(View.VISIBLE);
                holder.iv2.setTag(v2.getPlmc() + "," + v2.getPlbh()+","+v2.getNvfl());
                holder.iv2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String[] values = String.valueOf(v.getTag()).split(",");
                        jumpToDetailActivity(values[0], values[1], 3, values[2]);
                    }
                });
            } else {
                holder.middle.setVisibility(View.GONE);
            }
            if (tmp + 2 < hotStartList.size()) {
                final RequestCategory.RequestCategoryPL v3 = hotStartList.get(tmp + 2);
                ImageLoader.getInstance().displayImage(
                        StatusDetailAdapter.getPLPic(v3.getPicbh()), holder.iv3,
                        App.options);
                holder.tv3.setText(v3.getPlmc());
                holder.right.setVisibility(View.VISIBLE);
                holder.iv3.setTag(v3.getPlmc() + "," + v3.getPlbh()+","+v3.getNvfl());
                holder.iv3.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String[] values = String.valueOf(v.getTag()).split(",");
                        jumpToDetailActivity(values[0], values[1], 3, values[2]);
                    }
                });
            } else {
                holder.right.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same row mapping as bindPLDatas, over getRmmxList, with star images and click type 0.
     */
    private void bindMXDatas(int position, StarContentViewHolder holder) {
        if (mRequestCategory != null) {
            List<RequestCategory.RequestCategoryMX> hotStartList = mRequestCategory.getRmmxList();
            int tmp = (position - 1) * 3;
            final RequestCategory.RequestCategoryMX v1 = hotStartList.get(tmp);
            ImageLoader.getInstance().displayImage(
                    StatusDetailAdapter.getStarPic(v1.getPicbh()), holder.iv1,
                    App.options);
            holder.tv1.setText(v1.getMxmc());
            holder.iv1.setTag(v1.getMxmc() + "," + v1.getMxbh());
            holder.iv1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String[] values = String.valueOf(v.getTag()).split(",");
                        jumpToDetailActivity(values[0], values[1], 0, "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            if (tmp + 1 < hotStartList.size()) {
                final RequestCategory.RequestCategoryMX v2 = hotStartList.get(tmp + 1);
                ImageLoader.getInstance().displayImage(
                        StatusDetailAdapter.getStarPic(v2.getPicbh()), holder.iv2,
                        App.options);
                holder.tv2.setText(v2.getMxmc());
                holder.middle.setVisibility(View.VISIBLE);
                holder.iv2.setTag(v2.getMxmc() + "," + v2.getMxbh());
                holder.iv2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String[] values = String.valueOf(v.getTag()).split(",");
                        jumpToDetailActivity(values[0], values[1], 0, "0");
                    }
                });
            } else {
                holder.middle.setVisibility(View.GONE);
            }
            if (tmp + 2 < hotStartList.size()) {
                final RequestCategory.RequestCategoryMX v3 = hotStartList.get(tmp + 2);
                ImageLoader.getInstance().displayImage(
                        StatusDetailAdapter.getStarPic(v3.getPicbh()), holder.iv3,
                        App.options);
                holder.tv3.setText(v3.getMxmc());
                holder.right.setVisibility(View.VISIBLE);
                holder.iv3.setTag(v3.getMxmc() + "," + v3.getMxbh());
                holder.iv3.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String[] values = String.valueOf(v.getTag()).split(",");
                        jumpToDetailActivity(values[0], values[1], 0, "0");
                    }
                });
            } else {
                holder.right.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same row mapping, over getRmppList, with the getVPic image source and click type 4.
     */
    private void bindBrandDatas(int position, StarContentViewHolder holder) {
        if(mRequestCategory!=null){
            List<RequestCategory.RequestCategoryPP> hotBrandList = mRequestCategory.getRmppList();
            int tmp = (position - 1) * 3;
            final RequestCategory.RequestCategoryPP v1 = hotBrandList.get(tmp);
            ImageLoader.getInstance().displayImage(
                    StatusDetailAdapter.getVPic(v1.getPicbh()), holder.iv1,
                    App.options);
            holder.tv1.setText(v1.getPpmc());
            holder.iv1.setTag(v1.getPpmc() + "," + v1.getPpbh());
            holder.iv1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String[] values = String.valueOf(v.getTag()).split(",");
                        jumpToDetailActivity(values[0], values[1], 4, "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            if (tmp + 1 < hotBrandList.size()) {
                final RequestCategory.RequestCategoryPP v2 = hotBrandList.get(tmp + 1);
                ImageLoader.getInstance().displayImage(
                        StatusDetailAdapter.getVPic(v2.getPicbh()), holder.iv2,
                        App.options);
                holder.tv2.setText(v2.getPpmc());
                holder.middle.setVisibility(View.VISIBLE);
                holder.iv2.setTag(v2.getPpmc() + "," + v2.getPpbh());
                holder.iv2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String[] values = String.valueOf(v.getTag()).split(",");
                        jumpToDetailActivity(values[0], values[1], 4, "0");
                    }
                });
            } else {
                holder.middle.setVisibility(View.GONE);
            }
            if (tmp + 2 < hotBrandList.size()) {
                final RequestCategory.RequestCategoryPP v3 = hotBrandList.get(tmp + 2);
                ImageLoader.getInstance().displayImage(
                        StatusDetailAdapter.getVPic(v3.getPicbh()), holder.iv3,
                        App.options);
                holder.tv3.setText(v3.getPpmc());
                holder.right.setVisibility(View.VISIBLE);
                holder.iv3.setTag(v3.getPpmc() + "," + v3.getPpbh());
                holder.iv3.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String[] values = String.valueOf(v.getTag()).split(",");
                        jumpToDetailActivity(values[0], values[1], 4, "0");
                    }
                });
            } else {
                holder.right.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the shared bundle with the click type under "type", the display name under "title",
     * the id under "id" and the nvfl string under "tag", then passes it to Location.forward with
     * CategoryDetailActivity as the target. The key "tag" holds nvfl, not the int named tag.
     */
    private void jumpToDetailActivity(String title, String id, int tag,String nvfl) {
        bundle.putInt("type", tag);
        bundle.putString("title", title);
        bundle.putString("id", id);
        bundle.putString("tag",nvfl);
        Location.forward(mContext, CategoryDetailActivity.class, bundle);
    }

    /**
     * Views of one three-slot row. The bind methods fill the image and text of each slot and
     * switch middle and right between VISIBLE and GONE; left is never hidden.
     */
    private class StarContentViewHolder {
        public ImageView iv1;
        public ImageView iv2;
        public ImageView iv3;
        public TextView tv1;
        public TextView tv2;
        public TextView tv3;
        public View left;
        public View middle;
        public View right;
    }

}
