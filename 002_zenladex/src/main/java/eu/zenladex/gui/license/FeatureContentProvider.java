/*
 * Supplies a two-level tree for license features: the viewer input is a collection whose elements
 * become roots, and each IFeature expands into the entries of its basket map, which are leaves.
 */
package eu.zenladex.gui.license;

import eu.zenladex.utils.license.IFeature;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

class FeatureContentProvider implements ITreeContentProvider {

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	@Override
	public Object[] getElements(Object inputElement) {
		@SuppressWarnings("unchecked")
		Collection<?> features = (Collection<?>) inputElement;
		return features.toArray();
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof IFeature) {
			IFeature feature = (IFeature) parentElement;
			// Map entries are returned whole so the label provider can read both key and value.
			return feature.getBaskets().entrySet().toArray();
		}
		return new Object[0];
	}

	@Override
	public boolean hasChildren(Object element) {
		return element instanceof IFeature;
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
