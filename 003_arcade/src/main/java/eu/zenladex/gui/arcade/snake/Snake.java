/*
 * Body of the snake as cells from the head at index 0 to the tail; each move shifts every segment
 * into the place of the one ahead and puts the head on the new cell.
 */
package eu.zenladex.gui.arcade.snake;

import java.util.Iterator;

public class Snake extends Points {

	private Transposer transposer;
	private int toGrow;

	public Snake(Transposer t){
		transposer = t;
	}

	public Point getHead(){
		return points.peekFirst();
	}

	/**
	 * Needs at least two points. A step onto the second segment, tested before wrapping, is
	 * refused with false. For head (24,40) and body (25,40), (26,40), (27,40), moving by (-1,0)
	 * gives (23,40), (24,40), (25,40), (26,40).
	 */
	public boolean move(int dx, int dy){
		Point me=null,lead=null,toAdd=null;
		Point first = new Point(points.get(0));
		first.offset(dx,dy);
		if((first.getX() == points.get(1).getX()) &&
				(first.getY() == points.get(1).getY())){
			return false;
		}
		if(transposer != null){
			transposer.transpose(first);
		}
		Iterator<Point> itor = points.descendingIterator();
		while(itor.hasNext()){
			lead = itor.next();
			if(me == null){
				me = lead;
				// The tail's cell is copied before being overwritten and appended after the shift,
				// so pending growth adds one segment per move; grow(3) spreads over three moves.
				if(toGrow > 0){
					toAdd = new Point(lead);
				}
			}else{
				me.setTo(lead.getX(), lead.getY());
				me = lead;
			}
		}
		points.get(0).setTo(first.getX(), first.getY());
		if(toAdd != null){
			points.add(toAdd);
			--toGrow;
		}
		return true;
	}
	public boolean addTail(Point newPnt) {
		if(!checkCollision(newPnt)){
			return points.offerLast(newPnt);
		}
		return false;
	}

	public void cutTail(){
		cutTail(1);
	}

	public void cutTail(int size){
		for(int k=0; k<size; k++){
			points.pollLast();
		}
	}

	public void grow(int seedweight){
		toGrow += seedweight;
	}
}
