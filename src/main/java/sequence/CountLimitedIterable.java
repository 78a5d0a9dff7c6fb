package sequence;

import iteration.CountIterator;

import java.util.Iterator;

/**
 * A source that wraps another source together with a non-negative element count.
 */
public final class CountLimitedIterable implements Source {
	public final Source iterable;
	public final int count;

	public CountLimitedIterable(Source iterable, int count) {
		// Both fields are set first, then a negative count is rejected; zero is accepted.
		this.iterable = iterable;
		this.count = count;
		if (count < 0)
			throw new IllegalArgumentException("count must be non-negative, but was " + count + ".");
	}

	@Override
	public Iterator iterator() {
		return new CountIterator(this);
	}
}
