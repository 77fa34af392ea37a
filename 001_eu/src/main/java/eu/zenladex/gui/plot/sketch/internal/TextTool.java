/*
 * Implements an interactive text-entry tool on an SWT canvas. A mouse click outside the current
 * figure starts a new text figure at that point, and key presses edit its characters. The text
 * lives in a StringBuilder, and a LineBreakMeasurer is kept in step with it by insertChar and
 * deleteChar. forEachLayout walks that measurer to produce one TextLayout per wrapped line,
 * cutting each line after a newline; bounds, rendering, caret moves and mouse hit-testing all go
 * through it and share insertionIndex as the caret position. Because a figure's geometry is fixed
 * when it is built, the figure is rebuilt and set again as the layer's temporary figure after
 * text, font or size changes, and it is committed when another figure starts or the tool is
 * disabled.
 */
package eu.zenladex.gui.plot.sketch.internal;

import eu.zenladex.gui.plot.sketch.ASketchLayer;
import eu.zenladex.gui.plot.sketch.ISketchFigure;
import eu.zenladex.gui.plot.sketch.SketchToolSettings;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.DoubleReference;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.IntReference;
import eu.zenladex.utils.ObjectReferenceNullable;
import eu.zenladex.utils.model.PropertyListeners;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextHitInfo;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;

/**
 * A tool that allows to write some text. All the text of a figure uses the
 * font from the tool settings.
 * The text can be edited with keyboard input and navigation arrows. The cursor
 * can also be moved using a mouse click inside the figure.
 * At most one text figure can be edited at a time. When another
 * figure is started and an existing one is being edited, it will be committed
 * before the new one is started.
 */
public class TextTool extends ASketchTool {

    /**
     * Callback for forEachLayout: receives one line's layout together with the line's start offset
     * and exclusive end index in builder; returning false stops the walk.
     */
    private interface TextLayoutConsumer {
        boolean consume(TextLayout layout, int offset, int toIndex);
    }

    /**
     * The figure being edited. Its bounds are computed once from the current text and settings, so
     * the tool replaces it with a new instance whenever these change.
     */
    private class TextFigure implements ISketchFigure {

        private final Point location;
        /**
         * Wrapping width, from the click point to the right edge of the client area, clamped at
         * zero. Example: client area x=0 and width=400 with a click at x=150 gives 250.
         */
        private final int availableWidth;
        /**
         * Caret-free text extent in canvas coordinates; mouseDown measures click positions
         * relative to its top-left corner.
         */
        private final Rectangle2D textBounds;
        /**
         * Text extent including carets, grown by MARGIN on every side; used for redraws and for
         * deciding whether a click is inside the figure.
         */
        private final Rectangle figureBounds;
        private boolean drawCaret = true;

        public TextFigure(Point location) {
            this.location = location;
            Canvas canvas = getCanvas();
            Rectangle clientArea = canvas.getClientArea();
            // availableWidth must be set before computeTextBounds runs, since the lines are
            // wrapped at this width.
            availableWidth = Math.max(0, clientArea.width - (location.x - clientArea.x));
            textBounds = computeTextBounds(location, false);
            Rectangle2D tmp = computeTextBounds(location, true);
            // Truncates x and y and rounds width and height up before adding the margin. Example:
            // tmp (10.4, 20, 30.2, 15) becomes (5, 15, 41, 25).
            figureBounds = new Rectangle((int) tmp.getX() - MARGIN, (int) tmp.getY() - MARGIN, (int) Math.ceil(tmp.getWidth()) + 2 * MARGIN,
                (int) Math.ceil(tmp.getHeight()) + 2 * MARGIN);
        }

        public Point getLocation() {
            return location;
        }

        public int getAvailableWidth() {
            return availableWidth;
        }

        /**
         * Hides the caret so the committed figure renders only its text.
         */
        public void setCommitted() {
            drawCaret = false;
        }

        public Rectangle2D getTextBounds() {
            return textBounds;
        }

        @Override
        public Rectangle getBounds() {
            return figureBounds;
        }

