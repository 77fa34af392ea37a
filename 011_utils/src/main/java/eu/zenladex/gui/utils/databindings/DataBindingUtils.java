/*
 * Static factories that derive observables for Eclipse data binding: boolean conditions over
 * values, viewer selections and validation status, and lists computed from other lists. Most
 * factories wrap an inner computed class whose calculate method reads its sources on demand and
 * whose dispose also disposes those sources, then hand the result to the caller's IDisposableChain
 * so it is torn down with that chain. The listFilter overload taking a Predicate and
 * listSingleElement instead build writable observables kept in two-way sync with a base list by a
 * pair of listeners that share one AtomicBoolean. The remaining helpers build update strategies
 * and re-run bindings whenever a source observable changes.
 */
package eu.zenladex.gui.utils.databindings;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.core.databinding.AggregateValidationStatus;
import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.ChangeEvent;
import org.eclipse.core.databinding.observable.IChangeListener;
import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.IObservableCollection;
import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.ListDiffVisitor;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.internal.databinding.observable.ConstantObservableValue;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;

public class DataBindingUtils {

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private DataBindingUtils() {

    }

    /**
     * Pair produced by listCombine for one index; a side is null when that list is shorter than
     * the other, or when the list itself holds null at that index.
     */
    public static class Entry {
        public final Object first, second;

        public Entry(Object first, Object second) {
            this.first = first;
            this.second = second;
        }
    }

    /**
     * Zips two lists by index into Entry pairs. The result is as long as the longer input.
     */
    private static final class ComputedListCombine extends MyComputedList {
        private final IObservableList firstList, secondList;

        private ComputedListCombine(IObservableList firstList, IObservableList secondList) {
            super();
            this.firstList = firstList;
            this.secondList = secondList;
        }

        @Override
        protected List<?> calculate() {
            // With both sources disposed, the result is an empty list and neither source is read.
            if (isDisposed(firstList) && isDisposed(secondList))
                return Lists.newLinkedList();
            List<Object> ret = Lists.newLinkedList();

            // Worked example: first [a,b,c] and second [x] give n = 3 and the entries (a,x),
            // (b,null), (c,null).
            int n = Math.max(firstList.size(), secondList.size());
            for (int i = 0; i < n; ++i) {
                Object first = i < firstList.size() ? firstList.get(i) : null;
                Object second = i < secondList.size() ? secondList.get(i) : null;
                ret.add(new Entry(first, second));
            }
            return ret;
        }

        @Override
        public synchronized void dispose() {
            // Disposing the combined list also disposes both inputs, so the inputs belong to this
            // list and must not be shared with observers that outlive it.
            super.dispose();
            disposeIfRequired(firstList);
            disposeIfRequired(secondList);
        }
    }

    /**
     * Concatenates two lists: every element of the first in order, then every element of the
     * second, with duplicates kept.
     */
    private static final class ComputedListUnion extends MyComputedList {
        private final IObservableList firstList, secondList;

        private ComputedListUnion(IObservableList firstList, IObservableList secondList) {
            super();
            this.firstList = firstList;
            this.secondList = secondList;
        }

        @Override
        protected List<?> calculate() {
            if (isDisposed(firstList) && isDisposed(secondList))
                return Lists.newLinkedList();
            // When exactly one source is disposed, the result is a plain copy of the other source.
            if (isDisposed(firstList))
                return Lists.newLinkedList(secondList);
            if (isDisposed(secondList))
                return Lists.newLinkedList(firstList);

            List<Object> ret = Lists.newLinkedList();
            for (Object o : firstList) {
                ret.add(o);
            }
            for (Object o : secondList) {
                ret.add(o);
            }
            return ret;
        }

        @Override
        public synchronized void dispose() {
            // Disposes this list first and then both inputs; disposeIfRequired skips any input
            // that is already disposed.
            super.dispose();
            disposeIfRequired(firstList);
            disposeIfRequired(secondList);
        }
    }

    /**
     * Base list minus every element found in any of the minus collections, with the order and
     * duplicates of base kept for the elements that survive.
     */
    private static final class ComputedListDifference extends MyComputedList {
        private final IObservableList base;
        private final ImmutableList<IObservableCollection> minus;

        private ComputedListDifference(IObservableList base, ImmutableList<IObservableCollection> minus) {
            super();
            this.base = base;
            this.minus = minus;
        }

