/*
 * Round-trips ISerializable test objects through the command tree that ISerializer produces. A
 * Sample is serialized to an ICommand, saved and parsed in the "flatbinary" format through a file
 * and through a byte stream, then deserialized and compared field by field. A version-1 command
 * built by hand must pass through SampleConverter before Sample.read sees it, and a version with
 * no converter must be refused. install() runs once before the tests, so the serializer works with
 * TestConfiguration.
 */
package eu.zenladex.utils.serialize;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What is written reads back equal, through files and streams; an older version is converted by
 * the registered converter before it is read; an unknown version is refused.
 */
public class SerializationTest {

	/** Finds the classes of this test directory, as a bundle's configuration does. */
	public static class TestConfiguration extends SerializationConfiguration {
	}

	/**
	 * Written by Sample as a "part" subcommand carrying a single label property, which read fills
	 * back in.
	 */
	public static class Part implements ISerializable {
		static final String serializedClassName = "test.Part";
		String label;

		Part() {
		}

		Part(String label) {
			this.label = label;
		}

		public void write(ICmdPacker writer) {
			writer.add("label", label);
		}

		public void read(ICmdUnpacker reader) {
			label = reader.getPrimitive("label");
		}
	}

	public static class Sample implements ISerializable {
		static final String serializedClassName = "test.Sample";
		static final String oldSerializedClassName = "test.OldSample";
		/**
		 * serializedClassName and serializedVersion are what the signature carries: the round trip
		 * expects serialized("test.Sample","2"). Version 1 reaches this version through
		 * SampleConverter, and version 7 is expected to be refused.
		 */
		static final int serializedVersion = 2;

		int count;
		double ratio;
		boolean flag;
		String text;
		double[] values;
		String[] names;
		final List<Part> parts = new ArrayList<>();
		int sectionValue;

		/**
		 * read must mirror this layout: each part goes under the repeated name "part" and comes
		 * back through getObjects, and sectionValue lives in the "extra" section, not at top
		 * level.
		 */
		public void write(ICmdPacker writer) {
			writer.add("count", count);
			writer.add("ratio", ratio);
			writer.add("flag", flag);
			writer.add("text", text);
			writer.add("values", values);
			writer.add("names", names);
			for (Part p : parts) writer.add("part", p);
			writer.addSection("extra").add("value", sectionValue);
		}

		public void read(ICmdUnpacker reader) {
			count = reader.getPrimitive("count", Integer.class);
			ratio = reader.getPrimitive("ratio", Double.class);
			flag = reader.getPrimitive("flag", Boolean.class);
			text = reader.getPrimitive("text");
			values = reader.getPrimitive("values");
			names = reader.getPrimitive("names");
			Iterable<Part> read = reader.getObjects("part");
			read.forEach(parts::add);
			sectionValue = reader.getSection("extra").getPrimitive("value");
		}
	}

	/** Version 1: root "serialized(test.OldSample,1)" with "oldCount", parts "part(test.OldPart)" with "name". */
	public static class SampleConverter extends VersionConverter {
		@Override
		public ImmutableSet<ConverterGroup> getConverters() {
			// One group lifts version 1 to 2: the root is renamed to test.Sample, oldCount becomes
			// count and ratio keeps its name.
			return ImmutableSet.of(new DelegatingConverterGroup(new Versions(1, 2),
					new RenamingConverter(ISerializer.ROOT_NAME, Sample.serializedClassName) {
						@Override
						protected ImmutableBiMap<String, String> getPropertiesConverter() {
							return ImmutableBiMap.of("oldCount", "count", "ratio", "ratio");
						}

						@Override
						protected Iterable<IProperty<?>> generateProperties(ICommand orig) {
							List<IProperty<?>> ret = Lists.newArrayList();
							// flag did not exist in version 1 and is made true whenever the old
							// command had oldCount, which is why the converted sample reads flag
							// as true.
							ret.add(ICmdCreator.singleton.newBoolProperty("flag", orig.getPropertyByName("oldCount") != null));
							return ret;
						}

						@Override
						protected ImmutableMap<String, Converter> getSubcommandConverter() {
							// The key is the old subcommand signature with the class name quoted,
							// as in part("test.OldPart"); each match becomes a test.Part whose
							// name property is renamed to label.
							return ImmutableMap.of("part(\"test.OldPart\")", new RenamingConverter("part", Part.serializedClassName) {
								@Override
								protected ImmutableBiMap<String, String> getPropertiesConverter() {
									return ImmutableBiMap.of("name", "label");
								}
							});
						}
					}));
		}
	}

