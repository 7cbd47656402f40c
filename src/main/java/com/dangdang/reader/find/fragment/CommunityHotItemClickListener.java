/*
 * Opens the plugin detail page for a tapped digest in the hot list. It drops fast double taps and
 * out-of-range positions, stores the entity as pendingEntity for CommunityHotReceiver, maps the
 * digest type to a media type and calls FindPluginUtils.JumpToPluginDetail.
 */
package com.dangdang.reader.find.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.find.util.FindPluginUtils;
import com.dangdang.reader.home.domain.HomeDigestListHolder;
import com.dangdang.reader.im.ImMessageHelper;

final class CommunityHotItemClickListener implements AdapterView.OnItemClickListener
{
	final CommunityHotFragment	fragment;

	CommunityHotItemClickListener(CommunityHotFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		if (ImMessageHelper.isFastDoubleClick())
		{
			return;
		}
		// position indexes digestEntities directly; with 10 entries, only positions 0 to 9 pass.
		if (position < 0 || position > fragment.digestEntities.size() - 1)
		{
			return;
		}
		HomeDigestListHolder.DigestListEntity digestListEntity = fragment.digestEntities.get(position);
		if (digestListEntity == null)
		{
			return;
		}
		// Stored before the channel and digest checks, so pendingEntity changes even when no page
		// opens.
		fragment.pendingEntity = digestListEntity;
		HomeDigestListHolder.DigestListEntity.ChannelEntity channel = digestListEntity.getChannel();
		HomeDigestListHolder.DigestListEntity.DigestEntity digest = digestListEntity.getDigest();
		if (channel == null || digest == null)
		{
			return;
		}
		// Long.valueOf throws NumberFormatException if the digest id string is not numeric.
		long mediaId = Long.valueOf(digest.getId());
		int type = digest.getType();
		int mediaType = -1;
		String mediaIcon = digest.getPic1Path();
		String channelId = channel.getChannelId() + "";

		// Types 3, 5, 1 and 2 map to 4000, 7000, 2000 and 3000; any other type leaves -1, and
		// nothing opens.
		if (type == 3)
		{
			mediaType = 4000;
		}
		else if (type == 5)
		{
			mediaType = 7000;
		}
		else if (type == 1)
		{
			mediaType = 2000;
		}
		else if (type == 2)
		{
			mediaType = 3000;
		}
		// id is the adapter's row id, so an id of -1 also skips navigation.
		if (mediaType != -1 && id != -1)
		{
			FindPluginUtils.JumpToPluginDetail(fragment.getActivity(), mediaId, mediaType, mediaIcon, "" + channelId, "home", false);
		}
	}
}
