/*
 * Feeds a GridView with channel cells, each showing a title, a square cover image and a
 * subscription count whose number part is colored with R.color.red_ff4e4e. Callers append channels
 * through addData, which refreshes the grid. updateView redraws the count of one cell that is
 * already on screen, without a full refresh. The cell size is computed once in the constructor
 * from the display width, so every cover shares the same square side.
 */
package com.dangdang.reader.find.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.store.domain.ChannelInfo;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道列表
 */
public final class ChannelGridAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Starts empty and only grows through addData, so getCount and getView never see a null list.
	 */
	private ArrayList<ChannelInfo> items = new ArrayList<ChannelInfo>();
	private int columnWidth;
	private GridView gridView;
	
	/**
	 * Stored on each inflated cell with setTag, so recycled cells skip the findViewById lookups;
	 * updateView reads the same tag back.
	 */
	public static final class ChannelViewHolder {
        ImageView channelImage;
        TextView channelView;
        TextView subNumberView;
    }

	public ChannelGridAdapter(Context context, GridView contentView) {
		this.gridView = contentView;
        inflater = LayoutInflater.from(context);
        this.context = context;  
        
        // The cover side is the display width minus UiUtil.dip2px(context, 30), halved for two
        // columns; e.g. a width of 1080 and a dip2px result of 90 give (1080 - 90) / 2 = 495.
        int screenWidth = DeviceUtil.getInstance(this.context).getDisplayWidth();
        columnWidth = (screenWidth - UiUtil.dip2px(this.context,30)) / 2;
	}

	public final void addData(List<ChannelInfo> newItems) {
		// Null or empty input is ignored and causes no refresh; otherwise the items are appended
		// after the existing ones rather than replacing them.
		if (newItems != null && newItems.size() != 0) {
			items.addAll(newItems);
			notifyDataSetChanged();
        }
	}

	public final void clear() {
		items.clear();
	}

	@Override
	public final int getCount() {
		return items.size();
	}
	
	/**
	 * Returns the live backing list, so changes made through it are not followed by
	 * notifyDataSetChanged.
	 */
	public final List<ChannelInfo> getList() {
		return items;
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
        ChannelViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.find_channel_gridview_item, null);
            holder = new ChannelViewHolder();
            holder.channelImage = (ImageView)convertView.findViewById(R.id.channel_img);
            holder.channelView = (TextView) convertView.findViewById(R.id.channel_title);
            holder.subNumberView = (TextView) convertView.findViewById(R.id.channel_sub_number);
            convertView.setTag(holder);
        } else {
            holder = (ChannelViewHolder) convertView.getTag();
        }

        ChannelInfo item = items.get(position);
        holder.channelView.setText(item.getTitle());
        int subNum = item.getSubNumber();
        holder.subNumberView.setText(buildSubNumberText(subNum));
        // Forces the cover to a columnWidth square: existing params are resized in place, and an
        // image with no params gets new RelativeLayout params of that size.
        ViewGroup.LayoutParams layoutParams = holder.channelImage.getLayoutParams();
        if(layoutParams != null) {
            layoutParams.width = columnWidth;
            layoutParams.height = columnWidth;
        } else {
            layoutParams = new RelativeLayout.LayoutParams(columnWidth, columnWidth);
        }
        holder.channelImage.setLayoutParams(layoutParams);
        ImageManager.getInstance().dislayImage(item.getIcon(), holder.channelImage, R.drawable.default_cover360);
        return convertView;
	}
	
    public final void updateView(int position, ChannelInfo item) {
        int firstVisiblePos = gridView.getFirstVisiblePosition();
        // Grid children exist only for visible rows, so the position is shifted by the first
        // visible one; e.g. position 7 with first visible 4 gives child 3, and getChildAt returns
        // null outside the visible range, which skips the update.
        int visiblePosition = position - firstVisiblePos;
        // Only visible item need to update display
        View view = gridView.getChildAt(visiblePosition);
        if (view != null) {
            ChannelViewHolder holder = (ChannelViewHolder) view.getTag();
            if (holder != null) {
            	int subNum = item.getSubNumber();
                // Only the count is redrawn; the cell's title and image keep what getView last
                // set.
                holder.subNumberView.setText(buildSubNumberText(subNum));
            }
        }
    }
	
	private SpannableString buildSubNumberText(int subNum){
        String sNum = Utils.getNewNumber(subNum, false);
        String sRes = "订阅数：" + sNum;
        // The label prefix has no digits, so indexOf finds the number right after it; e.g. sNum
        // "12" gives start 4, and the span covers indexes 4 to 6, which colors only the number.
        int start = sRes.indexOf(sNum);
        SpannableString ss = new SpannableString(sRes);
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.red_ff4e4e));
        ss.setSpan(span, start, sRes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
	}
}
