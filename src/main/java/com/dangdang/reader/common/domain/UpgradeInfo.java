/*
 * A bean that a JSON mapper can fill through its setters. isNew and isCompatible are ints, not
 * booleans, and version is null when the answer has none.
 */
package com.dangdang.reader.common.domain;

import java.io.Serializable;

/**
 * The answer to the upgrade check: whether a new version is out, whether the installed one still
 * works with the server (isCompatible 1), and the new version.
 */
public class UpgradeInfo implements Serializable {

	private int isNew;
	private int isCompatible;
	private Version version;

	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}

	public int getIsCompatible() {
		return isCompatible;
	}

	public void setIsCompatible(int isCompatible) {
		this.isCompatible = isCompatible;
	}

	public Version getVersion() {
		return version;
	}

	public void setVersion(Version version) {
		this.version = version;
	}

	/**
	 * A version: number, name, what is new, and the apk's address and size.
	 */
	public static class Version implements Serializable {
		/**
		 * The version number is kept as a String, so comparing two versions needs parsing by the
		 * caller.
		 */
		private String no;
		private String name;
		private String desc;
		private String url;
		private long fileSize;

		public String getNo() {
			return no;
		}

		public void setNo(String no) {
			this.no = no;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public long getFileSize() {
			return fileSize;
		}

		public void setFileSize(long fileSize) {
			this.fileSize = fileSize;
		}
	}
}
