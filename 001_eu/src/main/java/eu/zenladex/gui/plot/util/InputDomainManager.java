package eu.zenladex.gui.plot.util;

import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.model.IModelObject;

/**
 * Collects inputs of type R and derives an automatic domain from them, notifying listeners through
 * property changes.
 */
public interface InputDomainManager<R> extends IModelObject, IDisposable {

    /**
     * Sets the new input domain. If it is not {@code null}, a new automatic
     * domain is calculated and compared with the previous domain. If something
     * changed (this may be interpreted differently for different types of R),
     * the relevant PropertyChange is fired, so that listeners are notified and
     * can react on that.
     * 
     * @param inputDomain
     */
    void setInputDomain(R inputDomain);

    R getInputDomain();
}
