/*
 * Reads the block declarations of the extension registry once, when the singleton is first asked
 * for, and maps each block id to a block class loaded on first use; concrete block classes met by
 * name or type without a declaration are remembered in a concurrent map. Display names come from a
 * second extension point, with a fallback derived from the id. The blocks a block needs are found
 * by looking at its injected constructors and fields, which lets a project create blocks in
 * dependency order. Blocks are built through e4 context injection, and injection failures become a
 * BlockInitializationException with a message for the user.
 */
package eu.zenladex.block.internal;

import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import eu.zenladex.block.BlockInitializationException;
import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.platform.IPlatformBlockRegistry;
import eu.zenladex.block.project.IProject;
import eu.zenladex.block.project.IProjectBlock;
import eu.zenladex.block.project.IProjectManager;
import eu.zenladex.utils.ErrorReport;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.osgi.framework.Bundle;

/**
 * The block registry: declarations of {@value IPlatformBlockRegistry#EXTENSION_POINT} (read once),
 * plus the concrete block classes met without declaration.
 */
public final class PlatformBlockRegistry implements IPlatformBlockRegistry {

	/** Extension point listing the blocks the user can choose, with their names. */
	private static final String PROJECT_BLOCKS_EXTENSION_POINT = "eu.zenladex.gui.projectBlocks";

	/**
	 * Element and attribute names read from both extension points; a block declaration must be a
	 * "block" element with a non-empty id and class.
	 */
	private static final String BLOCK_ELEMENT = "block";
	private static final String ID_ATTRIBUTE = "id";
	private static final String CLASS_ATTRIBUTE = "class";
	private static final String NAME_ATTRIBUTE = "name";

	/**
	 * Volatile for the double-checked locking in getRegistry, so a thread that reads a non-null
	 * value sees a fully built registry.
	 */
	private static volatile PlatformBlockRegistry registry;

	/** A declared block: its class is loaded on first use. */
	private static final class Declaration {
		final String id;
		final String className;
		final IConfigurationElement element;
		/**
		 * Written by load once the class is found, so later lookups skip the class loaders;
		 * volatile so other threads see it without locking.
		 */
		volatile Class<? extends IProjectBlock> type;

		Declaration(String id, String className, IConfigurationElement element) {
			this.id = id;
			this.className = className;
			this.element = element;
		}
	}

	/**
	 * Kept in the order the extension registry lists the elements; only the first declaration of
	 * an id is kept.
	 */
	private final ImmutableMap<String, Declaration> declarations;
	private final ImmutableMap<String, String> names;

	/** Concrete block classes used without declaration, by class name. */
	private final Map<String, Class<? extends IProjectBlock>> undeclared = new ConcurrentHashMap<>();

	/**
	 * @return the registry, created on first call
	 */
	public static PlatformBlockRegistry getRegistry() {
		// The volatile field is read once into a local, so a fast path costs a single read.
		PlatformBlockRegistry r = registry;
		if (r == null) {
			synchronized (PlatformBlockRegistry.class) {
				r = registry;
				if (r == null) {
					// When the extension registry is null, the constructor leaves both maps empty
					// and only undeclared concrete classes can be found.
					r = new PlatformBlockRegistry(RegistryFactory.getRegistry());
					registry = r;
				}
			}
			// the project manager must be in the application context for the handlers
			IProjectManager.getInstance();
		}
		return r;
	}

	private PlatformBlockRegistry(IExtensionRegistry extensionRegistry) {
		final Map<String, Declaration> found = new LinkedHashMap<>();
		final Map<String, String> foundNames = new LinkedHashMap<>();
		if (extensionRegistry != null) {
			for (final IConfigurationElement element : extensionRegistry.getConfigurationElementsFor(EXTENSION_POINT)) {
				final String id = element.getAttribute(ID_ATTRIBUTE);
				final String className = element.getAttribute(CLASS_ATTRIBUTE);
				// A wrong element name or a missing id or class is reported and skipped, so one
				// broken bundle does not stop the others.
				if (!BLOCK_ELEMENT.equals(element.getName()) || Strings.isNullOrEmpty(id) || Strings.isNullOrEmpty(className)) {
					ErrorReport.report(element.getNamespaceIdentifier() + ": invalid block declaration (" + element.getName() + " id=" + id
							+ " class=" + className + ")");
					continue;
				}
				if (found.containsKey(id)) {
					ErrorReport.report(element.getNamespaceIdentifier() + ": block " + id + " declared twice, the first declaration is used");
					continue;
				}
				found.put(id, new Declaration(id, className, element));
			}
			for (final IConfigurationElement element : extensionRegistry.getConfigurationElementsFor(PROJECT_BLOCKS_EXTENSION_POINT)) {
				final String id = element.getAttribute(ID_ATTRIBUTE);
				final String name = element.getAttribute(NAME_ATTRIBUTE);
				// An entry without an id or a name is ignored, and the first name given for an id
				// wins.
				if (!Strings.isNullOrEmpty(id) && !Strings.isNullOrEmpty(name)) {
					foundNames.putIfAbsent(id, name);
				}
			}
		}
		declarations = ImmutableMap.copyOf(found);
		names = ImmutableMap.copyOf(foundNames);
	}

