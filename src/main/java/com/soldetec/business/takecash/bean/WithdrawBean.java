package com.soldetec.business.takecash.bean;

/**
 * One withdrawal request as the sheets build it and TakeCashRouter carries it: the channel
 * ("1" Alipay, "2" WeChat), the price in yuan as text, the game type the result dialogs report
 * their ad under, where the amount comes from (source, item id, user tag, extra), and the
 * authorisation an order may be placed with (an auth code, or an access token with its bind token).
 */
public class WithdrawBean {
    public String channel;
    public String price;
    public String gameType;
    public String source;
    public String itemId;
    public String userTag2;
    public String extra;
    public String authCode;
    public String accessToken;
    public String bindToken;
}
