/*
 * Handles Baidu push SDK callbacks. On success onBind broadcasts the channel and user ids; on
 * failure it calls startWork again and counts the attempts in a field on DDApplication. When a
 * notification arrives or is clicked, its customContent JSON is turned into a HomeMessage by
 * parseHomeMessage and stored through ImMessageHelper. An arrival also raises the home count and
 * the badge; a click either broadcasts to the running app or opens GuideActivity. The other
 * callbacks only log.
 */
package com.dangdang.reader.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.GuideActivity;
import com.dangdang.reader.home.domain.HomeMessage;
import com.dangdang.reader.home.domain.PushMessage;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.reader.utils.BadgeHelper;
import com.dangdang.zframework.log.LogM;

import java.util.List;

/**
 * Push消息处理receiver
 */
public class DDPushMeesageReceiver extends PushMessageReceiver {

	public static final String TAG = DDPushMeesageReceiver.class.getSimpleName();

	/**
	 * 调用PushManager.startWork后，sdk将对push
	 * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。 如果您需要用单播推送，需要把这里获取的channel
	 * id和user id上传到应用server中，再调用server接口用channel id和user id给单个手机或者用户推送。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id。errorCode非0时为null
	 * @param userId
	 *            应用user id。errorCode非0时为null
	 * @param channelId
	 *            应用channel id。errorCode非0时为null
	 * @param requestId
	 *            向服务端发起的请求id。在追查问题时有用；
	 * @return none
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid=" + appid + " userId=" + userId
				+ " channelId=" + channelId + " requestId=" + requestId;
		LogM.d(TAG, responseString);

		try {
			// An errorCode of 0 means binding worked. The ids are null otherwise, so they are only
			// put into the broadcast in this branch.
			if (errorCode == 0) {
				// 绑定成功
				Intent intent = new Intent("com.dangdang.reader.broadcast.send_baidu_data");
				intent.putExtra("EXTRA_BAIDU_CHANNEL_ID", channelId);
				intent.putExtra("EXTRA_BAIDU_USER_ID", userId);
				context.sendBroadcast(intent);
			} else {
				// 绑定失败，尝试重新绑定
				((DDApplication) context.getApplicationContext()).pushRetryCount++;
				// The counter lives on the application object, not on this receiver. The first
				// failure makes it 1 and the third makes it 3, and each of these calls startWork
				// again. The fourth failure makes it 4 and is only logged, so at most three
				// rebinds are tried.
				if (((DDApplication) context.getApplicationContext()).pushRetryCount <= 3) {
					PushManager.startWork(context.getApplicationContext(), 0,
							"YOUR_BAIDU_PUSH_API_KEY");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文。
	 * @param message
	 *            透传消息。
	 * @param customContentString
	 *            自定义内容,为空或者json字符串。
	 * @return 无。
	 */
	@Override
	public void onMessage(Context context, String message, String customContentString) {
		// Pass-through messages are only logged here; nothing else in this class reads them.
		String messageString = "透传消息 message=\"" + message + "\" " + "customContentString=" + customContentString;
		LogM.d(TAG, messageString);
	}

