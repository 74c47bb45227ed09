/*
 * Supplies the cells of an Android list or grid in one of four modes fixed by the constructor's
 * type: image-and-text cells for modes 1 and 2, small avatar cells for mode 3 and product cells
 * for mode 4. Each setter stores one data source and calls notifyDataSetChanged. getCount picks
 * whichever source is set, in a fixed priority, while getView binds by mode alone, so the caller
 * must pair the mode with the matching setter. Images load through ImageLoader. Avatar clicks open
 * IntrestPersonActivity with the tapped user's id, and product clicks pass the chosen index to a
 * shared StatusDetailAdapter and repaint the highlight.
 */
package com.lormevel.qt.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.entity.RequestHotJuji;
import com.lormevel.qt.entity.RequestIntrestUser;
import com.lormevel.qt.entity.RequestSceneLike;
import com.lormevel.qt.entity.RequestScenePro;
import com.lormevel.qt.entity.RequestStatusSubjectDetail;
import com.lormevel.qt.ui.IntrestPersonActivity;
import com.lormevel.qt.utils.Location;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HotJujiAdapter extends BaseAdapter{
    private Context mContext;
    private RequestHotJuji mHotJuji;
    private RequestIntrestUser mIntrestUser;
    private RequestSceneLike mLikeResult;//点赞明细
    private List<RequestStatusSubjectDetail.RequestStatusSubjectDetailLike> mDzList;
    private RequestScenePro mPro;
    /**
     * Chooses the layout inflated and the binding done in getView; the constructor always replaces
     * this default.
     */
    private int mType = 3;//1.热门聚集列表,2.兴趣用户列表,3.点赞列表。
    private LayoutInflater mInflater;
    /**
     * Screen width in pixels, used to scale image sizes designed for a 320-wide screen.
     */
    private int width;
    /**
     * Every product image and tag inflated in mode 4 is appended here in the same order, so index
     * i of one list belongs with index i of the other; nothing here removes entries.
     */
    private List<ImageView> pro_imgs = new ArrayList<ImageView>();
    private List<ImageView> pro_tags = new ArrayList<ImageView>();
    /**
     * Index of the highlighted product, starting at the first one; getView reads it so recycled
     * cells repaint with the right look.
     */
    private int currentPos = 0;
    /**
     * One Bundle shared by every avatar click; only the "yhbh" key is written, and each click
     * overwrites it.
     */
    private Bundle bundle = new Bundle();
    /**
     * Records which setLikeResult overload ran last, and that decides which analytics event an
     * avatar click sends.
     */
    private int type = 0;//0 场景  1 动态

    /**
     * 商品适配器对象
     */
    private StatusDetailAdapter statusAdapter;


    public HotJujiAdapter(Context context, int type){
        this.mContext = context;
        this.width =  App.getWidth(context);
        this.mInflater = LayoutInflater.from(mContext);
        this.mType = type;
    }

    /**
     * Because getCount checks mLikeResult before every other source, this result takes over the
     * count once it is set.
     */
    public void setLikeResult(RequestSceneLike likeResult){
        type = 0;
        mLikeResult = likeResult;
        notifyDataSetChanged();
    }

    /**
     * mLikeResult is left as it was, so a result passed to the other overload still wins in
     * getCount and in the mode 3 binding.
     */
    public void setLikeResult(List<RequestStatusSubjectDetail.RequestStatusSubjectDetailLike> dzList){
        type = 1;
        mDzList = dzList;
        notifyDataSetChanged();
    }

    public void setHotJuji(RequestHotJuji hotJuji){
        mHotJuji = hotJuji;
        notifyDataSetChanged();
    }

    public void setIntrestUser(RequestIntrestUser intrestUser){
        mIntrestUser = intrestUser;
        notifyDataSetChanged();
    }

    /**
     * @param pro 推荐的商品资料
     */
    public void setSceneProduct(RequestScenePro pro, StatusDetailAdapter statusAdapter){
        // The product click handler calls into the statusAdapter stored here.
        mPro = pro;
        this.statusAdapter = statusAdapter;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Checks the sources in this order: like result, hot list, interest users, then mDzList
        // and finally products. A non-null source with a null list returns 0 and does not fall
        // through to the later ones.
        if(mLikeResult != null){
            if(mLikeResult.getDzyhList() != null){
                // Shows at most six avatars: a list of 9 gives 6, and a list of 4 gives 4.
                return mLikeResult.getDzyhList().size() > 6 ? 6 : mLikeResult.getDzyhList().size();
            }
        }else if(mHotJuji != null){
            if(mHotJuji.getDtrmjjList() != null){
                return mHotJuji.getDtrmjjList().size();
            }
        }else if(mIntrestUser != null){
            if(mIntrestUser.getGxqdrList() != null){
                return mIntrestUser.getGxqdrList().size();
            }
        }else{
            if(mDzList != null){
                return mDzList.size();
            }
            // Only reached when mDzList is null.
            if(null != mPro && null != mPro.getSpList()){
                return mPro.getSpList().length;
            }
        }
        return 0;
    }


    @Override
    public Object getItem(int position) {
        // Item data is never exposed here; cells carry what click handlers need in view tags
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class HotJujiViewHolder{
        public ImageView imageView;
        public TextView textView;
        public ImageView tag;
        public LinearLayout img_parent;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        HotJujiViewHolder holder ;
        // A new cell is inflated only when there is no recycled view; its holder is stored as the
        // tag so later calls skip the findViewById lookups.
        if(view == null){
            if(mType == 1){
                view = mInflater.inflate(R.layout.hot_juji_list_item,null);
                holder = new HotJujiViewHolder();
                holder.imageView = (ImageView)view.findViewById(R.id.hot_juji_list_item_imageview);
                holder.textView = (TextView)view.findViewById(R.id.hot_juji_list_item_textview);
                ViewGroup.LayoutParams hImgP = holder.imageView.getLayoutParams();
                // Scales the 55-unit size to the screen: on a 720-pixel-wide screen, 55 × 2.25 =
                // 123.75, which truncates to 123 px.
                hImgP.width = (int)(55*(width/320.0));
                hImgP.height = (int)(55*(width/320.0));
                holder.imageView.setLayoutParams(hImgP);
            }else if(mType == 2){
                view = mInflater.inflate(R.layout.instrest_user_list_item,null);
                holder = new HotJujiViewHolder();
                holder.imageView = (ImageView)view.findViewById(R.id.hot_juji_list_item_imageview);
                holder.textView = (TextView)view.findViewById(R.id.hot_juji_list_item_textview);
                ViewGroup.LayoutParams hImgP = holder.imageView.getLayoutParams();
                // Same scaling at 38 units: on a 720-pixel screen, 38 × 2.25 = 85.5, which becomes
                // 85 px.
                hImgP.width = (int)(38*(width/320.0));
                hImgP.height = (int)(38*(width/320.0));
                holder.imageView.setLayoutParams(hImgP);
            }else if(mType == 3){
                view = mInflater.inflate(R.layout.status_detail_like_head_layout,null);
                holder = new HotJujiViewHolder();
                holder.imageView = (ImageView)view.findViewById(R.id.head);
                ViewGroup.LayoutParams hP = holder.imageView.getLayoutParams();
                // Avatar size at 27 units: on a 720-pixel screen, 27 × 2.25 = 60.75, which becomes
                // 60 px.
                hP.width = (int)(27*(width/320.0));
                hP.height = (int)(27*(width/320.0));
                holder.imageView.setLayoutParams(hP);
            }else if(mType == 4){
                view = mInflater.inflate(R.layout.main_detail_item_shangping_layout,null);
                holder = new HotJujiViewHolder();
                holder.imageView = (ImageView)view.findViewById(R.id.head);
                holder.tag = (ImageView)view.findViewById(R.id.tag);
                holder.img_parent = (LinearLayout)view.findViewById(R.id.img_parent);
                // Both views are added together so updateSeletedState can match an image to its
                // tag by index.
                pro_imgs.add(holder.imageView);
                pro_tags.add(holder.tag);
            }else{
                view = null;
                holder = null;
            }
            view.setTag(holder);
        }else {
            holder = (HotJujiViewHolder)view.getTag();
        }
        if(mType == 1){
            if(mHotJuji != null && mHotJuji.getDtrmjjList() != null){
                RequestHotJuji.RequestHotJujiContent value = mHotJuji.getDtrmjjList().get(position);
                // The image address is a fixed folder plus the item's picture number and ".jpg".
                String imgUrl = "http://lormevel-run-v2.oss-cn-beijing.aliyuncs.com/hjzl/" + value.getPicbh() +".jpg";
                ImageLoader.getInstance().displayImage(imgUrl,holder.imageView, App.options);
                holder.textView.setText(value.getHjmc());
                // Stores two item fields joined by a comma under R.id.about, for use by whatever
                // handles clicks on the whole cell.
                view.setTag(R.id.about, value.getHjmc() + "," + value.getHjbh());
            }
        }else if(mType == 2){//兴趣用户列表。
            if(mIntrestUser != null && mIntrestUser.getGxqdrList() != null){
                RequestIntrestUser.RequestIntrestUserContent value = mIntrestUser.getGxqdrList().get(position);
                String imgUrl= "http://lormevel-run-v2.oss-cn-beijing.aliyuncs.com/yhzl/" + value.getPicbh() +".jpg";
                ImageLoader.getInstance().displayImage(imgUrl,holder.imageView,App.headOptions);
                holder.textView.setText(value.getYhnc());
                view.setTag(R.id.about, value.getYhnc()+ "," + value.getYhbh());
            }
        }else if(mType == 3){
            if(null != mLikeResult && mLikeResult.getDzyhList() != null){
                // The like result is bound before mDzList, matching the priority in getCount.
                String imgUrl = "http://lormevel-run-v2.oss-cn-beijing.aliyuncs.com/yhzl/" +  mLikeResult.getDzyhList().get(position).getYhpicbh() +".jpg";
                ImageLoader.getInstance().displayImage(imgUrl,holder.imageView,App.headOptions);
                // The user id rides on the image's tag; the click listener reads it back instead
                // of looking up the position.
                holder.imageView.setTag(mLikeResult.getDzyhList().get(position).getYhbh());
            }else if(null != mDzList ){
                String imgUrl= "http://lormevel-run-v2.oss-cn-beijing.aliyuncs.com/yhzl/" + mDzList.get(position).getPicbh() +".jpg";
                ImageLoader.getInstance().displayImage(imgUrl,holder.imageView,App.headOptions);
                holder.imageView.setTag(mDzList.get(position).getYhbh());
            }
            // A fresh listener is set on every bind, so a recycled cell never keeps the previous
            // item's handler.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(type == 0){
                        MobclickAgent.onEvent(mContext, "SceneDetailPraiseUsers");
                    }else{
                        MobclickAgent.onEvent(mContext, "Dynamic_details_point_users");
                    }
                    // String.valueOf turns a missing tag into the text "null", which is then
                    // passed on as the id.
                    String id = String.valueOf(v.getTag());
                    bundle.putString("yhbh", id);
                    // Opens the user page, passing the shared bundle with the id just written.
                    Location.forward(mContext, IntrestPersonActivity.class,bundle);
                }
            });
        }else if(mType == 4){
            if(null != mPro && null != mPro.getSpList()){
                RequestScenePro.Product product = mPro.getSpList()[position];
                // The selected product is painted as highlighted, other positions get the normal look.
                if(position == currentPos){
                    holder.tag.setBackgroundResource(R.drawable.scene_pro_tag);
                    holder.img_parent.setBackgroundResource(R.drawable.pro_img_shape);
                }else{
                    holder.tag.setBackgroundResource(R.drawable.t_shape);
                    holder.img_parent.setBackgroundResource(R.drawable.pro_normal_img_shape);
                }

                ImageLoader.getInstance().displayImage(product.getPicurl(), holder.imageView, App.options);
                // Stores the position as text; the click handler parses it back to an int.
                holder.imageView.setTag(position + "");
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            MobclickAgent.onEvent(mContext, "SceneDetailsSelectGoods");
                            String pos = String.valueOf(v.getTag());
                            // Tells the detail adapter which product index to show, then refreshes
                            // it.
                            statusAdapter.setGoodNum(Integer.parseInt(pos));
                            statusAdapter.notifyDataSetChanged();
                            // Keeps the highlight index in step, so cells bound later by getView
                            // paint the same selection.
                            currentPos = Integer.parseInt(pos);
                            // Repaints the cells already on screen at once, without a full
                            // notifyDataSetChanged on this adapter.
                            updateSeletedState((ImageView)v, pos);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        return view;
    }

    /**
     * Resets every known product cell to the normal look, then highlights the clicked cell's
     * parent and the tag inflated with it.
     */
    private void updateSeletedState(ImageView v, String pos){
        // Resets the parent of every image ever inflated, so whichever cells are on screen lose
        // the old highlight.
        for (ImageView img : pro_imgs){
            ((View)img.getParent()).setBackgroundResource(R.drawable.pro_normal_img_shape);
        }
        ((View) v.getParent()).setBackgroundResource(R.drawable.pro_img_shape);
        // Clears the highlighted tag look from all tags before the matching tag is marked below.
        for(int i=0; i<pro_tags.size(); i++){
            pro_tags.get(i).setBackgroundResource(R.drawable.t_shape);
        }
        // Picks the tag inflated together with the clicked image, since both lists share one order.
        pro_tags.get(pro_imgs.indexOf(v)).setBackgroundResource(R.drawable.scene_pro_tag);
    }
}
