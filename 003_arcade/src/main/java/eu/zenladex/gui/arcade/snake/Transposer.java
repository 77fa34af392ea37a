/*
 * Rewrites a point in place; the snake applies it to each new head.
 */
package eu.zenladex.gui.arcade.snake;

public abstract class Transposer {
	public abstract void transpose(Point pnt);
}
