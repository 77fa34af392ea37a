/*
 * Declares a range manager exposing its automatic state, manual, effective and input domains and a
 * converter, plus a disposable nested manager through which input domains are supplied.
 */
package eu.zenladex.gui.plot.rangeManagers;

import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.model.IModelObject;

public interface IRangeManager<D, C> extends IModelObject {

	boolean isAutomatic();

	void setManualDomain(D manualDomain);

	D getManualDomain();

	D getDomain();

	D getInputDomain();
	
	C getConverter();

	public interface IInputDomainManager<I> extends IModelObject, IDisposable {

		void setInputDomain(I inputDomain);
		
		I getInputDomain();

	}

}
