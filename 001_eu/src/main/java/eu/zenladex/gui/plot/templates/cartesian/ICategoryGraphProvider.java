/*
 * Extends the graph provider so each element yields a possibly null category and a numeric value.
 */
package eu.zenladex.gui.plot.templates.cartesian;

import eu.zenladex.gui.plot.IGraphProvider;

import org.eclipse.jdt.annotation.Nullable;

public interface ICategoryGraphProvider<I, E> extends IGraphProvider<I, E> {

	@Nullable
	public Object getCategory(E elem);

	public double getValue(E elem);
}
