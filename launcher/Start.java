/*
 * Starts Equinox with the given arguments, runs the application and exits with its exit code.
 *
 * start.sh runs this file with the source-file launcher of Java (java -cp <org.eclipse.osgi jar>
 * Start.java ...). EclipseStarter.main is not used because, started that way, it sets
 * osgi.noShutdown, keeps the framework running after the application has returned and never
 * exits the JVM.
 */
import org.eclipse.core.runtime.adaptor.EclipseStarter;

public class Start {

	/** The exit code when the application returns no exit code (as the Eclipse launcher does). */
	private static final int EXIT_ERROR = 13;

	public static void main(String[] args) throws Exception {
		// run gives back the application's result. Any result that is not an Integer, null
		// included, exits with 13.
		final Object result = EclipseStarter.run(args, null);
		System.exit(result instanceof Integer ? (Integer) result : EXIT_ERROR);
	}
}
