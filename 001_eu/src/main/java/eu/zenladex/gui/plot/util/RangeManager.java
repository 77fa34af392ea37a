package eu.zenladex.gui.plot.util;

import eu.zenladex.utils.model.IModelObject;

/**
 * An interface for managers of Ranges (manual or automatic). The general idea
 * is that it can manage ranges in any type of coordinate systems (linear,
 * logarithmic, etc) and any type of input (numbers, dates, etc).
 * 
 * 
 * @param <D>
 *            the type of domain (DoubleRange, IntRange ...)
 * @param <I>
 *            the type of the input (numbers, dates, etc)
 * @param <C>
 *            the type of converter (Converter for continuous input or
 *            ConverterCategory for categories)
 */
public interface RangeManager<D, I, C> extends IModelObject {

    /**
     * If this {@link RangeManager} manages a domain (or a range) in {@link D}
     * which can be modified by some automatic mechanism, it should return
     * {@code true}, so that other managers know they can &quot;join&quot; the
     * group. This is for example the case for the y range in a
     * HistogramManager, since it is related to the count of elements in the
     * range.
     * 
     * @return {@code true} if this manager can be in an automatic joint domain.
     */
    boolean isAutomatic();

    /**
     * Sets the manually defined domain associated with this
     * {@link RangeManager}. Fires a PROPERTY_MANUAL_DOMAIN PropertyChangeEvent
     * if the value has changed.
     * 
     * @param newManualDomain
     */
    void setManualDomain(D newManualDomain);

    /**
     * Returns the manually defined domain or range.
     * 
     * @return the manually defined domain.
     */
    D getManualDomain();

    /**
     * Returns the full domain managed by this {@link RangeManager}. There are
     * no other methods available to say that this domain automatically changed.
     * If all Manager have a common domain, or automatic axes, the common domain
     * may be merged by some higher level Manager. If the manager does not have
     * automatic axes, this still shows the full and unmodified domain.
     * 
     * @return a non-null {@link D} representing the full domain of this
     *         {@link RangeManager}.
     */
    D getDomain();

    /**
     * Returns the associated input domain. Useful when one wants to ask which
     * part of the domain is used by some set of data (for example to limit the
     * slider values). The first call to this method will create the
     * {@link InputDomainManager} associated to this {@link RangeManager} and
     * link them together.
     * 
     * @return the non-null current input domain.
     */
    D getInputDomain();

    /**
     * Returns the associated {@link InputDomainManager}, which is responsible
     * for collecting the different inputs that have been set up to now and
     * calculating the input domain out of all of them.
     * 
     * @return an {@link InputDomainManager}, which is non-{@code null} after
     *         the first call to {@link #getInputDomain()} or
     *         {@link #createInputDomainManager()}.
     */
    InputDomainManager<I> createInputDomainManager();

    /**
     * Returns the {@link ACoordinateConverter} which converts values from the
     * domain to the pixels and conversely.
     * 
     * @return an instance of {@link C}
     */
    C getConverter();

    /**
     * Sets the newly selected {@link ACoordinateConverter}, which will be used
     * for input -> domain and domain <- pixel translations.<br>
     * Should also be used to recalculate the full and manual domains for
     * example when the displayed domain has to be seen as positive in a
     * logarithmic axis.
     * 
     * @param selectedConverter
     *            the {@link #getConverter() converter}.
     */
    void setConverter(C selectedConverter);
}
