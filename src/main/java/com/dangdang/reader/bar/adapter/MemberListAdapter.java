/*
 * Lists a bar's members and shows a section header above the first row of each group. The admin
 * header goes on position 0 when that item has member status 3, and the members header goes on the
 * first ordinary row. Each row shows an avatar, a gender icon picked from the gender code and a
 * name view, and the whole BarMemberItem is tagged on the row. Only the admin row can show a
 * complain button, which carries the admin's id and nickname as tags for the click listener.
 */
package com.dangdang.reader.bar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.BarMemberItem;
import com.dangdang.reader.view.BarHostNameView;
import com.dangdang.reader.view.HeaderView;

import java.util.ArrayList;

public final class MemberListAdapter extends BaseAdapter {

    private Context             context;
    private LayoutInflater      inflater;
    private ArrayList<BarMemberItem> items;
    /**
     * Set to true the first time position 0 is bound as the admin row, and never reset. It decides
     * whether the members header goes on position 1 or position 0.
     */
    private boolean             hasAdminItem;
    private View.OnClickListener clickListener;
    /**
     * Compared with the admin's pubCustId; the complain button is hidden only when the two are
     * equal.
     */
    private String currentPubCustId;

    public MemberListAdapter(Context context, String currentPubCustId) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        hasAdminItem = false;
        this.currentPubCustId = currentPubCustId;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * The listener is attached only when a row is first inflated, so it must be set before the
     * list first draws. Rows built earlier keep the listener they got.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MemberViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_bar_member_list, null);
            holder = new MemberViewHolder();
            holder.avatar = (HeaderView) convertView.findViewById(R.id.bar_member_item_avatar);
            holder.genderIcon = (ImageView) convertView.findViewById(R.id.bar_member_item_gender_iv);
            holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.bar_member_item_title);
            holder.titleText = (TextView) convertView.findViewById(R.id.bar_member_item_title_tv);
            holder.complainButton = (TextView) convertView.findViewById(R.id.bar_member_item_complain);
            holder.complainButton.setOnClickListener(clickListener);
            holder.nameView = (BarHostNameView) convertView.findViewById(R.id.bar_member_item_name);
            holder.divider = convertView.findViewById(R.id.bar_member_item_line);
            convertView.setTag(holder);
        } else
            holder = (MemberViewHolder) convertView.getTag();

        BarMemberItem barMemberItem = (BarMemberItem) getItem(position);
        // member status 3 marks the bar admin
        if (position == 0 && barMemberItem.getMemberStatus() == 3) {
            hasAdminItem = true;
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.titleText.setText(R.string.bar_admin);
            if (barMemberItem.getUserBaseInfo() != null) {
                // A null currentPubCustId never matches, so the button stays visible. The tags let
                // the shared click listener read the admin's id and nickname from the clicked
                // button.
                if (currentPubCustId == null || !currentPubCustId.equals(barMemberItem.getUserBaseInfo().getPubCustId())) {
                    holder.complainButton.setVisibility(View.VISIBLE);
                    holder.complainButton.setTag(R.id.tag_1, barMemberItem.getUserBaseInfo().getPubCustId());
                    holder.complainButton.setTag(R.id.tag_2, barMemberItem.getUserBaseInfo().getNickName());
                } else
                    holder.complainButton.setVisibility(View.GONE);
            }
            holder.divider.setVisibility(View.GONE);
        } else if ((hasAdminItem && position == 1) || (!hasAdminItem && position == 0)) {
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.titleText.setText(R.string.bar_member);
            // The button is hidden explicitly because a recycled admin row may still show it.
            holder.complainButton.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.titleLayout.setVisibility(View.GONE);
            holder.complainButton.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
        }

        holder.avatar.setHeader(barMemberItem.getUserBaseInfo());
        // Gender codes -1, 0 and 1 each set an icon and a content description. Any other value
        // leaves whatever the recycled row last showed.
        switch (barMemberItem.getGender()) {
            case -1:
                holder.genderIcon.setImageResource(R.drawable.find_nearby_unknow);
                holder.genderIcon.setContentDescription("\u6027\u522b\u672a\u77e5");
                break;
            case 0:
                holder.genderIcon.setImageResource(R.drawable.find_nearby_boy);
                holder.genderIcon.setContentDescription("\u6027\u522b\uff1a\u7537");
                break;
            case 1:
                holder.genderIcon.setImageResource(R.drawable.find_nearby_girl);
                holder.genderIcon.setContentDescription("\u6027\u522b\uff1a\u5973");
                break;
        }

        holder.nameView.setText(barMemberItem.getUserBaseInfo());
        // The whole member item is tagged so code holding the row can reach it.
        convertView.setTag(R.id.tag_1, barMemberItem);
        return convertView;
    }

    static final class MemberViewHolder {
        HeaderView avatar;
        ImageView genderIcon;
        RelativeLayout titleLayout;
        TextView titleText;
        TextView complainButton;
        BarHostNameView nameView;
        View divider;
    }

    /**
     * Swaps the list without notifying and without resetting hasAdminItem.
     */
    public void setData(ArrayList<BarMemberItem> items) {
        this.items = items;
    }

}
