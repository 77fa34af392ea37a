/*
 * Table reference that adds a bindable intensity property and fires a change event with the old
 * and new value on each set.
 */
package eu.zenladex.gui.charts.library.utils;

public class ATableGraph extends TableReference {
  private String intensity;

  public String getIntensity() {
    return intensity;
  }

  public void setIntensity(String intensity) {
    String oldIntensity = this.intensity;
    this.intensity = intensity;
    firePropertyChange("intensity", oldIntensity, intensity);
  }

}
