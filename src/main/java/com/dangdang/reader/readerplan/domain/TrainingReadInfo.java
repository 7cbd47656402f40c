/*
 * Holds one training's ids, its title and cover, two chapter positions, daily and total progress
 * figures, sync times and a status as plain mutable properties. Every accessor reads or writes its
 * field directly, with no checks, copies or derived values. Any consistency between fields is kept
 * by the code that fills the object, for example between the two coverage strings, between the
 * rates, or between the start and current positions.
 */
package com.dangdang.reader.readerplan.domain;

import java.io.Serializable;

/**
 * The reading progress of one training (a book of a reading plan), kept locally and synced.
 */
public class TrainingReadInfo implements Serializable {

    /**
     * The ids are stored as given, null included. Nothing here checks that the training, plan,
     * customer and media ids belong together.
     */
    private String trainingId;
    private String planId;
    private String custId;
    private String mediaId;
    private String title;
    private String coverPic;
    /**
     * chapter with chapterOffset is one position, and chapterStart with chapterOffSetStart is
     * another. Nothing orders them, so a start placed after the current position is stored as it
     * is.
     */
    private int chapter;
    private int chapterOffset;
    private int chapterStart;
    private int chapterOffSetStart;
    /**
     * A plain long whose unit is whatever the caller writes. Nothing here converts or resets it.
     */
    private long dailyReadTime;
    /**
     * The four rates are floats with no range enforced. Negative values, or values above any scale
     * the callers use, pass through unchanged.
     */
    private float dailyTargetFinishRate;
    private float todayFinishRate;
    private float totalFinishRate;
    private float todayCoverageRate;
    /**
     * These three flags are ints rather than booleans and accept any value. Callers must agree on
     * which values mean set.
     */
    private int hasFullAuthority;
    private int isNeedUpload;
    private int isOwnerUnQuit;
    /**
     * Both times are longs whose epoch and unit are set by the caller. Comparing lastOperationTime
     * with lastSynTime only makes sense when both are written the same way.
     */
    private long lastOperationTime;
    private long lastSynTime;
    /**
     * The server and local coverage strings are held separately. Nothing in this class merges or
     * compares them.
     */
    private String readCoverage;
    private String localReadCoverage;
    private int trainingStatus;
    /**
     * No serialVersionUID is declared, so Java derives one from the class's members. Adding,
     * removing or retyping a field changes it, and instances serialized before the change then
     * fail to read back.
     */
    private int wordcnt;

    public String getTrainingId() {
        return trainingId;
    }

    public void setTrainingId(String trainingId) {
        this.trainingId = trainingId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public int getChapterOffset() {
        return chapterOffset;
    }

    public void setChapterOffset(int chapterOffset) {
        this.chapterOffset = chapterOffset;
    }

    public int getChapterStart() {
        return chapterStart;
    }

    public void setChapterStart(int chapterStart) {
        this.chapterStart = chapterStart;
    }

    /**
     * Under the JavaBeans naming rule this pair's property is chapterOffSetStart, with a capital
     * S, unlike chapterOffset. Code that maps properties by name must use that spelling.
     */
    public int getChapterOffSetStart() {
        return chapterOffSetStart;
    }

    public void setChapterOffSetStart(int chapterOffSetStart) {
        this.chapterOffSetStart = chapterOffSetStart;
    }

    public long getDailyReadTime() {
        return dailyReadTime;
    }

    public void setDailyReadTime(long dailyReadTime) {
        this.dailyReadTime = dailyReadTime;
    }

    public float getDailyTargetFinishRate() {
        return dailyTargetFinishRate;
    }

    public void setDailyTargetFinishRate(float dailyTargetFinishRate) {
        this.dailyTargetFinishRate = dailyTargetFinishRate;
    }

    public float getTodayFinishRate() {
        return todayFinishRate;
    }

    public void setTodayFinishRate(float todayFinishRate) {
        this.todayFinishRate = todayFinishRate;
    }

    public float getTotalFinishRate() {
        return totalFinishRate;
    }

    public void setTotalFinishRate(float totalFinishRate) {
        this.totalFinishRate = totalFinishRate;
    }

    public float getTodayCoverageRate() {
        return todayCoverageRate;
    }

    public void setTodayCoverageRate(float todayCoverageRate) {
        this.todayCoverageRate = todayCoverageRate;
    }

    public int getHasFullAuthority() {
        return hasFullAuthority;
    }

    public void setHasFullAuthority(int hasFullAuthority) {
        this.hasFullAuthority = hasFullAuthority;
    }

    public int getIsNeedUpload() {
        return isNeedUpload;
    }

    public void setIsNeedUpload(int isNeedUpload) {
        this.isNeedUpload = isNeedUpload;
    }

    public int getIsOwnerUnQuit() {
        return isOwnerUnQuit;
    }

    public void setIsOwnerUnQuit(int isOwnerUnQuit) {
        this.isOwnerUnQuit = isOwnerUnQuit;
    }

    public long getLastOperationTime() {
        return lastOperationTime;
    }

    public void setLastOperationTime(long lastOperationTime) {
        this.lastOperationTime = lastOperationTime;
    }

    public long getLastSynTime() {
        return lastSynTime;
    }

    public void setLastSynTime(long lastSynTime) {
        this.lastSynTime = lastSynTime;
    }

    public String getReadCoverage() {
        return readCoverage;
    }

    public void setReadCoverage(String readCoverage) {
        this.readCoverage = readCoverage;
    }

    public String getLocalReadCoverage() {
        return localReadCoverage;
    }

    public void setLocalReadCoverage(String localReadCoverage) {
        this.localReadCoverage = localReadCoverage;
    }

    public int getTrainingStatus() {
        return trainingStatus;
    }

    public void setTrainingStatus(int trainingStatus) {
        this.trainingStatus = trainingStatus;
    }

    public int getWordcnt() {
        return wordcnt;
    }

    public void setWordcnt(int wordcnt) {
        this.wordcnt = wordcnt;
    }

}
