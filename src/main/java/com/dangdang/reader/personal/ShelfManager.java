/*
 * Keeps the shelf in memory on top of the shelfbook_5 table. getShelfList loads the current user's
 * books and all imported books once. The group and follow lists are built from that list lazily,
 * and are set to null whenever the shelf changes so the next read rebuilds them. Writes go to the
 * database first and then to the in-memory objects, which keeps both in step without a reload.
 * Most members are synchronized on the single shared instance, and downloads go through one lazily
 * made ShelfDownloadService that shares the listener list.
 */
package com.dangdang.reader.personal;

import com.dangdang.reader.database.BuyBookManager;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.database.ShelfBookDao;
import com.dangdang.reader.database.ShelfBookDao2;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.personal.domain.GroupType;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.personal.domain.ShelfGroup;
import com.dangdang.reader.shelf.download.ShelfDownloadController;
import com.dangdang.reader.shelf.download.ShelfDownloadService;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.view.DeleteConfirmDialog;
import com.dangdang.zframework.log.LogM;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 书架数据管理：内存中的书架列表、分组、追更和包月列表，数据保存在shelfbook_5表中
 */
public class ShelfManager extends ShelfBookDao {
	private static final String TAG = "ShelfManager";
	/**
	 * Made once by getInstance. It holds only the application context, so keeping it static does
	 * not keep an activity alive.
	 */
	private static ShelfManager instance;

	final Context context;
	/**
	 * Bound to the main looper, whatever thread builds the manager.
	 */
	final Handler handler;

	/**
	 * The cached shelf. null means not loaded; release or a reload replaces it.
	 */
	private List<ShelfBook> shelfList;
	/**
	 * Built from shelfList. Any change to the shelf sets it to null so that getGroupList rebuilds
	 * it.
	 */
	private List<ShelfGroup> groupList;
	/**
	 * The serial books of the shelf, built by getFollowListFromDB. It is null until then and after
	 * every shelf change.
	 */
	private List<ShelfBook> followList;
	/**
	 * release does not clear this list, so it survives until a reload.
	 */
	private List<ShelfBook> cloudShelfList;
	/**
	 * Persisted in the shelf preferences; the constructor reads it and changeSort flips it.
	 */
	private boolean orderByTime = true;
	private final DeleteConfirmDialog deleteConfirmDialog = new DeleteConfirmDialog();
	/**
	 * A copy-on-write list, so listeners can be added or removed while another thread iterates
	 * over it.
	 */
	private final List<ShelfDownloadController> downloadListeners = new java.util.concurrent.CopyOnWriteArrayList<ShelfDownloadController>();
	private ShelfDownloadService downloadService;

	private ShelfManager(Context context) {
		super(context);
		// The application context outlives any activity, which matters because the instance is
		// static.
		this.context = context.getApplicationContext();
		this.handler = new Handler(Looper.getMainLooper());
		// Defaults to true, so a fresh install sorts the shelf by time.
		this.orderByTime = this.context.getSharedPreferences("shelf", Context.MODE_PRIVATE).getBoolean("order_by_time", true);
	}

	public static synchronized ShelfManager getInstance(Context context) {
		if (instance == null) {
			instance = new ShelfManager(context);
		}
		return instance;
	}

	/**
	 * 释放内存中的书架数据
	 */
	public synchronized void release() {
		// cloudShelfList is kept. The next getShelfList reloads from the database.
		shelfList = null;
		groupList = null;
		followList = null;
	}

	/**
	 * Returns the stored user whose id matches the login id. It returns null when nobody is logged
	 * in or no stored user matches.
	 */
	public DangUserInfo getCurrentUser() {
		AccountManager accountManager = new AccountManager(context);
		if (!accountManager.isLogin()) {
			return null;
		}
		String loginId = accountManager.getLoginID();
		List<DangUserInfo> users = ShelfBookDao2.getInstance(context).getUserInfoList();
		if (users != null) {
			for (DangUserInfo user : users) {
				// Null users and null ids are skipped, so a bad entry in the stored user list does
				// not throw.
				if (user != null && user.id != null && user.id.equals(loginId)) {
					return user;
				}
			}
		}
		return null;
	}

	public boolean isLogin() {
		return new AccountManager(context).isLogin();
	}

	/**
	 * 已购列表是否已全部取回；取回后不再分页请求
	 */
	public boolean isOpenBuy() {
		return new AccountManager(context).isGetAllBuy();
	}

