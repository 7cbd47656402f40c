/*
 * Shows the comic chapters already downloaded and the pending download queue, and drives both from
 * three bottom buttons whose meaning changes with an editing flag. The view is built once in
 * onCreateViewImpl. That call fetches the shared ComicsDownloadManager from ComicsApp, wires the
 * grid, its header and the buttons, and registers a broadcast receiver for four download actions.
 * loadChapters copies the finished chapters into the list the adapter shares and hands the queue
 * to the header. updateButtons and updateEmptyView then redraw from the editing, allSelected and
 * selectedCount fields and the manager's state. onClick changes those fields and per-chapter
 * states, and resetView returns them to the non-editing state.
 */
package com.dangdang.reader.dread.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.dread.ComicsDownloadManagerActivity;
import com.dangdang.reader.dread.adapter.DownloadChapterAdapter;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.comics.ComicsDownloadManager;
import com.dangdang.reader.dread.format.comics.part.ComicsApp;
import com.dangdang.reader.dread.format.part.PartChapter;
import com.dangdang.reader.dread.view.DownloadHeaderView;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.ConfirmDialog;
import com.dangdang.reader.view.GridViewWithFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * Also the click listener for its own three buttons; grid item clicks, the delete dialog buttons
 * and broadcasts are handled by separate classes that are given this fragment.
 */
public class MyDownloadFragment extends BaseReaderFragment implements View.OnClickListener
{
    /**
     * Kept across onCreateViewImpl calls so the views and the receiver are set up only on the
     * first call; later calls detach and return the same view.
     */
    private View rootView;

    RelativeLayout rootLayout;

    private GridViewWithFooter downloadedGrid;

    private TextView editButton; // 编辑按钮

    private TextView stopButton; // 全选按钮、暂停下载按钮

    private TextView startButton; // 删除按钮、开始下载按钮

    private ImageView emptyImage; // 当没有数据还未下载或已下载时的显示内容

    private RelativeLayout menuLayout; // 编辑、全选、删除所在的布局

    DownloadChapterAdapter downloadAdapter; // 已下载章节的adapter

    DownloadHeaderView headerView; // 每个gridView的header

    ComicsDownloadManager downloadController;

    boolean editing = false; // 是否正在编辑状态下
    boolean allSelected = false; // 是否全选
    /**
     * Above zero, it enables the delete button in updateButtons and lets the delete dialog open.
     */
    int selectedCount = 0; // 已选中的数量

    /**
     * Sum of getResourceSize over the finished chapters, shown with their count in the header
     * title; it is reset to zero before each non-empty load sums again.
     */
    double totalResourceSize = 0; // 所有章节的总大小

    /**
     * The same list object is given to DownloadChapterAdapter, so loadChapters edits it in place
     * with clear and addAll rather than replacing it; elements are cast to PartChapter throughout.
     */
    List<Chapter> chapters = new ArrayList<Chapter>();

    /**
     * Created with the fragment, registered in onCreateViewImpl and unregistered in onDestroyImpl.
     */
    private BroadcastReceiver downloadReceiver = new DownloadStateReceiver2(this);

    public MyDownloadFragment() {

    }

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A reused rootView must be detached from its old parent first, because an Android view
        // can have only one parent and adding it to the new container would otherwise throw.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.my_download_fragment, null);

            // Must be fetched before updateButtons below, which queries it for download state and
            // queue size.
            downloadController = ComicsApp.getComicsApp().getController()
                    .getPartComicsReaderDownloadController();

            rootLayout = (RelativeLayout) rootView.findViewById(R.id.root_rl);
            downloadedGrid = (GridViewWithFooter) rootView.findViewById(R.id.downloaded_grid);
            editButton = (TextView) rootView.findViewById(R.id.edit_btn);
            stopButton = (TextView) rootView.findViewById(R.id.stop_btn);
            startButton = (TextView) rootView.findViewById(R.id.start_btn);
            emptyImage = (ImageView) rootView.findViewById(R.id.empty_iv);
            menuLayout = (RelativeLayout) rootView.findViewById(R.id.menu_layout);

            editButton.setOnClickListener(this);
            stopButton.setOnClickListener(this);
            startButton.setOnClickListener(this);

            // The header shows the pending queue in its own grid with its own item listener, while
            // the outer grid's adapter shows the finished chapters.
            headerView = new DownloadHeaderView(getContext());
            headerView.getGridView().setOnItemClickListener(new DownloadedChapterItemClickListener(this));

            downloadedGrid.addHeaderView(headerView);
            downloadAdapter = new DownloadChapterAdapter(getContext(), chapters);
            downloadAdapter.setCurrentIndex(1);
            downloadedGrid.setAdapter(downloadAdapter);
            // A transparent selector hides the default press highlight on grid items.
            downloadedGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
            downloadedGrid.setOnItemClickListener(new DownloadChapterItemClickListener(this));

