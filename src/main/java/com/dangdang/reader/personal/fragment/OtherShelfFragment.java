/*
 * Shows another user's shelf, chosen by custId, as a three-column grid under a title line that
 * names the first book. The full list is fetched in one DownloadBookListRequest with no paging.
 * The fetch runs when the view is created and again on retry or pull-down. ShelfMessageHandler
 * applies each reply on the main thread. It either replaces or appends to shelfBooks, and then
 * updates the title and the empty or error view. Tapping a book tells an OtherMainActivity host to
 * switch to its menu, then opens OtherStealActivity with that book.
 */
package com.dangdang.reader.personal.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.personal.OtherMainActivity;
import com.dangdang.reader.personal.OtherStealActivity;
import com.dangdang.reader.personal.adapter.ShelfGridAdapter;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.request.DownloadBookListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.view.MyLinearLayout;
import com.dangdang.reader.view.ShelfGridView;
import com.dangdang.xingkong.R;
import com.dangdang.zframework.log.LogM;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class OtherShelfFragment extends BaseReaderFragment implements MyLinearLayout.ListScrollCallback {

    private View                  contentView;
    private RelativeLayout        rootLayout;
    private Handler               handler;
    private TextView              titleText;
    private ShelfGridView         shelfGrid;
    private ShelfGridAdapter      adapter;
    /**
     * The adapter is built on this same list, so changes here show after notifyDataSetChanged.
     */
    List<ShelfBook>               shelfBooks    = new LinkedList<ShelfBook>();
    private View.OnClickListener  emptyClickListener = new EmptyShelfClickListener(this);
    private String custId;


    /**
     * The host is told to switch to its menu before the book activity starts. A bad position is
     * caught and only printed.
     */
    void openBook(int position) {
        try {
            if (getActivity() instanceof OtherMainActivity) {
                ((OtherMainActivity) getActivity()).setToMenu();
            }
            ShelfBook book = shelfBooks.get(position);
            Intent intent = new Intent(getActivity(), OtherStealActivity.class);
            intent.putExtra("book", book);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCustId(String custId) {
		this.custId = custId;
	}

	@Override
    public View onCreateViewImpl(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_other_shelf, null);
        rootLayout = (RelativeLayout) contentView.findViewById(R.id.root);
        titleText = (TextView) contentView.findViewById(R.id.tv);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
        // The grid sits below the title text view and fills the rest of the root layout.
        params.addRule(RelativeLayout.BELOW,R.id.tv);
        shelfGrid = new ShelfGridView(getActivity());
        rootLayout.addView(shelfGrid,params);
        shelfGrid.setBackgroundColor(0xFFFFFFFF);
        
        // The transparent selector and cache hint, with overscroll and fading edges turned off,
        // keep tapped cells and the grid edges free of highlight or fading effects.
        shelfGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        shelfGrid.setCacheColorHint(Color.TRANSPARENT);
        shelfGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
        shelfGrid.setHorizontalFadingEdgeEnabled(false);
        shelfGrid.setVerticalFadingEdgeEnabled(false);
        shelfGrid.setNumColumns(3);

        // The handler is created before the adapter because the adapter is given it, and loadBooks
        // sends requests through it.
        handler = new ShelfMessageHandler(this);
        adapter = new ShelfGridAdapter(getActivity(), shelfBooks, handler, logTag);
        shelfGrid.setAdapter(adapter);
        shelfGrid.setOnItemClickListener(new ShelfItemClickListener(this));
	    ((OtherMainActivity)getActivity()).setList(shelfGrid, this);

        // The first load runs on every view creation, and the host must be an OtherMainActivity
        // because of the unchecked cast above.
        loadBooks(true);
        return contentView;
    }
    
    /**
     * Each request asks for the whole list for custId, with no cursor.
     */
    private void loadBooks(boolean showLoading){
        if (showLoading) {
            showGifLoadingByUi(rootLayout, Color.WHITE);
        }
        sendRequest(new DownloadBookListRequest(handler,custId));    	
    }
    
    @Override
    public void onDestroyImpl() {
    }

    @Override
    public void onReady() {
    }

    @Override
    public void OnDragStateChange() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Only the host's indicator is stopped, since the grid itself has no pull-to-refresh view.
     */
    private void finishRefresh() {
		if(getActivity() instanceof OtherMainActivity){
			((OtherMainActivity)getActivity()).onRefreshComplete();
		}
    }


    public void onPullDownRefresh() {
        // Sets isRefresh so the next successful reply clears the shelf before adding the fetched
        // books, instead of appending them.
        isRefresh = true;
        loadBooks(false);
    }
    
    /**
     * Holds the fragment weakly and ignores messages that arrive after it has been collected.
     */
    private static final class ShelfMessageHandler extends Handler
    {
        private final WeakReference<OtherShelfFragment> fragmentRef;
        
        ShelfMessageHandler(OtherShelfFragment fragment)
        {
            fragmentRef = new WeakReference<OtherShelfFragment>(fragment);
        }
        
        public final void handleMessage(Message msg)  
        {
            OtherShelfFragment fragment = fragmentRef.get();
            if (fragment == null)
            {
                return;
            }
            super.handleMessage(msg);
            try
            {
            switch (msg.what)
            {
                case 101:
                    RequestResult result = (RequestResult) msg.obj;
                    fragment.hideGifLoadingByUi(fragment.rootLayout);
                    fragment.hideErrorView((RelativeLayout) fragment.contentView);
                    fragment.finishRefresh();
                    List<ShelfBook> itemList = (List<ShelfBook>) result.getResult();
                    // When isRefresh is false, the fetched list is appended to whatever is already
                    // held.
                    if(fragment.isRefresh){
                    	fragment.shelfBooks.clear();
                    }
                    fragment.shelfBooks.addAll(itemList);
                    
                    fragment.adapter.notifyDataSetChanged();
                    // With no books, the title is blanked and an empty view is shown whose button
                    // uses emptyClickListener.
                    if (fragment.shelfBooks.isEmpty()) {
                        fragment.titleText.setText("");
                        fragment.showEmptyView(fragment.rootLayout,  R.drawable.icon_empty_shelf, R.string.other_shelf_no_data, R.string.refresh, fragment.emptyClickListener, 0);;
                    } else {
                        fragment.hideErrorView(fragment.rootLayout);
                        // The title is built from the first book in the list, so the list's order
                        // decides which book is named.
                        String title = "Ta正在读《" + fragment.shelfBooks.get(0).getTitle() + "》";
                        fragment.titleText.setText(title);
                    }
                    
                    break;
                // On failure, a toast is shown while books are displayed. Otherwise the error view
                // covers the content.
                case 102:
                    result = (RequestResult)msg.obj;
                    fragment.hideGifLoadingByUi(fragment.rootLayout);
                    fragment.finishRefresh();
                    if (fragment.shelfBooks != null && fragment.shelfBooks.size() > 0) {
                        fragment.showToast(result.getExpCode().errorMessage);
                    } else {
                        fragment.showErrorView((RelativeLayout) fragment.contentView, result);
                    }
                    break;
            }
            }
            catch (Exception e)
            {
                LogM.e(fragment.logTag, e.toString());
            }
        }
    }	
    
    @Override
    public void onRetryClick() {
        // Reloads with the loading animation before the base class handles the retry.
        loadBooks(true);
        super.onRetryClick();
    }
}
