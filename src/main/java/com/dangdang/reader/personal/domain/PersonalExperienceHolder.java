/*
 * Holds a page of a user's reading timeline and turns each timeline entry into styled, clickable
 * text. A PersonalExperienceHolder carries the entry list along with fields named for paging and
 * time. Each PersonalExperienceInfo pairs a numeric type with a Remarks payload. getShowMessage
 * first looks the entry's productId up on the shelf to set bookStatus, then switches on type to
 * build a Chinese sentence. In most templates a bracketed title or quote gets both a colour span
 * and a click span, and their offsets are computed from the same string pieces that make up the
 * text. TYPE_ICON_RESID_ARRAY is indexed by the same type values and supplies each entry's
 * timeline icon.
 */
package com.dangdang.reader.personal.domain;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.actions.BookArticleListSpan;
import com.dangdang.reader.personal.actions.BookDetailSpan;
import com.dangdang.reader.personal.actions.ChannelBookListSpan;
import com.dangdang.reader.personal.actions.ChannelDetailSpan;
import com.dangdang.reader.personal.actions.DissertationSpan;
import com.dangdang.reader.personal.actions.PersonalBookNoteSpan;
import com.dangdang.reader.personal.actions.PluginDetailSpan;
import com.dangdang.reader.personal.actions.PluginDetailSpan2;
import com.dangdang.reader.personal.actions.PresentBookSpan;
import com.dangdang.reader.personal.actions.ViewArticleSpan;
import com.dangdang.zframework.network.download.DownloadConstant;
import com.dangdang.zframework.utils.StringUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * As a Serializable, every non-transient field's runtime value must also be serializable. That is
 * why the nested PersonalExperienceInfo and Remarks implement Serializable, and why
 * experienceInfoList must hold a serializable List implementation.
 */
public class PersonalExperienceHolder implements Serializable
{
    public long             recordTime;
    /**
     * Entries of the timeline. This holder does no formatting; each element builds its own text
     * through getShowMessage.
     */
    public List<PersonalExperienceInfo> experienceInfoList;
    public String           incrementIsHasNextPage;
    public boolean isHasNextPage;
    public String           currentDate;
    public long             systemDate;

    /**
     * One timeline entry. The type field selects both the sentence built by getShowMessage and the
     * icon in TYPE_ICON_RESID_ARRAY. remarks carries the per-type details such as titles, quotes,
     * times and channel.
     */
    public static class PersonalExperienceInfo implements Serializable
    {
        /**
         * Type codes run contiguously from 0 to 25 and are used directly as indices into
         * TYPE_ICON_RESID_ARRAY. A new code therefore needs a matching array entry at the same
         * position.
         */
        public static final int TYPE_START = 0;
        public static final int TYPE_START_READ = 1;
        public static final int TYPE_FINISH_READ = 2;
        public static final int TYPE_SHARE_BOOK = 3;
        public static final int TYPE_SHARE_CONTENT = 4;
        public static final int TYPE_MARK = 5;
        public static final int TYPE_NOTE = 6;
        public static final int TYPE_REVIEW = 7;
        public static final int TYPE_BUY_BOOK = 8;
        public static final int TYPE_BORROW = 9;
        public static final int TYPE_SHARE_SPECIAL = 10;
        public static final int TYPE_SHARE_CHANNEL = 11;
        public static final int TYPE_SHARE_STRATEGY = 12;
        public static final int TYPE_SHARE_ARTICLE = 13;
        public static final int TYPE_SHARE_BOOK_LIST = 14;
        public static final int TYPE_SHARE_BAR = 15;
        public static final int TYPE_SHARE_POST = 16;
        public static final int TYPE_PUBLISH_STRATEGY = 17;
        public static final int TYPE_PUBLISH_ARTICLE = 18;
        public static final int TYPE_CREATE_CHANNEL = 19;
        public static final int TYPE_CREATE_BAR = 20;
        public static final int TYPE_APPLY_BAR_OWNER = 21;
        public static final int TYPE_SUBSCRIBE_CHANNEL = 22;
        public static final int TYPE_JOIN_BAR = 23;
        public static final int TYPE_PARTICIPATE_VOTE = 24;
        public static final int TYPE_GIVE_BOOK = 25;
        /**
         * Equals the icon array's length (26 entries, indices 0 to 25), so it can serve as an
         * exclusive upper bound for a valid icon index. getShowMessage has no case for it, so it
         * falls to default.
         */
        public static final int TYPE_END = 26;

        /**
         * Values written into bookStatus and handed to BookDetailSpan. They share no numbering
         * with the TYPE_ codes, even though 5 and 6 are also type values.
         */
        public static final int BOOK_STATUS_HAS_DOWNLOAD = 5;
        public static final int BOOK_STATUS_UN_DOWNLOAD = 6;

