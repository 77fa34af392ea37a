package eu.zenladex.gui.plot.util;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import eu.zenladex.gui.ImgZenlaDex;
import eu.zenladex.gui.plot.ITooltipReference;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.tooltips.ActivableTooltip;
import eu.zenladex.utils.ErrorReport;

import java.util.Optional;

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

/**
 * 
 * This class wraps a Tooltip in order to use it in a SWT listener. It provides
 * some advanced Tooltip utilities and a basic mechanism of tooltip switching.
 * When activated, this Tooltip is interactable, and provides several "cycling"
 * capabilities.
 * 
 * <p>
 * The caller must provide a non-{@code null}
 * {@link ITooltipInformationManager} instance in order to use the advanced
 * "cycle" functions. Otherwise just use a dummy implementation.
 * 
 */

public class ChartTooltip extends ActivableTooltip<ChartTooltipProperties> {

	/**
	 * Attached to the activated window's shell after the arrow-key listener, so both receive every
	 * key press; null means no highlighting keys.
	 */
	private KeyListener keyHighlighterListener;

	private final ITooltipInformationManager informationManager;
	/**
	 * Shared between createContentArea and the activated window: updateControls reuses these
	 * labels instead of creating new ones, so their count must cover the longest advanced content.
	 */
	private Label[] contentLabel;

	/**
	 * The point whose content is shown; the cycling actions replace it, so after navigation it no
	 * longer matches what setInitialPoint was given.
	 */
	private ITooltipPoint currentPoint;

	/**
	 * Return an instance of Tooltip
	 * 
	 * @param control
	 *            the parent control
	 * @param resourceManager
	 *            the common resource manager
	 * @param informationManager
	 *            an information manager, must not be {@code null}
	 * @param prop
	 *            the preferred tooltip propeties
	 */
	public ChartTooltip(final Control control, final ResourceManager resourceManager,
			final ITooltipInformationManager informationManager, final ChartTooltipProperties prop) {
		super(control, resourceManager, prop);
		// Fails fast here because the cycling code and the "+N" message call the manager without
		// null checks.
		this.informationManager = Preconditions.checkNotNull(informationManager);
	}

	@Override
	protected Optional<String> getTitle() {
		// The title depends on the current point, so with series names enabled and no point set it
		// reports and falls back to no title instead of throwing.
		if (getTooltipProperties().isShowSeriesName()) {
			if (currentPoint == null) {
				ErrorReport.report("No initial point setted");
				return Optional.empty();
			}
			return Optional.of(getSeriesName());
		}
		return Optional.empty();
	}

	private String getSeriesName() {

		// Assumes currentPoint is non-null; only getTitle calls this, after its own null check.
		final ITooltipReference reference = currentPoint.getReference();

		final String seriesName = reference.getLabel();

		return seriesName;

	}

	@Override
	/*
	 * Check condition for activation: a current point must have been set.
	 * NOTE: in this tooltip, the "activation" does not refer to the overall
	 * tooltip activation but only to the content expansion.
	 */
	protected boolean canActivate() {
		// Blocking activation here keeps the activated window, whose updateControls dereferences
		// currentPoint, from being built without a point.
		if (currentPoint == null) {
			ErrorReport.report("No initial point setted: activation skipped");
			return false;
		}

		return true;
	}

