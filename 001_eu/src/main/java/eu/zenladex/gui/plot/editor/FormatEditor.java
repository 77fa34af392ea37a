/*
 * Builds the editing area for a numeric format pattern, optionally with a font button beside it. A
 * combo lists the format factories from IFormat.list(), and a container below it shows the editor
 * of the current IFormat<Double>. A private WritableValue holding the pattern string sits between
 * the widgets and the model. It is bound either to the model's formatPattern or to
 * properties.formatPattern of the selected object. Two listeners sharing a SimpleLock keep that
 * value, the combo and the detail editor in step. A change of factory or pattern rebuilds the
 * format and its editor, while edits made in the editor flow back to the pattern only when the
 * format validates.
 */
package eu.zenladex.gui.plot.editor;

import com.google.common.collect.Iterables;

import eu.zenladex.block.project.utils.RecursiveChangeListenerManager;
import eu.zenladex.gui.plot.axis.AxisProperties;
import eu.zenladex.gui.plot.axis.AxisPropertiesExtended;
import eu.zenladex.gui.types.IFormat;
import eu.zenladex.gui.utils.IEditable;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.AdaptersUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.ObjectReferenceNullable;
import eu.zenladex.utils.SimpleLock;
import eu.zenladex.utils.model.IModelObject;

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
     * One-column variant with no font button.
     */
    public static Composite createFormatEditor(final Composite parent, final DataBindingContext bindingContext,
            final AxisProperties axis) {
        final Composite composite = createCommonLayout(parent, 1);
        createFormatCommon(bindingContext, axis, composite);
        return composite;
    }

    /**
     * Binds the font button to the axis's fontTicks property.
     */
    public static Composite createFontFormatEditor(final Composite parent, final DataBindingContext bindingContext,
            final AxisPropertiesExtended axis) {
        return createFontFormatCommon(parent, bindingContext, axis, "fontTicks");
    }

    public static Composite createFontFormatEditor(final Composite parent, final DataBindingContext bindingContext,
            final IModelObject model, final String fontProp) {
        return createFontFormatCommon(parent, bindingContext, model, fontProp);
    }

    private static Composite createFontFormatCommon(final Composite parent, final DataBindingContext bindingContext,
            final IModelObject model, final String fontProp) {
        // Two columns place the format area and the font button side by side.
        final Composite composite = createCommonLayout(parent, 2);
        createFormatCommon(bindingContext, model, composite);
        final Control control = FontEditor.createFontEditor(composite, bindingContext, model, fontProp);
        control.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1));
        return composite;
    }

    public static Composite createFontFormatEditor(final Composite parent, final DataBindingContext bindingContext,
            final IObservableValue selection, final IObservableValue notEmptySelection) {
        // Both the pattern and the font are read from the currently selected object's properties.
        // The combo and the font button are enabled according to notEmptySelection.
        final Composite composite = createCommonLayout(parent, 2);
        createFormatCommon(composite, bindingContext, selection, notEmptySelection);
        final Control control = FontEditor.createFontEditor(composite, bindingContext, selection, notEmptySelection,
                "properties.fontTicks");
        control.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1));
        return composite;
    }

    private static void createFormatCommon(final DataBindingContext bindingContext, final IModelObject model,
            final Composite parent) {
        // The inner builder hands back its pattern holder through this reference and always fills
        // it before returning, so ifPresent runs. Binding first pushes the model's current pattern
        // into the holder, and through the pattern listener this selects the factory and builds
        // the matching editor.
        final ObjectReferenceNullable<WritableValue> formatPatternValueRef = new ObjectReferenceNullable<>();
        createFormatCommon(parent, "format listener on " + JavaUtils.getObjectID(model), formatPatternValueRef,
                new ObjectReferenceNullable<ComboViewer>());
        formatPatternValueRef.getOptional()
                .ifPresent(formatPatternValue -> bindingContext.bindValue(formatPatternValue,
                        BeansObservables.observeValue(model, "formatPattern")));
    }

    private static void createFormatCommon(final Composite parent, final DataBindingContext bindingContext,
            final IObservableValue selection, final IObservableValue notEmptySelection) {
        // Same flow as the model variant, except that the pattern is observed as a detail of the
        // selection and the combo is also returned so that its enabled state can be bound.
        final ObjectReferenceNullable<WritableValue> formatPatternValueRef = new ObjectReferenceNullable<>();
        final ObjectReferenceNullable<ComboViewer> comboViewerRef = new ObjectReferenceNullable<>();
        createFormatCommon(parent, "format listener on series current selection", formatPatternValueRef,
                comboViewerRef);
        formatPatternValueRef.getOptional()
                .ifPresent(formatPatternValue -> bindingContext.bindValue(formatPatternValue,
                        BeansObservables.observeDetailValue(selection, "properties.formatPattern", String.class)));
        comboViewerRef.getOptional()
                .ifPresent(comboViewer -> bindingContext.bindValue(
                        WidgetProperties.enabled().observe(comboViewer.getCombo()), notEmptySelection));
    }

    /**
     * Shared builder. It returns the pattern holder and the combo only through the two references,
     * so each caller binds them to its own source.
     */
    private static void createFormatCommon(final Composite parent, final String changeListenerId,
            final ObjectReferenceNullable<WritableValue> formatPatternValueRef,
            final ObjectReferenceNullable<ComboViewer> comboViewerRef) {
        final Composite composite = createCommonLayout(parent, 1);
        final ComboViewer comboViewer = ComboEditor.createComboEditor(composite, IFormat.list());
        comboViewer.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        final Composite detailsContainer = new Composite(composite, SWT.NONE);
        final GridData layoutDataDetailsContainer = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        detailsContainer.setLayoutData(layoutDataDetailsContainer);
        detailsContainer.setLayout(new FillLayout());

        // These references hold the state shared by both listeners and createFormatDetail: the
        // shown editor, the current format and, below, the current factory.
        final ObjectReferenceNullable<Composite> formatDetail = new ObjectReferenceNullable<>();
        final ObjectReferenceNullable<IFormat<Double>> format = new ObjectReferenceNullable<>();
        final WritableValue formatPatternValue = new WritableValue();
        // Whenever the current format reports a change, its pattern is copied to the holder only
        // if validate() returns no problems. An invalid intermediate pattern therefore never
        // reaches the model, which keeps the last valid one.
        final RecursiveChangeListenerManager formatListenerManager = new RecursiveChangeListenerManager(
                () -> format.getOptional().ifPresent(f -> {
                    if (Iterables.isEmpty(f.validate())) {
                        formatPatternValue.setValue(f.getPattern());
                    }
                }), changeListenerId);

        final SimpleLock synchronizing = new SimpleLock();
        final ObjectReferenceNullable<IFormat.Factory> currentFactory = new ObjectReferenceNullable<>();
        comboViewer.addSelectionChangedListener(e -> {
            // Any IllegalStateException in this block, including the one createFormatDetail throws
            // for a format without an editor, is ignored. Other exceptions are reported.
            try (final AutoCloseable lock = synchronizing.getLock()) {
                final IFormat.Factory factory = (IFormat.Factory) ((IStructuredSelection) e.getSelection())
                        .getFirstElement();
                // Choosing a factory creates a new format with that factory's default pattern.
                // Reselecting the current factory does nothing, so edits made in the detail editor
                // are kept.
                if (factory != currentFactory.getOrElse(null)) {
                    createFormatDetail(detailsContainer, formatDetail, format, formatListenerManager, factory,
                            null);
                    // Updated only after createFormatDetail returns, so if it throws, the previous
                    // factory stays current.
                    currentFactory.setValue(factory);
                }
            } catch (final IllegalStateException ignored) {
            } catch (final Exception exc) {
                ErrorReport.report(exc);
            }
        });
        // IFormat.is finds the factory that accepts the new pattern, and a pattern no factory
        // accepts leaves the combo and editor unchanged. Example: once the user makes a valid edit
        // in the detail editor, the manager writes that pattern here; both the factory and the
        // pattern then match the current format, so the editor is kept and only the combo
        // selection is reapplied.
        formatPatternValue.addValueChangeListener(e -> {
            try (final AutoCloseable lock = synchronizing.getLock()) {
                String pattern = (String) formatPatternValue.getValue();
                final Optional<? extends IFormat.Factory> factory = IFormat.is(pattern);
                factory.ifPresent(f -> {
                    // The detail is rebuilt if the factory differs, or if the current format's
                    // pattern differs from the new one, for instance when the model's pattern
                    // changes elsewhere while the same factory stays selected.
                    if (f != currentFactory.getOrElse(null) || !format.getOptional().map(IFormat::getPattern)
                            .filter(p -> p.equals(pattern)).isPresent()) {
                        createFormatDetail(detailsContainer, formatDetail, format, formatListenerManager, f,
                                pattern);
                        currentFactory.setValue(f);
                    }
                    // Should this selection change reach the combo listener, currentFactory
                    // already equals f, so that listener does not rebuild the detail again.
                    comboViewer.setSelection(new StructuredSelection(f));
                });
            } catch (final IllegalStateException ignored) {
            } catch (final Exception exc) {
                ErrorReport.report(exc);
            }
        });
        formatPatternValueRef.setValue(formatPatternValue);
        comboViewerRef.setValue(comboViewer);
    }

    /**
     * Replaces the current format and its editor with a new format from the factory, built from
     * the given pattern or, when pattern is null, from the factory's default.
     */
    private static void createFormatDetail(final Composite detailsContainer,
            final ObjectReferenceNullable<Composite> formatDetail,
            final ObjectReferenceNullable<IFormat<Double>> format,
            final RecursiveChangeListenerManager formatListenerManager, final IFormat.Factory factory,
            final String pattern) {
        final Composite oldEditor = formatDetail.getOrElse(null);
        // Both are cleared first, so that while the new format is being created the manager's
        // callback finds no format and writes nothing.
        formatDetail.setValue(null);
        format.setValue(null);
        final IFormat<Double> f = pattern != null ? factory.create(Double.class, pattern)
                : factory.create(Double.class);
        format.setValue(f);
        final Optional<IEditable> editable = AdaptersUtils.adapt(IEditable.class, f);
        editable.ifPresent(edit -> {
            // The new editor is created beside the old one in the container. Unsubscribing is tied
            // to the editor's disposal, so a discarded editor's format stops feeding the pattern.
            final Composite editor = edit.createEditor(detailsContainer);
            formatListenerManager.subscribeAndSync(f);
            SwtUtils.registerForDisposal(editor, () -> formatListenerManager.unsubscribe(f));
            formatDetail.setValue(editor);
            // The old editor is disposed later on the UI thread, after the current listener has
            // finished, and only if the container still exists at that point.
            SwtUtils.asyncExec(() -> {
                if (!detailsContainer.isDisposed()) {
                    if (oldEditor != null) {
                        oldEditor.dispose();
                    }
                    detailsContainer.layout(true);
                    // Four getParent() steps lead from detailsContainer to the inner one-column
                    // composite, then to the composite made by the public method, then to the
                    // caller's parent, and finally to that parent's parent. The relayout therefore
                    // reaches two levels above the parent that was passed in, so the surrounding
                    // layout adapts to the new editor's size.
                    detailsContainer.getParent().getParent().getParent().getParent().layout(true);
                }
            });
        });
        // A format without an IEditable adapter ends here with an IllegalStateException, which
        // both listeners swallow. In that case format holds the new format, no editor is recorded
        // and currentFactory keeps its previous value.
        editable.orElseThrow(IllegalStateException::new);
    }

    /**
     * Fills the width but not the height of the parent. GridLayout's default marginWidth and
     * marginHeight of 5 are offset by -5 on every side, so nested composites add no inset at their
     * edges.
     */
    private static Composite createCommonLayout(final Composite parent, final int columns) {
        final Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        final GridLayout layout = new GridLayout(columns, false);
        layout.marginLeft = -5;
        layout.marginRight = -5;
        layout.marginTop = -5;
        layout.marginBottom = -5;
        composite.setLayout(layout);
        return composite;
    }

}
