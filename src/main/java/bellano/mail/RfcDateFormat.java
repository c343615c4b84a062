/*
 * Formats dates in RFC 822 style, replacing the '#' in the pattern with a numeric zone offset such
 * as +0530, and keeping the zone name in parentheses after it.
 */
package bellano.mail;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class RfcDateFormat extends SimpleDateFormat {
	public RfcDateFormat() {
		super("EEE, d MMM yyyy HH:mm:ss # (z)", Locale.US);
	}

	public final StringBuffer format(Date d, StringBuffer app, FieldPosition fp) {
		StringBuffer sb = super.format(d, app, fp);

		Calendar cd = new GregorianCalendar();
		cd.setTime(d);

		// Offset in milliseconds of the default time zone at the given date, including daylight
		// saving.
		int offset = cd.get(Calendar.ZONE_OFFSET) + cd.get(Calendar.DST_OFFSET);

		int p = -1;
		for (int i = 0; i < sb.length(); i++) {
			if (sb.charAt(i) == '#') {
				p = i;
				break;
			}
		}

		String rest = "";
		if (p != -1) {
			rest = sb.toString().substring(p + 1);
			sb = new StringBuffer(sb.toString().substring(0, p));
		}

		if (offset < 0) {
			offset = -offset;
			sb.append("-");
		} else {
			sb.append("+");
		}

		// For an offset of 19800000 ms, hours becomes 330 total minutes, minutes becomes 5 and
		// hours then 30, so "0530" is appended.
		int hours = offset / 60/1000;
		int minutes = hours / 60;
		hours %= 60;

		sb.append(Character.forDigit(minutes / 10, 10));
		sb.append(Character.forDigit(minutes % 10, 10));
		sb.append(Character.forDigit(hours / 10, 10));
		sb.append(Character.forDigit(hours % 10, 10));
		sb.append(rest);

		return sb;
	}
}
