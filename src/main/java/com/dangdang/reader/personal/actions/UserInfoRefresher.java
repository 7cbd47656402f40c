/*
 * Stateless static helpers for the personal pages. Two methods send broadcasts limited to this
 * app's package, asking listeners to reload user info or the bought-book list. checkTime reads a
 * stored timestamp to decide whether a 30-day prompt is due. The rest load, round-crop and save
 * the user's head image, and the image helpers return null or false on null input instead of
 * failing.
 */
package com.dangdang.reader.personal.actions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.provider.Settings;
import android.text.TextUtils;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.domain.CardItem;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.log.LogM;

import com.dangdang.reader.store.domain.StoreEBook;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 个人信息刷新和头像图片的工具方法
 */
public final class UserInfoRefresher {
	private static final String TAG = "UserInfoRefresher";
	private static final String ACTION_REFRESH_USER_INFO = "android.dang.action.refresh.user.info";

	private UserInfoRefresher() {
	}

	/**
	 * 通知个人中心重新请求用户信息（金铃铛、银铃铛等）
	 */
	public static void refreshUserInfo(Context context) {
		Intent intent = new Intent(ACTION_REFRESH_USER_INFO);
		// Limiting the intent to this app's package keeps the broadcast from reaching receivers in
		// other apps.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * 购买成功后通知书架刷新已购书
	 */
	public static void refreshShelfBuyList(Context context, ArrayList<StoreEBook> books) {
		Intent intent = new Intent("android.dang.action.refresh.shelf.buy.list");
		intent.setPackage(context.getPackageName());
		// An ArrayList matches the Serializable overload of putExtra, so the books must be
		// serializable when the intent is delivered.
		intent.putExtra("buy_book_list", books);
		context.sendBroadcast(intent);
	}

	public static void refreshMain() {
		// Uses the application object as context, so it can be called where no activity is at
		// hand.
		refreshUserInfo(DDApplication.getApplication());
	}

	/**
	 * 距上次弹出应用市场评论框是否已满30天（从未弹出也算）
	 */
	public static boolean checkTime() {
		String commentTime = new AccountManager(DDApplication.getApplication()).getMarketCommentTime();
		if (TextUtils.isEmpty(commentTime)) {
			return true;
		}
		try {
			Calendar c = Calendar.getInstance();
			// Any exception here, including a time string that fails to parse, is caught below and
			// also counts as due.
			c.setTime(Utils.string2Date(commentTime));
			c.add(Calendar.DATE, 30);
			// True once now reaches the stored time plus 30 days: stored on day 1 at noon, it is
			// due from day 31 at noon.
			return !new Date().before(c.getTime());
		} catch (Exception e) {
			LogM.e(TAG, e.toString());
		}
		return true;
	}

	/**
	 * 已删除或不展示的卡片
	 */
	public static boolean isDel(CardItem item) {
		// Any isDel other than 1 together with an isShow other than 0 counts as shown.
		return item.isDel == 1 || item.isShow == 0;
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static Bitmap getUserHeadPortraitsBitmap(String path) {
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 圆形头像
	 */
	/**
	 * Shows the user's head image from its url, the default head until it has loaded.
	 */
	public static void setHeadImage(android.widget.ImageView view, String url) {
		com.dangdang.zframework.network.image.ImageManager.getInstance().dislayImage(url, view,
				com.dangdang.reader.R.drawable.personal_user_head_portraits_defult_icon);
	}

	public static Bitmap createRoundConerImage(Bitmap source) {
		if (source == null) {
			return null;
		}
		// A non-square source is cut to its top-left square, e.g. 200×300 becomes a 200×200 circle
		// taken from the top 200 rows.
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap target = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF rect = new RectF(0, 0, size, size);
		canvas.drawRoundRect(rect, size / 2f, size / 2f, paint);
		// The paint first fills an opaque circle, and SRC_IN then keeps source pixels only inside
		// that circle, leaving the corners transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, new Rect(0, 0, size, size), rect, paint);
		return target;
	}

	public static boolean saveFile(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
		if (bitmap == null || file == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				// The result of mkdirs is not checked; if it fails, the stream constructor throws
				// and the method returns false.
				parent.mkdirs();
			}
			out = new FileOutputStream(file);
			// Returns compress's own result, and the finally block closes the stream on both
			// paths, logging any close error.
			return bitmap.compress(format, quality, out);
		} catch (Exception e) {
			LogM.e(TAG, e.toString());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					LogM.e(TAG, e.toString());
				}
			}
		}
		return false;
	}
}
