/*
 * Shows a timeline of the current book's notes and bookmarks, grouped by day, in an expandable
 * list. A header shows the note and bookmark totals and a progress wheel, and a footer shows the
 * date reading started. onCreateImpl gets the note and mark services from the shared ReaderApp and
 * resolves the read-time info. It then runs loadData, which fills groups, noteCount and
 * bookmarkCount, before initViews, which binds those values to views; swapping the two calls would
 * break initViews. The static helpers take the activity explicitly to share a note, jump the
 * reader to a footprint, or open the comment bar.
 */
package com.dangdang.reader.dread;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseStatisActivity;
import com.dangdang.reader.cloud.ReadTimeInfoHelper;
import com.dangdang.reader.database.DDStatisticsService;
import com.dangdang.reader.database.ShelfBookDao2;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.domain.DDShareParams;
import com.dangdang.reader.dread.core.base.GoToParams;
import com.dangdang.reader.dread.core.base.IEpubReaderController;
import com.dangdang.reader.dread.core.epub.ReaderApp;
import com.dangdang.reader.dread.data.BookInfo2;
import com.dangdang.reader.dread.data.BookMark;
import com.dangdang.reader.dread.data.BookNote;
import com.dangdang.reader.dread.data.FootprintSummary;
import com.dangdang.reader.dread.data.IFootprintData;
import com.dangdang.reader.dread.data.PartReadInfo;
import com.dangdang.reader.dread.data.ReadEndFootprint;
import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.format.BaseReadInfo;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.holder.AnnotationServiceHolder;
import com.dangdang.reader.dread.service.MarkService;
import com.dangdang.reader.dread.service.NoteService;
import com.dangdang.reader.dread.util.ReadCommentUtil;
import com.dangdang.reader.dread.view.FootprintPopup;
import com.dangdang.reader.dread.view.ProgressWheel;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.utils.ShareManager;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.DRUiUtility;
import com.dangdang.zframework.view.DDImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class FootprintsActivity extends BaseStatisActivity {
    private ExpandableListView listView;
    private ShareManager shareHelper;
    private FootprintAdapter adapter;
    private List<FootprintSummary> groups;
    private LayoutInflater inflater;
    private LinearLayout headerView;
    private RelativeLayout footerView;
    private TextView hasReadView;
    private TextView notesCountView;
    private TextView bookmarksCountView;
    private TextView startView;
    private TextView writeExperienceView;
    private ProgressWheel progressWheel;
    private String noteCount;
    private String bookmarkCount;
    private int progress = 0;
    /**
     * The padding values are computed from screen density in onCreateImpl and applied to every
     * child row in getChildView. Because they are static, every instance of the activity shares
     * them.
     */
    private static int childPaddingLeft;
    private static int childPaddingTop;
    private static int childPaddingRight;
    private static int childPaddingBottom;
    private long startTime;
    private String startDate;
    FootprintPopup popup;

    /**
     * Builds share content from the note's source text, note text and time. The cover comes from
     * ShareManager.getPicUrl, falling back to the online cover when that is empty. The statistics
     * record uses type 1 when the note text is empty and type 2 with the note attached otherwise.
     */
    static void shareNote(FootprintsActivity activity, BookNote note) {
        String picUrl = ShareManager.getPicUrl(note.bookId, activity.getReadData().getBookDir());
        if (TextUtils.isEmpty(picUrl) && activity.getReadData() instanceof BookInfo2) {
            picUrl = activity.getReadData().getInternetBookCover();
        }
        String bookName = activity.getReadData().getBookName();
        String content = note.getSourceText();
        String noteText = note.getNoteText();
        long noteTime = note.getNoteTime();
        // The share helper is created lazily on first share and reused; onDestroyImpl clears it
        // and sets it to null.
        if (activity.shareHelper == null) {
            activity.shareHelper = new ShareManager(activity);
        }
        ShareManager shareManager = activity.shareHelper;
        DDShareData shareData = activity.buildShareData(bookName, content, noteText, picUrl, noteTime);
        DDShareData.DDStatisticsData statisticsData;
        if (TextUtils.isEmpty(noteText)) {
            statisticsData = new DDShareData.DDStatisticsData(1);
        } else {
            statisticsData = new DDShareData.DDStatisticsData(2);
            statisticsData.setNote(noteText);
        }
        statisticsData.setBookName(bookName);
        statisticsData.setLineationContent(content);
        statisticsData.setProductId(activity.getReadData().getProductId());
        shareManager.share(shareData, statisticsData, new FootprintsShareListener(activity));
    }

    /**
     * Resolves the chapter from the footprint's chapter index and asks the reader to jump to its
     * element index. It then finishes this activity so the reader shows that position.
     */
    static void gotoFootprint(FootprintsActivity activity, IFootprintData data) {
        Chapter chapter = ((Book) activity.app.getBook()).getChapter(data.getChapterIndex());
        GoToParams params = new GoToParams();
        params.setType(IEpubReaderController.GoToType.ElementIndex);
        params.setChapter(chapter);
        params.setElementIndex(data.getElementIndex());
        activity.app.doFunction("function.code.gotopage.chapter", params);
        activity.printLog(" DmnNoteFragment chapter = " + chapter + ", elementIndex = " + data.getElementIndex());
        activity.finish();
    }

    /**
     * Defaults to book type 2 and switches to 1 when the read info is a PartReadInfo. The
     * statistics event is recorded before the login check, so it is logged even when the user is
     * sent to the login screen instead of the comment bar.
     */
    static void gotoWriteExperience(FootprintsActivity activity) {
        int bookType = 2;
        long productId = StringParseUtil.parseLong(activity.getReadData().getProductId());
        // -1 means the product id could not be parsed
        if (productId != -1L) {
            activity.statisticsService.addData("commentInReading", "referType", "footmark", "productId", String.valueOf(productId),
                    "operateTime", "" + System.currentTimeMillis());
            BaseReadInfo readInfo = activity.app.getReadInfo();
            if (readInfo instanceof PartReadInfo) {
                bookType = 1;
            }
            if (!activity.isLogin()) {
                DangLoginActivity.gotoLogin(activity);
            } else {
                ReadCommentUtil.startBar(activity, readInfo.getDefaultPid(), true, readInfo.getBookName(), bookType);
            }
        }
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.read_footprints);


            statisticsService = DDStatisticsService.getDDStatisticsService(FootprintsActivity.this);

            // 计算内边距
            childPaddingTop = (int) (21 * DRUiUtility.getDensity());
            childPaddingLeft = (int) (24 * DRUiUtility.getDensity());
            childPaddingRight = (int) (12 * DRUiUtility.getDensity());
            childPaddingBottom = (int) (11 * DRUiUtility.getDensity());

            // A missing or zero extra becomes 1. initViews later overrides progress to 100
            // whenever a reading end time exists.
            progress = getIntent().getIntExtra("book_read_progress", 0);
            if (progress == 0) {
                progress = 1;
            }
            app = ReaderApp.getApp();
            serviceManager = app.getServiceManager();
            noteService = serviceManager.getNoteService();
            markService = serviceManager.getMarkService();

            String timeInfo = getReadData().getReadTimeInfo();

            // When the read data has no time info, the shelf database's total time for the book is
            // used and cached back into the read data, so later reads skip the lookup.
            if (Utils.isStringEmpty(timeInfo)) {
                ShelfBook book = ShelfBookDao2.getInstance(FootprintsActivity.this).getShelfBookById(
                        getReadData().getDefaultPid());

                if (book != null) {
                    timeInfo = book.getTotalTime();
                    getReadData().setReadTimeInfo(timeInfo);
                }
            }

            // times[0] becomes the displayed start date. times[1] is kept in startTime and acts as
            // the read-end timestamp: buildFootprints adds a read-end entry and initViews forces
            // 100% progress only when it is nonzero.
            long[] times = ReadTimeInfoHelper.parseStartEndTimeFromReadTimeInfo(timeInfo);
            startDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(times[0]));
            startTime = times[1];
            loadData();
            initViews();
            DRUiUtility.setActivityFullScreenStatus(this, ReadConfig.getConfig().isFullScreen());
        } catch (Exception e) {
            LogM.e(e.toString());
            finish();
        }
    }

    @Override
    public boolean isTransparentSystemBar() {
        return false;
    }


    /**
     * Header and footer are added before setAdapter, the order older ListView implementations
     * require for addHeaderView and addFooterView.
     */
    private void initViews() {
        inflater = LayoutInflater.from(this);

        listView = (ExpandableListView) findViewById(R.id.read_footprints_detail_list);
        headerView = (LinearLayout) inflater.inflate(R.layout.read_footprints_head, null);
        footerView = (RelativeLayout) inflater.inflate(R.layout.read_footprints_footer, null);
        listView.setGroupIndicator(null);
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);

        adapter = new FootprintAdapter();
        listView.setAdapter(adapter);

        // Every group starts expanded, so all footprints are visible without tapping.
        for (int i = 0; i < groups.size(); i++) {
            listView.expandGroup(i);
        }
        listView.setOnGroupClickListener(new FootprintsGroupClickListener(this));
        notesCountView = (TextView) headerView.findViewById(R.id.read_footprints_notes_count);
        bookmarksCountView = (TextView) headerView.findViewById(R.id.read_footprints_bookmarks_count);

        if (startTime != 0) {
            progress = 100;
        }
        
        startView = (TextView) footerView.findViewById(R.id.read_footprints_start);
        // With no footprints and an unfinished book, the footer shows the icon variant without a
        // connecting line.
        if (groups.size() == 0 && progress < 100) {
            ((DDImageView)footerView.findViewById(R.id.read_footprints_start_icon)).setVisibility(View.GONE);
            ((DDImageView)footerView.findViewById(R.id.read_footprints_start_icon_noline)).setVisibility(View.VISIBLE);
        }
        // Only the leading number gets the larger size. For example, noteCount "12" spans
        // characters 0 to 2 of "12 " plus the label text.
        int size = (int) (16 * DRUiUtility.getDensity());
        SpannableString notes = new SpannableString(noteCount + " " + getString(R.string.footprints_notes_count));
        notes.setSpan(new AbsoluteSizeSpan(size), 0, noteCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        notesCountView.setText(notes);
        SpannableString bookmarks = new SpannableString(bookmarkCount + " " + getString(R.string.footprints_bookmarks_count));
        bookmarks.setSpan(new AbsoluteSizeSpan(size), 0, bookmarkCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        bookmarksCountView.setText(bookmarks);
        progressWheel = (ProgressWheel) headerView.findViewById(R.id.footprints_progress);
        progressWheel.startProgress(progress);
        
        ViewGroup parent = (ViewGroup) findViewById(R.id.activity_chat_title_rl);
        findViewById(R.id.common_back).setOnClickListener(new FootprintBackClickListener(this));
        ((TextView)findViewById(R.id.common_title)).setText(R.string.my_footprints);
        startView.setText(startDate + "  " + getString(R.string.footprints_start_time));
        writeExperienceView = (TextView) headerView.findViewById(R.id.read_footprints_write_experience);
        hasReadView = (TextView) headerView.findViewById(R.id.read_footprints_has_read);
        // The popup is anchored to the title bar container and is hidden again by
        // dispatchTouchEvent on every touch down.
        popup = new FootprintPopup(FootprintsActivity.this, parent, new FootprintActionClickListener(this));
    }


    /**
     * Clears the share helper so it holds no reference to this activity after destruction.
     */
    @Override
    protected void onDestroyImpl() {
        if (shareHelper != null) {
            shareHelper.clear();
        }
        shareHelper = null;
    }

    /**
     * Builds an unsorted list with notes first, then bookmarks, then an optional read-end entry
     * stamped with startTime. loadData may call it twice, and each call returns a fresh list.
     */
    private List<IFootprintData> buildFootprints(List<BookNote> notes, List<BookMark> bookMarks) {
        List<IFootprintData> footprints = new ArrayList<IFootprintData>();
        footprints.addAll(notes);
        footprints.addAll(bookMarks);
        if (startTime != 0) {
            ReadEndFootprint readEnd = new ReadEndFootprint();
            readEnd.addTime = startTime;
            footprints.add(readEnd);
        }
        return footprints;
    }

    private void loadData() {
        List<BookNote> notes = noteService.getBookNoteListByBookId(getReadData().getDefaultPid(), getReadData().isBoughtToInt());
        this.noteCount = String.valueOf(notes.size());
        List<BookMark> bookMarks = markService.getBookMarkList(getReadData().getDefaultPid(), getReadData().isBoughtToInt());
        bookmarkCount = String.valueOf(bookMarks.size());
        List<IFootprintData> footprints = buildFootprints(notes, bookMarks);
        try {
            // Sorting relies on IFootprintData elements being mutually comparable. If the
            // comparison throws, the list is discarded and rebuilt in its unsorted insertion order
            // instead of being left half-sorted.
            Collections.sort(footprints);
        } catch (Exception e) {
            LogM.e(e.toString());
            footprints.clear();
            footprints = buildFootprints(notes, bookMarks);
        }
        // Day keys use month/day in Chinese format and are stored in each group's bookId field.
        // The year is not part of the key, so entries are grouped only by month and day.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        // groups is reused and cleared, so calling loadData again replaces the previous grouping
        // rather than appending to it.
        if (groups == null) {
            groups = new ArrayList<FootprintSummary>();
        }
        groups.clear();
        FootprintSummary group = null;
        // Only consecutive entries with the same day key share a group. A read-end entry always
        // gets its own empty group and resets group to null. For example, note (03-01), note
        // (03-01), read-end (03-01), bookmark (03-01) produces three groups: two notes, an end
        // marker, and one bookmark.
        for (IFootprintData footprint : footprints) {
            String day = sdf.format(footprint.getAddTime());

            if (footprint instanceof ReadEndFootprint) {
                group = new FootprintSummary();
                group.bookId = day;
                groups.add(group);
                group = null;
            } else {
                if (group == null || !group.bookId.equals(day)) {
                    group = new FootprintSummary();
                    group.bookId = day;
                    groups.add(group);
                }
                group.addData(footprint);
            }
        }
    }

    /**
     * Positions serve as ids and hasStableIds is false, so the list rebinds rows by position
     * against the current groups list.
     */
    private final class FootprintAdapter extends BaseExpandableListAdapter {

        @Override
        public final int getGroupCount() {
            return groups.size();
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).footprints.size();
        }

        @Override
        public final Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public final Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).footprints.get(childPosition);
        }

        @Override
        public final long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public final long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public final boolean hasStableIds() {
            return false;
        }

        /**
         * A group with no footprints can only come from a read-end entry, so it is rendered as the
         * reading-end title. Otherwise the title reads day, "you added", then the note and
         * bookmark counts, each colored red.
         */
        @Override
        public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            FootprintSummary group = groups.get(groupPosition);
            if (convertView == null) {
                convertView = (RelativeLayout) inflater.inflate(R.layout.footprints_item, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.footprint_title);
            if (group.footprints.size() == 0) {
                textView.setText(group.bookId + "  " + getString(R.string.footprints_end_time));
            } else {
                String prefix = group.bookId + " " + getString(R.string.footprints_you_added);
                SpannableStringBuilder ssb = new SpannableStringBuilder(prefix);
                if (group.noteCount > 0) {
                    ssb.append(group.noteCount + getString(R.string.footprints_notes_count));
                    ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
                    // The red span starts right after the prefix and covers as many characters as
                    // getNotesCountStr returns, meant to cover just the number.
                    ssb.setSpan(fcs, prefix.length(), prefix.length() + group.getNotesCountStr().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (group.bookmarkCount > 0) {
                    // The bookmark span starts at the builder's current length, so it lands
                    // correctly whether or not the note part was appended.
                    int start = ssb.length();
                    ssb.append(group.bookmarkCount + getString(R.string.footprints_bookmarks_count));
                    ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
                    ssb.setSpan(fcs, start, start + group.getBookmarksCountStr().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                textView.setText(ssb);
            }
            return convertView;
        }

        /**
         * Shows the footprint's content, or its chapter name when the content is empty, with a
         * background chosen by content type.
         */
        @Override
        public final View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            IFootprintData data = groups.get(groupPosition).footprints.get(childPosition);
            if (convertView == null) {
                convertView = (ViewGroup) inflater.inflate(R.layout.footprints_item_child, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.footprint_child_content);
            if (!Utils.isStringEmpty(data.getContent())) {
                textView.setText(data.getContent());
            } else {
                textView.setText(data.getChapterName());
            }

            switch (data.getContentType()) {
                case BOOKMARK:
                    textView.setBackgroundResource(R.drawable.footprints_box_bookmark);
                    break;
                case NOTE:
                    textView.setBackgroundResource(R.drawable.footprints_box_note);
                    break;
                case UNDERLINE:
                    textView.setBackgroundResource(R.drawable.footprints_box_underline);
                default:
            }
            // The footprint is stored as the view's tag so the shared click and long-click
            // listeners can find which item was touched.
            textView.setTag(data);
            textView.setOnLongClickListener(longClickListener);
            textView.setOnClickListener(clickListener);
            FrameLayout gap = (FrameLayout) convertView.findViewById(R.id.footprint_child_gap);
            // The last child in a group gets a 35dp bottom gap, separating it from the next day's
            // header; other children get 10dp.
            if (isLastChild) {
                gap.setPadding(0, 0, 0, (int) (35 * DRUiUtility.getDensity()));
            } else {
                gap.setPadding(0, 0, 0, (int) (10 * DRUiUtility.getDensity()));
            }
            // Padding is reapplied after setBackgroundResource, because setting a background
            // drawable can replace the view's padding with the drawable's own.
            textView.setPadding(childPaddingLeft, childPaddingTop, childPaddingRight, childPaddingBottom);
            return convertView;
        }

        @Override
        public final boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable through the list; clicks are handled by the listeners set on
            // each child's TextView.
            return false;
        }
    }

    /**
     * Holds the coordinates of the most recent ACTION_DOWN, recorded in dispatchTouchEvent; the
     * fields are package-visible.
     */
    float touchX;
    float touchY;

    /**
     * Both listeners are created once at field initialization with this activity and shared by
     * every child row.
     */
    private View.OnLongClickListener longClickListener = new FootprintLongClickListener(this);
    private View.OnClickListener clickListener = new FootprintJumpClickListener(this);

    DDStatisticsService statisticsService;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before any child handles the touch, so any press anywhere first dismisses an open
        // popup and records where it started.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            popup.hide();
            touchX = ev.getX();
            touchY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }


    ReaderApp app;
    AnnotationServiceHolder serviceManager;
    NoteService noteService;
    MarkService markService;

    /**
     * Every read-data access goes through the ReaderApp's current read info, cast to BookInfo2.
     */
    final BookInfo2 getReadData() {
        return (BookInfo2) app.getReadInfo();
    }


    /**
     * Assembles share data with share type 20. The target link is the book detail link plus the
     * product id, and the params are serialized to JSON with fastjson.
     */
    private DDShareData buildShareData(String bookName, String content, String summary, String imageUrl, long time) {
        DDShareData shareData = new DDShareData();

        if (!TextUtils.isEmpty(summary)) {
            shareData.setNote(summary);
        }

        shareData.setShareType(20);
        String authorName = null;
        try {
            // optString yields "" when the book JSON has no author. If the JSON cannot be parsed,
            // authorName stays null.
            authorName = new JSONObject(getReadData().getBookJson()).optString("author", "");
        } catch (Exception e) {
        }
        shareData.setAuthor(authorName);
        shareData.setLineationContent(content);
        shareData.setTitle(bookName);
        shareData.setBookName(bookName);
        shareData.setBookCover(imageUrl);
        shareData.setNoteTime(time);
        shareData.setPicUrl(imageUrl);
        shareData.setTargetUrl(DDShareData.DDREADER_BOOK_DETAIL_LINK + getReadData().getProductId());

        DDShareParams params = new DDShareParams();
        params.setSaleId(getReadData().getProductId());
        params.setMediaId(getReadData().getProductId());

        // Both ids default to the product id. A PartReadInfo replaces the sale id with its own and
        // uses media type 1; other books use media type 2.
        if (getReadData() instanceof PartReadInfo) {
            params.setSaleId(((PartReadInfo) getReadData()).getSaleId());

            shareData.setMediaType(1);
        } else {
            shareData.setMediaType(2);
        }
        shareData.setParams(JSON.toJSONString(params));

        return shareData;
    }

    public void showReadEndViews() {
        // Because && binds tighter than ||, the write-experience link appears for a bought epub of
        // this kind or for any PartReadInfo. Otherwise the has-read text changes and moves up by
        // 27dp.
        if (getReadData().isBought() && getReadData().isDangEpub() || getReadData() instanceof PartReadInfo) {
            writeExperienceView.setVisibility(View.VISIBLE);
            writeExperienceView.setOnClickListener(new FootprintsClickListener(this));
        } else {
            hasReadView.setText(R.string.footprints_has_read_complete);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) hasReadView.getLayoutParams();
            rlp.topMargin -= 27 * DRUiUtility.getDensity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are reported as a pair on resume and pause, keyed by the class's
        // simple name.
        StatisticsAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        StatisticsAgent.onPageEnd(getClass().getSimpleName());
        super.onPause();
    }
}
