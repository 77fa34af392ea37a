/*
 * Holds the known media types as static constants and looks them up by file extension. Each type
 * carries an extension and a human-readable description, and the subclasses decide how a file is
 * written.
 */
package eu.zenladex.gui.utils.media;

import com.google.common.collect.ImmutableList;

public abstract class MediaType {
	public static final ImageType PNG = new ImageTypeJava("png", "png", "PNG: Portable Network Graphics");
	public static final ImageType JPG = new ImageTypeJava("jpg", "jpg", "JPEG: Joint Photographic Experts Group");
	public static final ImageType GIF = new ImageTypeJava("gif", "gif", "GIF: Graphics Interchange Format");
	public static final ImageType BMP = new ImageTypeJava("bmp", "bmp", "BMP: Windows bitmap");

	/**
	 * List order is lookup order: the extension lookups return the first type that matches.
	 */
	public static ImmutableList<ImageType> IMAGE_TYPES = ImmutableList.of(PNG, JPG, GIF, BMP);

	public static final ClipType GIF_ANIMATED = new AnimatedGif();

	/**
	 * Copied from IMAGE_TYPES only, so it holds the four still types; getByExtension("gif")
	 * returns the still GIF type, not GIF_ANIMATED.
	 */
	public static ImmutableList<MediaType> ALL_TYPES = ImmutableList.copyOf(IMAGE_TYPES);

	/**
	 * Linear scan that returns null when nothing matches; the match uses String.equals, so it is
	 * case-sensitive and extension must not be null.
	 */
	public static MediaType getByExtension(String extension) {
		// TODO Cache
		return ALL_TYPES.stream().filter(t -> extension.equals(t.getExtension())).findFirst().orElse(null);
	}

	public static ImageType getImageTypeByExtension(String extension) {
		// TODO Cache
		return IMAGE_TYPES.stream().filter(t -> extension.equals(t.getExtension())).findFirst().orElse(null);
	}

	private final String extension;
	private final String description;

	public MediaType(String extension, String description) {
		this.extension = extension;
		this.description = description;
	}

	public String getExtension() {
		return extension;
	}
	public String getDescription() {
		return description;
	}
}
