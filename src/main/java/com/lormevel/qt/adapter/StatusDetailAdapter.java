/*
 * Feeds an XListView with the rows of one of two detail screens, picked by mType: 1 shows a post
 * with pictures, tags, likes, comments and a grid of suggested entries, and 2 shows a scene with
 * its likes, products, comments and related series. getCount adds fixed rows to one row per
 * comment and one row per pair of grid items, getItemViewType maps each position to a section, and
 * getView hands it to a getTypeN builder. Like, follow, collect and delete taps change the local
 * model and views first, then call HttpRequetUtil and report mostly through toasts. Tapping
 * another user's comment stores a reply target in shared fields that sendStatusText sends and
 * initCommentsSend clears.
 */
package com.lormevel.qt.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.dodola.me.maxwin.view.XListView;
import com.lormevel.qt.entity.RequestResultBase;
import com.lormevel.qt.entity.RequestResultJuji;
import com.lormevel.qt.entity.RequestSceneComment;
import com.lormevel.qt.entity.RequestSceneCommentsReuslt;
import com.lormevel.qt.entity.RequestSceneLike;
import com.lormevel.qt.entity.RequestScenePro;
import com.lormevel.qt.entity.RequestStatusComments;
import com.lormevel.qt.entity.RequestStatusSubjectDetail;
import com.lormevel.qt.entity.RequestSubjectCommentResult;
import com.lormevel.qt.entity.RequestSubjectPraise;
import com.lormevel.qt.entity.Scene;
import com.lormevel.qt.entity.Start;
import com.lormevel.qt.flowlayout.FlowLayout;
import com.lormevel.qt.fragment.HotFragment;
import com.lormevel.qt.ui.CategoryDetailActivity;
import com.lormevel.qt.ui.CommentsList;
import com.lormevel.qt.ui.IntrestPersonActivity;
import com.lormevel.qt.ui.LabelActivity;
import com.lormevel.qt.ui.LoginActivity;
import com.lormevel.qt.ui.SceneActivity;
import com.lormevel.qt.ui.StatusDetailActivity;
import com.lormevel.qt.utils.AppDataManager;
import com.lormevel.qt.utils.DensityUtil;
import com.lormevel.qt.utils.EmojiUtils;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.web.WebBrowse;
import com.lormevel.qt.widget.ChineseTextView;
import com.lormevel.qt.widget.EmojiPanel;
import com.lormevel.qt.widget.HorizontalListView1;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StatusDetailAdapter extends BaseAdapter {

    private Context mContext;
    private Window window;
    private LayoutInflater mInflater;
    /**
     * Every branch in getItemViewType, getView and the row builders tests this value. For any
     * value other than 1 or 2, getItemViewType returns the position itself and getView hands back
     * the convert view untouched.
     */
    private int mType; // 1 状态详情  2 浮现详情
    /**
     * Related-series data for mode 2. Its array length sets jujiRows in getCount, getType6 shows
     * the section title only when the array is non-empty, and getType7 reads it two entries per
     * row.
     */
    private RequestResultJuji mJujiResult;
    /**
     * Users who liked the scene in mode 2. getType1 shows its total in the like label, gives it to
     * the avatar adapter, and edits its list in place when the current user likes or unlikes.
     */
    private RequestSceneLike mLikeResult;
    /**
     * Scene comments for mode 2. The list size becomes commentCount and the total feeds the
     * comment title. sendStatusText, the load-more row and the delete dialog all change this
     * object in place, and the load-more row may also replace a null value with the first page it
     * receives.
     */
    private RequestSceneComment mCommentResult;
    private ImageLoader imageloader;
    private Scene mScene;
    private RequestScenePro mScenePro;
    /**
     * Parallel lists of series ids (as text) and series names. Each time a mode-2 grid row is
     * bound, both lists are cleared and refilled from the whole related-series array, then put
     * into the bundle for SceneActivity with the tapped series.
     */
    private ArrayList<String>jjBH = new ArrayList<String>();
    private ArrayList<String>jjName = new ArrayList<String>();
    private int width;   //屏幕宽度
    /**
     * Grid rows needed to show entries two per row, rounded up. getCount recomputes it on every
     * call: in mode 2 it counts the related-series array, in mode 1 the cnxh list.
     */
    private int jujiRows;  //更多剧集的行数
    /**
     * Product rows for mode 2, derived in getCount from goodNum. For example, 5 products give 5 /
     * 2 = 2, plus 1 for the odd product, so 3 rows.
     */
    private int goodRows = 0;  //好物推荐的行数
    /**
     * Lazily loaded collect icons. drawableNormal holds the collected image and drawable holds the
     * not-collected one. getType8 and its handlers load each one on first use, then reuse it for
     * every cell.
     */
    private Drawable drawableNormal = null;
    private Drawable drawable = null;
    private TextView delTextView;
    private TextView dismissTextView;
    private Activity mActivity;
    private RequestStatusSubjectDetail mSubjectDetail;
    /**
     * Set by getCount from the current comment list. getItemViewType and getView use it to place
     * every row after the comments, so it is only right once getCount has run for the current
     * data.
     */
    private int commentCount; //评论数量
    /**
     * Number of links of the product at currentProIndex. Only setGoodNum sets it. It drives
     * goodRows in getCount and the right-cell check in getType8.
     */
    private int goodNum;
    private HttpRequetUtil mReqeustUtil;
    /**
     * Pressed and normal like icons for the grid cells. initDrawable creates each one once and
     * gives it bounds, because setCompoundDrawables draws a drawable with its own bounds.
     */
    private Drawable drawableDianz;
    private Drawable drawableNormalDianz;
    /**
     * The edit box inside the input row. No text is entered into it: touching it hands focus and
     * the keyboard to the bottom bar's inputText.
     */
    private EditText mEditText;
    /**
     * Adapter of the liker avatar row, created in getType1. The like handlers edit the list the
     * row was built from, then call notifyDataSetChanged on this adapter so the avatars follow.
     */
    private HotJujiAdapter mJujiAdapter;
    /**
     * Current user's id, nickname and picture id, read from the cookie in the constructors. yhbh
     * becomes "0" when a login type exists but no id is stored. All three stay null when no login
     * type is stored.
     */
    private String yhbh, yhnc, picbh;
    private InputMethodManager imm;
    private XListView mXList;
    //底部输入框
    private LinearLayout input_panel;
    /**
     * Views of the bottom input bar, owned by the activity and passed in. This adapter shows,
     * hides and refocuses them, and getView attaches the send listeners to inputText and release.
     */
    private EditText inputText;
    private ImageView emo_btn;
    private Button release;
    private RelativeLayout emo;
    private EmojiPanel emoView;
    /**
     * Index into getSpList(). getType8 reads links from this product, so setGoodNum must set it
     * together with goodNum or the two would disagree.
     */
    private int currentProIndex;//当前选择的是第几个商品
    /**
     * One Bundle shared by most navigations in this adapter. Keys put by an earlier tap stay in it
     * and go out again with later screens unless a later tap overwrites them.
     */
    private Bundle bundle = new Bundle();
    /**
     * Next comment page to request from the load-more row. It starts at 2 and goes up by one on
     * every tap, whether the request succeeds, fails or returns nothing.
     */
    private int page = 2;
    /**
     * Reply target for the next comment: parent comment id, replied user id and replied nickname.
     * The values "N", "0" and null stand for a top-level comment. Tapping another user's comment
     * sets all three, and initCommentsSend restores these defaults.
     */
    private String fplbh = "N";
    private String bhfyhbh = "0";
    private String bhfyhnc = null;
    /**
     * Delete-confirmation dialog and its content view. calloutDelWindow builds them the first time
     * and reuses them for every later deletion.
     */
    private Dialog delDialog;
    private View delView;
    /**
     * Asset manager passed to EmojiUtils.formatText each time a comment's text is rendered.
     */
    private AssetManager asm;
    private LayoutInflater inflater;
    /**
     * Source icons for product cells, created in initDrawable. getType8 picks one by the link's
     * source text, and the last one covers every source that matches none of the three named ones.
     */
    private Drawable drawableTM, drawableTB, drawableOF, drawableOT;
    private Cookie cookie;
    /**
     * Adapter for the second horizontal list in the mode-2 likes row. It is filled from mScenePro
     * and also given this adapter.
     */
    private HotJujiAdapter mProSceneAdapter;

    /**
     * Formats the current time for comments that sendStatusText adds to the list after the server
     * accepts them.
     */
    private SimpleDateFormat format = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    //浮现详情
    public StatusDetailAdapter(Context context, int type, RequestSceneLike jujiResult, RequestSceneComment comments, RequestResultJuji result, HttpRequetUtil httpRequstUtil, Scene scene, RequestScenePro goodThings, Activity activity, XListView xlist, int currentpIdex, LinearLayout input_panel, ImageView image, EditText inputText, RelativeLayout emo, Button release, EmojiPanel emoView, ImageView emoBtn) {
        // Scene-detail constructor (mode 2). It keeps the scene, likes, comments, series and
        // products, plus the activity that showTaokeItemDetailByItemId later needs.
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mType = type;
        this.width = App.getWidth(context);
        this.mJujiResult = result;
        this.mLikeResult = jujiResult;
        this.mCommentResult = comments;
        this.mScene = scene;
        this.mScenePro = goodThings;
        // Selects the first product before the list asks for its size, so goodNum and goodRows
        // match its links. mScenePro must already be assigned, which the line above does.
        this.setGoodNum(0);
        // Left null so that mode-1 code, which tests this field, does nothing in this mode.
        this.mSubjectDetail = null;
        this.imageloader = ImageLoader.getInstance();
        this.mActivity = activity;
        this.mReqeustUtil = httpRequstUtil;
        this.input_panel = input_panel;
        this.inputText = inputText;
        this.emo = emo;
        this.release = release;
        this.emoView = emoView;
        this.emo_btn = emoBtn;
        this.asm = context.getAssets();
        inflater = LayoutInflater.from(context);

        // Reads the stored login. Nickname and picture keys are prefixed with the current login
        // type: with login type T, the nickname comes from key T_nickname and the picture from
        // T_picbh.
        cookie = new Cookie(context, "initUserData");
        //获得用户登录类型
        String loginType = cookie.getVal("current_login_type");
        if (loginType != null) {
            yhbh = cookie.getVal("yhbh") == null ? "0" : cookie.getVal("yhbh");
            yhnc = cookie.getVal(loginType + "_nickname");
            picbh = cookie.getVal(loginType + "_picbh");
        }
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.mXList = xlist;
        // Both calls depend on fields set above: initDrawable needs mContext, and listTouch uses
        // mXList at once.
        initDrawable();
        listTouch();
    }

    //状态详情
    public StatusDetailAdapter(Context context, int type, RequestStatusSubjectDetail result, HttpRequetUtil httpRequstUtil, XListView xlist, int currentpIdex, LinearLayout input_panel, ImageView image, EditText inputText, RelativeLayout emo, Button release, EmojiPanel emoView, ImageView emoBtn) {
        // Post-detail constructor (mode 1). Only the post detail is kept. mActivity, mScene,
        // mLikeResult, mJujiResult and mScenePro stay null, so only code in the mode-1 branches
        // can run safely here.
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mType = type;
        mJujiResult = null;
        mLikeResult = null;
        this.mCommentResult = null;
        this.width = App.getWidth(context);
        this.mSubjectDetail = result;
        this.imageloader = ImageLoader.getInstance();
        this.mReqeustUtil = httpRequstUtil;
        this.input_panel = input_panel;
        this.inputText = inputText;
        this.emo = emo;
        this.release = release;
        this.emoView = emoView;
        this.emo_btn = emoBtn;

        this.asm = context.getAssets();
        inflater = LayoutInflater.from(context);

        cookie = new Cookie(context, "initUserData");
        //获得用户登录类型
        String loginType = cookie.getVal("current_login_type");
        if (loginType != null) {
            yhbh = cookie.getVal("yhbh") == null ? "0" : cookie.getVal("yhbh");
            yhnc = cookie.getVal(loginType + "_nickname");
            picbh = cookie.getVal(loginType + "_picbh");
        }
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.mXList = xlist;
        initDrawable();
        listTouch();
    }

    /**
     * Loads the like and source icons, skipping any that is already loaded, so a second call does
     * not reload them. Each icon's bounds are set to its minimum size, because
     * setCompoundDrawables uses those bounds and would draw nothing with empty ones.
     */
    private void initDrawable() {
        if (drawableDianz == null) {
            drawableDianz = mContext.getResources().getDrawable(R.drawable.dianzan_press);
            drawableDianz.setBounds(0, 0, drawableDianz.getMinimumWidth(), drawableDianz.getMinimumHeight());
        }
        if (drawableNormalDianz == null) {
            drawableNormalDianz = mContext.getResources().getDrawable(R.drawable.dianzan);
            drawableNormalDianz.setBounds(0, 0, drawableNormalDianz.getMinimumWidth(), drawableNormalDianz.getMinimumHeight());
        }
        if (drawableTM == null) {
            drawableTM = mContext.getResources().getDrawable(R.drawable.tianmao_icon);
            drawableTM.setBounds(0, 0, drawableTM.getMinimumWidth(), drawableTM.getMinimumHeight());
        }
        if (drawableTB == null) {
            drawableTB = mContext.getResources().getDrawable(R.drawable.taobao_icon);
            drawableTB.setBounds(0, 0, drawableTB.getMinimumWidth(), drawableTB.getMinimumHeight());
        }
        if (drawableOF == null) {
            drawableOF = mContext.getResources().getDrawable(R.drawable.offical_icon);
            drawableOF.setBounds(0, 0, drawableOF.getMinimumWidth(), drawableOF.getMinimumHeight());
        }
        if (drawableOT == null) {
            drawableOT = mContext.getResources().getDrawable(R.drawable.other_icon);
            drawableOT.setBounds(0, 0, drawableOT.getMinimumWidth(), drawableOT.getMinimumHeight());
        }
    }

    //监听listview
    private void listTouch() {
        // Any touch on the list, including the start of a scroll, ends reply mode and closes the
        // input bar. Returning false leaves the event to the list, so scrolling and row clicks
        // still work.
        mXList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                initCommentsSend();
                return false;
            }
        });
    }

    /**
     * Restores the top-level defaults before touching any view, so a send that follows a list
     * touch goes out as a new comment and not as a reply.
     */
    private void initCommentsSend() {
        fplbh = "N";
        bhfyhbh = "0";
        bhfyhnc = null;

        // When inputText is null, only the reply fields above are reset and the views are left
        // alone.
        if (inputText != null) {
            // Hides the keyboard tied to the input bar's window, then lets the list take focus so
            // the edit field no longer holds it.
            imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0); //隐藏软键盘
            mXList.setFocusable(true);
            mXList.setFocusableInTouchMode(true);
            //将其他部分设置为false
            input_panel.setVisibility(View.GONE);
            emoView.setVisibility(View.GONE);
            inputText.setHint("说点什么吧");
            //将原来的表情图片置为emo.png
            emo_btn.setImageResource(R.drawable.emo_mode);

            // Static flag on StatusDetailActivity, set to true every time the bar is closed here;
            // other code reads it.
            StatusDetailActivity.softInputWinShow = true;
            // Once inputText is unfocusable, a stray touch cannot reopen the keyboard. The input
            // row or a comment tap makes it focusable again before raising the keyboard.
            inputText.setFocusable(false);
            inputText.setFocusableInTouchMode(false);
        }
    }

    /**
     * Selects which product's links the product rows show. goodNum becomes that product's link
     * count, for example 5 for a product with 5 links. With a null mScenePro or an empty product
     * array, goodNum keeps its old value. The index must lie within getSpList(). The new row count
     * takes effect only at the next getCount.
     */
    public void setGoodNum(int currentIndex) {
        currentProIndex = currentIndex;
        if (this.mScenePro != null) {
            if (mScenePro.getSpList().length > 0) {
                this.goodNum = mScenePro.getSpList()[currentIndex].getSpljList().length;
            }
        }
    }

    @Override
    public int getCount() {
        // Sums the fixed rows and the variable sections. Mode 2 has 6 fixed rows (header, likes,
        // comment title, load-more, input, series title), plus comments, series rows and product
        // rows. For example, 5 series, 3 products and 4 comments give 6 + 4 + 3 + 2 = 15 rows.
        int n = 0;
        if (mType == 2) {
            // Reset on every call, so a count left over from earlier data cannot survive a data
            // change.
            jujiRows = 0; //每次输入清零
            if (mJujiResult != null) {
                if (mJujiResult.getXgjjList() != null) {
                    // Ceiling of half the series count: 5 entries give 5 / 2 = 2, plus 1 for the
                    // remainder, so 3 rows. A null array gives 0.
                    jujiRows = mJujiResult.getXgjjList().length / 2;
                    if (mJujiResult.getXgjjList().length % 2 != 0) {
                        jujiRows += 1;
                    }
                }
            }
            // Uses the goodNum set by setGoodNum and does not read mScenePro here, so changing the
            // product only changes the count after setGoodNum runs.
            this.goodRows = this.goodNum / 2;//好物推荐
            if (this.goodNum % 2 != 0) {
                this.goodRows += 1;
            }
            //获得评论数量
            commentCount = 0;
            if (mCommentResult != null) {
                if (mCommentResult.getCjplList() != null) {
                    commentCount = mCommentResult.getCjplList().size();
                }
            }

            n = 6 + commentCount + jujiRows + goodRows;
        } else { //状态详情
            // Mode 1, and any other mode, has the same 6 fixed rows but no product rows; its grid
            // counts cnxh entries two per row. For example, 3 comments and 4 entries give 6 + 3 +
            // 2 = 11 rows.
            commentCount = 0;
            if (mSubjectDetail != null) {
                if (mSubjectDetail.getHtplList() != null) {
                    commentCount = mSubjectDetail.getHtplList().size();
                }
            }
            jujiRows = 0;
            if (mSubjectDetail != null) {
                if (mSubjectDetail.getCnxhHtList() != null) {
                    jujiRows = mSubjectDetail.getCnxhHtList().size() / 2;
                    if (mSubjectDetail.getCnxhHtList().size() % 2 != 0) {
                        jujiRows += 1;
                    }
                }
            }
            n = 6 + commentCount + jujiRows;
        }

        return n;
    }

    /**
     * Maps a position to a section using commentCount, goodRows and the order of the fixed rows.
     * Mode 1 with 4 comments: positions 0 to 2 are types 0 to 2, and positions 3 to 6 are comments
     * (type 3). Positions 7, 8 and 9 become types 4, 5 and 6 through position - (4 + 2) + 3.
     * Position 10 onward is grid rows (type 7).
     */
    public int getItemViewType(int position) {
        if (mType == 1) {  //状态详情
            if (position <= 2) {
                return position;
            } else if (position <= commentCount + 2) {
                return 3;
            } else if (position <= commentCount + 5) {
                return position - (commentCount + 2) + 3;
            } else {
                return 7;
            }
        } else if (mType == 2) {  //浮现详情
            // Mode 2 puts product rows after the likes row. With goodRows 2 and 3 comments:
            // positions 0 and 1 keep their number, 2 and 3 are products (2), 4 is the comment
            // title (3), and 5 to 7 are comments (4). Positions 8 to 10 become types 5 to 7, and
            // 11 onward is series rows (8).
            if (position <= 1) {
                return position;
            } else if (position <= goodRows + 1) {
                return 2;
            } else if (position == goodRows + 2) {
                return 3;
            } else if (position <= commentCount + 2 + goodRows) {
                return 4;
            } else if (position <= commentCount + 5 + goodRows) {
                return position - (commentCount + 2 + goodRows) + 4;
            } else {
                return 8;
            }
        } else
            return position;
    }

    public int getViewTypeCount() {
        // Mode 1 returns types 0 to 7 and mode 2 returns types 0 to 8. The list needs every type
        // to be below this count, so adding a section means raising it.
        return mType == 1 ? 8 : 9;
    }

    @Override
    public Object getItem(int i) {
        // No single object backs a row, so null is returned and getItemId falls back to the
        // position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Each builder gets the recycled view of the same type and, where it needs one, the index
        // within its own section. Comment rows subtract the rows above them (3, plus goodRows in
        // mode 2). Grid rows subtract 6, the comments and, in mode 2, goodRows.
        int type = getItemViewType(position);
        View view = convertView;
        if (mType == 1) {  //状态详情
            switch (type) {
                case 0:
                    view = getType0(view);
                    break;
                case 1:
                    view = getType1(view);
                    break;
                case 2:
                    view = getType2(view);
                    break;
                case 3:
                    // position - 3 is the comment index, since three rows come before the first
                    // comment: position 3 shows comment 0.
                    view = getType3(view, position - 3);
                    break;
                case 4:
                    view = getType4(view);
                    break;
                case 5:
                    view = getType5(view, position);
                    break;
                case 6:
                    view = getType6(view);
                    break;
                case 7:
                    // Grid row index: with 4 comments, position 10 gives 10 - 6 - 4 = 0, the row
                    // holding cnxh entries 0 and 1.
                    view = getType7(view, position - 6 - commentCount);
                    break;
            }
        } else if (mType == 2) {   //浮现详情
            switch (type) {
                case 0:
                    view = getType0(view);
                    break;
                case 1:
                    view = getType1(view);
                    break;
                case 2:
                    // getType8 takes the raw position and works out its own link offset from it.
                    view = getType8(view, position);
                    break;
                case 3:
                    view = getType2(view);
                    break;
                case 4:
                    // With goodRows 2, position 5 gives 5 - 3 - 2 = 0, the first comment.
                    view = getType3(view, position - 3 - goodRows);
                    break;
                case 5:
                    view = getType4(view);
                    break;
                case 6:
                    view = getType5(view, position);
                    break;
                case 7:
                    view = getType6(view);
                    break;
                case 8:
                    // With 3 comments and goodRows 2, position 11 gives 11 - 6 - 3 - 2 = 0, the
                    // row holding series 0 and 1.
                    view = getType7(view, position - 6 - commentCount - goodRows);
                    break;
            }
        }

        // The send listeners are set again on every getView call. Each call replaces the listener
        // already on inputText and release, so only one of each is active, and it reads the reply
        // fields when it fires, not when it was set.
        inputText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only when Enter is released, so one press sends once instead of on both key
                // down and key up.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        // Text that is empty after trimming is refused. Otherwise
                        // EmojiUtils.calculateCount must not exceed 100: a result of 100 is sent
                        // and 101 is refused.
                        if ("".equals(inputText.getText().toString().trim())) {
                            Toast.makeText(mContext, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            if (EmojiUtils.calculateCount(inputText.getText().toString().trim()) > 100) {
                                Toast.makeText(mContext, "评论内容长度不能大于100个字符", Toast.LENGTH_SHORT).show();
                            } else {
                                sendStatusText();
                            }
                        }
                    }
                }
                // Returning false lets the edit field handle the key as well.
                return false;
            }
        });

        // The send button runs the same empty and length checks as the Enter path before sending.
        release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals(inputText.getText().toString().trim())) {
                    Toast.makeText(mContext, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    if (EmojiUtils.calculateCount(inputText.getText().toString().trim()) > 100) {
                        Toast.makeText(mContext, "评论内容长度不能大于100个字符", Toast.LENGTH_SHORT).show();
                    } else {
                        sendStatusText();
                    }
                }
            }
        });
        return view;
    }

    /**
     * Sends the bar's text as a scene comment (mode 2) or a post comment (mode 1), using the
     * current reply target. The text is read untrimmed before the field is cleared, because the
     * callbacks need it later to build the local copy of the comment.
     */
    private void sendStatusText() {
        // Logs the same analytics event in both modes before the request goes out.
        MobclickAgent.onEvent(mContext, "SceneDetailsReplyComment");
        final String plnr = inputText.getText().toString();
        // Closes the bar and the keyboard before the server answers, so on a failed send the toast
        // appears but the typed text is already gone. The reply target stays as set until
        // initCommentsSend runs on the next list touch.
        input_panel.setVisibility(View.GONE);
        inputText.setText("");
        imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
        if (mType == 2) {
            // yhbh and bhfyhbh are parsed as ints for the request; bhfyhbh is "0" for a top-level
            // comment. The callback type is given as a class so the result can be read into it.
            mReqeustUtil.sceneComment(mScene.getSceneId(), Integer.parseInt(yhbh), plnr, fplbh, Integer.parseInt(bhfyhbh), new HttpRequetUtil.OnRequestResult<RequestSceneCommentsReuslt>() {
                @Override
                public void onSuccess(RequestSceneCommentsReuslt result) {
                    if (result.success()) {
                        // 为了能够让评论列表显示，手动添加一条评论
                        Toast.makeText(mContext, "评论成功", Toast.LENGTH_LONG).show();
                        inputText.setText("");
                        inputText.clearFocus();
                        // The new comment is only put into the list when scene comments were
                        // already loaded; otherwise the screen stays as it was.
                        if (mCommentResult != null) {
                            // Builds the local entry from the server's new comment id, the scene
                            // id, the sender's and target's ids and names from this adapter, the
                            // sent text, the current time from format, and a zero like count.
                            RequestSceneComment.RequestSceneCommentContent content = new RequestSceneComment.RequestSceneCommentContent(result.getCjplbh(), mScene.getSceneId(), Integer.parseInt(yhbh), Integer.parseInt(bhfyhbh), plnr, format.format(new Date()), 0, yhnc, bhfyhnc, picbh, "N", 0);
                            List<RequestSceneComment.RequestSceneCommentContent> cjplList = new ArrayList();
                            cjplList.add(content);
                            RequestSceneComment comm = new RequestSceneComment(cjplList);
                            // addToTop receives a one-element batch with the new comment. The
                            // total is raised by one so the title count matches, and
                            // notifyDataSetChanged makes getCount add the extra row.
                            mCommentResult.addToTop(comm);
                            mCommentResult.setTotal(mCommentResult.getTotal() + 1);
                            // 更新UI
                            notifyDataSetChanged();
                        }
                    } else
                        Toast.makeText(mContext, "评论失败", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFail() {
                    Toast.makeText(mContext, "评论失败", Toast.LENGTH_LONG).show();
                }
            }, RequestSceneCommentsReuslt.class);
        } else if (mType == 1) {
            //发表评论
            mReqeustUtil.statusAddSubjectComment(mSubjectDetail.getSjht().getHtuuid(), Integer.parseInt(yhbh), Integer.parseInt(bhfyhbh), plnr, fplbh, new HttpRequetUtil.OnRequestResult<RequestSubjectCommentResult>() {
                @Override
                public void onSuccess(RequestSubjectCommentResult result) {
                    if (result.success()) {
                        // 为了能够让评论列表显示，手动添加一条评论
                        Toast.makeText(mContext, "评论成功", Toast.LENGTH_LONG).show();
                        inputText.setText("");
                        inputText.clearFocus();
                        // Same local insert for a post comment, keyed by the server's new
                        // htpluuid. The mode-1 title count comes from the list size, so no
                        // separate total needs raising.
                        RequestStatusSubjectDetail.RequestStatusSubjectDetailHTPL htpl = new RequestStatusSubjectDetail.RequestStatusSubjectDetailHTPL(plnr, format.format(new Date()), result.getHtpluuid(), Integer.parseInt(yhbh), Integer.parseInt(bhfyhbh), fplbh, yhnc, picbh, bhfyhnc, "N", "0");
                        List<RequestStatusSubjectDetail.RequestStatusSubjectDetailHTPL> htplList = new ArrayList();
                        htplList.add(htpl);
                        RequestStatusComments comm = new RequestStatusComments(htplList);
                        mSubjectDetail.addToTop(comm);
                        // 更新UI
                        notifyDataSetChanged();
                        // Tells HotFragment about the new comment on this post. This call passes
                        // 0; the delete path in calloutDelWindow passes 1.
                        HotFragment.updateListItemWithComments(mSubjectDetail.getSjht().getHtuuid(), 0);
                    } else
                        Toast.makeText(mContext, "评论失败", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFail() {
                    Toast.makeText(mContext, "评论失败", Toast.LENGTH_LONG).show();
                }
            }, RequestSubjectCommentResult.class);
        }
    }

    //getType0主界面上方文字内容
    private View getType0(View view) {
        // Content is built only when no recycled view exists, and a recycled view is returned
        // unchanged. Only one row in each mode has this type, so the view that comes back is this
        // same header.
        if (view == null) {
            // Mode 1 header: poster avatar and name, follow button, up to five square pictures,
            // text, tags and publish time.
            if (mType == 1) {
                view = mInflater.inflate(R.layout.status_detal_item0_layout, null);
                ImageView head = (ImageView) view.findViewById(R.id.hot_user_head);
                TextView name = (TextView) view.findViewById(R.id.hot_user_name);
                TextView care = (TextView) view.findViewById(R.id.care_btn);
                care.setVisibility(View.VISIBLE);
                ImageView image = (ImageView) view.findViewById(R.id.hot_user_imageview);
                TextView words = (TextView) view.findViewById(R.id.hot_user_words);
                FlowLayout label = (FlowLayout) view.findViewById(R.id.status_detail_item0_label);
                TextView time = (TextView) view.findViewById(R.id.status_detail_item0_time);
                //右上角时间
                TextView time1 = (TextView) view.findViewById(R.id.hot_user_time);
                // The corner time and the border from the shared layout are hidden; the publish
                // time is shown in the lower time view instead.
                time1.setVisibility(View.GONE);
                ImageView border = (ImageView) view.findViewById(R.id.border);
                border.setVisibility(View.GONE);
                // 正方形的边长
                if (mSubjectDetail != null) {
                    RequestStatusSubjectDetail.RequestStatusSubjectDetailSJHT value = mSubjectDetail.getSjht();
                    if (value != null) {
                        String picbh = getUserPicUrl(value.getYhpicbh());
                        imageloader.displayImage(picbh, head, App.headOptions);
                    }
                    name.setText(value.getYhnc());
                    RequestStatusSubjectDetail.RequestStatusSubjectDetailSJHT.PicList[] pics = value.getPicbhList();
                    // Each picture is a square of 308/320 of the screen width: a 1080 px screen
                    // gives 308 * 3.375 = 1039.5, truncated to 1039 px. A count from 1 to 5 fills
                    // and reveals that many image views in order. Zero pictures, or more than
                    // five, match no branch, so no picture is loaded.
                    if (pics.length == 1) {
                        ViewGroup.LayoutParams p = image.getLayoutParams();
                        p.height = (int) (308 * (width / 320.0));
                        p.width = (int) (308 * (width / 320.0));
                        image.setLayoutParams(p);
                        image.setScaleType(ScaleType.CENTER_CROP);
                        String picUrl = getSubjectPicUrl(pics[0].getPicbh());
                        imageloader.displayImage(picUrl, image, App.options);
                    } else if (pics.length == 2) {
                        ViewGroup.LayoutParams p = image.getLayoutParams();
                        p.height = (int) (308 * (width / 320.0));
                        p.width = (int) (308 * (width / 320.0));
                        image.setLayoutParams(p);
                        image.setScaleType(ScaleType.CENTER_CROP);
                        String picUrl = getSubjectPicUrl(pics[0].getPicbh());
                        imageloader.displayImage(picUrl, image, App.options);
                        ImageView image1 = (ImageView) view.findViewById(R.id.hot_user_imageview1);
                        ViewGroup.LayoutParams p1 = image1.getLayoutParams();
                        p1.height = (int) (308 * (width / 320.0));
                        p1.width = (int) (308 * (width / 320.0));
                        image1.setLayoutParams(p1);
                        image1.setScaleType(ScaleType.CENTER_CROP);
                        picUrl = getSubjectPicUrl(pics[1].getPicbh());
                        imageloader.displayImage(picUrl, image1, App.options);
                        image1.setVisibility(View.VISIBLE);
                    } else if (pics.length == 3) {
                        ViewGroup.LayoutParams p = image.getLayoutParams();
                        p.height = (int) (308 * (width / 320.0));
                        p.width = (int) (308 * (width / 320.0));
                        image.setLayoutParams(p);
                        image.setScaleType(ScaleType.CENTER_CROP);
                        String picUrl = getSubjectPicUrl(pics[0].getPicbh());
                        imageloader.displayImage(picUrl, image, App.options);
                        ImageView image1 = (ImageView) view.findViewById(R.id.hot_user_imageview1);
                        ViewGroup.LayoutParams p1 = image1.getLayoutParams();
                        p1.height = (int) (308 * (width / 320.0));
                        p1.width = (int) (308 * (width / 320.0));
                        image1.setLayoutParams(p1);
                        image1.setScaleType(ScaleType.CENTER_CROP);
                        picUrl = getSubjectPicUrl(pics[1].getPicbh());
                        imageloader.displayImage(picUrl, image1, App.options);
                        ImageView image2 = (ImageView) view.findViewById(R.id.hot_user_imageview2);
                        ViewGroup.LayoutParams p2 = image2.getLayoutParams();
                        p2.height = (int) (308 * (width / 320.0));
                        p2.width = (int) (308 * (width / 320.0));
                        image2.setLayoutParams(p2);
                        image2.setScaleType(ScaleType.CENTER_CROP);
                        picUrl = getSubjectPicUrl(pics[2].getPicbh());
                        imageloader.displayImage(picUrl, image2, App.options);
                        image1.setVisibility(View.VISIBLE);
                        image2.setVisibility(View.VISIBLE);
                    } else if (pics.length == 4) {
                        ViewGroup.LayoutParams p = image.getLayoutParams();
                        p.height = (int) (308 * (width / 320.0));
                        p.width = (int) (308 * (width / 320.0));
                        image.setLayoutParams(p);
                        image.setScaleType(ScaleType.CENTER_CROP);
                        String picUrl = getSubjectPicUrl(pics[0].getPicbh());
                        imageloader.displayImage(picUrl, image, App.options);
                        ImageView image1 = (ImageView) view.findViewById(R.id.hot_user_imageview1);
                        ViewGroup.LayoutParams p1 = image1.getLayoutParams();
                        p1.height = (int) (308 * (width / 320.0));
                        p1.width = (int) (308 * (width / 320.0));
                        image1.setLayoutParams(p1);
                        image1.setScaleType(ScaleType.CENTER_CROP);
                        picUrl = getSubjectPicUrl(pics[1].getPicbh());
                        imageloader.displayImage(picUrl, image1, App.options);
                        ImageView image2 = (ImageView) view.findViewById(R.id.hot_user_imageview2);
                        ViewGroup.LayoutParams p2 = image2.getLayoutParams();
                        p2.height = (int) (308 * (width / 320.0));
                        p2.width = (int) (308 * (width / 320.0));
                        image2.setLayoutParams(p2);
                        image2.setScaleType(ScaleType.CENTER_CROP);
                        picUrl = getSubjectPicUrl(pics[2].getPicbh());
                        imageloader.displayImage(picUrl, image2, App.options);
                        ImageView image3 = (ImageView) view.findViewById(R.id.hot_user_imageview3);
                        ViewGroup.LayoutParams p3 = image3.getLayoutParams();
                        p3.height = (int) (308 * (width / 320.0));
                        p3.width = (int) (308 * (width / 320.0));
                        image3.setLayoutParams(p3);
                        image3.setScaleType(ScaleType.CENTER_CROP);
                        picUrl = getSubjectPicUrl(pics[3].getPicbh());
                        imageloader.displayImage(picUrl, image3, App.options);
                        image1.setVisibility(View.VISIBLE);
                        image2.setVisibility(View.VISIBLE);
                        image3.setVisibility(View.VISIBLE);
                    } else if (pics.length == 5) {
                        ViewGroup.LayoutParams p = image.getLayoutParams();
                        p.height = (int) (308 * (width / 320.0));
                        p.width = (int) (308 * (width / 320.0));
                        image.setLayoutParams(p);
                        image.setScaleType(ScaleType.CENTER_CROP);
                        String picUrl = getSubjectPicUrl(pics[0].getPicbh());
                        imageloader.displayImage(picUrl, image, App.options);
                        ImageView image1 = (ImageView) view.findViewById(R.id.hot_user_imageview1);
                        ViewGroup.LayoutParams p1 = image1.getLayoutParams();
                        p1.height = (int) (308 * (width / 320.0));
                        p1.width = (int) (308 * (width / 320.0));
                        image1.setLayoutParams(p1);
                        image1.setScaleType(ScaleType.CENTER_CROP);
                        picUrl = getSubjectPicUrl(pics[1].getPicbh());
                        imageloader.displayImage(picUrl, image1, App.options);
                        ImageView image2 = (ImageView) view.findViewById(R.id.hot_user_imageview2);
                        ViewGroup.LayoutParams p2 = image2.getLayoutParams();
                        p2.height = (int) (308 * (width / 320.0));
                        p2.width = (int) (308 * (width / 320.0));
                        image2.setLayoutParams(p2);
                        image2.setScaleType(ScaleType.CENTER_CROP);
                        picUrl = getSubjectPicUrl(pics[2].getPicbh());
                        imageloader.displayImage(picUrl, image2, App.options);
                        ImageView image3 = (ImageView) view.findViewById(R.id.hot_user_imageview3);
                        ViewGroup.LayoutParams p3 = image3.getLayoutParams();
                        p3.height = (int) (308 * (width / 320.0));
                        p3.width = (int) (308 * (width / 320.0));
                        image3.setLayoutParams(p3);
                        image3.setScaleType(ScaleType.CENTER_CROP);
                        picUrl = getSubjectPicUrl(pics[3].getPicbh());
                        imageloader.displayImage(picUrl, image3, App.options);
                        ImageView image4 = (ImageView) view.findViewById(R.id.hot_user_imageview4);
                        ViewGroup.LayoutParams p4 = image4.getLayoutParams();
                        p4.height = (int) (308 * (width / 320.0));
                        p4.width = (int) (308 * (width / 320.0));
                        image4.setLayoutParams(p4);
                        image4.setScaleType(ScaleType.CENTER_CROP);
                        picUrl = getSubjectPicUrl(pics[4].getPicbh());
                        imageloader.displayImage(picUrl, image4, App.options);
                        image1.setVisibility(View.VISIBLE);
                        image2.setVisibility(View.VISIBLE);
                        image3.setVisibility(View.VISIBLE);
                        image4.setVisibility(View.VISIBLE);
                    }

                    words.setText(value.getHtnr());
                    //标签
                    List<RequestStatusSubjectDetail.Label> tempLabel = mSubjectDetail.getHtbqList();
                    // Each tag becomes a clickable label with an empty id, so in this mode a click
                    // opens LabelActivity with the label text. With no tags, the tag icon and the
                    // tag row are both hidden.
                    if (tempLabel != null && tempLabel.size() > 0) {
                        label.setVisibility(View.VISIBLE);
                        for (RequestStatusSubjectDetail.Label l : tempLabel) {
                            TextView tv = getLabelView(l.getBqnr(), "");
                            label.addView(tv);
                        }
                    } else {
                        ImageView labelIcon = (ImageView) view.findViewById(R.id.label_icon);
                        labelIcon.setVisibility(View.GONE);
                        label.setVisibility(View.GONE);
                    }

                    // The follow state and the poster id travel in the button's tag as "N,<id>" or
                    // "Y,<id>". The click handler reads both from the tag, not from the row data.
                    String attention = mSubjectDetail.getDqyhgzbz();
                    if (attention.equals("N")) {
                        care.setText("关注");
                        care.setSelected(false);
                        care.setTag("N," + value.getYhbh());
                    } else {
                        care.setText("已关注");
                        care.setSelected(true);
                        care.setTag("Y," + value.getYhbh());
                    }

                    //如果是自己则没有关注按钮
                    if (String.valueOf(value.getYhbh()).equals(AppDataManager.getYHBH(mContext, cookie))) {
                        care.setVisibility(View.GONE);
                    } else {
                        care.setVisibility(View.VISIBLE);
                    }

                    // The handler flips the button at once and sends the request afterward. A
                    // refusal or failure turns the button back and shows a toast.
                    care.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a login, the tap goes to LoginActivity and no follow request
                            // is sent.
                            if (!AppDataManager.checkLogin(mContext, cookie)) {
                                bundle.putString("target", "StatusFragment");
                                Location.forward(mContext, LoginActivity.class, bundle);
                            } else {
                                try {
                                    MobclickAgent.onEvent(mContext, "Dynamic_details_concern");
                                    TextView temp = (TextView) v;
                                    // datas[0] is the state shown when tapped and datas[1] is the
                                    // poster id. "N" means follow now, anything else means
                                    // unfollow.
                                    String[] datas = String.valueOf(v.getTag()).split(",");
                                    if (datas[0].equals("N")) {
                                        temp.setText("已关注");
                                        temp.setSelected(true);
                                        mSubjectDetail.setDqyhgzbz("Y");
                                        temp.setTag("Y," + datas[1]);
                                        App.personJumpTag = "LoginActivity";
                                        App.statusLook = "";
                                        App.attentionTag = "care_true";
                                        // Follows using the logged-in id from AppDataManager and
                                        // the poster id. On success, HotFragment.updataListItem
                                        // gets the poster id and "Y"; the unfollow path sends "N".
                                        mReqeustUtil.statusCareUser(Integer.parseInt(AppDataManager.getYHBH(mContext, cookie)), Integer.parseInt(datas[1]), new HttpRequetUtil.OnRequestResult<RequestResultBase>() {
                                            @Override
                                            public void onSuccess(RequestResultBase result) {
                                                if (result.success()) {
                                                    Toast.makeText(mContext, "关注成功", Toast.LENGTH_LONG).show();
                                                    HotFragment.updataListItem(Integer.parseInt(datas[1]), "Y");
                                                } else {
                                                    temp.setText("关注");
                                                    temp.setSelected(false);
                                                    temp.setTag("N," + datas[1]);
                                                    Toast.makeText(mContext, "关注失败", Toast.LENGTH_LONG).show();
                                                }
                                            }

                                            @Override
                                            public void onFail() {
                                                temp.setText("关注");
                                                temp.setSelected(false);
                                                temp.setTag("N," + datas[1]);
                                                mSubjectDetail.setDqyhgzbz("N");
                                                Toast.makeText(mContext, "关注失败", Toast.LENGTH_LONG).show();
                                            }
                                        }, RequestResultBase.class);
                                    } else {//已关注
                                        // Unfollowing updates the button, its tag and
                                        // mSubjectDetail's flag before the request is sent.
                                        temp.setText("关注");
                                        temp.setSelected(false);
                                        temp.setTag("N," + datas[1]);
                                        mSubjectDetail.setDqyhgzbz("N");
                                        App.personJumpTag = "LoginActivity";
                                        mReqeustUtil.cancelAttentionUser(AppDataManager.getYHBH(mContext, cookie), datas[1] + "", new HttpRequetUtil.OnRequestResult<RequestResultBase>() {
                                            @Override
                                            public void onSuccess(RequestResultBase result) {
                                                if (result.success()) {
                                                    Toast.makeText(mContext, "取消关注成功", Toast.LENGTH_LONG).show();
                                                    HotFragment.updataListItem(Integer.parseInt(datas[1]), "N");
                                                } else {
                                                    temp.setText("已关注");
                                                    temp.setSelected(true);
                                                    temp.setTag("Y," + datas[1]);
                                                    mSubjectDetail.setDqyhgzbz("Y");
                                                    Toast.makeText(mContext, "取消失败", Toast.LENGTH_LONG).show();
                                                }
                                            }

                                            @Override
                                            public void onFail() {
                                                temp.setText("已关注");
                                                temp.setSelected(true);
                                                temp.setTag("Y," + datas[1]);
                                                Toast.makeText(mContext, "取消关注失败", Toast.LENGTH_LONG).show();
                                            }
                                        }, RequestResultBase.class);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    // The visible time view shows the publish time formatted by
                    // AppDataManager.timeFormat; the hidden corner view still gets the raw value.
                    time.setText("发布于   " + AppDataManager.timeFormat(value.getFbsj()));
                    time1.setText(value.getFbsj());
                }
            } else {
                // Mode 2 header: the scene picture is full width and 0.5375 of that in height, so
                // a 1080 px screen gives 580.5, truncated to 580 px, cropped to fill.
                view = mInflater.inflate(R.layout.main_detal_item0_layout, null);
                ImageView image = (ImageView) view.findViewById(R.id.main_detail_item0_imageview);
                LinearLayout label = (LinearLayout) view.findViewById(R.id.main_detail_item0_label);
                TextView words = (TextView) view.findViewById(R.id.main_detail_item0_words);
                ViewGroup.LayoutParams para = image.getLayoutParams();
                para.height = (int) (width * 0.5375);
                para.width = width;
                image.setLayoutParams(para);
                image.setScaleType(ScaleType.CENTER_CROP);
                imageloader.displayImage(mScene.getSceneImgUrl(), image, App.options);
                words.setText(mScene.getSceneDes());
                // Each star entry becomes a label whose tag is the star id; a click sends that id
                // to CategoryDetailActivity. With no stars, the label row is hidden.
                if (mScene.getStarts() != null && !mScene.getStarts().isEmpty()) {
                    label.setVisibility(View.VISIBLE);
                    for (int i = 0; i < mScene.getStarts().size(); i++) {
                        TextView p = getLabelView(((Start) mScene.getStarts().get(i)).getName(), ((Start) mScene.getStarts().get(i)).getId() + "");
                        label.addView(p);
                    }
                } else {
                    label.setVisibility(View.GONE);
                }
            }
        }
        return view;
    }

    //getType1主界面喜欢过的人及相关剧集
    private View getType1(View view) {
        // As with the header, content is bound only when the view is created, so later like
        // changes reach this row only through the handlers below and the avatar adapter.
        if (view == null) {
            view = mInflater.inflate(R.layout.status_detal_item1_layout, null);
            HorizontalListView1 hListView = (HorizontalListView1) view.findViewById(R.id.status_detail_item1_hlistview);
            HorizontalListView1 hListView1 = (HorizontalListView1) view.findViewById(R.id.status_detail_item1_hlistview1);

            final TextView likeCount = (TextView) view.findViewById(R.id.status_detail_item1_likecount);
            final ImageView likeBtn = (ImageView) view.findViewById(R.id.status_detail_item1_likebtn);
            View driv = view.findViewById(R.id.category_divider);
            if (mType == 1) {  //状态详情界面
                if (mSubjectDetail != null) {
                    driv.setVisibility(View.GONE);
                    //上方horizan listview
                    List<RequestStatusSubjectDetail.RequestStatusSubjectDetailLike> dzList = mSubjectDetail.getDzyhList();
                    // When the liker list is missing, an empty list takes its place so the like
                    // handler can add to it. The count label is then left as the layout set it.
                    if (dzList != null) {
                        likeCount.setText(mSubjectDetail.getSjht().getDzs() + "人点赞");
                    } else {
                        mSubjectDetail.setDzyhList(new ArrayList<RequestStatusSubjectDetail.RequestStatusSubjectDetailLike>());
                    }
                    if (mSubjectDetail.hasLike()) {
                        likeBtn.setSelected(true);
                    } else {
                        likeBtn.setSelected(false);
                    }

                    likeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!AppDataManager.checkLogin(mContext, cookie)) {
                                bundle.putString("target", "StatusFragment");
                                Location.forward(mContext, LoginActivity.class, bundle);
                            } else {
                                // Unliking removes the entries whose yhbh matches the current
                                // user, then shows the remaining list size as the count. For
                                // example, 4 likers including the user give "3人点赞".
                                if (mSubjectDetail.hasLike()) { //点过赞则取消点赞
                                    likeBtn.setSelected(false);
                                    mSubjectDetail.setLike(false);
                                    List<RequestStatusSubjectDetail.RequestStatusSubjectDetailLike> likeLists = mSubjectDetail.getDzyhList();
                                    for (int i = 0; i < likeLists.size(); i++) {
                                        if (String.valueOf(likeLists.get(i).getYhbh()).equals(yhbh)) {
                                            mSubjectDetail.getDzyhList().remove(i);
                                        }
                                    }
                                    // mJujiAdapter is assigned further down, when this row is
                                    // built, so it exists by the time a tap arrives.
                                    mJujiAdapter.notifyDataSetChanged();
                                    likeCount.setText(mSubjectDetail.getDzyhList().size() + "人点赞");
                                    mReqeustUtil.cancelStatusZan(mSubjectDetail.getSjht().getHtuuid(), yhbh, new HttpRequetUtil.OnRequestResult<RequestSubjectPraise>() {
                                        @Override
                                        public void onSuccess(RequestSubjectPraise result) {
                                            if (result.success()) {
                                                // A success with dzbz "N" only shows the
                                                // topic-deleted toast, and HotFragment is not
                                                // updated. Any other success sends "N" to
                                                // HotFragment for this post.
                                                if (result.getDzbz() != null && result.getDzbz().equals("N")) {
                                                    Toast.makeText(mContext, "该话题已删除", Toast.LENGTH_LONG).show();
                                                } else {
                                                    HotFragment.updateListItemWithPraise(mSubjectDetail.getSjht().getHtuuid(), "N");
                                                    Toast.makeText(mContext, "取消成功", Toast.LENGTH_LONG).show();
                                                }
                                            } else
                                                Toast.makeText(mContext, "取消失败", Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onFail() {
                                            Toast.makeText(mContext, "取消失败", Toast.LENGTH_LONG).show();
                                        }
                                    }, RequestSubjectPraise.class);
                                } else {//点赞
                                    // Liking appends an entry with the user's id and the picture
                                    // id for the current login type (empty when none is stored),
                                    // so the avatar row shows the user at once. The count becomes
                                    // the new list size.
                                    likeBtn.setSelected(true);
                                    mSubjectDetail.setLike(true);
                                    RequestStatusSubjectDetail.RequestStatusSubjectDetailLike dz = new RequestStatusSubjectDetail.RequestStatusSubjectDetailLike();
                                    String loginType = cookie.getVal("current_login_type");
                                    String pic = "";
                                    if (loginType != null) {
                                        pic = cookie.getVal(loginType + "_picbh");
                                    }
                                    dz.setPicbh(pic);
                                    dz.setYhbh(Integer.parseInt(yhbh));
                                    mSubjectDetail.getDzyhList().add(dz);
                                    mJujiAdapter.notifyDataSetChanged();
                                    likeCount.setText(mSubjectDetail.getDzyhList().size() + "人点赞");

                                    // Sends the post id, the liker's id and the poster's id. On a
                                    // plain success, HotFragment gets "Y" for this post.
                                    mReqeustUtil.statusSubjectLike(mSubjectDetail.getSjht().getHtuuid(), Integer.parseInt(yhbh), mSubjectDetail.getSjht().getYhbh(), new HttpRequetUtil.OnRequestResult<RequestSubjectPraise>() {
                                        @Override
                                        public void onSuccess(RequestSubjectPraise result) {
                                            if (result.success()) {
                                                if (result.getDzbz() != null && result.getDzbz().equals("N")) {
                                                    Toast.makeText(mContext, "该话题已删除", Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(mContext, "点赞成功", Toast.LENGTH_LONG).show();
                                                    HotFragment.updateListItemWithPraise(mSubjectDetail.getSjht().getHtuuid(), "Y");
                                                }
                                            } else
                                                Toast.makeText(mContext, "点赞失败", Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onFail() {
                                            Toast.makeText(mContext, "点赞失败", Toast.LENGTH_LONG).show();
                                        }
                                    }, RequestSubjectPraise.class);
                                }
                            }
                        }
                    });
                    //新建适配器，放置喜欢过的人的图片地址
                    mJujiAdapter = new HotJujiAdapter(mContext, 3);
                    hListView.setAdapter(mJujiAdapter);
                    mJujiAdapter.setLikeResult(mSubjectDetail.getDzyhList());
                    // Mode 1 has no second horizontal list, so that list is hidden.
                    hListView1.setVisibility(View.GONE);
                }
            } else if (mType == 2) {//浮现详情界面
                driv.setVisibility(View.VISIBLE);
                // The count comes from the server total, not from the list size. With no like data
                // the label reads zero likes.
                if (mLikeResult != null && mLikeResult.getDzyhList() != null) {
                    likeCount.setText(mLikeResult.getTotal() + "人点赞");
                } else {
                    likeCount.setText("0人点赞");
                }
                if (mScene.getDqyhdzbz().equals("Y")) {
                    likeBtn.setSelected(true);
                } else {
                    likeBtn.setSelected(false);
                }
                likeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppDataManager.checkLogin(mContext, cookie)) {
                            bundle.putString("target", "StatusFragment");
                            Location.forward(mContext, LoginActivity.class, bundle);
                        } else {
                            // Any flag other than "N" counts as liked, so the tap undoes the like.
                            if (!mScene.getDqyhdzbz().equals("N")) { //取消赞
                                likeBtn.setSelected(false);
                                mScene.setDqyhdzbz("N");
                                String loginType = cookie.getVal("current_login_type");
                                String pic = "";
                                if (loginType != null) {
                                    pic = cookie.getVal(loginType + "_picbh");
                                }
                                // The user's entries are found by picture id, not by user id, when
                                // the like is removed.
                                List<RequestSceneLike.DZUser> likes = mLikeResult.getDzyhList();
                                for (int i = 0; i < likes.size(); i++) {
                                    if (likes.get(i).getYhpicbh().equals(pic)) {
                                        likes.remove(i);
                                    }
                                }
                                mJujiAdapter.notifyDataSetChanged();

                                // The count is read back from the label text before "人": "12人点赞"
                                // gives 12, which becomes 11. A label showing zero stays at zero.
                                String t = likeCount.getText().toString();
                                String count = t.substring(0, t.indexOf("人"));
                                if (count.equals("0")) {
                                    likeCount.setText("0人点赞");
                                } else {
                                    likeCount.setText((Integer.parseInt(count) - 1) + "人点赞");
                                }
                                // The server answer only produces a toast; the button, the list
                                // and the count keep their new state whatever it says.
                                mReqeustUtil.cancelScenePraise(String.valueOf(mScene.getSceneId()), yhbh, new HttpRequetUtil.OnRequestResult<RequestResultBase>() {
                                    @Override
                                    public void onSuccess(RequestResultBase result) {
                                        if (result.success())
                                            Toast.makeText(mContext, "取消成功", Toast.LENGTH_LONG).show();
                                        else
                                            Toast.makeText(mContext, "点赞失败", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onFail() {
                                        Toast.makeText(mContext, "点赞失败", Toast.LENGTH_LONG).show();
                                    }
                                }, RequestResultBase.class);
                            } else {//点赞
                                likeBtn.setSelected(true);
                                mScene.setDqyhdzbz("Y");
                                String loginType = cookie.getVal("current_login_type");
                                String pic = "";
                                if (loginType != null) {
                                    pic = cookie.getVal(loginType + "_picbh");
                                }
                                // The new liker goes into mLikeResult, which the avatar adapter
                                // below was given. The label count rises by one from its current
                                // text, for example 12 to 13.
                                RequestSceneLike.DZUser user = new RequestSceneLike.DZUser(pic, Integer.parseInt(yhbh));
                                mLikeResult.add(user);
                                mJujiAdapter.notifyDataSetChanged();

                                String t = likeCount.getText().toString();
                                String count = t.substring(0, t.indexOf("人"));
                                likeCount.setText((Integer.parseInt(count) + 1) + "人点赞");
                                mReqeustUtil.sceneLike(mScene.getSceneId(), Integer.parseInt(yhbh), new HttpRequetUtil.OnRequestResult<RequestResultBase>() {
                                    @Override
                                    public void onSuccess(RequestResultBase result) {
                                        if (result.success()) {
                                            Toast.makeText(mContext, "点赞成功", Toast.LENGTH_LONG).show();
                                        } else
                                            Toast.makeText(mContext, "点赞失败", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onFail() {
                                        Toast.makeText(mContext, "点赞失败", Toast.LENGTH_LONG).show();
                                    }
                                }, RequestResultBase.class);
                            }
                        }
                    }
                });
                //新建适配器，放置喜欢过的人的图片地址
                mJujiAdapter = new HotJujiAdapter(mContext, 3);
                hListView.setAdapter(mJujiAdapter);
                mJujiAdapter.setLikeResult(mLikeResult);
                hListView1.setVisibility(View.VISIBLE);
                // The second horizontal list shows the scene's products. It gets the product data
                // and this adapter as well.
                mProSceneAdapter = new HotJujiAdapter(mContext, 4);
                mProSceneAdapter.setSceneProduct(mScenePro, StatusDetailAdapter.this);
                hListView1.setAdapter(mProSceneAdapter);
            }

        }

        return view;
    }

    //getType2  主界面和浮现详情
    private View getType2(View view) {  //主界面默认样式
        // The holder caches the two dividers; the title text view is looked up again on each bind.
        Type2Holder holder;
        if (view == null) {
            holder = new Type2Holder();
            view = mInflater.inflate(R.layout.status_detail_item2_layout, null);
            holder.topDivider = (View) view.findViewById(R.id.driver);
            holder.bottomDivider = (View) view.findViewById(R.id.driver1);
            view.setTag(holder);
        } else {
            holder = (Type2Holder) view.getTag();
        }
        // Mode 2 shows the server total, which sendStatusText raises and the delete dialog lowers.
        // Mode 1 shows the size of the loaded comment list, so its number grows as more pages
        // load.
        if (mType == 2) {  //浮现详情
            if (mCommentResult != null) {
                holder.topDivider.setVisibility(View.GONE);
                holder.bottomDivider.setVisibility(View.GONE);
                TextView count = (TextView) view.findViewById(R.id.comments_count);
                count.setText("最新评论(共" + mCommentResult.getTotal() + "条)");
            }
        } else { //状态详情
            if (mSubjectDetail != null) {
                holder.topDivider.setVisibility(View.VISIBLE);
                holder.bottomDivider.setVisibility(View.VISIBLE);
                TextView count = (TextView) view.findViewById(R.id.comments_count);
                count.setText("最新评论(共" + (mSubjectDetail.getHtplList() == null ? 0 : mSubjectDetail.getHtplList().size()) + "条)");
            }
        }
        return view;
    }

    //getType3  评论区域
    private View getType3(View view, final int position) {
        final StatusCommentHolder holder;
        // Comment rows are recycled between positions, so every field, tag and listener is rebound
        // on each call; the holder only saves the view lookups.
        if (view == null) {
            view = mInflater.inflate(R.layout.status_detail_comment_layout, null);
            holder = new StatusCommentHolder();
            holder.head = (ImageView) view.findViewById(R.id.status_detail_comment_head);
            holder.name = (TextView) view.findViewById(R.id.status_detail_comment_name);
            holder.like = (ImageView) view.findViewById(R.id.status_detail_comment_likebtn);
            holder.content = (TextView) view.findViewById(R.id.status_detail_comment_content);
            holder.time = (TextView) view.findViewById(R.id.status_detail_comment_time);
            holder.praise_count = (TextView) view.findViewById(R.id.praise_count);
            view.setTag(holder);
        } else {
            holder = (StatusCommentHolder) view.getTag();
        }
        if (mType == 2) {  //好物推荐界面
            // position is the index in the loaded comment list, as worked out by getView, so it
            // must stay below the list size that getCount used.
            final RequestSceneComment.RequestSceneCommentContent value = (RequestSceneComment.RequestSceneCommentContent) mCommentResult.getCjplList().get(position);
            String picbh = getUserPicUrl(value.getYhpicbh());
            imageloader.displayImage(picbh, holder.head, App.headOptions);
            // A reply shows the commenter, a gray "回复" and the target in two colours, using the
            // HTML pieces in strs. A top-level comment, with no target nickname, shows only the
            // commenter's name.
            if (value.getBhfyhnc() != null) {
                String nameTxt = strs[0] + value.getYhnc() + strs[1] + value.getBhfyhnc() + strs[2];
                holder.name.setText(Html.fromHtml(nameTxt));
            } else {
                holder.name.setText(value.getYhnc());
            }
            holder.praise_count.setText(new StringBuilder().append(value.getDzs()).toString());
            // The name view's tag packs the commenter id, parent id, nickname, comment id, mode
            // and list index, separated by commas, for the row click below.
            holder.name.setTag(value.getYhbh() + "," + value.getFplbh() + "," + value.getYhnc() + "," + value.getCjplbh() + "," + mType + "," + position);
            if (value.hasLike()) {
                holder.like.setSelected(true);
            } else {
                holder.like.setSelected(false);
            }
            // The like button's tag is the comment object itself, so the handler reads and edits
            // the same object this row was built from.
            holder.like.setTag(value);
            holder.like.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!AppDataManager.checkLogin(mContext, cookie)) {
                        bundle.putString("target", "StatusFragment");
                        Location.forward(mContext, LoginActivity.class, bundle);
                    } else {
                        final ImageView like = (ImageView) v;
                        // The count view is found through the button's parent, so in the comment
                        // layout it must share a parent with the like button.
                        final TextView count = (TextView) ((View) like.getParent()).findViewById(R.id.praise_count);
                        final RequestSceneComment.RequestSceneCommentContent value = (RequestSceneComment.RequestSceneCommentContent) v.getTag();
                        // Liking raises the label and the model by one before the request, for
                        // example 7 to 8. A refusal or failure lowers both again, starting from
                        // the label's current text.
                        if (!value.hasLike()) {// 评论还没有赞
                            like.setSelected(true);
                            value.setLike(true);
                            String c = count.getText().toString();
                            count.setText(Integer.parseInt(c) + 1 + "");
                            value.setDzs(Integer.parseInt(c) + 1);
                            mReqeustUtil.sceneCommentLike(value.getCjplbh(), Integer.parseInt(yhbh), value.getYhbh(), new HttpRequetUtil.OnRequestResult<RequestResultBase>() {
                                @Override
                                public void onSuccess(RequestResultBase result) {
                                    if (result.success()) {
                                        Toast.makeText(mContext, "点赞成功", Toast.LENGTH_LONG).show();
                                    } else {
                                        like.setSelected(false);
                                        value.setLike(false);
                                        String cc = count.getText().toString();
                                        count.setText(Integer.parseInt(cc) - 1 + "");
                                        value.setDzs(Integer.parseInt(cc) - 1);
                                        Toast.makeText(mContext, "点赞失败", Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onFail() {
                                    like.setSelected(false);
                                    value.setLike(false);
                                    String cc = count.getText().toString();
                                    count.setText(Integer.parseInt(cc) - 1 + "");
                                    value.setDzs(Integer.parseInt(cc) - 1);
                                    Toast.makeText(mContext, "点赞失败", Toast.LENGTH_LONG).show();
                                }
                            }, RequestResultBase.class);
                        } else { // 评论已经赞
                            // Unliking lowers the label and the model by one first, and raises
                            // both back on a refusal or failure.
                            like.setSelected(false);
                            value.setLike(false);
                            String c = count.getText().toString();
                            count.setText(Integer.parseInt(c) - 1 + "");
                            value.setDzs(Integer.parseInt(c) - 1);
                            mReqeustUtil.cancelSceneCommentsPraise(yhbh, String.valueOf(value.getCjplbh()), new HttpRequetUtil.OnRequestResult<RequestResultBase>() {
                                @Override
                                public void onSuccess(RequestResultBase result) {
                                    if (result.success()) {
                                        Toast.makeText(mContext, "取消成功", Toast.LENGTH_LONG).show();
                                    } else {
                                        like.setSelected(true);
                                        value.setLike(true);
                                        String ccc = count.getText().toString();
                                        count.setText(Integer.parseInt(ccc) + 1 + "");
                                        value.setDzs(Integer.parseInt(ccc) + 1);
                                        Toast.makeText(mContext, "取消失败", Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onFail() {
                                    like.setSelected(true);
                                    value.setLike(true);
                                    String ccc = count.getText().toString();
                                    count.setText(Integer.parseInt(ccc) + 1 + "");
                                    value.setDzs(Integer.parseInt(ccc) + 1);
                                    Toast.makeText(mContext, "取消失败", Toast.LENGTH_LONG).show();
                                }
                            }, RequestResultBase.class);
                        }
                    }
                }
            });

            // The avatar carries the commenter id; tapping it opens IntrestPersonActivity for that
            // user through the shared bundle.
            holder.head.setTag(value.getYhbh());
            holder.head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = String.valueOf(v.getTag());
                    bundle.putString("yhbh", id);
                    Location.forward(mContext, IntrestPersonActivity.class, bundle);
                }
            });

            // EmojiUtils turns the raw comment text into display text, using assets from asm. The
            // time goes through AppDataManager.timeFormat.
            holder.content.setText(EmojiUtils.formatText(mContext, value.getPlnr(), asm));
            holder.time.setText(AppDataManager.timeFormat(value.getPlsj()));
        } else if (mSubjectDetail != null) { // 状态详情
            // Mode 1 binds a post comment the same way. Its like count is kept as text (setPldzs
            // takes a String), and its ids are uuids, not numbers.
            final RequestStatusSubjectDetail.RequestStatusSubjectDetailHTPL value = (RequestStatusSubjectDetail.RequestStatusSubjectDetailHTPL) mSubjectDetail.getHtplList().get(position);
            String picbh = getUserPicUrl(value.getYhpicbh());
            imageloader.displayImage(picbh, holder.head, App.headOptions);
            //打开个人主页
            holder.head.setTag(value.getYhbh());
            holder.head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = String.valueOf(v.getTag());
                    bundle.putString("yhbh", id);
                    Location.forward(mContext, IntrestPersonActivity.class, bundle);
                }
            });
            if (value.getBhfyhnc() != null) {
                String nameTxt = strs[0] + value.getYhnc() + strs[1] + value.getBhfyhnc() + strs[2];
                holder.name.setText(Html.fromHtml(nameTxt));
            } else {
                holder.name.setText(value.getYhnc());
            }
            holder.praise_count.setText(new StringBuilder().append(value.getPldzs()).toString());
            holder.name.setTag(value.getYhbh() + "," + value.getFpluuid() + "," + value.getYhnc() + "," + value.getHtpluuid() + "," + mType + "," + position);
            if (value.hasLike()) {
                holder.like.setSelected(true);
            } else {
                holder.like.setSelected(false);
            }
            holder.like.setTag(value);
            holder.like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppDataManager.checkLogin(mContext, cookie)) {
                        bundle.putString("target", "StatusFragment");
                        Location.forward(mContext, LoginActivity.class, bundle);
                    } else {
                        final ImageView like = (ImageView) v;
                        final TextView count = (TextView) ((View) like.getParent()).findViewById(R.id.praise_count);
                        final RequestStatusSubjectDetail.RequestStatusSubjectDetailHTPL value = (RequestStatusSubjectDetail.RequestStatusSubjectDetailHTPL) v.getTag();
                        if (!value.hasLike()) {// 评论还没有赞
                            like.setSelected(true);
                            value.setLike(true);
                            String c = count.getText().toString();
                            count.setText(Integer.parseInt(c) + 1 + "");
                            value.setPldzs((Integer.parseInt(c) + 1) + "");
                            // A post-comment like sends the comment uuid, the liker's id and the
                            // comment author's id.
                            mReqeustUtil.statusSubjectCommentLike(value.getHtpluuid(), Integer.parseInt(yhbh), value.getYhbh(), new HttpRequetUtil.OnRequestResult<RequestResultBase>() {
                                @Override
                                public void onSuccess(RequestResultBase result) {
                                    if (result.success()) {
                                        Toast.makeText(mContext, "点赞成功", Toast.LENGTH_LONG).show();
                                    } else {
                                        like.setSelected(false);
                                        value.setLike(false);
                                        String dzC = count.getText().toString();
                                        count.setText(Integer.parseInt(dzC) - 1 + "");
                                        value.setPldzs((Integer.parseInt(dzC) - 1) + "");
                                        Toast.makeText(mContext, "点赞失败", Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onFail() {
                                    like.setSelected(false);
                                    value.setLike(false);
                                    String dzC = count.getText().toString();
                                    count.setText(Integer.parseInt(dzC) - 1 + "");
                                    value.setPldzs((Integer.parseInt(dzC) - 1) + "");
                                    Toast.makeText(mContext, "点赞失败", Toast.LENGTH_LONG).show();
                                }
                            }, RequestResultBase.class);
                        } else { // 评论已经赞
                            like.setSelected(false);
                            value.setLike(false);
                            String c = count.getText().toString();
                            count.setText(Integer.parseInt(c) - 1 + "");
                            value.setPldzs((Integer.parseInt(c) - 1) + "");
                            // Cancelling sends the comment uuid and the current user id as text.
                            mReqeustUtil.statusSubjectCancelCommentLike(value.getHtpluuid(), yhbh, new HttpRequetUtil.OnRequestResult<RequestResultBase>() {
                                @Override
                                public void onSuccess(RequestResultBase result) {
                                    if (result.success()) {
                                        Toast.makeText(mContext, "取消成功", Toast.LENGTH_LONG).show();
                                    } else {
                                        like.setSelected(true);
                                        value.setLike(true);
                                        String dzc = count.getText().toString();
                                        count.setText(Integer.parseInt(dzc) + 1 + "");
                                        value.setPldzs((Integer.parseInt(dzc) + 1) + "");
                                        Toast.makeText(mContext, "取消失败", Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onFail() {
                                    like.setSelected(true);
                                    value.setLike(true);
                                    String ccc = count.getText().toString();
                                    count.setText(Integer.parseInt(ccc) + 1 + "");
                                    value.setPldzs((Integer.parseInt(ccc) + 1) + "");
                                    Toast.makeText(mContext, "取消失败", Toast.LENGTH_LONG).show();
                                }
                            }, RequestResultBase.class);
                        }
                    }
                }
            });
            holder.content.setText(EmojiUtils.formatText(mContext, value.getPlnr(), asm));
            holder.time.setText(AppDataManager.timeFormat(value.getPlsj()));
        }
        // 点击评论：自己的评论弹出删除框，他人的评论则回复
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Tapping a row requires a login both to delete and to reply; without one it
                    // goes to LoginActivity.
                    if (!AppDataManager.checkLogin(mContext, cookie)) {
                        bundle.putString("target", "StatusFragment");
                        Location.forward(mContext, LoginActivity.class, bundle);
                    } else {
                        TextView t = (TextView) v.findViewById(R.id.status_detail_comment_name);
                        String[] datas = String.valueOf(t.getTag()).split(",");
                        // For the user's own comment, field 3 is the comment id and field 5 the
                        // list index for the delete dialog. For anyone else's, fields 3, 0 and 2
                        // become the reply target that sendStatusText sends.
                        if (yhbh.equals(datas[0])) {
                            calloutDelWindow(datas[3], mType, datas[5]);
                        } else {
                            fplbh = datas[3];
                            bhfyhbh = datas[0];
                            bhfyhnc = datas[2];
                            // The first requestFocus can fail while inputText is still
                            // unfocusable, since initCommentsSend turned that off.
                            // showSoftKeyBoard asks for focus again once it is allowed, then
                            // raises the keyboard, and the hint names the replied user.
                            input_panel.setVisibility(View.VISIBLE);
                            inputText.requestFocus();
                            inputText.setFocusable(true);
                            inputText.setFocusableInTouchMode(true);
                            showSoftKeyBoard(inputText);
                            inputText.setHint("回复" + datas[2]);

                            // The emoji area is shown and sized to the keyboard height saved in
                            // the cookie.
                            emo.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams p = emo.getLayoutParams();
                            p.height = AppDataManager.getKeyboardHeight(cookie);
                            emo.setLayoutParams(p);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    private void calloutDelWindow(final String uuid, final int type, String position) {//1 ,2
        // The dialog is inflated once and reused. The click listeners below are bound again on
        // every call, so they capture the uuid, mode and index of the comment just tapped.
        if (delView == null) {
            delView = inflater.inflate(R.layout.del_comments, null, true);
            delDialog = new Dialog(mContext, R.style.MyDialog);
            delDialog.setContentView(delView);
            delTextView = (TextView) delView.findViewById(R.id.del);
            dismissTextView = (TextView) delView.findViewById(R.id.dismiss);
        }

        delTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so it closes even when the handler then throws.
                delDialog.dismiss();
                try {
                    if (!AppDataManager.checkLogin(mContext, cookie)) {  //未登录
                        Toast.makeText(mContext, "还没有登录哦", Toast.LENGTH_SHORT).show();
                        bundle.putString("target", "StatusFragment");
                        Location.forward(mContext, LoginActivity.class, bundle);
                    } else {//已登录
                        if (type == 2) {//浮现界面
                            // position is the list index stored in the row tag when the row was
                            // bound. The entry is removed locally before the server answers; on a
                            // refusal or failure only a toast appears, and the entry stays
                            // removed.
                            mCommentResult.getCjplList().remove(Integer.parseInt(position));
                            int total = mCommentResult.getTotal();
                            // The total never drops below zero: 1 becomes 0, and 0 stays 0.
                            if (total > 0) {
                                mCommentResult.setTotal(total - 1);
                            }
                            notifyDataSetChanged();
                            mReqeustUtil.delSceneComments(uuid, new HttpRequetUtil.OnRequestResult<RequestResultBase>() {
                                @Override
                                public void onSuccess(RequestResultBase result) {
                                    if (result.success()) {
                                        Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                                    } else {//删除失败

                                        Toast.makeText(mContext, "评论删除失败，请检查网络是否正常", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFail() {//删除失败
                                    Toast.makeText(mContext, "评论删除失败，请检查网络是否正常", Toast.LENGTH_SHORT).show();
                                }
                            }, RequestResultBase.class);
                        } else {  //状态详情界面
                            // Post comments are removed by index the same way. The title count
                            // comes from the list size, so no total needs lowering.
                            mSubjectDetail.getHtplList().remove(Integer.parseInt(position));
                            notifyDataSetChanged();
                            mReqeustUtil.delStatusComments(uuid, new HttpRequetUtil.OnRequestResult<RequestResultBase>() {
                                @Override
                                public void onSuccess(RequestResultBase result) {
                                    if (result.success()) {
                                        Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                                        //通知删除成功
                                        HotFragment.updateListItemWithComments(mSubjectDetail.getSjht().getHtuuid(), 1);
                                    } else {
                                        Toast.makeText(mContext, "评论删除失败，请检查网络是否正常", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFail() {
                                    Toast.makeText(mContext, "评论删除失败，请检查网络是否正常", Toast.LENGTH_SHORT).show();
                                }
                            }, RequestResultBase.class);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dismissTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delDialog.dismiss();
            }
        });
        // Places the dialog at the bottom of the screen at full width, with its height fitted to
        // the content.
        window = delDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        delDialog.show();
    }

    //getType4 主界面评论的交互区域
    private View getType4(View view) {
        ViewHolder4 holder;
        // The load-more listener is attached once, when the view is created. It reads mType, page
        // and the data fields at tap time, so it sees changes made after the row was built.
        if (view == null) {
            holder = new ViewHolder4();
            view = mInflater.inflate(R.layout.status_detal_item4_layout, null);
            holder.tv = (TextView) view.findViewById(R.id.text);
            holder.noComments = (LinearLayout) view.findViewById(R.id.no_comments_layout);
            holder.tv.setText("点击查看更多评论");
            holder.tv.setTextColor(mContext.getResources().getColor(R.color.color_black1));
            holder.tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            final ViewHolder4 holder1 = holder;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mType == 2) {
                        // Requests 10 comments from the current page, then moves page on; the
                        // first tap asks for page 2. yhbh falls back to "0" when nobody is logged
                        // in.
                        mReqeustUtil.sceneCommentQuery(mScene.getSceneId(), Integer.parseInt(yhbh == null ? "0" : yhbh), page++, 10, new HttpRequetUtil.OnRequestResult<RequestSceneComment>() {
                            @Override
                            public void onSuccess(RequestSceneComment result) {
                                if (result.success()) {
                                    // An empty page changes the row text to the no-more message,
                                    // which then stays on this recycled view.
                                    if (result.isEmpty()) {
                                        holder1.tv.setText("已经没有更多的评论");
                                        Toast.makeText(mContext, "没有更多评论了", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(mContext, "获取评论成功", Toast.LENGTH_LONG).show();
                                        // A non-empty page is merged into the existing comments
                                        // with add, or becomes the comment data when none had been
                                        // loaded. notifyDataSetChanged then adds the new rows.
                                        if (mCommentResult != null) {
                                            mCommentResult.add(result);
                                        } else {
                                            mCommentResult = result;
                                        }
                                        notifyDataSetChanged();
                                    }
                                } else {
                                    Toast.makeText(mContext, "获取评论失败", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFail() {
                                Toast.makeText(mContext, "获取评论失败", Toast.LENGTH_LONG).show();
                            }
                        }, RequestSceneComment.class);
                    } else {
                        // 查看更多评论请求
                        mReqeustUtil.queryStatusComments(mSubjectDetail.getSjht().getHtuuid(), yhbh, page++, 10, new HttpRequetUtil.OnRequestResult<RequestStatusComments>() {
                            @Override
                            public void onSuccess(RequestStatusComments result) {
                                if (result.success()) {
                                    if (result.isEmpty()) {
                                        holder1.tv.setText("已经没有更多的评论");
                                        Toast.makeText(mContext, "没有更多评论了", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(mContext, "获取评论成功", Toast.LENGTH_LONG).show();
                                        if (result != null) {
                                            mSubjectDetail.add(result);
                                            notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    Toast.makeText(mContext, "获取评论失败", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFail() {
                                Toast.makeText(mContext, "获取评论失败", Toast.LENGTH_LONG).show();
                            }
                        }, RequestStatusComments.class);
                    }
                }
            });
            view.setTag(holder);
        } else {
            holder = (ViewHolder4) view.getTag();
        }

        //是否有评论
        if (mType == 2) {
            if (mCommentResult != null) {
                // With no comments, the empty-state block replaces the link. With fewer than 5
                // comments, for example 3, the link text says every comment is loaded.
                if (mCommentResult.getCjplList() == null || mCommentResult.getCjplList().size() == 0) {
                    holder.tv.setVisibility(View.GONE);
                    holder.noComments.setVisibility(View.VISIBLE);
                } else {
                    //有评论
                    if (mCommentResult.getCjplList().size() < 5) {
                        holder.tv.setText("评论已全部加载完");
                    }
                    holder.tv.setVisibility(View.VISIBLE);
                    holder.noComments.setVisibility(View.GONE);
                }
            }
        } else {  //状态详情
            if (mSubjectDetail != null) {
                if (mSubjectDetail.getHtplList() == null || mSubjectDetail.getHtplList().size() == 0) {
                    holder.tv.setVisibility(View.GONE);
                    holder.noComments.setVisibility(View.VISIBLE);
                } else {
                    //有评论
                    if (mSubjectDetail.getHtplList().size() < 5) {
                        holder.tv.setText("评论已全部加载完");
                    }
                    holder.tv.setVisibility(View.VISIBLE);
                    holder.noComments.setVisibility(View.GONE);
                }
            }
        }
        return view;
    }

    //getType5 评论输入区域
    private View getType5(View view, int pos) {
        // The input row is built once and returned unchanged afterward. Its edit box only passes
        // focus to the bottom bar's inputText.
        if (view == null) {
            view = mInflater.inflate(R.layout.status_detal_item5_layout, null);
            ImageView head = (ImageView) view.findViewById(R.id.status_detail_item2_myhead);
            EditText editText = (EditText) view.findViewById(R.id.status_detail_item2_editText);
            mEditText = editText;
            editText.setTypeface(App.getFontType());
            String loginType = cookie.getVal("current_login_type");
            String pic = "";
            if (loginType != null) {
                pic = cookie.getVal(loginType + "_picbh");
            }
            // The avatar URL follows the same pattern as getUserPicUrl, using the picture id
            // stored for the current login type.
            imageloader.displayImage("http://img.example/yhzl/" + pic + ".jpg", head, App.headOptions);
            // A click arrives after the ACTION_DOWN handler below has already shown the bar, so a
            // user who is not logged in sees the bar hidden again before going to LoginActivity.
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppDataManager.checkLogin(mContext, cookie)) {
                        input_panel.setVisibility(View.GONE);
                        bundle.putString("target", "StatusFragment");
                        Location.forward(mContext, LoginActivity.class, bundle);
                    } else {
                        // The inline box gives up focus so that inputText, not this box, gets
                        // focus and the keyboard.
                        mEditText.setFocusable(false);
                        mEditText.setFocusableInTouchMode(false);
                        inputText.requestFocus();
                        inputText.setFocusable(true);
                        inputText.setFocusableInTouchMode(true);
                        showSoftKeyBoard(inputText);
                    }
                }
            });
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On touch down the bar opens and focus moves before the click fires.
                    // Returning false lets the click still arrive.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mEditText.setFocusable(false);
                            mEditText.setFocusableInTouchMode(false);
                            input_panel.setVisibility(View.VISIBLE);
                            inputText.requestFocus();
                            inputText.setFocusable(true);
                            inputText.setFocusableInTouchMode(true);
                            break;
                    }
                    return false;
                }
            });
            // Set on the shared inputText when this row is first built. Gaining focus shows the
            // emoji area at the saved keyboard height; losing focus hides both the area and the
            // emoji panel.
            inputText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        emo.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams p = emo.getLayoutParams();
                        p.height = AppDataManager.getKeyboardHeight(cookie);
                        emo.setLayoutParams(p);
                    } else {
                        emo.setVisibility(View.GONE);
                        emoView.setVisibility(View.GONE);
                    }
                }
            });
        }
        return view;
    }

    private View getType6(View view) {
        ViewHolderType6 holder;
        // Title row above the grid, reusing the load-more layout. Text colour and size are set on
        // every bind, so a recycled view always gets the title style.
        if (view == null) {
            holder = new ViewHolderType6();
            view = mInflater.inflate(R.layout.status_detal_item4_layout, null);
            holder.tv = (TextView) view.findViewById(R.id.text);
            view.setTag(holder);
        } else {
            holder = (ViewHolderType6) view.getTag();
        }
        holder.tv.setTextColor(mContext.getResources().getColor(R.color.color_black5));
        holder.tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        if (mType == 1) {  //从状态详情入口
            if (mSubjectDetail != null) {
                List<RequestStatusSubjectDetail.RequestStatusSubjectDetailCNXH> hts = mSubjectDetail.getCnxhHtList();
                // The title is shown only when the grid has entries. Otherwise the row keeps its
                // position, because getCount still counts it, but its text is hidden.
                if (hts != null && hts.size() > 0) {
                    holder.tv.setVisibility(View.VISIBLE);
                    holder.tv.setText("猜你喜欢");
                } else {
                    holder.tv.setVisibility(View.GONE);
                }

            } else {
                holder.tv.setVisibility(View.GONE);
            }
        } else {
            if (mJujiResult != null) {
                RequestResultJuji.RequestResultJujiContent[] jjs = mJujiResult.getXgjjList();
                if (jjs != null && jjs.length > 0) {
                    holder.tv.setVisibility(View.VISIBLE);
                    holder.tv.setText("相关剧集");
                } else {
                    holder.tv.setVisibility(View.GONE);
                }
            } else {
                holder.tv.setVisibility(View.GONE);
            }
        }
        return view;
    }

    //getType7 主界面相关剧集区域
    private View getType7(View view, final int position) {
        CategoryDetailAdapter.CategoryDetailItemViewHoldwer holder;
        if (view == null) {
            // A grid row of two cells. Cell width is the screen width minus 30 dp, halved: on a
            // 1080 px screen where dip2px gives 90 px, (1080 - 90) / 2 = 495 px, and each image is
            // a square of that size.
            view = mInflater.inflate(R.layout.category_detail_item_layout, null);
            holder = new CategoryDetailAdapter.CategoryDetailItemViewHoldwer();
            int width = (DensityUtil.getWidth(mContext) - DensityUtil.dip2px(mContext, 30)) / 2;

            holder.iv1 = (ImageView) view.findViewById(R.id.category_detail_item_img1);
            holder.iv1.setLayoutParams(new LinearLayout.LayoutParams(width, width));

            holder.iv2 = (ImageView) view.findViewById(R.id.category_detail_item_img2);
            holder.iv2.setLayoutParams(new LinearLayout.LayoutParams(width, width));

            holder.tv1 = (TextView) view.findViewById(R.id.category_detail_item_txt1);
            holder.tv2 = (TextView) view.findViewById(R.id.category_detail_item_txt2);
            holder.commentCount1 = (TextView) view.findViewById(R.id.category_detail_item_commentcount1);
            holder.commentCount2 = (TextView) view.findViewById(R.id.category_detail_item_commentcount2);
            holder.likeCount1 = (TextView) view.findViewById(R.id.category_detail_item_likecount1);
            holder.likeCount2 = (TextView) view.findViewById(R.id.category_detail_item_likecount2);
            holder.left = (LinearLayout) view.findViewById(R.id.left);
            holder.right = (LinearLayout) view.findViewById(R.id.right);

            holder.tv1.setTypeface(App.getFontType());
            holder.tv2.setTypeface(App.getFontType());

            // Mode 2 cells hide both dividers and both inner layouts once, when the view is
            // created; recycled views keep them hidden.
            if (mType == 2) {  //从好物推荐入口
                view.findViewById(R.id.divider1).setVisibility(View.GONE);
                view.findViewById(R.id.linearlayout1).setVisibility(View.GONE);
                view.findViewById(R.id.divider2).setVisibility(View.GONE);
                view.findViewById(R.id.linearlayout2).setVisibility(View.GONE);
            }
            view.setTag(holder);
        } else {
            holder = (CategoryDetailAdapter.CategoryDetailItemViewHoldwer) view.getTag();
        }
        // Row position holds entries position * 2 and position * 2 + 1 of the cnxh list, so row 2
        // shows entries 4 and 5.
        if (mType == 1) {  //猜你喜欢
            if (mSubjectDetail != null) {
                List<RequestStatusSubjectDetail.RequestStatusSubjectDetailCNXH> cnxhList = mSubjectDetail.getCnxhHtList();
                final RequestStatusSubjectDetail.RequestStatusSubjectDetailCNXH valueLeft = cnxhList.get(position * 2);
                int statusType = valueLeft.getHtlx();
                String pic = valueLeft.getHtpic();
                // When htlx is 1, the cell shows a post picture and the post text. Any other value
                // shows a series picture and getJjmc.
                if (statusType == 1) {
                    pic = getSubjectPicUrl(pic);
                    holder.tv1.setText(valueLeft.getHtnr());
                } else {
                    pic = "http://img.example/jjzl/" + pic + ".jpg";
                    holder.tv1.setText(valueLeft.getJjmc());
                }
                imageloader.displayImage(pic, holder.iv1, App.options);
                // The tag holds htuuid, htlx, getJjmc and getJjbh, separated by commas, and is
                // split back in that order by the click handler.
                holder.iv1.setTag(valueLeft.getHtuuid() + "," + valueLeft.getHtlx() + "," + valueLeft.getJjmc() + "," + valueLeft.getJjbh());
                holder.iv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            MobclickAgent.onEvent(mContext, "Dynamic_details_you_like");
                            String[] datas = String.valueOf(v.getTag()).split(",");
                            // Type 1 opens StatusDetailActivity for that htuuid. Other types open
                            // SceneActivity with "getJjmc,getJjbh" and null series lists.
                            if (Integer.parseInt(datas[1]) == 1) {
                                bundle.putInt("type", 1);
                                bundle.putString("htuuid", datas[0]);
                                Location.forward(mContext, StatusDetailActivity.class, bundle);
                            } else {
                                MobclickAgent.onEvent(mContext, "SceneDetailsRelatedDrama");
                                bundle.putString("title_and_id", datas[2] + "," + datas[3]);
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
                //设置评论数
                holder.commentCount1.setText(String.valueOf(valueLeft.getPls()));
                // The comment count opens CommentsList with a new Bundle of its own, unlike the
                // image taps, which reuse the shared field bundle.
                holder.commentCount1.setTag(valueLeft.getHtuuid());
                holder.commentCount1.setText(String.valueOf(valueLeft.getPls()));
                holder.commentCount1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String id = String.valueOf(v.getTag());
                            Bundle bundle = new Bundle();
                            bundle.putString("htuuid", id);
                            Location.forward(mContext, CommentsList.class, bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                holder.likeCount1.setText(String.valueOf(valueLeft.getDzs()));
                // The like tag holds "Y" or "N", then htuuid and the author id; the handler reads
                // it back and rewrites it on each tap.
                if (valueLeft.getDqyhdzbz().equals("Y")) {
                    holder.likeCount1.setCompoundDrawables(drawableDianz, null, null, null);
                    holder.likeCount1.setTag("Y" + "," + valueLeft.getHtuuid() + "," + valueLeft.getYhbh());
                } else {
                    holder.likeCount1.setCompoundDrawables(drawableNormalDianz, null, null, null);
                    holder.likeCount1.setTag("N" + "," + valueLeft.getHtuuid() + "," + valueLeft.getYhbh());
                }
                holder.likeCount1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String[] datas = String.valueOf(v.getTag()).split(",");
                            TextView txt = (TextView) v;
                            // Unliking flips the tag and icon, then lowers the count with a floor
                            // at 0, so 0 stays 0. Only a toast reports the result; the cell keeps
                            // its new state either way.
                            if (datas[0].equals("Y")) { //取消赞
                                txt.setTag("N" + "," + datas[1] + "," + datas[2]);
                                txt.setCompoundDrawables(drawableNormalDianz, null, null, null);
                                String count = txt.getText().toString();
                                if (Integer.parseInt(count) == 0) {
                                    txt.setText("0");
                                } else {
                                    txt.setText((Integer.parseInt(count) - 1) + "");
                                }

                                mReqeustUtil.cancelStatusZan(datas[1], yhbh, new HttpRequetUtil.OnRequestResult<RequestResultBase>() {
                                    @Override
                                    public void onSuccess(RequestResultBase result) {
                                        if (result.success()) {
                                            Toast.makeText(mContext, "取消成功", Toast.LENGTH_LONG).show();
                                        } else
                                            Toast.makeText(mContext, "取消失败", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onFail() {
                                        Toast.makeText(mContext, "取消失败", Toast.LENGTH_LONG).show();
                                    }
                                }, RequestResultBase.class);
                            } else {  //点赞
                                // Liking raises the count by one from the label text, for example
                                // 4 to 5, and sends the post id, the liker id and the author id.
                                txt.setTag("Y" + "," + datas[1] + "," + datas[2]);
                                txt.setCompoundDrawables(drawableDianz, null, null, null);
                                String count = txt.getText().toString();
                                txt.setText((Integer.parseInt(count) + 1) + "");
                                mReqeustUtil.statusSubjectLike(datas[1], Integer.parseInt(yhbh), Integer.parseInt(datas[2]), new HttpRequetUtil.OnRequestResult<RequestResultBase>() {
                                    @Override
                                    public void onSuccess(RequestResultBase result) {
                                        if (result.success()) {
                                            Toast.makeText(mContext, "点赞成功", Toast.LENGTH_LONG).show();
                                        } else
                                            Toast.makeText(mContext, "点赞失败", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onFail() {
                                        Toast.makeText(mContext, "点赞失败", Toast.LENGTH_LONG).show();
                                    }
                                }, RequestResultBase.class);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The right cell exists only when the list has an entry at position * 2 + 1. With
                // 5 entries, row 2 shows entry 4 alone and the right half is hidden.
                if (position * 2 + 1 < cnxhList.size()) {
                    final RequestStatusSubjectDetail.RequestStatusSubjectDetailCNXH valueRight = cnxhList.get(position * 2 + 1);
                    int type = valueRight.getHtlx();
                    String pic1 = valueRight.getHtpic();
                    if (type == 1) {
                        pic1 = getSubjectPicUrl(pic1);
                    } else {
                        pic1 = "http://img.example/jjzl/" + pic1 + ".jpg";
                    }
                    imageloader.displayImage(pic1, holder.iv2, App.options);
                    holder.iv2.setTag(valueRight.getHtuuid() + "," + valueRight.getHtlx() + "," + valueRight.getJjmc() + "," + valueRight.getJjbh());
                    holder.iv2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                MobclickAgent.onEvent(mContext, "Dynamic_details_you_like");
                                String[] datas = String.valueOf(v.getTag()).split(",");
                                if (Integer.parseInt(datas[1]) == 1) {
                                    bundle.putInt("type", 1);
                                    bundle.putString("htuuid", datas[0]);
                                    Location.forward(mContext, StatusDetailActivity.class, bundle);
                                } else {
                                    MobclickAgent.onEvent(mContext, "SceneDetailsRelatedDrama");
                                    bundle.putString("title_and_id", datas[2] + "," + datas[3]);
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
                    holder.tv2.setText(type == 1 ? valueRight.getHtnr() : valueRight.getJjmc());
                    //设置评论数
                    holder.commentCount2.setText(String.valueOf(valueRight.getPls()));
                    holder.commentCount2.setTag(valueRight.getHtuuid());
                    holder.commentCount2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                String id = String.valueOf(v.getTag());
                                Bundle bundle = new Bundle();
                                bundle.putString("htuuid", id);
                                Location.forward(mContext, CommentsList.class, bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    holder.likeCount2.setText(String.valueOf(valueRight.getDzs()));
                    holder.right.setVisibility(View.VISIBLE);
                    if (valueRight.getDqyhdzbz().equals("Y")) {
                        holder.likeCount2.setCompoundDrawables(drawableDianz, null, null, null);
                        holder.likeCount2.setTag("Y" + "," + valueRight.getHtuuid() + "," + valueRight.getYhbh());
                    } else {
                        holder.likeCount2.setCompoundDrawables(drawableNormalDianz, null, null, null);
                        holder.likeCount2.setTag("N" + "," + valueRight.getHtuuid() + "," + valueRight.getYhbh());
                    }
                    holder.likeCount2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String[] datas = String.valueOf(v.getTag()).split(",");
                                TextView txt = (TextView) v;
                                if (datas[0].equals("Y")) { //取消赞
                                    txt.setTag("N" + "," + datas[1] + "," + datas[2]);
                                    txt.setCompoundDrawables(drawableNormalDianz, null, null, null);
                                    String count = txt.getText().toString();
                                    if (Integer.parseInt(count) == 0) {
                                        txt.setText("0");
                                    } else {
                                        txt.setText((Integer.parseInt(count) - 1) + "");
                                    }

                                    mReqeustUtil.cancelStatusZan(datas[1], yhbh, new HttpRequetUtil.OnRequestResult<RequestResultBase>() {
                                        @Override
                                        public void onSuccess(RequestResultBase result) {
                                            if (result.success()) {
                                                Toast.makeText(mContext, "取消成功", Toast.LENGTH_LONG).show();
                                            } else
                                                Toast.makeText(mContext, "取消失败", Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onFail() {
                                            Toast.makeText(mContext, "取消失败", Toast.LENGTH_LONG).show();
                                        }
                                    }, RequestResultBase.class);
                                } else {  //点赞
                                    txt.setTag("Y" + "," + datas[1] + "," + datas[2]);
                                    txt.setCompoundDrawables(drawableDianz, null, null, null);
                                    String count = txt.getText().toString();
                                    txt.setText((Integer.parseInt(count) + 1) + "");
                                    mReqeustUtil.statusSubjectLike(datas[1], Integer.parseInt(yhbh), Integer.parseInt(datas[2]), new HttpRequetUtil.OnRequestResult<RequestResultBase>() {
                                        @Override
                                        public void onSuccess(RequestResultBase result) {
                                            if (result.success()) {
                                                Toast.makeText(mContext, "点赞成功", Toast.LENGTH_LONG).show();
                                            } else
                                                Toast.makeText(mContext, "点赞失败", Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onFail() {
                                            Toast.makeText(mContext, "点赞失败", Toast.LENGTH_LONG).show();
                                        }
                                    }, RequestResultBase.class);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    holder.right.setVisibility(View.GONE);
                }

            }
        } else if (mType == 2) {  //相关剧集
            // Mode 2 fills the same two-cell layout from the related-series array. jjBH and jjName
            // are rebuilt from the whole array on each bind, so 5 series always give 5 ids and 5
            // names.
            RequestResultJuji.RequestResultJujiContent valueLeft = mJujiResult.getXgjjList()[position * 2];
            jjBH.clear();
            jjName.clear();
            for (int i = 0; i < mJujiResult.getXgjjList().length; i++) {
                RequestResultJuji.RequestResultJujiContent[] tempJuji = mJujiResult.getXgjjList();
                jjBH.add(tempJuji[i].getJjbh() + "");
                jjName.add(tempJuji[i].getJjmc());
            }
            String picbh = valueLeft.getPicbh();
            picbh = getTvPicUrl(picbh);
            imageloader.displayImage(picbh, holder.iv1, App.options);
            // The tag "getJjmc,getJjbh" becomes title_and_id for SceneActivity, sent together with
            // both full lists.
            holder.iv1.setTag(valueLeft.getJjmc() + "," + valueLeft.getJjbh());
            holder.iv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String temp = String.valueOf(v.getTag());
                        bundle.putString("title_and_id", temp);
                        bundle.putStringArrayList("bhLists", jjBH);
                        bundle.putStringArrayList("nameLists", jjName);
                        bundle.putString("source", "main");
                        Location.forward(mContext, SceneActivity.class, bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.tv1.setText(valueLeft.getJjmc());
            //第二个
            if (position * 2 + 1 < mJujiResult.getXgjjList().length) {
                RequestResultJuji.RequestResultJujiContent valueRight = mJujiResult.getXgjjList()[position * 2 + 1];
                String picbh2 = valueRight.getPicbh();
                picbh2 = getTvPicUrl(picbh2);
                imageloader.displayImage(picbh2, holder.iv2, App.options);
                holder.iv2.setTag(valueRight.getJjmc() + "," + valueRight.getJjbh());
                holder.iv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String temp = String.valueOf(v.getTag());
                            bundle.putString("title_and_id", temp);
                            bundle.putStringArrayList("bhLists", jjBH);
                            bundle.putStringArrayList("nameLists", jjName);
                            bundle.putString("source", "main");
                            Location.forward(mContext, SceneActivity.class, bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                holder.tv2.setText(valueRight.getJjmc());
                holder.right.setVisibility(View.VISIBLE);
            } else {
                //如果右边为空，则不显示
                holder.right.setVisibility(View.GONE);
            }
        } else
            return view;

        return view;
    }

    //getType8 浮现详情区域
    private View getType8(View view, final int position) {
        MainDetailItemContentHolder holder;
        if (view == null) {
            // Two product cells per row, each image sized like a grid cell, at half the screen
            // width minus 30 dp.
            view = mInflater.inflate(R.layout.main_detail_item_content_layout, null);
            holder = new MainDetailItemContentHolder();
            int width = (DensityUtil.getWidth(mContext) - DensityUtil.dip2px(mContext, 30)) / 2;

            holder.iv1 = (ImageView) view.findViewById(R.id.main_detail_item_content_img1);
            holder.iv1.setLayoutParams(new LinearLayout.LayoutParams(width, width));

            holder.iv2 = (ImageView) view.findViewById(R.id.main_detail_item_content_img2);
            holder.iv2.setLayoutParams(new LinearLayout.LayoutParams(width, width));
            holder.tv1price = (TextView) view.findViewById(R.id.main_detail_item_content_price1);
            holder.tv2price = (TextView) view.findViewById(R.id.main_detail_item_content_price2);

            holder.tv1likecount = (TextView) view.findViewById(R.id.main_detail_item_content_likecount1);
            holder.tv2likecount = (TextView) view.findViewById(R.id.main_detail_item_content_likecount2);
            holder.tv1from = (TextView) view.findViewById(R.id.main_detail_item_content_from1);
            holder.tv2from = (TextView) view.findViewById(R.id.main_detail_item_content_from2);

            holder.left = (LinearLayout) view.findViewById(R.id.left);
            holder.right = (LinearLayout) view.findViewById(R.id.right);

            view.setTag(holder);
        } else {
            holder = (MainDetailItemContentHolder) view.getTag();
        }

        if (mScenePro != null) {
            if (mScenePro.getSpList() != null) {
                // Product rows start at list position 2, so position 2 shows links 0 and 1, and
                // position 3 shows links 2 and 3.
                int pos = (position - 2) * 2;
                // Links come from the product at currentProIndex, the same product setGoodNum
                // counted for goodNum.
                if (mScenePro.getSpList()[currentProIndex] != null) {
                    if (mScenePro.getSpList()[currentProIndex].getSpljList()[pos] != null) {
                        final RequestScenePro.Product.ProductLink proLeft = mScenePro.getSpList()[currentProIndex].getSpljList()[pos];
                        imageloader.displayImage(proLeft.getPicurl(), holder.iv1, App.options);
                        // The tag holds getTbbh, the source text and the link. Either of the two
                        // source labels tested below opens the item through
                        // showTaokeItemDetailByItemId, with getTbbh parsed as a long. Any other
                        // source opens WebBrowse on the link.
                        holder.iv1.setTag(proLeft.getTbbh() + "," + proLeft.getLy() + "," + proLeft.getLj());
                        holder.iv1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    MobclickAgent.onEvent(mContext, "SceneDetailsDuyGoods");
                                    String[] datas = String.valueOf(v.getTag()).split(",");
                                    if (datas[1].equals("淘宝") || datas[1].equals("天猫")) {
                                        showTaokeItemDetailByItemId(Long.parseLong(datas[0]));
                                    } else {
                                        bundle.putString("URL", datas[2]);
                                        bundle.putString("title", "商品详情");
                                        Location.forward(mContext, WebBrowse.class, bundle);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        holder.tv1price.setText(proLeft.getSpjg() + "");
                        holder.tv1likecount.setText(proLeft.getSpdzs() + "");
                        // Flag "N" shows the not-collected icon from drawable, and any other flag
                        // the collected icon from drawableNormal. The count view's tag is the link
                        // object, so the handler edits that object directly.
                        if (proLeft.getDqyhdzbz().equals("N")) {
                            if (drawable == null) {
                                drawable = mContext.getResources().getDrawable(R.drawable.already_collect_no);
                            }
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            holder.tv1likecount.setCompoundDrawables(drawable, null, null, null);
                            holder.tv1likecount.setTag(proLeft);
                        } else {
                            if (drawableNormal == null) {
                                drawableNormal = mContext.getResources().getDrawable(R.drawable.already_collect);
                            }
                            drawableNormal.setBounds(0, 0, drawableNormal.getMinimumWidth(), drawableNormal.getMinimumHeight());
                            holder.tv1likecount.setCompoundDrawables(drawableNormal, null, null, null);
                            holder.tv1likecount.setTag(proLeft);
                        }
                        holder.tv1likecount.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    TextView like = (TextView) v;
                                    RequestScenePro.Product.ProductLink proLeft = (RequestScenePro.Product.ProductLink) v.getTag();
                                    // The state is read from the link object at tap time, not from
                                    // the icon, so repeated taps alternate between collecting and
                                    // uncollecting.
                                    String data = proLeft.getSpljbh() + "," + proLeft.getDqyhdzbz();
                                    if (!AppDataManager.checkLogin(mContext, cookie)) {
                                        Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
                                        bundle.putString("target", "StatusFragment");
                                        Location.forward(mContext, LoginActivity.class, bundle);
                                    } else {
                                        String[] datas = data.split(",");
                                        // Collecting changes the icon, the count and the object
                                        // before the request, for example 9 to 10. A refusal is
                                        // routed to onFail, which undoes all three from the
                                        // label's current text.
                                        if (datas[1].equals("N")) {
                                            if (drawableNormal == null) {
                                                drawableNormal = mContext.getResources().getDrawable(R.drawable.already_collect);
                                            }
                                            drawableNormal.setBounds(0, 0, drawableNormal.getMinimumWidth(), drawableNormal.getMinimumHeight());
                                            like.setCompoundDrawables(drawableNormal, null, null, null);
                                            String count = like.getText().toString();
                                            like.setText((Integer.parseInt(count) + 1) + "");
                                            proLeft.setDqyhdzbz("Y");
                                            proLeft.setSpdzs(Integer.parseInt(count) + 1);
                                            App.personJumpTag = "LoginActivity";
                                            mReqeustUtil.productCollect(yhbh, datas[0], new HttpRequetUtil.OnRequestResult<RequestResultBase>() {
                                                @Override
                                                public void onSuccess(RequestResultBase result) {
                                                    if (!result.success()) {
                                                        onFail();
                                                    }
                                                }

                                                @Override
                                                public void onFail() {
                                                    if (drawable == null) {
                                                        drawable = mContext.getResources().getDrawable(R.drawable.already_collect_no);
                                                    }
                                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                                    like.setCompoundDrawables(drawable, null, null, null);
                                                    proLeft.setDqyhdzbz("N");
                                                    String count = like.getText().toString();
                                                    like.setText((Integer.parseInt(count) - 1) + "");
                                                    proLeft.setSpdzs(Integer.parseInt(count) - 1);
                                                    Toast.makeText(mContext, "收藏失败", Toast.LENGTH_SHORT).show();
                                                }
                                            }, RequestResultBase.class);
                                        } else {  //取消赞
                                            // Uncollecting floors the count at 0. A refusal or
                                            // failure restores the collected icon and flag and
                                            // raises the count by one from the label text.
                                            if (drawable == null) {
                                                drawable = mContext.getResources().getDrawable(R.drawable.already_collect_no);
                                            }
                                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                            like.setCompoundDrawables(drawable, null, null, null);
                                            String c = like.getText().toString();
                                            proLeft.setDqyhdzbz("N");
                                            if (Integer.parseInt(c) == 0) {
                                                like.setText("0");
                                                proLeft.setSpdzs(0);
                                            } else {
                                                like.setText((Integer.parseInt(c) - 1) + "");
                                                proLeft.setSpdzs(Integer.parseInt(c) - 1);
                                            }
                                            App.personJumpTag = "LoginActivity";
                                            mReqeustUtil.cancelProductCollect(yhbh, datas[0], new HttpRequetUtil.OnRequestResult<RequestResultBase>() {
                                                @Override
                                                public void onSuccess(RequestResultBase result) {
                                                    if (!result.success()) {
                                                        onFail();
                                                    }
                                                }

                                                @Override
                                                public void onFail() {
                                                    if (drawableNormal == null) {
                                                        drawableNormal = mContext.getResources().getDrawable(R.drawable.already_collect);
                                                    }
                                                    drawableNormal.setBounds(0, 0, drawableNormal.getMinimumWidth(), drawableNormal.getMinimumHeight());
                                                    like.setCompoundDrawables(drawableNormal, null, null, null);
                                                    proLeft.setDqyhdzbz("Y");
                                                    String count = like.getText().toString();
                                                    like.setText((Integer.parseInt(count) + 1) + "");
                                                    proLeft.setSpdzs(Integer.parseInt(count) + 1);
                                                    Toast.makeText(mContext, "取消失败", Toast.LENGTH_SHORT).show();
                                                }
                                            }, RequestResultBase.class);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // The source text also picks the icon shown next to it; a source matching
                        // none of the three named labels gets the generic icon.
                        holder.tv1from.setText(proLeft.getLy());
                        if (proLeft.getLy().equals("天猫")) {
                            holder.tv1from.setCompoundDrawables(drawableTM, null, null, null);
                        } else if (proLeft.getLy().equals("淘宝")) {
                            holder.tv1from.setCompoundDrawables(drawableTB, null, null, null);
                        } else if (proLeft.getLy().equals("官网")) {
                            holder.tv1from.setCompoundDrawables(drawableOF, null, null, null);
                        } else {
                            holder.tv1from.setCompoundDrawables(drawableOT, null, null, null);
                        }

                        // A right cell needs link pos + 1 to be below goodNum. With 5 links,
                        // position 4 has pos 4 and shows a single product.
                        if (pos + 1 < goodNum) {
                            final RequestScenePro.Product.ProductLink proRight = mScenePro.getSpList()[currentProIndex].getSpljList()[pos + 1];
                            imageloader.displayImage(proRight.getPicurl(), holder.iv2, App.options);
                            holder.iv2.setTag(proRight.getTbbh() + "," + proRight.getLy() + "," + proRight.getLj());
                            holder.iv2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        MobclickAgent.onEvent(mContext, "SceneDetailsDuyGoods");
                                        String[] datas = String.valueOf(v.getTag()).split(",");
                                        if (datas[1].equals("淘宝") || datas[1].equals("天猫")) {
                                            showTaokeItemDetailByItemId(Long.parseLong(datas[0]));
                                        } else {
                                            bundle.putString("URL", datas[2]);
                                            bundle.putString("title", "商品详情");
                                            Location.forward(mContext, WebBrowse.class, bundle);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            holder.tv2price.setText(proRight.getSpjg() + "");
                            holder.tv2likecount.setText(proRight.getSpdzs() + "");
                            holder.tv2from.setText(proRight.getLy());
                            if (proRight.getLy().equals("天猫")) {
                                holder.tv2from.setCompoundDrawables(drawableTM, null, null, null);
                            } else if (proRight.getLy().equals("淘宝")) {
                                holder.tv2from.setCompoundDrawables(drawableTB, null, null, null);
                            } else if (proRight.getLy().equals("官网")) {
                                holder.tv2from.setCompoundDrawables(drawableOF, null, null, null);
                            } else {
                                holder.tv2from.setCompoundDrawables(drawableOT, null, null, null);
                            }
                            holder.right.setVisibility(View.VISIBLE);
                            holder.tv2likecount.setTag(proRight.getSpljbh() + "," + proRight.getDqyhdzbz());
                            if (proRight.getDqyhdzbz().equals("N")) {
                                if (drawable == null) {
                                    drawable = mContext.getResources().getDrawable(R.drawable.already_collect_no);
                                }
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                holder.tv2likecount.setCompoundDrawables(drawable, null, null, null);
                                holder.tv2likecount.setTag(proRight);
                            } else {
                                if (drawableNormal == null) {
                                    drawableNormal = mContext.getResources().getDrawable(R.drawable.already_collect);
                                }
                                drawableNormal.setBounds(0, 0, drawableNormal.getMinimumWidth(), drawableNormal.getMinimumHeight());
                                holder.tv2likecount.setCompoundDrawables(drawableNormal, null, null, null);
                                holder.tv2likecount.setTag(proRight);
                            }

                            holder.tv2likecount.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        try {
                                            TextView like = (TextView) v;
                                            RequestScenePro.Product.ProductLink proRight = (RequestScenePro.Product.ProductLink) v.getTag();
                                            String data = proRight.getSpljbh() + "," + proRight.getDqyhdzbz();
                                            if (!AppDataManager.checkLogin(mContext, cookie)) {
                                                Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
                                                bundle.putString("target", "StatusFragment");
                                                Location.forward(mContext, LoginActivity.class, bundle);
                                            } else {
                                                String[] datas = data.split(",");
                                                if (datas[1].equals("N")) {
                                                    if (drawableNormal == null) {
                                                        drawableNormal = mContext.getResources().getDrawable(R.drawable.already_collect);
                                                    }
                                                    drawableNormal.setBounds(0, 0, drawableNormal.getMinimumWidth(), drawableNormal.getMinimumHeight());
                                                    like.setCompoundDrawables(drawableNormal, null, null, null);
                                                    proRight.setDqyhdzbz("Y");
                                                    String count = like.getText().toString();
                                                    like.setText((Integer.parseInt(count) + 1) + "");
                                                    proRight.setSpdzs(Integer.parseInt(count) + 1);
                                                    App.personJumpTag = "LoginActivity";
                                                    mReqeustUtil.productCollect(yhbh, datas[0], new HttpRequetUtil.OnRequestResult<RequestResultBase>() {
                                                        @Override
                                                        public void onSuccess(RequestResultBase result) {
                                                            if (!result.success()) {
                                                                onFail();
                                                            }
                                                        }

                                                        @Override
                                                        public void onFail() {
                                                            if (drawable == null) {
                                                                drawable = mContext.getResources().getDrawable(R.drawable.already_collect_no);
                                                            }
                                                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                                            like.setCompoundDrawables(drawable, null, null, null);
                                                            like.setTag(proRight);
                                                            proRight.setDqyhdzbz("N");
                                                            String count = like.getText().toString();
                                                            like.setText((Integer.parseInt(count) - 1) + "");
                                                            proRight.setSpdzs(Integer.parseInt(count) - 1);
                                                            Toast.makeText(mContext, "收藏失败", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }, RequestResultBase.class);
                                                } else {  //取消赞
                                                    if (drawable == null) {
                                                        drawable = mContext.getResources().getDrawable(R.drawable.already_collect_no);
                                                    }
                                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                                    like.setCompoundDrawables(drawable, null, null, null);
                                                    proRight.setDqyhdzbz("N");
                                                    String c = like.getText().toString();
                                                    if (Integer.parseInt(c) == 0) {
                                                        like.setText("0");
                                                        proRight.setSpdzs(0);
                                                    } else {
                                                        like.setText((Integer.parseInt(c) - 1) + "");
                                                        proRight.setSpdzs(Integer.parseInt(c) - 1);
                                                    }
                                                    App.personJumpTag = "LoginActivity";
                                                    mReqeustUtil.cancelProductCollect(yhbh, datas[0], new HttpRequetUtil.OnRequestResult<RequestResultBase>() {
                                                        @Override
                                                        public void onSuccess(RequestResultBase result) {
                                                            if (!result.success()) {
                                                                onFail();
                                                            }
                                                        }

                                                        @Override
                                                        public void onFail() {
                                                            if (drawableNormal == null) {
                                                                drawableNormal = mContext.getResources().getDrawable(R.drawable.already_collect);
                                                            }
                                                            drawableNormal.setBounds(0, 0, drawableNormal.getMinimumWidth(), drawableNormal.getMinimumHeight());
                                                            like.setCompoundDrawables(drawableNormal, null, null, null);
                                                            proRight.setDqyhdzbz("Y");
                                                            String count = like.getText().toString();
                                                            like.setText((Integer.parseInt(count) + 1) + "");
                                                            proRight.setSpdzs(Integer.parseInt(count) + 1);
                                                            Toast.makeText(mContext, "取消失败", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }, RequestResultBase.class);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            holder.right.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        return view;
    }

    //浮现详情 带入商品ID跳淘宝
    public void showTaokeItemDetailByItemId(long tbID) {
        // Opens the item in the Alibaba SDK's item page from mActivity, which only the mode-2
        // constructor sets. tbID is the item id parsed from the cell tag.
        TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();
        TaokeParams taokeParams = new TaokeParams();
        taokeParams.pid = "TAOKE_PID_PLACEHOLDER";
        taokeParams.unionId = "null";

        ItemService itemService = AlibabaSDK.getService(ItemService.class);
        itemService.showTaokeItemDetailByItemId(this.mActivity, new TradeProcessCallback() {
            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                //支付成功
                Toast.makeText(mActivity.getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int code, String msg) {
                // The callback results only produce toasts: an order-query exception gets its own
                // message, and every other failure is reported as cancelled.
                if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
                    Toast.makeText(mActivity.getApplicationContext(), "确认交易订单失败", Toast.LENGTH_SHORT).show();
                } else {
                    //支付失败
                    Toast.makeText(mActivity.getApplicationContext(), "交易取消", Toast.LENGTH_SHORT).show();
                }
            }
        }, taeWebViewUiSettings, tbID, 1, null, taokeParams);
    }

    //标签视图
    private TextView getLabelView(String text, String id) {
        // Builds a red 14 sp clickable label whose tag holds the given id; the caller adds it to a
        // tag container.
        ChineseTextView labelView = new ChineseTextView(mContext);
        labelView.setText(text);
        labelView.setTag(id);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        labelView.setTextColor(mContext.getResources().getColor(R.color.color_red1));
        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are first set to 10 dp on both sides, then the left one is replaced by a raw 10
        // px. Where dip2px gives 30, that is 10 px on the left and 30 px on the right.
        int margin = DensityUtil.dip2px(mContext, 10);
        lp.setMargins(margin, 0, margin, 0);
        lp.leftMargin = 10;
        labelView.setLayoutParams(lp);
        labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                // Mode 2 labels open CategoryDetailActivity with the id, the title, type 0 and tag
                // "0". Mode 1 labels open LabelActivity with only the title, through a new Intent.
                if (mType == 2) {  //从浮现详情进入分类详情
                    String id = String.valueOf(tv.getTag());
                    bundle.putInt("type", 0);
                    bundle.putString("title", tv.getText().toString());
                    bundle.putString("id", id);
                    bundle.putString("tag", "0");
                    Location.forward(mContext, CategoryDetailActivity.class, bundle);
                } else { //从状态详情的标签进入标签页
                    MobclickAgent.onEvent(mContext, "Dynamic_details_tab");
                    Intent intent = new Intent(mContext, LabelActivity.class);
                    intent.putExtra("title", tv.getText().toString());
                    mContext.startActivity(intent);
                }
            }
        });
        return labelView;
    }

    //显示软键盘
    private void showSoftKeyBoard(EditText editText) {
        // The field gets focus before showSoftInput, which opens the keyboard for the focused
        // view. A null field is ignored.
        if (editText != null) {
            editText.requestFocus();
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * HTML pieces for reply names. strs[0] + commenter + strs[1] + target + strs[2], passed to
     * Html.fromHtml, shows a dark commenter, a gray "回复" and a dark target.
     */
    private static String[] strs = new String[]{"<font color='#333333'>", "</font><font color='#999999'> 回复 </font><font color='#333333'>", "</font>"};

    //评论标题栏的分隔线
    private final class Type2Holder {
        /**
         * Dividers above and below the comment title; both are shown in mode 1 and hidden in mode
         * 2.
         */
        public View topDivider;
        public View bottomDivider;
    }

    //状态详情和好物推荐评论详情类
    private class StatusCommentHolder {
        /**
         * Cached views of a comment row. The name and like views also carry the tags that the
         * click handlers read.
         */
        ImageView head, like;
        TextView name, content, time, praise_count;
    }

    //主界面评论热区：点击更多评论
    private class ViewHolder4 {
        /**
         * tv is the load-more link and noComments the empty-state block shown in its place when
         * there are no comments.
         */
        public TextView tv;
        public LinearLayout noComments;
    }

    private class ViewHolderType6 {
        /**
         * Title text of the grid section, set by getType6.
         */
        public TextView tv;
    }

    private class MainDetailItemContentHolder {
        /**
         * Views of a product row: image, price, collect count and source for the left and right
         * cells. right is hidden when the row has no second link.
         */
        ImageView iv1, iv2;
        TextView tv1price, tv2price, tv1likecount, tv2likecount, tv1from,
                tv2from;
        LinearLayout left;
        LinearLayout right;
    }

    //拼接用户头像
    public static String getUserPicUrl(String s) {
        // Builds an image URL by putting the id between a fixed folder prefix and ".jpg". A null
        // id becomes the text "null" in the path, as Java string concatenation gives.
        String url = "http://img.example/yhzl/" + s + ".jpg";
        return url;
    }

    //拼接动态列表图片
    public static String getSubjectPicUrl(String s) {
        // Same prefix-and-suffix pattern with the folder used for post pictures in the header and
        // the grid.
        String url = "http://img.example/htzl/" + s + ".jpg";
        return url;
    }

    //拼接剧集图片
    public static String getTvPicUrl(String s) {
        // Same pattern with the folder used for related-series pictures in the mode-2 grid.
        String url = "http://img.example/jjzl/" + s + ".jpg";
        return url;
    }

    //拼接商品图片
    public static String getProductPic(String s) {
        // Same prefix-and-suffix pattern as getUserPicUrl, with its own folder.
        String url = "http://img.example/spzl/" + s + ".jpg";
        return url;
    }

    public static String getVPic(String s) {
        // Same prefix-and-suffix pattern as getUserPicUrl, with its own folder.
        String url = "http://img.example/ppzl/" + s + ".jpg";
        return url;
    }

    public static String getPLPic(String s) {
        // Same prefix-and-suffix pattern as getUserPicUrl, with its own folder.
        String url = "http://img.example/plzl/" + s + ".jpg";
        return url;
    }

    public static String getStarPic(String s) {
        // Same prefix-and-suffix pattern as getUserPicUrl, with its own folder.
        String url = "http://img.example/mxzl/" + s + ".jpg";
        return url;
    }

    public static String getYinshiPic(String s) {
        // Same prefix-and-suffix pattern as getUserPicUrl, with its own folder.
        String url = "http://img.example/hjzl/" + s + ".jpg";
        return url;
    }
}
