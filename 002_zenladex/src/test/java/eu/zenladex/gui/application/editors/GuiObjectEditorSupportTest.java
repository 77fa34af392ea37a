/*
 * Runs GuiObjectEditorSupport against an Eclipse context whose model, command and handler services
 * are dynamic proxies. The model service returns one MPart for any search. A Named object is added
 * to an IElementObservable.Manager and renamed to null, then "b", then "c". The editor's label and
 * stored content value must follow the last rename. The context is installed through
 * ApplicationContextUtil.init before the support is built, and reset to null in finally.
 */
package eu.zenladex.gui.application.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;

import eu.zenladex.gui.utils.ContextualMenuItem;
import eu.zenladex.gui.utils.ImageProvider;
import eu.zenladex.gui.utils.model.IGuiObject;
import eu.zenladex.utils.ApplicationContextUtil;
import eu.zenladex.utils.IElementObservable;
import eu.zenladex.utils.model.ModelObject;

import java.lang.reflect.Proxy;
import java.util.List;

import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.junit.jupiter.api.Test;

/**
 * The editor of a watched object follows the object's key.
 */
class GuiObjectEditorSupportTest {

	/**
	 * setName fires a "name" property change carrying the old and new value; the editor support is
	 * given the manager that holds this object.
	 */
	public static class Named extends ModelObject implements IGuiObject {
		private String name;

		Named(String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

		public void setName(String name) {
			String old = this.name;
			this.name = name;
			firePropertyChange("name", old, name);
		}

		@Override
		public ImageProvider getImage() {
			return null;
		}

		@Override
		public List<List<ContextualMenuItem>> getContextualMenuItemsList() {
			return null;
		}
	}

	@Test
	void renameAfterNullKeyRelabelsEditor() throws Exception {
		// the model service finds this one editor, whatever is searched
		MPart editor = MBasicFactory.INSTANCE.createPart();
		IEclipseContext context = EclipseContextFactory.create();
		context.set(EModelService.class, stub(EModelService.class, List.of(editor)));
		context.set(ECommandService.class, stub(ECommandService.class, null));
		context.set(EHandlerService.class, stub(EHandlerService.class, null));
		ApplicationContextUtil.init(context);
		try {
			IElementObservable.Manager<Named> objects = new IElementObservable.Manager<>();
			GuiObjectEditorSupport<Named> support = new GuiObjectEditorSupport<>("editor", objects);
			Named obj = new Named("a");
			objects.elementAdded(obj);

			// The null rename makes the object's key null for one change. The later renames must
			// still reach the editor after that.
			obj.setName(null);
			obj.setName("b");
			// the editor opened again for the object under its new key
			editor.getPersistedState().put(ZenlaDexEditor.EDITOR_CONTENT_KEY, "b");
			obj.setName("c");

			assertEquals("c", editor.getLabel());
			assertEquals("c", ZenlaDexEditor.getEditorContentValue(editor));
			// The support is disposed while the context is still installed; the finally block
			// resets the context afterwards.
			support.dispose();
		} finally {
			ApplicationContextUtil.init(null);
			context.dispose();
		}
	}

	/** A service whose findElements returns <code>found</code> and whose other methods do nothing. */
	private static <T> T stub(Class<T> type, Object found) {
		return type.cast(Proxy.newProxyInstance(GuiObjectEditorSupportTest.class.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			// equals, hashCode and toString get real answers (identity and the type's simple name)
			// because they return primitives or are used on the proxy itself. A null from equals
			// or hashCode cannot be unboxed and would throw. Every other method gets null, which
			// also serves void methods.
			switch (m.getName()) {
			case "findElements":
				return found;
			case "equals":
				return p == a[0];
			case "hashCode":
				return System.identityHashCode(p);
			case "toString":
				return type.getSimpleName();
			default:
				return null;
			}
		}));
	}
}