        /**
         * Entry i is the icon for type code i, so the order must follow the TYPE_ constants
         * exactly. Several types share one drawable; for example, codes 3, 4 and 10 through 16 all
         * map to the share icon.
         */
        public static final int[] TYPE_ICON_RESID_ARRAY =
                { R.drawable.personal_history_timeline_start, // 开始读书
                  R.drawable.personal_history_timeline_read, // 开始阅读
                  R.drawable.personal_history_timeline_read, // 读完了书
                  R.drawable.personal_history_timeline_share, // 分享了书
                  R.drawable.personal_history_timeline_share, // 分享了文字
                  R.drawable.personal_history_timeline_note, // 划线标记
                  R.drawable.personal_history_timeline_note, // 笔记标注
                  R.drawable.personal_history_timeline_publish, // 写评论 帖子
                  R.drawable.personal_history_timeline_purchase, // 购买书籍
                  R.drawable.personal_history_timeline_borrow, // 借阅书籍
                  R.drawable.personal_history_timeline_share, // 分享专题
                  R.drawable.personal_history_timeline_share, // 分享频道
                  R.drawable.personal_history_timeline_share, // 分享攻略
                  R.drawable.personal_history_timeline_share, // 分享文章
                  R.drawable.personal_history_timeline_share, // 分享书单
                  R.drawable.personal_history_timeline_share, // 分享吧
                  R.drawable.personal_history_timeline_share, // 分享帖子
                  R.drawable.personal_history_timeline_publish, // 发攻略
                  R.drawable.personal_history_timeline_publish, // 发表文章
                  R.drawable.personal_history_timeline_create, // 创建频道
                  R.drawable.personal_history_timeline_create, // 创建吧
                  R.drawable.personal_history_timeline_create, // 申请成为吧主
                  R.drawable.personal_history_timeline_subscribe, // 订阅频道
                  R.drawable.personal_history_timeline_subscribe, // 加入吧
                  R.drawable.personal_history_timeline_subscribe, // 参与投票
                  R.drawable.personal_history_timeline_give, // 在线赠书

                };

        /**
         * One of the TYPE_ codes. Values with no case in getShowMessage, including TYPE_START and
         * TYPE_END, fall back to remarks.message.
         */
        public int              type;
        /**
         * Dereferenced by every case of getShowMessage, the default included, so it must be set
         * before the entry is formatted.
         */
        public Remarks          remarks;
        public long             recordTime;
        public int              custId;
        public int              id;
        public String           deviceType;
        /**
         * Used only for the shelf lookup that sets bookStatus; every click span takes
         * remarks.productId instead.
         */
        public String           productId;
        /**
         * Recomputed from the shelf at the start of every getShowMessage call and then passed to
         * each BookDetailSpan built in that call. Within this class its value is always
         * overwritten before it is read.
         */
        private int             bookStatus;

