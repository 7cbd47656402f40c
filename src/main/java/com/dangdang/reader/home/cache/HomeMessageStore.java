/*
 * Keeps home-page messages in the SQLite table ddhomemessage, opened through HomeMessageDbHelper,
 * and turns its rows into HomeMessage objects for lists, counts and summary entries. Every query
 * and write is limited to rows whose column_userid is the current IM id from IMSessionManager or
 * the literal 'undefine', so 'undefine' rows are seen by every user. Callers get the single
 * instance from getInstance; writes build ContentValues with getContentValues, and reads map rows
 * back through cursorToMessage. Most summary methods pair a SUM of column_number over a group of
 * types with the newest row of that group, and the reset methods zero column_number for the same
 * groups. The methods up to getSystemMessages and getHomeMessage hold the instance monitor; the
 * others call the helper without taking it.
 */
package com.dangdang.reader.home.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.home.domain.HomeMessage;
import com.dangdang.reader.im.IMSessionManager;
import com.dangdang.reader.utils.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Final with a private constructor, so getInstance is the only way to obtain a store.
 */
public final class HomeMessageStore
{
    /**
     * Lazily created singleton; it lives for the rest of the process once getInstance has run.
     */
    private static HomeMessageStore instance;
    /**
     * Shared by every method; each call asks it for the writable database rather than keeping a
     * handle in a field.
     */
    private HomeMessageDbHelper dbHelper;
    /**
     * Always the application context, because getInstance converts whatever it receives; read only
     * to build AppInfo for the home count lookups.
     */
    private Context context;

    /**
     * Called once, from getInstance, with the application context, which is passed to both the
     * field and the helper.
     */
    private HomeMessageStore(final Context context)
    {
        this.context = context;
        dbHelper = new HomeMessageDbHelper(context);
    }

