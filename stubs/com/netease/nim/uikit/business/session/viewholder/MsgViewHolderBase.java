// Plain stand-in for the NetEase NIM UIKit: base of the chat-row view holders registered with
// NimUIKit. The stand-in message list draws plain text rows and does not use them.
package com.netease.nim.uikit.business.session.viewholder;

public abstract class MsgViewHolderBase {
}
