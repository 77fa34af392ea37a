/*
 * Builds the JFace actions of a pie chart toolbar and puts each in the caller's map under one of
 * the ACTION_* keys. The reset, rotation and explosion actions loop over the given PieTableSeries
 * when run and rewrite the rotation degree or explosion length in each series' properties. The
 * selection and tooltip actions are check boxes bound to a graph tool. The box drives the tool,
 * and the tool's enabled state drives the box. The rows synchronization reference decides when the
 * tool becomes the graph's default.
 */
package eu.zenladex.gui.charts.templates.pie;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.templates.GraphAction;
import eu.zenladex.gui.plot.pie.PieGraph;
import eu.zenladex.gui.plot.pie.PieGraphSelectionTool;
import eu.zenladex.gui.plot.pie.PieGraphTooltipTool;
import eu.zenladex.gui.tables.synchronization.RowsSynchronizationReference;
import eu.zenladex.utils.model.PropertyListeners;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;

/**
 * Static class used to create pie actions.
 */
public class PieUtils {

	// ============================================================
	// Constants

	public static final String ACTION_TOOLTIP = "tooltip";

	public static final String ACTION_RESET = "Reset Pie Aspect";
	public static final String ACTION_ROTATION_PLUS = "Rotate Clockwise";
	public static final String ACTION_ROTATION_MINUS = "Rotate Counter Clockwise";
	public static final String ACTION_EXPLOSION_MINUS = "Explode More";
	public static final String ACTION_EXPLOSION_PLUS = "Explode Less";
	public static final String ACTION_SELECTION = "selection";

	/**
	 * Step sizes: each run of a rotation action moves by 30 degrees, and each run of an explosion
	 * action moves by 10 units, with explosion kept between 0 and 50.
	 */
	private static final int ROTATION_INCREMENT = 30;
	private static final int EXPLOSION_INCREMENT = 10;

	// ============================================================
	// Utility Methods : actions
	// ============================================================

	/**
	 * Creates an Action to reset every pie aspect as default.
	 * 
	 * @param actions
	 *            The map to save action in (keys are specific to
	 *            {@link PieReferencedTemplate} actions)
	 * @param series
	 *            All series to change
	 */
	public static void createResetAction(Map<String, IAction> actions, List<PieTableSeries> series) {
		// The series list is referenced, not copied, so a run acts on whatever series the list
		// holds at that moment; an empty list makes the action do nothing.
		actions.put(ACTION_RESET, new GraphAction("Reset", ImgIChart.PIE_RESET.getImageDescriptor()) {
			@Override
			public void run() {
				for (PieTableSeries s : series) {
					s.getProperties().setRotationDegree(0);
					s.getProperties().setExplosionLength(0);
				}
			}
		});
	}

	/**
	 * Creates two actions to change rotation.
	 * 
	 * @param actions
	 *            The map to save action in (keys are specific to
	 *            {@link PieReferencedTemplate} actions)
	 * @param series
	 *            All series to change
	 */
	public static void createRotationsActions(Map<String, IAction> actions, List<PieTableSeries> series) {
		actions.put(ACTION_ROTATION_PLUS, new GraphAction("Rotation Plus", ImgIChart.PIE_ROTATE_PLUS.getImageDescriptor()) {
			@Override
			public void run() {
				for (PieTableSeries s : series) {
					int oldRotation = s.getProperties().getRotationDegree();
					// Subtracts 30, and Java's remainder keeps the sign, so the result stays
					// strictly between -360 and 360: 0 gives -30, and -350 gives -380 % 360 = -20.
					int newRotation = (oldRotation - ROTATION_INCREMENT) % 360;
					s.getProperties().setRotationDegree(newRotation);
				}
			}
		});
		actions.put(ACTION_ROTATION_MINUS, new GraphAction("Rotation Minus", ImgIChart.PIE_ROTATE_MINUS.getImageDescriptor()) {
			@Override
			public void run() {
				for (PieTableSeries s : series) {
					int oldRotation = s.getProperties().getRotationDegree();
					// Adds 30 and then 360 before taking the remainder, so inputs down to -390
					// land in 0..359: -30 gives 360 % 360 = 0, and 340 gives 730 % 360 = 10.
					int newRotation = ((oldRotation + ROTATION_INCREMENT) + 360) % 360;
					s.getProperties().setRotationDegree(newRotation);
				}
			}
		});
	}

