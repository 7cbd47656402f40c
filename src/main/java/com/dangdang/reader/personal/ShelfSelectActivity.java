/*
 * Lets the user choose a target group for the books currently marked as selected on the shelf,
 * either an existing group or a newly created one. The grid lists the shelf manager's groups, with
 * a trailing "new group" cell. A tap reaches onGroupItemClick, which opens a name dialog (leading
 * to checkGroupName and createGroup) or calls moveToGroup. moveToGroup picks one of three paths
 * from state set in onCreateImpl: a time-ordered shelf, a single source group from the "index"
 * extra, or all groups. Each path clears the books' select flags and ends in finishMove, which
 * broadcasts and closes the screen.
 */
package com.dangdang.reader.personal;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.database.ShelfBookDao2;
import com.dangdang.reader.personal.adapter.GroupListAdapter;
import com.dangdang.reader.personal.domain.GroupType;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.personal.domain.ShelfGroup;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.ShelfGridView;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class ShelfSelectActivity extends BaseReaderActivity implements View.OnClickListener {
	ShelfManager shelfMgr;
	/**
	 * Position of the source group taken from the "index" extra; -1 means the books may come from
	 * any group. It stays -1 when the shelf is ordered by time.
	 */
	int selected_index = -1;
	GroupListAdapter adapter;
	List<ShelfGroup> groupList;
	private ShelfGridView gv_groups;
	/**
	 * When true, moves read the flat shelf list instead of group lists.
	 */
	private boolean bOrderByTime = false;

	static void onGroupItemClick(ShelfSelectActivity activity, int position) {
		// A missing adapter, or a position past the adapter's count, is ignored.
		if (activity.adapter != null && position < activity.adapter.getCount()) {
			// With 5 items, position 4 is the "new group" cell and opens the name dialog;
			// positions 0 to 3 move the books.
			if (position == activity.adapter.getCount() - 1) {
				// 最后一项为新建分组
				Dialog dialog = new Dialog(activity, R.style.deleteDialog);
				dialog.setContentView(R.layout.bookshelf_confirm_dialog);
				dialog.findViewById(R.id.left_btn);
				dialog.findViewById(R.id.right_btn);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setCanceledOnTouchOutside(true);
				Window window = dialog.getWindow();
				window.setGravity(Gravity.CENTER);
				WindowManager.LayoutParams attributes = window.getAttributes();
				// The dialog takes 80% of the screen width (for example, 864 px on a 1080 px
				// display) and sits 50 px above centre.
				attributes.width = (int) (DeviceUtil.getInstance(activity).getDisplayWidth() * 0.8);
				attributes.y = -50;
				window.setAttributes(attributes);
				EditText groupNameEdit = (EditText) dialog.findViewById(R.id.pdf_mark_edit);
				// Shows the soft keyboard along with the dialog, so the name can be typed at once.
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				Button cancelBtn = (Button) dialog.findViewById(R.id.left_btn);
				cancelBtn.setText(R.string.cancel);
				cancelBtn.setOnClickListener(new DialogDismissListener(activity, dialog));
				Button ensureBtn = (Button) dialog.findViewById(R.id.right_btn);
				ensureBtn.setText(R.string.Ensure);
				// The confirm listener gets the edit field to read the name and the dialog to
				// close it.
				ensureBtn.setOnClickListener(new ShelfSelectNameDialogListener(activity, groupNameEdit, dialog));
				dialog.show();
			} else {
				activity.moveToGroup(position);
			}
		}
	}

	static boolean checkGroupName(ShelfSelectActivity activity, String name) {
		// Duplicate names are rejected first; otherwise a name with at least one character passes.
		// Each rejection shows its own toast.
		boolean valid = false;
		if (activity.shelfMgr.isGroupExist(name)) {
			UiUtil.showToast(activity, R.string.group_exist);
		} else if (name.length() > 0) {
			valid = true;
		} else {
			UiUtil.showToast(activity, R.string.bookshelf_need_group_name);
		}
		return valid;
	}

	static void createGroup(ShelfSelectActivity activity, String name) {
		// The group is saved in the database with the current time, then mirrored in memory as a
		// ShelfGroup with no books. It is inserted at position 1 and receives the selected books
		// through moveToGroup(1).
		long createTime = System.currentTimeMillis();
		int groupId = ShelfBookDao2.getInstance(activity).createGroup(name, createTime);
		GroupType type = new GroupType();
		type.setId(groupId);
		type.setCreateTime(createTime);
		type.setName(name);
		ShelfGroup group = new ShelfGroup(type, new ArrayList<ShelfBook>());
		activity.groupList.add(1, group);
		// 新分组插在位置1，之后的选中位置后移
		if (activity.selected_index > 0) {
			// For example, a source group at 1 becomes 2, while 0 and -1 (no source) are left
			// unchanged.
			activity.selected_index++;
		}
		activity.moveToGroup(1);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		this.setContentView(R.layout.shelf_select_ac);

		shelfMgr = ShelfManager.getInstance(this);
		// Only a shelf that is not time-ordered uses a source index; in time order, the selected
		// books are taken from the flat list.
		if (!shelfMgr.isOrderByTime()) {
			selected_index = getIntent().getIntExtra("index", -1);
		} else {
			bOrderByTime = true;
		}

		TextView toptext = (TextView) findViewById(R.id.common_title);
		toptext.setText(R.string.choose_group);

		findViewById(R.id.common_back).setOnClickListener(this);

		groupList = shelfMgr.getGroupList(false);
		gv_groups = (ShelfGridView) findViewById(R.id.grid);
		// 没有滑动末端反馈
		gv_groups.setOverScrollMode(View.OVER_SCROLL_NEVER);
		gv_groups.setHorizontalFadingEdgeEnabled(false);
		gv_groups.setVerticalFadingEdgeEnabled(false);
		gv_groups.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GroupListAdapter(this, groupList, handler);
		gv_groups.setAdapter(adapter);

		gv_groups.setOnItemClickListener(new ShelfSelectItemClickListener(this));
		findViewById(R.id.top_bar).setBackgroundColor(Utils.getColorResource(mContext, R.color.title_bg));
	}

	/**
	 * Picks the move path from the shelf mode and the source index, and passes the target group
	 * position to it.
	 */
	final void moveToGroup(int index) {
		if (bOrderByTime) {

			List<ShelfBook> books2 = shelfMgr.getShelfList(false);
			ShelfGroup group = shelfMgr.getGroupItem(index);

			List<ShelfBook> tempBooks = new ArrayList<ShelfBook>();
			for (ShelfBook book : books2) {
				if (book.isSelect()) {
					tempBooks.add(book);
					book.setSelect(false);
				}
			}
			// This path updates only the database. finishMove(null) then skips reordering and
			// clears the manager's group list.
			ShelfBookDao2.getInstance(this).updateGroup(tempBooks, group.group.getId());
			tempBooks.clear();

			finishMove(null);
		} else if (selected_index >= 0) {
			moveFromGroup(index);
		} else {
			moveFromAllGroups(index);
		}
	}

	private void moveFromGroup(int index) {
		// The source group is read before any change, because removeGroupItem later takes it out
		// at selected_index.
		int oldGroupId = shelfMgr.getGroupItem(selected_index).group.getId();
		List<ShelfBook> books = shelfMgr.getGroupItem(selected_index).books;
		ShelfGroup group = shelfMgr.getGroupItem(index);

		List<ShelfBook> tempBooks = new ArrayList<ShelfBook>();
		for (ShelfBook book : books) {
			if (book.isSelect()) {
				tempBooks.add(book);
				book.setSelect(false);
			}
		}

		// Choosing the source group again only clears the select flags; nothing is saved or moved.
		if (index != selected_index) {
			ShelfBookDao2.getInstance(this).updateGroup(tempBooks, group.group.getId());
			books.removeAll(tempBooks);
			// Moved books go to the front of the target group, keeping their order from the
			// source.
			group.books.addAll(0, tempBooks);
			if (!bOrderByTime) { // 非按时间排序时，移空的非默认分组才删除
				// For example, moving every book out of a group with id 5 removes that group; the
				// default group, id 0, is kept.
				if (oldGroupId != 0 && books.isEmpty())
					shelfMgr.removeGroupItem(selected_index);
			}
		}
		tempBooks.clear();

		finishMove(group);
	}

	private void moveFromAllGroups(int index) {
		List<ShelfBook> tempBooks = new ArrayList<ShelfBook>();
		List<ShelfGroup> groups2 = shelfMgr.getGroupList(false);
		List<ShelfGroup> noEmptyGroups = new ArrayList<ShelfGroup>();
		ShelfGroup group = shelfMgr.getGroupItem(index);
		for (ShelfGroup g : groups2) {
			// Walking backwards means removing at pos does not shift books not yet visited. As a
			// result, each group's books reach tempBooks in reverse order.
			for (int pos = g.books.size() - 1; pos >= 0; pos--) {
				ShelfBook book = g.books.get(pos);
				if (book.isSelect()) {
					book.setSelect(false);
					g.books.remove(pos);
					tempBooks.add(book);
				}
			}
			// Groups left with no books, other than id 0, are gathered for one batch removal after
			// the loop.
			if (g.books.isEmpty() && g.group.getId() != 0)
				noEmptyGroups.add(g);
		}
		// One database update assigns every collected book to the target group's id.
		ShelfBookDao2.getInstance(this).updateGroup(tempBooks, group.group.getId());
		group.books.addAll(0, tempBooks);

		if (!noEmptyGroups.isEmpty())
			shelfMgr.removeGroupItems(noEmptyGroups);

		tempBooks.clear();
		noEmptyGroups.clear();

		finishMove(group);
	}

	/** 收尾设置 */
	private void finishMove(ShelfGroup group) {
		if (group != null && group.group.getId() != 0) {// 移动后，此组不是默认分组，则把此组置顶。
			// Removing and then inserting at 1 leaves position 0 untouched. For example, a target
			// at 4 moves to 1, and the groups that were at 1 to 3 shift down by one.
			shelfMgr.getGroupList(false).remove(group);
			shelfMgr.getGroupList(false).add(1, group);

		}

		if (bOrderByTime && shelfMgr != null) {
			shelfMgr.clearGroupList();
		}

		// Broadcasts the finish action so listening screens can react before this one closes.
		sendBroadcast(new Intent("com.dangdang.reader.finish_move_book"));
		finish();
	}

	@Override
	protected void onDestroyImpl() {
		shelfMgr = null;
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled here; grid taps go through the item listener.
		switch (v.getId()) {
		case R.id.common_back:
			finish();
			break;
		}
	}
}
