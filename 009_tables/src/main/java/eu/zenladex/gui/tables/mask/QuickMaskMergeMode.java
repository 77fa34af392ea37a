/*
 * Drop-down toolbar control for choosing how the quick mask view merges columns. It shares the
 * view's merge-mode reference. Clicking the control opens a menu with one push item per mode, and
 * picking an item stores that mode in the reference. The toolbar image follows the current mode,
 * and the control is disabled while a column is animating. Listeners live in a chain that is
 * disposed along with the control.
 */
package eu.zenladex.gui.tables.mask;

import eu.zenladex.gui.application.editors.MenuDropDownToolControl;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.ObjectReference;
import eu.zenladex.utils.model.PropertyListeners;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class QuickMaskMergeMode extends MenuDropDownToolControl {

	private final ObjectReference<MergeMode> mode;
	private final IDisposableChain chain = new IDisposableChain.Impl();

	@Inject
	public QuickMaskMergeMode(final MPart quickmaskPart) {
		final QuickMaskView quickmask = (QuickMaskView) quickmaskPart.getObject();

		this.mode = quickmask.getColumnMergeMode();

		// This uses `subscribe`, whereas the image listener below uses `subscribeAndSync`.
		PropertyListeners.subscribeSome(e -> {
			// The selector is enabled only when no column is animating.
			boolean notAnimated = e.getNewValue() == null;
			setEnabled(notAnimated);
		}, this.chain, "value")
		.subscribe(quickmask.getAnimatorColumn());
	}

	protected void afterCreateGui(IEclipseContext context) {
		// The image is the selected mode's icon, so the menu item and toolbar show the same
		// picture.
		PropertyListeners.subscribeSome(e -> {
			MergeMode m = (MergeMode) e.getNewValue();
			setImage(m.getImageRef().getImage());
		}, this.chain, "value")
		.subscribeAndSync(this.mode);

		setTooltipText("Select how columns are merged");
	}

	/**
	 * One listener serves all menu items; it reads the mode from the data stored on the clicked
	 * item in `createMode`.
	 */
	private final SelectionListener selectionListener = new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent e) {
        	MergeMode selection = (MergeMode) e.widget.getData();
            QuickMaskMergeMode.this.mode.setValue(selection);
        }
    };

    /**
     * Any click opens the menu, and a mode changes only when an item is picked.
     */
    protected void handleClickEvent(Event event) {
    	showMenu();
    }

    protected void fillMenu(final Menu menu) {
    	// Menu order follows this call order, not the enum order.
    	createMode(menu, MergeMode.NOT_MERGING);
    	createMode(menu, MergeMode.SAFE);
    	createMode(menu, MergeMode.BY_NAME);
    }

	private void createMode(final Menu menu, final @NonNull MergeMode m) {
		final MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setData(m);
		item.setText(m.getDescription());
		item.setImage(m.getImageRef().getImage());
		item.addSelectionListener(this.selectionListener);
	}

    @Override
	protected void dispose(final IEclipseContext context) {
		super.dispose(context);
		this.chain.dispose();
	}
}
