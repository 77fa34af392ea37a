/*
 * Supplies a label plus a basic and an advanced tooltip text for a given element.
 */
package eu.zenladex.gui.plot;

public interface ITooltipReference<E> {

	public String getLabel();

	public String getBasicTooltip(E element);

	public String getAdvancedTooltip(E element);

}
