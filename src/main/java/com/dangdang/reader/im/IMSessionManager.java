/*
 * Process-wide singleton that supplies the settings the IM library reads through DDIMModel: login
 * id and password, app key, debug flag and package name. Every other option switch returns false.
 * It also holds the current user's roster and refreshes that roster's nickname and picture from
 * ShelfManager each time it is read with a Context. resetIMinfo returns all three session fields
 * to their starting values.
 */
package com.dangdang.reader.im;

import android.content.Context;
import android.text.TextUtils;

import com.dangdang.ddim.DDIMModel;
import com.dangdang.ddim.domain.DDRoster;
import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.utils.DangdangConfig;

/**
 * session manager
 */
public final class IMSessionManager implements DDIMModel
{
    private DDRoster currentRoster;

    /**
     * "undefine" is the placeholder until a non-empty id or password is set, and again after
     * resetIMinfo.
     */
    private String imId = "undefine";
    private String imPwd = "undefine";

    private IMSessionManager(){}

    private static IMSessionManager instance;

    /**
     * Created on the first call and returned unchanged after that.
     */
    public static IMSessionManager getInstance()
    {
        if (instance == null)
        {
            instance = new IMSessionManager();
        }

        return instance;
    }

    /**
     * user info
     */
    @Override
    public DDRoster getCurrentUser()
    {
        // The interface version always returns null; code in this app reads the roster through the
        // Context overload instead.
        return null;
    }

    /**
     * When a roster has been set, its nickname and picture are overwritten with the shelf's
     * current user before it is returned, so the caller always sees the latest profile. When none
     * is set it returns null.
     */
    public DDRoster getCurrentUser(Context context)
    {
        if (currentRoster != null)
        {
            DangUserInfo userInfo = ShelfManager.getInstance(context).getCurrentUser();
            currentRoster.setNickName(userInfo.name);
            currentRoster.setUserPic(userInfo.head);
        }

        return currentRoster;
    }

    public void setCurrentUser(DDRoster roster)
    {
        this.currentRoster = roster;
    }

    @Override
    public boolean isDebugMode()
    {
        return DangdangConfig.mLogON;
    }

    @Override
    public boolean isSandboxMode()
    {
        return false;
    }

    @Override
    public boolean getUseHXRoster()
    {
        return false;
    }

    @Override
    public String getAppProcessName()
    {
        return DDApplication.getApplication().getPackageName();
    }

    @Override
    public boolean getAcceptInvitationAlways()
    {
        return false;
    }

    @Override
    public boolean getRequireReadAck()
    {
        return false;
    }

    @Override
    public boolean getRequireDeliveryAck()
    {
        return false;
    }

    @Override
    public String getIMId()
    {
        return this.imId;
    }

    public void setIMId(String imId)
    {
        // Null or empty input is ignored and the earlier value is kept, so only resetIMinfo clears
        // the id.
        if (!TextUtils.isEmpty(imId))
        {
            this.imId = imId;
        }
    }

    @Override
    public String getIMPwd()
    {
        return this.imPwd;
    }

    public void setIMPwd(String imPwd)
    {
        if (!TextUtils.isEmpty(imPwd))
        {
            this.imPwd = imPwd;
        }
    }

    public String getAppKey()
    {
        // The key depends on the environment: one value for online or staging, the other for every
        // other environment.
        return DangdangConfig.isOnLineOrStaggingEnv() ? "ddszyw#ddreader" : "tteveryday#ddxs";
    }

    /**
     * Clears the roster and restores both placeholders, putting the session back in the state it
     * had right after construction.
     */
    public void resetIMinfo()
    {
        currentRoster = null;
        imId = "undefine" ;
        imPwd = "undefine" ;
    }

    @Override
    public boolean getSettingMsgNotification()
    {
        return false;
    }

    @Override
    public boolean getSettingMsgSound()
    {
        return false;
    }

    @Override
    public boolean getSettingMsgVibrate()
    {
        return false;
    }

    @Override
    public boolean getSettingMsgSpeaker()
    {
        return false;
    }

    @Override
    public boolean getShowNotificationInBackgroud()
    {
        return false;
    }

}
