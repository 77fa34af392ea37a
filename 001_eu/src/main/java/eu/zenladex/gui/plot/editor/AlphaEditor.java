/*
 * Builds a horizontal slider from 0 to 100 that is bound both ways to a double property of a model
 * object. A slider move converts the percentage to a double with ColorUtils and writes it through
 * ModelObjectAnalyzer, and a change of the property converts it back and sets the slider. Both
 * directions take the same SimpleLock, so the update each one causes in the other direction is
 * dropped when its getLock throws IllegalStateException. Any other failure is reported through
 * ErrorReport rather than thrown out of the listener.
 */
package eu.zenladex.gui.plot.editor;

import eu.zenladex.gui.plot.util.ColorUtils;
import eu.zenladex.gui.utils.widgets.Slider;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.SimpleLock;
import eu.zenladex.utils.model.IModelObject;
import eu.zenladex.utils.model.ModelObjectAnalyzer;
import eu.zenladex.utils.model.PropertyListeners;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class AlphaEditor {

	@SuppressWarnings("unused")
	public static Composite createAlphaEditor(final Composite parent, final DataBindingContext dbc, final IDisposableChain disposables,
			final IModelObject modelObject, final String prop) {

		final Slider alphaSlider = new Slider(parent, SWT.HORIZONTAL);
		alphaSlider.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		// The range 0 to 100 makes one slider step one percent of alpha, and a page step is five
		// percent.
		alphaSlider.setMinimum(0);
		alphaSlider.setMaximum(100);
		alphaSlider.setIncrement(1);
		alphaSlider.setPageIncrement(5);
		alphaSlider.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
		alphaSlider.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));

		final SimpleLock updateLock = new SimpleLock();

		alphaSlider.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				try (final AutoCloseable lock = updateLock.getLock()) {
					final int percent = alphaSlider.getSelection();
					final double alpha = ColorUtils.ALPHA_PERCENT_TO_DOUBLE_FUNCTION.applyAsDouble(percent);
					// The converted value is written as a double to the property named prop on
					// modelObject.
					ModelObjectAnalyzer.setValue(modelObject, prop, alpha, double.class);
				} catch (final IllegalStateException ex) {
					// ignored: an update in the other direction is running
				} catch (final Exception ex) {
					ErrorReport.report(ex);
				}
			}
		});
		PropertyListeners.subscribeSome(event -> {
			try (final AutoCloseable lock = updateLock.getLock()) {
				// The new value is cast to double, so a property holding another type throws
				// ClassCastException, which the generic catch reports.
				final double alpha = (double) event.getNewValue();
				final int percent = ColorUtils.ALPHA_DOUBLE_TO_PERCENT_FUNCTION.applyAsInt(alpha);
				alphaSlider.setSelection(percent);
			} catch (final IllegalStateException ex) {
				// ignored: an update in the other direction is running
			} catch (final Exception ex) {
				ErrorReport.report(ex);
			}
		}, disposables, prop).subscribeAndSync(modelObject);

		return alphaSlider;
	}

}
