package eu.zenladex.gui.charts;

import com.google.common.collect.ImmutableSet;

import eu.zenladex.block.project.IProject;
import eu.zenladex.block.project.IProjectManager;
import eu.zenladex.gui.charts.internal.PluginConstants;

import java.lang.reflect.Field;
import java.nio.file.Path;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.jface.preference.PreferenceStore;

/**
 * What the charts find in the running workbench, given on the plain class path: the Eclipse
 * preference service has no instance or configuration location outside OSGi, so the plug-in's
 * store is replaced by an in-memory one; the table manager reads an extension registry, so an
 * empty one is installed; the multi-axis chart asks the open project for its table manager.
 */
public final class ChartsTestSupport {

	/** Value of the tooltip radius preference the charts read when they are created. */
	public static final int RADIUS_AREA = 7;

	/**
	 * Set on the first call; later calls, also from other test classes in the same JVM, return at
	 * once.
	 */
	private static boolean installed;

	private ChartsTestSupport() {
	}

	public static synchronized void install() throws Exception {
		if (installed) return;
		installed = true;
		final PreferenceStore store = new PreferenceStore();
		store.setValue("PX_RADIUS_AREA", RADIUS_AREA);
		// the class is initialized first, so its own initializer cannot replace the store later
		final Field field = Class.forName(PluginConstants.class.getName(), true, ChartsTestSupport.class.getClassLoader())
				.getField("PREFERENCE_STORE");
		// Field.set refuses a static final field even after setAccessible, so the store is written
		// through Unsafe at the field's static offset.
		final Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		final sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
		unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), store);

		// A registry that is already present is left as it is.
		if (RegistryFactory.getRegistry() == null) {
			// One object serves as both master and user token; the registry starts empty.
			final Object token = new Object();
			final IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, token);
			RegistryFactory.setDefaultRegistryProvider(() -> registry);
		}
	}

	/**
	 * Opens a new project in <code>dir</code> with a table manager.
	 */
	public static IProject openProject(final Path dir) throws Exception {
		// Store and registry must be in place before the project creates its blocks.
		install();
		final IProject project = IProjectManager.getInstance().create(dir.resolve("charts").resolve("charts.zlx").toFile(),
				new NullProgressMonitor());
		// The multi-axis chart asks the open project for this block, named here by class name.
		project.createBlocks(ImmutableSet.of("eu.zenladex.gui.tables.internal.TableManager"), new NullProgressMonitor());
		return project;
	}
}
