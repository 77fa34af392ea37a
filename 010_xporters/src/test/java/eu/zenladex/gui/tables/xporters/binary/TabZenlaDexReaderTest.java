/*
 * Saves a two-column, two-row table in the form a project uses and reads it back through
 * TabZenlaDexReader. A second test checks that a missing file and a zero-length file both read as
 * null. A stand-alone extension registry is installed once before the tests. The reader is given a
 * project file path and a table path relative to the TABLES folder beside it; the project file
 * itself is never written.
 */
package eu.zenladex.gui.tables.xporters.binary;

import static eu.zenladex.gui.tables.xporters.TableInfos.cell;
import static eu.zenladex.gui.tables.xporters.TableInfos.names;
import static eu.zenladex.gui.tables.xporters.TableInfos.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import eu.zenladex.gui.tables.internal.ProjectTableManager;
import eu.zenladex.gui.tables.utils.ITableInfo;
import eu.zenladex.gui.tables.xporters.TableInfos;
import eu.zenladex.utils.serialize.ICmdCreator;
import eu.zenladex.utils.serialize.ISerializable;
import eu.zenladex.utils.serialize.ISerializer;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.Tables;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Native binary import: a table saved the way a project saves it (flat binary .tab file in the
 * TABLES folder beside the project file) is read back by TabZenlaDexReader.
 */
class TabZenlaDexReaderTest {

	@BeforeAll
	static void registry() throws Exception {
		TableInfos.standaloneRegistry();
	}

	@TempDir
	Path dir;

	@Test
	void savedProjectTableIsReadBack() throws Exception {
		final ITableDynamic data = Tables.createDynamic();
		final IColumn<Double> x = data.addColumn(Double.class, "x");
		final IColumn<String> s = data.addColumn(String.class, "s");
		final Row r1 = data.addRow();
		data.put(r1, x, 1.5);
		data.put(r1, s, "a");
		final Row r2 = data.addRow();
		data.put(r2, x, -2.0);
		data.put(r2, s, "b");
		data.addView("View");

		// the project's own table object, as the project table manager saves it
		final Constructor<?> c = Class.forName("eu.zenladex.gui.tables.internal.ProjectTable")
				.getDeclaredConstructor(ProjectTableManager.class, ITable.class);
		c.setAccessible(true);
		final ISerializable table = (ISerializable) c.newInstance(null, data);
		// The relative path "sub/t1" given to the reader below resolves to this file under TABLES.
		final File tab = new File(dir.toFile(), "TABLES/sub/t1.tab");
		tab.getParentFile().mkdirs();
		// Serializes the table and writes it onto the .tab file in the flatbinary format.
		ICmdCreator.singleton.saveOnFile(ISerializer.singleton.serialize(table), tab, "flatbinary", true);

		final String project = new File(dir.toFile(), "project.zdx").getPath();
		final ITableInfo t = new TabZenlaDexReader(project, "sub/t1", true).read();
		assertNotNull(t);
		// The name is the last segment of the table path, and the description is the file's
		// absolute path.
		assertEquals("t1", t.getName());
		assertEquals(tab.getAbsolutePath(), t.getDescription());
		assertEquals(List.of("x", "s"), names(t));
		assertEquals(2, rows(t));
		// Row 1 is r2, whose x was -2.0.
		assertEquals(-2.0, cell(t, 1, "x"));
		assertEquals("a", cell(t, 0, "s"));
	}

	@Test
	void missingOrEmptyTableFileGivesNoTable() throws Exception {
		final String project = new File(dir.toFile(), "project.zdx").getPath();
		// There is no file under TABLES for "nothing", so read returns null rather than throwing.
		assertNull(new TabZenlaDexReader(project, "nothing", true).read());
		final File empty = new File(dir.toFile(), "TABLES/empty.tab");
		empty.getParentFile().mkdirs();
		empty.createNewFile();
		// A file of zero length reads as null too.
		assertNull(new TabZenlaDexReader(project, "empty", true).read());
	}
}
