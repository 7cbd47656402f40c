/*
 * Lets the user pick books from one of three sources and return or submit the picks: a store
 * keyword search, the locally bought list, or the favourites list. launchForResult packs the
 * caller's settings into the intent, and onCreateImpl unpacks them, wires the list, adapter and
 * listeners, and starts the first load for the chosen entry type. Each loader or search appends
 * pages into mediaList, either directly or through onSuccess, and sets loadFinished once no
 * further page is expected. The shared chosenList and addedList are passed to the adapter, and the
 * add button either returns chosenList to the caller or sends it to the server first.
 */
package com.dangdang.reader.strategy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.CardItem;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.request.BookListBookUpdateRequest;
import com.dangdang.reader.request.GetFavorListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.SearchCollectRequest;
import com.dangdang.reader.request.SearchMediaRequest;
import com.dangdang.reader.search.domain.SearchMedia;
import com.dangdang.reader.search.support.SearchMediaUtil;
import com.dangdang.reader.strategy.adapter.StrategyAddBookAdapter;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.MoreListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StrategyAddBookActivity extends BaseReaderActivity implements View.OnClickListener
{
    /**
     * Caller mode read from EXTRA_FROM, defaulting to 1003. Under 1004 the add button submits the
     * picks to the server, and under 1003 finishWithChosen puts them into the result intent.
     */
    private int from;
    private String channelBookListId;
    
    private RelativeLayout rootLayout;
    
    private TextView       cancelButton;
    EditText searchEdit;
    ImageView              clearButton;
    
    MoreListView           resultList;
    StrategyAddBookAdapter resultAdapter;
    
    /**
     * Source selector from EXTRA_TYPE, defaulting to 1000. 1000 waits for typed input, 1001 pages
     * bought media and 1002 pages the favourites list.
     */
    int                    entryType;
    /**
     * Rows shown by resultAdapter. Page offsets and the favourites time cursor are both derived
     * from its current size and last element.
     */
    ArrayList<Parcelable>  mediaList   = new ArrayList<Parcelable>();
    /**
     * Same list instance handed to the adapter, so the add button sees whatever the item listener
     * put in it.
     */
    ArrayList<Parcelable>  chosenList  = new ArrayList<Parcelable>();
    /**
     * Replaced in onCreateImpl by the intent extra, which is null when the caller had no entries,
     * since launchForResult then omits EXTRA_ADDED_DATA.
     */
    ArrayList<Parcelable>  addedList = new ArrayList<Parcelable>();
    /**
     * Start of the remote search window; the store and collect searches request searchOffset to
     * searchOffset + 10.
     */
    int                    searchOffset = 0;
    boolean loadFinished, canLoadMore = true;
    
    /**
     * The target list is attached only when non-empty, so the receiver must tolerate a missing
     * EXTRA_ADDED_DATA.
     */
    public static void launchForResult(Activity activity, int from, int entryType, ArrayList<Parcelable> targetList, String channelBookListId, int requstCode)
    {
        Intent intent = new Intent(activity, StrategyAddBookActivity.class);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_TYPE", entryType);
        if (targetList != null && targetList.size() > 0)
        {
            intent.putExtra("EXTRA_ADDED_DATA", targetList);
        }
        intent.putExtra("EXTRA_CHANNEL_BOOK_LIST_ID", channelBookListId);
        activity.startActivityForResult(intent, requstCode);
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_strategy_add_book);
        
        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        setTopViewId(R.id.search_title);
        
        Intent i = getIntent();
        from = i.getIntExtra("EXTRA_FROM", 1003);
        entryType = i.getIntExtra("EXTRA_TYPE", 1000);
        // Done before the adapter is built, because the adapter receives this reference and a
        // later reassignment would not reach it.
        addedList = i.getParcelableArrayListExtra("EXTRA_ADDED_DATA");
        channelBookListId = i.getStringExtra("EXTRA_CHANNEL_BOOK_LIST_ID");
        
        searchEdit = (EditText) findViewById(R.id.search_et);
        clearButton = (ImageView) findViewById(R.id.search_clear);
        cancelButton = (TextView) findViewById(R.id.search_confirm);
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        
        TextView add = (TextView)findViewById(R.id.add_btn);
        if(from == 1004)
        {
            add.setText("添加到书单");
        }
        add.setOnClickListener(this);
        
        resultList = (MoreListView) findViewById(R.id.search_result_more_list);
        resultList.setBottomVisible(false);
        // Both lists are passed by reference and mediaList is attached with setData, so the later
        // notifyDataSetChanged calls pick up in-place changes.
        resultAdapter = new StrategyAddBookAdapter(this, logTag, chosenList, addedList);
        resultAdapter.setData(mediaList);
        resultList.setOnLoadListener(new StrategyAddBookLoadListener(this));
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(itemClickListener);
        
        // Only types 1001 and 1002 load data immediately. Type 1000 shows the keyboard and waits
        // for the search watcher; other values load nothing.
        switch (entryType)
        {
            case 1000:
                searchEdit.setHint(R.string.strategy_search_hit_store);
                UiUtil.showSoftInput(searchEdit);
                break;
                
            case 1001:
                searchEdit.setHint(R.string.strategy_search_hit_shelf);
                loadBoughtMedia(false);
                break;
                
            case 1002:
                searchEdit.setHint(R.string.strategy_search_hit_collect);
                loadFavorList(false);
                break;

            default:
                break;
        }
        
        searchEdit.addTextChangedListener(new StrategyAddBookSearchWatcher(this));
        
        resultList.setCustomOnScrollListener(new StrategyAddBookScrollListener(this));
    }
    
    @Override
    protected void onDestroyImpl()
    {
    }
    
    /**
     * Pages favourites by time rather than by index. The cursor is the lastTime of the final
     * loaded item, or 0 for a search or an empty list. Each converted card stores storeDateLong as
     * lastTime in onSuccess, which feeds the next cursor.
     */
    void loadFavorList(boolean isSearch)
    {
        long time = 0;
        if (!isSearch && mediaList.size() != 0)
        {
            time = ((SearchMedia) mediaList.get(mediaList.size() - 1)).getLastTime();
        }
        String type = GetFavorListRequest.MEDIA;
        GetFavorListRequest requets = new GetFavorListRequest(handler, ShelfManager.getInstance(this).getCurrentUser().id, time, type);
        sendRequest(requets);
    }

    void loadBoughtMedia(boolean isSearch)
    {
        // The offset is 0 for a new search and mediaList.size() otherwise. With 20 rows loaded,
        // the next page asks for rows 20 to 29.
        List<SearchMedia> data = SearchMediaUtil.getBoughtMediaList(this, isSearch ? 0 : (mediaList.size() == 0 ? 0 : mediaList.size()), 10);
        if (isSearch)
            mediaList.clear();
        // A page shorter than 10 means the end was reached. For example, 7 rows sets loadFinished
        // and stops the load-more footer.
        if (data.size() == 0 || data.size() < 10)
        {
            loadFinished = true;
            resultList.onLoadComplete();
        }
        mediaList.addAll(data);
        // The empty view is shown only when nothing at all is loaded, not when a later page comes
        // back empty.
        if (mediaList.size() == 0)
        {
            showEmptyView(rootLayout, R.drawable.icon_strategy_no_bought, R.string.strategy_no_bought, 0);
        }
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * 按输入的关键字搜索已购书籍
     */
    void searchBoughtMedia(boolean isSearch)
    {
        // The offset is computed before the clear below. Swapping the two would make every
        // follow-up page restart at 0.
        List<SearchMedia> data = SearchMediaUtil.searchBoughtMediaList(this, searchEdit.getText().toString().trim(),
                !isSearch && mediaList.size() != 0 ? mediaList.size() : 0, 10);
        if (isSearch)
            mediaList.clear();
        if (data.size() == 0 || data.size() < 10)
        {
            loadFinished = true;
            resultList.onLoadComplete();
        }
        mediaList.addAll(data);
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * The keyword is trimmed. A first page with searchOffset 0 asks for the window 0 to 10.
     */
    void searchStoreMedia()
    {
        String keyword = searchEdit.getText().toString().trim();
        sendRequest(new SearchMediaRequest(keyword, searchOffset, searchOffset + 10, "", handler));
    }

    void searchCollectMedia()
    {
        String keyword = searchEdit.getText().toString().trim();
        sendRequest(new SearchCollectRequest(keyword, searchOffset, searchOffset + 10, handler));
    }

    @Override
    public void onSuccess(Message msg)
    {
        RequestResult rr = (RequestResult) msg.obj;
        // For both search actions, the response's own start decides replacement. Start 0 replaces
        // the rows, any other start appends. Loading ends once mediaList reaches totalCount: with
        // a total of 25, it ends after the third page brings the size to 25.
        if ("searchMedia".equals(rr.getAction()))
        {
            Bundle data = (Bundle) rr.getResult();
            ArrayList<SearchMedia> newData = data.getParcelableArrayList("dataList");
            int total = data.getInt("totalCount");
            int start = data.getInt("start");
            if (start == 0)
            {
                mediaList.clear();
            }
            mediaList.addAll(newData);
            resultAdapter.notifyDataSetChanged();
            if (mediaList.size() >= total)
            {
                loadFinished = true;
                resultList.onLoadComplete();
            }
        }
        else if ("searchStore".equals(rr.getAction()))
        {
            Bundle data = (Bundle) rr.getResult();
            ArrayList<SearchMedia> newData = data.getParcelableArrayList("dataList");
            int total = data.getInt("totalCount");
            int start = data.getInt("start");
            if (start == 0)
            {
                mediaList.clear();
            }
            mediaList.addAll(newData);
            resultAdapter.notifyDataSetChanged();
            if (mediaList.size() >= total)
            {
                loadFinished = true;
                resultList.onLoadComplete();
            }
        }
        else if ("dDReaderStoreUpList".equals(rr.getAction()))
        {
            // Favourite cards are converted into SearchMedia so the adapter shows one row type. A
            // zero storeDateLong in the message data marks a first page, so the list is cleared
            // before appending.
            List<CardItem> newData = (List<CardItem>) rr.getResult();
            Bundle b = msg.getData();
            if (b.getLong("storeDateLong") == 0) {
                mediaList.clear();
            }
            List<SearchMedia> temp = new ArrayList<SearchMedia>();
            Iterator<CardItem> iter = newData.iterator();
            while (iter.hasNext()) {
                CardItem cardItem = iter.next();
                SearchMedia searchMedia = new SearchMedia();
                // E-books carry productId as the media id and other cards as the paper-book id.
                // This choice decides which id the add button later sends.
                if (cardItem.ebook) {
                    searchMedia.setMediaId(cardItem.productId);
                } else {
                    searchMedia.setPaperBookId(cardItem.productId);
                }
                searchMedia.setSaleId(cardItem.saleId);
                searchMedia.setTitle(cardItem.bookname);
                searchMedia.setAuthor(cardItem.author);
                searchMedia.setMediaPic(cardItem.cover);
                searchMedia.setDescription(cardItem.content);
                searchMedia.setPublisher(cardItem.publisher);
                searchMedia.setLastTime(cardItem.storeDateLong);
                // A mediaType that is not numeric throws here. The item is still added, just
                // without a medType set.
                try {
                    searchMedia.setMedType(Integer.valueOf(cardItem.mediaType));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                temp.add(searchMedia);
            }
            mediaList.addAll(temp);
            if (mediaList.size() == 0)
            {
                showEmptyView(rootLayout, R.drawable.icon_strategy_no_collect, R.string.strategy_no_collect, 0);
            }
            resultAdapter.notifyDataSetChanged();
            // Same page-size rule as the local loaders: fewer than 10 cards ends paging.
            if (newData.isEmpty() || newData.size() < 10)
            {
                loadFinished = true;
                resultList.onLoadComplete();
            }
        }
        else if ("bookListBookUpdate".equals(rr.getAction())) {
            finishWithChosen();
        }
    }
    
    @Override
    public void onFail(Message msg)
    {
        // Only a failed book-list update is reported. Failures of the search and list requests
        // show nothing here.
        if(msg != null)
        {
            if(msg.obj instanceof RequestResult)
            {
                RequestResult rr = (RequestResult)msg.obj;
                if("bookListBookUpdate".equals(rr.getAction()))
                {
                    String errorMsg = "添加失败";
                    // Uses the server's errorMessage when present and not empty; otherwise the
                    // fixed fallback text is shown.
                    if (rr.getExpCode() != null && !TextUtils.isEmpty(rr.getExpCode().errorMessage))
                    {
                        errorMsg = rr.getExpCode().errorMessage;
                    }
                    showToast(errorMsg);
                }
            }
        }
    }
    
    private AdapterView.OnItemClickListener itemClickListener = new StrategyAddBookItemClickListener(this);

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.search_confirm:
                finish();
                break;
                
            case R.id.search_clear:
                searchEdit.setText("");
                break;
                
            case R.id.add_btn:
                // An empty selection stops with a prompt toast and neither returns a result nor
                // sends a request.
                if(chosenList.size() == 0)
                {
                    UiUtil.showToast(this, "请选择书籍");
                    return;
                }
                
                if(from == 1004)
                {
                    // Shows a loading overlay while the update request is in flight. The result
                    // then arrives through onSuccess or onFail.
                    showGifLoadingByUi(rootLayout, -1);
                    
                    // Builds a list of "medType,id,id" entries joined by ';'. For medType 3, both
                    // ids are the paper-book id. For any other type, they are the media id then
                    // the sale id. For example, a type 1 book with media 11 and sale 22 followed
                    // by a type 3 book with paper id 33 gives "1,11,22;3,33,33".
                    StringBuilder sb = new StringBuilder();
                    Iterator<Parcelable> iter = chosenList.iterator();
                    while (iter.hasNext())
                    {
                        SearchMedia e = (SearchMedia) iter.next();
                        // The separator goes before every entry except the first, so the string
                        // never starts or ends with ';'.
                        if (!TextUtils.isEmpty(sb.toString()))
                        {
                            sb.append(";");
                        }
                        sb.append(e.getMedType());
                        sb.append(",");
                        if (e.getMedType() == 3)
                        {
                            sb.append(e.getPaperBookId());
                        }
                        else
                        {
                            sb.append(e.getMediaId());
                        }
                        sb.append(",");
                        if (e.getMedType() == 3)
                        {
                            sb.append(e.getPaperBookId());
                        }
                        else
                        {
                            sb.append(e.getSaleId());
                        }
                    }
                    String value = sb.toString();
                    BookListBookUpdateRequest request = new BookListBookUpdateRequest(channelBookListId, value, 1, handler);
                    sendRequest(request);
                }
                else
                {
                    finishWithChosen();
                }
                break;
                
            default:
                break;
        }
    }
    
    /**
     * 完成并返回所选书籍列表
     */
    private void finishWithChosen()
    {
        // RESULT_OK is set in every mode, but chosen_book is attached only when from is 1003, so
        // other callers receive no selection in the intent.
        Intent result = new Intent();
        if(from == 1003)
        {
            result.putExtra("chosen_book", chosenList);
        }
        setResult(RESULT_OK, result);
        finish();
    }
    
}