	/** The user whose books the shelf lists (the books' user_id): the logged-in user, "" for none. */
	public String getUserId() {
		DangUserInfo user = getCurrentUser();
		// Returns an empty string rather than null because the value is bound as a query argument,
		// where a null would be rejected.
		return user == null ? "" : user.id;
	}

	// ---------------------------------------------------------------- 书架列表

	public boolean isOrderByTime() {
		return orderByTime;
	}

	/**
	 * 在按时间排序和按分组显示之间切换
	 *
	 * @return 切换后是否按时间排序
	 */
	public boolean changeSort() {
		orderByTime = !orderByTime;
		// commit writes synchronously on the calling thread, so the new order is saved before this
		// returns.
		context.getSharedPreferences("shelf", Context.MODE_PRIVATE).edit().putBoolean("order_by_time", orderByTime).commit();
		return orderByTime;
	}

	/**
	 * 当前用户（和本地导入）的书，按最后阅读时间倒序
	 *
	 * @param reload 重新从数据库读取
	 */
	public synchronized List<ShelfBook> getShelfList(boolean reload) {
		// A reload also drops the group and follow lists, since they point at the old book
		// objects.
		if (shelfList == null || reload) {
			shelfList = loadShelfBooks();
			groupList = null;
			followList = null;
		}
		return shelfList;
	}

