/*
 * Shows one gift's detail screen with its image, points cost, a row of users who liked it and a
 * paged comment list. The signed-in user can like the gift or a comment, post or reply, delete
 * their own comments and insert emoji. init wires the views from intent extras and cookie login
 * data, then loadData fetches the detail and the first comment page; the more-comments button
 * fetches later pages. The fields bhfyhbh, fpluuid and bhfyhnc hold the current reply target:
 * clicking a comment row sets them, backComments sends them, and initReplyComments or a scroll
 * touch resets them. The flags softInputWinShow, emoShow and isInit are shared by the layout
 * listener, the emoji button and the touch handlers to decide when the input panel is hidden.
 */
package com.lormevel.qt.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.entity.RequestGetGiftComments;
import com.lormevel.qt.entity.RequestGiftComment;
import com.lormevel.qt.entity.RequestGiftDetail;
import com.lormevel.qt.entity.RequestGiftDetail.Gift;
import com.lormevel.qt.entity.RequestGiftDetail.PL;
import com.lormevel.qt.entity.RequestGiftDetail.ZanUserList;
import com.lormevel.qt.entity.RequestResultBase;
import com.lormevel.qt.flowlayout.FlowLayout;
import com.lormevel.qt.utils.AppDataManager;
import com.lormevel.qt.utils.EmojiUtils;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.utils.HttpRequetUtil.OnRequestResult;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.widget.EmojiPanel;
import com.lormevel.qt.widget.EmojiPanel.EmojiClickListener;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Button clicks registered with this are routed through onClick, and the emoji panel reports picks
 * and deletes through onEmojiSelected and onEmojiDel.
 */
public class GifInfoDetailActivity extends BaseActivity implements OnClickListener,EmojiClickListener{
	/**
	 * 礼物信息活动详细
	 */
	private AssetManager asm;
	private TextView gifName;
	private TextView td_count;
	private ScrollView scroll ;
	private Button back_btn;
	private Button exchange_btn;
	private Button praise_btn;
	private TextView title;
	/**
	 * These start as "" so the title, name and cost views get empty text when an extra is missing;
	 * jf is later replaced by the server value plus its unit suffix.
	 */
	private String titleString = "";
	private String imgUrl = "";
	private String jf = "";
	private ImageView gift_img;
	/**
	 * Gift id from the intent extras; loadData parses it with Integer.parseInt, so it must be a
	 * numeric string.
	 */
	private String id;
	private TextView praise_count;
	/**
	 * One Bundle is reused for every forward, so keys put for earlier navigations (target, yhbh,
	 * id) are still present in later ones.
	 */
	private Bundle bundle = new Bundle();

	private LinearLayout comments_content; 
	private LayoutInflater inflate;

	private ImageLoader imageloader;
	private LinearLayout loadding;
	private LinearLayout loadding_on;
	private TextView progress_tip;
	private ProgressBar progress;

	private EditText release_edit;
	private int width;

	private Button more_comments;
	private LinearLayout more_comments_layout;

	private HttpRequetUtil httpRequestUtil;
	private FlowLayout flowLayout;

	private LinearLayout title_btn_layout;
	private Cookie cookie;
	private String loginType;
	private ImageView user_icon;
	private EditText inputText;
	private LinearLayout input_panel;
	private Button release_btn;
	private Button release;
	/**
	 * Number of the last comment page shown; loadData shows page 1, and the more-comments handler
	 * requests page + 1 and increments this only on success.
	 */
	private int page = 1;
	/**
	 * Nickname and picture number of the logged-in user, read in init; they build the row for a
	 * newly posted comment and the user's own like icon.
	 */
	private String nc;
	private String icon_img;
	private LinearLayout no_comments_layout;

	//用户评论所用到的变量
	private String yhbh = "0";
	/**
	 * "0" and "N" mean a top-level comment; clicking another user's comment row sets these to that
	 * author, comment uuid and nickname so backComments posts a reply instead.
	 */
	private String bhfyhbh = "0";
	private String fpluuid = "N";
	private String bhfyhnc = "";
	private ImageView emo_btn;
	private ImageView real_input_user_icon;
	private EmojiPanel emoView;
	private InputMethodManager imm;
	/**
	 * True while the soft keyboard is meant to be the active input and false while the emoji panel
	 * replaces it; the global-layout listener reads it together with emoShow.
	 */
	private boolean softInputWinShow = true;

	private boolean emoShow = false;
	private RelativeLayout emo;

	private Dialog delDialog;
	private View delView;

	private TextView delTextView;
	private TextView dismissTextView;
	private Window window;
	private SimpleDateFormat format;

	/**
	 * HTML fragments wrapped around two nicknames to render "author 回复 target" with the reply word
	 * in a lighter colour; index 0 opens, 1 sits between the names, 2 closes.
	 */
	private static String[] strs = new String[]{"<font color='#333333'>","</font><font color='#999999'> 回复 </font><font color='#333333'>","</font>"};
	/**
	 * Emoji table last handed over by the panel; onEmojiDel searches its values to tell a whole
	 * emoji code from plain bracketed text. It is empty until the first pick, so until then a "]"
	 * is deleted one character at a time.
	 */
	List<HashMap<Integer, String>> mEmoj;

