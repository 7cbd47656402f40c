/*
 * Adapts cart e-books grouped by promotion to the ExpandableAdapter base, which calls create and
 * then bind for group rows and child rows. There are two group row types. Type 0 groups get a
 * select-all check box, the tip for the tier already reached and a link to the promotion, while
 * type 1 groups show only a divider. In type 0 groups the last child row also carries a tail
 * showing the hint for the next tier. Tier hints are computed from the bell total of the group's
 * selected books, and public getters expose the same totals and the selected ids.
 */
package com.dangdang.reader.shoppingcart.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dangdang.reader.R;
import com.dangdang.reader.shoppingcart.domain.ShoppingCartGroup;
import com.dangdang.reader.shoppingcart.group.ChildNode;
import com.dangdang.reader.shoppingcart.group.ExpandableAdapter;
import com.dangdang.reader.shoppingcart.group.GroupNode;
import com.dangdang.reader.store.domain.Promotion;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 购物车中按促销分组的电子书展示
 */
public final class ShoppingCartEBookAdapterNew extends ExpandableAdapter<Promotion, StoreEBook> {
    public ShoppingCartEBookAdapterNew(List<? extends GroupNode<Promotion, StoreEBook>> groups) {
        super(groups);
    }

    @Override
    public final int getGroupTypeCount() {
        // Must match the cases handled in createGroupView and bindGroupView: types 0 and 1.
        return 2;
    }

    @Override
    protected final View createGroupView(ViewGroup parent, int groupType) {
        View groupView = null;
        // Any other type leaves groupView null, so the base must only ask for type 0 or 1.
        switch (groupType) {
            case 0:
                groupView = ViewGroup.inflate(parent.getContext(), R.layout.shoppingcart_group_manjian_item, null);
                // The holder is stored as the tag so bindGroupView can fetch it without another
                // lookup.
                groupView.setTag(new ViewHolderGroupManjian(groupView));
                break;
            case 1:
                groupView = ViewGroup.inflate(parent.getContext(), R.layout.shoppingcart_group_normal_item, null);
                groupView.setTag(new ViewHolderGroupNormal(groupView));
                break;
        }
        return groupView;
    }

    @Override
    protected final void bindGroupView(int childPosition, int groupType, View groupView, GroupNode<Promotion, StoreEBook> groupNode) {
        switch (groupType) {
            case 0:
                // Type 0 assumes the node is a ShoppingCartGroup; a plain GroupNode here would
                // fail the cast.
                ShoppingCartGroup<Promotion,StoreEBook> manjianGroup = (ShoppingCartGroup<Promotion,StoreEBook>) groupNode;
                ViewHolderGroupManjian manjianhHolder = (ViewHolderGroupManjian) groupView.getTag();
                // The divider is hidden when childPosition is 0, so the first group has no line
                // above it.
                manjianhHolder.mGroupDivider.setVisibility(childPosition == 0 ? View.GONE : View.VISIBLE);
                // The listener is set before setChecked, but it is a click listener, so setting
                // the state here does not call back into the adapter.
                manjianhHolder.mCbSelect.setOnClickListener(new GroupSelectClickListener(this, manjianGroup));
                manjianhHolder.mCbSelect.setChecked(manjianGroup.isSelected());
                final Promotion promotion = groupNode.getGroup();
                // While editing, the tip text is not touched and keeps whatever it showed last.
                if(!groupNode.isEditing()) { // 编辑状态下不更新提示
                    Promotion.Tip fullFilledTip = promotion.getFullFilledTip(getSelectedTotalBell((ShoppingCartGroup<Promotion, StoreEBook>) groupNode));
                    if(fullFilledTip != null) {
                        // The discount is stored in hundredths; for example, a discountedPrice of
                        // 500 shows 已优惠: 5.00元 after the quoted tip.
                        manjianhHolder.mTvActivityInfo.setText(String.format("\"%s\"，已优惠: %.2f元", fullFilledTip.tip, fullFilledTip.discountedPrice / 100.0));
                    } else {
                        manjianhHolder.mTvActivityInfo.setText("");
                    }
                }
                manjianhHolder.mGotoActivity.setOnClickListener(new GroupGotoClickListener(this, promotion));
                break;
            case 1:
                // 普通分组只需要修改一下分割线
                ViewHolderGroupNormal normalHolder = (ViewHolderGroupNormal) groupView.getTag();
                normalHolder.mGroupDivider.setVisibility(childPosition == 0 ? View.GONE : View.VISIBLE);
                break;
        }
    }

    @Override
    protected final View createChildView(ViewGroup parent) {
        View childView = ViewGroup.inflate(parent.getContext(), R.layout.shoppingcart_child_item, null);
        childView.setTag(new ViewHolderChild(childView));
        return childView;
    }

