package com.soldetec.business.app.account.bean;

import java.io.Serializable;

/**
 * One login of the account on one platform (usertype: 1 phone, 2 WeChat ...), stored with the
 * account by Gson. For a third-party login the openid is the uid of its OAuth token.
 */
public class LoginInfo implements Serializable {
    private int platform;
    private String account;
    private String nickname;
    private String figureurl;
    private int sex;
    private String unionid;
    private String regDate;
    private String reRegister;
    private Oauth2AccessToken oauthToken;

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    /**
     * "1" confirms registering again an account that was cancelled before.
     */
    public String getReRegister() {
        return reRegister;
    }

    public void setReRegister(String reRegister) {
        this.reRegister = reRegister;
    }

    public void setOauthToken(Oauth2AccessToken oauthToken) {
        this.oauthToken = oauthToken;
    }

    public String getOpenId() {
        return oauthToken == null ? null : oauthToken.getUid();
    }
}
