package eu.zenladex.utils.serialize;

/**
 * A named value held by an {@link ICommand}.
 * <p>
 * Values are booleans, integers, longs, doubles, strings, arrays of these, or byte arrays. Create
 * properties with {@link ICmdCreator}, or through an {@link ICmdPacker}.
 *
 * @param <T>
 *            type of the value
 */
public interface IProperty<T> {

	/**
	 * @return the property name, unique within its command
	 */
	String getName();

	/**
	 * @return the value (arrays are returned as held, not copied)
	 */
	T getValue();
}
