/*
 * Runs the shelf edit screen, where the user selects books to delete or move. The shelf shows as a
 * flat book grid when ShelfManager orders by time, and as a group grid otherwise. onCreateImpl
 * picks the adapter from that ordering and may open an item named by the "index" and "child"
 * extras. Selection state lives in the base class, and every delete path ends by refreshing the
 * grid and the title. Handler messages and the confirm dialog's button ids lead back into
 * ShelfManager, and broadcasts from other screens close this one or recount the selection.
 */
package com.dangdang.reader.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.adapter.ShelfGridAdapter;
import com.dangdang.reader.personal.adapter.ShelfGroupAdapter;
import com.dangdang.reader.personal.domain.EditType;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.personal.domain.ShelfGroup;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.ShelfGridView;
import com.dangdang.zframework.log.LogM;

import java.lang.ref.WeakReference;

public class ShelfEditActivity extends ShelfEditBaseActivity implements View.OnClickListener
{
	/**
	 * Registered in onCreateImpl and unregistered in onDestroyImpl, then set to null so it is
	 * unregistered at most once.
	 */
	private ShelfReceiver shelfReceiver;

	/**
	 * Only one of the two adapters is created, depending on the ordering; the other stays null,
	 * and later code uses that to tell book mode from group mode.
	 */
	private ShelfGroupAdapter adapterGroup;
	private ShelfGridAdapter adapterBook;

