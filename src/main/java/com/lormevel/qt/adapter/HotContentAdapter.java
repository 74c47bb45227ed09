/*
 * Feeds a list view whose first row is a header strip and whose other rows are posts, taken from a
 * hot-post list when mType is 1 or a followed-post list when mType is 2. getCount adds one row for
 * the header, getItemViewType gives position 0 type 0 and every later position type 1, and getView
 * reads the post at position - 1. Row views are reused through holder objects kept in view tags,
 * and click handlers read their data back from view tags (the post object or a comma-joined
 * string) rather than from the position. Follow and like taps change the row and the in-memory
 * post before the request returns, and the failure callbacks undo some or all of that change. Many
 * taps put extras into one shared bundle field before calling Location.forward.
 */
package com.lormevel.qt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.dodola.me.maxwin.view.XListView;
import com.lormevel.qt.entity.RequestAttentionStart;
import com.lormevel.qt.entity.RequestCancelAttentionStart;
import com.lormevel.qt.entity.RequestHotJuji;
import com.lormevel.qt.entity.RequestHotSubject;
import com.lormevel.qt.entity.RequestIntrestUser;
import com.lormevel.qt.entity.RequestResultBase;
import com.lormevel.qt.entity.RequestSubjectPraise;
import com.lormevel.qt.fragment.RequestCareSubject;
import com.lormevel.qt.ui.CategoryDetailActivity;
import com.lormevel.qt.ui.CommentsList;
import com.lormevel.qt.ui.IntrestPersonActivity;
import com.lormevel.qt.ui.IntrestPersonList;
import com.lormevel.qt.ui.LoginActivity;
import com.lormevel.qt.ui.MainActivity;
import com.lormevel.qt.ui.SceneActivity;
import com.lormevel.qt.ui.StatusDetailActivity;
import com.lormevel.qt.utils.AppDataManager;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.widget.ChineseTextView;
import com.lormevel.qt.widget.HorizontalListView1;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页，热点内容，关注内容，展示的其实是该Adapter；
 * 根据判断条件，用于展示出不同的数据，通过请求接口获取；
 * 该类中有设置默认的id值
 * yhbh:用户编号
 * loginType:用户登录类型
 * cookie:用户数据
 * mType:1 热点信息 2 关注信息
 * 父类:BaseAdapter
 *
 */
public class HotContentAdapter extends BaseAdapter {
    /**
     * Data for the header strip when mType is 1, handed to HotJujiAdapter.setHotJuji each time the
     * header is drawn.
     */
    private RequestHotJuji mHotJuji;
    /**
     * Data for the header strip when mType is not 1, handed to HotJujiAdapter.setIntrestUser, but
     * only while the followed list has rows.
     */
    private RequestIntrestUser mIntrestUser;
    /**
     * Post rows for mType 1. Only the first two constructors create this list, so it stays null in
     * adapters built by the others.
     */
    private List<RequestHotSubject.RequestHotSubjectContent> mHotContentLists;
    /**
     * Post rows for mType 2. Only the third and fourth constructors create this list, and getDatas
     * hands it out.
     */
    private List<RequestCareSubject.RequestCareSubjectContent> mCareContentLists;
    /**
     * Sends the follow, unfollow, like and unlike requests and reports back through
     * OnRequestResult callbacks.
     */
    private HttpRequetUtil mHttpRequestUtil;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * 1 selects the hot list and 2 selects the followed list. With any other value getCount
     * returns 1 and only the header is drawn, styled as in the non-1 branch.
     */
    private int mType;
    /**
     * Screen width from App.getWidth. Heights are scaled against a base of 320: on a 640-wide
     * screen the header strip is 160 for mType 1 and 130 otherwise, and the post image is 616 by
     * 616.
     */
    private int width;
    /**
     * One Bundle shared by the header, follow, like, head and scene taps. Keys are put into it and
     * never removed here, so it also holds values that earlier taps put there.
     */
    private Bundle bundle = new Bundle();
    /**
     * List view whose footer is hidden when the followed list is empty. Only the third constructor
     * sets it; otherwise it is null and those steps are skipped.
     */
    private XListView mXList;
    /**
     * Empty-state view that is hidden once followed rows exist. Only the third constructor sets
     * it.
     */
    private LinearLayout mNoData;
    /**
     * Stays "0" unless the cookie holds a current_login_type. Follow and like taps read it again,
     * and their requests pass it through Integer.parseInt, which throws on anything not numeric.
     */
    private String yhbh = "0";
    /**
     * Store named "initUserData". It gives the login type and yhbh at construction and is passed
     * to AppDataManager for the login checks made at bind and at tap time.
     */
    private Cookie cookie;
    /**
     * Value of current_login_type. When it is null, yhbh is not read from the cookie at
     * construction.
     */
    private String loginType = null;

    /**
     * 参数为全
     *
     * @param mContext
     * @param mType
     * @param mHotJuji
     * @param mHotContent
     * @param mHttpRequestUtil
     */
    public HotContentAdapter(Context mContext, int mType, RequestHotJuji mHotJuji, RequestHotSubject mHotContent, HttpRequetUtil mHttpRequestUtil) {
        // The full hot-feed constructor. It leaves mCareContentLists null, so this adapter is only
        // usable with mType 1.
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.mType = mType;
        this.mHotJuji = mHotJuji;
        width = App.getWidth(mContext);
        mHotContentLists = new ArrayList<RequestHotSubject.RequestHotSubjectContent>();
        // The posts are copied into the adapter's own list, so a later clear or add here leaves
        // the caller's list untouched. A null subject or a null rmhtList gives an empty list, and
        // then only the header row shows.
        if (mHotContent != null && mHotContent.getRmhtList() != null) {
            mHotContentLists.addAll(mHotContent.getRmhtList());
        }
        this.mHttpRequestUtil = mHttpRequestUtil;
        // The same login read ends every constructor. yhbh comes from the cookie only when a login
        // type is stored, and the follow and like taps read it again anyway.
        cookie = new Cookie(mContext, "initUserData");
        loginType = cookie.getVal("current_login_type");
        if (loginType != null) {
            yhbh = cookie.getVal("yhbh");
        }
    }

