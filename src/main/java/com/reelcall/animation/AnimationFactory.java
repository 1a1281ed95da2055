package com.reelcall.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Short animations for a list row that is being shown. Those that take prevPosition play in the
 * direction the list is scrolled: downwards when position is past prevPosition.
 */
public class AnimationFactory {

	private static final long DURATION = 400;
	private static final int SELF = Animation.RELATIVE_TO_SELF;

	private static float direction(int position, int prevPosition) {
		return position > prevPosition ? 1f : -1f;
	}

	private static void play(View v, Animation animation) {
		animation.setDuration(DURATION);
		v.startAnimation(animation);
	}

	/** Turns in about its top left corner while sliding in from the right. */
	public static void doCurl(View v, int position, int prevPosition, int displayWidth) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new RotateAnimation(30f * direction(position, prevPosition), 0f, SELF, 0f, SELF, 0f));
		set.addAnimation(new TranslateAnimation(displayWidth / 2f, 0f, 0f, 0f));
		play(v, set);
	}

	/** Spins half a turn about its centre. */
	public static void doTwirl(View v, int position, int prevPosition) {
		play(v, new RotateAnimation(180f * direction(position, prevPosition), 0f, SELF, 0.5f, SELF, 0.5f));
	}

	/** Even rows come in from the left, odd rows from the right. */
	public static void doZipper(View v, int position, int displayWidth) {
		play(v, new TranslateAnimation(position % 2 == 0 ? -displayWidth : displayWidth, 0f, 0f, 0f));
	}

	public static void doFade(View v) {
		play(v, new AlphaAnimation(0f, 1f));
	}

	/** Comes in from the side the list scrolls from. */
	public static void doFly(View v, int position, int prevPosition) {
		play(v, new TranslateAnimation(SELF, 0f, SELF, 0f, SELF, direction(position, prevPosition), SELF, 0f));
	}

	/** Comes in from the side opposite to doFly. */
	public static void doReverseFly(View v, int position, int prevPosition) {
		play(v, new TranslateAnimation(SELF, 0f, SELF, 0f, SELF, -direction(position, prevPosition), SELF, 0f));
	}

	/** Unfolds from its top edge when the list scrolls down, from its bottom edge when it scrolls up. */
	public static void doFlip(View v, int position, int prevPosition) {
		play(v, new ScaleAnimation(1f, 1f, 0f, 1f, SELF, 0f, SELF, position > prevPosition ? 0f : 1f));
	}

	/** Slides up like a card dealt onto the pile, growing to its size. */
	public static void doCards(View v, int position, int prevPosition) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new ScaleAnimation(0.8f, 1f, 0.8f, 1f, SELF, 0.5f, SELF, 0.5f));
		set.addAnimation(new TranslateAnimation(SELF, 0f, SELF, 0f, SELF, 0.5f * direction(position, prevPosition), SELF, 0f));
		play(v, set);
	}

	public static void doGrow(View v) {
		play(v, new ScaleAnimation(0f, 1f, 0f, 1f, SELF, 0.5f, SELF, 0.5f));
	}

	/** Slides in from the right edge of the display. */
	public static void doWave(View v, int displayWidth) {
		play(v, new TranslateAnimation(displayWidth, 0f, 0f, 0f));
	}
}
