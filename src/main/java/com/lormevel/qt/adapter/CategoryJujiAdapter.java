/*
 * Fills a list of square image tiles for one of five category sections, chosen by the name string
 * passed to the constructor. getCount and getView both branch on that same name to pick which list
 * of the RequestCategory result to read, so the row count and the rows come from the same list.
 * Each row shows a title and a picture loaded through the shared ImageLoader. Each row also has
 * two text views, hide_val and pl_hide_val, that hold the item's id and a second value.
 */
package com.lormevel.qt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.entity.RequestCategory;

public class CategoryJujiAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private String mName;
    private RequestCategory mResult;
    /**
     * Value from App.getWidth, read once in the constructor and used to size every tile.
     */
    private int width ;
    private ImageLoader imageLoader = null;
    private DisplayImageOptions options = null;
    public CategoryJujiAdapter(Context context, String name, RequestCategory result){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mName = name;
        mResult = result;
        width = App.getWidth(context);

        imageLoader = ImageLoader.getInstance();
        // One options object serves all rows: the same placeholder shows while loading, on failure
        // and for an empty URI, and images are cached in memory and on disk and decoded as
        // RGB_565, two bytes per pixel instead of ARGB_8888's four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pic_loadding_bg)
                .showImageOnFail(R.drawable.pic_loadding_bg)
                .showImageForEmptyUri(R.drawable.pic_loadding_bg)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    @Override
    public int getCount() {
        // Returns 0 when there is no result, when the name matches none of the five sections, or
        // when that section's list is null. In those cases getView is never asked for a row, so
        // its unchecked list reads only run for a list that exists.
        if(mResult != null) {
            if ("热门明星".equals(mName)) {
                if (mResult.getRmmxList() != null) {
                    return mResult.getRmmxList().size();
                }
            } else if ("热门影视".equals(mName)) {
                if (mResult.getRmysjList() != null) {
                    return mResult.getRmysjList().size();
                }
            } else if ("热门品牌".equals(mName)) {
                if (mResult.getRmppList() != null) {
                    return mResult.getRmppList().size();
                }
            } else if ("热门品类".equals(mName)) {
                if (mResult.getRmplList() != null) {
                    return mResult.getRmplList().size();
                }
            }else if("热门综艺".equals(mName)){
                if(mResult.getRmzyList() != null){
                    return mResult.getRmzyList().size();
                }
            }
        }
            return 0;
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
            CategoryJujiViewHolder holder = null;
            // Each inflated view is set up once, image size included, and its holder is stored as
            // the tag so recycled views skip the findViewById calls.
            if(convertView == null) {
                convertView = mInflater.inflate(R.layout.category_juji_list_item, null);
                holder = new CategoryJujiViewHolder();
                holder.imageView = (ImageView)convertView.findViewById(R.id.category_juji_list_item_imageview);
                holder.textView = (TextView)convertView.findViewById(R.id.category_juji_list_item_textview);

                holder.hide_val = (TextView)convertView.findViewById(R.id.hide_val);
                holder.pl_hide_val = (TextView)convertView.findViewById(R.id.pl_hide_val);

                ViewGroup.LayoutParams p = holder.imageView.getLayoutParams();
                // Scales a 94-unit tile from a 320-wide base: with width 720, 94 * (720 / 320.0) =
                // 211.5, cast to 211 for both sides, so the image stays square. Dividing by 320.0
                // keeps the ratio in floating point; integer division would give 2 and a tile of
                // 188.
                p.width = (int)(94*(width/320.0));
                p.height = (int)(94*(width/320.0));
                holder.imageView.setLayoutParams(p);
                convertView.setTag(holder);
            }else{
                holder = (CategoryJujiViewHolder)convertView.getTag();
            }

            // The branch taken here matches the one getCount took, which is what keeps position
            // within range of the list being read.
            if ("热门明星".equals(mName)) {
                RequestCategory.RequestCategoryMX value = (RequestCategory.RequestCategoryMX)mResult.getRmmxList().get(position);
                holder.textView.setText(value.getMxmc());

                // Appending "" turns whatever getMxbh returns into its string form for the text
                // view.
                holder.hide_val.setText(value.getMxbh() + "");

                holder.pl_hide_val.setText("0");

                // Each section picks its own URL builder from StatusDetailAdapter.
                imageLoader.displayImage(StatusDetailAdapter.getStarPic(value.getPicbh()), holder.imageView, options);
            }else if("热门影视".equals(mName)){
                RequestCategory.RequestCategoryYS ysValue = (RequestCategory.RequestCategoryYS)mResult.getRmysjList().get(position);
                holder.textView.setText(ysValue.getHjmc());

                holder.hide_val.setText(ysValue.getHjbh() + "");
                holder.pl_hide_val.setText("0");
                imageLoader.displayImage(StatusDetailAdapter.getYinshiPic(ysValue.getPicbh()), holder.imageView, options);
            }else if("热门品牌".equals(mName)){
                RequestCategory.RequestCategoryPP ppValue = (RequestCategory.RequestCategoryPP)mResult.getRmppList().get(position);
                holder.textView.setText(ppValue.getPpmc());

                holder.hide_val.setText(ppValue.getPpbh() + "");
                holder.pl_hide_val.setText("0");
                imageLoader.displayImage(StatusDetailAdapter.getVPic(ppValue.getPicbh()), holder.imageView, options);
            }else if("热门品类".equals(mName)){
                RequestCategory.RequestCategoryPL plValue = (RequestCategory.RequestCategoryPL)mResult.getRmplList().get(position);
                holder.textView.setText(plValue.getPlmc());

                holder.hide_val.setText(plValue.getPlbh() + "");
                // 热门品类 is the only section that puts a real value here; the other four write "0".
                holder.pl_hide_val.setText(plValue.getNvfl());
                imageLoader.displayImage(StatusDetailAdapter.getPLPic(plValue.getPicbh()), holder.imageView, options);
            }else if("热门综艺".equals(mName)){
                RequestCategory.RequestCategoryZY zyValue = (RequestCategory.RequestCategoryZY)mResult.getRmzyList().get(position);
                holder.textView.setText(zyValue.getHjmc());

                holder.hide_val.setText(zyValue.getHjbh() + "");
                holder.pl_hide_val.setText("0");
                // 热门综艺 uses the same picture URL builder as 热门影视.
                imageLoader.displayImage(StatusDetailAdapter.getYinshiPic(zyValue.getPicbh()), holder.imageView, options);
            }

            return convertView;
        }

    /**
     * Holder kept in each row's tag; hide_val and pl_hide_val carry the id and second value set in
     * getView.
     */
    public class  CategoryJujiViewHolder{
        public TextView textView;
        public ImageView imageView;
        public TextView hide_val;
        public TextView pl_hide_val;
    }
}
