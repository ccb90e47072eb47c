/*
 * Sends a withdrawal to the Alipay helper when the channel is "1" and to the WeChat helper for any
 * other value, including null, since TextUtils.equals accepts null.
 */
package com.soldetec.business.takecash

import android.content.Context
import android.text.TextUtils
import com.soldetec.business.takecash.bean.WithdrawBean

class TakeCashRouter {

    fun startWithdraw(context: Context, withdrawBean: WithdrawBean, callback: BaseTakeCash.TakeCashCallback?) {
        if (TextUtils.equals(withdrawBean.channel, "1")) {
            AliPayTakeCashHelper().withdrawTransaction(context, withdrawBean, callback)
        } else {
            WeChatTakeCashHelper().weChatWithdrawTransaction(context, withdrawBean, callback)
        }
    }
}
