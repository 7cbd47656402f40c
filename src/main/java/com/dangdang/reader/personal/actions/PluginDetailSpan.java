/*
 * Clickable span that opens a plugin's detail page, passing the stored id as a long and the second
 * string as an int.
 */
package com.dangdang.reader.personal.actions;

import android.content.Context;
import android.view.View;

import com.dangdang.reader.find.util.FindPluginUtils;
import com.dangdang.zframework.utils.StringUtil;

/**
 * 进入插件详情
 */
public final class PluginDetailSpan extends StringUtil.CommonClickableSpan
{
    
    private String pluginId;
    private String versionOrPluginType;
    private Context context;

    public PluginDetailSpan(String pluginId, String versionOrPluginType, Context context)
    {
        this.pluginId = pluginId;
        this.versionOrPluginType = versionOrPluginType;
        this.context = context;
    }

    @Override
    public void onClick(View v)
    {
        // Both strings are parsed only at click time, so a null or non-numeric value throws
        // NumberFormatException on the tap, not at construction.
        FindPluginUtils.JumpToPluginDetail(context, Long.parseLong(pluginId),  Integer.parseInt(versionOrPluginType), "", "", "", false);
    }
}
