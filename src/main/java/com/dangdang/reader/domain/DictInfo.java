/*
 * Holds the dictionary download addresses and checks them before use; getUrlsLen treats a null
 * array as length 0.
 */
package com.dangdang.reader.domain;

/**
 * Where the dictionary files are downloaded from.
 */
public class DictInfo implements java.io.Serializable {

	private String[] urlArrs;

	public String[] getUrlArrs() {
		return urlArrs;
	}

	public void setUrlArrs(String[] urlArrs) {
		this.urlArrs = urlArrs;
	}

	public int getUrlsLen() {
		return urlArrs == null ? 0 : urlArrs.length;
	}

	/**
	 * True when there is at least one address and none is empty.
	 */
	public boolean validDictInfo() {
		if (urlArrs == null || urlArrs.length == 0) {
			return false;
		}
		// Any null or blank entry fails the whole set: {"a", "  "} gives false, because the second
		// entry trims to length 0.
		for (String url : urlArrs) {
			if (url == null || url.trim().length() == 0) {
				return false;
			}
		}
		return true;
	}

}
