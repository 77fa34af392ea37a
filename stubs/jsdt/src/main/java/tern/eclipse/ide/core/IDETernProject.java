/*
 * Part of the stand-in for tern.java (served by no reachable registry): written for this project,
 * not taken from tern.java. A tern project kept as the JSON file ".tern-project" at the root of an
 * Eclipse project: {"ecmaVersion": 6, "plugins": {"guess-types": {}, "lint": {...}}}.
 */
package tern.eclipse.ide.core;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.eclipsesource.json.WriterConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

import tern.EcmaVersion;
import tern.server.TernPlugin;

/**
 * Tern project settings of an Eclipse project (see file comment).
 */
final class IDETernProject implements IIDETernProject {

	static final String FILE_NAME = ".tern-project";

	private static final String ECMA_VERSION = "ecmaVersion";
	private static final String PLUGINS = "plugins";

	private final IProject project;
	private final JsonObject json;

	IDETernProject(final IProject project) {
		this(project, new JsonObject());
	}

	private IDETernProject(final IProject project, final JsonObject json) {
		this.project = project;
		this.json = json;
	}

	/** Reads the tern project file of the project. */
	static IDETernProject load(final IProject project) throws IOException {
		final IFile file = project.getFile(FILE_NAME);
		try (InputStream in = file.getContents(true);
				Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			final JsonValue value = Json.parse(reader);
			return new IDETernProject(project, value.isObject() ? value.asObject() : new JsonObject());
		} catch (final CoreException e) {
			throw new IOException(e);
		}
	}

	@Override
	public IProject getProject() {
		return this.project;
	}

	@Override
	public synchronized void setEcmaVersion(final EcmaVersion version) {
		this.json.set(ECMA_VERSION, version.getVersion());
	}

	@Override
	public synchronized void addPlugin(final TernPlugin plugin) {
		if (plugins().get(plugin.getName()) == null)
			plugins().set(plugin.getName(), new JsonObject());
	}

	@Override
	public synchronized void addPlugin(final TernPlugin plugin, final JsonObject options) {
		plugins().set(plugin.getName(), options);
	}

	private JsonObject plugins() {
		final JsonValue plugins = this.json.get(PLUGINS);
		if (plugins != null && plugins.isObject())
			return plugins.asObject();
		final JsonObject created = new JsonObject();
		this.json.set(PLUGINS, created);
		return created;
	}

	/**
	 * Writes the settings to the tern project file; listeners are told before (and may still
	 * change the settings) and after.
	 */
	@Override
	public void save() throws IOException {
		TernCorePlugin.fire(this, ITernProjectLifecycleListener.LifecycleEventType.onSaveBefore);
		final byte[] content;
		synchronized (this) {
			content = this.json.toString(WriterConfig.PRETTY_PRINT).getBytes(StandardCharsets.UTF_8);
		}
		final IFile file = this.project.getFile(FILE_NAME);
		try {
			if (file.exists())
				file.setContents(new ByteArrayInputStream(content), true, false, null);
			else
				file.create(new ByteArrayInputStream(content), true, null);
		} catch (final CoreException e) {
			throw new IOException(e);
		}
		TernCorePlugin.fire(this, ITernProjectLifecycleListener.LifecycleEventType.onSaveAfter);
	}
}
