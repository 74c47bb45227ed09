/*
 * Shows a paged, pull-to-refresh list of comments for the item whose htuuid arrives in the intent
 * extras, with an input bar for posting comments, replying to others and inserting emoji. init
 * wires the views and listeners and starts the first loadData; each response goes through
 * inflateData into SparseArray rows keyed by the ICON..PRAISE_COUNT constants, and those rows go
 * to the adapter. A row click opens the delete dialog for the user's own comment, or puts the
 * input into reply mode by setting bhfyhbh, fpluuid and bhfyhnc, which replyComments then sends.
 * The flags softInputWinShow, emoShow, isInit and inputText are shared by the listeners that
 * switch between keyboard, the emo container and the emoji panel.
 */
package com.lormevel.qt.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.entity.RequestResultBase;
import com.lormevel.qt.entity.RequestStatusComments;
import com.lormevel.qt.entity.RequestStatusSubjectDetail.RequestStatusSubjectDetailHTPL;
import com.lormevel.qt.entity.RequestSubjectCommentResult;
import com.lormevel.qt.fragment.HotFragment;
import com.lormevel.qt.pulldownlistview.XListView;
import com.lormevel.qt.pulldownlistview.XListView.IXListViewListener;
import com.lormevel.qt.pulldownlistview.XListViewFooter;
import com.lormevel.qt.utils.AppDataManager;
import com.lormevel.qt.utils.EmojiUtils;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.utils.HttpRequetUtil.OnRequestResult;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.widget.EmojiPanel;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CommentsList extends BaseActivity implements
		IXListViewListener, OnClickListener,EmojiPanel.EmojiClickListener {

	/**
	 * Keys into each row's SparseArray. inflateData, replyComments and the adapter must all use
	 * the same keys; the name line in getView reads keys 1 and 2 directly, which match NAME and
	 * OTHER_NAME.
	 */
	private final int ICON = 0;
	private final int NAME = 1;
	private final int OTHER_NAME = 2;
	private final int CONTENT = 3;
	private final int TIME = 4;
	private final int ZAN = 5;
	private final int YHBH = 6;
	private final int PLUUID = 7;
	private final int FPLUUID = 8;
	private final int PRAISE_COUNT = 9;
	/**
	 * mDatas holds only the batch just loaded or posted and is cleared before each load or post,
	 * while cloneMDatas keeps every row in the adapter's order so a delete can remove by adapter
	 * position and rebuild the list.
	 */
	private ArrayList<SparseArray<String>> mDatas = new ArrayList<SparseArray<String>>();
	private ArrayList<SparseArray<String>> cloneMDatas = new ArrayList<SparseArray<String>>();

	/**
	 * Stays "0" unless the cookie holds a value; it is parsed with Integer.parseInt when posting
	 * or liking, and compared with a row's YHBH to choose between delete and reply.
	 */
	private String yhbh = "0";
	/**
	 * Current page number; loadData requests 15 comments per page.
	 */
	private int page = 1;
	private HttpRequetUtil httpRequestUtil;
	private Cookie cookie;
	private String loginType;
	private XListView commentsListView;
	private CommentsAdapter adapter;
	private LayoutInflater inflater;
	private TextView title;
	private Bundle bundle = new Bundle();
	private String htuuid = "";
	private Button back_btn;
	/**
	 * Starts true and is set false once the first load succeeds or fails; onRefresh and onLoadMore
	 * do nothing while it is true.
	 */
	private boolean isLoadding = true;
	private XListViewFooter footer;
	private Dialog delDialog;
	private View delView;
	private TextView delTextView;
	private TextView dismissTextView;
	private Window window;

	/**
	 * Reply target for the next post: "0" and "N" mean a top-level comment. A row click sets these
	 * fields; a list touch and a back press reset bhfyhbh and fpluuid.
	 */
	private String bhfyhbh = "0";
	private String fpluuid = "N";
	private String bhfyhnc = "";

	private ImageView emo_btn;
	private RelativeLayout emo;
	private ImageView input_headIcon;
	private DisplayImageOptions options;
	private ImageLoader imageloader;
	private EditText release_edit;
	private LinearLayout title_btn_layout;
	private Button release;
	/**
	 * softInputWinShow true means keyboard mode (emo_btn shows the emoji icon), and the emo_btn
	 * click toggles it. The layout listener sets isInit false once it measures a keyboard and sets
	 * it back to true after hiding emo.
	 */
	private boolean inputText = false;
	private boolean softInputWinShow = true;
	private boolean emoShow = false;
	private InputMethodManager imm;
	private boolean isInit = true;
	private LinearLayout loadding;
	private LinearLayout Loadding_on;
	private SimpleDateFormat format;
	/**
	 * HTML pieces joined around the two names in getView so a reply shows as the author name, a
	 * grey reply word, then the replied-to name.
	 */
	private static String strs[]={"<font color='#333333'>", "</font><font color='#999999'> 回复 </font><font color='#333333'>","</font>"};
	private EmojiPanel emoView;
	private AssetManager asm;
	/**
	 * Emoji table last passed in by the panel; in each map key 1 is an asset path and key 2 is the
	 * emoji's text code. onEmojiDel uses it to recognise a bracketed code.
	 */
	List<HashMap<Integer,String>> mEmoj;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.comments_list_layout);
		cookie = new Cookie(this, "initUserData");
		// With no stored yhbh, yhbh stays "0" and loginType stays null.
		if (cookie.getVal("yhbh")!=null){
			yhbh = cookie.getVal("yhbh");
			loginType = cookie.getVal("current_login_type");
		}

		title = (TextView) findViewById(R.id.title);
		title.setText("评论列表");
		title.setTypeface(App.getFontType());
		back_btn = (Button) findViewById(R.id.titlebar_btn);
		title_btn_layout = (LinearLayout) findViewById(R.id.title_btn_layout);
		back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_btn_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mEmoj = new ArrayList<>();
		// Stamps the TIME of a comment posted from this screen; the adapter then passes that
		// string to AppDataManager.timeFormat like server times.
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		release = (Button) findViewById(R.id.release);
		release.setOnClickListener(this);
		release.setTypeface(App.getFontType());
		release_edit = (EditText) findViewById(R.id.release_edit);
		release_edit.setTypeface(App.getFontType());
		loadding = (LinearLayout) findViewById(R.id.loadding);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		imageloader = ImageLoader.getInstance();
		back_btn.setBackgroundResource(R.drawable.top_back);
		inflater = LayoutInflater.from(this);
		commentsListView = (XListView) findViewById(R.id.comments_list);
		adapter = new CommentsAdapter();
		commentsListView.setAdapter(adapter);

		commentsListView.setPullLoadEnable(true);
		commentsListView.setPullRefreshEnable(true);
		commentsListView.setXListViewListener(this);
		footer = commentsListView.getFooter();
		// The footer stays hidden until onLoadMore shows it; stopRefresh hides it again.
		footer.setVisibility(View.GONE);

		input_headIcon = (ImageView) findViewById(R.id.input_user_icon);
		emo_btn = (ImageView) findViewById(R.id.emo_btn);
		emo_btn.setOnClickListener(this);

		emoView = (EmojiPanel) findViewById(R.id.emoPanel);
		emoView.setVisibility(View.GONE);
		emoView.setEmojiListener(this);
		asm = getResources().getAssets();

		// Options for the input-bar avatar, with one placeholder for loading, failure and empty
		// URI.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_login)
				.showImageOnFail(R.drawable.no_login)
				.showImageForEmptyUri(R.drawable.no_login)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		Intent i = getIntent();
		Bundle extra = i.getExtras();
		if (null != extra) {
			htuuid = extra.getString("htuuid");
		}
		// If autoRefresh calls onRefresh, that call does nothing because isLoadding is still true,
		// so page 1 is fetched only by the following loadData.
		commentsListView.autoRefresh();
		loadData(page, false);

		// emo is assigned further down; this listener only runs on a later touch, by which time
		// emo is set.
		release_edit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						emo.setVisibility(View.VISIBLE);
						release_edit.setFocusable(true);
						release_edit.setFocusableInTouchMode(true);
						release_edit.requestFocus();
						break;

					default:
						break;
				}

				return false;
			}
		});
		emo = (RelativeLayout) findViewById(R.id.emo);

		// Estimates keyboard height as root view height minus the visible frame height, minus the
		// status bar. Example: root 1920, visible frame 0..1100 gives 820; minus a 60 px status
		// bar gives 760, which is over 100, so it is stored as keyboardH and emo is sized from it.
		release_edit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				release_edit.getWindowVisibleDisplayFrame(r);
				int screenHeight = release_edit.getRootView().getHeight();
				int heightDifference = screenHeight - (r.bottom - r.top);
				int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
				if (resourceId > 0) {
					heightDifference -= getResources().getDimensionPixelSize(resourceId);
				}
				if (heightDifference > 100) {

					cookie.putVal("keyboardH",heightDifference);
					cookie.putBool("already_measure",true);

					ViewGroup.LayoutParams p = emo.getLayoutParams();
					p.height = AppDataManager.getKeyboardHeight(cookie);
					emo.setLayoutParams(p);
					inputText=false;
					isInit = false;
				}

				// Runs when the keyboard has closed in keyboard mode with no emoji panel showing;
				// isInit is set true so emo is hidden once, until the next measurement sets it
				// false again.
				if (softInputWinShow&&!emoShow&&heightDifference==0&&!isInit) {
					emo.setVisibility(View.GONE);
					isInit = true;
				}

			}
		});
		// Gaining focus shows emo at the stored keyboard height so the layout has room for the
		// keyboard; losing focus hides emo and the emoji panel.
		release_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean b) {
				if (b) {
					inputText=true;
					emo.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams p = emo.getLayoutParams();
					p.height = AppDataManager.getKeyboardHeight(cookie);
					emo.setLayoutParams(p);
				} else {
					inputText=false;
					emo.setVisibility(View.GONE);
					emoView.setVisibility(View.GONE);
				}
			}

		});

		release_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Enter on key-up, or a done, next or null editor action, posts to the current
				// reply target; returning false leaves the default handling in place.
				if ((event != null && event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
						|| actionId == EditorInfo.IME_NULL
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_NEXT) {

					replyComments(bhfyhbh,fpluuid,bhfyhnc);
					imm.hideSoftInputFromWindow(release_edit.getWindowToken(), 0);
					release_edit.clearFocus();
				}
				return false;
			}
		});

		// Any touch on the list hides the keyboard, makes the input unfocusable and resets the
		// reply target to top level. softInputWinShow ends true, so the bar is back in keyboard
		// mode; returning false lets the list still scroll.
		commentsListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				imm.hideSoftInputFromWindow(release_edit.getWindowToken(), 0);
				release_edit.setFocusable(false);
				release_edit.setFocusableInTouchMode(false);
				bhfyhbh = "0";
				fpluuid = "N";
				release_edit.setHint("说点什么吧");
				release.setText("发表");
				softInputWinShow = false;
				emoShow = false;
				emo_btn.setImageResource(R.drawable.emo_mode);

				softInputWinShow = true;
				return false;
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The avatar is reloaded on every resume from a cookie key built from loginType, so it
		// changes after a login made on another screen.
		imageloader.displayImage(
				"http://static.example/yhzl/" + cookie.getVal(loginType+"_picbh") + ".jpg",
				input_headIcon, options);
	}

	@Override
	public void onBackPressed() {
		// While emo is open, back closes the input panel and resets the reply target; only a back
		// with emo hidden finishes the activity.
		if (null != emo && emo.getVisibility() == View.VISIBLE) {
			emo.setVisibility(View.GONE);
			emoView.setVisibility(View.GONE);
			release_edit.setFocusable(false);
			release_edit.setFocusableInTouchMode(false);
			bhfyhbh = "0";
			fpluuid = "N";
			release_edit.setHint("说点什么吧");
			release.setText("发表");
			softInputWinShow = true;
			emo_btn.setImageResource(R.drawable.emo_mode);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void refreshDatas() {

	}

	/**
	 * 呼出评论删除提醒框
	 */
	private void calloutDelWindow(final String uuid, final int pos) {
		// The dialog and its views are built on first use and then reused; the click listeners are
		// set again on each call so they capture the current uuid and pos.
		if (delView == null) {
			delView = inflater.inflate(R.layout.del_comments, null, true);
			delDialog = new Dialog(CommentsList.this, R.style.MyDialog);
			delDialog.setContentView(delView);
			delTextView = (TextView) delView.findViewById(R.id.del);
			dismissTextView = (TextView) delView.findViewById(R.id.dismiss);
		}
		delTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				delDialog.dismiss();
				// The dialog is dismissed before the login check, so a user who is not logged in
				// is sent to LoginActivity without the dialog left open.
				if (!AppDataManager.checkLogin(CommentsList.this, cookie)) {
					Toast.makeText(CommentsList.this, "还没有登录哦", Toast.LENGTH_SHORT)
							.show();
					bundle.putString("target", "StatusFragment");
					Location.forward(CommentsList.this, LoginActivity.class,
							bundle);
					return;
				}
				httpRequestUtil.delStatusComments(uuid,
						new OnRequestResult<RequestResultBase>() {

							@Override
							public void onSuccess(RequestResultBase result) {
								if (result.success()) {
									// pos is the adapter position and cloneMDatas is in the same
									// order, so removing at pos and rebuilding the adapter from
									// cloneMDatas drops exactly that row. HotFragment is told with
									// 1 here and with 0 after a new comment.
									cloneMDatas.remove(pos);
									adapter.clearDatas();
									adapter.addDataToTop(cloneMDatas);
									adapter.notifyDataSetChanged();
									Toast.makeText(CommentsList.this, "删除成功",
											Toast.LENGTH_SHORT).show();
									// 上传状态更新评论数的通知
									HotFragment.updateListItemWithComments(
											htuuid, 1);
								} else {
									Toast.makeText(CommentsList.this,
											"评论删除失败，请检查网络是否正常",
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFail() {
								Toast.makeText(CommentsList.this,
										"评论删除失败，请检查网络是否正常",
										Toast.LENGTH_SHORT).show();
							}
						}, RequestResultBase.class);
			}
		});
		dismissTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				delDialog.dismiss();
			}
		});
		window = delDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		delDialog.show();
	}

	/**
	 * 加载评论列表数据
	 */
	private void loadData(int page, final boolean loadMore) {
		// The helper is created on the first call; on later calls outstanding requests are
		// cancelled before the new one is sent.
		if (httpRequestUtil == null) {
			httpRequestUtil = new HttpRequetUtil(this);
		} else {
			httpRequestUtil.cacelAllRquests();
		}
		httpRequestUtil.queryStatusComments(htuuid, yhbh, page, 15,
				new OnRequestResult<RequestStatusComments>() {

					@Override
					public void onSuccess(RequestStatusComments result) {
						stopRefresh();
						// htscbz "Y" means the item is gone, so the screen closes before any list
						// update.
						if (result.getHtscbz().equals("Y")) {
							Toast.makeText(CommentsList.this, "该动态已经删除",
									Toast.LENGTH_SHORT).show();
							finish();
							return;
						}
						isLoadding = false;
						if (result.success()) {
							// A refresh clears cloneMDatas before inflateData refills it, and
							// replaces the adapter contents; a load more appends the batch to
							// both.
							if (!loadMore) {
								cloneMDatas.clear();
							}
							inflateData(result.getHtplList());
							if (loadMore) {
								adapter.addDataToBottom(mDatas);
							} else {
								adapter.clearDatas();
								adapter.addDataToTop(mDatas);
							}
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFail() {
						stopRefresh();
						isLoadding = false;
						if (loadMore) {
							// Undoes the page advance made by onLoadMore so the next pull asks for
							// the same page again. Example: page 2 becomes 3 in onLoadMore; a
							// failure sets it back to 2.
							CommentsList.this.page--;
						}
						Toast.makeText(CommentsList.this, "获取评论失败",
								Toast.LENGTH_LONG).show();
					}
				}, RequestStatusComments.class);
	}

	/**
	 * 停止刷新
	 */
	private void stopRefresh() {
		// Called first on every response path so both the refresh header and the load-more footer
		// stop.
		footer.setVisibility(View.GONE);
		commentsListView.stopRefresh();
		commentsListView.stopLoadMore();
	}

	/**
	 * 填充数据
	 */
	private void inflateData(
			List<RequestStatusSubjectDetailHTPL> responseDatas) {
		// Each entry becomes one row added to both lists. Callers clear mDatas beforehand, so only
		// this batch reaches the adapter. YHBH is turned into a String by appending "".
		for (RequestStatusSubjectDetailHTPL responseData : responseDatas) {
			SparseArray<String> data = new SparseArray<String>();
			data.put(ICON, "http://static.example/yhzl/" + responseData.getYhpicbh()
					+ ".jpg");
			data.put(NAME, responseData.getYhnc());
			data.put(OTHER_NAME, responseData.getBhfyhnc());
			data.put(CONTENT, responseData.getPlnr());
			data.put(TIME, responseData.getPlsj());
			data.put(ZAN, responseData.getDqyhdzbz());
			data.put(YHBH, responseData.getYhbh() + "");
			data.put(PLUUID, responseData.getHtpluuid());
			data.put(FPLUUID, responseData.getFpluuid());
			data.put(PRAISE_COUNT, responseData.getPldzs());
			mDatas.add(data);
			cloneMDatas.add(data);
		}
	}

	/**
	 * Checks login, non-empty trimmed text and an EmojiUtils.calculateCount of at most 100. It
	 * then posts, and on success builds the new row locally instead of reloading. bhfyhbh "0" with
	 * fpluuid "N" posts a top-level comment; other values post a reply.
	 */
	private void replyComments(String bhfyhbh, final String fpluuid, final String bhfname) {
		if (!AppDataManager.checkLogin(this, cookie)) {
			bundle.putString("target", "CommentsList");
			Location.forward(this, LoginActivity.class, bundle);
			return;
		} else if ("".equals(release_edit.getText().toString().trim())) {
			Toast.makeText(CommentsList.this, "评论内容不能为空", Toast.LENGTH_LONG)
					.show();
			return;
		} else if (EmojiUtils.calculateCount(release_edit.getText().toString().trim())>100) {
			//长度不能超过100；
			Toast.makeText(CommentsList.this, "评论内容长度不能超过100个字符", Toast.LENGTH_LONG)
					.show();
			return;
		}
		loadding.setVisibility(View.VISIBLE);
		// Clearing mDatas means that after a success it holds only the new row, so addDataToTop
		// adds just that one.
		if (mDatas != null)
			mDatas.clear();
		// The untrimmed text is sent; trimming is used only for the checks above.
		final String plnr = release_edit.getText().toString();
		release_edit.setFocusable(false);
		release_edit.setFocusableInTouchMode(false);
		release_edit.clearFocus();
		imm.hideSoftInputFromWindow(release_edit.getWindowToken(), 0);
		// yhbh and bhfyhbh go through Integer.parseInt here, so both must be numeric strings.
		httpRequestUtil.statusAddSubjectComment(htuuid,
				Integer.parseInt(yhbh), Integer.parseInt(bhfyhbh), plnr,
				fpluuid, new OnRequestResult<RequestSubjectCommentResult>() {

					@Override
					public void onSuccess(RequestSubjectCommentResult result) {
						loadding.setVisibility(View.GONE);
						if (result.success()) {
							SparseArray<String> data = new SparseArray<String>();
							data.put(ICON, "http://static.example/yhzl/"
									+ cookie.getVal(loginType+"_picbh") + ".jpg");
							data.put(NAME, cookie.getVal(loginType+"_nickname"));
							data.put(OTHER_NAME, bhfname);
							// Uses the text captured when the request was sent, so the row shows
							// the text that was just posted.
							data.put(CONTENT, plnr);
							data.put(TIME, format.format(new Date()));
							data.put(ZAN, "N");
							data.put(PRAISE_COUNT, "0");
							data.put(YHBH, yhbh);
							data.put(PLUUID, result.getHtpluuid());
							data.put(FPLUUID, fpluuid);
							// The row goes to index 0 of both lists, keeping cloneMDatas in the
							// same order as the adapter.
							mDatas.add(0, data);
							cloneMDatas.add(0, data);
							adapter.addDataToTop(mDatas);
							adapter.notifyDataSetChanged();
							release_edit.setText("");
							release_edit.setHint("说点什么吧！");
							Toast.makeText(CommentsList.this, "评论成功",
									Toast.LENGTH_LONG).show();
							// 上传状态更新评论数的通知
							HotFragment.updateListItemWithComments(htuuid, 0);
						} else {
							Toast.makeText(CommentsList.this, "评论失败",
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFail() {
						loadding.setVisibility(View.GONE);
						Toast.makeText(CommentsList.this, "评论失败",
								Toast.LENGTH_LONG).show();
					}
				}, RequestSubjectCommentResult.class);
	}

	@Override
	public void onRefresh() {
		// Does nothing until the first load has finished or while App.netOk is false. loadData
		// receives 1 directly, so setting page afterwards does not change which page is fetched.
		if (!isLoadding && App.netOk) {
			if (mDatas != null)
				mDatas.clear();
			loadData(1, false);
			page = 1;
		}
	}

	@Override
	public void onLoadMore() {
		if (!isLoadding && App.netOk) {
			// mDatas is cleared so loadData's batch holds only the new page's rows.
			footer.setVisibility(View.VISIBLE);
			if (mDatas != null)
				mDatas.clear();
			// page is advanced before the request and is rolled back if the request fails.
			// onRefresh resets it to 1.
			loadData(++page, true);
		}
	}

	/**
	 * The type Comments adapter.
	 */
	private final class CommentsAdapter extends BaseAdapter {
		/**
		 * The adapter's own list, separate from the activity's mDatas of the same name. The add
		 * methods put the batch's row maps into it, so the adapter keeps its rows when the
		 * activity clears its batch list.
		 */
		List<SparseArray<String>> mDatas = new ArrayList<SparseArray<String>>();

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		/**
		 * Inserts the whole batch before the existing rows and keeps the batch's own order.
		 */
		public void addDataToTop(List<SparseArray<String>> datas) {
			mDatas.addAll(0, datas);
		}

		public void addDataToBottom(List<SparseArray<String>> datas) {
			mDatas.addAll(datas);
		}

		public void clearDatas() {
			if (mDatas != null) {
				mDatas.clear();
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			ViewHolder holder;
			// A new row view gets a ViewHolder stored as its tag; a recycled view reuses the
			// holder instead of looking up the views again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.comments_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.user_icon);
				holder.name = (TextView) convertView
						.findViewById(R.id.user_name);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.time = (TextView) convertView
						.findViewById(R.id.content_time);
				holder.zan = (ImageView) convertView
						.findViewById(R.id.praise_btn);
				holder.praise_count = (TextView) convertView
						.findViewById(R.id.praise_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (mDatas.get(position) != null) {
				SparseArray<String> data = mDatas.get(position);
				if (data.get(ICON) != null) {
					imageloader.displayImage(data.get(ICON), holder.icon,
							App.headOptions);
				}
				if (data.get(NAME) != null) {
					holder.name.setText(data.get(NAME));
				}
				// An FPLUUID other than "N" marks a reply. Example: NAME "A" and OTHER_NAME "B"
				// give strs[0]+"A"+strs[1]+"B"+strs[2], shown as HTML; rows with "N" or no FPLUUID
				// show the plain name.
				if (data.get(FPLUUID)!=null){
					if (!data.get(FPLUUID).equals("N")){
						String  nameTxt=strs[0]+data.get(1)+strs[1]+data.get(2)+strs[2];
						holder.name.setText(Html.fromHtml(nameTxt));
					}else {
						holder.name.setText(data.get(NAME));
					}
				}else {
					holder.name.setText(data.get(NAME));
				}
				if (data.get(CONTENT) != null) {
					// EmojiUtils.formatText uses the assets to show emoji codes in the content as
					// images.
					holder.content.setText(EmojiUtils.formatText(CommentsList.this, data.get(CONTENT), asm));
				}
				if (data.get(TIME) != null) {
					holder.time.setText(AppDataManager.timeFormat(data
							.get(TIME)));
				}
				if (data.get(ZAN) != null) {
					if (data.get(ZAN).equals("Y")) {
						holder.zan.setSelected(true);
					} else {
						holder.zan.setSelected(false);
					}
				}
				// The zan view carries the row's own map, so the click handler updates the same
				// map the adapter reads and the liked state survives rebinding.
				holder.zan.setTag(data);
				if (data.get(PRAISE_COUNT) != null) {
					holder.praise_count.setText(data.get(PRAISE_COUNT));
				}

				// Packs "YHBH,PLUUID,NAME" for the row click, which splits on commas; a NAME with
				// a comma reaches datas[2] only up to its first comma.
				holder.name.setTag(data.get(YHBH)+","+data.get(PLUUID)+","+data.get(NAME));

				// Toggles the like at once: the icon, the count and the map change before the
				// request, and a failed request only shows a toast.
				holder.zan.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							ImageView zan = (ImageView) v;
							TextView cText = (TextView) ((View) zan
									.getParent()).findViewById(R.id.praise_count);
							SparseArray<String> data = (SparseArray<String>) v
									.getTag();
							if (!AppDataManager.checkLogin(CommentsList.this,
									cookie)) {
								bundle.putString("target", "CommentsList");
								Location.forward(CommentsList.this,
										LoginActivity.class, bundle);
								return;
							}
							// 如果当前已经点赞
							if (data.get(ZAN).equals("Y")) {
								zan.setSelected(false);
								data.put(ZAN, "N");
								String curCount = cText.getText().toString();
								// The count is read from the TextView and never goes below zero.
								// Example: "3" becomes "2"; "0" stays "0".
								if (Integer.parseInt(curCount) == 0) {
									cText.setText(0 + "");
									data.put(PRAISE_COUNT, 0
											+ "");
								} else {
									cText.setText((Integer.parseInt(curCount) - 1)
											+ "");
									data.put(PRAISE_COUNT,
											(Integer.parseInt(curCount) - 1)
													+ "");
								}
								httpRequestUtil.statusSubjectCancelCommentLike(
										data.get(PLUUID), yhbh,
										new OnRequestResult<RequestResultBase>() {

											@Override
											public void onSuccess(
													RequestResultBase result) {
												if (result.success()) {
													Toast.makeText(
															CommentsList.this,
															"取消成功",
															Toast.LENGTH_LONG)
															.show();
												} else {
													Toast.makeText(
															CommentsList.this,
															"取消失败",
															Toast.LENGTH_LONG)
															.show();
												}
											}

											@Override
											public void onFail() {
												Toast.makeText(
														CommentsList.this,
														"取消失败",
														Toast.LENGTH_LONG)
														.show();
											}

										}, RequestResultBase.class);
							}
							// 如果当前没有点赞
							else {
								zan.setSelected(true);
								data.put(ZAN, "Y");
								String cCount = cText.getText().toString();
								cText.setText((Integer.parseInt(cCount) + 1)
										+ "");
								data.put(PRAISE_COUNT,
										(Integer.parseInt(cCount) + 1) + "");
								// The like request sends the current user's yhbh and the comment
								// author's YHBH, both parsed as ints.
								httpRequestUtil.statusSubjectCommentLike(
										data.get(PLUUID),
										Integer.parseInt(yhbh),
										Integer.parseInt(data.get(YHBH)),
										new OnRequestResult<RequestResultBase>() {

											@Override
											public void onSuccess(
													RequestResultBase result) {
												if (result.success()) {
													Toast.makeText(
															CommentsList.this,
															"点赞成功",
															Toast.LENGTH_LONG)
															.show();
												} else {
													Toast.makeText(
															CommentsList.this,
															"点赞失败",
															Toast.LENGTH_LONG)
															.show();
												}
											}

											@Override
											public void onFail() {
												Toast.makeText(
														CommentsList.this,
														"点赞失败",
														Toast.LENGTH_LONG)
														.show();
											}
										}, RequestResultBase.class);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			// The position is captured for the delete dialog, which removes from cloneMDatas at
			// this index.
			final int pos = position;
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						TextView name = (TextView) v
								.findViewById(R.id.user_name);
						String[] datas=String.valueOf(name.getTag()).split(",");
						// A row whose YHBH equals the current yhbh opens the delete dialog with
						// its PLUUID. Other rows open the keyboard and set the reply target from
						// the packed tag.
						if (datas[0].equals(yhbh)) {
							calloutDelWindow(datas[1], pos);
						} else {
							emo.setVisibility(View.VISIBLE);
							release_edit.setFocusable(true);
							release_edit.setFocusableInTouchMode(true);
							release_edit.requestFocus();
							imm.showSoftInput(release_edit, 0);
							bhfyhbh = datas[0];
							fpluuid = datas[1];
							bhfyhnc = datas[2];
							release_edit.setHint("回复" + datas[2]);
							release.setText("回复");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * Holds one row's views so getView can rebind a recycled row without searching the view tree.
	 */
	private final class ViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView content;
		public TextView time;
		public ImageView zan;
		public TextView praise_count;
	}

	@Override
	public void onClick(View v) {
		// emo_btn toggles modes. From keyboard mode it hides the keyboard and shows the emoji
		// panel in emo; isInit is false and softInputWinShow false, so the layout listener keeps
		// emo open. Otherwise it brings the keyboard back.
		switch (v.getId()) {
			case R.id.release:
				replyComments(bhfyhbh,fpluuid,bhfyhnc);
				break;
			case R.id.emo_btn:
				if (softInputWinShow) {
					imm.hideSoftInputFromWindow(release_edit.getWindowToken(), 0);
					softInputWinShow = false;
					isInit = false;
					emoView.setVisibility(View.VISIBLE);
					emo.setVisibility(View.VISIBLE);
					emo_btn.setImageResource(R.drawable.keyboard_mode);
				} else {
					emo.setVisibility(View.VISIBLE);
					release_edit.setFocusable(true);
					release_edit.setFocusableInTouchMode(true);
					release_edit.requestFocus();
					imm.showSoftInput(release_edit, 0);
					softInputWinShow = true;
					isInit = true;
					emo_btn.setImageResource(R.drawable.emo_mode);
				}
				break;
			default:
				break;
		}
	}

	/**
	 *  选择了哪个表情
	 */
	@Override
	public void onEmojiSelected(String emo, List<HashMap<Integer,String>> emoJ){
		// The emoji code is appended as text. When it matches a map's key 2, an ImageSpan decoded
		// from the asset at key 1 covers it, so the field stores the code but shows the image. The
		// stream is closed even if decoding fails.
		try {
			SpannableStringBuilder builder = new SpannableStringBuilder(emo);
			mEmoj = emoJ;
			for (HashMap<Integer,String> map : emoJ){
				if (emo.equals(map.get(2))){
					InputStream is = asm.open(map.get(1));
					ImageSpan imageSpan;
					try {
						imageSpan = new ImageSpan(this, BitmapFactory.decodeStream(is));
					} finally {
						is.close();
					}
					builder.setSpan(imageSpan,0,emo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			release_edit.append(builder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onEmojiDel(){
		// Deletes one unit before the cursor. If the text before the cursor ends with "]" and the
		// last bracketed run matches a code in mEmoj, the whole code goes. Example: "hi[smile]"
		// with the cursor at 9, if "[smile]" is a known code, deletes from 2 to 9. If
		// containsEmoji is true for the last char it deletes two chars; otherwise it deletes one.
		int selection = release_edit.getSelectionStart();
		if(selection > 0){
			String text = release_edit.getText().toString();
			if (!TextUtils.isEmpty(text)) {
				// 默认删除光标前一个字符，表情则整体删除
				int delIndex = selection - 1;
				String selectedEmoticon = text.substring(0, selection);
				String lastChar = selectedEmoticon.substring(delIndex, selection);
				if (lastChar.equals("]")) {
					int start = selectedEmoticon.lastIndexOf("[");
					int end = selectedEmoticon.lastIndexOf("]");
					if ((start >= 0) && (start < end)) {
						String emoticon = selectedEmoticon.substring(start, end + 1);
						for (HashMap<Integer, String> map : mEmoj) {
							if (map.containsValue(emoticon)) {
								delIndex = start;
								break;
							}
						}
					}
				} else if (containsEmoji(lastChar)){
					delIndex = selection - 2;
					System.out.println("ooo");
				}
				release_edit.getEditableText().delete(delIndex, selection);
			}
		}
	}

	/**
	 * Returns true as soon as one char is rejected by isEmojiCharacter, such as a UTF-16 surrogate
	 * half in 0xD800..0xDFFF; an empty string gives false.
	 */
	public static boolean containsEmoji(String source) {
		//将字符串每个字符取出来与每个特定的char比较，如果是返回true
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
				return true;
			}
		}
		return false;
	}
	/**
	 * True for NUL, tab, LF, CR, 0x20..0xD7FF and 0xE000..0xFFFD; any other char value gives
	 * false.
	 */
	private static boolean isEmojiCharacter(char codePoint) {
		return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
				(codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
				((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
				&& (codePoint <= 0x10FFFF));
	}
}
