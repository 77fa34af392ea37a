/*
 * Maps each icon used by the table import and export pages to its path inside the plugin bundle
 * and resolves it to an SWT image through a shared JFace image registry. The registry is fetched
 * from the application context on every call, and entries are looked up by the constant's name.
 */
package eu.zenladex.gui.tables.xporters;

import eu.zenladex.utils.ApplicationContextUtil;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.exceptions.ObjectNotFoundException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

public enum ImgTableXporters {
  ASCII_LOGO("icons/text.png"), 
  EXCEL_LOGO("icons/excel.png"), 
  FIREBIRD_LOGO("icons/fbirdsql.png"), 
  MATLAB_LOGO("icons/matlab.png"), 
  MYSQL_LOGO("icons/mysql.png"), 
  POSTGRESQL_LOGO("icons/postgresql.png"), 
  SQLITE_LOGO("icons/sqlite.png"), 
  BINARY_LOGO("icons/binary.png"), 
  JSON_LOGO("icons/json.png");

  private String path;
  ImgTableXporters(String path){
    this.path = path;
  }
  public String getPath(){
    return path;
  }
  public String getURI(){
    // Builds a platform URI that resolves the icon path inside the eu.zenladex.gui.tables.xporters
    // plugin bundle.
    return "platform:/plugin/eu.zenladex.gui.tables.xporters/" + path;
  }
  public Image getImage(){
    // The lookup key is the constant name, such as "EXCEL_LOGO", so the registry must already hold
    // an entry under that key.
    return getImageRegistry().get(name());
  }
  public ImageDescriptor getImageDescriptor(){
    return getImageRegistry().getDescriptor(name());
  }
  private static ImageRegistry getImageRegistry(){
    try {
      // On ObjectNotFoundException the error is reported and null is returned, so getImage and
      // getImageDescriptor then call into null.
      return (ImageRegistry)ApplicationContextUtil.getContextObject("eu.zenladex.gui.tables.xporters.imageregistry", ImageRegistry.class);
    } catch (ObjectNotFoundException e) {
      ErrorReport.report(e);
      return null;
    }
  }
}
