/*
 * Tests the two delimited-text readers against small UTF-8 files written into a JUnit temporary
 * directory. Each test builds a reader from a path, a line separator, a column separator, a header
 * flag and a first line, then inspects the ITableInfo that read() returns through the TableInfos
 * helpers. The numeric reader takes one more flag, and the tests pin its cell rules: text becomes
 * 0.0 and, with the flag set, an empty cell becomes null. Both readers return null instead of a
 * table for an empty file.
 */
package eu.zenladex.gui.tables.xporters.ascii;

import static eu.zenladex.gui.tables.xporters.TableInfos.cell;
import static eu.zenladex.gui.tables.xporters.TableInfos.kind;
import static eu.zenladex.gui.tables.xporters.TableInfos.names;
import static eu.zenladex.gui.tables.xporters.TableInfos.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import eu.zenladex.gui.tables.utils.ITableInfo;
import eu.zenladex.gui.tables.xporters.TableInfos;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CSV/TXT import, with the readers built as TabAsciiNumImporter and TabAsciiTxtImporter build them.
 */
class TabAsciiReadersTest {

	/**
	 * Runs once for the whole class, before any test builds a reader.
	 */
	@BeforeAll
	static void registry() throws Exception {
		TableInfos.standaloneRegistry();
	}

	@TempDir
	Path dir;

	/**
	 * Writes the content as UTF-8 into the temporary directory and returns the full path. The
	 * readers take this path, and it becomes the table description, as the first test asserts.
	 */
	private String write(String name, String content) throws IOException {
		final Path file = dir.resolve(name);
		Files.write(file, content.getBytes(StandardCharsets.UTF_8));
		return file.toString();
	}

	@Test
	void numericCsvGivesDoubleColumnsAndZeroForTextCells() throws IOException {
		final String file = write("data.csv", "x,y\n1,2.5\n3,abc\n");
		final ITableInfo t = new TabAsciiNumReader(file, "\n", ",", true, 1, false).read();
		assertNotNull(t);
		assertEquals("data.csv", t.getName());
		assertEquals(file, t.getDescription());
		assertEquals(List.of("x", "y"), names(t));
		assertEquals(Double.class, kind(t, "y"));
		assertEquals(2, rows(t));
		assertEquals(3.0, cell(t, 1, "x"));
		assertEquals(2.5, cell(t, 0, "y"));
		// Row 1's y is "abc", which the numeric reader turns into 0.0 rather than null or an
		// error.
		assertEquals(0.0, cell(t, 1, "y"));
	}

	@Test
	void numericCsvEscapesEmptyCellsAndSkipsLines() throws IOException {
		final String file = write("skip.txt", "comment\n1\t\n2\t4\n");
		final ITableInfo t = new TabAsciiNumReader(file, "\n", "\t", false, 2, true).read();
		assertNotNull(t);
		assertEquals(List.of("column_1", "column_2"), names(t));
		assertEquals(2, rows(t));
		assertNull(cell(t, 0, "column_2"));
		assertEquals(4.0, cell(t, 1, "column_2"));
	}

	@Test
	void textCsvKeepsStringsAndDropsCarriageReturns() throws IOException {
		// Lines end in CRLF but the separator is "\n". The asserts on "city" and "Oslo" show that
		// the trailing carriage return is removed from the last column.
		final String file = write("people.csv", "name;city\r\nAnn;Rome\r\nBob;Oslo\r\n");
		final ITableInfo t = new TabAsciiTxtReader(file, "\n", ";", true, 1).read();
		assertNotNull(t);
		assertEquals(List.of("name", "city"), names(t));
		assertEquals(String.class, kind(t, "city"));
		assertEquals(2, rows(t));
		assertEquals("Oslo", cell(t, 1, "city"));
	}

	@Test
	void lastLineWithoutSeparatorIsRead() throws IOException {
		final String file = write("last.csv", "x;y\n1;Rome\n3;Oslo");
		assertEquals(3.0, cell(new TabAsciiNumReader(file, "\n", ";", true, 1, false).read(), 1, "x"));
		assertEquals("Oslo", cell(new TabAsciiTxtReader(file, "\n", ";", true, 1).read(), 1, "y"));
	}

	@Test
	void multiCharacterLineSeparatorSplitsOnce() throws IOException {
		// The trailing "||" does not produce a third, empty row.
		final String file = write("pipes.txt", "x;y||1;2||3;4||");
		assertEquals(2, rows(new TabAsciiNumReader(file, "||", ";", true, 1, false).read()));
		assertEquals(2, rows(new TabAsciiTxtReader(file, "||", ";", true, 1).read()));
	}

	@Test
	void columnSeparatorIsTakenLiterally() throws IOException {
		final String file = write("literal.txt", "x|y\n1|2.5\n");
		assertEquals(2.5, cell(new TabAsciiNumReader(file, "\n", "|", true, 1, false).read(), 0, "y"));
		assertEquals("2.5", cell(new TabAsciiTxtReader(file, "\n", "|", true, 1).read(), 0, "y"));
		final String dots = write("dots.txt", "a.b\n");
		// A "." separator splits "a.b" into "a" and "b", so the separator is not read as a regular
		// expression, where a dot would match any character.
		assertEquals("b", cell(new TabAsciiTxtReader(dots, "\n", ".", false, 1).read(), 0, "column_2"));
	}

	@Test
	void emptyOrMissingFileGivesNoTable() throws IOException {
		final String empty = write("empty.csv", "");
		assertNull(new TabAsciiNumReader(empty, "\n", ",", true, 1, false).read());
		assertNull(new TabAsciiTxtReader(empty, "\n", ",", true, 1).read());
		// A missing file also gives null, not an exception.
		assertNull(new TabAsciiTxtReader(dir.resolve("missing.csv").toString(), "\n", ",", false, 1).read());
	}
}
