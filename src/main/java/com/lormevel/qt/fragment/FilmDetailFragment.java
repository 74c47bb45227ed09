/*
 * Shows a paged grid of film or variety entries filtered by a condition string, fetching each page
 * of JSON over HTTP in a background task and appending the parsed rows to the grid. onCreateView
 * turns the condition into a request prefix, a country and a year, then starts the first load.
 * Scrolling to the end of the grid while it is idle asks for the next page. Each load fills the
 * fragment's mDatas list on the worker thread, and onPostExecute copies that list into the
 * adapter's own separate list, so mDatas is cleared before a new page is fetched. Only one
 * LoadData runs at a time, and a request made while one runs is dropped.
 */
package com.lormevel.qt.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.net.SmHttpPost;
import com.lormevel.qt.ui.CategoryDetailActivity;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.widget.GridViewWithHeaderAndFooter;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FilmDetailFragment extends Fragment {

    /**
     * Each page keeps its own filter, set from the condition that newInstance stores in its
     * arguments.
     */
    private String requestPerior;

    /**
     * Static, so every instance shares it; it only feeds mCondition, and getData builds its
     * request from currentPage instead.
     */
    private static int currentpage = 1;

    private String mCondition;

    private String time;

    private boolean isFilm = true;

    private String country;

    /**
     * Rows of the page being fetched, each keyed by IMG_URL, CONTENT_VAL and HIDE_VAL; parseResult
     * fills it on the worker thread and onPostExecute copies it into the adapter.
     */
    private List<SparseArray<String>> mDatas = new ArrayList<SparseArray<String>>();

    private ContentAdapter adapter;

    private GridViewWithHeaderAndFooter filmGrid;

    private LayoutInflater inflate;

    /**
     * Keys 1 to 3 of each row's SparseArray; CONTENT_VAL is also passed to LoadData as the load
     * type, where its value 2 means append.
     */
    private final int IMG_URL = 1;

    private final int CONTENT_VAL = 2;

    private final int HIDE_VAL = 3;

    private ImageLoader imageLoader = null;

    private DisplayImageOptions options = null;

    private int width;

    private int height;

    /**
     * Holds the latest load; getData replaces it only when it is not RUNNING, so at most one
     * request is in flight.
     */
    private LoadData task;

    private int total;

    /**
     * Page index sent with each request, starting at 1; raised before a scroll load and lowered
     * again when that load fails or returns no rows.
     */
    private int currentPage = 1;

    private Button loadMoreButton;

    private View footView;

    private LinearLayout loadding_tip;

    private LinearLayout foot_loadding_tip;

    /**
     * One bundle is reused for every item click, so each click overwrites the same keys before
     * forwarding.
     */
    private Bundle bundle = new Bundle();

    /**
     * Set by the first scroll load and not cleared anywhere in this class, so any later failure or
     * empty page steps currentPage back.
     */
    private boolean isLoadMore = false;

    /**
     * Position of the last visible cell, updated on every scroll callback and compared when
     * scrolling stops.
     */
    private int mVisibleLastIndex = 0;

    /**
     * Blocks a second scroll load until onPostExecute resets it.
     */
    private boolean isScrollingLoad = false;

    public FilmDetailFragment() {

    }

    /**
     * The condition is split on commas. Index 0 picks film or variety, index 3 holds a region or
     * year, and index 4 holds a year or "全部". A condition with no comma leaves the page's filter
     * unset. Fewer than five parts throws and is swallowed, so the page may keep a partly set
     * filter.
     */
    public static FilmDetailFragment newInstance(String condition, int position) {
        FilmDetailFragment fragment = new FilmDetailFragment();
        Bundle args = new Bundle();
        args.putString("condition", condition);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets isFilm and requestPerior from part 0, then country and time from parts 3 and 4. For
     * example "影视,a,b,韩国,全部" gives the flbz=1 prefix, country 韩国 and an empty time;
     * "综艺,a,b,2012,全部" gives the flbz=2 prefix, no country and time 2012; "影视,a,b,国内,2013" gives
     * country 国内 and time 2013.
     */
    private void setFilter(String condition) {
        try {
            if (condition.contains(",")) {
                String[] conditions = condition.split(",");
                if (conditions[0].contains("影视")) {
                    isFilm = true;
                    requestPerior = "http://203.0.113.10/lormevelExtV2/fl/queyHjList?flbz=1&rows=10&page=";
                } else {
                    isFilm = false;
                    requestPerior = "http://203.0.113.10/lormevelExtV2/fl/queyHjList?flbz=2&rows=10&page=";
                }
                // When part 4 is 全部, part 3 decides alone: 韩国 or 国内 sets the country with an empty
                // time, 全部 clears the country and sends time 0, and anything else is taken as the
                // year.
                if (conditions[4].equals("全部")) {
                    if (conditions[3].contains("韩国")) {
                        time = "";
                        country = "韩国";
                    } else if (conditions[3].contains("国内")) {
                        time = "";
                        country = "国内";
                    } else if (conditions[3].contains("全部")) {
                        country = "";
                        time = "0";
                    } else {
                        country = "";
                        time = conditions[3];
                    }

                } else {
                    // Only an exact 韩国 or 国内 keeps part 3 as the country; otherwise part 3 is
                    // ignored and part 4 is the year, with 全部 sent as 0.
                    if (conditions[3].equals("韩国") || conditions[3].equals("国内")) {
                        country = conditions[3];
                        time = conditions[4];
                        if (time.equals("全部")) {
                            time = "0";
                        }
                    } else {
                        country = "";
                        time = conditions[4];
                        if (time.equals("全部")) {
                            time = "0";
                        }
                    }
                }
                // The open-ended bucket is sent as the year 2010.
                if (time.equals("2010及以前")) {
                    time = "2010";
                }

                // Built with the static currentpage, but getData does not read this string.
                mCondition = requestPerior + currentpage + "&gbmc="
                        + URLEncoder.encode(country, "UTF-8") + "&ssnd=" + time;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the same page name as onPause so the analytics start and end calls pair up.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("影视剧，综艺界面");
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("影视剧，综艺界面");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.film_detail_list, container,
                false);
        filmGrid = (GridViewWithHeaderAndFooter) view.findViewById(R.id.film_list);
        inflate = inflater;
        footView = inflater.inflate(
                R.layout.loadmore_gridview_footer, null);
        loadMoreButton = (Button) footView.findViewById(R.id.loadMoreButton);
        foot_loadding_tip = (LinearLayout) footView
                .findViewById(R.id.footer_loadding_tip);
        loadMoreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        loadding_tip = (LinearLayout) view.findViewById(R.id.loadding);
        loadMoreButton.setTypeface(App.getFontType());
        filmGrid.addFooterView(footView);
        // A recreated view gets a new, empty adapter, so leftover rows from an earlier load are
        // dropped before the first fetch.
        if (mDatas != null)
            mDatas.clear();
        adapter = new ContentAdapter();
        // Never executed, so its status stays PENDING and the RUNNING check in getData passes on
        // the first call.
        task = new LoadData(CONTENT_VAL);
        filmGrid.setAdapter(adapter);
        filmGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The hidden target view holds the row's HIDE_VAL, the hjbh id written by
                    // getView.
                    TextView txt = (TextView) view.findViewById(R.id.target);
                    TextView title = (TextView) view.findViewById(R.id.hot_content);
                    Map<String, String> map_ekv = new HashMap<String, String>();
                    map_ekv.put("tv_name", title.getText().toString());// 标题
                    MobclickAgent.onEvent(getActivity(), "film_except_waterfalls",
                            map_ekv);
                    if (isFilm) {
                        MobclickAgent.onEvent(getActivity(), "Classification_PopStar_Juji");
                    } else {
                        MobclickAgent.onEvent(getActivity(),
                                "Classification_Variety_Juji");
                    }
                    // type 1 and tag 0 are the same for every entry opened from this grid; only
                    // title and id vary.
                    bundle.putInt("type", 1);
                    bundle.putString("title", title.getText().toString());
                    bundle.putString("id", txt.getText().toString());
                    bundle.putString("tag", "0");
                    Location.forward(getActivity(), CategoryDetailActivity.class,
                            bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_bg)
                .showImageOnFail(R.drawable.default_bg)
                .showImageForEmptyUri(R.drawable.default_bg)
                .imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Must run before getData, which reads the requestPerior, country and time set here; the
        // mCondition passed along is not read.
        setFilter(getArguments().getString("condition"));
        getData(mCondition, currentPage, 2);

        // Set after the load starts but still before getView sizes any cell, because onPostExecute
        // runs on the main thread only after onCreateView returns.
        width = App.getWidth(getActivity());
        height = App.getHeight(getActivity());
        filmGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A load starts only when scrolling is idle, the last visible position equals the
                // item count plus one, and no load runs. With 10 rows lastIndex is 11, so
                // firstVisibleItem plus visibleItemCount must reach 12.
                int itemsLastIndex = adapter.getCount();
                int lastIndex = itemsLastIndex + 1;
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && mVisibleLastIndex == lastIndex && !isScrollingLoad
                        && task.getStatus() != AsyncTask.Status.RUNNING) {
                    isScrollingLoad = true;
                    foot_loadding_tip.setVisibility(View.VISIBLE);
                    loadMoreButton.setVisibility(View.GONE);
                    // The adapter already holds a copy of the previous page, and parseResult
                    // appends the next page here, so the list starts empty.
                    if (mDatas != null)
                        mDatas.clear();
                    isLoadMore = true;
                    // Pre-increments so the next page is requested; onPostExecute steps it back on
                    // failure or an empty page.
                    getData(mCondition, ++currentPage, CONTENT_VAL);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // Subtracting 1 turns a count into an index: firstVisibleItem 4 with 8 visible
                // gives 11.
                mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });
        return view;
    }

    /**
     * url is not read. The request is rebuilt from the page's filter and the given page.
     */
    private void getData(String url, int pageindex, int type) {
        // Only the country is URL-encoded; time is appended as is. A null country, left when
        // setFilter found no comma, makes encode throw, and the exception is logged with no load
        // started.
        try {
            String s = requestPerior + pageindex + "&gbmc="
                    + URLEncoder.encode(country, "UTF-8") + "&ssnd=" + time;
            // A call made while a load runs is dropped without retry.
            if (task.getStatus() != AsyncTask.Status.RUNNING) {
                task = new LoadData(type);
                task.execute(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the worker thread from doInBackground. Reads total and the hjList array and turns
     * each entry into a row: IMG_URL is the picbh name wrapped in the image path, CONTENT_VAL the
     * hjmc title and HIDE_VAL the hjbh id as text. A malformed entry stops the loop, keeping the
     * rows already added.
     */
    private void parseResult(String result) {
        try {
            SparseArray<String> sp = null;
            JSONObject jobject = new JSONObject(result);
            total = jobject.getInt("total");
            JSONArray jarray = jobject.getJSONArray("hjList");
            int count = jarray.length();
            for (int i = 0; i < count; i++) {
                JSONObject o = jarray.getJSONObject(i);
                sp = new SparseArray<String>();
                sp.put(IMG_URL, "http://img-bucket.example/hjzl/" + o.getString("picbh") + ".jpg");
                sp.put(CONTENT_VAL, o.getString("hjmc"));
                sp.put(HIDE_VAL, o.getInt("hjbh") + "");
                mDatas.add(sp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps its own row list, shadowing the fragment's mDatas, so pages already shown survive the
     * clear before each next load.
     */
    private final class ContentAdapter extends BaseAdapter {
        private List<SparseArray<String>> mDatas = new ArrayList<SparseArray<String>>();

        public ContentAdapter() {
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void addItemLast(List<SparseArray<String>> datas) {
            mDatas.addAll(datas);

        }

        /**
         * Inserts a page before the existing rows; used only by a load of type 1.
         */
        public void addItemTop(List<SparseArray<String>> datas) {
            mDatas.addAll(0, datas);

        }

        public int getTotalCount() {
            return mDatas.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewWrapper wrapper;
            // Looks up and sizes the child views once per new cell; a recycled cell gets them back
            // from its tag.
            if (convertView == null) {
                wrapper = new ViewWrapper();
                convertView = inflate.inflate(R.layout.category_film_content_item, null);
                wrapper.hotImg = (ImageView) convertView.findViewById(R.id.hot_img);
                wrapper.hotName = (TextView) convertView.findViewById(R.id.hot_content);
                wrapper.hotTarget = (TextView) convertView.findViewById(R.id.target);
                wrapper.circle_mask = (ImageView) convertView
                        .findViewById(R.id.circle_mask);
                wrapper.square_mask = (ImageView) convertView
                        .findViewById(R.id.square_mask);
                wrapper.hotName.setTypeface(App.getFontType());
                android.view.ViewGroup.LayoutParams para = wrapper.hotImg
                        .getLayoutParams();
                // Scales a 150-pixel square from a 320-wide baseline: a width of 720 gives 2.25
                // times 150, 337 pixels per side.
                para.height = (int) ((width / 320.0) * 150);
                para.width = (int) ((width / 320.0) * 150);
                wrapper.hotImg.setLayoutParams(para);
                convertView.setTag(wrapper);
            } else {
                wrapper = (ViewWrapper) convertView.getTag();
            }
            if (mDatas.get(position) != null) {
                if (mDatas.get(position).get(CONTENT_VAL) != null) {
                    wrapper.hotName.setText(mDatas.get(position).get(CONTENT_VAL)
                            .toString());
                }
                if (mDatas.get(position).get(HIDE_VAL) != null) {
                    wrapper.hotTarget.setText(mDatas.get(position).get(HIDE_VAL)
                            .toString());
                }

                if (mDatas.get(position).get(IMG_URL) != null) {
                    // Every row parseResult adds has an image URL, so both masks are hidden for
                    // those rows.
                    wrapper.circle_mask.setVisibility(View.GONE);
                    wrapper.square_mask.setVisibility(View.GONE);
                    // The default background shows while loading, on failure and for an empty URI;
                    // images are cached in memory and on disk.
                    imageLoader.displayImage(mDatas.get(position).get(IMG_URL)
                            .toString(), wrapper.hotImg, options,
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingCancelled(String imageUri,
                                        View view) {
                                }

                                @Override
                                public void onLoadingComplete(String imageUri,
                                        View view, Bitmap loadedImage) {
                                    // CENTER_CROP is set both on start and on completion so the
                                    // placeholder and the loaded image fill the square the same
                                    // way.
                                    ImageView imageView = (ImageView) view;
                                    imageView
                                            .setScaleType(ImageView.ScaleType.CENTER_CROP);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri,
                                        View view, FailReason failReason) {
                                    switch (failReason.getType()) {

                                        // On out-of-memory the shared memory cache is cleared;
                                        // other failures are ignored and the cell keeps the fail
                                        // image.
                                        case OUT_OF_MEMORY:
                                            System.gc();
                                            ImageLoader.getInstance()
                                                    .clearMemoryCache();
                                            break;
                                        default:
                                            break;
                                    }
                                }

                                @Override
                                public void onLoadingStarted(String imageUri,
                                        View view) {
                                    ImageView imageView = (ImageView) view;
                                    imageView
                                            .setScaleType(ImageView.ScaleType.CENTER_CROP);
                                }
                            });
                }
            }
            return convertView;
        }
    }

    private final class ViewWrapper {
        public TextView hotName;

        public ImageView hotImg;

        public TextView hotTarget;

        public ImageView circle_mask;

        public ImageView square_mask;

    }

    /**
     * Fetches one page URL on a worker thread, then updates the indicators and the adapter on the
     * main thread.
     */
    private final class LoadData extends AsyncTask<String, Integer, String> {

        /**
         * 1代表刷新，2代表加载更多
         */
        private int mType;

        public LoadData(int type) {
            mType = type;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String result = SmHttpPost.getURLConnection(params[0]);
                // A null body or one containing failed becomes the failed result; success and a
                // caught exception both return null, so onPostExecute tells them apart only by
                // whether rows arrived.
                if (result == null || result.contains("failed")) {
                    return "failed";
                }
                parseResult(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Both indicators and the scroll guard are reset before any outcome, so the next
                // scroll can load again.
                loadding_tip.setVisibility(View.GONE);
                foot_loadding_tip.setVisibility(View.GONE);
                loadMoreButton.setVisibility(View.VISIBLE);
                isScrollingLoad = false;
                // Only the failed result lands here; a failed load-more steps the page back so the
                // same page is asked for again.
                if (result != null && result.equals("failed")) {
                    if (isLoadMore) {
                        currentPage--;
                    }
                    Toast.makeText(getActivity().getApplicationContext(),
                            "查询数据失败", Toast.LENGTH_SHORT).show();
                } else if (mDatas != null && mDatas.size() == 0) {
                    // An empty page during load-more steps the page back and relabels the footer
                    // button. An empty first load shows a toast instead.
                    if (isLoadMore) {
                        currentPage--;
                        loadMoreButton.setText("没有更多剧集");
                    } else {
                        Toast.makeText(
                                getActivity().getApplicationContext(), "还没有相关内容哦",
                                Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // mType 1 prepends and any other value appends; the loads started in this
                    // class all pass 2.
                    if (mType == 1) {
                        adapter.addItemTop(mDatas);
                        adapter.notifyDataSetChanged();

                    } else {
                        adapter.addItemLast(mDatas);
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
