/*
 * Says which of copy and move an operation allows; MoveOrCopy allows both.
 */
package eu.zenladex.gui.utils.dnd;

public enum TransferMode {
	/**
	 * No operation enabled
	 */
	None,

	/**
	 * Copy enabled
	 */
	Copy,

	/**
	 * Move enabled
	 */
	Move,

	/**
	 * MoveOrCopy enabled
	 */
	MoveOrCopy;

	public boolean isCopyEnabled()
	{
		return this == Copy || this == MoveOrCopy;
	}

	public boolean isMoveEnabled()
	{
		return this == Move || this == MoveOrCopy;
	}

	public boolean isEnabled()
	{
		return this != None;
	}

	/**
	 * Intersects two modes: MoveOrCopy with Copy gives Copy, Move with Copy gives None, and
	 * MoveOrCopy results only when both sides are MoveOrCopy.
	 */
	public static TransferMode combine(final TransferMode a, final TransferMode b)
	{
		if (a == MoveOrCopy && b == MoveOrCopy)
			return MoveOrCopy;
		else if (a.isMoveEnabled() && b.isMoveEnabled())
			return Move;
		else if (a.isCopyEnabled() && b.isCopyEnabled())
			return Copy;
		else
			return None;
	}
}
