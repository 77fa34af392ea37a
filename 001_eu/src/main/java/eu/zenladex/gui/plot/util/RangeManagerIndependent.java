/*
 * Holds one input domain and an optional manual domain in a single object that also acts as its
 * own input domain manager. Every caller of createInputDomainManager shares this object, so the
 * last setInputDomain wins. Both domains pass through RangeManagerMerge.makeNonSingular before
 * being stored. The nested subclass pins a fixed range and ignores every setter.
 */
package eu.zenladex.gui.plot.util;

import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.Range;

/** Implementation of {@link RangeManager} and {@link InputDomainManager} that remain independent to one another.
 */
public class RangeManagerIndependent<D extends Range<?>, C extends ConverterCont> extends ModelObject implements InputDomainManager<D>,
		RangeManager<D, D, C> {

	protected D inputDomain = null;

	private D manualDomain = null;

	protected C converter;

	@Override
	public InputDomainManager<D> createInputDomainManager() {
		// No merging happens: every caller gets this same object back.
		return this;
	}

	@Override
	public void setInputDomain(final D inputDomain) {
		final D oldDomain = getDomain();
		// The old input value is read before the assignment inside the call, and the old effective
		// domain is captured first, so the domain event shows whether a manual domain masked the
		// change.
		firePropertyChange("inputDomain", this.inputDomain, this.inputDomain = RangeManagerMerge.makeNonSingular(inputDomain));
		firePropertyChange("domain", oldDomain, getDomain());
	}

	@Override
	public D getInputDomain() {
		return this.inputDomain;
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
		// Passing null clears the manual domain, and the manager becomes automatic again.
		firePropertyChange("manualDomain", this.manualDomain, this.manualDomain = RangeManagerMerge.makeNonSingular(manualDomain));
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
	public C getConverter() {
		return this.converter;
	}

	@Override
	public void setConverter(final C converter) {
		this.converter = converter;
	}

	@Override
	public void dispose() {
		// nothing to do here...
	}

	/**
	 * A manager whose domain, converter and automatic flag never change; the shared singleton
	 * covers [0, 1] with a linear converter.
	 */
	public static class ImmutableUnitaryRangeManager<D extends Range<?>> extends RangeManagerIndependent<D, ConverterCont> {

		public static final RangeManagerIndependent.ImmutableUnitaryRangeManager<DoubleRange> singleton = new RangeManagerIndependent.ImmutableUnitaryRangeManager<DoubleRange>(new DoubleRange(
				0, 1));

		private ImmutableUnitaryRangeManager(final D immutableRange) {
			// The protected fields are set directly because the overridden setters ignore their
			// arguments.
			this.converter = ConverterLinear.singleton;
			this.inputDomain = immutableRange;
		}

		@Override
		public void setConverter(final ConverterCont converter) {}

		@Override
		public void setInputDomain(final D inputDomain) {}

		@Override
		public void setManualDomain(final D manualDomain) {}

		@Override
		public D getManualDomain() {
			return null;
		}

		@Override
		public D getDomain() {
			return this.inputDomain;
		}

		@Override
		public boolean isAutomatic() {
			return true;
		}

	}

}
