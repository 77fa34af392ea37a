/*
 * Tests JSON import from a file: URL written into a temporary directory, as the importer passes a
 * URL to its reader. Each test writes its JSON, reads it back and checks the table's name,
 * description, column kinds and cells, or checks that unusable input gives null.
 */
package eu.zenladex.gui.tables.xporters.json;

import static eu.zenladex.gui.tables.xporters.TableInfos.cell;
import static eu.zenladex.gui.tables.xporters.TableInfos.kind;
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
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * JSON import from a URL (here a file: URL), as JSONTableImporter builds its reader.
 */
class JSONTableReaderTest {

	@BeforeAll
	static void registry() throws Exception {
		TableInfos.standaloneRegistry();
	}

	@TempDir
	Path dir;

	/**
	 * Each call overwrites the same data.json in this test's directory and returns its file: URI
	 * string. The reader must also report that string as the table description.
	 */
	private String url(String content) throws IOException {
		final Path file = dir.resolve("data.json");
		Files.write(file, content.getBytes(StandardCharsets.UTF_8));
		return file.toUri().toString();
	}

	@Test
	void namedArrayOfObjectsBecomesTable() throws IOException {
		// Row 1 has x as the text "3" and has no pos. The checks therefore show numeric text read
		// as 3.0, the nested lat flattened into pos_lat and null where pos is absent, and the
		// array column reported as unsupported rather than kept.
		final String url = url("{\"points\": [ {\"x\": 1, \"pos\": {\"lat\": 2}, \"tag\": \"a\", \"list\": [1]},"
				+ " {\"x\": \"3\", \"tag\": 7} ]}");
		final TableInfoExtra extra = new JSONTableReader(url).readExtraInfo();
		assertNotNull(extra);
		final ITableInfo t = extra.getTableInfo();
		assertEquals("points", t.getName());
		assertEquals(url, t.getDescription());
		assertEquals(2, rows(t));
		assertEquals(Double.class, kind(t, "x"));
		assertEquals(3.0, cell(t, 1, "x"));
		assertEquals(2.0, cell(t, 0, "pos_lat"));
		assertNull(cell(t, 1, "pos_lat"));
		// one text value makes the whole column text
		assertEquals(String.class, kind(t, "tag"));
		assertEquals("7", cell(t, 1, "tag"));
		assertEquals(Set.of("list"), extra.getUnsupportedColumns());
	}

	@Test
	void plainArrayGetsDefaultName() throws IOException {
		final ITableInfo t = new JSONTableReader(url("[{\"a\": 1}, {\"a\": 2}]")).read();
		assertEquals("JSON_TABLE", t.getName());
		assertEquals(2.0, cell(t, 1, "a"));
	}

	@Test
	void emptyOrInvalidJsonGivesNoTable() throws IOException {
		assertNull(new JSONTableReader(url("")).read());
		// An object with no array member gives no table, just as empty content does.
		assertNull(new JSONTableReader(url("{\"a\": 1, \"b\": 2}")).read());
		assertNull(new JSONTableReader(dir.resolve("missing.json").toUri().toString()).read());
	}
}
