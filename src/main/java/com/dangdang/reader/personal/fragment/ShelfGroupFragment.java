/*
 * Shows the books of one shelf group in a grid, with a group name field that can be renamed and an
 * edit mode for selecting books to delete, move to another group, or follow. init supplies the
 * group index and whether to open directly in edit mode. onCreateViewImpl loads the group from
 * ShelfManager and finishes the activity if the group is missing or has no books. Selection is
 * stored in each ShelfBook's select flag. selectedCount tracks it through onBookClicked,
 * selectAll, clearSelection and deletions, and it decides whether the bottom buttons are enabled
 * and what the follow label reads. When the screen was not opened for editing, entering edit mode
 * instead broadcasts the group, position and type and finishes the activity.
 */
package com.dangdang.reader.personal.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.ShelfSelectActivity;
import com.dangdang.reader.personal.adapter.ShelfListAdapter;
import com.dangdang.reader.personal.domain.EditType;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.personal.domain.ShelfGroup;
import com.dangdang.reader.shelf.download.DownloadBaseFragment;
import com.dangdang.reader.view.ShelfGridView;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.DDImageView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ShelfGroupFragment extends DownloadBaseFragment implements View.OnClickListener
{
    /**
     * Handled by GroupHandler: 0 asks ShelfManager to confirm deletion of the book in msg.obj, and
     * 10 ends the enter animation.
     */
    private static final int HANDLER_DELETE_BOOK = 0;
    private static final int HANDLER_ANIM = 10;

    private List<ShelfBook> books;
    private ShelfListAdapter adapter;
    private ShelfGridView gridView;
    /**
     * Makes the enter animation play only on the first onResume that has a view and a handler.
     */
    private AtomicBoolean enterAnimationPending = new AtomicBoolean(true);
    private int groupIndex;
    private View rootView;
    private View bottomBar;
    private Button leftButton;
    private Button rightButton;
    private GroupBookReceiver receiver;
    private Handler handler;
    private boolean editOnOpen;
    /**
     * Grid position to preselect when opening in edit mode; a negative value selects nothing.
     */
    private int selectedChild;
    EditText groupNameEdit;
    /**
     * Group id 0 makes the name field unfocusable, so that group cannot be renamed here.
     */
    int groupId;
    String originalGroupName;
    ShelfManager shelfManager;
    private EditType editType;
    /**
     * Number of books whose select flag is set; it decides whether the action buttons are enabled.
     */
    private int selectedCount = 0;

    // Applies the edited group name; an empty, existing or unchanged name restores the old one
    void saveGroupName()
    {
        UiUtil.hideSoftInput(groupNameEdit);
        String name = groupNameEdit.getText().toString().trim();
        boolean renamed = false;
        if (TextUtils.isEmpty(name))
            UiUtil.showToast(getActivity(), R.string.bookshelf_need_group_name);
        else if (shelfManager.isGroupExist(name))
            UiUtil.showToast(getActivity(), R.string.group_exist);
        else if (!name.equals(originalGroupName))
        {
            renamed = true;
            shelfManager.updateGroupName(groupId, name);
            // Later restores and comparisons use the new name from now on.
            originalGroupName = name;
            Intent intent = new Intent("com.dangdang.reader.broadcast.refresh.grouplist");
            getActivity().sendBroadcast(intent);
        }
        if (!renamed)
            groupNameEdit.setText(originalGroupName);
        groupNameEdit.clearFocus();
    }

    /**
     * Must be called before onCreateViewImpl, which reads every field set here.
     */
    public void init(int groupIndex, boolean editOnOpen, EditType editType, int selectedChild)
    {
        this.groupIndex = groupIndex;
        this.editOnOpen = editOnOpen;
        this.editType = editType;
        this.selectedChild = selectedChild;
    }

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.shelf_group_fragment, null);
        shelfManager = ShelfManager.getInstance(getActivity());
        ShelfGroup sg = shelfManager.getGroupItem(groupIndex);
        // A missing or empty group finishes the activity. handler stays null in that case, so
        // onResume skips the animation.
        if (sg != null && sg.books != null && !sg.books.isEmpty())
        {
            handler = new GroupHandler(this);
            groupId = sg.group.getId();
            originalGroupName = sg.group.getName();
            groupNameEdit = (EditText) rootView.findViewById(R.id.edit);
            // Only groups with a nonzero id get the editor action listener.
            if (groupId == 0)
                groupNameEdit.setFocusable(false);
            else
            {
                groupNameEdit.setOnEditorActionListener(new ShelfGroupEditorActionListener(this));
            }
            groupNameEdit.setText(originalGroupName);

            books = sg.books;
            // The flags live on the ShelfBook objects from sg.books, so the count starts from any
            // flags that are already set.
            for (ShelfBook book : books)
            {
                if (book.isSelect())
                    selectedCount++;
            }
            gridView = (ShelfGridView) rootView.findViewById(R.id.grid);
            gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            gridView.setHorizontalFadingEdgeEnabled(false);
            gridView.setVerticalFadingEdgeEnabled(false);

            // A transparent color removes the grid's default selection highlight.
            gridView.setSelector(new ColorDrawable(0));
            adapter = new ShelfListAdapter(getActivity(), books, handler, logTag);

            gridView.setAdapter(adapter);

            gridView.setOnItemClickListener(new ShelfGroupItemClickListener());
            gridView.setOnItemLongClickListener(new ShelfGroupItemLongClickListener());
            super.initController(gridView);

            rootView.findViewById(R.id.back_icon).setOnClickListener(this);
            this.bottomBar = rootView.findViewById(R.id.bottom);
            this.leftButton = (Button) rootView.findViewById(R.id.left_btn);
            this.leftButton.setOnClickListener(this);
            rightButton = (Button) rootView.findViewById(R.id.right_btn);
            rightButton.setOnClickListener(this);
            // Delete, move and follow stay disabled until something is selected.
            setActionButtonsEnabled(false);

            // Registered on the activity here and unregistered in onDestroyImpl.
            receiver = new GroupBookReceiver();
            receiver.init(getActivity());
            if (editOnOpen)
            {
                enterEditMode(null, 0, editType);
                if (selectedChild >= 0)
                {
                    // Counted here because onBookClicked with a null view flips the book's flag
                    // without changing selectedCount.
                    selectedCount++;
                    gridView.setSelection(selectedChild);
                    onBookClicked(null, selectedChild);
                }
            }
        }
        else
        {
            getActivity().finish();
        }

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs only once, and only after a successful onCreateViewImpl, where handler is set.
        if (rootView != null && handler != null && enterAnimationPending.get())
        {
            enterAnimationPending.set(false);
            Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_in);
            a.setDuration(400);
            rootView.setAnimation(a);
            // After the 400 ms duration, HANDLER_ANIM clears the animation from the root view.
            handler.sendEmptyMessageDelayed(HANDLER_ANIM, a.getDuration());
        }
    }

    private void setActionButtonsEnabled(boolean v)
    {
        this.leftButton.setEnabled(v);
        this.rightButton.setEnabled(v);
    }

    @Override
    public void onReady()
    {
    };

    @Override
    public void onDestroyImpl()
    {
        super.onDestroyImpl();
        UiUtil.hideInput(getActivity());
        try
        {
            // The receiver is set to null after unregistering, so a second destroy does not
            // unregister it again. Exceptions from unregistering are caught and printed.
            if (receiver != null)
            {
                getActivity().unregisterReceiver(receiver);
                receiver = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Holds the fragment weakly, like the handler in RegistSmsFragment, and ignores messages after
     * the fragment is gone.
     */
    private static final class GroupHandler extends Handler
    {
        private final WeakReference<ShelfGroupFragment> fragmentRef;

        GroupHandler(ShelfGroupFragment fragment)
        {
            this.fragmentRef = new WeakReference<ShelfGroupFragment>(fragment);
        }

        @Override
        public final void handleMessage(Message msg)
        {
            ShelfGroupFragment fragment = fragmentRef.get();
            if (fragment != null)
            {
                super.handleMessage(msg);
                try
                {
                    switch (msg.what)
                    {
                    case HANDLER_DELETE_BOOK:
                        // The book in msg.obj goes to ShelfManager's confirm dialog. Because this
                        // fragment is passed in, the dialog's buttons arrive in onClick as
                        // delete_left_btn and delete_right_btn.
                        fragment.shelfManager.deleteBookConfirm((ShelfBook) msg.obj, fragment, fragment.getActivity());
                        break;
                    case HANDLER_ANIM:
                        fragment.rootView.clearAnimation();
                        fragment.rootView.invalidate();
                        break;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * An inner, non-static class, so onReceive can reach getActivity() and adapter directly.
     */
    final class GroupBookReceiver extends BroadcastReceiver
    {
        public final void init(Context context)
        {
            IntentFilter f = new IntentFilter();
            f.addAction("com.dangdang.reader.finish_move_book");
            f.addAction("com.dangdang.reader.broadcast.finish.reorder");
            f.addAction("com.dangdang.reader.refresh_adapter");
            context.registerReceiver(this, f);
        }

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            try
            {
                // A finished move closes this group screen; reorder and refresh broadcasts only
                // redraw the grid.
                if ("com.dangdang.reader.finish_move_book".equals(intent.getAction()))
                {
                    getActivity().finish();
                }
                else if ("com.dangdang.reader.broadcast.finish.reorder".equals(intent.getAction())
                        || "com.dangdang.reader.refresh_adapter".equals(intent.getAction()))
                {
                    // 通知adapter刷新
                    if (adapter != null)
                    {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void onBookClicked(View view, int position)
    {
        // Ignores positions past the end of the book list and calls made before the adapter
        // exists.
        if (adapter == null || books == null || position >= books.size())
            return;
        ShelfBook book = books.get(position);
        if (adapter.isEdit())
        {
            // The flag always flips, but selectedCount changes only when a view is given. That is
            // why the preselect path in onCreateViewImpl counts the book itself.
            book.setSelect(!book.isSelect());
            if (view != null)
            {
                DDImageView imgSelect = (DDImageView) view.findViewById(R.id.select);
                if (book.isSelect())
                {
                    selectedCount++;
                    if (imgSelect != null)
                        imgSelect.setImageResource(R.drawable.bf_item_select);
                }
                else
                {
                    selectedCount--;
                    if (imgSelect != null)
                        imgSelect.setImageResource(R.drawable.bf_item_unselect);
                }
            }
            // Example: selecting one book raises the count from 0 to 1 and enables the buttons;
            // deselecting it returns to 0 and disables them.
            if (selectedCount > 0)
            {
                setActionButtonsEnabled(true);
            }
            else
            {
                setActionButtonsEnabled(false);
            }
            if (editType == EditType.FOLLOW_BOOK)
                refreshFollowLabel();
        }
        else
        {
            // Outside edit mode a click opens the book in the reader.
            shelfManager.startReadActivity(book, "", getActivity());
        }
    }

    private void enterEditMode(View view, int position, EditType editType)
    {
        if (!adapter.isEdit())
        {
            // When not opened for editing, it broadcasts type 0 for follow or 1 otherwise, plus
            // the group index and the clicked position, then finishes instead of switching in
            // place.
            if (!editOnOpen)
            {
                Intent intent = new Intent("com.dangdang.reader.group_to_edit_mode");
                if (editType == EditType.FOLLOW_BOOK)
                    intent.putExtra("type", 0);
                else
                    intent.putExtra("type", 1);
                intent.putExtra("index", groupIndex);
                intent.putExtra("child", position);
                getActivity().sendBroadcast(intent);
                getActivity().finish();
                return;
            }
            this.editType = editType;
            adapter.setEdit(true, editType);
            bottomBar.setVisibility(View.VISIBLE);
            switch (editType)
            {
            case FOLLOW_BOOK:
                leftButton.setText(R.string.select_all);
                // Negative counts are clamped to 0 and show the plain follow label.
                if (selectedCount <= 0)
                {
                    selectedCount = 0;
                    rightButton.setText(R.string.follow);
                }
                else
                {
                    String s2 = String.format(getString(R.string.follow_with_num), selectedCount);
                    rightButton.setText(s2);
                }
                break;
            case EDIT_BOOK:
                leftButton.setText(R.string.delete);
                rightButton.setText(R.string.move_to_group);
                if (selectedCount > 0)
                    setActionButtonsEnabled(true);
                else
                    setActionButtonsEnabled(false);
                break;
            }
            // A long-press passes its view, so the pressed book is selected in the same step.
            if (view != null)
                onBookClicked(view, position);
        }
    }

    private void refreshFollowLabel()
    {
        // Same clamp and label rule as the FOLLOW_BOOK case of enterEditMode.
        if (selectedCount <= 0)
        {
            selectedCount = 0;
            rightButton.setText(R.string.follow);
        }
        else
        {
            String s2 = String.format(getString(R.string.follow_with_num), selectedCount + "");
            rightButton.setText(s2);
        }
    }

    public void dealBack()
    {
        // In edit mode it broadcasts "finish_group_select" with the same type code as
        // enterEditMode, then finishes.
        if (adapter.isEdit())
        {
            Intent intent = new Intent("com.dangdang.reader.finish_group_select");
            if (editType == EditType.FOLLOW_BOOK)
                intent.putExtra("type", 0);
            else
                intent.putExtra("type", 1);
            getActivity().sendBroadcast(intent);
        }
        getActivity().finish();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.left_btn:
        {
            switch (editType)
            {
            case FOLLOW_BOOK:
                String selectAll = getString(R.string.select_all);
                // The button's text decides whether it selects all or clears. selectAll and
                // clearSelection each switch the text for the next tap.
                if (leftButton.getText().toString().equals(selectAll))
                    selectAll();
                else
                    clearSelection();
                refreshFollowLabel();
                break;
            case EDIT_BOOK:
                // Deletes the selection through the confirm dialog with a null book.
                // delete_right_btn treats a null book as a deletion of the group's selected books.
                if (selectedCount <= 0)
                {
                    selectedCount = 0;
                }
                else
                    shelfManager.deleteBookConfirm(null, this, getActivity());
                break;
            }
            break;
        }
        case R.id.right_btn:
        {
            switch (editType)
            {
            case EDIT_BOOK:
                if (selectedCount <= 0)
                    selectedCount = 0;
                else if (selectedCount > 0)
                {
                    // Moving opens ShelfSelectActivity for this group index when at least one book
                    // is selected.
                    Intent intent = new Intent(getActivity(), ShelfSelectActivity.class);
                    intent.putExtra("index", groupIndex);
                    startActivity(intent);
                }
                break;
            }
            break;
        }
        case R.id.delete_left_btn:
            shelfManager.getDeleteConfirmDialog().dismiss();
            break;
        case R.id.delete_right_btn:
        {
            shelfManager.getDeleteConfirmDialog().dismiss();
            // A non-null book came from a single-book delete through HANDLER_DELETE_BOOK; null
            // means the multi-book delete from the left button.
            ShelfBook b = shelfManager.getDeleteConfirmDialog().getBook();
            if (b != null)
            {
                shelfManager.deleteOneBook(groupIndex, b, true);
                // An empty list after deletion closes the screen through dealBack; otherwise the
                // grid is redrawn.
                if (books.isEmpty())
                    dealBack();
                else
                {
                    adapter.notifyDataSetChanged();
                    // The count drops only if the deleted book was one of the selected ones.
                    if (b.isSelect())
                        selectedCount--;
                }
            }
            else
            {
                shelfManager.deleteBooksInGroup(groupIndex, true, true);
                if (books.isEmpty())
                    dealBack();
                else
                {
                    adapter.notifyDataSetChanged();
                }
            }
            break;
        }
        case R.id.back_icon:
            getActivity().finish();
            break;
        }
    }

    private void clearSelection()
    {
        leftButton.setText(getString(R.string.select_all));
        selectedCount = 0;
        for (ShelfBook book : books)
        {
            book.setSelect(false);
        }
        adapter.notifyDataSetChanged();
    }

    private void selectAll()
    {
        leftButton.setText(getString(R.string.cancel_select_all));
        // Every book is selected, so the count becomes the list size.
        selectedCount = books.size();
        for (ShelfBook book : books)
        {
            book.setSelect(true);
        }
        adapter.notifyDataSetChanged();
    }

    private class ShelfGroupItemLongClickListener implements OnItemLongClickListener
    {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
        {
            // A long-press enters edit mode only in EDIT_BOOK with a valid position and view. It
            // always returns true, which consumes the event so no click follows.
            switch (editType)
            {
            case EDIT_BOOK:
                if (!adapter.isEdit())
                {
                    if (view == null)
                        return true;
                    if (position >= books.size() || books.get(position) == null)
                        return true;
                    enterEditMode(view, position, EditType.EDIT_BOOK);
                }
            }
            return true;
        }
    }

    private class ShelfGroupItemClickListener implements OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            switch (editType)
            {
            case EDIT_BOOK:
                // A position past the last book opens ShelfManager.editBookGroup for this group
                // instead of selecting a book.
                if (position >= books.size())
                {
                    shelfManager.editBookGroup(false, groupIndex, 0, getActivity());
                }
                else
                {
                    onBookClicked(view, position);
                }
                break;
            case FOLLOW_BOOK:
                if (position >= books.size() || books.get(position) == null)
                {
                    return;
                }
                ShelfBook book = books.get(position);
                // In FOLLOW_BOOK a click reads the book outside edit mode and toggles its
                // selection inside it.
                if (adapter != null && !adapter.isEdit())
                {
                    shelfManager.startReadActivity(book, "", getActivity());
                }
                else
                {
                    onBookClicked(view, position);
                }
                break;
            }
        }
    }
}
