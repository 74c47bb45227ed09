/*
 * Shows the category screen as ten text tabs beside one shared container, with one child fragment
 * per tab. Each click resets every tab's colours, highlights the clicked tab and calls selectTab.
 * In one transaction, selectTab hides every known tab fragment, then adds the chosen one under a
 * tag "tab_0" to "tab_9" or shows it. The instance is retained, and onCreateView looks the tab
 * fragments up again by those tags, so fragments already in the manager are reused rather than
 * added twice. onActivityCreated sizes the tabs so they split the visible height left below the
 * titles into ten equal rows.
 */
package com.lormevel.qt.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.ui.SearchActivity;
import com.umeng.analytics.MobclickAgent;

public class CategoryFragment1 extends Fragment implements View.OnClickListener {

	private LinearLayout title_btn_layout;
	private Button search_btn;
	private TextView txt;

	private TextView hot;
	private TextView start;
	private TextView film;
	private TextView variety;
	private TextView women;
	private TextView man;
	private TextView shoe;
	private TextView accessories;
	private TextView bag;
	private TextView brand;

	/**
	 * Fragment manager of the hosting activity; every tab transaction and every tag lookup goes
	 * through it.
	 */
	private FragmentManager manager;
	/**
	 * Tab fragments are null until their tab is first selected or found by tag; hideFragment and
	 * selectTab both check for null.
	 */
	private CurrentHotFragment currentHotFragment;
	private StartFragment startFragment;
	private FilmFragment filmFragment;
	private VarietyFragment varietyFragment;
	private WomenFragment womenFragment;
	private ManFragment manFragment;
	private ShoeFragment shoeFragment;
	private BagFragment bagFragment;
	private AccessoriesFragment accessoriesFragment;
	private BrandFragment brandFragment;

