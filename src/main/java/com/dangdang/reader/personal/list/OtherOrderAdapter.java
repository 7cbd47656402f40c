/*
 * Feeds a list view of another user's subscriptions in one of two modes chosen by setFlag: order
 * entries from orderList, or monthly channel entries from monthList with auto-renew and payment
 * buttons. The row count is padded with blank rows so the list fills the screen. Each bound month
 * row gets new RenewToggleClickListener and ChannelMonthClickListener objects, which read this
 * adapter's context, monthList and renewListener. After a renew or payment change, updateIsAuto
 * and updateView write the new state into monthList and patch the visible row without a full
 * refresh.
 */
package com.dangdang.reader.personal.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.domain.OrderItem;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.personal.domain.MyMonthChannelHolder;
import com.dangdang.reader.store.domain.ChannelInfo;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DateUtil;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

public final class OtherOrderAdapter extends ShelfBaseAdapter {
    /**
     * Kept non-null: setCustId maps null or empty input to "", and an empty value makes order rows
     * count as the viewer's own.
     */
    private String custId = "";

    private List<OrderItem> orderList;

    Context context;

    private ListView listView;

    /**
     * True shows monthList and false shows orderList; getDataSize, getItem and getView all branch
     * on it.
     */
    private boolean monthMode;

    /**
     * Package-visible so that RenewToggleClickListener can read the current renew state by
     * position.
     */
    List<MyMonthChannelHolder.ChannelListInfo> monthList;

    RenewListener renewListener;

    /**
     * Number of rows that fit on screen, used as the minimum row count. Example: on a 1920 px
     * display where 80 dp is 240 px and 105 dp is 315 px, the value is (1920 - 240) / 315 = 5.
     */
    private int visibleCount;

    public OtherOrderAdapter(Context context, Object tag, List<OrderItem>
            orderList, ListView listView, RenewListener renewListener) {
        super(context, tag);
        this.orderList = orderList;
        this.context = context;
        this.listView = listView;
        this.renewListener = renewListener;
        visibleCount =
                (DeviceUtil.getInstance(context).getDisplayHeight() - UiUtil
                        .dip2px(context, 80)) / UiUtil.dip2px(context, 105);
    }

    public final void setCustId(String custId) {
        if (TextUtils.isEmpty(custId)) {
            custId = "";
        }

        this.custId = custId;
    }

    public final void setmList(List<OrderItem> orderList) {
        this.orderList = orderList;
    }

