/*
 * Lists the books the user follows in an editable grid and lets the user unfollow a selection.
 * onCreateImpl builds the views and sends GetCustomerSubscriptionRequest. BookHandler receives the
 * result, refills subscriptions, resets the selection, and shows either the grid or an empty
 * prompt. Selection state is kept in three places that must agree: each book's select flag,
 * selectedCount and selectAll. selectOrCancelAll and onGridItemClick update all three together,
 * then refresh the select-all text and the bottom buttons. unFollowSelected joins the selected
 * media ids and sends an update request, whose result goes to CustomerSubscribeRequestListener.
 */
package com.dangdang.reader.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.personal.domain.EditType;
import com.dangdang.reader.request.GetCustomerSubscriptionRequest;
import com.dangdang.reader.request.GetUpdateCustomerSubscribeRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.shelf.adapter.FollowBookAdapter;
import com.dangdang.reader.shelf.domain.SubscriptionEBook;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.ShelfGridView;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.DDImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FollowBookManagerActivityV2 extends BaseReaderActivity
{
    private Context context;

    private ShelfGridView gridView;

    FollowBookAdapter adapter;

    BookHandler handler;

    private RelativeLayout rootLayout;

    private TextView selectAllText;

    private Button leftButton;

    private Button rightButton;

    /**
     * FollowBookAdapter is given this same list instance, so the list is cleared and refilled in
     * place and never replaced.
     */
    List<SubscriptionEBook> subscriptions;

    /**
     * Counts the books whose select flag is set. It is updated step by step alongside the flags,
     * not recounted from the list.
     */
    int selectedCount;

    boolean selectAll;

    public FollowBookManagerActivityV2()
    {
        super();
        context = this;
        selectedCount = 0;
        subscriptions = new ArrayList<SubscriptionEBook>();
        selectAll = false;
    }

    private View.OnClickListener clickListener = new FollowBookManagerV2MenuClickListener(this);

    /**
     * Opens MainActivity with an extra naming the book store tab. This activity stays open.
     */
    static void goToBookStore(FollowBookManagerActivityV2 activity)
    {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("EXTRA_MAIN_TAG", "EXTRA_MAIN_TAG_BOOK_STORE");
        activity.startActivity(intent);
    }

    /**
     * Toggles between all selected and none. With an empty list no flags change and selectedCount
     * keeps its value, but the title text and bottom buttons are still refreshed. isSelectAll also
     * reports false for an empty list, so an empty list always takes the select branch.
     */
    static void selectOrCancelAll(FollowBookManagerActivityV2 activity)
    {
        if (activity.isSelectAll())
        {
            if (activity.subscriptions != null && activity.subscriptions.size() != 0)
            {
                for (SubscriptionEBook book : activity.subscriptions)
                {
                    book.setSelect(false);
                }
                activity.setSelectAll(false);
                activity.selectedCount = 0;
                activity.adapter.notifyDataSetChanged();
            }
            activity.initTitleRightTextVIew(false);
            activity.initBottomLayout(activity.selectedCount);
        }
        else
        {
            if (activity.subscriptions != null && activity.subscriptions.size() != 0)
            {
                for (SubscriptionEBook book : activity.subscriptions)
                {
                    book.setSelect(true);
                }
                activity.setSelectAll(true);
                // Every book is now selected, so the count equals the list size; for example, 5
                // books give 5.
                activity.selectedCount = activity.subscriptions.size();
                activity.adapter.notifyDataSetChanged();
            }
            activity.initTitleRightTextVIew(true);
            activity.initBottomLayout(activity.selectedCount);
        }
    }

    static void unFollowSelected(FollowBookManagerActivityV2 activity)
    {
        // The loading view is shown first. The request is only sent if at least one book is
        // selected.
        activity.showGifLoadingByUi();
        // 选中书的mediaId以"_"连接
        StringBuilder builder = new StringBuilder();
        for (SubscriptionEBook book : activity.subscriptions)
        {
            if (book.isSelect())
            {
                builder.append(book.getMediaId()).append("_");
            }
        }
        // For selected ids 12 and 34 the builder holds "12_34_", and dropping the last character
        // yields "12_34". An empty builder means nothing was selected.
        if (!TextUtils.isEmpty(builder))
        {
            builder.deleteCharAt(builder.length() - 1);
            // The response goes to CustomerSubscribeRequestListener, not to BookHandler.
            activity.sendRequest(new GetUpdateCustomerSubscribeRequest(builder.toString(), 0,
                    new CustomerSubscribeRequestListener(activity)));
        }
    }

    static void cancelEdit()
    {
    }

    /**
     * Toggles the tapped book and moves selectedCount by one in the matching direction. It swaps
     * only that cell's check image instead of notifying the adapter. selectAll becomes true
     * exactly when the count equals the list size, for example on the third pick in a list of 3.
     * An out-of-range position is caught and logged.
     */
    static void onGridItemClick(FollowBookManagerActivityV2 activity, View view, int position)
    {
        try
        {
            SubscriptionEBook book = activity.subscriptions.get(position);
            book.setSelect(!book.isSelect());
            // The cell may have no select image, so each use checks it for null.
            DDImageView selectView = (DDImageView) view.findViewById(R.id.select);
            if (book.isSelect())
            {
                activity.selectedCount++;
                if (selectView != null)
                {
                    selectView.setImageResource(R.drawable.bf_item_select);
                }
            }
            else
            {
                activity.selectedCount--;
                if (selectView != null)
                {
                    selectView.setImageResource(R.drawable.bf_item_unselect);
                }
            }
            activity.initBottomLayout(activity.selectedCount);
            if (activity.selectedCount == activity.subscriptions.size())
            {
                activity.setSelectAll(true);
            }
            else
            {
                activity.setSelectAll(false);
            }
            activity.initTitleRightTextVIew(activity.selectAll);
        }
        catch (Exception e)
        {
            LogM.e(e.toString());
        }
    }

    protected void onCreateImpl(Bundle savedInstanceState)
    {
        setContentView(R.layout.shelf_follow_book_manager_ac_v2);
        // The handler is created before the adapter and the request, because both are given it.
        handler = new BookHandler(this);
        this.findViewById(R.id.common_menu_btn).setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.common_title);
        title.setText(R.string.my_follow);
        this.findViewById(R.id.title_layout).setBackgroundColor(Utils.getColorResource(context, R.color.title_bg));
        rootLayout = (RelativeLayout) this.findViewById(R.id.root_rl);
        initTitleBar(R.id.title_layout);
        selectAllText = (TextView) findViewById(R.id.common_menu_tv);
        selectAllText.setTextColor(Color.WHITE);
        leftButton = (Button) findViewById(R.id.left_btn);
        rightButton = (Button) findViewById(R.id.right_btn);
        rightButton.setVisibility(View.GONE);

        this.findViewById(R.id.common_back).setOnClickListener(clickListener);
        selectAllText.setOnClickListener(clickListener);
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);

        gridView = (ShelfGridView) findViewById(R.id.grid);
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridView.setHorizontalFadingEdgeEnabled(false);
        gridView.setVerticalFadingEdgeEnabled(false);

        adapter = new FollowBookAdapter(this, subscriptions, handler, logTag);
        // Puts the adapter into follow-book edit mode for the grid cells.
        adapter.setEdit(true, EditType.FOLLOW_BOOK);
        gridView.setAdapter(adapter);
        // A transparent selector removes the default press highlight on grid cells.
        gridView.setSelector(new ColorDrawable(0));

        gridView.setOnItemClickListener(new FollowBookManagerV2ItemClickListener(this));

        // Starts with nothing selected: the select-all label, disabled bottom buttons, and a
        // disabled select-all text because the list is still empty.
        initTitleRightTextVIew(false);
        initBottomLayout(0);
        showGifLoadingByUi();
        sendRequest(new GetCustomerSubscriptionRequest(handler));
    }

    /**
     * The label follows isSelectAll. The text is enabled only when subscriptions is non-empty.
     */
    public void initTitleRightTextVIew(boolean isSelectAll)
    {
        selectAllText.setVisibility(View.VISIBLE);
        selectAllText.setPadding(0, 0, UiUtil.dip2px(this, 20), 0);
        if (isSelectAll)
        {
            selectAllText.setText(R.string.cancel_select_all);
        }
        else
        {
            selectAllText.setText(R.string.select_all);
        }

        boolean enableSelectAllButton = false;
        enableSelectAllButton = subscriptions.size() > 0;

        selectAllText.setEnabled(enableSelectAllButton);
    }

    /**
     * An empty list shows a prompt whose button uses FollowBookManagerV2ClickListener. Otherwise
     * any error view over the root layout is hidden.
     */
    private void updateEmptyState()
    {
        if (subscriptions.isEmpty())
        {
            this.showPromptView(rootLayout, R.drawable.icon_empty_follow, R.string.following_empty,
                    R.string.following_empty_btn, new FollowBookManagerV2ClickListener(this), 0);
        }
        else
        {
            super.hideErrorView(rootLayout);
        }
    }

    /**
     * Works like the two-page version but always labels the unfollow action. For example, with 2
     * selected the label is un_follow_with_num formatted with 2.
     */
    public void initBottomLayout(int selectNum)
    {
        String leftText = "";
        leftText = getString(R.string.un_follow);
        if (selectNum > 0)
        {
            leftText = String.format(getString(R.string.un_follow_with_num), selectNum);
        }
        leftButton.setTextColor(getResources().getColorStateList(R.color.white));
        leftButton.setText(leftText);
        if (selectNum > 0)
        {
            leftButton.setEnabled(true);
            leftButton.setBackgroundResource(R.drawable.red_btn_click_bg);
        }
        else
        {
            leftButton.setEnabled(false);
            leftButton.setBackgroundResource(R.drawable.coner_c3);
        }
        rightButton.setTextColor(getResources().getColorStateList(R.color.white_and_gray_selector));
        rightButton.setEnabled(selectNum > 0);
        rightButton.setText(R.string.cancel);
    }

    /**
     * Forces the flag to false while the list is empty, so a stale true cannot outlive an empty
     * list.
     */
    public boolean isSelectAll()
    {
        if (isFollowingListEmpty())
        {
            selectAll = false;
        }
        return selectAll;
    }

    public boolean isFollowingListEmpty()
    {
        return subscriptions == null || subscriptions.size() == 0;
    }

    public void setSelectAll(boolean selectAll)
    {
        this.selectAll = selectAll;
    }

    protected void onDestroyImpl()
    {

    }

    /**
     * Holds the activity weakly and drops messages once it has been collected.
     */
    final static class BookHandler extends Handler
    {
        private final WeakReference<FollowBookManagerActivityV2> activityRef;

        BookHandler(FollowBookManagerActivityV2 activity)
        {
            activityRef = new WeakReference<FollowBookManagerActivityV2>(activity);
        }

        @SuppressWarnings("unchecked")
        public final void handleMessage(Message msg)
        {
            FollowBookManagerActivityV2 activity = activityRef.get();
            if (activity == null)
            {
                return;
            }

            super.handleMessage(msg);
            try
            {
                switch (msg.what)
                {
                    case MSG_REQUEST_SUCCESS:
                        activity.hideGifLoadingByUi();
                        RequestResult result = (RequestResult) msg.obj;
                        ArrayList<SubscriptionEBook> list = (ArrayList<SubscriptionEBook>) result.getResult();
                        // The list is cleared and refilled in place so the adapter keeps its
                        // reference. selectedCount and the labels are then reset to the
                        // no-selection state.
                        activity.subscriptions.clear();
                        activity.subscriptions.addAll(list);
                        activity.adapter.notifyDataSetChanged();
                        activity.selectedCount = 0;
                        activity.initTitleRightTextVIew(false);
                        activity.initBottomLayout(activity.selectedCount);
                        activity.updateEmptyState();
                        break;
                    case MSG_REQUEST_FAIL:
                        result = (RequestResult) msg.obj;
                        activity.hideGifLoadingByUi();
                        // On failure the list keeps its previous content, and updateEmptyState
                        // shows the empty prompt only if that content is empty.
                        activity.updateEmptyState();
                        UiUtil.showToast(activity, result.getExpCode().errorMessage);
                        break;
                }

            }
            catch (Exception e)
            {
                // Exceptions, such as a result of an unexpected type, are logged and not rethrown.
                LogM.e(activity.logTag, e.toString());
            }

        }
    }

    @Override
    protected void onStatisticsResume()
    {
        StatisticsAgent.onResume(this);
    }

    @Override
    protected void onStatisticsPause()
    {
        StatisticsAgent.onPause(this);
    }

}
