/*
 * Base for media types saved as a sequence of frames; subclasses return a ClipSaver bound to a
 * destination, a frame delay and a loop flag.
 */
package eu.zenladex.gui.utils.media;

import eu.zenladex.gui.utils.ImageUtils;

import java.io.File;

public abstract class ClipType extends MediaType {

	public ClipType(String extension, String description) {
		super(extension, description);
	}

	public abstract ImageUtils.ClipSaver saveToFile(File dest, int delay, boolean loop);

}
