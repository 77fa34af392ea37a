/*
 * Sets up the table creator wizard's operation page on a shell, adds one column per factory the
 * page offers, and runs the creator job for four rows. The test then checks the column set, the
 * row count and the values each kind of column must produce. The shell is kept in a field so that
 * the after-each step disposes it before closing the project, even when an assertion throws inside
 * the realm.
 */
package eu.zenladex.gui.tables.wizard.create.creator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.tables.TablesProject;
import eu.zenladex.gui.tables.wizard.create.IColumnOperator;
import eu.zenladex.gui.tables.wizard.create.TableCreateModel.ColumnEntry;
import eu.zenladex.gui.tables.wizard.create.creator.model.TableCreatorModel;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.Row;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The creator wizard's operation page with one column of each kind, its default settings, and the
 * creator job run on it (needs a display).
 */
class TableCreatorJobTest {

	@TempDir
	Path dir;

	/**
	 * Created inside createColumns; stays null when the test fails before reaching that point.
	 */
	private Shell shell;

	@AfterEach
	void close() throws Exception {
		if (shell != null) {
			shell.dispose();
		}
		TablesProject.close();
	}

	@Test
	void createsEveryColumnKind() throws Exception {
		TablesProject.create(dir.resolve("p").resolve("p.zlx").toFile());
		// The wizard and its widgets are built inside TablesProject.inRealm.
		TablesProject.inRealm(this::createColumns);
	}

	private void createColumns() throws Exception {
		shell = new Shell(Display.getDefault());
		final TableCreatorWizard wizard = new TableCreatorWizard();
		wizard.addPages();
		final TableCreateOperationPage page = (TableCreateOperationPage) wizard.getPages()[0];
		page.createControl(shell);
		final TableCreatorModel model = wizard.getModel();
		// With four rows the spaced column steps by 1/3.
		model.setNumberOfRows(4);

		final List<String> kinds = ImmutableList.of("Normal", "Random", "Spaced", "Progression", "String");
		for (final IColumnOperator.Factory factory : page.getFactories()) {
			final ColumnEntry<?> entry = model.addColumn();
			// The factory name becomes the column name, so the getColumn lookups below find their
			// columns only when the names are exactly those in kinds.
			entry.setName(factory.getName());
			model.setOperator(entry, factory.newTableBuilderOperator(page, new Composite(shell, SWT.NONE)));
		}
		// Every entry has a name and an operator at this point, and isFilled must report that.
		assertTrue(model.isFilled());

		final Job job = model.createJob("t");
		job.schedule();
		// join blocks until the job has finished, so getResult is set below; the message supplier
		// builds the status and its exception text only when the severity is not OK.
		job.join();
		assertEquals(IStatus.OK, job.getResult().getSeverity(), () -> job.getResult() + " " + job.getResult().getException());

		final ITableDynamic table = model.getResultTable();
		assertEquals(4, table.getRows().size());
		// Both lists are sorted, so the factories may come in any order.
		assertEquals(kinds.stream().sorted().collect(Collectors.toList()),
				table.getColumnNames().stream().sorted().collect(Collectors.toList()));
		final IColumn<Double> spaced = table.getColumn("Spaced");
		final IColumn<Double> step = table.getColumn("Progression");
		final IColumn<Double> random = table.getColumn("Random");
		final IColumn<Double> normal = table.getColumn("Normal");
		final IColumn<String> string = table.getColumn("String");
		int i = 0;
		double sumSquares = 0;
		for (final Row row : table.getRows()) {
			// spaced: [0, 1] in 4 rows; progression: 0, 1, 2, ...
			assertEquals(i / 3.0, table.get(row, spaced), 1e-12);
			assertEquals(i, table.get(row, step), 1e-12);
			final double r = table.get(row, random);
			// Random values must fall in [0, 1).
			assertTrue(r >= 0 && r < 1, "random " + r);
			final double n = table.get(row, normal);
			assertTrue(Double.isFinite(n));
			sumSquares += n * n;
			assertEquals("", table.get(row, string));
			i++;
		}
		// standard normal values are not all zero
		assertTrue(sumSquares > 0);
	}
}
