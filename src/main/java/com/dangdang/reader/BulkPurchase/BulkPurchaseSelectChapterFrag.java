/*
 * onCreateView reads the option list and the start chapter number from the arguments and shows
 * that number. It binds the options to the list through OptionAdapter and attaches click listeners
 * for a row and for the close button, each handed this fragment. Each row's text is built from the
 * option's chapterConnection and discount.
 */
package com.dangdang.reader.BulkPurchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.request.BulkPurchaseGetPurchaseOptionsRequestV2;
import com.dangdang.reader.view.TitleBarDialog.AbstractContentFragment;

import java.util.ArrayList;

/**
 * 选择一次购买的章数：每个选项为从下一章起的若干章及其折扣。
 */
public class BulkPurchaseSelectChapterFrag extends AbstractContentFragment {

    /**
     * Assigned in onCreateView, so it is null before the view exists.
     */
    ArrayAdapter<BulkPurchaseGetPurchaseOptionsRequestV2.Chapter> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bulk_purchase_select_chapter_frag, container, false);
        // Missing arguments or a missing list give an empty list, so the page shows no rows
        // instead of failing.
        ArrayList<BulkPurchaseGetPurchaseOptionsRequestV2.Chapter> options = getArguments() == null ? null
                : getArguments().<BulkPurchaseGetPurchaseOptionsRequestV2.Chapter>getParcelableArrayList("purchase_options");
        if (options == null) {
            options = new ArrayList<BulkPurchaseGetPurchaseOptionsRequestV2.Chapter>();
        }
        // Defaults to 1 when there are no arguments or the key is absent.
        int startChapterNum = getArguments() == null ? 1 : getArguments().getInt("start_chapter_num", 1);
        ((TextView) root.findViewById(R.id.bulk_purchase_start_tv)).setText(
                getString(R.string.bulk_purchase_start_chapter, startChapterNum));
        adapter = new OptionAdapter(options);
        ListView listView = (ListView) root.findViewById(R.id.bulk_purchase_option_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ChapterItemClickListener(this));
        root.findViewById(R.id.bulk_purchase_close).setOnClickListener(new ChapterSelectClickListener(this));
        return root;
    }

    private final class OptionAdapter extends ArrayAdapter<BulkPurchaseGetPurchaseOptionsRequestV2.Chapter> {

        OptionAdapter(ArrayList<BulkPurchaseGetPurchaseOptionsRequestV2.Chapter> options) {
            // The root of simple_list_item_1 is a TextView, which is what lets getView cast.
            // getActivity is non-null here because the adapter is built during onCreateView.
            super(getActivity(), android.R.layout.simple_list_item_1, options);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super reuses convertView and fills in the item's toString text, which is overwritten
            // below.
            TextView view = (TextView) super.getView(position, convertView, parent);
            BulkPurchaseGetPurchaseOptionsRequestV2.Chapter option = getItem(position);
            String text = getString(R.string.bulk_purchase_option, option.chapterConnection);
            // The discount is added after a space only when it is non-null and non-empty;
            // otherwise the row shows the count text alone.
            if (option.discount != null && option.discount.length() > 0) {
                text += " " + option.discount;
            }
            view.setText(text);
            return view;
        }
    }
}
