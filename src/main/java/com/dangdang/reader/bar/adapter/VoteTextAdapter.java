/*
 * Renders text vote options as progress bars, where the maximum is the total count and each bar's
 * progress is that option's vote count. For an ordinary vote, showResult switches between a check
 * box for choosing and a bar whose counts are colored green or blue by hasVote. For any other
 * vote, counts are always drawn, canVote decides whether the check box shows, and selected options
 * turn green. None of the setters notify, so callers set the flags and total before addData or
 * call notifyDataSetChanged afterwards.
 */
package com.dangdang.reader.bar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.dangdang.reader.R;
import com.dangdang.reader.domain.VoteInfo;
import com.dangdang.reader.view.VoteProgressView;

import java.util.ArrayList;
import java.util.List;

public final class VoteTextAdapter extends BaseAdapter {

    private LayoutInflater               inflater;
    private ArrayList<VoteInfo.VoteItem> voteItems;
    private boolean                      showResult;
    /**
     * Used as the progress maximum of every row.
     */
    private int                          totalCount;
    /**
     * Picks the layout in getView; when false, the canVote branch is used.
     */
    private boolean ordinaryVoteType;
    /**
     * Read only when ordinaryVoteType is false.
     */
    private boolean canVote;
    private Context context;

    public VoteTextAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Empties the list without notifying, whereas resetData also notifies.
     */
    public void clearData() {
        if (voteItems != null) {
            voteItems.clear();
        }
    }

    public void resetData() {
        if (voteItems != null) {
            voteItems.clear();
            notifyDataSetChanged();
        }
    }

    public void addData(List<VoteInfo.VoteItem> list) {
        // The list is created on the first add, so getCount stays 0 until then.
        if (voteItems == null) {
            voteItems = new ArrayList<VoteInfo.VoteItem>();
        }
        voteItems.addAll(list);
        notifyDataSetChanged();
    }

    public void setIsShowResult(boolean isShowResult) {
        this.showResult = isShowResult;
    }

    public boolean getIsShowResult() {
        return showResult;
    }

    public void setIsOrdinaryVoteType(boolean isOrdinaryVoteType) {
        this.ordinaryVoteType = isOrdinaryVoteType;
    }

    public void setIsCanVote(boolean canVote) {
        this.canVote = canVote;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public int getCount() {
        return voteItems == null ? 0 : voteItems.size();
    }

    @Override
    public Object getItem(int position) {
        return voteItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VoteTextViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_text_vote_item, null);
            holder = new VoteTextViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.progressView = (VoteProgressView) convertView.findViewById(R.id.vote_progress_view);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.vote_progress_view_container);
            convertView.setTag(holder);
        } else {
            holder = (VoteTextViewHolder) convertView.getTag();
        }

        VoteInfo.VoteItem item = voteItems.get(position);
        // The item is tagged on the row so code holding the row can reach the option.
        convertView.setTag(R.id.tag_1, item);

        holder.progressView.setText(item.getItemDesc());
        // Set on every bind so a changed total reaches recycled rows.
        holder.progressView.setMax(totalCount);

        if (ordinaryVoteType) { // 普通投票

            if (showResult) {
                // In the result view of an ordinary vote there is no check box, counts are drawn,
                // and the container is never selected.
                holder.progressView.setIfDrawCount(true);
                holder.checkBox.setVisibility(View.GONE);
                holder.container.setSelected(false);

                // A hasVote of 1 draws the bar and text in green, and any other value uses blue.
                // The count color is not set in this branch.
                if (item.getHasVote() == 1) {
                    holder.progressView.setReachedBarColor(context.getResources().getColor(R.color.green_79c61f));
                    holder.progressView.setTextColor(context.getResources().getColor(R.color.green_3b6b03));
                } else {
                    holder.progressView.setReachedBarColor(context.getResources().getColor(R.color.blue_a1d5fc));
                    holder.progressView.setTextColor(context.getResources().getColor(R.color.blue_0d72bf));
                }
            } else {
                // In the choosing view counts are hidden, and the check box and container mirror
                // the item's selected flag.
                holder.progressView.setIfDrawCount(false);
                holder.checkBox.setVisibility(View.VISIBLE);

                if (item.isSelected()) {
                    holder.checkBox.setChecked(true);
                    holder.container.setSelected(true);
                } else {
                    holder.checkBox.setChecked(false);
                    holder.container.setSelected(false);
                }
                // while voting, the progress is left unset
                return convertView;
            }
        } else {
            
            // Non-ordinary votes always draw counts and start each bind from blue bar, text and
            // count colors. This resets recycled rows before a selection turns them green below.
            holder.progressView.setIfDrawCount(true);
            holder.progressView.setReachedBarColor(context.getResources().getColor(R.color.blue_a1d5fc));
            holder.progressView.setTextColor(context.getResources().getColor(R.color.blue_0d72bf));
            holder.progressView.setCountColor(context.getResources().getColor(R.color.blue_0d72bf));

            if (canVote) {
                holder.checkBox.setVisibility(View.VISIBLE);

                // A selected option turns the bar, text and count green and selects the container.
                if (item.isSelected()) {
                    holder.checkBox.setChecked(true);
                    holder.container.setSelected(true);
                    holder.progressView.setReachedBarColor(context.getResources().getColor(R.color.green_79c61f));
                    holder.progressView.setTextColor(context.getResources().getColor(R.color.green_3b6b03));
                    holder.progressView.setCountColor(context.getResources().getColor(R.color.green_3b6b03));
                } else {
                    holder.checkBox.setChecked(false);
                    holder.container.setSelected(false);
                }
            } else {
                // When voting is not allowed, the check box is hidden and no row shows as
                // selected, but the bars still draw in blue.
                holder.checkBox.setVisibility(View.GONE);
                holder.container.setSelected(false);
            }
        }

        // For example, after setTotalCount(200), an option with 50 votes gets progress 50 against
        // a maximum of 200.
        holder.progressView.setProgress(item.getVoteCount());
        return convertView;
    }

    final static class VoteTextViewHolder {
        RelativeLayout container;
        CheckBox checkBox;
        VoteProgressView progressView;
    }
}
