/*
 * Ranks table columns for charting so that numeric columns come first, then date and time, then
 * boolean, then all other kinds. The comparator is built per view, because ties fall back to each
 * column's position in that view.
 */
package eu.zenladex.gui.charts.extensions;

import com.google.common.collect.ImmutableMap;

import eu.zenladex.gui.types.Date;
import eu.zenladex.gui.types.Time;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IView;

import java.util.Comparator;

public class ChartExtensionsUtils {

  private ChartExtensionsUtils() {
  }

  // type priority
  // 1) numbers
  // 2) date/time
  // 3) boolean
  // 4) others

  private static final ImmutableMap<Class<?>, Integer> type_priority_map = ImmutableMap.of(
      Double.class, 0,
      Integer.class, 0,
      Date.class, 1,
      Time.class, 1,
      Boolean.class, 2);

  public static final Comparator<IColumn<?>> orderColumnsByType(final IView view) {

    return (final IColumn<?> c1, final IColumn<?> c2) -> {

      final int priority1 = type_priority_map.getOrDefault(c1.getKind(), Integer.MAX_VALUE);
      final int priority2 = type_priority_map.getOrDefault(c2.getKind(), Integer.MAX_VALUE);

      if (priority1 == priority2) {

        // use column index in view
        return view.getColumns().indexOf(c1) - view.getColumns().indexOf(c2);

      }

      // A Double column (0) compared with a Date column (1) gives -1. Unmapped kinds get
      // Integer.MAX_VALUE, and subtracting 0..2 from it cannot overflow.
      return priority1 - priority2;

    };

  }

}
