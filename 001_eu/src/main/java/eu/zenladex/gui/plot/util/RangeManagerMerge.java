/*
 * Combines the ranges from many input domain managers into one input domain. Each manager created
 * by createInputDomainManager adds its range to an identity set. On every change, updateDomain
 * rebuilds the union through the range type's reflected constructor that takes an Iterable. A
 * manual domain overrides the union in getDomain, and both values pass through makeNonSingular.
 */
package eu.zenladex.gui.plot.util;

import com.google.common.collect.Sets;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.range.Range;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Set;

/** Similar to {@link RangeManagerIndependent} except that the input domain is a merge of all input domains.
 */
public class RangeManagerMerge<D extends Range<?>, C extends ConverterCont> extends ModelObject implements RangeManager<D, D, C> {

	/**
	 * Each instance contributes one range; setting it swaps the old range for the new one in the
	 * shared set, and dispose withdraws it.
	 */
	private class MergingInputDomainManager extends ModelObject implements InputDomainManager<D> {

		private D domain = null;

		@Override
		public void setInputDomain(final D domain) {
			// The old field value is evaluated as the first argument before the assignment in the
			// second.
			updateDomain(this.domain, this.domain = domain);
		}

		@Override
		public D getInputDomain() {
			return this.domain;
		}

		@Override
		public void dispose() {
			updateDomain(this.domain, null);
		}

	}

	/**
	 * Identity semantics keep equal ranges from separate managers as distinct entries, so each
	 * dispose removes only its own range.
	 */
	private Set<D> ranges = Sets.newIdentityHashSet();

	private D manualDomain = null;

	private D inputDomain;

	private C converter;

	/**
	 * A public constructor of the range type that takes one Iterable; it is looked up once, and
	 * failures are reported.
	 */
	private final Constructor<D> rangeConstructor;

	@SuppressWarnings("unchecked")
	public RangeManagerMerge(final Class<?> rangeType) {
		Constructor<D> rangeConstructor = null;
		try {
			rangeConstructor = (Constructor<D>) rangeType.getConstructor(Iterable.class);
		} catch (final NoSuchMethodException e) {
			ErrorReport.report(rangeType.getName(), e);
		} catch (final SecurityException e) {
			ErrorReport.report(rangeType.getName(), e);
		}

		this.rangeConstructor = rangeConstructor;
	}

	// /////////////////////////////// //

	private synchronized void updateDomain(final D oldRange, final D newRange) {
		// Captured before the set changes so the domain event carries the true previous value.
		final D oldDomain = getDomain();

		if (oldRange != null) {
			this.ranges.remove(oldRange);
		}
		if (newRange != null) {
			this.ranges.add(newRange);
		}

		D union = null;

		try {
			// The union is rebuilt from every tracked range on each update, not adjusted
			// incrementally.
			union = this.rangeConstructor.newInstance(this.ranges);
		} catch (final InvocationTargetException e) {
			// ignore illegal state exceptions
			if (!(e.getTargetException() instanceof IllegalStateException)) {
				// An IllegalStateException thrown by the range constructor is dropped silently,
				// other failures are reported, and in both cases union stays null.
				ErrorReport.report(e);
			}
		} catch (final Exception e) {
			ErrorReport.report(e);
		}

		// A null union clears the input domain, which makeNonSingular passes through unchanged.
		firePropertyChange("inputDomain", this.inputDomain, this.inputDomain = makeNonSingular(union));

		// and fire the resulting change...
		firePropertyChange("domain", oldDomain, getDomain());
	}

	// /////////////////////////////// //
	@Override
	public InputDomainManager<D> createInputDomainManager() {
		return new MergingInputDomainManager();
	}

	@Override
	public boolean isAutomatic() {
		if (this.manualDomain == null) return true;
		return false;
	}

	@Override
	public void setManualDomain(final D manualDomain) {
		final boolean oldAutomatic = isAutomatic();
		final D oldDomain = getDomain();

		firePropertyChange("manualDomain", this.manualDomain, this.manualDomain = makeNonSingular(manualDomain));

		firePropertyChange("automatic", oldAutomatic, isAutomatic());

		firePropertyChange("domain", oldDomain, getDomain());
	}

	@Override
	public D getManualDomain() {
		return this.manualDomain;
	}

	@Override
	public D getDomain() {
		return this.manualDomain != null ? this.manualDomain : this.inputDomain;
	}

	@Override
	public D getInputDomain() {
		return this.inputDomain;
	}

	@Override
	public C getConverter() {
		return this.converter;
	}

	@Override
	public void setConverter(final C converter) {
		this.converter = converter;
	}

	public static <D extends Range<?>> D makeNonSingular(final D d) {
		// Null passes through; otherwise the range is replaced by its nonSingular() result, cast
		// back to D.
		return d != null ? (D) d.nonSingular() : null;
	}

}
