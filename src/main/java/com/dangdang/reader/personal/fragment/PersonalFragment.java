/*
 * Builds a view in code that puts a title bar above a pull-to-refresh list of the user's own
 * shelf, read from the ShelfManager singleton. The adapter posts messages to
 * PersonalMessageHandler. A what-0 message carries a position in arg1. When the shelf is ordered
 * by time, a position equal to the list size toggles a lazily created ShelfOptionDialog, and any
 * other position starts reading that book. refreshMaxIndex reloads the same list object in place
 * so the adapter sees the new contents.
 */
package com.dangdang.reader.personal.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.adapter.ShelfBookAdapter;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.view.ShelfOptionDialog;
import com.dangdang.xingkong.R;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Shows the user's own shelf from ShelfManager in a pull-to-refresh list under a 45 dp title
 * bar.
 */
public class PersonalFragment extends BaseReaderFragment implements View.OnClickListener {

    /**
     * Created on first use in the handler and reused after that. Its button listener is this
     * fragment.
     */
    private ShelfOptionDialog optionDialog;

    private Handler           handler;
    private ShelfBookAdapter shelfAdapter;
    /**
     * The adapter holds this exact list, so it must be changed in place rather than reassigned.
     */
    private List<ShelfBook>   shelfBooks;
    private ShelfManager   shelfManager;

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View titleView = mInflater.inflate(R.layout.common_title,null);
        // The id lets the list's BELOW rule place the list under the title.
        titleView.setId(R.id.top);
        root.addView(titleView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,UiUtil.dip2px(getActivity(), 45)));
        PullToRefreshListView pullToRefresh = new PullToRefreshListView(getActivity(), 3);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        params.addRule(RelativeLayout.BELOW,R.id.top);
        root.addView(pullToRefresh,params);

        
        handler = new PersonalMessageHandler(this);
        shelfManager = ShelfManager.getInstance(getActivity());
        shelfBooks = shelfManager.getShelfList(false);
        
        // The handler is passed to the adapter, which sends the position messages the handler acts
        // on.
        shelfAdapter = new ShelfBookAdapter(getActivity(), logTag, shelfBooks, handler);

        ListView listView = pullToRefresh.getRefreshableView();
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setAdapter(shelfAdapter);
        return root;
    }
    
    /**
     * Reads the shelf again from the database (with each book's latest chapter index) and redraws
     * the list.
     */
    public void refreshMaxIndex() {
        // Does nothing before the view has been created, because the adapter and the list are only
        // set up in onCreateViewImpl.
        if (shelfAdapter == null) {
            return;
        }
        shelfBooks.clear();
        shelfBooks.addAll(shelfManager.getShelfList(true));
        shelfAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyImpl() {
    }

    @Override
    public void onReady() {
    }
    
    /**
     * Receives the option dialog's button clicks through the listener set in the handler, and the
     * body is empty.
     */
    @Override
    public void onClick(View v) {
    }
    
    /**
     * Holds the fragment weakly and drops messages once it has been collected.
     */
    private static final class PersonalMessageHandler extends Handler
    {
        private final WeakReference<PersonalFragment> fragmentRef;
        
        PersonalMessageHandler(PersonalFragment fragment)
        {
            fragmentRef = new WeakReference<PersonalFragment>(fragment);
        }
        
        public final void handleMessage(Message msg)  
        {
            PersonalFragment fragment = fragmentRef.get();
            if (fragment == null)
            {
                return;
            }
            super.handleMessage(msg);
            try {

                switch (msg.what) {
                case 0:
                    try {
                        // When the shelf is not ordered by time, what-0 messages do nothing.
                        if (fragment.shelfManager.isOrderByTime()) {
                            // arg1 equal to the size is one past the last book. For example, with
                            // 5 books, arg1 5 shows or hides the dialog, while arg1 2 opens the
                            // third book.
                            if (msg.arg1 == fragment.shelfBooks.size()) {
                                if (fragment.optionDialog == null) {
                                    fragment.optionDialog = new ShelfOptionDialog(fragment.getActivity(), R.style.dialog_transbg);
                                    fragment.optionDialog.setOnBtnClickListener(fragment);
                                }
                                if (fragment.optionDialog.isShowing()) {
                                    fragment.optionDialog.dismiss();
                                } else {
                                    fragment.optionDialog.show();
                                }
                            } else {
                                ShelfBook bookItem = fragment.shelfBooks.get(msg.arg1);
                                fragment.shelfManager.startReadActivity(bookItem, "" ,fragment.getActivity());
                            }
                        }
                    } catch (Exception e) {
                        // Errors from opening the dialog or the book are printed here, so the
                        // outer handler only logs failures outside this case.
                        e.printStackTrace();
                    }
                    break;
                }
            }
            catch (Exception e)
            {
                LogM.e(fragment.logTag, e.toString());
            }
        }
    };
}
