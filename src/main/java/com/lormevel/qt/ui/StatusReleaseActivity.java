/*
 * Lets the user compose a post from up to five photos, a text and optional labels, then publish
 * it. Photos arrive through onNewIntent from the image picker, or, after the activity is
 * recreated, from the saved "choImg" list that onResume replays. Both routes go through addPic,
 * which draws a thumbnail and appends the path to chooseImg. On release, each path in chooseImg is
 * uploaded to OSS under a random UUID key, and every callback counts toward uploadImageNum. Once
 * every upload has reported and all of them succeeded, the UUIDs, labels, text and user number are
 * posted through HttpRequetUtil.
 */
package com.lormevel.qt.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.entity.RequestResultBase;
import com.lormevel.qt.flowlayout.FlowLayout;
import com.lormevel.qt.utils.AppDataManager;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.utils.Location;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class StatusReleaseActivity extends BaseActivity implements OnClickListener {
	private ImageView addPhoto;
	private Button release_btn,cancel_btn;
	/**
	 * This one bundle is reused for every navigation and is never cleared here, so keys such as
	 * "target", "labels" and "labelList" stay in it between calls.
	 */
	private Bundle bundle = new Bundle();
	private int width;
	private RelativeLayout label_layout;
	private FlowLayout photoLayout;
	private EditText status_content;
	private TextView labels;
	/**图片加载类 */
	private ImageLoader imageLoader = null;
	/**图片属性设置*/
	private DisplayImageOptions options = null;
	/**
	 * Paths of the thumbnails now shown, in the order they were added; the upload loop and the
	 * completion check both work from this list.
	 */
	private ArrayList<String> chooseImg = new ArrayList<String>();
	/**
	 * Paths taken from saved state and consumed once in onResume; clearTempFolder also reads it,
	 * and a non-empty list keeps the temp folder from being emptied.
	 */
	private ArrayList<String> cloneImg = new ArrayList<String>();
	private ArrayList<String> uploadSuccessId = new ArrayList<String>();
	/**
	 * Counts finished uploads, both successful and failed, so completion can be detected when it
	 * reaches chooseImg.size().
	 */
	private int uploadImageNum = 0;
	private LinearLayout loadding;
	private Cookie cookie;
	private HttpRequetUtil httpRequestUtil;
	private String yhbh;
	/**
	 * True only when the activity was created from saved state; it turns on the thumbnail replay
	 * in onResume.
	 */
	private boolean destory = false;
	private Dialog delDialog;
	private View delView;
	private TextView delTextView,dismissTextView;
	private Window window;
	private ArrayList<String> labelList = new ArrayList<String>();
	
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.status_release_layout);
		cookie = new Cookie(this, "initUserData");
		App.getInstance().addActivity(this);
		yhbh = AppDataManager.getYHBH(this, cookie);
		label_layout = (RelativeLayout) findViewById(R.id.label_layout);
		label_layout.setOnClickListener(this);
		labels = (TextView) findViewById(R.id.label);
		photoLayout = (FlowLayout) findViewById(R.id.photo_layout);
		addPhoto = (ImageView) findViewById(R.id.add_photo);
		addPhoto.setOnClickListener(this);
		width = App.getWidth(this);
		ViewGroup.LayoutParams p = addPhoto.getLayoutParams();
		// The button side scales with screen width against a 320 base: a width of 1080 gives
		// 1080/320*70 = 236.25, cast to 236 px.
		p.width = (int) ((width / 320.00) * 70);
		p.height = (int) ((width / 320.00) * 70);
		addPhoto.setLayoutParams(p);
		
		release_btn = (Button) findViewById(R.id.release_btn);
		release_btn.setOnClickListener(this);
		release_btn.setTypeface(App.getFontType());
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		cancel_btn.setTypeface(App.getFontType());
		loadding = (LinearLayout) findViewById(R.id.loadding);
		// The saved list must be read before clearTempFolder runs, so a recreated screen keeps the
		// temp files its restored thumbnails point to.
		if(savedInstanceState != null){
			cloneImg = savedInstanceState.getStringArrayList("choImg");
			destory = true;
		}
		clearTempFolder();
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bg)
				.showImageOnFail(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		status_content = (EditText) findViewById(R.id.status_content);
		status_content.setTypeface(App.getFontType());
	}
	
	@Override
	protected void refreshDatas() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			finish();
			break;
		case R.id.release_btn:
            if(AppDataManager.checkLogin(this, cookie)){
                // Checks run in this order: login first, then at least one photo, then non-blank
                // text; only when all three pass does the upload start.
                if(chooseImg.size() == 0){
                    Toast.makeText(this, "至少需要上传一张照片", 0).show();
                }else{
                    if("".equals(status_content.getText().toString().trim())){
                        Toast.makeText(this, "动态文字不能为空", 0).show();
                    }else{
						MobclickAgent.onEvent(this, "Dynamic_Publishing");
                        // The loading overlay stays visible until an upload or post callback hides
                        // it.
                        loadding.setVisibility(View.VISIBLE);
                        uploadImage();
                    }
                }
            }else{
				bundle.putString("target", "StatusRelease");
				Location.forward(this, LoginActivity.class,bundle);
			}
			break;
		case R.id.add_photo:
			// Picking is allowed while 0 to 4 photos are chosen, so this button caps the post at
			// five.
			if(chooseImg.size() < 5){
				bundle.putString("target", "StatusReleaseActivity");
				Location.forward(this, ImageList.class,bundle);
			}else
				Toast.makeText(this, "最多只能上传5张图片哦", 0).show();
			break;
		case R.id.label_layout:
			// The placeholder text means no labels are chosen; otherwise the current text and list
			// go along so AddLabelActivity can prefill them. Request code 10 is the one
			// onActivityResult checks.
			if(!labels.getText().toString().equals("添加标签")){
				bundle.putString("labels", labels.getText().toString());
				bundle.putStringArrayList("labelList", labelList);
				Location.forwardForResult(this,AddLabelActivity.class,10,bundle);
			}else{
				Location.forwardForResult(this,AddLabelActivity.class,10,null);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 清理临时文件夹
	 */
	private void clearTempFolder(){
		int size = cloneImg.size();
		try {
			// The folder is emptied only on a fresh start. If listFiles returns null, the loop
			// throws and the catch swallows it.
			if(size == 0){
				File tempFile = App.getTempImgFolder();
				File[] files = tempFile.listFiles();
				for(File file:files){
					file.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(outState != null){
			// A copy is saved, so later changes to chooseImg do not touch the saved list.
			ArrayList<String> temp = (ArrayList<String>) chooseImg.clone();
			outState.putStringArrayList("choImg", temp);
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState != null){
			// This runs before onResume, so cloneImg holds the saved paths in time for the replay.
			cloneImg = savedInstanceState.getStringArrayList("choImg");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// addPic appends to chooseImg again. Clearing cloneImg afterwards stops a later onResume
		// from adding the same photos a second time.
		if(destory){
			int count;
			if(cloneImg != null){
				if(cloneImg.size() > 0){
					count = cloneImg.size();
					for(int i = 0; i < count; i++){
						addPic(cloneImg.get(i));
					}
					cloneImg.clear();
				}
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent != null){
			try {
				Bundle datas = intent.getExtras();
				if(datas != null){
					// The picker's path goes straight to addPic; a null extras bundle adds
					// nothing.
					String photoPath = datas.getString("status_photo_path");
					addPic(photoPath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void addPic(final String photoPath){
		FrameLayout imgLayout = new FrameLayout(this);
		// The frame starts at 240x240 with margins 30 and 50; the lines further down overwrite
		// these values on the same params object.
		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(240, 240);
		params.rightMargin = 30;
		params.bottomMargin = 50;
		imgLayout.setLayoutParams(params);

		ImageView img = new ImageView(this);
		imgLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The frame's tag holds the photo path, so the delete dialog knows which file and
				// list entry to remove.
				calloutDelWindow(v,String.valueOf(v.getTag()));
			}
		});
		imgLayout.setTag(photoPath);
		imageLoader.displayImage("file:///"+photoPath,img, options,
				new ImageLoadingListener(){
					@Override
					public void onLoadingCancelled(String imageUri,
							View view) {
					}
					@Override
					public void onLoadingComplete(
							String imageUri, View view,
							Bitmap loadedImage) {
					}
					@Override
					public void onLoadingFailed(String imageUri,
							View view, FailReason failReason) {
						// On out-of-memory, the loader's memory cache is cleared so later
						// thumbnails have room; other failures leave the default_bg placeholder.
						switch (failReason.getType()) {
						case OUT_OF_MEMORY:  
							System.gc();  
			                ImageLoader.getInstance().clearMemoryCache();  
							break;  

						default:  
							break;  
						} 
					}
					@Override
					public void onLoadingStarted(String imageUri,
							View view) {
					}
				});
		FlowLayout.LayoutParams paramsImg = new FlowLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// These change params, the frame's own layout params, so the frame becomes a square of
		// width/320*70 with margins 16 and 30; the ImageView fills the frame.
		params.rightMargin = 16;
		params.bottomMargin = 30;
		params.width = (int) ((width / 320.00) * 70);
		params.height = (int) ((width / 320.00) * 70);
		img.setLayoutParams(paramsImg);
		imgLayout.addView(img);
		// Inserting at index 0 puts the newest photo first.
		photoLayout.addView(imgLayout, 0);
		chooseImg.add(photoPath);
	}

	/**
	 * 显示删除图片窗口
	 */
	private void calloutDelWindow(final View img,final String filePath) {
		// The dialog is inflated once and reused. Its listeners are rebound on each call so they
		// capture the current view and path.
		if(delView == null){
			delView = this.getLayoutInflater().inflate(R.layout.del_comments,null,true);
			delDialog = new Dialog(this,R.style.MyDialog);
			delDialog.setContentView(delView);
			delTextView = (TextView)delView.findViewById(R.id.del);
			dismissTextView = (TextView)delView.findViewById(R.id.dismiss);
		}
		delTextView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				delDialog.dismiss();
				photoLayout.removeView(img);
				// remove(Object) drops the first matching path, and the file on disk is then
				// deleted too.
				chooseImg.remove(filePath);
				delImageSource(filePath);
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
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		delDialog.show();
	}
	
	/**
	 * 删除资源文件
	 * @param filePath 要删除的文件的路径
	 */
	private void delImageSource(String filePath){
		try {
			File file = new File(filePath);
			if(file.exists())
				file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 上传图片
	 */
	private void uploadImage(){
		try {
			// Both counters are reset so a retried release starts again from zero.
			uploadSuccessId.clear();
			uploadImageNum = 0;
			for(String filePath : chooseImg){
				// The same UUID names the OSS object and is the id later sent with the post.
				final String picId = UUID.randomUUID().toString();
				OSSFile ossFile = App.getOSSService().getOssFile(App.getOSSBucket(),"htzl/"+picId+".jpg");
				ossFile.setUploadFilePath(filePath,"image/jpg");
				ossFile.enableUploadCheckMd5sum();
				ossFile.uploadInBackground(new SaveCallback() {
					@Override
					public void onSuccess(String objectKey) {
						uploadImageNum++;
						uploadSuccessId.add(picId);
						checkUploadImageComplete();
					}

					@Override
					public void onProgress(String objectKey, int byteCount, int totalSize) {
					}

					@Override
					public void onFailure(String objectKey,
							OSSException ossException) {
						ossException.printStackTrace();
						// Failures still count as finished; otherwise the completion check would
						// never be reached.
						uploadImageNum++;
						checkUploadImageComplete();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			loadding.setVisibility(View.GONE);
			Toast.makeText(this, "上传图片失败，请重新上传", Toast.LENGTH_LONG).show();
		}
	}
	
	private void checkUploadImageComplete(){
		//刚刚好全部上传，并且上传状态成功了
		if(uploadImageNum == chooseImg.size()){
			// Any failed upload blocks the post. A retry uploads the whole set again under new
			// UUIDs.
			if(uploadSuccessId.size() == chooseImg.size()){
				// A reused helper first cancels its pending requests before the new post is sent.
				if(httpRequestUtil != null)
					httpRequestUtil.cacelAllRquests();
				else
					httpRequestUtil = new HttpRequetUtil(getApplicationContext());
				httpRequestUtil.statusAddSubject(uploadSuccessId,labelList, status_content.getText().toString(),
						Integer.parseInt(yhbh),new HttpRequetUtil.OnRequestResult<RequestResultBase>() {
							@Override
							public void onSuccess(RequestResultBase result) {
								loadding.setVisibility(View.GONE);
								if(result.success()){
									Toast.makeText(StatusReleaseActivity.this, "发布成功", Toast.LENGTH_LONG).show();
									Bundle bundle = new Bundle();
									// MainActivity receives target 3 and the source, and
									// App.attentionTag is set before navigating there.
									bundle.putInt("target", 3);
									bundle.putString("source", "statusRelease");
									App.attentionTag = "release_true";
									Location.forward(StatusReleaseActivity.this, MainActivity.class, bundle);
								}else
									Toast.makeText(StatusReleaseActivity.this, "发布失败", Toast.LENGTH_LONG).show();
							}
							@Override
							public void onFail() {
								loadding.setVisibility(View.GONE);
								Toast.makeText(StatusReleaseActivity.this, "发布失败", Toast.LENGTH_LONG).show();
							}
				}, RequestResultBase.class);
			}else{
				loadding.setVisibility(View.GONE);
				Toast.makeText(this, "上传图片失败，请重新上传", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null){
			// Only results from the label screen (code 10) are handled; a null Intent leaves the
			// labels unchanged.
			if(requestCode == 10){
				ArrayList<String> temp;
				StringBuilder builder = new StringBuilder();
				if(data.getStringArrayListExtra("labels") != null){
					temp = data.getStringArrayListExtra("labels");
					if(temp != null){
						if(temp.size() > 0){
							for (String label : temp) {
								builder.append(label+",");
							}
							// Labels ["a","b"] build "a,b,", and removing the last comma leaves
							// "a,b".
							labels.setText(builder.deleteCharAt(builder.lastIndexOf(",")).toString());
							// labelList comes from its own extra when labels came back; with
							// none, it is emptied together with the text.
							labelList = data.getStringArrayListExtra("labelList");
						}else{
							labels.setText("添加标签");
							labelList = new ArrayList<String>();
						}
					}else
						labels.setText("添加标签");
				}else{
					labels.setText("添加标签");
					labelList = new ArrayList<String>();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// The temp folder is cleared here only when an HTTP helper exists, that is, after a
		// release reached the posting step.
		if(httpRequestUtil != null){
			httpRequestUtil.cacelAllRquests();
			clearTempFolder();
		}
		super.onDestroy();
	}
}