    /**
     * Appends to the existing list instead of replacing it, and creates the list on first use;
     * call clear first for a fresh load. A null argument only triggers a redraw.
     */
    public final void setMonthList(List<MyMonthChannelHolder
            .ChannelListInfo> monthList) {
        if (this.monthList == null) {
            this.monthList = new ArrayList<MyMonthChannelHolder
                    .ChannelListInfo>();
        }
        if (monthList != null) {
            this.monthList.addAll(monthList);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties monthList without notifying the list view.
     */
    public final void clear() {
        if (monthList != null) {
            monthList.clear();
        }
    }

    public final List<MyMonthChannelHolder.ChannelListInfo> getMonthList() {
        return monthList != null ? monthList : null;
    }

    public final void setFlag(boolean flag) {
        monthMode = flag;
    }

    public final List<OrderItem> getList() {
        return orderList;
    }

    private int getDataSize() {
        int count = 0;

        if (monthMode) {
            if (monthList != null) {
                count = monthList.size();
            }
        } else {
            if (orderList != null) {
                count = orderList.size();
            }
        }
        return count;
    }

    /**
     * Never returns less than visibleCount, so a short or empty list still fills the screen with
     * blank rows; 2 entries with a visibleCount of 5 gives 5.
     */
    @Override
    public final int getCount() {
        int size = getDataSize();
        return size < visibleCount ? visibleCount : size;
    }

    @Override
    public final Object getItem(int position) {
        // Only month mode returns an entry; order mode always returns null.
        if (monthMode && monthList != null) {
            return monthList.get(position);
        }
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    protected final View getView(int position, View cacheView) {
        OrderItemHolder holder;
        // A row's views are looked up once, when the row is inflated, and kept in its tag, so
        // recycled rows skip findViewById.
        if (cacheView == null) {
            cacheView = inflater.inflate(R.layout.other_order_item, null);
            holder = new OrderItemHolder();
            holder.icon = (ImageView) cacheView.findViewById(R.id.img);
            holder.mineChannel = (TextView) cacheView.findViewById(R.id
                    .is_mine_channel_tv);
            holder.title = (TextView) cacheView.findViewById(R.id.title);
            holder.content = (TextView) cacheView.findViewById(R.id.content);
            holder.monthLayout = (LinearLayout) cacheView.findViewById(R.id
                    .personal_month_linear);
            holder.autoMonth = (TextView) cacheView.findViewById(R.id.auto_month);
            holder.monthPayment = (TextView) cacheView.findViewById(R.id.month_payment);
            holder.rightLayout = cacheView.findViewById(R.id.right_layout);
            holder.splitLine = cacheView.findViewById(R.id.split_line);

            cacheView.setTag(holder);
        } else {
            holder = (OrderItemHolder) cacheView.getTag();
        }

        // Positions past the data are the filler rows added by getCount: their icon, right side
        // and divider are hidden, but the row keeps its background.
        if (position >= getDataSize()) {
            holder.icon.setVisibility(View.INVISIBLE);
            holder.rightLayout.setVisibility(View.INVISIBLE);
            holder.splitLine.setVisibility(View.INVISIBLE);
            cacheView.setBackgroundResource(R.drawable.item_click_bg_wg);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.splitLine.setVisibility(View.VISIBLE);
            if (monthMode) {
                MyMonthChannelHolder.ChannelListInfo channelInfo =
                        monthList.get(position);
                // The numeric id is turned into a string, because the click listeners take a
                // string channel id.
                String channelId = channelInfo.getChannelId() + "";
                holder.monthLayout.setVisibility(View.VISIBLE);
                holder.autoMonth.setVisibility(View.VISIBLE);
                holder.monthPayment.setVisibility(View.VISIBLE);
                holder.title.setText(channelInfo.getTitle());
                int state = channelInfo.getIsAutomaticallyRenew();
                // A renew state of 1 means auto-renew is on, so the button offers to cancel it;
                // any other value offers to turn it on.
                holder.autoMonth.setText(state == 1 ? "取消自动续订" : "自动续订");

                ImageManager.getInstance().dislayImage(channelInfo.getIcon(),
                        holder.icon, R.drawable.default_cover150);
                // An end time of 0 leaves the line empty; otherwise the date is shown as
                // yyyy-MM-dd followed by the expiry suffix.
                holder.content.setText(channelInfo.getMonthlyEndTime() == 0
                        ? "" : (DateUtil.dateFormat(channelInfo
                        .getMonthlyEndTime(), "yyyy-MM-dd") + "到期"));

                // New listeners are bound on every redraw, because recycled rows move between
                // positions.
                holder.autoMonth.setOnClickListener(new RenewToggleClickListener
                        (this, channelId, position));
                holder.monthPayment.setOnClickListener(new ChannelMonthClickListener
                        (this, channelId));
            } else {
                OrderItem orderInfo = orderList.get(position);
                holder.monthLayout.setVisibility(View.GONE);
                holder.content.setText(orderInfo.des);
                if (orderInfo.isMine == 1) {
                    holder.mineChannel.setVisibility(View.VISIBLE);
                    // The "Ta" label appears only when custId is non-empty and differs from the
                    // logged-in user id; an empty custId, or the viewer's own id, gets the
                    // own-channel label.
                    if (!TextUtils.isEmpty(custId) && !custId.equals(new AccountManager(context).getUserId())) {
                        holder.mineChannel.setText("Ta的频道");
                    } else {
                        holder.mineChannel.setText("我的频道");
                    }
                } else {
                    holder.mineChannel.setVisibility(View.GONE);
                }
                holder.title.setText(orderInfo.title);
                holder.autoMonth.setVisibility(View.GONE);
                holder.monthPayment.setVisibility(View.GONE);
                ImageManager.getInstance().dislayImage(orderInfo.icon,
                        holder.icon, R.drawable.default_cover150);
                cacheView.setBackgroundResource(R.drawable
                        .item_click_bg_wg);
            }
        }

        return cacheView;
    }

    /**
     * Stores the state in the entry first, so later redraws and the next RenewToggleClickListener
     * tap read it, then relabels the row's button if the row is on screen.
     */
    public final void updateIsAuto(int index, int state) {
        int first = listView.getFirstVisiblePosition();
        // The data index minus the first visible position gives the child index; index 7 with
        // first visible position 5 gives child 2. For an off-screen row this returns null, and
        // only the data changes.
        View cacheView = listView.getChildAt(index - first);
        MyMonthChannelHolder.ChannelListInfo channelInfo = monthList
                .get(index);
        channelInfo.setIsAutomaticallyRenew(state);
        if (cacheView != null) {
            OrderItemHolder holder = (OrderItemHolder) cacheView.getTag();
            if (holder != null) {
                if (state == 1) {
                    holder.autoMonth.setText("取消自动续订");
                } else {
                    holder.autoMonth.setText("自动续订");
                }
            }
        }
    }

    /**
     * Stores the broadcast's expiry date and renew state in the monthList entry, so a later redraw
     * shows them, then updates the row in place if it is on screen.
     */
    public final void updateView(int index, ChannelInfo channelInfo) {
        int first = listView.getFirstVisiblePosition();
        View cacheView = listView.getChildAt(index - first);
        MyMonthChannelHolder.ChannelListInfo entry = monthList.get(index);
        entry.setMonthlyEndTime(channelInfo.getMonthlyEndTime());
        entry.setIsAutomaticallyRenew(channelInfo.getIsAutomaticallyRenew());
        if (cacheView != null) {
            OrderItemHolder holder = (OrderItemHolder) cacheView.getTag();
            if (holder != null) {
                holder.content.setText(DateUtil.dateFormat(channelInfo.getMonthlyEndTime(), "yyyy-MM-dd") + "到期");
                if (channelInfo.getIsAutomaticallyRenew() == 1) {
                    holder.autoMonth.setText("取消自动续订");
                } else {
                    holder.autoMonth.setText("自动续订");
                }
            }
        }
    }

    /**
     * Receives a channel id and the renew state being asked for, 0 or 1, as
     * RenewToggleClickListener passes them.
     */
    public interface RenewListener {
        void onClick(String channelId, int state);
    }

    /**
     * View references for one order row, created once per inflated view and kept as that view's
     * tag.
     */
    public static final class OrderItemHolder {
        View rightLayout;

        View splitLine;

        ImageView icon;

        TextView mineChannel;

        TextView title;

        TextView content;

        TextView autoMonth;

        TextView monthPayment;

        LinearLayout monthLayout;
    }
}