	private List<ShelfBook> loadShelfBooks() {
		List<ShelfBook> list = new ArrayList<ShelfBook>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			// The database is opened writable even though this only reads; the cursor and database
			// are both closed in finally.
			db = dbManager.getWritableDatabase();
			// Imported books show for every user, because the local_import=1 term ignores user_id;
			// the most recently read come first.
			c = db.rawQuery("select * from shelfbook_5 where user_id=? or local_import=1 order by last_time desc",
					new String[]{getUserId()});
			while (c != null && c.moveToNext()) {
				list.add(readShelfBook(db, c));
			}
		} catch (Exception e) {
			// On failure the books read so far are returned, possibly an empty list but never
			// null.
			LogM.e(TAG, e.toString());
		} finally {
			closeCursor(c);
			closeDatabase(db);
		}
		return list;
	}

	private ShelfBook readShelfBook(SQLiteDatabase db, Cursor c) {
		ShelfBook book = new ShelfBook();
		readBookFromCursor(c, book);
		book.setBookType(ShelfBook.BookType.valueOf(c.getInt(c.getColumnIndex("book_type"))));
		// try_or_full is stored as an ordinal. A value outside TryOrFull's range, such as 5 when
		// there are three constants, leaves the book's default untouched.
		int tryOrFull = c.getInt(c.getColumnIndex("try_or_full"));
		if (tryOrFull >= 0 && tryOrFull < ShelfBook.TryOrFull.values().length) {
			book.setTryOrFull(ShelfBook.TryOrFull.values()[tryOrFull]);
		}
		book.setLastTime(c.getLong(c.getColumnIndex("last_time")));
		book.setBookDir(c.getString(c.getColumnIndex("book_dir")));
		book.setBookKey(c.getBlob(c.getColumnIndex("book_key")));
		book.setBookFinish(c.getInt(c.getColumnIndex("book_finish")));
		book.setReadProgress(c.getString(c.getColumnIndex("read_progress")));
		book.setFollow(c.getInt(c.getColumnIndex("is_follow")) == 1);
		book.setTotalTime(c.getString(c.getColumnIndex("total_time")));
		// Any positive monthly type maps to ALL; 0 or a negative value leaves the field as it was.
		int monthly = c.getInt(c.getColumnIndex("monthly_payment_type"));
		if (monthly > 0) {
			book.setMonthlyPaymentType(ShelfBook.MonthlyPaymentType.ALL);
		}
		// The group id comes from what readBookFromCursor set; a book with no group counts as
		// group 0.
		int groupId = book.getGroupType() == null ? 0 : book.getGroupType().getId();
		// This is one extra query per book. A missing group row gives an empty GroupType, which
		// still receives the id below.
		Cursor gc = db.rawQuery("select * from undownbook_type where _id=?", new String[]{String.valueOf(groupId)});
		GroupType groupType = (gc != null && gc.moveToFirst()) ? readGroupType(gc) : new GroupType();
		closeCursor(gc);
		groupType.setId(groupId);
		// The group's name overwrites the book's categorys, which quickGroup later reads to name
		// groups.
		book.setCategorys(groupType.getName());
		book.setGroupType(groupType);
		String json = book.getBookJson();
		// Extra fields live in book_json. A missing key gives 0, and coverPic keeps its current
		// value when the key is absent.
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject obj = new JSONObject(json);
				book.setCoverPic(obj.optString("coverPic", book.getCoverPic()));
				book.setDeadline(obj.optLong("deadline", 0));
				book.setBorrowStartTime(obj.optLong("borrowStartTime", 0));
				book.setBorrowTotalTime(obj.optLong("borrowTotalTime", 0));
				book.setMediaType(obj.optInt("mediaType", 0));
				book.setLocalLastIndexOrder(obj.optInt("localLastIndexOrder", 0));
				book.setServerLastIndexOrder(obj.optInt("serverLastIndexOrder", 0));
			} catch (Exception e) {
				LogM.e(TAG, e.toString());
			}
		}
		return book;
	}

	/**
	 * Loads the shelf if needed and matches by mediaId. A null id, or no match, returns null.
	 */
	public synchronized ShelfBook getShelfBookFromList(String mediaId) {
		if (mediaId == null) {
			return null;
		}
		for (ShelfBook book : getShelfList(false)) {
			if (mediaId.equals(book.getMediaId())) {
				return book;
			}
		}
		return null;
	}

	public boolean hasBookOnShelf(String mediaId) {
		return getShelfBookFromList(mediaId) != null;
	}

	/**
	 * 用保存后的书替换内存中的同一本书，没有则放在最前面
	 */
	public synchronized void updateBookInList(ShelfBook book) {
		// Removes only the first entry with the same media id, then puts the given object at index
		// 0, so the list holds the new object and not the old one.
		List<ShelfBook> list = getShelfList(false);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getMediaId() != null && list.get(i).getMediaId().equals(book.getMediaId())) {
				list.remove(i);
				break;
			}
		}
		list.add(0, book);
		groupList = null;
		followList = null;
		// The broadcast asks shelf screens to refresh. It is sent even when the book was already
		// first.
		context.sendBroadcast(new Intent("com.dangdang.reader.refresh_adapter"));
	}

	public synchronized List<ShelfBook> getShelfBooksByKeyWord(String keyWord) {
		List<ShelfBook> result = new ArrayList<ShelfBook>();
		// A null or empty keyword returns an empty list instead of the whole shelf.
		if (TextUtils.isEmpty(keyWord)) {
			return result;
		}
		for (ShelfBook book : getShelfList(false)) {
			// A plain, case-sensitive substring match on the title or the pen name.
			if ((book.getTitle() != null && book.getTitle().contains(keyWord))
					|| (book.getAuthorPenname() != null && book.getAuthorPenname().contains(keyWord))) {
				result.add(book);
			}
		}
		return result;
	}

	/**
	 * 已导入的本地书的路径
	 */
	public synchronized HashSet<String> getImportBookPathSet() {
		HashSet<String> set = new HashSet<String>();
		for (ShelfBook book : getShelfList(false)) {
			// Only full, imported books count; for these, book_dir is the path of the book file
			// itself.
			if (book.getBookDir() != null && book.getTryOrFull() == ShelfBook.TryOrFull.FULL
					&& com.dangdang.reader.utils.DangdangFileManager.isImportBook(book.getMediaId())) {
				set.add(book.getBookDir());
			}
		}
		return set;
	}

	/**
	 * 书架上的书的id，逗号分隔
	 */
	public synchronized String getMyBookList() {
		// Ids follow shelf order, so three books give "a,b,c". An empty shelf gives an empty
		// string, and a null id shows as the text null.
		StringBuilder sb = new StringBuilder();
		for (ShelfBook book : getShelfList(false)) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(book.getMediaId());
		}
		return sb.toString();
	}

	/**
	 * 阅读后更新进度，并把书排到最前
	 */
	public synchronized void reorderBook(String productId, String progress, byte[] cert, boolean isFollow, boolean isAutoBuy) {
		// The book is looked up before the write so the in-memory copy can be moved afterwards.
		ShelfBook book = getShelfBookFromList(productId);
		long now = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put("read_progress", progress);
		values.put("last_time", now);
		// A null cert leaves book_key unchanged, and a false isFollow leaves is_follow unchanged,
		// so this never clears following.
		if (cert != null) {
			values.put("book_key", cert);
		}
		if (isFollow) {
			values.put("is_follow", 1);
		}
		// The row is updated even when the book is not in memory.
		update(values, "book_id=?", new String[]{productId});
		if (book != null) {
			book.setReadProgress(progress);
			book.setLastTime(now);
			if (cert != null) {
				book.setBookKey(cert);
			}
			if (isFollow) {
				book.setFollow(true);
			}
			// Moving the book to index 0 keeps memory in the same last_time order that a reload
			// would give.
			shelfList.remove(book);
			shelfList.add(0, book);
			groupList = null;
		}
	}

	/**
	 * Returns the number of rows changed, or 0 on any failure, which is logged.
	 */
	private int update(ContentValues values, String where, String[] args) {
		SQLiteDatabase db = null;
		try {
			db = dbManager.getWritableDatabase();
			return db.update("shelfbook_5", values, where, args);
		} catch (Exception e) {
			LogM.e(TAG, e.toString());
		} finally {
			closeDatabase(db);
		}
		return 0;
	}

	/**
	 * A null list is ignored. The books go to the bought-book store, not to shelfbook_5.
	 */
	public synchronized void saveBuyBookList(List<ShelfBook> books) {
		if (books == null) {
			return;
		}
		BuyBookManager.getInstance(context).saveBuyBooks(books);
	}

	// ---------------------------------------------------------------- 删除

	public DeleteConfirmDialog getDeleteConfirmDialog() {
		return deleteConfirmDialog;
	}

	/**
	 * 删除一本书的确认框；book为null时删除选中的书
	 */
	public void deleteBookConfirm(ShelfBook book, android.view.View.OnClickListener listener, Activity activity) {
		deleteConfirmDialog.setOnClickListener(listener);
		// true selects the single-book form; there, a null book means the selected books.
		deleteConfirmDialog.showConfirmDialog(true, null, book, activity);
	}

	public void deleteGroupConfirm(ShelfGroup group, android.view.View.OnClickListener listener, Activity activity) {
		deleteConfirmDialog.setOnClickListener(listener);
		deleteConfirmDialog.showConfirmDialog(false, group, null, activity);
	}

	/**
	 * Always deletes the book's files as well.
	 */
	public void deleteBook(ShelfBook book) {
		deleteOneBook(book, true);
	}

	/**
	 * Deletes from the database first and then from memory; the derived lists are dropped so they
	 * lose the book too.
	 */
	public synchronized void deleteOneBook(ShelfBook book, boolean deleteFile) {
		deleteFromDb(book, deleteFile);
		getShelfList(false).remove(book);
		groupList = null;
		followList = null;
	}

	/**
	 * Removes the book from the group object itself, so the group list stays valid and is not
	 * rebuilt.
	 */
	public synchronized void deleteOneBook(int groupIndex, ShelfBook book, boolean deleteFile) {
		ShelfGroup group = getGroupItem(groupIndex);
		if (group != null) {
			group.books.remove(book);
		}
		deleteFromDb(book, deleteFile);
		getShelfList(false).remove(book);
		followList = null;
	}

	/**
	 * 删除选中的书
	 */
	public synchronized void deleteBooks(boolean deleteFile) {
		// Selected books are collected first so the shelf is not changed while it is being
		// iterated.
		List<ShelfBook> selected = new ArrayList<ShelfBook>();
		for (ShelfBook book : getShelfList(false)) {
			if (book.isSelect()) {
				selected.add(book);
			}
		}
		for (ShelfBook book : selected) {
			deleteFromDb(book, deleteFile);
		}
		// shelfList is loaded at this point, because the loop above went through getShelfList.
		shelfList.removeAll(selected);
		groupList = null;
		followList = null;
	}

	/**
	 * 删除分组中的书
	 *
	 * @param onlySelected 只删除选中的书
	 */
	public synchronized void deleteBooksInGroup(int groupIndex, boolean deleteFile, boolean onlySelected) {
		ShelfGroup group = getGroupItem(groupIndex);
		if (group == null) {
			return;
		}
		List<ShelfBook> removed = new ArrayList<ShelfBook>();
		// With onlySelected false, the whole group is emptied.
		for (ShelfBook book : group.books) {
			if (!onlySelected || book.isSelect()) {
				removed.add(book);
			}
		}
		for (ShelfBook book : removed) {
			deleteFromDb(book, deleteFile);
		}
		group.books.removeAll(removed);
		getShelfList(false).removeAll(removed);
		// An emptied group is dropped, except default group 0, which stays even when empty;
		// groupList is built at this point because getGroupItem built it.
		if (group.books.isEmpty() && group.group.getId() != 0) {
			groupList.remove(group);
		}
		followList = null;
	}

	private void deleteFromDb(ShelfBook book, boolean deleteFile) {
		SQLiteDatabase db = null;
		try {
			db = dbManager.getWritableDatabase();
			// Deletes by book_id, which is the media id. A failure is logged and the file step
			// still runs.
			db.delete("shelfbook_5", "book_id=?", new String[]{book.getMediaId()});
		} catch (Exception e) {
			LogM.e(TAG, e.toString());
		} finally {
			closeDatabase(db);
		}
		// Imported books never have their files deleted; only non-imported books with a book_dir
		// lose their folder.
		if (deleteFile && book.getBookDir() != null
				&& !com.dangdang.reader.utils.DangdangFileManager.isImportBook(book.getMediaId())) {
			deleteDir(new File(book.getBookDir()));
		}
	}

	/**
	 * Deletes children before their folder, because File.delete fails on a folder that is not
	 * empty; failed deletes are ignored.
	 */
	private static void deleteDir(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteDir(f);
				}
			}
		}
		file.delete();
	}

	// ---------------------------------------------------------------- 分组

	/**
	 * 按分组整理的书架，第一个是默认分组（id 0）
	 */
	public synchronized List<ShelfGroup> getGroupList(boolean reload) {
		if (groupList == null || reload) {
			// Insertion order puts the default group first, followed by the other groups in the
			// order their first book appears.
			Map<Integer, ShelfGroup> groups = new LinkedHashMap<Integer, ShelfGroup>();
			GroupType defaultType = new GroupType();
			defaultType.setName("未分组");
			// The default group is always present at index 0, even when it has no books.
			groups.put(0, new ShelfGroup(defaultType, new ArrayList<ShelfBook>()));
			// Passing reload here also reloads the shelf from the database.
			for (ShelfBook book : getShelfList(reload)) {
				GroupType type = book.getGroupType();
				int id = type == null ? 0 : type.getId();
				ShelfGroup group = groups.get(id);
				// The first book's GroupType object becomes the group's type, and later books with
				// the same id join that group.
				if (group == null) {
					group = new ShelfGroup(type, new ArrayList<ShelfBook>());
					groups.put(id, group);
				}
				group.books.add(book);
			}
			groupList = new ArrayList<ShelfGroup>(groups.values());
		}
		return groupList;
	}

	public synchronized ShelfGroup getGroupItem(int index) {
		List<ShelfGroup> groups = getGroupList(false);
		// An index out of range returns null instead of throwing.
		if (index < 0 || index >= groups.size()) {
			return null;
		}
		return groups.get(index);
	}

	public synchronized void removeGroupItem(int index) {
		List<ShelfGroup> groups = getGroupList(false);
		if (index >= 0 && index < groups.size()) {
			groups.remove(index);
		}
	}

	public synchronized void removeGroupItems(List<ShelfGroup> groups) {
		getGroupList(false).removeAll(groups);
	}

	public synchronized void clearGroupList() {
		groupList = null;
	}

	public synchronized boolean isGroupExist(String name) {
		for (ShelfGroup group : getGroupList(false)) {
			if (group.group != null && name != null && name.equals(group.group.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes the new name to undownbook_type, then renames the matching in-memory groups so no
	 * rebuild is needed.
	 */
	public synchronized void updateGroupName(int groupId, String name) {
		SQLiteDatabase db = null;
		try {
			db = dbManager.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("name", name);
			db.update("undownbook_type", values, "_id=?", new String[]{String.valueOf(groupId)});
		} catch (Exception e) {
			LogM.e(TAG, e.toString());
		} finally {
			closeDatabase(db);
		}
		for (ShelfGroup group : getGroupList(false)) {
			if (group.group.getId() == groupId) {
				group.group.setName(name);
			}
		}
	}

	/**
	 * 把默认分组里的书按书的分类归到同名分组中
	 *
	 * @return 归组的书的数量
	 */
	public synchronized int quickGroup() {
		int count = 0;
		List<ShelfBook> books = new ArrayList<ShelfBook>();
		for (ShelfBook book : getShelfList(false)) {
			// Only ungrouped books that have a category take part.
			if ((book.getGroupType() == null || book.getGroupType().getId() == 0) && !TextUtils.isEmpty(book.getCategorys())) {
				books.add(book);
			}
		}
		for (ShelfBook book : books) {
			// The first comma-separated category names the group, so "Novel,History" goes to
			// Novel.
			String name = book.getCategorys().split(",")[0];
			int groupId = getOrCreateGroup(name);
			// An id of 0 (lookup failed) or -1 (insert failed) leaves the book ungrouped and
			// uncounted.
			if (groupId > 0) {
				ContentValues values = new ContentValues();
				values.put("group_id", groupId);
				update(values, "book_id=?", new String[]{book.getMediaId()});
				GroupType type = new GroupType();
				type.setId(groupId);
				type.setName(name);
				book.setGroupType(type);
				count++;
			}
		}
		// Groups are rebuilt on the next read; the shelf list itself is unchanged.
		groupList = null;
		return count;
	}

	private int getOrCreateGroup(String name) {
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = dbManager.getWritableDatabase();
			c = db.rawQuery("select _id from undownbook_type where name=?", new String[]{name});
			if (c != null && c.moveToFirst()) {
				// An existing group with that name is reused, so books of one category share it.
				return c.getInt(0);
			}
			ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("create_time", System.currentTimeMillis());
			// insert returns -1 on failure, and the caller's groupId > 0 test skips that case.
			return (int) db.insert("undownbook_type", null, values);
		} catch (Exception e) {
			LogM.e(TAG, e.toString());
		} finally {
			closeCursor(c);
			closeDatabase(db);
		}
		return 0;
	}

	/**
	 * 打开分组选择页，把选中的书移到别的分组
	 */
	public void editBookGroup(boolean all, int groupIndex, int requestCode, Activity activity) {
		// all and index tell the selection page which books to move; the result comes back to the
		// activity under requestCode.
		Intent intent = new Intent(activity, ShelfSelectActivity.class);
		intent.putExtra("all", all);
		intent.putExtra("index", groupIndex);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 已购分组的显示名
	 */
	// ---------------------------------------------------------------- 云书架 / 个人中心

	/**
	 * The bought books (the cloud shelf), kept from the bought-book store; read again when reload
	 * or not read yet.
	 */
	public synchronized List<ShelfBook> getCloudShelfList(boolean reload) {
		if (cloudShelfList == null || reload) {
			// This replaces the list object, so lists returned earlier are not updated.
			cloudShelfList = BuyBookManager.getInstance(context).getAllBuyBookList();
		}
		return cloudShelfList;
	}

	/**
	 * Sets the personal centre's background on the given view.
	 */
	public void setBgDrawable(android.view.View view) {
		if (view != null) {
			view.setBackgroundResource(com.dangdang.reader.R.drawable.personal_bgstatus);
		}
	}

	public String getBuyGroupName(String groupName) {
		// A null or empty name shows as the default group's label.
		return TextUtils.isEmpty(groupName) ? "未分组" : groupName;
	}

	// ---------------------------------------------------------------- 追更 / 包月

	public synchronized List<ShelfBook> getFollowListFromMemory(boolean follow) {
		if (followList == null) {
			// When the follow list was never built, this builds it from the shelf.
			return getFollowListFromDB(follow);
		}
		return filterFollow(follow);
	}

	public synchronized List<ShelfBook> getFollowListFromDB(boolean follow) {
		// the shelf screen holds the list object: it is loaded once, not replaced here
		getShelfList(false);
		followList = new ArrayList<ShelfBook>();
		for (ShelfBook book : shelfList) {
			// Every type except the non-serial one goes in, whether followed or not.
			if (book.getBookType() != ShelfBook.BookType.BOOK_TYPE_NOT_NOVEL) {
				followList.add(book);
			}
		}
		return filterFollow(follow);
	}

	/**
	 * Returns a new list each time, so callers can change it freely.
	 */
	private List<ShelfBook> filterFollow(boolean follow) {
		List<ShelfBook> result = new ArrayList<ShelfBook>();
		for (ShelfBook book : followList) {
			// follow true gives the followed serials; false gives the rest.
			if (book.isFollow() == follow) {
				result.add(book);
			}
		}
		return result;
	}

	/**
	 * Each book is written in its own update. The in-memory flag is set whatever the write
	 * returned.
	 */
	public synchronized void updateFollowStatus(List<ShelfBook> books, boolean follow) {
		for (ShelfBook book : books) {
			ContentValues values = new ContentValues();
			values.put("is_follow", follow ? 1 : 0);
			update(values, "book_id=?", new String[]{book.getMediaId()});
			book.setFollow(follow);
		}
	}

	public synchronized List<ShelfBook> getShelfMonthlyList() {
		List<ShelfBook> result = new ArrayList<ShelfBook>();
		for (ShelfBook book : getShelfList(false)) {
			// Only monthly-full books count, judged from the in-memory copy.
			if (book.getTryOrFull() == ShelfBook.TryOrFull.MONTH_FULL) {
				result.add(book);
			}
		}
		return result;
	}

	/**
	 * 归还包月书：从书架上删掉
	 */
	public void returnBookEvent(String mediaId) {
		// Does nothing when the book is not on the shelf; otherwise its row and files are removed.
		ShelfBook book = getShelfBookFromList(mediaId);
		if (book != null) {
			deleteBook(book);
		}
	}

	// ---------------------------------------------------------------- 下载

	public void addDownloadListener(ShelfDownloadController listener) {
		// The contains check keeps a listener from being registered twice and getting each event
		// twice.
		if (!downloadListeners.contains(listener)) {
			downloadListeners.add(listener);
		}
	}

	public void removeDownloadListener(ShelfDownloadController listener) {
		downloadListeners.remove(listener);
	}

	/**
	 * 把书放上书架并交给书架下载服务下载
	 */
	public void downloadBook(ShelfBook book, String tag) {
		if (book == null) {
			return;
		}
		// The saved copy is preferred; if saving returns null, the given book is used instead.
		ShelfBook saved = ShelfBookDao2.getInstance(context).saveOneBook(book);
		if (saved == null) {
			saved = book;
		}
		updateBookInList(saved);
		// Created on the first download and reused after that. It receives the live listener list,
		// so listeners added later still reach it.
		if (downloadService == null) {
			downloadService = new ShelfDownloadService(context, this, downloadListeners);
		}
		LogM.d(TAG, "download " + saved.getMediaId() + " from " + tag);
		downloadService.startDownload(saved);
	}

	/**
	 * Marks the book finished in its row and in memory, then asks shelf screens to refresh.
	 */
	public synchronized void setDownloadFinish(String mediaId) {
		ContentValues values = new ContentValues();
		values.put("book_finish", 1);
		update(values, "book_id=?", new String[]{mediaId});
		ShelfBook book = getShelfBookFromList(mediaId);
		if (book != null) {
			book.setBookFinish(1);
		}
		context.sendBroadcast(new Intent("com.dangdang.reader.refresh_adapter"));
	}

	public synchronized void updateBookSize(String mediaId, long size) {
		ShelfBook book = getShelfBookFromList(mediaId);
		if (book != null) {
			// The size is kept only in memory and is not written to the table.
			book.setBookSize(size);
		}
	}

	// ---------------------------------------------------------------- 其它

	/**
	 * 借阅剩余时间（毫秒）
	 */
	/**
	 * Keeps the new borrow times of the books (in their book_json).
	 */
	public synchronized void updateBorrowTime(List<ShelfBook> books) {
		SQLiteDatabase db = null;
		try {
			db = dbManager.getWritableDatabase();
			for (ShelfBook book : books) {
				// Adds the two times to any existing JSON so other keys are kept; one bad JSON
				// string stops the rest of the loop.
				JSONObject json = TextUtils.isEmpty(book.getBookJson()) ? new JSONObject() : new JSONObject(book.getBookJson());
				json.put("borrowStartTime", book.getBorrowStartTime());
				json.put("borrowTotalTime", book.getBorrowTotalTime());
				book.setBookJson(json.toString());
				ContentValues values = new ContentValues();
				values.put("book_json", book.getBookJson());
				db.update("shelfbook_5", values, "book_id=?", new String[]{book.getMediaId()});
			}
		} catch (Exception e) {
			LogM.e(TAG, e.toString());
		} finally {
			closeDatabase(db);
		}
	}

	public long getLastTime(long borrowStartTime, long borrowTotalTime) {
		// Remaining borrow time in milliseconds, negative once it has expired; for example, start
		// 1000, total 500 and now 1200 give 300.
		return borrowStartTime + borrowTotalTime - System.currentTimeMillis();
	}

	/**
	 * Copies only the identifying and display fields into a new StoreEBook.
	 */
	public static StoreEBook toBorrowInfo(ShelfBook book) {
		StoreEBook ebook = new StoreEBook();
		ebook.setMediaId(book.getMediaId());
		ebook.setSaleId(book.getSaleId());
		ebook.setTitle(book.getTitle());
		ebook.setCoverPic(book.getCoverPic());
		ebook.setAuthorPenname(book.getAuthorPenname());
		ebook.setDescs(book.getDescs());
		return ebook;
	}

	/**
	 * 第三方epub封面的缓存路径
	 */
	public static String getThirdEpubCoverCachePath(String bookPath) {
		// The cover is cached next to the book file, so a.epub gives a.epub.cover.
		return bookPath + ".cover";
	}

	public boolean canShare2Bar(int shareType) {
		// Only book shares can be sent to a bar.
		return shareType == DDShareData.SHARE_TYPE_BOOK;
	}

	// ---------------------------------------------------------------- 阅读

	public void startReadActivity(ShelfBook book, Class<?> from, Activity activity) {
		startReadActivity(book, from.getName(), activity);
	}

	/**
	 * 打开阅读页；书不在本地时先下载
	 */
	public void startReadActivity(ShelfBook book, String readFrom, Activity activity) {
		if (book == null || activity == null) {
			return;
		}
		// serials and comics are read by parts, as the store detail opens them
		if (book.getBookType() != ShelfBook.BookType.BOOK_TYPE_NOT_NOVEL) {
			// Book types whose value is below 3 map to media type 1, and all others to 4; the
			// server's last part index is passed on.
			StoreEBook ebook = toBorrowInfo(book);
			ebook.setMediaType(book.getBookType().getValue() < 3 ? 1 : 4);
			ebook.setLastIndexOrder(book.getServerLastIndexOrder());
			com.dangdang.reader.store.StoreEbookDetailHandle.jumpToRead(activity, ebook, readFrom);
			return;
		}
		// Imported books are read from book_dir directly; downloaded books use the path built from
		// book_dir, media id and type.
		File bookFile = com.dangdang.reader.utils.DangdangFileManager.isImportBook(book.getMediaId())
				? new File(book.getBookDir())
				: com.dangdang.reader.utils.DangdangFileManager.getBookDest(book.getBookDir(), book.getMediaId(), book.getBookType());
		// When the file is missing this starts a download and returns without opening the reader.
		if (bookFile == null || !bookFile.exists()) {
			downloadBook(book, readFrom);
			return;
		}
		Intent intent = new Intent(activity, com.dangdang.reader.dread.ReadMainActivity.class);
		intent.putExtra("productid", book.getMediaId());
		intent.putExtra("book_epub", bookFile.getAbsolutePath());
		intent.putExtra("book_name", book.getTitle());
		intent.putExtra("book_read_progress", book.getReadProgress());
		// booktype carries the TryOrFull ordinal, not the enum itself.
		intent.putExtra("booktype", book.getTryOrFull().ordinal());
		intent.putExtra("readfrom", readFrom);
		activity.startActivity(intent);
	}

	public void setCoverViewSrc(com.dangdang.zframework.view.DDImageView coverView, ShelfBook book,
			com.dangdang.zframework.view.DDTextView nameView, com.dangdang.zframework.view.DDImageView firstView,
			com.dangdang.zframework.view.DDImageView lastView, String coverSize, int bookType) {
		if (nameView != null) {
			nameView.setText(book.getTitle());
		}
		// FIT_XY stretches the cover to fill the view, and coverSize selects which cover image
		// size is loaded.
		coverView.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
		com.dangdang.zframework.network.image.ImageManager.getInstance().dislayImage(
				com.dangdang.reader.utils.ImageConfig.getBookCoverBySize(book.getCoverPic(), coverSize), coverView,
				com.dangdang.reader.R.drawable.default_cover);
	}

	/**
	 * 用书城的包月信息更新书架上包月书的到期时间
	 */
	public synchronized void updateAllMonthlyInfo(List<StoreEBook> books, Activity activity) {
		if (books == null) {
			return;
		}
		for (StoreEBook ebook : books) {
			ShelfBook book = getShelfBookFromList(ebook.getMediaId());
			// Only monthly books already on the shelf are updated, and each one is saved
			// separately.
			if (book != null && book.getTryOrFull() == ShelfBook.TryOrFull.MONTH_FULL) {
				book.setDeadline(ebook.getMonthlyEndTime());
				ShelfBookDao2.getInstance(activity).saveOneBook(book);
			}
		}
	}

	/**
	 * 分享到吧：打开找吧/建吧页
	 */
	public void share2Bar(Activity activity, DDShareData shareData) {
		com.dangdang.reader.bar.SearchAndCreateBarActivity.launch(activity, shareData.getBookName(),
				shareData.getMediaId(), shareData.getMediaType(), -1);
	}
}
