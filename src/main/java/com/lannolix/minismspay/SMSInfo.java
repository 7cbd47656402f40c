/*
 * Charges a payment by SMS or through a purchase SDK, chosen by SshellPayment.simType, and reports
 * each outcome to the caller's SshellPayListener as a numeric code plus message. sendSMS first
 * refuses calls within 10 seconds of the last recorded success, then parses the amount. For types
 * 0 and 1 it registers an SMSInfo$SMSReceiver, sends a text whose sent-broadcast carries a fresh
 * token, and starts a 20-second timeout task; type 2 places an order with YPPurchase instead. The
 * receiver and timeout tasks work on this object's fields, which each call overwrites.
 */
package com.lannolix.minismspay;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.unicom.smspurchase.PurSecurityIF;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import mm.yp.purchasesdk.YPPurchase;

public class SMSInfo {
	protected static final String S_CONTEXT = "DC";
	protected static final int MAX_MONEY = 300;
	protected static final String PAY_TIME_LONG = "pau_time_long";
	protected static final String SMS_NUM = "10655560";
	protected static final String ACTION_SMS_SEND = "lab.sodino.sms.send";
	protected static final String ACTION_SMS_DELIVERY = "lab.sodino.sms.delivery";
	protected static final String EXTRA_SEND_TOKEN = "send_token";
	
	Context context;
	Timer timer;
	SMSInfo$SMSReceiver smsReceiver;
	TimerTask timerTask;
	SshellPayListener listener;
	boolean responded = false;
	boolean timedOut = false;
	/**
	 * Passed to IAPListener for the YPPurchase route; it is built with a reference to this object.
	 */
	Handler handler = new PayHandler(this);
	int money = 0;
	/**
	 * Random per send; the receiver compares the broadcast's token with it.
	 */
	String sendToken;
	
	/**
	 * Reads the top task's package from getRunningTasks(1); it throws if that list comes back
	 * empty.
	 */
	protected static String getPakage(Context context){
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
		ActivityManager.RunningTaskInfo cinfo = runningTaskInfo.get(0);
		return cinfo.topActivity.getPackageName();
	}
	
