/*
 * Lists the members who voted. Each row shows the voter's avatar, name view and formatted vote
 * time, and the VoteMember itself is tagged on the row under a keyed tag. setData swaps the list
 * reference without notifying, so callers refresh the view themselves.
 */
package com.dangdang.reader.bar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.VoteMember;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.view.BarHostNameView;
import com.dangdang.reader.view.HeaderView;

import java.util.ArrayList;

public final class VoteMemberAdapter extends BaseAdapter {

    private Context            context;
    private LayoutInflater     inflater;
    private ArrayList<VoteMember> voteMembers;

    public VoteMemberAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public int getCount() {
        // A null list means no rows.
        return voteMembers == null ? 0 : voteMembers.size();
    }

    public Object getItem(int position) {
        // Out-of-range positions give null instead of an exception.
        return position >= 0 && position < voteMembers.size() ? voteMembers.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        VoteMemberViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_vote_member_list, null);
            holder = new VoteMemberViewHolder();
            holder.avatar = (HeaderView) convertView.findViewById(R.id.vote_member_item_avatar);
            holder.nameView = (BarHostNameView) convertView.findViewById(R.id.vote_member_item_name);
            holder.timeText = (TextView)convertView.findViewById(R.id.vote_time);
            convertView.setTag(holder);
        } else
            holder = (VoteMemberViewHolder) convertView.getTag();

        VoteMember voteMember = (VoteMember) getItem(position);
        // The same user info object feeds both the avatar and the name view.
        holder.avatar.setHeader(voteMember.getUserBaseInfo());
        holder.nameView.setText(voteMember.getUserBaseInfo());
        // StringParseUtil.getFormatTime formats the raw vote time before it is shown.
        holder.timeText.setText(StringParseUtil.getFormatTime(voteMember.getVoteTime()));
        convertView.setTag(R.id.tag_1, voteMember);
        return convertView;
    }

    static final class VoteMemberViewHolder {
        HeaderView      avatar;
        BarHostNameView nameView;
        TextView timeText;
    }

    public void setData(ArrayList<VoteMember> voteMembers) {
        this.voteMembers = voteMembers;
    }
}
