package eu.zenladex.gui.utils;

/**
 * Preset sizes of pop-up shells, in pixels at the default DPI; -1 keeps the packed size on that
 * axis.
 */
public enum ShellSize {
	SMALL(300, 200),
	MEDIUM(450, 350),
	/**
	 * Both axes -1: the shell keeps its packed size.
	 */
	PACKED(-1, -1);

	private final int width;
	private final int height;

	private ShellSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
