/*
 * Builds snake wall layouts on a 48 by 48 grid of coordinates 0 to 47, and newRandomWalls returns
 * one of six at random. Each layout adds wall cells through addPoint, and most layouts install a
 * Transposer that moves a point leaving the grid through a border gap to the cell where it
 * reenters.
 */
package eu.zenladex.gui.arcade.snake;

import java.util.Random;

public class Walls extends Points
{
	/**
	 * Stays null for the fifth layout, so callers of getTransposer must handle null.
	 */
	private Transposer transposer;
	
	public static Walls newRandomWalls() {
		Random rnd = new Random();
		int v = Math.abs(rnd.nextInt())%6;
		switch(v) {
		case 0:return levelOne();
		case 1:return levelTwo();
		case 2:return levelThree();
		case 3:return levelFour();
		case 4:return levelFive();
		case 5:return levelSix();
		default:return null;
		}
	}
	
	private static Walls levelOne() {
		Walls w = new Walls();
		for (int i=0;i<48;i++) {
			w.addPoint(i, 0);
			w.addPoint(i, 47);
		}
		// Side columns are walled only for rows 0..15 and 32..47, leaving a gap at rows 16..31 on
		// both sides that the transposer wraps across.
		for (int i=0;i<16;i++) {
			w.addPoint(0, i);
			w.addPoint(47,i);
		}
		for (int i=32;i<48;i++) {
			w.addPoint(0, i);
			w.addPoint(47,i);
		}
		w.setTransposer(new Transposer(){
			@Override
			public void transpose(Point point) {
				if (point.getX()<0) {
					point.setTo(47, point.getY());
				}
				if (point.getX()>=48) {
					point.setTo(0, point.getY());
				}
			}});
		return w;
	}
	
	private static Walls levelTwo() {
		Walls w = levelOne();
		for (int i=16;i<32;i++) {
			w.addPoint(i, 16);
			w.addPoint(i, 32);
		}
		return w;
	}
	
	private static Walls levelThree() {
		Walls w = new Walls();
		for (int i=0;i<48;i++) {
			w.addPoint(0, i);
			w.addPoint(47, i);
		}
		for (int i=16;i<48;i++) {
			w.addPoint(i, 0);
			w.addPoint(i, 47);
		}
		for (int i=0;i<32;i++) {
			w.addPoint(i, 32);
		}
		w.setTransposer(new Transposer(){
			@Override
			public void transpose(Point point) {
				if (point.getY()<0) {
					point.setTo(point.getX(), 47);
				}
				if (point.getY()>=48) {
					point.setTo(point.getX(), 0);
				}
			}});
		return w;
	}
	
	private static Walls levelFour() {
		Walls w = new Walls();
		for (int i=0;i<48;i++) {
			w.addPoint(0, i);
			w.addPoint(47, i);
		}
		for (int i=0;i<32;i++) {
			w.addPoint(i, 0);
			w.addPoint(i, 32);
		}
		for (int i=16;i<48;i++) {
			w.addPoint(i, 16);
			w.addPoint(i, 47);
		}
		w.setTransposer(new Transposer(){
			@Override
			public void transpose(Point point) {
				if (point.getY()>=48) {
					// Wrap with a shift of 31 columns: leaving the bottom at x = 5 reenters the
					// top at x = 36, inside the top gap x 32..47, and leaving the top at x = 40
					// reenters the bottom at x = 9.
					point.setTo(point.getX()+32-1, 0);
				}
				if (point.getY()<0) {
					point.setTo(point.getX()-32+1, 47);
				}
			}});
		return w;
	}

	private static Walls levelFive() {
		Walls w = new Walls();
		for (int i=0;i<48;i++) {
			w.addPoint(0, i);
			w.addPoint(47, i);
		}
		for (int i=0;i<48;i++) {
			w.addPoint(i, 0);
			w.addPoint(i, 47);
		}
		for (int i=16;i<=32;i++) {
			w.addPoint(i, 32);
		}
		for (int i=16;i<32;i++) {
			w.addPoint(16, i);
			w.addPoint(32, i);
		}
		return w;
	}
	
	private static Walls levelSix() {
		Walls w = new Walls();
		for (int i=0;i<48;i++) {
			w.addPoint(i, 0);
			w.addPoint(i, 47);
		}
		for (int i=16;i<48;i++) {
			w.addPoint(0, i);
			w.addPoint(32, i);
		}
		for (int i=0;i<32;i++) {
			w.addPoint(16, i);
			w.addPoint(47, i);
		}
		w.setTransposer(new Transposer(){
			@Override
			public void transpose(Point point) {
				if (point.getX()<0) {
					// Same shift along y: leaving the left edge at y = 5 reenters the right edge
					// at y = 36, within the right gap y 32..47.
					point.setTo(47, point.getY()+32-1);
				}
				if (point.getX()>=48) {
					point.setTo(0, point.getY()-32+1);
				}
			}});
		return w;
	}
	
	public Transposer getTransposer() {
		return transposer;
	}
	
	private void setTransposer(Transposer transposer) {
		this.transposer = transposer;
	}
	
	private void addPoint(int x, int y) {
		Point p = new Point(x, y);
		// A point for which the inherited checkCollision returns true is not added.
		if (!checkCollision(p)) {
			points.add(p);
		}
	}
}
