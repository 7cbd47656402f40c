/*
 * Describes one shelf column as a serializable bean: ids, codes, a name, a description, tips, an
 * icon, a path, a creator and date, two flags and a type. Each value is stored and read through
 * plain accessors with no checks.
 */
package com.dangdang.reader.shelf.domain;

import java.io.Serializable;

public class ShelfColumn implements Serializable{
	
	/**
	 * Fields keep their Java defaults until set: null strings, zero ints and false flags.
	 */
	private String code;
	private String columnCode;
	private int columnId;
	private String createDate;
	private String creator;
	private String descs;
	private String icon;
	private boolean isShowHorn;
	private boolean isActiveForever;
	private String name;
	private int parentId;
	private String path;
	private String tips;
	private int type;
	
	/**
	 * The value given as _pcode is stored as code.
	 */
	public void setCode(String _pcode) {
		this.code = _pcode;
	}
	public void setColumnCode(String columnCode) {
		this.columnCode = columnCode;
	}
	public void setColumnId(int columnId) {
		this.columnId = columnId;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public void setDescs(String descs) {
		this.descs = descs;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setIsShowHorn(boolean isShowHorn) {
		this.isShowHorn = isShowHorn;
	}
	/**
	 * The setter is named setIsactiverForever and the reader isIsactiverForever, but both act on
	 * isActiveForever.
	 */
	public void setIsactiverForever(boolean isActiveForever) {
		this.isActiveForever = isActiveForever;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setParentId(int parentId) {
		this.parentId = parentId;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setTips(String tips) {
		this.tips = tips;
	}
	/**
	 * The argument childType is stored as the column's type.
	 */
	public void setType(int childType) {
		this.type = childType;
	}
	
	public String getCode(){
		return this.code ;
	}
	public String getColumnCode(){
		return this.columnCode;
	}
	public int getColumnId(){
		return this.columnId;
	}
	public String getCreateDate(){
		return this.createDate;
	}
	public String getCreator(){
		return this.creator;
	}
	public String getDescs(){
		return this.descs;
	}
	public String getIcon(){
		return this.icon;
	}
	/**
	 * Reads isShowHorn; its setter is setIsShowHorn.
	 */
	public boolean isIsShowHorn(){
		return this.isShowHorn;
	}
	public boolean isIsactiverForever(){
		return this.isActiveForever;
	}
	public String getName(){
		return this.name;
	}
	public int getParentId(){
		return this.parentId;
	}
	public String getPath(){
		return this.path;
	}
	public String getTips(){
		return this.tips;
	}
	public int getType(){
		return this.type;
	}
	
	
}
