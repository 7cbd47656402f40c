/*
 * Builds the title, body text, link and picture that a share sheet passes to each social platform,
 * overriding the ShareData getters so each value depends on the share type and the target
 * platform. Callers fill the plain fields, the JSON params string and, for reading-plan and
 * activity shares, customData. getTitle, getContent and getTargetUrl recompute their result on
 * every call from that state, and never return a stored value. Each switches on getShareType to a
 * private builder, and most builders branch again on getPlatform, giving Weibo a longer text with
 * hashtags and a mention. DDStatisticsData is a separate serializable record of one share attempt.
 */
package com.dangdang.reader.domain;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dangdang.ddsharesdk.domain.ShareData;
import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.personal.fragment.PersonalHistoryDetailFragment;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.readactivity.domain.ReadactivityCompletedHolder;
import com.dangdang.reader.readerplan.domain.PlanCompleteHolder;
import com.dangdang.reader.readerplan.domain.ReadPlanCompleteRewardDomain;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.reader.readerplan.domain.Training;
import com.dangdang.reader.readerplan.domain.TrainingCompleteHolder;
import com.dangdang.reader.readerplan.domain.TrainingNewsDomain;
import com.dangdang.reader.readerplan.domain.TrainingReadInfo;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.utils.DangDangParams;
import com.dangdang.zframework.utils.DateUtil;
import com.dangdang.zframework.utils.StringUtil;

import java.io.Serializable;
import java.net.URLEncoder;

/**
 * Every share type constant picks a branch in getTitle, getContent and getShareUrl. A type with no
 * branch gets a fixed default title, an empty body and the parent's target URL unchanged.
 */
