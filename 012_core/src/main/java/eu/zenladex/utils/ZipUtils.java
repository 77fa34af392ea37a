package eu.zenladex.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.google.common.base.Function;

/**
 * Zip archive helpers.
 */
public final class ZipUtils {

	private ZipUtils() {
	}

	/**
	 * Writes <code>zipFile</code> holding <code>files</code>; directories are
	 * added with everything in them. <code>entryName</code> gives the name in
	 * the archive of every regular file (leading separators are dropped, '\'
	 * becomes '/'); a name already used is skipped.
	 *
	 * @throws IOException if a file cannot be read or the archive written
	 */
	public static void zip(Iterable<File> files, File zipFile, Function<File, String> entryName) throws IOException {
		// Names used so far across all of files. ZipOutputStream rejects a duplicate entry name,
		// so a later file with the same name is skipped instead.
		Set<String> names = new HashSet<>();
		try (OutputStream os = new FileOutputStream(zipFile); ZipOutputStream zos = new ZipOutputStream(os)) {
			for (File f : files) {
				add(zos, f, entryName, names);
			}
		}
	}

	private static void add(ZipOutputStream zos, File f, Function<File, String> entryName, Set<String> names) throws IOException {
		if (f.isDirectory()) {
			// listFiles gives null on an I/O error or when access is denied; that directory is
			// then left out without notice.
			File[] children = f.listFiles();
			if (children != null) {
				for (File c : children) {
					add(zos, c, entryName, names);
				}
			}
			return;
		}
		// A path that is neither a directory nor a regular file (missing, or a special file) is
		// skipped.
		if (!f.isFile()) {
			return;
		}
		String name = entryName.apply(f).replace('\\', '/');
		while (name.startsWith("/")) {
			name = name.substring(1);
		}
		if (name.isEmpty() || !names.add(name)) {
			return;
		}
		ZipEntry entry = new ZipEntry(name);
		entry.setTime(f.lastModified());
		zos.putNextEntry(entry);
		Files.copy(f.toPath(), zos);
		zos.closeEntry();
	}
}
