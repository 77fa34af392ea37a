/*
 * Stand-in for tern.server.TernPlugin (tern.java, served by no reachable registry): written from
 * its callers in this project; only the constants they use.
 */
package tern.server;

/**
 * A tern server plugin.
 */
public enum TernPlugin {
	/** Guesses the types of unknown properties. */
	guess_types("guess-types"),
	/** Reports problems of the code. */
	lint("lint");

	private final String name;

	TernPlugin(final String name) {
		this.name = name;
	}

	/** @return the name under which the plugin appears in a tern project file */
	public String getName() {
		return this.name;
	}
}
