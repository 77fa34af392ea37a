/*
 * Toolbar handler that ties a toggle item in the quick mask part to the view's locked flag. While
 * a column is animating, the item is disabled and the lock is forced on. Otherwise, the user's
 * toggle is copied into the flag, and the flag is mirrored back into the item's selection.
 */
package eu.zenladex.gui.tables.mask;

import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.LambdaUtils;
import eu.zenladex.utils.model.PropertyListeners;

import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MDirectToolItem;

public class QuickMaskLock {

	private static final String ITEM_ID = "eu.zenladex.gui.tables.quickMaskView.locked";

	/** The chain that contains all resources. */
	private final IDisposableChain chain = IDisposableChain.newInstance();

	private final MDirectToolItem item;
	private final BooleanReference locked;

	@Inject
	public QuickMaskLock(final MPart quickmaskPart) {
		final QuickMaskView quickmask = (QuickMaskView) quickmaskPart.getObject();

		this.locked = quickmask.getLocked();
		// `get()` throws when the toolbar has no `MDirectToolItem` with this id, so the part must
		// declare it.
		this.item = (MDirectToolItem) quickmaskPart.getToolbar().getChildren()
				.stream()
				.filter(e -> ITEM_ID.equals(e.getElementId()))
				.flatMap(LambdaUtils.instanceOf(MDirectToolItem.class))
				.findAny()
				.get();

		PropertyListeners.subscribeSome(e -> {
			// A non-null animator column means an animation is running.
			boolean animated = e.getNewValue() != null;

			this.item.setEnabled(!animated);

			if(animated)
				this.locked.setValue(true);
		}, this.chain, "value")
		.subscribeAndSync(quickmask.getAnimatorColumn());

		PropertyListeners.subscribeSome(e -> {
			this.item.setSelected((boolean) e.getNewValue());
		}, this.chain, "value")
		.subscribeAndSync(this.locked);
	}

	@Execute
	public void perform() {
		// Setting the flag fires the listener above, which writes the same selection back to the
		// item.
		this.locked.setValue(this.item.isSelected());
	}

	@PreDestroy
	public void dispose() {
		// Disposing the chain drops both listeners.
		this.chain.dispose();
	}
}
