package com.reelcall.animation;

/**
 * The row animations a list adapter can be set to.
 */
public class anim_enum {
	public enum Animation {
		CURL, TWIRL, ZIPPER, FADE, FLY, REVERSE_FLY, FLIP, CARDS, GROW, WAVE
	}
}