	/**
	 * 发送短信 
	 * 处理回调
	 * @param context
	 * @param data
	 * @param listener
	 */
	protected void sendSMS(Context context,Map data, SshellPayListener listener){
		// Stored before any branch so the receiver, timeout tasks and handler can report through
		// them.
		this.context = context;
		this.listener = listener;
		
		// 获取必要的参数，未带参数进行错误处理
		// 运营商信息
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String opName = tm.getSimOperator();

		// 商户订单号	
		String customorderno = String.valueOf(data.get("customorderno"));
		// 道具编码
		String productNo = String.valueOf(data.get("productId"));
		// 渠道号
		String channelId = String.valueOf(data.get("channelId"));
		// Key
		String appKey = String.valueOf(data.get("appKey"));
		// 支付金额
		String moneyStr = String.valueOf(data.get("money"));
		
		// Values go through String.valueOf, so a missing key becomes the text "null"; that is why
		// the customorderno null check below always passes. When pay_type is 1, two channel ids
		// are replaced by a third.
		if(SshellPayment.pay_type==1 && ("100000".equals(channelId) || "100001".equals(channelId))){
			channelId = "100002";
		}
		
		long pnt = System.currentTimeMillis();
		//上次计费成功时间
		long plt = ResourceTool.getLongShareData(this.context, PAY_TIME_LONG);
		// Both times are in milliseconds. For example, a success stored at t followed by a call at
		// t+4000 is rejected with 118, while a call at t+12000 proceeds; a stored time later than
		// now is not throttled.
		if((pnt>plt) && ((pnt-plt) < 10000)){
			listener.onPaymentResponse(118, "\u652f\u4ed8\u64cd\u4f5c\u9891\u7e41\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
		} else{
			try {
				// Kept in the field so the receiver can add it to the monthly total; non-numeric
				// input, including "null", is answered with 113.
				money = Integer.valueOf(moneyStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				listener.onPaymentResponse(113, "\u652f\u4ed8\u91d1\u989d\u9519\u8bef");
				return;
			}
			//SIM卡是否可用
			if (opName != null) {
				//联通SDK
				if(SshellPayment.simType == 0){
					String payStr = ResourceTool.getShareData(this.context, "pay_list");
					// A null map is reported as 117 before any receiver is registered.
					java.util.Map payInfo = PurSecurityIF.gettelecomXmlStringLoad(this.context, moneyStr, payStr,"unicom");
					
					if (payInfo == null) {
						listener.onPaymentResponse(117, "\u83b7\u53d6\u652f\u4ed8\u4fe1\u606f\u9519\u8bef");
					} else {
						// Registered before sending so that the sent broadcast cannot arrive
						// before anyone is listening.
						smsReceiver = new SMSInfo$SMSReceiver(this);
						IntentFilter filter = new IntentFilter(ACTION_SMS_SEND);
						filter.setPriority(1000);
						this.context.registerReceiver(smsReceiver, filter);
						
						SmsManager smsMan = SmsManager.getDefault();
						sendToken = UUID.randomUUID().toString();
						Intent sentIntent = new Intent(ACTION_SMS_SEND);
						// setPackage restricts the broadcast to this app.
						sentIntent.setPackage(this.context.getPackageName());
						sentIntent.putExtra(EXTRA_SEND_TOKEN, sendToken);
						// With request code 0 and FLAG_UPDATE_CURRENT, a later send replaces the
						// extras, so the pending intent carries the newest token.
						PendingIntent sentPI = PendingIntent.getBroadcast(this.context, 0, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						Intent deliveryIntent = new Intent(ACTION_SMS_DELIVERY);
						PendingIntent deliveryPI = PendingIntent.getBroadcast(this.context, 0, deliveryIntent, 0);
						
						String realContext;
						
						// IMSI
						String imsi = ResourceTool.getSubscriberId(this.context);
						// When an IMSI is available it replaces the operator code in the message.
						if (!"".equals(imsi)) {
							opName = imsi;
						}
						// 设备ID
						String phoneType = ResourceTool.getDeviceId(this.context);

						Date now = new Date();
						
						if ("".equals(customorderno)) {
							// 获取商户订单号
							String customOrderNo = PurSecurityIF.getCustomOrderNumber(productNo);
							// 短信验证码
							String smsVerCode = PurSecurityIF.miniSmsVerCode(appKey, String.valueOf(payInfo.get("unicom_smsnum")), channelId, customOrderNo, productNo); // 短信验证码
							// "".endsWith(x) is true only when x is empty, so this catches a
							// failed order-number lookup.
							if("".endsWith(customOrderNo)){
								listener.onPaymentResponse(117, "\u83b7\u53d6\u652f\u4ed8\u4fe1\u606f\u9519\u8bef");
								return;
							}
							// 内容
							String realMsg = String.valueOf(payInfo.get("unicom_smsmsg"));
							// For example, prefix P, product 7, code V and channel C give
							// P7VC*opName*phoneType*order.
							realContext = realMsg + productNo + smsVerCode + channelId + "*"+ opName + "*" + phoneType + "*"+ customOrderNo;
						} else {
							String smsVerCode = PurSecurityIF.miniSmsVerCode(appKey, String.valueOf(payInfo.get("unicom_smsnum")), channelId, customorderno, productNo); // 短信验证码
							// 内容
							String realMsg = String.valueOf(payInfo.get("unicom_smsmsg"));
							realContext = realMsg + productNo + smsVerCode + channelId + "*"+ opName + "*" + phoneType + "*"+ customorderno;
						}

						try {
							// If sending throws, the payment is answered with 133 and no timeout
							// is started.
							smsMan.sendTextMessage(String.valueOf(payInfo.get("unicom_smsnum")), null, realContext, sentPI, deliveryPI);
							
						} catch (Exception e) {
							e.printStackTrace();
							listener.onPaymentResponse(133, "\u6388\u6743\u5931\u8d25");
							return;
						}
						
						timedOut = false;
						timer = new Timer();
						timerTask = new UnicomTimeoutTask(this);
						// The timeout starts 20000 ms after sending; timedOut is reset first so
						// the receiver still reports the result.
						timer.schedule(timerTask, 20 * 1000);
					}
				} else if(SshellPayment.simType == 1){
					String payStr = ResourceTool.getShareData(this.context, "pay_list");
					java.util.Map payInfo = PurSecurityIF.gettelecomXmlStringLoad(this.context, moneyStr, payStr,"telecom");
					
					if (payInfo == null) {
						listener.onPaymentResponse(117, "\u83b7\u53d6\u652f\u4ed8\u4fe1\u606f\u9519\u8bef");
					} else {
						smsReceiver = new SMSInfo$SMSReceiver(this);
						IntentFilter filter = new IntentFilter(ACTION_SMS_SEND);
						filter.setPriority(1000);
						this.context.registerReceiver(smsReceiver, filter);
						
						sendToken = UUID.randomUUID().toString();
						Intent sentIntent = new Intent(ACTION_SMS_SEND);
						sentIntent.setPackage(this.context.getPackageName());
						sentIntent.putExtra(EXTRA_SEND_TOKEN, sendToken);
						PendingIntent sentPI = PendingIntent.getBroadcast(this.context, 0, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						Intent deliveryIntent = new Intent(ACTION_SMS_DELIVERY);
						PendingIntent deliveryPI = PendingIntent.getBroadcast(this.context, 0, deliveryIntent, 0);
						SmsManager smsMan = SmsManager.getDefault();
						
						// Telecom format: message prefix, the character 1, product, channel, then
						// the content from getMiniTelSmsContext, with customorderno passed as
						// received.
						String msg = String.valueOf(payInfo.get("tele_smsmsg")) + '1' + productNo + channelId
								+ PurSecurityIF.getMiniTelSmsContext(appKey, productNo, customorderno);
						
						try {
							smsMan.sendTextMessage(String.valueOf(payInfo.get("tele_smsnum")), null, msg, sentPI, deliveryPI);
						} catch (Exception e) {
							e.printStackTrace();
							listener.onPaymentResponse(133, "\u6388\u6743\u5931\u8d25");
							return;
						}
						
						timedOut = false;
						timer = new Timer();
						timerTask = new TelecomTimeoutTask(this);
						timer.schedule(timerTask, 20 * 1000);
					}
				} else if(SshellPayment.simType == 2){
					// Results for this route arrive through IAPListener rather than SMS
					// broadcasts.
					IAPListener iaplistener = new IAPListener(this.handler);  
					YPPurchase purchase = YPPurchase.getInstance();
						
					// The order number is passed only when it has at most 16 characters; otherwise
					// null is sent.
					if(customorderno!=null && customorderno.length()<=16){
						// Keeps the last three characters, for example 100002 becomes 002, while
						// an id of three characters or fewer is used whole.
						String channelParam = channelId.length()>3 ? channelId.substring(channelId.length()-3, channelId.length()) : channelId;
						try {
							purchase.order(this.context, productNo, iaplistener, channelParam, customorderno);
						} catch (Exception e) {
							e.printStackTrace();
							listener.onPaymentResponse(133, "\u6388\u6743\u5931\u8d25");
						}
					} else{
						String channelParam = channelId.length()>3 ? channelId.substring(channelId.length()-3, channelId.length()) : channelId;
						try {
							purchase.order(this.context, productNo, iaplistener, channelParam, null);
						} catch (Exception e) {
							e.printStackTrace();
							listener.onPaymentResponse(133, "\u6388\u6743\u5931\u8d25");			
						}
					}
				} else{
					// A simType other than 0, 1 or 2 is reported as 108, the same code as a
					// missing operator.
					listener.onPaymentResponse(108, "\u83b7\u53d6\u8fd0\u8425\u5546\u5931\u8d25");
				}
			} else {
				listener.onPaymentResponse(108, "\u83b7\u53d6\u8fd0\u8425\u5546\u5931\u8d25");
			}
		}
	}
}
