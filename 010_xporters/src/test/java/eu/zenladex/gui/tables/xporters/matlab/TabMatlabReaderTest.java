/*
 * Tests MATLAB import against a .mat file rewritten before each test with four variables: a char
 * array, a 3x2 double matrix, a complex scalar and a 1x1 double. The exploring test checks which
 * variables the table filter keeps and in what order. The reading tests check that a numeric
 * matrix becomes one double column per matrix column, and that unsuitable variables or files give
 * null.
 */
package eu.zenladex.gui.tables.xporters.matlab;

import static eu.zenladex.gui.tables.xporters.TableInfos.cell;
import static eu.zenladex.gui.tables.xporters.TableInfos.names;
import static eu.zenladex.gui.tables.xporters.TableInfos.rows;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import eu.zenladex.gui.tables.utils.ITableInfo;
import eu.zenladex.gui.tables.xporters.TableInfos;
import eu.zenladex.gui.tables.xporters.matlab.jmatio.io.MatFileReader;
import eu.zenladex.gui.tables.xporters.matlab.jmatio.utils.MatNameFileFilter;
import eu.zenladex.gui.tables.xporters.matlab.jmatio.utils.MatTableFileFilter;

import com.jmatio.io.MatFileWriter;
import com.jmatio.types.MLArray;
import com.jmatio.types.MLChar;
import com.jmatio.types.MLDouble;
import com.jmatio.types.MLUInt8;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * MATLAB import: a small .mat file written with JMatIO, explored as TabMatlabImporter explores it
 * and read by TabMatlabReader.
 */
class TabMatlabReaderTest {

	@BeforeAll
	static void registry() throws Exception {
		TableInfos.standaloneRegistry();
	}

	@TempDir
	Path dir;
	private File mat;

	@BeforeEach
	void writeMatFile() throws IOException {
		mat = new File(dir.toFile(), "small.mat");
		// The complex flag makes z a variable the table filter must leave out, even though its
		// class is double.
		final MLDouble complex = new MLDouble("z", new int[] { 1, 1 }, MLArray.mxDOUBLE_CLASS, MLArray.mtFLAG_COMPLEX);
		new MatFileWriter(mat, List.<MLArray> of(
				new MLChar("label", "not a table"),
				new MLDouble("m", new double[][] { { 1, 2 }, { 3, 4 }, { 5, 6.5 } }),
				complex,
				new MLDouble("n", new double[][] { { 7 } })));
	}

	@Test
	void exploreListsRealNumericMatricesInFileOrder() throws IOException {
		final MatFileReader reader = new MatFileReader(mat, new MatTableFileFilter());
		// Only m and n pass, in the order written, so char and complex arrays are dropped. A
		// dropped variable cannot be fetched by name, but a name filter can still select it.
		assertArrayEquals(new String[] { "m", "n" }, reader.getMLArrayNames());
		assertNull(reader.getMLArray("label"));
		assertArrayEquals(new String[] { "label" },
				new MatFileReader(mat, new MatNameFileFilter(new String[] { "label" })).getMLArrayNames());
	}

	@Test
	void matrixBecomesDoubleColumns() {
		final ITableInfo t = new TabMatlabReader(mat.getPath(), "m").read();
		assertNotNull(t);
		assertEquals("m", t.getName());
		assertEquals(mat.getPath(), t.getDescription());
		// Columns are numbered from 1 by matrix column; cell(t, 1, "column_1") reads row index 1,
		// which is {3, 4}, giving 3.0.
		assertEquals(List.of("column_1", "column_2"), names(t));
		assertEquals(3, rows(t));
		assertEquals(3.0, cell(t, 1, "column_1"));
		assertEquals(6.5, cell(t, 2, "column_2"));
	}

	@Test
	void byteMatrixBecomesDoubleColumns() throws IOException {
		final File bytes = new File(dir.toFile(), "bytes.mat");
		// Unsigned byte data is widened to doubles: row 1 is {3, 4}, so column_2 gives 4.0.
		new MatFileWriter(bytes, List.<MLArray> of(new MLUInt8("k", new byte[][] { { 1, 2 }, { 3, 4 } })));
		final ITableInfo t = new TabMatlabReader(bytes.getPath(), "k").read();
		assertNotNull(t);
		assertEquals(4.0, cell(t, 1, "column_2"));
	}

	@Test
	void wrongMatrixOrFileGivesNoTable() throws IOException {
		assertNull(new TabMatlabReader(mat.getPath(), "label").read());
		assertNull(new TabMatlabReader(mat.getPath(), "missing").read());
		final File empty = Files.createFile(dir.resolve("empty.mat")).toFile();
		assertNull(new TabMatlabReader(empty.getPath(), "m").read());
		// An empty variable name is the one case here that throws instead of giving null.
		assertThrows(IllegalStateException.class, () -> new TabMatlabReader(mat.getPath(), "").read());
	}
}
