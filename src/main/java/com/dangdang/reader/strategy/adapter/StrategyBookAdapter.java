/*
 * Renders the books of a strategy being created, one row per StrategyBook. A row whose recommend
 * title and content are both empty shows an add button; otherwise it shows the title and content.
 * The cover is loaded by book type. Up to three recommend images load with shared options and a
 * CoverLoadingListener that resizes each image view to the image's aspect ratio. setData supplies
 * both the list and one click listener. That listener is attached to each row's clickable views
 * only when the row is inflated. The clickable views are tagged with their book, and delete also
 * with its position, so the shared listener can tell which entry was clicked.
 */
package com.dangdang.reader.strategy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.strategy.domain.StrategyBook;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.view.EllipsisTextView;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 创建攻略书籍
 * 
 */

public final class StrategyBookAdapter extends ShelfBaseAdapter {
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    /**
     * Null until setData runs; getCount treats null as an empty list.
     */
    private ArrayList<StrategyBook> books;
    private Context context;

    final class StrategyBookViewHolder {
		/** 添加书籍 */
		TextView addButton;
		/** 标题 */
		TextView title;
		/** 封面 */
		ImageView cover;
		/** 删除 */
		ImageView delete;
		/** 编辑 */
		ImageView edit;
		/** 内容 */
		EllipsisTextView content;
		/** 书名 */
		TextView bookName;
		/** 作者 */
		TextView author;
		/** 描述 */
		EllipsisTextView desc;
		/** 图片1 */
		ImageView img1;
		/** 图片2 */
		ImageView img2;
		/** 图片3 */
		ImageView img3;
		LinearLayout titleLayout;		
        
    }
    /**
     * Images are cached in memory and on disk and decoded as RGB_565 at 2 bytes per pixel.
     * default_cover750 shows while loading, on failure and for an empty URI.
     */
    private DisplayImageOptions displayOptions;
    private ImageLoadingListener imageLoadingListener;
    
    public StrategyBookAdapter(Context context, Object queryMedia) {
        super(context, queryMedia);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        displayOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
        .showImageForEmptyUri(R.drawable.default_cover750)
        .showImageOnFail(R.drawable.default_cover750)
        .showImageOnLoading(R.drawable.default_cover750).bitmapConfig(Bitmap.Config.RGB_565)
        .build();
        // One listener instance serves every recommend-image load in every row.
        imageLoadingListener = new CoverLoadingListener(this);
    }

    /**
     * Stores the references only and does not notify the list, so the caller must refresh it. A
     * new click listener reaches only rows inflated afterwards.
     */
    public final void setData(ArrayList<StrategyBook> books, View.OnClickListener clickListener) {
        this.books = books;
        this.clickListener = clickListener;
    }

    @Override
    public final int getCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public final Object getItem(int position) {
        // An out-of-range position returns null. getView uses the result without a check, so
        // positions must come within getCount.
        if (position < 0 || position >= books.size()) {
            return null;
        }
        return books.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is the position, so ids shift when entries are inserted or removed.
        return position;
    }
    
