/*
 * Shows one detail page, either a scene when the intent's "type" is 2 or a status subject for any
 * other type, and lets the user comment with text and emoji. init reads the user number from the
 * cookie and the intent extras, then builds views, binds listeners and calls loadData, in that
 * order. For a scene, four requests run side by side; each callback sets its own flag, and
 * checkLoadComplete swaps in a fresh adapter once all four have answered. For a status, one
 * request, chosen by source, builds the adapter. A global layout listener measures the soft
 * keyboard so the emoji container can take the same height, and onResume reloads when the
 * logged-in user changes.
 */
package com.lormevel.qt.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormevel.qt.R;
import com.lormevel.qt.adapter.StatusDetailAdapter;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.dodola.me.maxwin.view.XListView;
import com.lormevel.qt.dodola.me.maxwin.view.XListViewFooter;
import com.lormevel.qt.entity.RequestResultBase;
import com.lormevel.qt.entity.RequestResultJuji;
import com.lormevel.qt.entity.RequestSceneComment;
import com.lormevel.qt.entity.RequestSceneLike;
import com.lormevel.qt.entity.RequestScenePro;
import com.lormevel.qt.entity.RequestStatusSubjectDetail;
import com.lormevel.qt.entity.Scene;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.widget.EmojiPanel;
import com.lormevel.qt.widget.SlideShowView;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 状态详情页 
 */
public class StatusDetailActivity extends BaseActivity implements EmojiPanel.EmojiClickListener{

	/**
	 * Created on first use by loadData or the report dialog, then reused; every new adapter gets
	 * this same helper, and each reuse calls cacelAllRquests before new requests go out.
	 */
	private HttpRequetUtil httpRequstUtil;
	//头部
	private ImageView head;
	/**
	 * The scene results below stay null until their requests answer, and only the type 2 path
	 * fills them.
	 */
	private RequestResultJuji jujiResult;
	private RequestSceneLike likeResult;
	private RequestSceneComment commentResult;
	private Button  release_btn;
	private EditText inputText;
	private InputMethodManager imm;
	/**
	 * Static and public, so its value outlives this activity instance and other classes can read
	 * or change it. It starts true, meaning keyboard mode rather than emoji mode.
	 */
	public static boolean softInputWinShow = true;
	private RelativeLayout emo;
	
