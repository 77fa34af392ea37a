package eu.zenladex.gui.utils;

/**
 * A choice (usually an enum constant) that may be offered but not selectable.
 */
public interface IEnabledStateProvider {

	/**
	 * @return <code>false</code> if the choice must not be picked
	 */
	boolean isEnabled();

}
