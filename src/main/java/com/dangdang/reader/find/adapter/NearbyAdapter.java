/*
 * Binds nearby-user entries to rows of the item_contacts layout, showing nickname, avatar, gender
 * icon, an optional introduction and a bucketed distance. setData appends to the held list and
 * refreshes the view. getView rounds each item's distance up to a coarse meter bucket before
 * formatting it with one of two string resources. The follow controls in the layout are hidden on
 * every row.
 */
package com.dangdang.reader.find.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.find.domain.NearbyItem;
import com.dangdang.reader.view.BarHostNameView;
import com.dangdang.reader.view.EllipsisTextView;
import com.dangdang.reader.view.HeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近列表
 */
public final class NearbyAdapter extends BaseAdapter {
    private Context						context;
    /**
     * Never null after construction; the constructor keeps the caller's list object itself, so
     * appends made through setData also change the caller's list.
     */
    private ArrayList<NearbyItem> nearbyItems;
    
    
    /**
     * Stored as the row tag so recycled rows skip the view lookups.
     */
    static final class NearbyViewHolder {
    	HeaderView portrait_iv;
    	BarHostNameView username_tv;
    	TextView					 newTv;
    	ImageView						 sex_Iv;
    	TextView						 level_Tv;
    
    	TextView						 des_tv;
    	
    	LinearLayout					 right_ll;
    	EllipsisTextView						right_tv;
    	
    	LinearLayout					 attention_ll;
    	ImageButton						 attention_ibt;
    	TextView						 attention_tv;
    }
    
    public NearbyAdapter(Context context, ArrayList<NearbyItem> nearbyItems){
    	this.context = context;
        this.nearbyItems = nearbyItems == null ? new ArrayList<NearbyItem>() : nearbyItems;
    }

	/**
	 * Appends the new items after the existing ones and refreshes; an empty list still triggers a
	 * refresh, while null does nothing.
	 */
	final public void setData(List<NearbyItem> newItems) {
		if(newItems != null) {
			nearbyItems.addAll(newItems);
			notifyDataSetChanged();
		}
	}
	
	final public void clear(){
		if(nearbyItems != null){
			nearbyItems.clear();
		}
	}

	@Override
	public final int getCount() {
		return nearbyItems.size();
	}

