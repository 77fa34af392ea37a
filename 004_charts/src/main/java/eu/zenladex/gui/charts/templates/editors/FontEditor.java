/*
 * Creates a push button that opens a small dialog for editing a font held in a model property,
 * either on a fixed bean or as a detail of an observable whose value can change. The dialog binds
 * a size spinner and bold and italic checkboxes to the same font observable. For each widget, a
 * FontUtils converter also receives the other two widgets' observables. Overloads that take an
 * enabled observable delegate to the plain ones and then bind the button's enabled state to that
 * value. The dialog keeps the font it found when it was built so that it can be put back.
 */
package eu.zenladex.gui.charts.templates.editors;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.templates.utils.FontUtils;
import eu.zenladex.gui.commons.CommonTitleAreaDialog;
import eu.zenladex.gui.dialogs.Dialogs;
import eu.zenladex.gui.utils.FontDescriptor;
import eu.zenladex.utils.model.IModelObject;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

class FontEditor {

	/**
	 * The binding goes into the caller's context, so it lives as long as that context and ties the
	 * button's enabled state to enabled1.
	 */
	static Control createFontEditor(Composite parentComposite, DataBindingContext bindingContext, IModelObject template, IObservableValue enabled1, String fontTicksProperty) {
		Control control = createFontEditor(parentComposite, bindingContext, template, fontTicksProperty);
		Control swtControl = (Control) control;
		IObservableValue c = WidgetProperties.enabled().observe(swtControl);
		bindingContext.bindValue(c, enabled1);
		return control;
	}

	static Control createFontEditor(Composite parentComposite, DataBindingContext bindingContext, final IModelObject model, final String fontTicksProperty) {
		// The dialog's bindings use this observable as their model side, so edits reach the model
		// as the widgets change while the dialog is still open.
		final IObservableValue observableFont = BeansObservables.observeValue(model, fontTicksProperty);
		final Button font = new Button(parentComposite, SWT.PUSH);
		font.setImage(ImgIChart.MANAGE_FONT.getImage());
		font.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A new dialog is built on each click, parented to whatever shell is active at
				// that moment; the binding context is shared with the caller, not created per
				// dialog.
				Shell activeShell = Display.getDefault().getActiveShell();
				FontBox fontBox = new FontBox(activeShell, bindingContext, observableFont);
				fontBox.open();
			}
		});
		return font;
	}

	static Control createFontEditor(Composite parentComposite, DataBindingContext bindingContext, IObservableValue serie, IObservableValue enabled1,
			String fontTicksProperty) {
		Control control = createFontEditor(parentComposite, bindingContext, serie, fontTicksProperty);
		Control swtControl =  control;
		IObservableValue c = WidgetProperties.enabled().observe(swtControl);
		bindingContext.bindValue(c, enabled1);
		return control;
	}

	static Control createFontEditor(Composite parentComposite, DataBindingContext bindingContext, IObservableValue serie, String fontTicksProperty) {
		
		// The detail observable follows whatever object serie currently holds, so the same button
		// edits the font of a newly selected series after the selection changes.
		IObservableValue observableFont = BeansObservables.observeDetailValue(serie, fontTicksProperty, null);
		
		final Button font = new Button(parentComposite, SWT.PUSH);
		font.setImage(ImgIChart.MANAGE_FONT.getImage());
		font.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Shell activeShell = Display.getDefault().getActiveShell();
				FontBox fontBox = new FontBox(activeShell, bindingContext, observableFont);
				fontBox.open();
			}
		});
		return font;
	}

	
	/**
	 * Dialog that edits size, bold and italic of a FontDescriptor, adding its bindings to the
	 * caller's binding context.
	 */
	private static class FontBox extends CommonTitleAreaDialog {

		private final DataBindingContext bindingContext;
		private final IObservableValue observableFont;
		private final FontDescriptor initialValue;

		public FontBox(Shell activeShell, DataBindingContext bindingContext1, IObservableValue observableFont1) {
			super(activeShell);
			this.bindingContext = bindingContext1;
			this.observableFont = observableFont1;
			// Snapshot of the font at construction, used by performCancel to undo live edits; a
			// null font is restored as null.
			this.initialValue = (FontDescriptor) observableFont1.getValue();
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			setTitle("Font Dialog");
			setMessage("Change the properties of the font");

			Composite area = (Composite) super.createDialogArea(parent);
			Composite composite = new Composite(area, SWT.NONE);
			composite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
			composite.setLayout(new GridLayout(2, false));

			Label label = new Label(composite, SWT.NONE);
			label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
			label.setText("Size:");

			Spinner spinner = new Spinner(composite, SWT.BORDER);
			spinner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			// Sizes are limited to 7 through 72, stepping by one.
			spinner.setMinimum(7);
			spinner.setMaximum(72);
			spinner.setIncrement(1);

			Label bold = new Label(composite, SWT.NONE);
			bold.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
			// The empty labels fill the first column so that each checkbox lines up under the
			// spinner in the second column.
			bold.setText("");

			Button checkBold = new Button(composite, SWT.CHECK);
			checkBold.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
			checkBold.setText("Bold");

			Label italic = new Label(composite, SWT.NONE);
			italic.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
			italic.setText("");

			Button checkItalic = new Button(composite, SWT.CHECK);
			checkItalic.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
			checkItalic.setText("Italic");

			IObservableValue observeSize = WidgetProperties.selection().observe(spinner);
			ISWTObservableValue observeBold = WidgetProperties.selection().observe(checkBold);
			ISWTObservableValue observeItalic = WidgetProperties.selection().observe(checkItalic);

			// A font is rebuilt from all three fields, which is why each widget-to-model converter
			// receives the other two observables; for example, moving the spinner to 12 with Bold
			// checked and Italic clear builds a font from size 12, bold true and italic false.
			bindingContext.bindValue(observeSize, observableFont, FontUtils.sizeToFont(observeBold, observeItalic), FontUtils.fontToSize);
			bindingContext.bindValue(observeBold, observableFont, FontUtils.boldToFont(observeSize, observeItalic), FontUtils.fontToBold);
			bindingContext.bindValue(observeItalic, observableFont, FontUtils.italicToFont(observeSize, observeBold), FontUtils.fontToItalic);

			return area;
		}
		
		/**
		 * Writes the snapshot back through the observable, undoing whatever the bindings wrote to
		 * the model while the dialog was open.
		 */
		protected void performCancel() {
			observableFont.setValue(initialValue);
		}
		
		@Override
		protected Point getInitialSize() {
			return Dialogs.getShellSmallSize();
		}

	}
}