	/**
	 * Text colour of an unselected tab, read from resources in onCreateView and restored by
	 * clearAllState.
	 */
	private int defaultTxtColor;
	/**
	 * Screen width from App.getWidth; onActivityCreated uses it to scale the tab width.
	 */
	private int width;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is retained across configuration changes; the tab fragment fields are looked
		// up again from the manager when the view is rebuilt.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_fragment, container, false);
		txt = (TextView)view.findViewById(R.id.title);
		txt.setText("分 类");
		txt.setTypeface(App.getFontType());
		search_btn = (Button)view.findViewById(R.id.titlebar_btn);
		// The search button and the whole title layout open SearchActivity in the same way.
		search_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity().getApplicationContext(), SearchActivity.class);  
				// The activity is started through the application context, which is not an
				// activity, so Android requires FLAG_ACTIVITY_NEW_TASK here.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				getActivity().getApplicationContext().startActivity(intent);
				// Applies the slide-in animation pair to the transition just started.
				getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		title_btn_layout = (LinearLayout)view.findViewById(R.id.title_btn_layout);
		title_btn_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity().getApplicationContext(), SearchActivity.class);  
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				getActivity().getApplicationContext().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		width = App.getWidth(getActivity());//获取屏幕宽度
		hot = (TextView)view.findViewById(R.id.hot);
		hot.setTypeface(App.getFontType());
		start = (TextView)view.findViewById(R.id.start);
		start.setTypeface(App.getFontType());
		film = (TextView)view.findViewById(R.id.film);
		film.setTypeface(App.getFontType());
		variety = (TextView)view.findViewById(R.id.variety);
		variety.setTypeface(App.getFontType());
		women = (TextView)view.findViewById(R.id.women);
		women.setTypeface(App.getFontType());
		man = (TextView)view.findViewById(R.id.man);
		man.setTypeface(App.getFontType());
		shoe = (TextView)view.findViewById(R.id.shoe);
		shoe.setTypeface(App.getFontType());
		accessories = (TextView)view.findViewById(R.id.accessories);
		accessories.setTypeface(App.getFontType());
		bag = (TextView)view.findViewById(R.id.bag);
		bag.setTypeface(App.getFontType());
		brand = (TextView)view.findViewById(R.id.brand);
		brand.setTypeface(App.getFontType());
		hot.setOnClickListener(this);
		start.setOnClickListener(this);
		film.setOnClickListener(this);
		variety.setOnClickListener(this);
		women.setOnClickListener(this);
		man.setOnClickListener(this);
		shoe.setOnClickListener(this);
		accessories.setOnClickListener(this);
		bag.setOnClickListener(this);
		brand.setOnClickListener(this);
		// Tab fragments the manager already holds, for example when the view is rebuilt while the
		// instance is retained, are fetched by tag. selectTab then shows them instead of adding a
		// duplicate; tabs never opened stay null.
		manager = getFragmentManager();
		currentHotFragment = (CurrentHotFragment) manager.findFragmentByTag("tab_0");
		startFragment = (StartFragment) manager.findFragmentByTag("tab_1");
		filmFragment = (FilmFragment) manager.findFragmentByTag("tab_2");
		varietyFragment = (VarietyFragment) manager.findFragmentByTag("tab_3");
		womenFragment = (WomenFragment) manager.findFragmentByTag("tab_4");
		manFragment = (ManFragment) manager.findFragmentByTag("tab_5");
		shoeFragment = (ShoeFragment) manager.findFragmentByTag("tab_6");
		bagFragment = (BagFragment) manager.findFragmentByTag("tab_7");
		accessoriesFragment = (AccessoriesFragment) manager.findFragmentByTag("tab_8");
		brandFragment = (BrandFragment) manager.findFragmentByTag("tab_9");
		defaultTxtColor = getResources().getColor(R.color.txt_color);
		// The first tab is marked selected directly, without clearAllState, so the other tabs keep
		// their layout colours until the first click.
		hot.setBackgroundColor(Color.rgb(241, 242, 237));
		hot.setTextColor(Color.BLACK);
		selectTab(0);
		return view;
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Rect frame = new Rect();    
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  

		final float scale = getActivity().getResources().getDisplayMetrics().density;  
		// Converts 110 dp to pixels, rounding by adding 0.5 before the cast truncates: at density
		// 3 this gives 330.5, then 330.
		int pxValue = (int) (110 * scale + 0.5f);//110是所有title的高度

		// The visible frame height minus the titles is split into ten rows, one per tab. A 1800 px
		// frame gives 1800 - 330 = 1470 and buttonHeight 147; integer division drops any
		// remainder.
		int titleHeight = frame.height()-pxValue;
		int buttonHeight = titleHeight/10;
		// A single LayoutParams object, taken from hot, is set on all ten tabs, so they share one
		// height and width.
		ViewGroup.LayoutParams params = hot.getLayoutParams();
		params.height = buttonHeight;
		// Scales 64 units of a 320-wide layout: at 1080 px, 64 * 1080 / 320 = 216 px.
		params.width = (int) (64 * ((double)width / 320));
		hot.setLayoutParams(params);
		start.setLayoutParams(params);
		film.setLayoutParams(params);
		variety.setLayoutParams(params);
		women.setLayoutParams(params);
		man.setLayoutParams(params);
		shoe.setLayoutParams(params);
		accessories.setLayoutParams(params);
		bag.setLayoutParams(params);
		brand.setLayoutParams(params);
	}



	@Override
	public void onClick(View v) {
		// Every tab is reset first, so only the clicked tab ends up highlighted.
		clearAllState();  
		switch (v.getId()) {
		case R.id.hot:
			hot.setBackgroundColor(Color.rgb(241, 242, 237));
			hot.setTextColor(Color.BLACK);
			selectTab(0);
			break;
		case R.id.start:
			start.setBackgroundColor(Color.rgb(241, 242, 237));
			start.setTextColor(Color.BLACK);
			selectTab(1);
			break;
		case R.id.film:
			film.setBackgroundColor(Color.rgb(241, 242, 237));
			film.setTextColor(Color.BLACK);
			selectTab(2);
			break;
		case R.id.variety:
			variety.setBackgroundColor(Color.rgb(241, 242, 237));
			variety.setTextColor(Color.BLACK);
			selectTab(3);
			break;
		case R.id.women:
			women.setBackgroundColor(Color.rgb(241, 242, 237));
			women.setTextColor(Color.BLACK);
			selectTab(4);
			break;
		case R.id.man:
			man.setBackgroundColor(Color.rgb(241, 242, 237));
			man.setTextColor(Color.BLACK);
			selectTab(5);
			break;
		case R.id.shoe:
			shoe.setBackgroundColor(Color.rgb(241, 242, 237));
			shoe.setTextColor(Color.BLACK);
			selectTab(6);
			break;
		// accessories maps to index 8 and bag to 7, matching the tags and cases in selectTab; keep
		// both in step if tabs are reordered.
		case R.id.accessories:
			accessories.setBackgroundColor(Color.rgb(241, 242, 237));
			accessories.setTextColor(Color.BLACK);
			selectTab(8);
			break;
		case R.id.bag:
			bag.setBackgroundColor(Color.rgb(241, 242, 237));
			bag.setTextColor(Color.BLACK);
			selectTab(7);
			break;
		case R.id.brand:
			brand.setBackgroundColor(Color.rgb(241, 242, 237));
			brand.setTextColor(Color.BLACK);
			selectTab(9);
			break;
		// Any other view leaves all tabs reset to unselected and starts no transaction.
		default:
			break;
		}
	}
	
	
	
	
	
	/**
	 * Queues a hide for every tab fragment created so far, including the one about to be shown.
	 * Operations run in order, so the show or add queued after it in the same transaction decides
	 * the final state.
	 */
	private void hideFragment(FragmentTransaction transaction) {
		if (currentHotFragment != null) {
			transaction.hide(currentHotFragment);
		}
		if (startFragment != null) {
			transaction.hide(startFragment);
		}
		if (filmFragment != null) {
			transaction.hide(filmFragment);
		}
		if (varietyFragment != null) {
			transaction.hide(varietyFragment);
		}
		if (womenFragment != null) {
			transaction.hide(womenFragment);
		}
		if (manFragment != null) {
			transaction.hide(manFragment);
		}
		if (shoeFragment != null) {
			transaction.hide(shoeFragment);
		}
		if (bagFragment != null) {
			transaction.hide(bagFragment);
		}
		if (accessoriesFragment != null) {
			transaction.hide(accessoriesFragment);
		}
		if (brandFragment != null) {
			transaction.hide(brandFragment);
		}
	}

	private void clearAllState() {
		hot.setTextColor(defaultTxtColor);
		// Unselected tabs get black at alpha 8 of 255, a faint tint; the selected tab gets
		// rgb(241, 242, 237) with black text.
		hot.setBackgroundColor(Color.argb(8, 0, 0, 0));
		start.setTextColor(defaultTxtColor);
		start.setBackgroundColor(Color.argb(8, 0, 0, 0));
		film.setTextColor(defaultTxtColor);
		film.setBackgroundColor(Color.argb(8, 0, 0, 0));
		variety.setTextColor(defaultTxtColor);
		variety.setBackgroundColor(Color.argb(8, 0, 0, 0));
		women.setTextColor(defaultTxtColor);
		women.setBackgroundColor(Color.argb(8, 0, 0, 0));
		man.setTextColor(defaultTxtColor);
		man.setBackgroundColor(Color.argb(8, 0, 0, 0));
		shoe.setTextColor(defaultTxtColor);
		shoe.setBackgroundColor(Color.argb(8, 0, 0, 0));
		bag.setTextColor(defaultTxtColor);
		bag.setBackgroundColor(Color.argb(8, 0, 0, 0));
		brand.setTextColor(defaultTxtColor);
		brand.setBackgroundColor(Color.argb(8, 0, 0, 0));
		accessories.setTextColor(defaultTxtColor);
		accessories.setBackgroundColor(Color.argb(8, 0, 0, 0));
	}

	/**
	 * 选择每一个碎片
	 * @param index
	 */
	private void selectTab(int index) {
		// One transaction holds both the hiding and the showing, so the tab switch is committed
		// together.
		FragmentTransaction transaction = manager.beginTransaction();
		hideFragment(transaction);
		switch (index) {
		case 0:
			// Each tab fragment is created on its first selection and added to the hot_fragment
			// container under its tag; later selections only show it, so it is not recreated.
			if (currentHotFragment == null) {
				currentHotFragment = new CurrentHotFragment();
				transaction.add(R.id.hot_fragment, currentHotFragment, "tab_0");
			} 
			else {  
				transaction.show(currentHotFragment);  
			} 
			break;
		case 1:
			if (startFragment == null) {
				startFragment = new StartFragment();
				transaction.add(R.id.hot_fragment, startFragment, "tab_1");
			} 
			else {  
				transaction.show(startFragment);  
			} 
			break;
		case 2:
			if (filmFragment == null) {
				filmFragment = new FilmFragment();
				transaction.add(R.id.hot_fragment, filmFragment, "tab_2");
			} 
			else {  
				transaction.show(filmFragment);  
			} 
			break;
		case 3:
			if (varietyFragment == null) {
				varietyFragment = new VarietyFragment();
				transaction.add(R.id.hot_fragment, varietyFragment, "tab_3");
			} 
			else {  
				transaction.show(varietyFragment);  
			} 
			break;
		case 4:
			if (womenFragment == null) {
				womenFragment = new WomenFragment();
				transaction.add(R.id.hot_fragment, womenFragment, "tab_4");
			} 
			else {  
				transaction.show(womenFragment);  
			} 
			break;
		case 5:
			if (manFragment == null) {
				manFragment = new ManFragment();
				transaction.add(R.id.hot_fragment, manFragment, "tab_5");
			} 
			else {  
				transaction.show(manFragment);  
			} 
			break;
		case 6:
			if (shoeFragment == null) {
				shoeFragment = new ShoeFragment();
				transaction.add(R.id.hot_fragment, shoeFragment, "tab_6");
			} 
			else {  
				transaction.show(shoeFragment);  
			} 
			break;
		case 7:
			if (bagFragment == null) {
				bagFragment = new BagFragment();
				transaction.add(R.id.hot_fragment, bagFragment, "tab_7");
			} 
			else {  
				transaction.show(bagFragment);  
			} 
			break;
		case 8:
			if (accessoriesFragment == null) {
				accessoriesFragment = new AccessoriesFragment();
				transaction.add(R.id.hot_fragment, accessoriesFragment, "tab_8");
			} 
			else {  
				transaction.show(accessoriesFragment);  
			} 
			break;
		case 9:
			if (brandFragment == null) {
				brandFragment = new BrandFragment();
				transaction.add(R.id.hot_fragment, brandFragment, "tab_9");
			} 
			else {  
				transaction.show(brandFragment);  
			} 
			break;
		// An index outside 0 to 9 leaves every tab fragment hidden, yet the transaction is still
		// committed.
		default:
			break;
		}
		// commit schedules the transaction on the main thread rather than running it at once.
		transaction.commit();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports the same page name to the analytics agent as CategoryFragment does; onPause ends
		// the page.
		MobclickAgent.onPageStart("分类界面");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("分类界面");
	}



}
