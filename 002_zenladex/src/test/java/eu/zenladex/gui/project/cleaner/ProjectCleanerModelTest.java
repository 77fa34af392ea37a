package eu.zenladex.gui.project.cleaner;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.ImmutableList;

import eu.zenladex.block.project.IProject;
import eu.zenladex.block.project.IProjectBlock;
import eu.zenladex.block.project.IProjectBlock.WithTempDirs.TempProjectDirsContainer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A directory held by two containers is measured and freed once.
 */
class ProjectCleanerModelTest {

	@Test
	void directoryInTwoContainersCountsOnce(@TempDir Path tmp) throws Exception {
		// d has 500 bytes and e 300, 800 in all; counting d once per container would give 1300.
		final File d = dir(tmp, "d", 500);
		final File e = dir(tmp, "e", 300);
		// Every call on this proxy returns the container list, whatever the method; a is the
		// default container, b the other.
		final IProjectBlock block = (IProjectBlock) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IProjectBlock.WithTempDirs.class },
				(p, m, a) -> List.of(container("a", true, d), container("b", false, d, e)));
		final IProject project = (IProject) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IProject.class },
				(p, m, a) -> ImmutableList.of(block));

		// A limit of 200 bytes against 800 held.
		final ProjectCleanerModel model = new ProjectCleanerModel(project, 200);
		// 800 bytes for a limit of 200: d (default) and then e must go
		assertEquals(Set.of(d, e), model.getSelectedDirs());
		assertEquals(200, model.getFreeSpace());
	}

	private static File dir(Path tmp, String name, int size) throws Exception {
		final Path dir = Files.createDirectory(tmp.resolve(name));
		// One file of the given size is the directory's only content.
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
