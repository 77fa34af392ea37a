/*
 * Draws a chart's legend as a movable Draw2d figure whose relative position and visibility are
 * kept in the graph's legend properties. The constructor seeds the position from those properties,
 * keeps the figure's visibility in step with them, and wires a GraphLegend whose resize and
 * repaint requests are forwarded to this figure. Painting is delegated to that legend.
 */
package eu.zenladex.gui.plot.util;

import eu.zenladex.gui.plot.legend.GraphLegend;
import eu.zenladex.gui.plot.legend.LegendPropertiesExtended;
import eu.zenladex.gui.plot.templates.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.templates.GraphPart;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.model.PropertyListeners;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

/**
 * Figure to be used as graph legend, stores its own relative position
 */
public final class LegendFigure extends MovableFigure<LegendPropertiesExtended> implements GraphPart.Exposer {
	
	/**
	 * Internal graph legend implementation
	 */
	private final GraphLegend graphLegend;
	
	private final ResourceManager resourceManager;
	
	private final LegendPropertiesExtended legendProperties;
	
	public LegendFigure(final AGraphWithSeriesFigure<?> graph) {
		
		super( graph.getProperties().getLegend().getRelativePosition());
		
		resourceManager = graph.getResourceManager();
		
		legendProperties = graph.getProperties().getLegend();
		
		// Only changes to the "visible" property toggle the figure; the subscription is held by
		// chain.
		PropertyListeners.subscribeSome( e -> setVisible(legendProperties.isVisible()), chain, new String[]{"visible"})
							.subscribeAndSync( legendProperties);	

		
		graphLegend = new GraphLegend(graph, chain) {
			@Override
			public void resized() {
				// Display.getCurrent() is null off the SWT UI thread, so the resize is run
				// synchronously on that thread there and applied directly otherwise.
				if( Display.getCurrent() == null) {
					SwtUtils.syncExec( () -> LegendFigure.this.setSize(getWidth(), getHeight()));
				}else {
					LegendFigure.this.setSize(getWidth(), getHeight());
				}
			}

			@Override
			public void repaint() {
				// Same thread handling as resized, for repaint requests.
				if( Display.getCurrent() == null) {
					SwtUtils.syncExec( () -> LegendFigure.this.repaint());
				}else {
					LegendFigure.this.repaint();
				}	
			}
		};
	}
	
	@Override
	public LegendPropertiesExtended getProperties() {
		return legendProperties;
	}
	
	public GraphLegend getLegend(){
		return graphLegend;
	}
	
	@Override
	protected void paintClientArea(Graphics g) {
		
		// A hidden legend draws nothing even when the figure itself is still painted.
		if( !legendProperties.isVisible()) {
			return;
		}
		
		g.setAntialias( SWT.ON);
		
		final IGraphics iGraphics = new IGraphics.Draw2d(resourceManager, g);
		
		// The legend is drawn from this figure's top-left corner in the parent's coordinates.
		graphLegend.paint( iGraphics, 
								bounds.x,
								bounds.y);
		
	}
	
	@Override
	public GraphPart getGraphPart() {
		return GraphPart.LEGEND;
	}
	
	@Override
	protected void storeRelativePosition(double w, final double h) {
		// Writes back only when either coordinate differs. The existing point is updated in place
		// and passed to the setter.
		final PrecisionPoint position = legendProperties.getRelativePosition();
		if( position.preciseX() != w || position.preciseY() != h)
			legendProperties.setRelativePosition( position.setPreciseLocation( w, h));		
	}
	
}
