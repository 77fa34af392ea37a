/*
 * Switches a 3D graph's viewpoint among a fixed set of camera positions from a JFace drop-down
 * action. Clicking the button reapplies the current default view. Opening the arrow rebuilds a
 * popup menu listing every view, and picking an item applies that view and makes it the new
 * default, including the button icon. The single menu field holds the popup, which is disposed
 * whenever it is rebuilt or the action is disposed.
 */
package eu.zenladex.gui.charts.templates.xyz;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.plot.xyz.AXYZGraph;
import eu.zenladex.gui.utils.ImageProvider;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jzy3d.maths.Coord3d;

public class XYZViewChangeAction extends Action implements IMenuCreator {
	/**
	 * Enumération des différentes positions d'observation.
	 */
	private static enum XYZView {
		/**
		 * Each constant pairs a menu label and icon with the viewpoint given to the graph;
		 * declaration order is the order of the menu items.
		 */
		VIEW_XYZ("Isometric View", ImgIChart.VIEW_XYZ, new Coord3d(
				Math.PI / 3, Math.PI / 3, 1.0)), VIEW_XY(
				"Top View", ImgIChart.VIEW_XY, new Coord3d(-Math.PI
						/ 2, Math.PI / 2, 1.0)), VIEW_XZ(
				"Front View", ImgIChart.VIEW_XZ, new Coord3d(-Math.PI
						/ 2, 0.0, 1.0)), VIEW_YZ("Lateral View",
				ImgIChart.VIEW_YZ, new Coord3d(0f, 0f, 1f));

		private String name;
		private ImageProvider image;
		private final float viewPointX;
		private final float viewPointY;
		private final float viewPointZ;

		private XYZView(String name, ImageProvider image, Coord3d viewPoint) {
			this.name = name;
			this.image = image;
			// The components are kept as floats and apply builds a new Coord3d on each call, so
			// the constructor argument is not kept.
			this.viewPointX = viewPoint.x;
			this.viewPointY = viewPoint.y;
			this.viewPointZ = viewPoint.z;
		}

		String getName() {
			return name;
		}

		ImageDescriptor getImageDescriptor() {
			return image.getImageDescriptor();
		}

		Image getImage() {
			return image.getImage();
		}

		/**
		 * Applique la position du viewPoint au graphe paramètré
		 * 
		 * @param graph
		 */
		void apply(AXYZGraph<?> graph) {
			graph.setViewPoint(new Coord3d(viewPointX, viewPointY, viewPointZ));
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * Starts as the isometric view, is replaced by changeDefault and is what run applies.
	 */
	private XYZView defaultView = XYZView.VIEW_XYZ;

	private final AXYZGraph<?> graph;
	private Menu menu;

	public XYZViewChangeAction(AXYZGraph<?> graph) {
		// The drop-down style makes JFace ask this IMenuCreator for the arrow's menu.
		super("Change Current View", Action.AS_DROP_DOWN_MENU);
		setImageDescriptor(defaultView.getImageDescriptor());
		setMenuCreator(this);
		this.graph = graph;
	}

	@Override
	public void run() {
		if (graph == null) {
			return;
		}
		defaultView.apply(graph);
	}

	@Override
	public Menu getMenu(Menu parent) {
		return null;
	}

	@Override
	public Menu getMenu(Control parent) {
		// Disposes the previous popup before building a new one, so repeated openings do not pile
		// up SWT menus.
		if (menu != null) {
			menu.dispose();
		}
		menu = new Menu(parent);

		/*
		 * Construction du menu pop-up contenant toutes les vues disponibles
		 */
		for (final XYZView view : XYZView.values()) {
			MenuItem item = new MenuItem(menu, SWT.NONE);
			item.setText(view.getName());
			item.setImage(view.getImage());
			item.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					if (graph == null) {
						return;
					}
					view.apply(graph);
					// Selection also updates the default, so a later click on the button repeats
					// this view.
					changeDefault(view);
				}
			});
		}

		return menu;
	}

	private void changeDefault(XYZView view) {
		defaultView = view;
		setImageDescriptor(view.getImageDescriptor());
	}

	@Override
	public void dispose() {
		if (menu != null) {
			menu.dispose();
			// Clearing the field stops a later getMenu from disposing the same menu again.
			menu = null;
		}
	}
}
