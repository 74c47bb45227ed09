/*
 * Shows nine women's clothing categories in a grid, each a local drawable from resid with the
 * label at the same index in des. Images are loaded by Universal Image Loader through drawable
 * URIs, with default_bg as the placeholder. Tapping a cell reads the label from that cell, maps it
 * to mainType and subType in the shared bundle, logs an Umeng event and opens QueryResultActivity
 * with tag "3". getData must run before the adapter is attached, because getCount reads
 * resid.length.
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
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.ui.QueryResultActivity;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.widget.GridViewWithHeaderAndFooter;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 女装界面上的fragment
 */
public class WomenFragment extends BaseFragment {

    /**
     * One bundle is reused for every click. subType, mainType and tag are rewritten each time, and
     * title_and_id is removed when no label is found.
     */
    private Bundle bundle = new Bundle();
    private GridViewWithHeaderAndFooter womanGridVie;
    private LayoutInflater inflate;

    private ContentAdapter a_Content;
    private int width, height;

    private ImageLoader imageLoader = null;
    /**
     * resid and des are parallel arrays of nine entries, where index i gives both the image and
     * the label of cell i.
     */
    private int[] resid;
    private String[] des;
    private DisplayImageOptions options = null;

    @Override
    protected View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.women, container, false);
        womanGridVie = (GridViewWithHeaderAndFooter) view.findViewById(R.id.womanGridView);
        // The footer is inflated without a parent and added before the adapter is set.
        womanGridVie.addFooterView(inflater.inflate(R.layout.gridview_footer, null));
        inflate = inflater;
        imageLoader = ImageLoader.getInstance();
        // Images are cached on disk but not in memory, and RGB_565 stores 2 bytes per pixel
        // instead of ARGB_8888's 4, which keeps the cost of nine tiles low.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bg).showImageOnFail(R.drawable.default_bg)
                .showImageForEmptyUri(R.drawable.default_bg).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(false).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        getData();
        // width and height must be set before the grid first calls getView, which uses them to
        // size each image; attaching the adapter after this keeps that order.
        width = App.getWidth(getActivity());
        height = App.getHeight(getActivity());

        a_Content = new ContentAdapter();
        womanGridVie.setAdapter(a_Content);
        bindListener();
        return view;
    }

    private void getData() {

        resid = new int[]{R.drawable.first_4_1, R.drawable.first_4_2, R.drawable.first_4_3, R.drawable.first_4_4, R.drawable.first_4_5,
                R.drawable.first_4_6, R.drawable.first_4_7, R.drawable.first_4_8, R.drawable.first_4_9};
        des = new String[]{"外套", "T恤", "卫衣", "毛衫", "针织", "裤子", "裙装", "婚纱", "礼服"};
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("女装界面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("女装界面");
    }

    /**
     * Holder for one cell's views, stored as the cell's tag so recycled cells skip findViewById.
     */
    private final class ViewWrapper {
        public ImageView hotImg;
        public TextView hotName;
    }

    private final class ContentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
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
            // Only new cells are inflated, given the app font and resized; recycled cells keep
            // their size and only get a new label and image.
            if (convertView == null) {
                wrapper = new ViewWrapper();
                convertView = inflate.inflate(R.layout.women_content_item, null);
                wrapper.hotImg = (ImageView) convertView.findViewById(R.id.hot_img);
                wrapper.hotName = (TextView) convertView.findViewById(R.id.hot_content);
                wrapper.hotName.setTypeface(App.getFontType());
                convertView.setTag(wrapper);
                ViewGroup.LayoutParams para = wrapper.hotImg.getLayoutParams();
                // For the 320 by 480 reference screen the image is 70 by 86. On 720 by 1280 it
                // becomes 86 × 2.667 = 229 high and 70 × 2.25 = 157.5, cut to 157, wide.
                para.height = (int) (86 * (height / 480.0));
                para.width = (int) (70 * (width / 320.0));
                wrapper.hotImg.setLayoutParams(para);
            } else {
                wrapper = (ViewWrapper) convertView.getTag();
            }

            wrapper.hotName.setText(des[position]);
            // The resource id is turned into a decimal string and wrapped with the drawable
            // scheme, so the loader reads the local resource instead of downloading.
            imageLoader.displayImage(
                    ImageDownloader.Scheme.DRAWABLE.wrap(resid[position] + ""),
                    wrapper.hotImg,
                    options,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // Only out-of-memory failures clear the memory cache; for any failure,
                            // the options show default_bg.
                            switch (failReason.getType()) {
                                case OUT_OF_MEMORY:
                                    ImageLoader.getInstance().clearMemoryCache();
                                    break;
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
            return convertView;
        }
    }

    private void bindListener() {
        womanGridVie.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label is read from the tapped cell rather than from des[position], so a
                // tapped view without hot_content takes the else branch.
                TextView txt = (TextView) view.findViewById(R.id.hot_content);
                if (txt != null) {
                    bundle.putString("subType", txt.getText().toString());
                    // For example, tapping 外套 stores "外套,1".
                    bundle.putString("title_and_id", txt.getText().toString() + "," + 1);
                    // 外套, T恤, 毛衫 and 针织 (and 上衣) get mainType 上衣 and keep the label as subType;
                    // 裙装, 婚纱 and 礼服 become their own mainType; any other label, such as 裤子, gets
                    // 下衣.
                    if (txt.getText().toString().equals("T恤") || txt.getText().toString().equals("上衣") || txt.getText().toString().equals("外套")
                            || txt.getText().toString().equals("毛衫") || txt.getText().toString().equals("针织")) {
                        bundle.putString("mainType", "上衣");
                    } else if (txt.getText().toString().equals("裙装") || txt.getText().toString().equals("婚纱") || txt.getText().toString().equals("礼服")) {
                        bundle.putString("mainType", txt.getText().toString());
                        // This overwrites the subType set above, so these three categories are
                        // queried by mainType alone with subType "0".
                        bundle.putString("subType", "0");
                    } else {
                        bundle.putString("mainType", "下衣");
                    }
                    Map<String, String> map_ekv = new HashMap<String, String>();
                    map_ekv.put("cloth_name", txt.getText().toString());
                    // Umeng event women_click records the tapped label under cloth_name.
                    MobclickAgent.onEvent(getActivity(), "women_click", map_ekv);
                } else {
                    // Blanks the types and drops title_and_id so values from an earlier click are
                    // not carried into this query.
                    bundle.putString("subType", "");
                    bundle.putString("mainType", "");
                    bundle.remove("title_and_id");
                }
                // Set on every click, whichever branch ran, before the bundle is forwarded.
                bundle.putString("tag", "3");

                Location.forward(getActivity(), QueryResultActivity.class, bundle);
            }
        });
    }
}