        @Override
        protected List<?> calculate() {
            // The hide set is rebuilt from scratch on each calculate, so it always reflects the
            // current contents of the minus collections. A disposed minus collection simply hides
            // nothing.
            ImmutableSet.Builder<Object> hideBuilder = ImmutableSet.builder();
            for (IObservableCollection coll : minus) {
                if (!isDisposed(coll))
                    hideBuilder.addAll(coll);
            }
            ImmutableSet<Object> hide = hideBuilder.build();

            List<Object> ret = Lists.newLinkedList();
            // A disposed base yields an empty result, even when the hide set is not empty.
            if (isDisposed(base))
                return ret;

            // Membership is tested with equals through the set. Example: base [a,b,a,c] minus {a}
            // gives [b,c].
            for (Object o : base) {
                if (!hide.contains(o)) {
                    ret.add(o);
                }
            }
            return ret;
        }

        @Override
        public synchronized void dispose() {
            super.dispose();
            disposeIfRequired(base);
            // Each minus collection is disposed together with base, so the caller hands ownership
            // of all of them to this list.
            disposeIfRequiredIterable(minus);
        }
    }

    /**
     * Like ComputedListDifference, but the hidden elements are the current values of single
     * observable values rather than the contents of collections.
     */
    private static final class ComputedListDifferenceValues extends MyComputedList {
        private final IObservableList base;
        private final ImmutableList<IObservableValue> minus;

        private ComputedListDifferenceValues(IObservableList base, ImmutableList<IObservableValue> minus) {
            super();
            this.base = base;
            this.minus = minus;
        }

        @Override
        protected List<?> calculate() {
            ImmutableSet.Builder<Object> hideBuilder = ImmutableSet.builder();
            for (IObservableValue oValue : minus) {
                // Disposed values are skipped, so they hide nothing.
                if (isDisposed(oValue))
                    continue;
                Object v = oValue.getValue();
                // Null values are left out because Guava's ImmutableSet.Builder rejects null
                // elements; as a result, null entries in base are never hidden.
                if (v != null)
                    hideBuilder.add(v);
            }
            ImmutableSet<Object> hide = hideBuilder.build();

            List<Object> ret = Lists.newLinkedList();
            if (isDisposed(base))
                return ret;

            // Example: base [a,b,c] with minus values a and null gives [b,c].
            for (Object o : base) {
                if (!hide.contains(o)) {
                    ret.add(o);
                }
            }
            return ret;
        }

        @Override
        public synchronized void dispose() {
            super.dispose();
            disposeIfRequired(base);
            disposeIfRequiredIterable(minus);
        }
    }

    /**
     * Keeps the elements of base that are EObjects of the attribute's containing class and whose
     * attribute value equals propertyValue's current value.
     */
    private static final class ComputedListEObjectPropertyFilter extends MyComputedList {
        private final IObservableList base;
        private final EAttribute propertyToWatch;
        private final EClass propertyClass;
        private final IObservableValue propertyValue;

        public ComputedListEObjectPropertyFilter(final IObservableList base, final EAttribute propertyToWatch, final IObservableValue propertyValue) {
            super();
            // All three arguments are null-checked here, so a bad argument fails at construction
            // rather than later inside calculate.
            this.base = Preconditions.checkNotNull(base);
            this.propertyToWatch = Preconditions.checkNotNull(propertyToWatch);
            // The class that declares the attribute is cached so each element can be tested with
            // isInstance before eGet is called on it.
            this.propertyClass = propertyToWatch.getEContainingClass();
            this.propertyValue = Preconditions.checkNotNull(propertyValue);
        }

        @Override
        protected List<?> calculate() {
            // The result is a fresh ArrayList on every calculate, in base order.
            List<EObject> ret = Lists.newArrayList();
            // The wanted value is read once per calculation and then compared against every
            // element.
            Object currentValue = propertyValue.getValue();
            // Any element that is not an EObject, or not an instance of the attribute's class, is
            // silently dropped.
            for (Object obj : base) {
                if (obj instanceof EObject) {
                    EObject eObj = (EObject) obj;
                    if (propertyClass.isInstance(eObj)) {
                        Object val = eObj.eGet(propertyToWatch);
                        // A null wanted value matches only elements whose attribute is null.
                        // Otherwise equals is called on the wanted value, so a null attribute
                        // never matches a non-null wanted value.
                        if (currentValue == null) {
                            if (val == null) {
                                ret.add(eObj);
                            }
                        } else if (currentValue.equals(val)) {
                            ret.add(eObj);
                        }
                    }
                }
            }
            return ret;
        }

        @Override
        public synchronized void dispose() {
            super.dispose();
            disposeIfRequired(base);
            // The filter value is disposed along with base, so both belong to this list.
            disposeIfRequired(propertyValue);
        }
    }

    /**
     * True while the context's merged validation status is neither ERROR nor CANCEL.
     */
    private static final class ComputedValueValidationNotError extends MyComputedValue {
        private final AggregateValidationStatus aggregateValidationStatus;

