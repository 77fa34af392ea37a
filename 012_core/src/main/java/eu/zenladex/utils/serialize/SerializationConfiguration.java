package eu.zenladex.utils.serialize;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import eu.zenladex.utils.ErrorReport;

import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.wiring.BundleWire;
import org.osgi.framework.wiring.BundleWiring;

/**
 * Makes the serializable classes and the {@link VersionConverter}s of one bundle (or, outside
 * OSGi, of one class-path entry) known to {@link ISerializer}, so that serialized class names can be
 * resolved when reading.
 * <p>
 * A bundle declares its configuration, a subclass with a public no-argument constructor (it needs
 * no settings of its own), in the file {@value #SERVICE_FILE} (one class name per line, as for
 * {@link ServiceLoader}). The configurations are looked up the first time a name is resolved: in
 * OSGi in every bundle wired to this bundle (Require-Bundle or Import-Package), outside OSGi
 * through {@link ServiceLoader}; a configuration of this bundle itself is always present, and
 * others can be added with {@link #install(SerializationConfiguration)}.
 * <p>
 * A configuration finds, among the classes of the bundle or class-path entry of its own class,
 * the concrete {@link ISerializable} classes that declare a static <code>serializedClassName</code>
 * and the concrete, named {@link VersionConverter} subclasses with a no-argument constructor. It
 * looks at them the first time it is asked; classes can also be registered explicitly with
 * {@link #register(Class)} and {@link #register(Class, VersionConverter)}. A serialized name that
 * is found nowhere is tried as a Java class name through the class loader of each configuration.
 */
public class SerializationConfiguration {

	/**
	 * Resource that lists the configurations of a bundle.
	 */
	public static final String SERVICE_FILE = "META-INF/services/eu.zenladex.utils.serialize.SerializationConfiguration";

	/**
	 * Used both as the text searched for in raw class files and as the static field a class must
	 * declare itself.
	 */
	private static final String FIELD_MARK = "serializedClassName";
	/**
	 * The slash form that class files use, so the bytes of a class that names VersionConverter or
	 * one of its nested classes contain it.
	 */
	private static final String CONVERTER_MARK = "eu/zenladex/utils/serialize/VersionConverter";

	/**
	 * The list and the discovered flag are only touched while holding this list's monitor.
	 */
	private static final List<SerializationConfiguration> configurations = new ArrayList<>();
	private static boolean discovered;

	/**
	 * Serialized names (current and old) to classes.
	 */
	private final Map<String, Class<? extends ISerializable>> types = new HashMap<>();
	/**
	 * Converter groups by the current serialized class name they lead to.
	 */
	private final Map<String, List<VersionConverter.ConverterGroup>> groups = new HashMap<>();
	/**
	 * Guarded by this instance's monitor, because find and group are synchronized and only they
	 * call scan.
	 */
	private boolean scanned;

	/**
	 * Adds a configuration to those used by {@link ISerializer}.
	 */
	public static void install(SerializationConfiguration configuration) {
		synchronized (configurations) {
			// Discovery runs first, so discovered configurations, led by the default one, keep
			// their place ahead of installed ones.
			discover();
			if (!configurations.contains(configuration)) configurations.add(configuration);
		}
	}

	/**
	 * Registers a serializable class under its serialized name and its old one, if any.
	 *
	 * @return this configuration
	 */
	public final synchronized SerializationConfiguration register(Class<? extends ISerializable> type) {
		final TypeInfo info = TypeInfo.of(type);
		// A later registration under the same name replaces the earlier class, and an old name may
		// replace another class's current name.
		types.put(info.name, type);
		if (info.oldName != null) types.put(info.oldName, type);
		return this;
	}

	/**
	 * Registers a serializable class with a converter whose groups turn its older versions into
	 * newer ones.
	 *
	 * @return this configuration
	 */
	public final synchronized SerializationConfiguration register(Class<? extends ISerializable> type,
			VersionConverter converter) {
		register(type);
		// Groups are keyed by the current name directly, so unlike scanned converters they need no
		// RenamingConverter.
		final String name = TypeInfo.of(type).name;
		for (VersionConverter.ConverterGroup g : converter.getConverters()) {
			groups.computeIfAbsent(name, k -> new ArrayList<>()).add(g);
		}
		return this;
	}

	// ---------------------------------------------------------------- lookup (used by Serializer)

