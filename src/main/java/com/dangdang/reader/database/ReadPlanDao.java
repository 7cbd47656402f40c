/*
 * Stores reading plans and their per-book training progress in two SQLite tables, read_plan_info
 * and read_plan_training_info, through one process-wide instance. Each read or write method locks
 * on the instance when it has work to do and wraps that work in a transaction. The save paths
 * first read the current rows with the public getters, then pass the same open database to the
 * private static update, insert and compare helpers, so nested transactions run on one thread
 * under Java's reentrant lock. Two flag columns drive the server sync: savePlanReadList clears
 * expcolumn1 and expcolumn2, marks with 1 each row the sync touches, and then sets the current
 * user's untouched trainings to status 2. The shelf query then shows only flagged plans whose plan
 * status is not 2.
 */
package com.dangdang.reader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.data.ReadPlanDbHelper;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.reader.readerplan.domain.TrainingReadInfo;
import com.dangdang.reader.utils.AccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读计划及训练阅读信息的数据库访问
 * */
public final class ReadPlanDao {
	/**
	 * Single shared instance, created on the first getInstance call and never replaced.
	 */
	private static volatile ReadPlanDao instance;

	/**
	 * Opens the plan database; each method asks it for a writable database before it starts a
	 * transaction.
	 */
	private ReadPlanDbHelper dbHelper;
	/**
	 * Application context, used to look up the logged-in id for the per-user queries and the
	 * current user during sync.
	 */
	private Context context;
	
	/**
	 * 私有化
	 */
	private ReadPlanDao(Context context) {
		this.context = context;
		dbHelper = new ReadPlanDbHelper(context);
	}