            // Requires downloadController and the three buttons to be assigned already, as they
            // are just above.
            updateButtons();

            // Registering only inside the first-build branch means the receiver is registered
            // once, not on every view recreation.
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.dang.action.init.comics.chapter.success");
            filter.addAction("android.dang.action.download.one.chapter.comics.finish");
            filter.addAction("android.dang.action.update.download.comics.chapter.state");
            filter.addAction("android.dang.action.update.download.comics.chapter.progress");
            getActivity().registerReceiver(downloadReceiver, filter);

            // Chapters load here only if the activity reports its download data as initialised;
            // otherwise the list stays empty for now.
            if (((ComicsDownloadManagerActivity) getActivity()).isInitAddDownloadData())
                loadChapters(); // 加载已下载的章节以及正在下载的章节列表
        }
        else
        {
            if (rootView.getParent() != null)
            {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        return rootView;
    }

    /**
     * Rebuilds text, clickability and colour of the three buttons from the current fields; the
     * grey 0xff8e949d always goes with an unclickable button. In edit mode the buttons are done,
     * select-all toggle and delete, and delete is usable only when selectedCount is above zero.
     * Outside edit mode, only pause is usable while downloading; when idle, start is usable only
     * if the queue is non-empty, and edit becomes usable.
     */
    final void updateButtons()
    {
        if (editing)
        {
            editButton.setText("完成");
            startButton.setText("删除");
            if (allSelected)
            {
                stopButton.setText("取消全选");
            }
            else
            {
                stopButton.setText("全选");
            }
            if (selectedCount > 0)
            {
                startButton.setClickable(true);
                startButton.setTextColor(Utils.getColorResource(context, R.color.white));
            }
            else
            {
                startButton.setClickable(false);
                startButton.setTextColor(0xff8e949d);
            }
            stopButton.setClickable(true);
            stopButton.setTextColor(Utils.getColorResource(context, R.color.white));
        }
        else
        {
            editButton.setText("编辑");
            stopButton.setText("暂停下载");
            startButton.setText("开始下载");

            if (downloadController.isDownloading())
            {
                stopButton.setClickable(true);
                startButton.setClickable(false);
                editButton.setClickable(false);
                editButton.setTextColor(0xff8e949d);
                stopButton.setTextColor(Utils.getColorResource(context, R.color.white));
                startButton.setTextColor(0xff8e949d);
            }
            else
            {
                if (downloadController.getDownloadData().size() > 0)
                {
                    startButton.setClickable(true);
                    startButton.setTextColor(Utils.getColorResource(context, R.color.white));
                }
                else
                {
                    startButton.setClickable(false);
                    startButton.setTextColor(0xff8e949d);
                }
                stopButton.setClickable(false);
                editButton.setClickable(true);
                editButton.setTextColor(Utils.getColorResource(context, R.color.white));
                stopButton.setTextColor(0xff8e949d);
            }
        }
    }

    /**
     * Copies the finished chapters from the manager into the shared list and sums their sizes for
     * the header title. It then hands the queue to the header and redraws the grid and the empty
     * state. Example: two chapters of size 1.5 and 2.0 give a title built from 2 and 3.5; a null
     * or empty result just hides the title.
     */
    final void loadChapters()
    {
        List<Chapter> data = downloadController.getHasDownloadData();
        // Cleared before the null check, so a null or empty result leaves the grid empty rather
        // than showing stale chapters.
        chapters.clear();
        if (data != null && data.size() > 0)
        {
            chapters.addAll(data);
            headerView.setHasDownloadTitleVisible(true);

            int chapterSize = chapters.size();
            totalResourceSize = 0.0;
            for (int i = 0; i < chapterSize; i++)
            {
                PartChapter chapter = (PartChapter) chapters.get(i);
                totalResourceSize += chapter.getResourceSize();
            }
            headerView.setHasDownloadTitleText(chapterSize, totalResourceSize);
        }
        else
        {
            headerView.setHasDownloadTitleVisible(false);
        }

        List<Chapter> downloadData = downloadController.getDownloadData();
        headerView.setDataList(downloadData);

        downloadAdapter.notifyDataSetChanged();

        updateEmptyView();
    }
    
    @Override
    public void onReady()
    {
    }

    /**
     * Relies on onCreateViewImpl having registered the receiver on the same activity, since
     * Android throws IllegalArgumentException when unregistering a receiver that is not
     * registered.
     */
    @Override
    public void onDestroyImpl()
    {
        if (downloadReceiver != null)
        {
            getActivity().unregisterReceiver(downloadReceiver);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Each button's action depends on editing, matching the labels set by updateButtons.
        switch (v.getId())
        {
            case R.id.edit_btn:
                // Entering edit mode marks every finished chapter with state 1 and puts the header
                // into edit mode. Leaving sets state 0 and clears the selection, so re-entering
                // starts with nothing selected.
                editing = !editing;
                if (editing)
                {
                    this.headerView.changeEditState(true);
                    // 遍历列表修改状态
                    for (int i = 0; i < chapters.size(); i++)
                    {
                        PartChapter chapter = (PartChapter) chapters.get(i);
                        chapter.setMyDownloadState(1);
                    }
                    downloadAdapter.notifyDataSetChanged();
                }
                else
                {
                    this.headerView.changeEditState(false);
                    // 遍历列表修改状态
                    for (int i = 0; i < chapters.size(); i++)
                    {
                        PartChapter chapter = (PartChapter) chapters.get(i);
                        chapter.setMyDownloadState(0);
                    }
                    downloadAdapter.notifyDataSetChanged();

                    selectedCount = 0;
                    allSelected = false;
                }
                updateButtons();
                break;
            case R.id.stop_btn:
                if (editing)
                {
                    // The count restarts at zero on each toggle. Selecting all counts the header's
                    // queue entries plus every finished chapter, each set to state 2; for example,
                    // 3 queued and 4 finished give 7. Deselecting returns chapters to state 1 and
                    // leaves the count at 0.
                    allSelected = !allSelected;
                    selectedCount = 0;
                    if (allSelected)
                    {
                        this.headerView.changeSelectAllState(true);
                        selectedCount += this.headerView.getDataList().size();
                        // 遍历列表修改状态
                        for (int i = 0; i < chapters.size(); i++)
                        {
                            PartChapter chapter = (PartChapter) chapters.get(i);
                            chapter.setMyDownloadState(2);
                            selectedCount++;
                        }
                        downloadAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        this.headerView.changeSelectAllState(false);
                        // 遍历列表修改状态
                        for (int i = 0; i < chapters.size(); i++)
                        {
                            PartChapter chapter = (PartChapter) chapters.get(i);
                            chapter.setMyDownloadState(1);
                        }
                        downloadAdapter.notifyDataSetChanged();
                    }

                    updateButtons();
                }
                else
                {
                    // 暂停下载
                    downloadController.pauseDownload();
                }
                break;
            case R.id.start_btn:
                if (editing)
                {
                    // With no selection a delete tap does nothing, and the button is also
                    // unclickable then. The dialog's right button deletes and its left button
                    // cancels, through listeners given this fragment and the dialog.
                    if (selectedCount > 0)
                    {
                        ConfirmDialog dialog = new ConfirmDialog(this.getContext(), R.style.dialog_commonbg);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(true);
                        Window window = dialog.getWindow();
                        // Gravity is set on the window and again in its attributes, and the dialog
                        // is then notified that the attributes changed, so it opens centred.
                        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        attributes.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
                        window.setAttributes(attributes);
                        dialog.onWindowAttributesChanged(attributes);
                        dialog.setTitleInfo("删除漫画");
                        dialog.setInfo("确定删除所选漫画章节吗？");
                        dialog.setRightButtonText(this.context.getString(R.string.string_dialog_ok));
                        dialog.setLeftButtonText(this.context.getString(R.string.string_dialog_cancel));
                        dialog.setOnRightClickListener(new DeleteDownloadClickListener(this, dialog));
                        dialog.setOnLeftClickListener(new CancelDownloadClickListener(this, dialog));
                        dialog.show();
                    }
                }
                else
                {
                    // 开始下载
                    downloadController.addDownload(null);
                }

                break;
        }
    }

    /**
     * Shows the empty image and hides the button bar only when both the finished list and the
     * queue are empty; the queue is read fresh from the manager on each call.
     */
    final void updateEmptyView()
    {
        List<Chapter> downloadData = downloadController.getDownloadData();
        if (chapters.size() == 0 && downloadData.size() == 0)
        {
            emptyImage.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.GONE);
        }
        else
        {
            emptyImage.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns to non-editing mode with no selection. Buttons and empty state are redrawn first
     * from the cleared fields. Then every chapter returns to state 0 and the header drops its
     * selection before the grid refresh.
     */
    public void resetView()
    {
        editing = false;
        allSelected = false;
        selectedCount = 0;
        updateButtons();
        updateEmptyView();
        for (int i = 0; i < chapters.size(); i++)
        {
            PartChapter chapter = (PartChapter) chapters.get(i);
            chapter.setMyDownloadState(0);
        }
        this.headerView.resetSelectView();
        downloadAdapter.notifyDataSetChanged();
    }

}