	/**
	 * @return the class with this serialized name (current or old), or null
	 */
	static Class<? extends ISerializable> resolve(String serializedName) {
		// Registered names in every configuration are tried before any Java name, so a serialized
		// name wins over a Java class of the same name.
		for (SerializationConfiguration c : all()) {
			final Class<? extends ISerializable> type = c.find(serializedName);
			if (type != null) return type;
		}
		for (SerializationConfiguration c : all()) {
			final Class<? extends ISerializable> type = c.loadByJavaName(serializedName);
			if (type != null) return type;
		}
		return null;
	}

	/**
	 * @return the converter group leading from this version for the class of this current
	 *         serialized name, or null
	 */
	static VersionConverter.ConverterGroup findGroup(String serializedName, int fromVersion) {
		// When several configurations have a group from this version, the first configuration in
		// order wins.
		for (SerializationConfiguration c : all()) {
			final VersionConverter.ConverterGroup g = c.group(serializedName, fromVersion);
			if (g != null) return g;
		}
		return null;
	}

	private static List<SerializationConfiguration> all() {
		synchronized (configurations) {
			discover();
			// A copy lets lookups scan and load classes without holding the list lock, and an
			// install during a lookup cannot disturb the iteration.
			return new ArrayList<>(configurations);
		}
	}

	private synchronized Class<? extends ISerializable> find(String serializedName) {
		scan();
		return types.get(serializedName);
	}

	private synchronized VersionConverter.ConverterGroup group(String serializedName, int fromVersion) {
		scan();
		for (VersionConverter.ConverterGroup g : groups.getOrDefault(serializedName, List.of())) {
			// Among groups with the same starting version, the first one added is used.
			if (g.getVersions().getFrom() == fromVersion) return g;
		}
		return null;
	}

