package com.dangdang.reader.domain;

import android.text.TextUtils;

import com.dangdang.ddim.domain.DDRoster;

public class DDReaderRoster extends DDRoster {
    
    /** 副吧主等级 */
    private int channelOwner;
    
    /** 吧主等级 */
    private int barOwnerLevel;
    
    /** 等级 */
    private int level = 0;
    
    /** 头衔 */
    private String honor = "";
    
    /** 性别 */
    private int sex;
    
    /** 动态 */
    private String dynamic;
    
    /** 时间 */
    private String time = "";
    
    public DDReaderRoster() {
    }
    
    /**
     * @return the channelOwner
     */
    public int getChannelOwner() {
        return channelOwner;
    }

    /**
     * @param channelOwner the channelOwner to set
     */
    public void setChannelOwner(int channelOwner) {
        this.channelOwner = channelOwner;
    }

    /**
     * @return the barOwnerLevel
     */
    public int getBarOwnerLevel() {
        return barOwnerLevel;
    }

    /**
     * @param barOwnerLevel the barOwnerLevel to set
     */
    public void setBarOwnerLevel(int barOwnerLevel) {
        this.barOwnerLevel = barOwnerLevel;
    }

    /**
     * @return the level
     */
    public int getLevel() {
        return level;
    }

    /**
     * @param level
     *            the level to set
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * @return the honor
     */
    public String getHonor() {
        return honor;
    }

    /**
     * @param honor
     *            the honor to set
     */
    public void setHonor(String honor) {
        this.honor = honor;
    }

    /**
     * 性别.
     *
     * @return 1：男<br />
     *         0: 女
     */
    public int getSex() {
        return sex;
    }

    /**
     * @param sex
     *            1：男<br />
     *            0: 女
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getDynamic() {
        return dynamic;
    }

    public void setDynamic(String dynamic) {
        this.dynamic = dynamic;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Two rosters are equal only when both user id and IM id match and are non-empty, so two
     * rosters with empty ids are unequal even when every other field is the same.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        } else {
            DDReaderRoster that = (DDReaderRoster) o;
            return !TextUtils.isEmpty(that.getUserId()) && that.getUserId().equals(getUserId()) && !TextUtils.isEmpty(that.getIMId()) && that.getIMId().equals(getIMId());
        }
    }

    /**
     * A constant hash keeps equal objects hashing alike, but every roster falls into the same hash
     * bucket.
     */
    @Override
    public int hashCode() {
        return 31;
    }
}
