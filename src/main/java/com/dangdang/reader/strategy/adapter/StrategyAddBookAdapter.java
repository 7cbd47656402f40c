/*
 * Binds search results into rows of a list where the user picks books to add. Each row shows
 * title, publisher, author, an ebook or paper-book label and a cover. Media already in the added
 * list get a mask and a hidden checkbox. The others get a checkbox whose state follows the
 * selected list. The adapter stores the caller's two lists and reads them on every bind, so the
 * caller's changes show after a refresh. Each row also carries its media under tag_1, so code
 * holding the row can get the media back.
 */
package com.dangdang.reader.strategy.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.search.adapter.SearchBaseAdapter;
import com.dangdang.reader.search.domain.SearchMedia;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.view.EllipsisTextView;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.StringUtil;

import java.util.ArrayList;

/**
 * 添加看过的书
 * 
 */
public final class StrategyAddBookAdapter extends SearchBaseAdapter {
    /**
     * Read without a null check for every media not already added, so it must be non-null whenever
     * such a row is bound.
     */
    private ArrayList<Parcelable> selectedMedias;
    /**
     * May be null or empty; either way no row is masked.
     */
    private ArrayList<Parcelable> addedMedias;

    public StrategyAddBookAdapter(Context context, Object queryMediaType,
    		ArrayList<Parcelable> selectedMedias, ArrayList<Parcelable> addedMedias) {
        super(context, queryMediaType);
        this.selectedMedias = selectedMedias;
        this.addedMedias = addedMedias;
    }

    @Override
    public final View getView(int position, View convertView) {
    	AddBookViewHolder holder = null;
    	View rootView;
        // Only a fresh row is inflated and has its child views looked up into a holder. A recycled
        // row reuses the holder stored in its tag.
        if (convertView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.item_strategy_add_book, null);
            holder = new AddBookViewHolder();
            holder.cover = (ImageView) rootView.findViewById(R.id.search_media_cover);
            holder.name = (EllipsisTextView) rootView.findViewById(R.id.search_media_name);
            holder.name.setMaxLines(2);
            holder.publisher = (TextView) rootView.findViewById(R.id.search_media_publisher);
            holder.author = (TextView) rootView.findViewById(R.id.search_media_author);
            holder.type = (TextView) rootView.findViewById(R.id.search_media_type);
            holder.checkBox = (CheckBox) rootView.findViewById(R.id.checkbox);
            holder.maskLayout = (RelativeLayout) rootView.findViewById(R.id.mask_layout);
            rootView.setTag(holder);
        } else {
        	rootView = convertView;
        	holder = (AddBookViewHolder) rootView.getTag();
        }
        
        // An out-of-range position returns null, even after a row was just inflated for it.
        if (position < 0 || position >= items.size()) {
            return null;
        }

        // items comes from the base class and must hold SearchMedia, or the cast throws.
        SearchMedia media = (SearchMedia) items.get(position);
        holder.name.setText(media.getTitle());
        holder.publisher.setText(media.getPublisher());
        holder.author.setText(media.getAuthor());
        // An empty paper-book id marks an ebook, which loads its cover through the base class's
        // displayCover. Otherwise the paper-cover URL is built and loaded directly.
        if (StringUtil.isEmpty(media.getPaperBookId())) {
        	holder.type.setText(R.string.personal_tab_ebook);
        	displayCover(holder.cover, media.getMediaPic(), R.drawable.default_cover, "");
        } else {
        	holder.type.setText(R.string.personal_tab_paper_book);
        	holder.cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
        	String url = ImageConfig.getPaperBookCoverBySize(media.getMediaPic(), "");
        	ImageManager.getInstance().dislayImage(url, holder.cover, R.drawable.default_cover);
        }
        
        //已经添加
        if (addedMedias != null && addedMedias.size() > 0 && addedMedias.contains(media)) {
        	holder.maskLayout.setVisibility(View.VISIBLE);
        	// INVISIBLE rather than GONE keeps the checkbox's space, so the row's layout does not
        	// shift under the mask.
        	holder.checkBox.setVisibility(View.INVISIBLE);
        } else {
        	holder.maskLayout.setVisibility(View.GONE);
        	holder.checkBox.setVisibility(View.VISIBLE);
        	// The checked state is set in both branches because a recycled row keeps the checkbox
        	// state from the media it showed before.
        	if (selectedMedias.contains(media)) {
        		holder.checkBox.setChecked(true);
        	} else {
        		holder.checkBox.setChecked(false);
        	}
        }
        // bind data
        rootView.setTag(R.id.tag_1, media);
        return rootView;
    }
    
    /**
     * Stored as the row's tag so recycled rows skip the findViewById lookups. maskLayout is
     * package-private, unlike the other fields.
     */
    public static final class AddBookViewHolder {
		/** 封面 */
		public ImageView cover;
		/** 书名 */
		public TextView name;
		/** 出版社 */
		public TextView publisher;
		/** 作者 */
		public TextView author;
		/** 类型 */
		public TextView type;
		/** 选中checkbox */
		public CheckBox checkBox;
		/** 已经添加的遮罩 */
		RelativeLayout maskLayout;
    }
}
