/*
 * Builds explicit ACTION_SEND intents aimed at two share activities of the com.tencent.mm package
 * and starts them from the given context. The public methods map ShareContent type 1 to text and
 * type 2 to image, ignore other types, and pass scene 0 for chat or 1 for timeline. Failures to
 * start, such as the package being absent, are caught and only logged.
 */
package com.soldetec.business.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.soldetec.business.R;

public class WeChatSharer {

    public void shareToSession(Context context, ShareContent shareContent) {
        if (shareContent.getType() == 1) {
            sendText(context, 0, shareContent);
        } else if (shareContent.getType() == 2) {
            sendImage(context, 0, shareContent);
        }
    }

    public void shareToTimeline(Context context, ShareContent shareContent) {
        if (shareContent.getType() == 1) {
            sendText(context, 1, shareContent);
        } else if (shareContent.getType() == 2) {
            sendImage(context, 1, shareContent);
        }
    }

    /**
     * 微信分享文本
     *
     * @param context
     * @param scene        ：0:分享到聊天界面；1:分享到朋友圈
     * @param shareContent
     */
    private void sendText(Context context, int scene, ShareContent shareContent) {
        ComponentName comp;
        // Scene 0 selects ShareImgUI; any other scene value falls through to the timeline
        // activity.
        if (scene == 0) {
            comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        } else {
            comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        }
        Intent it = new Intent();
        it.setComponent(comp);
        it.setAction("android.intent.action.SEND");
        it.setType("text/plain");
        it.putExtra(Intent.EXTRA_TEXT, shareContent.getText());// 分享出去的文字信息
        // NEW_TASK lets the intent start from a non-Activity context such as the application
        // context.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 微信分享图片
     *
     * @param context
     * @param scene        ：0:分享到聊天界面；1:分享到朋友圈
     * @param shareContent
     */
    private void sendImage(Context context, int scene, ShareContent shareContent) {
        ComponentName comp;
        if (scene == 0) {
            comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        } else {
            comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        }
        Intent it = new Intent();
        it.setComponent(comp);
        it.setAction("android.intent.action.SEND");
        it.setType("image/*");
        it.putExtra("Kdescription", shareContent.getDescription());
        // The stream extra carries the URI that ShareFileUtils builds from the content's image.
        it.putExtra(Intent.EXTRA_STREAM, ShareFileUtils.getShareUri(context, shareContent.getImage()));
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            // When isShowChooser is true, the intent is wrapped in a system chooser titled with
            // R.string.share_pic; otherwise it goes straight to the chosen component.
            context.startActivity(shareContent.isShowChooser() ? Intent.createChooser(it, context.getString(R.string.share_pic)) : it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
