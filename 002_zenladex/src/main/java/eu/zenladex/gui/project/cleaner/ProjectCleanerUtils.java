/*
 * Helpers for the cleaner: a human-readable size formatter and a check of how far the current
 * project's temporary directories sit under a byte threshold.
 */
package eu.zenladex.gui.project.cleaner;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.IProject;
import eu.zenladex.block.project.IProjectBlock;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.FileUtils;
import eu.zenladex.utils.LambdaUtils;

public class ProjectCleanerUtils {
	
	public static final int K = 1024;
	public static final int M = K * K;
	
	public static String formatSize(final long size) {
		float kb = ((float) size)/K;
		
		// Each unit steps up only when the value is strictly above 1, so 1024 bytes prints "1024
		// byte" while 1536 prints "2 KB".
		if(kb > 1) {
			float mb = kb/K;
			if(mb > 1) {
				float gb = mb/K;
				if(gb > 1) {
					return String.format("%.2f GB", gb);
				} else {
					return String.format("%.2f MB", mb);
				}
			} else {
				return String.format("%.0f KB", kb);
			}
		} else {
			return String.format("%d byte", size);
		}
	}
	
	public static long getFreeSpace(final long thresholdBytes) {
		try {
			final IProject project = ProjectUtils.getProject();
			
			long totalSize =  project.getBlocks().stream()
				.flatMap(LambdaUtils.instanceOf(IProjectBlock.WithTempDirs.class))
				.flatMap(b -> b.getTempProjectDirs().stream())
				.flatMap(c -> c.getDirs().stream())
				.mapToLong(FileUtils::getSize)
				.sum();
			
			// Positive means room is left under the threshold; negative means the threshold is
			// exceeded by that many bytes.
			return thresholdBytes-totalSize;
			
		} catch (BlockNotFoundException e) {
			ErrorReport.report(e);
			// When no project is found, the error is reported and 0 is returned.
			return 0;
		}
	}

	private ProjectCleanerUtils() {
		
	}
	
}
