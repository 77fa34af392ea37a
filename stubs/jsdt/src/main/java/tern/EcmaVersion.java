/*
 * Stand-in for tern.EcmaVersion (tern.java, served by no reachable registry): written from its
 * callers in this project.
 */
package tern;

/**
 * ECMAScript version a tern project checks its code against.
 */
public enum EcmaVersion {
	ES5(5), ES6(6), ES7(7);

	private final int version;

	EcmaVersion(final int version) {
		this.version = version;
	}

	/** @return the version number written as "ecmaVersion" in the tern project file */
	public int getVersion() {
		return this.version;
	}
}
