/*
 * Builds and opens the preferences dialog. Each call gathers global page descriptors from the
 * preference-page extension point, where an element names either one page class or a provider
 * returning many, and project descriptors from the active project's IGuiBlock. Both sets become
 * nested nodes under a RootPreferenceNode, with categories resolved as slash-separated paths of
 * node ids, and the resulting PreferenceManager backs a SearchablePreferenceDialog. The injected
 * active project decides whether a project branch appears.
 */
package eu.zenladex.gui.preferences.internal;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.IProject;
import eu.zenladex.gui.preferences.IGlobalPreferencePageProvider;
import eu.zenladex.gui.preferences.IPreferencePageManager;
import eu.zenladex.gui.preferences.ISearchablePreferencePage;
import eu.zenladex.gui.preferences.PreferencePageDescriptor;
import eu.zenladex.gui.preferences.dialog.SearchablePreferenceDialog;
import eu.zenladex.gui.project.IGuiBlock;
import eu.zenladex.utils.ErrorReport;

import java.util.Set;

import javax.inject.Inject;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;

/**
 * This is the implementation of the {@link IPreferencePageManager} for the GUI plugin.
 */
public class PreferencePageManager implements IPreferencePageManager {

	/**
	 * Separator used for specifying a category containing a preference page; the synax is similar to path specification
	 * on Linux:<br>
	 * {@code root/category/subcategory}
	 */
	public static final String CATEGORY_SEPARATOR = "/";
	
	/**
	 * Each configuration element of this extension point is expected to use one of the two element
	 * names below; any other name is reported and skipped.
	 */
	private static final String EXTENSION_POINT = "eu.zenladex.gui.preferencePages";

	private static final String EXTENSION_GLOBAL_PAGE_ELEMENT = "globalPreferencePage";
	private static final String EXTENSION_PAGE_ID_ATTRIBUTE = "id";
	private static final String EXTENSION_PAGE_NAME_ATTRIBUTE = "name";
	private static final String EXTENSION_PAGE_CATEGORY_ATTRIBUTE = "category";
	private static final String EXTENSION_PAGE_CLASS_ATTRIBUTE = "class";

	private static final String EXTENSION_PAGE_PROVIDER_ELEMENT = "globalPreferencePageProvider";
	private static final String EXTENSION_PAGE_PROVIDER_CLASS_ATTRIBUTE = "class";
	
	
	/**
	 * Null while no project is open; read anew each time the dialog is built.
	 */
	private IProject activeProject = null;
	
	/**
	 * Constructor.
	 */
	@Inject
	public PreferencePageManager() {
	}

	@Inject
	public void trackActiveProject(@Optional IProject currentProject) {
		this.activeProject = currentProject;
	}
	
	
	@Override
	public void showPreferenceDialog(Shell shell) {
		// The tree is rebuilt on every call, so contributions and the active project are read
		// afresh each time the dialog opens.
		PreferenceManager preferenceManager = collectPreferencePages(activeProject);
		PreferenceDialog dialog = new SearchablePreferenceDialog(shell, preferenceManager);
		dialog.create();
		dialog.open();
	}
	
	private PreferenceManager collectPreferencePages(IProject currentProject) {
		IGuiBlock guiBlock = null;

		try {
			if (currentProject != null) {
				guiBlock = currentProject.getBlock(IGuiBlock.class);
			}
		} catch (BlockNotFoundException exc) {
			// A project lacking the GUI block is reported and then treated as having no project
			// pages.
			ErrorReport.report(exc);
		}

		final ImmutableSet<PreferencePageDescriptor<?>> projectDescriptors;
		if (guiBlock != null) {
			projectDescriptors = guiBlock.getPreferencePageDescriptors();
		} else {
			projectDescriptors = ImmutableSet.of();
		}
		
		final Set<PreferencePageDescriptor<?>> globalDescriptors = Sets.newHashSet();

		final IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
		for (IConfigurationElement extension : extensionRegistry.getConfigurationElementsFor(EXTENSION_POINT)) {
			try {
				switch (extension.getName()) {
				case EXTENSION_GLOBAL_PAGE_ELEMENT: {
					final String id = extension.getAttribute(EXTENSION_PAGE_ID_ATTRIBUTE);
					final String name = extension.getAttribute(EXTENSION_PAGE_NAME_ATTRIBUTE);
					final String category = extension.getAttribute(EXTENSION_PAGE_CATEGORY_ATTRIBUTE);
					
					final String className = extension.getAttribute(EXTENSION_PAGE_CLASS_ATTRIBUTE);
					try {
						final IContributor contributor = extension.getContributor();
						// The class name is resolved through the contributing plug-in's bundle, so
						// the page class must be loadable from that bundle.
						final Bundle contributorBundle = Platform.getBundle(contributor.getName());  

						@SuppressWarnings("unchecked")
						final Class<? extends ISearchablePreferencePage> pageClass = (Class<? extends ISearchablePreferencePage>) contributorBundle.loadClass(className);
						// Descriptors compare by id only, so a later page reusing an existing id,
						// from another element or a provider, is rejected and the first one is
						// kept.
						boolean added = globalDescriptors.add(new PreferencePageDescriptor<>(id, name, category, pageClass));
						if (!added) {
							ErrorReport.report("A global preference page with id '" + id + "' already exists");
						}
					} catch (ClassNotFoundException e) {
						ErrorReport.report(e);
					}
					break;
				}
				case EXTENSION_PAGE_PROVIDER_ELEMENT: {
					// createExecutableExtension instantiates the provider named in the class
					// attribute; its CoreException is caught below and skips only this element.
					final IGlobalPreferencePageProvider provider =
							(IGlobalPreferencePageProvider) extension
									.createExecutableExtension(EXTENSION_PAGE_PROVIDER_CLASS_ATTRIBUTE);
					for (PreferencePageDescriptor<?> desc : provider.getGlobalPreferencePages()) {
						boolean added = globalDescriptors.add(desc);
						if (!added) {
							ErrorReport.report("A global preference page with id '" + desc.getId() + "' already exists");
						}
					}
					break;
				}
				default:
					ErrorReport.report("Unexpected extendsion: " + extension.getName());
				}
			} catch (CoreException e) {
				ErrorReport.report(e);
			}
		}
		
		RootPreferenceNode rootNode = new RootPreferenceNode();
		// '.' is the PreferenceManager's own path separator, independent of CATEGORY_SEPARATOR
		// used for categories.
		PreferenceManager manager = new PreferenceManager('.', rootNode);
		processDescriptors(rootNode, ImmutableSet.copyOf(globalDescriptors), projectDescriptors);
		
		if (currentProject == null) {
			// Without a project the root lists only the global branch.
			rootNode.setProjectRoot(null);
		}
		
		return manager;
	}

