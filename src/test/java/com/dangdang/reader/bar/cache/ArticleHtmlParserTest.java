/*
 * Unit tests of ArticleHtmlParser's static methods. parseHtmlContent returns the text of the
 * paragraphs and fills a picture list that getImgList then reads. That list is shared between
 * calls, so each getImgList check reads what the latest parse found. This shows that a parse
 * replaces the earlier pictures rather than adding to them.
 */
package com.dangdang.reader.bar.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * What the article screen shows of a bar article's HTML: the text of its paragraphs without tags,
 * styles or title, and the addresses of its pictures; a later article replaces the picture list.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleHtmlParserTest {

	@Test
	public void articleGivesParagraphTextAndPictures() {
		String html = "<title>ignored</title><style>p{color:red}</style>"
				+ "<p>Hello <b>bar</b></p><img src=\"http://host/a.png\"/><p>second</p>"
				+ "<img class='x' src='http://host/b.jpg'>";

		// "Hello " and "bar" join, then "second" follows with no separator, while the title and
		// the style rule are dropped.
		assertEquals("Hello barsecond", ArticleHtmlParser.parseHtmlContent(html));
		// Both double- and single-quoted src values are taken, in document order, whatever other
		// attributes the tag has.
		assertEquals(Arrays.asList("http://host/a.png", "http://host/b.jpg"), ArticleHtmlParser.getImgList());

		assertEquals("reply", ArticleHtmlParser.parseHtmlContent("<p>reply</p>"));
		assertTrue(ArticleHtmlParser.getImgList().isEmpty());
	}

	@Test
	public void emptyArticleGivesNoTextAndNoPictures() {
		// One picture goes into the list first, so the empty parse has something to clear.
		ArticleHtmlParser.parseHtmlContent("<p><img src=\"http://host/c.png\"></p>");
		// Empty input gives null, not an empty string.
		assertNull(ArticleHtmlParser.parseHtmlContent(""));
		assertEquals(new ArrayList<String>(), ArticleHtmlParser.getImgList());
	}
}
