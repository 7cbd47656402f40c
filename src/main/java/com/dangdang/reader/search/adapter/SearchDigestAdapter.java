/*
 * Binds digest search results into list rows: an optional cover, a title, two-line content, a
 * formatted publish time and a source line whose name is in red. Covers load through the image
 * manager with options that cache in memory and on disk and show a default picture while loading,
 * for an empty URI and on failure. An ImageLoadFailHider listener hides the cover view when
 * loading fails. Rows reuse their views through a holder stored as the view tag.
 */
package com.dangdang.reader.search.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.search.domain.SearchDigest;
import com.dangdang.reader.search.support.ImageLoadFailHider;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.view.EllipsisTextView;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public final class SearchDigestAdapter extends SearchBaseAdapter {

	/**
	 * One instance serves all rows; it keeps no state and only hides the view whose load failed.
	 */
	private ImageLoadingListener imageListener = new ImageLoadFailHider();
	private DisplayImageOptions displayOptions;

	public SearchDigestAdapter(Context context, Object tag) {
		super(context, tag);
		
		// RGB_565 uses two bytes per pixel instead of four, which halves bitmap memory but drops
		// alpha.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
    			.cacheOnDisk(true).considerExifParams(true)
    					.showImageForEmptyUri(R.drawable.default_digest_pic)
    					.showImageOnFail(R.drawable.default_digest_pic)
    					.showImageOnLoading(R.drawable.default_digest_pic)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public final View getView(int position, View convertView) {
		SearchDigestViewHolder viewHolder;
		
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_digest, null);
			viewHolder = new SearchDigestViewHolder();
			viewHolder.cover = (ImageView) convertView.findViewById(R.id.search_digest_cover);
			viewHolder.title = (TextView) convertView.findViewById(R.id.search_digest_title);
			viewHolder.content = (EllipsisTextView) convertView.findViewById(R.id.search_digest_content);
			viewHolder.content.setMaxLines(2);
			viewHolder.time = (TextView) convertView.findViewById(R.id.search_digest_time);
			viewHolder.source = (TextView) convertView.findViewById(R.id.search_digest_source);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SearchDigestViewHolder) convertView.getTag();
		}
		
		if(position >= 0 && position < items.size()) {
			SearchDigest article = (SearchDigest) items.get(position);
			
			// With no picture, the cover is removed from the layout. Otherwise it is made visible
			// first, because the failure listener may have hidden it while it showed an earlier
			// item.
			if(StringUtil.isEmpty(article.getDigestPic())) {
				viewHolder.cover.setVisibility(View.GONE);
			} else {
				viewHolder.cover.setVisibility(View.VISIBLE);
				ImageManager.getInstance().dislayImage(article.getDigestPic(), viewHolder.cover, displayOptions, imageListener);
			}
			
			viewHolder.title.setText(article.getDigestTitle());
			viewHolder.content.setText(article.getDescription());
			viewHolder.time.setText(StringParseUtil.getFormatTime(article.getPublishTime()));
			if(!StringUtil.isEmpty(article.getSourceName())) {
				// The red span starts at index 2 and runs the length of the source name, so
				// digest_from must put the name right after two leading characters; a name "ABC"
				// gives span 2 to 5.
				SpannableString str = new SpannableString(context.getString(R.string.digest_from, article.getSourceName()));
				str.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_red_ff3939)), 2, article.getSourceName().length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.source.setText(str);
			} else {
				// Clears the text so a recycled row does not keep the previous item's source.
				viewHolder.source.setText("");
			}
			convertView.setTag(R.id.tag_1, article);
		} else {
			convertView = null;
		}
		
		return convertView;
	}

	private static final class SearchDigestViewHolder {
		public ImageView cover;
		public TextView title;
		EllipsisTextView content;
		public TextView time;
		public TextView source;
	}
}
