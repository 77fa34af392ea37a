/*
 * Builds a project from dynamic proxies over temporary directories to test which directories
 * ProjectCleanerModel selects and the free space it reports. It then reaches the static clean
 * method of the wizard's nested job by reflection, and pumps the display until the error dialog
 * appears. The proxies return the same value for any method called: the project gives a list
 * holding the one block, and the block gives the list of two containers.
 */
package eu.zenladex.gui.project.cleaner;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.ImmutableList;

import eu.zenladex.block.project.IProject;
import eu.zenladex.block.project.IProjectBlock;
import eu.zenladex.block.project.IProjectBlock.WithTempDirs.TempProjectDirsContainer;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A directory held by two containers is measured and freed once; a folder the cleaner job cannot
 * delete is reported in an error dialog (needs a display).
 */
class ProjectCleanerModelTest {

	@Test
	void directoryInTwoContainersCountsOnce(@TempDir Path tmp) throws Exception {
		// Each directory holds one file of the given size, so d weighs 500 bytes and e weighs 300.
		final File d = dir(tmp, "d", 500);
		final File e = dir(tmp, "e", 300);
		// Container a deletes by default and holds only d. Container b shares d and adds e, so d
		// is reachable through both containers.
		final IProjectBlock block = (IProjectBlock) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IProjectBlock.WithTempDirs.class },
				(p, m, a) -> List.of(container("a", true, d), container("b", false, d, e)));
		final IProject project = (IProject) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IProject.class },
				(p, m, a) -> ImmutableList.of(block));

		final ProjectCleanerModel model = new ProjectCleanerModel(project, 200);
		// 800 bytes for a limit of 200: d (default) and then e must go
		assertEquals(Set.of(d, e), model.getSelectedDirs());
		assertEquals(200, model.getFreeSpace());
	}

	@Test
	void undeletableFolderShowsErrorDialog(@TempDir Path tmp) throws Exception {
		final Display display = Display.getDefault();
		// "d/." names an existing folder that cannot be removed
		final File undeletable = new File(Files.createDirectory(tmp.resolve("d")).toFile(), ".");
		// The nested job class is loaded by its binary name with $. Its clean method is opened
		// with setAccessible and invoked with a null receiver, which works only because the method
		// is static.
		final Method clean = Class.forName(ProjectCleanerWizard.class.getName() + "$ProjectCleanerJob").getDeclaredMethod("clean", Set.class);
		clean.setAccessible(true);
		clean.invoke(null, Set.of(undeletable));

		// closes the error dialog once it is open
		final String[] shown = new String[1];
		// The closer re-arms itself every 50 ms until it finds the dialog by its title, because
		// the dialog opens only while the loop below dispatches events.
		final Runnable closer = new Runnable() {
			@Override
			public void run() {
				for (final Shell shell : display.getShells()) {
					if ("Error in project cleanup".equals(shell.getText())) {
						shown[0] = shell.getText();
						shell.close();
					}
				}
				if (shown[0] == null) {
					display.timerExec(50, this);
				}
			}
		};
		display.timerExec(50, closer);
		// Events are dispatched for at most 10 seconds. If time runs out, shown stays null and the
		// assertion fails.
		final long end = System.currentTimeMillis() + 10000;
		while (shown[0] == null && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// A negative delay cancels a pending run of the closer, so no timer outlives the test.
		display.timerExec(-1, closer);
		assertEquals("Error in project cleanup", shown[0]);
	}

	private static File dir(Path tmp, String name, int size) throws Exception {
		final Path dir = Files.createDirectory(tmp.resolve(name));
		Files.write(dir.resolve("f"), new byte[size]);
		return dir.toFile();
	}

	private static TempProjectDirsContainer container(String name, boolean deleteByDefault, File... dirs) {
		return new TempProjectDirsContainer() {
			@Override
			public String getName() {
				return name;
			}

			@Override
			public Collection<File> getDirs() {
				return List.of(dirs);
			}

			@Override
			public boolean isDeleteByDefault() {
				return deleteByDefault;
			}
		};
	}
}
