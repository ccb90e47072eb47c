// Stand-in for the Getui push SDK (com.igexin.sdk.message.GTNotificationMessage): a notification
// the SDK itself showed, handed to GTIntentService when it arrives or is clicked. The stand-in
// shows none; the type is here for the app's overrides.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
