/*
 * Builds an SWT editor for a FormatDate's pattern: a read-only combo of quick formats plus a
 * "Custom" entry, a free text field, and a help line. The text field is bound through JFace data
 * binding to the format's "pattern" property. Two listeners keep the combo and the text in step,
 * and they share a SimpleLock so that an update does not bounce back through the other listener.
 * The binding context is disposed together with the returned composite.
 */
package eu.zenladex.gui.types.formats;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.types.Date;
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
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class FormatDateEditor implements IEditable
{
	private static final Iterable<String> predefinedFormats = Date.quickDateFormatStrings();
	private static final String CUSTOM = "Custom";
	
	private final FormatDate<?> format;
	
	public FormatDateEditor(FormatDate<?> f) {
		this.format = f;
	}
	
	@Override
	public Composite createEditor(Composite parent) {
		final Composite c = new Composite(parent, SWT.NONE);
		final GridLayout layout = new GridLayout(2, false);
		// The -5 margins offset GridLayout's default 5-pixel margins, so the controls sit flush
		// with the composite's edge.
		layout.marginTop = -5; layout.marginBottom = -5; layout.marginLeft	= -5; layout.marginRight = -5;
		c.setLayout(layout);
        final DataBindingContext bindingContext = new DataBindingContext();
        SwtUtils.registerForDisposal(c, SwtUtils.makeDisposable(bindingContext));
        
        // Predefined formats
        final ComboViewer comboViewer = new ComboViewer(c, SWT.READ_ONLY);
        comboViewer.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        comboViewer.setContentProvider(ArrayContentProvider.getInstance());
        // CUSTOM is appended after the predefined patterns and is the entry shown when the text
        // matches none of them.
        comboViewer.setInput(ImmutableList.copyOf(Iterables.concat(predefinedFormats, ImmutableList.of(CUSTOM))));
        
        // Custom input
        final Text text = new Text(c, SWT.BORDER);
        text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
                
        // Help
        final Composite helpComposite = new Composite(c, SWT.NONE);
        helpComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
        // Spans both grid columns, so the help line sits below the combo and the text field.
        helpComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        helpComposite.setLayout(new FillLayout());
        final Text help = new Text(helpComposite, SWT.BORDER | SWT.READ_ONLY);
        help.setText("'Y'=year 'M'=month 'd'=day; 'H'=hour 'm'=minute 's'=second");
        
        // Bind customFormat to Combo Viewer
        final SimpleLock synchronizing = new SimpleLock();
        // Choosing a predefined pattern copies it into the text field, and the resulting modify
        // event finds the lock held and skips re-selecting the combo. Choosing CUSTOM leaves the
        // text unchanged.
        comboViewer.addSelectionChangedListener((final SelectionChangedEvent e) -> {
        	try (AutoCloseable l = synchronizing.getLock()) {
				String pattern = (String)((IStructuredSelection)e.getSelection()).getFirstElement();
				if (!pattern.equals(CUSTOM)) {
					text.setText(pattern);
				}
        	} catch (IllegalStateException e1) {
        		// lock not available: the change is already being synchronized
        	} catch (Exception exc) {
        		ErrorReport.report(exc);
        	}
        });
        
        // Bind Combo Viewer to customFormat
        text.addModifyListener((final ModifyEvent e) -> {
        	try (AutoCloseable l = synchronizing.getLock()) {
				// The text is trimmed before comparison, so surrounding spaces do not stop a
				// predefined entry from being selected. The early return still releases the lock
				// through try-with-resources.
				String pattern = text.getText().trim();
				for (String quickPattern : predefinedFormats) {
					if (pattern.equals(quickPattern)) {
						comboViewer.setSelection(new StructuredSelection(quickPattern));
						return;
					}
				}
				comboViewer.setSelection(new StructuredSelection(CUSTOM));
        	} catch (IllegalStateException e1) {
        		// lock not available: the change is already being synchronized
        	} catch (Exception exc) {
        		ErrorReport.report(exc);
        	}
        });
        
        // Bind to format
        bindingContext.bindValue(WidgetProperties.text(SWT.Modify).observe(text), BeansObservables.observeValue(format, "pattern"));
        
		return c;
	}

}
