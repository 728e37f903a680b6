/*
 * Holds one two-dimensional int table in a static field that starts as null.
 */
package unnamed;

public final class SharedTable
{
	public static int[][] table = null;
}