	private Class<? extends ISerializable> loadByJavaName(String name) {
		try {
			// The class is not initialized here; only concrete serializable classes are returned,
			// otherwise the next configuration is tried.
			final Class<?> c = Class.forName(name, false, getClass().getClassLoader());
			return isConcreteSerializable(c) ? c.asSubclass(ISerializable.class) : null;
		} catch (ClassNotFoundException | LinkageError e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- discovery of configurations

	private static void discover() {
		if (discovered) return;
		// The flag is set first, so an install called from a configuration's constructor, under
		// the same reentrant lock, returns at once.
		discovered = true;
		// This plain instance scans the bundle or class-path entry of this class itself, and it is
		// always first.
		configurations.add(new SerializationConfiguration());
		final Set<String> seen = new LinkedHashSet<>();
		// Marked as seen so that a service file listing the base class does not add a second
		// instance of it.
		seen.add(SerializationConfiguration.class.getName());
		try {
			final Bundle self = FrameworkUtil.getBundle(SerializationConfiguration.class);
			if (self != null) {
				discoverInBundles(self, seen);
				// In OSGi the ServiceLoader is not consulted.
				return;
			}
		} catch (LinkageError e) {
			// no OSGi classes: plain class path
		}
		try {
			for (SerializationConfiguration c : ServiceLoader.load(SerializationConfiguration.class,
					SerializationConfiguration.class.getClassLoader())) {
				if (seen.add(c.getClass().getName())) configurations.add(c);
			}
		} catch (java.util.ServiceConfigurationError e) {
			ErrorReport.report("Serialization configurations cannot be loaded", e);
		}
	}

	private static void discoverInBundles(Bundle self, Set<String> seen) {
		final BundleWiring wiring = self.adapt(BundleWiring.class);
		if (wiring == null) return;
		final Set<Bundle> bundles = new LinkedHashSet<>();
		// Provided wires lead to every bundle that imports from or requires this one; the set
		// drops bundles wired through several packages.
		for (BundleWire wire : wiring.getProvidedWires(null)) {
			bundles.add(wire.getRequirerWiring().getBundle());
		}
		for (Bundle b : bundles) {
			final URL entry = b.getEntry(SERVICE_FILE);
			if (entry == null) continue;
			for (String className : readServiceFile(entry)) {
				// The first listing of a class name wins, and a class that fails to load is still
				// marked seen.
				if (!seen.add(className)) continue;
				try {
					final Class<?> c = b.loadClass(className);
					configurations.add((SerializationConfiguration) c.getDeclaredConstructor().newInstance());
				} catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
					ErrorReport.report("Serialization configuration " + className + " cannot be created", e);
				}
			}
		}
	}

	private static List<String> readServiceFile(URL url) {
		try (BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
			// Text after '#' and blank lines are ignored, e.g. "a.B # x" gives "a.B".
			return r.lines().map(l -> l.replaceFirst("#.*", "").trim()).filter(l -> !l.isEmpty())
					.collect(Collectors.toList());
		} catch (IOException e) {
			ErrorReport.report("Cannot read " + url, e);
			return List.of();
		}
	}

	// ---------------------------------------------------------------- scanning of one configuration

	private void scan() {
		if (scanned) return;
		// Set before scanning, so each instance scans once even when classes fail.
		scanned = true;
		final ClassLoader loader = getClass().getClassLoader();
		for (String resource : listClassResources()) {
			// Names with '-' are module-info and package-info; META-INF also holds multi-release
			// copies.
			if (resource.indexOf('-') >= 0 || resource.startsWith("META-INF/")) continue; // module-info, package-info, versions
			// Checking the bytes first means only classes that mention a mark are loaded.
			if (!containsMark(loader, resource)) continue;
			final String className = resource.substring(0, resource.length() - ".class".length()).replace('/', '.');
			try {
				final Class<?> c = Class.forName(className, false, loader);
				// The field must be declared by the class itself, so subclasses that inherit it
				// are found only by Java name or by register.
				if (isConcreteSerializable(c) && TypeInfo.declares(c, FIELD_MARK)) {
					register(c.asSubclass(ISerializable.class));
				} else if (VersionConverter.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers())
						&& !c.isAnonymousClass() && !c.isLocalClass()) {
					final java.lang.reflect.Constructor<?> constructor = c.getDeclaredConstructor();
					constructor.setAccessible(true);
					final VersionConverter converter = (VersionConverter) constructor.newInstance();
					for (VersionConverter.ConverterGroup g : converter.getConverters()) {
						final String target = g.getTargetClassName();
						// Groups with no known target, i.e. not delegating to a RenamingConverter,
						// are ignored here and must be registered explicitly.
						if (target != null) groups.computeIfAbsent(target, k -> new ArrayList<>()).add(g);
					}
				}
			} catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
				// a class that cannot be loaded or set up is not serializable here
			}
		}
	}

	private static boolean isConcreteSerializable(Class<?> c) {
		return ISerializable.class.isAssignableFrom(c) && !c.isInterface() && !Modifier.isAbstract(c.getModifiers());
	}

	private static boolean containsMark(ClassLoader loader, String resource) {
		try (InputStream in = loader.getResourceAsStream(resource)) {
			if (in == null) return false;
			// ISO-8859-1 maps each byte to one char, so searching the ASCII marks works on the raw
			// bytes.
			final String text = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
			return text.contains(FIELD_MARK) || text.contains(CONVERTER_MARK);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * @return the class files ("a/b/C.class") of the bundle or class-path entry of this class
	 */
	private Collection<String> listClassResources() {
		try {
			final Bundle bundle = FrameworkUtil.getBundle(getClass());
			if (bundle != null) {
				final BundleWiring wiring = bundle.adapt(BundleWiring.class);
				if (wiring == null) return List.of();
				// LOCAL keeps to the bundle's own entries, not packages it imports.
				return wiring.listResources("/", "*.class",
						BundleWiring.LISTRESOURCES_RECURSE | BundleWiring.LISTRESOURCES_LOCAL);
			}
		} catch (LinkageError e) {
			// plain class path
		}
		try {
			final URL location = getClass().getProtectionDomain().getCodeSource().getLocation();
			// Only file locations can be turned into a path; any other kind of location fails and
			// is reported below.
			final Path root = Paths.get(location.toURI());
			final List<String> ret = new ArrayList<>();
			if (Files.isDirectory(root)) {
				try (Stream<Path> files = Files.walk(root)) {
					files.filter(p -> p.toString().endsWith(".class"))
							.forEach(p -> ret.add(root.relativize(p).toString().replace('\\', '/')));
				}
			} else {
				try (JarFile jar = new JarFile(root.toFile())) {
					for (JarEntry e : java.util.Collections.list(jar.entries())) {
						if (e.getName().endsWith(".class")) ret.add(e.getName());
					}
				}
			}
			return ret;
		} catch (Exception e) {
			// On failure the configuration knows only the classes registered explicitly.
			ErrorReport.report("Cannot list the classes of " + getClass().getName(), e);
			return List.of();
		}
	}
}
