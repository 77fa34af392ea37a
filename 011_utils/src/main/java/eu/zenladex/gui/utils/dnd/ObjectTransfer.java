/*
 * An SWT transfer that keeps the real Java object inside this transfer instance and writes only a
 * timestamp token to the native channel. nativeToJava returns the held object only when the token
 * read back equals the one last written, and null otherwise.
 */
package eu.zenladex.gui.utils.dnd;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public abstract class ObjectTransfer<T> extends ByteArrayTransfer {

	private final String[] typeNames;
	private final int[] typeIds;
	private T object;
	private long startTime;

	public ObjectTransfer(String typeName) {
		typeNames = new String[] { typeName };
		typeIds = new int[] { registerType(typeName) };
	}

	@Override
	protected String[] getTypeNames()
	{
		return typeNames;
	}

	@Override
	protected int[] getTypeIds() {
		return typeIds;
	}

	public T getObject()
	{
		return object;
	}

	public void setObject(T obj)
	{
		object = obj;
	}

	@Override
	protected void javaToNative(final Object object, final TransferData transferData) {
		setObject((T) object);
		// A fresh token for each write means only the most recent write matches on read.
		startTime = System.currentTimeMillis();
		if (transferData != null)
			super.javaToNative(String.valueOf(startTime).getBytes(), transferData);
	}

	@Override
	protected Object nativeToJava(final TransferData transferData) {
		final byte[] bytes = (byte[]) super.nativeToJava(transferData);
		if (bytes == null)
			return null;
		final long startTime = Long.parseLong(new String(bytes));
		// E.g. a write at 1000 stores "1000", so reading "1000" returns the object and any other
		// value returns null.
		return this.startTime == startTime ? getObject() : null;
	}

	private TransferMode sourceMode = TransferMode.None;

	public void setSourceMode(final TransferMode sourceMode) {
		this.sourceMode = sourceMode;
	}

	public TransferMode getSourceMode() {
		return sourceMode;
	}

	public void clean()
	{
		setObject(null);
		setSourceMode(TransferMode.None);
	}
}