    /**
     * 热点信息头部
     *
     * @param mContext
     * @param mType
     * @param mHotJuji
     * @param mHttpRequestUtil
     */
    public HotContentAdapter(Context mContext, int mType, RequestHotJuji mHotJuji, HttpRequetUtil mHttpRequestUtil) {
        // Header-only hot constructor. The post list starts empty and is filled later through
        // addHotSubjectToTop or addHotSubjectToBottom.
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.mType = mType;
        this.mHotJuji = mHotJuji;
        width = App.getWidth(mContext);
        mHotContentLists = new ArrayList<RequestHotSubject.RequestHotSubjectContent>();
        this.mHttpRequestUtil = mHttpRequestUtil;
        cookie = new Cookie(mContext, "initUserData");
        loginType = cookie.getVal("current_login_type");
        if (loginType != null) {
            yhbh = cookie.getVal("yhbh");
        }
    }

    /**
     * @param mContext
     * @param mType
     * @param mIntrestUser
     * @param mHttpRequestUtil
     * @param mNoData
     * @param mXList
     */
    public HotContentAdapter(Context mContext, int mType, RequestIntrestUser mIntrestUser, HttpRequetUtil mHttpRequestUtil,
                             LinearLayout mNoData, XListView mXList) {
        // Followed-feed constructor that also takes the empty-state view and the list view. The
        // care list starts empty and mHotContentLists stays null.
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.mType = mType;
        this.mIntrestUser = mIntrestUser;
        width = App.getWidth(mContext);
        mCareContentLists = new ArrayList<RequestCareSubject.RequestCareSubjectContent>();
        this.mHttpRequestUtil = mHttpRequestUtil;
        this.mNoData = mNoData;
        this.mXList = mXList;
        cookie = new Cookie(mContext, "initUserData");
        loginType = cookie.getVal("current_login_type");
        if (loginType != null) {
            yhbh = cookie.getVal("yhbh");
        }
    }

    /**
     * 关注列表
     *
     * @param mContext
     * @param mType
     * @param mAttentionSbject
     * @param mIntrestUser
     * @param mHttpRequestUtil
     */
    public HotContentAdapter(Context mContext, int mType, RequestCareSubject mAttentionSbject,
                             RequestIntrestUser mIntrestUser, HttpRequetUtil mHttpRequestUtil) {
        // Followed-feed constructor without the empty-state and list views. mNoData and mXList
        // stay null, so getView skips the steps that show and hide them.
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.mType = mType;
        this.mIntrestUser = mIntrestUser;
        width = App.getWidth(mContext);
        mCareContentLists = new ArrayList<RequestCareSubject.RequestCareSubjectContent>();
        this.mHttpRequestUtil = mHttpRequestUtil;
        cookie = new Cookie(mContext, "initUserData");
        loginType = cookie.getVal("current_login_type");
        if (loginType != null) {
            yhbh = cookie.getVal("yhbh");
        }
    }

