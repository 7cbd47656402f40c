/*
 * Works out which purchase, borrow or read state a store e-book is in and sets up the detail
 * page's three buttons to match. It also turns a store e-book into shelf records for download or
 * for saving, and opens the right reader. initEbookStatus combines the store record with the
 * matching shelf entry and any training-read info, and its result is meant to be passed to
 * initEbookStatusView; each of these methods looks up the shelf entry by media id on its own. The
 * update methods save a partial ShelfBook through ShelfBookDao2 and push the saved copy into
 * ShelfManager's list only when it reports an update. All members are static and the class keeps
 * no state of its own.
 */
package com.dangdang.reader.store;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.dangdang.reader.R;
import com.dangdang.reader.database.ShelfBookDao2;
import com.dangdang.reader.dread.PartReadLauncher;
import com.dangdang.reader.dread.PartReadLauncher.BookInfo;
import com.dangdang.reader.handle.DownloadBookHandle;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.domain.GroupType;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.personal.domain.ShelfBook.BookType;
import com.dangdang.reader.personal.domain.ShelfBook.TryOrFull;
import com.dangdang.reader.readerplan.ReadPlanManager;
import com.dangdang.reader.readerplan.domain.TrainingReadInfo;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.network.download.DownloadConstant;

import org.json.JSONException;
import org.json.JSONObject;

public final class StoreEbookDetailHandle {
	/**
	 * States returned by initEbookStatus; when several could apply, the order of checks there
	 * decides which one wins.
	 */
	public static enum EbookStatus {
		/** 可阅读全本 **/
		CAN_READ_FULL,
		/** 不支持购买全本 **/
		CAN_NOT_SUPPORT_BUY_FULL,
		/** 已购买全本 **/
		BUY_FULL,
		/** 已赠送全本 **/
		GIFT_FULL,
		/** 免费获取 **/
		FREE_GET,
		/** 频道包月 **/
		CHANNEL_MONTHLY_PAYMENT,
		/** 书架已经下载完成并且借阅未过期 **/
		SHELF_HAS_DOWNLOAD_FINISH_AND_BORROW_NOT_OUT_OF_DATE_FULL,
		/** 不支持借阅 **/
		CAN_NOT_BORROW,
		/** 未借阅状态 **/
		NOT_BORROW,
		/** 借阅未过期 **/
		BORROW_NOT_OUT_OF_DATE,
		/** 借阅已过期 **/
		BORROW_OUT_OF_DATE
	}

