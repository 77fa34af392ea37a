/*
 * Adds a scaled domain on top of the merged domains. While set, it replaces the domain, input
 * domain and manual domain returned by their getters, and the getNotScaled methods expose the
 * merged values underneath. Clearing it with null restores the merged behaviour.
 */
package eu.zenladex.gui.plot.util;

import eu.zenladex.utils.range.Range;

public class RangeManagerMergeScalable<D extends Range<?>, C extends ConverterCont> extends RangeManagerMerge<D, C> implements RangeManagerScalable<D, D, C> {

	private D scaledDomain = null;

	public RangeManagerMergeScalable(final Class<?> rangeType) {
		super(rangeType);
	}

	@Override
	public boolean isScaled() {
		if (this.scaledDomain != null) return true;
		return false;
	}

	@Override
	public void setScaledDomain(final D domain) {
		final D oldDomain = this.getDomain();
		// Only a domain event fires here; inputDomain and manualDomain listeners are not told,
		// although their getters also change.
		this.scaledDomain = makeNonSingular(domain);
		this.firePropertyChange("domain", oldDomain, this.getDomain());
	}

	@Override
	public void setManualDomain(final D manualDomain) {
		super.setManualDomain(manualDomain);
		if (isScaled() && !isAutomatic()) {
			// While scaled, the base class fires its domain event with the scaled value on both
			// sides, so this call produces the visible change; clearing the manual domain leaves
			// the scale as it is.
			setScaledDomain(manualDomain);
		}
	}

	@Override
	public D getInputDomain() {
		return this.isScaled() ? this.scaledDomain : super.getInputDomain();
	}

	@Override
	public D getManualDomain() {
		return this.isScaled() ? this.scaledDomain : super.getManualDomain();
	}

	@Override
	public D getDomain() {
		return this.isScaled() ? this.scaledDomain : super.getDomain();
	}

	@Override
	public D getNotScaledDomain() {
		return super.getDomain();
	}

	@Override
	public D getNotScaledInputDomain() {
		return super.getInputDomain();
	}

}
