import java.util.Comparator;
import java.util.Vector;

/**
Use a quicksort algorithm to sort a vector of objects.  
*/

class Sorter
{

	//============================================================================
	// Methods
	//============================================================================

	/**
	 * Method sort.
	 * @param v
	 * @param c
	 */
	public static void sort(Vector v, Comparator c) {
		// An empty vector passes -1 as the upper bound and is left as is.
		sort(v, 0, v.size()-1, c);
	}

	/**
	 * Method sort.
	 * @param v
	 * @param i
	 * @param j
	 * @param c
	 */
	private static void sort(Vector v, int i, int j, Comparator c) {
		int left = i;
		int right = j;
		if (j>i) {
			// The middle element is the pivot; it is held by reference, so swaps that move it do
			// not change the value compared against.
			Object mi = v.elementAt((i+j) / 2);
			while (left <= right) {
				// The bounds checks keep the scans inside i..j even when every element compares
				// equal to the pivot.
				while ((left < j) && (c.compare(v.elementAt(left), mi)<0))
					++left;
				while ((right > i) && (c.compare(v.elementAt(right), mi)>0))
					--right;
				if (left <= right) {
					// Despite the name, this swaps the two elements; equal elements may be
					// swapped, so the sort is not stable.
					reverse(v, left, right);
					++left;
					--right;
				}
			}
			if (i < right)
				sort(v, i, right, c);
			if (left < j)
				sort(v, left, j, c);
		}
	}

	/**
	 * Swaps the elements at positions i and j.
	 * @param v
	 * @param i
	 * @param j
	 */
	private static void reverse(Vector v, int i, int j) {
		Object temp = v.elementAt(i);
		v.setElementAt(v.elementAt(j), i);
		v.setElementAt(temp, j);
	}
}
