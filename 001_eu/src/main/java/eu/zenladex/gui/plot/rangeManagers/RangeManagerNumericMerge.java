/*
 * Merges the numeric ranges of several sources into one axis domain. Each call to
 * createNumericInputDomainManager returns a new per-source manager; setting its input domain swaps
 * its range in a shared identity set, disposing removes it, and every change rebuilds the union by
 * calling rangeType's Iterable constructor reflectively on that set. The effective domain is the
 * manual domain if set, otherwise that union.
 */
package eu.zenladex.gui.plot.rangeManagers;

import com.google.common.collect.Sets;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.range.DoubleRange;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Set;

public class RangeManagerNumericMerge extends ModelObject
implements IRangeManagerNumeric<DoubleRange, ConverterCont> {

	protected final ConverterCont converter;

	private class MergingNumericInputDomainManager extends ModelObject implements INumericInputDomainManager<DoubleRange> {

		private DoubleRange domain = null;

		@Override
		public void setInputDomain(DoubleRange domain) {
			// The old range is read before the assignment, so the previous instance is removed and
			// the new one added in a single update.
			RangeManagerNumericMerge.this.updateNumericDomain(this.domain, this.domain = domain);
		}

		@Override
		public DoubleRange getInputDomain() {
			return domain;
		}

		@Override
		public void dispose() {
			RangeManagerNumericMerge.this.updateNumericDomain(domain, null);
		}

	}

	/**
	 * Identity-based: two equal but distinct ranges both count, and removal drops only the exact
	 * instance a source stored.
	 */
	protected final Set<DoubleRange> allNumericRanges = Sets.newIdentityHashSet();

	protected DoubleRange manualDomain = null;
	protected DoubleRange inputDomain;

	protected final Constructor<DoubleRange> rangeConstructor;

	@SuppressWarnings("unchecked")
	public RangeManagerNumericMerge(Class<?> rangeType) {
		Constructor<DoubleRange> rangeConstructor = null;
		try {
			// getConstructor finds only a public constructor whose single parameter is declared as
			// Iterable; if there is none, the failure is reported and the field stays null.
			rangeConstructor = (Constructor<DoubleRange>)rangeType.getConstructor(Iterable.class);
		} catch (NoSuchMethodException e) {
			ErrorReport.report(rangeType.getName(), e);
		} catch (SecurityException e) {
			ErrorReport.report(rangeType.getName(), e);
		}
		this.rangeConstructor = rangeConstructor;
		// initConverter runs during construction, before any subclass field initializers, so an
		// override must not depend on subclass fields.
		converter = initConverter();
	}

	protected ConverterCont initConverter() {
		return new ConverterLinear();
	}

	/**
	 * Synchronized, so concurrent sources change the set and recompute the union one at a time.
	 */
	private synchronized void updateNumericDomain(DoubleRange oldRange, DoubleRange newRange) {
		if (oldRange != null)
			allNumericRanges.remove(oldRange);
		if (newRange != null)
			allNumericRanges.add(newRange);
		calculateDomain();
	}

	protected void calculateDomain() {
		DoubleRange oldDomain = getDomain();
		DoubleRange union = null;
		try {
			union = rangeConstructor.newInstance(allNumericRanges);
		} catch (InvocationTargetException e) {
			// An IllegalStateException from the range constructor is dropped without a report; any
			// other failure, including a null constructor, is reported. In every failing case
			// union stays null, so the input domain becomes null.
			if (!(e.getTargetException() instanceof IllegalStateException))
				ErrorReport.report(e);
		} catch (Exception e) {
			ErrorReport.report(e);
		}
		firePropertyChange("inputDomain", inputDomain, inputDomain = makeNonSingular(union));
		firePropertyChange("domain", oldDomain, getDomain());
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
	public DoubleRange getInputDomain() {
		return inputDomain;
	}

	@Override
	public ConverterCont getConverter() {
		return converter;
	}

	@Override
	public INumericInputDomainManager<DoubleRange> createNumericInputDomainManager() {
		return new MergingNumericInputDomainManager();
	}

	protected static DoubleRange makeNonSingular(DoubleRange d) {
		return d != null ? d.nonSingular() : null;
	}


}
