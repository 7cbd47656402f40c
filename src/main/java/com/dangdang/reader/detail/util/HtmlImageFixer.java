/*
 * Rewrites every img tag in an HTML buffer so that images scale to the page width, and edits the
 * caller's buffer in place. updateImg finds each tag and changes its quotes to double quotes.
 * motifyImgInfo then tidies the tag's attributes and appends the result through the shared
 * Matcher, so appendReplacement must be called once per match, in order.
 */
package com.dangdang.reader.detail.util;

import com.dangdang.zframework.log.LogM;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HtmlImageFixer {
    public static StringBuffer updateImg(final StringBuffer data) {
        // Matches `<img`, any attributes, whitespace, `src`, an equals sign, then everything up to
        // the first `>`.
        Pattern pat = Pattern.compile("<img\\s*[^>]*\\ssrc\\s*=\\s*[^>]*\\s*>");
        Matcher matcher = pat.matcher(data);
        StringBuffer sbr = new StringBuffer();
        while (matcher.find()) {
            String htmlTag = matcher.group(0);
            // Turns single quotes into double quotes, so the `src="` and `width="` patterns in
            // motifyImgInfo also catch single-quoted values.
            htmlTag = htmlTag.replaceAll("'", "\"");
            motifyImgInfo(htmlTag, sbr, matcher);
        }
        matcher.appendTail(sbr);
        // The buffer is cleared only after appendTail, because the matcher reads data while the
        // loop runs.
        data.delete(0, data.length());
        data.append(sbr);
        LogM.d("CheckHtml", "data:" + data.toString());
        return data;
    }

    /**
     * Returns false without appending when the tag has no src. The matcher's append position then
     * stays where it was, so the tag's text is copied unchanged by the next append.
     */
    public static boolean motifyImgInfo(String matchStr, StringBuffer buffer, Matcher matcher) {
        if (!matchStr.contains("src")) {
            return false;
        }

        LogM.d("CheckHtml", "matchStr:" + matchStr.toString());
        String tmpMatchStr;
        tmpMatchStr = matchStr.replaceAll("src\\s*=\\s*\"", "src=\"");
        tmpMatchStr = tmpMatchStr.replaceAll("width\\s*=\\s*\"", "width=\"");
        // For `<img src="a.png" width="320" height="200"/>`, height is replaced by a space and the
        // width value becomes 100%. The result is `<img src="a.png" width="100%"  />`.
        tmpMatchStr = tmpMatchStr.replaceAll("height\\s*=\\s*[\"']\\S*[\"']", " ");
        tmpMatchStr = tmpMatchStr.replaceAll("width: auto", " ");
        tmpMatchStr = tmpMatchStr.replaceAll("width\\s*=\\s*[\"']\\S*[\"']", "width=\"100%\"");
        LogM.d("CheckHtml", "pre tmpMatchStr:" + tmpMatchStr.toString());
        // A tag with no width gets `width="99%";max-width="100%"` inserted right before its last
        // `/>`, or before its last `>`. No space is added in front of it.
        if (!tmpMatchStr.contains("width")) {
            StringBuffer tmpStr = new StringBuffer(tmpMatchStr);
            int beginIndex = tmpStr.lastIndexOf("/>");
            if (beginIndex != -1) {
                tmpStr.insert(beginIndex, "width=\"99%\";max-width=\"100%\"");
                tmpMatchStr = tmpStr.toString();
            } else {
                beginIndex = tmpStr.lastIndexOf(">");
                if (beginIndex != -1) {
                    tmpStr.insert(beginIndex,"width=\"99%\";max-width=\"100%\"");
                    tmpMatchStr = tmpStr.toString();
                    LogM.d("CheckHtml", "tmpMatchStr:" + tmpMatchStr.toString());
                } else {
                    LogM.e("CheckHtml", "标签有错误");
                }
            }
        }

        // appendReplacement treats `\` and `$` as special characters. Backslashes are doubled
        // first, so the backslashes added in front of `$` are not doubled again.
        tmpMatchStr = tmpMatchStr.replaceAll("\\\\", "\\\\\\\\");
        tmpMatchStr = tmpMatchStr.replaceAll("\\$", "\\\\\\$");
        LogM.d("CheckHtml", "after tmpMatchStr:" + tmpMatchStr.toString());
        if (null != tmpMatchStr) {
            matcher.appendReplacement(buffer, tmpMatchStr);
            return true;
        } else {
            matcher.appendReplacement(buffer, "");
            return false;
        }
    }
}
