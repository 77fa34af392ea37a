package eu.zenladex.gui.plot.templates.pie;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.StyleManager;

import java.util.List;
import java.util.Map;

public class PieStyleManager<T> {

  private Map<T, RGB> categoryStyle = Maps.newHashMap();
  private final RGB FALLBACK_COLOR = RGB.white();

  /**
   * 
   * @param cat the category bin
   * @return the fore ground color for the considered category
   */
  public RGB getColor(T cat) {
    RGB c = categoryStyle.get(cat);
    if (c == null) return FALLBACK_COLOR;
    return c;
  }

  /**
   * Create colors for the provided category list
   * 
   * @param categories the categories needing a color
   */
  public void createColors(Iterable<T> categories) {
    // Starts from the categories already coloured so new colours avoid them; each new one is
    // appended so later ones avoid it too.
    List<T> processed = Lists.newLinkedList(categoryStyle.keySet());
    for (T c : categories) {
      // check if we already have a style
      if (categoryStyle.containsKey(c)) continue;
      // create a new style
      StyleManager.Style style = createNew(processed);
      RGB color = style.getColor();
      categoryStyle.put(c, color);
      processed.add(c);
    }
  }

  /**
   * Creates a new style from a StyleManager
   * 
   * @param categories list of entities whose colors need to be avoided
   */
  private StyleManager.Style createNew(Iterable<T> categories) {
    Map<String, Enum<?>> empty = ImmutableMap.<String, Enum<?>>of();
    StyleManager colorManager = new StyleManager();
    // Every key in the list is in categoryStyle, so the registered colours are never null here.
    for (T c : categories) {
      colorManager.register(new StyleManager.Style(categoryStyle.get(c), empty));
    }
    return colorManager.createStyle();
  }

}