	/**
	 * 接收通知点击的函数。 注：推送通知被用户点击前，应用无法通过接口获取通知的内容。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContent
	 *            自定义内容，为空或者json字符串
	 * 
	 * @return none
	 */
	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContent) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\"" + description + "\" customContent="
				+ customContent;
		LogM.d(TAG, notifyString);

		// customContent may be empty. In that case the click is only logged, and no message is
		// stored or delivered.
		if (!TextUtils.isEmpty(customContent)) {
			// planId is read straight from the raw JSON, separately from parseHomeMessage.
			// getIntValue gives 0 when the key is missing.
			int planId = JSON.parseObject(customContent).getIntValue("planId");
			HomeMessage homeMessage = parseHomeMessage(customContent);
			if (homeMessage != null) {
				homeMessage.setTitle(title);
				homeMessage.setContent(description);
				// A clicked message is stored with number 0, while onNotificationArrived stores
				// number 1 for the same kind of message.
				homeMessage.setNumber(0);
				ImMessageHelper.addOrUpadatePushMessage(context, homeMessage);

				// When our own activity is on top, the running app receives an action_baidu_push
				// broadcast. Otherwise GuideActivity is started with NEW_TASK and CLEAR_TOP. Both
				// carry the same three extras.
				if (ImMessageHelper.isTopActivity(context)) { // 最顶层的Activity类是自己的程序
					Intent mIntent = new Intent("action_baidu_push");
					mIntent.putExtra("extra_start_main_type", "extra_start_main_type_push");
					mIntent.putExtra("extra_start_main_pushmessage", homeMessage);
					mIntent.putExtra("extra_start_main_pushmessage_plan_id", planId);
					context.sendBroadcast(mIntent);
				} else {
					Intent intent = new Intent(context, GuideActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("extra_start_main_type", "extra_start_main_type_push");
					intent.putExtra("extra_start_main_pushmessage", homeMessage);
					intent.putExtra("extra_start_main_pushmessage_plan_id", planId);
					context.startActivity(intent);
				}
			}
		}
	}

	/**
	 * 接收通知到达的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContent
	 *            自定义内容，为空或者json字符串
	 * @return none
	 */
	@Override
	public void onNotificationArrived(Context context, String title, String description, String customContent) {
		String notifyString = "onNotificationArrived  title=\"" + title + "\" description=\"" + description
				+ "\" customContent=" + customContent;
		LogM.d(TAG, notifyString);

		if (!TextUtils.isEmpty(customContent)) {
			HomeMessage homeMessage = parseHomeMessage(customContent);
			if (homeMessage != null) {
				homeMessage.setTitle(title);
				homeMessage.setContent(description);
				homeMessage.setNumber(1);

				AppInfo appInfo = new AppInfo(context);
				// The stored home count is increased by the message's number, which was just set
				// to 1. So each arrival adds one, for example 4 becomes 5.
				appInfo.setHomeSystemNumber((homeMessage.getNumber() + appInfo.getHomeSystemNumber()));
				ImMessageHelper.addOrUpadatePushMessage(context, homeMessage);
				// The badge call always receives the constant 1, not the total computed above.
				BadgeHelper.sendBadgeNumber(context, 1);
			}
		}
	}

	/**
	 * Maps the customContent JSON onto a HomeMessage. The msgId is the push id, or an empty string
	 * when the id is missing, followed by the type; for example, id 12 and type 3 give 123. A time
	 * of zero or less is replaced by the current time. Any exception, such as unparsable JSON,
	 * returns null, and both callers then skip the message.
	 */
	private static HomeMessage parseHomeMessage(String customContent) {
		HomeMessage homeMessage;
		try {
			homeMessage = new HomeMessage();
			PushMessage pushMessage = JSON.parseObject(customContent, PushMessage.class);
			String id = pushMessage.getId();
			homeMessage.setMsgId((TextUtils.isEmpty(id) ? "" : id) + pushMessage.getType());
			homeMessage.setType(pushMessage.getType());
			long time = pushMessage.getTime();
			homeMessage.setTime(time <= 0 ? System.currentTimeMillis() : time);
			homeMessage.setNumber(1);
			homeMessage.setContentJson(customContent);
			homeMessage.setUserId("undefine");
		} catch (Exception e) {
			e.printStackTrace();
			homeMessage = null;
		}
		return homeMessage;
	}

	/**
	 * 设置tag回调
	 * 
	 * @param context
	 *            上下文
	 * @param i
	 *            错误码，0表示成功
	 * @param sucessTags
	 *            成功的tag
	 * @param failTags
	 *            失败的tag
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onSetTags(Context context, int i, List<String> sucessTags, List<String> failTags, String requestId) {
		// Tag results are only logged; no other state changes.
		String responseString = "onSetTags errorCode=" + i + " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		LogM.d(TAG, responseString);
	}

	/**
	 * 删除tag回调
	 * 
	 * @param context
	 *            上下文
	 * @param i
	 *            错误码，0表示成功
	 * @param sucessTags
	 *            成功的tag
	 * @param failTags
	 *            失败的tag
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onDelTags(Context context, int i, List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + i + " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		LogM.d(TAG, responseString);
	}

	/**
	 * 列举tag回调
	 * 
	 * @param context
	 *            上下文
	 * @param i
	 *            错误码，0表示成功
	 * @param tags
	 *            服务端该app下的tag
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onListTags(Context context, int i, List<String> tags, String requestId) {
		// This log line leaves out requestId, unlike the other tag callbacks.
		String responseString = "onListTags errorCode=" + i + " tags=" + tags;
		LogM.d(TAG, responseString);
	}

	/**
	 * 解绑定回调
	 * 
	 * @param context
	 *            上下文
	 * @param i
	 *            错误码，0表示成功
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onUnbind(Context context, int i, String requestId) {
		String responseString = "onUnbind errorCode=" + i + " requestId = " + requestId;
		LogM.d(TAG, responseString);
	}
}
