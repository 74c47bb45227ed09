/*
 * Lets the user pick up to three labels and returns them to the caller. A label is picked either
 * by tapping a hot label from the server or by typing a new one, which is first registered through
 * a request. init wires the views, reads any labels already chosen from the intent extras, then
 * calls getDatas, whose callback runs updateViews to draw the hot labels and the preset chosen
 * ones. chooseList holds the label texts and labelNumList their server ids, and each add or delete
 * path updates both along with the count text and the chosen layout. Pressing the finish button
 * while it shows the done caption puts both lists into the result with code 11 and closes.
 */
package com.lormevel.qt.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.entity.RequestAddLabel;
import com.lormevel.qt.entity.RequestHotLabel;
import com.lormevel.qt.entity.RequestHotLabel.RequestHotLabelContent;
import com.lormevel.qt.flowlayout.FlowLayout;
import com.lormevel.qt.flowlayout.FlowLayout.LayoutParams;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.utils.HttpRequetUtil.OnRequestResult;

import java.util.ArrayList;

public class AddLabelActivity extends BaseActivity implements OnClickListener{
	private Button finish_btn,cancel_btn;
	private EditText add_edit_label;
	private FlowLayout choose_layout,hot_layout;
	private TextView labelCount;
	private LinearLayout Loadding;
	private RelativeLayout titleLayout;
	/**
	 * Hot labels from the last successful query; cleared before each refill so a reload does not
	 * add them twice.
	 */
	private ArrayList<RequestHotLabelContent> hotLabels=new ArrayList<RequestHotLabelContent>();
	private HttpRequetUtil httpRequestUtil;
	/**
	 * Texts of the chosen labels, kept at three or fewer by every add path; contains() on this
	 * list is the duplicate check.
	 */
	private ArrayList<String> chooseList = new ArrayList<String>();
	/**
	 * Comma-separated label texts passed in under the "labels" extra; stays null when there is no
	 * bundle.
	 */
	private String chooseLabels = null;
	/**
	 * Label ids, appended alongside chooseList on every add; when the intent carries a bundle this
	 * list is replaced by its "labelList" extra.
	 */
	private ArrayList<String> labelNumList = new ArrayList<String>();
	private InputMethodManager imm;
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.add_label_layout);
		App.getInstance().addActivity(this);
		httpRequestUtil=new HttpRequetUtil(getApplicationContext());
		choose_layout = (FlowLayout)findViewById(R.id.chose_label_layout);
		hot_layout = (FlowLayout)findViewById(R.id.hot_label_layout);
		labelCount = (TextView) findViewById(R.id.choose_count);
		Loadding = (LinearLayout) findViewById(R.id.loadding);
		finish_btn = (Button)findViewById(R.id.finish_btn);
		finish_btn.setOnClickListener(this);
		finish_btn.setTypeface(App.getFontType());
		cancel_btn = (Button)findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		cancel_btn.setTypeface(App.getFontType());
		add_edit_label = (EditText)findViewById(R.id.add_edit_label);
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		// The finish button doubles as the add button. While the edit box holds text its caption
		// becomes the add caption, and when the box is empty it goes back to the done caption,
		// which onClick compares against to choose between adding and returning.
		add_edit_label.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
                if(!"".equals(add_edit_label.getText().toString())){
                    finish_btn.setText("添加标签");
                }else{
                    finish_btn.setText("完成");
                }
			}
		});

		add_edit_label.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// IME_NULL covers the hardware enter key, alongside the done and next actions of
				// the soft keyboard.
				if(actionId==EditorInfo.IME_NULL||actionId==EditorInfo.IME_ACTION_DONE||actionId==EditorInfo.IME_ACTION_NEXT){  
					
					String tempLabel = add_edit_label.getText().toString();
					// Returning false on an empty box leaves the editor action to its default
					// handling.
					if("".equals(tempLabel)){
						return false;
					}
					// Duplicate text, then length over 20, is rejected before any request; only
					// input that passes both clears the box.
					if(chooseList.contains(tempLabel)){
						 Toast.makeText(AddLabelActivity.this, "该标签已经添加过了", Toast.LENGTH_SHORT).show();
	                }
					else if(tempLabel.length()>20){
						 Toast.makeText(AddLabelActivity.this, "标签长度不能超过20个", Toast.LENGTH_SHORT).show();
					}
					else{
					   imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					   add_edit_label.setText("");
					   finish_btn.setText("完成");
					   // Taking focusability from the edit box and giving it to the title layout
					   // moves focus out of the field; the touch listener below restores
					   // focusability when the user taps the field again.
					   add_edit_label.setFocusable(false);
					   add_edit_label.setFocusableInTouchMode(false);
					   titleLayout.setFocusable(true);
					   titleLayout.setFocusableInTouchMode(true);
					   // The limit is checked after the box is cleared, so a fourth label is
					   // dropped with only a toast.
					   if(chooseList.size()==3){
						   Toast.makeText(AddLabelActivity.this, "最多只能添加三个标签", Toast.LENGTH_SHORT).show();
					   }else{
						   addLabel(tempLabel);
					   }
		          }
					
			  }  
				return false;
			}
		});
		
		// Returns false so the EditText still handles the touch itself, placing the cursor and
		// showing the keyboard.
		add_edit_label.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                add_edit_label.setFocusable(true);
                add_edit_label.setFocusableInTouchMode(true);
                add_edit_label.requestFocus();
                return false;
			}
		});

		
		Intent dataIntent = getIntent();
		if(dataIntent != null){
			Bundle dataBundle = dataIntent.getExtras();
			if(dataBundle != null){
				// Both extras are read before getDatas, because updateViews uses them once the
				// hot-label request ends.
				chooseLabels = dataBundle.getString("labels");
				labelNumList = dataBundle.getStringArrayList("labelList");
			}
		}
		add_edit_label.setTypeface(App.getFontType());
		getDatas();
	}
	
	/**
	 * Registers a typed label with the server and, on success, adds it locally with the id the
	 * response returns. The duplicate and three-label checks are repeated in the callback because
	 * a hot label can be tapped while the request is still pending.
	 */
	private void addLabel(final String tempLabel) {
		httpRequestUtil.statusAddLabel(tempLabel,new OnRequestResult<RequestAddLabel>() {

			@Override
			public void onSuccess(RequestAddLabel result) {
				if(result.success()){
					if(chooseList.contains(tempLabel)){
						Toast.makeText(AddLabelActivity.this, "该标签已经添加过了", Toast.LENGTH_SHORT).show();
					}else if(chooseList.size()>=3){
						Toast.makeText(AddLabelActivity.this, "最多只能添加三个标签", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(AddLabelActivity.this, "添加标签成功", Toast.LENGTH_LONG).show();
						chooseList.add(tempLabel);
						labelCount.setText("已选标签  "+chooseList.size()+"/3");
						// Tag "1" marks a chosen label, which gets a delete icon and opens the
						// delete dialog when tapped.
						addViewToLayout(choose_layout, tempLabel, "1", result.getBqbh());
						labelNumList.add(result.getBqbh());
					}
		    	}else{
					Toast.makeText(AddLabelActivity.this, "添加标签失败", Toast.LENGTH_LONG).show();
				}
            }

			@Override
			public void onFail() {
				Toast.makeText(AddLabelActivity.this, "添加标签失败", Toast.LENGTH_LONG).show();
			}
		} , RequestAddLabel.class);
		
	}


	private void getDatas() {
		// Requests hot labels with arguments 1 and 10; success, server failure and request failure
		// all end in updateViews.
		httpRequestUtil.statusHotLabelQuery(1, 10, new OnRequestResult<RequestHotLabel>() {

			@Override
			public void onSuccess(RequestHotLabel result) {
				if(result.success()){
					// The loading view is hidden only when the response reports success.
					Loadding.setVisibility(View.GONE);
					Toast.makeText(AddLabelActivity.this, "获取热门标签成功", Toast.LENGTH_LONG).show();
					hotLabels.clear();
			        // updateViews also runs on a null list or a failure, so the labels passed in
			        // through the intent are still drawn.
			        if(result.getRmbqList()!=null){
			        	for(int i=0;i<result.getRmbqList().size();i++){
				        	hotLabels.add(result.getRmbqList().get(i));
				        }
			        }
			    	updateViews();
		    	}else{
					Toast.makeText(AddLabelActivity.this, "获取热门标签失败", Toast.LENGTH_LONG).show();
					updateViews();
				}
			}

			@Override
			public void onFail() {
				Toast.makeText(AddLabelActivity.this, "获取热门标签失败", Toast.LENGTH_LONG).show();
				updateViews();
			}
		} , RequestHotLabel.class);
		
	}

	/**
	 * Adds one view per hot label, then splits chooseLabels on commas and, for each part, adds it
	 * to chooseList and draws it as a chosen label, pairing the i-th text with the i-th entry of
	 * labelNumList. For example "a,b" with ids ["7","9"] yields chosen views a with id 7 and b
	 * with id 9.
	 */
	@SuppressWarnings("unused")
	private void updateViews() {
		for(RequestHotLabelContent label:hotLabels){
			addViewToLayout(hot_layout, label.getBqnr(), "0", label.getBqbh());
		}
		int i = 0;
		if (chooseLabels!=null) {
			String[] chooseLabelsTemp = chooseLabels.split(",");
			for (String string : chooseLabelsTemp) {
				chooseList.add(string);
				choose_layout.setTag(null);
				addViewToLayout(choose_layout, string, "1", labelNumList.get(i));
				i++;
			}
		}
	}

	/**
	 * Builds one label TextView and appends it to rootView. The plain tag ("0" hot, "1" chosen)
	 * selects what a tap does, and the tag under R.id.about holds the label id so the click and
	 * delete handlers can read it from the view alone.
	 */
	@SuppressWarnings("deprecation")
	private void addViewToLayout(ViewGroup rootView,String text,String tag,String labelNum) {
		TextView labelTxt;
		labelTxt = new TextView(this);
		labelTxt.setText(text);
		labelTxt.setTag(tag);
		labelTxt.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
		labelTxt.setTag(R.id.about, labelNum);
		if(tag.equals("1")){
			Drawable drawable= getResources().getDrawable(R.drawable.del_label); 
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
			labelTxt.setCompoundDrawables(null, null, drawable, null);
			labelTxt.setCompoundDrawablePadding(30);
		}

        labelTxt.setBackgroundResource(R.drawable.label_shape);
        
        // FlowLayout's own LayoutParams are used because both callers add the view to a
        // FlowLayout.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = 30;
        params.bottomMargin = 50;
        labelTxt.setLayoutParams(params);
        
        labelTxt.setTypeface(App.getFontType());
        labelTxt.setTextColor(ColorStateList.valueOf(Color.rgb(102, 102, 102)));
        labelTxt.setPadding(40, 20, 40, 20);
        labelTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TextView temp = (TextView)v;
				String text = temp.getText().toString();
				// String.valueOf turns the Object tag into text for the compare. A tapped hot
				// label is copied into the chosen layout while its hot view stays, under the same
				// duplicate and limit checks as typed labels.
				if("0".equals(String.valueOf(v.getTag()))){
					String labelNum = (String)v.getTag(R.id.about);
					if(chooseList.contains(text)){
						 Toast.makeText(AddLabelActivity.this, "该标签已经添加过了", Toast.LENGTH_SHORT).show();
	                }else if(chooseList.size()==3){
						 Toast.makeText(AddLabelActivity.this, "最多只能添加三个标签", Toast.LENGTH_SHORT).show();
					 }else{
						 chooseList.add(text);
						 labelCount.setText("已选标签  "+chooseList.size()+"/3");
						 addViewToLayout(choose_layout, text, "1", labelNum);
						 labelNumList.add(labelNum);
				     }
				}
				else{
					// Any tag other than "0" is a chosen label, so tapping it asks to delete it.
					callDialog(v, text);
				}
			}
		});
        rootView.addView(labelTxt);
	}

	/**
	 * Shows a confirm dialog; on confirm it removes view t from the chosen layout and removes the
	 * first equal entry of the text from chooseList and of the id from labelNumList, then
	 * refreshes the count.
	 */
	private void callDialog(final View t, final String text) {
		final Dialog dialog=new Dialog(AddLabelActivity.this,R.style.MyDialog);
        View view=getLayoutInflater().inflate(R.layout.clear_cache,null,true);
       
        Button confirm=(Button) view.findViewById(R.id.confirm);
        Button cancle=(Button) view.findViewById(R.id.cancle);
        TextView dialog_title=(TextView)view.findViewById(R.id.dialog_title);
        dialog_title.setText("确定要删除该标签");

        confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				choose_layout.removeView(t);
				chooseList.remove(text);
				labelCount.setText("已选标签  "+chooseList.size()+"/3");
				String labelNum = (String)t.getTag(R.id.about);
				labelNumList.remove(labelNum);
			}
		});
        
        cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        
        confirm.setTypeface(App.getFontType());
        cancle.setTypeface(App.getFontType());
        dialog.setContentView(view);
        dialog.show();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finish_btn:
                // The caption set by the text watcher decides the branch: the done caption returns
                // both lists with result code 11, otherwise the typed text goes through the same
                // checks as the editor action.
                if("完成".equals(finish_btn.getText().toString())){
                	Intent it=new Intent();
                	it.putStringArrayListExtra("labels", chooseList);
                	it.putStringArrayListExtra("labelList", labelNumList);
                	setResult(11,it);
                	finish();
                }else{
                    String tempLabel = add_edit_label.getText().toString();
				    if(chooseList.contains(tempLabel)){
					  Toast.makeText(this, "该标签已经添加过了", Toast.LENGTH_SHORT).show();
			        }
				    else if(tempLabel.length()>20){
					  Toast.makeText(this, "标签长度不能超过20个", Toast.LENGTH_SHORT).show();
				    }
				    else{
				      imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				      add_edit_label.setText("");
				      finish_btn.setText("完成");
					  add_edit_label.setFocusable(false);
					  add_edit_label.setFocusableInTouchMode(false);
					  titleLayout.setFocusable(true);
					  titleLayout.setFocusableInTouchMode(true);
					  if(chooseList.size()==3){
						  Toast.makeText(this, "最多只能添加三个标签", Toast.LENGTH_SHORT).show();
					  }else{
						  addLabel(tempLabel);
					 }	
				}
			}
		break;
		case R.id.cancel_btn:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void refreshDatas() {
		
	}
	
	@Override
	protected void onDestroy() {
		// Cancels requests from getDatas and addLabel that are still pending before the activity
		// is torn down.
		httpRequestUtil.cacelAllRquests();
		super.onDestroy();
	}

}
