package eu.zenladex.gui.javascript.utils;

import com.eclipsesource.json.JsonObject;
import com.google.common.base.Preconditions;

import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.Debug;
import eu.zenladex.utils.ErrorReport;

import java.io.File;
import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.wst.jsdt.core.IIncludePathEntry;
import org.eclipse.wst.jsdt.core.JavaScriptCore;
import org.eclipse.wst.jsdt.core.LibrarySuperType;
import org.eclipse.wst.jsdt.internal.core.JavaProject;
import org.eclipse.wst.jsdt.ui.project.JsNature;

import tern.EcmaVersion;
import tern.ITernProject;
import tern.eclipse.ide.core.IIDETernProject;
import tern.eclipse.ide.core.ITernProjectLifecycleListener;
import tern.eclipse.ide.core.TernCorePlugin;
import tern.server.TernPlugin;

/**
 * Utilities to manipulate JavaScript eclipse projects
 */
public class JavaScriptProjectUtils {

    /**
     * The tern plugin used as linter
     */
    public static final TernPlugin LINTER = TernPlugin.lint;

    private static final String FULL_DOCS_PREFERENCE_KEY = "fullDocs";

    /**
     * Configure the JavaScript project by adding it a {@link JsNature} and a
     * tern nature
     *
     * @param project The project to configure
     * @throws CoreException
     */
    public static void configure(IProject project, EcmaVersion version) throws CoreException {
    	configure(project, version, null);
    }
    public static void configure(IProject project, EcmaVersion version, Consumer<? super IIDETernProject> customConfigurator) throws CoreException {
        // Check preconditions
        Preconditions.checkNotNull(project);

        // Add JS nature
        JsNature.addJsNature(project, null);
        // Cast to the internal class because setCommonSuperType is called on it.
        JavaProject jsProject = (JavaProject) JavaScriptCore.create(project);
        // Set super-type
        jsProject.setCommonSuperType(createLibrarySuperType());

        // Add source include-path
        jsProject.setRawIncludepath(new IIncludePathEntry[] { JavaScriptCore.newSourceEntry(project.getFullPath()) },
                null);

        // Set project-specific preferences
        // - using project scope
        ProjectScope projectScope = new ProjectScope(project);

        // - tern.core
        IEclipsePreferences coreProjectPreferences = projectScope.getNode("tern.eclipse.ide.core");
        coreProjectPreferences.putBoolean("loadingLocalPlugin", true);
        // Console tracing follows explicit debug mode and is written each time configure runs.
        boolean enableConsoleTrace = Debug.isEnabledExplicitly();
        coreProjectPreferences.putBoolean("traceOnConsole", enableConsoleTrace);

        // - tern.ui
        IEclipsePreferences uiProjectPreferences = projectScope.getNode("tern.eclipse.ide.ui");
        uiProjectPreferences.putBoolean(FULL_DOCS_PREFERENCE_KEY, true);

        // Configure tern nature:
        // - before saving
        boolean create = !TernCorePlugin.hasTernNature(project);
        // A new tern project is configured from its first save, through a listener; an existing
        // one is configured directly below.
        if (create) {
            // Register a listener to add plugins to .tern_project when creating it
            AtomicBoolean configured = new AtomicBoolean(false);
            TernCorePlugin.addTernProjectLifeCycleListener(new ITernProjectLifecycleListener() {
                @Override
                public void handleEvent(IIDETernProject ternProj, LifecycleEventType state) {
                    // compareAndSet ensures the configuration runs only once, even if several
                    // saves happen before the listener is removed.
                    if (LifecycleEventType.onSaveBefore == state && project == ternProj.getProject() && configured.compareAndSet(false, true)) {
                        // No explicit save here, because this runs as part of a save already in
                        // progress.
                        configureTernProject(ternProj, version, Optional.ofNullable(customConfigurator), false);
                        // Removal is deferred, so the listener list is not changed while it is
                        // sending this event.
                        SwtUtils.asyncExec(() -> TernCorePlugin.removeTernProjectLifeCycleListener(this));
                    }
                }
            });
        }

        // - after the tern project configuration
        IIDETernProject ternProject = TernCorePlugin.getTernProject(project, create);
        // An existing project produces no creation save, so it is configured and saved directly.
        if (!create) {
            configureTernProject(ternProject, version, Optional.ofNullable(customConfigurator), true);
        }
    }

    /**
     * Wait until the project directory is free to be deleted
     */
    public static void beforeDelete(IProject project) {
        Preconditions.checkNotNull(project);

        // Try to move the project to itself... this will wait until the file is free to write
        File projectDir = project.getLocation().toFile();
        // Renaming the directory to itself only works once no other holder blocks it. The loop has
        // no limit and keeps retrying every 100 ms.
        while (!projectDir.renameTo(projectDir))
            try {
                Thread.sleep(100); // wait a bit before trying to rename again
            } catch (InterruptedException e) {
                // nothing to do
            }
    }


    // --- Private stuff

    private static void configureTernProject(IIDETernProject ternProject, EcmaVersion version, Optional<Consumer<? super IIDETernProject>> customConfigurator, boolean save) {
        // - ECMAScript version
        ternProject.setEcmaVersion(version);

        // - Default plugins
        ternProject.addPlugin(TernPlugin.guess_types);

        // - add plugin linter
        configureLinter(ternProject);

        // - custom configurator
        customConfigurator.ifPresent(conf -> conf.accept(ternProject));

        // - explicit save
        if (save) {
            try {
                // A failed save is reported and not rethrown, so configure still completes.
                ternProject.save();
            } catch (IOException e) {
                ErrorReport.report(e);
            }
        }
    }

	public static void configureLinter(ITernProject ternProject) {
		Preconditions.checkNotNull(ternProject);
        // Adds the lint plugin with UnknownProperty and UnknownIdentifier reported as errors.
        ternProject.addPlugin(LINTER, createLintOptions());
	}

    private static JsonObject createLintOptions() {
        JsonObject lintOptions = new JsonObject();
        JsonObject rules = new JsonObject();
        addLintRule(rules, "UnknownProperty", true);
        addLintRule(rules, "UnknownIdentifier", true);
        lintOptions.add("rules", rules);
        return lintOptions;
    }

    private static void addLintRule(JsonObject rules, String ruleName, boolean severityIsError) {
        JsonObject rule = new JsonObject();
        // Produces entries such as {"UnknownProperty": {"severity": "error"}} within the "rules"
        // object.
        rule.add("severity", severityIsError ? "error" : "warning");
        rules.add(ruleName, rule);
    }


    private static LibrarySuperType createLibrarySuperType() {
        IPath JREPath = new Path("org.eclipse.wst.jsdt.launching.JRE_CONTAINER");
        String superTypeName = "Global";
        return new LibrarySuperType(JREPath, null, superTypeName);
    }





    /**
     * No constructor for util class
     */
    private JavaScriptProjectUtils() {}
}
