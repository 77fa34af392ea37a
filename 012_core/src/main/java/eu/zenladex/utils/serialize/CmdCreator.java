/*
 * Writes a command tree as a binary stream and reads it back, to files or to caller-supplied
 * streams, optionally through GZIP. save writes the magic bytes and format number, then recurses
 * through writeCommand, writeValue and writeString. parse checks the same header and rebuilds the
 * tree with readCommand, readValue and readString, so both sides must keep the same field order
 * and type tags. Every public operation first rejects any format but FORMAT_FLAT_BINARY; IO
 * failures are wrapped in SerializeException, which is unchecked and so passes through the
 * IOException catch blocks unchanged.
 */
package eu.zenladex.utils.serialize;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The {@link ICmdCreator}, with the {@value ICmdCreator#FORMAT_FLAT_BINARY} format.
 * <p>
 * Layout (big-endian, as written by {@link DataOutputStream}): the magic bytes "ZXCMD", a format
 * number (int, 1), then the root command. A command is its name, the argument count and arguments,
 * the property count and properties, the sub-command count and sub-commands. A property is its
 * name, a type tag (byte) and its value; arrays are a length then the elements. A string is its
 * UTF-8 byte length (int, -1 for null) then the bytes.
 */
final class CmdCreator implements ICmdCreator {

	private static final byte[] MAGIC = "ZXCMD".getBytes(StandardCharsets.US_ASCII);
	private static final int FORMAT_NUMBER = 1;

	/**
	 * These tag values are stored in the stream, so changing one makes existing data unreadable or
	 * read back as another type.
	 */
	private static final byte T_BOOLEAN = 0;
	private static final byte T_INT = 1;
	private static final byte T_LONG = 2;
	private static final byte T_DOUBLE = 3;
	private static final byte T_STRING = 4;
	private static final byte T_BOOLEAN_ARRAY = 5;
	private static final byte T_INT_ARRAY = 6;
	private static final byte T_LONG_ARRAY = 7;
	private static final byte T_DOUBLE_ARRAY = 8;
	private static final byte T_STRING_ARRAY = 9;
	private static final byte T_BYTE_ARRAY = 10;

	@Override
	public ICommand newCommand(String name, String... arguments) {
		return new Command(name, Arrays.asList(arguments));
	}

	@Override
	public IProperty<Boolean> newBoolProperty(String name, boolean value) {
		return new Property<>(name, value);
	}

	@Override
	public IProperty<String> newStringProperty(String name, String value) {
		return new Property<>(name, value);
	}

	@Override
	public void saveOnFile(ICommand command, File file, String format, boolean compressed) throws SerializeException {
		checkFormat(format);
		// save adds its own buffering, so the file stream is used unbuffered here;
		// try-with-resources closes it after save has flushed.
		try (OutputStream out = new FileOutputStream(file)) {
			save(command, out, format, compressed);
		} catch (IOException e) {
			throw new SerializeException("Cannot write " + file, e);
		}
	}

	@Override
	public ICommand parseFile(File file, String format, boolean compressed) throws SerializeException {
		checkFormat(format);
		try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
			return parse(in, format, compressed);
		} catch (IOException e) {
			throw new SerializeException("Cannot read " + file, e);
		}
	}

	@Override
	public void save(ICommand command, OutputStream out, String format, boolean compressed) throws SerializeException {
		checkFormat(format);
		try {
			// NonClosing sits under the GZIP stream so that finishing the compression never closes
			// the caller's stream.
			GZIPOutputStream gzip = compressed ? new GZIPOutputStream(new NonClosing(out)) : null;
			DataOutputStream data = new DataOutputStream(new BufferedOutputStream(gzip != null ? gzip : out));
			data.write(MAGIC);
			data.writeInt(FORMAT_NUMBER);
			writeCommand(data, command);
			// Flushing pushes the buffered bytes into the GZIP stream before finish writes its
			// trailer; without finish the compressed data would be incomplete, and neither step
			// closes out.
			data.flush();
			if (gzip != null) gzip.finish();
			out.flush();
		} catch (IOException e) {
			throw new SerializeException("Cannot write the command", e);
		}
	}

	@Override
	public ICommand parse(InputStream in, String format, boolean compressed) throws SerializeException {
		checkFormat(format);
		try {
			// The flag must match the one used by save: a compressed stream read as plain fails
			// the magic check, and a plain one read as compressed makes GZIPInputStream throw,
			// reported as a read failure.
			InputStream source = compressed ? new GZIPInputStream(in) : in;
			DataInputStream data = new DataInputStream(source);
			byte[] magic = new byte[MAGIC.length];
			data.readFully(magic);
			if (!Arrays.equals(magic, MAGIC)) throw new SerializeException("Not a stored command");
			int number = data.readInt();
			if (number != FORMAT_NUMBER) throw new SerializeException("Unknown format number " + number);
			return readCommand(data);
		} catch (EOFException e) {
			throw new SerializeException("The stored command is truncated", e);
		} catch (IOException e) {
			throw new SerializeException("Cannot read the command", e);
		}
	}

	private static void checkFormat(String format) {
		// A null format also ends up here, with the message naming null.
		if (!FORMAT_FLAT_BINARY.equals(format)) throw new SerializeException("Unknown format: " + format);
	}

	// ---------------------------------------------------------------- writing

	private static void writeCommand(DataOutputStream out, ICommand cmd) throws IOException {
		writeString(out, cmd.getName());
		out.writeInt(cmd.getArguments().size());
		for (String a : cmd.getArguments()) {
			writeString(out, a);
		}
		out.writeInt(cmd.getProperties().size());
		for (IProperty<?> p : cmd.getProperties()) {
			writeString(out, p.getName());
			// The name is passed only for the error message of an unsupported value.
			writeValue(out, p.getName(), p.getValue());
		}
		out.writeInt(cmd.getSubcommands().size());
		for (ICommand s : cmd.getSubcommands()) {
			writeCommand(out, s);
		}
	}

	private static void writeValue(DataOutputStream out, String name, Object v) throws IOException {
		// A null value is stored as a null string, so it reads back as null under the string tag.
		if (v == null || v instanceof String) {
			out.writeByte(T_STRING);
			writeString(out, (String) v);
		} else if (v instanceof Boolean) {
			out.writeByte(T_BOOLEAN);
			out.writeBoolean((Boolean) v);
		} else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
			out.writeByte(T_INT);
			out.writeInt(((Number) v).intValue());
		} else if (v instanceof Long) {
			out.writeByte(T_LONG);
			out.writeLong((Long) v);
		} else if (v instanceof Double || v instanceof Float) {
			out.writeByte(T_DOUBLE);
			out.writeDouble(((Number) v).doubleValue());
		} else if (v instanceof boolean[]) {
			boolean[] a = (boolean[]) v;
			out.writeByte(T_BOOLEAN_ARRAY);
			out.writeInt(a.length);
			for (boolean x : a) out.writeBoolean(x);
		} else if (v instanceof int[]) {
			int[] a = (int[]) v;
			out.writeByte(T_INT_ARRAY);
			out.writeInt(a.length);
			for (int x : a) out.writeInt(x);
		} else if (v instanceof long[]) {
			long[] a = (long[]) v;
			out.writeByte(T_LONG_ARRAY);
			out.writeInt(a.length);
			for (long x : a) out.writeLong(x);
		} else if (v instanceof double[]) {
			double[] a = (double[]) v;
			out.writeByte(T_DOUBLE_ARRAY);
			out.writeInt(a.length);
			for (double x : a) out.writeDouble(x);
		} else if (v instanceof String[]) {
			String[] a = (String[]) v;
			out.writeByte(T_STRING_ARRAY);
			out.writeInt(a.length);
			for (String x : a) writeString(out, x);
		} else if (v instanceof byte[]) {
			byte[] a = (byte[]) v;
			out.writeByte(T_BYTE_ARRAY);
			out.writeInt(a.length);
			out.write(a);
		} else {
			throw new SerializeException("Unsupported value type for property \"" + name + "\": " + v.getClass().getName());
		}
	}

	private static void writeString(DataOutputStream out, String s) throws IOException {
		if (s == null) {
			out.writeInt(-1);
			return;
		}
		// The length is the UTF-8 byte count, not the char count: "é" is one char but two bytes.
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	// ---------------------------------------------------------------- reading

	private static ICommand readCommand(DataInputStream in) throws IOException {
		String name = readString(in);
		// A null name or argument is refused here with a SerializeException, before Command's own
		// null checks would throw a NullPointerException.
		if (name == null) throw new SerializeException("Command without a name");
		int nArgs = readCount(in);
		List<String> args = new ArrayList<>(nArgs);
		for (int i = 0; i < nArgs; i++) {
			String a = readString(in);
			if (a == null) throw new SerializeException("Null argument in command " + name);
			args.add(a);
		}
		Command cmd = new Command(name, args);
		int nProps = readCount(in);
		for (int i = 0; i < nProps; i++) {
			String pName = readString(in);
			if (pName == null) throw new SerializeException("Property without a name in command " + name);
			// Properties go through addProperty, so a stream holding two names differing only in
			// case keeps the later value at the earlier one's position.
			cmd.addProperty(new Property<>(pName, readValue(in)));
		}
		// Sub-commands are read recursively, depth-first, in the order writeCommand wrote them.
		int nSubs = readCount(in);
		for (int i = 0; i < nSubs; i++) {
			cmd.addSubcommand(readCommand(in));
		}
		return cmd;
	}

	private static Object readValue(DataInputStream in) throws IOException {
		byte type = in.readByte();
		switch (type) {
		case T_BOOLEAN:
			return in.readBoolean();
		case T_INT:
			return in.readInt();
		case T_LONG:
			return in.readLong();
		case T_DOUBLE:
			return in.readDouble();
		case T_STRING:
			return readString(in);
		case T_BOOLEAN_ARRAY: {
			boolean[] a = new boolean[readCount(in)];
			for (int i = 0; i < a.length; i++) a[i] = in.readBoolean();
			return a;
		}
		case T_INT_ARRAY: {
			int[] a = new int[readCount(in)];
			for (int i = 0; i < a.length; i++) a[i] = in.readInt();
			return a;
		}
		case T_LONG_ARRAY: {
			long[] a = new long[readCount(in)];
			for (int i = 0; i < a.length; i++) a[i] = in.readLong();
			return a;
		}
		case T_DOUBLE_ARRAY: {
			double[] a = new double[readCount(in)];
			for (int i = 0; i < a.length; i++) a[i] = in.readDouble();
			return a;
		}
		case T_STRING_ARRAY: {
			String[] a = new String[readCount(in)];
			// Elements may be null, each stored with length -1.
			for (int i = 0; i < a.length; i++) a[i] = readString(in);
			return a;
		}
		case T_BYTE_ARRAY: {
			byte[] a = new byte[readCount(in)];
			in.readFully(a);
			return a;
		}
		default:
			throw new SerializeException("Unknown value type " + type);
		}
	}

	private static int readCount(DataInputStream in) throws IOException {
		int n = in.readInt();
		// A corrupt negative count gives a SerializeException rather than a
		// NegativeArraySizeException or IllegalArgumentException from the allocation that follows.
		if (n < 0) throw new SerializeException("Negative count " + n);
		return n;
	}

	private static String readString(DataInputStream in) throws IOException {
		int n = in.readInt();
		// Any negative length, not only -1, reads as null.
		if (n < 0) return null;
		byte[] bytes = new byte[n];
		in.readFully(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/**
	 * Keeps GZIPOutputStream from closing the caller's stream.
	 */
	private static final class NonClosing extends java.io.FilterOutputStream {
		NonClosing(OutputStream out) {
			super(out);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// Forwards the whole slice in one call, where FilterOutputStream's default writes it
			// one byte at a time.
			out.write(b, off, len);
		}

		@Override
		public void close() throws IOException {
			// Only flushes, so closing the GZIP stream leaves the wrapped stream open.
			flush();
		}
	}
}