    @Override
    protected final void bindChildView(ViewGroup parent, boolean isLastChild, View childView, ChildNode<StoreEBook> childNode) {
        // Every child is assumed to belong to a ShoppingCartGroup, which supplies the row's
        // background color and the group type.
        ShoppingCartGroup groupNode = (ShoppingCartGroup) childNode.getGroupData();
        int groupBgColor = groupNode.getGroupBgColor();
        childView.setBackgroundColor(groupBgColor);
        final ViewHolderChild holder = (ViewHolderChild) childView.getTag();
        final StoreEBook book = childNode.getChild();
        holder.rootView.setOnClickListener(new ChildClickListener(this, parent, book));
        // The checked-change listener is attached before setChecked, so if the recycled box flips
        // state during binding, the new listener for this child receives the change.
        holder.mCbSelect.setOnCheckedChangeListener(new ChildCheckedListener(this, childNode));
        holder.mCbSelect.setChecked(childNode.isSelected());
        // The cover is stretched with FIT_XY and requested at 98X140, falling back to the small
        // default cover.
        holder.mIvBookCover.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageManager.getInstance().dislayImage(ImageConfig.getBookCoverBySize(book.getCoverPic(), "98X140"), holder.mIvBookCover, R.drawable.default_cover_small);
        holder.mTvBookName.setText(book.getTitle());
        holder.mTvBookAuthor.setText(book.getAuthorPenname());
        Context context = parent.getContext();
        CharSequence smallBellText;
        if (book == null) {
            smallBellText = "";
        } else {
            // 价格数字用红色显示
            List spans = new ArrayList();
            // Same red price markup as the flat list: the number goes between "**" markers and is
            // passed with one red span to colorToText.
            String text = "**" + Utils.getNewNumber(book.getPrice(), false) + "**"
                    + context.getResources().getString(R.string.personal_bell);
            spans.add(new ForegroundColorSpan(context.getResources().getColor(R.color.red_ff4e4e)));
            smallBellText = StringUtil.colorToText("" + text, spans, "**");
        }
        holder.mTvSmallBell.setText(smallBellText);
        // The price is in hundredths and shown with two decimals; for example, 990 gives (￥9.90).
        holder.mTvPaperPrice.setText("(￥" + new DecimalFormat("#0.00").format(book.getPrice() / 100f) + ")");
        // The tail row appears only under the last child of a type 0 group; every other row hides
        // it and shows its own divider instead.
        if(groupNode.getGroupType() == 0 && isLastChild) {
            holder.mGroupTailInfo.setVisibility(View.VISIBLE);
            holder.mGroupTailInfo.setOnClickListener(new NoopClickListener(this));
            holder.mDivieer.setVisibility(View.GONE);
            ShoppingCartGroup<Promotion, StoreEBook> manjianGroup = (ShoppingCartGroup<Promotion, StoreEBook>) groupNode;
            final Promotion promotion = manjianGroup.getGroup();
            // While editing, the hint text is left as it was.
            if(!manjianGroup.isEditing()) {
                int selectedTotalBell = getSelectedTotalBell(manjianGroup);
                Promotion.Tip nextTip = promotion.getNextTip(selectedTotalBell);
                // An empty selection takes priority over any tier: with nothing selected, the
                // invitation text shows even if nextTip exists.
                if (getSelectedCount(manjianGroup) == 0) {
                    holder.mTvNextPromotionHint.setText("参加满额减活动，享受铃铛优惠");
                } else if (nextTip != null) {
                    // The gap is minPrice minus the selected total, in hundredths; for example,
                    // 5000 - 3200 gives 再买18.00元.
                    String text = String.format("再买%.2f元，可享受 \"%s\"", (nextTip.minPrice - selectedTotalBell) / 100d, nextTip.tip);
                    holder.mTvNextPromotionHint.setText(text);
                } else {
                    holder.mTvNextPromotionHint.setText("已享受最高的优惠");
                }
            }
            holder.mGotoActivity.setOnClickListener(new PromotionClickListener(this, promotion));
        } else {
            holder.mGroupTailInfo.setVisibility(View.GONE);
            holder.mDivieer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Joins the media ids of all selected books with commas; for example, 11 then 22 gives
     * "11,22", and no selection gives an empty string.
     */
    public final String getSelectedEBookIds() {
        List<StoreEBook> selectedChildList = getSelectedChildList();
        StringBuilder builder = new StringBuilder();
        for(StoreEBook book : selectedChildList) {
            // A comma is added only once the builder already has content, which keeps a comma from
            // appearing before the first id.
            if(!TextUtils.isEmpty(builder.toString())) {
                builder.append(",");
            }
            builder.append(book.getMediaId());
        }
        return builder.toString();
    }

    /**
     * Sums each group's selected bell total; with no groups the result is 0.
     */
    public final int getSelectedTotalBell() {
        int sum = 0;
        for(GroupNode<Promotion, StoreEBook> group : groups) {
            int selectedTotalBell = getSelectedTotalBell(group);
            sum += selectedTotalBell;
        }
        return sum;
    }

    /**
     * Adds the prices of the group's selected books as returned by getSelectedChildList; an empty
     * selection gives 0.
     */
    public final int getSelectedTotalBell(GroupNode<Promotion, StoreEBook> group) {
        List<StoreEBook> selectedChildList = getSelectedChildList(group);
        int sum = 0;
        for(StoreEBook book : selectedChildList) {
            sum += book.getPrice();
        }
        return sum;
    }

    /**
     * 根据促销编码获取分组
     */
    public final ShoppingCartGroup<Promotion, StoreEBook> getGroupByPromotionCode(int promotionCode) {
        // Returns the first group whose promotion code matches, skipping groups with no promotion,
        // and returns null when none matches.
        ShoppingCartGroup<Promotion, StoreEBook> ret = null;
        for(GroupNode<Promotion, StoreEBook> group : groups) {
            Promotion promotion = group.getGroup();
            if(promotion != null && promotion.getCode() == promotionCode) {
                ret = (ShoppingCartGroup<Promotion, StoreEBook>) group;
                break;
            }
        }
        return ret;
    }

    /**
     * Holder for type 1 group rows; ButterKnife fills the annotated divider from the root view.
     */
    protected static class ViewHolderGroupNormal {
        @Bind(R.id.v_group_divider)
        View mGroupDivider;

        public ViewHolderGroupNormal(View root) {
            ButterKnife.bind(this, root);
        }
    }

    /**
     * Holder for type 0 group rows, with its fields bound by ButterKnife from the inflated root.
     */
    protected static class ViewHolderGroupManjian {
        @Bind(R.id.v_group_divider)
        View mGroupDivider;

        @Bind(R.id.tv_activity_info)
        TextView mTvActivityInfo;

        @Bind(R.id.cb_select)
        CheckBox mCbSelect;

        @Bind(R.id.ll_goto_activity_container)
        View mGotoActivity;

        public ViewHolderGroupManjian(View root) {
            ButterKnife.bind(this, root);
        }
    }

    /**
     * Holder for child rows; rootView is assigned by hand because it has no binding annotation,
     * and it receives the row click listener.
     */
    protected static class ViewHolderChild {
        View rootView;

        @Bind(R.id.cb_select)
        CheckBox mCbSelect;

        @Bind(R.id.book_cover_iv)
        ImageView mIvBookCover;

        @Bind(R.id.book_name_tv)
        TextView mTvBookName;

        @Bind(R.id.book_author_tv)
        TextView mTvBookAuthor;

        @Bind(R.id.small_bell_tv)
        TextView mTvSmallBell;

        @Bind(R.id.paper_price_tv)
        TextView mTvPaperPrice;

        @Bind(R.id.count_tv)
        TextView mTvCount;

        @Bind(R.id.divider_view)
        View mDivieer;

        @Bind(R.id.rl_last_item_view_container)
        View mGroupTailInfo;

        @Bind(R.id.tv_next_promotion_hint)
        TextView mTvNextPromotionHint;

        @Bind(R.id.ll_goto_activity_container)
        View mGotoActivity;

        public ViewHolderChild(View root) {
            ButterKnife.bind(this, root);
            rootView = root;
        }
    }

    /**
     * Builds sample groups: one with three empty books and one with four, each under a new empty
     * Promotion.
     */
    public static List<? extends GroupNode<Promotion, StoreEBook>> createTestData() {
        List<GroupNode<Promotion, StoreEBook>> groups = new LinkedList<GroupNode<Promotion, StoreEBook>>();
        // 满减
        {
            List<ChildNode<StoreEBook>> children = new LinkedList<ChildNode<StoreEBook>>();
            for(int i = 0; i < 3; i++) {
                children.add(new ChildNode<StoreEBook>(new StoreEBook()));
            }

            groups.add(new ShoppingCartGroup<Promotion, StoreEBook>(0, -67606, new Promotion(), children));
        }
        // 正常
        {
            List<ChildNode<StoreEBook>> children = new LinkedList<ChildNode<StoreEBook>>();
            for(int i = 0; i < 4; i++) {
                children.add(new ChildNode<StoreEBook>(new StoreEBook()));
            }

            groups.add(new ShoppingCartGroup<Promotion, StoreEBook>(1, -1, new Promotion(), children));
        }
        return groups;
    }
}
