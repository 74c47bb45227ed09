/*
 * Inflates the variety screen and gives eight image tiles and their eight mask labels one shared
 * size, scaled from the screen size. Page start and end are reported to Umeng analytics on resume
 * and pause under the same page name, so the pair measures time on screen.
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

/**
 * 综艺界面上的fragment
 */
public class VarietyFragment extends BaseFragment {

    private int width, height;

    private ImageView v_2015_img, v_2014_img, v_2013_img, v_2012_img, v_2011_img, v_2010_img, v_kr_img, v_zh_img;

    private TextView v_txt_2015_mask, v_txt_2014_mask, v_txt_2013_mask, v_txt_2012_mask, v_txt_2011_mask,
            v_txt_2010_mask, v_txt_kr_mask, v_txt_zh_mask;

    @Override
    protected View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.variety, container, false);
        // Screen width and height are read before the tile size is computed below.
        width = App.getWidth(getActivity());
        height = App.getHeight(getActivity());

        v_2015_img = (ImageView) view.findViewById(R.id.v_2015_img);
        v_2014_img = (ImageView) view.findViewById(R.id.v_2014_img);
        v_2013_img = (ImageView) view.findViewById(R.id.v_2013_img);
        v_2012_img = (ImageView) view.findViewById(R.id.v_2012_img);
        v_2011_img = (ImageView) view.findViewById(R.id.v_2011_img);
        v_2010_img = (ImageView) view.findViewById(R.id.v_2010_img);
        v_kr_img = (ImageView) view.findViewById(R.id.v_kr_img);
        v_zh_img = (ImageView) view.findViewById(R.id.v_zh_img);

        ViewGroup.LayoutParams params = v_2015_img.getLayoutParams();
        // The base sizes 114 by 57 are for a 320 by 480 reference screen, and dividing by 480.0
        // keeps the ratio fractional. On a 720 by 1280 screen, the height is 57 × 2.667 = 152 and
        // the width is 114 × 2.25 = 256.5, cut to 256.
        params.height = (int) (57 * (height / 480.0));
        params.width = (int) (114 * (width / 320.0));

        // The one params object taken from v_2015_img is set on all eight images and then on all
        // eight masks, so each mask matches its image's width and height.
        v_2015_img.setLayoutParams(params);
        v_2014_img.setLayoutParams(params);
        v_2013_img.setLayoutParams(params);
        v_2012_img.setLayoutParams(params);
        v_2011_img.setLayoutParams(params);
        v_2010_img.setLayoutParams(params);
        v_kr_img.setLayoutParams(params);
        v_zh_img.setLayoutParams(params);

        v_txt_2015_mask = (TextView) view.findViewById(R.id.v_txt_2015_mask);
        v_txt_2014_mask = (TextView) view.findViewById(R.id.v_txt_2014_mask);
        v_txt_2013_mask = (TextView) view.findViewById(R.id.v_txt_2013_mask);
        v_txt_2012_mask = (TextView) view.findViewById(R.id.v_txt_2012_mask);
        v_txt_2011_mask = (TextView) view.findViewById(R.id.v_txt_2011_mask);
        v_txt_2010_mask = (TextView) view.findViewById(R.id.v_txt_2010_mask);
        v_txt_kr_mask = (TextView) view.findViewById(R.id.v_txt_kr_mask);
        v_txt_zh_mask = (TextView) view.findViewById(R.id.v_txt_zh_mask);

        v_txt_2015_mask.setLayoutParams(params);
        v_txt_2014_mask.setLayoutParams(params);
        v_txt_2013_mask.setLayoutParams(params);
        v_txt_2012_mask.setLayoutParams(params);
        v_txt_2011_mask.setLayoutParams(params);
        v_txt_2010_mask.setLayoutParams(params);
        v_txt_kr_mask.setLayoutParams(params);
        v_txt_zh_mask.setLayoutParams(params);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This name must match the one passed to onPageEnd in onPause for the page time to be
        // paired.
        MobclickAgent.onPageStart("综艺界面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("综艺界面");
    }

}
