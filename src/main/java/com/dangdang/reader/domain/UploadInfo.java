/*
 * A Serializable pair naming the form field and the file path for an upload, with plain accessors
 * and no checks.
 */
package com.dangdang.reader.domain;

/**
 * A file uploaded (or to upload): the form field it goes in and its path.
 */
public class UploadInfo implements java.io.Serializable {

	private String fieldName;
	private String path;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
