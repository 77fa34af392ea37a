package eu.zenladex.eclipse.e4.ui.workbench.addons.minmax;

import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;

/**
 * Model helpers for minimized stacks. When a stack is minimized, the platform's min/max add-on
 * moves it into a trim stack (an MToolControl) of its window, whose id is the element id of the
 * stack followed by the id of its perspective in parentheses; stacks outside any perspective
 * (the shared area) use their element id alone.
 */
public class MinMaxAddon {

	/**
	 * Holds static helpers only.
	 */
	private MinMaxAddon() {
	}

	/**
	 * The window holding <code>element</code>. Shared elements with no parent are followed
	 * through their current placeholder; null if the element is in no window.
	 */
	public static MWindow getWindowFor(MUIElement element) {
		// Walks up through the parents. An element with no parent continues at its current shared
		// reference, and the walk ends with null when that is null too.
		MUIElement current = element;
		while (current != null) {
			if (current instanceof MWindow) {
				return (MWindow) current;
			}
			final MUIElement parent = current.getParent();
			if (parent == null) {
				current = current.getCurSharedRef();
			} else {
				current = parent;
			}
		}
		return null;
	}

	/**
	 * The id of the trim stack the element goes to when minimized, e.g.
	 * "bottomStack(eu.zenladex.perspective)".
	 */
	public static String getTrimStackId(MUIElement element, EModelService modelService) {
		// With no perspective, the stack id is used alone. A stack "bottomStack" in perspective
		// "p" gives "bottomStack(p)".
		final MPerspective perspective = modelService.getPerspectiveFor(element);
		if (perspective == null) {
			return element.getElementId();
		}
		return element.getElementId() + '(' + perspective.getElementId() + ')';
	}

}
