/*
 * Shows a search box with a list of past queries and hands the chosen query to SearchActivity.
 * Past queries live as one comma-separated string under "history" in a Cookie: getData splits it
 * into historyKey at startup for HistoryItemAdapter to render, and saveAutoComplete prepends a new
 * query before it is forwarded. A history row click, the search button and the keyboard action all
 * put the query in the shared bundle under "key", forward, then finish this screen. The button
 * label doubles as its mode, set by a text watcher to cancel when the box is empty and to search
 * otherwise.
 */
package com.lormevel.qt.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.widget.ChineseTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewSearchActivity extends BaseActivity {

	private Button search_btn;
	private ListView history;
	/**
	 * Entries in stored order, newest first; the adapter reads this list directly, so each change
	 * must be followed by notifyDataSetChanged.
	 */
	private ArrayList<String> historyKey = new ArrayList<String>();
	private ChineseTextView tvSearchHistory;
	private HistoryItemAdapter adapter;
	private LayoutInflater inflate;
	private View foot;
	/**
	 * One bundle reused by every forward; each path overwrites "key" before use.
	 */
	private Bundle bundle = new Bundle();
	private EditText searchText;
	private Cookie cookie;
	private InputMethodManager imm;
	
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.new_search_layout);
		App.getInstance().addActivity(this);
		cookie = new Cookie(this, "initUserData");
		inflate = LayoutInflater.from(this);
		
		searchText = (EditText) findViewById(R.id.search_edit);
		searchText.setTypeface(App.getFontType());
		
		history = (ListView) findViewById(R.id.history_list);
		tvSearchHistory = (ChineseTextView) findViewById(R.id.tv_searchhistory);
		foot = inflate.inflate(R.layout.search_his_footer, null);
		history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer is also a list row, so a click on a row without an item text view
				// gets null here and does nothing.
				TextView key = (TextView) view.findViewById(R.id.item);
				if (key != null) {
					bundle.putString("key", key.getText().toString());
					Location.forward(NewSearchActivity.this, SearchActivity.class, bundle);
					NewSearchActivity.this.finish();
				}
				
			}
		});
		adapter = new HistoryItemAdapter();
		// Added before setAdapter because older ListView versions reject a footer added once an
		// adapter is set.
		history.addFooterView(foot);
		history.setAdapter(adapter);
		search_btn = (Button) findViewById(R.id.titlebar_btn_search);
		search_btn.setTypeface(App.getFontType());
		search_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The label written by afterTextChanged decides the action, so these strings must
				// match exactly.
				if (search_btn.getText().toString().equals("取消")) {
					
					finish();
					
				} else {
					
					saveAutoComplete(searchText.getText().toString());
					
					bundle.putString("key", searchText.getText().toString());
					Location.forward(NewSearchActivity.this, SearchActivity.class, bundle);
					NewSearchActivity.this.finish();
					
				}
			}
			
		});
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL also covers Enter from a hardware keyboard. The method returns false in
				// every case, so the default editor handling still runs.
				if (actionId == EditorInfo.IME_NULL 
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_NEXT) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
					//搜索统计
					Map<String, String> map_ekv = new HashMap<String, String>();
					map_ekv.put("search_key", searchText.getText().toString());
					// The event is logged for every action, empty queries included; only the
					// trimmed-empty check below stops the forward.
					MobclickAgent.onEvent(NewSearchActivity.this, "search_click", map_ekv);
					if (!"".equals(searchText.getText().toString().trim())) {
						
						saveAutoComplete(searchText.getText().toString());
						bundle.putString("key", searchText.getText().toString());
						Location.forward(NewSearchActivity.this, SearchActivity.class, bundle);
						NewSearchActivity.this.finish();
					}
					
				}
				return false;
			}
			
		});
		
		searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				
				if (!"".equals(searchText.getText().toString())) {
					search_btn.setText("搜索");
				} else {
					search_btn.setText("取消");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		
		});
		getData();
	}


	private void getData() {
		String historyString = cookie.getVal("history");
		if(historyString != null) {
			tvSearchHistory.setVisibility(View.VISIBLE);
			// split drops trailing empty strings, so the stored "b,a," gives two entries, b and a.
			String[] temp = historyString.split(",");
			for (int i = 0; i < temp.length; i++) {
				historyKey.add(temp[i]);
			}
			adapter.notifyDataSetChanged();
			
		}else {
			// With no stored history only the footer is removed; the heading keeps whatever
			// visibility the layout gives it.
			history.removeFooterView(foot);
		}
	}


	/**
	 * Saves the query as "text," at the front of the stored string. A query already stored as a
	 * whole entry is not added again and keeps its old position.
	 */
	private void saveAutoComplete(String text) {
		String longhistory = cookie.getVal("history");
		if (longhistory == null) {
			cookie.putVal("history",
					new StringBuilder(text).append(",").toString());

		} else if (!("," + longhistory).contains(new StringBuilder(",").append(text)
				.append(",").toString())) {
			StringBuilder sb = new StringBuilder(longhistory);
			sb.insert(0, new StringBuilder(text).append(",").toString());
			// Caps the history at nine: with ten entries "j,i,...,a,", lastIndexOf starting before
			// the trailing comma finds the comma ahead of a, and deleting after it leaves
			// "j,i,...,b,".
			if (sb.toString().split(",").length > 9) {
				sb.delete(sb.lastIndexOf(",", sb.length() - 2) + 1, sb.length());
			}
			cookie.putVal("history", sb.toString());
			
		} 
	}
	
	/**
	 * Clears both the stored string and the in-memory list, then hides the heading and footer as
	 * on a start without history.
	 */
	public void clearHistory(View v) {
		tvSearchHistory.setVisibility(View.GONE);
		cookie.removeVal("history");
		historyKey.clear();
		adapter.notifyDataSetChanged();
		history.removeFooterView(foot);
	}
		
	
	private final class HistoryItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return historyKey.size();
		}

		@Override
		public Object getItem(int position) {
			return historyKey.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows carry their ViewHolder as the tag, so the text view lookup happens
			// only when a row is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflate.inflate(R.layout.history_search_item, null);
				holder.hisItem = (TextView) convertView
						.findViewById(R.id.item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (historyKey.get(position) != null) {
				holder.hisItem.setText(historyKey.get(position));
			}
			return convertView;
		}
	}

	private final class ViewHolder {
		public TextView hisItem;
	}
	
	@Override
	protected void refreshDatas() {

	}

}
