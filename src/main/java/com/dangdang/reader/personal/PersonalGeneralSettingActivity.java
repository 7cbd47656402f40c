/*
 * Holds seven on/off general settings, each read from its store at start (auto-sync values, push
 * enabled state, channel-message switch and reading config) and given its own listener object that
 * takes this activity. refreshWifiOnlyState ties the wifi-only switch to auto sync: it is
 * disabled, greyed and forced off whenever auto sync is off. It is not private, so code outside
 * the class, such as the listeners it is handed to, can call it again after a change.
 */
package com.dangdang.reader.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.cloud.AutoSyncManager;
import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.SlipPButton;
import com.dangdang.zframework.view.DDTextView;

public class PersonalGeneralSettingActivity extends BaseReaderActivity implements View.OnClickListener
{

    /**
     * Package-private, so classes in this package such as the listeners can reach the switches.
     */
    SlipPButton wifiOnlySwitch;
    SlipPButton autoSyncSwitch;
    SlipPButton pushSwitch;
    SlipPButton novelPreloadSwitch;
    SlipPButton channelPushSwitch;
    SlipPButton onlineVideoSwitch;
    SlipPButton downloadComicsSwitch;
    AutoSyncManager autoSyncManager;

    private TextView wifiTitleView;
    private TextView wifiSubtitleView;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState)
    {
        setContentView(R.layout.personal_general_setting);
        findViewById(R.id.common_back).setOnClickListener(this);
        findViewById(R.id.common_menu).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.common_title)).setText(R.string.personal_general_setting_title);

        // These three rows share a layout with a title text and a switch under the same ids, so
        // each is found inside its own row.
        View preloadItem = findViewById(R.id.novel_preload);
        ((TextView) preloadItem.findViewById(R.id.title)).setText(R.string.personal_novel_preload);
        novelPreloadSwitch = (SlipPButton) preloadItem.findViewById(R.id.btn);

        View channelMsgItem = findViewById(R.id.channel_push);
        ((TextView) channelMsgItem.findViewById(R.id.title)).setText(R.string.personal_channel_push);
        channelPushSwitch = (SlipPButton) channelMsgItem.findViewById(R.id.btn);

        View pushItem = findViewById(R.id.push);
        ((TextView) pushItem.findViewById(R.id.title)).setText(R.string.personal_push);
        pushSwitch = (SlipPButton) pushItem.findViewById(R.id.btn);

        wifiOnlySwitch = (SlipPButton) findViewById(R.id.person_wifi_btn);
        autoSyncSwitch = (SlipPButton) findViewById(R.id.person_auto_btn);
        onlineVideoSwitch = (SlipPButton) findViewById(R.id.person_online_video_btn);
        downloadComicsSwitch = (SlipPButton) findViewById(R.id.person_download_comics_btn);
        wifiTitleView = (DDTextView) findViewById(R.id.personal_wifi_switch_title_tv);
        wifiSubtitleView = (DDTextView) findViewById(R.id.personal_wifi_switch_sub_title_tv);

        // accountManager is not declared here, so it is a field inherited from the base activity.
        accountManager = new AccountManager(this);
        autoSyncManager = new AutoSyncManager(this);
        autoSyncSwitch.setChecked(autoSyncManager.getAutoSyncSwitch());
        autoSyncSwitch.SetOnChangedListener(new GeneralSettingAutoSyncListener(this));

        wifiOnlySwitch.setChecked(autoSyncManager.getAutoSyncOnlyWifi());
        wifiOnlySwitch.SetOnChangedListener(new GeneralSettingWifiListener(this));
        // Runs after the wifi-only switch is set from the store, so a disabled auto sync overrides
        // the saved wifi-only value.
        refreshWifiOnlyState();

        boolean check = PushManager.isPushEnabled(this);
        pushSwitch.setChecked(check);
        pushSwitch.SetOnChangedListener(new GeneralSettingPushListener(this));

        novelPreloadSwitch.setChecked(autoSyncManager.getNovelPreload());
        novelPreloadSwitch.SetOnChangedListener(new GeneralSettingNovelPreloadListener(this));

        channelPushSwitch.setChecked(accountManager.getChannelMsgSwitch());
        channelPushSwitch.SetOnChangedListener(new GeneralSettingChannelMsgListener(this));

        onlineVideoSwitch.setChecked(ReadConfig.getConfig().getOnlineVideoUseMobile(context));
        onlineVideoSwitch.SetOnChangedListener(new GeneralSettingOnlineVideoListener(this));

        downloadComicsSwitch.setChecked(ReadConfig.getConfig().getDownloadComicsUseMobile(context));
        downloadComicsSwitch.SetOnChangedListener(new GeneralSettingComicsDownloadListener(this));

        findViewById(R.id.top).setBackgroundColor(Utils.getColorResource(context, R.color.title_bg));
    }

    // the wifi-only switch is usable only while auto sync is on
    final void refreshWifiOnlyState()
    {
        // The auto-sync value is read again from the store on each call rather than from the
        // switch.
        wifiOnlySwitch.setEnabled(autoSyncManager.getAutoSyncSwitch());
        if (autoSyncManager.getAutoSyncSwitch())
        {
            wifiTitleView.setTextColor(0xff000000);
            wifiSubtitleView.setTextColor(0xff969696);
        }
        else
        {
            // With auto sync off the wifi-only setting is also saved as false, so turning auto
            // sync back on leaves wifi-only off until the user turns it on.
            wifiTitleView.setTextColor(0xffC8C8C8);
            wifiSubtitleView.setTextColor(0xffC8C8C8);
            wifiOnlySwitch.setChecked(false);
            autoSyncManager.saveAutoSyncOnlyWifi(false);
        }
        // Forces a redraw so the new enabled and checked state shows at once.
        wifiOnlySwitch.invalidate();
    }

    @Override
    protected void onDestroyImpl()
    {

    }

    @Override
    public void onClick(View v)
    {
        // Only the back button is handled here; every switch has its own listener.
        switch (v.getId())
        {
        case R.id.common_back:
            finish();
            break;
        default:
            break;
        }
    }
}
