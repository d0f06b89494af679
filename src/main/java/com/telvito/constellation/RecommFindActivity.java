package com.telvito.constellation;

import android.app.Activity;

/**
 * The screen the avatar-style banner opens (extra "tabSelecter"). Its callers show no content for
 * it, so it has none.
 */
public class RecommFindActivity extends Activity {
}
