/*
 * Lists the user's bars with a search box and, when share data is set, lets the user pick a bar to
 * share into. loadData and performSearch choose between the plain list request and the search
 * request based on the trimmed search text. handleResponse dispatches replies by action name. List
 * and search results pass through insertLastShareItem, which pins the bar last shared to at the
 * top, before updateList runs. A share goes from onItemClicked to the confirm dialog, then
 * onClick, then sendShareToBar, which for local images detours through CdnUploadTask and an upload
 * reply. The share reply awards experience, broadcasts the bar id and finishes the activity.
 */
package com.dangdang.reader.bar.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dangdang.reader.R;
import com.dangdang.reader.bar.NewArticleActivity;
import com.dangdang.reader.bar.adapter.BarManagementListAdapter;
import com.dangdang.reader.bar.cache.BarShareCache;
import com.dangdang.reader.bar.cache.ImageUtils;
import com.dangdang.reader.bar.domain.BarInfo;
import com.dangdang.reader.bar.domain.BarListItem;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.domain.DDShareParams;
import com.dangdang.reader.domain.Share2BarData;
import com.dangdang.reader.domain.UploadInfo;
import com.dangdang.reader.handle.AddExperienceHandle;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.readactivity.NewReadArticleActivity;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.reader.request.MyBarListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.SearchMyBarRequest;
import com.dangdang.reader.request.Share2BarRequest;
import com.dangdang.reader.request.UploadImageToCdnRequest;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.reader.view.ShareConfirmDialog;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BarListFragment extends BarListBaseFragment implements View.OnClickListener{
    /** the bar last shared to, shown first in the list */
    private final BarShareCache shareCache = new BarShareCache();

    private Share2BarData shareData;
    private ReaderPlan readerPlan;
    /** 搜索关键词 */
    private String searchKeyword = "";
    /**
     * The row picked in share mode; sendShareToBar reads it later, when the dialog's send button
     * fires, so it must still index items at that point.
     */
    private int clickedPosition;
    /**
     * Set by the overridden setType, so calling setType on this class leaves listType alone; a
     * value of 1 shows the tip view.
     */
    private int mode;

    /**
     * 书友圈进行分享时的状态。
     * 分享时将自动插入一条圈子。避免重复，注意处理。
     */
    private boolean lastShareAdded = false;

    /* 分享会话框 */
    private ShareConfirmDialog shareDialog;

    /* 搜索框 */
    private EditText searchEdit;

    View clearButton;

    /** 供同包监听器调用：执行搜索 */
    static void search(BarListFragment fragment, boolean tipPrompt)
    {
        // Entry point for same-package listeners, which cannot reach the private performSearch.
        fragment.performSearch(tipPrompt);
    }

    /**
     * @param data 分享的内容，
     */
    public void setData(Share2BarData data)
    {
        // Calls the base setType directly, because this class's setType only stores mode; this
        // makes the list request use listType 3.
        super.setType(3);
        this.shareData = data;
    }

    public void setReaderPlan(ReaderPlan readerPlan) {
        this.readerPlan = readerPlan;
    }

    @Override
    public void setType(int type)
    {
    	this.mode = type;
    }

    /*====================================== operation ======================================*/

	@Override
	protected final void loadData(boolean showDialog)
	{
		if(showDialog)
        {
            showGifLoadingByUi(rootLayout, -1);
        }

		// The text is read on every load, so a whitespace-only query counts as empty and falls
		// back to the plain bar list for the same pageNo.
		String word = searchEdit.getText().toString().trim();
		if(word.isEmpty())
		{
			MyBarListRequest req = new MyBarListRequest(handler, listType, pageNo);
			sendRequest(req);
		}
		else
		{
			SearchMyBarRequest req = new SearchMyBarRequest(handler, pageNo, word);
			sendRequest(req);
		}
	}

	/*====================================== view, ui event ======================================*/

	@Override
    protected final void initContentView(LayoutInflater inflater)
    {
        rootLayout = (RelativeLayout)inflater.inflate(R.layout.fragment_bar_list, null);

        refreshListView = (MyPullToRefreshListView)rootLayout.findViewById(R.id.list);
        refreshListView.setRefreshMode(2);

		// The adapter is built on the shared items list, so notifyDataSetChanged after changing
		// items is enough to redraw it.
		adapter = new BarManagementListAdapter(getActivity(), logTag, items);
    }

    @Override
    protected final void onItemClicked(View v, int position)
    {
        // Taps in quick succession are ignored so one tap cannot open two dialogs or two screens.
        if(ClickUtil.checkFastClick())
        {
            return ;
        }

        if(shareData != null)
        {
            clickedPosition = position;
            // The dialog gets this fragment as its click listener, so its send and cancel buttons
            // come back through onClick.
            shareDialog.showConfirmDialog(getActivity(), shareData, this);
        }
        else
        {
			BarListItem item = items.get(position);
            NewReadArticleActivity.launch(getActivity(), null, item.getBarId(), readerPlan,
                    102, false);
			// The host activity is closed one second after the article screen is launched.
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					getActivity().finish();
				}
			},1000);
        }
    }

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateViewImpl(inflater,container,savedInstanceState);
        // List mode anchors the empty prompt at the top view; search results switch it to the
        // middle view in handleResponse.
        emptyAnchorId = R.id.top;

        shareDialog = new ShareConfirmDialog();

        TextView titleView = (TextView)rootLayout.findViewById(R.id.common_title);
        titleView.setText(R.string.personal_my_book_bar);

        rootLayout.findViewById(R.id.common_back).setOnClickListener(this);
        rootLayout.findViewById(R.id.common_menu).setVisibility(View.INVISIBLE);

		// mode 为 1 时显示提示
		TextView tipTv = (TextView)rootLayout.findViewById(R.id.tip);
		if(mode==1){
			tipTv.setVisibility(View.VISIBLE);
		}else{
			tipTv.setVisibility(View.GONE);
		}

        /* 搜索栏 */
        searchEdit = (EditText)rootLayout.findViewById(R.id.search_et);
        searchEdit.setSingleLine();
        searchEdit.setHint(R.string.search_my_bar);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        // The editor action listener and text watcher are same-package classes that call back into
        // this fragment.
        searchEdit.setOnEditorActionListener(new BarListSearchEditorListener(this));
        clearButton = rootLayout.findViewById(R.id.search_clear);
        searchEdit.addTextChangedListener(searchTextWatcher);

        clearButton.setOnClickListener(this);

        TextView searchTextView = (TextView)rootLayout.findViewById(R.id.search_confirm);
        searchTextView.setText(R.string.book_store_search);
        searchTextView.setOnClickListener(this);

        // This must run after searchEdit is assigned, because loadData reads its text to choose
        // the request.
        loadData(true);
        return rootLayout;
    }

    private TextWatcher searchTextWatcher = new BarListSearchWatcher(this);

    @Override
    public void onDestroyImpl()
    {
        // The watcher is removed and the dialog dismissed so neither outlives the view.
        searchEdit.removeTextChangedListener(searchTextWatcher);
        shareDialog.dismiss();
    }

	@Override
	public void onReady(){}

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
        case R.id.common_back:
            getActivity().finish();
            break;
        case R.id.search_clear:
            searchEdit.setText("");
            break;
        case R.id.search_confirm:
            performSearch(true);
            break;
        case R.id.activity_ddshare_send_tv:
            // The dialog's text is copied into shareData before the dialog is dismissed, so it is
            // sent with the share.
            shareData.word = shareDialog.getWord();
            shareDialog.dismiss();
            sendShareToBar();
            break;
        case R.id.activity_ddshare_cancel_tv:
            shareDialog.dismiss();
            break;
        default:
            break;
        }
    }

    private void sendShareToBar()
    {
        // 类型 50 的图片需先上传到CDN
        showGifLoadingByUi(rootLayout, -1);
        // A null image is replaced by "" because the File constructor below throws on null;
        // File("") does not exist, so no upload is attempted.
        if(shareData.image == null)
            shareData.image = "";
        // A type 50 share whose image exists locally is uploaded first. The upload reply stores
        // the returned path and calls this method again, which sends the share unless that path
        // also exists as a local file.
        if(shareData.type == 50)
        {
            // 分享图是否存在
            File imgFile = new File(shareData.image);
            if(imgFile.exists())
            {
                new CdnUploadTask().execute();
            }
            else
            {
                Share2BarRequest req = new Share2BarRequest(handler, items.get(clickedPosition), shareData);
                sendRequest(req);

                // The bar is cached as the last one shared as soon as the request is sent, without
                // waiting for the server to confirm it.
                BarListItem item = items.get(clickedPosition);
                // 保存最后一次发表的圈子
                shareCache.setLastShare2BarItem(item);
            }
        }
        else
        {
        	 Share2BarRequest req = new Share2BarRequest(handler, items.get(clickedPosition), shareData);
        	 sendRequest(req);
        	 // 保存最后一次发表的圈子
        	 BarListItem item = items.get(clickedPosition);
        	 shareCache.setLastShare2BarItem(item);
        }
    }

    /** 执行搜索 */
    private void performSearch(boolean tipPrompt)
    {
        UiUtil.hideInput(getActivity());

        String searchEt = searchEdit.getText().toString();
        String keyword = searchEt.trim();

        // Example: an empty box after an empty previous search only clears stray spaces and, if
        // asked, shows a toast. "abc" after "abc" does nothing. "abc" after "" starts a new
        // first-page search.
        if( keyword.isEmpty() && keyword.equals(this.searchKeyword))
        {
            if(!searchEt.isEmpty())
                searchEdit.setText("");
            if(tipPrompt)
                UiUtil.showToast(getActivity(), R.string.create_bar_no_name);
        }
        else if(!(keyword.equals(this.searchKeyword)))
        {
            pageNo = 1;
            items.clear();
            adapter.notifyDataSetChanged();
            showGifLoadingByUi(rootLayout, -1);
            // Clearing a previous keyword goes back to the plain list; searchKeyword itself is
            // updated only when the reply arrives.
            if(keyword.equals(""))
                loadData(true);
            else
            {
                SearchMyBarRequest req = new SearchMyBarRequest(handler, pageNo, keyword);
                sendRequest(req);
            }
        }
    }

    /*====================================== callback ======================================*/

    @Override
    protected final void handleResponse(Message msg)
    {
        RequestResult result = (RequestResult)msg.obj;

        if("myBarList".equals(result.getAction()))
        {
            List<BarListItem> resultItems = (List<BarListItem>)result.getResult();
            // A fake total: a page with rows gives Integer.MAX_VALUE, so lastId is never "0". An
            // empty page gives the current row count. Example: page 2 returns nothing while 20
            // rows are shown, so arg1 is 20 and no empty view appears.
            msg.arg1 = resultItems.isEmpty() ? items.size() : Integer.MAX_VALUE;
            this.searchKeyword = "";
            this.emptyAnchorId = R.id.top;
            insertLastShareItem(resultItems);
            super.handleResponse(msg);
        }
        else if("shareToBar".equals(result.getAction()))
        {
        	UiUtil.showToast(getActivity(),"分享成功!");
            BarListItem item = (BarListItem)result.getResult();
            BarInfo barInfo = new BarInfo();
            barInfo.setBarId(item.getBarId());
            barInfo.setBarDesc(item.getBarDesc());
            barInfo.setBarName(item.getBarName());
            barInfo.setBarImgUrl(item.getBarImgUrl());
            ImMessageHelper.onBarMessage(getActivity(), barInfo, shareData.title);

			//增加经验值
			Bundle bundle = msg.getData();
			// The experience report is built from the Share2BarData in the reply's bundle, not
			// from the shareData field.
			Share2BarData data = (Share2BarData) bundle.getSerializable("data");
			DDShareData ddShareData = new DDShareData();
			DDShareParams params = new DDShareParams();
			ddShareData.setPlatform("bar");
            switch (data.type) {
                case 41:
                    ddShareData.setShareType(0);
                    params.setProductId(data.id);
                    params.setSaleId(data.saleId);
                    params.setMediaId(data.id);
                    ddShareData.setBookName(data.bookName);
                    break;
                case 42:
                    ddShareData.setShareType(1);
                    params.setProductId(data.id);
                    params.setSaleId(data.saleId);
                    params.setMediaId(data.id);
                    // The length check keeps a lone "【" intact; "【abc】" is reported as "abc".
                    if (data.content.length()>=2 && data.content.charAt(0) == '【'
                            && data.content.charAt(data.content.length()-1) == '】') {
                        ddShareData.setLineationContent(data.content.substring(1, data.content.length()-1));
                    } else {
                        ddShareData.setLineationContent(data.content);
                    }
                    break;
                case 44:
                    params.setArticalId(data.id);
                    params.setArticleTitle(data.title);
                    if(data.source == 1) {
                        ddShareData.setShareType(8);
                        ddShareData.setTargetSource(2000);
                    } else if (data.source == 2) {
                        ddShareData.setShareType(8);
                        ddShareData.setTargetSource(3000);
                    } else if (data.source == 3) {
                        ddShareData.setShareType(7);
                        ddShareData.setTargetSource(4000);
                    }
                    break;
                case 46:
                    ddShareData.setShareType(17);
                    params.setArticalId(data.id);
                    params.setArticleTitle(data.title);

                    break;
                case 47:
                    params.setBooklistId(data.id);
                    ddShareData.setBookName(data.bookName);
                    ddShareData.setShareType(6);
                    break;
                case 48:
                    ddShareData.setShareType(15);
                    params.setDissertationTitle(data.h5Title);
                    params.setDissertationHtmlPath(data.h5Url);
                    break;
                case 49:
                    ddShareData.setShareType(7);
                    params.setArticalId(data.id);
                    params.setArticleTitle(data.title);
                    ddShareData.setTargetSource(7000);
                    break;
            }
			ddShareData.setParams(JSON.toJSONString(params));
			AddExperienceHandle handle = new AddExperienceHandle();
			handle.sendRequest(ddShareData);
			handle.setIsTips(false);

            // send broadcast
            Intent intent = new Intent("share_to_bar_success");
            intent.putExtra("id", item.getBarId());
            getActivity().sendBroadcast(intent);
            getActivity().finish();
        }
        else if("uploadImageToCdn".equals(result.getAction()))
        {
            ArrayList<UploadInfo> photos = (ArrayList<UploadInfo>)result.getResult();
            // Only the first uploaded path is used, matching the single resized file CdnUploadTask
            // prepares.
            shareData.image = photos.get(0).getPath();
            sendShareToBar();
        }
        else
        {
            List<BarListItem> resultItems = (List<BarListItem>)result.getResult();
            // Same fake-total rule as the list branch, set directly because updateList is called
            // here without going through the base handleResponse.
            this.totalCount = resultItems.isEmpty() ? items.size() : Integer.MAX_VALUE;

            // The keyword is committed only once results arrive; a changed keyword restarts paging
            // at 1.
            if(!(searchEdit.getText().toString().trim().equals(this.searchKeyword)))
            {
                this.searchKeyword = searchEdit.getText().toString().trim();
                this.pageNo = 1;
            }
            this.emptyAnchorId = R.id.middle;

            // Search replies also get the last-shared bar pinned at the top, like the plain list.
            insertLastShareItem(resultItems);
            updateList(totalCount, resultItems);
        }
    }

    /**
     * 最后一次书友圈分享时，显示最后添加的lastShare2BarItem。
     */
    private void insertLastShareItem(List<BarListItem> resultItems)
    {
        BarListItem lastShare2BarItem = shareCache.getLastShare2BarItem();

        // The condition matches the one updateList uses to clear rows, so on a fresh list the
        // pinned bar appears once, at the head. Later pages only drop its duplicate, since it is
        // already shown.
        if( (isRefreshing || pageNo == 1) && lastShare2BarItem != null)
        {
            removeDuplicateItem(resultItems, lastShare2BarItem);
            resultItems.add(0, lastShare2BarItem);
            lastShareAdded = true;
        }
        else if ( lastShare2BarItem!= null && lastShareAdded)
        {
            removeDuplicateItem(resultItems, lastShare2BarItem);
        }
    }

    /** 删除重复项 */
    private static void removeDuplicateItem(List<BarListItem> resultItems, BarListItem lastShare2BarItem)
    {
        // The loop stops at the first match; continuing a for-each loop after a remove would throw
        // ConcurrentModificationException. Bars with a null id never match.
        for(BarListItem item : resultItems)
        {
            if(item.getBarId() != null && item.getBarId().equals(lastShare2BarItem.getBarId()))
            {
                resultItems.remove(item);
                break;
            }
        }
    }

    @Override
    protected final void showEmptyView()
    {
        // The empty text depends on whether the last committed search keyword was blank.
        int emptyText = searchKeyword.equals("") ? R.string.bar_empty : (R.string.search_bar_empty);
        try{
            showPromptView(rootLayout, R.drawable.icon_empty, emptyText, R.string.error_null_to_bar,
                new BarListSquareClickListener(this), emptyAnchorId);
            // Recolouring the prompt button is wrapped in a try, so a failed lookup only prints a
            // stack trace.
            rootLayout.findViewById(R.id.prompt_btn).setBackgroundResource(R.color.red_ff4e4e);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*====================================== cdn ======================================*/

    final class CdnUploadTask extends AsyncTask
    {
        @Override
        protected final Object doInBackground(Object[] p1)
        {
            // Resizing runs on the background thread; onPostExecute then sends the upload from the
            // main thread.
            return prepareUploadImage();
        }

        @Override
        protected final void onPostExecute(Object result)
        {
            ArrayList<String> fileList = (ArrayList<String>)result;
            UploadImageToCdnRequest req = new UploadImageToCdnRequest(fileList, handler, "bar");
            sendRequest(req);
        }

        private ArrayList<String> prepareUploadImage()
        {
            ArrayList<String> filePaths = new ArrayList<String>();
            String filePath, resizePath;

            File resizeDir = new File(NewArticleActivity.resizePhotoDir);
            if(!resizeDir.exists())
                resizeDir.mkdirs();

            filePath = shareData.image;

            try{
                // A fixed file name, so each share overwrites the previous resized copy.
                resizePath = NewArticleActivity.resizePhotoDir + 0 + ".jpg";
                ImageUtils.revisionImageSize(filePath, resizePath);
                filePaths.add(resizePath);
            }catch(Throwable e){
                e.printStackTrace();
            }

            return filePaths;
        }

    }
}
