public abstract interface SoftKeys {
	public abstract int leftSoftKey();

	public abstract int rightSoftKey();

	/**
	 * Set when the interface is initialised; initBeginFlag always returns true.
	 */
	public static boolean beginFlag = initBeginFlag();

	static boolean initBeginFlag() {
		int[] values = {20, 33, 17};
		return true;
	}
}
