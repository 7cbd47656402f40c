/*
 * Extracts plain text and image URLs from article HTML, and rewrites img tags for a display width.
 * parseHtmlContent removes style and title blocks, records every img src in a static list that
 * getImgList copies out, and returns the paragraph text with tags stripped. updateImg rewrites
 * each img tag in place through modifyImgInfo. The image list is shared by all callers and
 * replaced on each parse, so getImgList reflects only the latest parseHtmlContent call.
 */
package com.dangdang.reader.bar.cache;

import android.text.TextUtils;

import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.StringUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ArticleHtmlParser {
	/**
	 * Cleared at the start of every parse, including for empty input, which then leaves it empty.
	 */
	private static ArrayList<String> imageUrls=new ArrayList<String>();
	/**
	 * Flag 2 is Pattern.CASE_INSENSITIVE. Flag 34 below adds DOTALL, so "." also matches line
	 * breaks inside paragraphs and titles.
	 */
	private static final Pattern imgTagPattern=Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>", 2);
	private static final Pattern srcAttrPattern=Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)", 2);
	/**
	 * Greedy with DOTALL, so it matches from the first "<p" to the last "</p>" as one block, and
	 * any text between paragraphs is kept too.
	 */
	public static final Pattern paragraphPattern=Pattern.compile("<p[^>]*>.*</p>", 34);
	public static final Pattern tagPattern=Pattern.compile("<[^>]+>", 2);
	private static final Pattern stylePattern=Pattern.compile("<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>", 2);
	private static final Pattern titlePattern=Pattern.compile("<title[^>]*>.*</title>", 34);

	public static String parseHtmlContent(String s)
	{
		imageUrls.clear();
		if(StringUtil.isEmpty(s))
			return null;
		s=stylePattern.matcher(s).replaceAll("");
		s=titlePattern.matcher(s).replaceAll("");
		Matcher imgMatcher=imgTagPattern.matcher(s);
		do
		{
			if(!imgMatcher.find())
				break;
			String imgTag=imgMatcher.group();
			Matcher srcMatcher=srcAttrPattern.matcher(imgTag);
			while(srcMatcher.find()) 
				try
				{
					// The match looks like src="a.png", and splitting on quotes gives "src=" and
					// "a.png", so index 1 is the URL. An unquoted src yields a single piece; the
					// index then throws and that image is skipped.
					String url=srcMatcher.group().split("[\"|']")[1];
					imageUrls.add(url);
				}
				catch(Exception exception)
				{
				}
		}while(true);

		StringBuilder builder = new StringBuilder();
		Matcher paragraphMatcher = paragraphPattern.matcher(s);
		while(paragraphMatcher.find()) 
		{
			String paragraph=paragraphMatcher.group();
			builder.append(paragraph);
		}
		
		// Stripping every tag leaves only text. Input with no paragraph gives an empty string,
		// while empty input already returned null above.
		s=tagPattern.matcher(builder).replaceAll("");
		if(TextUtils.isEmpty(s))
			s="";
		return s;
	}

	public static ArrayList<String> getImgList()
	{
		ArrayList<String> list=new ArrayList<String>();
		list.addAll(imageUrls);
		return list;
	}

	/**
	 * Rewrites every img tag that has a src in html, sizing it to width i percent. The buffer's
	 * contents are replaced by the result, so the same buffer is both input and return value.
	 */
	public static StringBuffer updateImg(StringBuffer html, int i)
	{
		Pattern pattern=Pattern.compile("<img\\s*[^>]*\\ssrc\\s*=\\s*[^>]*\\s*>");
		Matcher matcher=pattern.matcher(html);
		StringBuffer result=new StringBuffer();
		do
		{
			if(!matcher.find())
				break;
			String imgTag=matcher.group(0);
			// Single quotes become double quotes first, so the attribute patterns in modifyImgInfo
			// see double-quoted values.
			String quotedTag=imgTag.replaceAll("'", "\"");
			modifyImgInfo(quotedTag, result, matcher, i);
		}while(true);
		
		// Copies the text after the last matched tag; without this, the rebuilt html would end at
		// the last img.
		matcher.appendTail(result);
		html.delete(0, html.length());
		html.append(result);
		LogM.d("CheckHtml", "data:" + html.toString());
		return html;
	}
	
	/**
	 * Builds the replacement for one matched img tag and appends it to buffer through the matcher,
	 * returning whether it did. With no "src", nothing is appended, and the tag is later copied
	 * unchanged by the next append or by appendTail.
	 */
	public static boolean modifyImgInfo(String s, StringBuffer buffer,  Matcher matcher, int i)
	{
		if(!s.contains("src"))
			return false;
		LogM.d("CheckHtml", "matchStr:" + s.toString());
		String srcFixed = s.replaceAll("src\\s*=\\s*\"", "src=\"");
		String widthFixed = srcFixed.replaceAll("width\\s*=\\s*\"", "width=\"");
		// Height attributes and "width: auto" are removed, and any width attribute becomes i
		// percent. For example, width="300" with i 90 becomes width="90%".
		String noHeight = widthFixed.replaceAll("height\\s*=\\s*[\"']\\S*[\"']", " ");
		String noAutoWidth = noHeight.replaceAll("width: auto", " ");
		String tag = noAutoWidth.replaceAll("width\\s*=\\s*[\"']\\S*[\"']", "width=\"" + i + "%\"");
		LogM.d("CheckHtml", "pre tmpMatchStr:" + tag.toString());
		// With no width left, a width one below i and a max-width of i are inserted before "/>",
		// or else before ">". For example, i 90 turns <img src="a.png"/> into <img
		// src="a.png"width="89%";max-width="90%"/>. If neither bracket is found, it only logs.
		if(!tag.contains("width")) {
			StringBuffer sb=new StringBuffer();
			sb.append(tag);
			int j = sb.lastIndexOf("/>");
			if(j != -1)
			{
				sb.insert(j, "width=\"" + (i - 1) + "%\";max-width=\"" + i + "%\"");
				tag = sb.toString();
			}
			else
			{
				int k = sb.lastIndexOf(">");
				if(k != -1)
				{
					sb.insert(k, "width=\"" + (i - 1) + "%\";max-width=\"" + i + "%\"");
					tag = sb.toString();
					LogM.d("CheckHtml", "tmpMatchStr:" + tag.toString());
				}
				else
				{
					LogM.e("CheckHtml", "标签有错误");
				}
			}
		}
		
		// Escape backslashes and dollar signs so appendReplacement treats them literally
		String slashesEscaped = tag.replaceAll("\\\\", "\\\\\\\\");
		String escaped = slashesEscaped.replaceAll("\\$", "\\\\\\$");
		LogM.d("CheckHtml", "after tmpMatchStr:" + escaped.toString());
		if (escaped != null) 
		{
			// Below 100 percent, a <br/> is put in front of the "<img " text. At 100 or more, the
			// tag is appended as it is.
			if(i < 100) {
				int index = escaped.indexOf("<img ");
				if(index > 0)
					escaped = escaped.substring(0, index) + "<br/>" + escaped.substring(index);
				else if( 0 == index)
					escaped = "<br/>" + escaped;	
				
			}
			
			matcher.appendReplacement(buffer, escaped);
			return true;
		} 
		else {
			matcher.appendReplacement(buffer, "");
			return false;
		}
	}
}