        private ComputedValueValidationNotError(DataBindingContext dbc) {
            super(Boolean.class);
            // The MERGED mode folds the statuses of all the context's bindings into one status,
            // whose severity is the highest among them. This aggregate is created here and so is
            // disposed here.
            this.aggregateValidationStatus = new AggregateValidationStatus(dbc, AggregateValidationStatus.MERGED);
        }

        @Override
        protected Object calculate() {
            IStatus status = this.aggregateValidationStatus.getValue();
            int severity = status.getSeverity();
            // Example: a WARNING or INFO status still yields true; only ERROR or CANCEL yields
            // false.
            if (severity == IStatus.ERROR || severity == IStatus.CANCEL)
                return false;
            return true;
        }

        @Override
        public synchronized void dispose() {
            super.dispose();
            // Only the aggregate is disposed; the DataBindingContext passed in stays with its
            // owner.
            disposeIfRequired(aggregateValidationStatus);
        }
    }

    /**
     * Logical AND of two observable values, each interpreted through getBooleanValue.
     */
    private static final class ComputedValueAnd2 extends MyComputedValue {
        private final IObservableValue ov1, ov2;

        private ComputedValueAnd2(IObservableValue ov1, IObservableValue ov2) {
            super(Boolean.class);
            this.ov1 = ov1;
            this.ov2 = ov2;
        }

        @Override
        protected Object calculate() {
            // The non-short-circuit & reads both values on every calculation, even when the first
            // is already false.
            return getBooleanValue(ov1) & getBooleanValue(ov2);
        }

        @Override
        public synchronized void dispose() {
            super.dispose();
            disposeIfRequired(ov1);
            disposeIfRequired(ov2);
        }
    }

    /**
     * Logical AND over any number of observable values.
     */
    private static final class ComputedValueAndN extends MyComputedValue {
        private final Iterable<? extends IObservableValue> oValues;

        private ComputedValueAndN(Iterable<? extends IObservableValue> oValues) {
            super(Boolean.class);
            this.oValues = oValues;
            traceDisposalOf(oValues);
        }

        @Override
        protected Object calculate() {
            // The result starts at true, so an empty iterable would yield true; the and factory
            // returns a constant in that case instead.
            boolean result = true;
            // The iterable is walked again on every calculation and again on dispose, so it must
            // be re-iterable; a one-shot iterable would be empty after the first pass.
            for (IObservableValue oValue : oValues) {
                // The &= keeps reading every value, even after the result has become false.
                result &= getBooleanValue(oValue);
            }
            return result;
        }

        @Override
        public synchronized void dispose() {
            super.dispose();
            disposeIfRequiredIterable(oValues);
        }
    }

    /**
     * True when the source's String value is null or "".
     */
    private static final class ComputedValueEmptyString extends MyComputedValue {
        private final IObservableValue value;

        private ComputedValueEmptyString(Object valueType, IObservableValue value) {
            super(valueType);
            this.value = value;
        }

        @Override
        protected Object calculate() {
            // A disposed source counts as empty, so this condition reports true.
            if (isDisposed(value))
                return true;
            // The cast requires the source to hold a String or null; any other type throws
            // ClassCastException here.
            String sValue = (String) value.getValue();
            return Strings.isNullOrEmpty(sValue);
        }

        @Override
        public synchronized void dispose() {
            super.dispose();
            disposeIfRequired(value);
        }
    }

    /**
     * True when the ListViewer has a single selection that is not its first element.
     */
    private static final class ComputedValueListSelectionNotFirst extends MyComputedValue {
        private final ListViewer list;
        final IObservableValue selection;

        private ComputedValueListSelectionNotFirst(Object valueType, ListViewer list) {
            super(valueType);
            this.list = list;
            // The selection observable is created here, so it belongs to this object and is
            // disposed with it; the viewer itself is never disposed.
            this.selection = ViewersObservables.observeSingleSelection(list);
        }

        @Override
        protected Object calculate() {
            if (isDisposed(selection))
                return true;
            Object sel = selection.getValue();
            // The comparison is by reference. Example: with elements [a,b,c], selecting a gives
            // false, selecting b gives true, and no selection gives false.
            return sel != null && list.getElementAt(0) != sel;
        }

        @Override
        public synchronized void dispose() {
            super.dispose();
            disposeIfRequired(selection);
        }
    }

    /**
     * True when the ListViewer has a single selection that is not its last element.
     */
    private static final class ComputedValueListSelectionNotLast extends MyComputedValue {
        private final ListViewer list;
        final IViewerObservableValue selection;

        private ComputedValueListSelectionNotLast(Object valueType, ListViewer list) {
            super(valueType);
            this.list = list;
            this.selection = ViewersObservables.observeSingleSelection(list);
        }

        @Override
        protected Object calculate() {
            if (isDisposed(selection))
                return true;
            Object sel = selection.getValue();

            // The last element is looked up at index getItemCount() - 1 of the underlying SWT
            // list. Example: with 3 items, a selection at index 2 gives false and one at index 0
            // gives true.
            return sel != null && sel != list.getElementAt(list.getList().getItemCount() - 1);
        }

