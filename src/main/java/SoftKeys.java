/**
 * Supplies the device key codes that count as the left and right soft keys.
 */
public interface SoftKeys {
	public int leftSoftKey();

	public int rightSoftKey();

	public static boolean beginFlag = initBeginFlag();

	static boolean initBeginFlag() {
		return true;
	}
}
