/*
 * Provides the animated GIF clip type. saveToFile returns a ClipSaver that starts an
 * AnimatedGifEncoder on the destination path and sets its repeat and delay. It then passes each
 * added frame to the encoder and finishes the encoder on close.
 */
package eu.zenladex.gui.utils.media;

import eu.zenladex.gui.utils.AnimatedGifEncoder;
import eu.zenladex.gui.utils.ImageUtils;

import java.awt.image.BufferedImage;
import java.io.File;

class AnimatedGif extends ClipType {
	public AnimatedGif() {
		super("gif", "Animated GIF");
	}

	@Override
	public ImageUtils.ClipSaver saveToFile(File dest, int delay, boolean loop) {
		return new AnimatedGifClipSaver(dest, delay, loop);
	}

	private static final class AnimatedGifClipSaver implements ImageUtils.ClipSaver {
		private final AnimatedGifEncoder encoder = new AnimatedGifEncoder();

		public AnimatedGifClipSaver(File dest, int delay, boolean loop) {
			// The encoder is started in the constructor, so frames can be passed on at once; close
			// calls finish, so every frame must be added before closing.
			encoder.start(dest.getAbsolutePath());
			// A true loop flag maps to repeat 0 and false maps to 1.
			encoder.setRepeat(loop ? 0 : 1);
			encoder.setDelay(delay);
		}

		@Override
		public void addFrame(BufferedImage img) {
			encoder.addFrame(img);
		}

		@Override
		public void close() throws Exception {
			encoder.finish();
		}
	}

}
