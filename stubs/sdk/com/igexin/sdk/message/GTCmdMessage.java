// Stand-in for the Getui push SDK (com.igexin.sdk.message.GTCmdMessage): the receipt of a command
// (set tags, bind alias, ...) handed to GTIntentService.onReceiveCommandResult. The stand-in's
// service never receives one; the type is here for the app's override.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
