package com.pelnorex.advancedtouchpadfree;

final class ByteEncoder {

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	// hex, so that the result is safe in a URL query
	static String encode(byte[] data)
	{
		StringBuilder result = new StringBuilder(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			result.append(HEX_DIGITS[(data[i] >> 4) & 0x0f]);
			result.append(HEX_DIGITS[data[i] & 0x0f]);
		}
		return result.toString();
	}
}
