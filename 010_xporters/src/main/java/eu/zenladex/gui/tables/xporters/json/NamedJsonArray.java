/*
 * Holds the array read from JSON, the key it was found under (null for a bare array), and a
 * mutable set that collects the paths of fields that could not be flattened.
 */
package eu.zenladex.gui.tables.xporters.json;

import com.google.gson.JsonArray;

import java.util.HashSet;
import java.util.Set;

public class NamedJsonArray {
    private final String name;
    private JsonArray jsonArray;
    private final Set<String> unsupportedColumns;

    public NamedJsonArray(final String name, final JsonArray jsonArray) {
        super();
        this.name = name;
        this.jsonArray = jsonArray;
        this.unsupportedColumns = new HashSet<>();
    }

    public String getName() {
        return this.name;
    }

    public JsonArray getJsonArray() {
        return this.jsonArray;
    }

    /**
     * Lets the reader replace the array with its flattened copy.
     */
    public void setJsonArray(JsonArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    public Set<String> getUnsupportedColumns() {
        return this.unsupportedColumns;
    }

    @Override
    public String toString() {
        return "NamedJsonArray [name=" + this.name + ", jsonArray=" + this.jsonArray + ", unsupportedColumns=" + this.unsupportedColumns + "]";
    }
}
