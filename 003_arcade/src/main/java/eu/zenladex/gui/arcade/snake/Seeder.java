/*
 * Holds the seeds on the board, at most maxSeeds of them, each on a distinct cell.
 */
package eu.zenladex.gui.arcade.snake;

public class Seeder extends Points{
	private int maxSeeds;

	public Seeder(int max){
		maxSeeds = max;
	}

	public boolean canSeedMore(){
		if(points.size() < maxSeeds){
			return true;
		}
		return false;
	}

	public boolean addSeed(Point pnt){
		if(!checkCollision(pnt)){
			points.add(pnt);
			return true;
		}
		return false;
	}

	/**
	 * Returning right after remove ends the loop, so the list is never iterated after it changes.
	 */
	public boolean eatSeed(Point pnt){
		for(Point apnt : points){
			if((apnt.getX() == pnt.getX())
					&&(apnt.getY() == pnt.getY())){
				points.remove(apnt);
				return true;
			}
		}
		return false;
	}
}
