package eu.zenladex.gui.utils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes frames into an animated GIF file through the ImageIO GIF writer. Call {@link #start},
 * set repeat and delay, add the frames, then {@link #finish}. Failures to write are thrown as
 * {@link UncheckedIOException}.
 */
public class AnimatedGifEncoder {

	/**
	 * The GIF writer's native metadata format; the GraphicControlExtension and
	 * ApplicationExtensions nodes edited below belong to it.
	 */
	private static final String GIF_METADATA_FORMAT = "javax_imageio_gif_image_1.0"; //$NON-NLS-1$

	/** Total number of plays; 0 loops forever. */
	private int repeat = 1;
	/** Frame delay in hundredths of a second, the GIF unit. */
	private int delayCentis = 0;

	/**
	 * Non-null only between start and finish; addFrame and finish test it to tell whether a
	 * sequence is open.
	 */
	private ImageWriter writer;
	private ImageOutputStream output;
	/**
	 * True until a frame has been written; only that frame carries the looping block.
	 */
	private boolean firstFrame;

	/**
	 * Opens the file (replacing it) and begins the frame sequence.
	 */
	public void start(String file) {
		final Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("gif"); //$NON-NLS-1$
		if (!writers.hasNext()) {
			throw new IllegalStateException("No GIF writer available");
		}
		try {
			final File f = new File(file);
			// An image output stream on a file does not truncate it, so an older longer file would
			// leave trailing bytes.
			if (f.exists() && !f.delete()) {
				throw new IOException("Cannot replace " + f);
			}
			output = ImageIO.createImageOutputStream(f);
			if (output == null) {
				throw new IOException("Cannot open " + f);
			}
			writer = writers.next();
			writer.setOutput(output);
			writer.prepareWriteSequence(null);
			firstFrame = true;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Number of times the clip plays: 0 loops forever, 1 plays once. Must be set before the first
	 * frame.
	 */
	public void setRepeat(int repeat) {
		if (repeat < 0) {
			throw new IllegalArgumentException("Negative repeat: " + repeat);
		}
		this.repeat = repeat;
	}

	/**
	 * Delay after each frame in milliseconds; GIF keeps hundredths of a second, so 45 becomes 50.
	 */
	public void setDelay(int millis) {
		// Negative delays become 0, and 4 ms rounds down to 0 hundredths.
		this.delayCentis = Math.max(0, Math.round(millis / 10f));
	}

	/**
	 * Writes one frame with the delay set at the time of the call; start must have been called.
	 */
	public void addFrame(BufferedImage img) {
		if (writer == null) {
			throw new IllegalStateException("start() not called");
		}
		// Images of no predefined type are redrawn into TYPE_INT_ARGB before the metadata is
		// derived from them.
		final BufferedImage frame = img.getType() == BufferedImage.TYPE_CUSTOM ? toArgb(img) : img;
		try {
			final ImageWriteParam param = writer.getDefaultWriteParam();
			final IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(frame), param);
			final IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(GIF_METADATA_FORMAT);

			final IIOMetadataNode control = child(root, "GraphicControlExtension"); //$NON-NLS-1$
			control.setAttribute("disposalMethod", "none"); //$NON-NLS-1$ //$NON-NLS-2$
			control.setAttribute("userInputFlag", "FALSE"); //$NON-NLS-1$ //$NON-NLS-2$
			control.setAttribute("delayTime", Integer.toString(delayCentis)); //$NON-NLS-1$

			// The looping block goes with the first frame only; without it viewers play once.
			if (firstFrame && repeat != 1) {
				// The block counts extra plays after the first, so repeat 3 gives 2; 0 keeps its
				// forever meaning.
				final int loops = repeat == 0 ? 0 : repeat - 1;
				final IIOMetadataNode extensions = child(root, "ApplicationExtensions"); //$NON-NLS-1$
				final IIOMetadataNode netscape = new IIOMetadataNode("ApplicationExtension"); //$NON-NLS-1$
				netscape.setAttribute("applicationID", "NETSCAPE"); //$NON-NLS-1$ //$NON-NLS-2$
				netscape.setAttribute("authenticationCode", "2.0"); //$NON-NLS-1$ //$NON-NLS-2$
				// Sub-block id 1, then the count as a 16-bit little-endian value; 300 gives {1,
				// 44, 1}.
				netscape.setUserObject(new byte[] { 1, (byte) (loops & 0xFF), (byte) ((loops >> 8) & 0xFF) });
				extensions.appendChild(netscape);
			}
			// Edits to the tree take effect only once it is written back to the metadata.
			metadata.setFromTree(GIF_METADATA_FORMAT, root);

			writer.writeToSequence(new IIOImage(frame, null, metadata), param);
			// Cleared only after a successful write, so a failed first frame leaves the looping
			// block for the next one.
			firstFrame = false;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Ends the sequence and closes the file; does nothing when not started.
	 */
	public void finish() {
		// Also makes a second finish a no-op, since the writer is cleared below.
		if (writer == null) {
			return;
		}
		try {
			writer.endWriteSequence();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			// Dispose and close run even when ending the sequence fails.
			writer.dispose();
			writer = null;
			try {
				output.close();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	/**
	 * Returns the existing child of that name, ignoring case, or appends a new empty one; repeated
	 * calls give the same node.
	 */
	private static IIOMetadataNode child(IIOMetadataNode parent, String name) {
		for (int i = 0; i < parent.getLength(); i++) {
			if (parent.item(i).getNodeName().equalsIgnoreCase(name)) {
				return (IIOMetadataNode) parent.item(i);
			}
		}
		final IIOMetadataNode node = new IIOMetadataNode(name);
		parent.appendChild(node);
		return node;
	}

	/**
	 * A new ARGB image of the same size with the source drawn at the origin.
	 */
	private static BufferedImage toArgb(BufferedImage img) {
		final BufferedImage argb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
		argb.getGraphics().drawImage(img, 0, 0, null);
		return argb;
	}

}