	private Button			 leftButton, rightButton;
	private RelativeLayout	 rootLayout;
	private ShelfManager	 shelfManager;
	/**
	 * Passed to both adapters; its messages open the delete confirm dialogs handled by
	 * DeleteHandler.
	 */
	private Handler handler;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_shelf_edit);
		findViewById(R.id.common_back).setOnClickListener(this);
		findViewById(R.id.common_menu_btn).setVisibility(View.INVISIBLE);
		rootLayout = (RelativeLayout) findViewById(R.id.root);

		titleView = (TextView) findViewById(R.id.common_title);
		menuTextView = (TextView) findViewById(R.id.common_menu_tv);
		menuTextView.setText(R.string.select_all);
		menuTextView.setOnClickListener(this);

		leftButton = (Button) findViewById(R.id.left_btn);
		leftButton.setOnClickListener(this);
		rightButton = (Button) findViewById(R.id.right_btn);
		rightButton.setOnClickListener(this);

		leftButton.setText(R.string.delete);
		rightButton.setText(R.string.move_to_group);

		gridView = (ShelfGridView) findViewById(R.id.grid);
		gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// 去掉上下渐变线
		gridView.setHorizontalFadingEdgeEnabled(false);
		gridView.setVerticalFadingEdgeEnabled(false);
		// A fully transparent selector, so tapped cells show no pressed highlight.
		gridView.setSelector(new ColorDrawable(0));
		gridView.setOnItemClickListener(new ShelfEditItemClickListener(this));

		handler = new DeleteHandler(this);
		shelfManager = ShelfManager.getInstance(this);

		if (shelfManager.isOrderByTime())
		{
			shelfBooks = shelfManager.getShelfList(false);
			adapterBook = new ShelfGridAdapter(this, shelfBooks, handler, logTag);
			adapterBook.setEdit(true, EditType.EDIT_BOOK);
			gridView.setAdapter(adapterBook);
		}else{
			shelfGroups = shelfManager.getGroupList(false);
			adapterGroup = new ShelfGroupAdapter(this, shelfGroups, handler, logTag);
			adapterGroup.setEdit(true, EditType.EDIT_BOOK);
			gridView.setAdapter(adapterGroup);
		}

		if (isShelfEmpty())
		{
			showEmptyView(rootLayout, R.drawable.icon_empty_shelf,
					R.string.cloud_shelf_empty, -1, null, R.id.top);
		}

		// The index is -1 when the extra is missing, which skips the preselection below.
		int index = getIntent().getIntExtra("index", -1);
		// With an empty first group the index is lowered by one, and openItem raises it again
		// before starting ShelfGroupActivity; for example, index 3 selects grid position 2 and the
		// group screen still receives 3.
		if(!shelfManager.isOrderByTime() && shelfGroups.get(0).books.isEmpty())
		{
			index--;
		}
		if (index >= 0)
		{
			gridView.setSelection(index);
			int child = getIntent().getIntExtra("child", -1);
			// getChildAt can return null when the cell is not laid out yet; toggleBookSelect
			// accepts a null view.
			openItem(gridView.getChildAt(index), index, child);
			// adapterBook is non-null only in book mode, so the count rises only when a book was
			// toggled, not when a group screen was opened.
			if(adapterBook != null)
			selectCount += 1;
		}
		// Sets the initial title and enables the buttons only if something is selected.
		updateSelectionTitle();

		shelfReceiver = new ShelfReceiver();
		shelfReceiver.init(this);
		findViewById(R.id.top).setBackgroundColor(
				Utils.getColorResource(context, R.color.title_bg));
	}

	@Override
	protected final void setActionEnabled(boolean enabled)
	{
			// Called from updateSelectionTitle, so Delete and Move are usable exactly when
			// selectCount is positive.
			leftButton.setEnabled(enabled);
			rightButton.setEnabled(enabled);
	}

	@Override
	protected void onDestroyImpl()
	{
		if (shelfReceiver != null)
		{
			try
			{
				// Unregistering a receiver that is not registered throws IllegalArgumentException,
				// which is caught here.
				unregisterReceiver(shelfReceiver);
				shelfReceiver = null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * A click on the grid opens the tapped item with no child preselected.
	 */
	static void openItemAt(ShelfEditActivity activity, View view, int position)
	{
		activity.openItem(view, position, -1);
	}

	/**
	 * In book mode this toggles the tapped book. In group mode it opens ShelfGroupActivity in edit
	 * mode with edit_type 1 (read there as EDIT_BOOK), and item names the child to preselect, or
	 * -1 for none. Exceptions are only printed.
	 */
	private void openItem(View view, int position, int item)
	{
		try{			
			if(shelfManager.isOrderByTime()){
				//图书模式
				toggleBookSelect(view, position);
			}else{
				//分组模式
				if(shelfGroups.get(0).books.isEmpty())
				{
					position++;
				}
				Intent intent = new Intent(ShelfEditActivity.this, ShelfGroupActivity.class);
				intent.putExtra("index", position);
				intent.putExtra("edit_mode", true);
				intent.putExtra("edit_type", 1);
				intent.putExtra("child", item);
				startActivity(intent);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void finish()
	{
		// Resets every listed book's select flag and the count before the screen closes.
		clearSelection();
		super.finish();
	}

	/**
	 * The shelf counts as empty when there are no books and either no groups or a single group
	 * holding no books.
	 */
	private boolean isShelfEmpty()
	{
		return (shelfBooks == null || shelfBooks.isEmpty())
				&& (shelfGroups == null || shelfGroups.isEmpty() 
						|| (shelfGroups.size()==1 && shelfGroups.get(0).books.isEmpty()));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.common_back:
				finish();
				break;
			case R.id.left_btn:
				if (selectCount > 0)
				{
					// A null book asks for deletion of the whole selection; on confirm, the null
					// getBook() leads to deleteBooks.
					shelfManager.deleteBookConfirm(null, this, this);
				}
				else
				{
					selectCount = 0;
				}
				break;
			case R.id.right_btn:
				// Moving is done in ShelfSelectActivity; this screen closes when the
				// finish_move_book broadcast arrives.
				startActivity(new Intent(this, ShelfSelectActivity.class));
				break;
			case R.id.common_menu_tv:
				if (!isShelfEmpty())
				{
					toggleSelectAll();
				}
				break;
			case R.id.delete_left_btn://取消删除
				shelfManager.getDeleteConfirmDialog().dismiss();
				break;
			case R.id.delete_right_btn://删除
				shelfManager.getDeleteConfirmDialog().dismiss();
				//1.删除一个图书
				if(shelfManager.getDeleteConfirmDialog().isFile())
				{
					ShelfBook book = shelfManager.getDeleteConfirmDialog().getBook();
					if(book != null){
						shelfManager.deleteOneBook(book, true);
						refreshList();
						// The count drops only if the deleted book was counted as selected.
						if(book.isSelect())
						{
							selectCount--;
							updateSelectionTitle();
						}
					}else{//2.删除多个图书
						shelfManager.deleteBooks(true);
						selectCount = 0;
						updateSelectionTitle();
						refreshList();
					}
				}
				else{//删除分组图书
					deleteGroupBooks(shelfManager.getDeleteConfirmDialog().getGroupItem(), shelfManager.getDeleteConfirmDialog().deleteFile());
				}				
				break;
		}
	}
	/**
	 * 删除分组图书
	 */
	private void deleteGroupBooks(ShelfGroup group, boolean deleteFile)
	{
		for (ShelfBook book : group.books)
		{
			if (book.isSelect())
			{
				selectCount--;
			}
			else
			{
				book.setSelect(true);
			}
		}
		int positon = shelfGroups.indexOf(group);
		shelfManager.deleteBooksInGroup(positon, deleteFile ,true);
		refreshList();
		updateSelectionTitle();
	}
	@Override
	protected final void refreshList()
	{
		if (shelfManager.isOrderByTime())
		{
			adapterBook.notifyDataSetChanged();
		}
		else
		{
			adapterGroup.notifyDataSetChanged();
		}
		gridView.invalidateViews();
		if (isShelfEmpty())
		{
			menuTextView.setText(R.string.select_all);
			showEmptyView(rootLayout, R.drawable.icon_empty_shelf,
					R.string.cloud_shelf_empty, -1, null, R.id.top);
		}
		else
		{
			hideEmptyView(rootLayout);
		}
	}

	@Override
	protected final boolean isOrderedByTime()
	{
		return shelfManager.isOrderByTime();
	}

	final class ShelfReceiver extends BroadcastReceiver
	{
		public final void init(Context context)
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.dangdang.reader.finish_move_book");
			filter.addAction("com.dangdang.reader.finish_group_select");
			context.registerReceiver(this, filter);
		}

		@Override
		public final void onReceive(Context context, Intent intent)
		{
			try
			{
				if ("com.dangdang.reader.finish_move_book".equals(intent.getAction()))
				{
					finish();
				}else if("com.dangdang.reader.finish_group_select".equals(intent.getAction())){
				  // Type 1 recounts selected books across all groups instead of adjusting
				  // selectCount, since the flags may have been changed on the group screen.
				  final int type = intent.getIntExtra("type", 0);
					if(type == 1)
					{
						refreshList();
						int count = 0;
						for (ShelfGroup group : shelfGroups)
						{
							for (ShelfBook book : group.books)
							{
								if(book.isSelect())
								{
									count++;
								}
							}
						}
						selectCount = count;
						updateSelectionTitle();
					}
				}
				else
				{
					LogM.l("receive " + intent.getAction());
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Holds the activity only weakly, so a pending message neither keeps a destroyed screen alive
	 * nor acts on it. Message code 0 carries a ShelfBook and 1 carries a ShelfGroup.
	 */
	private static final class DeleteHandler extends Handler
	{
		private final WeakReference<ShelfEditActivity> activityRef;

		DeleteHandler(ShelfEditActivity activity)
		{
			activityRef = new WeakReference<ShelfEditActivity>(activity);
		}

		@Override
		public final void handleMessage(Message msg)
		{
			final ShelfEditActivity activity = activityRef.get();
			if (activity != null)
			{
				super.handleMessage(msg);
				try
				{
					switch (msg.what)
					{
						case 0:
							activity.shelfManager.deleteBookConfirm((ShelfBook) msg.obj, activity, activity);
							break;
						case 1:
							activity.shelfManager.deleteGroupConfirm((ShelfGroup) msg.obj, activity, activity);
							break;
					}
				}
				catch (Exception e)
				{
					LogM.e(activity.logTag, e.toString());
				}
			}
		}
	}

}
