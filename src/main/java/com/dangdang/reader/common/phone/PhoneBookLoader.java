/*
 * Reads the phone book off the main thread. getPhoneBeans starts a thread that runs load, and load
 * queries the contacts provider for name, number, contact id and photo id, building one PhoneBean
 * per phone row. The list is then posted to the given handler, so it arrives on that handler's
 * thread. A contact with several numbers yields one bean per number.
 */
package com.dangdang.reader.common.phone;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;

import com.dangdang.reader.common.domain.PhoneBean;
import com.dangdang.zframework.log.LogM;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone book on a worker thread and hands the contacts to the handler as message 1001
 * (obj: List of PhoneBean, empty when none could be read).
 */
public class PhoneBookLoader {

	public static final int MSG_PHONE_BEANS = 1001;

	private final Context context;

	public PhoneBookLoader(Context context) {
		// The application context is kept because the worker thread can outlive the caller.
		this.context = context.getApplicationContext();
	}

	public void getPhoneBeans(final Handler handler) {
		// Every call starts its own thread, and a load that has started cannot be cancelled.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<PhoneBean> beans = load();
				// The message is always sent, even when the list is empty.
				Message msg = handler.obtainMessage(MSG_PHONE_BEANS, beans);
				handler.sendMessage(msg);
			}
		}).start();
	}

	private List<PhoneBean> load() {
		List<PhoneBean> beans = new ArrayList<PhoneBean>();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			// The projection fixes the column indexes: 0 name, 1 number, 2 contact id, 3 photo id.
			cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
							ContactsContract.CommonDataKinds.Phone.PHOTO_ID}, null, null, null);
			// A null cursor gives an empty list.
			while (cursor != null && cursor.moveToNext()) {
				PhoneBean bean = new PhoneBean();
				bean.phoneName = cursor.getString(0);
				String number = cursor.getString(1);
				// Numbers are kept without blanks and dashes, as the search compares digits.
				bean.phoneNumber = number == null ? "" : number.replace(" ", "").replace("-", "");
				// A photo id of 0, or a missing one, leaves uri null. Otherwise the photo address
				// is built from the contact id.
				if (cursor.getLong(3) > 0) {
					Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(2));
					bean.uri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
				}
				beans.add(bean);
			}
		} catch (Exception e) {
			// Any exception ends the read, but the contacts read before it are still returned.
			LogM.e("PhoneBookLoader", "load " + e);
		} finally {
			if (cursor != null) {
				// Closed in finally, so the cursor is released on success and on failure alike.
				cursor.close();
			}
		}
		return beans;
	}
}
