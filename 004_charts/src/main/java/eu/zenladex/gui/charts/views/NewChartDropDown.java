/*
 * A toolbar drop-down that lists chart templates grouped by category and runs the create-chart
 * command for the chosen template. The chart factory is fetched once at construction. fillMenu
 * builds one cascade submenu per category, with a push item per template whose data is the
 * template id. Choosing an item remembers that id, shows its icon on the button and creates the
 * chart. Later plain clicks reuse the remembered id, and until one exists they open the menu
 * instead.
 */
package eu.zenladex.gui.charts.views;

import com.google.common.collect.ImmutableMap;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.application.editors.MenuDropDownToolControl;
import eu.zenladex.gui.charts.IChartManager;
import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.internal.ChartFactory;
import eu.zenladex.gui.charts.internal.ChartManager;
import eu.zenladex.gui.charts.internal.FactoryCategory;
import eu.zenladex.gui.charts.internal.FactoryTemplate;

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

public class NewChartDropDown extends MenuDropDownToolControl {
    @Inject private EHandlerService handlerService;
    @Inject private ECommandService commandService;
    /**
     * Null until a template is picked from the menu; it decides whether a button click opens the
     * menu or repeats the last chart type.
     */
    private String lastChartType = null;
    private final ChartFactory factory;

    public NewChartDropDown() throws BlockNotFoundException  {
        this.factory = ((ChartManager) ProjectUtils.getBlock(IChartManager.class, ChartManager.class)).getFactory();
    }

    @Override
    protected void afterCreateGui(final IEclipseContext povContext) {
        setImage(ImgIChart.NEW_CHART.getImage());
    }

    private final SelectionListener selectionListener = new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent e) {
            // The item's data is the template id that fillMenu stored, so this cast to String
            // holds.
            lastChartType = (String) e.widget.getData();
            FactoryTemplate template = factory.getTemplate(lastChartType);
            setImage(template.getIcon());
            createChart(lastChartType);
        }
    };

    @Override
    protected void fillMenu(Menu menuToFill) {
        for (FactoryCategory c : factory.getCategories()) {
            Menu subMenu = new Menu(menuToFill);
            MenuItem item = new MenuItem(menuToFill, SWT.CASCADE);
            // Name and icon are optional, and null ones are left unset.
            if (c.getName() != null) item.setText(c.getName());
            if (c.getIcon() != null) item.setImage(c.getIcon());
            item.setMenu(subMenu);

            for (FactoryTemplate template : c.getTemplates()) {
                MenuItem templateItem = new MenuItem(subMenu, SWT.PUSH);
                templateItem.setData(template.getId());
                if (template.getName() != null) templateItem.setText(template.getName());
                if (template.getIcon() != null) templateItem.setImage(template.getIcon());
                templateItem.addSelectionListener(selectionListener);
            }
        }
    }

    private void createChart(String chartType) {
        // The chart type travels as the command's type parameter; the handler that executes the
        // command does the actual creation.
        ParameterizedCommand cmd = commandService.createCommand("eu.zenladex.gui.charts.commands.createChart", ImmutableMap.of("eu.zenladex.gui.charts.commands.createChart.type", chartType));
        handlerService.executeHandler(cmd);
    }

    @Override
    protected void handleClickEvent(Event event) {
        // For example, the first click shows the menu; after a template is picked, each click
        // creates another chart of that type directly.
        if (lastChartType == null) {
            showMenu();
        } else {
            createChart(lastChartType);
        }
    }
}
