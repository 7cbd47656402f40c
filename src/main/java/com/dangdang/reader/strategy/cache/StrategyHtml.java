/*
 * Builds HTML pages for a strategy. Each page has a wrapper carrying the channel id, the
 * description, and one cell per StrategyBook. A cell holds data attributes identifying the book,
 * its cover, name and author, plus recommendation text and images. compose produces the current
 * layout, while composeOld produces a layout with numbered headings, book descriptions and price
 * labels, and links a different stylesheet and script. Both insert the assembled fragment into a
 * body template at the %content% marker, using the private helpers to escape text, split
 * recommendations into paragraphs and clean description markup.
 */
package com.dangdang.reader.strategy.cache;

import com.dangdang.reader.bar.cache.ArticleHtmlParser;
import com.dangdang.reader.strategy.domain.BookCoverUpload;
import com.dangdang.reader.strategy.domain.StrategyBook;
import com.dangdang.zframework.utils.StringUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;

public final class StrategyHtml {
    
    /**
     * description, bookList and each book's recommend image list must be non-null. escapeHtml
     * calls replace on the description, and the loops dereference both lists.
     */
    public static String compose(String channelId, String cover,String subTitle,
            String description, ArrayList<StrategyBook> bookList) {
        StringBuilder sb = new StringBuilder();
        sb.append("<div class=\"raiderwrap\" data-channelid=\"").append(channelId).append("\">");
        // Escaping runs before newlines become <br/>, so the inserted tags survive while any
        // markup typed in the description is shown as text.
        sb.append("<div class=\"raiderdes\">").append(escapeHtml(description).replaceAll("\\n", "<br/>")).append("</div>");
        for(int i=0;i<bookList.size();i++) {
            StrategyBook sb1 = bookList.get(i);
            sb.append("<div class=\"raidercell\">");
            
            sb.append("<div class=\"raidercellbook\"");
            // Identifiers depend on book type. Type 1 writes its sale id and media id with product
            // 0. Type 2 uses the media id as both sale and media id. Type 3 writes the media id as
            // the product id with the others 0. Other types get no id attributes.
            switch (sb1.getBookType()) {
            case 1:
                sb.append(" data-saleid=\"").append(sb1.getSaleId()).append("\"");
                sb.append(" data-mediaid=\"").append(sb1.getMediaId()).append("\"");
                sb.append(" data-productid=\"0\"");
                break;
            case 2:
                sb.append(" data-saleid=\"").append(sb1.getMediaId()).append("\"");
                sb.append(" data-mediaid=\"").append(sb1.getMediaId()).append("\"");
                sb.append(" data-productid=\"0\"");
                break;
            case 3:
                sb.append(" data-saleid=\"0\"");
                sb.append(" data-mediaid=\"0\"");
                sb.append(" data-productid=\"").append(sb1.getMediaId()).append("\"");
                break;
            default: break;
            }
            // data-mediatype is written for every type, so a type-4 book gets only this attribute
            // and, below, no cover div at all.
            sb.append(" data-mediatype=\"").append(sb1.getBookType()).append("\"");
            sb.append(">");
            sb.append("<div class=\"book\">");
            // Types 1 and 2 share the plain cover class; type 3 adds paperbookcover.
            if(sb1.getBookType()==1||sb1.getBookType()==2)
                sb.append("<div class=\"bookcover\" data-imgsrc=\"").append(sb1.getCover()).append("\"></div>");
            else if(sb1.getBookType()==3)
                sb.append("<div class=\"bookcover paperbookcover\" data-imgsrc=\"").append(sb1.getCover()).append("\"></div>");
            sb.append("<div class=\"bookmes\">");
            sb.append("<p class=\"bookname\">").append(sb1.getBookName()).append("</p>");
            sb.append("<p class=\"bookauthor\">").append(sb1.getAuthor()).append("</p>");
            // The price span and em are emitted empty; nothing in this method fills them.
            sb.append("<p class=\"price\">");
            sb.append("<span></span><em></em></p>");
            // These three closing tags end bookmes, book and raidercellbook in that order.
            sb.append("</div></div></div>\n");
            sb.append("<div class=\"raidercelldes\">");
            // The separator line and text paragraph appear only when there is recommendation text;
            // images below are added either way.
            if(!StringUtil.isEmpty(sb1.getRecommendContent())) {
                sb.append("<div class=\"sep_line\"></div>");
                sb.append("<p>").append(toParagraphs(sb1.getRecommendContent())).append("</p>");
            }
            for(BookCoverUpload info : sb1.getRecommendImg()) {
                sb.append("<p><img src=\"").append(info.getUrl()).append("\" alt=\"\" title=\"\" /></p>");
            }
            sb.append("</div>");
            sb.append("</div>");
        }
        sb.append("</div>");
        
        String html = "<body class=\"bodyContent\">\n<link rel=\"stylesheet\" href=\"http://cdn.example/media/h5/fenxiang/raiders/newradiers.css\">\n%content%\n<script type=\"text/javascript\" src=\"http://cdn.example/media/h5/fenxiang/raiders/newradiers.js\"></script>\n</body>\n";
        // The regex matches the literal %content% marker. quoteReplacement stops a '$' or '\' in
        // the fragment from being read as a group reference; text like "$1" would otherwise break
        // the replacement.
        html = html.replaceAll("\\%content\\%", Matcher.quoteReplacement(sb.toString()));
        return html;
    }