        /**
         * One-element arrays let the lambda accumulate values. Height is the sum of ascent,
         * descent and leading over all lines; the x range is the union of the line bounds, taken
         * relative to location and shifted by it at the end.
         */
        private Rectangle2D computeTextBounds(Point location, boolean withCaret) {

            float[] height = new float[1];
            height[0] = 0;

            double[] minX = new double[1];
            minX[0] = Double.MAX_VALUE;

            double[] maxX = new double[1];
            maxX[0] = Double.MIN_VALUE;
            if (measurer != null) {
                forEachLayout(availableWidth, (layout, offset, toIndex) -> {
                    Rectangle2D bounds = layout.getBounds();
                    if (withCaret) {
                        // The carets at the line start and at the line end (toIndex - offset is
                        // the line's length) are added so a caret drawn at either edge stays
                        // inside the bounds.
                        bounds.add(layout.getCaretShapes(0)[0].getBounds2D());
                        bounds.add(layout.getCaretShapes(toIndex - offset)[0].getBounds2D());
                    }
                    minX[0] = Math.min(bounds.getMinX(), minX[0]);
                    maxX[0] = Math.max(bounds.getMaxX(), maxX[0]);
                    float lineHeight = layout.getAscent() + layout.getDescent() + layout.getLeading();
                    height[0] += lineHeight;

                    // When the text ends with a newline, the caret sits on an empty line that has
                    // no layout, so one more line height is added. Example: "ab\n" yields one
                    // layout [0,3), and its height is counted twice.
                    if (toIndex == builder.length() && builder.charAt(toIndex - 1) == '\n') {
                        height[0] += lineHeight;
                    }
                    return true;
                });
            } else {
                // With no text, a one-space layout supplies the height of a single line and, when
                // carets are included, the caret's width, so an empty figure still has room for
                // the caret.
                TextLayout dummyLayout = new TextLayout(" ", getFont(), FRC);
                if (withCaret) {
                    Rectangle2D caretBounds = dummyLayout.getCaretShapes(0)[0].getBounds2D();
                    minX[0] = caretBounds.getMinX();
                    maxX[0] = caretBounds.getMaxX();
                } else {
                    maxX[0] = 0;
                    minX[0] = 0;
                }
                height[0] = dummyLayout.getAscent() + dummyLayout.getDescent() + dummyLayout.getLeading();
            }
            double width = maxX[0] - minX[0];
            return new Rectangle2D.Double(minX[0] + location.x, location.y, width, height[0]);
        }

        @Override
        public void render(Graphics2D g, int xOffset, int yOffset) {
            g.setColor(getSettings().getForegroundColor());
            AffineTransform transformBefore = g.getTransform();
            g.translate(location.x + xOffset, location.y + yOffset);
            if (measurer != null) {
                forEachLayout(availableWidth, (layout, offset, toIndex) -> {
                    g.translate(0, layout.getAscent());
                    layout.draw(g, 0, 0);
                    // A caret index on a line boundary belongs to the line that ends there, not to
                    // the next one; only index 0 is matched by the first line's start. Example: in
                    // "ab\ncd", index 3 is matched by the line [0,3).
                    if (drawCaret && ((insertionIndex == 0 && offset == 0) || insertionIndex > offset && insertionIndex <= toIndex)) {
                        int localOffset = insertionIndex - offset;
                        // After a character, the caret uses that character's trailing edge; at the
                        // line start, it uses the leading edge of the first character.
                        TextHitInfo caretInfo = localOffset > 0 //
                            ? TextHitInfo.trailing(localOffset - 1) //
                            : TextHitInfo.leading(localOffset);
                        Shape caret1 = layout.getCaretShape(caretInfo);
                        float[] caretData = layout.getCaretInfo(caretInfo);
                        // A caret right after a newline is drawn at the start of the next line:
                        // shifted down one line height and left by caretData[0], the caret's x
                        // position within this layout. The transform is saved and restored so the
                        // line stacking is unaffected.
                        if (insertionIndex > 0 && builder.charAt(insertionIndex - 1) == '\n') {
                            AffineTransform tmp = g.getTransform();
                            g.translate(-caretData[0], layout.getDescent() + layout.getLeading() + layout.getAscent());
                            g.draw(caret1);
                            g.setTransform(tmp);
                        } else {
                            g.draw(caret1);
                        }
                    }
                    g.translate(0, layout.getDescent() + layout.getLeading());
                    return true;
                });
            } else if (drawCaret) {
                TextLayout dummyLayout = new TextLayout(" ", getFont(), FRC);
                g.translate(0, dummyLayout.getAscent());
                Shape caret = dummyLayout.getCaretShapes(0)[0];
                g.draw(caret);
            }
            // Restores the caller's transform, undoing all the line translations.
            g.setTransform(transformBefore);

        }
    }

