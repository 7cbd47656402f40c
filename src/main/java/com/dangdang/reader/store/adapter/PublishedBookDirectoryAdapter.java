/*
 * Binds a list of PublishedBookDirectory entries to rows showing each entry's name and content
 * text. setData only keeps the list reference and does not notify the list. A null list yields
 * zero rows, so getView and getItem read data only when rows exist.
 */
package com.dangdang.reader.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.store.domain.PublishedBookDirectory;

import java.util.List;

/**
 * 出版书籍目录适配器
 */
public final class PublishedBookDirectoryAdapter extends BaseAdapter {
    private Context                     context;
    private List<PublishedBookDirectory>data;   // 目录数据集合

    public PublishedBookDirectoryAdapter(Context context) {
        super();
        this.context = context;
    }

    public final void setData(List<PublishedBookDirectory> data) {
        this.data = data;
    }

    @Override
    public final int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public final Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        PublishedBookDirectoryViewHolder viewHolder;
        // Row views are inflated and looked up once; recycled rows recover their holder from the
        // view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.store_publication_book_directory_list_item, null);
            viewHolder = new PublishedBookDirectoryViewHolder();
            viewHolder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            viewHolder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PublishedBookDirectoryViewHolder) convertView.getTag();
        }
        // Both text views are overwritten on every bind, so nothing from a recycled row's previous
        // entry remains.
        PublishedBookDirectory directory = data.get(position);
        viewHolder.titleTv.setText(directory.getName());
        viewHolder.contentTv.setText(directory.getContent());
        return convertView;
    }

    final class PublishedBookDirectoryViewHolder {
        TextView titleTv;
        TextView contentTv;
    }
}
