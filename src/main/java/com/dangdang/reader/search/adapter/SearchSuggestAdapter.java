/*
 * Shows a list of Suggestion entries, one TextView of suggestion text per row. setDataList swaps
 * the whole list and triggers a redraw, and getCount treats a missing list as empty. getView
 * reuses rows through a SuggestViewHolder kept in the default tag and stores the bound Suggestion
 * under R.id.tag_1.
 */
package com.dangdang.reader.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.search.domain.Suggestion;

import java.util.List;

public final class SearchSuggestAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied; null until setDataList is called.
     */
    private List<Suggestion> dataList;

    public SearchSuggestAdapter(Context context)
    {
        inflater = LayoutInflater.from(context);
    }

    public final void setDataList(List<Suggestion> dataList)
    {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount()
    {
        return (dataList == null ? 0 : dataList.size());
    }

    @Override
    public final Object getItem(int position)
    {
        // Out-of-range positions return null instead of throwing.
        return (position < 0 || position >= dataList.size() ? null : dataList.get(position));
    }

    @Override
    public final long getItemId(int position)
    {
        // Rows have no stable ids, so the position serves as the id.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        SuggestViewHolder holder = null;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_search_suggest, null);

            holder = new SuggestViewHolder();
            holder.suggestText = (TextView)convertView.findViewById(R.id.search_suggest_text);

            convertView.setTag(holder);
        }
        else
        {
            holder = (SuggestViewHolder)convertView.getTag();
        }

        Suggestion item = (Suggestion)getItem(position);

        holder.suggestText.setText(item.getSug());

        // Stores the Suggestion on the row so code holding only the view can read it back.
        convertView.setTag(R.id.tag_1, item);
        return convertView;
    }

    final static class SuggestViewHolder
    {
        TextView suggestText;
    }

}
