/*
 * Side on which a movable plot element sits; the label is its display text, and only FLOATING
 * reports itself disabled.
 */
package eu.zenladex.gui.plot.util;

import eu.zenladex.gui.utils.IEnabledStateProvider;

public enum Position implements IEnabledStateProvider {
  LEFT("Left"), RIGHT("Right"), FLOATING("Floating");

  final String label;

  Position(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    return this.label;
  }

  public boolean isEnabled() {
    return this != FLOATING;
  }
}
