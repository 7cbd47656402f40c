/*
 * Holds the shared static expression table and converts between emoticon text codes and drawable
 * images in styled text. initExpression fills the two maps and the grid sizes that ExpressionPanel
 * and ExpressionImageAdapter read later, so it must run before either is built. addSmiles and
 * getExpressiondText replace each code found in text with an ImageSpan. getTextByDrawableName maps
 * a drawable name back to its code, and containsKey tests whether any code appears.
 */
package com.dangdang.ddim.convert;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情符转换
 */
public final class SmileUtils {

    public static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    /**
     * Key is a literal-match pattern for one text code; value is the drawable name it renders as.
     */
    public static final Map<Pattern, String> smilePatterns = new HashMap<Pattern, String>();

    /**
     * Holds the same code-to-name mapping with plain string keys, used for the reverse lookup.
     */
    public static final Map<String,String> nameByText = new HashMap<String, String>();

    public static int pageSize = 10;

    public static int columns = 5;

    public static int rowCount = 2;

    /**
     * Counts the table's entries; ExpressionPanel derives its page count from this.
     */
    public static int emojiCount = 20;

    /**
     * @param ps   每页数量
     * @param cols 列数
     * @param pics 表情文本与图片名的映射
     */
    public static void initExpression(int ps, int cols, Map<String, String> pics) {
        pageSize = ps;
        columns = cols;
        // Uses integer division, so 10 per page over 5 columns gives 2 rows, but 20 over 6 gives 3
        // and drops the remainder.
        rowCount = pageSize / columns;
        // Clearing first makes a second call replace the whole table instead of merging into it.
        smilePatterns.clear();
        nameByText.clear();
        emojiCount = pics.size();
        for (Map.Entry<String, String> item : pics.entrySet()) {
            String codes = item.getKey();
            String names = item.getValue();
            // Pattern.quote makes codes containing regex characters, such as brackets, match
            // literally.
            Pattern pattern = Pattern.compile(Pattern.quote(codes));
            nameByText.put(codes,names);
            smilePatterns.put(pattern, names);
        }
    }

    public static boolean addSmiles(Context context, Spannable spannable) {
        boolean hasChange = false;
        for (Map.Entry<Pattern, String> entry : smilePatterns.entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find()) {
                boolean set = true;
                // The ImageSpans returned for this range decide what happens. Spans lying wholly
                // inside the match are removed so the new span replaces them. A span reaching
                // outside the match stops this replacement, which leaves text already covered by a
                // wider image alone.
                ImageSpan[] imageSpans = spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class);
                for (ImageSpan imageSpan : imageSpans) {
                    final int start = spannable.getSpanStart(imageSpan);
                    final int end = spannable.getSpanEnd(imageSpan);
                    if (start >= matcher.start() && end <= matcher.end()) {
                        spannable.removeSpan(imageSpan);
                    }
                    else {
                        set = false;
                        break;
                    }
                }
                if (set) {
                    hasChange = true;
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from joining the
                    // image span.
                    spannable.setSpan(new ImageSpan(context, covertDrawable(context, entry.getValue())), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // Returns true when at least one span was set, so callers can tell whether the text
        // changed.
        return hasChange;
    }

    public static int covertDrawable(Context context, String pics) {
        // Returns 0 when the app package has no drawable of that name.
        return context.getResources().getIdentifier(pics, "drawable", context.getPackageName());
    }

    public static Spannable getExpressiondText(Context context, CharSequence text) {
        // Returns a new Spannable whether or not any code was found in it.
        Spannable spannable = spannableFactory.newSpannable(text);
        addSmiles(context, spannable);
        return spannable;
    }

    public static String getTextByDrawableName(CharSequence name){
        String text ="";
        // Scans the map linearly and returns the first code whose drawable name matches, or an
        // empty string if none does. When two codes share a drawable, HashMap iteration order
        // decides which one is returned.
        for (Map.Entry<String, String> entry:nameByText.entrySet()) {
            text = entry.getKey();
            if(entry.getValue().equals(name)){
                return text;
            }
        }
        return "";
    }

    /**
     * Returns true as soon as any code appears anywhere in str, and false when the table is empty.
     */
    public static boolean containsKey(String str) {
        boolean hasKey = false;
        for (Map.Entry<Pattern, String> entry : smilePatterns.entrySet()) {
            if (entry.getKey().matcher(str).find()) {
                hasKey = true;
                break;
            }
        }
        return hasKey;
    }
}
