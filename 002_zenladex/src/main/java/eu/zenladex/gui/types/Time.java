/*
 * Holds a time of day as epoch milliseconds, parsed by trying several hour-first patterns in order
 * and printed as hours, minutes and seconds.
 */
package eu.zenladex.gui.types;

import com.google.common.collect.ImmutableList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

	public class Time extends Timestamp {

		private static final ImmutableList<String> input_format_strings = ImmutableList.of(
				// standard
				"HH:mm:ss",
				// tolerant
				"HH mm ss",
				// normal (aka 'quick')
				"HH:mm",
				// tolerant
				"HH mm");

		public static Iterable<String> quickTimeFormatStrings() {
			// Picks the full and minute-only colon patterns, leaving out the space-separated ones.
			return ImmutableList.of(input_format_strings.get(0), input_format_strings.get(2));
		}

		public static String defaultTimeFormatString() {
			return input_format_strings.get(0);
		}

		public static Time valueOf(long time) {
			return new Time(time);
		}

		public static Time valueOf(String time) throws NullPointerException, IllegalArgumentException {
			// First pattern that parses wins: "10:20" fails "HH:mm:ss" and "HH mm ss", then
			// matches "HH:mm".
			for (var inputFormat : input_format_strings) {
				try {
					return Time.valueOf(time, inputFormat);
				} catch (IllegalArgumentException e) {
					// ignore : pick next format in list
				}
			}
			// Reached only when every pattern failed; no message is attached.
			throw new IllegalArgumentException();
		}

		public static Time valueOf(String time, String userFormatString) throws NullPointerException, IllegalArgumentException {
			try {
				var userFormatter = new SimpleDateFormat(userFormatString);
				return valueOf(userFormatter.parse(time));
			} catch (ParseException e) {
				// Rewrapped as IllegalArgumentException so the loop above moves on to the next
				// pattern.
				throw new IllegalArgumentException(e.getMessage());
			}
		}

		static Time valueOf(java.util.Date time) {
			return new Time(time.getTime());
		}

		private Time(long time) {
			super(time);
		}

		public Date toDate() {
			var calendar = new Calendar.Builder().setInstant(this.timestamp).build();
			var today = Calendar.getInstance();
			// Year, month and day come from the current clock, so the same Time yields a different
			// Date on each day.
			calendar.set(Calendar.YEAR, today.get(Calendar.YEAR));
			calendar.set(Calendar.MONTH, today.get(Calendar.MONTH));
			calendar.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
			return Date.valueOf(calendar.getTime());
		}

		@Override
		public String toString() {
			var inputFormat = new SimpleDateFormat(defaultTimeFormatString());
			return inputFormat.format(this.toJavaDate());
		}

	}