	/**
	 * 用于获取<code>ReadPlanDao</code>的实例
	 *
	 * @return 单例
	 */
	public static ReadPlanDao getInstance(Context context) {
		// The first caller creates the instance, and later calls return it and ignore their
		// context argument.
		if (null == instance){
			// The application context is stored, so the long-lived instance does not keep the
			// caller's own context.
			instance = new ReadPlanDao(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 
	 * 功能:保存或者更新阅读计划列表
	 * @param planList
	 */
	public final void savePlanReadList(List<ReaderPlan> planList) {
		// A null or empty list returns without touching the database, so stored flags and statuses
		// stay as they were.
		if (null != planList && planList.size() != 0) {
			synchronized (this) {
				SQLiteDatabase database = dbHelper.getWritableDatabase();
				database.beginTransaction();
				try {
					// Snapshot of the stored plans, taken before any change; it is used both to
					// clear the flags and to choose between update and insert.
					List<ReaderPlan> allPlanList = getAllReaderPlanList();
					for (ReaderPlan allPlan : allPlanList) {
						if (null != allPlan) {
							ContentValues values = new ContentValues();
							// Clears the seen-in-this-sync mark on every stored plan; updatePlan
							// and the insert below set it back to 1, so only plans missing from
							// planList keep 0 and drop out of getShelfReaderPlanList.
							values.put("expcolumn1", 0);
							database.update("read_plan_info", values, "plan_id=?",
									new String[] { allPlan.getPlanId() });
						}
					}
					List<TrainingReadInfo> allTrainingReadInfoList = getTrainingReadInfoList();
					for (TrainingReadInfo trainingInfo : allTrainingReadInfoList) {
						if (null != trainingInfo) {
							ContentValues values = new ContentValues();
							// Same clearing for trainings; updateTrainingReadInfo with type 0 and
							// insertTrainingReadInfo both write expcolumn2 = 1.
							values.put("expcolumn2", 0);
							database.update("read_plan_training_info", values,
									"media_id=?", new String[] { trainingInfo.getMediaId() });
						}
					}

					for (ReaderPlan plan : planList) {
						boolean isAdd = true;
						for (ReaderPlan allPlan : allPlanList) {
							// Plans match on a non-empty plan_id, so a plan with an empty id is
							// always inserted as new.
							if (!TextUtils.isEmpty(plan.getPlanId()) && plan.getPlanId().equals(allPlan.getPlanId())) {
								// false keeps the stored last operation time, so a server sync
								// does not reorder the shelf.
								updatePlan(database, plan, allPlan, false);
								isAdd = false;
								break;
							}
						}
						// 添加新计划
						if (isAdd && null != plan) {
							ContentValues values = new ContentValues();
							values.put("plan_id", plan.getPlanId());
							values.put("plan_cast_id", plan.getCustId());
							values.put("plan_name", plan.getName());
							values.put("plan_desc", plan.getDesc());
							values.put("plan_img_url", plan.getImgUrl());
							values.put("plan_training_ids", plan.getTrainingIds());
							values.put("plan_finish_read_rate", plan.getFinishReadRate());
							values.put("plan_status", plan.getStatus());
							values.put("plan_remain_day", plan.getPlanRemainDay());
							values.put("plan_begin_time", plan.getBeginTime());
							values.put("plan_expect_begin_time", plan.getExpectBeginTime());
							// A new plan takes the current time as its last operation time, which
							// puts it first in the shelf order.
							values.put("plan_last_operation_time", System.currentTimeMillis());
							values.put("expcolumn1", 1);
							database.insert("read_plan_info", null, values);
						}

						// 同步计划里的训练列表状态
						syncTrainingReadInfoList(plan.getTrainingReadProgress());
					}

					// Re-read after the per-plan training sync, so expcolumn2 already holds the
					// marks written above inside this same transaction.
					List<TrainingReadInfo> intervalTrainList = getTrainingReadInfoList();
					for (TrainingReadInfo training : intervalTrainList) {
						// Looked up for each row; when no user is logged in, no training is
						// changed.
						DangUserInfo currentUserInfo = ShelfManager.getInstance(context).getCurrentUser();
						if (currentUserInfo != null && training.getCustId().equals(currentUserInfo.id)
								&& training.getIsOwnerUnQuit() == 0 && null != training) {// 当前用户本次同步中未更新的训练，训练状态设置为 2
							// Example: a training of the current user that is stored but appears
							// in none of this sync's plans still has expcolumn2 = 0 and gets
							// training_status 2, while a training with another cust_id is left
							// alone.
							ContentValues value = new ContentValues();
							value.put("training_status", 2);
							database.update("read_plan_training_info", value, "media_id=?",
									new String[] { training.getMediaId() });
						}
					}
					// Reached only when no SQLException was thrown; otherwise endTransaction rolls
					// back the flag resets together with the updates.
					database.setTransactionSuccessful();
				} catch (SQLException e) {
					e.printStackTrace();
				} finally {
					database.endTransaction();
				}
			}
		}
	}
	
	/**
	 * 
	 * 功能:保存或者更新训练阅读信息列表
	 * @param trainingInfoList
	 */
	private void syncTrainingReadInfoList(List<TrainingReadInfo> trainingInfoList) {
		// Called once per plan from savePlanReadList, inside that method's lock and transaction,
		// so its own transaction nests in the outer one.
		if (null != trainingInfoList && trainingInfoList.size() != 0) {
			synchronized (this) {
				SQLiteDatabase database = dbHelper.getWritableDatabase();
				database.beginTransaction();
				try {
					List<TrainingReadInfo> allTrainingReadInfoList = getTrainingReadInfoList();
					for (TrainingReadInfo trainingReadInfo : trainingInfoList) {
						boolean isAdd = true;
						for (TrainingReadInfo allTrainingReadInfo : allTrainingReadInfoList) {
							if (!TextUtils.isEmpty(trainingReadInfo.getMediaId())
									&& trainingReadInfo.getMediaId().equals(allTrainingReadInfo.getMediaId())) {
								isAdd = false;
								// Type 0 selects the server-sync branch of updateTrainingReadInfo,
								// which does not read the isLocalRead argument.
								updateTrainingReadInfo(database, trainingReadInfo, allTrainingReadInfo, 0, true);
								break;
							}
						}
						if (isAdd) {
							// Unmatched media ids are inserted with expcolumn2 = 1, so they count
							// as seen in this sync.
							insertTrainingReadInfo(database, trainingReadInfo);
						}
					}
					database.setTransactionSuccessful();
				} catch (SQLException e) {
					e.printStackTrace();
				} finally {
					database.endTransaction();
				}

			}
		}
	}

	/**
	 * 
	 * 功能:更新或者保存某条阅读训练进度，并更新所属计划的最后操作时间
	 * @param trainingReadInfo  要保存的训练信息
	 * @param isLocalRead  是否是本地调用
	 */
	public final void saveTrainingReadInfo(TrainingReadInfo trainingReadInfo, boolean isLocalRead) {
		if (null != trainingReadInfo) {
			synchronized (this) {
				SQLiteDatabase database = dbHelper.getWritableDatabase();
				database.beginTransaction();
				try {
					List<TrainingReadInfo> allTrainingReadInfoList = getTrainingReadInfoList();
					boolean isAdd = true;
					for (TrainingReadInfo allTrainingReadInfo : allTrainingReadInfoList) {
						if (!TextUtils.isEmpty(trainingReadInfo.getMediaId())
								&& trainingReadInfo.getMediaId().equals(allTrainingReadInfo.getMediaId())) {
							isAdd = false;
							// Type 1 selects the local branch: position fields change only when
							// isNewerProgress holds, coverage and read time are always written,
							// and is_need_upload becomes 0 when isLocalRead is true.
							updateTrainingReadInfo(database, trainingReadInfo, allTrainingReadInfo, 1, isLocalRead);
							break;
						}
					}
					if (isAdd) {
						insertTrainingReadInfo(database, trainingReadInfo);
					}

					// 更新所属计划的最后操作时间
					List<ReaderPlan> allPlanList = getAllReaderPlanList();
					for (ReaderPlan plan : allPlanList) {
						// Any plan whose stored training ids contain this training id gets its
						// operation time refreshed, which moves it up in getShelfReaderPlanList.
						if (plan.getTrainingIds().contains(trainingReadInfo.getTrainingId())) {
							plan.setLastOperationTime(trainingReadInfo.getLastOperationTime());
							// The plan is passed as both arguments, so the cust id check in
							// updatePlan sees equal values and keeps plan_cast_id as stored; the
							// true flag writes the current clock to plan_last_operation_time.
							updatePlan(database, plan, plan, true);
						}
					}
					database.setTransactionSuccessful();
				} catch (SQLException e) {
					e.printStackTrace();
				} finally {
					database.endTransaction();
				}
			}
		}
	}
	
	public final List<ReaderPlan> getAllReaderPlanList() {
		synchronized (this) {
			List<ReaderPlan> planList = new ArrayList<ReaderPlan>();
			// Reads also run in a transaction, so when a save method calls them they nest in its
			// transaction and see its uncommitted writes.
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			database.beginTransaction();
			Cursor cursor = null;
			try {
				cursor = database.rawQuery("select * from read_plan_info", null);
				while (cursor != null && cursor.moveToNext()) {
					planList.add(readPlanFromCursor(cursor));
				}
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
				// The cursor is closed after the transaction ends, on both the normal and the
				// exception path.
				closeCursor(cursor);
			}
			return planList;
		}
	}

	
	public final List<ReaderPlan> getCustReaderPlanList() {
		synchronized (this) {
			List<ReaderPlan> planList = new ArrayList<ReaderPlan>();
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			database.beginTransaction();
			Cursor cursor = null;
			try {
				// Selection arguments are strings, so the login id goes through String.valueOf.
				cursor = database.rawQuery("select * from read_plan_info where plan_cast_id = ?",
						new String[] { String.valueOf(new AccountManager(context).getLoginID()) });
				while (cursor != null && cursor.moveToNext()) {
					planList.add(readPlanFromCursor(cursor));
				}
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
				closeCursor(cursor);
			}
			return planList;
		}
	}

	/**
	 * 
	 * 功能:查询书架显示的当前用户计划<br/>
	 * 排除状态为 2 的计划，按最后操作时间倒序
	 */
	public final List<ReaderPlan> getShelfReaderPlanList() {
		synchronized (this) {
			List<ReaderPlan> list = new ArrayList<ReaderPlan>();
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			database.beginTransaction();
			Cursor cursor = null;
			try {
				// expcolumn1 = 1 keeps only plans that the last savePlanReadList included or that
				// a local save touched since; plans with status 2 are excluded, and the newest
				// operation time comes first.
				String queryString = "select * from read_plan_info where expcolumn1 = 1 and plan_status != 2 and plan_cast_id = ?"
						+ " order by plan_last_operation_time desc";
				cursor = database.rawQuery(queryString,
						new String[] { String.valueOf(new AccountManager(context).getLoginID()) });
				while (cursor != null && cursor.moveToNext()) {
					ReaderPlan plan = readPlanFromCursor(cursor);
					list.add(plan);
				}
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
				closeCursor(cursor);
			}
			return list;
		}
	}

	public final List<TrainingReadInfo> getTrainingReadInfoList() {
		synchronized (this) {
			List<TrainingReadInfo> list = new ArrayList<TrainingReadInfo>();
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			database.beginTransaction();
			Cursor cursor = null;
			try {
				cursor = database.rawQuery("select * from read_plan_training_info", null);
				while (cursor != null && cursor.moveToNext()) {
					list.add(readTrainingInfoFromCursor(cursor));
				}
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
				closeCursor(cursor);
			}
			return list;
		}
	}
	
	
	/**
	 * 
	 * 功能:根据mediaId查询训练数据
	 * @param mediaId
	 * @return
	 */
	public final TrainingReadInfo getTrainingReadInfoByMediaId(String mediaId) {
		TrainingReadInfo trainingReadInfo = null;
		// A null or empty id skips the query and returns null.
		if (!TextUtils.isEmpty(mediaId)) {
			synchronized (this) {
				SQLiteDatabase database = dbHelper.getWritableDatabase();
				database.beginTransaction();
				Cursor cursor = null;
				try {
					cursor = database.rawQuery("select * from read_plan_training_info where media_id=?",
							new String[] { mediaId });
					// Only the first matching row is used.
					if (cursor != null && cursor.moveToNext()) {
						trainingReadInfo = readTrainingInfoFromCursor(cursor);
						// Returning from inside try still runs finally, which ends the transaction
						// and closes the cursor; with no match the method returns null.
						return trainingReadInfo;
					}
					database.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					database.endTransaction();
					closeCursor(cursor);
				}
			}
		}
		return trainingReadInfo;
	}


	/**
	 * 
	 * 功能:根据TrainingId查询数据
	 * @param trainingId
	 * @return
	 */
	public final TrainingReadInfo getTrainingReadInfoByTrainingId(String trainingId) {
		TrainingReadInfo trainingReadInfo = null;
		if (!TextUtils.isEmpty(trainingId)) {
			synchronized (this) {
				SQLiteDatabase database = dbHelper.getWritableDatabase();
				database.beginTransaction();
				Cursor cursor = null;
				try {
					// Same lookup as by media id but keyed on training_id; only the first row is
					// used.
					cursor = database.rawQuery("select * from read_plan_training_info where training_id=?",
							new String[] { trainingId });
					if (cursor != null && cursor.moveToNext()) {
						trainingReadInfo = readTrainingInfoFromCursor(cursor);
						return trainingReadInfo;
					}
					database.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					database.endTransaction();
					closeCursor(cursor);
				}
			}
		}
		return trainingReadInfo;
	}
	

	/**
	 * 删除所有
	 */
	public final void remove() {
		synchronized (this) {
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			database.beginTransaction();
			try {
				// Both tables are emptied in one transaction, so a failure on the second delete
				// also restores the first table.
				database.delete("read_plan_info", "", null);
				database.delete("read_plan_training_info", "", null);
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
			}
		}
	}

	/**
	 * Column indexes are looked up by name for each row; plan_cast_id and expcolumn1 are not
	 * copied into the plan.
	 */
	private static ReaderPlan readPlanFromCursor(Cursor cursor) {
		ReaderPlan readPlan = new ReaderPlan();
		readPlan.setPlanId(cursor.getString(cursor.getColumnIndex("plan_id")));
		readPlan.setName(cursor.getString(cursor.getColumnIndex("plan_name")));
		readPlan.setDesc(cursor.getString(cursor.getColumnIndex("plan_desc")));
		readPlan.setImgUrl(cursor.getString(cursor.getColumnIndex("plan_img_url")));
		readPlan.setTrainingIds(cursor.getString(cursor.getColumnIndex("plan_training_ids")));
		readPlan.setFinishReadRate(cursor.getFloat(cursor.getColumnIndex("plan_finish_read_rate")));
		readPlan.setPlanRemainDay(cursor.getInt(cursor.getColumnIndex("plan_remain_day")));
		readPlan.setStatus(cursor.getInt(cursor.getColumnIndex("plan_status")));
		readPlan.setBeginTime(cursor.getLong(cursor.getColumnIndex("plan_begin_time")));
		readPlan.setExpectBeginTime(cursor.getLong(cursor.getColumnIndex("plan_expect_begin_time")));
		readPlan.setLastOperationTime(cursor.getLong(cursor.getColumnIndex("plan_last_operation_time")));
		return readPlan;
	}

	/**
	 * 
	 * 功能:更新计划信息，按需更新计划最后操作时间
	 * @param database
	 * @param plan                    最新更新的数据
	 * @param allPlan                 数据库原始数据
	 * @throws SQLException
	 */
	private static void updatePlan(SQLiteDatabase database, ReaderPlan plan, ReaderPlan allPlan, boolean isUpdateLastOperaionTime)
			throws SQLException {
		if (null != plan) {
			ContentValues values = new ContentValues();
			values.put("plan_finish_read_rate", plan.getFinishReadRate());
			values.put("plan_img_url", plan.getImgUrl());
			values.put("plan_name", plan.getName());
			values.put("plan_desc", plan.getDesc());
			values.put("plan_status", plan.getStatus());
			values.put("plan_remain_day", plan.getPlanRemainDay());
			values.put("plan_begin_time", plan.getBeginTime());
			values.put("plan_expect_begin_time", plan.getExpectBeginTime());
			// Every plan this method updates counts as seen for the shelf query, whether the call
			// comes from a sync or a local save.
			values.put("expcolumn1", 1);
			if (isUpdateLastOperaionTime) {//是否需要更新计划更新时间
				values.put("plan_last_operation_time", System.currentTimeMillis());
			} else {
				// Keeps the stored time when the flag is false, so a sync does not change the
				// shelf order.
				values.put("plan_last_operation_time", allPlan.getLastOperationTime());
			}
			
			// An empty incoming cust id never clears the stored owner.
			if (!TextUtils.isEmpty(plan.getCustId()) && !plan.getCustId().equals(allPlan.getCustId())) { // cust_id 不同时才更新
				values.put("plan_cast_id", plan.getCustId());
			}

			// Matches on the incoming plan's plan_id; a plan that is not in the table updates zero
			// rows, and nothing is inserted.
			database.update("read_plan_info", values, "plan_id=?",
					new String[] { plan.getPlanId() });
		}
	}

	private static TrainingReadInfo readTrainingInfoFromCursor(Cursor cursor) {
		TrainingReadInfo trainingReadInfo = new TrainingReadInfo();
		trainingReadInfo.setCustId(cursor.getString(cursor.getColumnIndex("cust_id")));
		trainingReadInfo.setPlanId(cursor.getString(cursor.getColumnIndex("plan_ids")));
		trainingReadInfo.setTrainingId(cursor.getString(cursor.getColumnIndex("training_id")));
		trainingReadInfo.setMediaId(cursor.getString(cursor.getColumnIndex("media_id")));
		trainingReadInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		trainingReadInfo.setCoverPic(cursor.getString(cursor.getColumnIndex("cover_pic")));
		trainingReadInfo.setReadCoverage(cursor.getString(cursor.getColumnIndex("read_coverage")));
		trainingReadInfo.setLocalReadCoverage(cursor.getString(cursor.getColumnIndex("local_read_coverage")));
		trainingReadInfo.setChapterStart(cursor.getInt(cursor.getColumnIndex("chapter_start")));
		trainingReadInfo.setChapterOffSetStart(cursor.getInt(cursor.getColumnIndex("chapter_offset_start")));
		trainingReadInfo.setChapter(cursor.getInt(cursor.getColumnIndex("chapter")));
		trainingReadInfo.setChapterOffset(cursor.getInt(cursor.getColumnIndex("chapter_offset")));
		trainingReadInfo.setWordcnt(cursor.getInt(cursor.getColumnIndex("word_cnt")));
		trainingReadInfo.setIsNeedUpload(cursor.getInt(cursor.getColumnIndex("is_need_upload")));
		trainingReadInfo.setHasFullAuthority(cursor.getInt(cursor.getColumnIndex("has_full_authority")));
		trainingReadInfo.setTrainingStatus(cursor.getInt(cursor.getColumnIndex("training_status")));
		trainingReadInfo.setTodayFinishRate(cursor.getFloat(cursor.getColumnIndex("today_finish_rate")));
		trainingReadInfo.setTotalFinishRate(cursor.getFloat(cursor.getColumnIndex("total_finish_rate")));
		trainingReadInfo.setDailyTargetFinishRate(cursor.getFloat(cursor.getColumnIndex("daily_target_finish_rate")));
		trainingReadInfo.setDailyReadTime(cursor.getLong(cursor.getColumnIndex("daily_read_time")));
		trainingReadInfo.setLastSynTime(cursor.getLong(cursor.getColumnIndex("last_syn_date")));
		// expcolumn2 comes back as isOwnerUnQuit, which savePlanReadList tests for 0;
		// last_operation_time is not read back.
		trainingReadInfo.setIsOwnerUnQuit(cursor.getInt(cursor.getColumnIndex("expcolumn2")));
		return trainingReadInfo;
	}
	
	/**
	 * 
	 * 功能:更新计划中的一条阅读训练
	 * 
	 * @param database
	 * @param trainingInfo
	 *            最新的训练数据
	 * @param allTrainingInfo
	 *            数据库里原始数据
	 * @param type
	 *            0：接口同步 ，1:本地更新
	 * @param isLocalRead
	 *            是否是本地调用，为 true 时标记为无需上传
	 * @throws SQLException
	 */
	private static void updateTrainingReadInfo(SQLiteDatabase database, TrainingReadInfo trainingInfo,
			TrainingReadInfo allTrainingInfo, int type, boolean isLocalRead) throws SQLException {
		if (null != trainingInfo) {
			ContentValues values = new ContentValues();
			// When the row belongs to another customer, the stored progress is replaced as a whole
			// instead of merged, daily_read_time restarts at 0 and the row is marked seen; title,
			// cover, word count and training id stay as stored.
			if (!TextUtils.isEmpty(trainingInfo.getCustId()) && !trainingInfo.getCustId().equals(allTrainingInfo.getCustId())) { // cust_id 不同时整体覆盖
				values.put("cust_id", trainingInfo.getCustId());
				values.put("plan_ids", trainingInfo.getPlanId());// 更新所属planIds
				values.put("read_coverage", trainingInfo.getReadCoverage());
				values.put("local_read_coverage", trainingInfo.getLocalReadCoverage());
				values.put("chapter_start", trainingInfo.getChapterStart());
				values.put("chapter_offset_start", trainingInfo.getChapterOffSetStart());
				values.put("chapter", trainingInfo.getChapter());
				values.put("chapter_offset", trainingInfo.getChapterOffset());
				values.put("is_need_upload", trainingInfo.getIsNeedUpload());
				values.put("has_full_authority", trainingInfo.getHasFullAuthority());
				values.put("training_status", trainingInfo.getTrainingStatus());
				values.put("today_finish_rate", trainingInfo.getTodayFinishRate());
				values.put("total_finish_rate", trainingInfo.getTotalFinishRate());
				values.put("daily_read_time", 0);
				values.put("last_syn_date", trainingInfo.getLastSynTime());
				values.put("daily_target_finish_rate", trainingInfo.getDailyTargetFinishRate());
				values.put("expcolumn2", 1);
				database.update("read_plan_training_info", values, "media_id=?",
						new String[] { trainingInfo.getMediaId() });
			} else {
				// Server sync: entitlement, status, sync time, coverage and daily target always
				// take the incoming values, while the position fields and local coverage change
				// only when isNewerProgress finds the incoming position ahead.
				if (type == 0) { //进度同步
					values.put("has_full_authority", trainingInfo.getHasFullAuthority());
					values.put("training_status", trainingInfo.getTrainingStatus());
					values.put("last_syn_date", trainingInfo.getLastSynTime());
					
					values.put("read_coverage", trainingInfo.getReadCoverage());
					values.put("daily_target_finish_rate", trainingInfo.getDailyTargetFinishRate());
					values.put("expcolumn2", 1);
					// 只能保存最新的数据
					if (isNewerProgress(trainingInfo, allTrainingInfo)) {
						values.put("chapter_start", trainingInfo.getChapterStart());
						values.put("chapter_offset_start", trainingInfo.getChapterOffSetStart());
						values.put("chapter", trainingInfo.getChapter());
						values.put("chapter_offset", trainingInfo.getChapterOffset());
						values.put("today_finish_rate", trainingInfo.getTodayFinishRate());
						values.put("total_finish_rate", trainingInfo.getTotalFinishRate());
						
						values.put("local_read_coverage", trainingInfo.getLocalReadCoverage());//已读覆盖更新
						// 起始阅读位置向后移动时，阅读时间归零
						if (trainingInfo.getChapterStart() > allTrainingInfo.getChapterStart()
								|| (trainingInfo.getChapterStart() == allTrainingInfo.getChapterStart() && trainingInfo.getChapterOffSetStart() > allTrainingInfo
										.getChapterOffSetStart())) {
							values.put("daily_read_time", 0);// 向后阅读了，阅读时间归零
						} else {
							// An unchanged or earlier start keeps the stored read time. Example:
							// with a stored start of (3, 100), an incoming (3, 150) resets it to
							// 0, while an incoming (3, 100) with a later chapter keeps the stored
							// time.
							values.put("daily_read_time", allTrainingInfo.getDailyReadTime());
						}
					}
					database.update("read_plan_training_info", values, "media_id=?",
							new String[] { trainingInfo.getMediaId() });
				} else {
					// 只能保存最新的数据
					if (isNewerProgress(trainingInfo, allTrainingInfo)) {
						values.put("chapter_start", trainingInfo.getChapterStart());
						values.put("chapter_offset_start", trainingInfo.getChapterOffSetStart());
						values.put("chapter", trainingInfo.getChapter());
						values.put("chapter_offset", trainingInfo.getChapterOffset());
						values.put("has_full_authority", trainingInfo.getHasFullAuthority());
						values.put("training_status", trainingInfo.getTrainingStatus());
						values.put("today_finish_rate", trainingInfo.getTodayFinishRate());
						values.put("total_finish_rate", trainingInfo.getTotalFinishRate());
						values.put("last_syn_date", trainingInfo.getLastSynTime());
					}
					
					// Coverage is written even when the position is not newer.
					values.put("read_coverage", trainingInfo.getReadCoverage());
					values.put("local_read_coverage", trainingInfo.getLocalReadCoverage());
					if(isLocalRead){
						// A local read leaves nothing to upload, so the flag is cleared.
						values.put("is_need_upload", 0);
					}else{
						values.put("is_need_upload", trainingInfo.getIsNeedUpload());
					}

					// 起始阅读位置向后移动时，阅读时间归零
					if (trainingInfo.getChapterStart() > allTrainingInfo.getChapterStart()
							|| (trainingInfo.getChapterStart() == allTrainingInfo.getChapterStart() && trainingInfo.getChapterOffSetStart() > allTrainingInfo
									.getChapterOffSetStart())) {
						values.put("daily_read_time", 0);// 向后阅读了，阅读时间归零
					} else {
						// Unlike the sync branch, the read time here comes from the incoming
						// record, not the stored one.
						values.put("daily_read_time", trainingInfo.getDailyReadTime());
					}
					
					// Local updates stamp the training's own operation time and leave expcolumn2
					// as stored.
					values.put("last_operation_time", System.currentTimeMillis());
					database.update("read_plan_training_info", values, "media_id=?",
							new String[] { trainingInfo.getMediaId() });
				}
			}
		}
	}
	
	/**
	 * 
	 * 功能:强制的更新阅读训练信息
	 * @param trainingReadInfo
	 * @throws SQLException
	 */
	public final void forceUpdateTrainingReadInfo(TrainingReadInfo trainingReadInfo) throws SQLException {
		// Writes the given progress without the isNewerProgress check, so it can move the position
		// back; cust_id, plan_ids, expcolumn2 and the daily target stay as stored.
		if (null != trainingReadInfo) {
			synchronized (this) {
				SQLiteDatabase database = dbHelper.getWritableDatabase();
				database.beginTransaction();
				try {
					ContentValues values = new ContentValues();
					values.put("chapter_start", trainingReadInfo.getChapterStart());
					values.put("chapter_offset_start", trainingReadInfo.getChapterOffSetStart());
					values.put("chapter", trainingReadInfo.getChapter());
					values.put("chapter_offset", trainingReadInfo.getChapterOffset());
					values.put("has_full_authority", trainingReadInfo.getHasFullAuthority());
					values.put("training_status", trainingReadInfo.getTrainingStatus());
					values.put("today_finish_rate", trainingReadInfo.getTodayFinishRate());
					values.put("total_finish_rate", trainingReadInfo.getTotalFinishRate());
					values.put("last_syn_date", trainingReadInfo.getLastSynTime());
					values.put("read_coverage", trainingReadInfo.getReadCoverage());
					values.put("local_read_coverage", trainingReadInfo.getLocalReadCoverage());
					values.put("is_need_upload", trainingReadInfo.getIsNeedUpload());
					values.put("daily_read_time", trainingReadInfo.getDailyReadTime());
					values.put("last_operation_time", System.currentTimeMillis());

					// A media id that is not in the table updates nothing and inserts nothing.
					database.update("read_plan_training_info", values, "media_id=?",
							new String[] { trainingReadInfo.getMediaId() });
					database.setTransactionSuccessful();
				} catch (SQLException e) {
					e.printStackTrace();
				} finally {
					database.endTransaction();
				}
			}
		}
	}

	/**
	 * 在调用方的事务中插入一条训练阅读信息
	 *
	 * @throws SQLException
	 */
	private static void insertTrainingReadInfo(SQLiteDatabase database, TrainingReadInfo trainingInfo) throws SQLException {
		if (null != trainingInfo) {
			ContentValues values = new ContentValues();
			values.put("cust_id", trainingInfo.getCustId());
			values.put("plan_ids", trainingInfo.getPlanId());
			values.put("training_id", trainingInfo.getTrainingId());
			values.put("media_id", trainingInfo.getMediaId());
			values.put("title", trainingInfo.getTitle());
			values.put("cover_pic", trainingInfo.getCoverPic());
			values.put("read_coverage", trainingInfo.getReadCoverage());
			values.put("local_read_coverage", trainingInfo.getLocalReadCoverage());
			values.put("chapter_start", trainingInfo.getChapterStart());
			values.put("chapter_offset_start", trainingInfo.getChapterOffSetStart());
			values.put("chapter", trainingInfo.getChapter());
			values.put("chapter_offset", trainingInfo.getChapterOffset());
			values.put("word_cnt", trainingInfo.getWordcnt());
			values.put("is_need_upload", trainingInfo.getIsNeedUpload());
			values.put("has_full_authority", trainingInfo.getHasFullAuthority());
			values.put("training_status", trainingInfo.getTrainingStatus());
			values.put("today_finish_rate", trainingInfo.getTodayFinishRate());
			values.put("total_finish_rate", trainingInfo.getTotalFinishRate());
			values.put("daily_target_finish_rate", trainingInfo.getDailyTargetFinishRate());
			
			values.put("daily_read_time", trainingInfo.getDailyReadTime());
			values.put("last_syn_date", trainingInfo.getLastSynTime());
			values.put("last_operation_time", trainingInfo.getLastOperationTime());
			// New rows count as seen, so the status-2 pass in savePlanReadList skips them.
			values.put("expcolumn2", 1);
			database.insert("read_plan_training_info", null, values);
		}
	}

	/**
	 * 比较阅读进度是否比数据库中记录的更新
	 */
	private static boolean isNewerProgress(TrainingReadInfo trainingInfo, TrainingReadInfo allTrainingInfo) {
		// Compares the start position first; only at an equal start do the current chapter and
		// offset decide, and a later sync time also counts as newer. Example: stored start
		// (3,100), chapter (5,20) at sync time T; an incoming (3,100),(5,10) with sync time T+1 is
		// newer, while an incoming start (2,900) with chapter 9 is not, because the start decides
		// first. When every field is equal the result is false.
		if ((trainingInfo.getChapterStart() > allTrainingInfo.getChapterStart())
				|| (trainingInfo.getChapterStart() == allTrainingInfo.getChapterStart() && 
				trainingInfo.getChapterOffSetStart() > allTrainingInfo.getChapterOffSetStart()) 
				|| (trainingInfo.getChapterStart() == allTrainingInfo.getChapterStart() && trainingInfo.getChapterOffSetStart() == allTrainingInfo
						.getChapterOffSetStart() && (trainingInfo.getChapter() > allTrainingInfo.getChapter()
						|| (trainingInfo.getChapter() == allTrainingInfo.getChapter() && trainingInfo.getChapterOffset() > allTrainingInfo
								.getChapterOffset()) || trainingInfo.getLastSynTime() > allTrainingInfo.getLastSynTime()))) {
			return true;
		}
		return false;
	}

	/**
	 * close cursor
	 *
	 * @param cursor 查询结果
	 */
	private static void closeCursor(Cursor cursor) {
		// A null cursor, which happens when the query threw before it assigned one, is skipped;
		// errors from close are printed and swallowed, so they do not replace the method's result.
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
