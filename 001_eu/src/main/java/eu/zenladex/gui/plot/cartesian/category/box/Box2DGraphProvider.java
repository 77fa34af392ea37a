/*
 * Adapts Box2D elements for box graphs, reading their category, min, max and mean fields directly
 * and using toString as the tooltip.
 */
package eu.zenladex.gui.plot.cartesian.category.box;

public class Box2DGraphProvider<I> implements IBoxGraphProvider<I, Box2D>
{

	@Override
	public String getCategory( Box2D elem )
	{
		return elem.category;
	}

	@Override
	public double getMin( Box2D elem )
	{
		return elem.min;
	}

	@Override
	public double getMax( Box2D elem )
	{
		return elem.max;
	}

	@Override
	public double getMean( Box2D elem )
	{
		return elem.mean;
	}


	@Override
	public String getTooltip( Box2D e ) {
		return e.toString();
	}

	/**
	 * Nothing is cached from the input, so input changes need no handling.
	 */
	@Override
	public void inputChanged( I oldInput, I newInput )
	{
	}

}
