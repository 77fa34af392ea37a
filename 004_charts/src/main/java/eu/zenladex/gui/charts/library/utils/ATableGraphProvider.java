/*
 * Holds at most one hooked graph for a table-backed provider. hook replaces any earlier graph.
 * unhook reports an error when given a different graph but still clears the reference. getGraph
 * wraps the field in an Optional.
 */
package eu.zenladex.gui.charts.library.utils;

import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.gui.plot.IGraphProvider;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.util.Optional;

public abstract class ATableGraphProvider implements IGraphProvider<IView, Row> {
  private IGraph graph;

  public void hook(IGraph graph) {
    this.graph = graph;
  }

  public void unhook(IGraph graph) {
    if (this.graph != graph) {
      ErrorReport.report("Try to unhook a different graph from the actual hooked one");
    }
    this.graph = null;
  }

  public boolean isGraphHooked() {
    return getGraph().isPresent();
  }

  protected Optional<IGraph> getGraph() {
    return Optional.ofNullable(graph);
  }

}