	@Override
	public ImmutableSet<String> getBlockIDs() {
		// Only declared ids; undeclared classes are not listed here even after they have been
		// used.
		return declarations.keySet();
	}

	@Override
	public String getBlockName(String blockId) {
		final String name = names.get(blockId);
		if (name != null) {
			return name;
		}
		// the simple name of the id, without the "I" of an interface name
		String simple = blockId.substring(blockId.lastIndexOf('.') + 1);
		if (simple.length() > 1 && simple.charAt(0) == 'I' && Character.isUpperCase(simple.charAt(1))) {
			simple = simple.substring(1);
		}
		return simple;
	}

	@Override
	public String getBlockId(Class<?> type) throws BlockNotFoundException {
		// Three lookups in order: the class name is itself a declared id; a declaration names this
		// class, so an implementation declared under an interface id gives that id; or the type is
		// a concrete block, which becomes its own id.
		final String name = type.getName();
		if (declarations.containsKey(name)) {
			return name;
		}
		for (final Declaration declaration : declarations.values()) {
			if (declaration.className.equals(name)) {
				return declaration.id;
			}
		}
		// Interfaces and abstract classes that nobody declares end in the exception below.
		if (isConcreteBlock(type)) {
			undeclared.putIfAbsent(name, type.asSubclass(IProjectBlock.class));
			return name;
		}
		throw new BlockNotFoundException("No block " + name + " is installed");
	}

	@Override
	public Class<? extends IProjectBlock> getBlockClass(String blockId) throws BlockNotFoundException {
		// Declared ids are tried first, then undeclared classes already met, and only then a class
		// loaded by the id used as a class name.
		final Declaration declaration = declarations.get(blockId);
		if (declaration != null) {
			return load(declaration);
		}
		final Class<? extends IProjectBlock> known = undeclared.get(blockId);
		if (known != null) {
			return known;
		}
		// a concrete block class reachable from here is its own block
		final Optional<Class<?>> type = loadClass(blockId);
		if (type.isPresent() && isConcreteBlock(type.get())) {
			final Class<? extends IProjectBlock> blockType = type.get().asSubclass(IProjectBlock.class);
			undeclared.putIfAbsent(blockId, blockType);
			return blockType;
		}
		throw new BlockNotFoundException("The block " + blockId + " is not installed");
	}

