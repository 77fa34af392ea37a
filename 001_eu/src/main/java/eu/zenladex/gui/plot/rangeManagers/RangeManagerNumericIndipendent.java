/*
 * Manages one numeric axis range on its own: it is also its own input domain manager, so each
 * supplied input domain replaces the previous one instead of merging with it. The effective domain
 * is the manual domain when set, else the input domain; each setter fires its own property and
 * then "domain" with the effective value before and after. The nested class pins the domain to
 * 0..1.
 */
package eu.zenladex.gui.plot.rangeManagers;

import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.range.DoubleRange;

public class RangeManagerNumericIndipendent extends ModelObject
implements IRangeManagerNumeric<DoubleRange, ConverterCont>, IRangeManagerNumeric.INumericInputDomainManager<DoubleRange> {

	protected ConverterCont converter = new ConverterLinear();

	protected DoubleRange inputDomain;
	protected DoubleRange manualDomain = null;

	@Override
	public void setInputDomain(DoubleRange inputDomain) {
		DoubleRange oldDomain = getDomain();
		// Arguments evaluate left to right, so the old field is read before the assignment inside
		// the call replaces it; the stored range first passes through makeNonSingular.
		firePropertyChange("inputDomain", this.inputDomain, this.inputDomain = makeNonSingular(inputDomain));
		firePropertyChange("domain", oldDomain, getDomain());
	}

	@Override
	public DoubleRange getInputDomain() {
		return inputDomain;
	}

	@Override
	public boolean isAutomatic() {
		if (manualDomain == null) return true;
		return false;
	}

	@Override
	public void setManualDomain(DoubleRange manualDomain) {
		boolean oldAutomatic = isAutomatic();
		DoubleRange oldDomain = getDomain();
		// Passing null clears the override and returns to automatic mode, which the "automatic"
		// and "domain" events then report.
		firePropertyChange("manualDomain", this.manualDomain, this.manualDomain = makeNonSingular(manualDomain));
		firePropertyChange("automatic", oldAutomatic, isAutomatic());
		firePropertyChange("domain", oldDomain, getDomain());
	}

	@Override
	public DoubleRange getManualDomain() {
		return manualDomain;
	}

	@Override
	public DoubleRange getDomain() {
		return manualDomain != null ? manualDomain : inputDomain;
	}

	@Override
	public INumericInputDomainManager<DoubleRange> createNumericInputDomainManager() {
		return this;
	}

	@Override
	public ConverterCont getConverter() {
		return converter;
	}

	public static DoubleRange makeNonSingular(DoubleRange d) {
		return d != null ? d.nonSingular() : null;
	}

	@Override
	public void dispose() {
		// nothing to dispose
	}

	/**
	 * Setters do nothing and the manual domain reads as null, so the domain stays 0..1 and the
	 * manager is always automatic; it uses the shared ConverterLinear.singleton.
	 */
	public static class RangeManagerUnaryImmutable extends RangeManagerNumericIndipendent {
		public RangeManagerUnaryImmutable() {
			inputDomain = new DoubleRange(0, 1);
			converter = ConverterLinear.singleton;
		}
		@Override
		public void setInputDomain(DoubleRange inputDomain) {
		}
		@Override
		public void setManualDomain(DoubleRange manualDomain) {
		}
		@Override
		public DoubleRange getManualDomain() {
			return null;
		}
		@Override
		public DoubleRange getDomain() {
			return inputDomain;
		}
		@Override
		public boolean isAutomatic() {
			return true;
		}
	}

}