        @Override
        public synchronized void dispose() {
            super.dispose();
            disposeIfRequired(selection);
        }
    }

    /**
     * Boolean negation of an observable value.
     */
    private static final class ComputedValueNot extends MyComputedValue {
        private final IObservableValue value;

        private ComputedValueNot(Object valueType, IObservableValue value) {
            super(valueType);
            this.value = value;
        }

        @Override
        protected Object calculate() {
            // A disposed source yields true.
            if (isDisposed(value))
                return true;
            Object v = value.getValue();
            // Only Boolean values are negated. Null yields false without a report; any other
            // non-null type is reported with a stack, plus the trace text when trace is set, and
            // also yields false.
            if (v instanceof Boolean)
                return !((Boolean) v).booleanValue();
            if (v != null)
                ErrorReport.reportWithStack("I only can calcolate not on boolean values: " + v.getClass().getName() + " (" + v + ")" + (trace != null ? "\n" + trace :
                        ""));
            return false;
        }

        @Override
        public synchronized void dispose() {
            super.dispose();
            disposeIfRequired(value);
        }
    }

    /**
     * True when the source's value is non-null.
     */
    private static final class ComputedValueNotNull extends MyComputedValue {
        private final IObservableValue value;

        private ComputedValueNotNull(Object valueType, IObservableValue value) {
            super(valueType);
            this.value = value;
        }

        @Override
        protected Object calculate() {
            // A disposed source also yields true, so callers cannot tell a disposed source from a
            // set one.
            if (isDisposed(value))
                return true;
            if (value.getValue() != null)
                return true;

            return false;
        }

        @Override
        public synchronized void dispose() {
            super.dispose();
            disposeIfRequired(value);
        }
    }

    /**
     * Like the ListViewer variant, but the first element comes from an observable element list and
     * the selection is supplied by the caller.
     */
    private static final class ComputedValueObservableListSelectionNotFirst extends MyComputedValue {
        private final IObservableList elements;
        private final IViewerObservableValue selection;

        private ComputedValueObservableListSelectionNotFirst(Object valueType, IObservableList elements, IViewerObservableValue selection) {
            super(valueType);
            this.elements = elements;
            this.selection = selection;
        }

        @Override
        protected Object calculate() {
            if (isDisposed(selection))
                return true;
            // When either source is disposed, the result is true.
            if (isDisposed(elements))
                return true;
            Object sel = selection.getValue();
            // An empty element list makes first null, so any non-null selection then yields true.
            // As in the other variants, the comparison is by reference.
            Object first = elements.isEmpty() ? null : elements.get(0);
            return sel != null && sel != first;
        }

        @Override
        public synchronized void dispose() {
            super.dispose();
            disposeIfRequired(selection);
            // Both the supplied selection and the element list are disposed here, so the caller
            // gives up ownership of both.
            disposeIfRequired(elements);
        }
    }

    /**
     * True when the supplied selection is not the last element of the observable element list.
     */
    private static final class ComputedValueObservableListSelectionNotLast extends MyComputedValue {
        private final IObservableList elements;
        private final IViewerObservableValue selection;

        private ComputedValueObservableListSelectionNotLast(Object valueType, IObservableList elements, IViewerObservableValue selection) {
            super(valueType);
            this.elements = elements;
            this.selection = selection;
        }

        @Override
        protected Object calculate() {
            if (isDisposed(selection))
                return true;
            if (isDisposed(elements))
                return true;
            Object sel = selection.getValue();
            // The position is found with indexOf, which compares with equals. Example: with
            // [a,b,c], selecting c gives idx 2 = size - 1 and so false; selecting an element not
            // in the list gives idx -1 and so true.
            int idx = elements.indexOf(sel);
            int size = elements.size();

            return sel != null && idx != size - 1;
        }

        @Override
        public synchronized void dispose() {
            super.dispose();
            disposeIfRequired(selection);
            disposeIfRequired(elements);
        }
    }

    /**
     * True when exactly one element is selected in the viewer.
     */
    private static final class ComputedValueSelectionIsSingle extends MyComputedValue {
        final IObservableList selection;

        private ComputedValueSelectionIsSingle(Object valueType, StructuredViewer list) {
            super(valueType);
            // A multi-selection observable is used, so selections of two or more elements can be
            // told apart from a single one.
            this.selection = ViewersObservables.observeMultiSelection(list);
        }

        @Override
        protected Object calculate() {
            if (isDisposed(selection))
                return true;
            // A disposed selection yields true.
            return selection.size() == 1;
        }

        @Override
        public synchronized void dispose() {
            super.dispose();
            disposeIfRequired(selection);
        }
    }

