package eu.zenladex.gui.arcade.tetris;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Tetris rules through TetrisBoard. Every new piece is a line: the random source of Shape is
 * replaced so that nextInt(7) + 1 gives the LineShape ordinal. A vertical line spawns at column 5
 * with its position on row -1, so its lowest cell is on row 0.
 */
public class TetrisBoardTest {

	@BeforeEach
	void onlyLines() throws Exception {
		// The static generator is replaced, so every new piece is a line; see the class comment.
		setShapeRandom(new Random() {
			private static final long serialVersionUID = 1L;

			@Override
			public int nextInt(int bound) {
				return Shapes.LineShape.ordinal() - 1;
			}
		});
	}

	@AfterEach
	void anyShape() throws Exception {
		// The field is static, so without this the stub would stay in place for later tests in the
		// same JVM.
		setShapeRandom(null);
	}

	@Test
	void piecesFallAndLock() {
		TetrisBoard board = new TetrisBoard();
		board.begin();
		assertEquals(5, board.getCurrentShapeX());
		assertEquals(-1, board.getCurrentShapeY());
		// rows 18..21 are reached after 21 steps down
		for (int k = 0; k < 21; k++) {
			board.doStep();
		}
		// From -1 to 20 in 21 steps; with position 20 the cells are on rows 18..21, 21 being the
		// last of the 22 rows.
		assertEquals(20, board.getCurrentShapeY());
		// The falling piece is not in the grid yet, so the cell under it still reads as empty.
		assertTrue(board.getShapeAt(21, 5).getShape() == Shapes.NoShape);
		// the next step cannot move it, so it locks and a new piece spawns at the top
		board.doStep();
		for (int r = 18; r < 22; r++) {
			assertEquals(Shapes.LineShape, board.getShapeAt(r, 5).getShape());
		}
		assertEquals(Shapes.NoShape, board.getShapeAt(17, 5).getShape());
		assertEquals(-1, board.getCurrentShapeY());
		// Locking by plain steps, without a drop, scores nothing.
		assertEquals(0, board.getStatus().getScore());
	}

	@Test
	void piecesTurn() {
		// T: (-1,0) (0,0) (1,0) (0,1); right turn (x, y) -> (-y, x), left turn (x, y) -> (y, -x)
		Shape t = new Shape(Shapes.TShape);
		t.rotateRight();
		// (-1, 0) -> (0, -1), (0, 0) stays, (1, 0) -> (0, 1), (0, 1) -> (-1, 0).
		assertCoords(t, 0, -1, 0, 0, 0, 1, -1, 0);
		t.rotateLeft();
		t.rotateLeft();
		// Two left turns after one right equal one left turn from the start: (-1, 0) -> (0, 1),
		// (1, 0) -> (0, -1), (0, 1) -> (1, 0).
		assertCoords(t, 0, 1, 0, 0, 0, -1, 1, 0);
		Shape square = new Shape(Shapes.SquareShape);
		square.rotateRight();
		// The square is unchanged by a turn.
		assertCoords(square, 0, 0, 1, 0, 0, 1, 1, 1);

		TetrisBoard board = new TetrisBoard();
		board.begin();
		// The third argument is the turn, 1 right and -1 left; true means the move was made.
		assertTrue(board.offsetTo(0, 0, 1));
		// The vertical offsets (0, -1), (0, 0), (0, 1), (0, 2) turned right with (x, y) -> (-y,
		// x).
		assertCoords(board.getCurrentShape(), 1, 0, 0, 0, -1, 0, -2, 0);
		// back to vertical, pushed to the left wall: a turn would leave the board and is undone
		assertTrue(board.offsetTo(-5, 0, -1));
		assertEquals(0, board.getCurrentShapeX());
		// At column 0 a right turn would put a cell in column -2 and a left turn one in column -1.
		assertFalse(board.offsetTo(0, 0, 1));
		assertFalse(board.offsetTo(0, 0, -1));
		assertFalse(board.offsetTo(-1, 0, 0));
		// The refused moves left the piece as it was.
		assertCoords(board.getCurrentShape(), 0, -1, 0, 0, 0, 1, 0, 2);
	}

