/*
 * Stores flags and counters for the surprise and shake screens in one private SharedPreferences
 * file. These cover the remaining shake count, first-show, tip and dot flags per section, the
 * sound and location switches, and the last show time and show count for two buttons. getInstance
 * must run before any accessor, because it creates both the lazily built singleton and the static
 * prefs handle that every method reads. Each setter calls commit(), which writes synchronously
 * before returning.
 */
package com.dangdang.reader.find.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public final class FindPrefs {

	private static FindPrefs instance;
	/**
	 * Set on the first getInstance call and reused afterwards, even if later calls pass a
	 * different Context.
	 */
	static SharedPreferences prefs;
	
	private FindPrefs(){}
	
	public static FindPrefs getInstance(Context context){
		if(instance == null){
			instance = new FindPrefs();
		}
		if(prefs == null){
			prefs = context.getSharedPreferences("get_clien_prefrence",Context.MODE_PRIVATE);
		}
		return instance;
	}
	
	/** 设置惊喜可以摇一摇次数 **/
	public final void setShakeCanDoNum(int num){
		Editor edit = prefs.edit();
		edit.putInt("get_cando_num", num);
		edit.commit();
	}
	/** 获得惊喜可以摇一摇次数 **/
	public final int getShakeCanDoNum(){
		// Defaults to 3 when no count has been stored yet.
		return prefs.getInt("get_cando_num", 3);
	}
	
	/** 设置惊喜页面频道第一次进入到 **/
	public final void setChannelFirstShow(boolean firstShow){
		Editor edit = prefs.edit();
		edit.putBoolean("get_channlefirst_show", firstShow);
		edit.commit();
	}
	/** 返回惊喜页面频道第一次进入到 **/
	public final boolean getFirstChannelShow(){
		// This flag and the other first-show, tip and dot flags read false until a setter stores
		// true.
		return prefs.getBoolean("get_channlefirst_show", false);	
	}
	
	/** 设置惊喜页面书局第一次进入到 **/
	public final void setShuFirstShow(boolean firstShow){
		Editor edit = prefs.edit();
		edit.putBoolean("get_shufirst_show", firstShow);
		edit.commit();
	}
	/** 返回惊喜页面书局第一次进入到 **/
	public final boolean getFirstShuShow(){
		return prefs.getBoolean("get_shufirst_show", false);	
	}
	
	/** 设置惊喜页面来电第一次进入到 **/
	public final void setBellFirstShow(boolean firstShow){
		Editor edit = prefs.edit();
		edit.putBoolean("get_bellfirst_show", firstShow);
		edit.commit();
	}
	/** 返回惊喜页面来电第一次进入到 **/
	public final boolean getFirstBellShow(){
		return prefs.getBoolean("get_bellfirst_show", false);
	}
	
	/** 设置惊喜页面书局第一次摇的提示 **/
	public final boolean getFirstShuTipShow(){
		return prefs.getBoolean("get_shutip_first_show", false);
	}
	public final void setShuTipFirstShow(boolean firstTipShow){
		Editor edit = prefs.edit();
		edit.putBoolean("get_shutip_first_show", firstTipShow);
		edit.commit();
	}
	
	/** 设置惊喜页面频道第一次摇的提示 **/
	public final boolean getFirstChannelTipShow(){
		return prefs.getBoolean("get_channeltip_first_show", false);
	}
	public final void setChannelTipFirstShow(boolean firstTipShow){
		Editor edit = prefs.edit();
		edit.putBoolean("get_channeltip_first_show", firstTipShow);
		edit.commit();
	}
	
	/** 设置惊喜页面来电第一次摇的提示 **/
	public final boolean getFirstBellTipShow(){
		return prefs.getBoolean("get_belltip_first_show", false);
	}
	public final void setBellTipFirstShow(boolean firstTipShow){
		Editor edit = prefs.edit();
		edit.putBoolean("get_belltip_first_show", firstTipShow);
		edit.commit();
	}
	
	/** 设置惊喜页面书局掉点第一次摇的提示 **/
	public final boolean getFirstShuDianShow(){
		return prefs.getBoolean("get_shudian_first_show", false);
	}
	
	public final void setShuDianFirstShow(boolean firstTipShow){
		Editor edit = prefs.edit();
		edit.putBoolean("get_shudian_first_show", firstTipShow);
		edit.commit();
	}
	
	/** 设置惊喜页面来电掉点第一次摇的提示 **/
	public final boolean getFirstBellDianShow(){
		return prefs.getBoolean("get_belldian_first_show", false);
	}
	public final void setBellDianFirstShow(boolean firstTipShow){
		Editor edit = prefs.edit();
		edit.putBoolean("get_belldian_first_show", firstTipShow);
		edit.commit();
	}
	
	/** 设置惊喜页面频道掉点第一次进入到 **/
	public final boolean getFirstChannelDianShow(){
		return prefs.getBoolean("get_channeldian_first_show", false);
	}
	public final void setChannelDianFirstShow(boolean firstTipShow){
		Editor edit = prefs.edit();
		edit.putBoolean("get_channeldian_first_show", firstTipShow);
		edit.commit();
	}
	
	
	
	
	/** 设置惊喜声音开关是否打开 **/
	public final void setVoiceState(boolean state){
		Editor edit = prefs.edit();
		edit.putBoolean("get_voice_state", state);
		edit.commit();
	}
	/** 返回惊喜声音开关是否打开 **/
	public final boolean getVoiceState(){
		// Sound defaults to on, unlike the other boolean flags here.
		return prefs.getBoolean("get_voice_state", true);
	}
	
	/** 设置强相当当按钮最后展示的时间 **/
	public final void setQXDDate(long time){
		Editor edit = prefs.edit();
		edit.putLong("get_qxd_date", time);
		edit.commit();
	}
	/** 获取强相当当按钮最后展示的时间 **/
	public final long getQXDDate(){
		// Returns 0 until a time has been stored; the unit is whatever the caller stored.
		return prefs.getLong("get_qxd_date", 0);
	}

	/** 设置强相当当按钮展示的次数 **/
	public final void setQXDNumber(long number){
		Editor edit = prefs.edit();
		edit.putLong("get_qxd_number", number);
		edit.commit();
	}
	/** 获取强相当当按钮展示的次数 **/
	public final long getQXDNumber(){
		// The count starts at 0 and changes only through setQXDNumber; nothing here increments it.
		return prefs.getLong("get_qxd_number", 0l);
	}
	
	/** 设置不好看按钮最后展示的时间 **/
	public final void setFPDate(long time){
		Editor edit = prefs.edit();
		edit.putLong("get_fp_date", time);
		edit.commit();
	}
	/** 获取不好看按钮最后展示的时间 **/
	public final long getFPDate(){
		return prefs.getLong("get_fp_date", 0);
	}


	/** 设置不好看按钮展示的次数 **/
	public final void setFPNumber(long number){
		Editor edit = prefs.edit();
		edit.putLong("get_fp_number", number);
		edit.commit();
	}
	/** 获取不好看按钮展示的次数 **/
	public final long getFPNumber(){
		return prefs.getLong("get_fp_number", 0l);
	}
	
	/** 设置位置信息状态 **/
	public final void setLocationState(boolean state){
		Editor edit = prefs.edit();
		edit.putBoolean("get_location_state", state);
		edit.commit();
	}
	/** 返回位置状态 **/
	public final boolean getLocationState(){
		// Location state defaults to false.
		return prefs.getBoolean("get_location_state", false);
	}
}
