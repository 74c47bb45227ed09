/*
 * Runs a shake-to-win screen: a ShakeListener reports a shake, the fragment plays a fast frame
 * animation, a sound and a vibration, then after a delay asks the server for a prize through
 * HttpRequetUtil and shows a popup for it. A product (type 0) or gift (type 2) reuses one popup
 * with an image, a label and a collect button, while points (type 1) use a second popup with a
 * claim button. Shared fields carry state between the steps: yhbh holds the user number, isHidden
 * gates delayed work and late responses, and imgUrl keeps the image address for retries. Lifecycle
 * callbacks stop the listener, the animation and pending requests when the screen leaves, and
 * restart the idle animation and the listener when it returns.
 */
package com.lormevel.qt.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.entity.RequestResultBase;
import com.lormevel.qt.entity.RequestShakeResult;
import com.lormevel.qt.listener.ShakeListener;
import com.lormevel.qt.ui.ExchangeInfoDetail;
import com.lormevel.qt.ui.LoginActivity;
import com.lormevel.qt.ui.ShakeSettingActivity;
import com.lormevel.qt.utils.AppDataManager;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.utils.ImageUtils;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.web.WebBrowse;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.net.URLEncoder;

/**
 * Host activity is expected to implement ShakeTopBtnClickListener so the title bar's left button
 * can be handed to it.
 */