    /**
     * True when the viewer's single-selection observable holds a non-null value.
     */
    private static final class ComputedValueSelectionNotEmpty extends MyComputedValue {
        final IViewerObservableValue selection;

        private ComputedValueSelectionNotEmpty(Object valueType, StructuredViewer list) {
            super(valueType);
            // The observable is created and owned here and disposed with this object.
            this.selection = ViewersObservables.observeSingleSelection(list);
        }

        @Override
        protected Object calculate() {
            if (isDisposed(selection))
                return true;

            return selection.getValue() != null;
        }

        @Override
        public synchronized void dispose() {
            super.dispose();
            disposeIfRequired(selection);
        }
    }

    /**
     * Non-empty test for a selection observable supplied by the caller, which may hold an
     * ISelection rather than a plain element.
     */
    private static final class ComputedValueCustomSelectionNotEmpty extends MyComputedValue {
        final IObservableValue selection;

        private ComputedValueCustomSelectionNotEmpty(Object valueType, IObservableValue selection) {
            super(valueType);
            this.selection = selection;
        }

        @Override
        protected Object calculate() {
            if (isDisposed(selection))
                return true;

            // Null counts as empty, and so does the shared StructuredSelection.EMPTY instance,
            // which is matched by reference.
            return selection.getValue() != null && selection.getValue() != StructuredSelection.EMPTY;
        }

        @Override
        public synchronized void dispose() {
            super.dispose();
            disposeIfRequired(selection);
        }
    }

    /**
     * True when the selection's current value is an instance of the given class.
     */
    private static final class ComputedValueSelectionInstanceOf extends MyComputedValue {
        final IObservableValue selection;
        final Class<?> type;

        private ComputedValueSelectionInstanceOf(Object valueType, IObservableValue selection, Class<?> instanceType) {
            super(valueType);
            this.selection = selection;
            this.type = instanceType;
        }

        @Override
        protected Object calculate() {
            // Unlike its sibling classes, a disposed selection yields false here.
            if (isDisposed(selection))
                return false;
            Object value = selection.getValue();
            // Class.isInstance returns false for null, so having no selection yields false.
            return type.isInstance(value);
        }

        @Override
        public synchronized void dispose() {
            super.dispose();
            disposeIfRequired(selection);
        }
    }

    /**
     * Table counterpart of ComputedValueListSelectionNotFirst: the first row is compared with the
     * selection by reference.
     */
    private static final class ComputedValueTableSelectionNotFirst extends MyComputedValue {
        final IViewerObservableValue selection;
        private final TableViewer table;

        private ComputedValueTableSelectionNotFirst(Object valueType, TableViewer table) {
            super(valueType);
            this.table = table;
            this.selection = ViewersObservables.observeSingleSelection(table);
        }

        @Override
        protected Object calculate() {
            if (isDisposed(selection))
                return true;
            Object sel = selection.getValue();

            return sel != null && table.getElementAt(0) != sel;
        }

        @Override
        public synchronized void dispose() {
            super.dispose();
            disposeIfRequired(selection);
        }
    }

    /**
     * Table counterpart of ComputedValueListSelectionNotLast, using the SWT table's item count to
     * find the last row.
     */
    private static final class ComputedValueTableSelectionNotLast extends MyComputedValue {
        final IViewerObservableValue selection;
        private final TableViewer table;

        private ComputedValueTableSelectionNotLast(Object valueType, TableViewer table) {
            super(valueType);
            this.table = table;
            this.selection = ViewersObservables.observeSingleSelection(table);
        }

        @Override
        protected Object calculate() {
            if (isDisposed(selection))
                return true;
            Object sel = selection.getValue();

            // Example: with 4 rows the last is the element at index 3; selecting it gives false.
            return sel != null && sel != table.getElementAt(table.getTable().getItemCount() - 1);
        }

        @Override
        public synchronized void dispose() {
            super.dispose();
            disposeIfRequired(selection);
        }
    }

    /**
     * Registers the new observable with the chain, so disposing the chain disposes its aggregate
     * status too.
     */
    public static IObservableValue noValidationError(IDisposableChain chain, DataBindingContext dbc) {
        return (IObservableValue) chain.addElementToDispose(new ComputedValueValidationNotError(dbc));
    }

    /**
     * Null operands are treated as absent. A composite is built only when both operands are
     * present, and that composite takes ownership of both.
     */
    public static IObservableValue and(IDisposableChain chain, IObservableValue ov1, IObservableValue ov2) {
        // With both operands null, the result is a constant TRUE that is not registered with the
        // chain.
        if (ov1 == null && ov2 == null)
            return new ConstantObservableValue(Boolean.TRUE, Boolean.class);
        // With one operand null, the other is returned as it is: no wrapper is created and nothing
        // is added to the chain.
        if (ov1 == null)
            return ov2;
        if (ov2 == null)
            return ov1;
        return (IObservableValue) chain.addElementToDispose(new ComputedValueAnd2(ov1, ov2));
    }

