package eu.zenladex.block.project;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Helpers for exporting project data into another directory at the same relative paths.
 */
public final class ExportUtils {

	private ExportUtils() {
	}

	/**
	 * Copies each file, and each directory with all its content, to the same path relative to
	 * <code>destinationBaseDir</code> as it has relative to <code>originBaseDir</code>. Files that
	 * do not exist are skipped; existing destination files are overwritten.
	 *
	 * @throws IOException
	 *           if a file is not inside <code>originBaseDir</code> or cannot be copied
	 */
	public static void recursiveFilesCopy(Iterable<File> files, File originBaseDir, File destinationBaseDir) throws IOException {
		// Normalized so that ".." parts are resolved before the check. Path.startsWith compares
		// whole name elements: "/p2/x" is not inside "/p".
		final Path originBase = originBaseDir.getAbsoluteFile().toPath().normalize();
		for (final File file : files) {
			// A missing file is skipped silently, not reported.
			if (!file.exists()) {
				continue;
			}
			final Path source = file.getAbsoluteFile().toPath().normalize();
			// Files handled before this one are already copied, so a failure leaves a partial
			// export.
			if (!source.startsWith(originBase)) {
				throw new IOException("'" + file + "' is not inside '" + originBaseDir + "'");
			}
			// For a file equal to the origin base, this is the destination base directory itself.
			final Path target = getEquivalentExported(file, originBaseDir, destinationBaseDir).toPath();
			if (Files.isDirectory(source)) {
				Files.walkFileTree(source, new SimpleFileVisitor<Path>() {
					@Override
					public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
						// For the walk root the relative path is empty, so the root target
						// directory is created too. The path is passed as a String because resolve
						// with a Path of another file system provider throws.
						Files.createDirectories(target.resolve(source.relativize(dir).toString()));
						return FileVisitResult.CONTINUE;
					}

					@Override
					public FileVisitResult visitFile(Path f, BasicFileAttributes attrs) throws IOException {
						// Files already in the destination are overwritten, and extra files there
						// are left in place.
						Files.copy(f, target.resolve(source.relativize(f).toString()), StandardCopyOption.REPLACE_EXISTING);
						return FileVisitResult.CONTINUE;
					}
				});
			} else {
				Files.createDirectories(target.getParent());
				Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/**
	 * @return the file at the same path relative to <code>destinationBaseDir</code> as
	 *         <code>originFile</code> has relative to <code>originBaseDir</code>
	 * @throws IllegalArgumentException
	 *           if <code>originFile</code> is not inside <code>originBaseDir</code>
	 */
	public static File getEquivalentExported(File originFile, File originBaseDir, File destinationBaseDir) {
		final Path originBase = originBaseDir.getAbsoluteFile().toPath().normalize();
		final Path origin = originFile.getAbsoluteFile().toPath().normalize();
		Preconditions.checkArgument(origin.startsWith(originBase), "'%s' is not inside '%s'", originFile, originBaseDir);
		final Path relative = originBase.relativize(origin);
		// Example: origin "/p/data/x.csv", base "/p", destination "/e" gives "/e/data/x.csv". An
		// origin equal to the base gives an empty relative path, so the destination is returned as
		// it is.
		return relative.toString().isEmpty() ? destinationBaseDir : new File(destinationBaseDir, relative.toString());
	}

	/**
	 * What a module of an {@link IExportableBlock} exports: its name, whether it is selected at
	 * first, and the paths (relative to the project directory) it is made of.
	 */
	public static class ExportableModuleData {

		private final String name;
		private final boolean exportableByDefault;
		private final ImmutableList<ExportablePath> paths;

		public ExportableModuleData(String name, boolean exportableByDefault, ExportablePath... paths) {
			this.name = Preconditions.checkNotNull(name);
			this.exportableByDefault = exportableByDefault;
			// The varargs array is copied, so later changes to it do not reach the module; a null
			// element is rejected.
			this.paths = ImmutableList.copyOf(paths);
		}

		public String getName() {
			return name;
		}

		public boolean isExportableByDefault() {
			return exportableByDefault;
		}

		public ImmutableList<ExportablePath> getPaths() {
			return paths;
		}

		/**
		 * A path of a module, relative to the project directory. By default it names the directory
		 * where the block keeps the files of its objects, and the export writes the objects of the
		 * block found there (their current state, saved or not). A path of plain files is copied as
		 * it is on disk instead.
		 */
		public static class ExportablePath {

			private final boolean plainFiles;
			private final String path;

			/**
			 * @param path
			 *          directory of the objects of the block, relative to the project directory
			 */
			public ExportablePath(String path) {
				this(false, path);
			}

			/**
			 * @param plainFiles
			 *          <code>true</code> if the path holds plain files, copied as they are on disk
			 * @param path
			 *          relative to the project directory
			 */
			public ExportablePath(boolean plainFiles, String path) {
				this.plainFiles = plainFiles;
				this.path = Preconditions.checkNotNull(path);
			}

			public boolean isPlainFiles() {
				return plainFiles;
			}

			public String getPath() {
				return path;
			}

			/**
			 * @return the file of this path in the given project directory
			 */
			public File getFile(File projectDirectory) {
				// The path is resolved against the given directory, not against the project this
				// data came from.
				return new File(projectDirectory, path);
			}
		}
	}
}
