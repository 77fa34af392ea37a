/*
 * Builds the data behind the project export wizard: a free default destination folder next to the
 * current project, a two-level tree of exportable modules taken from the project's blocks, and the
 * set of modules checked for export. The constructor does all the work once. It picks the
 * destination name, keeps one ProjectBlockGUI per module key, and records whether every exportable
 * block can be exported now. It then sorts the modules by key and hangs each under the first root
 * whose key it contains. The nested providers let a JFace tree show that root array, and the page
 * edits the selected set in place.
 */
package eu.zenladex.gui.project.handlers;

import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import eu.zenladex.block.project.IExportableBlock;
import eu.zenladex.block.project.IProject;
import eu.zenladex.block.project.IProjectBlock;
import eu.zenladex.block.project.IProjectManager;
import eu.zenladex.gui.utils.SharedImagesUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.ModelObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

public class ExportModel extends ModelObject {

	/**
	 * Read once from the singleton manager; the fields below are initialized in declaration order
	 * and all depend on it.
	 */
	private final IProject PROJECT = IProjectManager.getInstance().getProject();

	private final File PROJECT_DIR = PROJECT.getProjectDirectory();

	/**
	 * The parent of the project directory; package-private so the page can open its browse dialog
	 * there.
	 */
	final File PROJECT_WORKSPACE = new File(PROJECT_DIR.getParent());
	private final String DEFAULT_PREFIX = "CopyOf";

	/**
	 * For a project named "Demo" this gives "CopyOfDemo"; the page's browse button reuses it as
	 * well.
	 */
	final String DEFAULT_PROJECT_NAME = new StringBuilder(DEFAULT_PREFIX).append(this.PROJECT.getName()).toString();

	private final File DEFAULT_DESTINATION_DIR;

	/**
	 * Starts at the default folder and is replaced whenever the page's text field or browse dialog
	 * changes.
	 */
	private File destination;

	/**
	 * One entry per module key; when two blocks claim the same key, the one with the higher block
	 * priority wins.
	 */
	private final Map<String, ProjectBlockGUI> blocksMap;
	private final Set<ProjectBlockGUI> selectedProjectModules;
	private final ProjectBlockGUI[] rootModules;
	private final boolean saveAsEnabled;
	private final String saveAsDisabledCause;

	public boolean isSaveAsEnabled() {
		return this.saveAsEnabled;
	}

	public String getSaveAsDisabledCause() {
		return this.saveAsDisabledCause;
	}

	public ExportModel() {
		// Setup the destination
		String SUFFIX = "";
		int index = 0;
		File directory;
		// Tries the bare name first, then "_0", "_1", and so on, because the suffix is built only
		// after the File. If "CopyOfDemo" and "CopyOfDemo_0" exist, the third pass yields
		// "CopyOfDemo_1".
		do {
			directory = new File(this.PROJECT_WORKSPACE,
					new StringBuilder(this.DEFAULT_PROJECT_NAME).append(SUFFIX).toString());
			SUFFIX = new StringBuilder("_").append(String.valueOf(index)).toString();
			index++;
		} while (directory.exists());

		this.DEFAULT_DESTINATION_DIR = directory;
		this.destination = this.DEFAULT_DESTINATION_DIR;
		this.blocksMap = Maps.newHashMap();
		this.selectedProjectModules = Sets.newHashSet();
		boolean saveAsEnabled = true;
		StringBuilder saveAsDisabledCause = new StringBuilder("");
		Iterable<IProjectBlock> blocks = IProjectManager.getInstance().getProject().getBlocks();
		// Blocks that are not IExportableBlock are skipped entirely, so they add no modules and do
		// not affect saveAsEnabled.
		for (IProjectBlock projectBlock : blocks)
			if (projectBlock instanceof IExportableBlock) {
				IExportableBlock block = (IExportableBlock) projectBlock;
				Iterable<String> blockKeys = block.getModuleKeys();
				// A keyless exportable block is reported and skipped, which also skips its
				// exportability check below.
				if (Iterables.isEmpty(blockKeys)) {
					ErrorReport.report("Block is exportable but has no module keys: "
							+ JavaUtils.getClassName(block));
					continue;
				}

			for (String blockKey : blockKeys) {
				ProjectBlockGUI module = new ProjectBlockGUI(blockKey, block);

				ProjectBlockGUI storedModule = this.blocksMap.get(blockKey);
				if (storedModule == null) {
					this.blocksMap.put(blockKey, module);
					continue;
				}
				int blockPriority = module.getBlock().getBlockPriority();
				int storedBlockPriority = storedModule.getBlock().getBlockPriority();
				// Strictly greater, so on equal priority the module stored first stays.
				if (blockPriority > storedBlockPriority) {
					this.blocksMap.put(blockKey, module);
				}
			}

			// One block that is not exportable right now disables save-as for the whole project;
			// each cause is appended with a trailing space.
			IExportableBlock.IExportableStatus exportableStatus = block.isBlockExportableCurrently();
			if (!exportableStatus.isExportable()) {
				saveAsEnabled = false;
				saveAsDisabledCause.append(exportableStatus.getCause() + " ");
			}
		}

		this.saveAsEnabled = saveAsEnabled;
		this.saveAsDisabledCause = saveAsDisabledCause.toString();
		List<ProjectBlockGUI> rootList = new ArrayList<>();
		// Ordering by key puts a key before any longer key that starts with it, so such a root is
		// already in rootList when its children arrive.
		Set<ProjectBlockGUI> orderedBlocks = Sets.newTreeSet(new Comparator<ProjectBlockGUI>() {

			@Override
			public int compare(ProjectBlockGUI o1, ProjectBlockGUI o2) {
				return o1.getKey().compareTo(o2.getKey());
			}
		});
		orderedBlocks.addAll(this.blocksMap.values());
		for (ProjectBlockGUI module : orderedBlocks) {
			ProjectBlockGUI root = null;
			// Only roots are searched, so the tree is never deeper than two levels; keys "a",
			// "a.b", "a.b.c", "c" give roots "a" and "c", with "a.b" and "a.b.c" both directly
			// under "a".
			for (ProjectBlockGUI curr : rootList)
				if (module.getKey().contains(curr.getKey())) {
					root = curr;
					break;
				}


			if (root == null) {
				rootList.add(module);
				module.setFather( null);
			} else {
				root.addSubModules( module);
				module.setFather( root);
			}


			// The initial check state comes from each block's per-key default, independent of the
			// module's father.
			if (module.isExportableByDefault()) {
				this.selectedProjectModules.add(module);
			}

		}
		this.rootModules = rootList.toArray(new ProjectBlockGUI[rootList.size()]);
	}

