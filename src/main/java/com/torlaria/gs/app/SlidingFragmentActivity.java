/*
 * Empty app-package subclass of the sliding menu library's SlidingFragmentActivity that adds no
 * fields or methods.
 */
package com.torlaria.gs.app;

public class SlidingFragmentActivity extends com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity {

}
