/*
 * Checks that a table survives a save and reopen of its project. TablesProject creates the project
 * file in a JUnit temporary directory, a three-row table with a Double and a String column is
 * added through IProjectTableManager, and the project is saved and closed. TablesProject then
 * reopens the same file; the test compares the table's name, column order and values row by row,
 * and looks the table up through TableManager by its full name. The @AfterEach method closes
 * whatever project is still open, including after a failed assertion.
 */
package eu.zenladex.gui.tables.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.common.collect.Iterables;

import eu.zenladex.block.project.IProject;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.IProjectTableManager;
import eu.zenladex.gui.tables.TablesProject;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.Tables;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A table added to a project is saved with it and read back when the project is opened again.
 */
class ProjectTableSaveTest {

	@TempDir
	Path dir;

	@AfterEach
	void close() throws Exception {
		TablesProject.close();
	}

	@Test
	void savedTableIsReadBack() throws Exception {
		// The project file sits in its own subdirectory of the temporary directory, which JUnit
		// deletes after the test.
		final File file = dir.resolve("p").resolve("p.zlx").toFile();
		IProject project = TablesProject.create(file);
		final ITableDynamic data = Tables.createDynamic();
		final IColumn<Double> x = data.addColumn(Double.class, "x");
		final IColumn<String> s = data.addColumn(String.class, "s");
		// i from 0 to 2 gives x values 0.0, 1.5, 3.0 and s values r0, r1, r2, exactly as expected
		// at the end.
		for (int i = 0; i < 3; i++) {
			final Row row = data.addRow();
			data.put(row, x, i * 1.5);
			data.put(row, s, "r" + i);
		}
		project.getBlock(IProjectTableManager.class).createNew("measures", data);
		project.save(true, new NullProgressMonitor());
		// A forced save must leave nothing dirty, so the reopened state comes only from what was
		// written.
		assertFalse(project.isDirty());
		// Closing first makes the open below read the table back from the file rather than from
		// memory.
		TablesProject.close();

		project = TablesProject.open(file);
		final IProjectTableManager tables = project.getBlock(IProjectTableManager.class);
		// Fails unless exactly one table was read back.
		final IGuiTable table = Iterables.getOnlyElement(tables.getTables());
		assertEquals("measures", table.getName());
		final ITable read = table.getTableData();
		assertEquals(List.of("x", "s"), read.getColumnNames());
		final List<Object> values = new ArrayList<>();
		// Values are interleaved x then s per row, so the comparison below checks row order as
		// well as contents.
		for (final Row row : read.getRows()) {
			values.add(read.get(row, read.getColumn("x")));
			values.add(read.get(row, read.getColumn("s")));
		}
		assertEquals(List.of(0.0, "r0", 1.5, "r1", 3.0, "r2"), values);
		// the reopened table manager knows the table too
		assertEquals(table, project.getBlock(TableManager.class).getTableByName(table.getFullName()));
	}
}
