/*
 * Clickable text span that opens the detail screen of one plugin, turning its stored id string
 * into a long only at tap time.
 */
package com.dangdang.reader.personal.actions;

import android.content.Context;
import android.view.View;

import com.dangdang.reader.find.util.FindPluginUtils;
import com.dangdang.zframework.utils.StringUtil;

public final class PluginDetailSpan2 extends StringUtil.CommonClickableSpan {

    private String pluginId;
    private Context context;

    public PluginDetailSpan2(String pluginId, Context context) {
        super();
        this.pluginId = pluginId;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // pluginId must hold a decimal long, or Long.parseLong throws NumberFormatException when
        // the span is clicked.
        FindPluginUtils.JumpToPluginDetail(context, Long.parseLong(pluginId), 7000, "", "", "", false);
    }
}
