/*
 * Lists recommended categories as tiles, each with an icon, a clickable mask image and a name.
 * Tapping a mask flips the item's selected flag, repaints the tile and reports the position to an
 * optional listener. Position 0 uses the star drawables and every other position the normal ones.
 * The constructor reads a JSON set of names stored under "sp_selected_sort_name" and clears the
 * stored value. getView then marks matching items as selected the first time it draws them.
 */
package com.torlaria.gs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torlaria.gs.R;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.loader.ImageLoaderUtil;
import com.torlaria.gs.message.resp.MainToWorkPageResult.RecommendInfo;
import com.torlaria.gs.util.StringUtils;
import com.torlaria.gs.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Set;

public class AttentionNothingAdapter extends BaseAdapter implements OnClickListener {
    private Context mContent;

    private List<RecommendInfo> list;
    
    /**
     * Category names chosen on another screen, or null when nothing was stored. Each name is
     * removed once its tile is drawn, so the preset applies only once per name.
     */
    private Set<String> sortsOnSelectedActivity;

    private ImageLoader mLoader = ImageLoader.getInstance();

    private final DisplayImageOptions options;

    /**
     * Optional; onClick calls it only when set.
     */
    AttentionNothingAdapterListener listener;

    public AttentionNothingAdapter(Context context, List<RecommendInfo> usersorts) {
        this.mContent = context;
        this.list = usersorts;
        options = ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.Small_User_Icon);
        String josnStr = AppContext.getSpValue(context, "sp_selected_sort_name");
        if(!StringUtils.isEmpty(josnStr)){
            sortsOnSelectedActivity = JSON.parseObject(josnStr, Set.class);
            // Clearing the preference right after reading it means a later adapter starts without
            // the preset.
            AppContext.setSpValue(context, "sp_selected_sort_name", "");
        }
    }
    
    public List<RecommendInfo> getList(){
        return this.list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder viewHolder = null;
        if (convertView == null) {
        	viewHolder = new ViewHolder();
        	convertView = LayoutInflater.from(mContent).inflate(R.layout.attention_nothing_list_item, parent, false);
        	viewHolder.sortImage = (ImageView) convertView.findViewById(R.id.attentionImage);
        	viewHolder.sortImageMask = (ImageView) convertView.findViewById(R.id.attentionImageMask);
        	viewHolder.sortImageMask.setOnClickListener(this);
        	viewHolder.sortText = (TextView) convertView.findViewById(R.id.attentionName);
        	convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Rows are recycled, so the position and holder on the clickable mask are refreshed on
        // every bind; onClick reads both back from these tags.
        viewHolder.sortImageMask.setTag(R.id.position, position);
        // 保留view Holder以便在onCleck中能够使用holder
        viewHolder.sortImageMask.setTag(R.id.view_hoder, viewHolder);
        RecommendInfo info = list.get(position);
        viewHolder.sortText.setText(info.getSortname());
        if (info.getSorticon() != null) {
        	viewHolder.sortImage.setVisibility(View.VISIBLE);
            mLoader.displayImage(info.getSorticon(), viewHolder.sortImage, options);
        } else {
        	viewHolder.sortImage.setVisibility(View.GONE);
        }
        if (info.isSelected()) {
            if(position == 0){
                viewHolder.sortImageMask.setImageDrawable(mContent.getResources().getDrawable(R.drawable.attention_nothing_star_active));
            }else{
                viewHolder.sortImageMask.setImageDrawable(mContent.getResources().getDrawable(R.drawable.attention_nothing_normal_active));
            }
            viewHolder.sortText.setTextColor(Color.WHITE);
        } else {
        	if(position == 0){
        		viewHolder.sortImageMask.setImageDrawable(mContent.getResources().getDrawable(R.drawable.nothing_attention_list_star_btn));
        	}else{
        		viewHolder.sortImageMask.setImageDrawable(mContent.getResources().getDrawable(R.drawable.nothing_attention_list_normal_btn));
        	}
        	
        	viewHolder.sortText.setTextColor(Color.GRAY);
        }
        // This check has to run before choiseSortOnSelectedAct, which removes the name from the
        // set. The drawing above used the old flag, so the helper repaints the tile as active.
        if(!Utils.isEmptyCollection(sortsOnSelectedActivity) && sortsOnSelectedActivity.contains(info.getSortname())){
            info.setSelected(true);
        }
        choiseSortOnSelectedAct(info.getSortname(), viewHolder);
        return convertView;
    }
    
    /**
     * 选择在作品详情页面选择的分类
     * @param sortName
     * @param viewHolder
     */
    private void choiseSortOnSelectedAct(String sortName, ViewHolder viewHolder){
        // Paints the tile active and consumes the name. With the set {"Cooking"}, the first bind
        // of the "Cooking" row marks it selected and empties the set; later binds rely on the
        // item's flag alone.
        if(!Utils.isEmptyCollection(sortsOnSelectedActivity) && sortsOnSelectedActivity.contains(sortName)){
            viewHolder.sortImageMask.setImageDrawable(mContent.getResources().getDrawable(R.drawable.attention_nothing_normal_active));
            viewHolder.sortText.setTextColor(Color.WHITE);
            sortsOnSelectedActivity.remove(sortName);
        }
    }

    @Override
    public void onClick(View v) {
        // The tile is repainted from the state before the toggle. A selected item gets the
        // inactive drawable and grey text, an unselected one gets the active drawable and white
        // text, and only then is the flag flipped.
        int position = (Integer) v.getTag(R.id.position);
        // 从view的tag中获取view Holder
        ViewHolder viewHolder = (ViewHolder)v.getTag(R.id.view_hoder);
        RecommendInfo info = list.get(position);
        if (info.isSelected()) {
        	if(position == 0){
                ((ImageView) v).setImageDrawable(mContent.getResources().getDrawable(R.drawable.nothing_attention_list_star_btn));
            }else{
                ((ImageView) v).setImageDrawable(mContent.getResources().getDrawable(R.drawable.nothing_attention_list_normal_btn));
            }
        	viewHolder.sortText.setTextColor(Color.GRAY);
        } else {
        	if(position == 0){
                ((ImageView) v).setImageDrawable(mContent.getResources().getDrawable(R.drawable.attention_nothing_star_active));
            }else{
                ((ImageView) v).setImageDrawable(mContent.getResources().getDrawable(R.drawable.attention_nothing_normal_active));
            }
        	viewHolder.sortText.setTextColor(Color.WHITE);
        }
        info.setSelected(!info.isSelected());
        // The listener is called after the flag changes, so it sees the new selection state.
        if (listener != null) {
            listener.itemOnclick(position);
        }
    }

    public void setAttentionNothingAdapterListener(AttentionNothingAdapterListener attentionNothingAdapterListener) {
        this.listener = attentionNothingAdapterListener;
    }

    public interface AttentionNothingAdapterListener {
        void itemOnclick(int position);
    }
    
    class ViewHolder{
    	public ImageView sortImage;
        public ImageView sortImageMask;
        public TextView sortText;
    }

}
