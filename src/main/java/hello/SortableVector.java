/*
 * Vector that sorts itself in place by recursive quicksort, taking each range's last element as
 * pivot and letting the PairTest from construction decide each element's side.
 */
package hello;

import java.util.Vector;

public final class SortableVector extends Vector {
	
	private PairTest comparator;
	
	public SortableVector(PairTest test) {
		comparator = test;
	}
	
	public final void sort() {
		// An empty or one-element vector gives hi <= lo, so nothing is moved.
		quickSort(0, size() - 1);
	}
	
	private final void quickSort(int lo, int hi) {
		if (hi > lo) {
			Object pivot = elementAt(hi);
			int i = lo - 1;
			int j = hi;
			
			while (true) {
				while (true) {
					PairTest cmp = comparator;
					i++;
					if (!cmp.matches(elementAt(i), pivot)) {
						break;
					}
				}
				
				// This scan stops at index 0 or at the first element that overlaps the pivot.
				while (j > 0) {
					PairTest cmp = comparator;
					j--;
					if (cmp.overlaps(elementAt(j), pivot)) {
						break;
					}
				}
				
				if (i >= j) {
					break;
				}
				swap(i, j);
			}
			
			// Puts the pivot in its final slot i, then sorts each side of it.
			swap(i, hi);
			quickSort(lo, i - 1);
			quickSort(i + 1, hi);
		}
	}
	
	private final void swap(int a, int b) {
		Object tmp = elementAt(a);
		setElementAt(elementAt(b), a);
		setElementAt(tmp, b);
	}
}
