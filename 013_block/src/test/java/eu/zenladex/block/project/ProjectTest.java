/*
 * JUnit tests of the project manager with ItemsBlock and NotesBlock in a temporary directory. A
 * helper creates and saves a project with a note and two items. Each test then changes and reopens
 * it, or exports it into a copy and opens that, or tries to open a text file. The manager is
 * shared, so each test closes its project afterwards; otherwise the next create would fail because
 * a project is already open.
 */
package eu.zenladex.block.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import eu.zenladex.block.OpenException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Creating, saving, reopening and exporting a project with two blocks; refusing a file that is not
 * a project.
 */
class ProjectTest {

	private static final String NOTES = NotesBlock.class.getName();
	private static final String ITEMS = ItemsBlock.class.getName();

	@TempDir
	Path dir;

	private final IProjectManager manager = IProjectManager.getInstance();

	@AfterEach
	void close() throws Exception {
		// closeProject does nothing when no project is open, so it also fits tests that closed
		// theirs.
		manager.closeProject();
	}

	/** Creates dir/demo/demo.zlx with a note and two items, saved. */
	private File createSavedProject() throws Exception {
		final File file = dir.resolve("demo").resolve("demo.zlx").toFile();
		final IProject project = manager.create(file, new NullProgressMonitor());
		// only the items are asked for: the notes block it needs comes first
		project.createBlocks(ImmutableSet.of(ITEMS), new NullProgressMonitor());
		assertEquals(ImmutableList.of(NOTES, ITEMS), project.getBlockIDs().asList());
		final ItemsBlock items = project.getBlock(ItemsBlock.class);
		// The notes block injected into ItemsBlock is the same instance the project holds, found
		// in the context by type.
		assertSame(project.getBlock(NotesBlock.class), items.getNotes());
		items.getNotes().setText("hello");
		items.addItem("a", "first");
		items.addItem("b", "second");
		assertTrue(project.isDirty());
		// A real save writes both item files and the note text, then clears every dirty flag.
		project.save(true, new NullProgressMonitor());
		assertFalse(project.isDirty());
		return file;
	}

	@Test
	void savedProjectOpensWithSameBlocksAndState() throws Exception {
		final File file = createSavedProject();
		ItemsBlock items = manager.getProject().getBlock(ItemsBlock.class);
		// setValue fires the dirty property, so the block and through it the project become dirty;
		// removeItem queues ITEMS/b for deletion.
		items.getItems().get("a").setValue("changed");
		items.removeItem("b");
		assertTrue(manager.getProject().isDirty());
		manager.getProject().save(true, new NullProgressMonitor());
		manager.closeProject();
		assertNull(manager.getProject());

		final IProject project = manager.open(file, new NullProgressMonitor());
		assertSame(project, manager.getProject());
		assertEquals("demo", project.getName());
		assertEquals(ImmutableList.of(NOTES, ITEMS), project.getBlockIDs().asList());
		items = project.getBlock(ItemsBlock.class);
		assertEquals("hello", items.getNotes().getText());
		// The location injected on open is the project file's directory, dir/demo.
		assertEquals(file.getParentFile(), items.getNotes().getLocation());
		assertEquals(ImmutableSet.of("a"), items.getItems().keySet());
		assertEquals("changed", items.getItems().get("a").getValue());
		// The save deleted the removed item's file, so reopening finds only a.
		assertFalse(new File(file.getParentFile(), "ITEMS/b").exists());
		assertFalse(project.isDirty());
	}

	@Test
	void exportedProjectOpensWithTheExportedModules() throws Exception {
		final File file = createSavedProject();
		final File projectDir = file.getParentFile();
		final ItemsBlock items = manager.getProject().getBlock(ItemsBlock.class);
		final File raw = new File(projectDir, "RAW/sub/raw.txt");
		raw.getParentFile().mkdirs();
		Files.write(raw.toPath(), "raw".getBytes(StandardCharsets.UTF_8));
		// unsaved change: the export writes the current state
		items.getItems().get("b").setValue("unsaved");

		final File exportDir = dir.resolve("copy").toFile();
		exportDir.mkdirs();
		// The project file is copied by hand: the export writes only the module paths, ITEMS and
		// RAW, into the destination.
		Files.copy(file.toPath(), new File(exportDir, "copy.zlx").toPath());
		assertTrue(items.isBlockExportableCurrently().isExportable());
		items.export(ItemsBlock.KEY, exportDir, new NullProgressMonitor());
		// RAW is a plain-files path, so the file on disk is copied along with its subdirectory.
		assertEquals("raw", new String(Files.readAllBytes(new File(exportDir, "RAW/sub/raw.txt").toPath()), StandardCharsets.UTF_8));
		manager.closeProject();

		final IProject copy = manager.open(new File(exportDir, "copy.zlx"), new NullProgressMonitor());
		final ItemsBlock copied = copy.getBlock(ItemsBlock.class);
		assertEquals(ImmutableSet.of("a", "b"), copied.getItems().keySet());
		assertEquals("first", copied.getItems().get("a").getValue());
		// b holds the unsaved value because a default path is exported by serializing the objects
		// in memory, not by copying files.
		assertEquals("unsaved", copied.getItems().get("b").getValue());
		assertEquals(exportDir, copy.getProjectDirectory());
	}

	@Test
	void fileThatIsNotAProjectIsRefused() throws Exception {
		createSavedProject();
		final IProject open = manager.getProject();
		final File text = dir.resolve("notes.zlx").toFile();
		Files.write(text.toPath(), "just text".getBytes(StandardCharsets.UTF_8));

		// Reading fails before the open project is closed, so the manager keeps it.
		final OpenException e = assertThrows(OpenException.class, () -> manager.open(text, new NullProgressMonitor()));
		assertTrue(e.getMessage().contains("not a project"), e.getMessage());
		// the open project is untouched
		assertSame(open, manager.getProject());
		assertEquals(ImmutableList.of(NOTES, ITEMS), open.getBlockIDs().asList());
		assertEquals("hello", open.getBlock(NotesBlock.class).getText());
	}
}
