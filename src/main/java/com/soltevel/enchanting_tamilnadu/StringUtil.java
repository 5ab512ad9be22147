package com.soltevel.enchanting_tamilnadu;

/**
 * Small string helpers shared by the activities.
 */
public class StringUtil
{
	/**
	 * True when both are null or both hold the same text.
	 */
	public static boolean isEqual(String first, String second)
	{
		return first == null ? second == null : first.equals(second);
	}
}
