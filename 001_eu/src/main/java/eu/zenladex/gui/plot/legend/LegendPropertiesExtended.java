/*
 * Adds a position to the legend settings so it satisfies IMovable.IMovableProperties; it starts as
 * FLOATING and changes fire under the literal name "position".
 */
package eu.zenladex.gui.plot.legend;

import eu.zenladex.gui.plot.util.IMovable;
import eu.zenladex.gui.plot.util.Position;

public final class LegendPropertiesExtended extends LegendProperties implements IMovable.IMovableProperties {

	private Position position = Position.FLOATING;

	@Override
	public Position getPosition() {
		return position;
	}

	@Override
	public void setPosition(Position position) {
		Position oldPosition = this.position;
		this.position = position;
		firePropertyChange("position", oldPosition, position);
	}
	
}
