/*
 * Lets a scaled domain replace the merged domain. While one is set, getDomain, getInputDomain and
 * getManualDomain all return it, and only the getNotScaled variants reach the parent's values. A
 * manual domain set while scaled and not automatic also becomes the new scaled domain.
 */
package eu.zenladex.gui.plot.templates.cartesian;

import eu.zenladex.gui.plot.rangeManagers.ICartesianRangeManagerScalable;
import eu.zenladex.utils.range.DoubleRange;

/**
 * A {@link CartesianRangeManagerMerge} whose domain can be overridden by a
 * scaled domain.
 */
public class CartesianRangeManagerMergeScalable extends CartesianRangeManagerMerge
		implements ICartesianRangeManagerScalable<DoubleRange> {

	private DoubleRange scaledDomain = null;

	public CartesianRangeManagerMergeScalable(final Class<?> rangeType) {
		super(rangeType);
	}

	@Override
	public boolean isScaled() {
		if (scaledDomain != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void setScaledDomain(final DoubleRange domain) {
		// The old domain is read before the change, so the "domain" event carries what listeners
		// last saw, scaled or not.
		final DoubleRange oldDomain = getDomain();
		scaledDomain = makeNonSingular(domain);
		firePropertyChange("domain", oldDomain, getDomain());
	}

	@Override
	public void setManualDomain(final DoubleRange manualDomain) {
		super.setManualDomain(manualDomain);
		// Keeps a scaled view in step with a manual edit; in automatic mode the scaled domain
		// stays as it was.
		if (isScaled() && !isAutomatic()) {
			setScaledDomain(manualDomain);
		}
	}

	@Override
	public DoubleRange getInputDomain() {
		return isScaled() ? scaledDomain : super.getInputDomain();
	}

	@Override
	public DoubleRange getManualDomain() {
		return isScaled() ? scaledDomain : super.getManualDomain();
	}

	@Override
	public DoubleRange getDomain() {
		return isScaled() ? scaledDomain : super.getDomain();
	}

	@Override
	public DoubleRange getNotScaledDomain() {
		return super.getDomain();
	}

	@Override
	public DoubleRange getNotScaledInputDomain() {
		return super.getInputDomain();
	}
}
