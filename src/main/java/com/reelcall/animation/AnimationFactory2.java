package com.reelcall.animation;

/**
 * The row animations for devices before API 14; view animations serve those too.
 */
public class AnimationFactory2 extends AnimationFactory {
}