	@Override
	public final Object getItem(int position) {
		return nearbyItems.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		NearbyViewHolder holder;
        if (convertView == null) {
        	convertView = View.inflate(context, R.layout.item_contacts, null);
        	holder = new NearbyViewHolder();
        	holder.portrait_iv = (HeaderView) convertView.findViewById(R.id.item_contacts_portrait_iv);
        	holder.newTv		   = (TextView) convertView.findViewById(R.id.item_contacts_new_tv);
        	
        	holder.username_tv = (BarHostNameView) convertView.findViewById(R.id.item_contacts_username_tv);
        	holder.sex_Iv	   = (ImageView) convertView.findViewById(R.id.item_contacts_sex_iv);
        	holder.level_Tv = (TextView) convertView.findViewById(R.id.item_contacts_level_tv);
        	holder.des_tv = (TextView) convertView.findViewById(R.id.item_contacts_des_tv);
        	holder.right_ll	   = (LinearLayout) convertView.findViewById(R.id.item_contacts_right_ll);
        	holder.right_tv	   = (EllipsisTextView) convertView.findViewById(R.id.item_contacts_right_tv);
        	holder.attention_ll = (LinearLayout) convertView.findViewById(R.id.item_contacts_attention_ll);
        	holder.attention_ibt = (ImageButton) convertView.findViewById(R.id.item_contacts_attention_ib);
        	holder.attention_tv = (TextView) convertView.findViewById(R.id.item_contacts_attention_tv);
        	convertView.setTag(holder);
        }else{
        	holder = (NearbyViewHolder) convertView.getTag();
        }
        NearbyItem item = nearbyItems.get(position);
        //设置用户名
        holder.username_tv.setText(item.getNickname());
        //设置距离
        String distanceString;
        StringBuffer buffer = new StringBuffer();
        
        // 距离(米)
        double y = item.getDistance() * 1000;
        
        // The distance times 1000 is rounded up, then raised to the next bucket: steps of 100 up
        // to 1000, then steps of 1000 up to 5000. E.g. 0.237 gives 237 and is shown as 300, 1.2
        // gives 1200 and is shown as 2000, and 0.5 gives 500 and stays 500.
        int roundedDistance = (int) Math.ceil(y);
        // Zero, negative values and anything above 5000 take the else branch, which formats
        // distance_out with 5000. A very large double saturates at Integer.MAX_VALUE on the int
        // cast and lands there too.
        if (roundedDistance > 0 && roundedDistance <= 5000) {
            if(roundedDistance > 0 && roundedDistance <= 100){
                roundedDistance = 100;
            }else if(roundedDistance > 100 && roundedDistance <= 200){
                roundedDistance = 200;
            }else if(roundedDistance > 200 && roundedDistance <= 300){
                roundedDistance = 300;
            }else if(roundedDistance > 300 && roundedDistance <= 400){
                roundedDistance = 400;
            }else if(roundedDistance > 400 && roundedDistance <= 500){
                roundedDistance = 500;
            }else if(roundedDistance > 500 && roundedDistance <= 600){
                roundedDistance = 600;
            }else if(roundedDistance > 600 && roundedDistance <= 700){
                roundedDistance = 700;
            }else if(roundedDistance > 700 && roundedDistance <= 800){
                roundedDistance = 800;
            }else if(roundedDistance > 800 && roundedDistance <= 900){
                roundedDistance = 900;
            }else if(roundedDistance > 900 && roundedDistance <= 1000){
                roundedDistance = 1000;
            }else if(roundedDistance > 1000 && roundedDistance <= 2000){
                roundedDistance = 2000;
            }else if(roundedDistance > 2000 && roundedDistance <= 3000){
                roundedDistance = 3000;
            }else if(roundedDistance > 3000 && roundedDistance <= 4000){
                roundedDistance = 4000;
            }else if(roundedDistance > 4000 && roundedDistance <= 5000){
                roundedDistance = 5000;
            }            
            // distance_in receives the bucket as a string with a leading space, not as an int.
            distanceString = String.format(context.getResources().getString(R.string.distance_in),
                    " " + roundedDistance);
        } else {
        	distanceString = String.format(context.getResources().getString(R.string.distance_out), 5000);
        }
        buffer.append(distanceString);
        
    	// The buffer only ever holds the single distance string built above.
    	holder.des_tv.setText(buffer.toString());
    	
    	// The follow area is hidden for every row, including recycled ones.
    	holder.attention_ll.setVisibility(View.GONE);
    	
    	//设置头像
    	UserBaseInfo userInfo = new UserBaseInfo();
    	// HeaderView takes a UserBaseInfo, so a new one is built per bind that holds only the
    	// item's thumb as its image.
    	userInfo.setCustImg(item.getThumb());
    	holder.portrait_iv.setHeader(userInfo);
    	String introduce = item.getIntroduct();
    	// Without an introduction, the whole right-hand block is hidden. Otherwise it is shown and
    	// its text is capped at two lines.
    	if(TextUtils.isEmpty(introduce)){
    		holder.right_ll.setVisibility(View.GONE);
    	} else {
    		holder.right_ll.setVisibility(View.VISIBLE);
    		holder.right_tv.setText(introduce);
    		holder.right_tv.setMaxLines(2);
    	}
    	// Gender 0 picks the boy icon and gender 1 the girl icon; any other value uses the unknown
    	// icon. Each branch also sets a matching content description for accessibility services.
    	if(item.getGender() == 0){
    		holder.sex_Iv.setImageResource(R.drawable.find_nearby_boy);
    		holder.sex_Iv.setContentDescription("性别:男");
    	} else if (item.getGender() == 1){
    		holder.sex_Iv.setImageResource(R.drawable.find_nearby_girl);
    		holder.sex_Iv.setContentDescription("性别:女");
    	} else {
    		holder.sex_Iv.setImageResource(R.drawable.find_nearby_unknow);
    		holder.sex_Iv.setContentDescription("性别未知");
    	}
		return convertView;

	}

}
