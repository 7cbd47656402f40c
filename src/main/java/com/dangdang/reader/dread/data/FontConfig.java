/*
 * Mutable font description. getFontName and getCharset turn a null field into an empty string on
 * read, while getFontPath can still return null.
 */
package com.dangdang.reader.dread.data;

public final class FontConfig
{
	private String fontName;
	private String fontPath;
	private String charset;
	private boolean defaultFont;
	
	public FontConfig() {}

	public final boolean isDefault()
	{
		return defaultFont;
	}

	public final void setDefault(boolean f)
	{
		defaultFont = f;
	}


	public final String getFontName()
	{
		// The empty string is stored back, so later reads return the same value.
		if(fontName == null)
			fontName = "";
		return fontName;
	}

	public final void setFontName(String s)
	{
		fontName = s;
	}

	public final String getFontPath()
	{
		return fontPath;
	}

	public final void setFontPath(String s)
	{
		fontPath = s;
	}

	public final String getCharset()
	{
		if(charset == null)
			charset = "";
		return charset;
	}

	public final void setCharset(String s)
	{
		charset = s;
	}
}
