/*
 * Tags every child of the application's toolbar and menu contributions during model processing.
 * Each child gets CONTRIBUTED_TAG plus the visibility tags of its parent contribution. Visibility
 * tags are those starting with inPerspective:, perspectiveMatches: or projectBlock:. This lets
 * each item carry the same visibility rules as the contribution that holds it.
 */
package eu.zenladex.gui.application.model.processors;

import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuContribution;
import org.eclipse.e4.ui.model.application.ui.menu.MToolBarContribution;

/**
 * This model processor is responsible to configure contributed menus and toolbars in order
 * to automatically give them visibilityTag.
 */
public class ContributionsProcessor {

	public static final String CONTRIBUTED_TAG = "zenladex_contributed";
	
	private final MApplication application;

	@Inject
	public ContributionsProcessor(@Named("eu.zenladex.gui.application") MApplication app) {
		this.application = app;
	}

	@Execute
	public void processContributions() {
		Set<MToolBarContribution> toolbarContributions = Sets.newHashSet(application.getToolBarContributions());
		Set<MMenuContribution> menuContributions = Sets.newHashSet(application.getMenuContributions());
		// The union is a view over the two copied sets, so one loop covers both kinds of
		// contribution.
		Set<MElementContainer<? extends MUIElement>> contributions =
				Sets.union(toolbarContributions, menuContributions);
		for(MElementContainer<? extends MUIElement> contribution : contributions) {
			// collect the visibility tags 
			Set<String> visibilityTags = contribution.getTags().stream()
					.filter(t -> 
						(t.startsWith("inPerspective:") ||
								t.startsWith("perspectiveMatches:") ||
								t.startsWith("projectBlock:")))
					.collect(Collectors.toSet());
			// Only direct children are tagged; items nested deeper inside them are not visited.
			for(MUIElement elem : contribution.getChildren()) {
				List<String> elemTags = elem.getTags();
				// A contribution with no visibility tags still marks its children with
				// CONTRIBUTED_TAG.
				elemTags.add(CONTRIBUTED_TAG);
				for(String visibilityTag : visibilityTags) {
					elemTags.add(visibilityTag);
				}
			}
		}
	}
}
