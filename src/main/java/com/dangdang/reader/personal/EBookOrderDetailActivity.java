/*
 * Shows the purchased items of one order. onCreateImpl reads the order id and book type from the
 * launching intent and builds a list backed by boughtItems through an OrderDetailAdapter. It then
 * sends one GetMyBoughtDetailListRequest. The response comes back through OrderDetailHandler,
 * which appends the returned items to that same list. The handler then switches between the
 * loading animation, an empty or server-error view, and the list itself. The retry button sends
 * the same request again.
 */
package com.dangdang.reader.personal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.EBookBoughtItem;
import com.dangdang.reader.personal.adapter.OrderDetailAdapter;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.request.GetMyBoughtDetailListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.UiUtil;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class EBookOrderDetailActivity extends BaseReaderActivity implements View.OnClickListener
{

    private ListView listView;

    /**
     * The adapter is given this same list instance, and the handler only appends to it, so new
     * rows appear once notifyDataSetChanged is called.
     */
    private List<EBookBoughtItem> boughtItems = new LinkedList<EBookBoughtItem>();

    private OrderDetailAdapter adapter;

    private Handler handler;

    private ShelfBook.BookType bookType;

    private RelativeLayout rootLayout;

    private String orderId;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState)
    {
        orderId = getIntent().getStringExtra("id");
        // If the "type" extra is missing, 0 is used before it is converted to a BookType.
        bookType = ShelfBook.BookType.valueOf(getIntent().getIntExtra("type", 0));
        setContentView(R.layout.activity_ebook_order_detail);
        TextView title = (TextView) findViewById(R.id.common_title);
        findViewById(R.id.top).setBackgroundColor(Utils.getColorResource(mContext, R.color.title_bg));
        title.setText("订单详情");
        findViewById(R.id.common_back).setOnClickListener(this);

        listView = (ListView) findViewById(R.id.list);
        listView.setDivider(null);
        // The default divider drawable is removed and only its height is kept, which leaves 10dp
        // of empty space between rows.
        listView.setDividerHeight(UiUtil.dip2px(this, 10));
        adapter = new OrderDetailAdapter(this, logTag, boughtItems, bookType);
        listView.setAdapter(adapter);

        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        initTitleBar(R.id.top);

        // 订单详情
        handler = new OrderDetailHandler(this);
        // The handler must already exist here, because the request is built with it as its
        // callback.
        loadOrderDetails();
    }

    private void loadOrderDetails()
    {
        showGifLoadingByUi(rootLayout, -1);
        // An offset of 0 and a count of Integer.MAX_VALUE - 1 ask for the whole order in a single
        // page.
        sendRequest(new GetMyBoughtDetailListRequest(handler, orderId, 0, Integer.MAX_VALUE - 1));
    }

    @Override
    protected void onDestroyImpl()
    {

    }

    @Override
    protected void onRetryClick()
    {
        super.onRetryClick();
        // The loading animation is shown again and the same request is re-sent.
        loadOrderDetails();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.common_back:
                finish();
                break;
        }
    }

    /**
     * The activity is held only weakly, so a pending response does not keep a closed activity
     * alive. Messages that arrive after it has been collected are dropped.
     */
    @SuppressWarnings("unchecked")
    private static final class OrderDetailHandler extends Handler
    {
        private final WeakReference<EBookOrderDetailActivity> activityRef;

        OrderDetailHandler(EBookOrderDetailActivity activity)
        {
            activityRef = new WeakReference<EBookOrderDetailActivity>(activity);
        }

        public final void handleMessage(Message msg)
        {
            EBookOrderDetailActivity activity = activityRef.get();
            if (activity == null)
            {
                return;
            }

            super.handleMessage(msg);
            try
            {
                switch (msg.what)
                {
                    // A successful response carries the item list.
                    case MSG_REQUEST_SUCCESS:
                        RequestResult result = (RequestResult) msg.obj;
                        activity.hideGifLoadingByUi(activity.rootLayout);

                        List<EBookBoughtItem> items = (List<EBookBoughtItem>) result.getResult();
                        activity.boughtItems.addAll(items);
                        // Emptiness is checked on the accumulated list, not on this response
                        // alone. So an empty response after earlier items still shows the list.
                        if (activity.boughtItems.isEmpty())
                        {
                            activity.showErrorView(activity.rootLayout, R.drawable.icon_empty, R.string.error_null,
                                    R.string.refresh);
                        }
                        else
                        {
                            // The adapter is notified only when this response actually added rows.
                            if (!items.isEmpty())
                            {
                                activity.adapter.notifyDataSetChanged();
                            }
                            activity.hideErrorView(activity.rootLayout);
                        }
                        break;
                    // A failed response shows the server error view and
                    // toasts the error message from the result.
                    case MSG_REQUEST_FAIL:
                        result = (RequestResult) msg.obj;
                        activity.hideGifLoadingByUi(activity.rootLayout);
                        activity.showErrorView(activity.rootLayout, R.drawable.icon_error_server, R.string.error_server,
                                R.string.refresh);
                        UiUtil.showToast(activity.getApplicationContext(), result.getExpCode().errorMessage);
                        break;
                    default:
                        break;
                }
            }
            catch (Exception e)
            {
                // Any exception while handling a message, such as a result of an unexpected type,
                // is logged and not rethrown.
                LogM.e(activity.logTag, e.toString());
            }
        }
    }

}
