package eu.zenladex.gui.project.handlers;

import com.google.common.base.Charsets;
import com.google.common.collect.ImmutableSet;
import com.google.common.io.Files;

import eu.zenladex.utils.ErrorReport;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Reads the blocks to create for an old project file.
 */
class OldProjectConverter {

	/**
	 * The file extension of the old project.
	 */
	static final String OLD_PROJECT_EXTENSION = ".project";
	
	/**
	 * The ID of the <i>eu.zenladex.eu.oldProjectTypes</i> extension point.
	 */
	private static final String OLDPROJECTTYPES_EXTENSION_POINT = "eu.zenladex.eu.oldProjectTypes";

	/**
	 * A line containing "type=" supplies the project type.
	 */
	private static final String PROPERTY_NAME = "type";

	private static final String PROPERTY_SEPARATOR = "=";

	/**
	 * Returns a set of block IDs to load based on the project type of the <i>oldProjectFile</i>.
	 * @param oldProjectFile The old project file.
	 * @return A set of block IDs.
	 * @throws Exception If any error happens.
	 */
	static Set<String> getBlockIDs(File oldProjectFile) throws Exception {
		// 1. Get the project type from the old project file
		String projectType = getProjectType(oldProjectFile);

		// 2. Find the old project type that corresponds to the old project file
		ImmutableSet.Builder<String> blocksSetBuilder = ImmutableSet.builder();
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] configs = registry.getConfigurationElementsFor(OLDPROJECTTYPES_EXTENSION_POINT);
		for (IConfigurationElement config : configs) {
			try {
				String projectId = config.getAttribute("id");			
				// A config element without an id throws a NullPointerException here, which is
				// reported and rethrown.
				if (projectId.equals(projectType)) {					
					// Get the project's blocks
					IConfigurationElement[] blocksExts = config.getChildren();
					for (IConfigurationElement blocksExt : blocksExts) {
						String blockId = blocksExt.getAttribute("id");	
						blocksSetBuilder.add(blockId);
					}
				}
			} catch (Exception e) {
				ErrorReport.report(config.getNamespaceIdentifier(), e);
				// The first faulty extension stops the whole lookup instead of being skipped.
				throw e;
			}
		}

		ImmutableSet<String> blocks = blocksSetBuilder.build();
		// Also reached when the file has no type line, because a null type matches no id.
		if (blocks.isEmpty()) {
			String msg = "No block found for this project type: '" + projectType + "'";
			ErrorReport.report(msg);
			throw new Exception(msg);
		}
		return blocks;
	}

	/**
	 * @param oldProjectFile The old project file.
	 * @return The project type property in the old project file (or <code>null</code> if not found).
	 * @throws IOException If the file cannot be read.
	 */
	private static String getProjectType(File oldProjectFile) throws IOException {
		String oldProjectType = null;
		List<String> lines = Files.readLines(oldProjectFile, Charsets.UTF_8);
		for (String line : lines) {
			if (line.contains(PROPERTY_NAME + PROPERTY_SEPARATOR)) {
				// The value is the text after the first "=" and before any second one; "type="
				// with nothing after it throws ArrayIndexOutOfBoundsException.
				String[] entry = line.split(PROPERTY_SEPARATOR);
				oldProjectType = entry[1];
				break;
			}
		}
		return oldProjectType;
	}
		
}
