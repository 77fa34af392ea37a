/*
 * Holds a date and time as epoch milliseconds, parsed by trying several day-first patterns in
 * order and printed with the full date-time pattern.
 */
package eu.zenladex.gui.types;

import com.google.common.collect.ImmutableList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Date extends Timestamp {

	private static final ImmutableList<String> input_format_strings = ImmutableList.of(
			// standard
			"dd/MM/yyyy HH:mm:ss",
			// tolerant
			"dd MM yyyy HH mm ss",
			// normal (aka 'quick')
			"dd/MM/yyyy",
			// tolerant
			"dd MM yyyy");

	public static String defaultDatetimeFormatString() {
		return defaultDateFormatString();
	}

	public static String defaultDateFormatString() {
		// The date pattern default is the full date-time pattern, the same one toString prints.
		return input_format_strings.get(0);
	}

	public static Iterable<String> quickDateFormatStrings() {
		return ImmutableList.of(input_format_strings.get(0), input_format_strings.get(2));
	}

	public static Date valueOf(long date) {
		return new Date(date);
	}

	public static Date valueOf(String date) throws NullPointerException, IllegalArgumentException {
		// First pattern that parses wins: "31/12/2020" fails the full pattern for lack of a time,
		// then matches "dd/MM/yyyy".
		for (var inputFormat : input_format_strings) {
			try {
				return Date.valueOf(date, inputFormat);
			} catch (IllegalArgumentException e) {
				// ignore : pick next format in list
			}
		}
		// Reached only when every pattern failed; the exception carries no message.
		throw new IllegalArgumentException();
	}

	public static Date valueOf(String date, String userFormatString) throws NullPointerException, IllegalArgumentException {
		try {
			var userFormat = new SimpleDateFormat(userFormatString);
			return valueOf(userFormat.parse(date));
		} catch (ParseException e) {
			// Rewrapped so the caller's loop can catch it; a bad pattern's
			// IllegalArgumentException passes through unchanged.
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	static Date valueOf(java.util.Date date) {
		return new Date(date.getTime());
	}

	private Date(long date) {
		super(date);
	}

	public Time toTime() {
		var calendar = new Calendar.Builder().setInstant(this.timestamp).build();
		var zero = new Calendar.Builder().setInstant(0).build();
		// Copying year, month and day from instant zero in the default time zone leaves only the
		// time of day.
		calendar.set(Calendar.YEAR, zero.get(Calendar.YEAR));
		calendar.set(Calendar.MONTH, zero.get(Calendar.MONTH));
		calendar.set(Calendar.DAY_OF_MONTH, zero.get(Calendar.DAY_OF_MONTH));
		return Time.valueOf(calendar.getTime());
	}

	@Override
	public String toString() {
		var inputFormat = new SimpleDateFormat(defaultDatetimeFormatString());
		return inputFormat.format(this.toJavaDate());
	}

}
