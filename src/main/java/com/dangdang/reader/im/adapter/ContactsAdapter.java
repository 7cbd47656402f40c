/*
 * List adapter that shows one row per contact: avatar, name, level, sex icon, dynamic text, a
 * "new" tag and a follow-status control. Rows reuse inflated views through a ContactViewHolder
 * kept in each view's tag. The roster list and the new-contact list are held by reference, so
 * changes to them show only when the list redraws. One click listener is shared by every row's
 * follow area, and each area carries its row position as its tag so the listener can look up the
 * contact.
 */
package com.dangdang.reader.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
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

import java.util.ArrayList;
import java.util.List;

public final class ContactsAdapter extends BaseAdapter
{
    private Context context;
    private List<DDReaderRoster> rosters;
    /**
     * Starts empty, but the setter may replace it with null, which is why getView checks for null
     * before calling contains.
     */
    private List<DDReaderRoster> newContacts = new ArrayList<DDReaderRoster>();
    private OnClickListener itemClickListener;

    public ContactsAdapter(Context context, List<DDReaderRoster> list, OnClickListener itemAttentionClickListener)
    {
        this.context = context;
        this.rosters = list;
        this.itemClickListener = itemAttentionClickListener;
    }

    /**
     * Stores the caller's list itself; rows pick it up the next time they are bound.
     */
    public void setmNewContacts(List<DDReaderRoster> mNewContacts0)
    {
        this.newContacts = mNewContacts0;
    }

    @Override
    public int getCount()
    {
        return rosters.size();
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public Object getItem(int position)
    {
        return rosters.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        ContactViewHolder holder;
        if (view == null)
        {
            view = View.inflate(this.context, R.layout.item_contacts, null);
            holder = new ContactViewHolder();

            holder.portraitView = (HeaderView) view.findViewById(R.id.item_contacts_portrait_iv);
            holder.newTagView = (TextView) view.findViewById(R.id.item_contacts_new_tv);
            holder.usernameView = (BarHostNameView) view.findViewById(R.id.item_contacts_username_tv);
            holder.sexView = (ImageView) view.findViewById(R.id.item_contacts_sex_iv);
            holder.levelView = (TextView) view.findViewById(R.id.item_contacts_level_tv);
            holder.descriptionView = (TextView) view.findViewById(R.id.item_contacts_des_tv);

            holder.attentionLayout = (LinearLayout) view.findViewById(R.id.item_contacts_attention_ll);
            // The listener is attached once per inflated row; because rows are recycled, the
            // position tag is refreshed on every bind below.
            holder.attentionLayout.setOnClickListener(itemClickListener);

            holder.attentionButton = (ImageButton) view.findViewById(R.id.item_contacts_attention_ib);
            holder.attentionTextView = (TextView) view.findViewById(R.id.item_contacts_attention_tv);

            view.setTag(holder);
        } else
        {
            holder = (ContactViewHolder) view.getTag();
        }

        final DDReaderRoster roster = rosters.get(position);
        // Must be set on each bind, otherwise a recycled row would report the position of the
        // contact it showed before.
        holder.attentionLayout.setTag(position);

        // Membership uses DDReaderRoster equality, so a contact counts as new only if an equal
        // object is in the new-contacts list.
        if (newContacts != null && newContacts.contains(roster))
        {
            holder.newTagView.setVisibility(View.VISIBLE);
        } else
        {
            holder.newTagView.setVisibility(View.GONE);
        }

        // header
        UserBaseInfo userBaseInfo = new UserBaseInfo();
        // A fresh UserBaseInfo is built on each bind and shared by the header view and the name
        // view.
        userBaseInfo.setCustImg(roster.getUserPic());
        userBaseInfo.setChannelOwner(roster.getChannelOwner());
        userBaseInfo.setBarOwnerLevel(roster.getBarOwnerLevel());
        userBaseInfo.setNickName(roster.getNickName());

        holder.portraitView.setHeader(userBaseInfo);

        // username
        holder.usernameView.setText(userBaseInfo);

        // level
        holder.levelView.setText("LV" + roster.getLevel());

        // sex
        if (roster.getSex() == 0)
        {
            // Sex code 0 selects the boy icon, 1 the girl icon and any other value the unknown
            // icon, each with a matching accessibility description.
            holder.sexView.setImageResource(R.drawable.find_nearby_boy);
            holder.sexView.setContentDescription("性别:男");
        } else if (roster.getSex() == 1)
        {
            holder.sexView.setImageResource(R.drawable.find_nearby_girl);
            holder.sexView.setContentDescription("性别:女");
        } else
        {
            holder.sexView.setImageResource(R.drawable.find_nearby_unknow);
            holder.sexView.setContentDescription("性别未知");
        }

        // dynamic
        holder.descriptionView.setText(roster.getDynamic());

        // relationship status
		String relationshipStatus = roster.getType();

        // The constant is compared first, so a null type falls through to the last branch and
        // shows the add-friend option.
        if ("Both".equals(relationshipStatus)) // 互相关注
        {
            holder.attentionButton.setImageResource(R.drawable.icon_attention_both);
            holder.attentionButton.setContentDescription("取消关注");
            holder.attentionTextView.setText("已互粉");
            holder.attentionTextView.setTextColor(Color.parseColor("#509bc6"));
        } else if ("Attention".equals(relationshipStatus)) // 已关注
        {
            holder.attentionButton.setImageResource(R.drawable.icon_attention_attented);
            holder.attentionButton.setContentDescription("取消关注");
            holder.attentionTextView.setText("已关注");
            holder.attentionTextView.setTextColor(Color.parseColor("#999999"));
        } else // 关注
        {
            holder.attentionButton.setImageResource(R.drawable.icon_attention_fans);
            holder.attentionButton.setContentDescription("添加关注");
            holder.attentionTextView.setTextColor(Color.parseColor("#ff6969"));
            holder.attentionTextView.setText("加书友");
        }

        return view;
    }

    /**
     * Caches one row's child views so findViewById runs only when a row is first inflated.
     */
    static final class ContactViewHolder
    {
        HeaderView portraitView;
        TextView newTagView;
        BarHostNameView usernameView;
        TextView levelView;
        ImageView sexView;
        TextView descriptionView;
        LinearLayout attentionLayout;
        ImageButton attentionButton;
        TextView attentionTextView;
    }
}