	private boolean isEmoClick = false;
	/**
	 * Cleared when the keyboard is measured open and set again once the panel has been hidden, so
	 * the hide-on-zero branch fires only once per keyboard opening.
	 */
	private boolean isInit = true;


	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.gif_info_detail_layout);
		// All login data (login type, yhbh, nickname, picture number, measured keyboard height) is
		// read from and written to this cookie store.
		cookie=new Cookie(this, "initUserData");
		String loginType = cookie.getVal("current_login_type");
		// Without a recorded login type, yhbh stays "0" and nc and icon_img stay null.
		if(loginType != null){
			yhbh = cookie.getVal("yhbh") == null ? "0" : cookie.getVal("yhbh");
			nc = cookie.getVal(loginType+ "_nickname");
			icon_img = cookie.getVal(loginType + "_picbh");
		}
		App.getInstance().addActivity(this);
		asm = getResources().getAssets();
		// Screen width in pixels, used to scale the gift image and the like icons from a 320-unit
		// design width.
		width = App.getWidth(this);
		title = (TextView) findViewById(R.id.title);
		gifName = (TextView) findViewById(R.id.gif_name);
		td_count = (TextView) findViewById(R.id.td_count);
		praise_btn = (Button) findViewById(R.id.praise_btn);
		praise_count = (TextView) findViewById(R.id.praise_count);
		flowLayout = (FlowLayout) findViewById(R.id.praise_img);
		comments_content = (LinearLayout) findViewById(R.id.comments_content);
		inflate = LayoutInflater.from(this);
		loadding = (LinearLayout) findViewById(R.id.loadding);
		loadding_on = (LinearLayout) findViewById(R.id.loadding_on);
		progress_tip = (TextView) findViewById(R.id.progress_tip);
		progress = (ProgressBar) findViewById(R.id.progress);
		release = (Button) findViewById(R.id.release);
		release.setOnClickListener(this);
		release_edit = (EditText) findViewById(R.id.release_edit);
		release_edit.setTypeface(App.getFontType());
		more_comments = (Button) findViewById(R.id.more_comments);
		more_comments.setOnClickListener(this);
		more_comments.setTypeface(App.getFontType());
		more_comments_layout = (LinearLayout) findViewById(R.id.more_comments_layout);

		//评论
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		emo = (RelativeLayout) findViewById(R.id.emo);
		emo_btn = (ImageView) findViewById(R.id.emo_btn);
		emo_btn.setOnClickListener(this);
		emoView = (EmojiPanel) findViewById(R.id.emoPanel);
		emoView.setEmojiListener(this);
		emoView.setVisibility(View.GONE);
		input_panel = (LinearLayout) findViewById(R.id.comment);
		inputText = (EditText) findViewById(R.id.real_release_edit);
		inputText.setTypeface(App.getFontType());
		release_btn = (Button) findViewById(R.id.real_release);
		release_btn.setOnClickListener(this);
		release_btn.setTypeface(App.getFontType());
		mEmoj = new ArrayList<HashMap<Integer,String>>();
		no_comments_layout = (LinearLayout) findViewById(R.id.no_comments_layout);
		user_icon = (ImageView) findViewById(R.id.user_icon);
		real_input_user_icon = (ImageView) findViewById(R.id.input_user_icon);
		//输入框布局高度设置
		inputText.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Keyboard height is the root view height minus the visible frame height
						// minus the status bar; with a 1920 root, a 0..1100 frame and a 60 status
						// bar that gives 760.
						Rect r = new Rect();
						inputText.getWindowVisibleDisplayFrame(r);
						int screenHeight = inputText.getRootView().getHeight();
						int heightDifference = screenHeight - (r.bottom - r.top);
						int resourceId = getResources()
								.getIdentifier("status_bar_height","dimen", "android");
						if (resourceId > 0) {
							heightDifference -= getResources().getDimensionPixelSize(resourceId);
						}
						// More than 100 px is taken as the keyboard being open: its height is
						// saved, and the emoji container is sized to the stored height so the
						// emoji panel can take the keyboard's place.
						if (heightDifference > 100 ) {
							cookie.putVal("keyboardH", heightDifference);
							cookie.putBool("already_measure", true);
							input_panel.setVisibility(View.VISIBLE);
							LayoutParams p = (LayoutParams) emo.getLayoutParams();
							p.height = AppDataManager.getKeyboardHeight(cookie);
							emo.setLayoutParams(p);
							isInit = false;

						}
						// A difference of 0 means the keyboard has closed; the panel is hidden
						// then unless the emoji panel is what replaced the keyboard.
						if(!softInputWinShow && !emoShow){
							if (heightDifference == 0 ) {
								input_panel.setVisibility(View.GONE);
								emoView.setVisibility(View.GONE);
							}
						}
						else{
							if(softInputWinShow && !emoShow){
								if(heightDifference == 0){
									if(!isInit){
										input_panel.setVisibility(View.GONE);
										emoView.setVisibility(View.GONE);
										isInit = true;
									}
								}
							}
						}
					}
				}
				);
		scroll = (ScrollView) findViewById(R.id.scrollview);
		// Touching the content closes the keyboard and input panel and drops any reply target;
		// returning false lets the ScrollView still scroll.
		scroll.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Both edit fields lose focusability so a touch on the list cannot pop the
				// keyboard again, while the comments area takes focus in their place.
				imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
				release_edit.setFocusable(false);
				release_edit.setFocusableInTouchMode(false);
				inputText.setFocusable(false);
				inputText.setFocusableInTouchMode(false);
				input_panel.setVisibility(View.GONE);
				emoView.setVisibility(View.GONE);
				isEmoClick = false;
				more_comments_layout.setFocusable(true);
				more_comments_layout.setFocusableInTouchMode(true);
				bhfyhbh = "0";
				fpluuid = "N";
				inputText.setHint("说点什么吧");
				release_btn.setText("发表");
				emo_btn.setImageResource(R.drawable.emo_mode);
				softInputWinShow = false;
				emoShow = false;
				return false;
			}

		});
		// release_edit is only a placeholder: touching it opens the real input panel and moves
		// focus to inputText; returning false lets the click listener run too.
		release_edit.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				release_edit.setFocusable(false);
				release_edit.setFocusableInTouchMode(false);
				input_panel.setVisibility(View.VISIBLE);
				softInputWinShow = true;
				emoShow = false;
				isEmoClick = true;
				inputText.setFocusable(true);
				inputText.setFocusableInTouchMode(true);
				inputText.requestFocus();
				return false;
			}

		});

		release_edit.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				release_edit.setFocusable(false);
				release_edit.setFocusableInTouchMode(false);
				inputText.requestFocus();
				inputText.setFocusable(true);
				inputText.setFocusableInTouchMode(true);
				showSoftKeyBoard(inputText);
			}

		});
		release_edit.setOnEditorActionListener(new OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Submits on the enter key release, on done or next, or on action 0 (unspecified);
				// backComments reads the text from inputText, not from release_edit.
				if((event != null && event.getAction() == KeyEvent.ACTION_UP 
						&& actionId == KeyEvent.KEYCODE_ENTER)
						|| actionId == 0
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_NEXT){
					backComments(bhfyhbh,fpluuid,bhfyhnc);
					imm.hideSoftInputFromWindow(release_edit.getWindowToken(),0);
					release_edit.clearFocus();
				}
				return false;
			}

		});
		// Focus drives the panel: gaining it shows the panel with the emoji area sized to the
		// stored keyboard height, and losing it hides both.
		inputText.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean focused) {
				if(focused){
					input_panel.setVisibility(View.VISIBLE);
					LayoutParams p = (LayoutParams) emo.getLayoutParams();
					p.height = AppDataManager.getKeyboardHeight(cookie);
					emo.setLayoutParams(p);
				}else{
					input_panel.setVisibility(View.GONE);
					emoView.setVisibility(View.GONE);
				}
			}

		});

		Intent i = getIntent(); 
		Bundle data = i.getExtras();
		// Missing extras leave the defaults; id is only set when present, and loadData needs it.
		if(data != null){
			if(data.getString("id") != null){
				id = data.getString("id");
			}
			if(data.getString("title") != null){
				titleString = data.getString("title");
			}

			if(data.getString("img_url") != null){
				imgUrl = data.getString("img_url");
			}

			if(data.getString("jf") != null){
				jf = data.getString("jf");
			}
		}
		title.setText(titleString);
		gifName.setText(titleString);
		td_count.setText(jf);
		title.setTypeface(App.getFontType());
		back_btn = (Button) findViewById(R.id.titlebar_btn);
		title_btn_layout = (LinearLayout) findViewById(R.id.title_btn_layout);
		title_btn_layout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		back_btn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		back_btn.setBackgroundResource(R.drawable.top_back);
		exchange_btn = (Button) findViewById(R.id.exchange);
		exchange_btn.setOnClickListener(this);
		exchange_btn.setTypeface(App.getFontType());
		gift_img = (ImageView) findViewById(R.id.gift_img);

		LayoutParams imgP = (LayoutParams) gift_img.getLayoutParams();
		// The factor is 320/320, so the height equals the width and the image area is square; a
		// 720 px screen gives 720.
		imgP.height = (int) (width/320.0*320.0);
		gift_img.setLayoutParams(imgP);
		imageloader = ImageLoader.getInstance();
		imageloader.displayImage(imgUrl, gift_img, App.options);
		// Formats the current time for a newly posted comment before it is passed to
		// AppDataManager.timeFormat, as server times are in loadData.
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		// Must run after id has been read from the extras, since the request parses it.
		loadData();

	}

	/**
	 * Focus is requested before showSoftInput because the input method only opens for a focused
	 * view.
	 */
	private void showSoftKeyBoard(EditText editText){
		if(editText != null){
			editText.requestFocus();
			imm.showSoftInput(editText,0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();		
		// Login type and picture number are re-read on every resume, so a login made in another
		// screen updates both avatars on return.
		loginType = this.cookie.getVal("current_login_type");
		imageloader.displayImage(
				"http://assets.example/yhzl/" + this.cookie.getVal(loginType + "_picbh")+".jpg", user_icon, App.options);
		imageloader.displayImage(
				"http://assets.example/yhzl/" + this.cookie.getVal(loginType + "_picbh")+".jpg", real_input_user_icon, App.options);	

	}

	/**
	 * 点赞栏添加点赞图标
	 * @param yhbh
	 * @param picbh
	 */
	private void addPraiseIcon(int yhbh,String picbh){
		ImageView img = new ImageView(this);
		// Icons are 27 design units scaled to the screen: on a 720 px screen 720/320*27 = 60.75,
		// truncated to 60 px.
		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams((int)(width/320.0*27), (int)(width/320.0*27));

		params.rightMargin = 15;
		img.setLayoutParams(params);
		// The Integer user number is stored as the tag; the click handler and delPraiseIcon turn
		// it back into a string.
		img.setTag(yhbh);
		img.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				String id = String.valueOf(v.getTag());
				bundle.putString("yhbh",id);
				Location.forward(GifInfoDetailActivity.this,IntrestPersonActivity.class,bundle);		
			}

		});
		imageloader.displayImage(picbh, img,App.headOptions);
		// At most six like icons are shown; later users get a view and an image load but are not
		// added to the row.
		if(flowLayout.getChildCount() < 6){
			flowLayout.addView(img);
		}
	}

	/**
	 * 删除点赞图标。
	 */
	private void delPraiseIcon(){
		// Removes the first icon whose tag, turned to a string, equals the current user's yhbh; if
		// none matches the row is unchanged.
		int childs = flowLayout.getChildCount();
		for(int i = 0;i < childs;i++){
			View v = flowLayout.getChildAt(i);
			if(String.valueOf(v.getTag()).equals(yhbh)){
				flowLayout.removeView(v);
				break;
			}
		}
	}
	/**
	 * 加载数据
	 */
	private void loadData(){
		// One HttpRequetUtil is created lazily and reused; pending requests are cancelled before a
		// new load.
		if(this.httpRequestUtil == null){
			this.httpRequestUtil = new HttpRequetUtil(this);	
		}else{
			this.httpRequestUtil.cacelAllRquests();
		}
		// Asks for page 1 with 10 comments.
		this.httpRequestUtil.gifDetail(yhbh,Integer.parseInt(id), page, 10, new OnRequestResult<RequestGiftDetail>(){

			@Override
			public void onSuccess(RequestGiftDetail result) {
				// On a non-success result or onFail nothing on screen changes and the loading view
				// stays up.
				if(result.success()){
					loadding_on.setVisibility(View.GONE);
					//加载点赞人员
					ZanUserList [] users = result.getDzyhList();
					if(users != null && users.length > 0){
						for(ZanUserList user : users){
							addPraiseIcon(user.getYhbh(),user.getPicbh());
						}		
					}
					Gift lp = result.getLp();
					if(lp != null){
						praise_count.setText(lp.getDzs() + "人点赞");
						// "Y" marks that the current user already liked this gift, and the same
						// flag becomes the button tag that the click handler toggles.
						if(lp.getDqyhdzbz().equals("Y")){
							praise_btn.setBackgroundResource(R.drawable.like_icon1);
						}else{
							praise_btn.setBackgroundResource(R.drawable.like_icon);
						}
						title.setText(lp.getLpmc());
						jf = lp.getSxjf()+"糖豆";
						td_count.setText(jf);
						praise_btn.setTag(lp.getDqyhdzbz());
						// The like button gets its listener only once the detail has arrived, so
						// it does nothing before that.
						praise_btn.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								//首先判断是否登录，如果没有登录定位到登录
								if(!AppDataManager.checkLogin(GifInfoDetailActivity.this,cookie)){
									bundle.putString("target", "GifInfoDetailActivity");
									Location.forward(GifInfoDetailActivity.this,LoginActivity.class,bundle);
								}else{
									// The icon, tag, count and like row change before the request
									// is sent; the callbacks only show a toast.
									String tag = String.valueOf(v.getTag());
									if(tag.equals("N")){
										praise_btn.setBackgroundResource(R.drawable.like_icon1);
										praise_btn.setTag("Y");
										addPraiseIcon(Integer.parseInt(yhbh),"http://assets.example/yhzl/" + icon_img+".jpg");
										String count = praise_count.getText().toString();
										// The count is parsed back from its own text: "12人点赞"
										// gives "12" and the new text "13人点赞".
										String counts = count.substring(0,count.indexOf("人"));
										praise_count.setText((Integer.parseInt(counts)+1) + "人点赞");
										httpRequestUtil.gifZan(yhbh, id, new OnRequestResult<RequestResultBase>(){

											@Override
											public void onSuccess(RequestResultBase result) {
												if(result.success()){
													Toast.makeText(GifInfoDetailActivity.this,"点赞成功",Toast.LENGTH_SHORT).show();
												}else{
													Toast.makeText(GifInfoDetailActivity.this,"点赞失败",Toast.LENGTH_SHORT).show();
												}
											}

											@Override
											public void onFail() {
												Toast.makeText(GifInfoDetailActivity.this,"点赞失败",Toast.LENGTH_SHORT).show();
											}
										}, RequestResultBase.class);
									}else{
										praise_btn.setBackgroundResource(R.drawable.like_icon);
										praise_btn.setTag("N");
										String count = praise_count.getText().toString();
										String counts = count.substring(0,count.indexOf("人"));
										// The count stays at 0 rather than going negative.
										if(Integer.parseInt(counts) == 0){
											praise_count.setText("0人点赞");
										}else{
											praise_count.setText((Integer.parseInt(counts)-1) + "人点赞");
										}
										delPraiseIcon();
										httpRequestUtil.gifCancelZan(yhbh, id, new OnRequestResult<RequestResultBase>(){

											@Override
											public void onSuccess(RequestResultBase result) {
												if(result.success()){
													Toast.makeText(GifInfoDetailActivity.this,"取消点赞成功",Toast.LENGTH_SHORT).show();
												}else{
													Toast.makeText(GifInfoDetailActivity.this,"取消点赞失败",Toast.LENGTH_SHORT).show();
												}
											}

											@Override
											public void onFail() {
												Toast.makeText(GifInfoDetailActivity.this,"取消点赞失败",Toast.LENGTH_SHORT).show();
											}
										}, RequestResultBase.class);
									}
								}
							}
						});
					}
					//加载评论
					PL[] pls = result.getLpplList();
					if(pls !=null && pls.length > 0){
						loadding.setVisibility(View.GONE);
						more_comments.setVisibility(View.VISIBLE);
						// A first page of fewer than 5 comments already shows the all-loaded text,
						// though the button stays visible.
						if(pls.length < 5){
							more_comments.setText("评论已全部加载完");
						}
						for(PL pl : pls){
							inflateLayout(pl);
						}
					}else{
						// With no comments, the spinner and tip are hidden and the empty-state
						// layout is shown instead.
						progress.setVisibility(View.GONE);
						progress_tip.setVisibility(View.GONE);
						progress_tip.setText("还没有评论哦。");
						no_comments_layout.setVisibility(View.VISIBLE);
						more_comments.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onFail() {

			}

		}, RequestGiftDetail.class);
	}

	/**
	 * 评论的点赞点击事件
	 * @param tag
	 * @param count
	 * @param zan
	 */
	private void praiseClick(String tag,final TextView count,final ImageView zan){
		// The tag is "flag,author yhbh,comment uuid", so datas[0] is Y or N, datas[1] the author
		// and datas[2] the comment id.
		String [] datas = tag.split(",");
		if(datas[0].equals("N")){
			// The selected state, tag and count change before the request; liking sends the author
			// and comment id, while cancelling sends only the comment id.
			zan.setSelected(true);
			zan.setTag("Y"+","+datas[1]+","+datas[2]);
			String c = count.getText().toString();
			count.setText((Integer.parseInt(c)+1)+"");
			httpRequestUtil.gifCommentsZan(yhbh, datas[1], datas[2], new OnRequestResult<RequestResultBase>(){

				@Override
				public void onSuccess(RequestResultBase result) {
					if(result.success()){
						Toast.makeText(GifInfoDetailActivity.this,"点赞成功",Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(GifInfoDetailActivity.this,"点赞失败",Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFail() {
					Toast.makeText(GifInfoDetailActivity.this,"点赞失败",Toast.LENGTH_SHORT).show();
				}
			}, RequestResultBase.class);
		}else{
			zan.setSelected(false);
			zan.setTag("N"+","+datas[1]+","+datas[2]);
			String c = count.getText().toString();
			// The count stays at "0" rather than going negative.
			if(c.equals("0")){
				count.setText("0");
			}else{
				count.setText((Integer.parseInt(c)-1)+"");
			}
			httpRequestUtil.gifCommentsCancelZan(yhbh, datas[2], new OnRequestResult<RequestResultBase>(){

				@Override
				public void onSuccess(RequestResultBase result) {
					if(result.success()){
						Toast.makeText(GifInfoDetailActivity.this,"取消点赞成功",Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(GifInfoDetailActivity.this,"取消点赞失败",Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFail() {
					Toast.makeText(GifInfoDetailActivity.this,"取消点赞失败",Toast.LENGTH_SHORT).show();
				}
			}, RequestResultBase.class);
		}	
	}

	/**
	 * Builds one comment row, sets up its avatar, like and row-click handlers, and appends it to
	 * the bottom of the list, so pages add in server order.
	 */
	private void inflateLayout(PL pl){
		View commentView = inflate.inflate(R.layout.comments_item,null);
		ImageView icon = (ImageView) commentView.findViewById(R.id.user_icon);
		TextView name = (TextView) commentView.findViewById(R.id.user_name);
		TextView content = (TextView) commentView.findViewById(R.id.content);
		TextView time = (TextView) commentView.findViewById(R.id.content_time);
		final ImageView zan = (ImageView) commentView.findViewById(R.id.praise_btn);
		final TextView count = (TextView) commentView.findViewById(R.id.praise_count);
		content.setText(EmojiUtils.formatText(this, pl.getPlnr(),asm));
		time.setText(AppDataManager.timeFormat(pl.getPlsj()));			
		name.setText(pl.getYhnc());
		count.setText(pl.getDzs()+"");
		// Any fpluuid other than "N" marks a reply, so the name shows both nicknames through the
		// strs HTML.
		if(!pl.getFpluuid().equals("N")){
			String nameTxt = strs[0]+pl.getYhnc()+strs[1]+pl.getBhfyhnc()+strs[2];
			name.setText(Html.fromHtml(nameTxt));
		}
		imageloader.displayImage(pl.getYhpicbh(), icon,App.headOptions);
		icon.setTag(pl.getYhbh());
		icon.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				String id = String.valueOf(v.getTag());
				bundle.putString("yhbh",id);
				Location.forward(GifInfoDetailActivity.this,IntrestPersonActivity.class,bundle);		
			}

		});
		// The like state travels in the tag so praiseClick can flip it without extra fields; for
		// example "N,15,abc" means not liked, author 15, comment abc.
		zan.setTag(pl.getDqyhdzbz()+","+pl.getYhbh()+","+pl.getLppluuid());
		if(pl.getDqyhdzbz().equals("Y")){
			zan.setSelected(true);
		}else{
			zan.setSelected(false);
		}
		zan.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(!AppDataManager.checkLogin(GifInfoDetailActivity.this,cookie)){
					bundle.putString("target", "GifInfoDetailActivity");
					Location.forward(GifInfoDetailActivity.this,LoginActivity.class,bundle);
				}else{
					String tag = String.valueOf(v.getTag());
					praiseClick(tag,count, zan);
				}
			}

		});
		comments_content.addView(commentView);
		// The row tag is "author,uuid,nickname"; the click handler splits it to choose between
		// delete and reply.
		commentView.setTag(pl.getYhbh() + "," +pl.getLppluuid() + ","+pl.getYhnc());
		commentView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				try{
					String [] datas = String.valueOf(v.getTag()).split(",");
					// Clicking one's own comment offers deletion; any other comment becomes the
					// reply target and opens the keyboard.
					if(yhbh.equals(datas[0])){
						calloutDelWindow(datas[1],v);
					}else{
						//评论点击 事件
						input_panel.setVisibility(View.VISIBLE);
						inputText.setFocusable(true);
						inputText.setFocusableInTouchMode(true);
						inputText.requestFocus();
						softInputWinShow = true;
						isEmoClick = true;
						LayoutParams p = (LayoutParams) emo.getLayoutParams();
						p.height = AppDataManager.getKeyboardHeight(cookie);
						emo.setLayoutParams(p);
						imm.showSoftInput(inputText, 0);

						// These set the fields that the send buttons pass to backComments, making
						// the next post a reply to this comment.
						bhfyhbh = datas[0];
						fpluuid = datas[1];
						bhfyhnc = datas[2];			
						inputText.setHint("回复"+datas[2]);
						release_btn.setText("回复");
					}
				}catch(Exception e){
					e.printStackTrace();
				}

			}

		});
	}

	/**
	 * 删除的弹出框
	 * @param param
	 * @param view
	 */
	private void calloutDelWindow(final String param,final View view){
		// The dialog and its views are built once and reused for later calls.
		if(delView == null){
			delView = getLayoutInflater().inflate(R.layout.del_comments,null,true);
			delDialog = new Dialog(this,R.style.MyDialog);
			delDialog.setContentView(delView);
			delTextView = (TextView) delView.findViewById(R.id.del);
			dismissTextView = (TextView) delView.findViewById(R.id.dismiss);
		}
		// Listeners are replaced on each call so they capture this call's comment id and row view
		// rather than an earlier one.
		delTextView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				delDialog.dismiss();
				//判断是否登录，登录
				if(!AppDataManager.checkLogin(GifInfoDetailActivity.this,cookie)){
					Toast.makeText(GifInfoDetailActivity.this, "还没有登录哦", Toast.LENGTH_SHORT).show();
					bundle.putString("target", "GifInfoDetailActivity");
					Location.forward(GifInfoDetailActivity.this,LoginActivity.class,bundle);
				}else{
					httpRequestUtil.delSelfLpComments(param, new OnRequestResult<RequestResultBase>(){

						@Override
						public void onSuccess(RequestResultBase result) {
							if(result.success()){
								// The row is removed only after the server confirms; otherwise it
								// stays and a toast is shown.
								comments_content.removeView(view);
							}else{
								Toast.makeText(GifInfoDetailActivity.this,"评论删除失败，请检查网络是否正常",Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFail() {
							Toast.makeText(GifInfoDetailActivity.this, "评论删除失败，请检查网络是否正常", Toast.LENGTH_SHORT).show();
						}
					}, RequestResultBase.class);
				}
			}

		});
		dismissTextView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				delDialog.dismiss();
			}

		});
		// The dialog is pinned to the bottom at full width, as a bottom sheet.
		window = delDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		delDialog.show();
	}
	/**
	 * Posts the text in inputText as a comment, or as a reply when fpluuid is not "N"; on success
	 * it builds the new row locally instead of reloading the list.
	 */
	private void backComments(final String bhfyhbh,final String fpluuid,final String bhfyhnc){
		// Empty text is rejected; the length limit is 100 as counted by EmojiUtils.calculateCount,
		// not raw chars.
		if(inputText.getText().toString().equals("")){
			Toast.makeText(this,"评论内容不能为空哦",Toast.LENGTH_SHORT).show();
		}else if(EmojiUtils.calculateCount(inputText.getText().toString()) > 100){
			Toast.makeText(this,"评论限制在100字符之内",Toast.LENGTH_SHORT).show();
		}else{
			if(this.httpRequestUtil == null){
				this.httpRequestUtil = new HttpRequetUtil(this);
			}else{
				// Pending requests, including a running page load, are cancelled before posting.
				this.httpRequestUtil.cacelAllRquests();
			}
			this.httpRequestUtil.gifComment(yhbh, id,bhfyhbh,fpluuid,inputText.getText().toString(), new OnRequestResult<RequestGiftComment>(){

				@Override
				public void onSuccess(RequestGiftComment result) {
					if(result.success()){
						View commentView = inflate.inflate(R.layout.comments_item,null);
						ImageView icon = (ImageView) commentView.findViewById(R.id.user_icon);
						TextView name = (TextView) commentView.findViewById(R.id.user_name);
						TextView content = (TextView) commentView.findViewById(R.id.content);
						TextView time = (TextView) commentView.findViewById(R.id.content_time);
						final TextView count = (TextView) commentView.findViewById(R.id.praise_count);
						// The content is read from inputText again when the response arrives,
						// which is why the field is cleared only later.
						content.setText(EmojiUtils.formatText(GifInfoDetailActivity.this,inputText.getText().toString(),asm));
						time.setText(AppDataManager.timeFormat(format.format(new Date())));
						name.setText(nc);
						final ImageView praise_btn = (ImageView) commentView.findViewById(R.id.praise_btn);
						imageloader.displayImage("http://assets.example/yhzl/" + icon_img+".jpg", icon,App.headOptions);
						if(!fpluuid.equals("N")){
							String nameTxt = strs[0]+nc+strs[1]+bhfyhnc+strs[2];
							name.setText(Html.fromHtml(nameTxt));
						}
						// Index 0 puts the new comment at the top, above the loaded pages.
						comments_content.addView(commentView, 0);
						Toast.makeText(GifInfoDetailActivity.this,"评论成功",Toast.LENGTH_SHORT).show();
						release.setText("发表");
						// A new comment starts unliked, with the current user as author and the
						// uuid returned by the server.
						praise_btn.setTag("N"+","+yhbh+","+result.getLppluuid());
						praise_btn.setOnClickListener(new OnClickListener(){

							@Override
							public void onClick(View v) {
								try{
									String tag = String.valueOf(v.getTag());
									praiseClick(tag,count,praise_btn);
								}catch(Exception e){
									e.printStackTrace();
								}
							}

						});
						// Only the uuid is stored here, so clicking this row always opens the
						// delete dialog.
						commentView.setTag(result.getLppluuid());
						commentView.setOnClickListener(new OnClickListener(){

							@Override
							public void onClick(View v) {
								try{
									String id = String.valueOf(v.getTag());
									calloutDelWindow(id,v);
								}catch(Exception e){
									e.printStackTrace();
								}
							}

						});
						inputText.setText("");
						no_comments_layout.setVisibility(View.GONE);
						// Closes the panel and resets the reply target, so the next post is
						// top-level again.
						initReplyComments();
					}else{
						release.setText("发表");
						inputText.setText("");
						Toast.makeText(GifInfoDetailActivity.this,"评论失败",Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFail() {
					release.setText("发表");
					inputText.setText("");
					Toast.makeText(GifInfoDetailActivity.this,"评论失败",Toast.LENGTH_SHORT).show();
				}
			}, RequestGiftComment.class);
		}	
	}

	@Override
	public void onClick(View v) {
		// Handles the buttons registered with this: exchange, the two send buttons, more comments
		// and the emoji toggle.
		switch(v.getId()){
		case R.id.exchange:
			MobclickAgent.onEvent(GifInfoDetailActivity.this, "LW_AGiftFor");
			// Passes the gift on to the exchange screen; jf carries the server value with its unit
			// once the detail has loaded.
			bundle.putString("id",id);
			bundle.putString("title",titleString);
			bundle.putString("img_url",imgUrl);
			bundle.putString("jf",jf);
			Location.forward(GifInfoDetailActivity.this,ExchangeInfoDetail.class,bundle);
			break;
		case R.id.release:
			if(!AppDataManager.checkLogin(this,cookie)){
				bundle.putString("target", "GifInfoDetailActivity");
				Location.forward(this,LoginActivity.class,bundle);
			}else{
				backComments(bhfyhbh,fpluuid,bhfyhnc);
			}
			break;
		case R.id.more_comments:
			if(this.httpRequestUtil == null){
				this.httpRequestUtil = new HttpRequetUtil(this);
			}else{
				this.httpRequestUtil.cacelAllRquests();
			}
			// page is advanced once the request succeeds, and each call fetches the next 10.
			this.httpRequestUtil.queryGiftComments(id,yhbh,page + 1,10, new OnRequestResult<RequestGetGiftComments>(){

				@Override
				public void onSuccess(RequestGetGiftComments result) {
					if(result.success()){
						page++;
						List<PL> comments = result.getLpplList();
						// An empty or missing page only changes the button text; page has still
						// been incremented.
						if(comments == null || comments.size() <= 0){
							more_comments.setText("已经没有更多的评论");
							Toast.makeText(GifInfoDetailActivity.this,"没有更多评论了哦",Toast.LENGTH_SHORT).show();
						}else{
							for(PL comment : comments){
								inflateLayout(comment);
							}
						}
					}else{
						Toast.makeText(GifInfoDetailActivity.this,"评论获取失败，请检查网络是否正常",Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFail() {
					Toast.makeText(GifInfoDetailActivity.this,"评论获取失败，请检查网络是否正常",Toast.LENGTH_SHORT).show();
				}
			}, RequestGetGiftComments.class);
			break;
		case R.id.emo_btn:
			// Switches between keyboard and emoji panel: hiding the keyboard while the panel is
			// shown keeps the height the keyboard took, and the icon shows the mode to switch back
			// to.
			if(softInputWinShow == true){
				imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
				softInputWinShow = false;
				emoShow = true;
				isEmoClick = false;
				emoView.setVisibility(View.VISIBLE);
				emo_btn.setImageResource(R.drawable.keyboard_mode);
			}else{
				isEmoClick = true;
				softInputWinShow = true;
				emoShow = false;
				// isInit is set so that the next zero-height layout after the keyboard reopens is
				// treated as fresh.
				isInit = true;
				emo_btn.setImageResource(R.drawable.emo_mode);
				inputText.setFocusable(true);
				inputText.setFocusableInTouchMode(true);
				inputText.requestFocus();
				imm.showSoftInput(inputText, 0);
			}
			break;
		case R.id.real_release:
			if(!AppDataManager.checkLogin(this,cookie)){
				bundle.putString("target", "GifInfoDetailActivity");
				Location.forward(this,LoginActivity.class,bundle);
			}else{
				backComments(bhfyhbh,fpluuid,bhfyhnc);
			}
			break;
			default:break;
		
		}
	}

	@Override
	protected void refreshDatas() {}
	@Override
	public void onBackPressed(){
		// Back first closes an open input panel and resets the reply target, and only leaves the
		// screen when the panel is hidden.
		if(input_panel != null && input_panel.getVisibility() == View.VISIBLE){
			initReplyComments();
		}else{
			super.onBackPressed();
		}
	}

	private void initReplyComments(){
		imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
		release_edit.setFocusable(false);
		release_edit.setFocusableInTouchMode(false);
		inputText.setFocusable(false);
		inputText.setFocusableInTouchMode(false);
		bhfyhbh = "0";
		fpluuid = "N";
		release_edit.setHint("说点什么吧");
		release.setText("发表");
		inputText.setHint("说点什么吧");
		// Unlike the scroll-touch reset, this leaves softInputWinShow true, so the next
		// emoji-button press starts in keyboard mode.
		softInputWinShow = true;
		emoShow = false;
		emo_btn.setImageResource(R.drawable.emo_mode);
		emoView.setVisibility(View.GONE);
		input_panel.setVisibility(View.GONE);
	}

	@Override
	public void onEmojiSelected(String emo,List<HashMap<Integer, String>> bitmaps) {
		try{
			// Each map in bitmaps holds the emoji code under key 2 and its asset path under key 1;
			// the matching image is drawn over the whole code text.
			SpannableStringBuilder builder = new SpannableStringBuilder(emo);
			// The table is kept for onEmojiDel to recognise emoji codes.
			mEmoj = bitmaps;
			for(HashMap<Integer, String> map:bitmaps){
				if(emo.equals(map.get(2))){
					InputStream in = asm.open(map.get(1));
					ImageSpan span;
					try{
						span = new ImageSpan(this,BitmapFactory.decodeStream(in));
					}finally{
						// The asset stream is closed even when decoding throws; any failure is
						// caught below and nothing is appended.
						in.close();
					}
					builder.setSpan(span,0,emo.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);			
				}
			}
			inputText.append(builder);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onEmojiDel() {
		// Deletes backwards from the cursor; nothing happens at position 0 or in empty text.
		int selectionStart = inputText.getSelectionStart();
		if (selectionStart > 0) {
			String body = inputText.getText().toString();
			if (!TextUtils.isEmpty(body)) {
				int delIndex = selectionStart - 1;
				String tempStr = body.substring(0,selectionStart);
				String preDel = tempStr.substring(delIndex,selectionStart);
				// With text "ab[xy]" and the cursor at 6, lefti is 2 and righti 5; if any table
				// value equals "[xy]", delIndex becomes 2 and all four chars go, otherwise only
				// "]".
				if("]".equals(preDel)){
					//获取自后一个表情的位置
					int lefti = tempStr.lastIndexOf("[");
					int righti = tempStr.lastIndexOf("]");
					// Here righti is always the cursor minus one, since preDel is "]". A missing
					// "[" gives lefti -1, which fails lefti >= 0, so one char is deleted.
					if((lefti + righti) >= 0){
						if(lefti >= 0 && lefti < righti){
							String emoj = tempStr.substring(lefti,righti + 1);
							for(HashMap<Integer, String> emoMap:mEmoj){
								if(emoMap.containsValue(emoj)){
									delIndex = lefti;
									break;
								}
							}
						}
					}
				}else{
					// A char outside the ranges in isEmojiCharacter, such as one half of a
					// surrogate pair, makes this delete two chars so a whole supplementary
					// character goes at once.
					if(containsEmoji(preDel)){
						delIndex = selectionStart -2;
					}
				}
				inputText.getEditableText().delete(delIndex,selectionStart);
			}
		}
	}


	/**
	 * Returns true as soon as any char is outside the ranges isEmojiCharacter accepts; empty input
	 * returns false.
	 */
	public static boolean containsEmoji(String source) {
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
				return true;
			}
		}
		return false;
	}

	private static boolean isEmojiCharacter(char codePoint) {

		// Accepts NUL, tab, line feed, carriage return, 0x20 to 0xD7FF and 0xE000 to 0xFFFD, so
		// surrogate halves 0xD800 to 0xDFFF and 0xFFFE/0xFFFF are rejected.
		return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
				(codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
				((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) 
						&& (codePoint <= 0x10FFFF));
	}
}
