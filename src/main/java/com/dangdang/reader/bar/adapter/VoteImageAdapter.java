/*
 * Shows the options of a picture vote as square image cells in one of two modes. In voting mode
 * each cell has a check box tied to the item's selected flag. In result mode the box is hidden,
 * the vote count shows, and cells with hasVote 1 are highlighted. Items build up through addData
 * and are emptied by clearData or resetData; only addData and resetData refresh the view. getView
 * reads the mode flag on every bind, so setIsShowResult takes effect at the next redraw.
 */
package com.dangdang.reader.bar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.domain.VoteInfo;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

public final class VoteImageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<VoteInfo.VoteItem> voteItems;
    private boolean showResult;
    private Context context;
    private RelativeLayout.LayoutParams itemLayoutParams;

    public VoteImageAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        DeviceUtil deviceUtil = DeviceUtil.getInstance(context);
        // The cell side is half of the display width minus UiUtil.dip2px(context, 10.0F). For
        // example, a 1080 display width with 30 returned gives (1080 - 30) / 2 = 525, so each
        // image is 525 by 525.
        int width = (deviceUtil.getDisplayWidth() - UiUtil.dip2px(context, 10.0F)) / 2;
        // This one LayoutParams instance is shared by every image view the adapter binds.
        itemLayoutParams = new RelativeLayout.LayoutParams(width, width);
        this.context = context;
    }

    /**
     * Empties the list without notifying, so the rows stay on screen until the next refresh, such
     * as the one addData makes.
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
        VoteImageViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pic_vote_item, null);
            holder = new VoteImageViewHolder();
            holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.image_layout);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.descText = (TextView) convertView.findViewById(R.id.desc);
            holder.countText = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        } else {
            holder = (VoteImageViewHolder) convertView.getTag();
        }

        VoteInfo.VoteItem item = voteItems.get(position);
        // The item is tagged on the row so code holding the row can reach the vote option.
        convertView.setTag(R.id.tag_1, item);

        // The count text is filled in both modes but made visible only in result mode.
        holder.countText.setText(context.getString(R.string.str_vote_number, Utils.getNewNumber(item.getVoteCount(), true)));

        if (showResult) {
            holder.checkBox.setVisibility(View.GONE);
            // A hasVote of 1 highlights both the image frame and the count, and any other value
            // clears both, because a recycled row may still be selected.
            if (item.getHasVote() == 1) {
                holder.imageLayout.setSelected(true);
                holder.countText.setSelected(true);
            } else {
                holder.countText.setSelected(false);
                holder.imageLayout.setSelected(false);
            }
            holder.countText.setVisibility(View.VISIBLE);
        } else {
            holder.countText.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            // The check box and frame mirror the item's selected flag. The adapter only reads this
            // flag, so changing it and redrawing are up to the caller.
            if (item.isSelected()) {
                holder.checkBox.setChecked(true);
                holder.imageLayout.setSelected(true);
            } else {
                holder.checkBox.setChecked(false);
                holder.imageLayout.setSelected(false);
            }
        }

        String desc = item.getItemDesc();

        // A null or empty description hides the text view instead of leaving a blank line.
        if (TextUtils.isEmpty(desc)) {
            holder.descText.setVisibility(View.GONE);
        } else {
            holder.descText.setVisibility(View.VISIBLE);
            holder.descText.setText(desc);
        }

        // Applied on every bind so recycled views also get the computed square size.
        holder.image.setLayoutParams(itemLayoutParams);
        ImageManager.getInstance().dislayImage(item.getImageUrl(), holder.image, R.drawable.default_cover360);

        return convertView;
    }

    final static class VoteImageViewHolder {
        RelativeLayout imageLayout;
        ImageView image;
        CheckBox checkBox;
        TextView descText;
        TextView countText;
    }
}
