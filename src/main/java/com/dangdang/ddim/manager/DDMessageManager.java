/*
 * App-facing front over MessageDao. Every call fetches the DAO again, so it always works on the
 * database of the account currently set in IMManager's model. It keeps only the application
 * context, and release closes that database and drops this singleton.
 */
package com.dangdang.ddim.manager;

import android.content.Context;

import com.dangdang.ddim.db.MessageDao;
import com.dangdang.ddim.domain.DDMessage;

import java.util.List;

/**
 * 应用读写本地保存的聊天消息的入口
 */
public class DDMessageManager {

	private static DDMessageManager sInstance;

	private final Context mContext;

	private DDMessageManager(Context context) {
		// Keeps the application context, so the singleton does not hold on to an Activity.
		mContext = context.getApplicationContext();
	}

	public static synchronized DDMessageManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DDMessageManager(context);
		}
		return sInstance;
	}

	/**
	 * Looked up on every call and not cached, because MessageDao.getInstance reopens the database
	 * when the account changes.
	 */
	private MessageDao dao() {
		return MessageDao.getInstance(mContext);
	}

	public void addMessage(DDMessage message) {
		dao().addMessage(message);
	}

	public void updataMessage(DDMessage message) {
		dao().updateMessage(message);
	}

	public void updateMessageState(DDMessage.Status status, String msgid) {
		dao().updateMessageState(status, msgid);
	}

	public void deleteMessage(DDMessage message) {
		dao().deleteMessage(message);
	}

	/** 删除与 imid 的全部消息 */
	public void deleteMessages(String imid) {
		dao().deleteMessages(imid);
	}

	public void resetUnReadNum(String imid) {
		dao().resetUnReadNum(imid);
	}

	public int getUnReadNum(String imid) {
		return dao().getUnReadNum(imid);
	}

	/** beforeId 为 -1 时取最新的 count 条 */
	public List<DDMessage> getMessages(String imid, int beforeId, int count) {
		return dao().getMessages(imid, beforeId, count);
	}

	public List<DDMessage> getLastMessages() {
		return dao().getLastMessages();
	}

	/** 关闭数据库（如退出登录时） */
	public void release() {
		// Locks the class, the same monitor that the static synchronized getInstance uses, so no
		// getInstance can run in the middle of this reset.
		synchronized (DDMessageManager.class) {
			MessageDao.release();
			sInstance = null;
		}
	}
}
