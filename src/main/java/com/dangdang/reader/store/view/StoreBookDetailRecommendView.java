/*
 * Shows a book's recommendations as up to two tabs over a ViewPager: one page for the first user
 * recommendation and one for the editor's text. setData stores the ids, the text and the list.
 * initUi then inflates the content view, shows and colours the tabs through updateTabs, builds the
 * pages into pageViews and binds them through a pager adapter. The tab listener, page listener and
 * adapter are each given this view, and the static launch helpers read its package-private fields;
 * currentTab marks the selected tab.
 */
package com.dangdang.reader.store.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.store.ChannelDetailActivity;
import com.dangdang.reader.store.StoreBookUserRecommendListActivity;
import com.dangdang.reader.store.domain.BookUserRecommendData;
import com.dangdang.reader.view.BarHostNameView;
import com.dangdang.reader.view.HeaderView;
import com.dangdang.zframework.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 专区-电子书详细-推荐view
 */

public class StoreBookDetailRecommendView extends RelativeLayout {

    String bookId;
    String productId;
    String editorRecommendText;
    ArrayList<BookUserRecommendData> userRecommendList;

    Context context;

    /**
     * 0为用户推荐，1为编辑推荐
     */
    int currentTab;

    private View contentView; // 包含tab和viewpager
    ViewPager viewPager;
    /**
     * Rebuilt on each initUi with the user page first when it exists, so position 0 holds the
     * editor page when there are no user recommendations.
     */
    List<View> pageViews = new ArrayList<View>();

    /**
     * One listener instance is shared by both tab labels, the "more" text and icon, and the header
     * and name on the user page.
     */
    private View.OnClickListener tabClickListener = new RecommendTabClickListener(this);

    // 打开用户推荐列表页
    static void launchUserRecommendList(StoreBookDetailRecommendView view) {
        // The stored context is cast to Activity, so this view must sit in an Activity; -1 is
        // passed through unchanged as the last argument.
        StoreBookUserRecommendListActivity.launch((Activity) view.context, view.bookId, view.productId, -1);
    }

    // 打开第一条用户推荐所在的频道详情页
    static void launchChannelDetail(StoreBookDetailRecommendView view) {
        // Reads the first entry of the list, so the list must be non-empty.
        ChannelDetailActivity.launcherChannelDetailActivity(view.context, view.userRecommendList.get(0).getChannelId(), "store");
    }

    public StoreBookDetailRecommendView(Context context) {
        super(context);
        this.context = context;
    }

    public StoreBookDetailRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 设置数据
     */
    public void setData(String bookId, String productId, String editorRecommendText, ArrayList<BookUserRecommendData> userRecommendList) {
        // Stores references only; nothing is redrawn until initUi runs.
        this.bookId = bookId;
        this.productId = productId;
        this.editorRecommendText = editorRecommendText;
        this.userRecommendList = userRecommendList;
    }

    /**
     * 初始化绘制ui
     */
    public void initUi() {
        if (context == null) {
            return;
        }

        // The user tab is selected whenever there is at least one user recommendation; otherwise
        // the editor tab is, even when the editor text is empty too.
        if (userRecommendList != null && userRecommendList.size() > 0) {
            currentTab = 0;
        } else {
            currentTab = 1;
        }
        // Inflated before updateTabs, which looks up its views inside contentView; every call
        // builds a new content view.
        contentView = LayoutInflater.from(context).inflate(R.layout.store_book_detail_recommend_view, null);

        updateTabs();

        // 生成ViewPager的页面
        pageViews.clear();
        // Pages are added in tab order: with users and editor text the pager has two pages, and
        // with only editor text it has one page, at position 0.
        if (userRecommendList != null && userRecommendList.size() > 0) {
            pageViews.add(createRecommendItem(0));
        }
        if (!TextUtils.isEmpty(editorRecommendText)) {
            pageViews.add(createRecommendItem(1));
        }

        viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
        viewPager.removeAllViews();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new RecommendPageChangeListener(this));
        // Always opens on the first page, which is the page of the tab chosen as currentTab above.
        viewPager.setCurrentItem(0);

