/*
 * Adapts a list of BaseItem cards into views for a list or grid, and always reports at least three
 * cells. Positions past the real items become blank white filler views of the computed item
 * height. For real items, getView picks a layout from the item's type, inflates it only when no
 * view is passed in, caches its child views in an ItemViewHolder stored as the view's tag, and
 * then hands filling to the subclass through bindItem. Cell sizes are fixed once in the
 * constructor from the screen metrics. setHead and setChannelOwner change the shared userInfo and
 * redraw, while setmList only swaps the list reference.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseItem;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.view.HeaderView;
import com.dangdang.reader.view.VoteProgressView;
import com.dangdang.zframework.utils.UiUtil;

import java.util.List;

public abstract class BaseCardAdapter extends ShelfBaseAdapter {
	/**
	 * May be null; itemCount treats null as an empty list, so every cell becomes filler.
	 */
	protected List<? extends BaseItem> items;
	/**
	 * Lower bound that getCount reports, so short lists are padded with filler cells.
	 */
	private int minItemCount = 3;
	/**
	 * Kept for subclasses to read while binding; changed only through setHead and setChannelOwner,
	 * both of which redraw.
	 */
	protected UserBaseInfo userInfo = new UserBaseInfo();
	private int itemWidth;
	private int itemHeight;

	public BaseCardAdapter(Context context, Object sign) {
		super(context, sign);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		// Screen width minus UiUtil.dip2px(context, 80f), split into three with integer division.
		// For example, with a width of 1080 and a margin result of 240, each cell is (1080 - 240)
		// / 3 = 280. This width is used for both sides of every square image set by setCoverSize.
		itemWidth = (dm.widthPixels - UiUtil.dip2px(context, 80f)) / 3;
		// Worked out the same way from the screen height, but used only as the minimum height of
		// filler cells.
		itemHeight = (dm.heightPixels - UiUtil.dip2px(context, 110f)) / 3;
	}

	/**
	 * Stores the reference only and does not call notifyDataSetChanged, so the caller must refresh
	 * the view itself.
	 */
	public void setmList(List<? extends BaseItem> list) {
		this.items = list;
	}

	@Override
	public int getItemViewType(int position) {
		// Filler positions past the last real item report type 0. Real items report their ItemType
		// ordinal, which is always below getViewTypeCount, as Android requires.
		return position > itemCount() - 1 ? 0 : items.get(position).getType().ordinal();
	}

	@Override
	public int getViewTypeCount() {
		// One view type per ItemType constant, so views are recycled only between items of the
		// same type.
		return BaseItem.ItemType.values().length;
	}

	@Override
	protected View getView(int position, View view) {
		// Filler cell. For example, with one item getCount is 3, so positions 1 and 2 land here.
		if (position > itemCount() - 1) {
			if (view == null) {
				// A bare View with no holder; a passed-in view is reused as it is and only its
				// height and colour are reset.
				view = new View(context);
			}
			view.setMinimumHeight(itemHeight);
			view.setBackgroundColor(Color.WHITE);
		} else {
			// Turns the ordinal from getItemViewType back into an ItemType through
			// BaseItem.ItemType.valueOf.
			BaseItem.ItemType type = BaseItem.ItemType.valueOf(getItemViewType(position));
			switch (type) {
			case REVIEW:

				// A holder is built only when the layout is freshly inflated. A passed-in view is
				// therefore expected to be of the same type and already carry its holder in the
				// tag.
				if (view == null) {
					view = inflater.inflate(R.layout.card_item_0, null);
					ItemViewHolder holder = new ItemViewHolder();
					// The REVIEW layout is the only one that fills toolbar, toReadView and
					// ratingBar together with the book fields; it has no dateView.
					holder.deleteView = view.findViewById(R.id.delete);
					holder.toolbar = view.findViewById(R.id.tobar);
					holder.toReadView = (TextView) view.findViewById(R.id.toread);
					holder.headView = (HeaderView) view.findViewById(R.id.head);
					holder.coverView = (ImageView) view.findViewById(R.id.cover);
					holder.bookNameView = (TextView) view.findViewById(R.id.bookname);
					holder.authorView = (TextView) view.findViewById(R.id.author);
					holder.titleView = (TextView) view.findViewById(R.id.title);
					holder.contentView = (TextView) view.findViewById(R.id.content);
					holder.ratingBar = (RatingBar) view.findViewById(R.id.rating);
					holder.tagView = (TextView) view.findViewById(R.id.tag);
					holder.typeView = (TextView) view.findViewById(R.id.type);
					holder.fromView = (TextView) view.findViewById(R.id.from);
					view.setTag(holder);
				}
				break;
			case NOTE:
				if (view == null) {
					// NOTE fills dateView and countView but no deleteView or contentView, so
					// bindItem must not touch those for notes.
					view = inflater.inflate(R.layout.personal_main_favor_note, null);
					ItemViewHolder holder = new ItemViewHolder();
					holder.headView = (HeaderView) view.findViewById(R.id.head);
					holder.coverView = (ImageView) view.findViewById(R.id.cover);
					holder.bookNameView = (TextView) view.findViewById(R.id.bookname);
					holder.authorView = (TextView) view.findViewById(R.id.author);
					holder.titleView = (TextView) view.findViewById(R.id.title);
					holder.ratingBar = (RatingBar) view.findViewById(R.id.rating);
					holder.tagView = (TextView) view.findViewById(R.id.tag);
					holder.typeView = (TextView) view.findViewById(R.id.type);
					holder.dateView = (TextView) view.findViewById(R.id.date);
					holder.countView = (TextView) view.findViewById(R.id.count);
					view.setTag(holder);
				}
				break;
			case TEXT_PIC: {
				if (view == null) {
					view = inflater.inflate(R.layout.card_item_2, null);
					ItemViewHolder holder = new ItemViewHolder();
					holder.headView = (HeaderView) view.findViewById(R.id.head);
					// images is preallocated with three slots; single-image layouts fill only slot
					// 0 and leave the rest null.
					holder.images[0] = (ImageView) view.findViewById(R.id.img0);
					holder.titleView = (TextView) view.findViewById(R.id.title);
					holder.contentView = (TextView) view.findViewById(R.id.content);
					holder.tagView = (TextView) view.findViewById(R.id.tag);
					holder.typeView = (TextView) view.findViewById(R.id.type);
					holder.deleteView = view.findViewById(R.id.delete);
					holder.fromView = (TextView) view.findViewById(R.id.from);
					holder.dateView = (TextView) view.findViewById(R.id.date);
					view.setTag(holder);
					// Runs after the holder is tagged; it only sets the image to an itemWidth
					// square when the ImageView already has layout params.
					setCoverSize(holder.images[0]);
				}
				break;

			}
			case TEXT_PIC_LEFT:
				if (view == null) {
					view = inflater.inflate(R.layout.card_item_3, null);
					ItemViewHolder holder = new ItemViewHolder();
					holder.headView = (HeaderView) view.findViewById(R.id.head);
					holder.images[0] = (ImageView) view.findViewById(R.id.img0);
					holder.titleView = (TextView) view.findViewById(R.id.title);
					holder.contentView = (TextView) view.findViewById(R.id.content);
					holder.tagView = (TextView) view.findViewById(R.id.tag);
					holder.typeView = (TextView) view.findViewById(R.id.type);
					holder.deleteView = view.findViewById(R.id.delete);
					holder.fromView = (TextView) view.findViewById(R.id.from);
					holder.dateView = (TextView) view.findViewById(R.id.date);
					view.setTag(holder);
					setCoverSize(holder.images[0]);
				}
				break;
			case TEXT:
				if (view == null) {
					view = inflater.inflate(R.layout.card_item_text, null);
					ItemViewHolder holder = new ItemViewHolder();
					holder.headView = (HeaderView) view.findViewById(R.id.head);
					holder.titleView = (TextView) view.findViewById(R.id.title);
					holder.contentView = (TextView) view.findViewById(R.id.content);
					holder.tagView = (TextView) view.findViewById(R.id.tag);
					holder.typeView = (TextView) view.findViewById(R.id.type);
					holder.deleteView = view.findViewById(R.id.delete);
					holder.fromView = (TextView) view.findViewById(R.id.from);
					holder.dateView = (TextView) view.findViewById(R.id.date);
					view.setTag(holder);
				}
				break;
			case FAVOR_BOOK:
				if (view == null) {
					view = inflater.inflate(R.layout.favor_book_item, null);
					ItemViewHolder holder = new ItemViewHolder();
					holder.favorView = (TextView) view.findViewById(R.id.favor);
					holder.headView = (HeaderView) view.findViewById(R.id.head);
					holder.coverView = (ImageView) view.findViewById(R.id.cover);
					holder.bookNameView = (TextView) view.findViewById(R.id.bookname);
					holder.authorView = (TextView) view.findViewById(R.id.author);
					holder.contentView = (TextView) view.findViewById(R.id.content);
					holder.typeView = (TextView) view.findViewById(R.id.type);
					holder.dateView = (TextView) view.findViewById(R.id.date);
					holder.priceView = (TextView)view.findViewById(R.id.price_tv);
					view.setTag(holder);
				}
				break;
			case THREE_PIC: {
				if (view == null) {
					view = inflater.inflate(R.layout.card_item_1, null);
					ItemViewHolder holder = new ItemViewHolder();
					holder.headView = (HeaderView) view.findViewById(R.id.head);
					holder.images[0] = (ImageView) view.findViewById(R.id.img0);
					holder.images[1] = (ImageView) view.findViewById(R.id.img1);
					holder.images[2] = (ImageView) view.findViewById(R.id.img2);
					holder.titleView = (TextView) view.findViewById(R.id.title);
					holder.contentView = (TextView) view.findViewById(R.id.content);
					holder.tagView = (TextView) view.findViewById(R.id.tag);
					holder.typeView = (TextView) view.findViewById(R.id.type);
					holder.deleteView = view.findViewById(R.id.delete);
					holder.fromView = (TextView) view.findViewById(R.id.from);
					holder.dateView = (TextView) view.findViewById(R.id.date);
					view.setTag(holder);
					// Every one of the three slots gets the same square size.
					for (int i = 0; i < 3; i++) {
						setCoverSize(holder.images[i]);
					}
				}
				break;
			}
			case ONE_PIC: {
				if (view == null) {
					view = inflater.inflate(R.layout.article_view_pic, null);
					ItemViewHolder holder = new ItemViewHolder();
					holder.headView = (HeaderView) view.findViewById(R.id.head);
					holder.images[0] = (ImageView) view.findViewById(R.id.img0);
					holder.titleView = (TextView) view.findViewById(R.id.title);
					holder.contentView = (TextView) view.findViewById(R.id.content);
					// Content is capped at three lines here and in both vote layouts. The ONE_PIC
					// image is not passed through setCoverSize, so it keeps its layout size.
					holder.contentView.setMaxLines(3);
					holder.tagView = (TextView) view.findViewById(R.id.tag);
					holder.typeView = (TextView) view.findViewById(R.id.type);
					holder.deleteView = view.findViewById(R.id.delete);
					holder.fromView = (TextView) view.findViewById(R.id.from);
					holder.dateView = (TextView) view.findViewById(R.id.date);
					view.setTag(holder);
				}
				break;
			}
			case VOTE_PIC: {
				if (view == null) {
					view = inflater.inflate(R.layout.vote_view_pic, null);
					ItemViewHolder holder = new ItemViewHolder();
					holder.headView = (HeaderView) view.findViewById(R.id.head);
					holder.titleView = (TextView) view.findViewById(R.id.title);
					holder.contentView = (TextView) view.findViewById(R.id.content);
					holder.contentView.setMaxLines(3);
					holder.typeView = (TextView) view.findViewById(R.id.type);
					holder.deleteView = view.findViewById(R.id.delete);
					holder.fromView = (TextView) view.findViewById(R.id.from);
					holder.dateView = (TextView) view.findViewById(R.id.date);
					holder.voteStateView = (TextView) view.findViewById(R.id.vote_state);
					holder.voteItem1 = view.findViewById(R.id.vote_item_img1);
					// Each vote item container is searched on its own, because all three reuse the
					// same pic and vote_count ids.
					holder.voteImage1 = (ImageView) holder.voteItem1.findViewById(R.id.pic);
					holder.voteCount1 = (TextView) holder.voteItem1.findViewById(R.id.vote_count);
					holder.voteItem2 = view.findViewById(R.id.vote_item_img2);
					holder.voteImage2 = (ImageView) holder.voteItem2.findViewById(R.id.pic);
					holder.voteCount2 = (TextView) holder.voteItem2.findViewById(R.id.vote_count);
					holder.voteItem3 = view.findViewById(R.id.vote_item_img3);
					holder.voteImage3 = (ImageView) holder.voteItem3.findViewById(R.id.pic);
					holder.voteCount3 = (TextView) holder.voteItem3.findViewById(R.id.vote_count);
					holder.tagView = (TextView) view.findViewById(R.id.tag);
					view.setTag(holder);
				}
				break;
			}
			case VOTE_TEXT: {
				if (view == null) {
					view = inflater.inflate(R.layout.vote_view_text, null);
					ItemViewHolder holder = new ItemViewHolder();
					holder.headView = (HeaderView) view.findViewById(R.id.head);
					holder.titleView = (TextView) view.findViewById(R.id.title);
					holder.contentView = (TextView) view.findViewById(R.id.content);
					holder.contentView.setMaxLines(3);
					holder.typeView = (TextView) view.findViewById(R.id.type);
					holder.deleteView = view.findViewById(R.id.delete);
					holder.fromView = (TextView) view.findViewById(R.id.from);
					holder.dateView = (TextView) view.findViewById(R.id.date);
					holder.voteStateView = (TextView) view.findViewById(R.id.vote_state);
					// Text votes use three VoteProgressView rows instead of the image, count and
					// container trio used by VOTE_PIC.
					holder.voteProgress1 = (VoteProgressView) view.findViewById(R.id.vote_item_text1);
					holder.voteProgress2 = (VoteProgressView) view.findViewById(R.id.vote_item_text2);
					holder.voteProgress3 = (VoteProgressView) view.findViewById(R.id.vote_item_text3);
					holder.tagView = (TextView) view.findViewById(R.id.tag);
					view.setTag(holder);
				}
				break;
			}
			default:
				if (view == null) {
					view = null;
				}
			}
			// Binding happens after the holder exists, so the subclass can read it from the view's
			// tag. The background set next replaces any background that bindItem sets.
			bindItem(position, view);
			view.setBackgroundResource(R.drawable.item_click_bg_wg);
		}
		return view;
	}

	private void setCoverSize(ImageView cover) {
		// getLayoutParams can be null, and then the size is left unchanged.
		ViewGroup.LayoutParams params = cover.getLayoutParams();
		if (params != null) {
			params.width = itemWidth;
			// Height is set to itemWidth, not itemHeight, so covers are square.
			params.height = itemWidth;
			cover.setLayoutParams(params);
		}
	}

	private int itemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public int getCount() {
		int count = itemCount();
		// For example, 0 items gives 3 cells and 5 items gives 5.
		return count < minItemCount ? minItemCount : count;
	}

	protected abstract void bindItem(int position, View view);

	public void setHead(String img) {
		// Skips empty values and values equal to the current image, so an unchanged head image
		// triggers no redraw.
		if (!TextUtils.isEmpty(img) && !img.equals(userInfo.getCustImg())) {
			userInfo.setCustImg(img);
			this.notifyDataSetChanged();
		}
	}

	public void setChannelOwner(int owner) {
		// Redraws on every call, even when the owner value is unchanged.
		userInfo.setChannelOwner(owner);
		this.notifyDataSetChanged();
	}

	/** item缓存 */
	final class ItemViewHolder {
		/**
		 * Each layout fills only the fields it looks up, and the rest stay null, so bindItem must
		 * read fields according to the item type.
		 */
		HeaderView headView;

		TextView toReadView;
		TextView tagView;
		TextView typeView;
		TextView titleView;
		TextView contentView;
		TextView authorView;
		TextView bookNameView;
		View deleteView;
		TextView countView;
		ImageView coverView;
		View toolbar;
		/**
		 * Holds up to three image slots; only TEXT_PIC, TEXT_PIC_LEFT, THREE_PIC and ONE_PIC fill
		 * them.
		 */
		ImageView[] images = new ImageView[3];
		RatingBar ratingBar;
		TextView fromView;

		TextView favorView;

		TextView voteStateView;
		ImageView voteImage1;
		TextView voteCount1;
		ImageView voteImage2;
		TextView voteCount2;
		ImageView voteImage3;
		TextView voteCount3;
		VoteProgressView voteProgress1;
		VoteProgressView voteProgress2;
		VoteProgressView voteProgress3;
		/**
		 * The containers holding each VOTE_PIC option's image and count.
		 */
		View voteItem1;
		View voteItem2;
		View voteItem3;

		TextView dateView;
		
		TextView priceView;
	}
}
