/*
 * Shows a PDF book's contents and bookmarks as two tabs that share one content frame. onCreateImpl
 * fixes the screen orientation from the intent, sets the title, wires the click listeners and
 * shows the contents fragment with the incoming page index. Tab clicks go through selectTab, which
 * swaps the highlight and the fragment, and then log a statistics event. The back button and the
 * back key both return through snapToReadScreen. The fragment, flag and text arrays are indexed by
 * tab, with 0 for contents and 1 for bookmarks.
 */
package com.dangdang.reader.dread;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.R;
import com.dangdang.reader.database.DDStatisticsService;
import com.dangdang.reader.dread.fragment.PdfDirFragment;
import com.dangdang.reader.dread.fragment.PdfMarkFragment;
import com.dangdang.reader.dread.view.ReaderScrollView;
import com.dangdang.zframework.view.DDTextView;

public class PdfDirMarkActivity extends BaseReadActivity implements View.OnClickListener
{
    /**
     * Slot 0 is filled in onCreateImpl. Slot 1 is created the first time the bookmark tab is
     * selected and then reused.
     */
    private Fragment[] fragments = new Fragment[2];
    private View[] flagViews = new View[2];
    private DDTextView[] tabTexts = new DDTextView[2];
    /**
     * Starts at 0 because onCreateImpl shows the contents fragment first, and selectTab relies on
     * this value to know which highlight to clear.
     */
    private int currentTab = 0;
    private boolean vertical;
    private DDStatisticsService statsService;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState)
    {
        setContentView(R.layout.pdf_dir_mark_layout);
        
        Intent intent = getIntent();
        // Defaults to true, so a missing extra gives portrait.
        vertical = intent.getBooleanExtra("vertical", true);
        if(vertical)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
        String bookName = intent.getStringExtra("book_name");
        DDTextView titleTV = (DDTextView) findViewById(R.id.pdf_name_title);
        titleTV.setText(bookName);
        
        findViewById(R.id.read_dmn_pdf_back).setOnClickListener(this);
        findViewById(R.id.pdf_dir).setOnClickListener(this);
        findViewById(R.id.pdf_mark).setOnClickListener(this);
        flagViews[0] = findViewById(R.id.dir_flag);
        flagViews[1] = findViewById(R.id.mark_flag);
        tabTexts[0] = (DDTextView) findViewById(R.id.tv_dir);
        tabTexts[1] = (DDTextView) findViewById(R.id.tv_mark);
        
        fragments[0] = new PdfDirFragment();
        ((PdfDirFragment) fragments[0]).setPageIndex(intent.getExtras().getInt("pdf_page_index"));
        replaceFragment(fragments[0], R.id.frame_content, "");
        statsService = DDStatisticsService.getDDStatisticsService(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
    
    /*---------------------------------------------------------------------------
     * tab切换相关
     *---------------------------------------------------------------------------*/
    private void selectTab(int tabIndex)
    {
        // Selecting the tab already shown does nothing, so the fragment is never replaced by
        // itself.
        if(currentTab != tabIndex)
        {
            flagViews[currentTab].setVisibility(View.INVISIBLE);
            flagViews[tabIndex].setVisibility(View.VISIBLE);
            // Grey for the tab being left, green for the tab being entered.
            tabTexts[currentTab].setTextColor(0xff969696);
            tabTexts[tabIndex].setTextColor(0xff01ae86);
            // Only tab 1 needs lazy creation, since tab 0 is always built in onCreateImpl.
            if(fragments[tabIndex] == null && tabIndex == 1)
            {
                fragments[tabIndex] = new PdfMarkFragment();
            }
            // The first boolean flag depends on direction: true when going from tab 0 to 1, false
            // when going from 1 to 0.
            if(currentTab < tabIndex)
            {
                replaceFragmentAnim(fragments[tabIndex], R.id.frame_content, null, true, false);
            }
            else
            {
                replaceFragmentAnim(fragments[tabIndex], R.id.frame_content, null, false, false);
            }
            // Updated last because the steps above need the old value to clear its highlight and
            // choose the direction flag.
            currentTab = tabIndex;
        }
    }

    @Override
    protected void onDestroyImpl()
    {
    }

    /*---------------------------------------------------------------------------
     * OnClickListener相关
     *---------------------------------------------------------------------------*/
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
        case R.id.read_dmn_pdf_back:
            //返回
            snapToReadScreen();
            break;
        case R.id.pdf_dir:
            selectTab(0);
            // Records the tab click with the current time in milliseconds as a string; "content"
            // marks the contents tab and "lable" the bookmark tab below.
            statsService.addData("pdfContentTab", "content", "1", "operateTime", String.valueOf(System.currentTimeMillis()));
            break;
        case R.id.pdf_mark:
            selectTab(1);
            statsService.addData("pdfContentTab", "lable", "1", "operateTime", String.valueOf(System.currentTimeMillis()));
            break;
        }
    }

    /*---------------------------------------------------------------------------
     * BaseReadActivity相关
     *---------------------------------------------------------------------------*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret = false;
        // Only the first press is handled; key repeats and all other keys return false.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            ret =true;
            snapToReadScreen();
        }
        return ret;
    }

    @Override
    public void onScrollStart(ReaderScrollView.ScrollEvent event)
    {
        super.onScrollStart(event);
    }

    @Override
    public void onScrollComplete(ReaderScrollView.ScrollEvent event)
    {
        super.onScrollComplete(event);
    }
    
    /*---------------------------------------------------------------------------
     * 统计相关
     *---------------------------------------------------------------------------*/
    @Override
    protected void onStatisticsResume()
    {
        // Resume and pause are forwarded to the statistics agent so it can track time spent on
        // this screen.
        StatisticsAgent.onResume(this);
    }
    @Override
    protected void onStatisticsPause()
    {
        StatisticsAgent.onPause(this);
    }
}