	/**
	 * Installs the configuration once for the class, before any test serializes or deserializes.
	 */
	@BeforeAll
	static void install() {
		SerializationConfiguration.install(new TestConfiguration());
	}

	@Test
	void writtenObjectsReadBackEqual(@TempDir Path dir) {
		Sample s = new Sample();
		s.count = 42;
		s.ratio = 0.125;
		s.flag = true;
		// Accented letters and embedded quotes must survive writing and reading unchanged.
		s.text = "héllo \"world\"";
		// A NaN element and a null element check that arrays keep such members; assertArrayEquals
		// counts NaN equal to NaN.
		s.values = new double[] { 1.5, Double.NaN, -3 };
		s.names = new String[] { "a", null, "c" };
		s.parts.add(new Part("p1"));
		s.parts.add(new Part("p2"));
		s.sectionValue = 7;

		ICommand cmd = ISerializer.singleton.serialize(s);
		assertEquals("serialized(\"test.Sample\",\"2\")", cmd.getSignature());

		File file = dir.resolve("sample.chr").toFile();
		ICmdCreator.singleton.saveOnFile(cmd, file, "flatbinary", true);
		ICommand fromFile = ICmdCreator.singleton.parseFile(file, "flatbinary", true);
		// Equal commands before and after the file prove that the format loses nothing; the stream
		// below repeats this with the flag set to false.
		assertEquals(cmd, fromFile);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ICmdCreator.singleton.save(cmd, out, "flatbinary", false);
		assertEquals(cmd, ICmdCreator.singleton.parse(new ByteArrayInputStream(out.toByteArray()), "flatbinary", false));

		Sample r = ISerializer.singleton.deserialize(fromFile);
		assertEquals(42, r.count);
		assertEquals(0.125, r.ratio);
		assertTrue(r.flag);
		assertEquals(s.text, r.text);
		assertArrayEquals(s.values, r.values);
		assertArrayEquals(s.names, r.names);
		assertEquals(List.of("p1", "p2"), Lists.transform(r.parts, p -> p.label));
		assertEquals(7, r.sectionValue);
		// Serializing the object that was read gives the original command again, so write and read
		// agree.
		assertEquals(cmd, ISerializer.singleton.serialize(r));
	}

	@Test
	void olderVersionIsConvertedBeforeReading() {
		// Built by hand in the old layout: class test.OldSample at version 1, a "dropped" property
		// the converter does not map, a test.OldPart subcommand and an unchanged "extra" section.
		ICommand old = ICmdCreator.singleton.newCommand(ISerializer.ROOT_NAME, "test.OldSample", "1");
		old.addProperty(new Property<>("oldCount", 5));
		old.addProperty(new Property<>("ratio", 2.5));
		old.addProperty(new Property<>("dropped", "x"));
		ICommand part = ICmdCreator.singleton.newCommand("part", "test.OldPart");
		part.addProperty(new Property<>("name", "legacy"));
		old.addSubcommand(part);
		ICommand extra = ICmdCreator.singleton.newCommand("extra");
		extra.addProperty(new Property<>("value", 3));
		old.addSubcommand(extra);

		Sample r = ISerializer.singleton.deserialize(old);
		assertEquals(5, r.count);
		assertEquals(2.5, r.ratio);
		assertTrue(r.flag);
		// Version 1 had no text, so it stays null after conversion.
		assertEquals(null, r.text);
		assertEquals(List.of("legacy"), Lists.transform(r.parts, p -> p.label));
		assertEquals(3, r.sectionValue);

		// No converter leads from version 7, so deserialize must throw SerializeException.
		ICommand unknown = ICmdCreator.singleton.newCommand(ISerializer.ROOT_NAME, "test.Sample", "7");
		assertThrows(SerializeException.class, () -> ISerializer.singleton.deserialize(unknown));
	}
}
