/*
 * Shows the user's linked sign-in accounts, read from a `Cookie` store, in a swipeable list. From
 * this list the user can make one account current, delete an account, add one, or sign out of all.
 * `init` builds the views and calls `getData`, which runs `loadData` on a new thread; `loadData`
 * fills `mDatas` and posts a message to `handler`, which then sets a fresh `DataAdapter` on the
 * list. Row taps and row deletes change the same `mDatas` rows and the same cookie keys, so the
 * list and the stored state stay aligned. `backToPersionPage` records that the last account is
 * gone and changes every back path to open `MainActivity` instead of just finishing.
 */
package com.lormevel.qt.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.widget.CircleImageLoaderDisplayer;

import java.util.ArrayList;
import java.util.List;

public class BindAccount extends BaseActivity {
        
        /**
         * Obtained in `init` and used only by `DataAdapter.getView` to inflate row layouts.
         */
        private LayoutInflater inflate = null;
        
        private TextView title;
        private Cookie cookie;
        private LinearLayout title_btn_layout;
        private Button back_btn;
        private SwipeListView mSwipeListView;
        private DataAdapter adapter;
        private int width;
        
        /**
         * Keys into each row's `SparseArray`: icon file path, nickname, current flag stored as the
         * strings "true" or "false", and the account type ("qq", "weixin", "weibo" or "qt"). That
         * type doubles as the prefix of the row's cookie keys, such as "qq_icon".
         */
        private final int IMG_ICON = 0, NAME = 1, CURRENT_ACCOUNT = 2, HIDE_VAL = 3;
        /**
         * One map per linked account, in display order. It is filled by `loadData` with the
         * current account first, edited in place by `refreshData` and `reInflateData`, and read
         * directly by `DataAdapter`.
         */
        private List<SparseArray<String>> mDatas = new ArrayList<SparseArray<String>>();
        
