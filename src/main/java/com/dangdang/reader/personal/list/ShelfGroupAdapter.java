/*
 * Shows shelf groups as a grid built from list rows of three tiles each. countItems decides how
 * many tiles exist: a first group with no books is left out, and outside edit mode a final import
 * tile (导入图书) is added. The import tile is the only tile when there are no groups. getView fills
 * each tile from the groups list, shifting the index by one when the first group is skipped. It
 * wires taps, long presses and delete taps to listener classes that post messages to the shared
 * handler, and setEdit switches mode and redraws everything.
 */
package com.dangdang.reader.personal.list;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.personal.domain.EditType;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.personal.domain.ShelfGroup;
import com.dangdang.reader.view.RoundProgressBar;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.view.DDImageView;

import java.util.ArrayList;
import java.util.List;

public final class ShelfGroupAdapter extends ShelfBaseAdapter {
    /**
     * Edit mode drops the import tile and shows per-group selection counts; it is changed only
     * through setEdit.
     */
    private boolean editMode = false;
    private List<ShelfGroup> groups;
    private Context context12;
    Handler handler;
    private EditType editType;

    public ShelfGroupAdapter(Context context, List<ShelfGroup> groups, Handler handler, Object pfw) {
        super(context, pfw);
        this.groups = groups;
        context12 = context;
        this.handler = handler;
    }

    public final void setEdit(boolean edit, EditType type) {
        editMode = edit;
        editType = type;
        // The refresh is needed because the tile count, and so the row count, depends on editMode.
        this.notifyDataSetChanged();
    }

    public final boolean isEdit() {
        return editMode;
    }

    private int countItems() {
        int count = 0;
        // In edit mode the count is every group, less the first when its book list is empty, and 0
        // when groups is null or empty.
        if (editMode) {
            if (groups != null && !groups.isEmpty())
                count = groups.get(0).books.isEmpty() ? groups.size() - 1 : groups.size();
        } else if (groups == null || groups.size() == 0) {
            count = 1;// "导入图书"
        } else {
            // For example, 4 groups with an empty first group give 3 group tiles plus the import
            // tile, 4 in all.
            count = groups.get(0).books.isEmpty() ? groups.size() : groups.size() + 1;// "导入图书"
        }

        return count;
    }

