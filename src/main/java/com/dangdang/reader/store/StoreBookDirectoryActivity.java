/*
 * Shows a book's table of contents and picks its source by media type. For type 3, the paper
 * book's text from the intent is shown directly. For types 1 and 4, PartBookManager loads the
 * chapter list and reports to chapterListener. For type 2, GetPublishedContentsRequest is sent,
 * and DirectoryHandler fills a separate list with the result. showOriginalDirectory builds the
 * chapter list with a count header and an optional quick-jump button. The quick-jump popup is
 * handed the same handler, and message 1 on that handler scrolls the chapter list. The loading
 * view shown before each load is hidden by DirectoryHandler on any message it receives.
 */
package com.dangdang.reader.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.dread.format.part.ChapterListLoader;
import com.dangdang.reader.dread.format.part.PartBook;
import com.dangdang.reader.dread.format.part.PartBookManager;
import com.dangdang.reader.request.GetPublishedContentsRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.store.adapter.OriginalEbookDirectoryAdapter;
import com.dangdang.reader.store.adapter.PublishedBookDirectoryAdapter;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.reader.store.domain.StorePaperBook;
import com.dangdang.reader.store.domain.StoreSale;
import com.dangdang.reader.store.view.OriginalEbookDirectoryPopup;
import com.dangdang.zframework.utils.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StoreBookDirectoryActivity extends BaseReaderActivity {
    Handler handler;

    RelativeLayout rootLayout;
    private ListView publishedListView;
    /**
     * Set in showOriginalDirectory and null until then. DirectoryHandler checks it before
     * scrolling.
     */
    ListView originalListView;

    protected StoreEBook ebook;
    protected StorePaperBook paperBook;
    private StoreSale sale;

    Context context = this;

    OriginalEbookDirectoryAdapter chapterAdapter;
    private PublishedBookDirectoryAdapter publishedAdapter;
    /**
     * Chapter total used for the header text, for deciding whether the quick-jump button shows,
     * and as the upper bound for quick-jump scrolling. It is 0 until assigned, which hides the
     * button.
     */
    int chapterCount;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.store_book_directory_activity);
        handler = new DirectoryHandler(this);
        Intent intent = getIntent();
        // With no intent, ebook and paperBook both stay null.
        if (intent != null) {
            sale = (StoreSale) intent.getSerializableExtra("sale");
            ebook = (StoreEBook) intent.getSerializableExtra("ebook");
            paperBook = (StorePaperBook) intent.getSerializableExtra("paper_book");
        }
        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.title_bg));
        initTitleBar(R.id.title_layout);
        ((TextView) findViewById(R.id.common_title)).setText("目录");
        findViewById(R.id.common_back).setOnClickListener(clickListener);

        if (getMediaType() == 3) {
            if (paperBook != null) {
                findViewById(R.id.paper_book_directory_scrollView).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.paper_book_title_tv)).setText(paperBook.getTitle());
                ((TextView) findViewById(R.id.paper_book_author_tv)).setText(paperBook.getAuthorPenname());
                String directoryStr = paperBook.getContent();
                if (TextUtils.isEmpty(directoryStr)) {
                    directoryStr = "";
                }
                TextView directoryTv = (TextView) findViewById(R.id.paper_book_directory_tv);
                directoryTv.setText(directoryStr);
                // Turns each literal backslash-r-backslash-n sequence into a real line break
                // before StringUtil.ToDBC runs. This setText replaces the text set on the line
                // above.
                directoryTv.setText(StringUtil.ToDBC(directoryStr.replace("\\r\\n", "\r\n")));

            }
        } else if (getMediaType() == 1 || getMediaType() == 4) {
            showGifLoadingByUi(rootLayout, -1);
            String mediaId = ebook.getMediaId();
            // This local value serves only as the request's end bound; the chapterCount field is
            // not changed here.
            int chapterCount = ebook.getLastIndexOrder();
            // The result arrives at chapterListener, which onDestroyImpl detaches.
            PartBookManager.getIntance().getChapterList(mediaId, 0, chapterCount, chapterListener);
        } else if (getMediaType() == 2) {
            showGifLoadingByUi(rootLayout, -1);
            sendRequest(new GetPublishedContentsRequest(ebook.getMediaId(), handler));
        }
    }

    /**
     * Uses the ebook's type and falls back to paperBook's when no ebook was passed, so at least
     * one of them must be non-null.
     */
    final int getMediaType() {
        return ebook == null ? paperBook.getMediaType() : ebook.getMediaType();
    }

    // Inserts each volume entry in front of its chapters when there is more than one volume
    static List insertVolumes(List volumeList, List chapterList) {
        // Returns a new list and leaves both inputs unchanged. Null chapters give null, and zero
        // or one volume gives a plain copy. Each volume goes in at the running position, which
        // then skips the volume itself plus its getCount() chapters. For example, volumes A (2
        // chapters) and B (3 chapters) over c1 to c5 give A, c1, c2, B, c3, c4, c5. Items in
        // volumeList must be PartVolumeNavPoint or the cast fails.
        List result;
        if (chapterList == null) {
            result = null;
        } else {
            result = new ArrayList<>();
            result.addAll(chapterList);
            if (volumeList != null && volumeList.size() > 1) {
                int position = 0;
                for (int i = 0; i < volumeList.size(); i++) {
                    PartBook.PartVolumeNavPoint point = (PartBook.PartVolumeNavPoint) volumeList.get(i);
                    result.add(position, point);
                    position++;
                    position += point.getCount();
                }
            }
        }
        return result;
    }

    /**
     * Builds a new popup on each call and passes it chapterCount, whether the type is 4, and the
     * handler that receives its jump message.
     */
    void showQuickJumpWindow() {
        new OriginalEbookDirectoryPopup(context, chapterCount, getMediaType() == 4, handler)
                .showOrHide(findViewById(R.id.title_layout));
    }

    void showOriginalDirectory(List list) {
        // Because && binds tighter than ||, this reads as "neither type 1 nor type 4, or no
        // chapters", so the button appears only for types 1 and 4 with at least one chapter.
        if (getMediaType() != 1 && getMediaType() != 4 || chapterCount <= 0) {
            findViewById(R.id.quick_jump_tv).setVisibility(View.GONE);
        } else {
            findViewById(R.id.quick_jump_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.quick_jump_tv).setOnClickListener(clickListener);
        }
        originalListView = (ListView) findViewById(R.id.original_ebook_directory_listview);
        originalListView.setVisibility(View.VISIBLE);
        ListView listView = originalListView;
        // The header shows the chapter total, with 话 as the unit for type 4 and 章 otherwise.
        View headerView = LayoutInflater.from(context).inflate(R.layout.store_original_ebook_directory_list_header, null);
        TextView countTv = (TextView) headerView.findViewById(R.id.chapter_coun_tv);
        if (getMediaType() == 4) {
            countTv.setText("共" + chapterCount + "话");
        } else {
            countTv.setText("共" + chapterCount + "章");
        }
        // The header is added before setAdapter, the order that older Android list views require.
        // Each call adds one more header to the same list view.
        listView.addHeaderView(headerView);
        chapterAdapter = new OriginalEbookDirectoryAdapter(context);
        boolean isEbookTimeFree = ebook != null && ebook.getMediaType() == 1 && ebook.getFreeBook() == 1;
        // True when the ebook is of type 1 or 4 and getFreeBook() returns 1, and false when there
        // is no ebook.
        boolean isTimeFree = ebook != null && ebook.getMediaType() == 4 && ebook.getFreeBook() == 1 ? true : isEbookTimeFree;
        chapterAdapter.setIsTimeFree(isTimeFree);
        chapterAdapter.setData(list);
        originalListView.setAdapter(chapterAdapter);
    }

    @Override
    protected void onDestroyImpl() {
        // Clears the manager's listener only if it is still this screen's listener. A listener set
        // by another screen is kept, and this finished screen gets no further chapter callbacks.
        ChapterListLoader.ChapterListListener listener = PartBookManager.getIntance().getListener();
        if (listener != null && listener.equals(chapterListener)) {
            PartBookManager.getIntance().resetListener();
        }
    }

    View.OnClickListener clickListener = new StoreBookDirectoryClickListener(this);

    /**
     * Receives the chapter lists requested in onCreateImpl for types 1 and 4.
     */
    private ChapterListLoader.ChapterListListener chapterListener = new StoreBookDirectoryLoadListener(this);

    /**
     * The WeakReference keeps a pending response from holding a destroyed activity; messages that
     * arrive after that are dropped.
     */
    private static final class DirectoryHandler extends Handler {
        private final WeakReference<StoreBookDirectoryActivity> activityRef;

        DirectoryHandler(StoreBookDirectoryActivity activity) {
            activityRef = new WeakReference<StoreBookDirectoryActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            StoreBookDirectoryActivity activity = activityRef.get();
            if (activity != null) {
                activity.hideGifLoadingByUi(activity.rootLayout);

                switch (msg.what) {
                    case 1:
                        // arg1 counts blocks of 100 rows. For example, arg1 = 3 selects row 300.
                        // Nothing happens when that row is not below chapterCount or when the
                        // chapter list is not built yet.
                        int selectIndex = msg.arg1 * 100;
                        if (selectIndex < activity.chapterCount) {
                            if (activity.originalListView != null) {
                                activity.originalListView.setSelection(selectIndex);
                            }
                        }
                        break;

                    case MSG_REQUEST_SUCCESS:

                        if (msg.obj != null && msg.obj instanceof RequestResult) {
                            RequestResult rResult = (RequestResult) msg.obj;
                            // The error view is cleared on any successful result, before the
                            // action is checked.
                            activity.hideErrorView(activity.rootLayout);
                            if (rResult != null && "getPublishedContents".equals(rResult.getAction())) {
                                // The published list is built on each success, with the ebook's
                                // title and author in its header. This path is reached only for
                                // type 2, where ebook is set.
                                ArrayList list = (ArrayList) rResult.getResult();
                                activity.publishedListView = (ListView) activity.findViewById(R.id.published_book_directory_listView);
                                activity.publishedListView.setVisibility(View.VISIBLE);

                                ListView listView = activity.publishedListView;
                                LayoutInflater inflater = LayoutInflater.from(activity.context);
                                View headerView = inflater.inflate(R.layout.store_publication_ebook_directory_list_header, null);
                                ((TextView) headerView.findViewById(R.id.book_name_tv)).setText(activity.ebook.getTitle());
                                ((TextView) headerView.findViewById(R.id.book_author_tv)).setText(activity.ebook.getAuthorPenname());
                                listView.addHeaderView(headerView);

                                activity.publishedAdapter = new PublishedBookDirectoryAdapter(activity.context);
                                activity.publishedAdapter.setData(list);
                                activity.publishedListView.setAdapter(activity.publishedAdapter);
                            }
                        }
                        break;
                    case MSG_REQUEST_FAIL:
                        if (msg.obj != null && msg.obj instanceof RequestResult) {
                            RequestResult rResult = (RequestResult) msg.obj;
                            if (rResult != null && "getPublishedContents".equals(rResult.getAction())) {
                                activity.showErrorView(activity.rootLayout, rResult);
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

}
