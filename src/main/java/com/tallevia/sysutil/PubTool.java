/*
 * Converts and compares strings, dates and configuration values. Every method returns a neutral
 * result on bad input instead of throwing: null, false or 0. The exceptions are getBeforeDays,
 * which needs both dates non-null, and the three date-shift methods, which pass straight to static
 * methods on TestCache. The date helpers build on each other: getSimpleDate calls getCnDate, and
 * getBeforeDays calls getZeroOfTheDay.
 */
package com.tallevia.sysutil;

import com.tallevia.pub.test.TestCache;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 公用工具类：字符串、日期及配置值的转换
 */
public class PubTool {

	/**
	 * 字符串为null或空白时返回true
	 */
	public boolean isNull(String text) {
		// Whitespace-only text such as "  " counts as null here.
		return text == null || text.trim().length() == 0;
	}

	/**
	 * 去空格并转为大写，null仍返回null
	 */
	public String getUpperString(String text) {
		return text == null ? null : text.trim().toUpperCase();
	}

	/**
	 * 忽略大小写比较，两个null视为相等
	 */
	public static boolean equalsIgnoreCase(String text1, String text2) {
		if (text1 == null || text2 == null) {
			// Returns true only when both strings are null. A single null never equals a non-null
			// string.
			return text1 == text2;
		}
		return text1.equalsIgnoreCase(text2);
	}

	/**
	 * 忽略大小写判断text是否包含part，任一为null时返回false
	 */
	public boolean containsIgnoreCase(String text, String part) {
		if (text == null || part == null) {
			return false;
		}
		// Both strings are upper-cased before the search, so an empty part always matches any
		// non-null text.
		return text.toUpperCase().indexOf(part.toUpperCase()) >= 0;
	}

	public String getDateFormatCnStr(Date date, String pattern) {
		return TestCache.getDateFormatCnStr(date, pattern);
	}

	public Date getBeforeDate(Date date, int beforedays) {
		return TestCache.getBeforeDate(date, beforedays);
	}

	public Date getAfterDate(Date date, int afterdays) {
		return TestCache.getAfterDate(date, afterdays);
	}

	/**
	 * 按pattern将字符串转换为日期，为空或格式不符时返回null
	 */
	public Date getCnDate(String text, String pattern) {
		if (isNull(text)) {
			return null;
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			// Non-lenient parsing rejects impossible dates such as "20100230" instead of rolling
			// them over into March.
			sdf.setLenient(false);
			return sdf.parse(text.trim());
		} catch (Exception e) {
			// Any parse failure returns null, including one caused by a null pattern.
			return null;
		}
	}

	/**
	 * 转换yyyyMMdd格式的日期字符串
	 */
	public Date getSimpleDate(String text) {
		return getCnDate(text, "yyyyMMdd");
	}

	/**
	 * 当天零点
	 */
	public Date getZeroOfTheDay(Date date) {
		if (date == null) {
			return null;
		}
		// Uses the default time zone, so "zero" means local midnight.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * earlier到later相差的自然天数
	 */
	public static int getBeforeDays(Date later, Date earlier) {
		PubTool tool = new PubTool();
		long mills = tool.getZeroOfTheDay(later).getTime() - tool.getZeroOfTheDay(earlier).getTime();
		// The result is rounded rather than truncated, so a 23- or 25-hour day around a
		// daylight-saving change still counts as one day. For example, 20100305 15:00 against
		// 20100303 09:00 gives 2. The result is negative when later is actually earlier.
		return (int) Math.round(mills / 86400000.0d);
	}

	/**
	 * date1晚于date2时返回true
	 */
	public boolean isAfterDate(Date date1, Date date2) {
		return date1 != null && date2 != null && date1.getTime() > date2.getTime();
	}

	/**
	 * "1"或"true"（忽略大小写）为true
	 */
	public boolean getBooleanValue(String value) {
		// " TRUE " and "1" give true; "yes", "0" and null give false.
		return value != null && ("1".equals(value.trim()) || "true".equalsIgnoreCase(value.trim()));
	}

	public int getIntValue(String value) {
		try {
			// Null, blank, non-numeric and out-of-range text all give 0, so a stored "0" cannot be
			// told apart from a bad value.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public long getLongValue(String value) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public double getDoubleValue(String value) {
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
