package eu.zenladex.gui.utils;

import eu.zenladex.utils.ErrorReport;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class GuiUtils {

	private GuiUtils() {
	}

	/**
	 * True when every element is an instance of at least one of the types; an empty iterable
	 * passes.
	 */
	public static boolean checkTypes(Iterable<?> objects, Class<?>... types) {
		// With no types given, any element makes the result false.
		for (final Object o : objects) {
			boolean found = false;
			for (final Class<?> type : types) {
				if (type.isInstance(o)) {
					found = true;
					break;
				}
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Opens a new mail in the user's mail client. Attachments need xdg-email (Linux desktops);
	 * elsewhere only a mail without attachments can be opened, through a mailto link.
	 *
	 * @return <code>true</code> if the mail client was opened with everything asked for
	 */
	public static boolean openMail(String to, String subject, String body, List<File> attachments) {
		// A missing os.name reads as "", so the Linux branch is skipped.
		if (System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("linux")) {
			final List<String> cmd = new java.util.ArrayList<>();
			cmd.add("xdg-email");
			cmd.add("--utf8");
			cmd.add("--subject");
			cmd.add(subject);
			cmd.add("--body");
			cmd.add(body);
			for (final File f : attachments) {
				cmd.add("--attach");
				cmd.add(f.getAbsolutePath());
			}
			cmd.add(to);
			try {
				// Each argument is its own list entry, so spaces in the subject or body need no
				// quoting.
				final Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
				// xdg-email returns once the client has taken the mail; a client that keeps the
				// call waiting is taken as opened.
				if (!p.waitFor(30, TimeUnit.SECONDS)) {
					return true;
				}
				// A non-zero exit falls through to mailto, which then gives false if attachments
				// were asked for.
				if (p.exitValue() == 0) {
					return true;
				}
			} catch (final Exception e) {
				// no xdg-email: fall back to mailto below
			}
		}
		// A mailto link cannot carry attachments.
		if (!attachments.isEmpty()) {
			return false;
		}
		try {
			if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.MAIL)) {
				return false;
			}
			final URI uri = new URI("mailto:" + to + "?subject=" + encode(subject) + "&body=" + encode(body));
			Desktop.getDesktop().mail(uri);
			return true;
		} catch (final Exception e) {
			ErrorReport.report(e);
			return false;
		}
	}

	/**
	 * Percent-encodes for a mailto query; spaces become %20, not '+'.
	 */
	private static String encode(String s) {
		// URLEncoder writes a space as '+', which a mailto URI reads as a literal plus. A '+' in
		// the input is already %2B, so only spaces are changed: "a b+c" gives "a%20b%2Bc".
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}

}
