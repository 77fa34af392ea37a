/*
 * Builds a two-column editor for a FormatTime pattern: a read-only combo of quick patterns plus a
 * Custom entry, a free text field, and a help line spanning both columns. The text field is bound
 * to the format's pattern property. Two listeners keep the combo selection and the text in step.
 */
package eu.zenladex.gui.types.formats;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.types.Time;
import eu.zenladex.gui.utils.IEditable;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.SimpleLock;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class FormatTimeEditor implements IEditable {
	private final static Iterable<String> predefinedFormats = Time.quickTimeFormatStrings();
    private final static String CUSTOM = "Custom";

    private final FormatTime<?> format;
	public FormatTimeEditor(FormatTime<?> format) {
		this.format = format;
	}

	@Override
	public Composite createEditor(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		// Negative margins cancel part of the spacing around the grid, so the controls sit closer
		// to the parent's edges.
		layout.marginTop = -5;
		layout.marginBottom = -5;
		layout.marginLeft = -5;
		layout.marginRight = -5;
		c.setLayout(layout);

		// -- Data binding setup
		final DataBindingContext bindingContext = new DataBindingContext();
		// The binding context is disposed together with the composite, so its bindings do not
		// outlive the widgets.
		SwtUtils.registerForDisposal(c, SwtUtils.makeDisposable(bindingContext));


		// -- Combo
		ComboViewer comboViewer = new ComboViewer(c, SWT.READ_ONLY);
		comboViewer.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		comboViewer.setContentProvider(ArrayContentProvider.getInstance());


		// Custom is appended last and stands for any pattern not in the quick list.
		comboViewer.setInput(ImmutableList.copyOf(Iterables.concat(predefinedFormats, ImmutableList.of(CUSTOM))));


		// -- Binding
		Text text = new Text(c, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		// -- Help
		{
			Composite helpComposite = new Composite(c, SWT.NONE);
			helpComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
			// Spanning both columns puts the help line below the combo and the text field.
			helpComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
			helpComposite.setLayout(new FillLayout());

			Text help = new Text(helpComposite, SWT.BORDER | SWT.READ_ONLY);
			help.setText("'H'=hour 'm'=minute 's'=second");
		}

        // Keeps the combo and the text field from updating each other in a loop
        final SimpleLock synchronizing = new SimpleLock();


		comboViewer.addSelectionChangedListener(e -> {
                try (AutoCloseable lock = synchronizing.getLock()) {
				String pattern = (String) ((IStructuredSelection) e.getSelection()).getFirstElement();
				// Choosing Custom leaves the typed pattern untouched. Any other entry replaces the
				// text, which in turn updates the format through the binding.
				if (!pattern.equals(CUSTOM))
                    text.setText(pattern);
			} catch (IllegalStateException ignored) {
			} catch (Exception exc) {
				// An IllegalStateException is dropped silently; any other failure goes to the
				// error report.
				ErrorReport.report(exc);
			}
		});
		text.addModifyListener(e -> {
			try (AutoCloseable lock = synchronizing.getLock()) {
				// The trimmed text is matched exactly against the quick patterns, so surrounding
				// spaces still select a quick entry. Anything else selects Custom.
				String pattern = text.getText().trim();
                for (String quickPattern : predefinedFormats)
					if (pattern.equals(quickPattern)) {
						comboViewer.setSelection(new StructuredSelection(quickPattern));
						return;
					}
				comboViewer.setSelection(new StructuredSelection(CUSTOM));
			} catch (IllegalStateException ignored) {
			} catch (Exception exc) {
				ErrorReport.report(exc);
			}
		});

		// Every text modification flows into the pattern property. Property changes from the
		// format flow back into the text, for example when a FormatTimeActions action runs. The
		// initial update copies the current pattern into the text, which also picks the matching
		// combo entry.
		bindingContext.bindValue(WidgetProperties.text(SWT.Modify).observe(text), BeansObservables.observeValue(format, "pattern"));

		return c;
	}
}
