/*
 * Builds a paged emoticon picker inside the given view. It reads drawable names from SmileUtils,
 * sorts them, and splits them into pages of SmileUtils.pageSize. Each page is shown as an
 * ExpressionViewGroup in a ViewPager, with a FlowIndicator tracking the page. Taps flow through
 * ItemClickHandler to the OnExpressionListener, and page changes flow through PageChangeHandler to
 * the indicator. SmileUtils.initExpression must run first, and setOnExpressionListener must be
 * called before the first tap, because the click handler calls the listener directly.
 */
package com.dangdang.ddim.expression;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dangdang.ddim.R;
import com.dangdang.ddim.adapter.ExpressionImageAdapter;
import com.dangdang.ddim.adapter.ExpressionViewPagerAdapter;
import com.dangdang.ddim.convert.SmileUtils;
import com.dangdang.ddim.ui.ExpressionViewGroup;
import com.dangdang.ddim.ui.FlowIndicator;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class ExpressionPanel {

    /**
     * Holds one grid view per page, in page order, and is handed to the ViewPager adapter.
     */
    private List<ExpressionViewGroup> pageGroups = new ArrayList<ExpressionViewGroup>();
    private List<String> emojiNames = new ArrayList<String>();
    private int pageCount = 0;
    private int screenWidth = 0;
    /**
     * Package-private, as are indicator and listener, so the handler classes can reach them.
     */
    Context context;
    private View view;
    private ViewPager viewPager;
    FlowIndicator indicator;
    OnExpressionListener listener;

    public ExpressionPanel(Context ctx, View vw) {
        context = ctx;
        view = vw;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Names must be collected before buildPages slices them into pages.
        collectEmojiNames();
        buildPages();
        RelativeLayout rootLayout = (RelativeLayout) view.findViewById(R.id.view_expression_rootrl);
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        // The height fits rowCount square cells plus 12dp. With a 1080-pixel screen, 2 rows and 5
        // columns this is 1080*2/5 = 432 pixels plus the margin. Multiplying before dividing
        // avoids early truncation.
        layoutParams.height = screenWidth * SmileUtils.rowCount / SmileUtils.columns + UiUtil.dip2px(context, 12f);
        rootLayout.setLayoutParams(layoutParams);

        viewPager = (ViewPager) view.findViewById(R.id.view_expression_vp);
        indicator = (FlowIndicator) view.findViewById(R.id.view_expression_fi);
        viewPager.setAdapter(new ExpressionViewPagerAdapter(pageGroups));
        viewPager.setOnPageChangeListener(new PageChangeHandler(this));
        indicator.setCount(pageCount);
        // The indicator starts on the first page.
        indicator.setSeletion(0);
    }

    /**
     * 收集表情符名称
     */
    private void collectEmojiNames() {
        //创建名称
        for (Map.Entry<Pattern, String> item : SmileUtils.smilePatterns.entrySet()) {
            // The values are drawable names, so a name shared by two codes is added twice.
            String codes = item.getValue();
            emojiNames.add(codes);
        }
        //按名称排序
        Collections.sort(emojiNames, new NameComparator(this));
    }

    /**
     * 创建表情图
     */
    private void buildPages() {
        // Ceiling division. For example, 20 emoticons at 10 per page gives 19/10+1 = 2 pages, and
        // 21 gives 3. With emojiCount 0 it gives 1, a single empty page.
        pageCount = (SmileUtils.emojiCount - 1) / (SmileUtils.pageSize) + 1;

        // 按定义页大小创建页
        for (int i = 0; i < pageCount; i++) {
            // This local refers to the same list as the field.
            List<ExpressionViewGroup> pageGroups = this.pageGroups;
            List<String> datas = new ArrayList<String>();
            int start = i * SmileUtils.pageSize;
            int end = (i + 1) * SmileUtils.pageSize;
            LogM.e("start="+start+",end = "+end);
            // Clamps the last page to emojiCount; with 25 emoticons, page 2 runs from 20 to 30,
            // which becomes 25.
            if (end > SmileUtils.emojiCount) {
                end = SmileUtils.emojiCount;
            }
            // The slice is copied into a fresh list, so each page's adapter owns its own data.
            datas.addAll(emojiNames.subList(start, end));
            ExpressionViewGroup pageView = (ExpressionViewGroup) View.inflate(context, R.layout.view_expression_viewgroup, null);
            ExpressionImageAdapter imageAdapter = new ExpressionImageAdapter(context, datas);
            pageView.setAdapter(imageAdapter);
            // Each page gets its own handler tied to its own adapter, so a position resolves
            // within that page.
            pageView.setOnItemClickListener(new ItemClickHandler(this, imageAdapter));
            pageGroups.add(pageView);
        }
    }

    public final void setOnExpressionListener(OnExpressionListener listener) {
        this.listener = listener;
    }

    /**
     * 表情选择监听器
     */
    public interface OnExpressionListener {

        /**
         * 回调
         *
         * @param position 位置
         * @param text     表达信息
         */
        void onExpression(int position, Spannable text);
    }
}
