package eu.zenladex.gui.arcade.snake;

import eu.zenladex.gui.arcade.Board;
import eu.zenladex.gui.arcade.Status;

import java.util.Random;

public class SnakeBoard implements Board{
	
	public static final int nRows = 48;
	public static final int nCols = 48;
	public static final int nSeed = 3;
	public static final int seedWeight = 3;
	public static final String GAME_ID = "eu.zenladex.gui.arcade.SNAKE";
 
	private Snake snake;
	private Walls walls;
	private Seeder seeds;
	private SnakeStatus status = new SnakeStatus();
	private int dx,dy;
	private Point oldHead;

	private Random randomiser = new Random();

	public SnakeBoard() {
		begin();
	}
	
	public String getGameID(){
		return GAME_ID;
	}
	
	public Walls getWalls() {
		return walls;
	}

	public Points getSeeds() {
		return seeds;
	}

	public Snake getSnake() {
		return snake;
	}

	public void doStep() {
		move();
		seed();
	}

	public Status getStatus() {
		return status;
	}

	public void begin() {
		status.reset();
		walls = Walls.newRandomWalls();
		initSnake();
		seeds =  new Seeder(nSeed);
		setDirection(-1,0);
	}

	/**
	 * A turn is taken only when the cell ahead, after wrapping, differs from oldHead, the head
	 * position before the last move, so two quick key presses cannot reverse the snake into itself.
	 */
	public void setDirection(int xx, int yy) {
		synchronized(this){
			Point newPnt = new Point(snake.getHead());
			newPnt.offset(xx, yy);
			if(walls.getTransposer() != null){
				walls.getTransposer().transpose(newPnt);
			}
			if((yy == 0) && (oldHead.getX() != newPnt.getX())){
				dx=xx; dy=0;
			}
			if((xx == 0) && (oldHead.getY() != newPnt.getY())){
				dx=0; dy=yy;
			}
		}
	}

	private void initSnake(){
		snake = new Snake(walls.getTransposer());
		for(int k = 0; k<4; k++){
			// The snake starts horizontally on row 40 at columns 24..27 with its head at 24.
			// oldHead is the second cell, so the initial direction -1,0 is accepted.
			Point pnt = new Point(24+k,40);
			if(k == 1) oldHead = pnt;
			snake.addTail(pnt);
		}
		status.incrementLength(4);
	}

	private void move(){
		synchronized(this){
			Point newPnt = new Point(snake.getHead());
			newPnt.offset(dx, dy);
			// Walls are tested on the cell before wrapping, where a gap in the border is free; the
			// body is tested on the wrapped cell the head moves to.
			Point wrapped = new Point(newPnt);
			if(walls.getTransposer() != null){
				walls.getTransposer().transpose(wrapped);
			}
			if(walls.checkCollision(newPnt) ||
					snake.checkCollision(wrapped)){
				status.setGameOver();
				return;
			}
			// A copy is required because snake.move changes the head Point in place.
			oldHead = new Point(snake.getHead());
			snake.move(dx,dy);
			if(seeds.eatSeed(snake.getHead())){
				snake.grow(seedWeight);
				status.incrementScore();
				status.incrementLength(seedWeight);
			}
		}
	}
	
	
	private void seed(){
		synchronized(this){
			int attempts = 0;
			if(seeds.canSeedMore()){
				// At most 100 random tries per step, so a crowded board can end a step with no new
				// seed.
				for(;attempts < 100;attempts++){
					// Math.abs of a remainder keeps the value in 0..47. Rows use nRows for x and
					// nCols for y, which only works because both are 48.
					Point rnd = new Point(
							Math.abs(randomiser.nextInt()%nRows),
							Math.abs(randomiser.nextInt()%nCols));
					if(walls.checkCollision(rnd) ||
							snake.checkCollision(rnd)){
						continue;
					}else if(seeds.addSeed(rnd)){
						break;
					}
				}
			}
		}
	}
}