    /**
     * Same rules as the two-operand form, applied to an iterable.
     */
    public static IObservableValue and(IDisposableChain chain, Iterable<? extends IObservableValue> oValues) {
        if (Iterables.isEmpty(oValues))
            return new ConstantObservableValue(Boolean.TRUE, Boolean.class);
        // A single value is returned unwrapped. Iterables.size walks the whole iterable to count
        // it.
        if (Iterables.size(oValues) == 1)
            return Iterables.getOnlyElement(oValues);
        return (IObservableValue) chain.addElementToDispose(new ComputedValueAndN(oValues));
    }

    public static UpdateValueStrategy createUpdateValueStrategy(IConverter converter) {
        return createUpdateValueStrategy(null, converter);
    }

    /**
     * A null validator or converter leaves that part of the default UpdateValueStrategy in place.
     * The validator is installed as the after-get validator, which runs on the value just read
     * from the source, before conversion.
     */
    public static UpdateValueStrategy createUpdateValueStrategy(IValidator validator, IConverter converter) {
        final UpdateValueStrategy s = new UpdateValueStrategy();
        if (validator != null)
            s.setAfterGetValidator(validator);
        if (converter != null)
            s.setConverter(converter);
        return s;
    }

    /**
     * Skipping inputs that are already disposed lets several composites share an input, and lets
     * an owner dispose it first, without a second dispose call.
     */
    private static void disposeIfRequired(IObservable o) {
        if (!o.isDisposed())
            o.dispose();
    }

    private static void disposeIfRequiredIterable(Iterable<? extends IObservable> ovs) {
        for (IObservable o : ovs) {
            disposeIfRequired(o);
        }
    }

    /**
     * The result is true when the value is a null or empty String; the source is owned by the
     * result from now on.
     */
    public static IObservableValue emptyString(IDisposableChain chain, IObservableValue value) {
        return (IObservableValue) chain.addElementToDispose(new ComputedValueEmptyString(Boolean.class, value));
    }

    /**
     * Pairs both lists index by index into Entry objects; both lists are disposed with the result.
     */
    public static IObservableList listCombine(IDisposableChain chain, IObservableList firstList, IObservableList secondList) {
        return (IObservableList) chain.addElementToDispose(new ComputedListCombine(firstList, secondList));
    }

    /**
     * The result is the concatenation of both lists; both lists are disposed with the result.
     */
    public static IObservableList listUnion(IDisposableChain chain, IObservableList firstList, IObservableList secondList) {
        return (IObservableList) chain.addElementToDispose(new ComputedListUnion(firstList, secondList));
    }

    /**
     * The varargs are copied into an ImmutableList; Guava's copyOf rejects null elements, so every
     * minus argument must be non-null.
     */
    public static IObservableList listDifference(IDisposableChain chain, IObservableList base, IObservableCollection... minus) {
        return (IObservableList) chain.addElementToDispose(new ComputedListDifference(base, ImmutableList.copyOf(minus)));
    }

    /**
     * Takes a prebuilt immutable list, so no copy is made.
     */
    public static IObservableList listDifference(IDisposableChain chain, IObservableList base, ImmutableList<IObservableCollection> minus) {
        return (IObservableList) chain.addElementToDispose(new ComputedListDifference(base, minus));
    }

    /**
     * Hides the current values of the given observable values, ignoring nulls.
     */
    public static IObservableList listDifferenceValue(IDisposableChain chain, IObservableList base, ImmutableList<IObservableValue> minus) {
        return (IObservableList) chain.addElementToDispose(new ComputedListDifferenceValues(base, minus));
    }

    /**
     * Varargs form; as with copyOf elsewhere, the arguments must be non-null.
     */
    public static IObservableList listDifferenceValue(IDisposableChain chain, IObservableList base, IObservableValue... minus) {
        return (IObservableList) chain.addElementToDispose(new ComputedListDifferenceValues(base, ImmutableList.copyOf(minus)));
    }

    /**
     * Filters base by equality of one EMF attribute with the current value of propertyValue.
     */
    public static IObservableList listFilter(IDisposableChain chain, IObservableList base, EAttribute propertyToWatch, IObservableValue propertyValue) {
        return (IObservableList) chain.addElementToDispose(new ComputedListEObjectPropertyFilter(base, propertyToWatch, propertyValue));
    }

