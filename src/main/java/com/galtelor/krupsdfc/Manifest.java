/*
 * Holds one permission-name string constant in a nested class.
 */
package com.galtelor.krupsdfc;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.app.nowfloats_672.permission.C2D_MESSAGE";
	}
}
