package com.mivorio.dev518376.app501468;

/**
 * Single-bit test on an int mask. For example, hasBit8(12) is true.
 */
public final class BitFlags {
	/**
	 * Checks whether the bit with value 8 is set in the mask.
	 */
	public static boolean hasBit8(int mask) {
		return (mask & 8) != 0;
	}
}
