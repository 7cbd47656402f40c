/*
 * Clickable span that opens a store topic page from the stored URL and media id. The context is
 * cast to Activity on each tap, so it must be an Activity.
 */
package com.dangdang.reader.personal.actions;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dangdang.reader.store.StoreDissertationActivity;
import com.dangdang.zframework.utils.StringUtil;

/**
 * 专题页
 */
public final class DissertationSpan extends StringUtil.CommonClickableSpan
{

	private String	surl;
	private String	mediaId;
	private Context	context;

	public DissertationSpan(String surl, String mediaId, Context context)
	{
		this.surl = surl;
		this.mediaId = mediaId;
		this.context = context;
	}

	@Override
	public void onClick(View v)
	{
		StoreDissertationActivity.launch((Activity) context, surl, mediaId);
	}
}
