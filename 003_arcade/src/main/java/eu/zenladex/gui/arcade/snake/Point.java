/*
 * Mutable grid cell; the snake moves by rewriting its points in place, so callers copy a point
 * before changing it.
 */
package eu.zenladex.gui.arcade.snake;

public class Point {
	private int x;
	private int y;
	public Point(Point in){
		x = in.getX();
		y = in.getY();
	}
	public Point(int xx, int yy){
		x = xx;
		y = yy;
	}
	public void offset(int xx, int yy){
		y += yy;
		x += xx;
	}
	public void setTo(int xx, int yy){
		y = yy;
		x = xx;
	}
	public int getX(){
		return x;
	}
	public int getY(){
		return y;
	}
}
