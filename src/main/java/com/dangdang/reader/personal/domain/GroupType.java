/*
 * Serializable shelf group with an id, a name and a creation time, exposed only through plain
 * getters and setters that store values unchanged.
 */
package com.dangdang.reader.personal.domain;

import java.io.Serializable;

/**
 * 书架分组
 */
public class GroupType implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private long createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