    @Override
    public final int getCount() {
        int itemCount = countItems();

        boolean exactFit = (itemCount % 3 == 0);
        // Rounds the tile count up to whole rows of three: 4 tiles give (4 + 2) / 3 = 2 rows, 6
        // tiles give 2, and 0 tiles give no rows.
        int rows = exactFit ? (itemCount / 3) : ((itemCount + (3 - itemCount % 3)) / 3);

        return rows;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    /**
     * Adds a book's positive subscription count to the running total unless its type is
     * BOOK_TYPE_NOT_NOVEL; zero or negative counts add nothing.
     */
    private static int addSubscriptionCount(ShelfBook book, int originNumber) {
        if (book.getBookType() != ShelfBook.BookType.BOOK_TYPE_NOT_NOVEL) {
            int n = book.getSubscriptionCount();
            if (n > 0) {
                originNumber += n;
            }
        }
        return originNumber;
    }

    @Override
    protected final View getView(int position, View convertView) {
        GroupHolder holder;
        // A new row inflates the three-tile layout once and keeps holders for item0, item1 and
        // item2 in that order, so holder.items.get(i) is tile i of the row.
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = LayoutInflater.from(context12).inflate(R.layout.shelf_list_group_item, null);
            initGroupHolder(convertView.findViewById(R.id.item0), holder);
            initGroupHolder(convertView.findViewById(R.id.item1), holder);
            initGroupHolder(convertView.findViewById(R.id.item2), holder);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        // Tile i of a row has index position * 3 + i; for example, row 1, tile 2 is tile 5.
        int beginPostion = position * 3;

        for (int i = 0; i < 3; i++) {
            ItemHolder itemHolder = holder.items.get(i);
            int groupIndex = beginPostion + i;
            if (groupIndex >= countItems()) {
                // Tiles past the last index are made invisible rather than gone, so the last row
                // keeps its three-column spacing.
                itemHolder.itemView.setVisibility(View.INVISIBLE);
            } else if (!editMode && groupIndex == countItems() - 1) {// 导入图书
                itemHolder.itemView.setVisibility(View.VISIBLE);
                for (DDImageView iv : itemHolder.covers)
                    iv.setVisibility(View.INVISIBLE);
                itemHolder.groupName.setText("导入图书");
                itemHolder.groupNum.setText("");
                itemHolder.deleteIcon.setVisibility(View.INVISIBLE);
                itemHolder.selectCount.setVisibility(View.INVISIBLE);
                itemHolder.shadow.setVisibility(View.INVISIBLE);
                itemHolder.newTag.setVisibility(View.INVISIBLE);
                // A recycled tile may have shown a group before, so the import branch hides the
                // covers and badges and swaps in its own background; the group branch resets that
                // background when it binds.
                itemHolder.coverLayout.setBackgroundResource(R.drawable.bf_add_item);
                bindItemListeners(itemHolder, groupIndex);
            } else {
                itemHolder.itemView.setVisibility(View.VISIBLE);
                // Listeners get the tile index before the shift below, so handler messages carry
                // the tile index, not the groups index.
                bindItemListeners(itemHolder, groupIndex);
                if (groups.get(0).books.isEmpty()) {
                    // With an empty first group, tile 0 shows groups.get(1), tile 1 shows
                    // groups.get(2), and so on.
                    groupIndex += 1;
                }
                ShelfGroup group = groups.get(groupIndex);

                int j = 0, k = 0;
                // 显示 图片
                DDImageView covers[] = itemHolder.covers;
                // Shows up to four covers, one per book in list order; the loop stops at the first
                // slot with no book.
                for (j = 0; j < covers.length; j++) {
                    if (j < group.books.size()) {
                        ShelfBook b = group.books.get(j);
                        covers[j].setVisibility(View.VISIBLE);
                        setCoverView(covers[j], b, null, null, null, "84X120", R.drawable.default_cover_small);
                    } else {
                        break;
                    }
                }

                // Remaining slots are hidden and stripped of tag and background, so a recycled
                // tile shows no covers left from a group it showed before.
                for (k = j; k < covers.length; k++) {
                    covers[k].setVisibility(View.GONE);
                    covers[k].setTag(null);
                    covers[k].setBackgroundDrawable(null);
                }

                itemHolder.coverLayout.setBackgroundResource(R.drawable.round_corner_bg_gray_dark_selector);
                // 显示图书分组名称
                itemHolder.groupName.setText(group.group.getName());

                // The count text shows every book in the group, formatted through the book_num
                // string.
                String s = String.format(context12.getString(R.string.book_num), group.books.size());
                itemHolder.groupNum.setText(s);

                int unreadCount = 0;
                int newPart = 0;
                // 显示已经选择的图书数
                if (editMode) {
                    switch (editType) {
                    case EDIT_BOOK:
                        // In EDIT_BOOK mode, group id 0 gets no delete icon while other groups do;
                        // the listener is attached either way and posts the group itself.
                        if (group.group.getId() == 0) {
                            itemHolder.deleteIcon.setVisibility(View.GONE);
                        } else {
                            itemHolder.deleteIcon.setVisibility(View.VISIBLE);
                        }
                        itemHolder.deleteIcon.setOnClickListener(new GroupDeleteListener(this, group));
                        break;
                    case FOLLOW_BOOK:
                        itemHolder.deleteIcon.setVisibility(View.GONE);
                        break;
                    }
                    // Edit mode walks the books once to count selected books, unfinished books and
                    // new parts together; the normal branch below counts the same things except
                    // selection.
                    int selectedCount = 0;
                    for (ShelfBook b : group.books) {
                        if (b.isSelect()) {
                            selectedCount++;
                        }
                        if (b.getBookFinish() != 1) {
                            unreadCount++;
                        }
                        newPart = addSubscriptionCount(b, newPart);
                    }
                    itemHolder.selectCount.setVisibility(View.VISIBLE);

                    // The badge always shows the number, even 0; only its background tells whether
                    // anything is selected.
                    if (selectedCount > 0) {
                        itemHolder.selectCount.setBackgroundResource(R.drawable.bf_group_select);
                        itemHolder.selectCount.setText(String.valueOf(selectedCount));
                    } else {
                        itemHolder.selectCount.setBackgroundResource(R.drawable.bf_group_select_none);
                        itemHolder.selectCount.setText(String.valueOf(selectedCount));
                    }

                } else {
                    // Outside edit mode the delete icon and the selection badge are removed from
                    // the tile's layout.
                    itemHolder.deleteIcon.setVisibility(View.GONE);
                    itemHolder.selectCount.setVisibility(View.GONE);
                    for (ShelfBook b : group.books) {
                        if (b.getBookFinish() != 1) {
                            unreadCount++;
                        }
                        newPart = addSubscriptionCount(b, newPart);
                    }
                }

                // 显示 dot
                if (unreadCount > 0) {
                    // The shadow shows when any book in the group has a bookFinish other than 1.
                    itemHolder.shadow.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.shadow.setVisibility(View.GONE);
                }

                LogM.d("follow", "newPart = " + newPart);
                if (newPart > 0) {
                    itemHolder.newTag.setVisibility(View.VISIBLE);
                    itemHolder.newTag.bringToFront();
                    // Counts above 99 are shown as 99+.
                    if (newPart > 99) {
                        itemHolder.newTag.setText("99+");
                    } else {
                        itemHolder.newTag.setText(String.valueOf(newPart));
                    }
                } else {
                    itemHolder.newTag.setVisibility(View.INVISIBLE);
                }
            }
        }
        return convertView;
    }

    final class GroupHolder {
        ArrayList<ItemHolder> items = new ArrayList<ItemHolder>();
    }

    /**
     * Holds the views of one tile: four cover slots, text fields and badges, and the tile root
     * that is passed along with long presses.
     */
    final class ItemHolder {
        DDImageView covers[] = new DDImageView[4];
        TextView groupName;
        TextView groupNum;
        View deleteIcon;
        TextView selectCount;
        View shadow;
        TextView newTag;
        View coverLayout;
        View itemView;
    }

    /**
     * Collects one tile's views into a new ItemHolder and appends it to the row's holder, so the
     * order of calls sets the tile order.
     */
    private void initGroupHolder(View item, GroupHolder groupHolder) {
        ItemHolder itemHolder = new ItemHolder();
        itemHolder.covers[0] = (DDImageView) item.findViewById(R.id.img0);
        itemHolder.covers[1] = (DDImageView) item.findViewById(R.id.img1);
        itemHolder.covers[2] = (DDImageView) item.findViewById(R.id.img2);
        itemHolder.covers[3] = (DDImageView) item.findViewById(R.id.img3);
        itemHolder.groupName = (TextView) item.findViewById(R.id.group_name);
        itemHolder.groupNum = (TextView) item.findViewById(R.id.group_num);
        itemHolder.deleteIcon = item.findViewById(R.id.delete_icon);
        itemHolder.selectCount = (TextView) item.findViewById(R.id.select);
        itemHolder.shadow = item.findViewById(R.id.shadow);
        itemHolder.newTag = (TextView) item.findViewById(R.id.new_tag);
        itemHolder.coverLayout = item.findViewById(R.id.cover_layout);
        RoundProgressBar down = (RoundProgressBar) item.findViewById(R.id.down_bar);
        down.setGroup();
        itemHolder.itemView = item;
        groupHolder.items.add(itemHolder);
    }

    /**
     * Fresh listeners are bound each time, so a recycled tile reports its current index.
     */
    private void bindItemListeners(ItemHolder holder, int groupIndex) {
        holder.itemView.setOnClickListener(new GroupClickListener(this, groupIndex));
        holder.itemView.setOnLongClickListener(new GroupLongClickListener(this, groupIndex, holder));
    }
}
