/*
 * Feeds a shelf list with monthly-subscription books using the cloud_shelf_month_item layout.
 * getView binds the cover and title, reads the channel name and id from each book's JSON, and tags
 * the channel label and return button so that one shared click listener can tell which row and
 * book were clicked. ShelfManager decides the download state: a book it cannot find shows a
 * download tag, and a found but unfinished book shows a shadow and a progress bar.
 */
package com.dangdang.reader.shelf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.view.EllipsisTextView;
import com.dangdang.reader.view.RoundProgressBar;
import com.dangdang.zframework.view.DDImageView;

import java.util.List;

import org.json.JSONObject;

/**
 * 书架上，书籍的适配器
 */
public final class ShelfBookAdapter extends ShelfBaseAdapter {
    private List<ShelfBook> books;
    
    private Context context;
    
    
    /**
     * The channel label and return button of every row share this listener, which must read their
     * tags to know the book.
     */
    private View.OnClickListener clickListener;
    
    private ShelfManager shelfManager;
    
    public ShelfBookAdapter(Context context, List<ShelfBook> books, Object tag, View.OnClickListener clickListener) {
        super(context, tag);
        this.context = context;
        this.books = books;
        this.clickListener = clickListener;
        shelfManager = ShelfManager.getInstance(context);
    }
    
    
    
    @Override
    public final int getCount() {
        // A null list counts as zero rows.
        return books == null ? 0 : books.size();
    }
    
    
    @Override
    public final Object getItem(int position) {
        // Indexes the list directly, so it needs a non-null list and a position in range.
        return books.get(position);
    }
    
    @Override
    public final long getItemId(int position) {
        return 0;
    }
    
    @Override
    public final View getView(final int position, View convertView) {
        View v = createPlaceholderView(position, convertView);
        // A view without a holder tag gets its child views looked up once and cached on it.
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.cover = (DDImageView) v.findViewById(R.id.image);
            holder.name = (EllipsisTextView) v.findViewById(R.id.name);
            holder.channel = (TextView) v.findViewById(R.id.channel);
            holder.returnBookBtn = v.findViewById(R.id.return_book_btn);
            holder.downTag = v.findViewById(R.id.down_tag);
            holder.shadow = v.findViewById(R.id.shadow);
            holder.downBar = (RoundProgressBar) v.findViewById(R.id.down_bar);
            v.setTag(holder);
        }
        final ShelfBook item = books.get(position);
        
        // The base class loads the cover with default_cover as fallback and an empty size
        // argument.
        displayCover(holder.cover, item.getCoverPic(), R.drawable.default_cover, "");
        holder.name.setText(item.getTitle());
        // Both values stay empty if the book JSON cannot be parsed; for example,
        // {"monthly_channel_name":"A","monthly_channel_id":"7"} gives label "A" and id "7".
        String json = "";
        String channel = "";
        try {
            JSONObject p = new JSONObject(item.getBookJson());
            channel = p.optString("monthly_channel_name", "");
            json = p.optString("monthly_channel_id", "");
        } catch (Exception e) {
            // unreadable book JSON: channel name and id stay empty
        }
        holder.channel.setText(channel + "");
        // The channel id rides on the label's tag for the click listener.
        holder.channel.setTag(json);
        
        // The return button carries the book as its plain tag, the channel id under tag_1 and the
        // media id under tag_2.
        holder.returnBookBtn.setTag(item);
        holder.returnBookBtn.setTag(R.id.tag_1, json);
        holder.returnBookBtn.setTag(R.id.tag_2, item.getMediaId());
        
        holder.channel.setOnClickListener(clickListener);
        holder.returnBookBtn.setOnClickListener(clickListener);
        
        // A book that ShelfManager cannot find by media id shows the download tag. A found book
        // with bookFinish equal to 1 shows no overlay, and any other value shows the shadow and
        // refreshes its progress bar.
        if(ShelfManager.getInstance(context).getShelfBookFromList(item.getMediaId()) == null){            
            holder.downTag.setVisibility(View.VISIBLE);
            holder.shadow.setVisibility(View.GONE);
        }else{            
            holder.downTag.setVisibility(View.GONE);
            if(item.getBookFinish() == 1) {
            	 holder.shadow.setVisibility(View.GONE);
            }else{
            	holder.shadow.setVisibility(View.VISIBLE);
            	updateProgressBar(item, holder.downBar);
            }
        }
        
        return v;
    }
    
    
    
    final class ViewHolder {
        DDImageView cover;
        EllipsisTextView name;
        TextView channel;
        View returnBookBtn;
        
        View downTag;
        RoundProgressBar downBar;
        View shadow;
    }
    
    
    @Override
    protected final View createPlaceholderView(int position, View convertView) {
        View v;
        if (convertView != null) {
            v = convertView;
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.cloud_shelf_month_item, null);
        }
        return v;
    }
    

}
