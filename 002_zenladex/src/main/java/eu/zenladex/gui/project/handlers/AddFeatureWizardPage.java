/*
 * Single wizard page for picking features: the selection UI edits blockIDs in place, and its
 * change callback marks the page complete only while at least one ID is selected.
 */
package eu.zenladex.gui.project.handlers;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import eu.zenladex.gui.project.internal.UIFeatures;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.IDisposableChain;

import java.util.Set;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * This class defines the page for the feature selection.
 */
class AddFeatureWizardPage extends WizardPage {
	private final Set<String> blockIDs = Sets.newHashSet();

	public AddFeatureWizardPage(ImmutableSet<String> blocks) {
		super("projectFeaturePage");
		setTitle("Feature Selection");
		setDescription("Select the features to include in the current project");
		blockIDs.addAll(blocks);
		// The page starts incomplete even when seeded with IDs, so Finish stays disabled until the
		// selection UI reports a change.
		setPageComplete(false);
	}

	public Set<String> getBlockIDs() {
		return blockIDs;
	}

	@Override
	public void createControl(Composite parent) {
		IDisposableChain chain = SwtUtils.createDisposableChain(parent);

		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);

		UIFeatures.createSelectionUI(chain, container, blockIDs, false, () -> setPageComplete(!blockIDs.isEmpty()));
	}

}
