/*
 * Drives the reset button in the quick mask part's toolbar. The constructor looks up the tool item
 * and keeps it enabled only while the view holds a mask. Executing the item widens every column's
 * range selection to unbounded. The enablement listener sits in a disposable chain that is
 * released on destroy.
 */
package eu.zenladex.gui.tables.mask;

import eu.zenladex.gui.utils.RangeSelector;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.IObjectReferenceNullable;
import eu.zenladex.utils.LambdaUtils;
import eu.zenladex.utils.model.PropertyListeners;

import java.util.Optional;

import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MDirectToolItem;

public class QuickMaskResetItem {
	private static final String ITEM_ID = "eu.zenladex.gui.tables.quickMaskView.reset";
	private final IDisposableChain chain = new IDisposableChain.Impl();
	private final MDirectToolItem item;
	private final IObjectReferenceNullable<QuickMask> quickMask;

	@Inject
	public QuickMaskResetItem(MPart quickmaskPart) {
		QuickMaskView quickmaskView = (QuickMaskView) quickmaskPart.getObject();
		// The part's toolbar must hold an MDirectToolItem with ITEM_ID; otherwise get() throws
		// NoSuchElementException and injection fails.
		item = (MDirectToolItem) quickmaskPart.getToolbar().getChildren().stream()
				.filter(e -> ITEM_ID.equals(e.getElementId())).flatMap(LambdaUtils.instanceOf(MDirectToolItem.class))
				.findAny().get();

		quickMask = quickmaskView.getQuickMask();

		PropertyListeners.subscribeSome(e -> {
			Optional<QuickMask> optional = quickMask.getOptional();
			item.setEnabled(optional.isPresent());
		}, chain, "value").subscribeAndSync(quickMask);
		Optional<QuickMask> optional = quickMask.getOptional();
		item.setEnabled(optional.isPresent());

	}

	@Execute
	public void execute() {
		// With no mask nothing happens. Otherwise each column's min and max become negative and
		// positive infinity, and QuickMaskView's selectedMin/selectedMax listeners pick this up to
		// refresh the selectors.
		quickMask.getOptional().ifPresent(mask -> {
			for (MaskTable group : mask.getGroups()) {
				for (MaskColumn entry : group.getEntries()) {
					RangeSelector.RangeObject range = entry.getRangeStub();
					range.setSelectedMin(Double.NEGATIVE_INFINITY);
					range.setSelectedMax(Double.POSITIVE_INFINITY);
				}
			}
		});
	}

	@PreDestroy
	public void dispose() {
		chain.dispose();
	}
}
