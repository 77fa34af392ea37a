/*
 * Stand-in for tern.ITernProject (tern.java, served by no reachable registry): written from its
 * callers in this project; only the members they use.
 */
package tern;

import com.eclipsesource.json.JsonObject;

import java.io.IOException;

import tern.server.TernPlugin;

/**
 * Settings of a tern project (ECMAScript version and server plugins), saved in the project's tern
 * project file.
 */
public interface ITernProject {

	/** Sets the ECMAScript version. */
	void setEcmaVersion(EcmaVersion version);

	/** Adds a plugin with no option (an existing one keeps its options). */
	void addPlugin(TernPlugin plugin);

	/** Adds a plugin with its options, replacing those it had. */
	void addPlugin(TernPlugin plugin, JsonObject options);

	/** Writes the settings to the tern project file. */
	void save() throws IOException;
}
