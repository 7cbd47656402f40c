/*
 * Fetches the books newly granted to the user and turns them into ShelfBook records for the shelf,
 * delivered to a Handler. Progress lives in AccountManager. The constructor reads the last
 * authority id and last request time, appendParams picks which of them to send depending on
 * whether a full fetch has finished, and getList writes them back after parsing. A non-empty page
 * saves the last book's authority id and the server time. An empty page marks the full fetch done,
 * so later requests send the time instead of the id.
 */
package com.dangdang.reader.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.personal.domain.GroupType;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.LinkedList;
import java.util.List;

/**
 * 获得用户新增授权图书列表-接口
 *
 */
public class GetUserBookListRequest extends BaseStringRequest
{
    private static final String ACTION = "getUserBookList";
    private AccountManager manager;
    private Handler handler;
    private String id;
    /**
     * The id and time are snapshots taken at construction; later changes in AccountManager are not
     * seen by this instance.
     */
    private long time;

    public GetUserBookListRequest(Context context, Handler handler)
    {
        this.handler = handler;
        this.manager = new AccountManager(context);
        time = manager.getBoughtLastTime();
        id = manager.getBoughtLastAuthorityId();
    }

    @Override
    public boolean isHoldSame() {
        return false;
    }

    @Override
    public String getAction()
    {
        return ACTION;
    }

    @Override
    public void appendParams(StringBuilder sb)
    {
        // Read at send time rather than in the constructor, so it reflects the latest saved state.
        boolean isgetall = manager.isGetAllBuy();

        // Before the full fetch finishes, the id is sent and the time is left blank: the first
        // call sends "&lastMediaAuthorityId=0&lastRequestTime=". Afterwards the id is blank and
        // the time is sent, as in "&lastMediaAuthorityId=&lastRequestTime=<time>".
        sb.append("&lastMediaAuthorityId=");
        if (!isgetall)// 我们还从来没获取过更新列表
        {
            if (TextUtils.isEmpty(id))
                id = "0";// 首次提交
            sb.append(id);
        }

        sb.append("&lastRequestTime=");
        // A saved time of zero or less sends an empty value, even after the full fetch.
        if (time > 0 && isgetall)// 我们之前已经获取过更新列表，那么我们就这样
            sb.append(time);

        // Each request asks for a fixed page size of 500.
        sb.append("&pageSize=").append(500);
        sb.append("&gzip=").append("yes");
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data)
    {
        if (handler != null)
        {
            Message msg = handler.obtainMessage(102);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

    /**
     * Returns null when any read throws; getList uses that to skip the entry.
     */
    private ShelfBook getBook(JSONObject jsonObject)
    {
        ShelfBook book = null;
        try
        {
            book = new ShelfBook();
            // a book of the user's bought list is the user's own: the whole book is fetched
            book.setTryOrFull(ShelfBook.TryOrFull.FULL);

            String buyType = jsonObject.getString("category");
            String type = jsonObject.getString("relationType");
            // Buy type mapping: category "br" with a relationType other than "1004" and "9999"
            // becomes "2000"; otherwise relationType "1002" becomes "1001"; any other relationType
            // is kept. For example, category "br" with type "1002" gives "2000", because the first
            // test wins.
            if ("br".equalsIgnoreCase(buyType) && !"1004".equals(type) && !"9999".equals(type))
            {
                book.setBuyType("2000");
            }
            else if("1002".equalsIgnoreCase(type))
            {
                book.setBuyType("1001");
            }
            else
                book.setBuyType(type);

            book.setAuthorPenname(jsonObject.getString("authorPenname"));
            book.setCoverPic(jsonObject.getString("coverPic"));

            book.setDescs(jsonObject.getString("descs"));
            book.setMediaId(jsonObject.getString("mediaId"));
            book.setMediaType(jsonObject.getIntValue("mediaType"));
            book.setSaleId(jsonObject.getString("saleId"));
            book.setTitle(jsonObject.getString("title"));

            book.setBookSize(jsonObject.getLongValue("fileSize"));
            book.setLastTime(jsonObject.getLongValue("creationDate"));
            book.setAuthorityId(jsonObject.getString("mediaAuthorityId"));
            book.setHide(jsonObject.getIntValue("isHide"));


            // Media types 1 and 4 read isFull and authorityType, choosing the plain or comics book
            // type. Every other type is a non-novel with authority "1" and validity taken from
            // isSupportDevice.
            if(book.getMediaType()==1)
            {
                String full = jsonObject.getString("isFull");
                if("1".equals(full))
                {
                    book.setBookType(ShelfBook.BookType.BOOK_TYPE_IS_FULL_YES);
                }
                else
                {
                    book.setBookType(ShelfBook.BookType.BOOK_TYPE_IS_FULL_NO);
                }
                String authority = jsonObject.getString("authorityType");
                // Anything other than "1", including null, is stored as "2".
                if (!"1".equals(authority)) {
                    authority = "2";// 不是1，那么我们认为就是2
                }
                book.setAuthorityType(authority);
            }
            else if(book.getMediaType()==4)
            {
                String full = jsonObject.getString("isFull");
                if("1".equals(full))
                {
                    book.setBookType(ShelfBook.BookType.BOOK_TYPE_IS_COMICS_FULL_YES);
                }
                else
                {
                    book.setBookType(ShelfBook.BookType.BOOK_TYPE_IS_COMICS_FULL_NO);
                }
                String authority = jsonObject.getString("authorityType");
                if (!"1".equals(authority)) {
                    authority = "2";// 不是1，那么我们认为就是2
                }
                book.setAuthorityType(authority);
            }
            else
            { // 非小说
                book.setAuthorityType("1");
                book.setBookType(ShelfBook.BookType.BOOK_TYPE_NOT_NOVEL);
                book.isValid = jsonObject.getIntValue("isSupportDevice");
            }

            book.setCategoryIds(jsonObject.getString("categoryIds"));
            String cat = jsonObject.getString("categorys");
            // A blank category list falls back to the "未分组" name, and the group object takes the
            // same name as the book.
            book.setCategorys(TextUtils.isEmpty(cat) ? "未分组" : cat);

            GroupType group = new GroupType();
            group.setName(book.getCategorys());
            book.setGroupType(group);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            book = null;
        }
        return book;
    }
        
    private List<ShelfBook> getList(JSONObject jsonObject)
    {
        List<ShelfBook> list = new LinkedList<ShelfBook>();
        try
        {
            // A missing "mediaList" throws here and is caught, leaving the list empty.
            JSONArray books = jsonObject.getJSONArray("mediaList");
            JSONObject json;
            for (int i = 0; i < books.size(); i++)
            {
                json = books.getJSONObject(i);
                ShelfBook book = getBook(json);
                if (book != null)
                    list.add(book);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (!list.isEmpty())
        {
            // The last parsed book's authority id and the server time become the resume point for
            // the next request.
            manager.setBoughtLastAuthorityId(list.get(list.size() - 1).getAuthorityId());
            manager.setBoughtLastTime(getServerTime());
        }
        else{
            // An empty page, including one that failed to parse, marks the full fetch as done.
            manager.setGetAllBuy();
        }

        return list;
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data)
    {
        if (handler != null)
        {
            Message msg = handler.obtainMessage(101);
            this.result.setResult(getList(data));
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
        // Releases the inherited response data after parsing; this runs even when there is no
        // Handler.
        this.data = null;
    }
}
