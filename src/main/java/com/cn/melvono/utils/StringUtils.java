package com.cn.melvono.utils;

import java.util.regex.Pattern;

public class StringUtils {

	/** 是否含有汉字 */
	public static boolean isContainsChinese(String str) {
		// Finds any character in the range U+4E00 to U+9FA5.
		return str != null && Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
	}

	/** 11位手机号 */
	public static boolean isMobileNO(String mobile) {
		// The number must be 1, then a digit from 3 to 9, then nine more digits, so a number
		// starting with 12 fails.
		return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}
}
