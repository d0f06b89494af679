// Plain stand-in for an analytics SDK known only by its obfuscated name com.b.a.b_2 (a renamed
// Umeng analytics): b(context) reports an activity's resume and a(context) its pause; the reports
// are only written to the log.
package com.b.a;

import android.content.Context;
import android.util.Log;

public class b_2 {
    public static void b(Context context) {
        Log.d("b_2", "resume " + context.getClass().getSimpleName());
    }

    public static void a(Context context) {
        Log.d("b_2", "pause " + context.getClass().getSimpleName());
    }
}
