package eu.zenladex.gui.tables.xporters.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import eu.zenladex.utils.Debug;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

public class JSONUtils {
    private static final String PATH_SEPARATOR = "_";
    private static final String EMPTY_STRING = "";

    private JSONUtils() {}

    /**
     * Reads one char at a time until the end of the stream; the whole body is kept in memory.
     */
    private static String readAll(Reader rd) throws IOException {
        StringBuilder sb = new StringBuilder();
        int cp;
        while ((cp = rd.read()) != -1) {
            sb.append((char) cp);
        }
        return sb.toString();
    }

    /**
     * Read contents of a JSON array from an URL.
     *
     * The received json can be an array itself or an object that contains an array. If it is a JSON array, this method create a NamedJsonArray with a null name.
     * If it is an object with a single entry whose value is an array, it returns a NamedJsonArray with the name of the array and content of the array.
     *
     * It flats the objects contained in the array (relies on flatJsonObject method).
     *
     * @throws JsonSyntaxException if the content cannot be read as a json array
     * @throws IOException if the connection cannot be opened or closed
     */
    public static NamedJsonArray readJsonFromUrl(final String url) throws JsonSyntaxException, IOException {
        InputStream is = new URL(url).openStream();
        try {
            BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
            String jsonText = readAll(rd);

            // check json type and extract if is object or array
            JsonParser parser = new JsonParser();
            NamedJsonArray json = null;
            JsonElement elem = parser.parse(jsonText);
            if (elem.isJsonArray()) {
                // Parses the text a second time; elem already holds the same tree.
                json = new NamedJsonArray(null, (JsonArray) parser.parse(jsonText));
            }
            else if (elem.isJsonObject()) {
                // check if there is a single entry with an array as value
                JsonObject jsonObj = (JsonObject) parser.parse(jsonText);
                Set<java.util.Map.Entry<String, JsonElement>> entries = jsonObj.entrySet();
                // The wrapper object must hold exactly one key, and its value must be an array;
                // any other shape fails as a syntax error.
                if (entries.size() == 1) {
                    Entry<String, JsonElement> firstEntry = entries.iterator().next();
                    if (firstEntry.getValue().isJsonArray()) {
                        json = new NamedJsonArray(firstEntry.getKey(), (JsonArray) firstEntry.getValue());
                    }
                }
            }

            if (json == null) {
                // Any unsupported top-level shape ends here and is rethrown below as a
                // JsonSyntaxException.
                throw new RuntimeException();
            }

            // flat json object
            JsonArray jsonArrayFlat = new JsonArray();
            JsonArray jsonArrayNoFlat = json.getJsonArray();
            for (Iterator<JsonElement> it = jsonArrayNoFlat.iterator(); it.hasNext();) {
                JsonElement element = (JsonElement) it.next();
                JsonObject obj = new JsonObject();
                // Nested objects become underscore-joined keys, e.g. {"a":{"b":1}} gives "a_b";
                // arrays found anywhere go to the unsupported set.
                flatJsonObject(obj, element, EMPTY_STRING, json.getUnsupportedColumns());
                jsonArrayFlat.add(obj);
            }
            json.setJsonArray(jsonArrayFlat);
            if (Debug.isEnabled()) {
                Debug.log("json: " + json);
            }
            return json;
        }
        catch (Exception e) {
            // Throw a more descriptive exception
            throw new JsonSyntaxException("Error to parse json array");
        }
        finally {
            // Closing the InputStream also releases the URL connection, on success or failure.
            is.close();
        }
    }

    /**
     * Flats a object and put it on obj object. This method is recursive. Nothing is done if obj or elem is null.
     *
     * @param obj object that contains new flaten fields
     * @param elem element to read
     * @param path current path inside the structure
     * @param unsupportedColumns set of unsupported columns names (those columns whose values are neither primitives nor objects)
     */
    public static void flatJsonObject(JsonObject obj, JsonElement elem, String path, Set<String> unsupportedColumns) {
        if (obj != null && elem != null) {
            if (elem.isJsonPrimitive()) {
                // A top-level primitive array element has an empty path and is stored under the
                // key "".
                obj.add(path, elem);
            }
            else if (elem.isJsonObject()) {
                if (!path.isEmpty()) {
                    // The separator is added only below the top level, so top-level keys keep
                    // their names unchanged.
                    path = path + PATH_SEPARATOR;
                }
                Set<java.util.Map.Entry<String, JsonElement>> entries = ((JsonObject) elem).entrySet();
                for (Entry<String, JsonElement> entry : entries) {
                    flatJsonObject(obj, entry.getValue(), path + entry.getKey(), unsupportedColumns);
                }
            }
            else {
                // it is not a primitive value and not a json object.
                unsupportedColumns.add(path);
            }
        }
    }
}
