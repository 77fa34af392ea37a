package eu.zenladex.gui.charts;

import eu.zenladex.block.project.IProjectManager;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tests that run with a project open, as the charts do in the workbench: it is made in a temporary folder before
 * the tests of the class and closed after them.
 */
public abstract class AChartsProjectTest {

	@TempDir
	static Path projectDir;

	@BeforeAll
	static void openProject() throws Exception {
		ChartsTestSupport.openProject(projectDir);
	}

	@AfterAll
	static void closeProject() throws Exception {
		// Each test class opens its own project; closing it here keeps the next class from finding
		// this one open.
		IProjectManager.getInstance().closeProject();
	}
}
