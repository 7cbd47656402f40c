/*
 * Full shelf-book bean built on ShelfBaseBook. It adds three enums for access kind, book type and
 * monthly type, plus fields for reading, borrowing, chapters and downloads. The enum fields start
 * at fixed defaults, so they are not null unless a setter passes null; the other fields are plain
 * getters and setters. A static method supplies the SQL for the table's lookup index.
 */
package com.dangdang.reader.personal.domain;

import com.dangdang.zframework.network.download.DownloadConstant;

/**
 * 书架上的书（shelfbook_5表的一行）
 */
public class ShelfBook extends ShelfBaseBook {
	/**
	 * ShelfBook keeps its own serial id apart from its parent's, and both form part of the
	 * serialized shape.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 试读/全本；存库时取ordinal
	 */
	public enum TryOrFull {
		/**
		 * Ordinals follow this order, TRY 0 through GIFT_FULL 6, so any value stored by ordinal
		 * depends on it; add new constants only at the end.
		 */
		TRY, FULL, INNER_TRY, INNER_FULL, BORROW_FULL, MONTH_FULL, GIFT_FULL
	}

	/**
	 * 书的类型：非小说，小说（未完结/完结），漫画（未完结/完结）
	 */
	public enum BookType {
		/**
		 * Each constant carries an explicit int that does not depend on declaration order, so
		 * reordering is harmless here, unlike TryOrFull.
		 */
		BOOK_TYPE_NOT_NOVEL(0), BOOK_TYPE_IS_FULL_NO(1), BOOK_TYPE_IS_FULL_YES(2),
		BOOK_TYPE_IS_COMICS_FULL_NO(3), BOOK_TYPE_IS_COMICS_FULL_YES(4);

		private final int value;

		BookType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * An unknown value gives BOOK_TYPE_NOT_NOVEL.
		 */
		public static BookType valueOf(int value) {
			// Linear scan over values(), which copies the array on each call: valueOf(3) gives
			// BOOK_TYPE_IS_COMICS_FULL_NO, while valueOf(9) falls through.
			for (BookType type : values()) {
				if (type.value == value) {
					return type;
				}
			}
			// Because unknown values also land here, a result of BOOK_TYPE_NOT_NOVEL cannot tell 0
			// apart from bad input.
			return BOOK_TYPE_NOT_NOVEL;
		}
	}

	/**
	 * 包月类型
	 */
	public enum MonthlyPaymentType {
		/**
		 * Like TryOrFull, its ordinals come from declaration order: NONE 0, ALL 1.
		 */
		NONE, ALL
	}

	/**
	 * 非小说：设备是否支持（1支持）
	 */
	public int isValid;
	/**
	 * These three defaults make a new book read as a non-novel trial without a monthly plan until
	 * they are set.
	 */
	private BookType bookType = BookType.BOOK_TYPE_NOT_NOVEL;
	private TryOrFull tryOrFull = TryOrFull.TRY;
	private MonthlyPaymentType monthlyPaymentType = MonthlyPaymentType.NONE;
	private String bookDir;
	/**
	 * The getter and setter pass the same array reference, so changing the returned bytes changes
	 * this book's key.
	 */
	private byte[] bookKey;
	private int bookFinish;
	private String readProgress;
	private long lastTime;
	private String totalTime;
	private String coverPic;
	private int mediaType;
	private String categoryIds;
	private String buyType;
	private String boughtId;
	private String authorityId;
	private String authorityType;
	private long borrowStartTime;
	private long borrowTotalTime;
	private long deadline;
	private int isFull;
	private int localLastIndexOrder;
	private int serverLastIndexOrder;
	private int subscriptionCount;
	private int hide;
	/**
	 * Unlike the enum fields above, it has no default and is null until set.
	 */
	private DownloadConstant.Status downloadStatus;
	/**
	 * An int stored as given; unlike ProgressView, nothing here clamps it.
	 */
	private int progress;
	/**
	 * These flags default to false and are not transient, so they are included when the object is
	 * serialized.
	 */
	private boolean follow;
	private boolean select;
	private boolean update;
	private boolean isOthers;
	private boolean canBorrow;
	private boolean channelHall;

	/**
	 * IF NOT EXISTS lets this run on every start without error, and the (book_id, user_id) column
	 * order serves lookups by book_id alone or by both columns.
	 */
	public static String createShelfTableIndex() {
		return "CREATE INDEX IF NOT EXISTS shelfbook_5_index ON shelfbook_5 (book_id, user_id)";
	}

