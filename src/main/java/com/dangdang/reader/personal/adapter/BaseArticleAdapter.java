/*
 * Base list adapter for article rows that show text only, one picture, a picture beside the text,
 * or three pictures, chosen per row from each item's type. getItemViewType returns the type's
 * ordinal and getViewTypeCount the number of types, so the list reuses a row only for a position
 * with the same layout. getView inflates the matching layout and builds its view holder only for a
 * new row, then passes the row to the subclass's bindView to fill in data. Picture views in the
 * side-picture and three-picture layouts are resized to squares derived from the screen width.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseItem;
import com.dangdang.zframework.utils.UiUtil;

import java.util.List;

/**
 * 页面3个或者1个大图adapter基类
 * 
 * 
 */
public abstract class BaseArticleAdapter extends ShelfBaseAdapter {

	/**
	 * Set through setmList; each element's getType decides which layout its row uses.
	 */
	protected List<? extends BaseItem> items;
	/**
	 * Side length for square pictures: a third of the screen width after 80dp is subtracted. For
	 * example, on a 1080px-wide screen where 80dp converts to 240px, this is (1080 - 240) / 3 =
	 * 280px.
	 */
	private int itemWidth;

	private int itemHeight;

	public BaseArticleAdapter(Context context, Object controller) {
		super(context, controller);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		itemWidth = (dm.widthPixels - UiUtil.dip2px(context, 80)) / 3;
		itemHeight = (dm.heightPixels - UiUtil.dip2px(context, 110)) / 3;
	}

	/**
	 * Does not notify the list; the caller must call notifyDataSetChanged after swapping items.
	 */
	public void setmList(List<? extends BaseItem> items) {
		this.items = items;
	}

	/**
	 * Holds the views of one row; images has room for three pictures, of which the text-only
	 * layout fills none and the one-picture layouts fill only the first.
	 */
	public final class ArticleViewHolder {
		ImageView[] images = new ImageView[3];
		TextView title;
		TextView content;
		TextView timeText;
		RelativeLayout fromLayout;
		ImageView fromIcon;
		ImageView favorIcon;
		TextView fromName;
		TextView postTime;
		View divider;
	}

	@Override
	protected View getView(int position, View convertView) {
		// The view type is the ordinal of the item's type, so converting it back picks the layout.
		// The list only passes back a view from a row of the same type, so a non-null convertView
		// already carries a matching holder.
		BaseItem.ItemType itemType = BaseItem.ItemType.valueOf(getItemViewType(position));
		switch (itemType) {
		case ONE_PIC:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.personal_article_one_pic, null);
				ArticleViewHolder holder = new ArticleViewHolder();
				holder.images[0] = (ImageView) convertView.findViewById(R.id.img0);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				// Content is capped at three lines in every layout.
				holder.content.setMaxLines(3);
				holder.favorIcon = (ImageView) convertView.findViewById(R.id.favor_icon);
				holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
				holder.fromName = (TextView) convertView.findViewById(R.id.from_tv);
				holder.fromIcon = (ImageView) convertView.findViewById(R.id.from_icon);
				holder.fromLayout = (RelativeLayout) convertView.findViewById(R.id.from);
				holder.postTime = (TextView) convertView.findViewById(R.id.post_time_tv);
				holder.divider = convertView.findViewById(R.id.divider);

				// The holder is stored as the row's default tag so later binds can take it from a
				// recycled row instead of looking up the views again.
				convertView.setTag(holder);
			}
			break;
		case TEXT_PIC_LEFT:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.personal_article_pic_left, null);
				ArticleViewHolder holder = new ArticleViewHolder();
				holder.images[0] = (ImageView) convertView.findViewById(R.id.img0);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.content.setMaxLines(3);
				holder.favorIcon = (ImageView) convertView.findViewById(R.id.favor_icon);
				holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
				holder.fromName = (TextView) convertView.findViewById(R.id.from_tv);
				holder.fromIcon = (ImageView) convertView.findViewById(R.id.from_icon);
				holder.fromLayout = (RelativeLayout) convertView.findViewById(R.id.from);
				holder.postTime = (TextView) convertView.findViewById(R.id.post_time_tv);
				holder.divider = convertView.findViewById(R.id.divider);

				convertView.setTag(holder);
				// Resizing happens only on inflation, because the changed layout params stay with
				// the view when it is recycled.
				setSquareSize(holder.images[0]);
			}
			break;
		case THREE_PIC:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.personal_article_three_pic, null);
				ArticleViewHolder holder = new ArticleViewHolder();
				holder.images[0] = (ImageView) convertView.findViewById(R.id.img0);

				holder.images[1] = (ImageView) convertView.findViewById(R.id.img1);
				holder.images[2] = (ImageView) convertView.findViewById(R.id.img2);

				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.content.setMaxLines(3);
				holder.favorIcon = (ImageView) convertView.findViewById(R.id.favor_icon);
				holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
				holder.fromName = (TextView) convertView.findViewById(R.id.from_tv);
				holder.fromIcon = (ImageView) convertView.findViewById(R.id.from_icon);
				holder.fromLayout = (RelativeLayout) convertView.findViewById(R.id.from);
				holder.postTime = (TextView) convertView.findViewById(R.id.post_time_tv);
				holder.divider = convertView.findViewById(R.id.divider);

				convertView.setTag(holder);
				// All three pictures get the same square size so they line up across the row.
				for (int i = 0; i < 3; i++) {
					setSquareSize(holder.images[i]);
				}
			}
			break;
		case TEXT:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.personal_article_text, null);
				ArticleViewHolder holder = new ArticleViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.content.setMaxLines(3);
				holder.favorIcon = (ImageView) convertView.findViewById(R.id.favor_icon);
				holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
				holder.fromName = (TextView) convertView.findViewById(R.id.from_tv);
				holder.fromIcon = (ImageView) convertView.findViewById(R.id.from_icon);
				holder.fromLayout = (RelativeLayout) convertView.findViewById(R.id.from);
				holder.postTime = (TextView) convertView.findViewById(R.id.post_time_tv);
				holder.divider = convertView.findViewById(R.id.divider);

				convertView.setTag(holder);
			}
			break;
		// For a DEFAULT item with no recycled view, nothing is inflated and null is returned
		// before bindView runs; a recycled view is still bound.
		case DEFAULT:
			if (convertView == null) {
				return null;
			}
			break;
		default:
			break;
		}

		bindView(position, convertView);
		// The click-feedback background is applied after binding, for rows of every type.
		convertView.setBackgroundResource(R.drawable.item_click_bg_wg);
		return convertView;
	}

	protected abstract void bindView(int position, View convertView);

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public int getViewTypeCount() {
		return BaseItem.ItemType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).getType().ordinal();
	}

	/**
	 * Writes the shared side length into both the width and height of the view's existing layout
	 * params; a view without params is left unchanged.
	 */
	private void setSquareSize(ImageView iv) {
		ViewGroup.LayoutParams params = iv.getLayoutParams();
		if (params != null) {
			params.width = itemWidth;
			params.height = itemWidth;
			iv.setLayoutParams(params);
		}
	}

}