    /**
     * Page body in the older layout. Here the recommendation comes before the book block, and each
     * book also shows its description and a price label.
     */
    public static String composeOld(String channelId, String cover,String subTitle,
            String description, ArrayList<StrategyBook> bookList) {
        StringBuilder sb = new StringBuilder();
        sb.append("<div class=\"raiderwrap\" data-channelid=\"").append(channelId).append("\">");
        sb.append("<div class=\"raiderdes\">").append(description.replaceAll("\\n", "<br/>")).append("</div>");
        for(int i=0;i<bookList.size();i++) {
            StrategyBook sb1 = bookList.get(i);
            sb.append("<div class=\"raidercell\">");
            sb.append("<h2><p><span class=\"block\"><i></i></span>");
            // A number is shown only when there are at least two books. Three books get 1, 2 and
            // 3, while a lone book gets none.
            if(bookList.size()>1)
                sb.append("<span class=\"num\">").append(i+1).append("</span>");
            // The heading shows the recommend title, or the book name when that title is null or
            // empty.
            if(StringUtil.isEmpty(sb1.getRecommendTitle()))
                sb.append(sb1.getBookName());
            else
                sb.append(sb1.getRecommendTitle());
            sb.append("</p></h2>");
            sb.append("<div class=\"raidercelldes\">");
            if(!StringUtil.isEmpty(sb1.getRecommendContent()))
                sb.append("<p>").append(toParagraphs(sb1.getRecommendContent())).append("</p>");
            for(BookCoverUpload info : sb1.getRecommendImg()) {
                sb.append("<p><img src=\"").append(info.getUrl()).append("\" alt=\"\" title=\"\" /></p>");
            }
            sb.append("</div>");
            sb.append("<div class=\"raidercellbook\"");
            switch (sb1.getBookType()) {
            case 1:
                sb.append(" data-saleid=\"").append(sb1.getSaleId()).append("\"");
                sb.append(" data-mediaid=\"").append(sb1.getMediaId()).append("\"");
                sb.append(" data-productid=\"0\"");
                break;
            case 2:
                sb.append(" data-saleid=\"").append(sb1.getMediaId()).append("\"");
                sb.append(" data-mediaid=\"").append(sb1.getMediaId()).append("\"");
                sb.append(" data-productid=\"0\"");
                break;
            case 3:
                sb.append(" data-saleid=\"0\"");
                sb.append(" data-mediaid=\"0\"");
                sb.append(" data-productid=\"").append(sb1.getMediaId()).append("\"");
                break;
            default: break;
            }
            sb.append(" data-mediatype=\"").append(sb1.getBookType()).append("\"");
            sb.append(">");
            sb.append("<div class=\"book\">");
            if(sb1.getBookType()==1||sb1.getBookType()==2)
                sb.append("<div class=\"bookcover\" data-imgsrc=\"").append(sb1.getCover()).append("\"></div>");
            else if(sb1.getBookType()==3)
                sb.append("<div class=\"bookcover paperbookcover\" data-imgsrc=\"").append(sb1.getCover()).append("\"></div>");
            sb.append("<div class=\"bookmes\">");
            sb.append("<p class=\"bookname\">").append(sb1.getBookName()).append("</p>");
            sb.append("<p class=\"bookauthor\">").append(sb1.getAuthor()).append("</p>");
            sb.append("<p class=\"bookdes\">");
            // The book description appears only when non-null, after formatDescription reshapes
            // it.
            if(sb1.getDescription()!=null)
                sb.append(formatDescription(sb1.getDescription()));
            sb.append("</p></div>");
            sb.append("</div>");
            sb.append("<div class=\"bookprice\">");
            sb.append("<p class=\"more\">查看详情 &gt;</p>");
            sb.append("<p class=\"price\">");
            // Type 3 gets the paper-book label; every other type, including unknown ones, gets the
            // e-book label.
            if(sb1.getBookType()==3){
                sb.append("纸质书");
            }else
                sb.append("电子书");
            sb.append("：<span></span></p>");
            sb.append("</div></div></div>\n");
        }
        sb.append("</div>");

        String html = "<body class=\"bodyContent\">\n<link rel=\"stylesheet\" href=\"http://cdn.example/media/h5/fenxiang/raiders/radiersmodel.css\">\n%content%\n<script type=\"text/javascript\" src=\"http://cdn.example/media/h5/fenxiang/raiders/radiersmodel.js\"></script>\n</body>\n";
        html = html.replaceAll("\\%content\\%", Matcher.quoteReplacement(sb.toString()));
        return html;
    }
    
    // Keeps the matched paragraphs (or the whole text if none), strips tags and turns line breaks into <br/>
    private static String formatDescription(String description) {
        StringBuilder sb = new StringBuilder();
        String temp = null;
        Matcher m = ArticleHtmlParser.paragraphPattern.matcher(description);
        while(m.find())
            sb.append((temp = m.group())).append("\\n");
        if(sb.length()==0)
            sb.append(description);
        temp = ArticleHtmlParser.tagPattern.matcher(sb).replaceAll("");
        if(temp!=null)
            temp = temp.replaceAll("\\n", "<br/>");
        return temp;
    }
    
    /**
     * Each line is escaped and followed by "</p><p>", and the caller adds the outer <p> and </p>.
     * For example, "a\nb" becomes "<p>a</p><p>b</p><p></p>", which ends with an empty paragraph.
     */
    private static String toParagraphs(String des) {
        StringBuilder sb = new StringBuilder();
        String[] paras = des.split("\\n");
        for(String p:paras) {
            sb.append(escapeHtml(p)).append("</p><p>");
        }
        return sb.toString();
    }

    /**
     * & is replaced first so the ampersands of the entities added afterwards are not escaped
     * again. For example, "<a>" becomes "&lt;a&gt;", not "&amp;lt;a&amp;gt;".
     */
    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}