	public File getDestination() {
		return this.destination;
	}

	public String getName() {
		return this.destination.getName();
	}

	public void setDestination(File destination) {
		this.destination = destination;
	}

	/**
	 * The live set, not a copy; the page's check listener adds and removes entries directly.
	 */
	public Set<ProjectBlockGUI> getSelectedProjectModules() {
		return this.selectedProjectModules;
	}

	public ProjectBlockGUI[] getModuleRoot() {
		return this.rootModules;
	}

	static class ProjectModulesLabelProvider extends LabelProvider {
		private final Image DIR_IMG = SharedImagesUtils.getSharedImages().getImage("IMG_OBJ_FOLDER");

		public String getText(Object element) {
			ProjectBlockGUI module = (ProjectBlockGUI) element;
			return module.getName();
		}

		public Image getImage(Object element) {
			ProjectBlockGUI module = (ProjectBlockGUI) element;
			// ProjectBlockGUI.getImage always returns null, so every node shows the shared folder
			// image.
			return module.getImage() != null ? module.getImage() : this.DIR_IMG;
		}
	}

	static class ProjectModulesContentProvider implements ITreeContentProvider {
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

		public void dispose() {
		}

		/**
		 * The input must be the ProjectBlockGUI[] returned by getModuleRoot.
		 */
		public Object[] getElements(Object inputElement) {
			return (ProjectBlockGUI[]) inputElement;
		}

		public Object[] getChildren(Object parentElement) {
			ProjectBlockGUI module = (ProjectBlockGUI) parentElement;
			return module.getSubModules();
		}

		/**
		 * Always null; the upward link is kept in ProjectBlockGUI.getFather instead.
		 */
		public Object getParent(Object element) {
			return null;
		}

		public boolean hasChildren(Object element) {
			ProjectBlockGUI module = (ProjectBlockGUI) element;
			return module.hasSubModules();
		}
	}

	/**
	 * A tree node for one module key of an exportable block; its name and default export flag are
	 * asked of the block for that key, and father and children are wired by the ExportModel
	 * constructor.
	 */
	static class ProjectBlockGUI {
		private final String key;
		private final IExportableBlock block;
		private ProjectBlockGUI father;
		private final List<ProjectBlockGUI> subModules;

		ProjectBlockGUI(String key, IExportableBlock block) {
			this.block = block;
			this.key = key;
			this.subModules = new ArrayList<>();
		}

		public IExportableBlock getBlock() {
			return this.block;
		}

		public boolean isExportableByDefault() {
			return this.block.isExportableByDefault(this.key);
		}

		public ProjectBlockGUI[] getSubModules() {
			// Returns a new array, so callers cannot change the children list through it.
			ProjectBlockGUI[] modules = new ProjectBlockGUI[this.subModules.size()];
			return this.subModules.toArray(modules);
		}

		public boolean hasSubModules() {
			if (this.subModules.size() != 0) {
				return true;
			}
			return false;
		}

		public void addSubModules(ProjectBlockGUI submodule) {
			this.subModules.add(submodule);
		}

		public ProjectBlockGUI getFather() {
			return this.father;
		}

		public void setFather(ProjectBlockGUI father) {
			this.father = father;
		}

		public String getName() {
			return this.block.getModuleName(this.key);
		}

		public String getKey() {
			return this.key;
		}

		public Image getImage() {
			return null;
		}
	}
}
