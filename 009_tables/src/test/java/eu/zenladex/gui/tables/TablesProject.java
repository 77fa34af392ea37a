package eu.zenladex.gui.tables;

import com.google.common.collect.ImmutableSet;

import eu.zenladex.block.internal.ProjectManager;
import eu.zenladex.block.project.IProject;
import eu.zenladex.block.project.IProjectManager;
import eu.zenladex.gui.tables.internal.ProjectTableManager;
import eu.zenladex.gui.ImgZenlaDex;
import eu.zenladex.gui.tables.internal.TableManager;
import eu.zenladex.utils.ApplicationContextUtil;

import java.io.File;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.e4.core.contexts.ContextFunction;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.swt.widgets.Display;

/**
 * A project with the table blocks on the plain class path. The bundle's plugin.xml declares the
 * block ITableManager with the class TableManager; without an extension registry the context
 * hands the TableManager block on under ITableManager, as that declaration would.
 */
public final class TablesProject {

	private TablesProject() {
	}

	/**
	 * Set once installRegistry has run. Tests in one JVM share the registry and the application
	 * context, so they are set up only on the first call.
	 */
	private static boolean registryInstalled;

	/** An empty extension registry, as the parts read theirs (no contributions outside OSGi). */
	private static synchronized void installRegistry() throws Exception {
		// A default registry provider can be set only once per JVM. The null check also keeps a
		// registry that is already in place.
		if (!registryInstalled && RegistryFactory.getRegistry() == null) {
			// The same token serves as the registry's master and user token.
			final Object token = new Object();
			final IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, token);
			RegistryFactory.setDefaultRegistryProvider(() -> registry);
		}
		// Checked apart from the flag: the application context is filled only if nothing has
		// initialised it yet.
		if (!ApplicationContextUtil.isInitialized()) {
			// the application context with the part's image registry, as ImageRegistryAddon fills it
			final IEclipseContext application = EclipseContextFactory.create("Application");
			// Display.getDefault creates the display on first use, which is why these tests need
			// one.
			final ImageRegistry images = new ImageRegistry(Display.getDefault());
			for (final ImgTable i : ImgTable.values()) {
				// Table images are loaded from the class path at their declared path.
				images.put(i.name(), ImageDescriptor.createFromURL(ImgTable.class.getResource("/" + i.getPath())));
			}
			application.set("eu.zenladex.gui.tables.imageregistry", images);
			final ImageRegistry common = new ImageRegistry(Display.getDefault());
			for (final ImgZenlaDex i : ImgZenlaDex.values()) {
				// Every common image key maps to the missing-image descriptor, so lookups find an
				// entry without loading a file.
				common.put(i.name(), ImageDescriptor.getMissingImageDescriptor());
			}
			application.set("eu.zenladex.gui.imageregistry", common);
			ApplicationContextUtil.init(application);
		}
		registryInstalled = true;
	}

	/**
	 * Runs before every create and open, so each project manager's context resolves ITableManager.
	 */
	private static void declareTableManager(IProjectManager manager) throws Exception {
		installRegistry();
		final IEclipseContext context = ((ProjectManager) manager).getContext();
		// A ContextFunction computes on each lookup, so ITableManager yields whatever TableManager
		// block the context holds at that moment, including one created later.
		context.set(ITableManager.class.getName(), new ContextFunction() {
			@Override
			public Object compute(IEclipseContext ctx, String key) {
				return ctx.get(TableManager.class.getName());
			}
		});
	}

	/** Creates the project file (not yet saved) with the table blocks. */
	public static IProject create(File file) throws Exception {
		final IProjectManager manager = IProjectManager.getInstance();
		declareTableManager(manager);
		final IProject project = manager.create(file, new NullProgressMonitor());
		// TableManager is created in its own call, before ProjectTableManager.
		project.createBlocks(ImmutableSet.of(TableManager.class.getName()), new NullProgressMonitor());
		project.createBlocks(ImmutableSet.of(ProjectTableManager.class.getName()), new NullProgressMonitor());
		return project;
	}

	/** Opens a saved project. */
	public static IProject open(File file) throws Exception {
		final IProjectManager manager = IProjectManager.getInstance();
		declareTableManager(manager);
		return manager.open(file, new NullProgressMonitor());
	}

	/** Work that may throw, run with the display's data-binding realm (as the workbench does). */
	public interface UiWork {
		void run() throws Exception;
	}

	public static void inRealm(UiWork work) throws Exception {
		// The Runnable cannot throw a checked exception, so one is kept here and rethrown after
		// the realm is left. Errors, such as failed assertions, pass through directly.
		final Exception[] failure = new Exception[1];
		// The display realm is the default realm only while the work runs, on the calling thread.
		Realm.runWithDefault(DisplayRealm.getRealm(Display.getDefault()), () -> {
			try {
				work.run();
			} catch (final Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	/**
	 * Each test's cleanup calls this, so no project stays open for the next test.
	 */
	public static void close() throws Exception {
		IProjectManager.getInstance().closeProject();
	}
}
