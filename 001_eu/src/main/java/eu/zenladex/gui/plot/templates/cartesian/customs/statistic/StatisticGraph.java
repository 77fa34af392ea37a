/*
 * Specialises the cartesian graph for statistic plots. The X axis gets a merge range manager with
 * a manual converter, and that converter's chunk count is kept in step with the numChunks
 * property.
 */
package eu.zenladex.gui.plot.templates.cartesian.customs.statistic;

import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.rangeManagers.ConverterLinearManual;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraph;
import eu.zenladex.gui.plot.templates.cartesian.CartesianRangeManagerMerge;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianRangeManager;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.widgets.Composite;

public class StatisticGraph extends CartesianGraph {

	/**
	 * Uses a fresh properties object, so numChunks starts at its default of 16.
	 */
	public StatisticGraph(final Composite parent) {
		this(parent, new StatisticGraphProperties());
	}

	/**
	 * The cast relies on the properties given to the superclass, which both constructors make a
	 * StatisticGraphProperties.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public StatisticGraphProperties getProperties() {
		return (StatisticGraphProperties) super.getProperties();
	}

	/**
	 * Constructor that accepts custom properties.
	 * 
	 * @param parent
	 *            parent object
	 * @param graphProperties
	 *            custom properties used to build the graph
	 */
	public StatisticGraph(final Composite parent, final StatisticGraphProperties graphProperties) {
		super(parent, graphProperties, false);

		// this is needed for chunk value update
		final ConverterLinearManual converter = (ConverterLinearManual) xRangeManager.getConverter();
		// Each numChunks change fired by setNumChunks pushes the new count into the X converter;
		// the cast above relies on that converter being a ConverterLinearManual.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				converter.setNumChunks(graphProperties.getNumChunks());
			}
		}, chain, "numChunks").subscribeAndSync(graphProperties);
	}

	/**
	 * Replaces the default X manager so that its converter is a CartesianConverterManual.
	 */
	@Override
	public ICartesianRangeManager<DoubleRange> initRangeManagerX() {
		return new CartesianRangeManagerMerge(DoubleRange.class) {

			/**
			 * {@inheritDoc}
			 */
			@Override
			protected ConverterCont initConverter() {
				return new CartesianConverterManual();
			}
		};
	}

	@Override
	public void updateSeries() {
		super.updateSeries();
	}

}
