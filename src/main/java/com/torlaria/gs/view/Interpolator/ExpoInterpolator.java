/*
 * Maps animation progress to an exponential easing curve, using the accelerating, decelerating or
 * combined formula chosen by the type given at construction.
 */
package com.torlaria.gs.view.Interpolator;

import android.view.animation.Interpolator;

public class ExpoInterpolator implements Interpolator {

	private EasingType.Type type;

	public ExpoInterpolator(EasingType.Type t) {
		type = t;
	}

	@Override
	public float getInterpolation(float input) {
		if (type == EasingType.Type.IN) {
			return in(input);
		} else if (type == EasingType.Type.OUT) {
			return out(input);
		} else if (type == EasingType.Type.INOUT){
			return inout(input);
		} else {
			// A null type lands here and holds the animation at its start.
			return 0;
		}
	}

	private float in(float t){
		// Exact 0 is special-cased because 2^-10 is about 0.001, not 0.
		return t == 0 ? 0 : (float)Math.pow(2, 10 * (t - 1));
	}
	
	private float out(float t){
		return t >= 1 ? 1 : (float)(-Math.pow(2, -10 * t) + 1);
	}
	
	private float inout(float t){
		if (t == 0){
			return 0;
		} else if (t >= 1){
			return 1;
		} else {
			t *= 2;
			if (t < 1){
				return 0.5f * (float)Math.pow(2, 10 * (t - 1));
			} else {
				return (float)(0.5 * (-Math.pow(2, -10 * (t - 1)) + 2));
			}
		}
	}
}