	@Override
	protected Composite createContentArea(final Composite parent, final boolean activated) {

		// Returns the parent itself instead of a new area, so nothing is added and contentLabel
		// keeps its previous value.
		if (currentPoint == null) {
			ErrorReport.report("Current point is NULL");
			return parent;
		}

		final ResourceManager resourceManager = getResourceManager();

		final ChartTooltipProperties props = getTooltipProperties();

		// Style value 32 is passed as a raw number and kept as is.
		final Composite contentArea = new Composite(parent, 32);

		// Three columns per row: decoded entries come in triples of title key, title value and
		// content, so entry i lands in column i % 3.
		final GridLayout contentLayout = new GridLayout(3, false);
		contentLayout.marginWidth = 5;
		contentLayout.marginHeight = 2;
		contentLayout.verticalSpacing = 0;

		contentArea.setLayout(contentLayout);
		contentArea.setBackground(resourceManager.getColor(props.getBackgroundColor()));

		final String content = activated ? currentPoint.getAdvancedContent() : currentPoint.getBasicContent();
		final String[] decoded = TooltipUtils.decodeTooltip(content);

		// In the activated state the label count comes from the manager, not from this point's
		// content, so later points with more entries can reuse the same table; entries past
		// getAllocableSpace() would overflow it in updateControls.
		final int size = activated ? informationManager.getAllocableSpace() : decoded.length;

		contentLabel = new Label[size];

		for (int i = 0; i < size; i++) {
			contentLabel[i] = new Label(contentArea, SWT.NONE);
			contentLabel[i].setBackground(resourceManager.getColor(props.getBackgroundColor()));

			// Padding labels beyond the decoded content get empty text so the grid keeps its fixed
			// size.
			String text = i < decoded.length ? decoded[i] : "";

			if (i % 3 == 0) { // title key
				contentLabel[i].setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, false));
				contentLabel[i].setAlignment(SWT.RIGHT);
				contentLabel[i].setFont(resourceManager.getFont(props.getTitleFont()));
				// Only non-empty keys get the ":" suffix, so padding cells stay blank.
				if (!Strings.isNullOrEmpty(text)) {
					text += ":";
				}
			} else if (i % 3 == 1) {// title value
				contentLabel[i].setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, false));
				contentLabel[i].setAlignment(SWT.RIGHT);
				contentLabel[i].setFont(resourceManager.getFont(props.getTitleFont()));
				if (!Strings.isNullOrEmpty(text)) {
					text += ":";
				}
			} else {// content
				contentLabel[i].setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
				contentLabel[i].setAlignment(SWT.RIGHT);
				contentLabel[i].setFont(resourceManager.getFont(props.getContentFont()));
			}
			contentLabel[i].setText(text);
		}

		return contentArea;
	}

	@Override
	protected void fillActivationMessageArea(final Composite activationMessageArea) {

		final ResourceManager resourceManager = getResourceManager();
		final ChartTooltipProperties props = getTooltipProperties();

		final Label numPointsLabel = new Label(activationMessageArea, SWT.NONE);
		numPointsLabel.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, false));
		numPointsLabel.setBackground(resourceManager.getColor(props.getBackgroundColor()));
		numPointsLabel.setForeground(resourceManager.getColor(RGB.black()));
		numPointsLabel.setFont(resourceManager.getFont(props.getNumberFont()));

		// Counts the other points besides the one shown: with 4 points overall the label reads "+3
		// "; with one point or none it stays empty but still takes its grid cell.
		final int numToDisplay = informationManager.getPoints() - 1;
		if (numToDisplay > 0) {
			final String numPoints = new StringBuilder().append("+").append(String.valueOf(numToDisplay)).append(" ")
					.toString();
			numPointsLabel.setText(numPoints);
		}

		super.fillActivationMessageArea(activationMessageArea);
	}

	@Override
	protected ActivatedWindow createActivatedWindow(final Control innerSystemReference, final Point innerLocation) {
		return new ChartTooltipWindow(innerSystemReference, innerLocation);
	}

	/**
	 * Set the point relative to this tooltip. It is a top-down set.
	 * 
	 * @param p
	 *            the input point
	 */
	public void setInitialPoint(final ITooltipPoint p) {
		currentPoint = p;
	}

	/**
	 * Set a key listener for highlight events on current series
	 * 
	 * @param keyHighlighterListener
	 *            the highlighter listener
	 */
	void setHighlighterListener(final KeyListener keyHighlighterListener) {
		this.keyHighlighterListener = keyHighlighterListener;
	}

	/**
	 * Inner class: the window used for the Tooltip activated state which
	 * contains the tooltip toolbar.
	 * 
	 */
	private class ChartTooltipWindow extends ActivatedWindow {

		private ToolItem previousItem;
		private ToolItem nextItem;
		private Label progressiveLabel;
		private ToolItem upItem;
		private ToolItem downItem;
		private Label seriesLabel;

		public ChartTooltipWindow(final Control innerSystemReference, final Point innerLocation) {
			super(innerSystemReference, innerLocation);
		}

		@Override
		protected void createToolbar(final Composite container) {

			final ResourceManager resourceManager = getResourceManager();
			final ChartTooltipProperties props = getTooltipProperties();

			// cycle series buttons (LEFT) ____________________________________
			Composite leftBarComp = new Composite(container, SWT.NONE);
			leftBarComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

			GridLayout leftBarLayout = new GridLayout(3, false);
			// Negative margins pull the toolbar buttons toward the window edge; the right bar
			// mirrors this with marginRight.
			leftBarLayout.marginLeft = -5;
			leftBarLayout.marginRight = 0;
			leftBarLayout.marginTop = -5;
			leftBarLayout.marginBottom = -5;

			leftBarComp.setLayout(leftBarLayout);

			final ToolBar prevToolbar = new ToolBar(leftBarComp, SWT.NONE);

			previousItem = new ToolItem(prevToolbar, SWT.NONE);

			previousItem.setImage(ImgZenlaDex.ARROW_BACKWARD.getImage());

			previousItem.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent e) {
					previous();
				}
			});

			progressiveLabel = new Label(leftBarComp, SWT.NONE);
			progressiveLabel.setFont(resourceManager.getFont(props.getContentFont()));

			final ToolBar nextToolbar = new ToolBar(leftBarComp, SWT.NONE);
			nextItem = new ToolItem(nextToolbar, SWT.NONE);

			nextItem.setImage(ImgZenlaDex.ARROW_FORWARD.getImage());

			nextItem.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent e) {
					next();
				}
			});

			// cycle series buttons (RIGHT) ___________________________________
			Composite rightBarComp = new Composite(container, SWT.NONE);
			rightBarComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

			GridLayout rightBarLayout = new GridLayout(3, false);
			rightBarLayout.marginLeft = 0;
			rightBarLayout.marginRight = -5;
			rightBarLayout.marginTop = -5;
			rightBarLayout.marginBottom = -5;

			rightBarComp.setLayout(rightBarLayout);

			final ToolBar upToolbar = new ToolBar(rightBarComp, SWT.NONE);
			upItem = new ToolItem(upToolbar, SWT.NONE);

			upItem.setImage(ImgZenlaDex.ARROW_UP.getImage());

			upItem.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent e) {
					up();
				}
			});

			seriesLabel = new Label(rightBarComp, SWT.NONE);
			seriesLabel.setFont(resourceManager.getFont(props.getContentFont()));

			final ToolBar downToolbar = new ToolBar(rightBarComp, SWT.NONE);
			downItem = new ToolItem(downToolbar, SWT.NONE);

			downItem.setImage(ImgZenlaDex.ARROW_DOWN.getImage());

			downItem.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent e) {
					down();
				}
			});

		}

		@Override
		protected void windowAreaCreated(final Shell shell) {
			super.windowAreaCreated(shell);

			// Arrow keys act only when the matching button is enabled, so keyboard and toolbar
			// stop at the same boundaries; the first matching key wins.
			shell.addKeyListener(new KeyListener() {

				@Override
				public void keyReleased(final KeyEvent e) {

				}

				@Override
				public void keyPressed(final KeyEvent e) {
					if ((e.keyCode == SWT.ARROW_LEFT) && previousItem.isEnabled()) {
						previous();
						return;
					}
					if ((e.keyCode == SWT.ARROW_RIGHT) && nextItem.isEnabled()) {
						next();
						return;
					}
					if ((e.keyCode == SWT.ARROW_UP) && upItem.isEnabled()) {
						up();
						return;
					}
					if ((e.keyCode == SWT.ARROW_DOWN) && downItem.isEnabled()) {
						down();
						return;
					}
				}
			});

			if (keyHighlighterListener != null) {
				shell.addKeyListener(keyHighlighterListener);
			}

			// Runs after the listeners are installed so buttons, counter and title reflect the
			// current point as soon as the window opens.
			updateControls();
		}

		/**
		 * Clears every allocated label first, because a point with fewer entries than the previous
		 * one would otherwise leave stale text behind.
		 */
		private void updateControls() {

			final ITooltipReference series = currentPoint.getReference();

			for (final Label currContentLabel : contentLabel) {
				currContentLabel.setText("");
			}

			final String content = currentPoint.getAdvancedContent();
			final String[] decoded = TooltipUtils.decodeTooltip(content);

			// Writes into labels allocated for getAllocableSpace(); content with more entries than
			// that throws ArrayIndexOutOfBoundsException.
			for (int i = 0; i < decoded.length; i++) {
				String text = decoded[i];
				if (i % 3 == 0) { // title key
					if (!Strings.isNullOrEmpty(text)) {
						text += ":";
					}
				} else if (i % 3 == 1) {// title value
					if (!Strings.isNullOrEmpty(text)) {
						text += ":";
					}
				} else {// content: shown as is
				}
				contentLabel[i].setText(text);
			}

			layoutContent();

			previousItem.setEnabled(informationManager.hasPreviousPoint(series, currentPoint));

			nextItem.setEnabled(informationManager.hasNextPoint(currentPoint.getReference(), currentPoint));

			// Shows a one-based position within the series, e.g. index 0 of 5 points gives "1/5".
			final String progressiveNum = new StringBuilder()
					.append(String.valueOf(informationManager.getPointIndex(series, currentPoint) + 1)).append("/")
					.append(informationManager.getPoints(series)).toString();

			progressiveLabel.setText(progressiveNum);

			upItem.setEnabled(informationManager.hasPreviousReference(series));

			downItem.setEnabled(informationManager.hasNextReference(series));

			final String seriesName = series.getLabel();

			updateTitle(seriesName);
		}

		private void previous() {
			final ITooltipPoint current = currentPoint;
			// Relies on the previous button being enabled only when hasPreviousPoint is true;
			// otherwise the returned point may not be usable.
			final ITooltipPoint previous = informationManager.getPreviousPoint(current.getReference(), current);

			currentPoint = previous;
			updateControls();
		}

		private void next() {
			final ITooltipPoint current = currentPoint;
			final ITooltipPoint next = informationManager.getNextPoint(current.getReference(), current);

			currentPoint = next;
			updateControls();
		}

		private void up() {

			final ITooltipPoint current = currentPoint;

			final ITooltipReference upSeries = informationManager.getPreviousReference(current.getReference());

			// Moving between series always lands on the first point; getFirstPoint returns null
			// for an empty series, which updateControls would then dereference.
			final ITooltipPoint point = informationManager.getFirstPoint(upSeries);

			currentPoint = point;
			updateControls();
		}

		private void down() {

			final ITooltipPoint current = currentPoint;

			final ITooltipReference downSeries = informationManager.getNextReference(current.getReference());

			final ITooltipPoint point = informationManager.getFirstPoint(downSeries);

			currentPoint = point;
			updateControls();
		}

	}

	/**
	 * This interface must be implemented by a class which manages information
	 * on points, series and group of series. This also provides some pointers
	 * between adjacent points and series.
	 * 
	 * <p>
	 * In order to use the highlighting weapon, the infomation manager must
	 * implement the following contract:
	 * <li>Order of points and series must not change during its lifetime
	 * <li>Addition and removal of new points and series are allowed during its
	 * lifetime ONLY before the highlight procedure
	 * <li>Points and series must implement the {@code equals()} OR
	 * {@code ==} contract, in order to ensure a correct behavior.
	 * 
	 */
	public interface ITooltipInformationManager {
		/**
		 * Gets the overall number of points
		 * 
		 * @return the number
		 */
		public int getPoints();

		/**
		 * Gets the number of points of a series
		 * 
		 * @param s
		 *            a series
		 * @return the number of points
		 */
		public int getPoints(ITooltipReference s);

		/**
		 * Get the index of a point. This is an index of the entire series.
		 * 
		 * @param point
		 *            the point
		 * @return the index of the point
		 */
		public int getPointIndex(ITooltipPoint point);

		/**
		 * Get the index of a point. This is an index relative to a series.
		 * 
		 * @param series
		 *            the series
		 * @param point
		 *            the point
		 * @return the index of the point
		 */
		public int getPointIndex(ITooltipReference series, ITooltipPoint point);

		/**
		 * Check if a point has some points before
		 * 
		 * @param point
		 *            the point
		 * @return {@code true} if some previous points exist, {@code false}
		 *         otherwise
		 */
		public boolean hasPreviousPoint(ITooltipPoint point);

		/**
		 * Check if a point of a series has some points before
		 * 
		 * @param series
		 *            the series
		 * @param point
		 *            the point
		 * @return {@code true} if some previous points exist, {@code false}
		 *         otherwise
		 */
		public boolean hasPreviousPoint(ITooltipReference series, ITooltipPoint point);

		/**
		 * Get the previous point
		 * 
		 * @param point
		 *            the point
		 * @return the previous point
		 */
		public ITooltipPoint getPreviousPoint(ITooltipPoint point);

		/**
		 * Get the previous point of a series
		 * 
		 * @param series
		 *            the series
		 * @param point
		 *            the point
		 * @return the previous point
		 */
		public ITooltipPoint getPreviousPoint(ITooltipReference series, ITooltipPoint point);

		/**
		 * Check if a point has some points after
		 * 
		 * @param point
		 *            the point
		 * @return {@code true} if some next points exist, {@code false}
		 *         otherwise
		 */
		public boolean hasNextPoint(ITooltipPoint point);

		/**
		 * Check if a point of a series has some points after
		 * 
		 * @param series
		 *            the series
		 * @param point
		 *            the point
		 * @return {@code true} if some next points exist, {@code false}
		 *         otherwise
		 */
		public boolean hasNextPoint(ITooltipReference series, ITooltipPoint point);

		/**
		 * Get the next point
		 * 
		 * @param point
		 *            the point
		 * @return the next point
		 */
		public ITooltipPoint getNextPoint(ITooltipPoint point);

		/**
		 * Get the next point of a series
		 * 
		 * @param series
		 *            the series
		 * @param point
		 *            the point
		 * @return the next point
		 */
		public ITooltipPoint getNextPoint(ITooltipReference series, ITooltipPoint point);

		/**
		 * Check if there is a previous series
		 * 
		 * @param reference
		 *            the {@code ITooltipReference} of the series
		 * @return {@code true} if exists, {@code false} otherwise
		 */
		public boolean hasPreviousReference(ITooltipReference reference);

		/**
		 * Get the previous reference
		 * 
		 * @param reference
		 *            the reference
		 * @return the previous reference
		 */
		public ITooltipReference getPreviousReference(ITooltipReference reference);

		/**
		 * Check if there is a next series
		 * 
		 * @param reference
		 *            the {@code ITooltipReference} of the series
		 * @return {@code true} if exists, {@code false} otherwise
		 */
		public boolean hasNextReference(ITooltipReference reference);

		/**
		 * Get the next reference
		 * 
		 * @param reference
		 *            the reference
		 * @return the next reference
		 */
		public ITooltipReference getNextReference(ITooltipReference reference);

		/**
		 * Get the first point of a series. If the series has no points,
		 * {@code null} is returnd
		 * 
		 * @param reference
		 *            the reference series
		 * @return the first point
		 */
		public ITooltipPoint getFirstPoint(ITooltipReference reference);

		/**
		 * Get the number of labels allocated in the Tooltip table
		 * 
		 * @return the number of labels
		 */
		public int getAllocableSpace();
	}

	public interface ITooltipPoint {
		/**
		 * Get the series relative to this point
		 * 
		 * @return the series
		 */
		public ITooltipReference getReference();

		/**
		 * Get the basic content of this tooltip. This is very similar to the
		 * default text, but should be preferred a pre-formatted string (via the
		 * {@link TooltipUtils#getTooltip(Iterable)} method).
		 * 
		 * @return the basic content string
		 */
		public String getBasicContent();

		/**
		 * Get the advanced content of this tooltip. It can be the same as the
		 * basic one, but should be preferred a pre-formatted string (the
		 * {@link TooltipUtils#getTooltip(Iterable)} method).
		 * 
		 * @return the advanced content string
		 */
		public String getAdvancedContent();
	}

}
