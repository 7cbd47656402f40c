/*
 * Central click handler for the comics reader's menus and panels, which dispatches on view id.
 * Cases that open another screen or panel usually close the menu first with toggleMenu. Many cases
 * also log a statistics event stamped with the click time. Orientation, paging and day/night cases
 * update activity fields and the global ReadConfig before the views follow.
 */
package com.dangdang.reader.dread;

import android.content.Intent;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.config.ReadConfig;

final class PartComicsReadClickListener implements View.OnClickListener
{
    final PartComicsReadActivity activity;
    
    PartComicsReadClickListener(PartComicsReadActivity act)
    {
        this.activity = act;
    }
    
    @Override
    public final void onClick(View v)
    {
        // There is no default case, so a click from any id not listed does nothing.
        switch (v.getId())
        {
            // Both chapter buttons use turnChapter; the flag picks next (true) or previous
            // (false).
            case R.id.comics_prev_chapter:
                PartComicsReadActivity.turnChapter(activity, false);
                break;
            case R.id.comics_next_chapter:
                PartComicsReadActivity.turnChapter(activity, true);
                break;
            // The directory button closes the menu and then calls openDMClickEvent with 0.
            case R.id.comics_read_bottom_directory:
                this.activity.statistics.addData("pdfContent", "operateTime",
                    System.currentTimeMillis() + "");
                this.activity.toggleMenu();
                this.activity.openDMClickEvent(0x00);
                break;
            // The settings button opens the light panel, not a separate settings screen.
            case R.id.comics_read_bottom_settings:
                PartComicsReadActivity.showLightPanel(activity);
                break;
            // Switching to landscape also switches to vertical paging; both panels then
            // take the activity's current orientationMode.
            case R.id.comics_read_bottom_pagemode_tohor:
                this.activity.statistics.addData("readPdfModel", "operateTime",
                    System.currentTimeMillis() + "", "surrentValue", "across");
                PartComicsReadActivity.switchToLandscape(activity);
                PartComicsReadActivity.switchToVerticalPage(activity);
                // The menu and light panels read orientationMode only after both switch calls, so
                // they get the landscape value.
                this.activity.menuView
                    .ChangeOrientation(this.activity.orientationMode);
                this.activity.lightPanel
                    .ChangeOrientation(this.activity.orientationMode);
                break;
            // Returning to portrait leaves the paging mode as it is, unlike the landscape case.
            case R.id.comics_read_bottom_pagemode_tover:
                this.activity.statistics.addData("readPdfModel", "operateTime",
                    System.currentTimeMillis() + "", "surrentValue", "vertical");
                PartComicsReadActivity.switchToPortrait(activity);
                this.activity.lightPanel
                    .ChangeOrientation(this.activity.orientationMode);
                this.activity.menuView
                    .ChangeOrientation(this.activity.orientationMode);
                break;
            // lightMode 1 means night and 0 means day; the field and the global night flag are
            // both set before changeBackground runs.
            case R.id.comics_read_bottom_light_night:
                this.activity.lightMode = 1;
                ReadConfig.getConfig().setNightMode(true);
                this.activity.changeBackground();
                break;
            case R.id.comics_read_bottom_light_day:
                this.activity.lightMode = 0;
                ReadConfig.getConfig().setNightMode(false);
                this.activity.changeBackground();
                break;
            // Stops any running scroll and hides the menu before abortReading starts the exit.
            case R.id.comics_read_top_back:
                this.activity.readerView.abortScroller();
                this.activity.needHideMenu();
                this.activity.abortReading();
                break;
            case R.id.read_top_comments:
                this.activity.toggleMenu();
                this.activity.startCommentActivity(false);
                break;
            case R.id.comics_read_top_mark_setting:
                this.activity.statistics.addData("pdfAddLable", "operateTime",
                    System.currentTimeMillis() + "");
                this.activity.toggleMenu();
                // The bookmark tap applies to the page index the reader view currently shows.
                this.activity
                    .onTapMarkArea(this.activity.readerView
                        .getCurrentPageIndex());
                break;
            case R.id.comics_setting_pagemode_hor:
                PartComicsReadActivity.switchToHorizontalPage(activity);
                break;
            case R.id.comics_setting_pagemode_ver:
                PartComicsReadActivity.switchToVerticalPage(activity);
                break;
            // The download manager is started as a plain activity, not for a result.
            case R.id.comics_read_top_download:
                this.activity.toggleMenu();
                this.activity.startActivity(new Intent(this.activity,
                    ComicsDownloadManagerActivity.class));
                break;
            case R.id.comics_read_top_follow:
                // The clicked view itself is handed to clickFollow.
                this.activity.clickFollow(v);
                break;
            case R.id.comics_read_top_share:
                this.activity.toggleMenu();
                this.activity.shareBook();
                break;
            case R.id.read_comics_detail_light_sys:
                // System brightness is followed first, and the statistics event is logged after
                // it.
                this.activity.followSystemLight();
                this.activity.statistics.addData("brightFollowSystem",
                    "operateTime", System.currentTimeMillis() + "");
                break;
            case R.id.read_pdf_guide:
                // The guide view hides itself, and the first-read flag is then stored in the
                // global config.
                v.setVisibility(View.GONE);
                ReadConfig.getConfig().setFirstReadPdfFlag();
                break;
        }
    }
}