	/**
	 * Runs checks in a fixed order and returns on the first match, so earlier cases hide later
	 * ones. For example, a book with mediaType 1 and isFull 0 returns CAN_NOT_SUPPORT_BUY_FULL
	 * even if getIsWholeAuthority is 1, because that check comes first. A finished FULL, GIFT_FULL
	 * or MONTH_FULL shelf copy with no training info returns CAN_READ_FULL at once.
	 */
	public static EbookStatus initEbookStatus(Context context,StoreEBook ebook) {
		ShelfBook shelfBook = ShelfManager.getInstance(context).getShelfBookFromList(ebook.getMediaId());
		// 判断是否是培训用户，赠送全本。
		if (shelfBook != null && shelfBook.getBookFinish() == 1 && (shelfBook.getTryOrFull() == ShelfBook.TryOrFull.FULL || shelfBook.getTryOrFull() == TryOrFull.GIFT_FULL
				|| shelfBook.getTryOrFull() == ShelfBook.TryOrFull.MONTH_FULL)) {
			// Once training info exists for the book, the shelf copy alone is not enough: custId
			// must match the signed-in user and hasFullAuthority must be 1. Otherwise control
			// falls through to the store-side checks below.
			TrainingReadInfo trainingReadInfo = ReadPlanManager.getInstance(context).getTrainingReadInfo(ebook.getMediaId());
			if (trainingReadInfo == null) {
				return EbookStatus.CAN_READ_FULL;
			}
			if (!TextUtils.isEmpty(trainingReadInfo.getCustId())
					&& trainingReadInfo.getCustId().equals(new AccountManager(context).getUserId()) && trainingReadInfo.getHasFullAuthority() == 1) {
				return EbookStatus.CAN_READ_FULL;
			}
		}
		// 图书判断是否支持购买全本
		if (ebook.getMediaType() == 1 && (ebook.getIsFull() != 1 || ebook.getIsSupportFullBuy() != 1)) {
			return EbookStatus.CAN_NOT_SUPPORT_BUY_FULL;
		}
		// 漫画判断是否支持购买全本
		if (ebook.getMediaType() == 4 && (ebook.getIsFull() != 1 || ebook.getIsSupportFullBuy() != 1)) {
			return EbookStatus.CAN_NOT_SUPPORT_BUY_FULL;
		}
		// Whole authority comes before gift, free and channel-monthly, so a bought book that is
		// also free still reports BUY_FULL.
		if (ebook.getIsWholeAuthority() == 1) {
			return EbookStatus.BUY_FULL;
		} else if (ebook.isGiftFull()) {
			return EbookStatus.GIFT_FULL;
		} else if (ebook.getFreeBook() == 1) {
			return EbookStatus.FREE_GET;
		}else if (ebook.getIsChannelMonth() == 1) {
			return EbookStatus.CHANNEL_MONTHLY_PAYMENT;
		} else if (shelfBook != null && shelfBook.getBookFinish() == 1 && shelfBook.getTryOrFull() == TryOrFull.BORROW_FULL &&
				!Utils.isBorrowInvalidate(shelfBook.getBorrowStartTime(), shelfBook.getBorrowTotalTime())) {
			return EbookStatus.SHELF_HAS_DOWNLOAD_FINISH_AND_BORROW_NOT_OUT_OF_DATE_FULL;
		}else if(ebook.getCanBorrow() == 1 && ebook.getBorrowDuration() > 0) {
			if(ebook.getBorrowEndTime() <= 0) {
				return EbookStatus.NOT_BORROW;
			}else {
				if(ebook.getBorrowEndTime() > Utils.getServerTime()) {
					return EbookStatus.BORROW_NOT_OUT_OF_DATE;
				}else {
					return EbookStatus.BORROW_OUT_OF_DATE;
				}
			}
		}else {
			// The fallback for every book that matched nothing above, including books that are
			// simply neither owned nor borrowable.
			return EbookStatus.CAN_NOT_BORROW;
		}
	}

