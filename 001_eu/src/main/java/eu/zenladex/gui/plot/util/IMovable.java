package eu.zenladex.gui.plot.util;

import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.IModelObject;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

public interface IMovable<P extends IMovable.IMovableProperties> extends IDisposable {
	
	/**
	 * Margin used when positioning the figure
	 */
	final int POSITION_MARGIN = 10;
	
	/**
	 * @return inner object properties
	 */
	P getProperties();

	/**
	 * Fetches current size of the figure
	 */
	Dimension getSize();
	
	/**
	 * Sets location of the figure
	 */
	void setLocation( Point location);
	
	/**
	 * @return location of the current figure
	 */
	Point getLocation();
	
	/**
	 * Layout parent
	 */
	void parentLayout();

	/**
	 * Allows to add listeners reacting to size variations
	 */
	void registerToSizeVariations(Runnable listener);
	
	/**
	 * @return chain of disposable elements
	 */
	IDisposableChain getChain();
	
	/**
	 * Interface defining properties of a movable figure
	 */
	public static interface IMovableProperties extends IModelObject {

		/**
		 * Property name used in change notifications for the position.
		 */
		public static final String PROPERTY_POSITION = "position";
		
		/**
		 * @return position of this figure
		 */
		Position getPosition();
		
		/**
		 * Sets position of this figure
		 */
		void setPosition(final Position position);
		

		boolean isVisible();

		
	}
	
}