	//数据加载情况
	private boolean hasLoadJuji = false;
	private boolean hasLoadLike = false;
	private boolean hasLoadComment = false;
	/**
	 * The four flags are cleared together by resetRequestState and set by success or failure
	 * alike, so they track "answered", not "succeeded".
	 */
	private boolean hasLoadPro = false;
	/**
	 * "status" selects the lookup by htuuid; any other value selects the lookup by htid.
	 */
	private String source = "status";
	private String htid = "0";
	private String yhbh = "0";
	/**
	 * Gates the report menu; only the htuuid branch of loadData sets it, after a subject has
	 * arrived.
	 */
	private boolean subjectLoadComplete = false;
	private ImageLoader imageloader;
	private Cookie cookie;
	private XListViewFooter footView;
	private SlideShowView slideShow;
	private LinearLayout loadding,loadding_tip;
	private boolean emoShow = false;
	private ImageView emo_btn;
	private boolean isEmoClick = false;
	private String titleString = "详情";
	/**
	 * True until the layout listener has measured an open keyboard, so that listener does not hide
	 * the input panel before the keyboard has appeared.
	 */
	private boolean isInit = true;
	private LinearLayout input_panel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private TextView titleView;
	private ImageView backView;
	private XListView xListView;
	private ImageView more;
	private StatusDetailAdapter adapter;
	private View viewHeader;
	private EmojiPanel emoView;
	/**
	 * Filled from the emoji panel's callback in onEmojiSelected; until then it is empty, so
	 * onEmojiDel cannot match bracketed codes.
	 */
	private List<HashMap<Integer, String>> mEmoj;
	private int type;
	private String htuuid;
	private AssetManager asm;
	private int pos;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_status_detail);
		cookie = new Cookie(this, "initUserData");
		yhbh = cookie.getVal("yhbh");
		// Falls back to "0" because loadData and the report call pass yhbh through
		// Integer.parseInt or send it as-is.
		if (yhbh==null) {
			yhbh = "0";
		}
		asm = getResources().getAssets(); 
		// 初始化界面
		// 初始化数据
		// 为控件添加事件监听
		Intent i = getIntent();
		Bundle b = i.getExtras();
		type = b.getInt("type");
		htuuid = b.getString("htuuid");
		// The scene comes from a static field on SceneActivity, not from the intent, so it is only
		// valid if that screen set it first.
		scene = SceneActivity.curShowScene;
		source = b.getString("source");
		pos = b.getInt("pos");
		// The default title "详情" is kept when the extra is missing or empty.
		if (b.getString("title")!=null&&!"".equals(b.getString("title"))) {
			titleString = b.getString("title");
		}
		// htid is read only when a source extra exists; without one the page falls back to the
		// htuuid lookup.
		if (source!=null) {
			source = b.getString("source");
			htid = b.getString("htid");
		}else {
			source = "status";
		}
		initView();
		bindListener();
		initData();
	}
	
    /** 
     * 初始化控件 
     */ 
	private void initView() {
		titleView = (TextView)findViewById(R.id.top_bar_title_title);
		backView = (ImageView) findViewById(R.id.top_bar_title_back);
		xListView = (XListView)findViewById(R.id.status_detail_list);
		more = (ImageView) findViewById(R.id.top_bar_right_btn);
		mEmoj = new ArrayList<HashMap<Integer,String>>();
		// Scene pages (type 2) hide the top-right button, so reporting is only reachable for
		// status pages.
		if (type == 2) {
			more.setVisibility(View.GONE);
		}
		xListView.setSelector(new ColorDrawable(0));
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
		// Paging is off; the refresh and load-more callbacks below just stop their spinners
		// without fetching anything.
		xListView.setPullLoadEnable(false);
		viewHeader = xListView.getSlideHeaderView();
		loadding_tip = (LinearLayout)viewHeader.findViewById(R.id.loadding_tip);
		loadding_tip.setVisibility(View.GONE);
		footView = xListView.getFootView();
		footView.setVisibility(View.GONE);
		slideShow = xListView.getSlideShowView();
		slideShow.setVisibility(View.GONE);
		loadding = (LinearLayout) findViewById(R.id.loadding);
		input_panel = (LinearLayout) findViewById(R.id.input_panel);
		head = (ImageView) findViewById(R.id.status_detail_item2_myhead);
		inputText = (EditText)findViewById(R.id.status_detail_item2_editText);
		inputText.setTypeface(App.getFontType());
		emo = (RelativeLayout) findViewById(R.id.emo);
		release_btn = (Button) findViewById(R.id.release);
		release_btn.setTypeface(App.getFontType());
		emo_btn = (ImageView) findViewById(R.id.emo_btn);
		emo_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Keyboard mode: hide the keyboard and show the emoji panel with a keyboard icon.
				// Otherwise, bring back the keyboard and set isInit so the layout listener will
				// not hide the panel until it has measured the keyboard again.
				if (softInputWinShow) {
					imm.hideSoftInputFromWindow(inputText.getWindowToken(),0);
					softInputWinShow = false;
					emoShow = true;
					isEmoClick = false;
					emoView.setVisibility(View.VISIBLE);
					emo_btn.setImageResource(R.drawable.keyboard_mode);
				}else {
					imm.showSoftInput(inputText, 0);  
					softInputWinShow = true;
					emoShow = false;
					isEmoClick = true;
					isInit = true;
					emo_btn.setImageResource(R.drawable.emo_mode);
				}
			}
		});
		inputText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				inputText.getWindowVisibleDisplayFrame(r);
				int screenHeight = inputText.getRootView().getHeight();
				// The height the visible frame lost, minus the status bar. Example: root 1920,
				// visible frame 1100, status bar 60 gives 1920 − 1100 − 60 = 760, which passes the
				// 100 px test, so 760 is stored as keyboardH and given to the emoji container.
				int heightDifference = screenHeight - (r.bottom - r.top);
				int resourceId = getResources().getIdentifier("status_bar_height",
						"dimen", "android");
				if (resourceId > 0) {
					heightDifference -= getResources()
							.getDimensionPixelSize(resourceId);
				}
				if (heightDifference > 100) {// 这时变为键盘高
					cookie.putVal("keyboardH", heightDifference);
					cookie.putBool("already_measure", true);
					emo.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams p = emo.getLayoutParams();
					p.height = heightDifference;
					emo.setLayoutParams(p);
					isInit = false;
				}
				// In keyboard mode, a difference of 0 after a measurement means the keyboard was
				// closed, so the input panel hides. In neither mode, any 0 difference hides it.
				if (softInputWinShow || emoShow) {
					if (softInputWinShow && !emoShow && heightDifference == 0 && !isInit) {
						input_panel.setVisibility(View.GONE);
						isInit = true;
					}
				}else {
					if (heightDifference == 0) {
						input_panel.setVisibility(View.GONE);
					}
				}
			}
		});
		emoView = (EmojiPanel) findViewById(R.id.emoPanel);
		emoView.setEmojiListener(this);
		emoView.setVisibility(View.GONE);
		// Built before any data arrives, with null results or subject; loadData and
		// checkLoadComplete later replace it with one holding real data.
		if (type == 2) {
			adapter = new StatusDetailAdapter(this, type, likeResult, commentResult, jujiResult, httpRequstUtil, scene, proResult, StatusDetailActivity.this, xListView, pos, input_panel, head, inputText, emo, release_btn, emoView, emo_btn);
		}else {
			adapter = new StatusDetailAdapter(this, type, subjectDetail, httpRequstUtil,xListView, pos, input_panel, head, inputText, emo, release_btn, emoView, emo_btn);
		}
		xListView.setAdapter(adapter);
		imageloader = ImageLoader.getInstance();
		// The picture key is looked up under a name formed from the current login type plus
		// "_picbh".
		imageloader.displayImage("http://cdn.example/yhzl/"+cookie.getVal(cookie.getVal("current_login_type")+"_picbh")+".jpg", head, App.headOptions);
	}

	private void bindListener() {
		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.top_bar_title_back:
					StatusDetailActivity.this.finish();
					break;
				case R.id.top_bar_right_btn:
					// Reporting needs subjectDetail, since callDialog reads the owner's number
					// from it, so it waits for the flag.
					if (subjectLoadComplete) {
						MobclickAgent.onEvent(StatusDetailActivity.this, "Dynamic_details_Report");//动态详情-举报
						calloutPop();
					} else {
						Toast.makeText(StatusDetailActivity.this, "等待用户数据加载中...", 0).show();
					}
					break;
				}
			}
		};
		backView.setOnClickListener(l);
		more.setOnClickListener(l);
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				xListView.stopRefresh();
			}
			
			@Override
			public void onLoadMore() {
				xListView.stopLoadMore();
			}
		});
	}
	
	/**
	 * Must run before a new round of scene requests; otherwise flags left over from the last round
	 * would let checkLoadComplete fire early.
	 */
	private void resetRequestState() {
		hasLoadJuji = false;
		hasLoadComment = false;
		hasLoadLike = false;
		hasLoadPro = false;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// A first back press only closes the input and emoji panels; the next one leaves the page.
		if (input_panel!=null&&input_panel.getVisibility()==View.VISIBLE) {
			input_panel.setVisibility(View.GONE);
			emoView.setVisibility(View.GONE);
			emo_btn.setImageResource(R.drawable.emo_mode);
			return;
		}
		super.onBackPressed();
	}
	
	private void calloutPop() {
		View view = this.getLayoutInflater().inflate(R.layout.integration_pop, null, true);
		final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A focusable PopupWindow is usually given a background so that touches outside it and the
		// back key dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.popupAnimation);
		pop.setFocusable(true);
		TextView t = (TextView) view.findViewById(R.id.integration);
		t.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
				callDialog();
			}
		});
		pop.showAsDropDown(more, 10, 0);
	}
	private void callDialog() {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		View v = this.getLayoutInflater().inflate(R.layout.report_dialog, null, true);
		Button confirm = (Button) v.findViewById(R.id.confirm);
		Button cancle = (Button) v.findViewById(R.id.cancle);
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Reuses the shared helper, which first calls cacelAllRquests, so a load still in
				// progress is stopped by sending a report.
				if (httpRequstUtil == null) {
					httpRequstUtil = new HttpRequetUtil(getApplicationContext());
				} else {
					httpRequstUtil.cacelAllRquests();
				}
				// Sends the reporter's number, the subject owner's number and the subject id.
				// Failures and non-success results show nothing.
				httpRequstUtil.reportStatus(yhbh,subjectDetail.getSjht().getYhbh()+"", htuuid, new HttpRequetUtil.OnRequestResult<RequestResultBase>() {

					@Override
					public void onSuccess(RequestResultBase result) {
						if (result.success()) {
							Toast.makeText(StatusDetailActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFail() {
					}
				}, RequestResultBase.class);
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirm.setTypeface(App.getFontType());
		cancle.setTypeface(App.getFontType());
		dialog.setContentView(v);
        
        dialog.show();
	}

	/**
	 * Both the first load and the reload in onResume enter here. The old helper's requests are
	 * cancelled before a new round starts.
	 */
	private void loadData() {
		if (httpRequstUtil == null) {
			httpRequstUtil = new HttpRequetUtil(getApplicationContext());
		} else {
			httpRequstUtil.cacelAllRquests();
		}
		// Scene mode fires comment (page 1, size 10), like (page 1, size 10), related-episode and
		// product queries. They may answer in any order, so each one reports through
		// checkLoadComplete.
		if (type == 2) {
			resetRequestState();
			//评论1
			httpRequstUtil.sceneCommentQuery(scene.getSceneId(), Integer.parseInt(yhbh), 1, 10, new HttpRequetUtil.OnRequestResult<RequestSceneComment>() {

				@Override
				public void onSuccess(RequestSceneComment result) {
					commentResult = result;
					hasLoadComment = true;
					checkLoadComplete();
				}

				@Override
				public void onFail() {
					hasLoadComment = true;
					loadFail();
				}
			}, RequestSceneComment.class);
			
			//点赞4
			httpRequstUtil.sceneLikeQuery(scene.getSceneId(), 1,10, new HttpRequetUtil.OnRequestResult<RequestSceneLike>() {

				@Override
				public void onSuccess(RequestSceneLike result) {
					likeResult = result;
					hasLoadLike = true;
					checkLoadComplete();
				}

				@Override
				public void onFail() {
					hasLoadLike = true;
					loadFail();
				}
			}, RequestSceneLike.class);
			
			httpRequstUtil.sceneRelationJujiQuery(Integer.parseInt(scene.getJjbh()),new HttpRequetUtil.OnRequestResult<RequestResultJuji>() {

				@Override
				public void onSuccess(RequestResultJuji result) {
					jujiResult = result;
					hasLoadJuji = true;
					checkLoadComplete();
				}

				@Override
				public void onFail() {
					hasLoadJuji = true;
					loadFail();
				}
			}, RequestResultJuji.class);
			
			httpRequstUtil.querySceneProduct(scene.getSceneId()+"", yhbh, new HttpRequetUtil.OnRequestResult<RequestScenePro>() {

				@Override
				public void onSuccess(RequestScenePro result) {
					proResult = result;
					hasLoadPro = true;
					checkLoadComplete();
				}

				@Override
				public void onFail() {
					hasLoadPro = true;
					loadFail();
				}
			}, RequestScenePro.class);
		}else {
			if (source.equals("status")) {
				httpRequstUtil.statusSubjectDetail(htuuid, Integer.parseInt(yhbh), 1, 10, new HttpRequetUtil.OnRequestResult<RequestStatusSubjectDetail>() {

					@Override
					public void onSuccess(RequestStatusSubjectDetail result) {
						// A missing sjht means the status no longer exists, so the page shows a
						// toast and closes. On failure the loading view stays up.
						if (result.getSjht()!=null&&!"null".equals(result.getSjht())) {
							subjectLoadComplete = true;
							subjectDetail = result;
							loadding.setVisibility(View.GONE);
							adapter = new StatusDetailAdapter(StatusDetailActivity.this, type, subjectDetail, httpRequstUtil,xListView, pos, input_panel, head, inputText, emo, release_btn, emoView, emo_btn);
							xListView.setAdapter(adapter);
						}else {
							Toast.makeText(StatusDetailActivity.this, "该动态已删除", Toast.LENGTH_SHORT).show();
							finish();
						}
					}

					@Override
					public void onFail() {
						Toast.makeText(StatusDetailActivity.this, "加载失败", Toast.LENGTH_LONG).show();
					}
				}, RequestStatusSubjectDetail.class);
			}else {
				// Same handling as the htuuid branch, except subjectLoadComplete is not set, so
				// the report menu keeps showing its waiting toast.
				httpRequstUtil.queryStatusByID(htid, yhbh, 1, 10, new HttpRequetUtil.OnRequestResult<RequestStatusSubjectDetail>() {

					@Override
					public void onSuccess(RequestStatusSubjectDetail result) {
						if (result.getSjht()!=null&&!"null".equals(result.getSjht())) {
							subjectDetail = result;
							loadding.setVisibility(View.GONE);
							adapter = new StatusDetailAdapter(StatusDetailActivity.this, type, subjectDetail, httpRequstUtil,xListView, pos, input_panel, head, inputText, emo, release_btn, emoView, emo_btn);
							xListView.setAdapter(adapter);
						}else {
							Toast.makeText(StatusDetailActivity.this, "该动态已删除", Toast.LENGTH_SHORT).show();
							finish();
						}
					}

					@Override
					public void onFail() {
						Toast.makeText(StatusDetailActivity.this, "加载失败", Toast.LENGTH_LONG).show();
					}
				}, RequestStatusSubjectDetail.class);
			}
		}
		
	}

	/**
	 * 设置数据源
	 */
	private void initData() {
		titleView.setText(titleString);
		loadData();
	}
	/**
	 * 检查所有请求数据是否加载完毕 
	 */
	private void checkLoadComplete() {
		// Only the last of the four callbacks gets past this test. Example: comment and like
		// succeed, the episode query fails, and the product query answers last; that fourth call
		// builds the adapter with jujiResult still holding its previous value, which is null on
		// the first load.
		if (hasLoadComment && hasLoadJuji && hasLoadLike && hasLoadPro) {
			loadding.setVisibility(View.GONE);
			adapter = new StatusDetailAdapter(this, type, likeResult, commentResult, jujiResult, httpRequstUtil, scene, proResult, StatusDetailActivity.this, xListView, pos, input_panel, head, inputText, emo, release_btn, emoView, emo_btn);
			xListView.setAdapter(adapter);
		}
	}

	/**
	 * 页面属性加载失败
	 */
	private void loadFail() {
		// A failure is handled like an answer, so one failed query does not keep the loading view
		// up forever.
		checkLoadComplete();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A login made from this screen comes back here: the detail loads again for that user, so
		// that a new adapter reads the user's number.
		String user = cookie.getVal("yhbh") == null ? "0" : cookie.getVal("yhbh");
		if (!user.equals(yhbh)) {
			yhbh = user;
			loadData();
		}
	}

	@Override
	protected void onDestroy() {
		// loadData always runs from init, so the helper exists by the time the activity is
		// destroyed.
		httpRequstUtil.cacelAllRquests();
		super.onDestroy();
	}
	
	private RequestScenePro proResult;
	private RequestStatusSubjectDetail subjectDetail;
	@Override
	protected void refreshDatas() {
	}

	private Scene scene;
	@Override
	public void onEmojiSelected(String emo,List<HashMap<Integer, String>> bitmaps) {
	      // Each map pairs key 2, the emoji code text, with key 1, an asset path. When the code
	      // matches, its image is laid over the whole inserted text. With no match, the plain text
	      // is appended; if opening the asset throws, nothing is appended.
	      try {
	    	  SpannableStringBuilder builder = new SpannableStringBuilder(emo);
	    	  // Kept so onEmojiDel can tell real emoji codes from other bracketed text.
	    	  mEmoj = bitmaps;
	    	  for (HashMap<Integer, String> map : bitmaps) {
	    		  if (emo.equals(map.get(2))) {
	                  InputStream in = asm.open(map.get(1));
	                  try {
	                      ImageSpan span = new ImageSpan(this, BitmapFactory.decodeStream(in));  
	                      builder.setSpan(span, 0, emo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
	                  } finally {
	                      in.close();
	                  }
						
					}
				}
	          inputText.append(builder);
	      } catch (Exception e) {  
	         e.printStackTrace();
	      } 
		
	}

	@Override
	public void onEmojiDel() {
		int selectionStart = inputText.getSelectionStart();
	    if (selectionStart > 0) {
			String body = inputText.getText().toString();
			if (!TextUtils.isEmpty(body)) {
				int delIndex = selectionStart - 1;
				String tempStr = body.substring(0, selectionStart);
				String preDel = tempStr.substring(delIndex , selectionStart);
				// The labelled block lets a found code skip the single-character fallback.
				// Example: "hi[smile]" with the cursor at 9 gives "[" at 2 and "]" at 8; if
				// "[smile]" is a known code, characters 2 to 9 are deleted in one step, otherwise
				// only the "]" is removed.
				f:if ("]".equals(preDel)) {
					int lefti = tempStr.lastIndexOf("[");
					int righti = tempStr.lastIndexOf("]");
					if (lefti >= 0 && lefti < righti) {
						String emoj = tempStr.substring(lefti, righti + 1);
						for (HashMap<Integer, String> emoMap : mEmoj) {
							if (emoMap.containsValue(emoj)) {
								delIndex = lefti;
								break f;
							}
						}
					}
				} else if (containsEmoji(preDel)) {
					// A char flagged by containsEmoji is taken as half of a two-char pair, so both
					// chars before the cursor are removed.
					delIndex = selectionStart - 2;
				}
				inputText.getEditableText().delete(delIndex, selectionStart);
			}
		}
		
	}
	
	/**
	 * Returns true on the first char that isEmojiCharacter rejects. For example, either half of a
	 * surrogate pair (0xD800–0xDFFF) makes it true.
	 */
	public static boolean containsEmoji(String source) {
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (!isEmojiCharacter(codePoint)) { // 如果不能匹配
				return true;
			}
		}
		return false;
	}

	/**
	 * Accepts NUL, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD. Surrogates, 0xFFFE, 0xFFFF and
	 * other controls below 0x20 fall outside these ranges.
	 */
	private static boolean isEmojiCharacter(char codePoint) {
		return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
				|| (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}
}
