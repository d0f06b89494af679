// Plain stand-in for the NetEase NIM UIKit: per-conversation customisation, passed as an extra.
package com.netease.nim.uikit.api.model.session;

import java.io.Serializable;

public class SessionCustomization implements Serializable {
}
