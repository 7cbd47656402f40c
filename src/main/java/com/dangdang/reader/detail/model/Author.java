/*
 * Serializable author record holding an id and a name; fastjson maps the JSON keys authorId and
 * name onto it through the annotated accessors.
 */
package com.dangdang.reader.detail.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Author
	implements Serializable
{

	public Author()
	{
		// Starts with id 0 and an empty name, so a JSON object missing either key still gives a
		// non-null name.
		authorId = 0L;
		authorName = "";
	}

	public Author(long l, String s)
	{
		authorId = l;
		authorName = s;
	}

	@JSONField(name = "authorId")
	public long getId()
	{
		return authorId;
	}

	@JSONField(name = "authorId")
	public void setId(long l)
	{
		authorId = l;
	}

	@JSONField(name = "name")
	public String getName()
	{
		return authorName;
	}

	@JSONField(name = "name")
	public void setName(String s)
	{
		authorName = s;
	}

	private static final long serialVersionUID = 1L;
	private long authorId;
	private String authorName;
}