	/**
	 * Each of the 11 statuses sets the visibility and label of all three buttons, so earlier state
	 * on them is overwritten. A null status matches no branch and leaves the buttons as they were.
	 * btnBuy is only shown for borrow states, where it carries the remaining-time or borrow label.
	 */
	public static void initEbookStatusView(Context context,StoreEBook ebook, EbookStatus ebookStatus, Button btnBuy, Button btnTryRead,
 Button btnDownloadFull) {
		ShelfBook shelfBook = ShelfManager.getInstance(context).getShelfBookFromList(ebook.getMediaId());
		if (ebookStatus == EbookStatus.CAN_READ_FULL) {
			btnBuy.setVisibility(View.GONE);
			btnTryRead.setVisibility(View.GONE);

			btnDownloadFull.setVisibility(View.VISIBLE);
			btnDownloadFull.setText(R.string.store_book_detail_read);
		} else if(ebookStatus == EbookStatus.CAN_NOT_SUPPORT_BUY_FULL) {
			btnBuy.setVisibility(View.GONE);
			btnTryRead.setVisibility(View.GONE);

			btnDownloadFull.setVisibility(View.VISIBLE);
			btnDownloadFull.setText(R.string.store_book_detail_read);
		}else if (ebookStatus == EbookStatus.BUY_FULL || ebookStatus == EbookStatus.GIFT_FULL) {
			btnBuy.setVisibility(View.GONE);
			btnTryRead.setVisibility(View.GONE);

			btnDownloadFull.setVisibility(View.VISIBLE);
			btnDownloadFull.setText(R.string.store_book_detail_read);

			// While a full-type shelf copy is still downloading, the read label is replaced by the
			// downloading label; once bookFinish is 1 it shows read again.
			if (shelfBook != null && shelfBook.getBookFinish() != 1 && shelfBook.getDownloadStatus() == DownloadConstant.Status.DOWNLOADING) {
				if (shelfBook.getTryOrFull() == ShelfBook.TryOrFull.FULL || shelfBook.getTryOrFull() == ShelfBook.TryOrFull.BORROW_FULL
						|| shelfBook.getTryOrFull() == ShelfBook.TryOrFull.MONTH_FULL || shelfBook.getTryOrFull() == TryOrFull.GIFT_FULL) {
					btnDownloadFull.setText(R.string.store_book_detail_downloading);
				}
			}
		} else if (ebookStatus == EbookStatus.FREE_GET) {
			btnBuy.setVisibility(View.GONE);
			btnTryRead.setVisibility(View.GONE);

			btnDownloadFull.setVisibility(View.VISIBLE);
			btnDownloadFull.setText(R.string.store_book_detail_free_get);

		}else if (ebookStatus == EbookStatus.CHANNEL_MONTHLY_PAYMENT) {
			btnBuy.setVisibility(View.GONE);
			btnTryRead.setVisibility(View.GONE);

			btnDownloadFull.setVisibility(View.VISIBLE);
			btnDownloadFull.setText(R.string.store_book_detail_read);

			if (shelfBook != null && shelfBook.getBookFinish() != 1 && shelfBook.getDownloadStatus() == DownloadConstant.Status.DOWNLOADING) {
				if (shelfBook.getTryOrFull() == TryOrFull.FULL || shelfBook.getTryOrFull() == TryOrFull.BORROW_FULL || shelfBook.getTryOrFull() == TryOrFull.MONTH_FULL || shelfBook.getTryOrFull() == TryOrFull.GIFT_FULL) {
					btnDownloadFull.setText(R.string.store_book_detail_downloading);
				}
			}
		}else if (ebookStatus == EbookStatus.SHELF_HAS_DOWNLOAD_FINISH_AND_BORROW_NOT_OUT_OF_DATE_FULL) {
			btnBuy.setVisibility(View.VISIBLE);
			// shelfBook is used without a null check, which holds when this status came from
			// initEbookStatus against the same shelf list. The time left is start plus total minus
			// Utils.serverTime: start 1000, total 500 and server time 1200 pass 300 to
			// formatDuring.
			btnBuy.setText("阅读(剩"+Utils.formatDuring((shelfBook.getBorrowStartTime() + shelfBook.getBorrowTotalTime()) - Utils.serverTime)+ ")");
			btnTryRead.setVisibility(View.GONE);

			btnDownloadFull.setVisibility(View.VISIBLE);
			btnDownloadFull.setText(R.string.store_book_detail_download_full);

		}else if(ebookStatus == EbookStatus.CAN_NOT_BORROW) {
			btnBuy.setVisibility(View.GONE);
			btnTryRead.setVisibility(View.VISIBLE);
			btnTryRead.setText(R.string.store_book_detail_try_read);

			// Only an unfinished TRY download that is in progress swaps the try-read label; a
			// full-type download leaves it alone.
			if (shelfBook != null && shelfBook.getBookFinish() != 1) {
				if (shelfBook.getTryOrFull() == ShelfBook.TryOrFull.TRY && shelfBook.getDownloadStatus() == DownloadConstant.Status.DOWNLOADING) {
					btnTryRead.setText(R.string.store_book_detail_downloading);
				}
			}

			btnDownloadFull.setVisibility(View.VISIBLE);
			btnDownloadFull.setText(R.string.store_book_detail_download_full);

		}else if(ebookStatus == EbookStatus.NOT_BORROW) {
			btnBuy.setVisibility(View.VISIBLE);
			// The label shows how long a borrow would last, taken from the store record, because
			// nothing has been borrowed yet.
			btnBuy.setText("免费借阅(" + Utils.formatDuring(ebook.getBorrowDuration()) + ")");
			btnTryRead.setVisibility(View.GONE);

			btnDownloadFull.setVisibility(View.VISIBLE);
			btnDownloadFull.setText(R.string.store_book_detail_download_full);
		}else if(ebookStatus == EbookStatus.BORROW_NOT_OUT_OF_DATE) {
			btnBuy.setVisibility(View.VISIBLE);
			// Time left here is taken from the store's borrowEndTime, whereas the shelf-based
			// borrow state uses the shelf copy's start plus total.
			btnBuy.setText("阅读(剩" + Utils.formatDuring(ebook.getBorrowEndTime() - Utils.serverTime)+ ")");
			if (shelfBook != null && shelfBook.getBookFinish() != 1) {
				if (shelfBook.getTryOrFull() == ShelfBook.TryOrFull.BORROW_FULL && shelfBook.getDownloadStatus() == DownloadConstant.Status.DOWNLOADING) {
					// A BORROW_FULL copy that is still downloading shows the downloading label
					// instead of the remaining time.
					btnBuy.setText(R.string.store_book_detail_downloading);
				}
			}

			btnTryRead.setVisibility(View.GONE);

			btnDownloadFull.setVisibility(View.VISIBLE);
			btnDownloadFull.setText(R.string.store_book_detail_download_full);
		}else if(ebookStatus == EbookStatus.BORROW_OUT_OF_DATE) {
			btnBuy.setVisibility(View.VISIBLE);
			// An expired borrow offers a new borrow on btnBuy and keeps trial reading on
			// btnTryRead.
			btnBuy.setText(R.string.store_book_detail_re_borrow);
			btnTryRead.setVisibility(View.VISIBLE);
			btnTryRead.setText(R.string.store_book_detail_try_read);

			if (shelfBook != null && shelfBook.getBookFinish() != 1) {
				if (shelfBook.getTryOrFull() == ShelfBook.TryOrFull.TRY && shelfBook.getDownloadStatus() == DownloadConstant.Status.DOWNLOADING) {
					btnTryRead.setText(R.string.store_book_detail_downloading);
				}
			}

			btnDownloadFull.setVisibility(View.VISIBLE);
			btnDownloadFull.setText(R.string.store_book_detail_download_full);
		}
	}

