/*
 * Frame layout holding one image from the clickable_imageview layout, filled from a Bitmap or
 * loaded by URL through Universal Image Loader, with extra children stacked above it.
 * addViewOnPoint places small square buttons at given margins, and addFootView adds a bottom row
 * of icon-and-label pairs. Each image method looks the image view up again and overwrites its
 * content.
 */
package com.lormevel.qt.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;

public class ClickableImageView extends FrameLayout {
    private ImageView img;
    private ImageLoader imageLoader = null;
    private DisplayImageOptions options = null;
    private Context mContext;

    public ClickableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // Attaches the layout's views as children of this frame, so later addView calls layer
        // above them.
        LayoutInflater.from(mContext).inflate(R.layout.clickable_imageview, this, true);
        imageLoader = ImageLoader.getInstance();
        // The same placeholder shows while loading and on failure; images are cached in memory and
        // on disk and decoded as RGB_565, two bytes per pixel.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.empty_photo)
                .showImageOnFail(R.drawable.empty_photo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public ClickableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickableImageView(Context context) {
        this(context, null);
    }

    /**
     * Shows a ready bitmap at once, scaled to fill the view and cropped at the edges.
     */
    public void inflateImage(Bitmap bitmap) {
        img = (ImageView) findViewById(R.id.clickable_image);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setImageBitmap(bitmap);
    }

    public void inflateImage(String imgUrl) {
        img = (ImageView) findViewById(R.id.clickable_image);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Loads asynchronously; the placeholder shows until the cache lookup or download
        // completes.
        imageLoader.displayImage(imgUrl, img, options);
    }

    public void inflateImageWithWidth(String imgUrl,int width){
        img = (ImageView) findViewById(R.id.clickable_image);
        FrameLayout.LayoutParams param = (LayoutParams) img.getLayoutParams();
        // Height is fixed at 500 pixels and width matches the parent; the scale type is not set
        // here.
        param.height = 500;
        param.width = LayoutParams.MATCH_PARENT;
        img.setLayoutParams(param);
        imageLoader.displayImage(imgUrl,img,options);
    }

    /**
     * Adds a 53x53 pixel button placed by its top and left margins in this frame and returns it so
     * the caller can attach a listener.
     */
    public Button addViewOnPoint(int topMargin, int leftMagrin, int bottomMargin, int rightMargin) {
        Button btn = new Button(mContext);
        LayoutParams btn_fp = new LayoutParams(53, 53);
        btn_fp.leftMargin = leftMagrin;
        btn_fp.topMargin = topMargin;
        btn.setLayoutParams(btn_fp);
        btn.setBackgroundResource(R.drawable.auto_click_btn);
        addView(btn);
        return btn;
    }

    /**
     * Add hyperlink message under each image view
     *
     * @param text 热点信息
     */
    public void addFootView(String... text) {
        // A new row is created on each call, so repeated calls stack rows at the bottom.
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Icon and label params are shared by every pair; each child gets a 15 px left and 8 px
        // bottom margin.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(43, 43);
        lp1.bottomMargin = 8;
        lp1.leftMargin = 15;
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2.bottomMargin = 8;
        lp2.leftMargin = 15;
        // Two children per string: ("A", "B") gives icon, A, icon, B; no strings gives an empty
        // row.
        for (int i = 0; i < text.length; i++) {
            ImageView img = new ImageView(mContext);
            img.setBackgroundResource(R.drawable.auto_click_btn);
            TextView txt = new TextView(mContext);
            txt.setText(text[i]);
            txt.setTextColor(Color.WHITE);
            txt.setTypeface(App.getFontType());
            img.setLayoutParams(lp1);
            txt.setLayoutParams(lp2);
            linearLayout.addView(img);
            linearLayout.addView(txt);
        }
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        lp.leftMargin = 15;
        linearLayout.setLayoutParams(lp);
        addView(linearLayout);
    }

}
