/*
 * Three easing directions, IN, OUT and INOUT, that ExpoInterpolator chooses between.
 */
package com.torlaria.gs.view.Interpolator;

public class EasingType {
	public static enum Type {
		IN, OUT, INOUT,
	}
}
