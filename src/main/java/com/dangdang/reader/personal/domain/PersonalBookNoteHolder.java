/*
 * Serializable model of book notes grouped per book. The holder keeps a total and a list of
 * PersonalBookNote; each PersonalBookNote carries book metadata plus a list of
 * PersonalBookNoteInfo entries, each one note with its location in the text. Both lists start as
 * empty ArrayLists, so the getters return a non-null list until a setter replaces it. Modify times
 * are stored as given and multiplied by 1000 on read, and note equality rests only on callOutInfo.
 */
package com.dangdang.reader.personal.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonalBookNoteHolder implements Serializable {
    /**
     * totalNum is kept apart from the list; nothing updates it when notes are added or removed.
     */
    private int totalNum = 0;
    private List<PersonalBookNote> personalNoteList = new ArrayList<PersonalBookNote>();

    public List<PersonalBookNote> getPersonalNoteList() {
        return personalNoteList;
    }

    public void setPersonalNoteList(List<PersonalBookNote> personalNoteList) {
        this.personalNoteList = personalNoteList;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public static class PersonalBookNoteInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private String bookAuthor;
        private String bookCoverPic;
        private String bookTitle;
        private String bookModVersion;
        /**
         * chaptersIndex, together with characterStartIndex and characterEndIndex, locates the
         * note; nothing here checks that start is at or below end.
         */
        private int chaptersIndex;
        private int characterEndIndex;
        private int characterStartIndex;
        private String callOutInfo;
        private String noteInfo;
        private long clientOperateTime;
        private int custId;
        private String imgUrl;
        private long modifyTime;
        private int productId;
        private int status;
        /**
         * Reads 0 when never set.
         */
        private int drawLineColor = 0;

        /**
         * Returns the stored value times 1000, so a stored 1500000000 reads back as 1500000000000;
         * callers get a millisecond-scale value if seconds were stored.
         */
        public long getModifyTime() {
            return modifyTime * 1000;
        }

        /**
         * Takes the unscaled value. Feeding a getModifyTime() result back in scales it a second
         * time: setting 5 reads 5000, and setting that 5000 then reads 5000000.
         */
        public void setModifyTime(long modifyTime) {
            this.modifyTime = modifyTime;
        }

        public String getCallOutInfo() {
            return callOutInfo;
        }

        public void setCallOutInfo(String callOutInfo) {
            this.callOutInfo = callOutInfo;
        }

        public String getNoteInfo() {
            return noteInfo;
        }

        public void setNoteInfo(String noteInfo) {
            this.noteInfo = noteInfo;
        }

        public String getBookAuthor() {
            return bookAuthor;
        }

        public void setBookAuthor(String bookAuthor) {
            this.bookAuthor = bookAuthor;
        }

        public String getBookCoverPic() {
            return bookCoverPic;
        }

        public void setBookCoverPic(String bookCoverPic) {
            this.bookCoverPic = bookCoverPic;
        }

        public String getBookTitle() {
            return bookTitle;
        }

        public void setBookTitle(String bookTitle) {
            this.bookTitle = bookTitle;
        }

        public String getBookModVersion() {
            return bookModVersion;
        }

        public void setBookModVersion(String bookModVersion) {
            this.bookModVersion = bookModVersion;
        }

        public int getChaptersIndex() {
            return chaptersIndex;
        }

        public void setChaptersIndex(int chaptersIndex) {
            this.chaptersIndex = chaptersIndex;
        }

        public int getCharacterEndIndex() {
            return characterEndIndex;
        }

        public void setCharacterEndIndex(int characterEndIndex) {
            this.characterEndIndex = characterEndIndex;
        }

        public int getCharacterStartIndex() {
            return characterStartIndex;
        }

        public void setCharacterStartIndex(int characterStartIndex) {
            this.characterStartIndex = characterStartIndex;
        }

        public long getClientOperateTime() {
            return clientOperateTime;
        }

        public void setClientOperateTime(long clientOperateTime) {
            this.clientOperateTime = clientOperateTime;
        }

        public int getCustId() {
            return custId;
        }

        public void setCustId(int custId) {
            this.custId = custId;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Equality depends only on callOutInfo, so two notes with the same text at different
         * positions or in different books are equal and collapse to one in a HashSet. The argument
         * is cast without a type check, so any other type throws ClassCastException, and a null
         * argument or a null callOutInfo on this object throws NullPointerException.
         */
        @Override
        public boolean equals(Object o) {
            return callOutInfo.equals(((PersonalBookNoteInfo) o).callOutInfo);
        }

        /**
         * Hashes the same single field that equals compares, which keeps hashing consistent with
         * equality; it also needs callOutInfo to be non-null.
         */
        @Override
        public int hashCode() {
            return callOutInfo.hashCode();
        }

        public int getDrawLineColor() {
            return drawLineColor;
        }

        public void setDrawLineColor(int drawLineColor) {
            this.drawLineColor = drawLineColor;
        }
    }

    /**
     * One book's group of notes: book metadata, a count and the notes themselves.
     */
    public static class PersonalBookNote implements Serializable {
        private static final long serialVersionUID = 1L;

        private String bookAuthor;
        private String bookTitle;
        private String bookCoverPic;
        /**
         * count is stored as given and not derived from noteInfoList.size().
         */
        private int count;
        private long modifyTime;
        /**
         * This is a String, while PersonalBookNoteInfo.productId is an int, so matching a note to
         * its book needs a conversion.
         */
        private String productId;
        private List<PersonalBookNoteInfo> noteInfoList = new ArrayList<PersonalBookNoteInfo>();

        public String getBookAuthor() {
            return bookAuthor;
        }

        public void setBookAuthor(String bookAuthor) {
            this.bookAuthor = bookAuthor;
        }

        public String getBookTitle() {
            return bookTitle;
        }

        public void setBookTitle(String bookTitle) {
            this.bookTitle = bookTitle;
        }

        public String getBookCoverPic() {
            return bookCoverPic;
        }

        public void setBookCoverPic(String bookCoverPic) {
            this.bookCoverPic = bookCoverPic;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * Same scaling as PersonalBookNoteInfo.getModifyTime: the stored value times 1000.
         */
        public long getModifyTime() {
            return modifyTime * 1000;
        }

        public void setModifyTime(long modifyTime) {
            this.modifyTime = modifyTime;
        }

        public List<PersonalBookNoteInfo> getNoteInfoList() {
            return noteInfoList;
        }

        public void setNoteInfoList(List<PersonalBookNoteInfo> noteInfoList) {
            this.noteInfoList = noteInfoList;
        }
    }

}
