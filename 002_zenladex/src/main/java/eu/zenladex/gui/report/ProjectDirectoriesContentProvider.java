package eu.zenladex.gui.report;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Tree of the directories below the project: the input is an array of root directories and each
 * directory's children are its subdirectories, sorted by name ignoring case. Plain files are
 * never returned.
 */
class ProjectDirectoriesContentProvider implements ITreeContentProvider {

	private static final File[] NO_FILES = new File[0];

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof File[]) {
			// The roots keep the order the caller gave; only subdirectories are sorted.
			return (File[]) inputElement;
		}
		return NO_FILES;
	}

	/**
	 * Returns a File[] for a directory (callers rely on the array type); an unreadable directory
	 * gives an empty array.
	 */
	@Override
	public Object[] getChildren(Object parentElement) {
		if (!(parentElement instanceof File)) {
			return NO_FILES;
		}
		// listFiles gives null rather than an empty array when the path is not a directory or
		// cannot be read.
		final File[] dirs = ((File) parentElement).listFiles(File::isDirectory);
		if (dirs == null) {
			return NO_FILES;
		}
		// Sorting in place only touches the new array that listFiles just built; "alpha", "Beta",
		// "gamma" come in that order, not "Beta" first.
		Arrays.sort(dirs, Comparator.comparing(File::getName, String.CASE_INSENSITIVE_ORDER));
		return dirs;
	}

	@Override
	public Object getParent(Object element) {
		return element instanceof File ? ((File) element).getParentFile() : null;
	}

	@Override
	public boolean hasChildren(Object element) {
		if (!(element instanceof File)) {
			return false;
		}
		// Lists the disk again on every call, so an unreadable or empty directory shows no expand
		// arrow.
		final File[] dirs = ((File) element).listFiles(File::isDirectory);
		return dirs != null && dirs.length > 0;
	}

	@Override
	public void dispose() {
	}
}
