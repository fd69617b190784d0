/*
 * Covers two helpers. A CombinedIterator must yield the elements of its added iterators in the
 * order they were added, passing over an empty one between them. A StringComparator must sort
 * nulls before strings and treat two nulls as equal.
 */
package Helper.iterate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import Helper.comparator.StringComparator;

import org.junit.Assert;
import org.junit.Test;

public class CombinedIteratorTest {

	@Test
	public void testEmptyIteratorInBetween() {
		CombinedIterator<String> it = new CombinedIterator<String>();
		it.add(Arrays.asList("a").iterator());
		it.add(Collections.<String>emptyList().iterator());
		it.add(Arrays.asList("b", "c").iterator());
		List<String> all = new ArrayList<String>();
		while (it.hasNext()) {
			all.add(it.next());
		}
		Assert.assertEquals(Arrays.asList("a", "b", "c"), all);
	}

	/** Nulls sort first, and two nulls are equal. */
	@Test
	public void testSortingWithNulls() {
		List<String> names = new ArrayList<String>(Arrays.asList("b", null, "a", null));
		Collections.sort(names, new StringComparator<String>());
		Assert.assertEquals(Arrays.asList(null, null, "a", "b"), names);
		// The comparator is also called directly: a string compared with null must give exactly 1,
		// not just some positive number.
		Assert.assertEquals(1, new StringComparator<String>().compare("a", null));
	}
}
