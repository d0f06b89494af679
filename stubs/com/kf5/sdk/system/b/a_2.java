// Plain stand-in for the KF5 customer-service SDK, under the obfuscated name the app calls: a(context)
// is the SDK's start-up; it only keeps the application context.
package com.kf5.sdk.system.b;

import android.content.Context;

public class a_2 {
    private static Context context;

    public static void a(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
