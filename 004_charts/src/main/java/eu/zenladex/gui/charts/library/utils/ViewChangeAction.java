/*
 * Provides a drop-down toolbar action that sets a Cartesian3DGraph's viewpoint to one of four
 * fixed camera presets. A plain run applies the last chosen preset, which starts as the isometric
 * one. The drop-down lists all presets with their icons; picking one applies it, makes it the new
 * default and swaps the action's icon. The menu is rebuilt on each request and disposed on the
 * next request or in dispose.
 */
package eu.zenladex.gui.charts.library.utils;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DGraph;
import eu.zenladex.gui.utils.ImageProvider;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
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

public class ViewChangeAction extends Action implements IMenuCreator {

	private final Cartesian3DGraph graph;
	private Menu menu;

	private enum View3D {
		VIEW_XYZ("Isometric View", ImgIChart.VIEW_XYZ, new Coord3d(Math.PI / 3, Math.PI / 3, 1)),
		VIEW_XY("Top View", ImgIChart.VIEW_XY, new Coord3d(-Math.PI / 2, Math.PI / 2, 1)),
		VIEW_XZ("Front View", ImgIChart.VIEW_XZ, new Coord3d(-Math.PI / 2, 0, 1)),
		VIEW_YZ("Lateral View", ImgIChart.VIEW_YZ, new Coord3d(0, 0, 1));

		private String name;
		private ImageProvider image;

		/**
		 * The viewpoint is stored as three floats, and apply builds a new Coord3d on every call,
		 * so the graph never receives the enum's own instance.
		 */
		private final float viewPointX;
		private final float viewPointY;
		private final float viewPointZ;

		View3D(String name, ImageProvider image, Coord3d viewPoint) {
			this.name = name;
			this.image = image;
			this.viewPointX = viewPoint.x;
			this.viewPointY = viewPoint.y;
			this.viewPointZ = viewPoint.z;
		}

		String getName() {
			return this.name;
		}

		ImageDescriptor getImageDescriptor() {
			return this.image.getImageDescriptor();
		}

		Image getImage() {
			return this.image.getImage();
		}

		void apply(final Cartesian3DGraph graph) {
			graph.setViewPoint(new Coord3d(viewPointX, viewPointY, viewPointZ));
		}

		@Override
		public String toString() {
			return this.name;
	    }
	}

	private View3D defaultView = View3D.VIEW_XYZ;

	public ViewChangeAction(Cartesian3DGraph graph) {
		// The drop-down style makes JFace ask the menu creator set below for the menu.
		super("Change Current View", IAction.AS_DROP_DOWN_MENU);
		setImageDescriptor(defaultView.getImageDescriptor());
		setMenuCreator(this);
		this.graph = graph;
	}

	@Override
	public void run() {
		// With a null graph, both run and the menu items do nothing.
		if (this.graph == null) {
			return;
		}
		defaultView.apply(this.graph);
	}

	@Override
	public Menu getMenu(Menu parent) {
		// Only the Control variant builds a menu; a request with a parent Menu gets none.
		return null;
	}

	@Override
	public Menu getMenu(Control parent) {
		// this implementation does not prevent reentrance but menu is disposed
		if (this.menu != null) {
			this.menu.dispose();
		}
		this.menu = new Menu(parent);
	    for (View3D view : View3D.values()) {
	        final MenuItem item = new MenuItem(this.menu, SWT.NONE);
	        item.setText(view.getName());
	        item.setImage(view.getImage());
	        item.addSelectionListener(new SelectionAdapter() {
	          @Override
	          public void widgetSelected(SelectionEvent e) {
	            if (graph == null) {
	            	return;
	            }
	            view.apply(graph);
	            // The chosen preset becomes the one that a plain click on the action applies next.
	            changeDefault(view);
	          }
	        });
	      }
		return this.menu;
	}

	private void changeDefault(View3D view) {
		defaultView = view;
		setImageDescriptor(view.getImageDescriptor());
	}

	@Override
	public void dispose() {
		if (this.menu != null) {
			this.menu.dispose();
			this.menu = null;
		}
	}

}
