/*
 * A chart tooltip that, once activated, becomes a window for moving through chart points. Left and
 * right step through the points of the current series, and up and down jump to the first point of
 * a neighbouring series; both work from toolbar buttons or arrow keys. An annotation button turns
 * the shown point into an annotation at the tooltip's position. The mutable currentPoint is shared
 * state: setPoint must supply it before activation, and each navigation step replaces it through
 * the information manager and then redraws via updateControls. updateControls rewrites the labels
 * captured by createContentArea, so the content area must exist before the window is filled.
 */
package eu.zenladex.gui.plot.util;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import eu.zenladex.gui.ImgZenlaDex;
import eu.zenladex.gui.plot.ITooltipReference;
import eu.zenladex.gui.plot.ImgPlot;
import eu.zenladex.gui.plot.annotations.Annotation;
import eu.zenladex.gui.plot.annotations.AnnotationProperties;
import eu.zenladex.gui.plot.annotations.ISeriesWithAnnotations;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.tooltips.ActivableTooltip;
import eu.zenladex.utils.ErrorReport;

import java.util.List;
import java.util.Optional;

import org.eclipse.collections.api.tuple.Pair;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class ActivableChartTooltip extends ActivableTooltip<ChartTooltipProperties>implements IChartTooltip {

    /**
     * Chart control; the annotation handler uses it to turn the tooltip's display location into
     * chart-relative coordinates.
     */
    private final Control control;
    /**
     * Source of every navigation answer and count; the constructor rejects null for it.
     */
    private final ATooltipInformationManager informationManager;
    /**
     * Null until setPoint is called; afterwards the inner window's navigation methods overwrite
     * it, so getPoint reports the point the user navigated to.
     */
    private TooltipPoint<?> currentPoint;

    /**
     * Optional; windowAreaCreated reads it only once, so it must be set before the window shell is
     * built.
     */
    private KeyListener keyHighlighterListener;
    /**
     * Labels returned by the last createContentArea call; updateControls clears them and refills
     * them by index.
     */
    private List<Label> contentLabels;

    public ActivableChartTooltip(Control control, ResourceManager resourceManager,
            ATooltipInformationManager informationManager, ChartTooltipProperties tooltipProperties) {
        super(control, resourceManager, tooltipProperties);
        this.control = control;
        // Fails fast with NullPointerException here, rather than at the first count or navigation
        // call.
        this.informationManager = Preconditions.checkNotNull(informationManager);
    }

    @Override
    public void setPoint(TooltipPoint<?> p) {
        this.currentPoint = p;
    }

    @Override
    public Optional<TooltipPoint<?>> getPoint() {
        return Optional.ofNullable(currentPoint);
    }

    @Override
    protected Optional<String> getTitle() {
        return IChartTooltip.getTitle(this);
    }

    @Override
    protected boolean canActivate() {
        // Refusing activation without a point also protects updateControls, which dereferences
        // currentPoint without a check.
        if (currentPoint == null) {
            ErrorReport.report("No initial point setted: activation skipped");
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected Composite createContentArea(Composite parent, boolean activated) {
        // Keeps the helper's label list so that later navigation can rewrite the text in place
        // instead of rebuilding the area.
        Pair<Composite, List<Label>> result = IChartTooltip.createContentArea(this, parent, activated, informationManager);
        contentLabels = result.getTwo();
        return result.getOne();
    }

    @Override
    protected void fillActivationMessageArea(Composite activationMessageArea) {
        // draw other N points

        ResourceManager resourceManager = getResourceManager();
        ChartTooltipProperties props = getTooltipProperties();

        Label numPointsLabel = new Label(activationMessageArea, SWT.NONE);
        numPointsLabel.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, false));
        numPointsLabel.setBackground(resourceManager.getColor(props.getBackgroundColor()));
        numPointsLabel.setForeground(resourceManager.getColor(RGB.black()));
        numPointsLabel.setFont(resourceManager.getFont(props.getNumberFont()));

        // The hovered point is already shown, so the label counts only the others: with 4 points
        // it reads "+3 ". With 1 point or none it stays empty but still takes its grid cell.
        int numToDisplay = informationManager.countPoints() - 1;
        if (numToDisplay > 0) {
            // #=number of points - 1
            String numPoints = new StringBuilder().append("+").append(String.valueOf(numToDisplay)).append(" ").toString();
            numPointsLabel.setText(numPoints);
        }

        // Called after the count label is created, so the label comes first among the area's
        // children in the grid layout.
        super.fillActivationMessageArea(activationMessageArea);
    }

    @Override
    protected ActivatedWindow createActivatedWindow(Control innerSystemReference, Point innerLocation) {
        return new ChartTooltipWindow(innerSystemReference, innerLocation);
    }

    /**
     * Package-private hook; a listener set after the window shell exists has no effect on that
     * window.
     */
    void setHighlighterListener(KeyListener keyHighlighterListener) {
        this.keyHighlighterListener = keyHighlighterListener;
    }

    /**
     * Returns null when the point's series cannot hold annotations; updateControls disables the
     * annotation button in that case, so its handler never gets null here.
     */
    private static <E> Annotation<E, ?> createAnnotation(TooltipPoint<E> point, ChartTooltipProperties tooltipProperties) {
        ITooltipReference<E> reference = point.getReference();
        if (reference instanceof ISeriesWithAnnotations) {
            ISeriesWithAnnotations<?, E, ?, ?> series = (ISeriesWithAnnotations<?, E, ?, ?>) reference;
            return createAnnotation(point.getElement(), series, tooltipProperties);
        } else {
            return null;
        }
    }

    /**
     * Binds P so that the properties object made by the series has the type its own
     * createAnnotation expects; only the two fonts are copied from the tooltip.
     */
    private static <E, P extends AnnotationProperties> Annotation<E, P> createAnnotation(E element,
            ISeriesWithAnnotations<?, E, P, ?> series, ChartTooltipProperties tooltipProperties) {
        P props = series.createAnnotationProperties();
        // Set style properties
        props.setTitleFont(tooltipProperties.getTitleFont());
        props.setContentFont(tooltipProperties.getContentFont());

        // Create the annotation
        return series.createAnnotation(element, props);
    }

    /**
     * Non-static inner class, because its navigation reads and overwrites the outer currentPoint
     * and uses informationManager and contentLabels.
     */
    private class ChartTooltipWindow extends ActivatedWindow {

        private ToolItem previousItem;
        private ToolItem nextItem;
        private Label progressiveLabel;
        private ToolItem upItem;
        private ToolItem downItem;
        private ToolItem annotationItem;
        private Label seriesLabel;

        public ChartTooltipWindow(Control innerSystemReference, Point innerLocation) {
            super(innerSystemReference, innerLocation);
        }

        @Override
        protected void createToolbar(Composite container) {

            ResourceManager resourceManager = getResourceManager();
            ChartTooltipProperties props = getTooltipProperties();

            // Left Tool Bar (first N points)
            Composite leftBarComp = new Composite(container, SWT.NONE);
            {
                leftBarComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
                // Three columns in order: previous button, "i/n" counter, next button; the
                // negative margins pull the toolbars closer to the edges.
                GridLayout leftBarLayout = new GridLayout(3, false);
                leftBarLayout.marginLeft = -5;
                leftBarLayout.marginRight = 0;
                leftBarLayout.marginTop = -5;
                leftBarLayout.marginBottom = -5;
                leftBarComp.setLayout(leftBarLayout);

                // Previous button
                ToolBar prevToolbar = new ToolBar(leftBarComp, SWT.NONE);
                previousItem = new ToolItem(prevToolbar, SWT.NONE);
                previousItem.setImage(ImgZenlaDex.ARROW_BACKWARD.getImage());
                previousItem.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        previous();
                    }
                });
                // Progressive
                progressiveLabel = new Label(leftBarComp, SWT.NONE);
                progressiveLabel.setFont(resourceManager.getFont(props.getContentFont()));
                // Next button
                ToolBar nextToolbar = new ToolBar(leftBarComp, SWT.NONE);
                nextItem = new ToolItem(nextToolbar, SWT.NONE);
                nextItem.setImage(ImgZenlaDex.ARROW_FORWARD.getImage());
                nextItem.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        next();
                    }
                });
            }

            // Right Tool Bar (the others)
            Composite rightBarComp = new Composite(container, SWT.NONE);
            {
                rightBarComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
                // Four columns in order: up button, series label, down button, annotation button.
                GridLayout rightBarLayout = new GridLayout(4, false);
                rightBarLayout.marginLeft = 0;
                rightBarLayout.marginRight = -5;
                rightBarLayout.marginTop = -5;
                rightBarLayout.marginBottom = -5;
                rightBarComp.setLayout(rightBarLayout);

                // Up button
                ToolBar upToolbar = new ToolBar(rightBarComp, SWT.NONE);
                upItem = new ToolItem(upToolbar, SWT.NONE);
                upItem.setImage(ImgZenlaDex.ARROW_UP.getImage());
                upItem.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        up();
                    }
                });
                // Series Name Label
                seriesLabel = new Label(rightBarComp, SWT.NONE);
                seriesLabel.setFont(resourceManager.getFont(props.getContentFont()));
                // Down Button
                ToolBar downToolbar = new ToolBar(rightBarComp, SWT.NONE);
                downItem = new ToolItem(downToolbar, SWT.NONE);
                downItem.setImage(ImgZenlaDex.ARROW_DOWN.getImage());
                downItem.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        down();
                    }
                });
                // Annotation button
                ToolBar annotationToolbar = new ToolBar(rightBarComp, SWT.NONE);
                annotationItem = new ToolItem(annotationToolbar, SWT.NONE);
                annotationItem.setImage(ImgPlot.ANNOTATION_ADD.getImage());
                annotationItem.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        // SWT's toControl treats the tooltip location as display coordinates and
                        // maps it into the chart control. The tooltip then closes, because the
                        // annotation takes its place.
                        Annotation<?, ?> annotation = createAnnotation(currentPoint, getTooltipProperties());
                        Point tooltipLocation = getLocation();
                        Point annotationLocation = control.toControl(tooltipLocation);
                        annotation.setLocation(annotationLocation.x, annotationLocation.y);
                        close();
                    }
                });
            }
        }

        @Override
        protected void windowAreaCreated(Shell shell) {

            super.windowAreaCreated(shell);

            // Add interaction capabilities
            shell.addKeyListener(new KeyListener() {

                @Override
                public void keyReleased(KeyEvent e) {
                    // NOOP
                }

                @Override
                public void keyPressed(KeyEvent e) {
                    // Each key requires its button to be enabled, so keyboard navigation stops at
                    // the same ends as the buttons.
                    if (e.keyCode == SWT.ARROW_LEFT && previousItem.isEnabled()) {
                        previous();
                    } else if (e.keyCode == SWT.ARROW_RIGHT && nextItem.isEnabled()) {
                        next();
                    } else if (e.keyCode == SWT.ARROW_UP && upItem.isEnabled()) {
                        up();
                    } else if (e.keyCode == SWT.ARROW_DOWN && downItem.isEnabled()) {
                        down();
                    }
                }
            });

            // Keep highlighter on keyboard
            if (keyHighlighterListener != null) {
                shell.addKeyListener(keyHighlighterListener);
            }

            // Initialize the content
            updateControls();
        }

        private void updateControls() {
            // The series of the point being shown; it drives the counter's total, the up/down
            // enablement and the title.
            ITooltipReference<?> series = currentPoint.getReference();
            {
                // Update content
                // Clean old labels
                for (Label currContentLabel : contentLabels) {
                    // Every label is cleared first, because the new point may decode into fewer
                    // entries than there are labels.
                    currContentLabel.setText("");
                }
                // Fill and decode the labels with new content
                String content = currentPoint.getAdvancedContent();
                // Decoded entries come in triples of key, text and value. For example, index 4 is
                // the text of the second row and gets a ":" appended, while index 5 stays
                // unchanged. Empty keys or texts get no colon. If there are more entries than
                // labels, get(i) throws.
                String[] decoded = TooltipUtils.decodeTooltip(content);
                for (int i = 0; i < decoded.length; i++) {
                    String text = decoded[i];
                    if (i % 3 == 0) {
                        // key
                        if (!Strings.isNullOrEmpty(text)) {
                            text = new StringBuilder(text).append(":").toString();
                        }
                    } else if (i % 3 == 1) {
                        // text
                        if (!Strings.isNullOrEmpty(text)) {
                            text = new StringBuilder(text).append(":").toString();
                        }
                    } else {
                        // value
                    }
                    // finally set
                    contentLabels.get(i).setText(text);
                }
                // Label widths have changed, so the content is laid out again.
                layoutContent();
            }
            {
                // bar
                previousItem.setEnabled(informationManager.hasPreviousPoint(currentPoint));
                nextItem.setEnabled(informationManager.hasNextPoint(currentPoint));

                // real num
                String progressiveNum = new StringBuilder().append(informationManager.getPointIndex(currentPoint) + 1)
                        .append("/").append(informationManager.countPoints(series)).toString();
                progressiveLabel.setText(progressiveNum);

                // series navigation and title
                upItem.setEnabled(informationManager.hasPreviousReference(series));
                downItem.setEnabled(informationManager.hasNextReference(series));
                // Tracks the same condition under which createAnnotation returns non-null.
                annotationItem.setEnabled(currentPoint.getReference() instanceof ISeriesWithAnnotations<?, ?, ?, ?>);
                String seriesName = series.getLabel();
                updateTitle(seriesName);
            }
        }

        /**
         * No null check on the manager's result; it relies on the button and key guards allowing
         * this only when hasPreviousPoint was true.
         */
        private void previous() {
            TooltipPoint<?> current = currentPoint;
            TooltipPoint<?> previous = informationManager.getPreviousPoint(current);
            currentPoint = previous;
            updateControls();
        }

        private void next() {
            TooltipPoint<?> current = currentPoint;
            TooltipPoint<?> next = informationManager.getNextPoint(current);
            currentPoint = next;
            updateControls();
        }

        /**
         * Switching series always lands on the first point of the other series, not on the same
         * index.
         */
        private void up() {
            TooltipPoint<?> current = currentPoint;
            ITooltipReference<?> upSeries = informationManager.getPreviousReference(current.getReference());
            TooltipPoint<?> point = informationManager.getFirstPoint(upSeries);
            currentPoint = point;
            updateControls();
        }

        private void down() {
            TooltipPoint<?> current = currentPoint;
            ITooltipReference<?> downSeries = informationManager.getNextReference(current.getReference());
            TooltipPoint<?> point = informationManager.getFirstPoint(downSeries);
            currentPoint = point;
            updateControls();
        }
    }

}
