/*
 * Box graph properties built with both base-constructor flags set to false.
 */
package eu.zenladex.gui.plot.cartesian.category.box;

import eu.zenladex.gui.plot.cartesian.category.ACategoryGraphProperties;

public class BoxGraphProperties extends ACategoryGraphProperties
{
	public BoxGraphProperties()
	{
		super( false, false );
	}
}
