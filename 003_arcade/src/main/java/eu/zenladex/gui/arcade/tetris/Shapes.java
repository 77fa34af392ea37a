package eu.zenladex.gui.arcade.tetris;

/**
 * Ordinals index the painter's colour arrays; NoShape marks an empty cell.
 */
public enum Shapes {
	NoShape,
	ZShape,
	SShape,
	LineShape,
	TShape,
	SquareShape,
	LShape,
	MLShape
}
