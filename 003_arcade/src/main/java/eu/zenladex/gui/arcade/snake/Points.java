/*
 * Ordered list of grid cells shared by the snake and the seeds, with tests for whether a cell is
 * already taken.
 */
package eu.zenladex.gui.arcade.snake;

import java.util.Iterator;
import java.util.LinkedList;

public class Points implements Iterable<Point> {
	protected LinkedList<Point> points=new LinkedList<Point>();
	
	public boolean checkCollision(int xx, int yy){
		return checkCollision(new Point(xx,yy),0);
	}

	public boolean checkCollision(Point newPnt){
		return checkCollision(newPnt,0);
	}
	
	/**
	 * The first begin entries are skipped before comparing; the two shorter overloads pass 0 and
	 * so test every point.
	 */
	public boolean checkCollision(Point newPnt, int begin) {
		int bgn = 0;
		for(Point pnt:points){
			if(bgn < begin){
				++bgn;
			}else{
				if((pnt.getX() == newPnt.getX())
						&&(pnt.getY() == newPnt.getY())){
					return true;
				}
			}
		}
		return false;
	}
	
	public Iterator<Point> iterator() {
		return points.iterator();
	}
	
	protected Points() {
	}
}