    /**
     * Create a new filtered observable list. When updating the filtered one, items will be added and removed from base list.
     */
    public static IObservableList listFilter(IDisposableChain chain, IObservableList base, Predicate<Object> predicate) {

        // A single flag shared by both listeners. While one listener is pushing a change to the
        // other list, the echo event that this push raises finds the flag taken and is dropped, so
        // changes do not bounce back and forth.
        AtomicBoolean lock = new AtomicBoolean(false);

        WritableList writableList = new WritableList();
        // The snapshot of base taken here, through the predicate, is the starting content; after
        // that, only change events keep the two lists in step.
        List<?> initialValues = (List<?>) base.stream().filter(predicate).collect(Collectors.toList());
        writableList.addAll(initialValues);

        IListChangeListener baseListener;
        final ListDiffVisitor baseDiffVisitor = new ListDiffVisitor() {
            @Override
            public void handleRemove(int index, Object element) {
                // Removal goes by element, so the first equal occurrence is removed. Elements the
                // predicate rejects were never copied and are ignored.
                if (predicate.test(element))
                    writableList.remove(element);
            }

            @Override
            public void handleAdd(int index, Object element) {
                // The base index is not used: additions are appended at the end, so after the
                // initial snapshot the filtered order follows the order in which elements arrived.
                if (predicate.test(element))
                    writableList.add(element);
            }
        };
        baseListener = event -> {
            // compareAndSet both checks and takes the flag in one step; if it is already held,
            // this event comes from the other side's update and is skipped.
            if (!lock.compareAndSet(false, true)) {
                return;
            }
            try {
                event.diff.accept(baseDiffVisitor);
            } finally {
                // The flag is released in finally, so an exception thrown by a visitor cannot
                // leave syncing blocked for good.
                lock.set(false);
            }
        };
        base.addListChangeListener(baseListener);

        IListChangeListener writableListener;
        final ListDiffVisitor writableDiffVisitor = new ListDiffVisitor() {
            @Override
            public void handleRemove(int index, Object element) {
                // Writes to the filtered list are passed to base without testing the predicate, so
                // an element the predicate rejects can still be added to base this way.
                base.remove(element);
            }

            @Override
            public void handleAdd(int index, Object element) {
                base.add(element);
            }
        };
        writableListener = event -> {
            if (!lock.compareAndSet(false, true)) {
                return;
            }
            try {
                event.diff.accept(writableDiffVisitor);
            } finally {
                lock.set(false);
            }
        };
        writableList.addListChangeListener(writableListener);

        // Disposal detaches both listeners and disposes only the filtered list; base stays with
        // its owner and keeps working.
        chain.addElementToDispose(() -> {
            base.removeListChangeListener(baseListener);
            writableList.removeListChangeListener(writableListener);
            writableList.dispose();
        });

        return writableList;
    }

    /**
     * Exposes element 0 of base as a writable value and keeps the two in sync in both directions;
     * the value is null when the list is empty.
     */
    public static IObservableValue listSingleElement(IDisposableChain chain, IObservableList base) {

        AtomicBoolean lock = new AtomicBoolean(false);

        WritableValue ret = new WritableValue();
        // The value is seeded from the current head of the list; later changes arrive only through
        // events.
        if (!base.isEmpty())
            ret.setValue(base.get(0));

        IListChangeListener listListener;
        final ListDiffVisitor listDiffVisitor = new ListDiffVisitor() {
            @Override
            public void handleRemove(int index, Object element) {
                // Only changes at index 0 move the head. Example: removing the element at index 2
                // leaves the value alone, while removing index 0 makes the new base.get(0), or
                // null, the value.
                if (index == 0) {
                    if (base.isEmpty())
                        ret.setValue(null);
                    else
                        ret.setValue(base.get(0));
                }
            }

            @Override
            public void handleAdd(int index, Object element) {
                // An insertion at index 0 becomes the new head directly.
                if (index == 0)
                    ret.setValue(element);
            }
        };
        listListener = event -> {
            // The same flag guards both directions, so the list events raised by the value
            // listener below do not feed back into the value.
            if (!lock.compareAndSet(false, true)) {
                return;
            }
            try {
                event.diff.accept(listDiffVisitor);
            } finally {
                lock.set(false);
            }
        };
        base.addListChangeListener(listListener);

        IValueChangeListener valueListener;
        valueListener = event -> {
            if (!lock.compareAndSet(false, true)) {
                return;
            }
            try {
                // Writing a non-null value replaces the head, or adds it when the list is empty.
                // Writing null removes index 0.
                Object newValue = event.diff.getNewValue();
                if (newValue != null) {
                    if (base.isEmpty())
                        base.add(newValue);
                    else
                        base.set(0, newValue);
                } else
                    base.remove(0);
            } finally {
                lock.set(false);
            }
        };
        ret.addValueChangeListener(valueListener);

        // On disposal both listeners are removed and the value is disposed; base itself is not
        // disposed.
        chain.addElementToDispose(() -> {
            base.removeListChangeListener(listListener);
            ret.removeValueChangeListener(valueListener);
            ret.dispose();
        });

        return ret;
    }

