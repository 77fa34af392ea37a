/*
 * Builds editors for a numeric format pattern: a combo of IFormat factories above a container that
 * shows the chosen format's own editor. A WritableValue holding the pattern string is the hub.
 * Callers bind it either to formatPattern on an axis or legend model, or to
 * properties.formatPattern of whatever a selection observable holds, and some variants add a font
 * button. Picking a factory rebuilds the detail editor, and valid edits in that editor write the
 * pattern back. An incoming pattern selects its factory and rebuilds the detail when it differs.
 * Both listeners run under one shared SimpleLock.
 */
package eu.zenladex.gui.charts.templates.editors;

import com.google.common.collect.Iterables;

import eu.zenladex.block.project.utils.RecursiveChangeListenerManager;
import eu.zenladex.gui.plot.AxisProperties;
import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.ColorLegendProperties;
import eu.zenladex.gui.types.IFormat;
import eu.zenladex.gui.utils.IEditable;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.AdaptersUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.ObjectReferenceNullable;
import eu.zenladex.utils.SimpleLock;
import eu.zenladex.utils.model.IModelObject;

import java.util.Objects;
import java.util.Optional;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class FormatEditor {
	/**
	 * This variant uses one column and has no font button.
	 */
	public static Composite createFormatEditor(final Composite parentComposite, final DataBindingContext bindingContext, AxisProperties template) {
		Composite upper = createCommonLayout(parentComposite, 1);
		createFormatCommon(bindingContext, template, upper);
		return upper;
	}

	public static Composite createFontFormatEditor(final Composite parentComposite, final DataBindingContext bindingContext, AxisPropertiesExtended template) {
		return createFontFormatCommon(parentComposite, bindingContext, template);
	}

	public static Composite createFontFormatEditor(final Composite parentComposite, final DataBindingContext bindingContext1, ColorLegendProperties template) {
		return createFontFormatCommon(parentComposite, bindingContext1, template);
	}

	/**
	 * Two columns put the format area and the font button side by side; the font comes from the
	 * fontTicks property of the same model.
	 */
	private static Composite createFontFormatCommon(final Composite parentComposite, final DataBindingContext bindingContext, final IModelObject template) {
		Composite upper = createCommonLayout(parentComposite, 2);
		createFormatCommon(bindingContext, template, upper);
		Control fontEditor = FontEditor.createFontEditor(upper, bindingContext, template, "fontTicks");
		fontEditor.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1));
		return upper;
	}

	public static Composite createFontFormatEditor(final Composite parentComposite, final DataBindingContext bindingContext, IObservableValue template1, 
			IObservableValue enabled1) {
		Composite upper = createCommonLayout(parentComposite, 2);
		createFormatCommon(upper, bindingContext, template1, enabled1);
		// The font button reads properties.fontTicks of the selected object, and the same enabled
		// observable gates it.
		Control fontEditor = FontEditor.createFontEditor(upper, bindingContext, template1, enabled1, "properties.fontTicks");
		fontEditor.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1));
		return upper;
	}


	private static void createFormatCommon(final DataBindingContext bindingContext, final IModelObject axisProperties, final Composite parent) {
		
		// The shared builder fills this holder, and the binding is made afterwards, so the builder
		// needs no knowledge of the model type.
		ObjectReferenceNullable<WritableValue> formatPatternValueRef = new ObjectReferenceNullable<>();

		createFormatCommon(parent, "format listener on " + JavaUtils.getObjectID(axisProperties), formatPatternValueRef, new ObjectReferenceNullable<>());

		formatPatternValueRef.getOptional().ifPresent(formatPatternValue -> {
			bindingContext.bindValue(formatPatternValue, BeansObservables.observeValue(axisProperties, "formatPattern"));
		});
	}

	
	private static void createFormatCommon(final Composite parent, final DataBindingContext bindingContext1, final IObservableValue selection, 
			final IObservableValue notEmptySelection) {
		
		ObjectReferenceNullable<WritableValue> formatPatternValueRef = new ObjectReferenceNullable<>();
		ObjectReferenceNullable<ComboViewer> comboViewerRef = new ObjectReferenceNullable<>();
		
		createFormatCommon(parent, "format listener on series current selection", formatPatternValueRef, comboViewerRef);

		formatPatternValueRef.getOptional().ifPresent(formatPatternValue -> {
			// observeDetailValue re-targets to properties.formatPattern of each new selection, so
			// switching series refreshes the combo and detail through formatPatternValue.
			bindingContext1.bindValue(formatPatternValue, BeansObservables.observeDetailValue(selection, "properties.formatPattern", String.class));
		});
		
		comboViewerRef.getOptional().ifPresent(comboViewer -> {
			bindingContext1.bindValue(WidgetProperties.enabled().observe(comboViewer.getCombo()), notEmptySelection);
		});
	}

	private static void createFormatCommon(final Composite parent, final String changeListenerId, final ObjectReferenceNullable<WritableValue> formatPatternValueRef, 
			final ObjectReferenceNullable<ComboViewer> comboViewerRef) {
		// Inner one-column composite with the combo row on top and the details container below it.
		Composite composite = createCommonLayout(parent, 1);
		
		final ComboViewer comboViewer = ComboEditor.createComboEditor(composite, IFormat.list());
		comboViewer.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		Composite detailsContainer = new Composite(composite, SWT.NONE);
		var layoutDataDetailsContainer = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		detailsContainer.setLayoutData(layoutDataDetailsContainer);
		detailsContainer.setLayout(new FillLayout());
		
		// These hold the current detail composite and IFormat; createFormatDetail replaces both.
		ObjectReferenceNullable<Composite> formatDetail = new ObjectReferenceNullable<>();
		ObjectReferenceNullable<IFormat<Double>> format = new ObjectReferenceNullable<>();
		
		var formatPatternValue = new WritableValue();
		
		// Runs when the current format object changes internally. Only patterns with no validation
		// messages are pushed out, so an invalid intermediate pattern leaves the bound property
		// unchanged.
		var formatListenerManager = new RecursiveChangeListenerManager(() -> {
			// inner format changed
			format.getOptional().ifPresent(f -> {
				if (Iterables.isEmpty(f.validate())) {
					formatPatternValue.setValue(f.getPattern());
				}
			});
		}, changeListenerId);
		
		
		var synchronizing = new SimpleLock();
		var currentFactory = new ObjectReferenceNullable<IFormat.Factory>(); 
		
		// Re-selecting the same factory, as happens when the pattern listener syncs the combo,
		// keeps the existing detail; a new factory gets a null pattern, which means its default
		// format.
		comboViewer.addSelectionChangedListener(event -> {
			try (var lock = synchronizing.getLock()) {
				var factory = (IFormat.Factory) ((IStructuredSelection) event.getSelection()).getFirstElement();
				if (factory != currentFactory.getOrElse(null)) {
					createFormatDetail(detailsContainer, formatDetail, format, formatListenerManager, factory, null);
					currentFactory.setValue(factory);
				}
			} catch (IllegalStateException e) {
				// ignored
			} catch (Exception exc) {
				ErrorReport.report(exc);
			}
		});

		// Patterns that IFormat.is does not recognise are ignored. When the pattern matches the
		// current format's pattern under the same factory, the listener only reselects the combo.
		// That is the case when formatListenerManager echoes a valid edit, so an echo never
		// rebuilds the editor being typed in.
		formatPatternValue.addValueChangeListener(event -> {
			try (var lock = synchronizing.getLock()) {
				var pattern = (String) formatPatternValue.getValue();
				
				var factory = IFormat.is(pattern);
				
				factory.ifPresent(f -> {
					if (f != currentFactory.getOrElse(null)
							|| !Objects.equals(format.getOptional().map(cur -> cur.getPattern()).orElse(null), pattern)) {
						createFormatDetail(detailsContainer, formatDetail, format, formatListenerManager, f, pattern);
						currentFactory.setValue(f);
					}
					comboViewer.setSelection(new StructuredSelection(f));
				});
			} catch (IllegalStateException e) {
				// ignored
			} catch (Exception exc) {
				ErrorReport.report(exc);
			}
		});
		
		// This is published only after both listeners are attached, so the callers' bindValue,
		// which first copies the model into the target, already goes through the pattern listener
		// and picks the factory.
		formatPatternValueRef.setValue(formatPatternValue);
		
		comboViewerRef.setValue(comboViewer);
	}

	private static void createFormatDetail(Composite detailsContainer, ObjectReferenceNullable<Composite> formatDetail, ObjectReferenceNullable<IFormat<Double>> format,
			RecursiveChangeListenerManager formatListenerManager, IFormat.Factory factory, String pattern) {
		// erase old details composite
		Composite oldEditor = formatDetail.getOrElse(null);
		// The references are cleared first, so if creating the format throws, the inner-change
		// listener finds no stale format to read.
		formatDetail.setValue(null);
		format.setValue(null);
		
		IFormat<Double> f = pattern != null
				? factory.create(Double.class, pattern)
				: factory.create(Double.class);
		
		format.setValue(f);
		
		// Only formats that adapt to IEditable can be shown; otherwise orElseThrow raises
		// IllegalStateException, which both calling listeners catch and ignore.
		Optional<IEditable> editable = AdaptersUtils.adapt(IEditable.class, f);
		
		editable.ifPresent(edit -> {
			Composite editor = edit.createEditor(detailsContainer);
			
			// The dispose hook unsubscribes the format, so a discarded format no longer drives
			// formatPatternValue.
			formatListenerManager.subscribeAndSync(f);
			
			// if the editor is disposed, unsubscribe
			SwtUtils.registerForDisposal(editor, () -> {
				formatListenerManager.unsubscribe(f);
			});
			
			formatDetail.setValue(editor);
			// Disposing the old editor and relaying out are deferred to a later UI event; the
			// disposed check skips both if the whole editor has been closed in the meantime.
			SwtUtils.asyncExec(() -> {
				if (!detailsContainer.isDisposed()) {
					if (oldEditor != null) {
						oldEditor.dispose();
					}
					
					// detailsContainer sits in the inner composite, which sits in the common
					// layout, which sits in the caller's parentComposite, so the fourth getParent
					// is one level above parentComposite.
					detailsContainer.layout(true);
					// relayout the enclosing editor hierarchy
					detailsContainer.getParent().getParent().getParent().getParent().layout(true);
				}
			});
 		});
		editable.orElseThrow(IllegalStateException::new);
	}

	/**
	 * Each -5 margin offsets GridLayout's default 5-pixel marginWidth or marginHeight, so the
	 * effective margin on every side is zero.
	 */
	private static Composite createCommonLayout(Composite parentComposite, int columns) {
		Composite upper = new Composite(parentComposite, SWT.NONE);
		upper.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		GridLayout gridLayout = new GridLayout(columns, false);
		gridLayout.marginLeft = -5;
		gridLayout.marginRight = -5;
		gridLayout.marginTop = -5;
		gridLayout.marginBottom = -5;
		upper.setLayout(gridLayout);
		return upper;
	}

}
