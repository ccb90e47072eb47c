/*
 * Routes a share request to WeChatSharer: the type string "weChat" selects the chat share, and any
 * other value, null included, selects the timeline share.
 */
package com.soldetec.business.share;

import android.content.Context;

public class ShareDispatcher {
    public void shareToWeChat(Context context, ShareContent shareContent, String weChat_type) {
        WeChatSharer weChatSharer = new WeChatSharer();
        if ("weChat".equals(weChat_type)) {
            //分享到微信聊天
            weChatSharer.shareToSession(context, shareContent);
        } else {
            //分享到微信朋友圈
            weChatSharer.shareToTimeline(context, shareContent);
        }
    }
}