        /**
         * Set only by `reInflateData` after the sole remaining account, which was current, is
         * deleted. From then on, the back button, the title area and the system back key open
         * `MainActivity` with "target" 2 instead of merely closing this screen.
         */
        private Boolean backToPersionPage = false;
        @Override
        protected void refreshDatas(){

        }
        /**
         * Wires the title bar and the list, then starts loading. The image loader and its options
         * are assigned after `getData()`. That works because they are read only by the adapter,
         * which `handler` builds when it handles the load message on the thread that created it.
         */
        @Override
        protected void init(Bundle savedInstanceState) {
                setContentView(R.layout.bind_account_slid_del);
                App.getInstance().addActivity(this);
                title = (TextView) findViewById(R.id.title);
                title.setText("账号管理");
                title.setTypeface(App.getFontType());
                back_btn = (Button) findViewById(R.id.titlebar_btn);
                back_btn.setBackgroundResource(R.drawable.top_back);
                back_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Both title-bar handlers follow the same rule as `onBackPressed`,
                                // except that they do not call `finish()` after forwarding.
                                if(backToPersionPage){
                                        Bundle bundle  = new Bundle();
                                        bundle.putInt("target", 2);
                                        Location.forward(BindAccount.this, MainActivity.class, bundle);
                                }else{
                                        finish();
                                }       
                        }
                });
                title_btn_layout = (LinearLayout) findViewById(R.id.title_btn_layout);
                title_btn_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                if(backToPersionPage){
                                        Bundle bundle  = new Bundle();
                                        bundle.putInt("target", 2);
                                        Location.forward(BindAccount.this, MainActivity.class, bundle);
                                }else{
                                        finish();
                                }
                        }
                });
                // Screen width in pixels, used below to size how far a swiped row opens.
                width = App.getWidth(BindAccount.this);
                cookie = new Cookie(this, "initUserData");
                mSwipeListView = (SwipeListView)findViewById(R.id.swipeListView);
                float scale = getResources().getDisplayMetrics().density;
                // Converts 100dp to pixels with rounding: at density 3.0 this gives (int)(300.5) =
                // 300, so on a 1080-pixel-wide screen the left offset is 780. A swiped row
                // therefore slides about 100dp, exposing that much of its back view.
                int px=(int)(100.0f * scale +0.5f);
                mSwipeListView.setOffsetLeft(width-px);
                getData();
                
                mSwipeListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
                        @Override
                        public void onClickFrontView(int position) {
                                Message msg  = handler.obtainMessage();
                                cookie.putVal("current_login_type", mDatas.get(position).get(HIDE_VAL));
                                String type =  mDatas.get(position).get(HIDE_VAL);
                                refreshData(type);
                                msg.arg1 = 1;
                                handler.sendMessage(msg);
                        }
                });
                inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                imageLoader = ImageLoader.getInstance();
                options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_bg)
                .showImageOnFail(R.drawable.default_bg)
                .showImageForEmptyUri(R.drawable.default_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new CircleImageLoaderDisplayer())
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        }
        
        /**
         * Marks a row current only if its type equals `type`, and clears the flag on all other
         * rows, so at most one row per type shows as current. Every row built by `loadData` has a
         * type, so the `equals` call has a receiver; a null `type` leaves every row "false".
         */
        private void refreshData(String type) {
                for(SparseArray<String> sp : mDatas){
                        if(sp.get(HIDE_VAL).equals(type)){
                                sp.put(CURRENT_ACCOUNT, "true");
                        }else{
                                sp.put(CURRENT_ACCOUNT, "false");
                        }
                }
        }
        /**
         * Loading runs off the calling thread. The result reaches the UI only through `handler`,
         * never by touching views here.
         */
        private void getData() {
                new Thread(loadData).start();
                
        }
        private DisplayImageOptions options = null;
        private ImageLoader imageLoader = null;
        
        /**
         * Builds `mDatas` from cookie values. The current account's row is added first with flag
         * "true", even if its icon key is missing. Each other type follows in the fixed order qq,
         * weixin, weibo, qt, and is added only when its "_icon" key exists. For example, if
         * current is "weibo" and only "qq_icon" and "qt_icon" exist, the rows are weibo (true),
         * qq, qt.
         */
        private Runnable loadData  = new Runnable() {
                @Override
                public void run() {
                        Message msg = handler.obtainMessage();
                        // With no current account, the list stays empty and arg1 is -1, which
                        // makes `handler` show a prompt instead of an adapter.
                        if (cookie.getVal("current_login_type") != null) {
                                SparseArray<String> current_sp; 
                              // The four branches differ only in which type goes first. A current
                              // value matching none of them adds no rows, yet still reports arg1 =
                              // 1, so an empty adapter is installed.
                              if (cookie.getVal("current_login_type").equals("qq")) {
                                      current_sp = new SparseArray<String>();
                                      current_sp.put(IMG_ICON, cookie.getVal("qq_icon"));
                                        current_sp.put(NAME, cookie.getVal("qq_nickname"));
                                        current_sp.put(CURRENT_ACCOUNT, "true");
                                        current_sp.put(HIDE_VAL, "qq");
                                        mDatas.add(current_sp);
                                        if (cookie.getVal("weixin_icon") != null) {
                                                SparseArray<String> weixin_sp = new SparseArray<String>();
                                                weixin_sp.put(IMG_ICON, cookie.getVal("weixin_icon"));
                                                weixin_sp.put(NAME, cookie.getVal("weixin_nickname"));
                                                weixin_sp.put(CURRENT_ACCOUNT, "false");
                                                weixin_sp.put(HIDE_VAL, "weixin");
                                                mDatas.add(weixin_sp);
                                        }
                                        if (cookie.getVal("weibo_icon") != null) {
                                                SparseArray<String> weibo_sp = new SparseArray<String>();
                                                weibo_sp.put(IMG_ICON, cookie.getVal("weibo_icon"));
                                                weibo_sp.put(NAME, cookie.getVal("weibo_nickname"));
                                                weibo_sp.put(CURRENT_ACCOUNT, "false");
                                                weibo_sp.put(HIDE_VAL, "weibo");
                                                mDatas.add(weibo_sp);
                                        }
                                        if (cookie.getVal("qt_icon") != null) {
                                                SparseArray<String> qt_sp = new SparseArray<String>();
                                                qt_sp.put(IMG_ICON, cookie.getVal("qt_icon"));
                                                qt_sp.put(NAME, cookie.getVal("qt_nickname"));
                                                qt_sp.put(CURRENT_ACCOUNT, "false");
                                                qt_sp.put(HIDE_VAL, "qt");
                                                mDatas.add(qt_sp);
                                        }
                               }else if (cookie.getVal("current_login_type").equals("weixin")) {
                                              current_sp = new SparseArray<String>();
                                              current_sp.put(IMG_ICON, cookie.getVal("weixin_icon"));
                                              current_sp.put(NAME, cookie.getVal("weixin_nickname"));
                                              current_sp.put(CURRENT_ACCOUNT, "true");
                                              current_sp.put(HIDE_VAL, "weixin");
                                              mDatas.add(current_sp);
                                              if (cookie.getVal("qq_icon") != null) {
                                                        SparseArray<String> qq_sp = new SparseArray<String>();
                                                        qq_sp.put(IMG_ICON, cookie.getVal("qq_icon"));
                                                        qq_sp.put(NAME, cookie.getVal("qq_nickname"));
                                                        qq_sp.put(CURRENT_ACCOUNT, "false");
                                                        qq_sp.put(HIDE_VAL, "qq");
                                                        mDatas.add(qq_sp);
                                                }
                                                if (cookie.getVal("weibo_icon") != null) {
                                                        SparseArray<String> weibo_sp = new SparseArray<String>();
                                                        weibo_sp.put(IMG_ICON, cookie.getVal("weibo_icon"));
                                                        weibo_sp.put(NAME, cookie.getVal("weibo_nickname"));
                                                        weibo_sp.put(CURRENT_ACCOUNT, "false");
                                                        weibo_sp.put(HIDE_VAL, "weibo");
                                                        mDatas.add(weibo_sp);
                                                }
                                                if (cookie.getVal("qt_icon") != null) {
                                                        SparseArray<String> qt_sp = new SparseArray<String>();
                                                        qt_sp.put(IMG_ICON, cookie.getVal("qt_icon"));
                                                        qt_sp.put(NAME, cookie.getVal("qt_nickname"));
                                                        qt_sp.put(CURRENT_ACCOUNT, "false");
                                                        qt_sp.put(HIDE_VAL, "qt");
                                                        mDatas.add(qt_sp);
                                                }
                                } else if (cookie.getVal("current_login_type").equals("weibo")) {
                                        current_sp = new SparseArray<String>();
                                        current_sp.put(IMG_ICON, cookie.getVal("weibo_icon"));
                                      current_sp.put(NAME, cookie.getVal("weibo_nickname"));
                                      current_sp.put(CURRENT_ACCOUNT, "true");
                                      current_sp.put(HIDE_VAL, "weibo");
                                      mDatas.add(current_sp);
                                      if (cookie.getVal("qq_icon") != null) {
                                                SparseArray<String> qq_sp = new SparseArray<String>();
                                                qq_sp.put(IMG_ICON, cookie.getVal("qq_icon"));
                                                qq_sp.put(NAME, cookie.getVal("qq_nickname"));
                                                qq_sp.put(CURRENT_ACCOUNT, "false");
                                                qq_sp.put(HIDE_VAL, "qq");
                                                mDatas.add(qq_sp);
                                        }
                                        if (cookie.getVal("weixin_icon") != null) {
                                                SparseArray<String> weixin_sp = new SparseArray<String>();
                                                weixin_sp.put(IMG_ICON, cookie.getVal("weixin_icon"));
                                                weixin_sp.put(NAME, cookie.getVal("weixin_nickname"));
                                                weixin_sp.put(CURRENT_ACCOUNT, "false");
                                                weixin_sp.put(HIDE_VAL, "weixin");
                                                mDatas.add(weixin_sp);
                                        }
                                        if (cookie.getVal("qt_icon") != null) {
                                                SparseArray<String> qt_sp = new SparseArray<String>();
                                                qt_sp.put(IMG_ICON, cookie.getVal("qt_icon"));
                                                qt_sp.put(NAME, cookie.getVal("qt_nickname"));
                                                qt_sp.put(CURRENT_ACCOUNT, "false");
                                                qt_sp.put(HIDE_VAL, "qt");
                                                mDatas.add(qt_sp);
                                        }
                                } else if (cookie.getVal("current_login_type").equals("qt")) {
                                        current_sp = new SparseArray<String>();
                                        current_sp.put(IMG_ICON, cookie.getVal("qt_icon"));
                                      current_sp.put(NAME, cookie.getVal("qt_nickname"));
                                      current_sp.put(CURRENT_ACCOUNT, "true");
                                      current_sp.put(HIDE_VAL, "qt");
                                      mDatas.add(current_sp);
                                      if (cookie.getVal("qq_icon") != null) {
                                          SparseArray<String> qq_sp = new SparseArray<String>();
                                          qq_sp.put(IMG_ICON, cookie.getVal("qq_icon"));
                                          qq_sp.put(NAME, cookie.getVal("qq_nickname"));
                                          qq_sp.put(CURRENT_ACCOUNT, "false");
                                          qq_sp.put(HIDE_VAL, "qq");
                                          mDatas.add(qq_sp);
                                        }
                                      if (cookie.getVal("weixin_icon") != null) {
                                                SparseArray<String> weixin_sp = new SparseArray<String>();
                                                weixin_sp.put(IMG_ICON, cookie.getVal("weixin_icon"));
                                                weixin_sp.put(NAME, cookie.getVal("weixin_nickname"));
                                                weixin_sp.put(CURRENT_ACCOUNT, "false");
                                                weixin_sp.put(HIDE_VAL, "weixin");
                                                mDatas.add(weixin_sp);
                                        }
                                      if (cookie.getVal("weibo_icon") != null) {
                                                SparseArray<String> weibo_sp = new SparseArray<String>();
                                                weibo_sp.put(IMG_ICON, cookie.getVal("weibo_icon"));
                                                weibo_sp.put(NAME, cookie.getVal("weibo_nickname"));
                                                weibo_sp.put(CURRENT_ACCOUNT, "false");
                                                weibo_sp.put(HIDE_VAL, "weibo");
                                                mDatas.add(weibo_sp);
                                        }
                              }
                                // Signals `handler` to build and attach a new adapter over the
                                // filled `mDatas`.
                                msg.arg1=1;
                       }else{
                               msg.arg1=-1;
                       }
                       handler.sendMessage(msg);
                }
        };
        
        /**
         * View holder kept in each row view's tag, so recycled rows skip the `findViewById`
         * lookups.
         */
        private final class DataWrapper{
                
                public Button del_collect;
                public ImageView account_icon;
                public TextView account_name;
                public ImageView current_account;
        }
        
        /**
         * Reads `mDatas` live, so changes made by `reInflateData` or `refreshData` appear after
         * `notifyDataSetChanged` or after a new adapter is set. `wrapper` is a shared field that
         * is reassigned on every `getView` call.
         */
        private final class DataAdapter extends BaseAdapter{
                
                DataWrapper wrapper = null;
                @Override
                public int getCount() {
                        return mDatas.size();
                }
                
                @Override
                public Object getItem(int position) {
                        return mDatas.get(position);
                }
                
                @Override
                public long getItemId(int position) {
                        // Row ids are plain positions, so they shift whenever a row above is
                        // deleted.
                        return position;
                }
                
                @Override
                    public View getView(final int position, View convertView, ViewGroup parent) {
                            // A null `convertView` means a new row: it is inflated and its holder
                            // is stored in the tag. Otherwise the holder is taken back from the
                            // tag of the recycled view.
                            if (convertView == null) {
                                wrapper = new DataWrapper();
                                 convertView = inflate.inflate(R.layout.bind_account_del_item, null);
                                wrapper.del_collect = (Button)convertView.findViewById(R.id.del_collect);
                                wrapper.account_icon = (ImageView)convertView.findViewById(R.id.account_icon);
                                wrapper.account_name =(TextView)convertView.findViewById(R.id.account_name);
                                wrapper.current_account = (ImageView)convertView.findViewById(R.id.current_account);
                                convertView.setTag(wrapper);
                            }else{
                                    wrapper = (DataWrapper) convertView.getTag();
                            }
                            if(mDatas.get(position) != null){
                                    if(mDatas.get(position).get(IMG_ICON) != null){
                                            // The view is captured in a final local because
                                            // `wrapper` may point to another row by the time the
                                            // load listener runs.
                                            final ImageView icon = wrapper.account_icon;
                                            // The stored icon is a local file path, turned into a
                                            // URI for the image loader. When a row has no icon
                                            // path, no load is started, so a recycled view keeps
                                            // the image it last showed.
                                            imageLoader.displayImage("file:///"+mDatas.get(position).get(IMG_ICON), wrapper.account_icon, options,  
                                                            new ImageLoadingListener() { 
                                                                                    @Override 
                                                                                    public void onLoadingStarted(String imageUri, View view) { 
                                                                                    } 
                                                                     
                                                                                    @Override
                                                                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) { 
                                                                                            // Every failure type except `OUT_OF_MEMORY` swaps in
                                                                                            // the `no_login` drawable. Out of memory instead
                                                                                            // clears the loader's memory cache and leaves the
                                                                                            // failure placeholder set by `options`.
                                                                                            switch (failReason.getType()) {
                                                                                            case IO_ERROR:
                                                                                                    icon.setImageResource(R.drawable.no_login);
                                                                                                    break;

                                                                                            case DECODING_ERROR:
                                                                                                    icon.setImageResource(R.drawable.no_login);
                                                                                                    break;

                                                                                            case NETWORK_DENIED:
                                                                                                    icon.setImageResource(R.drawable.no_login);
                                                                                                    break;

                                                                                            case OUT_OF_MEMORY:
                                                                                                    ImageLoader.getInstance()
                                                                                                            .clearMemoryCache();
                                                                                                    break;

                                                                                            case UNKNOWN:
                                                                                                    icon.setImageResource(R.drawable.no_login);
                                                                                                    break;
                                                                                    }
                                                                                    } 
                                                                                     
                                                                                    @Override
                                                                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) { 
                                                                                    } 
                                                                                     
                                                                                    @Override
                                                                                    public void onLoadingCancelled(String imageUri, View view) { 
                                                                                    } 
                                                        });
                                    }
                                    // A missing nickname is shown as empty text, so a recycled row
                                    // does not keep the previous row's name.
                                    if (mDatas.get(position).get(NAME) != null) {
                                            wrapper.account_name.setText(mDatas.get(position).get(NAME));
                                    } else {
                                            wrapper.account_name.setText("");
                                    }
                                    // The check mark shows only for the exact string "true". A row
                                    // with no flag leaves the visibility the recycled view already
                                    // had.
                                    if (mDatas.get(position).get(CURRENT_ACCOUNT) != null) {
                                          if (mDatas.get(position).get(CURRENT_ACCOUNT).equals("true")) {
                                                  wrapper.current_account.setVisibility(View.VISIBLE);
                                          }else{
                                                  wrapper.current_account.setVisibility(View.GONE);
                                          }
                                    }
                            }
                            // The listener is rebound on every call so that its captured
                            // `position` matches the row currently shown in this view.
                            wrapper.del_collect.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                            // Updates the cookie and removes the row first. If
                                            // that empties the list, it also finishes the activity
                                            // held first in `App.settingActivity` and clears that
                                            // list.
                                            reInflateData(position);
                                            if(mDatas.size() == 0){
                                                    if(App.settingActivity.get(0) != null){
                                                            App.settingActivity.get(0).finish();
                                                            App.settingActivity.clear();
                                                    }
                                            }
                                            // Refreshes from the changed `mDatas`, then closes any
                                            // row left swiped open, so no back view stays open on
                                            // a row that has shifted.
                                            DataAdapter.this.notifyDataSetChanged();
                                            mSwipeListView.closeOpenedItems();
                                    }
                            });
                            return convertView;
                    }
                
        }
        
        /**
         * add account
         */
        public void addAccount(View v) {
                // Takes a `View` so it can serve as a layout click handler; it opens the login
                // screen with no extras.
                Location.forward(this, LoginActivity.class, null);
        }
        /**
         * exit login
         */
        public void exitLogin(View v) {
                // Asks for confirmation in a custom dialog. Only the confirm button changes state;
                // cancel just dismisses.
                final Dialog dialog = new Dialog(this, R.style.MyDialog);
                View view = getLayoutInflater().inflate(
                    R.layout.exit_login_dialog, null, true);
                Button confirm = (Button) view.findViewById(R.id.confirm);
                Button cancle = (Button) view.findViewById(R.id.cancle);
                TextView title = (TextView) view.findViewById(R.id.dialog_title);
                title.setText("确定要退出全部账号吗?");
                confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                dialog.dismiss();
                                // Signing out clears the current type and sets "login" to false.
                                // It then removes the icon and nickname keys for each type whose
                                // icon key exists, so `loadData` later finds no accounts.
                                cookie.removeVal("current_login_type");
                                cookie.putBool("login", false);
                                if (cookie.getVal("weixin_icon") != null) {
                                        cookie.removeVal("weixin_icon");
                                        cookie.removeVal("weixin_nickname");
                                }
                                
                                if (cookie.getVal("weibo_icon") != null) {
                                        cookie.removeVal("weibo_icon");
                                        cookie.removeVal("weibo_nickname");
                                }
                                if (cookie.getVal("qq_icon") != null) {
                                        cookie.removeVal("qq_icon");
                                        cookie.removeVal("qq_nickname");
                                }
                                if (cookie.getVal("qt_icon") != null) {
                                        cookie.removeVal("qt_icon");
                                        cookie.removeVal("qt_nickname");
                                }
                                // After signing out, it opens `MainActivity` with "target" 2, the
                                // same destination the back paths use once `backToPersionPage` is
                                // set.
                                Bundle bundle  = new Bundle();
                                bundle.putInt("target", 2);
                                Location.forward(BindAccount.this, MainActivity.class, bundle);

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
                dialog.setContentView(view);
                dialog.show();
        }
        
        /**
         * Runs on the thread that created it, so it is the only place where `loadData` and row
         * taps touch the list widget. arg1 -1 shows a prompt to start linking accounts; arg1 1
         * installs a fresh `DataAdapter`; other values do nothing.
         */
        private Handler handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                        switch (msg.arg1) {
                        case -1:
                                Toast.makeText(BindAccount.this, "开始绑定你的账号吧", Toast.LENGTH_SHORT).show();
                                break;
                        case 1:
                                adapter = new DataAdapter();
                                mSwipeListView.setAdapter(adapter);
                                break;
                                
                        default:
                                break;
                        }
                }
        };
        
        /**
         * Deletes the row at `position` and its cookie data. It expects "current_login_type" to be
         * set, which holds whenever rows exist, since `loadData` fills rows only in that case. If
         * the deleted row is current and others remain, the row after it becomes current, or the
         * one before it if it was last. For example, deleting position 2 of [qq, weixin, weibo
         * (current)] makes weixin current.
         */
        private void reInflateData(int position) {
                if (cookie.getVal("current_login_type").equals(
                                mDatas.get(position).get(HIDE_VAL))) {
                        if (mDatas.size() > 1) {
                                // the removed account was current: hand over to a neighbouring one
                                int next = position + 1 < mDatas.size() ? position + 1 : position - 1;
                                cookie.putVal("current_login_type", mDatas
                                                .get(next).get(HIDE_VAL));
                                // The flag is set on the neighbour while the old current row is
                                // still present. That row is removed below, so only one "true"
                                // flag remains.
                                mDatas.get(next).put(CURRENT_ACCOUNT, "true");
                        } else {
                                // With no account left, the user is signed out and the back paths
                                // are redirected to `MainActivity`.
                                backToPersionPage = true;
                                cookie.removeVal("current_login_type");
                                cookie.putBool("login", false);
                        }
                }
                // Cookie keys are derived from the row's type: for "weibo" these are "weibo_icon",
                // "weibo_nickname" and "weibo_sex".
                cookie.removeVal(mDatas.get(position).get(HIDE_VAL) + "_icon");
                cookie.removeVal(mDatas.get(position).get(HIDE_VAL) + "_nickname");
                cookie.removeVal(mDatas.get(position).get(HIDE_VAL) + "_sex");
                // The row is removed last because the key lookups above read its type.
                mDatas.remove(position);
        }
        
        @Override
        public void onBackPressed() {
                // Once the last account is deleted, back opens `MainActivity` with "target" 2 and
                // also finishes this screen; otherwise it only finishes.
                if(backToPersionPage){
                        Bundle bundle  = new Bundle();
                        bundle.putInt("target", 2);
                        Location.forward(this, MainActivity.class, bundle);
                        finish();
                }else{
                        finish();
                }
        }
        
        @Override
        protected void onDestroy() {
                // Balances the `App.getInstance().addActivity(this)` call made in `init`.
                App.delActivityOnExit(this);
                super.onDestroy();
        }
}
