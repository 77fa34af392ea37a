/*
 * Game model driven by Worker: begin once, then repeated doStep calls.
 */
package eu.zenladex.gui.arcade;

public interface Board {
	public Status getStatus();
	public void begin();
	public void doStep();
	public String getGameID();
}