	/**
	 * @Title: dealDownload @Description: 处理下载 @param @param context @param
	 *         ebook @param @param readtype 0代表下载试读，1代表下载借阅全本，2代表购买
	 *         @return void 返回类型 @throws
	 */
	public static void dealDownload(Context context, StoreEBook ebook, int readtype) {
		// Does nothing when context or ebook is null. readtype picks the shelf type as described
		// in getShelfBookFromStoreEBook, and the built record goes straight to
		// ShelfManager.downloadBook with an empty second argument.
		if (context != null && ebook != null) {
			ShelfBook shelfBook = getShelfBookFromStoreEBook(context, ebook, readtype);
			ShelfManager.getInstance(context).downloadBook(shelfBook, "");
		}
	}

	/**
	 * @Title: getShelfBookFromStoreEBook @Description: 根据StoreEBook获取ShelfBook
	 *         @param @param context @param @param ebook @param @param
	 *         readtype 0代表下载试读，1代表下载借阅全本，2代表购买 @param @return 设定文件 @return
	 *         ShelfBook 返回类型 @throws
	 */
	public static ShelfBook getShelfBookFromStoreEBook(Context context, StoreEBook ebook, int readtype) {
		// Stays null, and is returned as null, when context or ebook is null.
		ShelfBook shelfBook = null;
		if (context != null && ebook != null) {
			shelfBook = new ShelfBook();
			shelfBook.setAuthorPenname(ebook.getAuthorPenname());
			boolean isFull = false;
			// Besides 0, 1 and 2, any other readtype builds a MONTH_FULL record of monthly type
			// ALL, with the deadline taken from the monthly end time. isFull is only used to
			// choose the download destination below.
			if (readtype == 0) {
				isFull = false;
				shelfBook.setTryOrFull(ShelfBook.TryOrFull.TRY);
			} else if (readtype == 1) {
				isFull = true;
				shelfBook.setTryOrFull(ShelfBook.TryOrFull.BORROW_FULL);
			} else if (readtype == 2) {
				isFull = true;
				if (ebook.isGiftFull()) {
					shelfBook.setTryOrFull(ShelfBook.TryOrFull.GIFT_FULL);
				} else {
					shelfBook.setTryOrFull(ShelfBook.TryOrFull.FULL);
				}
			} else {
				isFull = true;
				shelfBook.setTryOrFull(ShelfBook.TryOrFull.MONTH_FULL);
				shelfBook.setMonthlyPaymentType(ShelfBook.MonthlyPaymentType.ALL);
				shelfBook.setDeadline(ebook.getMonthlyEndTime());
			}
			// Media type sets the book type: 1 means book, 2 means NOT_NOVEL, 4 means comics.
			// Books and comics that are not full are also marked follow. Any other media type
			// leaves bookType as the new ShelfBook had it.
			if (ebook.getMediaType() == 1) {// 图书
				if (ebook.getIsFull() == 1) {
					shelfBook.setBookType(ShelfBook.BookType.BOOK_TYPE_IS_FULL_YES);
				} else {
					shelfBook.setFollow(true);
					shelfBook.setBookType(ShelfBook.BookType.BOOK_TYPE_IS_FULL_NO);
				}
			}  else if (ebook.getMediaType() == 2) {
				shelfBook.setBookType(ShelfBook.BookType.BOOK_TYPE_NOT_NOVEL);
			} else  if(ebook.getMediaType() == 4){
				//漫画
				if (ebook.getIsFull() == 1) {
					shelfBook.setBookType(ShelfBook.BookType.BOOK_TYPE_IS_COMICS_FULL_YES);
				} else {
					shelfBook.setFollow(true);
					shelfBook.setBookType(ShelfBook.BookType.BOOK_TYPE_IS_COMICS_FULL_NO);
				}
			}
			// Must come after the book type is set, since the destination path depends on isFull,
			// the media id and the book type. Only the parent directory of that path is stored.
			shelfBook.setBookDir(
					DownloadBookHandle.getHandle(context).getBookDest(isFull, ebook.getMediaId(), shelfBook.getBookType()).getParent());
			if(shelfBook.getBookType() == BookType.BOOK_TYPE_IS_FULL_NO || shelfBook.getBookType() == BookType.BOOK_TYPE_IS_COMICS_FULL_NO
					) {
				//追更图书预先设定完成
				shelfBook.setBookFinish(1);
			}else {
				shelfBook.setBookFinish(0);
			}
			// A trial download is sized by the free file size; borrow, purchase and monthly
			// downloads use the full file size.
			if (readtype == 0) {
				shelfBook.setBookSize(ebook.getFreeFileSize());
			} else {
				shelfBook.setBookSize(ebook.getFileSize());
			}
			// The start is rebuilt as end minus duration, so start plus total gives back the
			// store's end time. With end 5000 and duration 2000, the start is 3000 and the total
			// 2000. When there is no borrow (end 0), the start is minus the duration.
			shelfBook.setBorrowStartTime(ebook.getBorrowEndTime() - ebook.getBorrowDuration());
			shelfBook.setBorrowTotalTime(ebook.getBorrowDuration());
			shelfBook.setCategoryIds(ebook.getCategoryIds());
			shelfBook.setCategorys(ebook.getCategorys());
			shelfBook.setCoverPic(ebook.getCoverPic());
			shelfBook.setDescs(ebook.getDescs());
			shelfBook.setSaleId(ebook.getSaleId());
			shelfBook.setMediaId(ebook.getMediaId());
			shelfBook.setTitle(ebook.getTitle());
			// the shelf lists the books of its user
			shelfBook.setUserId(ShelfManager.getInstance(context).getUserId());

			// The group is named after the whole category string of the book.
			GroupType g = new GroupType();
			g.setName(shelfBook.getCategorys());
			shelfBook.setGroupType(g);
		}
		return shelfBook;
	}


