// Plain stand-in for the NetEase NIM UIKit: the stock view holder of tip messages.
package com.netease.nim.uikit.business.session.viewholder;

public class MsgViewHolderTip extends MsgViewHolderBase {
}
