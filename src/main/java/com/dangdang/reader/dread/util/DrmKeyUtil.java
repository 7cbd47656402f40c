/*
 * Wraps the DrmWarp singleton to fetch the public key, URL-encoded as UTF-8, and to encrypt a key
 * for part-book certificate checks.
 */
package com.dangdang.reader.dread.util;

import android.text.TextUtils;

import com.dangdang.reader.dread.jni.DrmWarp;

import java.net.URLEncoder;

public final class DrmKeyUtil {
	
	/**
	 * 获取公钥
	 */
	public static String getPublicKey() {
		DrmWarp drm = DrmWarp.getInstance();
		String n = "";
		int result  = drm.getPublicKeyN();
		// A -1 from getPublicKeyN leaves the key empty. If encoding fails, the unencoded key is
		// returned.
		if (result != -1){
			n = drm.getPublicKey();
		}
		try {
			n = URLEncoder.encode(n, "UTF-8");
		}catch (Exception e) {
			e.printStackTrace();
		}
		return n;
	}
	
	/**
	 * 获取加密的部分证书校验key
	 */
	public static byte[] getPartBookCertKey(String publicKey) {
		byte[] plainKey;		
		// A null or empty key is replaced by a single zero byte before encryption.
		if (TextUtils.isEmpty(publicKey))
			plainKey = new byte[1];
		else
			 plainKey = publicKey.getBytes();
		DrmWarp drm = DrmWarp.getInstance();
		// The result is read back from the singleton, so enCrypt and getEnCryptData must stay
		// paired.
		drm.enCrypt(plainKey);
		return drm.getEnCryptData();
	}
}
