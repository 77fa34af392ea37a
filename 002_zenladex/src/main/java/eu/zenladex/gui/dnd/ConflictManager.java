package eu.zenladex.gui.dnd;

import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.gui.utils.model.IGuiObject;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;

import java.util.Collections;
import java.util.Set;

/**
 * A manager for conflict resolution
 * 
 */
public class ConflictManager {

	private final Set<String> usedNames;
	private boolean cancel, alwaysOverwrite, alwaysRename, alwaysSkip;

	public ConflictManager() {
		usedNames = Sets.newHashSet();
		cancel = false;
		alwaysOverwrite = false;
		alwaysRename = false;
		alwaysSkip = false;
	}

	/**
	 * Add a name to the set of already used names, if it is not already contained.
	 * 
	 * @param name
	 *            the name to add
	 */
	public void useName(String name) {
		useName(name, false);
	}

	/**
	 * Add ("useName") a name and possibly clear all other names
	 * 
	 * @param name
	 *            the name to add
	 * @param clearExisting
	 *            if marked true, clear existing names before using the new one
	 * @see #useName(String)
	 */
	public void useName(String name, boolean clearExisting) {
		if (clearExisting) {
			usedNames.clear();
		}
		usedNames.add(name);
	}

	/**
	 * Add multiple names to the set of already used names.
	 * 
	 * @param names
	 *            the names to add
	 * @see #useName(String)
	 */
	public void useName(Iterable<String> names) {
		useName(names, false);
	}

	/**
	 * Add multiple names with option to clear all previous
	 * 
	 * @param names
	 *            the names to add
	 * @param clearExisting
	 *            if marked true, clear existing names before using the new ones
	 * @see #useName(Iterable)
	 * @see #useName(String, boolean)
	 */
	public void useName(Iterable<String> names, boolean clearExisting) {
		if (clearExisting) {
			usedNames.clear();
		}
		Iterables.addAll(usedNames, names);
	}

	/**
	 * Checks for cancel event.
	 * 
	 * @return true if cancel event occurred
	 */
	public boolean isCancel() {
		return cancel;
	}

	/**
	 * Manage a conflicting name.
	 * 
	 * @param obj
	 *            the involved object
	 * @param canOverwrite
	 *            if <code>true</code> the user can overwrite the previous object instead of renaming the current one
	 * @param hasFollowing
	 *            if <code>true</code> the user can use also an "Xxx All" button
	 * @return the "chosen" name for the conflicting object, or <code>null</code> if the object should be skipped
	 */
	public String manage(final IGuiObject obj, final boolean canOverwrite, final boolean hasFollowing) {
		// Once aborted, every later call returns null without showing a dialog, so the remaining
		// conflicts are all skipped.
		if (cancel) {
			return null;
		}
		if (alwaysSkip) {
			return null;
		}
		// A remembered "Overwrite All" applies only where overwriting is allowed. Otherwise the
		// call falls on to rename or ask.
		if (canOverwrite && alwaysOverwrite) {
			return obj.getName();
		}

		// The proposed name is computed before the alwaysRename check, so "Rename All" reuses it
		// without asking. It is not added to usedNames here; callers must call useName with the
		// returned name, or two objects may get the same one.
		final String newName = JavaUtils.getUniqueProgressiveString(obj.getName(), usedNames);
		if (alwaysRename) {
			return newName;
		}

		// The dialog gets a read-only view of usedNames, so it can validate a typed name but
		// cannot change the set.
		final ConflictManagerDialog dialog = new ConflictManagerDialog(SwtUtils.getShell(), canOverwrite, Collections.unmodifiableSet(usedNames),
				obj.getName(), newName, hasFollowing);
		final int exitCode = dialog.open();

		switch (exitCode) {
		case ConflictManagerDialog.ABORT:
			cancel = true;
			return null;
		// SKIP_ALL falls through to SKIP on purpose: set the sticky flag, then skip this object
		// too. The same pattern holds for OVERWRITE_ALL and RENAME_ALL below.
		case ConflictManagerDialog.SKIP_ALL:
			alwaysSkip = true;
		case ConflictManagerDialog.SKIP:
			return null;
		case ConflictManagerDialog.OVERWRITE_ALL:
			alwaysOverwrite = true;
		case ConflictManagerDialog.OVERWRITE:
			// Overwrite still returns the original name even when not allowed; only an error is
			// reported.
			if (!canOverwrite) {
				ErrorReport.report("Cannot overwrite!");
			}
			return obj.getName();
		case ConflictManagerDialog.RENAME_ALL:
			alwaysRename = true;
		case ConflictManagerDialog.RENAME:
			return dialog.getNewName();
		default:
			ErrorReport.report("Unexpected case: " + exitCode);
			return null;
		}
	}
}
