/*
 * Static string helpers: zero-padding numbers through String.format, reading ResourceBundle
 * properties either quietly or by throwing, null-or-empty checks, doubling single quotes and
 * making a dash-free upper-case random UUID.
 */
package com.example.gallery;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.UUID;

public class StringUtils {

	/**
	 * 
	 * 在字符串前添加固定数目字符
	 * 
	 * @param addChar
	 *            添加的字符（一般为"0"）
	 * @param addCount
	 *            添加的个数
	 * @param source
	 *            原数字
	 * @return
	 */
	public static String frontAddString(int addChar, int addCount, int source) {
		// Both ints are joined into the format pattern, so addChar 0 and addCount 5 give "%05d",
		// and source 42 becomes "00042".
		return String.format("%" + addChar + addCount + "d", source);
	}

	/**
	 * 读取ResourceBundle文件的value，出错时返回""
	 * 
	 * @param resourceFileName
	 *            properties文件名，不需要加后缀".properties"
	 * @param resourceKeyName
	 *            properties文件的key
	 * 
	 */
	public static String getResourceBundleString(String resourceFileName,
			String resourceKeyName) {
		// Stays "" when the bundle or key is missing or anything else fails, since both catch
		// blocks swallow the error.
		String resourceVelue = "";
		try {
			try {
				ResourceBundle rb = ResourceBundle
						.getBundle(resourceFileName);
				resourceVelue = rb.getString(resourceKeyName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
		}
		return resourceVelue;
	}
	
	/**
	 * 读取properties文件的value
	 * 
	 * @param resourceFileName
	 *            properties文件名
	 * @param resourceKeyName
	 *            properties文件的key
	 * @throws MissingResourceException
	 *             找不到文件或者Key值抛出的异常
	 */
	public static String getProperitesString(String resourceFileName,
			String resourceKeyName) throws MissingResourceException {
		ResourceBundle rb = ResourceBundle.getBundle(resourceFileName);
		return rb.getString(resourceKeyName);
	}
	
	/**
	 * 判断字符串是不是null或者"";
	 * 
	 * @param str
	 *            ，值得判断的字符串
	 */
	public static boolean checkingStringIsNullStr(String str) {
		boolean returnValue = false;
		if (str == null || "".equals(str)) {
			returnValue = true;
		}
		return returnValue;
	}

	public static String convertSpecialChar(String input) {
		// Doubles each single quote, so "it's" becomes "it''s"; null gives "".
		return (input == null) ? "" : input.replace("'", "''");
	}
	
	/**
	 * 产生一个随机的32位的UUID的字符串
	 * 
	 **/
	public static String getUUID() {
		String key = UUID.randomUUID().toString();
		// A random UUID string has 36 characters including four dashes; removing them leaves 32
		// hex digits.
		return key.replace("-", "").toUpperCase();
	}

	
}