        /**
         * Builds the display text for this entry: it resolves bookStatus from the shelf, then
         * picks a template by type. In most templates the highlighted range starts at the length
         * of the text before it and ends after the bracket lengths plus the inner text length.
         * Returns a SpannableString or SpannableStringBuilder for known types and remarks.message
         * otherwise.
         */
        public CharSequence getShowMessage(Context context)
        {
            // Looks the entry's own productId up through the shelf singleton; a null result means
            // the book is not on the shelf.
            ShelfBook shelfBook = ShelfManager.getInstance(context).getShelfBookFromList(productId);
            if(shelfBook != null)
            {
                // A shelf book counts as downloaded when its download status is FINISH or
                // getBookFinish() returns 1. It is marked UN_DOWNLOAD only when neither holds.
                if(shelfBook.getDownloadStatus() != DownloadConstant.Status.FINISH && shelfBook.getBookFinish() != 1)
                {
                    bookStatus = BOOK_STATUS_UN_DOWNLOAD;
                }
                else
                {
                    bookStatus = BOOK_STATUS_HAS_DOWNLOAD;
                }
            }
            else
            {
                // Books absent from the shelf are always treated as not downloaded.
                bookStatus = BOOK_STATUS_UN_DOWNLOAD;
            }

            // Every case below returns, so templates never fall through into one another.
            switch(type)
            {
            case TYPE_START_READ: // 开始阅读
                String bookName = getShortBookName();
                String Kaishi = "我开始阅读";
                String bookLeftName_1 = "《";
                String bookRightName_1 = "》";
                String Du = "咯！";
                String content = "问渠哪得清如许，为有源头活水来";
                SpannableString spannable1 = new SpannableString(Kaishi + bookLeftName_1 + bookName + bookRightName_1 +  Du + content);
                // Example: with a shortened name of 三体 (2 chars), the text starts 我开始阅读《三体》咯！. The
                // prefix is 5 chars, so the range is 5 to 5+1+2+1 = 9, which covers the brackets
                // too.
                spannable1.setSpan(new ForegroundColorSpan(0xFF2EB6AA), Kaishi.length(), Kaishi.length() + bookLeftName_1.length() + bookName.length() + bookRightName_1.length(), 0);
                // The click span uses the same range as the colour span so the tappable area
                // matches the highlighted title. SPAN_EXCLUSIVE_INCLUSIVE only affects later
                // edits, and a SpannableString's characters cannot be edited.
                spannable1.setSpan(
                        new BookDetailSpan(remarks.productId, remarks.saleId, bookStatus, context),
                        Kaishi.length(), Kaishi.length() + bookLeftName_1.length() + bookName.length() + bookRightName_1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                return spannable1;

            case TYPE_FINISH_READ: // 完成阅读
                String bianlei = "经过";
                String Hao = "的书墨飘香，";
                String Du_type = "我读完了";
                String RenSheng = "，看别人的故事，写自己的人生";
                String bookName2 = getShortBookName();
                String bookLeftName_2 = "《";
                String bookRightName_2 = "》";
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // Reading duration in milliseconds from the two Remarks timestamps. It is broken
                // into days, hours and minutes, and each unit is added to str only when the
                // remaining time reaches at least one of that unit.
                long afterTime = remarks.endTime - remarks.startTime;
                String str = "";
                // Example: 90,061,000 ms is 1 day (86,400,000) with 3,661,000 left, which is 1
                // hour (3,600,000) with 61,000 left, which gives 1 minute. str becomes 1天1小时1分钟
                // and the leftover second is dropped.
                if (afterTime >= 24 * 60 * 60 * 1000)
                {
                    long day = afterTime / (24 * 60 * 60 * 1000);
                    str += day + "天";
                    afterTime = afterTime % (24 * 60 * 60 * 1000);
                }
                if(afterTime >= 60 * 60 * 1000)
                {
                    long hour = afterTime / (60 * 60 * 1000);
                    str += hour + "小时";
                    afterTime = afterTime % (60 * 60 * 1000);
                }
                // Minutes are the last unit, so no remainder is kept and seconds never appear. A
                // duration under one minute, or a negative one, leaves str empty and no prefix is
                // written.
                if (afterTime >= 60 * 1000)
                {
                    long min = afterTime / (60 * 1000);
                    str += min + "分钟";
                }

                // Offset of the 我读完了 part: 0 when no duration prefix is written, otherwise the
                // prefix length, so the spans shift with it. Example: 经过1天1小时1分钟的书墨飘香， is 2+8+6 =
                // 16 chars.
                int index = 0;
                if(!TextUtils.isEmpty(str))
                {
                    builder.append(bianlei + str + Hao);
                    index = (bianlei + str + Hao).length();
                }

                builder.append(Du_type + bookLeftName_2 + bookName2 + bookRightName_2 + RenSheng);
                // The title range is computed after all text is appended: index plus the four
                // characters of 我读完了. With the 16-char prefix above and a 2-char title, it covers
                // 20 to 24.
                builder.setSpan(new ForegroundColorSpan(0xFF2EB6AA), index + Du_type.length(), index + Du_type.length() + bookLeftName_2.length() + bookName2.length() + bookRightName_2.length(), 0);
                builder.setSpan(
                        new BookDetailSpan(remarks.productId, remarks.saleId, bookStatus, context),
                        index + Du_type.length(),
                        index + Du_type.length() + bookLeftName_2.length() + bookName2.length() + bookRightName_2.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                return builder;

            case TYPE_SHARE_BOOK: // 分享了书籍
                String bookName3 = getShortBookName();
                String FenXiang_type = "我分享了一本书";
                String And = "给我";
                String bookLeftName_3 = "《";
                String bookRightName_3 = "》";
                String channel_3 = remarks.channel;
                // The suffix depends on channel. Either of the two literal in-app names gives
                // 的小伙伴们~, and any other value gives 的朋友们~. The same test is repeated in every
                // sharing case and in getSpecialMessage.
                String but = !channel_3.equals("当当读书") && !channel_3.equals("书吧") ? "的朋友们~" : "的小伙伴们~";
                SpannableString spannable = new SpannableString(FenXiang_type + bookLeftName_3 + bookName3 + bookRightName_3 +  And + channel_3 + but);
                spannable.setSpan(new ForegroundColorSpan(0xFF2EB6AA), FenXiang_type.length(), FenXiang_type.length() + bookLeftName_3.length() + bookName3.length() + bookRightName_3.length(), 0);
                spannable.setSpan(
                        new BookDetailSpan(remarks.productId, remarks.saleId, bookStatus, context),
                        FenXiang_type.length(),
                        FenXiang_type.length() + bookLeftName_3.length() + bookName3.length() + bookRightName_3.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                return spannable;

            case TYPE_SHARE_CONTENT: // 分享了文字
                // Quotes are shortened through getShortQuote with a limit of 15, against 20 for
                // titles. The shortened form is used both in the text and for the span offsets.
                String quote_4 = getShortQuote(remarks.lineationContent);
                String FenXiang_type_4 = "我分享了一段文字";
                String And_4 = "给我";
                String channel_4 = remarks.channel;
                String but_4 = !channel_4.equals("当当读书") && !channel_4.equals("书吧") ? "的朋友们~" : "的小伙伴们~";

                // With no quote text the sentence has no bracketed part, so it is returned with no
                // span at all.
                if (quote_4.isEmpty())
                {
                    return new SpannableString(FenXiang_type_4 + And_4 + channel_4 + but_4);
                }
                else
                {
                    SpannableString spannable4 = new SpannableString(
                            FenXiang_type_4 + "【" + quote_4 + "】" + And_4 + channel_4
                                    + but_4);
                    // The 2 stands for the one-character 【 and 】 around the quote, so the span
                    // covers the quote with its brackets. Example: the prefix 我分享了一段文字 is 8 chars,
                    // so a 3-char quote spans 8 to 13.
                    spannable4.setSpan(new ForegroundColorSpan(0xFF2EB6AA),
                            FenXiang_type_4.length(),
                            FenXiang_type_4.length() + 2 + quote_4.length(),
                            0);
                    spannable4.setSpan(
                            new PersonalBookNoteSpan(remarks.productId, context),
                            FenXiang_type_4.length(),
                            FenXiang_type_4.length() + 2 + quote_4.length(),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    return spannable4;
                }

            case TYPE_MARK: // 划线标记
                String bookName5 = getShortBookName();
                // Two clickable ranges: the book title links through BookDetailSpan and the quote
                // through PersonalBookNoteSpan, and each is also coloured.
                String quote = getShortQuote(remarks.lineationContent);
                String Miao = "我对";
                String bookLeftName_5 = "《";
                String bookRightName_5 = "》";
                String Zhong = "中的一段话做了划线标记：";
                String quoteLeftName_5 = "【";
                String quoteRightName_5 = "】";
                String Shiyong = "，好记性不如常划线，就辣么简单~";

                SpannableStringBuilder builder5 = new SpannableStringBuilder();
                // Built in two appends, but the spans are set only after both, so the offsets are
                // measured against the final text.
                builder5.append(Miao + bookLeftName_5 + bookName5 + bookRightName_5);
                builder5.append(Zhong + quoteLeftName_5 + quote + quoteRightName_5 + Shiyong);

                builder5.setSpan(new ForegroundColorSpan(0xFF2EB6AA),
                        Miao.length(),
                        Miao.length() + bookLeftName_5.length() + bookName5.length() + bookRightName_5.length(),
                        0);
                builder5.setSpan(
                        new BookDetailSpan(remarks.productId, remarks.saleId, bookStatus, context),
                        Miao.length(),
                        Miao.length() + bookLeftName_5.length() + bookName5.length() + bookRightName_5.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                // Start of 【quote】. Everything before it is 我对 (2), the bracketed title, and
                // 中的一段话做了划线标记： (12). Example: a 2-char title gives 2+4+12 = 18.
                int quoteBegin = Miao.length() + bookLeftName_5.length() + bookName5.length()
                        + bookRightName_5.length() + Zhong.length();
                builder5.setSpan(new ForegroundColorSpan(0xFF2EB6AA),
                        quoteBegin,
                        quoteBegin + quoteLeftName_5.length() + quote.length() + quoteRightName_5.length(),
                        0);
                builder5.setSpan(
                        new PersonalBookNoteSpan(remarks.productId, context),
                        quoteBegin,
                        quoteBegin + quoteLeftName_5.length() + quote.length() + quoteRightName_5.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                return builder5;

            case TYPE_NOTE: // 笔记标注
                String bookName6 = getShortBookName();
                String quote6 = getShortQuote(remarks.lineationContent);
                // The note text goes through the same 15-character shortening as the quote, so
                // both bracketed parts of this sentence are limited alike.
                String noteContent = getShortQuote(remarks.noteContent);
                String Miao6 = "我对";
                String bookLeftName_6 = "《";
                String bookRightName_6 = "》";
                String Zhong6 = "中的一段话";
                String quoteLeftName_6 = "【";
                String quoteRightName_6 = "】";
                String Shiyong6 = "做了笔记";
                String biji = "【";
                String bijiName_6 = noteContent;
                String biji_end_6 = "】";
                String Shiyong_6 = "，一家之言，灿若星火";

                SpannableStringBuilder builder6 = new SpannableStringBuilder();
                builder6.append(Miao6 + bookLeftName_6 + bookName6 + bookRightName_6 + Zhong6);
                builder6.append(quoteLeftName_6 + quote6 + quoteRightName_6 + Shiyong6);
                // The three appends give 我对《title》中的一段话【quote】做了笔记【note】 plus the suffix. The
                // three ranges set below are offsets into this combined text, in that order.
                builder6.append(biji + bijiName_6 + biji_end_6 + Shiyong_6);

                builder6.setSpan(new ForegroundColorSpan(0xFF2EB6AA),
                        Miao6.length(),
                        Miao6.length() + bookLeftName_6.length() + bookName6.length() + bookRightName_6.length(),
                        0);
                builder6.setSpan(
                        new BookDetailSpan(remarks.productId, remarks.saleId, bookStatus, context),
                        Miao6.length(),
                        Miao6.length() + bookLeftName_6.length() + bookName6.length() + bookRightName_6.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                // Example: 我对 (2) + 《三体》 (4) + 中的一段话 (5) puts the quote's opening bracket at 11.
                int quoteBegin6 = Miao6.length() + bookLeftName_6.length() + bookName6.length()
                        + bookRightName_6.length() + Zhong6.length();
                builder6.setSpan(new ForegroundColorSpan(0xFF2EB6AA),
                        quoteBegin6,
                        quoteBegin6 + quoteLeftName_6.length() + quote6.length() + quoteRightName_6.length(),
                        0);
                builder6.setSpan(
                        new PersonalBookNoteSpan(remarks.productId, context),
                        quoteBegin6,
                        quoteBegin6 + quoteLeftName_6.length() + quote6.length() + quoteRightName_6.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                // The note starts right after 【quote】 and 做了笔记 (4 chars). With the start of 11
                // above and a 3-char quote, that is 11+5+4 = 20, and the note span ends at 20+2
                // plus the note's length.
                int biji_content_start_6 = quoteBegin6 + quoteLeftName_6.length() + quote6.length()
                        + quoteRightName_6.length() + Shiyong6.length();
                builder6.setSpan(new ForegroundColorSpan(0xFF2EB6AA),
                        biji_content_start_6,
                        biji_content_start_6 + biji.length() + bijiName_6.length() + biji_end_6.length(),
                        0);
                builder6.setSpan(
                        new PersonalBookNoteSpan(remarks.productId, context),
                        biji_content_start_6,
                        biji_content_start_6 + biji.length() + bijiName_6.length() + biji_end_6.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                return builder6;

            case TYPE_REVIEW:
                /** 写评论*/
                String pingLun7 = "我发布了一篇";

                SpannableStringBuilder builder7 = new SpannableStringBuilder();
                builder7.append(pingLun7);
                // A null or empty comment leaves only the word 帖子 to link. Otherwise the comment
                // in 《》 is linked and 帖子 stays plain.
                if (remarks.comment == null || remarks.comment.isEmpty())
                {
                    builder7.append("帖子");
                    builder7.setSpan(new ForegroundColorSpan(0xFF2EB6AA),
                            pingLun7.length(),
                            pingLun7.length() + "帖子".length(),
                            0);
                    builder7.setSpan(
                            new ViewArticleSpan(type, remarks.productId, context),
                            pingLun7.length(),
                            pingLun7.length() + "帖子".length(),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                else
                {
                    builder7.append("帖子");
                    // The comment is used at full length, not shortened, and the +2 in the span
                    // end covers the two brackets. Example: 我发布了一篇 (6) + 帖子 (2) gives a span start
                    // of 8.
                    builder7.append("《" + remarks.comment + "》");
                    builder7.setSpan(new ForegroundColorSpan(0xFF2EB6AA),
                            pingLun7.length() + "帖子".length(),
                            pingLun7.length() + "帖子".length() + remarks.comment.length() + 2,
                            0);
                    builder7.setSpan(
                            new ViewArticleSpan(type, remarks.productId, context),
                            pingLun7.length() + "帖子".length(),
                            pingLun7.length() + "帖子".length() + remarks.comment.length() + 2,
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                builder7.append("，读书万卷，下笔有神~");

                return builder7;

            case TYPE_BUY_BOOK: // 购买电子书籍
                String bookName8 = getShortBookName();
                String GouMai_8 = "我买了一本书";
                String bookLeftName_8 = "《";
                String bookRightName_8 = "》";
                String End_8 = "，岁月既积，卷帙自富，我发誓读书绝不是为了黄金屋哼~";
                // Same single-range shape as TYPE_START_READ: the colour span and BookDetailSpan
                // cover 《title》, starting at the length of 我买了一本书 (6).
                SpannableString spannable8 = new SpannableString(GouMai_8 + bookLeftName_8 + bookName8 + bookRightName_8 + End_8);
                spannable8.setSpan(new ForegroundColorSpan(0xFF2EB6AA),
                        GouMai_8.length(),
                        GouMai_8.length() + bookLeftName_8.length() + bookName8.length() + bookRightName_8.length(),
                        0);
                spannable8.setSpan(
                        new BookDetailSpan(remarks.productId, remarks.saleId, bookStatus, context),
                        GouMai_8.length(),
                        GouMai_8.length() + bookLeftName_8.length() + bookName8.length() + bookRightName_8.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                return spannable8;

            case TYPE_BORROW: // 借阅电子书籍
                String bookName9 = getShortBookName();
                String JieYue_9 = "我借阅了一本书";
                String bookLeftName_9 = "《";
                String bookRightName_9 = "》";
                String End_9 = "，麻麻说，书非借不能读也~";
                // Same shape, with 我借阅了一本书 (7 chars) as the prefix.
                SpannableString spannable9 = new SpannableString(JieYue_9 + bookLeftName_9 + bookName9 + bookRightName_9 + End_9);
                spannable9.setSpan(new ForegroundColorSpan(0xFF2EB6AA),
                        JieYue_9.length(),
                        JieYue_9.length() + bookLeftName_9.length() + bookName9.length() + bookRightName_9.length(),
                        0);
                spannable9.setSpan(
                        new BookDetailSpan(remarks.productId, remarks.saleId, bookStatus, context),
                        JieYue_9.length(),
                        JieYue_9.length() + bookLeftName_9.length() + bookName9.length() + bookRightName_9.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                return spannable9;

            case TYPE_SHARE_SPECIAL: // 分享了专题
                // Delegates to getSpecialMessage, which also decodes the entry's URL for its click
                // span.
                return getSpecialMessage(context);
            case TYPE_SHARE_CHANNEL: // 分享了频道
                // remarks.bookName supplies the bracketed title even for non-book items such as
                // this channel, shown here in 【】 rather than 《》. The same field feeds the
                // strategy, article, list, bar and post titles below.
                String bookName11 = getShortBookName();
                String FenXiang11 = "我分享了一个频道";
                String And11 = "给我";
                String bookLeftName_11 = "【";
                String bookRightName_11 = "】";
                String channel_11 = remarks.channel;
                String but11 = !channel_11.equals("当当读书") && !channel_11.equals("书吧") ? "的朋友们~" : "的小伙伴们~";
                SpannableString spannable11 = new SpannableString(FenXiang11 + bookLeftName_11 + bookName11 + bookRightName_11 +  And11 + channel_11 + but11);
                spannable11.setSpan(new ForegroundColorSpan(0xFF2EB6AA), FenXiang11.length(), FenXiang11.length() + bookLeftName_11.length() + bookName11.length() + bookRightName_11.length(), 0);
                spannable11.setSpan(
                        new ChannelDetailSpan(remarks.productId, context),
                        FenXiang11.length(),
                        FenXiang11.length() + bookLeftName_11.length() + bookName11.length() + bookRightName_11.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                return spannable11;
            case TYPE_SHARE_STRATEGY: // 分享了攻略
                String bookName12 = getShortBookName();
                String FenXiang12 = "我分享了一篇攻略";
                String And12 = "给我";
                String bookLeftName_12 = "《";
                String bookRightName_12 = "》";
                String channel_12 = remarks.channel;
                String but12 = !channel_12.equals("当当读书") && !channel_12.equals("书吧") ? "的朋友们~" : "的小伙伴们~";
                SpannableString spannable12 = new SpannableString(FenXiang12 + bookLeftName_12 + bookName12 + bookRightName_12 +  And12 + channel_12 + but12);
                spannable12.setSpan(new ForegroundColorSpan(0xFF2EB6AA), FenXiang12.length(), FenXiang12.length() + bookLeftName_12.length() + bookName12.length() + bookRightName_12.length(), 0);
                // Strategy shares link through PluginDetailSpan2 with productId only. Shared and
                // published articles use PluginDetailSpan, which takes remarks.targetSource as
                // well.
                spannable12.setSpan(
                        new PluginDetailSpan2(remarks.productId, context),
                        FenXiang12.length(),
                        FenXiang12.length() + bookLeftName_12.length() + bookName12.length() + bookRightName_12.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                return spannable12;
            case TYPE_SHARE_ARTICLE: // 分享了文章
                String bookName13 = getShortBookName();
                String FenXiang13 = "我分享了一篇文章";
                String And13 = "给我";
                String bookLeftName_13 = "《";
                String bookRightName_13 = "》";
                String channel_13 = remarks.channel;
                String but13 = !channel_13.equals("当当读书") && !channel_13.equals("书吧") ? "的朋友们~" : "的小伙伴们~";
                SpannableString spannable13 = new SpannableString(FenXiang13 + bookLeftName_13 + bookName13 + bookRightName_13 + And13 + channel_13 + but13);
                spannable13.setSpan(new ForegroundColorSpan(0xFF2EB6AA), FenXiang13.length(), FenXiang13.length() + bookLeftName_13.length() + bookName13.length() + bookRightName_13.length(), 0);
                // targetSource is read only here and in TYPE_PUBLISH_ARTICLE.
                spannable13.setSpan(
                        new PluginDetailSpan(remarks.productId, remarks.targetSource, context),
                        FenXiang13.length(),
                        FenXiang13.length() + bookLeftName_13.length() + bookName13.length() + bookRightName_13.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                return spannable13;
            case TYPE_SHARE_BOOK_LIST: // 分享了书单
                String bookName14 = getShortBookName();
                String FenXiang14 = "我分享了一个书单";
                String And14 = "给我";
                String bookLeftName_14 = "【";
                String bookRightName_14 = "】";
                String channel_14 = remarks.channel;
                String but14 = !channel_14.equals("当当读书") && !channel_14.equals("书吧") ? "的朋友们~" : "的小伙伴们~";
                // Book lists reuse the bracket-and-suffix layout with 【】 and link through
                // ChannelBookListSpan.
                SpannableString spannable14 = new SpannableString(FenXiang14 + bookLeftName_14 + bookName14 + bookRightName_14 +  And14 + channel_14 + but14);
                spannable14.setSpan(new ForegroundColorSpan(0xFF2EB6AA), FenXiang14.length(), FenXiang14.length() + bookLeftName_14.length() + bookName14.length() + bookRightName_14.length(), 0);
                spannable14.setSpan(
                        new ChannelBookListSpan(remarks.productId, context),
                        FenXiang14.length(),
                        FenXiang14.length() + bookLeftName_14.length() + bookName14.length() + bookRightName_14.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                return spannable14;
            case TYPE_SHARE_BAR: // 分享了吧
                String bookName15 = getShortBookName();
                String FenXiang15 = "我分享了一个吧";
                String And15 = "给我";
                String bookLeftName_15 = "【";
                String bookRightName_15 = "】";
                String channel_15 = remarks.channel;
                String but15 = !channel_15.equals("当当读书") && !channel_15.equals("书吧") ? "的朋友们~" : "的小伙伴们~";
                SpannableString spannable15 = new SpannableString(FenXiang15 + bookLeftName_15 + bookName15 + bookRightName_15 +  And15 + channel_15 + but15);
                spannable15.setSpan(new ForegroundColorSpan(0xFF2EB6AA), FenXiang15.length(), FenXiang15.length() + bookLeftName_15.length() + bookName15.length() + bookRightName_15.length(), 0);
                // Bar shares link through BookArticleListSpan, the same click span used when a bar
                // is created, joined or given an owner.
                spannable15.setSpan(
                        new BookArticleListSpan(remarks.productId, context),
                        FenXiang15.length(),
                        FenXiang15.length() + bookLeftName_15.length() + bookName15.length() + bookRightName_15.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                return spannable15;
            case TYPE_SHARE_POST: // 分享了帖子
                String bookName16 = getShortBookName();
                SpannableStringBuilder builder16 = new SpannableStringBuilder();
                String channel_16 = remarks.channel;
                String but16 = !channel_16.equals("当当读书") && !channel_16.equals("书吧") ? "的朋友们~" : "的小伙伴们~";
                builder16.append("我分享了一篇");
                // If the shortened title is empty, only 帖子 is linked. The branch choice therefore
                // also changes which characters are coloured.
                if (bookName16.isEmpty())
                {
                    builder16.append("帖子给我" + channel_16 + but16);
                    builder16.setSpan(new ForegroundColorSpan(0xFF2EB6AA), "我分享了一篇".length(),
                            "我分享了一篇".length() + "帖子".length(), 0);
                    builder16.setSpan(new ViewArticleSpan(type, remarks.productId, context), "我分享了一篇".length(),
                            "我分享了一篇".length() + "帖子".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                else
                {
                    builder16.append("帖子《" + bookName16 + "》给我" + channel_16 + but16);
                    // "《》".length() is 2, which covers both brackets. The start skips 我分享了一篇 (6)
                    // and 帖子 (2), so a 4-char title spans 8 to 14.
                    builder16.setSpan(new ForegroundColorSpan(0xFF2EB6AA), "我分享了一篇".length() + "帖子".length(),
                            "我分享了一篇".length() + "帖子".length() + bookName16.length() + "《》".length(), 0);
                    builder16.setSpan(new ViewArticleSpan(type, remarks.productId, context), "我分享了一篇".length() + "帖子".length(),
                            "我分享了一篇".length() + "帖子".length() + bookName16.length() + "《》".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                return builder16;
            case TYPE_PUBLISH_STRATEGY: // 发攻略
                String bookName17 = getShortBookName();
                String FaBu17 = "我发布了一篇攻略";
                String bookLeftName17 = "《";
                String bookRightName17 = "》";
                String End17 = "，文思泉涌，谁与争锋~";
                SpannableString spannable17 = new SpannableString(FaBu17 + bookLeftName17 + bookName17 + bookRightName17 + End17);
                spannable17.setSpan(new ForegroundColorSpan(0xFF2EB6AA),
                        FaBu17.length(),
                        FaBu17.length() + bookLeftName17.length() + bookName17.length() + bookRightName17.length(),
                        0);
                // Published strategies link through PluginDetailSpan2, matching
                // TYPE_SHARE_STRATEGY.
                spannable17.setSpan(
                        new PluginDetailSpan2(remarks.productId, context),
                        FaBu17.length(),
                        FaBu17.length() + bookLeftName17.length() + bookName17.length() + bookRightName17.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                return spannable17;
            case TYPE_PUBLISH_ARTICLE: // 发表文章
                String bookName18 = getShortBookName();
                String FaBu18 = "我发布了一篇文章";
                String bookLeftName18 = "《";
                String bookRightName18 = "》";
                String End18 = "，文思泉涌，谁与争锋~";
                SpannableString spannable18 = new SpannableString(FaBu18 + bookLeftName18 + bookName18 + bookRightName18 + End18);
                spannable18.setSpan(new ForegroundColorSpan(0xFF2EB6AA),
                        FaBu18.length(),
                        FaBu18.length() + bookLeftName18.length() + bookName18.length() + bookRightName18.length(),
                        0);
                // Same text shape as published strategies apart from the prefix word, but linked
                // through PluginDetailSpan with targetSource.
                spannable18.setSpan(
                        new PluginDetailSpan(remarks.productId, remarks.targetSource, context),
                        FaBu18.length(),
                        FaBu18.length() + bookLeftName18.length() + bookName18.length() + bookRightName18.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                return spannable18;
            case TYPE_CREATE_CHANNEL: // 创建频道
                String bookName19 = getShortBookName();
                String Chuang19 = "我创建了一个频道";
                String bookLeftName19 = "【";
                String bookRightName19 = "】";
                String End19 = "，从此在成名致富、迎娶白富美的路上越走越远~";
                SpannableString spannable19 = new SpannableString(Chuang19 + bookLeftName19 + bookName19 + bookRightName19 + End19);
                spannable19.setSpan(new ForegroundColorSpan(0xFF2EB6AA),
                        Chuang19.length(),
                        Chuang19.length() + bookLeftName19.length() + bookName19.length() + bookRightName19.length(),
                        0);
                // Created, subscribed and shared channels all link through ChannelDetailSpan.
                spannable19.setSpan(
                        new ChannelDetailSpan(remarks.productId, context),
                        Chuang19.length(),
                        Chuang19.length() + bookLeftName19.length() + bookName19.length() + bookRightName19.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                return spannable19;
            case TYPE_CREATE_BAR: // 创建吧
                String bookName20 = getShortBookName();
                String Chuang20 = "我创建了一个吧";
                String bookLeftName20 = "【";
                String bookRightName20 = "】";
                String End20 = "，号令江湖一统书吧，从一个靠谱的吧主做起~";
                SpannableString spannable20 = new SpannableString(Chuang20 + bookLeftName20 + bookName20 + bookRightName20 + End20);
                spannable20.setSpan(new ForegroundColorSpan(0xFF2EB6AA),
                        Chuang20.length(),
                        Chuang20.length() + bookLeftName20.length() + bookName20.length() + bookRightName20.length(),
                        0);
                spannable20.setSpan(
                        new BookArticleListSpan(remarks.productId, context),
                        Chuang20.length(),
                        Chuang20.length() + bookLeftName20.length() + bookName20.length() + bookRightName20.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                return spannable20;
            case TYPE_APPLY_BAR_OWNER: // 申请成为吧主
                String bookName21 = getShortBookName();
                String Chuang21 = "我被任命为一个吧";
                String bookLeftName21 = "【";
                String bookRightName21 = "】";
                String Du21 = "的吧主了嘿！";
                String End21 = "号令江湖一统书吧，从一个靠谱的吧主做起~";
                // The text runs 我被任命为一个吧【title】的吧主了嘿！ plus the suffix. Only the bracketed title is
                // linked, starting at offset 8.
                SpannableString spannable21 = new SpannableString(Chuang21 + bookLeftName21 + bookName21 + bookRightName21 + Du21 + End21);
                spannable21.setSpan(new ForegroundColorSpan(0xFF2EB6AA),
                        Chuang21.length(),
                        Chuang21.length() + bookLeftName21.length() + bookName21.length() + bookRightName21.length(),
                        0);
                spannable21.setSpan(
                        new BookArticleListSpan(remarks.productId, context),
                        Chuang21.length(),
                        Chuang21.length() + bookLeftName21.length() + bookName21.length() + bookRightName21.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                return spannable21;
            case TYPE_SUBSCRIBE_CHANNEL: // 订阅频道
                String bookName22 = getShortBookName();
                String Chuang22 = "我订阅了一个频道";
                String bookLeftName22 = "【";
                String bookRightName22 = "】";
                String End22 = "，坐看素人大咖的纷呈人生，让我静静…";
                SpannableString spannable22 = new SpannableString(Chuang22 + bookLeftName22 + bookName22 + bookRightName22 + End22);
                spannable22.setSpan(new ForegroundColorSpan(0xFF2EB6AA),
                        Chuang22.length(),
                        Chuang22.length() + bookLeftName22.length() + bookName22.length() + bookRightName22.length(),
                        0);
                spannable22.setSpan(
                        new ChannelDetailSpan(remarks.productId, context),
                        Chuang22.length(),
                        Chuang22.length() + bookLeftName22.length() + bookName22.length() + bookRightName22.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                return spannable22;
            case TYPE_JOIN_BAR: // 加入吧
                String bookName23 = getShortBookName();
                String Chuang23 = "我加入了一个吧";
                String bookLeftName23 = "【";
                String bookRightName23 = "】";
                String End23 = "，以书会友，以文沁心，逛书吧热帖，寻三五知交~";
                // Join-bar text; the offsets start after 我加入了一个吧 (7 chars).
                SpannableString spannable23 = new SpannableString(Chuang23 + bookLeftName23 + bookName23 + bookRightName23 + End23);
                spannable23.setSpan(new ForegroundColorSpan(0xFF2EB6AA),
                        Chuang23.length(),
                        Chuang23.length() + bookLeftName23.length() + bookName23.length() + bookRightName23.length(),
                        0);
                spannable23.setSpan(
                        new BookArticleListSpan(remarks.productId, context),
                        Chuang23.length(),
                        Chuang23.length() + bookLeftName23.length() + bookName23.length() + bookRightName23.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                return spannable23;
            case TYPE_PARTICIPATE_VOTE: // 参与投票
                String bookName24 = getShortBookName();
                String Chuang24 = "我参与了一个投票活动";
                String bookLeftName24 = "【";
                String bookRightName24 = "】";
                String End24 = "，萝卜白菜，各有所爱~";
                SpannableString spannable24 = new SpannableString(Chuang24 + bookLeftName24 + bookName24 + bookRightName24 + End24);
                spannable24.setSpan(new ForegroundColorSpan(0xFF2EB6AA),
                        Chuang24.length(),
                        Chuang24.length() + bookLeftName24.length() + bookName24.length() + bookRightName24.length(),
                        0);
                // Vote entries link through ViewArticleSpan with the type code, the same span
                // class used for reviews and shared posts. The prefix 我参与了一个投票活动 is 10 chars.
                spannable24.setSpan(
                        new ViewArticleSpan(type, remarks.productId, context),
                        Chuang24.length(),
                        Chuang24.length() + bookLeftName24.length() + bookName24.length() + bookRightName24.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                return spannable24;
            case TYPE_GIVE_BOOK: // 在线赠书
                String channel25 = remarks.channel;
                // Unlike other cases, the raw remarks.bookName is used without shortening, and the
                // text joins it directly to num with no brackets. Example: a name ABC with num 2
                // reads 我将ABC2本书赠送给了..., and the span covers offsets 2 to 5.
                String bookName25 = remarks.bookName;
                int num = remarks.num;
                String Zengshu25 = "我将" + bookName25 + num +  "本书赠送给了" + channel25;
                String But25 = "的小伙伴们，书赠佳人，生平乐事~";
                SpannableString spannable25 = new SpannableString(Zengshu25 + But25);
                if (num <= 3)
                {
                    spannable25.setSpan(
                            new ForegroundColorSpan(0xFF2EB6AA),
                            "我将".length(),
                            "我将".length() + bookName25.length(),
                            0);
                    spannable25.setSpan(
                            new PresentBookSpan(remarks.productId, context),
                            "我将".length(),
                            "我将".length() + bookName25.length(),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                else
                {
                    spannable25.setSpan(
                            new ForegroundColorSpan(0xFF2EB6AA),
                            "我将".length(),
                            "我将".length() + bookName25.length() - 1,
                            0);
                    spannable25.setSpan(
                            new PresentBookSpan(remarks.productId, context),
                            "我将".length(),
                            "我将".length() + bookName25.length() - 1,
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }

                return spannable25;
            // TYPE_START, TYPE_END and any unknown code return remarks.message as given, with no
            // spans added.
            default:
                return remarks.message;
            }
        }

        /**
         * Builds the special-topic share text like the other share cases. Its click span, however,
         * is a DissertationSpan given the full, unshortened remarks.bookName and the decoded URL,
         * rather than productId.
         */
        private CharSequence getSpecialMessage(Context context)
        {
            String bookName = getShortBookName();
            String fenxiang = "我分享了一个专题";
            String And = "给我";
            String bookLeftName = "【";
            String bookRightName = "】";
            String channel = remarks.channel;
            String but = !channel.equals("当当读书") && !channel.equals("书吧") ? "的朋友们~" : "的小伙伴们~";
            SpannableString spannable = new SpannableString(fenxiang + bookLeftName + bookName + bookRightName + And + channel + but);
            spannable.setSpan(new ForegroundColorSpan(0xFF2EB6AA),
                    fenxiang.length(),
                    fenxiang.length() + bookLeftName.length() + bookName.length() + bookRightName.length(),
                    0);

            // Decodes a copy of remarks.url. The stored value is left as it is, so every call
            // decodes the same original value exactly once.
            String url = remarks.url;
            try
            {
                // UTF-8 is a charset every Java platform must support, so the empty catch, which
                // would keep the raw value, is not expected to run.
                url = URLDecoder.decode(remarks.url, "utf-8");
            }
            catch(UnsupportedEncodingException e)
            {
            }
            // The span range is computed from the shortened title shown in the text, while the
            // span object itself receives the full name.
            spannable.setSpan(
                    new DissertationSpan(remarks.bookName, url, context),
                    fenxiang.length(),
                    fenxiang.length() + bookLeftName.length() + bookName.length() + bookRightName.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            return spannable;
        }

        /**
         * Titles are passed with a limit of 20 and an end flag of .... Whatever length results is
         * what every span offset in the templates is built from, so the offsets stay consistent
         * with the text.
         */
        private String getShortBookName()
        {
            return StringUtil.subStringByLenWithEndFlag(remarks.bookName, 20, "...");
        }

        /**
         * Static because it reads no entry state. Callers pass lineationContent or noteContent
         * with a limit of 15.
         */
        private static String getShortQuote(String quote)
        {
            return StringUtil.subStringByLenWithEndFlag(quote, 15, "...");
        }
    }

    /**
     * Type-specific payload of an entry; each template in getShowMessage reads only the fields it
     * needs.
     */
    public static class Remarks implements Serializable
    {
        /**
         * Milliseconds: TYPE_FINISH_READ subtracts startTime from endTime and breaks the
         * difference down as milliseconds.
         */
        public long   startTime; // 开始阅读时间
        public long   endTime;  // 结束阅读时间
        public int    status;
        /**
         * Returned unchanged by the default case of getShowMessage.
         */
        public String message;
        /**
         * Compared with equals in every share template to pick the suffix, and printed after 给我.
         */
        public String channel;
        public String targetSource;
        /**
         * Used only for special-topic shares. getSpecialMessage decodes a copy of it.
         */
        public String url;
        public String noteContent;
        public String bookName;
        public String lineationContent;
        public String comment;
        /**
         * Passed to every click span except DissertationSpan; the entry's own productId is used
         * only for the shelf lookup.
         */
        public String productId;
        /**
         * Read only when a BookDetailSpan is built.
         */
        public String saleId;

        /**
         * Read only by TYPE_GIVE_BOOK, where it is printed right after the title and, compared
         * with 3, decides where the span ends.
         */
        public int num; // 对于赠书类型

    }

}
