// Plain stand-in for the KF5 customer-service SDK, under the obfuscated name the app calls: its
// toast helper, a(context, text) shows a short toast.
package com.kf5.sdk.system.g;

import android.content.Context;
import android.widget.Toast;

public class m {
    public static void a(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
