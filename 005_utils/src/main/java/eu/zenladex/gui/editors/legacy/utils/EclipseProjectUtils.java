package eu.zenladex.gui.editors.legacy.utils;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import eu.zenladex.utils.FileUtils;

import java.io.File;
import java.util.UUID;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

/**
 * Static utility methods pertaining to Eclipse projects.
 * 
 */
public class EclipseProjectUtils {
	
	/**
	 * Creates an Eclipse project of default nature containing a link to the
	 * specified file. The project name is prefixed with the file extension.
	 * 
	 * @param folder
	 *            the file which will be linked in the newly created project.
	 * @return the newly created Eclipse file representing the linked file.
	 * @throws CoreException
	 *             if the created project cannot be created.
	 * 
	 */
	public static IFile createProject(final File folder) throws CoreException {
		Preconditions.checkNotNull(folder);
		
		// The extension alone becomes the name prefix, so "model.xml" gives the prefix "xml"; a
		// name with no extension gets whatever FileUtils returns.
		String projectName = FileUtils.getExtension(folder.getName());
		IProject project = createProject(projectName);
		
		return createFileLink(folder, project);
	}
	
	/**
	 * Creates a new, unique and open Eclipse project with default nature.
	 * 
	 * @param prefix
	 *            prefix of the project name.
	 * @return the newly created Eclipse project.
	 * @throws CoreException
	 *             if the created project cannot be created.
	 * 
	 */
	public static IProject createProject(final String prefix) throws CoreException {
		String projectPrefix = Strings.nullToEmpty(prefix);
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IProject project = null;
		
		do {
			// Eight hex characters from a random UUID form the suffix; the loop retries until the
			// workspace has no project by that name.
			String projectName = projectPrefix + UUID.randomUUID().toString().substring(0, 8);
			
			final IProject tmp = root.getProject(projectName);
			if (!tmp.exists()) {
				project = tmp;
			}
			
		} while (project == null);
		
		// Existence was checked before create, so a project made elsewhere in between would make
		// create throw CoreException.
		project.create(null);
		// A new project is closed, and links cannot be added to it until it is opened.
		project.open(null);
		
		return project;
	}
	
	/**
	 * Creates an Eclipse file embedding a link to the specified file.
	 * 
	 * @param file
	 *            the linked file
	 * @param project
	 *            the Eclipse project on which the link has to be created.
	 * 
	 */
	public static IFile createFileLink(final File file, final IProject project) throws CoreException {
		Preconditions.checkNotNull(file);
		Preconditions.checkNotNull(project);
		
		IFile eclipseFile = project.getFile(file.getName());
		// REPLACE lets the link overwrite a resource of the same name already in the project; the
		// file itself is not copied.
		eclipseFile.createLink(file.toURI(), IResource.REPLACE, null);
		
		return eclipseFile;
	}
	
	private EclipseProjectUtils() {
	}
}
