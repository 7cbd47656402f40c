/*
 * Serializable holder for a signed-in user's profile, token, rewards and currency balances, with
 * all fields public and mutable. Its nested enum turns a numeric login source into a LoginType,
 * and LoginManager sets loginType after a successful login.
 */
package com.dangdang.login;

import java.io.Serializable;

public class DangUserInfo implements Serializable {

    private static final long serialVersionUID = -6482369886438994485L;
    public String name;
    public String nameAll;
    public String head;
    public String ddAccount;
    public String id;
    public String email;
    public String telephone;
    public int level;
    /**
     * A non-empty default label is kept until the server data overwrites it.
     */
    public String honor = "书童";
    public String token;
    public String info;
    public int sex = 0;
    public long registerDate;
    public boolean rewardIntroduct = false;
    public boolean rewardHead = false;
    public boolean rewardNickName = false;
    public boolean createBar = false;
    public long gold;
    public long silver;
    /**
     * Stays null until it is assigned; LoginManager sets it to DD on each successful login.
     */
    public LoginType loginType;
    public int barOwnerLevel = 0;
    public int channelOwner = 0;
    public long friend;
    
    public boolean isVip;

    public static enum LoginType {

	DEFAULT, WX, QQ, WB, DD, ZFB;

	/**
	 * This overloads the enum's built-in valueOf(String). It maps 1 to 5 onto WX, QQ, WB, DD and
	 * ZFB, and maps any other value to DEFAULT, so valueOf(4) gives DD and both valueOf(0) and
	 * valueOf(9) give DEFAULT.
	 */
	public static LoginType valueOf(int value) {
	    LoginType type;
	    switch (value) {
	    case 1:
		type = WX;
		break;
	    case 2:
		type = QQ;
		break;
	    case 3:
		type = WB;
		break;
	    case 4:
		type = DD;
		break;
	    case 5:
		type = ZFB;
		break;
	    default:
		type = DEFAULT;
		break;
	    }
	    return type;
	}

    }

}