    private static final int MARGIN = 5;
    /**
     * Identity transform, antialiasing on, fractional metrics off; shared by every measurement and
     * drawing layout so that they agree.
     */
    private static final FontRenderContext FRC = new FontRenderContext(null, true, false);

    private TextFigure figure;
    /**
     * Caret position in builder, from 0 to builder.length().
     */
    private int insertionIndex = 0;
    private StringBuilder builder = null;
    /**
     * Null whenever builder is empty; every text walk checks it before use.
     */
    private LineBreakMeasurer measurer = null;
    /**
     * Holds the settings subscriptions created in enable, which disable disposes.
     */
    private IDisposableChain settingsChain = null;

    /**
     * Arrow keys only move the caret and redraw if it actually moved; every other key edits the
     * text and then redraws.
     */
    private final KeyListener keyListener = new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent e) {
            if (figure != null) {
                int key = e.keyCode;
                if (key == SWT.ARROW_LEFT || key == SWT.ARROW_RIGHT) {
                    if (moveCaretLeftRight(key == SWT.ARROW_LEFT)) {
                        getLayer().redraw(figure.getBounds());
                    }
                    return;
                } else if (key == SWT.ARROW_DOWN || key == SWT.ARROW_UP) {
                    if (moveCaretUpDown(key == SWT.ARROW_UP)) {
                        getLayer().redraw(figure.getBounds());
                    }
                    return;
                }
                char ch = e.character;
                switch (ch) {
                    // Delete removes the character at the caret, so it does nothing at the end of
                    // the text.
                    case SWT.DEL:
                        if (insertionIndex < builder.length()) {
                            deleteChar();
                        }
                        break;
                    case SWT.BS:
                        // Backspace steps the caret back first so that deleteChar removes the
                        // character before it.
                        if (insertionIndex > 0) {
                            insertionIndex--;
                            deleteChar();
                        }
                        break;
                    // Both LF and CR insert a newline.
                    case SWT.LF:
                    case SWT.CR:
                        insertChar('\n');
                        break;
                    default:
                        // insertChar drops any character that is not printable, so keys with no
                        // character produce no change.
                        insertChar(ch);
                        break;
                }
                getLayer().redraw(figure.getBounds());
            }
        }
    };

    private final MouseListener mouseListener = new MouseAdapter() {

        @Override
        public void mouseDown(MouseEvent e) {
            // Starts a new figure when none exists or the click falls outside it, committing the
            // current one first. Otherwise it moves the caret by hit-testing the click.
            if (figure == null || !figure.getBounds().contains(e.x, e.y)) {
                if (figure != null) {
                    figure.setCommitted();
                    getLayer().commitTempFigure();
                }
                // Each new figure starts with empty text and the caret at 0.
                insertionIndex = 0;
                builder = new StringBuilder("");
                measurer = null;
                figure = new TextFigure(new Point(e.x, e.y));
                getLayer().setTempFigure(figure);
            } else {
                Rectangle bounds = figure.getBounds();
                if (bounds.contains(e.x, e.y)) {
                    // Lines are matched to horizontal bands. The first band starts at -MARGIN and
                    // is MARGIN taller, so clicks in the top margin hit the first line.
                    DoubleReference yRef = new DoubleReference(-MARGIN);
                    BooleanReference firstLine = new BooleanReference(true);
                    IntReference newIndexRef = new IntReference(-1);
                    Rectangle2D textBounds = figure.getTextBounds();
                    float hitX = (float) (e.x - textBounds.getMinX());
                    float hitY = (float) (e.y - textBounds.getMinY());
                    forEachLayout(figure.getAvailableWidth(), (layout, offset, toIndex) -> {
                        // The index is computed for every line up to and including the band
                        // containing the click. If no band contains it, as for a click below the
                        // text, the last line's result remains.
                        TextHitInfo hitInfo = layout.hitTestChar(hitX, hitY);
                        int newIndex = offset + hitInfo.getInsertionIndex();
                        // A hit just after a newline is moved before it, keeping the caret on the
                        // clicked line rather than the next. Example: clicking past the end of
                        // line "ab\n" gives 3, which becomes 2.
                        if (newIndex > 0 && builder.charAt(newIndex - 1) == '\n') {
                            int tmpIndex = newIndex - 1;
                            if (tmpIndex >= offset) {
                                newIndex = tmpIndex;
                            }
                        }
                        double lineHeight = layout.getAscent() + layout.getDescent() + layout.getLeading();
                        if (firstLine.getValue()) {
                            lineHeight += MARGIN;
                            firstLine.setValue(false);
                        }
                        // The band spans the full figure width, expressed in the same
                        // text-relative coordinates as hitX and hitY.
                        Rectangle2D lineBounds = new Rectangle2D.Double(bounds.x - textBounds.getMinX(), yRef.getValue(), bounds.width, lineHeight);
                        yRef.setValue(yRef.getValue() + lineHeight);
                        boolean keepIterating = !lineBounds.contains(hitX, hitY);
                        // A click below the last line of text ending in a newline puts the caret
                        // on the empty final line.
                        if (keepIterating && toIndex == builder.length() && builder.charAt(toIndex - 1) == '\n') {
                            newIndex = toIndex;
                        }
                        newIndexRef.setValue(newIndex);
                        return keepIterating;
                    });
                    int newIndex = newIndexRef.getValue();
                    // The index stays -1 only when no line was visited, that is, for empty text.
                    if (newIndex != -1) {
                        insertionIndex = newIndex;
                        getLayer().redraw(figure.getBounds());
                    }
                }
            }
        }
    };

    private final ControlListener resizeListener = new ControlAdapter() {

        @Override
        public void controlResized(ControlEvent e) {
            // Resizing changes availableWidth, so the figure is rebuilt at the same location.
            if (figure != null) {
                figure = new TextFigure(figure.getLocation());
                getLayer().setTempFigure(figure);
            }
        }
    };

    public TextTool(ASketchLayer<?> layer) {
        super(layer);
    }

    @Override
    public void enable() {
        Canvas canvas = getCanvas();
        canvas.addKeyListener(keyListener);
        canvas.addMouseListener(mouseListener);
        canvas.addControlListener(resizeListener);

        settingsChain = IDisposableChain.newInstance();
        SketchToolSettings settings = getSettings();
        // A color change needs only a redraw.
        PropertyListeners.subscribeSome(e -> {
            if (figure != null) {
                getLayer().redraw(figure.getBounds());
            }
        }, settingsChain, "foregroundAlpha", "foregroundRgb")
            .subscribe(settings);

        // A font change alters metrics, so the measurer is recreated with the new font and the
        // figure is rebuilt.
        PropertyListeners.subscribeSome(e -> {
            if (figure != null) {
                if (measurer != null) {
                    measurer = new LineBreakMeasurer(getStringIterator(), FRC);
                }
                figure = new TextFigure(figure.getLocation());
                getLayer().setTempFigure(figure);
            }
        }, settingsChain, "fontDescriptor")
            .subscribe(settings);

        // Starts with empty text; builder must exist before any key or mouse event arrives.
        insertionIndex = 0;
        builder = new StringBuilder("");
        measurer = null;
    }

    @Override
    public void disable() {
        Canvas canvas = getCanvas();
        canvas.removeKeyListener(keyListener);
        canvas.removeMouseListener(mouseListener);
        canvas.removeControlListener(resizeListener);

        // Requires a prior enable, which created settingsChain.
        settingsChain.dispose();
        settingsChain = null;
        // A pending figure is committed with its caret hidden before the state is cleared.
        if (figure != null) {
            figure.setCommitted();
            getLayer().commitTempFigure();
        }
        figure = null;
        insertionIndex = 0;
        builder = null;
        measurer = null;
    }

    /**
     * Callers ensure insertionIndex < builder.length(). The measurer is updated with the new text
     * and the deletion position, or cleared when the text becomes empty.
     */
    private void deleteChar() {
        builder.deleteCharAt(insertionIndex);
        if (builder.length() == 0) {
            measurer = null;
        } else {
            measurer.deleteChar(getStringIterator(), insertionIndex);
        }
    }

    /**
     * Only newlines and printable characters are accepted. The first character creates the
     * measurer, and later ones update it at the insertion position. The caret advances only after
     * this update, so the update receives the index of the new character. The figure is then
     * rebuilt so that its bounds fit the new text.
     */
    private void insertChar(char ch) {
        if (ch == '\n' || isPrintable(ch)) {
            builder.insert(insertionIndex, ch);
            if (measurer == null) {
                measurer = new LineBreakMeasurer(getStringIterator(), FRC);
            } else {
                measurer.insertChar(getStringIterator(), insertionIndex);
            }
            figure = new TextFigure(figure.getLocation());
            getLayer().setTempFigure(figure);
            insertionIndex++;
        }
    }

    /**
     * Acts on the first line whose closed range [offset, toIndex] holds the caret. The layout's
     * next hit moves within the line; at the line's edge, where it returns null, the caret steps
     * one character across the line boundary. Returns whether the caret moved.
     */
    private boolean moveCaretLeftRight(boolean left) {
        BooleanReference moved = new BooleanReference(false);
        if (figure != null) {
            forEachLayout(figure.getAvailableWidth(), (layout, offset, toIndex) -> {
                if (insertionIndex >= offset && insertionIndex <= toIndex) {
                    if (left) {
                        TextHitInfo leftHit = layout.getNextLeftHit(insertionIndex - offset);
                        if (leftHit != null) {
                            insertionIndex = leftHit.getInsertionIndex() + offset;
                            moved.setValue(true);
                        } else if (insertionIndex > 0) {
                            insertionIndex--;
                            moved.setValue(true);
                        }
                    } else {
                        TextHitInfo rightHit = layout.getNextRightHit(insertionIndex - offset);
                        if (rightHit != null) {
                            insertionIndex = rightHit.getInsertionIndex() + offset;
                            moved.setValue(true);
                        } else if (insertionIndex < builder.length()) {
                            insertionIndex++;
                            moved.setValue(true);
                        }
                    }
                    return false;
                }
                return true;
            });
        }
        return moved.getValue();
    }

    /**
     * Down stores the caret's point on its line and hit-tests it on the following layout. Up
     * hit-tests the caret's point on the remembered previous layout. When a hit lands on a
     * newline, its leading edge is used so the caret stays before it. Returns whether the caret
     * moved.
     */
    private boolean moveCaretUpDown(boolean up) {
        IntReference prevOffset = new IntReference(0);
        ObjectReferenceNullable<TextLayout> prevLayout = new ObjectReferenceNullable<>();
        ObjectReferenceNullable<Point2D.Float> prevCaretPoint = new ObjectReferenceNullable<>();
        BooleanReference moved = new BooleanReference(false);
        if (figure != null) {
            BooleanReference skipNewLine = new BooleanReference(true);
            forEachLayout(figure.getAvailableWidth(), (layout, offset, toIndex) -> {
                if (prevCaretPoint.isPresent() && !up) {
                    Point2D.Float point = prevCaretPoint.getValue();
                    TextHitInfo hit = layout.hitTestChar(point.x, point.y);
                    if (builder.charAt(offset + hit.getCharIndex()) == '\n') {
                        hit = TextHitInfo.leading(hit.getCharIndex());
                    }
                    insertionIndex = hit.getInsertionIndex() + offset;
                    moved.setValue(true);
                    return false;
                }
                if (insertionIndex >= offset && insertionIndex <= toIndex) {
                    if (!up) {
                        // Down on the last line of text ending in a newline moves the caret to the
                        // empty final line.
                        if (toIndex == builder.length() && builder.charAt(toIndex - 1) == '\n') {
                            insertionIndex = toIndex;
                            moved.setValue(true);
                            return false;
                        }
                    }
                    if (insertionIndex > 0 && builder.charAt(insertionIndex - 1) == '\n') {
                        // Up from a caret just after a newline, matched on the line holding that
                        // newline, goes to the start of that line.
                        if (insertionIndex == toIndex && up) {
                            insertionIndex = offset;
                            moved.setValue(true);
                            return false;
                        }
                        // A caret just after a newline is shown on the next line, so this line is
                        // only remembered as the previous one and the caret is handled by the next
                        // layout, whose range also starts at it. skipNewLine limits this deferral
                        // to one line.
                        if (toIndex < builder.length() && skipNewLine.getValue()) {
                            skipNewLine.setValue(false);
                            prevLayout.setValue(layout);
                            prevOffset.setValue(offset);
                            return true;
                        }
                    }
                    skipNewLine.setValue(true);

                    int localOffset = insertionIndex - offset;
                    // Point of the caret's leading edge relative to the line's origin, used to
                    // pick the matching column on the neighboring line.
                    TextHitInfo info = TextHitInfo.afterOffset(localOffset);
                    Point2D.Float point = new Point2D.Float();
                    layout.hitToPoint(info, point);

                    if (!up) {
                        prevCaretPoint.setValue(point);
                        return true;
                    }
                    // Up on the first line finds no previous layout and leaves the caret
                    // unchanged.
                    if (prevLayout.isPresent()) {
                        TextHitInfo prevHit = prevLayout.getValue().hitTestChar(point.x, point.y);
                        if (builder.charAt(prevOffset.getValue() + prevHit.getCharIndex()) == '\n') {
                            prevHit = TextHitInfo.leading(prevHit.getCharIndex());
                        }
                        insertionIndex = prevHit.getInsertionIndex() + prevOffset.getValue();
                        moved.setValue(true);
                        return false;
                    }
                }
                prevLayout.setValue(layout);
                prevOffset.setValue(offset);
                return true;
            });
        }
        return moved.getValue();
    }

    /**
     * Builds an iterator over the whole current text with the settings font on every character;
     * the measurer needs a fresh one after every change.
     */
    private AttributedCharacterIterator getStringIterator() {
        AttributedString string = new AttributedString(builder.toString());
        string.addAttribute(TextAttribute.FONT, getFont());
        return string.getIterator();
    }

    private Font getFont() {
        return getSettings().getFont();
    }

    /**
     * Restarts the measurer at position 0 on each call, so every caller sees all lines from the
     * top. The measurer's position is shared, so one walk must finish before another starts.
     */
    private void forEachLayout(int availableWidth, TextLayoutConsumer layoutConsumer) {
        if (measurer != null) {
            measurer.setPosition(0);
            while (measurer.getPosition() < builder.length()) {
                int offset = measurer.getPosition();
                // nextOffset finds the wrap point without advancing. The line is then cut just
                // after the first newline. Example: for "ab\ncd" at a wide width, next is 5 and
                // the newline is at 2, so the lines are [0,3) and [3,5).
                int next = measurer.nextOffset(availableWidth);
                int toIndex = next;
                // a line never goes past the next new line character
                final int newLineAt = builder.indexOf("\n", offset);
                if (newLineAt != -1 && next > newLineAt) {
                    toIndex = newLineAt + 1;
                }
                // Advances the measurer to toIndex. With requireNextWord false, a layout is
                // returned even when a word does not fit the width.
                TextLayout layout = measurer.nextLayout(availableWidth, toIndex,
                    false);
                if (layout == null || !layoutConsumer.consume(layout, offset, toIndex)) {
                    break;
                }
            }
        }
    }

    /**
     * Rejects one specific character, ISO control characters, characters with no Unicode block,
     * and characters in the Specials block.
     */
    private static boolean isPrintable(char c) {
        if (c == '\uffff') {
            return false;
        }
        if (Character.isISOControl(c)) {
            return false;
        }
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block != null && block != Character.UnicodeBlock.SPECIALS;
    }

}