	/**
	 * Saves only media id, a NOT_NOVEL book type and FULL or GIFT_FULL; the other fields depend on
	 * how saveOneBook merges the record. The in-memory shelf list is refreshed from the saved copy
	 * only when that copy reports isUpdate.
	 */
	public static void updateBorrowBookToFull(Activity activity, StoreEBook ebook, Object data) {
		ShelfBook shelfBook = new ShelfBook();
		shelfBook.setMediaId(ebook.getMediaId());
		shelfBook.setBookType(ShelfBook.BookType.BOOK_TYPE_NOT_NOVEL);

		if (ebook.isGiftFull()) {
			shelfBook.setTryOrFull(ShelfBook.TryOrFull.GIFT_FULL);
		} else {
			shelfBook.setTryOrFull(ShelfBook.TryOrFull.FULL);
		}

		ShelfBook saveBook = ShelfBookDao2.getInstance(activity).saveOneBook(shelfBook);

		if (saveBook.isUpdate()) {
			ShelfManager.getInstance(activity).updateBookInList(saveBook);
		}
	}



	/**
	 * Same steps as updateBorrowBookToFull: a FULL or GIFT_FULL record keyed by media id, saved,
	 * then pushed into the shelf list on update.
	 */
	public static void updateMonthlyBookToFull(Activity activity, StoreEBook ebook, Object data) {
		ShelfBook shelfBook = new ShelfBook();
		shelfBook.setMediaId(ebook.getMediaId());
		shelfBook.setBookType(ShelfBook.BookType.BOOK_TYPE_NOT_NOVEL);

		if (ebook.isGiftFull()) {
			shelfBook.setTryOrFull(ShelfBook.TryOrFull.GIFT_FULL);
		} else {
			shelfBook.setTryOrFull(ShelfBook.TryOrFull.FULL);
		}

		ShelfBook saveBook = ShelfBookDao2.getInstance(activity).saveOneBook(shelfBook);

		if (saveBook.isUpdate()) {
			ShelfManager.getInstance(activity).updateBookInList(saveBook);
		}
	}

