/*
 * Builds SWT editors for color properties and links them to a model through JFace data binding.
 * Every createSWTColorEditor overload ends in the variant that takes an observable color. That
 * variant creates a bordered label whose background shows the color, and a double-click on the
 * label opens the system color dialog to replace it. combineRgbWithAlphaEditor adds a 0–100 slider
 * for the alpha part of an RGBA property. It keeps the slider, an alpha value, a separate RGB
 * observable and the model property in step through two bindings and a property listener. The
 * slider listener and the model listener take the same SimpleLock and ignore an
 * IllegalStateException; any other exception goes to ErrorReport.
 */
package eu.zenladex.gui.plot.editor;

import eu.zenladex.gui.plot.util.ColorUtils;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.widgets.Slider;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.SimpleLock;
import eu.zenladex.utils.model.IModelObject;
import eu.zenladex.utils.model.PropertyListeners;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ColorEditor {

	/**
	 * Binds the named property of model itself, with no enabled binding and no dialog hooks.
	 */
	public static void createSWTColorEditor(Composite parent, ResourceManager resMgr, DataBindingContext bindingContext, IModelObject model,
			String prop) {
		createSWTColorEditor(parent, resMgr, bindingContext, model, prop, (Runnable)null, (Runnable)null);
	}

	public static void createSWTColorEditor(Composite parent, ResourceManager resMgr, DataBindingContext bindingContext, IModelObject model,
			String prop, Runnable beforeColorDialog, Runnable afterColorDialog) {
		createSWTColorEditor(parent, resMgr, bindingContext, model, prop, null, beforeColorDialog, afterColorDialog);
	}

	public static void createSWTColorEditor(Composite parent, ResourceManager resMgr, DataBindingContext bindingContext, IModelObject model,
			String prop, IObservableValue enabled) {
		createSWTColorEditor(parent, resMgr, bindingContext, model, prop, enabled, null, null);
	}

	/**
	 * The property is observed on model directly, so the editor always shows that one object.
	 */
	public static void createSWTColorEditor(Composite parent, ResourceManager resMgr, DataBindingContext bindingContext, IModelObject model,
			String prop, IObservableValue enabled, Runnable beforeColorDialog, Runnable afterColorDialog) {
		IObservableValue modelColor = BeansObservables.observeValue(model, prop);
		createSWTColorEditor(parent, resMgr, bindingContext, modelColor, enabled, beforeColorDialog, afterColorDialog);
	}

	public static void createSWTColorEditor(Composite parent, ResourceManager resMgr, DataBindingContext bindingContext, IObservableValue selection,
			String prop, IObservableValue enabled) {
		createSWTColorEditor(parent, resMgr, bindingContext, selection, prop, enabled, null, null);
	}

	/**
	 * Observes prop on whatever object selection currently holds, so the editor follows selection
	 * changes; the null type leaves the property type unspecified.
	 */
	public static void createSWTColorEditor(Composite parent, ResourceManager resMgr, DataBindingContext bindingContext, IObservableValue selection,
			String prop, IObservableValue enabled, Runnable beforeColorDialog, Runnable afterColorDialog) {
		IObservableValue modelColor = BeansObservables.observeDetailValue(selection, prop, null);
		createSWTColorEditor(parent, resMgr, bindingContext, modelColor, enabled, beforeColorDialog, afterColorDialog);
	}

	public static void createSWTColorEditor(Composite parent, 
			ResourceManager resMgr, 
			DataBindingContext bindingContext, 
			IObservableValue modelColor, 
			IObservableValue enabled) {
		createSWTColorEditor(parent, resMgr, bindingContext, modelColor, enabled, null, null);
	}
	/**
	 * The label background is the displayed color. The binding converts the SWT color to the
	 * model's RGB with swtToRgb, and back with rgbToSwt, which gets its SWT colors from resMgr.
	 */
	public static void createSWTColorEditor(Composite parent, 
			ResourceManager resMgr, 
			DataBindingContext bindingContext, 
			IObservableValue modelColor, 
			IObservableValue enabled,
			Runnable beforeColorDialog,
			Runnable afterColorDialog) {
		Label label = new Label(parent, SWT.BORDER);
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// The label has no text, so this hint sets its visible height.
		gridData.heightHint = 20;
		label.setLayoutData(gridData);
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				// Both hooks run whether or not a color is chosen, so a cancelled dialog still
				// runs afterColorDialog.
				if (beforeColorDialog != null)
					beforeColorDialog.run();
				// The dialog starts from the label's current background, which the binding below
				// keeps equal to the model color.
				RGB rgb = openColorDialog(label.getShell(), RGB.fromRGB(label.getBackground().getRGB()));
				// The model is written only when a color was picked; a cancel leaves it unchanged.
				if (rgb != null) modelColor.setValue(rgb);
				if (afterColorDialog != null)
					afterColorDialog.run();
			}
		});
		// With a null enabled, the label keeps its default enabled state.
		if (enabled != null)
			bindingContext.bindValue(WidgetProperties.enabled().observe(label), enabled);
		bindingContext.bindValue(WidgetProperties.background().observe(label), modelColor, 
				ColorUtils.swtToRgb,
				ColorUtils.rgbToSwt(resMgr));
	}

	/**
	 * Returns null on cancel, otherwise the chosen SWT RGB converted to the plot RGB type.
	 */
	private static RGB openColorDialog(Shell shell, RGB initialColor) {
		ColorDialog dlg = new ColorDialog(shell);
		dlg.setRGB(initialColor.toSwt());
		dlg.setText("Choose a Color");

		// Show the dialog; null means it was cancelled
		org.eclipse.swt.graphics.RGB color = dlg.open();
		if (color == null) return null;
		return RGB.fromRGB(color);
	}
	
	/**
	 * The model property holds an RGBA, while rgbColor carries only its RGB part. alphaValue holds
	 * the alpha as a percent. Each of the two bindings below rebuilds the full RGBA from its own
	 * part plus the other part's current value.
	 */
	public static void combineRgbWithAlphaEditor(Composite parent,
			DataBindingContext bc,
			IDisposableChain chain,
			IModelObject model,
			String prop,
			IObservableValue rgbColor) {
		
		IObservableValue modelColor = BeansObservables.observeValue(model, prop);
		WritableValue alphaValue = new WritableValue();

		// The range 0–100 is the alpha in percent. Arrow keys move it by 1 and page keys by 5.
		Slider slider = new Slider(parent, SWT.HORIZONTAL);
		slider.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		slider.setMinimum(0);
		slider.setMaximum(100);
		slider.setIncrement(1);
		slider.setPageIncrement(5);
		slider.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
		slider.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		
		// The slider listener and the model listener both hold this lock while they update.
		SimpleLock updateLock = new SimpleLock();
		slider.addSelectionListener(new SelectionAdapter() {

			// A slider move stores the percent in alphaValue. The binding at 163 then merges it
			// with rgbColor into a new RGBA for the model.
			public void widgetSelected(SelectionEvent e) {
				try {
					try (AutoCloseable lock = updateLock.getLock()) {
						int alphaPercent = slider.getSelection();
						alphaValue.setValue(alphaPercent);
					}
				} catch (IllegalStateException ex) {
					// ignored
				} catch (Exception ex) {
					ErrorReport.report(ex);
				}
			}
		});

		// When the model's RGBA changes, its float alpha is turned into a percent for the slider.
		// The subscription is tied to chain.
		PropertyListeners.subscribeSome(e -> {
			try {
				try (AutoCloseable lock = updateLock.getLock()) {
					RGBA rgbaColor = (RGBA)e.getNewValue();
					double alphaDouble = rgbaColor.getAlphaFloat();
					int alphaPercent = ColorUtils.ALPHA_DOUBLE_TO_PERCENT_FUNCTION.applyAsInt(alphaDouble);
					slider.setSelection(alphaPercent);
				}
			} catch (IllegalStateException ex) {
				// ignored
			} catch (Exception ex) {
				ErrorReport.report(ex);
			}
		}, chain, prop).subscribeAndSync(model);

		// The first binding joins alpha with the model. With default policies it first copies the
		// model value to the target, so alphaValue starts from the model's current alpha.
		bc.bindValue(alphaValue, modelColor, 
				ColorUtils.alphaPercentToRgba(rgbColor),
				ColorUtils.rgbaToAlphaPercent);

		// The second binding joins RGB with the model. A new RGB is merged with the current
		// alphaValue, so changing the color keeps the chosen transparency.
		bc.bindValue(rgbColor, modelColor, 
				ColorUtils.rgbToRgba(alphaValue),
				ColorUtils.rgbaToRgb);

	}
}
