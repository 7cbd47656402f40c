/*
 * Composes the published strategy page and checks how typed text is rendered: `&` and `<` are
 * HTML-escaped, and a newline in the description becomes `<br/>`. A book's recommendation text
 * ends up escaped inside a `<p>` element.
 */
package com.dangdang.reader.strategy.cache;

import static org.junit.Assert.assertTrue;

import com.dangdang.reader.strategy.domain.BookCoverUpload;
import com.dangdang.reader.strategy.domain.StrategyBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The page published for a strategy shows the text its writer typed (its description and a
 * book's recommendation) as typed, line by line.
 */
@RunWith(RobolectricTestRunner.class)
public class StrategyHtmlTest {

	@Test
	public void typedTextShowsAsTyped() {
		StrategyBook book = new StrategyBook();
		book.setBookType(1);
		book.setRecommendContent("Steep < 5 minutes & serve");
		book.setRecommendImg(new ArrayList<BookCoverUpload>());
		ArrayList<StrategyBook> books = new ArrayList<StrategyBook>();
		books.add(book);

		// The description argument both needs escaping and contains a newline. So a match on ">Tea
		// &amp; biscuits<br/>3 cups &lt; 1 pot<" proves both the escaping and the line-break rule.
		String html = StrategyHtml.compose("", "Teas", "Ann", "Tea & biscuits\n3 cups < 1 pot", books);

		assertTrue(html, html.contains(">Tea &amp; biscuits<br/>3 cups &lt; 1 pot<"));
		assertTrue(html, html.contains("<p>Steep &lt; 5 minutes &amp; serve</p>"));
	}
}