	@Override
	public ImmutableSet<String> getRequiredBlockIDs(String blockId) throws BlockNotFoundException {
		final Class<? extends IProjectBlock> type = getBlockClass(blockId);
		final ImmutableSet.Builder<String> required = ImmutableSet.builder();
		// Every declared constructor marked Inject counts, and each of its parameters is checked
		// with its own annotations.
		for (final Constructor<?> constructor : type.getDeclaredConstructors()) {
			if (hasInject(constructor.getAnnotations())) {
				final Class<?>[] parameters = constructor.getParameterTypes();
				final Annotation[][] annotations = constructor.getParameterAnnotations();
				for (int i = 0; i < parameters.length; i++) {
					addRequired(parameters[i], annotations[i], blockId, required);
				}
			}
		}
		// Injected fields are collected from the class and all its superclasses up to Object,
		// while constructors are taken from the class alone.
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (final Field field : c.getDeclaredFields()) {
				if (hasInject(field.getAnnotations())) {
					addRequired(field.getType(), field.getAnnotations(), blockId, required);
				}
			}
		}
		return required.build();
	}

	private void addRequired(Class<?> type, Annotation[] annotations, String blockId, ImmutableSet.Builder<String> required) {
		// Optional and Named values, the generic block type and the project itself are never block
		// requirements.
		if (isOptional(annotations) || hasNamed(annotations) || type == IProjectBlock.class || type == IProject.class) {
			return;
		}
		// The id of the block itself is left out, so a block injecting its own type does not
		// appear to need itself.
		if (IProjectBlock.class.isAssignableFrom(type) || declarations.containsKey(type.getName())) {
			try {
				final String id = getBlockId(type);
				if (!id.equals(blockId)) {
					required.add(id);
				}
			} catch (final BlockNotFoundException e) {
				// not a block: injection will tell if it is missing
			}
		}
	}

	@Override
	public IProjectBlock createBlock(String blockId, IEclipseContext context, IEclipseContext staticContext)
			throws BlockNotFoundException, BlockInitializationException {
		final Class<? extends IProjectBlock> type = getBlockClass(blockId);
		try {
			// The static context carries the per-creation values, such as the progress monitor and
			// the saved state that Project.create puts there.
			return staticContext == null ? ContextInjectionFactory.make(type, context) : ContextInjectionFactory.make(type, context, staticContext);
		} catch (final RuntimeException | LinkageError e) {
			// The root cause gives the most specific message for the user; a null message becomes
			// an empty string.
			final Throwable cause = Throwables.getRootCause(e);
			throw new BlockInitializationException("The block " + getBlockName(blockId) + " cannot be created: "
					+ Strings.nullToEmpty(cause.getMessage()), e);
		}
	}

	private static Class<? extends IProjectBlock> load(Declaration declaration) throws BlockNotFoundException {
		Class<? extends IProjectBlock> type = declaration.type;
		if (type != null) {
			return type;
		}
		try {
			// The class is loaded by the bundle that contributed the declaration; when that bundle
			// cannot be resolved, the fallback loaders are tried and a missing class becomes
			// ClassNotFoundException.
			final Bundle bundle = ContributorFactoryOSGi.resolve(declaration.element.getContributor());
			final Class<?> loaded = bundle != null ? bundle.loadClass(declaration.className)
					: loadClass(declaration.className).orElseThrow(() -> new ClassNotFoundException(declaration.className));
			// Thrown as is: BlockNotFoundException is a checked exception, so the catch below does
			// not wrap it.
			if (!IProjectBlock.class.isAssignableFrom(loaded)) {
				throw new BlockNotFoundException("The class " + declaration.className + " of the block " + declaration.id + " is not a block");
			}
			type = loaded.asSubclass(IProjectBlock.class);
			declaration.type = type;
			return type;
		} catch (final ClassNotFoundException | RuntimeException | LinkageError e) {
			// Every loading failure keeps its cause and leaves the cached type null, so the next
			// call tries again.
			throw new BlockNotFoundException("The class " + declaration.className + " of the block " + declaration.id + " cannot be loaded", e);
		}
	}

	private static Optional<Class<?>> loadClass(String name) {
		// The thread's context loader is tried first, then the loader of this class; a null loader
		// is skipped.
		for (final ClassLoader loader : new ClassLoader[] { Thread.currentThread().getContextClassLoader(),
				PlatformBlockRegistry.class.getClassLoader() }) {
			if (loader != null) {
				try {
					// Passing false means the class is looked up without running its static
					// initializers.
					return Optional.of(Class.forName(name, false, loader));
				} catch (final ClassNotFoundException | LinkageError e) {
					// try the next loader
				}
			}
		}
		return Optional.empty();
	}

	private static boolean isConcreteBlock(Class<?> type) {
		return IProjectBlock.class.isAssignableFrom(type) && !type.isInterface() && !Modifier.isAbstract(type.getModifiers());
	}

	private static boolean hasInject(Annotation[] annotations) {
		return hasAnnotation(annotations, "Inject");
	}

	private static boolean isOptional(Annotation[] annotations) {
		return hasAnnotation(annotations, "Optional");
	}

	private static boolean hasNamed(Annotation[] annotations) {
		return hasAnnotation(annotations, "Named");
	}

	/** javax.inject and jakarta.inject (and e4's Optional) are matched by simple name. */
	private static boolean hasAnnotation(Annotation[] annotations, String simpleName) {
		for (final Annotation annotation : annotations) {
			// Matching by simple name means an annotation of that name from any package counts.
			if (annotation.annotationType().getSimpleName().equals(simpleName)) {
				return true;
			}
		}
		return false;
	}
}
