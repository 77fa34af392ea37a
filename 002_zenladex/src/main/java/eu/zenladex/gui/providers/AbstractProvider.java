package eu.zenladex.gui.providers;

import com.google.common.collect.ImmutableList;

import eu.zenladex.utils.ErrorReport;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Image;

/**
 * User Interface providers abstract interface.
 */
public interface AbstractProvider
{
  /**
   * Extension point identifier
   */
  public final static String EXTENSION_POINT = "eu.zenladex.gui.providers";
  
  /**
   * Find providers implementing a given interface
   * 
   * @param <T>   interface or class type
   * @param type  interface or class type
   * @return      providers instances
   */
  @SuppressWarnings("unchecked")
  static <T extends AbstractProvider> Iterable<T> getProviders(final Class<T> type)
  {
    final ImmutableList.Builder<T> builder = ImmutableList.builder();
    // Only elements named "provider" are considered; others under the same extension point are
    // ignored.
    for(final IConfigurationElement contrib : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)){
      if("provider".equals(contrib.getName())){
        try{
          // A new instance is created on every call, so providers are not shared between callers.
          final Object obj = contrib.createExecutableExtension("impl");
          // Instances of other provider types are dropped silently; creation failures are reported
          // and skipped.
          if(type.isInstance(obj)) builder.add((T)obj);
        }
        catch(final Exception e){ ErrorReport.report(contrib.getNamespaceIdentifier(), e); }
      }
    }
    
    return builder.build();
  }

  /**
   * Provider's name
   * 
   * @return    name
   */
  String getName();

  /**
   * Provider's image
   * 
   * @return    image or null
   */
  Image getIcon();
}