    public HotContentAdapter(List<RequestCareSubject.RequestCareSubjectContent> mCareContentLists) {

    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it change the rows. It
     * returns null for adapters built by the first two constructors.
     */
    public List<RequestCareSubject.RequestCareSubjectContent> getDatas() {
        return mCareContentLists;
    }

    /**
     * 清除热点内容
     */
    public void clearHotSubjectDatas() {
        // The null check is needed because each constructor creates only one of the two lists.
        // Nothing calls notifyDataSetChanged here, so the list view changes only once the caller
        // notifies.
        if (mHotContentLists != null) {
            mHotContentLists.clear();
        }
    }

    /**
     * 清除关注内容
     */
    public void clearCareSubjectDatas() {
        // Same as for the hot list: the list is emptied without notifying, and a null list is left
        // as is.
        if (mCareContentLists != null) {
            mCareContentLists.clear();
        }
    }

    /**
     * 将热点信息添加至头部
     *
     * @param hotContent
     */
    public void addHotSubjectToTop(List<RequestHotSubject.RequestHotSubjectContent> hotContent) {
        // mHotContentLists must already exist. The header-only and full constructors create it, so
        // the others leave it null and this call then throws.
        mHotContentLists.addAll(0, hotContent);
    }

    /**
     * 将热点信息添加尾部
     *
     * @param hotContent
     */
    public void addHotSubjectToBottom(List<RequestHotSubject.RequestHotSubjectContent> hotContent) {
        // Appends after the current rows without notifying. Like the insert at the top, it throws
        // when the hot list was never created.
        mHotContentLists.addAll(hotContent);
    }

    /**
     * 将关注内容添加至尾部
     *
     * @param mCareContentLists
     */
    public void addCareSubjectToBottom(List<RequestCareSubject.RequestCareSubjectContent> mCareContentLists) {
        // mCareContentLists must already exist. The constructors taking mIntrestUser create it.
        this.mCareContentLists.addAll(mCareContentLists);
    }

    /**
     * 将关注内容添加至头部
     *
     * @param mCareContentLists
     */
    public void addCareSubjectToTop(List<RequestCareSubject.RequestCareSubjectContent> mCareContentLists) {
        // Inserting at index 0 pushes every existing post down by the size of the new list.
        // Because rows are read at position - 1, the new posts appear right under the header.
        this.mCareContentLists.addAll(0, mCareContentLists);
    }

    @Override
    public int getCount() {
        // Counts only the list that matches mType. A missing list counts as zero.
        int i = 0;
        if (mType == 1) {
            i = mHotContentLists != null ? mHotContentLists.size() : 0;
        } else if (mType == 2) {
            i = mCareContentLists != null ? mCareContentLists.size() : 0;
        }

        // The extra row is the header. With 3 hot posts this returns 4, and positions 1 to 3 read
        // indices 0 to 2.
        return i + 1;
    }

    @Override
    public Object getItem(int position) {
        // getView never calls getItem; it reads the lists directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // With two types, the list view hands getView a recycled view of the same type as the
        // position, so the holder cast from the tag matches the branch taken.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header (type 0) and every later position is a post (type 1).
        int p = 0;
        if (position >= 1) {
            p = 1;
        }
        return p;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final int viewType = getItemViewType(position);

        switch (viewType) {
            case 0:
                // Header branch: the view is inflated and its listeners are attached once, and
                // every bind then restyles it for the current mType and data.
                HotViewHolderJuji holderJuji;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.hot_juji_layout, null);
                    holderJuji = new HotViewHolderJuji();
                    holderJuji.title = (TextView) convertView.findViewById(R.id.hot_juji_title);
                    holderJuji.ll_nofocus = (LinearLayout) convertView.findViewById(R.id.no_focus);
                    holderJuji.goFind = (ChineseTextView) convertView.findViewById(R.id.tv_gofind);
                    // more and more_title are looked up by the same id, so both fields hold the
                    // same TextView. A visibility change through either one changes that single
                    // view.
                    holderJuji.more = (TextView) convertView.findViewById(R.id.more_juji_title);
                    holderJuji.content = (HorizontalListView1) convertView.findViewById(R.id.hot_juji_horizontalListView);
                    holderJuji.more_title = (TextView) convertView.findViewById(R.id.more_juji_title);
                    convertView.setTag(holderJuji);
                    // The "more" link sends an analytics event and opens the list of suggested
                    // people.
                    holderJuji.more_title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(mContext, "People_interested_dynamic");
                            Location.forward(mContext, IntrestPersonList.class, null);
                        }
                    });
                    // The strip's item tap reads the tapped child's R.id.about tag as comma-joined
                    // fields. mType 1 opens the category with field 0 as title and field 1 as id;
                    // mType 2 passes field 1 as yhbh to the person page.
                    holderJuji.content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // There is no try/catch here: a missing tag throws, and a tag with
                            // fewer than two fields throws ArrayIndexOutOfBoundsException inside
                            // the click.
                            String[] datas = ((String) view.getTag(R.id.about))
                                    .split(",");
                            if (mType == 1) {
                                // These keys go into the shared bundle, so extras from earlier
                                // taps travel with them.
                                bundle.putInt("type", 1);
                                bundle.putString("title", datas[0]);
                                bundle.putString("id", datas[1]);
                                bundle.putString("tag", "0");
                                Location.forward(mContext,
                                        CategoryDetailActivity.class, bundle);
                            } else if (mType == 2) {
                                Intent i = new Intent(mContext,
                                        IntrestPersonActivity.class);
                                i.putExtra("yhbh", datas[1]);
                                mContext.startActivity(i);
                            }
                        }
                    });
                } else {
                    holderJuji = (HotViewHolderJuji) convertView.getTag();
                }
                // Heights scale with the screen width, and the cast truncates. At width 720, mType
                // 1 gives 80 * 2.25 = 180 and the other case gives 65 * 2.25 = 146.25, truncated
                // to 146.
                if (mType == 1) {
                    holderJuji.title.setText("热门剧集");
                    holderJuji.more_title.setVisibility(View.GONE);
                    ViewGroup.LayoutParams p1 = holderJuji.content
                            .getLayoutParams();
                    p1.height = (int) (80.0 * (width / 320.0));
                    holderJuji.content.setLayoutParams(p1);
                } else {
                    holderJuji.title.setText("可能感兴趣的人");
                    holderJuji.more_title.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams p1 = holderJuji.content
                            .getLayoutParams();
                    p1.height = (int) (65.0 * (width / 320.0));
                    holderJuji.content.setLayoutParams(p1);
                }

                // A new strip adapter is built on every header bind, so the strip always shows
                // mHotJuji or mIntrestUser as they are at that moment.
                HotJujiAdapter adapter = new HotJujiAdapter(mContext, mType);
                holderJuji.content.setAdapter(adapter);
                if (mType == 1) {
                    holderJuji.title.setVisibility(View.VISIBLE);
                    holderJuji.content.setVisibility(View.VISIBLE);
                    adapter.setHotJuji(mHotJuji);
                } else {
                    // Only non-1 types reach this check. An empty followed list hides the title
                    // and strip, shows the no-follow panel, and leaves the strip adapter without
                    // data.
                    if (mCareContentLists == null || mCareContentLists.size() == 0) {
                        holderJuji.title.setVisibility(View.GONE);
                        holderJuji.content.setVisibility(View.GONE);
                        holderJuji.ll_nofocus.setVisibility(View.VISIBLE);
                        //去找人
                        holderJuji.goFind.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                bundle.putInt("target", 3);
                                bundle.putString("look", "look");
                                Location.forward(mContext, MainActivity.class, bundle);
                            }
                        });
                        // The footer is hidden because there is nothing below the header to load
                        // more of.
                        if (mXList != null) {
                            mXList.getFootView().setVisibility(View.GONE);
                        }
                        holderJuji.more.setVisibility(View.GONE);
                    } else {
                        // Once followed posts exist, the outside empty view is hidden and the list
                        // is shown. Both views are set only by the third constructor.
                        if (mNoData != null) {
                            mNoData.setVisibility(View.GONE);
                        }
                        if (mXList != null) {
                            mXList.setVisibility(View.VISIBLE);
                        }
                        holderJuji.ll_nofocus.setVisibility(View.GONE);
                        holderJuji.title.setVisibility(View.VISIBLE);
                        holderJuji.content.setVisibility(View.VISIBLE);
                        holderJuji.more.setVisibility(View.VISIBLE);
                        adapter.setIntrestUser(mIntrestUser);
                    }

                }
                break;
            case 1:
                // Post branch: listeners that depend only on mType are attached at inflation, and
                // per-row data and listeners are set at every bind.
                HotViewHolderUser holder;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.hot_user_layout,
                            null);
                    holder = new HotViewHolderUser();
                    holder.head = (ImageView) convertView
                            .findViewById(R.id.hot_user_head);
                    holder.name = (TextView) convertView
                            .findViewById(R.id.hot_user_name);
                    holder.care = (TextView) convertView
                            .findViewById(R.id.care_btn);
                    holder.time = (TextView) convertView
                            .findViewById(R.id.hot_user_time);
                    holder.image = (ImageView) convertView
                            .findViewById(R.id.hot_user_imageview);
                    holder.words = (TextView) convertView
                            .findViewById(R.id.hot_user_words);
                    holder.commont = (TextView) convertView
                            .findViewById(R.id.hot_user_comment);
                    holder.like = (TextView) convertView
                            .findViewById(R.id.hot_user_like);
                    holder.praise = (ImageView) convertView.findViewById(R.id.praise_img);
                    holder.border = (ImageView) convertView
                            .findViewById(R.id.border);
                    // The post image is a square of 308 units out of 320. At width 360 both sides
                    // come to 308 * 1.125 = 346.5, truncated to 346.
                    ViewGroup.LayoutParams p = holder.image.getLayoutParams();
                    p.height = (int) (308.0 * (width / 320.0));
                    p.width = (int) (308.0 * (width / 320.0));
                    holder.image.setLayoutParams(p);
                    holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    convertView.setTag(holder);
                    // The follow handler is attached once, when the view is created. It reads the
                    // post from the button's tag at tap time, so a reused view acts on the row it
                    // currently shows.
                    if (mType == 1) {
                        holder.care.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // yhbh is read again at tap time, so a login made after the
                                // adapter was built is used.
                                yhbh = AppDataManager.getYHBH(mContext, cookie);
                                if (!AppDataManager.checkLogin(mContext, cookie)) {
                                    bundle.putString("target", "StatusFragment");
                                    Location.forward(mContext, LoginActivity.class, bundle);
                                } else {
                                    final TextView care = (TextView) v;
                                    // This tag is the post object set at bind just before the
                                    // image URL is chosen.
                                    final RequestHotSubject.RequestHotSubjectContent value = (RequestHotSubject.RequestHotSubjectContent) v.getTag();

                                    // Follow path: the label, selection and hasCare change first,
                                    // then every row by the same poster is marked, then the
                                    // request is sent. onFail reverses all three.
                                    if (!value.hasCare()) {
                                        care.setText("已关注");
                                        care.setSelected(true);
                                        value.setCare(true);

                                        // These App static fields are set as soon as the tap is
                                        // handled, whatever the request's result.
                                        App.personJumpTag = "LoginActivity";
                                        App.attentionTag = "care_true";
                                        App.statusLook = "";
                                        // htlx 1 marks a user's post, which is followed by the
                                        // poster's yhbh. Any other htlx is followed by mxbh
                                        // through attentionStart.
                                        if (value.getHtlx() == 1) {
                                            refreshDataList(value.getYhbh(), "Y");
                                            mHttpRequestUtil.statusCareUser(Integer.parseInt(yhbh), value.getYhbh(), new HttpRequetUtil.OnRequestResult<RequestResultBase>() {

                                                @Override
                                                public void onSuccess(RequestResultBase result) {
                                                    if (result.success()) {
                                                        Toast.makeText(mContext, "关注成功", Toast.LENGTH_LONG).show();
                                                    } else {
                                                        // A reply with success false goes through onFail, so
                                                        // both failure kinds share one revert.
                                                        onFail();
                                                    }
                                                }

                                                @Override
                                                public void onFail() {
                                                    care.setText("关注");
                                                    care.setSelected(false);
                                                    value.setCare(false);
                                                    // refreshDataList calls notifyDataSetChanged, so
                                                    // every row by this poster redraws as not followed.
                                                    refreshDataList(value.getYhbh(), "N");
                                                    Toast.makeText(mContext, "关注失败", Toast.LENGTH_LONG).show();
                                                }
                                            }, RequestResultBase.class);
                                        } else {
                                            // Every hot row with the same mxbh is marked as
                                            // followed, not only the tapped one.
                                            regreshMXDataList(value.getMxbh(), "Y");
                                            mHttpRequestUtil.attentionStart(yhbh, value.getMxbh() + "", new HttpRequetUtil.OnRequestResult<RequestAttentionStart>() {

                                                @Override
                                                public void onSuccess(RequestAttentionStart result) {
                                                    if (result.success()) {
                                                        Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        onFail();
                                                    }
                                                }

                                                @SuppressLint("ResourceAsColor")
                                                @Override
                                                public void onFail() {
                                                    care.setText("关注");
                                                    care.setSelected(false);
                                                    value.setCare(false);
                                                    regreshMXDataList(value.getMxbh(), "N");
                                                    Toast.makeText(mContext, "关注失败", Toast.LENGTH_SHORT).show();
                                                }
                                            }, RequestAttentionStart.class);
                                        }
                                    } else {
                                        // Unfollow path, the mirror of the follow path: the UI
                                        // changes first, and a failure puts back the followed
                                        // state.
                                        care.setText("关注");
                                        care.setSelected(false);
                                        value.setCare(false);
                                        App.attentionTag = "care_true";
                                        App.personJumpTag = "LoginActivity";
                                        if (value.getHtlx() == 1) {
                                            refreshDataList(value.getYhbh(), "N");
                                            // This request takes both ids as strings, so yhbh is
                                            // not parsed here. Here a success-false reply undoes
                                            // the change inline with its own toast text instead of
                                            // calling onFail.
                                            mHttpRequestUtil.cancelAttentionUser(yhbh, value.getYhbh() + "", new HttpRequetUtil.OnRequestResult<RequestResultBase>() {

                                                @Override
                                                public void onSuccess(RequestResultBase result) {
                                                    if (result.success()) {
                                                        Toast.makeText(mContext, "取消关注成功", Toast.LENGTH_LONG).show();
                                                    } else {
                                                        care.setText("已关注");
                                                        care.setSelected(true);
                                                        value.setCare(true);
                                                        refreshDataList(value.getYhbh(), "Y");
                                                        Toast.makeText(mContext, "取消失败", Toast.LENGTH_LONG).show();
                                                    }
                                                }

                                                @Override
                                                public void onFail() {
                                                    care.setText("已关注");
                                                    care.setSelected(true);
                                                    value.setCare(true);
                                                    refreshDataList(value.getYhbh(), "Y");
                                                    Toast.makeText(mContext, "取消关注失败", Toast.LENGTH_LONG).show();
                                                }
                                            }, RequestResultBase.class);
                                        } else {
                                            // Rows are cleared by mxbh before cancelAttentionStart
                                            // is sent. Its onFail marks them followed again.
                                            regreshMXDataList(value.getMxbh(), "N");
                                            mHttpRequestUtil.cancelAttentionStart(yhbh, value.getMxbh() + "", new HttpRequetUtil.OnRequestResult<RequestCancelAttentionStart>() {

                                                @Override
                                                public void onSuccess(RequestCancelAttentionStart result) {
                                                    if (result.success()) {
                                                        Toast.makeText(mContext, "取消关注成功", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        onFail();
                                                    }
                                                }

                                                @Override
                                                public void onFail() {
                                                    care.setText("已关注");
                                                    care.setSelected(true);
                                                    value.setCare(true);
                                                    regreshMXDataList(value.getMxbh(), "Y");
                                                    Toast.makeText(mContext, "取消关注失败", Toast.LENGTH_SHORT).show();
                                                }
                                            }, RequestCancelAttentionStart.class);
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        // In non-hot feeds the follow button is hidden and the time label shows a
                        // placeholder. For mType 2 each bind then overwrites it with the formatted
                        // post time.
                        holder.care.setVisibility(View.GONE);
                        holder.time.setVisibility(View.VISIBLE);
                        holder.time.setText("刚刚");
                    }

                    // This empty listener never takes effect: the bind below ends by calling
                    // setLikeClickListener on the same view.
                    holder.praise.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });

                } else {
                    holder = (HotViewHolderUser) convertView.getTag();
                }
                if (mType == 1) {
                    if (mHotContentLists != null) {
                        // position is at least 1 in this branch, so index 0 is the first post.
                        RequestHotSubject.RequestHotSubjectContent value = mHotContentLists
                                .get(position - 1);

                        // A null post skips all binding, so a reused view keeps the previous row's
                        // content and tags.
                        if (value != null) {
                            // The like handler reads the post object from this tag.
                            holder.praise.setTag(value);
                            // Comma-joined tag read by setImageClickListener. The fields are [0]
                            // htuuid, [1] jjbh, [2] htlx and [3] jjmc. A field containing a comma
                            // shifts the indices after it.
                            holder.image.setTag(value.getHtuuid() + "," + value.getJjbh() + "," + value.getHtlx() + "," + value.getJjmc());
                            // The avatar depends on htlx. User posts use yhpicbh and hide the
                            // border; other posts use mxpicbh and show it.
                            String headUrl = value.getYhpicbh();
                            if (value.getHtlx() == 1) {
                                holder.border.setVisibility(View.GONE);
                                headUrl = "http://img-store.example/yhzl/" + headUrl
                                        + ".jpg";
                                holder.name.setText(value.getYhnc());
                                // Head tag as openHead reads it: yhbh, name, htlx and mxbh. The
                                // name is yhnc for user posts and jjmc otherwise.
                                holder.head.setTag(value.getYhbh() + "," + value.getYhnc() + "," + value.getHtlx() + "," + value.getMxbh());
                            } else {
                                holder.border.setVisibility(View.VISIBLE);
                                headUrl = "http://img-store.example/mxzl/" + value.getMxpicbh()
                                        + ".jpg";
                                holder.name.setText(value.getMxmc());
                                holder.head.setTag(value.getYhbh() + "," + value.getJjmc() + "," + value.getHtlx() + "," + value.getMxbh());
                            }

                            ImageLoader.getInstance()
                                    .displayImage(headUrl, holder.head,
                                            App.headOptions);
                            holder.head.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    try {
                                        // A malformed tag is caught and logged, so nothing opens.
                                        openHead(String.valueOf(v.getTag()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            // When logged out the button always reads " 关注 " (with spaces), even
                            // if hasCare is true. When logged in, hasCare decides the label.
                            if (!AppDataManager.checkLogin(mContext, cookie)) {
                                holder.care.setSelected(false);
                                holder.care.setText(" 关注 ");
                            } else {
                                if (value.hasCare()) {
                                    holder.care.setSelected(true);
                                    holder.care.setText("已关注");
                                } else {
                                    holder.care.setSelected(false);
                                    holder.care.setText(" 关注 ");

                                }
                            }

                            // The poster's yhbh is compared as text with the current user's id,
                            // and the button is hidden on the user's own posts.
                            if (String.valueOf(value.getYhbh()).equals(AppDataManager.getYHBH(mContext, cookie))) {
                                holder.care.setVisibility(View.GONE);
                            } else {
                                holder.care.setVisibility(View.VISIBLE);
                            }

                            // The post object is stored on the follow button for its click handler
                            // to read.
                            holder.care.setTag(value);

                            // This first value is overwritten in both branches. htlx 1 takes the
                            // picture from one store path and any other htlx from another.
                            String imgUrl = value.getHtpic();

                            if (value.getHtlx() == 1) {
                                imgUrl = "http://img-store.example/htzl/"
                                        + value.getHtpic()
                                        + ".jpg";
                            } else {
                                imgUrl = "http://img-store.example/jjzl/"
                                        + value.getHtpic()
                                        + ".jpg";
                            }

                            ImageLoader.getInstance().displayImage(imgUrl,
                                    holder.image, App.options);
                            holder.words.setText(value.getHtnr());
                            holder.commont.setText(String.valueOf(value
                                    .getPls()));
                            // The comment handler sends htuuid in a new local Bundle, not the
                            // shared one, so it carries no leftover keys.
                            holder.commont.setTag(value.getHtuuid());
                            holder.commont.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    try {
                                        String id = String.valueOf(v.getTag());
                                        Bundle bundle = new Bundle();
                                        bundle.putString("htuuid", id);
                                        Location.forward(mContext,
                                                CommentsList.class, bundle);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            // "Y" means the current user has liked the post, so the pressed icon
                            // is shown.
                            if (value.getDqyhdzbz().equals("Y")) {
                                holder.praise.setImageResource(R.drawable.hot_care_top_praise_press);
                            } else {
                                holder.praise.setImageResource(R.drawable.hot_care_top_praise);
                            }
                            // The like count comes from dzs and is shown as text.
                            holder.like.setText(String.valueOf(value.getDzs()));
                        }
                    }
                } else if (mType == 2) {
                    if (mCareContentLists != null) {
                        // Followed-feed row. The same index rule applies: position - 1 into
                        // mCareContentLists.
                        RequestCareSubject.RequestCareSubjectContent value = mCareContentLists.get(position - 1);
                        if (value != null) {
                            // The post is stored on both the count and the icon; the like handler
                            // reads the one on the icon.
                            holder.like.setTag(value);
                            holder.praise.setTag(value);
                            // Same comma-joined image tag as in the hot feed, read by
                            // setImageClickListener.
                            holder.image.setTag(value.getHtuuid() + "," + value.getJjbh() + "," + value.getHtlx() + "," + value.getJjmc());
                            String headUrl = value.getYhpicbh();
                            if (value.getHtlx() == 1) {
                                holder.border.setVisibility(View.GONE);
                                headUrl = "http://img-store.example/yhzl/" + headUrl
                                        + ".jpg";
                                holder.name.setText(value.getYhnc());
                                // Same head tag format as in the hot branch, read by openHead.
                                holder.head.setTag(value.getYhbh() + "," + value.getYhnc() + "," + value.getHtlx() + "," + value.getMxbh());
                            } else {
                                holder.border.setVisibility(View.VISIBLE);
                                headUrl = "http://img-store.example/mxzl/" + value.getMxpicbh()
                                        + ".jpg";
                                holder.name.setText(value.getMxmc());
                                holder.head.setTag(value.getYhbh() + "," + value.getJjmc() + "," + value.getHtlx() + "," + value.getMxbh());
                            }

                            // Unlike the hot feed, followed rows show the publish time formatted
                            // by AppDataManager.timeFormat.
                            holder.time
                                    .setText(AppDataManager.timeFormat(value
                                            .getFbsj()));
                            ImageLoader.getInstance()
                                    .displayImage(headUrl, holder.head,
                                            App.headOptions);
                            holder.head.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Unlike the type 1 handler, there is no try/catch here. A
                                    // malformed tag throws inside the click.
                                    openHead(String.valueOf(v.getTag()));
                                }
                            });
                            // This first value is also overwritten in both branches, the same way
                            // as in the hot feed.
                            String imgUrl = value.getHtpic();

                            if (value.getHtlx() == 1) {
                                imgUrl = "http://img-store.example/htzl/"
                                        + value.getHtpic()
                                        + ".jpg";
                            } else {
                                imgUrl = "http://img-store.example/jjzl/"
                                        + value.getHtpic()
                                        + ".jpg";
                            }

                            ImageLoader.getInstance().displayImage(imgUrl,
                                    holder.image, App.options);
                            holder.words.setText(value.getHtnr());
                            holder.commont.setText(String.valueOf(value
                                    .getPls()));
                            // The comment count carries htuuid for the comment list, as in the hot
                            // feed.
                            holder.commont.setTag(value.getHtuuid());
                            holder.commont
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                String id = String.valueOf(v
                                                        .getTag());
                                                Bundle bundle = new Bundle();
                                                bundle.putString("htuuid", id);
                                                Location
                                                        .forward(mContext,
                                                                CommentsList.class,
                                                                bundle);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                            holder.like.setText(String.valueOf(value.getDzs()));
                            // The same "Y" check on dqyhdzbz picks the pressed or normal icon.
                            if (value.getDqyhdzbz().equals("Y")) {
                                holder.praise.setImageResource(R.drawable.hot_care_top_praise_press);
                            } else {
                                holder.praise.setImageResource(R.drawable.hot_care_top_praise);
                            }
                        }
                    }
                }
                // Both listeners are attached again on every post bind, replacing earlier ones, so
                // they use this row's views and this position.
                setLikeClickListener(holder.praise, holder.like);
                setImageClickListener(holder.image, position);
        }
        return convertView;
    }

    /**
     * Views of the header row, kept in the header view's tag.
     */
    public class HotViewHolderJuji {
        public TextView title, more;
        public HorizontalListView1 content;
        public TextView more_title;
        public LinearLayout ll_nofocus;//未关注
        public ChineseTextView goFind;//找人
    }

    /**
     * Views of a post row, kept in the post view's tag.
     */
    public class HotViewHolderUser {
        public ImageView head, border;
        public TextView name;
        public TextView care;
        public TextView time;
        public ImageView image;
        public TextView words;
        public TextView commont;
        public TextView like;
        public ImageView praise;
    }

    /**
     * Image tap. It reads the tag set at bind as htuuid, jjbh, htlx and jjmc. Any exception, such
     * as a missing field or a non-numeric htlx, is caught and printed, so nothing opens.
     */
    private void setImageClickListener(final ImageView view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Example: the tag "a1,7,2,Name" splits into four fields. Field 2 is "2", not
                    // 1, so the scene branch runs with title_and_id "Name,7".
                    String[] datas = ((String) view.getTag()).split(",");
                    if (Integer.parseInt(datas[2]) == 1) {
                        MobclickAgent.onEvent(mContext, "Dynamic_Details");
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1);
                        bundle.putString("htuuid", datas[0]);
                        // pos is the adapter position with the header counted, so the first post
                        // sends 1.
                        bundle.putInt("pos", position);
                        Location.forward(mContext, StatusDetailActivity.class, bundle);
                    } else {
                        // Joins tag field 3 and then field 1: jjmc, followed by jjbh.
                        bundle.putString("title_and_id", datas[3] + "," + datas[1]);
                        // Both lists are put as null, and source "main" goes along in the shared
                        // bundle.
                        bundle.putStringArrayList("bhLists", null);
                        bundle.putStringArrayList("nameLists", null);
                        bundle.putString("source", "main");
                        Location.forward(mContext, SceneActivity.class, bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Like and unlike for the icon. The count text is passed in so it can be updated without a
     * full redraw.
     */
    private void setLikeClickListener(final ImageView view, final TextView txt) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // yhbh is read again at tap time, as in the follow handler. A logged-out tap goes
                // to the login screen with the "StatusFragment" target.
                yhbh = AppDataManager.getYHBH(mContext, cookie);
                if (!AppDataManager.checkLogin(mContext, cookie)) {
                    bundle.putString("target", "StatusFragment");
                    Location.forward(mContext, LoginActivity.class, bundle);
                } else if (mType == 1) {
                    MobclickAgent.onEvent(mContext, "Dynamic_hot_point_praise");
                    final RequestHotSubject.RequestHotSubjectContent value = (RequestHotSubject.RequestHotSubjectContent) v.getTag();
                    // Not yet liked: the pressed icon and the count plus one are shown at once,
                    // and the request follows.
                    if (!value.hasLike()) {
                        view.setImageResource(R.drawable.hot_care_top_praise_press);
                        value.setDzs(value.getDzs() + 1);
                        txt.setText(String.valueOf(value.getDzs()));
                        value.setLike(false);
                        mHttpRequestUtil.statusSubjectLike(value.getHtuuid(), Integer.parseInt(yhbh), value.getYhbh(), new HttpRequetUtil.OnRequestResult<RequestSubjectPraise>() {

                            @Override
                            public void onSuccess(
                                    RequestSubjectPraise result) {
                                if (result.success()) {
                                    // dzbz "N" in a success reply means the post was deleted. The
                                    // icon goes back to normal and hasLike is not set.
                                    if (result.getDzbz() != null && result.getDzbz().equals("N")) {
                                        view.setImageResource(R.drawable.hot_care_top_praise);
                                        Toast.makeText(mContext, "该动态已删除", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(mContext, "点赞成功", Toast.LENGTH_LONG).show();
                                        value.setLike(true);
                                    }
                                } else {
                                    onFail();
                                }
                            }

                            @Override
                            public void onFail() {
                                // onFail undoes the tap: normal icon and count minus one. For
                                // example, 5 was shown as 6 at the tap and drops back to 5.
                                view.setImageResource(R.drawable.hot_care_top_praise);
                                value.setDzs(value.getDzs() - 1);
                                txt.setText(String.valueOf(value.getDzs()));
                                Toast.makeText(mContext, "点赞失败", Toast.LENGTH_LONG).show();
                            }
                        }, RequestSubjectPraise.class);
                    } else {
                        // Unlike path: the count drops by one but never below zero. 0 stays 0 and
                        // 5 becomes 4.
                        view.setImageResource(R.drawable.hot_care_top_praise);
                        if (value.getDzs() == 0) {
                            txt.setText("0");
                            value.setDzs(0);
                        } else {
                            txt.setText(String.valueOf(value.getDzs() - 1));
                            value.setDzs(value.getDzs() - 1);
                        }
                        value.setLike(true);
                        // The unlike request takes yhbh as text, so it is not parsed.
                        mHttpRequestUtil.cancelStatusZan(value.getHtuuid(), yhbh, new HttpRequetUtil.OnRequestResult<RequestSubjectPraise>() {

                            @Override
                            public void onSuccess(RequestSubjectPraise result) {
                                if (result.success()) {
                                    // A deleted post found while unliking puts the pressed icon
                                    // back.
                                    if (result.getDzbz() != null && result.getDzbz().equals("N")) {
                                        Toast.makeText(mContext, "该动态已删除", Toast.LENGTH_LONG).show();
                                        view.setImageResource(R.drawable.hot_care_top_praise_press);
                                    } else {
                                        Toast.makeText(mContext, "取消成功", Toast.LENGTH_LONG).show();
                                        value.setLike(false);
                                    }
                                } else {
                                    // A failed unlike only shows a toast. The icon and count
                                    // changed at the tap stay as they are.
                                    Toast.makeText(mContext, "取消失败", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFail() {
                                Toast.makeText(mContext, "取消失败", Toast.LENGTH_LONG).show();
                            }
                        }, RequestSubjectPraise.class);
                    }
                } else if (mType == 2) {
                    // Followed feed: the same flow as the hot feed, with its own analytics event
                    // and the followed-post type read from the tag.
                    MobclickAgent.onEvent(mContext, "Dynamic_focus_point_praise");
                    final RequestCareSubject.RequestCareSubjectContent value = (RequestCareSubject.RequestCareSubjectContent) v
                            .getTag();
                    if (!value.hasLike()) {
                        view.setImageResource(R.drawable.hot_care_top_praise_press);
                        // The text is set from dzs + 1 before dzs itself is raised, so it shows
                        // the same number as the hot branch.
                        txt.setText(String.valueOf(value.getDzs() + 1));
                        value.setDzs(value.getDzs() + 1);
                        value.setLike(false);
                        mHttpRequestUtil.statusSubjectLike(value.getHtuuid(), Integer.parseInt(yhbh), value.getYhbh(), new HttpRequetUtil.OnRequestResult<RequestSubjectPraise>() {
                            @Override
                            public void onSuccess(RequestSubjectPraise result) {
                                if (result.success()) {
                                    if (result.getDzbz() != null && result.getDzbz().equals("N")) {
                                        Toast.makeText(mContext, "该动态已删除", Toast.LENGTH_LONG).show();
                                        view.setImageResource(R.drawable.hot_care_top_praise);
                                    } else {
                                        Toast.makeText(mContext, "点赞成功", Toast.LENGTH_LONG).show();
                                        value.setLike(true);
                                    }
                                } else {
                                    onFail();
                                }
                            }

                            @Override
                            public void onFail() {
                                // Undoes the optimistic like: normal icon, and the count drops
                                // back by one.
                                view.setImageResource(R.drawable.hot_care_top_praise);
                                value.setDzs(value.getDzs() - 1);
                                txt.setText(String.valueOf(value.getDzs()));
                                Toast.makeText(mContext, "点赞失败", Toast.LENGTH_LONG).show();
                            }
                        }, RequestSubjectPraise.class);
                    } else {
                        // Unlike, with the same floor at zero as in the hot feed.
                        view.setImageResource(R.drawable.hot_care_top_praise);
                        if (value.getDzs() == 0) {
                            txt.setText("0");
                            value.setDzs(0);
                        } else {
                            txt.setText(String.valueOf(value.getDzs() - 1));
                            value.setDzs(value.getDzs() - 1);
                        }
                        value.setLike(true);
                        // Unlike request for the followed feed, with the same handling of a
                        // deleted post and of failures as in the hot feed.
                        mHttpRequestUtil.cancelStatusZan(value.getHtuuid(), yhbh, new HttpRequetUtil.OnRequestResult<RequestSubjectPraise>() {

                            @Override
                            public void onSuccess(RequestSubjectPraise result) {
                                if (result.success()) {
                                    if (result.getDzbz() != null && result.getDzbz().equals("N")) {
                                        Toast.makeText(mContext, "该动态已删除", Toast.LENGTH_LONG).show();
                                        view.setImageResource(R.drawable.hot_care_top_praise_press);
                                    } else {
                                        Toast.makeText(mContext, "取消成功", Toast.LENGTH_LONG).show();
                                        value.setLike(false);
                                    }
                                } else {
                                    Toast.makeText(mContext, "取消失败", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFail() {
                                Toast.makeText(mContext, "取消失败", Toast.LENGTH_LONG).show();
                            }
                        }, RequestSubjectPraise.class);
                    }
                }
            }
        });
    }

    /**
     * Opens what a head's tag "yhbh,name,htlx,mxbh" names. htlx 1 opens the user page of yhbh;
     * anything else opens the category with the name as title and mxbh as id. htlx and mxbh are
     * read from the end and the name is everything between the first and second-last commas, so a
     * name containing a comma keeps them in place.
     */
    private void openHead(String tag) {
        String[] datas = tag.split(",");
        // htlx is the second-last field. Example: "12,Ab,Cd,2,34" splits into 5 fields, and field
        // 3 is "2", so the category branch runs.
        if (Integer.parseInt(datas[datas.length - 2]) == 1) {
            // The person page gets yhbh through the shared bundle.
            bundle.putString("yhbh", datas[0]);
            Location.forward(mContext, IntrestPersonActivity.class, bundle);
        } else {
            bundle.putInt("type", 0);
            // For "12,Ab,Cd,2,34" the start is just past the first comma and the end is the comma
            // before "2", so the title is "Ab,Cd" and the id is "34".
            bundle.putString("title", tag.substring(tag.indexOf(',') + 1, tag.lastIndexOf(',', tag.lastIndexOf(',') - 1)));
            bundle.putString("id", datas[datas.length - 1]);
            Location
                    .forward(mContext,
                            CategoryDetailActivity.class,
                            bundle);
        }
    }

    /**
     * Sets the follow flag on every hot row whose poster yhbh matches, so all of that user's posts
     * show the same state. It reads mHotContentLists, which is null outside the hot constructors.
     */
    private void refreshDataList(int yhbh, String tag) {
        for (RequestHotSubject.RequestHotSubjectContent content : mHotContentLists) {
            if (content.getYhbh() == yhbh) {
                // Any tag other than "Y" clears the flag.
                if (tag.equals("Y")) {
                    content.setCare(true);
                } else {
                    content.setCare(false);
                }
            }
        }

        // The redraw updates the labels of the other rows by the same poster. The tapped button
        // was already changed directly.
        notifyDataSetChanged();
    }

    /**
     * The same as refreshDataList, but matched on mxbh. It is used for follows of posts whose htlx
     * is not 1.
     */
    private void regreshMXDataList(int mxbh, String tag) {
        for (RequestHotSubject.RequestHotSubjectContent content : mHotContentLists) {
            if (content.getMxbh() == mxbh) {
                if (tag.equals("Y")) {
                    content.setCare(true);
                } else {
                    content.setCare(false);
                }
            }
        }
        // The redraw applies the new flag to every row with this mxbh.
        notifyDataSetChanged();
    }
}
