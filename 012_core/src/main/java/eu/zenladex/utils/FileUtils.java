package eu.zenladex.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * File helpers.
 */
public final class FileUtils {

	/** Encoding of the text files the application writes and reads. */
	public static final String ENCODING = "UTF-8";

	/** Suffix of the previous version of a file while {@link #safeSave} replaces it. */
	private static final String OLD_SUFFIX = ".old";
	/** Suffix of the file {@link #safeSave} writes before it replaces the target. */
	private static final String TMP_SUFFIX = ".tmp";

	private FileUtils() {
	}

	/** @return the extension of the file name without the dot, "" if none */
	public static String getExtension(String fileName) {
		String name = new File(fileName).getName();
		int dot = name.lastIndexOf('.');
		// dot > 0 leaves a leading-dot name such as ".project" without extension; only the last
		// dot counts, so "a.tar.gz" gives "gz".
		return dot > 0 ? name.substring(dot + 1) : "";
	}

	/** @return the path without the extension of its file name */
	public static String getNameWithoutExtension(String fileName) {
		int sep = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf(File.separatorChar));
		int dot = fileName.lastIndexOf('.');
		// A dot in a directory name or at the start of the file name is no extension: "dir.d/file"
		// and "a/.cfg" stay unchanged, "a/b.txt" gives "a/b".
		return dot > sep + 1 ? fileName.substring(0, dot) : fileName;
	}

	/** @return the name of the file without its extension */
	public static String getNameWithoutExtension(File file) {
		return getNameWithoutExtension(file.getName());
	}

	/**
	 * Deletes a directory with everything in it (or a single file).
	 *
	 * @return <code>true</code> if nothing is left
	 */
	public static boolean deleteDirectory(File dir) {
		File[] children = dir.listFiles();
		// A symbolic link is deleted itself, never followed into its target.
		if (children != null && !Files.isSymbolicLink(dir.toPath())) {
			for (File c : children) {
				deleteDirectory(c);
			}
		}
		// Also true when the file was already gone.
		return dir.delete() || !dir.exists();
	}

	/** @return the total size in bytes of the file, or of every file in the directory tree */
	public static long getSize(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		// A missing path has no children and adds 0.
		if (children != null) {
			for (File c : children) {
				size += getSize(c);
			}
		}
		return size;
	}

	/** @return the total size of the files and directory trees */
	public static long getSize(Iterable<File> files) {
		long size = 0;
		for (File f : files) {
			size += getSize(f);
		}
		return size;
	}

	/**
	 * @return the files under <code>dir</code> (at any depth) whose names end
	 *         with <code>suffix</code>, sorted by path; empty if dir is missing
	 */
	public static List<File> listFilesRecursive(File dir, String suffix) {
		List<File> result = new ArrayList<>();
		collect(dir, suffix, result);
		return result;
	}

	private static void collect(File dir, String suffix, List<File> result) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		// Sorted per directory, since listFiles gives no fixed order; a subdirectory's files come
		// at its place in the order.
		Arrays.sort(children);
		for (File c : children) {
			if (c.isDirectory()) {
				collect(c, suffix, result);
			} else if (c.getName().endsWith(suffix)) {
				result.add(c);
			}
		}
	}

	/**
	 * Saves <code>target</code> without risking its loss: <code>writer</code>
	 * writes a temporary file next to it, and only if it returns
	 * <code>true</code> does that file replace the target (the previous version
	 * stays as <code>&lt;name&gt;.old</code> until the replacement is done, see
	 * {@link #getSafeFile(File)}). A failed real (user) save is reported; a
	 * failed automated save only leaves the target as it was.
	 *
	 * @return <code>true</code> if the target was replaced
	 */
	public static boolean safeSave(File target, boolean realSave, Predicate<File> writer) {
		File tmp = new File(target.getPath() + TMP_SUFFIX);
		File old = new File(target.getPath() + OLD_SUFFIX);
		try {
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			// A stale temporary file from an earlier run is removed first, so the exists check
			// below sees only what the writer produced.
			Files.deleteIfExists(tmp.toPath());
			if (!writer.test(tmp) || !tmp.exists()) {
				Files.deleteIfExists(tmp.toPath());
				if (realSave) {
					ErrorReport.report("Cannot save " + target);
				}
				return false;
			}
			// The target moves aside before the temporary file takes its place; if the process
			// stops between the two moves, only <name>.old is left and getSafeFile finds it.
			if (target.exists()) {
				Files.move(target.toPath(), old.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			// The previous version is kept only while the replacement is under way.
			Files.deleteIfExists(old.toPath());
			return true;
		} catch (IOException | RuntimeException e) {
			if (realSave) {
				ErrorReport.report("Cannot save " + target, e);
			}
			return false;
		}
	}

	/**
	 * @return <code>file</code>, or the previous version left by an interrupted
	 *         {@link #safeSave} if the file itself is missing
	 */
	public static File getSafeFile(File file) {
		if (!file.exists()) {
			File old = new File(file.getPath() + OLD_SUFFIX);
			if (old.exists()) {
				return old;
			}
		}
		return file;
	}
}