    @Override
    protected final View getView(int position, View convertView) {
    	StrategyBookViewHolder holder;
        // Click listeners are bound here, once per inflated row, and not on rebinding.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.create_strategy_book_item, null);
            holder = new StrategyBookViewHolder();
            holder.addButton = (TextView) convertView.findViewById(R.id.strategy_book_add);
            holder.addButton.setOnClickListener(clickListener);
            holder.title = (TextView) convertView.findViewById(R.id.strategy_book_title);
            holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.strategy_book_title_layout);
            holder.titleLayout.setOnClickListener(clickListener);
            holder.content = (EllipsisTextView) convertView.findViewById(R.id.strategy_book_content);
            holder.content.setOnClickListener(clickListener);
            holder.content.setMaxLines(5);
            holder.bookName = (TextView) convertView.findViewById(R.id.strategy_book_name);
            holder.author = (TextView) convertView.findViewById(R.id.strategy_book_author);
            holder.desc = (EllipsisTextView) convertView.findViewById(R.id.strategy_book_desc);
            holder.desc.setMaxLines(2);
            holder.cover = (ImageView) convertView.findViewById(R.id.strategy_book_cover);
            holder.delete = (ImageView) convertView.findViewById(R.id.strategy_book_del);
            holder.edit = (ImageView) convertView.findViewById(R.id.strategy_book_edit);
            holder.delete.setOnClickListener(clickListener);
            holder.edit.setOnClickListener(clickListener);
            holder.img1 = (ImageView) convertView.findViewById(R.id.strategy_book_img1);
            holder.img2 = (ImageView) convertView.findViewById(R.id.strategy_book_img2);
            holder.img3 = (ImageView) convertView.findViewById(R.id.strategy_book_img3);
            convertView.setTag(holder);
        } else {
        	holder = (StrategyBookViewHolder) convertView.getTag();
        }
        
        StrategyBook book = (StrategyBook)getItem(position);
        // Delete gets both the book (tag_1) and its index (tag_2). The other click targets carry
        // only the book as their plain tag.
        holder.delete.setTag(R.id.tag_1, book);
        holder.delete.setTag(R.id.tag_2, position);
        // Both title and content must be empty for the add button to show; either one alone
        // switches the row to the title/content layout.
        if (StringUtil.isEmpty(book.getRecommendTitle()) && StringUtil.isEmpty(book.getRecommendContent())) {
        	holder.addButton.setVisibility(View.VISIBLE);
        	holder.addButton.setTag(book);
        	holder.titleLayout.setVisibility(View.GONE);
        	holder.content.setVisibility(View.GONE);
        } else {
        	holder.addButton.setVisibility(View.GONE);
        	holder.titleLayout.setVisibility(View.VISIBLE);
            holder.content.setVisibility(View.VISIBLE);
            holder.title.setText(book.getRecommendTitle());
            holder.content.setText(book.getRecommendContent());
            holder.titleLayout.setTag(book);
            holder.content.setTag(book);
            holder.edit.setTag(book);
        }
        // Types 1 and 2 go through the base class's displayCover. Type 3 is a paper book whose
        // cover URL is built and shown FIT_CENTER. Any other value loads no cover.
        switch(book.getBookType()) {
        case 1:
        case 2:
        	displayCover(holder.cover, book.getCover(), R.drawable.default_cover, "");
        	break;
        case 3:
        	holder.cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
        	String url = ImageConfig.getPaperBookCoverBySize(book.getCover(), "");
        	ImageManager.getInstance().dislayImage(url, holder.cover, R.drawable.default_cover);
        	break;
        	
        }
        holder.bookName.setText(book.getBookName());
        holder.author.setText(book.getAuthor());
        holder.desc.setText(book.getDescription());
        // Slot k is shown only when the list has more than k entries and entry k's URL is
        // non-empty; otherwise it is GONE. For example, two entries with the second URL empty show
        // img1 and hide img2 and img3. getRecommendImg must not return null.
        if (book.getRecommendImg().size() > 0 && !StringUtil.isEmpty(book.getRecommendImg().get(0).getUrl())) {
        	holder.img1.setVisibility(View.VISIBLE);
        	ImageManager.getInstance().dislayImage(book.getRecommendImg().get(0).getUrl(),
        			holder.img1, displayOptions, imageLoadingListener);
        } else {
        	holder.img1.setVisibility(View.GONE);
        }
        
        if (book.getRecommendImg().size() > 1 && !StringUtil.isEmpty(book.getRecommendImg().get(1).getUrl())) {
        	holder.img2.setVisibility(View.VISIBLE);
        	ImageManager.getInstance().dislayImage(book.getRecommendImg().get(1).getUrl(),
        			holder.img2, displayOptions, imageLoadingListener);
        } else {
        	holder.img2.setVisibility(View.GONE);
        }
       
        if (book.getRecommendImg().size() > 2 && !StringUtil.isEmpty(book.getRecommendImg().get(2).getUrl())) {
        	holder.img3.setVisibility(View.VISIBLE);
        	ImageManager.getInstance().dislayImage(book.getRecommendImg().get(2).getUrl(),
        			holder.img3, displayOptions, imageLoadingListener);
        } else {
        	holder.img3.setVisibility(View.GONE);
        }
        return convertView;
    }
}
