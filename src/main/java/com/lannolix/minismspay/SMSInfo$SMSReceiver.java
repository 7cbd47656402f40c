/*
 * Handles the SMS sent-result broadcast for a pending SMSInfo payment. A broadcast counts only if
 * its token matches the payment's sendToken. If the payment has not timed out, it marks the
 * payment as answered and reports success (0) or failure (105) to the listener; a success also
 * updates the stored monthly total and the last-payment time. Either way it then unregisters
 * itself and cancels the payment's timer and timer task.
 */
package com.lannolix.minismspay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Sms发出receiver
 *
 */
public class SMSInfo$SMSReceiver extends BroadcastReceiver {
	/**
	 * Shared state for the payment; the receiver reads and writes its fields directly.
	 */
	private SMSInfo payInfo = null;
	
	protected SMSInfo$SMSReceiver(SMSInfo payInfo){
		this.payInfo = payInfo;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		int resType = getResultCode();
		if(action.equals(SMSInfo.ACTION_SMS_SEND)){
			String token = intent.getStringExtra(SMSInfo.EXTRA_SEND_TOKEN);
			// Rejects results carrying no token or another send's token, so a stale send cannot
			// settle this payment.
			if(payInfo.sendToken == null || !payInfo.sendToken.equals(token)){
				return;
			}
			if(resType == Activity.RESULT_OK){
				// Once the timeout has fired, the listener has already been answered, so only the
				// cleanup below runs.
				if(!payInfo.timedOut){
					payInfo.responded = true;
					
					// 记录当月支付成功的金额
					Calendar now = Calendar.getInstance();
					int year = now.get(Calendar.YEAR);
					int month = now.get(Calendar.MONTH);
					// Calendar.MONTH is zero-based and this string is not padded, so January
					// appends 0 and November appends 10 to the year.
					String curYM = "" + year + month;
					// Adds this payment to the running total, for example 200 stored plus money
					// 100 stores 300.
					int lastSum = ResourceTool.getIntShareData(payInfo.context, "linkpay_money");
					int curSum = lastSum + payInfo.money;
					ResourceTool.setIntShareData(payInfo.context, "linkpay_money", curSum);
					ResourceTool.setShareData(payInfo.context, "pay_month", curYM);
					
					// 最近送信成功的时间
					long cTime = System.currentTimeMillis();
					// This time is what sendSMS checks to refuse a new payment within 10 seconds.
					ResourceTool.setLongShareData(payInfo.context, SMSInfo.PAY_TIME_LONG, cTime);
					payInfo.listener.onPaymentResponse(0, "\u652f\u4ed8\u6210\u529f!");
				}
				
				// unregisterReceiver throws IllegalArgumentException if the receiver is already
				// gone; catching it lets the timers still be cancelled.
				try {
					payInfo.context.unregisterReceiver(payInfo.smsReceiver);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Cancelling and clearing the timeout keeps it from firing after a result has been
				// reported.
				if(payInfo.timer!=null){
					payInfo.timer.cancel();
					payInfo.timer = null;
				}
				if(payInfo.timerTask!=null){
					payInfo.timerTask.cancel();
					payInfo.timerTask = null;
				}
			} else {
				// Any result code other than RESULT_OK is reported as 105.
				if(!payInfo.timedOut){
					payInfo.responded = true;
					payInfo.listener.onPaymentResponse(105, "\u77ed\u4fe1\u53d1\u9001\u5931\u8d25");
				}
				
				try {
					payInfo.context.unregisterReceiver(payInfo.smsReceiver);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if(payInfo.timer!=null){
					payInfo.timer.cancel();
					payInfo.timer = null;
				}
				if(payInfo.timerTask!=null){
					payInfo.timerTask.cancel();
					payInfo.timerTask = null;
				}
			}
		}
	}
	
}