public class DDShareData extends ShareData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The CONTENT_TYPE_ values share one number space with the SHARE_TYPE_ values, since both are
     * compared with getShareType. 11, 12 and 15–19 don't collide with 0–8 or 20–32, and any new
     * constant has to keep it that way.
     */
    public static final int CONTENT_TYPE_BIG_DATA = 12;
    public static final int CONTENT_TYPE_BAR = 16; //好吧的分享
    public static final int CONTENT_TYPE_COLUMN = 15; // 专题
    public static final int CONTENT_TYPE_PRESENT_BOOK = 19; //赠书
    /**
     * Appended to nearly every Weibo text. The padding spaces keep the mention apart from the text
     * on either side.
     */
    public static final String DANGDANG_WEIBO_NAME = " @书香阅读 ";
    /**
     * Only stored and returned here. None of the title, content or URL builders read it.
     */
    private long noteTime = 0;
    public long getNoteTime() {
        return noteTime;
    }

    public void setNoteTime(long noteTime) {
        this.noteTime = noteTime;
    }

    public DDShareData(){}

    /** Which WeChat share the platform gets (1 for share type 20, else 2). */
    private int wxType;
    /** Whether the target url is the short link the server gave. */
    private boolean shortUrl;

    public void setWxType(int wxType) {
        this.wxType = wxType;
    }

    /**
     * Forwards the flag to the parent and keeps a copy in shortUrl. getTargetUrl reads that copy
     * to choose between the parent's link and a URL built by getShareUrl.
     */
    @Override
    public void setIsNewUrl(boolean isNewUrl) {
        super.setIsNewUrl(isNewUrl);
        this.shortUrl = isNewUrl;
    }

    public boolean isShortUrl() {
        return shortUrl;
    }

    public void setBookId(String bookId)
    {
        this.bookId = bookId;
    }
    public String getBookId()
    {
        return this.bookId;
    }
    public void setBookDir(String bookDir)
    {
        this.bookDir = bookDir;
    }

    public String getBookDir()
    {
        return bookDir;
    }

    public void setBookCover(String bookCover)
    {
        this.bookCover = bookCover;
    }

    public String getBookCover()
    {
        return bookCover;
    }

    private String bookId;
    private String bookDir;
    private String bookCover;

    /**
     * Appended as the targetSource parameter to discover and channel-article URLs. The values 7000
     * and 5 also turn on the fallback text in getContent when an article share's body comes out
     * empty.
     */
    private int targetSource;

    /**
     * When it is non-empty, it replaces the generated body for SHARE_TYPE_BOOKNOTE_IMAGE shares.
     */
    private String shareTextDesc;  //分享三级笔记图片

    public int getTargetSource() {
        return targetSource;
    }

    public void setTargetSource(int targetSource) {
        this.targetSource = targetSource;
    }

    public String getShareTextDesc() {
        return shareTextDesc;
    }

    public void setShareTextDesc(String shareTextDesc) {
        this.shareTextDesc = shareTextDesc;
    }

    public String getParams() {
        return params;
    }

    /**
     * Parses the params JSON with fastjson on every call, and returns null when params is empty.
     * Each params-backed getter below calls this twice, once for the null test and once for the
     * value, so a single read parses the string twice. Parse errors surface from here.
     */
    public DDShareParams getShareParams() {
        return StringUtil.isEmpty(getParams()) ? null : JSON.parseObject(getParams(), DDShareParams.class);
    }

    public void setParams(String params) {
        this.params = params;
    }

    private String params;

    public Object getCustomData() {
        return customData;
    }

    public void setCustomData(Object customData) {
        this.customData = customData;
    }

    /**
     * For plan and activity shares, its runtime type must match the share type. Type 23 expects
     * ReaderPlan, 24 Training, 25 TrainingNewsDomain, and 26, 31 and 32 TrainingReadInfo. Type 27
     * expects TrainingCompleteHolder, 28 PlanCompleteHolder and 29 ReadactivityCompletedHolder.
     * The title and URL builders fall back when the type doesn't match; some content builders cast
     * without checking.
     */
    private Object customData;

    public static final int CONTENT_TYPE_SHAKE = 11;
    public static final int CONTENT_TYPE_READIMAGE = 18;

    public static final int CONTENT_TYPE_TIE = 17; // 一文章一 新发帖

    /**
     * Overwrites the private title field on every call. That field can't be what super.getTitle()
     * returns, so the branches that call super.getTitle() read the title the caller gave the
     * parent. The 25-length cap at the end applies to every branch, after any Weibo hashtag and
     * mention have already been added.
     */
    @Override
    public String getTitle() {
        if(getShareType() == SHARE_TYPE_BOOK) {
            title = getBookShareTitle();
        } else if(CONTENT_TYPE_READIMAGE == getShareType()) {
            // The book name, wrapped in the book-name flags, goes inside a fixed sentence. For
            // example, the name X gives the fixed prefix, then "《 X 》", then the fixed tail.
            StringBuffer buffer = new StringBuffer();
            buffer.append("大家看下").append(getBookShareTitle()).append("这本书真心不错，还有好多美图！");
            title = buffer.toString();
        }else if(SHARE_TYPE_LINE == getShareType()) {
            title = getLineShareTitle();
        }else if(SHARE_TYPE_NOTE == getShareType()) {
            title = getNoteShareTitle();
        } else if(SHARE_TYPE_BOOKNOTE_IMAGE == getShareType()) {
            title = getBookName();
        }else if(SHARE_TYPE_CHANNEL == getShareType()) {
            title = getChannelShareTitle();
        } else if (SHARE_TYPE_BOOKLIST == getShareType()) {
            title = getBookListShareTitle();
        } else if (SHARE_TYPE_CHANNEL_ARTICLE == getShareType() || SHARE_TYPE_QIANGXIANDU_ARTICLE == getShareType() || SHARE_TYPE_FIND == getShareType()) {
            title = getFindTitle();
        } else if (CONTENT_TYPE_SHAKE == getShareType()) {
            title = getShakeShareTitle();
        } else if (CONTENT_TYPE_BAR == getShareType()) {
            title = getBarShareTitle();
        } else if (CONTENT_TYPE_TIE == getShareType()) {
            title = getTieShareTitle();
        } else if(CONTENT_TYPE_BIG_DATA == getShareType()) {
            title = getBigDataShareTitle();
        } else if(CONTENT_TYPE_COLUMN == getShareType()) {
            title = getColumnTitle();
        } else if(CONTENT_TYPE_PRESENT_BOOK == getShareType()) {
            // The present-book share keeps the caller-supplied title unchanged.
            title = super.getTitle();
        } else if(SHARE_TYPE_BIG_MONTH == getShareType()){
            title = getShareBigMonthTitle();
        }else if(SHARE_TYPE_LAXIN == getShareType()){
            title = getLaxinTitle();
        }else if(SHARE_TYPE_RP_PLAN_DETAIL == getShareType()){ // 读书计划详情
            title = getPlanDetailShareTitle();
        }else if(SHARE_TYPE_RP_TAINING_TOP == getShareType()){ // 读书计划 排行
            title = getTrainingTopShareTitle();
        }else if(SHARE_TYPE_RP_TAINING_NEWS == getShareType()){ // 读书计划 详情 中的计划
            title = getTrainingNewsShareTitle();
        }else if(SHARE_TYPE_RP_DAILY_TAINING_COMPLETE == getShareType()){ //每日计划完成页
            title = getDailyTrainingCompleteShareTitle();
        }else if(SHARE_TYPE_RP_TAINING_COMPLETE == getShareType()){ // 计划完成
            title = getTrainingCompleteShareTitle();
        }else if(SHARE_TYPE_RP_PLAN_COMPLETE == getShareType()){ // 计划完成
            title = getPlanCompleteShareTitle();
        }else if(SHARE_TYPE_RP_ACTIVITY_COMPLETE == getShareType()){ // 活动已完成
            title = getReadActivityCompleteShareTitle();
        }else if(SHARE_TYPE_RP_ACTIVITY_DETAIL == getShareType()){ // 活动详情
            title = getTieShareTitle();
        }else if(SHARE_TYPE_TRAINING_NEWS_COMPLETE == getShareType()){ // 训练营内页完成分享
            title = getTrainingNewsCompleteTitle();
        }else if(SHARE_TYPE_TRAINING_NEWS_DAILY == getShareType()){ // 训练营内页每日分享
            title = getTrainingNewsDailyTitle();
        }else {
            // Reached by any type not listed above, including SHARE_TYPE_NO_SUPPORT_BAR (-1).
            title = "书香阅读";
        }
        // Passed through subStringByLenWithEndFlag with a limit of 25 and STR_END_FLAG. The
        // fallback builders return "" rather than null, so on a customData mismatch this receives
        // an empty string.
        title  =  StringUtil.subStringByLenWithEndFlag(title, 25, STR_END_FLAG);
        return title;
    }

    private String getBigDataShareTitle(){
        return "我的书香阅读阅历数据";
    }

	private String getColumnTitle(){
		return super.getTitle();
	}

    /**
     * The flags carry inner spaces, so a name X becomes "《 X 》". A null book name is concatenated
     * as the text "null".
     */
    private String getBookShareTitle() {
        return BOOK_NAME_FLAG_LEFT + getBookName() + BOOK_NAME_FLAG_RIGHT;
    }

    private String getLineShareTitle() {
        return "书香阅读笔记本";
    }

    private String getNoteShareTitle() {
        return "书香阅读笔记本";
    }

    private String getShakeShareTitle() {
        return "摇一摇，越摇越给力！";
    }

    private String getShareBigMonthTitle()
    {
        return super.getTitle();
    }

    private String getLaxinTitle()
    {
        return super.getTitle();
    }
    private String getChannelShareTitle() {
        return "我发现个很赞的频道:" + BOOK_NAME_FLAG_LEFT + getBookName() + BOOK_NAME_FLAG_RIGHT;
    }

    /**
     * Returns "" unless customData is a ReaderPlan. Weibo gets a hashtag, the plan name, a fixed
     * slogan and the mention; every other platform gets the plan name alone.
     */
    private String getPlanDetailShareTitle(){
        String title = "";
        if(customData != null && customData instanceof ReaderPlan){
            ReaderPlan readerPlan = (ReaderPlan)customData;
            StringBuilder builder = new StringBuilder();
            if("sina_weibo".equals(this.getPlatform())){
                builder.append("#读书计划#");
                builder.append(readerPlan.getName());
                builder.append("，不要再为懒惰找借口，让阅读成为生活中必不可少的营养品");
                builder.append(DANGDANG_WEIBO_NAME);
            }else{
                builder.append(readerPlan.getName());
            }
            title = builder.toString();
        }
        return title;
    }
    /**
     * The weekly rate is scaled by 100 and truncated by the int cast. For example, 0.456 becomes
     * 45 and appears as "45%"; 0.999 becomes 99. The rank and the book title come straight from
     * the TrainingNewsDomain in customData.
     */
    private String getTrainingTopShareTitle(){
        String title = "";
        if(customData != null && customData instanceof TrainingNewsDomain){
            TrainingNewsDomain training = (TrainingNewsDomain)customData;
            StringBuilder builder = new StringBuilder();
            if("sina_weibo".equals(getPlatform())){
                builder.append("#读书计划#");
                builder.append("本周排名第" + training.getRankIndex());
                builder.append("，阅读了" + BOOK_NAME_FLAG_LEFT + training.getTitle() + BOOK_NAME_FLAG_RIGHT + "的" + (int)(training.getWeekFinishRate()*100)+"%");
                builder.append("，快来和我一起加入书香阅读计划吧！");
                builder.append(DANGDANG_WEIBO_NAME);
            }else{
                builder.append("本周排名第" + training.getRankIndex());
                builder.append("，阅读了" + BOOK_NAME_FLAG_LEFT + training.getTitle() + BOOK_NAME_FLAG_RIGHT + "的" + (int)(training.getWeekFinishRate()*100)+"%");
            }
            title = builder.toString();
        }
        return title;
    }
    /**
     * The same layout as the ranking title, but it reads a Training and uses today's finish rate,
     * truncated the same way (0.3 becomes 30%).
     */
    private String getTrainingNewsShareTitle(){
        String title = "";
        if(customData != null && customData instanceof Training){
            Training training = (Training)customData;
            StringBuilder builder = new StringBuilder();
            if("sina_weibo".equals(getPlatform())){
                builder.append("#读书计划#");
                builder.append("今日阅读了");
                builder.append(BOOK_NAME_FLAG_LEFT + training.getTitle() + BOOK_NAME_FLAG_RIGHT + "的" + (int)(training.getTodayFinishRate()*100)+"%");
                builder.append("，快来和我一起加入书香阅读计划吧！");
                builder.append(DANGDANG_WEIBO_NAME);
            }else{
                builder.append("今日阅读了");
                builder.append(BOOK_NAME_FLAG_LEFT + training.getTitle() + BOOK_NAME_FLAG_RIGHT + "的" + (int)(training.getTodayFinishRate()*100)+"%");
            }
            title = builder.toString();
        }
        return title;
    }

    /**
     * Builds the same text as getTrainingNewsDailyTitle from a TrainingReadInfo, so share types 26
     * and 31 produce identical titles for the same data.
     */
    private String getDailyTrainingCompleteShareTitle(){
        String title = "";
        if(customData != null && customData instanceof TrainingReadInfo){
            TrainingReadInfo trainingReadInfo = (TrainingReadInfo)customData;
            StringBuilder builder = new StringBuilder();
            if("sina_weibo".equals(getPlatform())){
                builder.append("#读书计划#");
                builder.append("今日阅读了");
                builder.append(BOOK_NAME_FLAG_LEFT + trainingReadInfo.getTitle() + BOOK_NAME_FLAG_RIGHT + "的" + (int)(trainingReadInfo.getTodayFinishRate()*100)+"%");
                builder.append("，快来和我一起加入书香阅读计划吧！");
                builder.append(DANGDANG_WEIBO_NAME);
            }else{
                builder.append("今日阅读了");
                builder.append(BOOK_NAME_FLAG_LEFT + trainingReadInfo.getTitle() + BOOK_NAME_FLAG_RIGHT + "的" + (int)(trainingReadInfo.getTodayFinishRate()*100)+"%");
            }
            title = builder.toString();
        }
        return title;

    }
    /**
     * The Weibo text carries the praise sentence into the shared invitation and the mention. Other
     * platforms end on the praise sentence with a full-width exclamation mark.
     */
    private String getTrainingNewsCompleteTitle(){
        String title = "";
        if(customData != null && customData instanceof TrainingReadInfo){
            TrainingReadInfo trainingReadInfo = (TrainingReadInfo)customData;
            StringBuilder builder = new StringBuilder();
            if("sina_weibo".equals(getPlatform())){
                builder.append("#读书计划#");
                builder.append("我刚刚读完了");
                builder.append(BOOK_NAME_FLAG_LEFT + trainingReadInfo.getTitle() + BOOK_NAME_FLAG_RIGHT);
                builder.append("，感觉非常有收获，我决定分享给大家，顺便也给自己呱唧呱唧");
                builder.append("，快来和我一起加入书香阅读计划吧！");
                builder.append(DANGDANG_WEIBO_NAME);
            }else{
                builder.append("我刚刚读完了");
                builder.append(BOOK_NAME_FLAG_LEFT + trainingReadInfo.getTitle() + BOOK_NAME_FLAG_RIGHT);
                builder.append("，感觉非常有收获，我决定分享给大家，顺便也给自己呱唧呱唧！");
            }
            title = builder.toString();
        }
        return title;

    }

    private String getTrainingNewsDailyTitle(){
        String title = "";
        if(customData != null && customData instanceof TrainingReadInfo){
            TrainingReadInfo trainingReadInfo = (TrainingReadInfo)customData;
            StringBuilder builder = new StringBuilder();
            if("sina_weibo".equals(getPlatform())){
                builder.append("#读书计划#");
                builder.append("今日阅读了");
                builder.append(BOOK_NAME_FLAG_LEFT + trainingReadInfo.getTitle() + BOOK_NAME_FLAG_RIGHT + "的" + (int)(trainingReadInfo.getTodayFinishRate()*100)+"%");
                builder.append("，快来和我一起加入书香阅读计划吧！");
                builder.append(DANGDANG_WEIBO_NAME);
            }else{
                builder.append("今日阅读了");
                builder.append(BOOK_NAME_FLAG_LEFT + trainingReadInfo.getTitle() + BOOK_NAME_FLAG_RIGHT + "的" + (int)(trainingReadInfo.getTodayFinishRate()*100)+"%");
            }
            title = builder.toString();
        }
        return title;

    }

    /**
     * getMyTrainingRank must return non-null here, because its title and rank are read
     * unconditionally once customData is a TrainingCompleteHolder. A null reward only drops the
     * reward segment.
     */
    private String getTrainingCompleteShareTitle(){
        String title = "";
        if(customData != null && customData instanceof TrainingCompleteHolder){
            TrainingCompleteHolder trainingCompleteHolder = (TrainingCompleteHolder)customData;
            TrainingNewsDomain trainingRank = trainingCompleteHolder.getMyTrainingRank();
            ReadPlanCompleteRewardDomain reward = trainingCompleteHolder.getReward();
            StringBuilder builder = new StringBuilder();
            if("sina_weibo".equals(getPlatform())) {
                builder.append("#读书计划#");
                builder.append("我刚刚读完了");
                builder.append(BOOK_NAME_FLAG_LEFT + trainingRank.getTitle() + BOOK_NAME_FLAG_RIGHT);
                builder.append("，排名第"+trainingRank.getRankIndex() + "名");
                // Each positive reward part is appended with a trailing full-width comma, except
                // experience, which has none; a final trailing comma is then cut off. For example,
                // silver bell 10, score 0 and experience 0 give "，获得奖励10银铃铛，", trimmed to
                // "，获得奖励10银铃铛". If experience is also 5, the text ends in "5经验" and is kept whole.
                // When all three are 0, the sum test skips the segment.
                if (reward != null && reward.getSilverBell()+reward.getScore()+reward.getExperience() > 0) {
                    StringBuilder sBuilder = new StringBuilder("，获得奖励");
                    if (reward.getSilverBell() > 0) sBuilder.append(reward.getSilverBell() + "银铃铛，");
                    if (reward.getScore() > 0) sBuilder.append(reward.getScore() + "积分，");
                    if (reward.getExperience() > 0) sBuilder.append(reward.getExperience() + "经验");
                    String rewardStr = sBuilder.toString();
                    builder.append(rewardStr.toString().endsWith("，") ? rewardStr.substring(0, rewardStr.length() - 1) : rewardStr);
                }
                builder.append("，快来和我一起加入书香阅读计划吧！");
                builder.append(DANGDANG_WEIBO_NAME);
            }else{
                builder.append("我刚刚读完了");
                builder.append(BOOK_NAME_FLAG_LEFT + trainingRank.getTitle() + BOOK_NAME_FLAG_RIGHT);
                builder.append("，排名第" + trainingRank.getRankIndex() + "名");
            }
            title = builder.toString();
        }
        return title;
    }

    /**
     * Needs both getReaderPlan and getMyTrainingRank to be non-null. The plan name is wrapped in
     * ASCII double quotes, not the book-name flags. Only the Weibo text adds the day count and the
     * reward segment.
     */
    private String getPlanCompleteShareTitle(){
        String title = "";
        if(customData != null && customData instanceof PlanCompleteHolder){
            PlanCompleteHolder planCompleteHolder = (PlanCompleteHolder)customData;
            ReaderPlan readerPlan = planCompleteHolder.getReaderPlan();
            TrainingNewsDomain trainingRank = planCompleteHolder.getMyTrainingRank();
            ReadPlanCompleteRewardDomain reward = planCompleteHolder.getReward();
            StringBuilder builder = new StringBuilder();
            if("sina_weibo".equals(getPlatform())) {
                builder.append("#读书计划#");
                builder.append("我完成了");
                builder.append("\"" + readerPlan.getName() + "\"");
                builder.append("，排名第" + trainingRank.getRankIndex() + "名");
                builder.append("，坚持阅读"+ trainingRank.getDays() + "天");
                if (reward != null && reward.getSilverBell()+reward.getScore()+reward.getExperience() > 0) {
                    StringBuilder sBuilder = new StringBuilder("，获得奖励");
                    if (reward.getSilverBell() > 0) sBuilder.append(reward.getSilverBell() + "银铃铛，");
                    if (reward.getScore() > 0) sBuilder.append(reward.getScore() + "积分，");
                    if (reward.getExperience() > 0) sBuilder.append(reward.getExperience() + "经验");
                    String rewardStr = sBuilder.toString();
                    builder.append(rewardStr.toString().endsWith("，") ? rewardStr.substring(0, rewardStr.length() - 1) : rewardStr);
                }
                builder.append("，快来和我一起加入书香阅读计划吧！");
                builder.append(DANGDANG_WEIBO_NAME);
            }else{
                builder.append("我完成了");
                builder.append("\"" + readerPlan.getName() + "\"");
                builder.append("，排名第" + trainingRank.getRankIndex() + "名");
            }
            title = builder.toString();
        }
        return title;
    }

    /**
     * Reads the activity name through getActivityInfo().getPlanActivityInfo(), and every link in
     * that chain must be non-null. The rank comes from getMyRankIndex on the nested bean. The
     * reward segment follows the same comma-trimming rule as the plan titles, but starts with
     * "，获得了".
     */
    private String getReadActivityCompleteShareTitle(){
        String title = "";
        if(customData != null && customData instanceof ReadactivityCompletedHolder){
            ReadactivityCompletedHolder readActivityCompleteHolder = (ReadactivityCompletedHolder)customData;
            ReadactivityCompletedHolder.MyTrainingRankBean  trainingRank = readActivityCompleteHolder.getMyTrainingRank();
            ReadactivityCompletedHolder.RewardBean reward = readActivityCompleteHolder.getReward();
            StringBuilder builder = new StringBuilder();
            if("sina_weibo".equals(getPlatform())) {
                builder.append("#读书活动#");
                builder.append("我参与了书香阅读App的");
                builder.append(BOOK_NAME_FLAG_LEFT + readActivityCompleteHolder.getActivityInfo().getPlanActivityInfo().getName() + BOOK_NAME_FLAG_RIGHT);
                builder.append("，排名第" + trainingRank.getMyRankIndex() + "名");
                if (reward != null && reward.getSilverBell()+reward.getScore()+reward.getExperience() > 0) {
                    StringBuilder sBuilder = new StringBuilder("，获得了");
                    if (reward.getSilverBell() > 0) sBuilder.append(reward.getSilverBell() + "银铃铛，");
                    if (reward.getScore() > 0) sBuilder.append(reward.getScore() + "积分，");
                    if (reward.getExperience() > 0) sBuilder.append(reward.getExperience() + "经验");
                    String rewardStr = sBuilder.toString();
                    builder.append(rewardStr.toString().endsWith("，") ? rewardStr.substring(0, rewardStr.length() - 1) : rewardStr);
                }
                builder.append(DANGDANG_WEIBO_NAME);
                builder.append("，快来和我一起加入书香阅读活动吧！");

            }else{
                builder.append("我参与了书香阅读App的");
                builder.append(BOOK_NAME_FLAG_LEFT + readActivityCompleteHolder.getActivityInfo().getPlanActivityInfo().getName() + BOOK_NAME_FLAG_RIGHT);
                builder.append("，排名第" + trainingRank.getMyRankIndex() + "名");
            }
            title = builder.toString();
        }
        return title;
    }

    private String getBookListShareTitle() {
        return "我发现个很赞的书单:" + BOOK_NAME_FLAG_LEFT + getBookName() + BOOK_NAME_FLAG_RIGHT;
    }

    /**
     * Puts the caller-supplied title in ASCII quotes inside a fixed invitation. getTitle then caps
     * the whole sentence at 25, so a long bar name can push the closing text off.
     */
    private String getBarShareTitle() {
        return "这里太好玩了，快来加入\"" + super.getTitle() + "\"，好多新鲜的东东！";
    }

    private String getTieShareTitle() {
        return super.getTitle();
    }

    /**
     * Starts from "", so a share type with no branch below, such as SHARE_TYPE_NO_SUPPORT_BAR,
     * yields an empty body.
     */
    @Override
    public String getContent() {
        String content = "";
        if(getShareType() == SHARE_TYPE_BOOK) {
            content = getBookShareContent();
        } else if(SHARE_TYPE_LINE == getShareType()) {
            content = getLineShareContent();
        }else if(SHARE_TYPE_NOTE == getShareType()) {
            content = getNoteShareContent();
        } else if(SHARE_TYPE_CHANNEL == getShareType()) {
            content = getChannelShareContent();
        } else if (SHARE_TYPE_BOOKLIST == getShareType()) {
            content = getBookListShareContent();
        } else if (CONTENT_TYPE_READIMAGE == getShareType()) {
            content = getShareReadImageTextContent();
        } else if (SHARE_TYPE_CHANNEL_ARTICLE == getShareType() || SHARE_TYPE_QIANGXIANDU_ARTICLE == getShareType() || SHARE_TYPE_FIND == getShareType()) {
            content = getArticleShareContent();
            // getArticleShareContent returns "" for qq_zone and weixin_moments. With target source
            // 7000 or 5, those platforms get this fixed text instead; other sources keep the empty
            // body.
            if ((getTargetSource() == 7000 || getTargetSource() == 5) && TextUtils.isEmpty(content)) {
                content = "这是一个牛逼闪闪的攻略，不信来瞧";
            }
        } else if (CONTENT_TYPE_SHAKE == getShareType()) {
            content = getShareShakeContent();
        } else if (CONTENT_TYPE_COLUMN == getShareType()) {
            content = getColumnContent();
        } else if (CONTENT_TYPE_BAR == getShareType()) {
            content = getBarContent();
        } else if (CONTENT_TYPE_TIE == getShareType()) {
            content = getTieContent();
        } else if(CONTENT_TYPE_BIG_DATA == getShareType()) {
            content = getBigDataShareContent();
        } else if(CONTENT_TYPE_PRESENT_BOOK == getShareType()) {
            content = super.getContent();
        } else if(SHARE_TYPE_BIG_MONTH == getShareType()){
            content = getBigMonthShareContent();
        }else if(SHARE_TYPE_LAXIN == getShareType()){
            content = getLaxinShareContent();
        }else if(SHARE_TYPE_BOOKNOTE_IMAGE == getShareType()) {
            // A caller-set shareTextDesc wins over the generated text that mentions the book and
            // embeds the target URL.
            if (null != shareTextDesc && !shareTextDesc.isEmpty()) {
                content = getShareTextDesc();
            } else {
                content = getNoteImageShareContent();
            }

        }else if(SHARE_TYPE_RP_PLAN_DETAIL == getShareType()){
            content = getPlanDetailShareContent();

        }else if(SHARE_TYPE_RP_TAINING_TOP == getShareType()){ // 计划排行
            content = getTrainingTopShareContent();

        }else if(SHARE_TYPE_RP_TAINING_NEWS == getShareType()){ // 计划
            content = getTrainingNewsShareContent();

        }else if(SHARE_TYPE_RP_DAILY_TAINING_COMPLETE == getShareType()){ //每日计划完成页
            content = getDailyTrainingCompleteShareContent();

        }else if(SHARE_TYPE_RP_TAINING_COMPLETE == getShareType()){ // 计划完成
            content = getTrainingCompleteShareContent();
        }else if(SHARE_TYPE_RP_PLAN_COMPLETE == getShareType()){ // 计划完成
            content = getPlanCompleteShareContent();
        }else if(SHARE_TYPE_RP_ACTIVITY_COMPLETE == getShareType()){ // 活动完成
            content = getReadActivityCompleteShareContent();

        }
        else if(SHARE_TYPE_RP_ACTIVITY_DETAIL == getShareType()){ // 活动详情
            content = getReadActivityDetailShareContent();

        }
        else if(SHARE_TYPE_TRAINING_NEWS_COMPLETE == getShareType()){ // 训练营 内页完成
            content = getTrainingNewsCompleteContent();

        }else if(SHARE_TYPE_TRAINING_NEWS_DAILY == getShareType()){ // 训练营 内页每日完成
            content = getTrainingNewsDailyContent();

        }

        // The Java literal "\\r\\n" is the four characters backslash, r, backslash, n. Escaped
        // line breaks left as text in desc or note therefore become a real CR LF before ToDBC
        // runs. Null or empty content skips both steps and is returned as it is.
        if(!TextUtils.isEmpty(content)) {
            content = content.replace("\\r\\n", "\r\n");
            content = StringUtil.ToDBC(content);
        }
        return content;
    }
    /**
     * Only Weibo wraps the description in a hashtag and the mention. A null desc is appended as
     * the text "null" by StringBuilder.
     */
    private String getBigDataShareContent(){
        StringBuilder builder = new StringBuilder();
        if("sina_weibo".equals(this.getPlatform())){
            builder.append("#我的书香阅读大数据#");
        }
        builder.append(getDesc());
        if("sina_weibo".equals(this.getPlatform())){
            builder.append(DANGDANG_WEIBO_NAME);
        }
        return builder.toString();
    }

    /**
     * The same layout as the big-data body with a different hashtag. Every other platform gets the
     * description alone.
     */
    private String getBigMonthShareContent(){
        StringBuilder builder = new StringBuilder();
        if("sina_weibo".equals(this.getPlatform())){
            builder.append("#我的书香阅读大包月#");
        }
        builder.append(getDesc());
        if("sina_weibo".equals(this.getPlatform())){
            builder.append(DANGDANG_WEIBO_NAME);
        }
        return builder.toString();
    }

    /**
     * Weibo opens with a hashtag; every other platform opens with a fixed recommendation phrase.
     * Only Weibo closes with the mention.
     */
    private String getLaxinShareContent(){
        StringBuilder builder = new StringBuilder();
        if("sina_weibo".equals(this.getPlatform())){
            builder.append("#触动灵魂深处的阅读软件#");
        }else{
            builder.append("推荐你款“触动我内心”的阅读软件，");
        }
        builder.append(getDesc());
        if("sina_weibo".equals(this.getPlatform())){
            builder.append(DANGDANG_WEIBO_NAME);
        }
        return builder.toString();
    }
    /**
     * On Weibo, the book name is capped at 25 and the description at 40 before the hashtag and
     * flags are added. The user's own text is placed after the mention. Every other platform gets
     * only the capped description.
     */
    private String getBookShareContent() {
        StringBuilder builder = new StringBuilder();
        if("sina_weibo".equals(this.getPlatform())){
            String bookName = BOOK_NAME_FLAG_LEFT + StringUtil.subStringByLenWithEndFlag(getBookName(), 25, STR_END_FLAG) + BOOK_NAME_FLAG_RIGHT;
            String desc = StringUtil.subStringByLenWithEndFlag(getDesc(), 40, STR_END_FLAG);
            builder.append("#好书推荐#");
            builder.append(bookName).append(":");
            builder.append(desc);
            builder.append(DANGDANG_WEIBO_NAME);
            String content = getUserInputContent();
            if(!TextUtils.isEmpty(content)) {
                builder.append(content);
            }
        }else {
            builder.append(StringUtil.subStringByLenWithEndFlag(getDesc(), 40, STR_END_FLAG));
        }
        return builder.toString();
    }

    /**
     * The "bar" platform gets the full lineation text in 【】 with no cap. Weibo and every other
     * platform cap it at 45 inside the brackets, and Weibo adds the book name, the mention and the
     * user's input.
     */
    private String getLineShareContent() {
        StringBuilder builder = new StringBuilder();
        if ("sina_weibo".equals(this.getPlatform())) {
            String bookName = BOOK_NAME_FLAG_LEFT + StringUtil.subStringByLenWithEndFlag(getBookName(), 25, STR_END_FLAG) + BOOK_NAME_FLAG_RIGHT;
            String lineContent = "【" + StringUtil.subStringByLenWithEndFlag(getLineationContent(), 45, STR_END_FLAG) + "】";
            builder.append(bookName + ":");
            builder.append(lineContent).append("。");
            builder.append(DANGDANG_WEIBO_NAME);
            String content = getUserInputContent();
            if(!TextUtils.isEmpty(content)) {
                builder.append(content);
            }
        }else if("bar".equals(this.getPlatform())){
            builder.append("【" + getLineationContent() + "】");
        }else {
            builder.append("【" + StringUtil.subStringByLenWithEndFlag(getLineationContent(), 45, STR_END_FLAG) + "】");
        }
        return builder.toString();
    }

    /**
     * On Weibo, the lineation is capped at 20 and the note at 30, and the note comes last, after
     * the mention and the user's input. Bar and other platforms put the note before the lineation,
     * behind a fixed prefix.
     */
    private String getNoteShareContent() {
        StringBuilder builder = new StringBuilder();
        String content = "";
        if ("sina_weibo".equals(this.getPlatform())) {
            String bookName = BOOK_NAME_FLAG_LEFT + StringUtil.subStringByLenWithEndFlag(getBookName(), 25, STR_END_FLAG) + BOOK_NAME_FLAG_RIGHT;
            String lineContent = "【" + StringUtil.subStringByLenWithEndFlag(getLineationContent(), 20, STR_END_FLAG) + "】";
            String note = "【" + StringUtil.subStringByLenWithEndFlag(getNote(), 30, STR_END_FLAG) + "】";
            builder.append(bookName + ":");
            builder.append(lineContent).append("。");
            builder.append(DANGDANG_WEIBO_NAME);
            String userInput = getUserInputContent();
            if(!TextUtils.isEmpty(userInput)) {
                builder.append(userInput);
            }
            builder.append(note);
            content = builder.toString();
        }else if("bar".equals(this.getPlatform())) {
            String lineContent = "【" + getLineationContent() + "】";
            String note = "【" + getNote() + "】";
            builder.append("读书有感:");
            builder.append(note);
            builder.append(lineContent);
            content = builder.toString();
        } else {
            String lineContent = "【" + getLineationContent() + "】";
            String note = "【" + getNote() + "】";
            builder.append("读书有感:");
            builder.append(note);
            builder.append(lineContent);
            // Unlike the Weibo branch, which caps each piece, this caps the whole assembled
            // string, prefix and brackets included, at 45. A long note can therefore push the
            // lineation out completely.
            content = StringUtil.subStringByLenWithEndFlag(builder.toString(), 45, STR_END_FLAG);
        }
        return content;
    }

    /**
     * Weibo repeats the Weibo plan title text. Every other platform gets the plan's own
     * description. A customData that isn't a ReaderPlan gives "".
     */
    private String getPlanDetailShareContent(){
        String content = "";
        if(customData != null && customData instanceof ReaderPlan) {

            ReaderPlan readerPlan = (ReaderPlan) customData;

            StringBuilder builder = new StringBuilder();
            if ("sina_weibo".equals(getPlatform())) {
                builder.append("#读书计划#");
                builder.append(readerPlan.getName());
                builder.append("，不要再为懒惰找借口，让阅读成为生活中必不可少的营养品");
                builder.append(DANGDANG_WEIBO_NAME);
            } else {
                builder.append(readerPlan.getDesc());
            }
            content = builder.toString();
        }
        return content;

    }
    /**
     * customData must be a TrainingNewsDomain or null, because the cast runs before the platform
     * check. Only the Weibo branch reads it; other platforms get a fixed invitation.
     */
    private String getTrainingTopShareContent(){
        StringBuilder builder = new StringBuilder();
        TrainingNewsDomain training = (TrainingNewsDomain) customData;
        if ("sina_weibo".equals(getPlatform())) {
            builder.append("#读书计划#");
            builder.append("本周排名第" + training.getRankIndex());
            builder.append("，阅读了" + BOOK_NAME_FLAG_LEFT + training.getTitle() + BOOK_NAME_FLAG_RIGHT + "的" + (int)(training.getWeekFinishRate()*100)+"%");
            builder.append("，快来和我一起加入书香阅读计划吧！");
            builder.append(DANGDANG_WEIBO_NAME);
        }else{
            builder.append("快来和我一起加入书香阅读计划吧！");
        }
        return builder.toString();
    }


    /**
     * Precondition as above, with Training. Today's rate is truncated the same way: 0.5 gives
     * "50%".
     */
    private String getTrainingNewsShareContent(){
        StringBuilder builder = new StringBuilder();
        Training training = (Training) customData;
        if ("sina_weibo".equals(getPlatform())) {
            builder.append("#读书计划#");
            builder.append("今日阅读了");
            builder.append(BOOK_NAME_FLAG_LEFT + training.getTitle() + BOOK_NAME_FLAG_RIGHT + "的" + (int)(training.getTodayFinishRate()*100)+"%");
            builder.append("，快来和我一起加入书香阅读计划吧！");
            builder.append(DANGDANG_WEIBO_NAME);
        }else{
            builder.append("快来和我一起加入书香阅读计划吧！");
        }
        return builder.toString();
    }

    /**
     * Precondition as above, with TrainingReadInfo. Non-Weibo platforms get only the fixed
     * invitation.
     */
    private String getDailyTrainingCompleteShareContent(){
        StringBuilder builder = new StringBuilder();
        TrainingReadInfo trainingReadInfo = (TrainingReadInfo) customData;
        if ("sina_weibo".equals(getPlatform())) {
            builder.append("#读书计划#");
            builder.append("今日阅读了");
            builder.append(BOOK_NAME_FLAG_LEFT + trainingReadInfo.getTitle() + BOOK_NAME_FLAG_RIGHT + "的" + (int)(trainingReadInfo.getTodayFinishRate()*100)+"%");
            builder.append("，快来和我一起加入书香阅读计划吧！");
            builder.append(DANGDANG_WEIBO_NAME);
        }else{
            builder.append("快来和我一起加入书香阅读计划吧！");
        }
        return builder.toString();

    }


    /**
     * Weibo repeats the training-complete title, including the reward segment. Other platforms get
     * the reward segment without a leading comma, followed by the invitation and no mention.
     */
    private String getTrainingCompleteShareContent(){
        String content = "";
        if(customData != null && customData instanceof TrainingCompleteHolder){
            TrainingCompleteHolder trainingCompleteHolder = (TrainingCompleteHolder)customData;
            TrainingNewsDomain trainingRank = trainingCompleteHolder.getMyTrainingRank();
            ReadPlanCompleteRewardDomain reward = trainingCompleteHolder.getReward();
            StringBuilder builder = new StringBuilder();
            if("sina_weibo".equals(getPlatform())) {
                builder.append("#读书计划#");
                builder.append("我刚刚读完了");
                builder.append(BOOK_NAME_FLAG_LEFT + trainingRank.getTitle() + BOOK_NAME_FLAG_RIGHT);
                builder.append("，排名第" + trainingRank.getRankIndex() + "名");
                if (reward != null && reward.getSilverBell()+reward.getScore()+reward.getExperience() > 0) {
                    StringBuilder sBuilder = new StringBuilder("，获得奖励");
                    if (reward.getSilverBell() > 0) sBuilder.append(reward.getSilverBell() + "银铃铛，");
                    if (reward.getScore() > 0) sBuilder.append(reward.getScore() + "积分，");
                    if (reward.getExperience() > 0) sBuilder.append(reward.getExperience() + "经验");
                    String rewardStr = sBuilder.toString();
                    builder.append(rewardStr.toString().endsWith("，") ? rewardStr.substring(0, rewardStr.length() - 1) : rewardStr);
                }
                builder.append("，快来和我一起加入书香阅读计划吧！");
                builder.append(DANGDANG_WEIBO_NAME);
            }else{
                if (reward != null && reward.getSilverBell()+reward.getScore()+reward.getExperience() > 0) {
                    StringBuilder sBuilder = new StringBuilder("获得奖励");
                    if (reward.getSilverBell() > 0) sBuilder.append(reward.getSilverBell() + "银铃铛，");
                    if (reward.getScore() > 0) sBuilder.append(reward.getScore() + "积分，");
                    if (reward.getExperience() > 0) sBuilder.append(reward.getExperience() + "经验");

                    String rewardStr = sBuilder.toString();
                    builder.append(rewardStr.toString().endsWith("，") ? rewardStr.substring(0, rewardStr.length() - 1) : rewardStr);
                }
                builder.append("，快来和我一起加入书香阅读计划吧！");
            }

            content = builder.toString();
        }
        return content;
    }




    /**
     * Non-Weibo text starts from the day count and adds the reward segment. When the trimmed
     * segment ended in a comma, "!" replaces that comma. For example, silver bell 10 alone gives
     * "坚持阅读N天，获得奖励10银铃铛!"; with experience above 0 the text ends in "经验" with no "!".
     */
    private String getPlanCompleteShareContent(){
        String content = "";
        if(customData != null && customData instanceof PlanCompleteHolder){
            PlanCompleteHolder planCompleteHolder = (PlanCompleteHolder)customData;
            ReaderPlan readerPlan = planCompleteHolder.getReaderPlan();
            TrainingNewsDomain trainingRank = planCompleteHolder.getMyTrainingRank();
            ReadPlanCompleteRewardDomain reward = planCompleteHolder.getReward();
            StringBuilder builder = new StringBuilder();
            if("sina_weibo".equals(getPlatform())) {
                builder.append("#读书计划#");
                builder.append("我完成了");
                builder.append("\"" + readerPlan.getName() + "\"");
                builder.append("，排名第" + trainingRank.getRankIndex() + "名");
                builder.append("，坚持阅读"+ trainingRank.getDays() + "天");
                if (reward != null && reward.getSilverBell()+reward.getScore()+reward.getExperience() > 0) {
                    StringBuilder sBuilder = new StringBuilder("，获得奖励");
                    if (reward.getSilverBell() > 0) sBuilder.append(reward.getSilverBell() + "银铃铛，");
                    if (reward.getScore() > 0) sBuilder.append(reward.getScore() + "积分，");
                    if (reward.getExperience() > 0) sBuilder.append(reward.getExperience() + "经验");
                    String rewardStr = sBuilder.toString();
                    builder.append(rewardStr.toString().endsWith("，") ? rewardStr.substring(0, rewardStr.length() - 1) : rewardStr);
                }
                builder.append("，快来和我一起加入书香阅读计划吧！");
                builder.append(DANGDANG_WEIBO_NAME);
            }else{
                builder.append("坚持阅读"+ trainingRank.getDays() + "天");
                if (reward != null && reward.getSilverBell()+reward.getScore()+reward.getExperience() > 0) {
                    StringBuilder sBuilder = new StringBuilder("，获得奖励");
                    if (reward.getSilverBell() > 0) sBuilder.append(reward.getSilverBell() + "银铃铛，");
                    if (reward.getScore() > 0) sBuilder.append(reward.getScore() + "积分，");
                    if (reward.getExperience() > 0) sBuilder.append(reward.getExperience() + "经验");
                    String rewardStr = sBuilder.toString();
                    builder.append(rewardStr.toString().endsWith("，") ? rewardStr.substring(0, rewardStr.length() - 1)+"!" : rewardStr);
                }
            }

            content = builder.toString();
        }
        return content;
    }

    /**
     * Unlike the title, the body leaves out the rank. Only Weibo names the activity; other
     * platforms get just the reward segment, or "" when there is no reward.
     */
    private String getReadActivityCompleteShareContent(){
        String content = "";
        if(customData != null && customData instanceof ReadactivityCompletedHolder){
            ReadactivityCompletedHolder readActivityCompleteHolder = (ReadactivityCompletedHolder)customData;
            ReadactivityCompletedHolder.RewardBean reward = readActivityCompleteHolder.getReward();
            StringBuilder builder = new StringBuilder();
            if("sina_weibo".equals(getPlatform())) {
                builder.append("#读书活动#");
                builder.append("我参与了书香阅读App的");
                builder.append(BOOK_NAME_FLAG_LEFT + readActivityCompleteHolder.getActivityInfo().getPlanActivityInfo().getName() + BOOK_NAME_FLAG_RIGHT);
                if (reward != null && reward.getSilverBell()+reward.getScore()+reward.getExperience() > 0) {
                    StringBuilder sBuilder = new StringBuilder("，获得奖励");
                    if (reward.getSilverBell() > 0) sBuilder.append(reward.getSilverBell() + "银铃铛，");
                    if (reward.getScore() > 0) sBuilder.append(reward.getScore() + "积分，");
                    if (reward.getExperience() > 0) sBuilder.append(reward.getExperience() + "经验");
                    String rewardStr = sBuilder.toString();
                    builder.append(rewardStr.toString().endsWith("，") ? rewardStr.substring(0, rewardStr.length() - 1) : rewardStr);
                }
                builder.append("，快来和我一起加入书香阅读活动吧！");
                builder.append(DANGDANG_WEIBO_NAME);
            }else{
                if (reward != null && reward.getSilverBell()+reward.getScore()+reward.getExperience() > 0) {
                    StringBuilder sBuilder = new StringBuilder("获得奖励");
                    if (reward.getSilverBell() > 0) sBuilder.append(reward.getSilverBell() + "银铃铛，");
                    if (reward.getScore() > 0) sBuilder.append(reward.getScore() + "积分，");
                    // Here the experience suffix already carries "!", so the trim-and-"!" rule
                    // below only applies when experience is 0. For example, score 20 alone gives
                    // "获得奖励20积分!".
                    if (reward.getExperience() > 0) sBuilder.append(reward.getExperience() + "经验!");
                    String rewardStr = sBuilder.toString();
                    builder.append(rewardStr.toString().endsWith("，") ? rewardStr.substring(0, rewardStr.length() - 1)+"!" : rewardStr);
                }
            }
            content = builder.toString();
        }
        return content;
    }

    /**
     * qq_zone and weixin_moments get "". Weibo calls the overridden getTitle, which for type 30
     * returns the caller's title capped at 25, and wraps it in the book-name flags. Other
     * platforms get the description capped at 40.
     */
    private String getReadActivityDetailShareContent(){
        StringBuilder builder = new StringBuilder();
        String content = "";
        if ("qq_zone".equals(getPlatform()) || "weixin_moments".equals(getPlatform())) {
            // not support
            content = "";

        } else if ("sina_weibo".equals(getPlatform())) {
            builder.append("#读书活动#");
            builder.append("我参加了书香阅读App的");
            builder.append(BOOK_NAME_FLAG_LEFT + getTitle() + BOOK_NAME_FLAG_RIGHT);
            builder.append("活动，让我们一起组团对抗懒惰！");
            builder.append(DANGDANG_WEIBO_NAME);
            content = builder.toString();
        } else {
            builder.append(StringUtil.subStringByLenWithEndFlag(getDesc(), 40, STR_END_FLAG));
            content = builder.toString();
        }
        return content;
    }

    /**
     * Only weixin_moments is excluded here; qq_zone gets the capped description like other
     * platforms. The result is "" whenever customData isn't a TrainingReadInfo, even on platforms
     * whose text doesn't read it.
     */
    private String getTrainingNewsCompleteContent(){
        String content = "";
        if(customData != null && customData instanceof TrainingReadInfo){
            TrainingReadInfo trainingReadInfo = (TrainingReadInfo) customData;
            StringBuilder builder = new StringBuilder();
            if ("weixin_moments".equals(getPlatform())) {
                // not support
                content = "";

            } else if ("sina_weibo".equals(getPlatform())) {
                builder.append("#读书计划#");
                builder.append("我刚刚读完了");
                builder.append(BOOK_NAME_FLAG_LEFT + trainingReadInfo.getTitle() + BOOK_NAME_FLAG_RIGHT);
                builder.append("，感觉非常有收获，我决定分享给大家，顺便也给自己呱唧呱唧");
                builder.append("，快来和我一起加入书香阅读计划吧！");
                builder.append(DANGDANG_WEIBO_NAME);

                content = builder.toString();
            } else {
                builder.append(StringUtil.subStringByLenWithEndFlag(getDesc(), 40, STR_END_FLAG));
                content = builder.toString();
            }
        }
        return content;

    }
    /**
     * The same platform rules as the completion body. Weibo shows today's rate truncated to a
     * whole percent.
     */
    private String getTrainingNewsDailyContent(){
        String content = "";
        if(customData != null && customData instanceof TrainingReadInfo){
            TrainingReadInfo trainingReadInfo = (TrainingReadInfo) customData;
            StringBuilder builder = new StringBuilder();
            if ("weixin_moments".equals(getPlatform())) {
                // not support
                content = "";

            } else if ("sina_weibo".equals(getPlatform())) {
                builder.append("#读书计划#");
                builder.append("今日阅读了");
                builder.append(BOOK_NAME_FLAG_LEFT + trainingReadInfo.getTitle() + BOOK_NAME_FLAG_RIGHT + "的" + (int)(trainingReadInfo.getTodayFinishRate()*100)+"%");
                builder.append("，快来和我一起加入书香阅读计划吧！");
                builder.append(DANGDANG_WEIBO_NAME);

                content = builder.toString();
            } else {
                builder.append(StringUtil.subStringByLenWithEndFlag(getDesc(), 40, STR_END_FLAG));
                content = builder.toString();
            }
        }
        return content;

    }

    /**
     * Embeds getTargetUrl in the body. When the link isn't short, that call runs getShareUrl,
     * which rewrites targetUrl and custId as a side effect.
     */
    private String getNoteImageShareContent() {
        StringBuilder builder = new StringBuilder();
        builder.append("#书香阅读app#")
                .append("我在读《")
                .append(getBookName()).append("》时觉得这段很不错，你也来看看吧 ")
                .append(getTargetUrl())
                .append(DANGDANG_WEIBO_NAME);
        return builder.toString();
    }

    /**
     * qq_zone and weixin_moments get "". Weibo wraps the channel name in the flags after a hashtag
     * and caps the description at 30. The content variable briefly holds the user's input before
     * being overwritten with the full text.
     */
    private String getChannelShareContent() {
        StringBuilder builder = new StringBuilder();
        String content = "";
        if ("qq_zone".equals(getPlatform()) || "weixin_moments".equals(getPlatform())) {
            // not support
            content = "";

        } else if ("sina_weibo".equals(getPlatform())) {
            builder.append("#频道推荐# 我发现个很赞的频道:").append(BOOK_NAME_FLAG_LEFT + getBookName() + BOOK_NAME_FLAG_RIGHT).append("! ");
            builder.append(StringUtil.subStringByLenWithEndFlag(getDesc(), 30, STR_END_FLAG));
            builder.append(DANGDANG_WEIBO_NAME);
            content = getUserInputContent();
            if(!TextUtils.isEmpty(content)) {
                builder.append(content);
            }
            content = builder.toString();
        } else {
            builder.append(StringUtil.subStringByLenWithEndFlag(getDesc(), 30, STR_END_FLAG));
            content = builder.toString();
        }
        return content;
    }

    private String getBookListShareContent() {
        StringBuilder builder = new StringBuilder();
        String content = "";
        if ("qq_zone".equals(getPlatform()) || "weixin_moments".equals(getPlatform())) {
            // not support
            content = "";

        } else if ("sina_weibo".equals(getPlatform())) {
            builder.append("#书单推荐# 我发现个很赞的书单:").append(BOOK_NAME_FLAG_LEFT + getBookName() + BOOK_NAME_FLAG_RIGHT).append("! ");
            builder.append(StringUtil.subStringByLenWithEndFlag(getDesc(), 30, STR_END_FLAG));
            builder.append(DANGDANG_WEIBO_NAME);
            content = getUserInputContent();
            if(!TextUtils.isEmpty(content)) {
                builder.append(content);
            }
            content = builder.toString();
        } else {
            builder.append(StringUtil.subStringByLenWithEndFlag(getDesc(), 30, STR_END_FLAG));
            content = builder.toString();
        }
        return content;
    }

    /**
     * The Weibo title comes from getFindTitle, capped at 25 inside ASCII quotes. The description
     * comes from getFinddes, which substitutes fixed text when finddes is empty, so the non-Weibo
     * branch is never built from an empty description.
     */
    private String getArticleShareContent() {
        StringBuilder builder = new StringBuilder();
        String content = "";
        if ("qq_zone".equals(getPlatform()) || "weixin_moments".equals(getPlatform())) {
            // not support
            content = "";

        } else if ("sina_weibo".equals(getPlatform())) {
            builder.append("#好文推荐#");
            String title = "\"" + StringUtil.subStringByLenWithEndFlag(getFindTitle(), 25, STR_END_FLAG) + "\":";
            builder.append(title);
            content = StringUtil.subStringByLenWithEndFlag(getFinddes(), 40, STR_END_FLAG);
            builder.append(content);
            builder.append(DANGDANG_WEIBO_NAME);
            content = getUserInputContent();
            if(!TextUtils.isEmpty(content)) {
                builder.append(content);
            }
            content = builder.toString();
        } else {
            builder.append(StringUtil.subStringByLenWithEndFlag(getFinddes(), 40, STR_END_FLAG));
            content = builder.toString();
        }
        return content;
    }

    /**
     * Reuses the book body. The fixed fallback is used only when that body is empty, for example
     * on a non-Weibo platform with no description.
     */
    private String getShareReadImageTextContent() {
        String bookShareContent = getBookShareContent();
        if(TextUtils.isEmpty(bookShareContent)) {
            bookShareContent = "我很喜欢这本书，希望分享给大家";
        }
        return bookShareContent;
    }

    /**
     * Fixed text. Weibo adds the mention and the user's input; qq_zone and weixin_moments get "".
     */
    private String getShareShakeContent() {
        String content = "";
        StringBuilder builder = new StringBuilder();
        if ("qq_zone".equals(getPlatform()) || "weixin_moments".equals(getPlatform())) {
            // not support
            content = "";

        } else if ("sina_weibo".equals(getPlatform())) {
            builder.append("精美电子书、丰富铃铛、更多礼品快到碗里来，主人们快来试试手气，把我领回去！");
            builder.append(DANGDANG_WEIBO_NAME);
            content = getUserInputContent();
            if(!TextUtils.isEmpty(content)) {
                builder.append(content);
            }
            content = builder.toString();
        } else {
            builder.append("摇一摇，越摇越给力！精美电子书、丰富铃铛、更多礼品快到碗里来，主人们快来试试手气，把我领回去！");
            content = builder.toString();
        }
        return content;
    }

    /**
     * Weibo uses the caller-supplied title, capped at 30 and followed by a colon, then the
     * description capped at 40. The builder's contents are what get returned, not the content
     * variable.
     */
    private String getColumnContent() {
        String content = "";
        StringBuilder builder = new StringBuilder();

        if ("sina_weibo".equals(getPlatform())) {
            builder.append("#读书专题推荐#");
            String title = StringUtil.subStringByLenWithEndFlag(super.getTitle(), 30, STR_END_FLAG)+":";
            builder.append(title);
            content = StringUtil.subStringByLenWithEndFlag(getDesc(), 40, STR_END_FLAG);
            builder.append(content);
            builder.append(DANGDANG_WEIBO_NAME);
            String userInput = getUserInputContent();
            if(!TextUtils.isEmpty(userInput)) {
                builder.append(userInput);
            }

        } else {
            content = StringUtil.subStringByLenWithEndFlag(getDesc(), 40, STR_END_FLAG);
            builder.append(content);
        }

        return builder.toString();
    }

    /**
     * Weibo calls the overridden getTitle. For CONTENT_TYPE_BAR that is already the invitation
     * sentence capped at 25, which is then wrapped in quotes here a second time.
     */
    private String getBarContent() {
        String content = "";
        if ("qq_zone".equals(getPlatform()) || "weixin_moments".equals(getPlatform())) {
            // not support
            content = "";

        } else if ("sina_weibo".equals(getPlatform())) {
            StringBuilder builder = new StringBuilder();
            builder.append("#好吧推荐#");
            builder.append("\"" + getTitle() + "\"!").append(" ");
            builder.append(StringUtil.subStringByLenWithEndFlag(getDesc(), 30, STR_END_FLAG));

            builder.append(DANGDANG_WEIBO_NAME);
            String shareContent = getUserInputContent();
            if(!TextUtils.isEmpty(shareContent)) {
                builder.append(shareContent);
            }
            content = builder.toString();
        } else {
            content = StringUtil.subStringByLenWithEndFlag(getDesc(), 30, STR_END_FLAG);
        }
        return content;
    }

    /**
     * The quoted title, "!" and the trailing space are capped together at 25, so the closing quote
     * can be cut off on a long title.
     */
    private String getTieContent() {
        String content = "";
        StringBuilder builder = new StringBuilder();
        if ("qq_zone".equals(getPlatform()) || "weixin_moments".equals(getPlatform())) {
            // not support
            content = "";

        } else if ("sina_weibo".equals(getPlatform())) {
            builder.append("#好文推荐#");
            String title = StringUtil.subStringByLenWithEndFlag("\"" + getTitle() + "\"!" + " ", 25, STR_END_FLAG);
            builder.append(title);
            content = StringUtil.subStringByLenWithEndFlag(getDesc(), 40, STR_END_FLAG);
            builder.append(content);
            builder.append(DANGDANG_WEIBO_NAME);

            String shareContent = getUserInputContent();
            if(!TextUtils.isEmpty(shareContent)) {
                builder.append(shareContent);
            }
            content = builder.toString();
        } else {
            content = StringUtil.subStringByLenWithEndFlag(getDesc(), 40, STR_END_FLAG);
        }
        return content;
    }

    /**
     * When setIsNewUrl(true) was called, the parent's short link is returned and also cached in
     * targetUrl. Otherwise a full H5 URL is rebuilt from the current state on every call.
     */
    @Override
    public String getTargetUrl() {
        if (isShortUrl()) {
            targetUrl = super.getTargetUrl();
            return targetUrl;
        } else {
            return getShareUrl();
        }
    }

    /**
     * Starts from the parent's target URL, sets custId, then lets the share type replace the URL.
     * The result always gains "?" if missing and then a channelId parameter, and is "" when no URL
     * is left.
     */
    public String getShareUrl(){
        StringBuffer sb = new StringBuffer();
        targetUrl = super.getTargetUrl();
        // custId must be set before the URL builders run, because they read the field and not a
        // parameter. A user with an empty id gives an empty custId, and so does having no user.
        // UTF-8 is always supported, so the catch only logs.
        DangUserInfo dangUserInfo  =  ShelfManager.getInstance(DDApplication.getApplication()).getCurrentUser();
        if(dangUserInfo!=null){
            custId = StringUtil.isEmpty(dangUserInfo.id) ? "" : dangUserInfo.id;
            try {
                custId  = URLEncoder.encode(custId, "utf-8");
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        else {
            custId = "";
        }
        // Types without a branch, such as column, present book, big month, laxin, tie and activity
        // detail, keep the parent's target URL, which still gets the channelId suffix below.
        if (getShareType() == SHARE_TYPE_BOOK) {
            targetUrl = getBookTargetUrl();
        } else if (SHARE_TYPE_LINE == getShareType() || SHARE_TYPE_NOTE == getShareType() ||SHARE_TYPE_BOOKNOTE_IMAGE == getShareType()|| CONTENT_TYPE_READIMAGE == getShareType()) {
            targetUrl = getEBookTargetUrl();
        } else if (SHARE_TYPE_FIND == getShareType()) {
            targetUrl = getFindTargetUrl();
        } else if (SHARE_TYPE_CHANNEL == getShareType()) {
            targetUrl = getChannelTargetUrl();
        } else if (SHARE_TYPE_BOOKLIST == getShareType()) {
            targetUrl = getBookListTargetUrl();
        } else if (SHARE_TYPE_CHANNEL_ARTICLE == getShareType()) {
            targetUrl = getChannelArticleTargetUrl();
        } else if (SHARE_TYPE_QIANGXIANDU_ARTICLE == getShareType()) {
            targetUrl = getFindTargetUrl();
        } else if (CONTENT_TYPE_BAR == getShareType()) {
            targetUrl = getBarTargetUrl();
        }
        else if(CONTENT_TYPE_SHAKE ==  getShareType()){
            // Shake shares always point to the fixed online landing page, with no custId.
            targetUrl = DDREADER_ONLINE_LINK;
        }
        else if (CONTENT_TYPE_BIG_DATA == getShareType()){
            targetUrl = getBigDataShareUrl();
        } else if (SHARE_TYPE_RP_PLAN_DETAIL == getShareType()) {
            targetUrl = getPlanDetailShareUrl();
        } else if (SHARE_TYPE_RP_TAINING_TOP == getShareType()) {
            targetUrl = getTrainingTopShareUrl();
        } else if (SHARE_TYPE_RP_TAINING_NEWS == getShareType()) {
            targetUrl = getTrainingNewsShareUrl();
        } else if (SHARE_TYPE_RP_TAINING_COMPLETE == getShareType()) {
            targetUrl = getTrainingCompleteShareUrl();
        } else if (SHARE_TYPE_RP_DAILY_TAINING_COMPLETE == getShareType()) {
            targetUrl = getTrainingDailyCompleteShareUrl();
        } else if (SHARE_TYPE_RP_PLAN_COMPLETE == getShareType()) {
            targetUrl = getPlanCompleteShareUrl();
        } else if (SHARE_TYPE_RP_ACTIVITY_COMPLETE == getShareType()) {
            targetUrl = getReadActivityCompleteShareUrl();
        }else if (SHARE_TYPE_TRAINING_NEWS_DAILY == getShareType()) {
            targetUrl = getTrainingDailyCompleteShareUrl();
        }else if (SHARE_TYPE_TRAINING_NEWS_COMPLETE == getShareType()) {
            targetUrl = getTrainingNewsCompleteShareUrl();
        }

        // A built URL already has "?" from its base link, so "a.html?id=1&custId=9" becomes
        // "a.html?id=1&custId=9&channelId=C". A parent URL "a.html" without a query becomes
        // "a.html?&channelId=C".
        if (TextUtils.isEmpty(targetUrl)) {
            return "";
        } else {
            sb.append(targetUrl);
            if(!targetUrl.contains("?")) {
                sb.append("?");
            }
            sb.append("&channelId=" + DangDangParams.getChannelId()) ;
            return sb.toString();
        }
    }


    /**
     * Media type 3 uses the product id from params; every other type uses the sale id. The URL
     * ends with custId followed by "&".
     */
    private String getBookTargetUrl() {
        String pid = getMediaType() == 3 ? getProductId() : getSaleId();
        String url = DDREADER_BOOK_DETAIL_LINK + pid + "&mediaId=" + getMediaId() + "&mediaType=" + getMediaType();
        return url + DDREADER_PARAMS_CUSTID +custId +"&";
    }

    /**
     * Used for line, note, note-image and read-image shares. Unlike the book URL, it doesn't
     * include custId.
     */
    private String getEBookTargetUrl(){
        return DDREADER_BOOK_DETAIL_LINK + getSaleId() + "&mediaId=" + getMediaId() + "&mediaType=" + getMediaType();
    }

    private String getFindTargetUrl() {
        String url = DDREADER_DISCOVER_LINK + getArticleId()+ DDREADER_TARGETSIOURCE + getTargetSource();
        return url + DDREADER_PARAMS_CUSTID +custId;
    }

    /**
     * The parameters are added in a fixed order: cId, targetSource, custId, then deviceType=h5
     * only when the article type is 5, then articletype. With empty params, the article type is -1
     * and the ids are "".
     */
    private String getChannelArticleTargetUrl(){
        StringBuilder builder = new StringBuilder();
        String url = DDREADER_Channel_Article_LINK + getArticleId();
        builder.append(url);
        builder.append(DDREADER_PARAMS_CHANNELID + getChannelId());
        builder.append(DDREADER_TARGETSIOURCE + getTargetSource());
        builder.append(DDREADER_PARAMS_CUSTID + custId);
        if(getArticleType() == 5){
            builder.append(DDREADER_PARAMS_DEVICE_TYPE + "h5" );
        }
        builder.append(DDREADER_PARAMS_ARTICLE_TYPE + getArticleType());
       return  builder.toString();
    }

    private String getBookListTargetUrl() {
		String url = DDREADER_BOOKLIST_LINK + getChannelId();
		return url + DDREADER_PARAMS_CUSTID +custId;
    }

    private String getBarTargetUrl() {
        String url = DDREADER_BAR_LINK + getBarId();
        return url + DDREADER_PARAMS_CUSTID +custId;
    }


    /**
     * Reads the static historyUrl, which must already be set, because a null value is
     * dereferenced. The "?" is added only when the URL has no query yet.
     */
    private String getBigDataShareUrl(){
        String url = PersonalHistoryDetailFragment.historyUrl;
        return url.contains("?") ? (url+DDREADER_PARAMS_CUSTID + custId) : (url +"?"+DDREADER_PARAMS_CUSTID + custId);

    }

    /**
     * Falls back to the online landing page unless customData is a ReaderPlan. A new
     * AccountManager supplies the user id on every call, and that id is appended as pubCustId
     * without encoding, unlike custId.
     */
    private String getPlanDetailShareUrl(){

        String url = DDREADER_ONLINE_LINK;
        if(customData != null && customData instanceof ReaderPlan) {
            ReaderPlan plan = (ReaderPlan) customData;
            AccountManager accountManager = new AccountManager(DDApplication.getApplication());
            String userid = accountManager.getUserId();
            url  = DDREADER_RP_PLAN_DETAIL+plan.getPlanId() + "&pageDate=0&pubCustId="+userid;
        }
        return url;
    }


    /**
     * Adds tab=pm with the ranking's training and process ids. The landing page is the default for
     * other customData.
     */
    private String getTrainingTopShareUrl(){
        String url = DDREADER_ONLINE_LINK;
        if(customData != null && customData instanceof TrainingNewsDomain) {
            TrainingNewsDomain training = (TrainingNewsDomain) customData;
            AccountManager accountManager = new AccountManager(DDApplication.getApplication());
            String userid = accountManager.getUserId();
            url  = DDREADER_RP_TAINING_TOP+training.getTrainingId()+"&tab=pm&processId="+training.getProcessId()+"&pubCustId="+userid;
        }
        return url;

    }

    /**
     * Shares the ranking base link but uses getMtId as the trainingId value and omits tab=pm.
     */
    private String getTrainingNewsShareUrl(){
        String url = DDREADER_ONLINE_LINK;
        if(customData != null && customData instanceof Training){
            Training training = (Training)customData;
            AccountManager accountManager = new AccountManager(DDApplication.getApplication());
            String userid = accountManager.getUserId();
            url = DDREADER_RP_TAINING_TOP+training.getMtId()+"&processId="+training.getProcessId()+"&pubCustId="+userid;
        }
        return url;

    }
    /**
     * getMyTrainingRank must be non-null once customData is a TrainingCompleteHolder. Its training
     * and media ids build the URL.
     */
    private String getTrainingCompleteShareUrl(){
        String url = DDREADER_ONLINE_LINK;
        if(customData != null && customData instanceof TrainingCompleteHolder){
            TrainingCompleteHolder trainingCompleteHolder = (TrainingCompleteHolder) customData;
            TrainingNewsDomain training = trainingCompleteHolder.getMyTrainingRank();
            AccountManager accountManager = new AccountManager(DDApplication.getApplication());
            String userid = accountManager.getUserId();
            url = DDREADER_RP_TAINING_COMPLETE+training.getTrainingId()+"&mediaId="+training.getMediaId()+"&pubCustId="+userid;
        }
        return url;

    }

    /**
     * Shared by share types 26 and 31. A last sync time below 1 ms, for example 0 when never
     * synced, is replaced by the current time before it is formatted as yyyy-MM-dd.
     */
    private String getTrainingDailyCompleteShareUrl(){
        String url = DDREADER_ONLINE_LINK;
        if(customData != null && customData instanceof TrainingReadInfo){
            TrainingReadInfo training = (TrainingReadInfo)customData;
            long lastSyncTime = training.getLastSynTime();
            if(lastSyncTime<1){
                lastSyncTime = System.currentTimeMillis();
            }
            String readDateStr = DateUtil.dateFormat(lastSyncTime, "yyyy-MM-dd");
            AccountManager accountManager = new AccountManager(DDApplication.getApplication());
            String userid = accountManager.getUserId();
            url = DDREADER_RP_TAINING_DAILY_COMPLETE+training.getTrainingId()+"&mediaId="+training.getMediaId()+"&pubCustId="+userid+"&&readDate="+readDateStr;
        }
        return url;

    }
    /**
     * Uses the same training-complete page as type 27, but reads the ids from a TrainingReadInfo.
     */
    private  String getTrainingNewsCompleteShareUrl(){
        String url = DDREADER_ONLINE_LINK;
        if(customData != null && customData instanceof TrainingReadInfo){
            TrainingReadInfo training = (TrainingReadInfo)customData;
            AccountManager accountManager = new AccountManager(DDApplication.getApplication());
            String userid = accountManager.getUserId();
            url = DDREADER_RP_TAINING_COMPLETE+training.getTrainingId()+"&mediaId="+training.getMediaId()+"&pubCustId="+userid;
        }
        return url;

    }

    /**
     * getReaderPlan must be non-null here. Its plan and process ids fill the query.
     */
    private String getPlanCompleteShareUrl(){
        String url = DDREADER_ONLINE_LINK;
        if(customData != null && customData instanceof PlanCompleteHolder){
            PlanCompleteHolder planCompleteHolder = (PlanCompleteHolder) customData;
            ReaderPlan readerPlan= planCompleteHolder.getReaderPlan();
            AccountManager accountManager = new AccountManager(DDApplication.getApplication());
            String userid = accountManager.getUserId();
             url = DDREADER_RP_PLAN_COMPLETE+readerPlan.getPlanId()+"&processId="+readerPlan.getProcessId()+"&pubCustId="+userid;
        }
        return url;

    }

    /**
     * Reads the holder's planId and activityId fields directly. They are appended as they are,
     * null included.
     */
    private String getReadActivityCompleteShareUrl(){
        String url = DDREADER_ONLINE_LINK;
        if(customData != null && customData instanceof ReadactivityCompletedHolder){
            ReadactivityCompletedHolder activity = (ReadactivityCompletedHolder) customData;
            String planId = activity.planId;
            String activityId = activity.activityId;
            AccountManager accountManager = new AccountManager(DDApplication.getApplication());
            String userid = accountManager.getUserId();
            url = DDREADER_RP_ACTIVITY_COMPLETE+planId+"&activityId="+activityId+"&pubCustId="+userid;

        }
        return url;

    }

    /**
     * This and the other params-backed getters return "" when params is empty. They parse params
     * on each call, so repeated reads see edits to params at once.
     */
    public String getBookListId() {
        return getShareParams() == null ? "" : getShareParams().getBooklistId();
    }

    public String getBarId() {
       return getShareParams() == null ? "" : getShareParams().getBarId();
    }

    public String getBarName() {
        return getShareParams() == null ? "" : getShareParams().getBarName();
    }

    private String getColumnTargetUrl() {
    	return getParams();
    }

    private String getChannelTargetUrl() {
		String url = DDREADER_CHANNEL_LINK + getChannelId();
		return url + DDREADER_PARAMS_CUSTID +custId;
    }

    public int getMediaType()
    {
        return mediaType;
    }
    public void setMediaType(int mediaType){
    	this.mediaType = mediaType;
    }
    /**
     * All reading-plan share types and both activity types give Weibo the plan picture and other
     * platforms the fixed icon. Every other type uses the parent's picture, or the icon when that
     * is empty.
     */
    @Override
    public String getPicUrl() {
        if (SHARE_TYPE_RP_PLAN_DETAIL == getShareType() || SHARE_TYPE_RP_PLAN_COMPLETE == getShareType() || SHARE_TYPE_RP_TAINING_NEWS == getShareType() ||
                SHARE_TYPE_RP_TAINING_TOP == getShareType() ||
                SHARE_TYPE_RP_DAILY_TAINING_COMPLETE == getShareType() || SHARE_TYPE_RP_TAINING_COMPLETE == getShareType()
                ) {
            return "sina_weibo".equals(getPlatform())  ? SHAKE_PIC_URL_PLAN_DETAIL : "http://img63.images.example/reader/images/icon.png";
        } else if(SHARE_TYPE_RP_ACTIVITY_DETAIL == getShareType()|| SHARE_TYPE_RP_ACTIVITY_COMPLETE == getShareType()){
            return "sina_weibo".equals(getPlatform())  ? SHAKE_PIC_URL_PLAN_DETAIL : "http://img63.images.example/reader/images/icon.png";

        }
        else {
            return TextUtils.isEmpty(super.getPicUrl()) ? "http://img63.images.example/reader/images/icon.png" : super.getPicUrl();
        }

    }

    public String getProductId() {
        return getShareParams() == null ? "" : getShareParams().getProductId();
    }

    public boolean isPicNeedClip() {
        return isPicNeedClip;
    }

    public void setIsPicNeedClip(boolean isPicNeedClip) {
        this.isPicNeedClip = isPicNeedClip;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSaleId() {
        return getShareParams() == null ? "" : getShareParams().getSaleId();
    }

    public String getMediaId() {
        return getShareParams() == null ? "" : getShareParams().getMediaId();
    }

    public String getDissertationTitle() {
        return getShareParams() == null ? "" : getShareParams().getDissertationTitle();
    }

    public String getDissertationHtmlPath() {
        return getShareParams() == null ? "" : getShareParams().getDissertationHtmlPath();
    }

    /**
     * Takes the stId query parameter of the dissertation HTML path using Android's Uri. A parse
     * failure is only logged, and the result is "" for an empty path. A missing parameter yields
     * the getQueryParameter result.
     */
    public String getDissertationId() {
        String result = "";
        if(!TextUtils.isEmpty(getDissertationHtmlPath())) {
            try {
                String stId = Uri.parse(getDissertationHtmlPath()).getQueryParameter("stId");
                result = stId;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLineationContent() {
        return lineationContent;
    }

    public void setLineationContent(String lineationContent) {
        this.lineationContent = lineationContent;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getUserInputContent() {
        return userInputContent;
    }

    public void setUserInputContent(String userInputContent) {
        this.userInputContent = userInputContent;
    }


    /**
     * -1 when params is empty. That never equals 5, so no deviceType is added to the
     * channel-article URL.
     */
    public int getArticleType() {
        return getShareParams() == null ? -1 : getShareParams().getArticleType();
    }

    public String getArticleId() {
        return getShareParams() == null ? "" : getShareParams().getArticalId();
    }

    public String getArticleTitle() {
        return getShareParams() == null ? "" : getShareParams().getArticleTitle();
    }

    public String getFindTitle() {
        return findTitle;
    }

    public void setFindTitle(String findTitle) {
        this.findTitle = findTitle;
    }

    /**
     * Empty or null finddes is replaced by fixed text. Any other value goes through Utils.ToDBC
     * each time it is read.
     */
    public String getFinddes() {
        return TextUtils.isEmpty(finddes)?"来书香阅读，酷炫体验刷爆你的期待上限！":Utils.ToDBC(finddes);
    }

    public void setFinddes(String finddes) {
        this.finddes = finddes;
    }

    public String getChannelId() {
        return getShareParams() == null ? "" : getShareParams().getChannelId();
    }

    /**
     * title and targetUrl are rewritten by their getters and hold only the last computed value.
     * custId is written only by getShareUrl, so URL builders called before it see null.
     */
    private int shareType;
    private String bookName;
    private String author;
    private int mediaType;
    private String desc;
    private String lineationContent;
    private String custId;
    private String note;
    private String htmlContent;
    private String userInputContent;
    private boolean isPicNeedClip;
    private String title;
    private String targetUrl;

    private String findTitle;
    private String finddes;

    /**
     * These flags are private, static and not final. The book-name flags include inner spaces that
     * show up in every title and body built with them.
     */
    private static String STR_END_FLAG = "...";
    private static String BOOK_NAME_FLAG_LEFT = "《 ";
    private static String BOOK_NAME_FLAG_RIGHT = " 》";
    private static final String DOUBLE_QUOTATION_MARKS_LEFT = "\"";
    private static final String DOUBLE_QUOTATION_MARKS_RIGHT = "\"";

    /**
     * The values are compared with getShareType. -1 has no branch anywhere, so it gets the default
     * title, an empty body and the parent's URL.
     */
    public static final int SHARE_TYPE_BOOK = 0;
    public static final int SHARE_TYPE_NO_SUPPORT_BAR = -1;

    public static final int SHARE_TYPE_LINE = 1;
    public static final int SHARE_TYPE_NOTE = 2;
    public static final int SHARE_TYPE_FIND = 3;
    public static final int SHARE_TYPE_CHANNEL = 5;
	public static final int SHARE_TYPE_BOOKLIST = 6;
	public static final int SHARE_TYPE_CHANNEL_ARTICLE = 7;
	public static final int SHARE_TYPE_QIANGXIANDU_ARTICLE = 8;
	public static final int SHARE_TYPE_BOOKNOTE_IMAGE = 20;
	public static final int SHARE_TYPE_BIG_MONTH = 21;
	public static final int SHARE_TYPE_LAXIN = 22;

    public static final int SHARE_TYPE_RP_PLAN_DETAIL = 23; //计划详情
    public static final int SHARE_TYPE_RP_TAINING_NEWS = 24; //内页排行

    public static final int SHARE_TYPE_RP_TAINING_TOP = 25; //top排行

    public static final int SHARE_TYPE_RP_DAILY_TAINING_COMPLETE = 26; //每日完成页
    public static final int SHARE_TYPE_RP_TAINING_COMPLETE = 27;
    public static final int SHARE_TYPE_RP_PLAN_COMPLETE = 28;
    public static final int SHARE_TYPE_RP_ACTIVITY_COMPLETE = 29;
    public static final int SHARE_TYPE_RP_ACTIVITY_DETAIL = 30;
    public static final int SHARE_TYPE_TRAINING_NEWS_DAILY = 31;
    public static final int SHARE_TYPE_TRAINING_NEWS_COMPLETE = 32;

    public static final String SHAKE_PIC_URL = "http://img62.images.example/reader/yaoyiyao/find_shake_share_iv.png";
    public static final String SHAKE_PIC_URL_PLAN_DETAIL = "http://img61.images.example/reader/icon_plan_share.jpg";

    /**
     * These links are built once, when the class is initialised, from the configured H5 host.
     * Later host changes don't reach them, and because they are not final, reassigning one changes
     * every URL built from it.
     */
    public static String DDSHARE_ADDRESS_PRE = DangdangConfig.getAppH5Host() + "/media/h5/fenxiang/";
    public static String DDREADER_ONLINE_LINK = DangdangConfig.getAppH5Host() + "/media/h5/ddreader50/load.html";
    public static String DDREADER_BIGDATA_LINK = DangdangConfig.getAppH5Host() + "/media/h5/yueli/html/yueli.html";
    public static String DDREADER_DISCOVER_LINK = DDSHARE_ADDRESS_PRE + "discover/discover-page.html?digestId=";
    public static String DDREADER_Channel_Article_LINK = DDSHARE_ADDRESS_PRE + "channel/channelartical.html?digestId=";
    public static String DDREADER_BOOKLIST_LINK = DDSHARE_ADDRESS_PRE + "channel/channelbooklist.html?cId=";
    public static String DDREADER_CHANNEL_LINK = DDSHARE_ADDRESS_PRE + "channel/channel.html?cId=";
    public static String DDREADER_BOOK_DETAIL_LINK = DDSHARE_ADDRESS_PRE + "product/product.html?id=";
    public static String DDREADER_BAR_LINK = DDSHARE_ADDRESS_PRE + "bar/bar.html?barId=";

    /**
     * A String.format pattern with two positional arguments, %1$s and %2$s, filled in the order
     * they are numbered.
     */
    public static String DDREADER_PRESENT_BOOK_LINK = DDSHARE_ADDRESS_PRE + "zs/index.html?mediaPacketId=%1$s&custId=%2$s";

    public static String DDREADER_BAR_ARTICLE_LINK1 = DDSHARE_ADDRESS_PRE + "bar/bar_posts.html?DigestId=";
    public static String DDREADER_RP_PLAN_DETAIL = DDSHARE_ADDRESS_PRE +"dushujihua/plan_detail.html?planId=";
    public static String DDREADER_RP_TAINING_TOP = DDSHARE_ADDRESS_PRE +"dushujihua/dkpm.html?trainingId="; //读书计划 排行
    public static String DDREADER_RP_TAINING_COMPLETE = DDSHARE_ADDRESS_PRE +"dushujihua/train.html?trainingId="; //读书计划 训练完成
    public static String DDREADER_RP_TAINING_DAILY_COMPLETE = DDSHARE_ADDRESS_PRE +"dushujihua/day.html?trainingId="; //读书计划 每日完成
    public static String DDREADER_RP_PLAN_COMPLETE = DDSHARE_ADDRESS_PRE +"dushujihua/plan.html?planId="; //读书计划 完成

    public static String DDREADER_RP_ACTIVITY_COMPLETE = DDSHARE_ADDRESS_PRE +"dushujihua/activity.html?planId="; //读书活动 完成


    public static String DDREADER_BAR_READ_ACTIVITY_LINK = DDSHARE_ADDRESS_PRE + "dushujihua/activity_detail.html?DigestId=";
    /**
     * Each fragment starts with "&", so it must follow a base link that already has "?".
     */
    public static String DDREADER_BAR_ARTICLE_LINK2 = "&barId=";
    public static String DDREADER_PARAMS_CUSTID = "&custId=";
    public static String DDREADER_TARGETSIOURCE = "&targetSource=";
    public static String DDREADER_PARAMS_CHANNELID = "&cId=";
    public static String DDREADER_PARAMS_DEVICE_TYPE = "&deviceType=";
    public static String DDREADER_PARAMS_ARTICLE_TYPE = "&articletype=";

    /**
     * Records one share attempt: when it happened, the type and source strings, and the shared
     * book's id, name, lineation and note. The content type is fixed at construction and can be
     * changed later through its setter.
     */
    public static class DDStatisticsData implements Serializable {

        public static final String SHARE_STATUS_SUCCESS = "success";
        public static final String SHARE_STATUS_FAIL = "failure";

        private long operateTime;
        private String type;
        private int contentType;
        private String from;
        private String productId;
        private String bookName;
        private String lineationContent;
        private String note;

        /**
         * Defaults to failure, so a caller has to set SHARE_STATUS_SUCCESS explicitly once the
         * share goes through.
         */
        private String shareStatus = SHARE_STATUS_FAIL;

        public DDStatisticsData(int contentType) {
            this.contentType = contentType;
        }

        public long getOperateTime() {
            return operateTime;
        }

        public void setOperateTime(long operateTime) {
            this.operateTime = operateTime;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getContentType() {
            return contentType;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getBookName() {
            return bookName;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public String getLineationContent() {
            return lineationContent;
        }

        public void setLineationContent(String lineationContent) {
            this.lineationContent = lineationContent;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getShareStatus() {
            return shareStatus;
        }

        public void setShareStatus(String shareStatus) {
            this.shareStatus = shareStatus;
        }
    }
}
