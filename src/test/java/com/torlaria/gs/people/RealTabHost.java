/*
 * Two empty Robolectric shadows keep the ViewGroup behaviour of ShadowViewGroup and add nothing
 * specific to tabs, so the framework's own TabHost and TabSpec code runs in tests that list them.
 */
package com.torlaria.gs.people;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps the tabs in a list of its own: it puts no indicator into the TabWidget,
 * shows no tab content and tells the listener of every setCurrentTab, even of the tab already shown. These two
 * implement nothing, so the device's TabHost and TabSpec run (WeiboRemFragment reads its indicators back from the
 * TabWidget). Use both: @Config(shadows = { RealTabHost.class, RealTabHost.Spec.class }).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
