// Plain stand-in for the custom classes of the app's NIM UIKit fork: the view holder of custom
// messages.
package com.netease.nim.uikit.common.adapter;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;

public class MsgViewHolderCustom extends MsgViewHolderBase {
}
