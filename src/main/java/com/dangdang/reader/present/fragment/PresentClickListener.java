/*
 * Starts ConfirmPresentBookActivity with the selected books and the fragment's option, asking for
 * a result that BookListFragment.onActivityResult handles. An empty selection only shows a toast.
 */
package com.dangdang.reader.present.fragment;

import android.content.Intent;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.present.activity.ConfirmPresentBookActivity;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;

final class PresentClickListener implements View.OnClickListener {

    final BookListFragment fragment;

    PresentClickListener(BookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The cast requires the adapter's list to be an ArrayList, which then goes into the intent
        // as a Serializable extra.
        ArrayList<ShelfBook> list = (ArrayList<ShelfBook>)
                fragment.presentAdapter.getSelectPostions();
        if (list.size() == 0) {  // 至少选择1本书
            UiUtil.showToast(fragment.activity, R.string.present_min_tips);
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), ConfirmPresentBookActivity.class);
        intent.putExtra("intent_key_present_books", list);
        intent.putExtra("intent_key_option", fragment.option);

        // Option 0 uses request code 0 and option 1 uses code 1; any other option launches
        // nothing.
        if (fragment.option == 0) {
            fragment.startActivityForResult(intent, 0);
        }

        if (fragment.option == 1) {
            fragment.startActivityForResult(intent, 1);
        }
    }
}
