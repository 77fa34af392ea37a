package eu.zenladex.utils.serialize;

import java.util.List;

/**
 * A node of the tree in which objects are stored: a name, a list of string arguments, named
 * properties and ordered sub-commands.
 * <p>
 * A serialized object is a command named after the key it was written under (the root is named
 * {@value ISerializer#ROOT_NAME}) whose first argument is the serialized class name of the object
 * and whose second argument, present only when it is not 0, is its serialized version; a section
 * (see {@link ICmdPacker#addSection(String)}) is a command with no argument. The
 * {@linkplain #getSignature() signature} of a command, e.g. <code>series("a.b.Series")</code>,
 * identifies sub-commands in {@link VersionConverter}s.
 * <p>
 * Two commands are equal when their names, arguments, properties (in order, arrays compared by
 * content) and sub-commands are equal.
 */
public interface ICommand {

	/**
	 * @return the name of the command
	 */
	String getName();

	/**
	 * @return the arguments, unmodifiable
	 */
	List<String> getArguments();

	/**
	 * @return the name followed by the quoted arguments in brackets, separated by commas with no
	 *         space, e.g. <code>series("a.b.Series")</code> or <code>section()</code>; quotes and
	 *         backslashes inside an argument are escaped with a backslash
	 */
	String getSignature();

	/**
	 * @return the properties in the order they were added, unmodifiable
	 */
	List<IProperty<?>> getProperties();

	/**
	 * @return the property with this name (names are compared ignoring case, as the old formats
	 *         wrote them in lower case), or null if there is none
	 */
	IProperty<?> getPropertyByName(String name);

	/**
	 * @return the value of the property with this name, or null if there is none
	 */
	Object getPropertyValueByName(String name);

	/**
	 * Adds a property; a property with the same name (ignoring case) is replaced in place.
	 */
	void addProperty(IProperty<?> property);

	/**
	 * @return the sub-commands in the order they were added, unmodifiable
	 */
	List<ICommand> getSubcommands();

	/**
	 * Appends a sub-command (several may share a name).
	 */
	void addSubcommand(ICommand subcommand);
}