    /**
     * Static synchronized, so two threads calling at the same time create one store, not two. The
     * context of the first call is the one kept; later calls ignore their argument.
     */
    public static synchronized HomeMessageStore getInstance(final Context context)
    {
        if (null == instance)
        {
            // Storing the application context rather than the caller's means the singleton does
            // not keep an Activity or Service referenced.
            instance = new HomeMessageStore(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Inserts one row built from the message, including its own user id and type. Any exception is
     * printed and swallowed, so the caller cannot tell whether the row was stored.
     */
    public void addHomeMessage(final HomeMessage homeMessage)
    {
        SQLiteDatabase mDB = null;
        // Locks the same monitor as the synchronized getHomeMessage method and the other
        // synchronized blocks, so these calls run one at a time.
        synchronized (HomeMessageStore.this)
        {
            try
            {
                mDB = dbHelper.getWritableDatabase();
                // The "_id" null-column hack only matters for an empty ContentValues, and
                // getContentValues always puts eight keys, so it never takes effect here.
                mDB.insert("ddhomemessage", "_id", getContentValues(homeMessage));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                closeSqlite(mDB);
            }
        }
    }

    /**
     * Overwrites all eight columns, including type and user id, of every row whose msgId matches
     * and whose user id is the current IM id or 'undefine'. The type is not part of the match, so
     * two rows sharing a msgId but with different types both receive the same values.
     */
    public void updateHomeMessage(final HomeMessage homeMessage)
    {
        SQLiteDatabase mDB = null;
        synchronized (HomeMessageStore.this)
        {
            try
            {
                mDB = dbHelper.getWritableDatabase();
                // The two user-id placeholders are bound in order: the current IM id, then
                // "undefine".
                mDB.update("ddhomemessage", getContentValues(homeMessage),
                        "column_msgid =? and column_userid in (?,?)",
                        new String[]
                        { homeMessage.getMsgId(), IMSessionManager.getInstance().getIMId(), "undefine" });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                closeSqlite(mDB);
            }
        }
    }

    /**
     * Returns the assembled home list, which is empty rather than null when the query fails. Rows
     * already added before an exception stay in the returned list, so a failure can yield a
     * partial list.
     */
    public List<HomeMessage> getHomeMessages()
    {
        List<HomeMessage> list = new ArrayList<HomeMessage>();
        SQLiteDatabase mDB = null;
        synchronized (HomeMessageStore.this)
        {
            try
            {
                mDB = dbHelper.getWritableDatabase();
                // Runs inside the lock so the channel query and the three summary lookups see the
                // same table state.
                loadMessages(mDB, list);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                closeSqlite(mDB);
            }
        }
        return list;
    }

    // Collects the channel messages plus the bar, notice and book summary entries shown on the home page.
    private void loadMessages(SQLiteDatabase mDB, List<HomeMessage> list)
    {
        {
            // The IM id is joined into the SQL text itself rather than bound as a parameter, so
            // its value becomes part of the statement.
            String whereSql = " where column_userid in ('undefine','"
                    + IMSessionManager.getInstance().getIMId() + "')";
            // First section: every channel_artical and channel_booklist row, newest first, added
            // as-is. With three such rows they take list positions 0 to 2, ahead of the summary
            // entries.
            Cursor cursor = mDB.rawQuery("select * from ddhomemessage" + whereSql
                    + " and column_type in ('channel_artical','channel_booklist') order by column_time DESC", null);
            // A null cursor simply skips this section; the summary sections below still run.
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    list.add(cursorToMessage(cursor));
                }
                cursor.close();
            }
        }

        {
            // Each of the three summary sections reads its own count from AppInfo; a count of -1
            // skips that section entirely, any other value, including 0, lets it run.
            int number = new AppInfo(context).getHomeBarNumber();
            if (number != -1)
            {
                String userWhereSql = " and column_userid in ('undefine','"
                        + IMSessionManager.getInstance().getIMId() + "')";

                // Only the newest bar row is used; it becomes one synthetic "barlist" entry and
                // older bar rows are not listed here.
                Cursor barcursor = mDB.rawQuery("select * from ddhomemessage where column_type='bar'" + userWhereSql
                        + " order by column_time DESC", null);
                HomeMessage barMsg = null;
                // With no bar rows nothing is added, even though the count allowed the section.
                // For example, bar count 2 with one bar row adds one entry; bar count 2 with no
                // rows adds none.
                if ((barcursor != null) && (barcursor.moveToFirst()))
                {
                    HomeMessage cursorToMessage = cursorToMessage(barcursor);
                    // Type and msgId are both the fixed "barlist", so callers can tell this
                    // summary apart from real rows.
                    barMsg = new HomeMessage();
                    barMsg.setType("barlist");
                    barMsg.setMsgId("barlist");
                    // The number shown comes from AppInfo, not from a sum of column_number as in
                    // the getLast…Message methods further down.
                    barMsg.setNumber(number);
                    barMsg.setTitle(DDApplication.getApplication().getString(R.string.personal_my_book_bar));
                    // Joins the newest row's title and content with a full-width colon: title "A"
                    // and content "B" give "A：B".
                    barMsg.setContent(cursorToMessage.getTitle() + "：" + cursorToMessage.getContent());
                    barMsg.setTime(cursorToMessage.getTime());
                    list.add(barMsg);
                }
                // Closed outside the moveToFirst test so an empty cursor is released too.
                if (barcursor != null)
                {
                    barcursor.close();
                }
            }
        }

        {
            // Second summary section, the message notice; it runs whenever the system count is not
            // -1.
            int number = new AppInfo(context).getHomeSystemNumber();
            if (number != -1)
            {
                String userWhereSql = " and column_userid in ('undefine','"
                        + IMSessionManager.getInstance().getIMId() + "')";
                // This type list is wider than the one used by getSystemMessages: it also covers
                // the comment, praise, book_friend and 'chat' types, so the notice's latest row
                // can come from any of those groups.
                Cursor syscursor = mDB.rawQuery("select * from ddhomemessage where column_type in ('bar_post_comment','login_back','bar_host_pass','bar_post_prize','book_friend','bar_post_comment_reply','bar_post_top','book','channelbook','dd_readplan','dd_readactivity','dd_mlmmsg','dd_invite_friend','get_book_stores','dd_bookshelf','bookbar','channel','activity','notice','subject','fanpian','qiangxiandu','pushcolumn','other','chat','channel_monthly_payment_fail','channel_monthly_payment_succes','channel_monthly_payment','report','user_grade_update','got_silver_bell','get_big_channel','pre_get_silver_bell','article_delete','article_delete_by_manager','silver_over_date','system_message','comment_delete','article_post_comment','article_post_comment_reply','article_post_prize','digest','bar_post_best')"
                        + userWhereSql
                        + " order by column_time DESC", null);
                // Created before the cursor is checked, so a notice entry is added even when no
                // row matches.
                HomeMessage noticeMsg = null;
                noticeMsg = new HomeMessage();
                // Only when a row exists are content, msgId and time filled; the row's title
                // becomes the notice's content. Without a row the entry carries just type, number
                // and title.
                if ((syscursor != null) && (syscursor.moveToFirst()))
                {
                    HomeMessage cursorToMessage = cursorToMessage(syscursor);
                    noticeMsg.setContent(cursorToMessage.getTitle());
                    noticeMsg.setMsgId(cursorToMessage.getMsgId());
                    noticeMsg.setTime(cursorToMessage.getTime());
                }

                // Unlike the bar and book entries, the notice keeps the newest row's real msgId
                // instead of a fixed one, while its type is always "msgnotify".
                noticeMsg.setType("msgnotify");
                noticeMsg.setNumber(number);
                noticeMsg.setTitle(DDApplication.getApplication().getString(R.string.home_msg_notify));
                // Added last within its section, so the notice follows the channel rows and any
                // bar entry. For example, three channel rows, a bar entry and a notice give five
                // entries with the notice at position 4.
                list.add(noticeMsg);

                if (syscursor != null)
                {
                    syscursor.close();
                }
            }
        }

        {
            // Third summary section, book updates from customer_subscription_media_update rows; it
            // is skipped when the book count is -1.
            int number = new AppInfo(context).getHomeBookNumber();
            if (number != -1)
            {
                String userWhereSql = " and column_userid in ('undefine','"
                        + IMSessionManager.getInstance().getIMId() + "')";

                Cursor syscursor = mDB.rawQuery("select * from ddhomemessage where column_type='customer_subscription_media_update'" + userWhereSql
                        + " order by column_time DESC", null);
                HomeMessage noticeMsg = null;
                // As with the bar entry, nothing is added when no matching row exists.
                if ((syscursor != null) && (syscursor.moveToFirst()))
                {
                    HomeMessage cursorToMessage = cursorToMessage(syscursor);
                    noticeMsg = new HomeMessage();
                    noticeMsg.setType("booklist");
                    // Fixed type and msgId "booklist" mark this as a synthetic summary entry.
                    noticeMsg.setMsgId("booklist");
                    noticeMsg.setNumber(number);
                    noticeMsg.setTitle(DDApplication.getApplication().getString(R.string.home_book_update));
                    // Keeps both the JSON content and the plain content of the newest row, unlike
                    // the bar and notice entries, which copy no JSON.
                    noticeMsg.setContentJson(cursorToMessage.getContentJson());
                    noticeMsg.setContent(cursorToMessage.getContent());
                    noticeMsg.setTime(cursorToMessage.getTime());
                    list.add(noticeMsg);
                }
                if (syscursor != null)
                {
                    syscursor.close();
                }
            }
        }

    }

    /**
     * Builds the same "barlist" entry as the bar section of loadMessages, but on its own. Returns
     * null when the bar count is -1, when there is no bar row, or when an exception occurs.
     */
    public HomeMessage getLastBarMessage()
    {
        HomeMessage barMsg = null;
        synchronized (HomeMessageStore.this)
        {
            SQLiteDatabase mDB = null;
            try
            {
                mDB = dbHelper.getWritableDatabase();
                // AppInfo is read inside the lock, after the database is opened, so a failure
                // there is also caught and turns into null.
                int number = new AppInfo(context).getHomeBarNumber();
                if (number != -1)
                {
                    String userWhereSql = " and column_userid in ('undefine','"
                            + IMSessionManager.getInstance().getIMId() + "')";
                    Cursor barcursor = mDB.rawQuery("select * from ddhomemessage where column_type='bar'" + userWhereSql
                            + " order by column_time DESC", null);
                    if ((barcursor != null) && (barcursor.moveToFirst()))
                    {
                        HomeMessage cursorToMessage = cursorToMessage(barcursor);
                        barMsg = new HomeMessage();
                        barMsg.setType("barlist");
                        barMsg.setMsgId("barlist");
                        barMsg.setNumber(number);
                        barMsg.setTitle(DDApplication.getApplication().getString(R.string.personal_my_book_bar));
                        // Same title-colon-content join as the home list, so both places show
                        // identical text.
                        barMsg.setContent(cursorToMessage.getTitle() + "：" + cursorToMessage.getContent());
                        barMsg.setTime(cursorToMessage.getTime());
                    }
                    if (barcursor != null)
                    {
                        barcursor.close();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Any entry built before the failure is dropped, so callers see either a complete
                // entry or null.
                barMsg = null;
            }
            finally
            {
                closeSqlite(mDB);
            }
        }
        return barMsg;
    }

    /**
     * Standalone version of the book-update section of loadMessages. Returns null for a count of
     * -1, an empty result or an exception; otherwise the "booklist" entry with JSON and plain
     * content.
     */
    public HomeMessage getLastBookMessage()
    {
        HomeMessage bookMsg = null;
        synchronized (HomeMessageStore.this)
        {
            SQLiteDatabase mDB = null;
            try
            {
                mDB = dbHelper.getWritableDatabase();
                int number = new AppInfo(context).getHomeBookNumber();
                if (number != -1)
                {
                    String userWhereSql = " and column_userid in ('undefine','"
                            + IMSessionManager.getInstance().getIMId() + "')";
                    Cursor bookcursor = mDB.rawQuery("select * from ddhomemessage where column_type='customer_subscription_media_update'"
                            + userWhereSql
                            + " order by column_time DESC", null);
                    if ((bookcursor != null) && (bookcursor.moveToFirst()))
                    {
                        HomeMessage cursorToMessage = cursorToMessage(bookcursor);
                        bookMsg = new HomeMessage();
                        bookMsg.setType("booklist");
                        bookMsg.setMsgId("booklist");
                        bookMsg.setNumber(number);
                        bookMsg.setTitle(DDApplication.getApplication().getString(R.string.home_book_update));
                        // Copies the JSON content as well as the plain content, matching the home
                        // list's booklist entry.
                        bookMsg.setContentJson(cursorToMessage.getContentJson());
                        bookMsg.setContent(cursorToMessage.getContent());
                        bookMsg.setTime(cursorToMessage.getTime());
                    }
                    if (bookcursor != null)
                    {
                        bookcursor.close();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                bookMsg = null;
            }
            finally
            {
                closeSqlite(mDB);
            }
        }
        return bookMsg;
    }

    /**
     * Standalone version of the notice section. Unlike the bar and book versions, the result is
     * non-null whenever the system count is not -1, even with no matching rows; it is null only
     * for -1 or an exception.
     */
    public HomeMessage getLastMsgNoticeMessage()
    {
        HomeMessage noticeMsg = null;
        synchronized (HomeMessageStore.this)
        {
            SQLiteDatabase mDB = null;
            try
            {
                mDB = dbHelper.getWritableDatabase();
                int number = new AppInfo(context).getHomeSystemNumber();
                if (number != -1)
                {
                    String userWhereSql = " and column_userid in ('undefine','"
                            + IMSessionManager.getInstance().getIMId() + "')";
                    // Uses the same wide type list as the notice in loadMessages; keep the two
                    // lists identical or the standalone notice and the home list will disagree.
                    Cursor syscursor = mDB.rawQuery("select * from ddhomemessage where column_type in ('bar_post_comment','login_back','bar_host_pass','bar_post_prize','book_friend','bar_post_comment_reply','bar_post_top','book','channelbook','dd_readplan','dd_readactivity','dd_mlmmsg','dd_invite_friend','get_book_stores','dd_bookshelf','bookbar','channel','activity','notice','subject','fanpian','qiangxiandu','pushcolumn','other','chat','channel_monthly_payment_fail','channel_monthly_payment_succes','channel_monthly_payment','report','user_grade_update','got_silver_bell','get_big_channel','pre_get_silver_bell','article_delete','article_delete_by_manager','silver_over_date','system_message','comment_delete','article_post_comment','article_post_comment_reply','article_post_prize','digest','bar_post_best')"
                            + userWhereSql
                            + " order by column_time DESC", null);
                    // Built before the row check, so an empty table still yields a notice with
                    // type, number and title only.
                    noticeMsg = new HomeMessage();
                    if ((syscursor != null) && (syscursor.moveToFirst()))
                    {
                        HomeMessage cursorToMessage = cursorToMessage(syscursor);
                        noticeMsg.setContent(cursorToMessage.getTitle());
                        noticeMsg.setMsgId(cursorToMessage.getMsgId());
                        noticeMsg.setTime(cursorToMessage.getTime());
                    }
                    noticeMsg.setType("msgnotify");
                    noticeMsg.setNumber(number);
                    noticeMsg.setTitle(DDApplication.getApplication().getString(R.string.home_msg_notify));

                    if (syscursor != null)
                    {
                        syscursor.close();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                noticeMsg = null;
            }
            finally
            {
                closeSqlite(mDB);
            }
        }
        return noticeMsg;
    }

    /**
     * Lists every row of the system group, newest first. This group is narrower than the notice
     * list: it leaves out the comment, praise, book_friend, chat and bar_post_top/bar_post_best
     * types.
     */
    public List<HomeMessage> getSystemMessages()
    {
        SQLiteDatabase mDB = null;
        List<HomeMessage> list = new ArrayList<HomeMessage>();
        synchronized (HomeMessageStore.this)
        {
            try
            {
                mDB = dbHelper.getWritableDatabase();
                String whereSql = " where column_userid in ('undefine','"
                        + IMSessionManager.getInstance().getIMId() + "')";
                // The same 33-type list appears in getSystemMessagesNumber, getLastSystemMessage
                // and resetSystemNumber; a type added here must be added to all four to keep
                // counts, lists and resets consistent.
                Cursor cursor = mDB.rawQuery("select * from ddhomemessage" + whereSql
                        + " and column_type in ('login_back','book','channelbook','dd_readplan','dd_readactivity','dd_mlmmsg','get_book_stores','dd_bookshelf','dd_invite_friend','bookbar','channel','activity','notice','subject','fanpian','qiangxiandu','pushcolumn','other','channel_monthly_payment_fail','channel_monthly_payment_succes','channel_monthly_payment','report','user_grade_update','pre_get_silver_bell','got_silver_bell','get_big_channel','article_delete','article_delete_by_manager','silver_over_date','system_message','comment_delete','digest','bar_host_pass')"
                        + " order by column_time DESC", null);
                if (cursor != null)
                {
                    while (cursor.moveToNext())
                    {
                        list.add(cursorToMessage(cursor));
                    }
                    cursor.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                closeSqlite(mDB);
            }
        }
        return list;
    }

    /**
     * Adds up column_number over the system group for the current user and 'undefine'. For
     * example, rows holding 2, 0 and 3 give 5.
     */
    public int getSystemMessagesNumber()
    {
        SQLiteDatabase mDB = null;
        int result = 0;

        mDB = dbHelper.getWritableDatabase();
        String whereSql = " where column_userid in ('undefine','" + IMSessionManager.getInstance().getIMId() + "')";
        // An aggregate without GROUP BY yields exactly one row, so moveToNext below succeeds even
        // when no row matches.
        Cursor cursor = mDB.rawQuery("select sum(column_number) from ddhomemessage" + whereSql
                + " and column_type in ('login_back','book','channelbook','dd_readplan','dd_readactivity','dd_mlmmsg','get_book_stores','dd_bookshelf','dd_invite_friend','bookbar','channel','activity','notice','subject','fanpian','qiangxiandu','pushcolumn','other','channel_monthly_payment_fail','channel_monthly_payment_succes','channel_monthly_payment','report','user_grade_update','pre_get_silver_bell','got_silver_bell','get_big_channel','article_delete','article_delete_by_manager','silver_over_date','system_message','comment_delete','digest','bar_host_pass')", null);

        // The method has no try/catch, so a database error reaches the caller as an exception
        // instead of a default value.
        if (cursor.moveToNext())
        {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    /**
     * Returns a new message whose number is the sum of column_number over channel_booklist rows
     * and whose title and content come from the newest of them. The result is never null; with no
     * rows only the sum is set.
     */
    public HomeMessage getLastBooklistMessage()
    {
        final SQLiteDatabase mDB = dbHelper.getWritableDatabase();
        int bookNum = 0;
        String whereSql = " where column_userid in ('undefine','" + IMSessionManager.getInstance().getIMId() + "')";
        // First query: the total. For example, two rows holding 1 and 4 give a number of 5.
        Cursor cursor = mDB.rawQuery("select sum(column_number) from ddhomemessage" + whereSql
                + " and column_type in ('channel_booklist')", null);
        if (cursor.moveToNext())
        {
            bookNum = cursor.getInt(0);
        }
        cursor.close();

        HomeMessage homeMessage = new HomeMessage();
        homeMessage.setNumber(bookNum);
        whereSql = " where column_userid in ('undefine','" + IMSessionManager.getInstance().getIMId() + "')";
        // Second query: LIMIT 0,1 takes one row from offset 0, the newest after the descending
        // sort on column_time.
        cursor = mDB.rawQuery("select * from ddhomemessage" + whereSql
                + " and column_type in ('channel_booklist') order by column_time DESC LIMIT 0,1", null);
        // Type, msgId and time are not copied, so the result carries only number, title and
        // content.
        if (cursor.moveToNext())
        {
            HomeMessage cursorToMessage = cursorToMessage(cursor);
            homeMessage.setTitle(cursorToMessage.getTitle());
            homeMessage.setContent(cursorToMessage.getContent());
        }
        cursor.close();
        return homeMessage;
    }

    /**
     * Same two-query pattern as getLastBooklistMessage, over customer_subscription_media_update
     * rows: total of column_number, then title and content of the newest row.
     */
    public HomeMessage getLastBooksMessage()
    {
        final SQLiteDatabase mDB = dbHelper.getWritableDatabase();
        int bookNum = 0;
        String whereSql = " where column_userid in ('undefine','" + IMSessionManager.getInstance().getIMId() + "')";
        // The sum covers every subscription row in scope, whereas getLastBookMessage takes its
        // number from AppInfo instead.
        Cursor cursor = mDB.rawQuery("select sum(column_number) from ddhomemessage" + whereSql
                + " and column_type in ('customer_subscription_media_update')", null);
        if (cursor.moveToNext())
        {
            bookNum = cursor.getInt(0);
        }
        cursor.close();

        HomeMessage homeMessage = new HomeMessage();
        homeMessage.setNumber(bookNum);
        whereSql = " where column_userid in ('undefine','" + IMSessionManager.getInstance().getIMId() + "')";
        cursor = mDB.rawQuery("select * from ddhomemessage" + whereSql
                + " and column_type in ('customer_subscription_media_update') order by column_time DESC LIMIT 0,1", null);
        if (cursor.moveToNext())
        {
            HomeMessage cursorToMessage = cursorToMessage(cursor);
            homeMessage.setTitle(cursorToMessage.getTitle());
            homeMessage.setContent(cursorToMessage.getContent());
        }
        cursor.close();
        return homeMessage;
    }

    /**
     * Same two-query pattern over the system group: number is the total of column_number, title
     * and content come from the newest system row, and the result is never null.
     */
    public HomeMessage getLastSystemMessage()
    {
        final SQLiteDatabase mDB = dbHelper.getWritableDatabase();
        int systemNum = 0;
        String whereSql = " where column_userid in ('undefine','" + IMSessionManager.getInstance().getIMId() + "')";
        // Identical type list and scope to getSystemMessagesNumber, so this number matches what
        // that method returns for the same table state.
        Cursor cursor = mDB.rawQuery("select sum(column_number) from ddhomemessage" + whereSql
                + " and column_type in ('login_back','book','channelbook','dd_readplan','dd_readactivity','dd_mlmmsg','get_book_stores','dd_bookshelf','dd_invite_friend','bookbar','channel','activity','notice','subject','fanpian','qiangxiandu','pushcolumn','other','channel_monthly_payment_fail','channel_monthly_payment_succes','channel_monthly_payment','report','user_grade_update','pre_get_silver_bell','got_silver_bell','get_big_channel','article_delete','article_delete_by_manager','silver_over_date','system_message','comment_delete','digest','bar_host_pass')", null);

        if (cursor.moveToNext())
        {
            systemNum = cursor.getInt(0);
        }
        cursor.close();

        HomeMessage homeMessage = new HomeMessage();
        homeMessage.setNumber(systemNum);
        whereSql = " where column_userid in ('undefine','" + IMSessionManager.getInstance().getIMId() + "')";
        cursor = mDB.rawQuery("select * from ddhomemessage" + whereSql
                + " and column_type in ('login_back','book','channelbook','dd_readplan','dd_readactivity','dd_mlmmsg','get_book_stores','dd_bookshelf','dd_invite_friend','bookbar','channel','activity','notice','subject','fanpian','qiangxiandu','pushcolumn','other','channel_monthly_payment_fail','channel_monthly_payment_succes','channel_monthly_payment','report','user_grade_update','pre_get_silver_bell','got_silver_bell','get_big_channel','article_delete','article_delete_by_manager','silver_over_date','system_message','comment_delete','digest','bar_host_pass')"
                + " order by column_time DESC LIMIT 0,1", null);
        if (cursor.moveToNext())
        {
            HomeMessage cursorToMessage = cursorToMessage(cursor);
            homeMessage.setTitle(cursorToMessage.getTitle());
            homeMessage.setContent(cursorToMessage.getContent());
        }
        cursor.close();
        return homeMessage;
    }

    /**
     * Sets column_number to 0 for every system-group row of the current user and of 'undefine'.
     * Afterwards getSystemMessagesNumber and getLastSystemMessage report 0 until new rows arrive,
     * while the rows themselves remain listed.
     */
    public void resetSystemNumber()
    {

        final SQLiteDatabase mDB = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("column_number", 0);
        // Two parameters are bound in order: 0 for the new value, then the current IM id in the
        // user-id clause.
        mDB.execSQL("update ddhomemessage set column_number = ?  where column_type in ('login_back','book','channelbook','dd_readplan','dd_readactivity','dd_mlmmsg','get_book_stores','dd_bookshelf','dd_invite_friend','bookbar','channel','activity','notice','subject','fanpian','qiangxiandu','pushcolumn','other','channel_monthly_payment_fail','channel_monthly_payment_succes','channel_monthly_payment','report','user_grade_update','pre_get_silver_bell','got_silver_bell','get_big_channel','article_delete','article_delete_by_manager','silver_over_date','system_message','comment_delete','digest','bar_host_pass')"
                + "and column_userid in ('undefine',?)", new Object[]
        { 0, IMSessionManager.getInstance().getIMId() });

    }

    /**
     * Lists the four comment types, bar and article comments and replies, newest first, without
     * filtering on column_number, so rows stay listed after resetCommentNumber.
     */
    public List<HomeMessage> getCommentMessages()
    {
        final SQLiteDatabase mDB = dbHelper.getWritableDatabase();
        String whereSql = " where column_userid in ('undefine','" + IMSessionManager.getInstance().getIMId() + "')";
        // The trailing semicolon ends the single statement and does not change the result.
        Cursor cursor = mDB.rawQuery("select * from ddhomemessage" + whereSql
                + " and column_type in ('bar_post_comment','bar_post_comment_reply','article_post_comment','article_post_comment_reply')"
                + " order by column_time DESC;", null);
        List<HomeMessage> list = new ArrayList<HomeMessage>();
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                list.add(cursorToMessage(cursor));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Total of column_number over the same four comment types and user scope as
     * getCommentMessages.
     */
    public int getCommentMessagesNumber()
    {
        final SQLiteDatabase mDB = dbHelper.getWritableDatabase();
        int result = 0;
        String whereSql = " where column_userid in ('undefine','" + IMSessionManager.getInstance().getIMId() + "')";
        Cursor cursor = mDB.rawQuery("select sum(column_number) from ddhomemessage" + whereSql
                + " and column_type in ('bar_post_comment','bar_post_comment_reply','article_post_comment','article_post_comment_reply')", null);
        if (cursor.moveToNext())
        {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    /**
     * Two-query pattern over the comment types: the total, then title and content of the newest
     * comment row; never null.
     */
    public HomeMessage getLastCommentMessage()
    {
        final SQLiteDatabase mDB = dbHelper.getWritableDatabase();
        int commentNum = 0;
        String whereSql = " where column_userid in ('undefine','" + IMSessionManager.getInstance().getIMId() + "')";
        Cursor cursor = mDB.rawQuery("select sum(column_number) from ddhomemessage" + whereSql
                + " and column_type in ('bar_post_comment','bar_post_comment_reply','article_post_comment','article_post_comment_reply')", null);
        if (cursor.moveToNext())
        {

            commentNum = cursor.getInt(0);
        }
        cursor.close();

        HomeMessage homeMessage = new HomeMessage();
        homeMessage.setNumber(commentNum);
        whereSql = " where column_userid in ('undefine','" + IMSessionManager.getInstance().getIMId() + "')";
        cursor = mDB.rawQuery("select * from ddhomemessage" + whereSql
                + " and column_type in ('bar_post_comment','bar_post_comment_reply','article_post_comment','article_post_comment_reply')"
                + " order by column_time DESC LIMIT 0,1", null);
        if (cursor.moveToNext())
        {
            HomeMessage cursorToMessage = cursorToMessage(cursor);
            homeMessage.setTitle(cursorToMessage.getTitle());
            homeMessage.setContent(cursorToMessage.getContent());
        }
        cursor.close();
        return homeMessage;
    }

    /**
     * Zeroes column_number for the four comment types in scope. The five bound values fill the
     * four type placeholders first and then the IM id placeholder, so their order must follow the
     * clause.
     */
    public void resetCommentNumber()
    {
        final SQLiteDatabase mDB = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("column_number", 0);
        mDB.update("ddhomemessage", cv,
                new StringBuilder("column_type").append(" in(?,?,?,?)")
                        .append("and column_userid in ('undefine',?)").toString(),
                new String[]
                { "bar_post_comment", "bar_post_comment_reply", "article_post_comment",
                        "article_post_comment_reply", IMSessionManager.getInstance().getIMId() });
    }

    /**
     * Lists bar_post_prize, bar_post_best, bar_post_top and article_post_prize rows newest first;
     * like the comment list, it keeps rows whose count has been reset.
     */
    public List<HomeMessage> getPraiseMessages()
    {
        final SQLiteDatabase mDB = dbHelper.getWritableDatabase();
        String whereSql = " where column_userid in ('undefine','" + IMSessionManager.getInstance().getIMId() + "')";
        Cursor cursor = mDB.rawQuery("select * from ddhomemessage" + whereSql
                + " and column_type in ('bar_post_prize','bar_post_best','bar_post_top','article_post_prize')"
                + " order by column_time DESC", null);
        List<HomeMessage> list = new ArrayList<HomeMessage>();
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                list.add(cursorToMessage(cursor));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Total of column_number over the four praise types; the order of types in the IN list differs
     * from the other praise queries but selects the same rows.
     */
    public int getPraiseMessagesNumber()
    {
        final SQLiteDatabase mDB = dbHelper.getWritableDatabase();
        int result = 0;
        String whereSql = " where column_userid in ('undefine','" + IMSessionManager.getInstance().getIMId() + "')";
        Cursor cursor = mDB.rawQuery("select sum(column_number) from ddhomemessage" + whereSql
                + " and column_type in ('bar_post_prize','bar_post_top','bar_post_best','article_post_prize')", null);
        if (cursor.moveToNext())
        {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    /**
     * Two-query pattern for praise: the sum becomes the number, and the newest praise row supplies
     * content and title. The result is always a new, non-null message.
     */
    public HomeMessage getLastPraiseMessage()
    {
        final SQLiteDatabase mDB = dbHelper.getWritableDatabase();
        String whereSql = " where column_userid in ('undefine','" + IMSessionManager.getInstance().getIMId() + "')";
        Cursor cursor = mDB.rawQuery("select sum(column_number) from ddhomemessage" + whereSql
                + " and column_type in ('bar_post_prize','bar_post_top','bar_post_best','article_post_prize')", null);

        HomeMessage homeMessage = new HomeMessage();
        int value = 0;
        if (cursor.moveToNext())
        {
            value = cursor.getInt(0);
        }
        cursor.close();
        homeMessage.setNumber(value);
        whereSql = " where column_userid in ('undefine','" + IMSessionManager.getInstance().getIMId() + "')";
        cursor = mDB.rawQuery("select * from ddhomemessage" + whereSql
                + " and column_type in ('bar_post_prize','bar_post_best','bar_post_top','article_post_prize')"
                + " order by column_time DESC LIMIT 0,1", null);
        if (cursor.moveToNext())
        {
            HomeMessage cursorToMessage = cursorToMessage(cursor);
            homeMessage.setContent(cursorToMessage.getContent());
            homeMessage.setTitle(cursorToMessage.getTitle());
        }
        cursor.close();

        return homeMessage;
    }

    /**
     * Zeroes column_number for the four praise types in scope; the bound values follow the
     * placeholder order, types first, then the IM id.
     */
    public void resetPraiseNumber()
    {
        final SQLiteDatabase mDB = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("column_number", 0);
        mDB.update("ddhomemessage", cv,
                new StringBuilder("column_type").append(" in (?,?,?,?) ")
                        .append("and column_userid in ('undefine',?)").toString(),
                new String[]
                { "bar_post_prize", "bar_post_best", "bar_post_top", "article_post_prize", IMSessionManager.getInstance().getIMId() });
    }

    /**
     * Unlike the other lists, returns only book_friend rows with column_number above 0, so a row
     * drops out of this list as soon as resetFansNumber zeroes its count, even though it stays in
     * the table.
     */
    public List<HomeMessage> getFansMessages()
    {
        final SQLiteDatabase mDB = dbHelper.getWritableDatabase();
        String whereSql = " where column_userid in ('undefine','" + IMSessionManager.getInstance().getIMId() + "')";
        Cursor cursor = mDB.rawQuery("select * from ddhomemessage" + whereSql
                + " and column_type in ('book_friend') and column_number>0 order by column_time DESC", null);
        List<HomeMessage> list = new ArrayList<HomeMessage>();
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                list.add(cursorToMessage(cursor));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Total of column_number over book_friend rows in scope; after resetFansNumber it is 0 and
     * getFansMessages returns an empty list.
     */
    public int getFansMessagesNumber()
    {
        final SQLiteDatabase mDB = dbHelper.getWritableDatabase();
        int result = 0;
        String whereSql = " where column_userid in ('undefine','" + IMSessionManager.getInstance().getIMId() + "')";
        Cursor cursor = mDB.rawQuery("select sum(column_number) from ddhomemessage" + whereSql
                + " and column_type in ('book_friend')", null);
        if (cursor.moveToNext())
        {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    /**
     * Two-query pattern for book_friend: the sum becomes the number, and the newest row supplies
     * content and title. The newest row is chosen without the column_number > 0 filter, so it can
     * be a row that getFansMessages no longer lists.
     */
    public HomeMessage getLastFansMessage()
    {
        final SQLiteDatabase mDB = dbHelper.getWritableDatabase();
        String whereSql = " where column_userid in ('undefine','" + IMSessionManager.getInstance().getIMId() + "')";
        Cursor cursor = mDB.rawQuery("select sum(column_number)"
                + " from ddhomemessage" + whereSql
                + " and column_type in ('book_friend')", null);
        HomeMessage homeMessage = new HomeMessage();
        int value = 0;
        if (cursor.moveToNext())
        {
            value = cursor.getInt(0);
        }
        cursor.close();

        homeMessage.setNumber(value);
        whereSql = " where column_userid in ('undefine','" + IMSessionManager.getInstance().getIMId() + "')";
        cursor = mDB.rawQuery("select * from ddhomemessage" + whereSql
                + " and column_type in ('book_friend')"
                + " order by column_time DESC LIMIT 0,1", null);
        if (cursor.moveToNext())
        {
            HomeMessage cursorToMessage = cursorToMessage(cursor);
            homeMessage.setContent(cursorToMessage.getContent());
            homeMessage.setTitle(cursorToMessage.getTitle());
        }
        cursor.close();
        return homeMessage;
    }

    /**
     * Zeroes column_number for book_friend rows of the current user and 'undefine'; the rows are
     * kept, and deleteFansMessage removes them.
     */
    public void resetFansNumber()
    {
        final SQLiteDatabase mDB = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("column_number", 0);
        mDB.update("ddhomemessage", cv,
                new StringBuilder("column_type").append(" in (?) ")
                        .append("and column_userid in ('undefine',?)")
                        .toString(),
                new String[]
                { "book_friend", IMSessionManager.getInstance().getIMId() });
    }

    /**
     * Deletes every book_friend row in scope, whatever its count, so afterwards the fans list, sum
     * and latest entry are all empty.
     */
    public void deleteFansMessage()
    {
        final SQLiteDatabase mDB = dbHelper.getWritableDatabase();
        mDB.delete("ddhomemessage",
                new StringBuilder("column_type").append(" in (?) ")
                        .append("and column_userid in ('undefine',?)")
                        .toString(),
                new String[]
                { "book_friend", IMSessionManager.getInstance().getIMId() });
    }

    /**
     * Lists every channel_booklist row in scope, newest first, regardless of column_number.
     */
    public List<HomeMessage> getChannelBooklistMessages()
    {
        final SQLiteDatabase mDB = dbHelper.getWritableDatabase();
        String whereSql = " where column_userid in ('undefine','" + IMSessionManager.getInstance().getIMId() + "')";
        Cursor cursor = mDB.rawQuery("select * from ddhomemessage" + whereSql
                + " and column_type='channel_booklist'"
                + " order by column_time DESC", null);
        List<HomeMessage> list = new ArrayList<HomeMessage>();
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                list.add(cursorToMessage(cursor));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Lists every bar row in scope, newest first; the home list shows only the newest of these,
     * inside the "barlist" summary.
     */
    public List<HomeMessage> getBarMessages()
    {
        final SQLiteDatabase mDB = dbHelper.getWritableDatabase();
        String whereSql = " where column_userid in ('undefine','" + IMSessionManager.getInstance().getIMId() + "')";
        Cursor cursor = mDB.rawQuery("select * from ddhomemessage" + whereSql
                + " and column_type='bar'"
                + " order by column_time DESC", null);
        List<HomeMessage> list = new ArrayList<HomeMessage>();
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                list.add(cursorToMessage(cursor));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Lists every customer_subscription_media_update row in scope, newest first; the home list
     * shows only the newest, inside the "booklist" summary.
     */
    public List<HomeMessage> getBookMessages()
    {
        final SQLiteDatabase mDB = dbHelper.getWritableDatabase();
        String whereSql = " where column_userid in ('undefine','" + IMSessionManager.getInstance().getIMId() + "')";
        Cursor cursor = mDB.rawQuery("select * from ddhomemessage" + whereSql
                + " and column_type='customer_subscription_media_update'"
                + " order by column_time DESC", null);
        List<HomeMessage> list = new ArrayList<HomeMessage>();
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                list.add(cursorToMessage(cursor));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Synchronized on the instance, the same monitor as the synchronized blocks above. Returns the
     * first row matching both msgId and type within the user scope, or null when none exists.
     */
    public synchronized HomeMessage getHomeMessage(String msgid, String type)
    {
        HomeMessage msg = null;
        SQLiteDatabase mDB = dbHelper.getWritableDatabase();
        String whereSql = " where column_msgid = ? and column_type = ?";
        String userWhereSql = " and column_userid in ('undefine','" + IMSessionManager.getInstance().getIMId()
                + "')";
        Cursor cursor = mDB.rawQuery("select * from ddhomemessage"
                + whereSql + userWhereSql, new String[]
                { String.valueOf(msgid), String.valueOf(type) });
        if (cursor != null)
        {
            if (cursor.moveToNext())
            {
                msg = cursorToMessage(cursor);
            }
            cursor.close();
        }
        return msg;
    }

    /**
     * Deletes every row with this msgId and type for the current IM id or 'undefine'; the bound
     * values follow the clause order: msgid, type, IM id, "undefine".
     */
    public void deleteHomeMessage(String msgid, String type)
    {
        final SQLiteDatabase mDB = dbHelper.getWritableDatabase();
        mDB.delete("ddhomemessage", "column_msgid=? and column_type=? and column_userid in (?,?)",
                new String[]
                { msgid, type, IMSessionManager.getInstance().getIMId(), "undefine" });
    }

    /**
     * Maps the eight message fields to their columns, taking the user id from the message itself
     * rather than from IMSessionManager. The _id column is never written here, so neither insert
     * nor update sets it.
     */
    public ContentValues getContentValues(HomeMessage homeMessage)
    {
        ContentValues cValues = new ContentValues();
        cValues.put("column_msgid", homeMessage.getMsgId());
        cValues.put("column_userid", homeMessage.getUserId());
        cValues.put("column_type", homeMessage.getType());
        cValues.put("column_title", homeMessage.getTitle());
        cValues.put("column_content", homeMessage.getContent());
        cValues.put("column_contentjson", homeMessage.getContentJson());
        // column_number is the per-row count that every SUM query and reset method in this class
        // works on.
        cValues.put("column_number", homeMessage.getNumber());
        cValues.put("column_time", homeMessage.getTime());
        return cValues;
    }

    /**
     * Reads all nine columns by name, so it works with any select * cursor on ddhomemessage
     * regardless of column order. It is used only on those cursors; the SUM queries read their
     * single column by index instead.
     */
    private static HomeMessage cursorToMessage(Cursor cursor)
    {
        HomeMessage msg = new HomeMessage();
        msg.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        msg.setMsgId(cursor.getString(cursor.getColumnIndex("column_msgid")));
        msg.setUserId(cursor.getString(cursor.getColumnIndex("column_userid")));
        msg.setType(cursor.getString(cursor.getColumnIndex("column_type")));
        msg.setTitle(cursor.getString(cursor.getColumnIndex("column_title")));
        msg.setContent(cursor.getString(cursor.getColumnIndex("column_content")));
        msg.setContentJson(cursor.getString(cursor.getColumnIndex("column_contentjson")));
        msg.setNumber(cursor.getInt(cursor.getColumnIndex("column_number")));
        // Time is read as a long, the value that every order by column_time DESC sorts on.
        msg.setTime(cursor.getLong(cursor.getColumnIndex("column_time")));
        return msg;
    }

    // Intentionally empty: the database stays open.
    public void closeSqlite(final SQLiteDatabase db)
    {
    }

}
