// Plain stand-in for the NetEase NIM UIKit: customisation of the recent-contacts list.
package com.netease.nim.uikit.api.model.recent;

import java.io.Serializable;

public class RecentCustomization implements Serializable {
}
