/*
 * Fetches one page of a user's notes on a product and groups them into a PersonalBookNote for a
 * Handler. getPost puts the paging and filter values into the POST body. getList reads "count",
 * converts each entry of "bookNoteInfo" into a PersonalBookNoteInfo, and copies the book's author,
 * cover and title from the last note. onRequestSuccess always sends 101 with that object, even
 * when parsing fails; onRequestFailed sends 102 with getExpCode.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.personal.domain.PersonalBookNoteHolder;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 获取笔记列表
 * 
 */
public class GetPersonalBookNoteInfoRequest extends BaseStringRequest
{
    public static String ACTION = "getPersonalBookNoteInfo";

    private Handler handler;

    private long versionTime;

    private String productId;

    private int pageNum;

    private int pageSize;

    private String mReferType;

    public GetPersonalBookNoteInfoRequest(Handler handler, String productId, int pageNum, long versionTime,
            int pageSize, String referType)
    {

        this.handler = handler;
        this.mReferType = referType;
        this.productId = productId;
        this.pageNum = pageNum;
        this.versionTime = versionTime;
        this.pageSize = pageSize;
    }

    @Override
    public String getAction()
    {
        return ACTION;
    }

    @Override
    public String getPost()
    {

        // For example, productId "p1", versionTime 0, pageNum 1, pageSize 10 and referType "r"
        // give "&productId=p1&versionTime=0&pageNum=1&pageSize=10&referType=r".
        StringBuilder params = new StringBuilder();

        params.append("&productId=" + productId);
        params.append("&versionTime=" + versionTime);
        params.append("&pageNum=" + pageNum);
        params.append("&pageSize=" + pageSize);
        params.append("&referType=" + mReferType);

        return params.toString();
    }

    @Override
    public void appendParams(StringBuilder param)
    {
    }

    /**
     * Never returns null. A missing "bookNoteInfo" array throws inside the try, so the object
     * comes back with only its count set. An exception midway keeps the notes already added.
     */
    private PersonalBookNoteHolder.PersonalBookNote getList(JSONObject json)
    {
        PersonalBookNoteHolder.PersonalBookNote bookNote = new PersonalBookNoteHolder.PersonalBookNote();

        try
        {
            bookNote.setCount(json.getIntValue("count"));

            JSONArray jsonArr = json.getJSONArray("bookNoteInfo");

            // With an empty array the book fields and product ID stay unset, and noteInfo is never
            // read while still null.
            if (jsonArr.size() != 0)
            {
                int length = jsonArr.size();

                PersonalBookNoteHolder.PersonalBookNoteInfo noteInfo = null;

                for (int i = 0; i < length; i++)
                {
                    // 设置笔记信息
                    String temp = jsonArr.getJSONObject(i).toString();
                    noteInfo = JSON.parseObject(temp, PersonalBookNoteHolder.PersonalBookNoteInfo.class);

                    // Notes are appended in response order to the list the object already holds.
                    bookNote.getNoteInfoList().add(noteInfo);

                }

                // 设置书信息（取最后一条笔记）
                bookNote.setBookAuthor(noteInfo.getBookAuthor());
                bookNote.setBookCoverPic(noteInfo.getBookCoverPic());
                bookNote.setBookTitle(noteInfo.getBookTitle());

                // 设置ProductID
                bookNote.setProductId(productId);

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bookNote;
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject json)
    {
        if (handler != null)
        {
            Message m = handler.obtainMessage(101);

            // getList runs only when a handler exists, so without one the response is not parsed.
            result.setResult(getList(json));

            m.obj = result;
            handler.sendMessage(m);
        }

    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject json)
    {
        if (handler != null)
        {
            Message m = handler.obtainMessage(102);
            result.setExpCode(getExpCode());
            m.obj = result;
            handler.sendMessage(m);
        }
    }
}
