// Plain stand-in for the custom classes of the app's NIM UIKit fork: the app's recent-contacts
// customisation.
package com.netease.nim.uikit.common.adapter;

import com.netease.nim.uikit.api.model.recent.RecentCustomization;

public class CustomRecentCustomization extends RecentCustomization {
}
