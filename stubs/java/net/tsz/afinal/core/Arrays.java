// Stand-in for afinal's net.tsz.afinal.core.Arrays, which no registry serves.
package net.tsz.afinal.core;

import java.util.List;

public class Arrays {

	public static <T> List<T> asList(T... array) {
		return java.util.Arrays.asList(array);
	}
}