    /**
     * The result is the negation of a Boolean source; nulls and non-Boolean values yield false.
     */
    public static IObservableValue not(IDisposableChain chain, IObservableValue value) {
        return (IObservableValue) chain.addElementToDispose(new ComputedValueNot(Boolean.class, value));
    }

    /**
     * The result is true when the source's value is non-null, and also true once the source is
     * disposed.
     */
    public static IObservableValue notNull(IDisposableChain chain, IObservableValue value) {
        return (IObservableValue) chain.addElementToDispose(new ComputedValueNotNull(Boolean.class, value));
    }

    /**
     * The viewer's multi-selection observable is created inside the result and disposed with it.
     */
    public static IObservableValue observeSelectionIsSingle(IDisposableChain chain, StructuredViewer list) {
        return (IObservableValue) chain.addElementToDispose(new ComputedValueSelectionIsSingle(Boolean.class, list));
    }

    public static IObservableValue observeSelectionNotEmpty(IDisposableChain chain, StructuredViewer list) {
        return (IObservableValue) chain.addElementToDispose(new ComputedValueSelectionNotEmpty(Boolean.class, list));
    }

    /**
     * The result owns the selection passed in and disposes it when the chain is disposed.
     */
    public static IObservableValue observeSelectionInstanceOf(IDisposableChain chain, IObservableValue selection, Class<?> type) {
        return (IObservableValue) chain.addElementToDispose(new ComputedValueSelectionInstanceOf(Boolean.class, selection, type));
    }

    /**
     * Argument order differs from the constructor: elements and selection are swapped back when
     * the value is built.
     */
    public static IObservableValue observeSelectionNotFirst(IDisposableChain chain, IViewerObservableValue selection, IObservableList elements) {
        return (IObservableValue) chain.addElementToDispose(new ComputedValueObservableListSelectionNotFirst(Boolean.class, elements, selection));
    }

    public static IObservableValue observeSelectionNotFirst(IDisposableChain chain, ListViewer list) {
        return (IObservableValue) chain.addElementToDispose(new ComputedValueListSelectionNotFirst(Boolean.class, list));
    }

    public static IObservableValue observeSelectionNotFirst(IDisposableChain chain, TableViewer table) {
        return (IObservableValue) chain.addElementToDispose(new ComputedValueTableSelectionNotFirst(Boolean.class, table));
    }

    /**
     * The result owns both the selection and the elements and disposes them with the chain.
     */
    public static IObservableValue observeSelectionNotLast(IDisposableChain chain, IViewerObservableValue selection, IObservableList elements) {
        return (IObservableValue) chain.addElementToDispose(new ComputedValueObservableListSelectionNotLast(Boolean.class, elements, selection));
    }

    public static IObservableValue observeSelectionNotLast(IDisposableChain chain, ListViewer list) {
        return (IObservableValue) chain.addElementToDispose(new ComputedValueListSelectionNotLast(Boolean.class, list));
    }

    public static IObservableValue observeSelectionNotLast(IDisposableChain chain, TableViewer table) {
        return (IObservableValue) chain.addElementToDispose(new ComputedValueTableSelectionNotLast(Boolean.class, table));
    }

    /**
     * The caller's selection observable is disposed together with the result.
     */
    public static IObservableValue observeCustomSelectionNotEmpty(IDisposableChain chain, IObservableValue selection) {
        return (IObservableValue) chain.addElementToDispose(new ComputedValueCustomSelectionNotEmpty(Boolean.class, selection));
    }

    /**
     * Every change on source pushes model values to the targets of all the given bindings, in
     * array order. Nothing here removes the listener, so it stays attached for as long as source
     * lives.
     */
    public static void updateModelToTargetOnChange(IObservable source, final Binding... bindings) {
        source.addChangeListener(new IChangeListener() {
            @Override
            public void handleChange(ChangeEvent event) {
                for (Binding binding : bindings)
                    binding.updateModelToTarget();
            }
        });
    }

    /**
     * Single-binding form of the same listener.
     */
    public static void updateModelToTargetOnChange(IObservable source, final Binding binding) {
        source.addChangeListener(new IChangeListener() {
            @Override
            public void handleChange(ChangeEvent event) {
                binding.updateModelToTarget();
            }
        });
    }

    /**
     * The iterable is walked on each change, so a mutable collection passed in is seen with its
     * current contents at every event.
     */
    public static void updateModelToTargetOnChange(IObservable source, final Iterable<Binding> bindings) {
        source.addChangeListener(new IChangeListener() {
            @Override
            public void handleChange(ChangeEvent event) {
                for (final Binding binding : bindings)
                    binding.updateModelToTarget();
            }
        });
    }
}
