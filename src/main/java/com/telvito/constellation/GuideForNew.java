package com.telvito.constellation;

import android.app.Activity;

/**
 * The guide a new user is sent back to when leaving the profile form of a sign-in begun at the
 * app's start (NewPerfectUserActivity). Its callers show no content for it, so it has none.
 */
public class GuideForNew extends Activity {
}
