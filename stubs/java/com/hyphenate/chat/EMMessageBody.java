// Stand-in for the Hyphenate (Easemob) chat SDK 3.1.x: a message body.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
