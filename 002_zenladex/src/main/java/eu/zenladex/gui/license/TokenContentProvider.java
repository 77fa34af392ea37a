package eu.zenladex.gui.license;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.license.ILicense;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Input is a license (or null); its rows are the basket/version pairs the license lists, as
 * Map.Entry with the basket as key and the version as value. Rows have no children.
 */
class TokenContentProvider implements ITreeContentProvider {

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// Anything but a license, null included, gives no rows.
		if (!(inputElement instanceof ILicense)) {
			return new Object[0];
		}
		try {
			// The viewer gets the Map.Entry objects themselves, so label providers read the basket
			// from the key and the version from the value.
			return ((ILicense) inputElement).listBaskets().entries().toArray();
		} catch (Exception e) {
			// A license that cannot be read shows no rows.
			ErrorReport.report(e);
			return new Object[0];
		}
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		return new Object[0];
	}

	@Override
	public boolean hasChildren(Object element) {
		// Rows are leaves, so the viewer draws no expand arrow for them.
		return false;
	}

	@Override
	public Object getParent(Object element) {
		// parent determination is not needed
		return null;
	}

	@Override
	public void dispose() {
	}
}