	@Test
	void fullLineIsClearedAndScored() {
		TetrisBoard board = new TetrisBoard();
		board.begin();
		// two flat lines fill columns 0..3 and 4..7 of the bottom row, falling 22 rows each
		assertTrue(board.offsetTo(-3, 0, 1));
		board.dropDown();
		board.doStep();
		// x 5 + 1 = 6 gives columns 4..7.
		assertTrue(board.offsetTo(1, 0, 1));
		board.dropDown();
		// 5 points per row dropped: 2 lines of 22 rows each give 220.
		assertEquals(2 * 5 * 22, board.getStatus().getScore());
		// two upright lines in columns 8 and 9 fall 21 rows each; the second completes row 21
		board.doStep();
		// x 5 + 3 = 8; from position -1 to 20 is 21 rows.
		assertTrue(board.offsetTo(3, 0, 0));
		board.dropDown();
		assertEquals(0, ((TetrisStatus) board.getStatus()).getFilledLines());
		board.doStep();
		assertTrue(board.offsetTo(4, 0, 0));
		board.dropDown();

		TetrisStatus status = (TetrisStatus) board.getStatus();
		assertEquals(1, status.getFilledLines());
		// 220 for the flat lines, 210 for the upright ones and 10 for the cleared line: 440.
		assertEquals(2 * 5 * 22 + 2 * 5 * 21 + 10, status.getScore());
		assertEquals(1, status.getLevel());
		// the rows above moved down by one: columns 8 and 9 keep three cells, rows 19..21
		for (int c = 0; c < 8; c++) {
			assertEquals(Shapes.NoShape, board.getShapeAt(21, c).getShape());
		}
		for (int r = 19; r < 22; r++) {
			assertEquals(Shapes.LineShape, board.getShapeAt(r, 8).getShape());
			assertEquals(Shapes.LineShape, board.getShapeAt(r, 9).getShape());
		}
		assertEquals(Shapes.NoShape, board.getShapeAt(18, 8).getShape());
		assertEquals(Shapes.NoShape, board.getShapeAt(18, 9).getShape());
	}

	@Test
	void clearedRowEmptiesTheTopRow() throws Exception {
		TetrisBoard board = new TetrisBoard();
		board.begin();
		// The private grid, row by row with nCols cells per row: index = row * nCols + column.
		Field field = TetrisBoard.class.getDeclaredField("blocks");
		field.setAccessible(true);
		Shape[] blocks = (Shape[]) field.get(board);
		// the bottom row is full but for column 9, and the top row holds a block in column 0
		for (int c = 0; c < 9; c++) {
			// Row 21 is the bottom row; column 9 stays open for the line below.
			blocks[21 * TetrisBoard.nCols + c] = new Shape(Shapes.SquareShape);
		}
		// Index 0 is row 0, column 0.
		blocks[0] = new Shape(Shapes.TShape);
		// Moves the vertical line from column 5 to 9, into the gap.
		assertTrue(board.offsetTo(4, 0, 0));
		board.dropDown();
		assertEquals(1, ((TetrisStatus) board.getStatus()).getFilledLines());
		// the top block moved down one row and left the top row empty
		assertEquals(Shapes.TShape, board.getShapeAt(1, 0).getShape());
		assertEquals(Shapes.NoShape, board.getShapeAt(0, 0).getShape());
	}

	private static void setShapeRandom(Random random) throws Exception {
		Field field = Shape.class.getDeclaredField("rndGen");
		field.setAccessible(true);
		// The field is static, so no instance is passed.
		field.set(null, random);
	}

	/** Offsets given as x, y pairs for the four cells. */
	private static void assertCoords(Shape shape, int... xy) {
		for (int i = 0; i < 4; i++) {
			assertEquals(xy[2 * i], shape.getX(i), "x of cell " + i);
			assertEquals(xy[2 * i + 1], shape.getY(i), "y of cell " + i);
		}
	}
}
