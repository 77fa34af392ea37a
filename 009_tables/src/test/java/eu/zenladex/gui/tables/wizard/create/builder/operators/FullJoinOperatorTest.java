/*
 * Runs the full-join operation of the table combiner wizard on two one-column tables and counts
 * rows of the result. The operator needs a composite and the wizard's second page, so the wizard's
 * pages are added and the SWT work runs in TablesProject.inRealm, with a shell disposed in a
 * finally block. A project is created first and closed after the test. Each source table has a row
 * with no key value before its "x" row, and the join must still produce exactly one target row
 * holding "x".
 */
package eu.zenladex.gui.tables.wizard.create.builder.operators;

import static org.junit.jupiter.api.Assertions.assertEquals;

import eu.zenladex.gui.commons.CommonWizardPage;
import eu.zenladex.gui.tables.TablesProject;
import eu.zenladex.gui.tables.wizard.create.TableCreateModel;
import eu.zenladex.gui.tables.wizard.create.builder.TableCombinerWizard;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.Tables;
import eu.zenladex.utils.tabdata.ViewUtils;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The full join of the table combiner on tables with an empty key cell (needs a display).
 */
class FullJoinOperatorTest {

	@TempDir
	Path dir;

	@AfterEach
	void close() throws Exception {
		TablesProject.close();
	}

	@Test
	@SuppressWarnings("unchecked")
	void emptyKeyCellsDoNotStopTheJoin() throws Exception {
		TablesProject.create(dir.resolve("p").resolve("p.zlx").toFile());
		// both tables: an empty key, then "x"; the "x" rows are merged into one target row
		final ITableDynamic a = Tables.createDynamic();
		final IColumn<String> ka = a.addColumn(String.class, "k");
		// This first row gets no put, so its key cell stays empty.
		a.addRow();
		a.put(a.addRow(), ka, "x");
		final ITableDynamic b = Tables.createDynamic();
		final IColumn<String> kb = b.addColumn(String.class, "k");
		b.addRow();
		b.put(b.addRow(), kb, "x");
		TablesProject.inRealm(() -> {
			final Shell shell = new Shell(Display.getDefault());
			try {
				final TableCombinerWizard wizard = new TableCombinerWizard();
				wizard.addPages();
				final FullJoinOperator join = new FullJoinOperator(new Composite(shell, SWT.NONE),
						(CommonWizardPage<TableCreateModel>) wizard.getPages()[1], null);
				final FullJoinOperator.Operation operation = join.createOperation();
				// One contributor named "k" joins column ka of table a with column kb of table b;
				// the two lists pair up by position.
				operation.addContributor("k", List.of(ViewUtils.getView(a), ViewUtils.getView(b)), List.of(ka, kb));
				final ITableDynamic target = Tables.createDynamic();
				operation.execute(target, new HashMap<>());
				final IColumn<String> k = target.getColumn("k");
				// Only rows whose key equals "x" are counted; rows coming from the empty keys may
				// be present in any number.
				int xs = 0;
				for (final Row row : target.getRows()) {
					xs += "x".equals(target.get(row, k)) ? 1 : 0;
				}
				assertEquals(1, xs);
			} finally {
				shell.dispose();
			}
		});
	}
}
