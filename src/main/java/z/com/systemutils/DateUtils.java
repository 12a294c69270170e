/*
 * Formats milliseconds as month-day hour:minute; creating a new formatter on each call avoids
 * sharing a SimpleDateFormat, which is not thread-safe.
 */
package z.com.systemutils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式
 */
public class DateUtils {

	/**
	 * 短日期时间，如 "05-20 14:30"
	 */
	public static String shortFormatDate2(long millis) {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
	}
}
