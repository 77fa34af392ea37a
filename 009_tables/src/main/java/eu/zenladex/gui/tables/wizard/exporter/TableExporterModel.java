/*
 * Holds the state shared by the table export wizard pages: the table manager, the available
 * exporters grouped into categories, and the exporter, view, name and description chosen along the
 * way. The constructor resolves the manager and every registered exporter once. The selection page
 * stores selectedExporter, and the destination page reads it to build its controls.
 */
package eu.zenladex.gui.tables.wizard.exporter;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.tables.GuiTables;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.tables.utils.ITableExporter;
import eu.zenladex.gui.tables.utils.ITableExporter.ITabAsciiExporter;
import eu.zenladex.gui.tables.utils.ITableExporter.ITabBinaryExporter;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.tabdata.IView;

import java.util.List;
import java.util.Optional;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;

final class TableExporterModel extends ModelObject {
   /**
    * Resolved in the constructor; construction fails if it cannot be found.
    */
   private final ITableManager manager;
   private final List<Category> categories;
   private ITableExporter selectedExporter;
   private IView view;
   private String name;
   private String description;

   /**
    * A named group of exporters, shown as a folder node in the exporter tree.
    */
   static final class Category {
      private final String name;
      private final ImmutableList<? extends ITableExporter> exporters;

      public Category(String name, Iterable<? extends ITableExporter> exporters) {
         this.name = name;
         // The exporters are copied into an immutable list, so the lazy filtered view passed in is
         // evaluated only once.
         this.exporters = ImmutableList.copyOf(exporters);
      }

      public String getName() {
         return name;
      }

      public Image getImage() {
         return SwtUtils.getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
      }

      public List<? extends ITableExporter> getExporters() {
         return exporters;
      }
   }

   public TableExporterModel() {

      try {
         manager = ProjectUtils.getBlock(ITableManager.class);
      } catch (BlockNotFoundException e) {
         ErrorReport.report(e);
         // The lookup failure is reported and then rethrown unchecked, so no model exists with an
         // unset manager.
         throw new RuntimeException(e);
      }

      ImmutableList.Builder<Category> categoryBuilder = ImmutableList.builder();

      List<ITableExporter> exporters = Lists.newLinkedList();

      // Each exporter is fetched by name from the registry, in the order that names are listed.
      for (String exporterName : GuiTables.listTableExporters()) {
         exporters.add(GuiTables.getTableExporter(exporterName));
      }

      // Exporters are grouped by interface. One implementing both interfaces appears in both
      // categories, one implementing neither appears in none, and a group with no members adds no
      // category.
      Iterable<ITabAsciiExporter> asciiExporters = Iterables.filter(exporters, ITabAsciiExporter.class);
      if (!Iterables.isEmpty(asciiExporters)) {
         categoryBuilder.add(new Category("Ascii Exporters (.txt, .csv)", asciiExporters));
      }

      Iterable<ITabBinaryExporter> excelExporters = Iterables.filter(exporters, ITabBinaryExporter.class);
      if (!Iterables.isEmpty(excelExporters)) {
         categoryBuilder.add(new Category("Binary Exporters (.xls, .mat, ...)", excelExporters));
      }

      categories = categoryBuilder.build();
   }

   public List<Category> getCategories() {
      return categories;
   }

   public ITableExporter getSelectedExporter() {
      return selectedExporter;
   }

   /**
    * Written by the exporter selection page and read by the save page when it builds the
    * destination controls.
    */
   public void setSelectedExporter(ITableExporter selectedExporter) {
      this.selectedExporter = selectedExporter;
   }

   public ITableManager getManager() {
      return manager;
   }

   public IGuiTable getIGuiTable(IView view) {
      // Maps the view's underlying table to its GUI table. When none exists, the miss is reported
      // and null is returned, so callers must check for null.
      Optional<IGuiTable> opt = manager.getGuiTable(view.getTable());
      if (opt.isPresent()) {
         return opt.get();
      } else {
         ErrorReport.report("TableExporter: IGuiTable not found");
         return null;
      }
   }

   public IView getView() {
      return view;
   }

   public void setView(IView view) {
      this.view = view;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

}
