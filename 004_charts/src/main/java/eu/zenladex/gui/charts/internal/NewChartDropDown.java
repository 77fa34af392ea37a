/*
 * A toolbar drop-down whose menu holds one cascading submenu per chart category, each listing that
 * category's chart templates. Choosing a template remembers its id, shows its icon on the control
 * and runs the create-chart command with the id as the type parameter. A plain click repeats the
 * last chosen type, or opens the menu when nothing has been chosen yet. The chart factory comes
 * from the chart manager block in the constructor, while the command and handler services are
 * injected and used only when a chart is created.
 */
package eu.zenladex.gui.charts.internal;

import com.google.common.collect.ImmutableMap;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.application.editors.MenuDropDownToolControl;
import eu.zenladex.gui.charts.IChartManager;
import eu.zenladex.gui.charts.ImgIChart;

import javax.inject.Inject;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * This class provides the drop down tool control used to create a new chart of a type chosen from a menu of chart
 * categories. A click creates a chart of the last chosen type.
 * 
 */
public class NewChartDropDown extends MenuDropDownToolControl {

	@Inject
	private EHandlerService handlerService;
	
	@Inject
	private ECommandService commandService;
	
	/**
	 * Null until the first menu choice; handleClickEvent uses it to choose between creating a
	 * chart and showing the menu.
	 */
	private String lastChartType = null;

	private final ChartFactory factory;
	
	/**
	 * Constructor
	 * 
	 * @throws BlockNotFoundException
	 *             if the manager block cannot be found
	 */
	public NewChartDropDown() throws BlockNotFoundException {
		// Fails with BlockNotFoundException when no chart manager block is registered.
		this.factory = ProjectUtils.getBlock(IChartManager.class, ChartManager.class).getFactory();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void afterCreateGui(IEclipseContext context) {
		this.setImage(ImgIChart.NEW_CHART.getImage());
	}

	/**
	 * One listener shared by every template item; it tells them apart by the template id stored as
	 * widget data.
	 */
	private final SelectionListener selectionListener = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			NewChartDropDown.this.lastChartType = (String) e.widget.getData();
			final FactoryChartTemplate template = NewChartDropDown.this.factory
					.getChartTemplate(NewChartDropDown.this.lastChartType);
			// The control takes the chosen template's icon so the user sees what a plain click
			// will create.
			NewChartDropDown.this.setImage(template.getIcon());
			NewChartDropDown.this.createChart(NewChartDropDown.this.lastChartType);
		}
	};

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void fillMenu(Menu menuToFill) {
		for (FactoryCategory c : this.factory.getCategories()) {
			final Menu subMenu = new Menu(menuToFill);
			final MenuItem item = new MenuItem(menuToFill, SWT.CASCADE);
			// A category without a name or icon simply leaves that part of the item unset.
			if (c.getName() != null) {
				item.setText(c.getName());
			}
			if (c.getIcon() != null) {
				item.setImage(c.getIcon());
			}
			item.setMenu(subMenu);
			for (FactoryChartTemplate template : c.getTemplates()) {
				final MenuItem templateItem = new MenuItem(subMenu, SWT.PUSH);
				// The template id is stored here and read back by the selection listener.
				templateItem.setData(template.getId());
				if (template.getName() != null) {
					templateItem.setText(template.getName());
				}
				if (template.getIcon() != null) {
					templateItem.setImage(template.getIcon());
				}
				templateItem.addSelectionListener(NewChartDropDown.this.selectionListener);
			}
		}
	}

	/**
	 * Invoke the command passing the type in parameter
	 * 
	 * @param chartType
	 *            the type to create
	 */
	private void createChart(String chartType) {
		// The chosen template id travels as the command's type parameter.
		ParameterizedCommand cmd = commandService.createCommand(
				"eu.zenladex.gui.charts.commands.createChart",
				ImmutableMap.of("eu.zenladex.gui.charts.commands.createChart.type", chartType));
		handlerService.executeHandler(cmd);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void handleClickEvent(Event event) {
		// Before any menu choice there is no type to repeat, so the click opens the menu instead.
		if (this.lastChartType == null) {
			this.showMenu();
		} else {
			this.createChart(this.lastChartType);
		}
	}
}
