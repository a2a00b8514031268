package com.belrevio.ecloud.utils;

/**
 * The enter/exit animation pair a fragment queues when it starts an activity; the fragment
 * applies it with overridePendingTransition when it pauses, then clears it (0 means none).
 */
public final class AnimationUtil {
	public static int ANIM_IN = 0;
	public static int ANIM_OUT = 0;

	public static void setLayout(int animIn, int animOut) {
		ANIM_IN = animIn;
		ANIM_OUT = animOut;
	}

	public static void clear() {
		ANIM_IN = 0;
		ANIM_OUT = 0;
	}
}
