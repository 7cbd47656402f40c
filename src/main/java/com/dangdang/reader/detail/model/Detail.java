/*
 * Serializable model of one detail page: ids, title, type values, counts and flags, the body as
 * HtmlContent, and linked BookInfo, authors, tags, channel and UserBaseInfo. Callers fill it
 * through setters and read it back through matching getters, and most accessors only store or
 * return a field. Two members do more: isHasBook works out whether a book is attached, and the
 * already-marked flag logs each read and write through LogM.
 */
package com.dangdang.reader.detail.model;

import android.text.TextUtils;

import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.zframework.log.LogM;

import java.io.Serializable;
import java.util.List;

public class Detail
	implements Serializable
{

	public Detail()
	{
		// Only isPraise is set explicitly, to 0; every other field keeps its Java default, so
		// lists and nested objects start null.
		isPraise = 0;
	}

	public boolean isHasBook()
	{
		// True only when book info exists and its name is non-empty, so a BookInfo with a missing
		// or empty bookName counts as no book; for example, bookName "" returns false.
		return mBookInfo != null && !TextUtils.isEmpty(mBookInfo.getmBookName());
	}

	public int getmCanBeDel()
	{
		return mCanBeDel;
	}

	public void setmCanBeDel(int i)
	{
		mCanBeDel = i;
	}

	public String getmCoverPicPath()
	{
		return mCoverPicPath;
	}

	public void setmCoverPicPath(String s)
	{
		mCoverPicPath = s;
	}

	public String getmChapterDigest()
	{
		return mChapterDigest;
	}

	public void setmChapterDigest(String s)
	{
		mChapterDigest = s;
	}

	public HtmlContent getmContent()
	{
		return mContent;
	}

	public void setmContent(HtmlContent htmlcontent)
	{
		mContent = htmlcontent;
	}

	public long getmDetailId()
	{
		return mDetailId;
	}

	public void setmDetailId(long l)
	{
		mDetailId = l;
	}

	public boolean getmIsAlreadyMark()
	{
		// Logs the value at error level on each read, then returns it unchanged.
		LogM.e("mIsAlreadyMark", (new StringBuilder("mIsAlreadyMark:")).append(mIsAlreadyMark).toString());
		return mIsAlreadyMark;
	}

	public void setmIsAlreadyMark(boolean flag)
	{
		// Logs the incoming value before storing it, so each change shows up in the log next to
		// the reads.
		LogM.e("mIsAlreadyMark", (new StringBuilder("mIsAlreadyMark:")).append(flag).toString());
		mIsAlreadyMark = flag;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes are seen by this object; it is
	 * null if never set.
	 */
	public List<Author> getmAuthors()
	{
		return mAuthors;
	}

	public void setmAuthors(List<Author> list)
	{
		mAuthors = list;
	}

	public BookInfo getmBookInfo()
	{
		return mBookInfo;
	}

	public void setmBookInfo(BookInfo bookinfo)
	{
		mBookInfo = bookinfo;
	}

	public String getmTitle()
	{
		return mTitle;
	}

	public void setmTitle(String s)
	{
		mTitle = s;
	}

	public String getmType()
	{
		return mType;
	}

	public void setmType(String s)
	{
		mType = s;
	}

	public String getmContentUrl()
	{
		return mContentUrl;
	}

	public void setmContentUrl(String s)
	{
		mContentUrl = s;
	}

	public int getmMoodType()
	{
		return mMoodType;
	}

	public void setmMoodType(int i)
	{
		mMoodType = i;
	}

	public int getmReadCnt()
	{
		return mReadCnt;
	}

	public void setmReadCnt(int i)
	{
		mReadCnt = i;
	}

	public int getmTopCnt()
	{
		return mTopCnt;
	}

	public void setmTopCnt(int i)
	{
		mTopCnt = i;
	}

	public int getmReviewCount()
	{
		return mReviewCount;
	}

	public void setmReviewCount(int i)
	{
		mReviewCount = i;
	}

	public List<Tag> getmTags()
	{
		return mTags;
	}

	public void setmTags(List<Tag> list)
	{
		mTags = list;
	}

	public Channel getmChannelInfo()
	{
		return mChannelInfo;
	}

	public void setmChannelInfo(Channel channel)
	{
		mChannelInfo = channel;
	}

	public UserBaseInfo getUserBaseInfo()
	{
		return userBaseInfo;
	}

	public void setUserBaseInfo(UserBaseInfo userbaseinfo)
	{
		userBaseInfo = userbaseinfo;
	}

	public int getSubscribeState()
	{
		return subscribeState;
	}

	public void setSubscribeState(int i)
	{
		subscribeState = i;
	}

	public int getIsPraise()
	{
		return isPraise;
	}

	public void setIsPraise(int i)
	{
		isPraise = i;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int i)
	{
		type = i;
	}

	public long getShowStartDate()
	{
		return showStartDate;
	}

	public void setShowStartDate(long l)
	{
		showStartDate = l;
	}

	public int getIsSupportReward()
	{
		return isSupportReward;
	}

	public void setIsSupportReward(int i)
	{
		isSupportReward = i;
	}

	/**
	 * mType is a String and type is an int; they are separate fields with separate accessors.
	 */
	private long mDetailId;
	private int mMoodType;
	private String mTitle;
	private String mType;
	private String mContentUrl;
	private int mReadCnt;
	private int mTopCnt;
	private int mCanBeDel;
	private UserBaseInfo userBaseInfo;
	private HtmlContent mContent;
	private String mChapterDigest;
	private boolean mIsAlreadyMark;
	private BookInfo mBookInfo;
	private List<Author> mAuthors;
	private List<Tag> mTags;
	private Channel mChannelInfo;
	private int mReviewCount;
	private String mCoverPicPath;
	private int subscribeState;
	private int isPraise;
	private int type;
	private long showStartDate;
	private int isSupportReward;
}
