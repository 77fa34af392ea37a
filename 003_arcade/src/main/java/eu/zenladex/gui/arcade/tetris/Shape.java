/*
 * Holds a tetromino as four block offsets around a pivot at (0, 0), set per kind in init and
 * turned a quarter turn in place by the rotate methods. Callers read the offsets by index 0..3
 * through getX and getY.
 */
package eu.zenladex.gui.arcade.tetris;

import java.util.Random;

public class Shape
{
	private Shapes pieceShape;
	private int coords[][];
	private static Random rndGen;
	
	public static Shape getRandomShape() {
		if (Shape.rndGen == null) {
			Shape.rndGen = new Random();
		}
		// nextInt(7)+1 gives ordinals 1..7, so NoShape (ordinal 0) is never dealt.
		return new Shape(Shapes.values()[Shape.rndGen.nextInt(7)+1]);
	}

	public Shape()
	{
		init(Shapes.NoShape);
	}

	public Shape(Shapes shape)
	{
		init(shape);
	}

	public Shapes getShape()
	{
		return pieceShape;
	}
	
	/**
	 * Smallest y offset of the four blocks; the board spawns a piece at this row so that its
	 * lowest block lands on row 0.
	 */
	public int getMinY() {
		int m = coords[0][1];
		for (int i=1;i<4;i++) {
			m = Math.min(m, coords[i][1]);
		}
		return m;
	}

	public int getX(int index)
	{
		return coords[index][0];
	}

	public int getY(int index)
	{
		return coords[index][1];
	}

	public void rotateLeft()
	{
		// The square looks the same after a turn, so its offsets are left as they are.
		if (pieceShape == Shapes.SquareShape)
			return;

		int[][] tCoords = cloneAndReset();
		for (int i = 0; i < 4; i++)
		{
			// (x, y) becomes (y, -x); for example the T block (1, 0) moves to (0, -1).
			setX(i, tCoords[i][1]);
			setY(i, -tCoords[i][0]);
		}
	}

	public void rotateRight()
	{
		if (pieceShape == Shapes.SquareShape)
			return;

		int[][] tCoords = cloneAndReset();
		for (int i = 0; i < 4; i++)
		{
			// (x, y) becomes (-y, x), the inverse of rotateLeft, so a failed move can be undone by
			// turning the other way.
			setX(i, -tCoords[i][1]);
			setY(i,  tCoords[i][0]);
		}
	}

	private void init(Shapes shape)
	{
		this.pieceShape = shape;
		switch (shape)
		{
		case NoShape:
			this.coords = new int[][] {
					{ 0, 0 },
					{ 0, 0 },
					{ 0, 0 },
					{ 0, 0 }
			};
			break;
		case ZShape:
			this.coords = new int[][] {
					{ 0, -1 },
					{ 0, 0 },
					{ -1, 0 },
					{ -1, 1 }
			};
			break;
		case SShape:
			this.coords = new int[][] {
					{ 0, -1 },
					{ 0, 0 },
					{ 1, 0 },
					{ 1, 1 }
			};
			break;
		case LineShape:
			this.coords = new int[][] {
					{ 0, -1 },
					{ 0, 0 },
					{ 0, 1 },
					{ 0, 2 }
			};
			break;
		case TShape:
			this.coords = new int[][] {
					{ -1, 0 },
					{ 0, 0 },
					{ 1, 0 },
					{ 0, 1 }
			};
			break;
		case SquareShape:
			this.coords = new int[][] {
					{ 0, 0 },
					{ 1, 0 },
					{ 0, 1 },
					{ 1, 1 }
			};
			break;
		case LShape:
			this.coords = new int[][] {
					{ -1, -1 },
					{ 0, -1},
					{ 0, 0},
					{ 0, 1}
			};
			break;
		case MLShape:
			this.coords = new int[][] {
					{ 1, -1},
					{ 0, -1 },
					{ 0, 0 },
					{ 0, 1 }
			};
			break;
		}

	}

	private void setX(int index, int x)
	{
		this.coords[index][0] = x;
	}

	private void setY(int index, int y)
	{
		this.coords[index][1] = y;
	}

	private int[][] cloneAndReset() {
		int[][] outs = new int[4][2];
		for (int i = 0; i < 4; i++) {
			outs[i][0] = this.coords[i][0];
			outs[i][1] = this.coords[i][1];
			this.coords[i][1] = 0;
			this.coords[i][0] = 0;
		}
		return outs;
	}
}