	/**
	 * Creates two actions to change explosion length.
	 * 
	 * @param actions
	 *            The map to save action in (keys are specific to
	 *            {@link PieReferencedTemplate} actions)
	 * @param series
	 *            All series to change
	 */
	public static void createExplosionActions(Map<String, IAction> actions, List<PieTableSeries> series) {
		actions.put(ACTION_EXPLOSION_PLUS, new GraphAction("Explosion Plus", ImgIChart.PIE_EXPLODE_MORE.getImageDescriptor()) {
			@Override
			public void run() {
				for (PieTableSeries s : series) {
					int oldExplosion = s.getProperties().getExplosionLength();
					// Grows the explosion by 10 but caps it at 50: 45 becomes 50, not 55.
					int newExplosion = Math.min(oldExplosion + EXPLOSION_INCREMENT, 50);
					s.getProperties().setExplosionLength(newExplosion);
				}
			}
		});
		actions.put(ACTION_EXPLOSION_MINUS, new GraphAction("Explosion Minus", ImgIChart.PIE_EXPLODE_LESS.getImageDescriptor()) {
			@Override
			public void run() {
				for (PieTableSeries s : series) {
					int oldExplosion = s.getProperties().getExplosionLength();
					// Shrinks the explosion by 10 without going below zero: 5 becomes 0.
					int newExplosion = Math.max(0, oldExplosion - EXPLOSION_INCREMENT);
					s.getProperties().setExplosionLength(newExplosion);
				}
			}
		});
	}

	/**
	 * Creates a check box action enabling a {@link PieGraphSelectionTool} on the graph.
	 * 
	 * @param actions
	 *            The map to save action in (keys are specific to
	 *            {@link PieReferencedTemplate} actions)
	 * @param graph
	 *            The graph
	 * @param synchRef
	 *            The rows synchronization reference
	 */
	public static void createSelectionAction(Map<String, IAction> actions, final PieGraph<?> graph, final RowsSynchronizationReference synchRef) {
		// One tool instance is created per call and shared by every listener below, so the check
		// box, the graph default and the mode listener all act on the same tool.
		final PieGraphSelectionTool<?, ?> selection = new PieGraphSelectionTool<>(graph);
		actions.put(ACTION_SELECTION, new Action("Selection", IAction.AS_CHECK_BOX) {
			{
				addPropertyChangeListener(new IPropertyChangeListener() {
					@Override
					public void propertyChange(final org.eclipse.jface.util.PropertyChangeEvent evt) {
						// Only check-state changes toggle the tool; changes to other action
						// properties, such as text or image, are ignored.
						if (evt.getProperty() == CHECKED) {
							if (isChecked()) {
								selection.enable();
							} else {
								selection.disable();
							}
						}
					}
				});
				PropertyListeners.subscribeSome(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						// Copies the tool's enabled value back into the check box; the new value
						// is unboxed, so it must be a non-null Boolean.
						setChecked((Boolean) evt.getNewValue());
					}
				}, graph, "enabled").subscribe(selection);
				// If the reference is in selection or highlight mode when the action is built,
				// this tool becomes the graph default right away, though it is not enabled here.
				if (synchRef.isSelectionMode() || synchRef.isHighlightMode()) {
					graph.setDefaultTool(selection);
				}
				PropertyListeners.subscribeSome(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						// On each later currentState change, selection or highlight mode both
						// installs and enables the tool; other modes leave the current default and
						// state as they are.
						if (synchRef.isSelectionMode() || synchRef.isHighlightMode()) {
							graph.setDefaultTool(selection);
							selection.enable();
						}
					}
				}, graph, "currentState").subscribe(synchRef);
			}
		});
	}

	/**
	 * Wires a tooltip tool the same way the selection action wires its tool, but adds an image and
	 * ties the default tool to the reference's locked state instead of to selection or highlight
	 * mode.
	 */
	public static void createTooltipAction(Map<String, IAction> actions, final PieGraph<?> graph, final RowsSynchronizationReference synchRef) {
		final PieGraphTooltipTool<?> tooltip = new PieGraphTooltipTool<>(graph);
		actions.put(ACTION_TOOLTIP, new Action("ToolTips", IAction.AS_CHECK_BOX) {
			{
				setImageDescriptor(ImgIChart.TOOLTIPS.getImageDescriptor());
				addPropertyChangeListener(new IPropertyChangeListener() {
					@Override
					public void propertyChange(final org.eclipse.jface.util.PropertyChangeEvent evt) {
						if (evt.getProperty() == CHECKED) {
							if (isChecked()) {
								tooltip.enable();
							} else {
								tooltip.disable();
								// After disable, the tool may still report itself enabled; the box
								// is then checked again, so it cannot show unchecked while
								// tooltips stay active.
								if (tooltip.isEnabled())
									setChecked(true);
							}
						}
					}
				});
				PropertyListeners.subscribeSome(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						setChecked((Boolean) evt.getNewValue());
					}
				}, graph, "enabled").subscribe(tooltip);
				// A locked reference makes the tooltip tool the graph default as soon as the
				// action is built.
				if (synchRef.isLocked()) {
					graph.setDefaultTool(tooltip);
				}
				PropertyListeners.subscribeSome(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						// On currentState changes, a locked reference both installs and enables
						// the tooltip tool.
						if (synchRef.isLocked()) {
							graph.setDefaultTool(tooltip);
							tooltip.enable();
						}
					}
				}, graph, "currentState").subscribe(synchRef);
			}
		});
	}

}
