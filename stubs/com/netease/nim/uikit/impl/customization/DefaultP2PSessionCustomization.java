// Plain stand-in for the NetEase NIM UIKit: the stock customisation of a one-to-one chat.
package com.netease.nim.uikit.impl.customization;

import com.netease.nim.uikit.api.model.session.SessionCustomization;

public class DefaultP2PSessionCustomization extends SessionCustomization {
}
