package com.altarex.findobject;

/**
 * Pseudo manifest that shows in the code which permissions the app declares.
 */
public final class Manifest {

	/**
	 * Nested lowercase class so the constant reads as Manifest.permission.C2D_MESSAGE.
	 */
	public static final class permission {
		/** C2DM permission. Usage: permission.C2D_MESSAGE */
		public static final String C2D_MESSAGE = "com.altarex.findobject.permission.C2D_MESSAGE";
	}

}