	private void processDescriptors(RootPreferenceNode root,
			ImmutableSet<PreferencePageDescriptor<?>> globalDescriptors, ImmutableSet<PreferencePageDescriptor<?>> projectDescriptors) {
		final GlobalPreferencesRoot globalPreferencesRoot = new GlobalPreferencesRoot();
		processDescriptors(globalPreferencesRoot, globalDescriptors);
		root.setGlobalRoot(globalPreferencesRoot);

		// Uses the field rather than a parameter; the two agree because showPreferenceDialog
		// passes the field to collectPreferencePages.
		if (activeProject != null) {
			ProjectPreferencesRoot projectPreferencesRoot = new ProjectPreferencesRoot();
			processDescriptors(projectPreferencesRoot, projectDescriptors);
			root.setProjectRoot(projectPreferencesRoot);
		}
	}

	/**
	 * Places descriptors in passes until none are left or a pass places nothing, because a page's
	 * category may be another page of the same set not yet in the tree. With gen (no category),
	 * fmt (category gen) and col (category gen/fmt) visited as col, fmt, gen, pass one adds only
	 * gen, pass two adds fmt and defers col if col is again visited first, and pass three adds
	 * col.
	 */
	private static void processDescriptors(IPreferenceNode localRoot, ImmutableSet<PreferencePageDescriptor<?>> descriptorsParam) {
		Set<PreferencePageDescriptor<?>> descriptors = ImmutableSet.copyOf(descriptorsParam);
		boolean workDone = true;
		while (!descriptors.isEmpty() && workDone) {
			workDone = false;
			Set<PreferencePageDescriptor<?>> deferred = Sets.newHashSet();
			for (PreferencePageDescriptor<?> descriptor : descriptors) {
				if (descriptor.getCategory().isPresent()) {
					final String category = descriptor.getCategory().get();
					IPreferenceNode parent = findParent(localRoot, category);
					
					if (parent != null) {
						workDone = true;
						parent.add(SearchablePreferenceNode.create(descriptor.getId(), descriptor.getLabel(), descriptor.getPreferencePageClass()));
					} else {
						deferred.add(descriptor);
					}
				} else {
					workDone = true;
					localRoot.add(SearchablePreferenceNode.create(descriptor.getId(), descriptor.getLabel(), descriptor.getPreferencePageClass()));
				}
			}
			
			descriptors = deferred;
		}
		
		// Whatever remains has a category no pass could resolve; each such page is reported and
		// attached directly under the local root.
		for (PreferencePageDescriptor<?> descriptor : descriptors) {
			ErrorReport.report("Preference page with id '" + descriptor.getId() + "' has a wrong category: " + descriptor.getCategory().orElse("<null>"));
			// Use root as parent
			localRoot.add(SearchablePreferenceNode.create(descriptor.getId(), descriptor.getLabel(), descriptor.getPreferencePageClass()));
		}
	}

	/**
	 * Walks the category one id at a time through direct children, e.g. gen/fmt finds child gen of
	 * localRoot and then its child fmt; any missing step returns null so the caller defers the
	 * page.
	 */
	private static IPreferenceNode findParent(IPreferenceNode localRoot, final String category) {
		IPreferenceNode parent = localRoot;
		
		for (String cat : category.split(CATEGORY_SEPARATOR)) {
			parent = parent.findSubNode(cat);

			if (parent == null) {
				return null;
			}
		}
		return parent;
	}


}
