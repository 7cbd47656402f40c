/*
 * Shows the PDF book's table of contents as a list, highlights the entry that holds the current
 * page, and hands a chosen entry's page back to the calling activity. The root view is inflated
 * once and reused across view re-creations. onScrollEnd reads the nav points from the book held by
 * PdfApp, fills the list and posts message 1 to a DirHandler, which runs locationSelected on the
 * UI thread. setPageIndex should be called before onScrollEnd so that the highlight uses the right
 * page. gotoSelectedPage ends the activity with the chosen page as its result.
 */
package com.dangdang.reader.dread.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.adapter.DirectoryAdapter;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.pdf.PdfApp;
import com.dangdang.reader.dread.format.pdf.PdfBook;
import com.dangdang.reader.dread.jni.OutlineItem;

import java.lang.ref.WeakReference;
import java.util.List;

public class PdfDirFragment extends BaseReadFragment
{
    private ListView dirListView;

    /**
     * getOutlineItem casts each element to OutlineItem, so the book's nav point list must hold
     * OutlineItem instances.
     */
    private List<Book.BaseNavPoint> navPoints;

    private DirectoryAdapter adapter;

    private Handler handler;

    private LinearLayout tipView;

    private View rootView;

    /**
     * 当前所在的页
     */
    private int pageIndex;

    /**
     * 设置当前所在的pageIndex
     * 
     * @param pageIndex
     *            当前所在的pageIndex
     */
    public void setPageIndex(int pageIndex)
    {
        this.pageIndex = pageIndex;
    }

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (null == rootView)
        {
            rootView = inflater.inflate(R.layout.pdf_dir_layout, container, false);
        }
        else if (rootView.getParent() != null)
        {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onScrollPrepare()
    {}

    @Override
    public void reload()
    {}

    @Override
    public void onScrollEnd()
    {
        PdfBook pdfBook = PdfApp.getPdfApp().getPdfBook();

        // The handler keeps only a weak reference to this fragment, so a queued message cannot
        // keep a destroyed fragment alive.
        handler = new DirHandler(this);

        // rootView must already exist here, so onCreateViewImpl has to have run before
        // onScrollEnd.
        tipView = (LinearLayout) rootView.findViewById(R.id.read_dmn_pdf_dir_tipview);
        dirListView = (ListView) rootView.findViewById(R.id.read_dmn_pdf_dir_listview);
        dirListView.setOnItemClickListener(itemClickListener);
        navPoints = pdfBook.getNavPointList();

        if ((null != navPoints) && (0 != navPoints.size()))
        {
            adapter = new DirectoryAdapter(getActivity().getApplicationContext());
            adapter.setData(navPoints);
            dirListView.setAdapter(adapter);
            dirListView.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.GONE);
            // Selection is posted rather than done inline, so it runs after the adapter has been
            // attached to the list.
            handler.sendEmptyMessage(1);
        }
        else
        {
            tipView.setVisibility(View.VISIBLE);
            dirListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyImpl()
    {}

    private OutlineItem getOutlineItem(int position)
    {
        return (OutlineItem) navPoints.get(position);
    }

    /**
     * 点击跳转到相应的page
     */
    protected AdapterView.OnItemClickListener itemClickListener = new PdfDirItemClickListener(this);

    /**
     * 跳转到所选目录项的页并关闭目录
     */
    static void gotoSelectedPage(PdfDirFragment fragment, int position)
    {
        int page = fragment.getOutlineItem(position).page;
        Intent intent = new Intent();
        // The page number is sent as a String under "result_code", so the receiver has to parse it
        // back to an int.
        intent.putExtra("result_code", String.valueOf(page));
        fragment.getActivity().setResult(Activity.RESULT_OK, intent);
        fragment.getActivity().finish();
        fragment.getActivity().overridePendingTransition(R.anim.reader_base_push_right_in, R.anim.reader_base_push_left_out);
    }

    /**
     * 选中当前页所在的目录项
     */
    private void locationSelected()
    {
        int currentPage = pageIndex;
        int selectedIndex = -1;
        if (null != navPoints && !navPoints.isEmpty())
        {
            int size = navPoints.size();
            if (size == 1)
            {
                selectedIndex = 0;
            }
            else
            {
                // Entry index covers pages from its own page up to one before the next entry's
                // page. With pages 1, 5, 9 and current page 6, index 0 covers 1..4 and does not
                // match, while index 1 covers 5..8 and is selected.
                for (int index = 0; index < (size - 1); index++)
                {
                    int startPage = getOutlineItem(index).page;
                    int endPage = getOutlineItem(index + 1).page - 1;
                    // When two entries start on the same page, endPage falls below startPage and
                    // the range is empty. For pages 3, 3, endPage is 2, so this check selects the
                    // first entry when the current page is 3.
                    if ((startPage == (endPage + 1)) && (startPage == currentPage))
                    {
                        selectedIndex = index;
                        break;
                    }
                    if ((currentPage >= startPage) && (currentPage <= endPage))
                    {
                        selectedIndex = index;
                        break;
                    }
                }
                // No range matched. Pages 1, 5, 9 with current page 12 select the last entry
                // (index 2), while current page 0 falls back to index 0.
                if (selectedIndex == -1)
                {
                    if (currentPage >= getOutlineItem(size - 1).page)
                    {
                        selectedIndex = size - 1;
                    }
                    else
                    {
                        selectedIndex = 0;
                    }
                }
            }
        }
        else
        {
            selectedIndex = 0;
        }

        if (selectedIndex >= 0)
        {
            adapter.setSelectedPosition(selectedIndex);
            adapter.notifyDataSetChanged();
            // Scrolling to the row above the selected one keeps the previous entry visible. A
            // selection of 3 scrolls to row 2.
            if(selectedIndex>0)
            {
                dirListView.setSelection(selectedIndex-1);
            }
            else
            {
                dirListView.setSelection(selectedIndex);
            }
        }
    }

    /**
     * 作为Handler，该类在UI线程中定位当前目录项
     */
    private static final class DirHandler extends Handler
    {
        private final WeakReference<PdfDirFragment> fragmentRef;

        DirHandler(PdfDirFragment fragment)
        {
            fragmentRef = new WeakReference<PdfDirFragment>(fragment);
        }

        @Override
        public final void handleMessage(Message msg)
        {
            // If the fragment has been garbage-collected, the message is dropped.
            PdfDirFragment fragment = fragmentRef.get();
            if (null == fragment)
            {
                return;
            }

            super.handleMessage(msg);
            try
            {
                switch (msg.what)
                {
                case 1:
                    fragment.locationSelected();
                default:
                    break;
                }
            }
            catch (Exception ex)
            {
                // Any exception thrown while locating the entry is only logged, so it cannot crash
                // the UI thread.
                fragment.printLog(ex.toString());
            }
        }
    }
}
