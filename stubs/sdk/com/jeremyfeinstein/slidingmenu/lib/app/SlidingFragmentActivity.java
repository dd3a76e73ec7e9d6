/*
 * Stands in for com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity (the SlidingMenu
 * library's activity base). The app only names it as the base of its own SlidingFragmentActivity
 * and calls none of its menu members, so it is a plain FragmentActivity.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;

public class SlidingFragmentActivity extends FragmentActivity {

}
