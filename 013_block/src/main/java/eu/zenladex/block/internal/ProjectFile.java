package eu.zenladex.block.internal;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import eu.zenladex.block.OpenException;
import eu.zenladex.utils.serialize.ICmdCreator;
import eu.zenladex.utils.serialize.ICommand;
import eu.zenladex.utils.serialize.SerializeException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Reads and writes the project file.
 * <p>
 * The project file is a ZIP archive with these entries:
 * <ul>
 * <li><code>project.index</code>: UTF-8 text. The first line is the format header
 * <code>eu.zenladex.block.project 1</code> (format name and version); each further line is the id of
 * a block of the project, in creation order.</li>
 * <li><code>blocks/&lt;n&gt;.state</code> for the n-th block id of the index (counting from 0): the
 * state the block wrote at its save, a command stored by {@link ICmdCreator} in the
 * {@value ICmdCreator#FORMAT_FLAT_BINARY} format, uncompressed (the archive compresses it).</li>
 * </ul>
 * Every other file of the project (tables, charts, settings...) is written by the blocks themselves
 * into the project directory.
 * <p>
 * A save writes the archive into a temporary file first, copies it to the backup file
 * <code>&lt;project file&gt;.bak</code>, then moves it over the project file, so one complete
 * project file is always on disk.
 */
final class ProjectFile {

	static final String INDEX_ENTRY = "project.index";
	static final String HEADER = "eu.zenladex.block.project";
	static final int VERSION = 1;
	static final String BACKUP_SUFFIX = ".bak";

	/** Extension of the project files of the older version (see the old project converter). */
	private static final String OLD_PROJECT_EXTENSION = ".project";

	private final ImmutableList<String> blockIDs;
	private final ImmutableMap<String, ICommand> states;

	private ProjectFile(List<String> blockIDs, Map<String, ICommand> states) {
		this.blockIDs = ImmutableList.copyOf(blockIDs);
		this.states = ImmutableMap.copyOf(states);
	}

	/** @return the block ids, in creation order */
	ImmutableList<String> getBlockIDs() {
		return blockIDs;
	}

	/** @return the saved state of each block */
	ImmutableMap<String, ICommand> getStates() {
		return states;
	}

	private static String stateEntry(int index) {
		return "blocks/" + index + ".state";
	}

	/**
	 * Reads a project file.
	 *
	 * @throws OpenException
	 *           with a message for the user if the file is not a readable project file
	 */
	static ProjectFile read(File file) throws OpenException {
		if (!file.exists()) {
			throw new OpenException("The project file " + file + " does not exist.");
		}
		if (!file.isFile()) {
			throw new OpenException(file + " is not a project file.");
		}
		try (ZipFile zip = new ZipFile(file)) {
			final ZipEntry index = zip.getEntry(INDEX_ENTRY);
			if (index == null) {
				throw notAProject(file);
			}
			final List<String> ids = new ArrayList<>();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(zip.getInputStream(index), StandardCharsets.UTF_8))) {
				final String header = reader.readLine();
				// The header must be the name, one space and a number, for example
				// "eu.zenladex.block.project 1".
				if (header == null || !header.startsWith(HEADER + " ")) {
					throw notAProject(file);
				}
				final int version;
				try {
					version = Integer.parseInt(header.substring(HEADER.length() + 1).trim());
				} catch (final NumberFormatException e) {
					throw notAProject(file);
				}
				// Versions up to VERSION are read; a higher version is refused with its own
				// message.
				if (version > VERSION) {
					throw new OpenException("The project " + file + " was written by a newer version of the program (format " + version + ").");
				}
				String line;
				while ((line = reader.readLine()) != null) {
					// Lines are trimmed and blank lines are skipped, so trailing newlines and CRLF
					// line ends read the same.
					line = line.trim();
					if (!line.isEmpty()) {
						// A duplicate id would map two states onto one key.
						if (ids.contains(line)) {
							throw damaged(file, "the block " + line + " is listed twice", null);
						}
						ids.add(line);
					}
				}
			}
			final Map<String, ICommand> states = new LinkedHashMap<>();
			// States are found by position, not by id: entry i belongs to the i-th id of the
			// index.
			for (int i = 0; i < ids.size(); i++) {
				final ZipEntry entry = zip.getEntry(stateEntry(i));
				if (entry == null) {
					throw damaged(file, "the state of the block " + ids.get(i) + " is missing", null);
				}
				try (InputStream in = zip.getInputStream(entry)) {
					states.put(ids.get(i), ICmdCreator.singleton.parse(in, ICmdCreator.FORMAT_FLAT_BINARY, false));
				} catch (final SerializeException e) {
					throw damaged(file, "the state of the block " + ids.get(i) + " cannot be read", e);
				}
			}
			return new ProjectFile(ids, states);
		} catch (final ZipException e) {
			throw notAProject(file);
		} catch (final IOException e) {
			throw new OpenException("The project file " + file + " cannot be read: " + e.getMessage(), e);
		}
	}

	private static OpenException notAProject(File file) {
		// For example "demo.project" gets the conversion hint; any other name gets the plain
		// message.
		if (file.getName().toLowerCase().endsWith(OLD_PROJECT_EXTENSION)) {
			return new OpenException(file + " is a project of an older version: it must be converted (Open Project converts it).");
		}
		return new OpenException(file + " is not a project file.");
	}

	private static OpenException damaged(File file, String why, Throwable cause) {
		return new OpenException("The project file " + file + " is damaged: " + why + ".", cause);
	}

	/**
	 * Writes a project file with the given blocks and states (see the class comment for the
	 * order of the writes).
	 *
	 * @throws IOException
	 *           if the file cannot be written
	 */
	static void write(File file, List<String> blockIDs, Map<String, ICommand> states) throws IOException {
		final File directory = file.getAbsoluteFile().getParentFile();
		// The temporary file lies in the target directory, so the final move stays on one file
		// system and can be atomic.
		final File temp = File.createTempFile(file.getName(), ".tmp", directory);
		try {
			try (OutputStream out = Files.newOutputStream(temp.toPath()); ZipOutputStream zip = new ZipOutputStream(out, StandardCharsets.UTF_8)) {
				zip.putNextEntry(new ZipEntry(INDEX_ENTRY));
				// Not closed, since closing it would close the ZIP stream; flushing before
				// closeEntry is enough.
				final Writer writer = new OutputStreamWriter(zip, StandardCharsets.UTF_8);
				writer.write(HEADER + " " + VERSION + "\n");
				for (final String id : blockIDs) {
					writer.write(id + "\n");
				}
				writer.flush();
				zip.closeEntry();
				for (int i = 0; i < blockIDs.size(); i++) {
					final ICommand state = states.get(blockIDs.get(i));
					// Every listed id needs a state, or a later read would fail on the missing
					// entry.
					if (state == null) {
						throw new IOException("No state for the block " + blockIDs.get(i));
					}
					zip.putNextEntry(new ZipEntry(stateEntry(i)));
					try {
						ICmdCreator.singleton.save(state, zip, ICmdCreator.FORMAT_FLAT_BINARY, false);
					} catch (final SerializeException e) {
						throw new IOException("The state of the block " + blockIDs.get(i) + " cannot be written: " + e.getMessage(), e);
					}
					zip.closeEntry();
				}
			}
			// The backup is copied from the finished temporary file, so it is complete before the
			// project file is replaced.
			Files.copy(temp.toPath(), new File(directory, file.getName() + BACKUP_SUFFIX).toPath(), StandardCopyOption.REPLACE_EXISTING);
			try {
				Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
			} catch (final AtomicMoveNotSupportedException e) {
				Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} finally {
			// Removes the temporary file after a failure; after a successful move it no longer
			// exists.
			Files.deleteIfExists(temp.toPath());
		}
	}
}
