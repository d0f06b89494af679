// Plain stand-in for the NetEase NIM SDK: an event observer the services keep.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
