package eu.zenladex.gui.arcade.snake;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Iterator;

import org.junit.jupiter.api.Test;

/**
 * Snake rules through SnakeBoard: the snake starts on row 40 at columns 24..27 heading left, and
 * every wall layout has a wall at (0, 40) and none elsewhere on that row. The seeder is kept full
 * with seeds on row 2, so the board places no random seed in the snake's way.
 */
public class SnakeBoardTest {

	@Test
	void movesAndTurns() {
		SnakeBoard board = new SnakeBoard();
		fillSeeds(board);
		// turning back into the neck is refused, so the snake keeps going left
		board.setDirection(1, 0);
		board.doStep();
		assertCells(board, 23, 40, 24, 40, 25, 40, 26, 40);
		board.setDirection(0, -1);
		board.doStep();
		assertCells(board, 23, 39, 23, 40, 24, 40, 25, 40);
		assertFalse(board.getSnake().move(0, 1));
		assertEquals(0, board.getStatus().getScore());
	}

	@Test
	void eatsAndGrows() {
		SnakeBoard board = new SnakeBoard();
		Seeder seeds = (Seeder) board.getSeeds();
		seeds.addSeed(new Point(23, 40));
		fillSeeds(board);
		board.doStep();
		assertEquals(150, board.getStatus().getScore());
		assertEquals(4 + SnakeBoard.seedWeight, ((SnakeStatus) board.getStatus()).getLength());
		assertFalse(seeds.checkCollision(23, 40));
		fillSeeds(board);
		// the weight 3 is added one cell per move over the next three moves
		assertEquals(4, count(board.getSnake()));
		for (int k = 1; k <= 4; k++) {
			board.doStep();
			assertEquals(4 + Math.min(k, 3), count(board.getSnake()));
		}
		assertCells(board, 19, 40, 20, 40, 21, 40, 22, 40, 23, 40, 24, 40, 25, 40);
	}

	@Test
	void collisionEndsTheGame() {
		// the wall at (0, 40) is hit on the 24th step
		SnakeBoard board = new SnakeBoard();
		fillSeeds(board);
		for (int k = 0; k < 23; k++) {
			board.doStep();
		}
		assertFalse(board.getStatus().isGameOver());
		board.doStep();
		assertTrue(board.getStatus().isGameOver());
		assertEquals(1, board.getSnake().getHead().getX());

		// biting its own body: grow to 7 cells, then turn up, right and down into the body
		board = new SnakeBoard();
		((Seeder) board.getSeeds()).addSeed(new Point(23, 40));
		fillSeeds(board);
		for (int k = 0; k < 4; k++) {
			board.doStep();
			fillSeeds(board);
		}
		board.setDirection(0, -1);
		board.doStep();
		board.setDirection(1, 0);
		board.doStep();
		assertFalse(board.getStatus().isGameOver());
		board.setDirection(0, 1);
		board.doStep();
		assertTrue(board.getStatus().isGameOver());
	}

	@Test
	void wrappingOntoTheBodyEndsTheGame() {
		SnakeBoard board = sideGapBoard();
		// heading left at (0, 20) while the body, having come through the gap, lies on (47, 20)
		Snake snake = board.getSnake();
		for (int[] c : new int[][] { { 0, 20 }, { 1, 20 }, { 1, 19 }, { 0, 19 }, { 47, 19 }, { 47, 20 }, { 47, 21 } }) {
			snake.addTail(new Point(c[0], c[1]));
		}
		board.doStep();
		assertTrue(board.getStatus().isGameOver());
		assertEquals(0, snake.getHead().getX());
	}

	@Test
	void reversingJustAfterAWrapIsRefused() {
		SnakeBoard board = sideGapBoard();
		Snake snake = board.getSnake();
		for (int x = 1; x <= 4; x++) {
			snake.addTail(new Point(x, 20));
		}
		board.doStep();
		board.doStep();
		// the head has wrapped to (47, 20); turning right would put it back on the neck at (0, 20)
		board.setDirection(1, 0);
		board.doStep();
		assertFalse(board.getStatus().isGameOver());
		assertCells(board, 46, 20, 47, 20, 0, 20, 1, 20);
	}

	/** A level with the left/right gap on row 20, where (-1, 20) wraps to (47, 20), seeded away and with an empty snake. */
	private static SnakeBoard sideGapBoard() {
		SnakeBoard board;
		do {
			board = new SnakeBoard();
		} while (board.getWalls().checkCollision(0, 20));
		fillSeeds(board);
		board.getSnake().cutTail(4);
		return board;
	}

	private static void fillSeeds(SnakeBoard board) {
		Seeder seeds = (Seeder) board.getSeeds();
		for (int x = 2; seeds.canSeedMore(); x++) {
			seeds.addSeed(new Point(x, 2));
		}
	}

	private static int count(Snake snake) {
		int n = 0;
		for (Iterator<Point> it = snake.iterator(); it.hasNext(); it.next()) {
			n++;
		}
		return n;
	}

	/** Cells given as x, y pairs from the head. */
	private static void assertCells(SnakeBoard board, int... xy) {
		assertEquals(xy.length / 2, count(board.getSnake()));
		int k = 0;
		for (Point p : board.getSnake()) {
			assertEquals(xy[k++], p.getX(), "x of cell " + k / 2);
			assertEquals(xy[k++], p.getY(), "y of cell " + k / 2);
		}
	}
}
