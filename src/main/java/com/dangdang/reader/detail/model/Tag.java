/*
 * Serializable tag with an id and a name, mapped from the JSON keys id and name, plus a static
 * helper. The helper builds a rounded, fixed-size background drawable whose color comes from a
 * palette chosen by id and offset.
 */
package com.dangdang.reader.detail.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.alibaba.fastjson.annotation.JSONField;
import com.dangdang.reader.R;

import java.io.Serializable;

public class Tag
	implements Serializable
{

	public Tag()
	{
		tagId = 0L;
		tagName = "";
	}

	public Tag(long l, String s)
	{
		tagId = l;
		tagName = s;
	}

	@JSONField(name = "id")
	public long getId()
	{
		return tagId;
	}

	@JSONField(name = "id")
	public void setId(long l)
	{
		tagId = l;
	}

	@JSONField(name = "name")
	public String getName()
	{
		return tagName;
	}

	@JSONField(name = "name")
	public void setName(String s)
	{
		tagName = s;
	}

	public static Drawable getBackgroundDrawable(Context context, long l, int i)
	{
		GradientDrawable gradientdrawable = new GradientDrawable();
		// Shape, size and corner radius come from the tag dimension resources, so every tag
		// background has the same footprint.
		gradientdrawable.setShape(0);
		gradientdrawable.setSize(context.getResources().getDimensionPixelSize(R.dimen.width_tag), context.getResources().getDimensionPixelSize(R.dimen.height_tag));
		gradientdrawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.radius_tag));
		// Color is picked by cycling through the palette
		gradientdrawable.setColor(backgroundColors[(int)((long)i + l) % backgroundColors.length]);
		return gradientdrawable;
	}

	protected long tagId;
	protected String tagName;
	private static final int backgroundColors[] = {
		-5594916, -8208656, -354666, -10825016, -349596
	};
	private static final int secondaryColors[] = {
		-10858376, -10848096, -6268326, -14117236, -4294606
	};

}
