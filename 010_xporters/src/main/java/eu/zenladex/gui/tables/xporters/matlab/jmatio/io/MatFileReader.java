package eu.zenladex.gui.tables.xporters.matlab.jmatio.io;

import eu.zenladex.gui.tables.xporters.matlab.jmatio.IMatFileFilter;
import eu.zenladex.gui.tables.xporters.matlab.jmatio.types.MLArray;
import eu.zenladex.gui.tables.xporters.matlab.jmatio.types.MLNumericArray;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a MAT-file (level 5) when built and keeps the arrays the filter matches, in file order. The
 * file is decoded by JMatIO ({@code com.jmatio.io.MatFileReader}) into a heap buffer, so the file is
 * not held open once the constructor returns.
 */
public class MatFileReader {

    /**
     * LinkedHashMap keeps the order of insertion. A second array with the same name replaces the
     * value but keeps the first one's position.
     */
    private final Map<String, MLArray> content = new LinkedHashMap<>();

    /**
     * @param fileName path of the .mat file
     * @param filter chooses the arrays to keep
     * @throws IOException if the file cannot be read or is not a level 5 MAT-file
     */
    public MatFileReader(final String fileName, final IMatFileFilter filter) throws IOException {
        // A relative name resolves against the working directory.
        this(new File(fileName), filter);
    }

    /**
     * @param file the .mat file
     * @param filter chooses the arrays to keep
     * @throws IOException if the file cannot be read or is not a level 5 MAT-file
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public MatFileReader(final File file, final IMatFileFilter filter) throws IOException {
        final Map<String, com.jmatio.types.MLArray> read;
        try {
            // The whole file is read into heap memory, so its size is limited by the heap.
            read = new com.jmatio.io.MatFileReader().read(file, com.jmatio.io.MatFileReader.HEAP_BYTE_BUFFER);
        } catch (final RuntimeException e) {
            // JMatIO fails on a short or damaged file with buffer exceptions
            throw new IOException("Not a readable MAT-file: " + file, e);
        }
        for (final com.jmatio.types.MLArray array : read.values()) {
            // Numeric arrays get the numeric wrapper, so callers can cast to MLNumericArray. Every
            // other kind gets the plain wrapper.
            final MLArray wrapped = array instanceof com.jmatio.types.MLNumericArray
                    ? new MLNumericArray((com.jmatio.types.MLNumericArray) array)
                    : new MLArray(array);
            // The filter sees only the wrapped array, never the JMatIO one.
            if (filter.matches(wrapped)) {
                content.put(wrapped.getName(), wrapped);
            }
        }
    }

    /**
     * @param name the array name, exactly as in the file
     * @return the array kept under that name, or null
     */
    public MLArray getMLArray(final String name) {
        // The lookup is exact and case-sensitive. It returns null both for absent names and for
        // filtered-out arrays.
        return content.get(name);
    }

    /**
     * @return the names of the kept arrays, in file order
     */
    public String[] getMLArrayNames() {
        // A new array on each call, empty when nothing was kept. Changing it does not touch the
        // reader.
        return content.keySet().toArray(new String[0]);
    }
}
