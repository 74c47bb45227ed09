/*
 * Builds a fixed screen of eight image tiles, each paired with a mask text view, sized for the
 * current screen. init inflates the layout and scales all sixteen views from a 320 by 480
 * baseline, while onResume and onPause bracket an analytics page visit.
 */
package com.lormevel.qt.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.umeng.analytics.MobclickAgent;

public class FilmFragment extends BaseFragment {
    private ImageView img_2015, img_2014, img_2013, img_2012, img_2011,
            img_2010, img_kr, img_zh;
    private TextView txt_2015_mask, txt_2014_mask, txt_2013_mask,
            txt_2012_mask, txt_2011_mask, txt_2010_mask, txt_kr_mask,
            txt_zh_mask;

    private int width, height;

    protected View init(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.film, container,
                false);
        width = App.getWidth(getActivity());
        height = App.getHeight(getActivity());
        // Each image pairs with the mask text view of the same suffix, and both get the same size
        // below.
        img_2015 = (ImageView) view.findViewById(R.id.film_2015_img);
        img_2014 = (ImageView) view.findViewById(R.id.film_2014_img);
        img_2013 = (ImageView) view.findViewById(R.id.film_2013_img);
        img_2012 = (ImageView) view.findViewById(R.id.film_2012_img);
        img_2011 = (ImageView) view.findViewById(R.id.film_2011_img);
        img_2010 = (ImageView) view.findViewById(R.id.film_2010_img);
        img_kr = (ImageView) view.findViewById(R.id.film_kr_img);
        img_zh = (ImageView) view.findViewById(R.id.film_zh_img);

        txt_2015_mask = (TextView) view.findViewById(R.id.txt_2015_mask);
        txt_2014_mask = (TextView) view.findViewById(R.id.txt_2014_mask);
        txt_2013_mask = (TextView) view.findViewById(R.id.txt_2013_mask);
        txt_2012_mask = (TextView) view.findViewById(R.id.txt_2012_mask);
        txt_2011_mask = (TextView) view.findViewById(R.id.txt_2011_mask);
        txt_2010_mask = (TextView) view.findViewById(R.id.txt_2010_mask);
        txt_kr_mask = (TextView) view.findViewById(R.id.txt_kr_mask);
        txt_zh_mask = (TextView) view.findViewById(R.id.txt_zh_mask);

        // One LayoutParams object is shared by all sixteen views, so a later change to it resizes
        // every tile. A tile is 114 by 57 on a 320 by 480 screen; at 720 by 1280 it becomes 256
        // wide and 152 high.
        android.view.ViewGroup.LayoutParams params = img_2015.getLayoutParams();
        params.height = (int) (57 * (height / 480.0));
        params.width = (int) (114 * (width / 320.0));
        img_2015.setLayoutParams(params);
        img_2014.setLayoutParams(params);
        img_2013.setLayoutParams(params);
        img_2012.setLayoutParams(params);
        img_2011.setLayoutParams(params);
        img_2010.setLayoutParams(params);
        img_kr.setLayoutParams(params);
        img_zh.setLayoutParams(params);

        txt_2015_mask.setLayoutParams(params);
        txt_2014_mask.setLayoutParams(params);
        txt_2013_mask.setLayoutParams(params);
        txt_2012_mask.setLayoutParams(params);
        txt_2011_mask.setLayoutParams(params);
        txt_2010_mask.setLayoutParams(params);
        txt_kr_mask.setLayoutParams(params);
        txt_zh_mask.setLayoutParams(params);
        return view;
    }

    /**
     * Uses the same page name as onPause so the analytics start and end calls pair up.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("影视剧界面");
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("影视剧界面");
    }

}
