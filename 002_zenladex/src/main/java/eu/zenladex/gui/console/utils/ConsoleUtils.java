package eu.zenladex.gui.console.utils;

import com.google.common.base.Preconditions;

import eu.zenladex.utils.LambdaUtils;

import java.util.Arrays;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;

/**
 * Static helpers over the console manager; consoles are matched by class first and then by the
 * caller's filter.
 */
public class ConsoleUtils {

  /**
   * Gets an existing console (in the eclipse console view) or creates it if
   * it doesn't exists
   * @param <T> the type of console (must extend {@link IConsole})
   * @param consoleClass the console class (must extend {@link IConsole})
   * @param filter must match the expected console
   * @param context context used for dependency injection of constructor by
   *                {@link ContextInjectionFactory}
   * @return the console, never {@code null}
   */
  public static <T extends IConsole> T getOrCreateConsole(Class<T> consoleClass, Predicate<? super T> filter, IEclipseContext context) {
    return getOrCreateConsole(consoleClass, filter, context, null);
  }

  /**
   * Gets an existing console (in the eclipse console view) or creates it if
   * it doesn't exists
   * @param <T> the type of console (must extend {@link IConsole})
   * @param consoleClass the console class (must extend {@link IConsole})
   * @param filter must match the expected console
   * @param context context used for dependency injection of constructor by
   *                {@link ContextInjectionFactory}
   * @param tempContext temporary context used for dependency injection of
   *                    constructor by
   *                {@link ContextInjectionFactory}
   * @return the console, never {@code null}
   */
  public static <T extends IConsole> T getOrCreateConsole(Class<T> consoleClass, Predicate<? super T> filter, IEclipseContext context, IEclipseContext tempContext) {
    // When no console matches, a new one is built by injection and registered with the manager. A
    // lookup followed by an add does not stop two callers racing each other and both creating one.
    return getConsole(consoleClass, filter)
        // create if absent
        .orElseGet(() -> {
          T newConsole = createConsole(consoleClass, context, tempContext);
          getConsoleManager().addConsoles(new IConsole[] { newConsole });
          return newConsole;
        });
  }

  /**
   * Gets an existing console of specified type or
   * an empty optional if it doesn't exist
   * @param <T> console type
   * @param consoleClass a class extending {@link IConsole}
   * @param filter must match the expected console
   * @return the optional console, never {@code null}
   */
  public static <T extends IConsole> Optional<T> getConsole(Class<T> consoleClass, Predicate<? super T> filter) {
    // findAny gives no order guarantee, so when several consoles match, any of them may be
    // returned.
    return getConsoles(consoleClass, filter)
      .findAny();
  }
  
  /**
   * Gets the existing consoles of the specified type
   * @param <T> the type of console (must extend {@link IConsole})
   * @param consoleClass the console class (must extend {@link IConsole})
   * @return the matching consoles
   */
  public static <T extends IConsole> Stream<T> getConsoles(Class<T> consoleClass)
  {
    return getConsoles(consoleClass, LambdaUtils.alwaysTrue());
  }

  /**
   * Gets the existing consoles of the specified type
   * @param <T> the type of console (must extend {@link IConsole})
   * @param consoleClass the console class (must extend {@link IConsole})
   * @param filter must match the expected console
   * @return the matching consoles
   */
  public static <T extends IConsole> Stream<T> getConsoles(Class<T> consoleClass, Predicate<? super T> filter)
  {
    // instanceOf keeps only the consoles of the given class, so the filter sees only T values.
    return Arrays.stream(getConsoleManager().getConsoles())
                 .flatMap(LambdaUtils.instanceOf(consoleClass))
                 .filter(filter);
  }

  /** Remove the existing consoles from the console manager by their class filter.
   * @param <T> the type of console (must extend {@link IConsole})
   * @param consoleClass the console class (must extend {@link IConsole})
   * @param filter must match the expected console
   */
  public static <T extends IConsole> void removeConsoles(Class<T> consoleClass, Predicate<? super T> filter) {
    IConsoleManager manager = ConsoleUtils.getConsoleManager();
    // Returns an array even when nothing matches; the manager is then handed an empty array.
    IConsole[] array = getConsoles(consoleClass, filter).toArray(i -> new IConsole[i]);
    manager.removeConsoles(array);
  }

  public static void removeConsole(IConsole console) {
    // Fails early with NullPointerException instead of handing a null element to the manager.
    Preconditions.checkNotNull(console);
    getConsoleManager().removeConsoles(new IConsole[] { console });
  }

  public static IConsoleManager getConsoleManager() {
    return ConsolePlugin.getDefault().getConsoleManager();
  }
  
	private static <T extends IConsole> T createConsole(Class<T> consoleClass, IEclipseContext context, IEclipseContext tempContext) {
		// A null temp context picks the two-argument make, so callers may leave it out.
		if (tempContext == null) {
  		return ContextInjectionFactory.make(consoleClass, context);
		} else {
  		return ContextInjectionFactory.make(consoleClass, context, tempContext);
		}
	}

  private ConsoleUtils() {
    // no public constructor, only static utility methods
  }
}
