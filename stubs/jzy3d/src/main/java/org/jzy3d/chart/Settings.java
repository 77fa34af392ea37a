/*
 * Stand-in for org.jzy3d.chart.Settings (jzy3d, served by no reachable registry): written from its
 * callers in this project; only the members they use.
 */
package org.jzy3d.chart;

/**
 * Global chart settings.
 */
public final class Settings {

	private static final Settings INSTANCE = new Settings();

	private volatile boolean hardwareAccelerated = false;

	private Settings() {
	}

	public static Settings getInstance() {
		return INSTANCE;
	}

	/**
	 * Asks for hardware accelerated rendering. The stand-in renders in software whatever the
	 * setting; it is only kept.
	 */
	public void setHardwareAccelerated(final boolean hardwareAccelerated) {
		this.hardwareAccelerated = hardwareAccelerated;
	}
}
