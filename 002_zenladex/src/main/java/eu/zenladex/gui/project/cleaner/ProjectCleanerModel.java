/*
 * Measures the temporary directories that a project's blocks expose and keeps the user's choice of
 * which ones to delete, for the cleaner page to read and change. The constructor gathers the
 * containers, sizes each distinct directory once and then runs the automatic selection, which
 * reads the totals it has just computed. Sizes stay fixed after construction; only the selection
 * set changes, through the select, deselect and auto-select methods.
 */
package eu.zenladex.gui.project.cleaner;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import eu.zenladex.block.project.IProject;
import eu.zenladex.block.project.IProjectBlock;
import eu.zenladex.utils.FileUtils;
import eu.zenladex.utils.LambdaUtils;
import eu.zenladex.utils.model.ModelObject;

import java.io.File;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.eclipse.collections.api.map.primitive.MutableObjectLongMap;
import org.eclipse.collections.impl.map.mutable.primitive.ObjectLongHashMap;

/**
 * A simple model class to share data among pages and to avoid duplicated computations.
 */
public class ProjectCleanerModel extends ModelObject {
	
	private final ImmutableList<IProjectBlock.WithTempDirs.TempProjectDirsContainer> containers;
	private final MutableObjectLongMap<File> dirSize = ObjectLongHashMap.newMap();
	private final Set<File> selectedDirs = Sets.newHashSet();
	private final long totalSize;
	private final long threshold;
	
	ProjectCleanerModel(final IProject project, final long thresholdBytes) {
		
		// Collect and sort containers
		containers = project.getBlocks().stream()
			.flatMap(LambdaUtils.instanceOf(IProjectBlock.WithTempDirs.class))
			.flatMap(b -> b.getTempProjectDirs().stream())
			.filter(c -> !c.getDirs().isEmpty())
			.sorted((c1,c2) -> c1.getName().compareTo(c2.getName()))
			.collect(Collectors.collectingAndThen(Collectors.toList(), ImmutableList::copyOf) );
		
		// An AtomicLong lets the forEach lambda add to the running total, since a lambda cannot
		// assign a local long.
		final AtomicLong totalSizeTemp = new AtomicLong(0);
		
		this.threshold = thresholdBytes;
		// distinct() keeps a directory listed by two containers from being measured and counted
		// twice, so getDirCount is the number of distinct directories.
		containers.stream()
			.flatMap(c -> c.getDirs().stream())
			.distinct()
			.forEach(d -> {
				final long size = FileUtils.getSize(d);
				dirSize.put(d, size);
				totalSizeTemp.addAndGet(size);
			});
		
		this.totalSize = totalSizeTemp.get();
		
		// Runs last because it reads totalSize and threshold, which must already be assigned.
		autoSelectDirs();
	}
	
	ImmutableList<IProjectBlock.WithTempDirs.TempProjectDirsContainer> getContainers() {
		return containers;
	}
	
	int getDirCount() {
		return dirSize.size();
	}
	
	Set<File> getSelectedDirs() {
		return Collections.unmodifiableSet(selectedDirs);
	}

	long getDirSize(final File dir) {
		return dirSize.get(dir);
	}

	boolean isDirSelected(final File dir) {
		return selectedDirs.contains(dir);
	}
	
	void selectDir(final File dir) {
		selectedDirs.add(dir);
	}
	
	void selectAllDirs() {
		dirSize.forEachKey(f -> selectDir(f));
	}
	
	void deselectDir(final File dir) {
		selectedDirs.remove(dir);
	}
	
	void deselectAllDirs() {
		selectedDirs.clear();
	}
	
	void autoSelectDirs() {
		deselectAllDirs();
		// Bytes still to free: 10 GB in total with a 4 GB threshold starts it at 6 GB; zero or
		// below means the project is already under the threshold.
		final AtomicLong toDelete = new AtomicLong(totalSize-threshold);
		
		containers.stream()
			.filter(IProjectBlock.WithTempDirs.TempProjectDirsContainer::isDeleteByDefault)
			.flatMap(c -> c.getDirs().stream())
			.forEach(d -> {
				final long size = dirSize.get(d);
				// Every delete-by-default directory is picked whatever the target; add returns
				// false for a directory already chosen through another container, so its size is
				// not subtracted twice.
				if(selectedDirs.add(d)) {
					toDelete.addAndGet(-size);
				}
			});
		
		// If there is still to delete, fall back to non-preferred folders
		if(toDelete.get() > 0) {
			containers.stream()
			.filter(c -> !c.isDeleteByDefault())
			.flatMap(c -> c.getDirs().stream())
			.forEach(d -> {
				final long size = dirSize.get(d);
				// Non-default directories are added in container-name order until the target is
				// met, so the last one may overshoot: with 4 GB left and directories of 3, 2 and 1
				// GB, the first two are picked and the 1 GB one is not.
				if(toDelete.get() > 0 && selectedDirs.add(d)) {
					toDelete.addAndGet(-size);
				}
			});
		}
		
	}
	
	// Negative when the remaining size still exceeds the threshold
	long getFreeSpace() {
		long freed = selectedDirs.stream()
			.mapToLong(dirSize::get)
			.sum();
		// Example: a 4 GB threshold, 10 GB in total and 5 GB selected give 4 - (10 - 5) = -1 GB.
		return threshold-(totalSize-freed);
	}
	
}
