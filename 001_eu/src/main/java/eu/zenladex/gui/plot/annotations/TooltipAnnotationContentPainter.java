/*
 * Paints an annotation's text by decoding the element's advanced tooltip into title, column and
 * value triples, each of which becomes one attributed line with the title font over the prefix and
 * the content font over the value. computeSize and paint both break every line with a
 * LineBreakMeasurer in the shared Annotation font render context, so the measured size matches the
 * drawing when paint gets the same width as the hint. The size is the sum of ascent, descent and
 * leading per broken row, with the widest row advance as the width. paint stacks the rows downward
 * by translating the graphics, then restores the caller's transform.
 */
package eu.zenladex.gui.plot.annotations;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.util.TooltipUtils;
import eu.zenladex.utils.DoubleReference;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;

/**
 * A default content painter that shows the tooltip of the element with
 * {@link TooltipUtils}.
 */
public class TooltipAnnotationContentPainter implements IAnnotationContentPainter {

	/** Shared default instance. */
	public static final TooltipAnnotationContentPainter INSTANCE = new TooltipAnnotationContentPainter();

	@Override
	public <E, P extends AnnotationProperties> Dimension computeSize(final Annotation<E, P> annotation, final int widthHint) {
		final List<AttributedCharacterIterator> lines = getContentLines(annotation);
		if (lines.isEmpty()) {
			// An element whose tooltip yields no complete non-empty triple takes no space at all.
			return new Dimension(0, 0);
		}

		// Mutable holders are needed because the lambda below cannot assign the enclosing locals.
		final DoubleReference width = new DoubleReference(0);
		final DoubleReference height = new DoubleReference(0);
		lines.forEach(l -> {
			// The size is measured with the line breaking paint uses, at the width hint;
			// SWT.DEFAULT means no hint, so a line is then not broken.
			final LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(l, Annotation.FONT_RENDER_CONTEXT);
			while (lineMeasurer.getPosition() < l.getEndIndex()) {
				final TextLayout layout = lineMeasurer.nextLayout(widthHint == SWT.DEFAULT ? Float.MAX_VALUE : widthHint);
				getSizeContribution(layout, height, width);
			}
		});

		final int intWidth = (int) Math.ceil(width.getValue());
		final int intHeight = (int) Math.ceil(height.getValue());

		// One pixel is added to the rounded-up width, while the height is only rounded up; for
		// example, row advances of 40.2 and 55.7 give a width of ceil(55.7) + 1 = 57.
		return new Dimension(intWidth + 1, intHeight);
	}

	@Override
	public <E, P extends AnnotationProperties> void paint(final Graphics2D graphics, final Annotation<E, P> annotation, final int availableWidth) {
		graphics.setColor(Color.BLACK);

		final AffineTransform transformBefore = graphics.getTransform();
		getContentLines(annotation).forEach(l -> {
			// implementation that allows line breaking
			final LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(l, Annotation.FONT_RENDER_CONTEXT);
			// Rewinds the measurer to the start of the line's text before breaking it into rows.
			lineMeasurer.setPosition(0);

			while (lineMeasurer.getPosition() < l.getEndIndex()) {
				final TextLayout layout = lineMeasurer.nextLayout(availableWidth);
				// Moving down by the ascent first puts the baseline where draw at 0,0 expects it;
				// the later descent plus leading moves to the top of the next row.
				graphics.translate(0, layout.getAscent());
				layout.draw(graphics, 0, 0);
				graphics.translate(0, layout.getDescent() + layout.getLeading());
			}
		});
		// The row translations pile up on the graphics, so the saved transform is restored for
		// whatever the caller paints next.
		graphics.setTransform(transformBefore);
	}

	/**
	 * Returns each line with the format <I>[title: ][column: ]value</I>.
	 */
	private static <E, P extends AnnotationProperties> List<AttributedCharacterIterator> getContentLines(final Annotation<E, P> annotation) {

		final List<AttributedCharacterIterator> ret = Lists.newLinkedList();

		final String tooltip = annotation.getSeries().getAdvancedTooltip(annotation.getElement());
		final String[] tooltips = TooltipUtils.decodeTooltip(tooltip);

		String title = null;
		String column = null;
		String value = null;
		// Entries are read in groups of three, and a line is only emitted on the third entry, so a
		// trailing incomplete group is dropped.
		for (int i = 0; i < tooltips.length; i++) {
			String tip = tooltips[i];
			// Title and column get a ": " separator when non-empty, and the value never does.
			if (i % 3 != 2 && !Strings.isNullOrEmpty(tip)) {
				tip += ": ";
			}
			if (i % 3 == 0) {
				title = tip;
			} else if (i % 3 == 1) {
				column = tip;
			} else {
				value = tip;
				// full value with title, column and value
				final String titleText = String.valueOf(title) + column;
				final String fullValue = titleText + value;

				// A triple whose parts are all empty adds no line.
				if (!fullValue.isEmpty()) {
					final AttributedString attrString = new AttributedString(fullValue);
					if (!titleText.isEmpty()) {
						attrString.addAttribute(TextAttribute.FONT, annotation.getProperties().getTitleFont().toAwtFont(), 0, titleText.length());
					}
					if (!value.isEmpty()) {
						attrString.addAttribute(TextAttribute.FONT, annotation.getProperties().getContentFont().toAwtFont(),
								titleText.length(), titleText.length() + value.length());
					}
					ret.add(attrString.getIterator());
				}
				// reset
				title = column = value = null;

			}
		}

		return ret;
	}

	private static void getSizeContribution(final TextLayout layout, final DoubleReference height, final DoubleReference width) {
		// Each broken row adds its full line height, so wrapping a line into three rows triples
		// its share of the height.
		final double lineHeight = layout.getAscent() + layout.getDescent() + layout.getLeading();
		height.setValue(height.getValue() + lineHeight);
		width.setValue(Math.max(width.getValue(), layout.getAdvance()));
	}
}
