/*
 * Gives each icon constant a resource path and looks up its image or descriptor in an
 * ImageRegistry held in the application context, using the constant's name as the key. Nothing
 * here adds entries to that registry, so getImage() and getImageDescriptor() return only what is
 * already stored under each name. getPath() simply returns the string passed to the constructor.
 * The registry is fetched again on every call. If the lookup fails, the error is reported and the
 * registry is null.
 */
package eu.zenladex.gui;

import eu.zenladex.utils.ApplicationContextUtil;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.exceptions.ObjectNotFoundException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * An enumeration to manage the icons used by the application
 */
@SuppressWarnings("javadoc")
public enum ImgZenlaDex {

      /**
       * Unlike the other constants, these two store a path that does not point to a file under
       * icons/.
       */
      LOGO("dynamic value"),
      WELCOME_VIEW_IMAGE("dynamic value"),
      LICENSE_FEATURE ("icons/licenseFeature.png"),
      LICENSE_BASKET ("icons/licenseBasket.png"),
      LOGO_ZENLADEX ("icons/logo16.png"),
      WELCOME_ZENLADEX ("icons/welcome.png"),
      CANCEL ("icons/cancel.png"),
      NEW_PROJECT ("icons/newProject.png"),
      OPEN_PROJECT ("icons/openProject.png"),
      RECENT_PROJECT ("icons/recentProject.png"),

      BROWSE ("icons/report/folder.png"),
      DELETE ("icons/utils/delete.png"),

      ARROW_FORWARD("icons/utils/arrow_forward.gif"),
      ARROW_BACKWARD("icons/utils/arrow_backward.gif"),
      ARROW_UP("icons/utils/arrow_up.gif"),
      ARROW_DOWN("icons/utils/arrow_down.gif"),
      ADD("icons/utils/add.png"),
      REMOVE("icons/utils/remove.png"),
      MOVE_DOWN("icons/utils/moveDown.png"),
      MOVE_UP("icons/utils/moveUp.png"),
      MOVE_RIGHT("icons/utils/moveRight.png"),
      MOVE_LEFT("icons/utils/moveLeft.png"),
      LOAD_MORE("icons/utils/loadMore.png"),
      LOAD_ALL("icons/utils/loadAll.png"),
      REFRESH("icons/utils/refresh.png"),
      SELECT_ALL("icons/utils/selectAll.png"),
      DESELECT_ALL("icons/utils/deselectAll.png"),

      MANAGE_FONT("icons/utils/editFont.png"),
      FORMAT_INCREMENT_DIGITS("icons/formats/incrementDigits.png"),
      FORMAT_DECREMENT_DIGITS("icons/formats/decrementDigits.png"),
      FORMAT_ALIGN_CENTER("icons/formats/alignCenter.png"),
      FORMAT_ALIGN_LEFT("icons/formats/alignLeft.png"),
      FORMAT_ALIGN_RIGHT("icons/formats/alignRight.png"),

      CONSOLE_SHOW_ON_OUT("icons/console/showOnOut16.png"),
      CONSOLE_SHOW_ON_ERR("icons/console/showOnErr16.png"),

      /**
       * The lone semicolon ends the constant list, which lets the preceding constant keep its
       * trailing comma.
       */
      ;


      private String path;


      /**
       * Prepare an instance.
       *
       * @param path
       *            path to the icon.
       */
      private ImgZenlaDex(String path) {
            // Fixed at construction and never reassigned.
            this.path = path;
      }


      /**
       * @return associated {@link Image} object.
       */
      public Image getImage() {
            // The key is the constant's name, not its path; for example, CANCEL is looked up as
            // "CANCEL" rather than "icons/cancel.png".
            return getImageRegistry().get(name());
      }


   /**
    * @return associated {@link ImageDescriptor} object.
    */
   public ImageDescriptor getImageDescriptor() {
      // Uses the same name key as getImage(), so both return entries for the same registry slot.
      return getImageRegistry().getDescriptor(name());
   }


   /**
    * @return path to the image.
    */
   public String getPath() {
      return path;
   }


   /**
    * @return {@link ImageRegistry} object used to manage icons.
    */
   private static ImageRegistry getImageRegistry() {
      // Fetched again on every call rather than cached; when the context has no registry, the
      // failure is reported and null is returned.
      ImageRegistry ret = null;
      try {
         ret = ApplicationContextUtil.getContextObject("eu.zenladex.gui.imageregistry", ImageRegistry.class);
      } catch (ObjectNotFoundException e) {
         ErrorReport.report(e);
      }
      return ret;
   }
}