	public BookType getBookType() {
		return bookType;
	}

	public void setBookType(BookType bookType) {
		this.bookType = bookType;
	}

	public TryOrFull getTryOrFull() {
		return tryOrFull;
	}

	public void setTryOrFull(TryOrFull tryOrFull) {
		this.tryOrFull = tryOrFull;
	}

	public MonthlyPaymentType getMonthlyPaymentType() {
		return monthlyPaymentType;
	}

	public void setMonthlyPaymentType(MonthlyPaymentType monthlyPaymentType) {
		this.monthlyPaymentType = monthlyPaymentType;
	}

	public String getBookDir() {
		return bookDir;
	}

	public void setBookDir(String bookDir) {
		this.bookDir = bookDir;
	}

	public byte[] getBookKey() {
		return bookKey;
	}

	public void setBookKey(byte[] bookKey) {
		this.bookKey = bookKey;
	}

	public int getBookFinish() {
		return bookFinish;
	}

	public void setBookFinish(int bookFinish) {
		this.bookFinish = bookFinish;
	}

	public String getReadProgress() {
		return readProgress;
	}

	public void setReadProgress(String readProgress) {
		this.readProgress = readProgress;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public String getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

	public String getCoverPic() {
		return coverPic;
	}

	public void setCoverPic(String coverPic) {
		this.coverPic = coverPic;
	}

	public int getMediaType() {
		return mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public String getCategoryIds() {
		return categoryIds;
	}

	public void setCategoryIds(String categoryIds) {
		this.categoryIds = categoryIds;
	}

	public String getBuyType() {
		return buyType;
	}

	public void setBuyType(String buyType) {
		this.buyType = buyType;
	}

	public String getBoughtId() {
		return boughtId;
	}

	public void setBoughtId(String boughtId) {
		this.boughtId = boughtId;
	}

	public String getAuthorityId() {
		return authorityId;
	}

	public void setAuthorityId(String authorityId) {
		this.authorityId = authorityId;
	}

	public String getAuthorityType() {
		return authorityType;
	}

	public void setAuthorityType(String authorityType) {
		this.authorityType = authorityType;
	}

	public long getBorrowStartTime() {
		return borrowStartTime;
	}

	public void setBorrowStartTime(long borrowStartTime) {
		this.borrowStartTime = borrowStartTime;
	}

	public long getBorrowTotalTime() {
		return borrowTotalTime;
	}

	public void setBorrowTotalTime(long borrowTotalTime) {
		this.borrowTotalTime = borrowTotalTime;
	}

	public long getDeadline() {
		return deadline;
	}

	public void setDeadline(long deadline) {
		this.deadline = deadline;
	}

	public int getIsFull() {
		return isFull;
	}

	public void setIsFull(int isFull) {
		this.isFull = isFull;
	}

	public int getLocalLastIndexOrder() {
		return localLastIndexOrder;
	}

	public void setLocalLastIndexOrder(int localLastIndexOrder) {
		this.localLastIndexOrder = localLastIndexOrder;
	}

	public int getServerLastIndexOrder() {
		return serverLastIndexOrder;
	}

	public void setServerLastIndexOrder(int serverLastIndexOrder) {
		this.serverLastIndexOrder = serverLastIndexOrder;
	}

	public int getSubscriptionCount() {
		return subscriptionCount;
	}

	public void setSubscriptionCount(int subscriptionCount) {
		this.subscriptionCount = subscriptionCount;
	}

	public int getHide() {
		return hide;
	}

	public void setHide(int hide) {
		this.hide = hide;
	}

	public DownloadConstant.Status getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(DownloadConstant.Status downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public boolean isFollow() {
		return follow;
	}

	public void setFollow(boolean follow) {
		this.follow = follow;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public boolean isOthers() {
		return isOthers;
	}

	public void setIsOthers(boolean isOthers) {
		this.isOthers = isOthers;
	}

	public boolean isCanBorrow() {
		return canBorrow;
	}

	public void setCanBorrow(boolean canBorrow) {
		this.canBorrow = canBorrow;
	}

	public boolean isChannelHall() {
		return channelHall;
	}

	public void setChannelHall(boolean channelHall) {
		this.channelHall = channelHall;
	}
}
