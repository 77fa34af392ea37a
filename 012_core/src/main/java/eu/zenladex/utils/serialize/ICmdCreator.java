package eu.zenladex.utils.serialize;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Creates commands and properties, and stores commands in files and streams.
 * <p>
 * One storage format is known: {@value #FORMAT_FLAT_BINARY}, a plain binary dump of the command
 * tree, optionally compressed with GZIP (the same flag must be used to write and to read). A
 * command written and parsed back is equal to the original.
 */
public interface ICmdCreator {

	/**
	 * The binary storage format.
	 */
	String FORMAT_FLAT_BINARY = "flatbinary";

	/**
	 * CmdCreator has no instance fields, so one shared instance serves all callers.
	 */
	ICmdCreator singleton = new CmdCreator();

	/**
	 * @return a new empty command with the given name and arguments
	 */
	ICommand newCommand(String name, String... arguments);

	/**
	 * The name must not be null.
	 */
	IProperty<Boolean> newBoolProperty(String name, boolean value);

	/**
	 * A null value is written as a null string and parsed back as null.
	 */
	IProperty<String> newStringProperty(String name, String value);

	/**
	 * Writes the command to the file, replacing it.
	 *
	 * @param format
	 *            the storage format, {@value #FORMAT_FLAT_BINARY}
	 * @param compressed
	 *            true to compress with GZIP
	 * @throws SerializeException
	 *             on an unknown format or when the file cannot be written
	 */
	void saveOnFile(ICommand command, File file, String format, boolean compressed) throws SerializeException;

	/**
	 * Reads a command written by {@link #saveOnFile(ICommand, File, String, boolean)}.
	 *
	 * @throws SerializeException
	 *             on an unknown format or when the file cannot be read or is not such a command
	 */
	ICommand parseFile(File file, String format, boolean compressed) throws SerializeException;

	/**
	 * Writes the command to the stream; the stream is flushed, not closed.
	 *
	 * @throws SerializeException
	 *             on an unknown format or when the stream cannot be written
	 */
	void save(ICommand command, OutputStream out, String format, boolean compressed) throws SerializeException;

	/**
	 * Reads one command written by {@link #save(ICommand, OutputStream, String, boolean)}; the
	 * stream is not closed.
	 *
	 * @throws SerializeException
	 *             on an unknown format or when the stream cannot be read or holds no such command
	 */
	ICommand parse(InputStream in, String format, boolean compressed) throws SerializeException;
}