public class ShakeFragment extends Fragment implements View.OnClickListener {
	private Vibrator mVibrator;
	/**
	 * Created in onCreateView and used by every lifecycle callback, so those callbacks assume the
	 * view was built first.
	 */
	private ShakeListener mShakeListener = null;
	private LayoutInflater inflate;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;
	/**
	 * Image address of the last product or gift shown, kept as a field so the tap-to-retry handler
	 * reloads the same picture.
	 */
	private String imgUrl = "";
	private TextView title, pro_detail;
	private Button slide_btn, jfClose, close, enter_btn, shake_setting, receive,
			praise_btn;
	private View jfView, popView;
	private ImageView bg_mask;
	/**
	 * popupWindow serves product and gift results, jfPopWindow serves points results; both are
	 * built lazily on first use and then reused.
	 */
	private PopupWindow popupWindow, jfPopWindow;
	/**
	 * animationDrawable is whatever the background view currently shows; the two named ones are
	 * the idle loop (before) and the shaking loop (ing).
	 */
	private AnimationDrawable animationDrawable, animationDrawable_before, animationDrawable_ing;
	private LinearLayout loadding;
	/**
	 * Shared across forwards from the popups, so keys put for one screen stay in it for later
	 * forwards.
	 */
	private Bundle bundle = new Bundle();
	private Cookie cookie;
	private HttpRequetUtil httpRequestUtil;
	private ImageView pro_img;
	private LinearLayout bottom, jf_bottom, ll_search_btn;
	private RelativeLayout group;
	/**
	 * User number sent with every request; "0" stands for a guest and is replaced when the cookie
	 * holds a login type.
	 */
	private String yhbh = "0";
	/**
	 * Mirrors the last onHiddenChanged value; the delayed post-shake task and the shake response
	 * both check it.
	 */
	private boolean isHidden = false;
	private ShakeTopBtnClickListener listener;
    private ImageView shakeBg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shake_layout, null);
		cookie = new Cookie(getActivity().getApplicationContext(), "initUserData");
		// The user number is only trusted when a login type is stored; otherwise the guest value
		// "0" stays.
		if(cookie.getVal("current_login_type") != null){
			yhbh = cookie.getVal("yhbh");
		}
		width = App.getWidth(getActivity());
		inflate = inflater;
		title = (TextView) view.findViewById(R.id.title);
		title.setText("摇一摇");
		title.setTypeface(App.getFontType());
		slide_btn = (Button) view.findViewById(R.id.titlebar_btn);
		slide_btn.setOnClickListener(this);
		shake_setting = (Button) view.findViewById(R.id.titlebar_btn_confirm);
		ll_search_btn = (LinearLayout) view.findViewById(R.id.ll_search_btn);
		shake_setting.setVisibility(View.VISIBLE);
		shake_setting.setOnClickListener(this);
		ll_search_btn.setOnClickListener(this);
		shake_setting.setBackgroundResource(R.drawable.setting_white);
        shakeBg = (ImageView) view.findViewById(R.id.shakeBg);
		ViewGroup.LayoutParams p = shakeBg
				.getLayoutParams();
		// Layout is designed for a 320-unit-wide screen and scaled by width; for a width of 360
		// the height is 460 * 1.125 = 517.5, cast to 517.
		p.height = (int) (460.0 * (width/320.0));
		shakeBg
				.setLayoutParams(p);
		loadding = (LinearLayout) view.findViewById(R.id.loadding);
		mVibrator = (Vibrator) getActivity().getApplication().getSystemService(Context.VIBRATOR_SERVICE);

		// Both frame sets are built before startAnim so the idle loop can start at once instead of
		// being built lazily.
		initAnimBefore();
		initAnimIng();
        startAnim(shakeBg,true);
		imageLoader = ImageLoader.getInstance();
		// RGB_565 uses two bytes per pixel, and the same placeholder covers loading, failure and
		// an empty address.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_loadding_bg)
				.showImageOnFail(R.drawable.pic_loadding_bg)
				.showImageForEmptyUri(R.drawable.pic_loadding_bg)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		mShakeListener = new ShakeListener(getActivity().getApplicationContext());
		bg_mask = (ImageView) view.findViewById(R.id.bg_mask);
		mShakeListener
				.setOnShakeListener(new ShakeListener.OnShakeListener() {

					public void onShake() {
						// A new shake clears any previous result: the dim mask and both popups go
						// away before the next draw.
						bg_mask.setVisibility(View.GONE);
						if (jfPopWindow != null)
							jfPopWindow.dismiss();
						if (popupWindow != null)
							popupWindow.dismiss();
						MobclickAgent.onEvent(getActivity(), "YYY_Count");
						startAnim(shakeBg,false);
						startVibrato(); // 开始 震动 发出提示音
						// 3000 ms is longer than the 1400 ms vibration pattern, so the vibration
						// has finished before cancel runs. If the fragment is hidden or paused by
						// then, nothing restarts here; onHiddenChanged(false) or onResume restarts
						// the listener and the idle animation instead.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								if (!isHidden && isResumed()) {
									mVibrator.cancel();
									mShakeListener.start();
                                    startAnim(shakeBg,true);
									loadData();
                                    loadding.setVisibility(View.VISIBLE);
								}
							}
						}, 3000);

						// Runs right after the delayed task is queued, so further shakes are
						// ignored during the 3000 ms until the task restarts the listener.
						mShakeListener.stop();
					}
				});
		group = (RelativeLayout) view.findViewById(R.id.group);
		return view;
	}
	
	/**
	 * Switches the background to a drawable resource and casts it to an AnimationDrawable; any
	 * failure, such as a bad cast, is only printed.
	 */
	private void startShakeAnim(){
		try{
            shakeBg.setImageResource(R.drawable.shake_anim);
            animationDrawable = (AnimationDrawable) shakeBg.getDrawable();
			animationDrawable.start();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Stops whatever animation the background currently shows, which after startAnim is one of the
	 * two built frame sets.
	 */
	private void stopShakeAnim(){
        animationDrawable = (AnimationDrawable) shakeBg.getDrawable();
		animationDrawable.stop();
	}

    private void startNormalShakeAnim() {
        try {
            shakeBg.setImageResource(R.drawable.normal_shake_anim);
            animationDrawable = (AnimationDrawable) shakeBg.getDrawable();
            animationDrawable.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes a raw resource at two bytes per pixel without any downsampling.
     */
    public static Bitmap readBitMap(Context context, int resId){
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}
	
	/**
	 * Decodes a raw resource into an RGB_565 bitmap, closing the stream in finally; any failure is
	 * printed and null is returned.
	 */
	public Bitmap readBitMap1(Context context, int resId){
		BitmapFactory.Options opt = null;
		Bitmap bmp = null;
		InputStream fs = null;
		try {
			opt = new BitmapFactory.Options();
			opt.inDither = false;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			// Gives the decoder a fixed 100 KB scratch buffer instead of letting it allocate its
			// own.
			opt.inTempStorage = new byte[100 * 1024];
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inSampleSize = ImageUtils.calculateInSampleSize(opt, 100, 100);
			fs = context.getResources().openRawResource(resId);
			if (fs != null)
				bmp = BitmapFactory.decodeStream(fs, null, opt);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fs != null)
					fs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bmp;
	}
    /**
     * Screen width in pixels from App.getWidth, used as the base for all the 320-unit layout
     * scaling.
     */
    private int width;
	/**
	 * Builds the idle loop from drawables frame_1 to frame_8 at 400 ms each, one cycle every 3.2
	 * s.
	 */
	public void initAnimBefore() {
		animationDrawable_before = new AnimationDrawable();
		for (int i = 0; i < 8; i++) {
			String name = "frame_" + (i + 1);
			// Looks the frame up by name at run time, so the eight drawables must exist under
			// exactly these names.
			int id = getResources().getIdentifier(name, "drawable", getActivity().getPackageName());
			Drawable drawable = new BitmapDrawable(readBitMap1(getActivity(),id));
			animationDrawable_before.addFrame(drawable, 400);
		}
	}

	/**
	 * Builds the shaking loop from drawables shake_1 to shake_8 at 100 ms each, one cycle every
	 * 0.8 s.
	 */
	public void initAnimIng() {
		animationDrawable_ing = new AnimationDrawable();
		for (int i = 0; i < 8; i++) {
			String name = "shake_" + (i + 1);
			int id = getResources().getIdentifier(name, "drawable", getActivity().getPackageName());
			Drawable drawable = new BitmapDrawable(readBitMap1(getActivity(),id));
			animationDrawable_ing.addFrame(drawable, 100);
		}
	}
    /**
     * Swaps the background between the idle loop (isBefore true) and the shaking loop, stopping
     * the other one first so only one runs.
     */
    public void startAnim(ImageView shakeBg,Boolean isBefore) {
			// Rebuilds a frame set when it is null, which covers the case where a setter below has
			// cleared it.
			if (animationDrawable_ing == null) {
				initAnimIng();
			}
			if (animationDrawable_before == null) {
				initAnimBefore();
			}
			if (isBefore == true) {
				if (animationDrawable_ing.isRunning()) {
					animationDrawable_ing.stop();
				}
				shakeBg.setImageDrawable(animationDrawable_before);
				// Set on every call because the setters can install a drawable configured as
				// one-shot.
				animationDrawable_before.setOneShot(false);
				animationDrawable_before.start();
			} else {
				if (animationDrawable_before.isRunning()) {
					animationDrawable_before.stop();
				}
				shakeBg.setImageDrawable(animationDrawable_ing);
				animationDrawable_ing.setOneShot(false);
				animationDrawable_ing.start();
			}
		}

	/**
	 * Plays the shake sound unless the "audio" setting is off (it defaults to on), then always
	 * vibrates.
	 */
	public void startVibrato() {
		if (cookie.getBool("audio", true)) {
			MediaPlayer player = MediaPlayer.create(
					getActivity().getApplicationContext(), R.raw.shake);
			player.setLooping(false);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					// Each shake creates its own player, which frees itself once playback ends.
					mp.release();
				}
			});
			player.start();
		}
		// Pattern alternates off and on times in milliseconds, 500 off, 200 on, 500 off, 200 on,
		// and -1 plays it once without repeating.
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			isHidden = true;
			mShakeListener.stop();
			stopShakeAnim();
			mVibrator.cancel();
			if(httpRequestUtil != null){
				httpRequestUtil.cacelAllRquests();
			}

		} else {
			isHidden = false;
            startAnim(shakeBg, true);
			mShakeListener.start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mShakeListener.stop();
		stopShakeAnim();
		if(httpRequestUtil != null){
			httpRequestUtil.cacelAllRquests();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again on every resume because a login started from a popup may have changed the
		// user.
		yhbh = cookie.getVal("current_login_type") != null ? cookie.getVal("yhbh") : "0";
        startAnim(shakeBg,true);
		mShakeListener.start();
		// A shared flag set elsewhere marks a gift as claimed; it is reset here so the button
		// label changes only once.
		if (App.receiveGift.equals("already_receive")) {
			App.receiveGift = "";
			if (enter_btn != null)
				enter_btn.setText("已领取");
		}
	}
	/**
	 * Sends the shake request with the saved shake type and user number, then picks a popup by
	 * result type.
	 */
	private void loadData(){
		try{
			// Reuses one request helper, and cancels its pending requests first so only the newest
			// shake result is handled.
			if(httpRequestUtil == null){
				httpRequestUtil = new HttpRequetUtil(getActivity().getApplicationContext());
			}else{
				httpRequestUtil.cacelAllRquests();
			}
			// The shake type is URL-encoded when stored, else "0" is sent; encoding can throw,
			// which the outer catch only prints.
			httpRequestUtil.shakeRequest(cookie.getVal("shake_type") == null ? "0" : URLEncoder.encode(cookie.getVal("shake_type"),"UTF-8"), yhbh, new HttpRequetUtil.OnRequestResult<RequestShakeResult>() {
				@Override
				public void onSuccess(RequestShakeResult result) {
                    // The loading view is hidden on every response, whatever the type.
                    loadding.setVisibility(View.GONE);
					if(result.success()){
                        int type = result.getData().getResultType();
						// A result arriving while the tab is hidden is dropped without a popup.
						if (!isHidden) {
                            if(type == 0){
                            	// A product needs both an item number and a picture address;
                            	// without either it counts as nothing won.
                            	if(result.getData().getSp().getTbbh() != null && result.getData().getSp().getPicurl() != null){
                                    // Product and points popups are exclusive, so the other one is
                                    // dismissed before this one shows.
                                    if (jfPopWindow != null)
                                        jfPopWindow.dismiss();
                                    calloutPopWindow(result, type);
                            	}else{
                            		Toast.makeText(getActivity(), "抱歉没有摇到东西哦，继续加油", Toast.LENGTH_SHORT).show();
                            	}
                            }else if(type == 1){
                            	if(popupWindow != null)
                                    popupWindow.dismiss();
                                calloutIntegrationWindow(result);
                            }else if(type == 2)
                            {
                            	if(jfPopWindow != null)
                                    jfPopWindow.dismiss();
                                calloutPopWindow(result, type);
                            }
                            
                        }
					}else{
						Toast.makeText(getActivity(), "抱歉没有摇到东西哦，继续加油", Toast.LENGTH_SHORT).show();
					}
					
				}
				@Override
				public void onFail() {
                    loadding.setVisibility(View.GONE);
					Toast.makeText(getActivity(), "抱歉没有摇到东西哦，继续加油", Toast.LENGTH_SHORT).show();
				}
			}, RequestShakeResult.class);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        try{
	        	listener = (ShakeTopBtnClickListener) getActivity();
	        }catch(Exception e){
	        	e.printStackTrace();
	        }
	        
	}
	 /**
	  * Shows the points prize in a full-screen popup whose views are inflated once and then
	  * refilled on each call.
	  */
	 private void calloutIntegrationWindow(RequestShakeResult result) {
         try {
             if (jfView == null) {
                 jfView = inflate.inflate(R.layout.integration_layout, null, true);
                 jfPopWindow = new PopupWindow(jfView,
                         ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                 jfClose = (Button) jfView.findViewById(R.id.close);
                 jf_bottom = (LinearLayout) jfView.findViewById(R.id.bottom);
                 jfText = (TextView) jfView.findViewById(R.id.product_tips);
                 receive = (Button) jfView.findViewById(R.id.pro_detail);
                 android.view.ViewGroup.LayoutParams bParams = jf_bottom
                         .getLayoutParams();
                 // Scales the 238 x 202 unit bottom panel to the screen; at width 360 that is 267
                 // x 227 after truncation.
                 bParams.height = (int) (202.0 * (width / 320.0));
                 bParams.width = (int) (238.0 * (width / 320.0));
                 jf_bottom.setLayoutParams(bParams);
             }
             jfText.setText("恭喜你获得"
                     + result.getData().getJf().getJf() + "糖豆");
             // Listeners are set again on each call, replacing those that captured an earlier
             // result.
             jfClose.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     jfPopWindow.dismiss();
                     bg_mask.setVisibility(View.GONE);
                 }
             });
             jfPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                 @Override
                 public void onDismiss() {
                     bg_mask.setVisibility(View.GONE);
                 }
             });
             // The point amount rides on the button tag so the click handler can read the amount
             // shown in this result.
             receive.setTag(result.getData().getJf().getJf());
             receive.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     jfPopWindow.dismiss();
                	 // Guests are sent to the login screen with this fragment as target instead of
                	 // claiming.
                	 if (!AppDataManager.checkLogin(getActivity(), cookie)) {
						bundle.putString("target", "ShakeFragment");
						Location.forward(getActivity(), LoginActivity.class, bundle);
					}else{
						MobclickAgent.onEvent(getActivity(), "YYY_TDLJLQ");
						final int jf = Integer.parseInt(String.valueOf(v.getTag()));
						// httpRequestUtil is non-null here because this popup is only reached from
						// loadData's response, which created it.
						httpRequestUtil.receiveTD(yhbh, jf, new HttpRequetUtil.OnRequestResult<RequestResultBase>() {
							@Override
							public void onSuccess(RequestResultBase result) {
								if(result.success()){
									Toast.makeText(getActivity(), "领取成功", Toast.LENGTH_SHORT).show();
									// On success the locally stored point total grows by the
									// claimed amount, for example 120 plus 30 gives 150, without
									// asking the server.
									cookie.putVal("jf",
											cookie.getInt("jf") + jf);
								}else{
									Toast.makeText(getActivity(), "领取失败", Toast.LENGTH_SHORT).show();
								}
							}
							@Override
							public void onFail() {
								Toast.makeText(getActivity(), "领取失败", Toast.LENGTH_SHORT).show();
							}
						}, RequestResultBase.class);
					}
                 }
             });
             /** 将Popup显示在居中与拉升至全屏 */
             jfPopWindow.setBackgroundDrawable(new BitmapDrawable());
             // A non-null background is set together with outside touches so a tap outside the
             // popup dismisses it.
             jfPopWindow.setAnimationStyle(R.style.anim_popup_dir);
             jfPopWindow.setFocusable(false);
             jfPopWindow.setOutsideTouchable(true);
             // Once shown, the dim mask appears behind it; both close and dismiss paths hide the
             // mask again.
             jfPopWindow.showAtLocation(jfView, Gravity.CENTER, 0, 0);
             bg_mask.setVisibility(View.VISIBLE);
         } catch (Exception e) {
             e.printStackTrace();
         }
	 }
    
	 /**
	  * Tip text inside the points popup, found when that popup is first inflated.
	  */
	 private TextView jfText;
		
	@SuppressLint("InlinedApi")
	private void calloutPopWindow(final RequestShakeResult result,final int type) {
		try {

            if (popView == null) {
                popView = inflate.inflate(R.layout.shake_pro_layout, null, true);
                popupWindow = new PopupWindow(popView,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                pro_img = (ImageView) popView.findViewById(R.id.product_img);
                enter_btn = (Button) popView.findViewById(R.id.pro_detail);
                pro_detail = (TextView) popView.findViewById(R.id.product_tips);
                bottom = (LinearLayout) popView.findViewById(R.id.bottom);
                enter_btn.setTypeface(App.getFontType());
                close = (Button) popView.findViewById(R.id.close);
                praise_btn = (Button) popView.findViewById(R.id.praise_btn);
                android.view.ViewGroup.LayoutParams imgP = pro_img
                        .getLayoutParams();
                // Image and panel are 280 units square and wide; at width 360 that is 280 * 1.125
                // = 315 pixels.
                imgP.width = (int) ((width / 320.0) * 280);
                imgP.height = (int) ((width / 320.0) * 280);
                pro_img.setLayoutParams(imgP);
                android.view.ViewGroup.LayoutParams imgB = bottom
                        .getLayoutParams();
                imgB.width = (int) ((width / 320.0) * 280);
                bottom.setLayoutParams(imgB);
            }
				// Because the popup is reused, the collect button's visibility and the main label
				// must be set again for each type.
				if (type == 2) {
					praise_btn.setVisibility(View.GONE);
					enter_btn.setText("立即领取");
				} else if (type == 0) {
					praise_btn.setVisibility(View.VISIBLE);
					enter_btn.setText("进去看看");
				}
				close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						bg_mask.setVisibility(View.GONE);
					}
				});
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						bg_mask.setVisibility(View.GONE);
					}
				});

                if (type == 0) {
                    imgUrl = result.getData().getSp().getPicurl();
                } else if(type == 2){
                    imgUrl = result.getData().getLp().getPicbh();
                }
				
				if (type == 0) {
					enter_btn.setTag(result.getData().getSp().getTbbh());
				} else if(type == 2){
					// Gift number, name and picture address are joined with commas; the click
					// handler splits them back, which holds only while no part itself contains a
					// comma.
					enter_btn.setTag(result.getData().getLp().getLpbh()+","+result.getData().getLp().getLpmc()+","+result.getData().getLp().getPicbh());
				}

				enter_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (type == 0) {
								MobclickAgent.onEvent(getActivity(), "YYY_Look");
								// Items whose source is one of the two named marketplaces open
								// through the Alibaba item service by numeric id; any other source
								// opens its link in the in-app browser.
								if(result.getData().getSp().getLy().equals("淘宝") || result.getData().getSp().getLy().equals("天猫")){
									// The tag holds the item number as text, so Long.valueOf fails
									// on a non-numeric value and the catch below only prints it.
									showTaokeItemDetailByItemId(Long.valueOf(String.valueOf(v.getTag())));
								}else{
									bundle.putString("URL", result.getData().getSp().getLj());
									bundle.putString("title", "商品详情");
									Location.forward(getActivity(), WebBrowse.class, bundle);
								}
								
							}else if(type == 2){
								MobclickAgent.onEvent(getActivity(), "YYY_SPLJLQ");
								String[] datas = String.valueOf(v.getTag()).split(",");
								bundle.putString("id", datas[0]);
								bundle.putString("title", datas[1]);
								bundle.putString("img_url", datas[2]);
                            	 // A gift won by shaking costs nothing, so the detail screen gets
                            	 // a zero price and exchange type "1".
                            	 bundle.putString("jf", "0糖豆");
                            	 bundle.putString("exchange_type", "1");
								 Location.forward(getActivity(), ExchangeInfoDetail.class, bundle);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
                if (type == 0) {
                    pro_detail.setText(result
                            .getData().getSp().getSpmc());
                } else if(type == 2){
                    pro_detail.setText(result
                            .getData().getLp().getLpmc());
                }
				imageLoader.displayImage(imgUrl, pro_img, options,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								ImageView pro = (ImageView) view;
								pro.setScaleType(ImageView.ScaleType.CENTER_CROP);
							}

							@Override
							public void onLoadingFailed(String arg0, View view,
									FailReason failReason) {
								// On out-of-memory the code frees memory and clears the loader's
								// memory cache before offering a retry.
								switch (failReason.getType()) {
								case OUT_OF_MEMORY:
									System.gc();
									ImageLoader.getInstance()
											.clearMemoryCache();
									break;
								}
								// 尝试重新加载图片
								ImageView pro_fail = (ImageView) view;
								// The failure image stays tappable; a tap reloads imgUrl into
								// pro_img with the same options.
								pro_fail.setImageResource(R.drawable.img_load_fail);
								pro_fail
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												imageLoader
														.displayImage(
																imgUrl,
																pro_img,
																options,
																new ImageLoadingListener() {
																	@Override
																	public void onLoadingStarted(
																			String imageUri,
																			View view) {
																		ImageView pro = (ImageView) view;
																		pro.setScaleType(ImageView.ScaleType.CENTER_CROP);
																	}

																	@Override
																	public void onLoadingFailed(
																			String imageUri,
																			View view,
																			FailReason failReason) {
																		switch (failReason
																				.getType()) {
																		case OUT_OF_MEMORY:
																			ImageLoader
																					.getInstance()
																					.clearMemoryCache();
																			break;
																		}
																	}

																	@Override
																	public void onLoadingComplete(
																			String imageUri,
																			View view,
																			Bitmap loadedImage) {
																		ImageView pro = (ImageView) view;
																		pro.setScaleType(ImageView.ScaleType.FIT_XY);
																	}

																	@Override
																	public void onLoadingCancelled(
																			String imageUri,
																			View view) {
																	}
																});
											}
										});
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								ImageView pro = (ImageView) view;
								// Loaded images fill the view exactly, while loading uses
								// center-crop on the placeholder.
								pro.setScaleType(ImageView.ScaleType.FIT_XY);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});

				// The collect state comes from the result only for a logged-in user viewing a
				// product; "Y" shows the pressed icon and tag.
				if(type == 0 && cookie.getVal("current_login_type") != null){
					if(result.getData().getSp().getDqyhdzbz().equals("Y")){
						praise_btn.setBackgroundResource(R.drawable.collect_press);
						praise_btn.setTag("Y");
					}else{
						praise_btn.setBackgroundResource(R.drawable.shake_collect);
						praise_btn.setTag("N");
					}
				}
				praise_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This check uses the "login" flag, not the login type used elsewhere; a
						// guest is sent to the login screen.
						if (cookie.getBool("login")) {
							String tag = String.valueOf(v.getTag());
							App.personJumpTag = "LoginActivity";
							// The tag toggles between "N" and "Y"; the icon switches before the
							// request returns, and a failure only shows a toast.
							if(tag.equals("N")){
								praise_btn.setBackgroundResource(R.drawable.collect_press);
								praise_btn.setTag("Y");
								httpRequestUtil.productCollect(yhbh, (result.getData().getSp().getSpljbh())+"", new HttpRequetUtil.OnRequestResult<RequestResultBase>() {
									@Override
									public void onSuccess(	RequestResultBase result) {
										if(result.success()){
										}else{
											Toast.makeText(getActivity(), "收藏失败", Toast.LENGTH_SHORT).show();
										}
									}
									@Override
									public void onFail() {
										Toast.makeText(getActivity(), "收藏失败", Toast.LENGTH_SHORT).show();
									}
								},  RequestResultBase.class);
							}else{
								praise_btn.setBackgroundResource(R.drawable.shake_collect);
								praise_btn.setTag("N");
								httpRequestUtil.cancelProductCollect(yhbh, (result.getData().getSp().getSpljbh())+"", new HttpRequetUtil.OnRequestResult<RequestResultBase>() {
									@Override
									public void onSuccess(	RequestResultBase result) {
										if(result.success()){
										}else{
											Toast.makeText(getActivity(), "取消失败", Toast.LENGTH_SHORT).show();
										}
									}
									@Override
									public void onFail() {
										Toast.makeText(getActivity(), "取消失败", Toast.LENGTH_SHORT).show();
									}
								},  RequestResultBase.class);
							}
						}else{
							// A fresh bundle is used here, unlike the shared field used by the
							// other forwards.
							Bundle bundle = new Bundle();
							bundle.putString("target", "ShakeFragment");
							Location.forward(getActivity(), LoginActivity.class, bundle);
						}
				}});


				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setAnimationStyle(R.style.anim_popup_dir);
				popupWindow.setFocusable(false);
				popupWindow.setOutsideTouchable(true);
				popupWindow.showAtLocation(popView, Gravity.CENTER, 10, 0);
				bg_mask.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	

	/**
	 * Contract for the host activity, which receives taps on the title bar's left button.
	 */
	public static interface ShakeTopBtnClickListener{
		public abstract void onShakeTopBtnClick();
	}
	
	/**
	 * Opens an item detail page through the Alibaba ItemService, passing tracking parameters and a
	 * quantity of 1, and reports payment results as toasts.
	 */
	public void showTaokeItemDetailByItemId(long tbID) {
	     final TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();
	     final TaokeParams taokeParams = new TaokeParams();
	     taokeParams.pid = "YOUR_TAOKE_PID";//在此设置pid
	     taokeParams.unionId = "null";   //在此设置unionId
	     final ItemService itemService = AlibabaSDK.getService(ItemService.class);
	     itemService.showTaokeItemDetailByItemId(getActivity(), new TradeProcessCallback() {
	         @Override
	         public void onPaySuccess(TradeResult tradeResult) {
	        	 Toast.makeText(getActivity().getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
	         }
	   
	         @Override
	         public void onFailure(int code, String msg) {
	             // One specific failure code, the order query error, gets its own message; every
	             // other failure is shown as a cancelled trade.
	             if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
	            	 Toast.makeText(getActivity().getApplicationContext(), "确认交易订单失败", Toast.LENGTH_SHORT).show();
	             } else {
	            	 Toast.makeText(getActivity().getApplicationContext(), "交易取消", Toast.LENGTH_SHORT).show();
	             }
	         }
	     }, taeWebViewUiSettings, tbID, 1, null, taokeParams);
	 }
	 
	 
	 @Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_btn_confirm:
				MobclickAgent.onEvent(getActivity(), "YYY_SET");
	        	Location.forward(getActivity(), ShakeSettingActivity.class);
				break;
			case R.id.titlebar_btn:
				// Delegates to the host activity stored in onActivityCreated.
				listener.onShakeTopBtnClick();
				break;
			case R.id.ll_search_btn:
	        	MobclickAgent.onEvent(getActivity(), "YYY_SET");
	        	Location.forward(getActivity(), ShakeSettingActivity.class);
				break;
			}
		}

    public AnimationDrawable getAnimationDrawable_ing() {
        return animationDrawable_ing;
    }

    /**
     * Replacing or clearing a frame set is picked up by startAnim, which rebuilds a null set and
     * resets it to loop.
     */
    public void setAnimationDrawable_ing(AnimationDrawable animationDrawable_ing) {
        this.animationDrawable_ing = animationDrawable_ing;
    }

    public AnimationDrawable getAnimationDrawable_before() {
        return animationDrawable_before;
    }

    public void setAnimationDrawable_before(AnimationDrawable animationDrawable_before) {
        this.animationDrawable_before = animationDrawable_before;
    }
}