        // Replacing all children keeps exactly one content view across repeated initUi calls.
        removeAllViews();
        addView(contentView);
    }

    /**
     * 更新tab
     */
    final void updateTabs() {
        // Works only after initUi has inflated contentView. The selected tab is black and the
        // other grey, and a tab with no data is hidden.
        TextView userRecommendTextView = (TextView) contentView.findViewById(R.id.user_recommend_tv);
        if (userRecommendList == null || userRecommendList.size() == 0) {
            userRecommendTextView.setVisibility(View.GONE);
        } else {
            userRecommendTextView.setVisibility(View.VISIBLE);
            if (currentTab == 0) {
                userRecommendTextView.setTextColor(getResources().getColor(R.color.black));
            } else {
                userRecommendTextView.setTextColor(getResources().getColor(R.color.text_gray_999999));
            }
            userRecommendTextView.setOnClickListener(tabClickListener);
        }

        View userDivider = contentView.findViewById(R.id.user_recommend_divider);
        // The divider sits between the two tabs, so it shows only when both exist.
        if (TextUtils.isEmpty(editorRecommendText) || userRecommendList == null || userRecommendList.size() == 0) {
            userDivider.setVisibility(View.GONE);
        } else {
            userDivider.setVisibility(View.VISIBLE);
        }

        TextView editorRecomendTextView = (TextView) contentView.findViewById(R.id.editor_recommend_tv);
        if (TextUtils.isEmpty(editorRecommendText)) {
            editorRecomendTextView.setVisibility(View.GONE);
        } else {
            editorRecomendTextView.setVisibility(View.VISIBLE);
            if (currentTab == 1) {
                editorRecomendTextView.setTextColor(getResources().getColor(R.color.black));
            } else {
                editorRecomendTextView.setTextColor(getResources().getColor(R.color.text_gray_999999));
            }
            editorRecomendTextView.setOnClickListener(tabClickListener);
        }

        // “更多”出现的两个条件
        View moreTextView = contentView.findViewById(R.id.more_recommend_tv);
        View moreImageView = contentView.findViewById(R.id.more_recommend_iv);
        // "More" appears only on the user tab and only when the list holds two or more entries,
        // since the page itself shows just the first one.
        if (currentTab == 0 && userRecommendList != null && userRecommendList.size() > 1) {
            // 显示
            moreTextView.setVisibility(View.VISIBLE);
            moreImageView.setVisibility(View.VISIBLE);
            moreTextView.setOnClickListener(tabClickListener);
            moreImageView.setOnClickListener(tabClickListener);
        } else { // 隐藏
            moreTextView.setVisibility(View.GONE);
            moreImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 创建推荐item的view
     */
    private View createRecommendItem(int index) {
        // Index 0 builds the user page from the first list entry; any other index builds the
        // editor page.
        View convertView = LayoutInflater.from(context).inflate(R.layout.store_book_user_recommend_list_item, null);

        HeaderView headerView = (HeaderView) convertView.findViewById(R.id.user_head_portrait_iv);
        BarHostNameView nameTextView = (BarHostNameView) convertView.findViewById(R.id.user_name_tv);
        if (index == 0) { // 显示用户信息
            headerView.setVisibility(View.VISIBLE);
            nameTextView.setVisibility(View.VISIBLE);
            UserBaseInfo userBaseInfo = userRecommendList.get(0).getUserBaseInfo();
            if (userBaseInfo != null) {
                headerView.setHeader(userBaseInfo);
                headerView.setOnClickListener(tabClickListener);
            }
            if (userBaseInfo != null) {
                nameTextView.setText(userBaseInfo);
                nameTextView.setOnClickListener(tabClickListener);
            }
        } else { // 隐藏用户信息
            headerView.setVisibility(View.GONE);
            nameTextView.setVisibility(View.GONE);
        }

        TextView contentTextView = (TextView) convertView.findViewById(R.id.recommend_detail_tv);
        String content = editorRecommendText; // 编辑推荐
        if (index == 0) { // 用户推荐
            content = userRecommendList.get(0).getContent();
        }
        String contentStr = (TextUtils.isEmpty(content) ? "" : content);
        // The literal "\\r\\n" is the four characters backslash, r, backslash, n; each such run
        // becomes a real carriage return and line feed before display.
        contentStr = contentStr.replace("\\r\\n", "\r\n");
        contentTextView.setText(StringUtil.ToDBC(contentStr));
        contentTextView.setOnClickListener(new RecommendItemClickListener(this, index, contentTextView));
        // The user page is capped at four lines and the editor page at six.
        if (index == 0) {
            contentTextView.setMaxLines(4);
        } else {
            contentTextView.setMaxLines(6);
        }

        // INVISIBLE hides the divider but keeps its space in the layout.
        convertView.findViewById(R.id.bottom_divider).setVisibility(INVISIBLE);
        return convertView;
    }

    /**
     * Although declared after the methods, this field initializer runs during construction, so the
     * adapter exists before initUi uses it.
     */
    private PagerAdapter pagerAdapter = new RecommendPagerAdapter(this);

}