	/**
	 * Turns the book into MONTH_FULL with the monthly end time as deadline, and merges channel
	 * name, channel id, server time and an auth status of 1 into the existing book JSON.
	 */
	public static void updateBorrowBookToMonth(Activity activity, StoreEBook ebook, Object data) {
		ShelfBook shelfBook = new ShelfBook();
		shelfBook.setMediaId(ebook.getMediaId());
		shelfBook.setBookType(ShelfBook.BookType.BOOK_TYPE_NOT_NOVEL);

		shelfBook.setTryOrFull(ShelfBook.TryOrFull.MONTH_FULL);

		shelfBook.setDeadline(ebook.getMonthlyEndTime());

		try {
			// The inner catch takes any Exception, so a book missing from the shelf list or
			// unreadable JSON starts an empty object instead of stopping the update. If a put
			// fails, the outer catch skips setBookJson and the record is still saved.
			ShelfBook book = ShelfManager.getInstance(activity).getShelfBookFromList(ebook.getMediaId());
			JSONObject json = null;
			try {
				json = new JSONObject(book.getBookJson());
			} catch (Exception e) {
				json = new JSONObject();
			}
			json.put("monthly_channel_name", ebook.getChannelName());
			json.put("monthly_channel_id", ebook.getChannelId());
			json.put("monthly_sys_time", Utils.getServerTime());
			json.put("monthly_auth_status", 1);
			shelfBook.setBookJson(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ShelfBook saveBook = ShelfBookDao2.getInstance(activity).saveOneBook(shelfBook);

		if (saveBook.isUpdate()) {
			ShelfManager.getInstance(activity).updateBookInList(saveBook);
		}
	}

	/**
	 * Same as updateBorrowBookToMonth, except that the stored auth status comes from the store
	 * record instead of a fixed 1.
	 */
	public static void updateMonthTime(Activity activity, StoreEBook ebook, Object data) {
		ShelfBook shelfBook = new ShelfBook();
		shelfBook.setMediaId(ebook.getMediaId());
		shelfBook.setBookType(ShelfBook.BookType.BOOK_TYPE_NOT_NOVEL);

		shelfBook.setTryOrFull(ShelfBook.TryOrFull.MONTH_FULL);
		shelfBook.setDeadline(ebook.getMonthlyEndTime());
		try {
			ShelfBook book = ShelfManager.getInstance(activity).getShelfBookFromList(ebook.getMediaId());
			JSONObject json = null;
			try {
				json = new JSONObject(book.getBookJson());
			} catch (Exception e) {
				json = new JSONObject();
			}
			json.put("monthly_channel_name", ebook.getChannelName());
			json.put("monthly_channel_id", ebook.getChannelId());
			json.put("monthly_sys_time", Utils.getServerTime());
			json.put("monthly_auth_status", ebook.getAuthStatus());
			shelfBook.setBookJson(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ShelfBook saveBook = ShelfBookDao2.getInstance(activity).saveOneBook(shelfBook);

		if (saveBook.isUpdate()) {
			ShelfManager.getInstance(activity).updateBookInList(saveBook);
		}
	}

	/**
	 * Works from a media id and deadline alone, so only the server time and an auth status of 1
	 * are written. Channel keys already in the shelf JSON are kept as they are, and an empty
	 * object gets none.
	 */
	public static void updateMonthTime(Activity activity, String mediaId, long deadLine, Object data) {
		ShelfBook shelfBook = new ShelfBook();
		shelfBook.setMediaId(mediaId);
		shelfBook.setBookType(ShelfBook.BookType.BOOK_TYPE_NOT_NOVEL);

		shelfBook.setTryOrFull(ShelfBook.TryOrFull.MONTH_FULL);
		shelfBook.setDeadline(deadLine);
		try {
			ShelfBook book = ShelfManager.getInstance(activity).getShelfBookFromList(mediaId);
			JSONObject json = null;
			try {
				json = new JSONObject(book.getBookJson());
			} catch (Exception e) {
				json = new JSONObject();
			}
			json.put("monthly_sys_time", Utils.getServerTime());
			json.put("monthly_auth_status", 1);
			shelfBook.setBookJson(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ShelfBook saveBook = ShelfBookDao2.getInstance(activity).saveOneBook(shelfBook);

		if (saveBook.isUpdate()) {
			ShelfManager.getInstance(activity).updateBookInList(saveBook);
		}
	}

	/**
	 * Marks the book BORROW_FULL and stores start and total derived the same way as in
	 * getShelfBookFromStoreEBook, so the shelf-based borrow check sees the same end time as the
	 * store.
	 */
	public static void updateBorrowTime(Activity activity, StoreEBook ebook, Object data) {
		ShelfBook shelfBook = new ShelfBook();
		shelfBook.setMediaId(ebook.getMediaId());
		shelfBook.setBookType(ShelfBook.BookType.BOOK_TYPE_NOT_NOVEL);
		shelfBook.setTryOrFull(ShelfBook.TryOrFull.BORROW_FULL);
		shelfBook.setBorrowStartTime(ebook.getBorrowEndTime() - ebook.getBorrowDuration());
		shelfBook.setBorrowTotalTime(ebook.getBorrowDuration());

		ShelfBook saveBook = ShelfBookDao2.getInstance(activity).saveOneBook(shelfBook);

		if (saveBook.isUpdate()) {
			ShelfManager.getInstance(activity).updateBookInList(saveBook);
		}
	}


	/**
	 * 
	 * @Title: jumpToRead 
	 * @Description: 从头跳转阅读 
	 * @param @param activity
	 * @param @param ebook 设定文件 
	 * @return void 返回类型 
	 * @throws
	 */
	public static void jumpToRead(Activity activity,StoreEBook ebook, String from) {
		// Does nothing for a null activity or ebook. Books and comics (types 1 and 4) open the
		// part reader with -1 as target chapter; every other type opens the shelf copy found by
		// media id.
		if (activity!= null && ebook != null) {
			if (ebook.getMediaType() == 1||ebook.getMediaType() == 4) {
				openPartReader(activity, ebook, -1);
			} else {
				ShelfBook shelfBook = ShelfManager.getInstance(activity).getShelfBookFromList(ebook.getMediaId());
				ShelfManager.getInstance(activity).startReadActivity(shelfBook, from, activity);
			}
		}
	}


	public static void jumpToReadChapter(Activity activity,StoreEBook ebook, int targetChaperOrder , String from) {
		if (activity!= null && ebook != null) {
			// Unlike jumpToRead, only type 1 goes to the part reader with a target chapter here;
			// comics take the shelf-reader path.
			if (ebook.getMediaType() == 1) {
				openPartReader(activity, ebook, targetChaperOrder);
			} else {
				ShelfBook shelfBook = ShelfManager.getInstance(activity).getShelfBookFromList(ebook.getMediaId());
				ShelfManager.getInstance(activity).startReadActivity(shelfBook, from, activity);
			}
		}
	}


	/**
	 * Fills a BookInfo from the store record alone, so it does not need a shelf entry. Book file
	 * and book dir are both the part-book directory for the media id. Book type 6 is used for
	 * comics and 5 for everything else.
	 */
	private static void openPartReader(Activity activity,StoreEBook ebook, int targetChaperOrder) {
		PartReadLauncher partLauncher = new PartReadLauncher();
		BookInfo segemntBookInfo = new BookInfo();
		segemntBookInfo.setBookFile(DangdangFileManager.getPartBookDir(ebook.getMediaId()));
		segemntBookInfo.setBookDir(DangdangFileManager.getPartBookDir(ebook.getMediaId()));
		segemntBookInfo.setBookId(ebook.getMediaId());
		segemntBookInfo.setBookName(ebook.getTitle());
		if (ebook.getMediaType() == 4) {
			segemntBookInfo.setBookType(6);
		}else {
			segemntBookInfo.setBookType(5);
		}
		segemntBookInfo.setFileType(4);
		segemntBookInfo.setSaleId(ebook.getSaleId());
		segemntBookInfo.setBookAuthor(ebook.getAuthorPenname());
		segemntBookInfo.setBookCover(ebook.getCoverPic());
		segemntBookInfo.setBookDesc(ebook.getDescs());
		segemntBookInfo.setBookCategories(ebook.getCategorys());
		segemntBookInfo.setIsFollow(false);
		segemntBookInfo.setIsFull(ebook.getIsFull() == 1);
		segemntBookInfo.setIsSurpportFull(ebook.getIsSupportFullBuy() == 1);
		// Reading resumes from the store's last index order, while the target chapter is whatever
		// the caller passed, -1 from jumpToRead.
		segemntBookInfo.setIndexOrder(ebook.getLastIndexOrder());
		segemntBookInfo.setTargetChapterId(targetChaperOrder);
		partLauncher.startPartRead(activity, segemntBookInfo);
	}

}
