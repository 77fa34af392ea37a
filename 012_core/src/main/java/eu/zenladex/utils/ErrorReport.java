package eu.zenladex.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Reports and logs errors.
 * <p>
 * Every report is printed on the standard error, appended to the session log
 * file <code>ErrorReport-&lt;date&gt;.log</code> in the install folder (the
 * file the report collector zips and sends, see
 * {@link JavaUtils#getInstallFile(String)}), and, when running in OSGi,
 * written to the Eclipse log. The log file is created on the first report.
 * <p>
 * System properties: <code>eu.zenladex.errorreport=false</code> turns the
 * optional consistency checks off ({@link #isEnabled()}),
 * <code>eu.zenladex.errorreport.extensive=true</code> turns the expensive
 * ones on ({@link #isEnabledExtensive()}, also on in explicit debug mode).
 */
public final class ErrorReport {

	private static final String PLUGIN_ID = "eu.zenladex.utils";

	/**
	 * Unset, or any value but "false" in any case, keeps the checks on.
	 */
	private static final boolean ENABLED = !"false".equalsIgnoreCase(System.getProperty("eu.zenladex.errorreport"));
	private static final boolean EXTENSIVE = Boolean.getBoolean("eu.zenladex.errorreport.extensive");

	/** Name of this session's log file; the session start time makes it unique. */
	private static final String LOG_NAME = "ErrorReport-" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + ".log";

	/**
	 * Resolved on the first write and kept for the session; only appendToFile touches it, under
	 * the class lock.
	 */
	private static File logFile;

	private ErrorReport() {
	}

	/** @return <code>true</code> if optional consistency checks are to be run */
	public static boolean isEnabled() {
		return ENABLED;
	}

	/** @return <code>true</code> if expensive consistency checks are to be run */
	public static boolean isEnabledExtensive() {
		// Explicit debug mode counts here only through the system property, not through -debug,
		// and never when checks are off.
		return ENABLED && (EXTENSIVE || Debug.isEnabledExplicitly());
	}

	/** Reports an exception with its stack trace. */
	public static void report(Throwable t) {
		// String.valueOf turns a missing message into the text "null"; a null throwable is
		// reported without a stack.
		write(IStatus.ERROR, t == null ? "null exception" : String.valueOf(t.getMessage()), t);
	}

	/** Reports an error message (no stack trace). */
	public static void report(String message) {
		write(IStatus.ERROR, message, null);
	}

	/** Reports an exception with a message telling the context. */
	public static void report(String message, Throwable t) {
		write(IStatus.ERROR, message, t);
	}

	/** Reports an error message with the stack trace of the caller. */
	public static void reportWithStack(String message) {
		Throwable stack = new Throwable(message);
		StackTraceElement[] trace = stack.getStackTrace();
		if (trace.length > 1) {
			// drop this method's own frame
			StackTraceElement[] callers = new StackTraceElement[trace.length - 1];
			System.arraycopy(trace, 1, callers, 0, callers.length);
			stack.setStackTrace(callers);
		}
		write(IStatus.ERROR, message, stack);
	}

	/** Reports <code>e</code>, then throws it. */
	public static void reportAndThrow(RuntimeException e) {
		// Always ends by throwing e itself, not a wrapper.
		report(e);
		throw e;
	}

	/**
	 * Reports <code>t</code> with <code>message</code>, then throws it (a checked
	 * exception is wrapped in an {@link IllegalStateException}).
	 */
	public static void reportAndThrow(String message, Throwable t) {
		report(message, t);
		// Unchecked throwables are rethrown as they are; only checked ones get wrapped, with the
		// same message.
		if (t instanceof RuntimeException) {
			throw (RuntimeException) t;
		}
		if (t instanceof Error) {
			throw (Error) t;
		}
		throw new IllegalStateException(message, t);
	}

	/** Logs a warning message. */
	public static void log(String message) {
		write(IStatus.WARNING, message, null);
	}

	/**
	 * Writes the configuration of the running system (Java, operating system,
	 * install folder, memory) to the log file, so a report carries it.
	 */
	public static void printConfiguration() {
		StringBuilder sb = new StringBuilder("Configuration:");
		Map<String, String> props = new TreeMap<>();
		// Properties that are not set are left out; the TreeMap lists the rest by key.
		for (String key : new String[] { "java.version", "java.vendor", "java.vm.name", "os.name", "os.version", "os.arch",
				"user.dir", "file.encoding", "osgi.framework.version", "eclipse.buildId" }) {
			String v = System.getProperty(key);
			if (v != null) {
				props.put(key, v);
			}
		}
		props.forEach((k, v) -> sb.append("\n  ").append(k).append(" = ").append(v));
		sb.append("\n  install = ").append(JavaUtils.getInstallFile(".").getAbsolutePath());
		Runtime rt = Runtime.getRuntime();
		sb.append("\n  processors = ").append(rt.availableProcessors());
		// In whole megabytes, rounded down: 4294967296 bytes give 4096 MB.
		sb.append("\n  max memory = ").append(rt.maxMemory() / (1024 * 1024)).append(" MB");
		appendToFile(timestamp() + " INFO " + sb + "\n");
	}

	private static void write(int severity, String message, Throwable t) {
		// Any severity but ERROR is labelled WARNING.
		String level = severity == IStatus.ERROR ? "ERROR" : "WARNING";
		StringBuilder text = new StringBuilder().append(timestamp()).append(' ').append(level).append(" [")
				.append(Thread.currentThread().getName()).append("] ").append(message).append('\n');
		if (t != null) {
			StringWriter sw = new StringWriter();
			t.printStackTrace(new PrintWriter(sw));
			text.append(sw);
		}
		// Standard error comes first, so the report is seen even if the file or the platform log
		// fails.
		System.err.print(text);
		appendToFile(text.toString());
		logToPlatform(severity, message, t);
	}

	private static String timestamp() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
	}

	/**
	 * Appends to the log file, opening it each time so that a log deleted by the
	 * report collector is created again.
	 */
	private static synchronized void appendToFile(String text) {
		try {
			if (logFile == null) {
				logFile = JavaUtils.getInstallFile(LOG_NAME);
			}
			// Append mode in UTF-8, closed after each write so every report is flushed when the
			// method returns.
			try (Writer w = new OutputStreamWriter(new FileOutputStream(logFile, true), StandardCharsets.UTF_8)) {
				w.write(text);
			}
		} catch (IOException | RuntimeException e) {
			// an unwritable install folder must not break the caller
			System.err.println("Cannot write the error log: " + e);
		}
	}

	private static void logToPlatform(int severity, String message, Throwable t) {
		try {
			// Only a running framework has a log; outside OSGi the Platform classes may be
			// missing, hence the LinkageError catch.
			if (Platform.isRunning()) {
				ILog log = Platform.getLog(ErrorReport.class);
				log.log(new Status(severity, PLUGIN_ID, message, t));
			}
		} catch (RuntimeException | LinkageError e) {
			// no OSGi framework or no log service: the file log is enough
		}
	}
}
