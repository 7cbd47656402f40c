/*
 * List adapter that draws one row per roster from the list it was given. It keeps a reference to
 * that list rather than a copy, so callers must call notifyDataSetChanged after changing it. Each
 * row shows the avatar, name, gender icon and dynamic text, plus a follow control whose icon,
 * label and color follow the roster type. Row views are reused through a ViewHolder kept in the
 * view's tag.
 */
package com.dangdang.reader.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.view.BarHostNameView;
import com.dangdang.reader.view.HeaderView;

import java.util.List;

public final class ContactAdapter extends BaseAdapter
{
    private Context context;
    private List<DDReaderRoster> rosters;
    private View.OnClickListener attentionClickListener;

    public ContactAdapter(Context context, List<DDReaderRoster> rosters, View.OnClickListener attentionClickListener){
        this.context = context;
        this.rosters = rosters;
        this.attentionClickListener = attentionClickListener;
    }

    @Override
    public final int getCount()
    {
        return rosters.size();
    }

    @Override
    public final long getItemId(int i)
    {
        // Ids are positions, so they change whenever the list is re-sorted.
        return i;
    }

    @Override
    public final Object getItem(int i)
    {
        return this.rosters.get(i);
    }

    @Override
    public final View getView(int i, View convertView, ViewGroup viewGroup)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            // Subviews are looked up, and the attention listener attached, only when a row is
            // first inflated; recycled rows keep both.
            convertView = View.inflate(this.context, R.layout.item_contacts, null);
            holder = new ViewHolder();
            holder.header = (HeaderView) convertView.findViewById(R.id.item_contacts_portrait_iv);
            holder.newTag = (TextView) convertView.findViewById(R.id.item_contacts_new_tv);
            holder.nameView = (BarHostNameView) convertView.findViewById(R.id.item_contacts_username_tv);
            holder.sexIcon = (ImageView) convertView.findViewById(R.id.item_contacts_sex_iv);
            holder.levelText = (TextView) convertView.findViewById(R.id.item_contacts_level_tv);
            holder.descriptionText = (TextView) convertView.findViewById(R.id.item_contacts_des_tv);
            holder.attentionLayout = (LinearLayout) convertView.findViewById(R.id.item_contacts_attention_ll);
            holder.attentionLayout.setOnClickListener(attentionClickListener);
            holder.attentionButton = (ImageButton) convertView.findViewById(R.id.item_contacts_attention_ib);
            holder.attentionText = (TextView) convertView.findViewById(R.id.item_contacts_attention_tv);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        DDReaderRoster roster = this.rosters.get(i);
        // The position is stored on the attention layout because one listener serves every row. A
        // handler such as AddRosterActivity.onClick reads it back as an Integer to pick the
        // roster.
        holder.attentionLayout.setTag(i);
        holder.attentionLayout.setVisibility(View.GONE);
        // One UserBaseInfo built from the roster feeds both the header and the name view: avatar,
        // channel owner, bar level, nickname and gender.
        UserBaseInfo infos = new UserBaseInfo();
        infos.setCustImg(roster.getUserPic());
        infos.setChannelOwner(roster.getChannelOwner());
        infos.setBarOwnerLevel(roster.getBarOwnerLevel());
        infos.setNickName(roster.getNickName());
        infos.setGender(roster.getSex());
        holder.header.setHeader(infos, R.drawable.user_default_circle);
        holder.nameView.setText(infos);
        holder.levelText.setText("LV" + roster.getLevel());
        holder.levelText.setVisibility(View.GONE);
        // Gender codes: 0 male, 1 female, any other value unknown.
        if (infos.getGender() == 0)
        {
            holder.sexIcon.setImageResource(R.drawable.find_nearby_boy);
            holder.sexIcon.setContentDescription("性别:男");
        }
        else if (infos.getGender() == 1)
        {
            holder.sexIcon.setImageResource(R.drawable.find_nearby_girl);
            holder.sexIcon.setContentDescription("性别:女");
        }
        else
        {
            holder.sexIcon.setImageResource(R.drawable.find_nearby_unknow);
            holder.sexIcon.setContentDescription("性别未知");
        }
        holder.descriptionText.setText(roster.getDynamic());
        // Both gets the mutual-follow icon and label, and Attention gets the followed icon and
        // label, each with its own color. None, Fans, null or any other type gets the add-friend
        // look.
        String rosterType = roster.getType();
        if ("Both".equals(rosterType))
        {
            holder.attentionButton.setImageResource(R.drawable.icon_attention_both);
            holder.attentionButton.setContentDescription("取消关注");
            holder.attentionText.setText("已互粉");
            holder.attentionText.setTextColor(Color.parseColor("#509bc6"));
        }
        else if ("Attention".equals(rosterType))
        {
            holder.attentionButton.setImageResource(R.drawable.icon_attention_attented);
            holder.attentionButton.setContentDescription("取消关注");
            holder.attentionText.setText("已关注");
            holder.attentionText.setTextColor(Color.parseColor("#999999"));
        }
        else
        {
            holder.attentionButton.setImageResource(R.drawable.icon_attention_fans);
            holder.attentionButton.setContentDescription("添加关注");
            holder.attentionText.setTextColor(Color.parseColor("#ff6969"));
            holder.attentionText.setText("加书友");
        }
        return convertView;
    }

    /**
     * Caches each row's subviews so that recycled rows skip the findViewById lookups.
     */
    static final class ViewHolder{
        HeaderView header;
        TextView newTag;
        BarHostNameView nameView;
        ImageView sexIcon;
        TextView levelText;
        TextView descriptionText;
        LinearLayout attentionLayout;
        ImageButton attentionButton;
        TextView attentionText;
    }
}
