package com.mivorio.dev518376.app501468;

import java.util.Arrays;

/**
 * Class management of a pool of  elements
 */
public abstract class ElementPool<E> {
	/**
	 * When positions is non-null, slot i holds the element for index positions[i], and -1 marks an
	 * empty slot.
	 */
	private E[] elements;
	private int[] positions;
	private int size;
	private int minCapacity;
	private int growthStep;

	/**
	 * @param minCapacity - the largest size that a plain array serves from the start.
	 * @param growthStep - the step by which the storage grows.
	 */
	protected ElementPool(int minCapacity, int growthStep) {
		this.minCapacity = minCapacity;
		this.growthStep = growthStep;
	}

	/**
	 * This must create a new, single element
	 */
	protected abstract E createElement();

	/**
	 * This must get rid of an element that we no longer need.
	 */
	protected abstract void releaseElement(E element);

	/**
	 * This must create a new array of elements (used as storage)
	 */
	protected abstract E[] newArray(int capacity);

	/**
	 * Expand it to the given virtual capacity, and set the size.
	 *
	 * @param virtualCapacity - capacity.
	 * @param newSize - The new size.
	 */
	public final void ensureCapacity(int virtualCapacity, int newSize) {
		// Grow the storage if the requested capacity exceeds it.
		if (elements != null && virtualCapacity > elements.length) {
			// This rounds past the request to the next multiple of growthStep. For example, with a
			// step of 10, 25 becomes 30 and 30 becomes 40. A growthStep of 0 divides by zero.
			virtualCapacity = (virtualCapacity / growthStep + 1) * growthStep;

			if (positions != null) {
				int totalLength = virtualCapacity;
				if (elements == null || elements.length < positions.length) {
					throw new IllegalStateException("positions.length > elements.length");
				}
				E[] newElements = newArray(totalLength);
				int[] newPositions = new int[totalLength];
				Arrays.fill(newPositions, -1);
				for (int i = 0; i < positions.length; i++) {
					int position = positions[i];
					if (position != -1) {
						// Entries are placed again at index modulo the new length. Elements in
						// slots marked -1 are released.
						int newIndex = position % totalLength;
						newElements[newIndex] = elements[i];
						newPositions[newIndex] = position;
					} else if (elements[i] != null) {
						// Get rid of this one.
						releaseElement(elements[i]);
					}
				}
				elements = newElements;
				positions = newPositions;
			} else if (elements != null) {
				E[] newElements = newArray(virtualCapacity);
				System.arraycopy(elements, 0, newElements, 0, elements.length);
				elements = newElements;
			}
		}

		if (elements == null) {
			// A size that fits gets a plain array. A larger size gets wrapped slots tracked by
			// positions.
			if (newSize <= Math.max(virtualCapacity, minCapacity)) {
				elements = newArray(Math.max(newSize, virtualCapacity));
				positions = null;
			} else {
				virtualCapacity = Math.max(virtualCapacity, growthStep);

				elements = newArray(virtualCapacity);
				positions = new int[virtualCapacity];
				Arrays.fill(positions, -1);
			}
		}
		size = newSize;
	}

	public final E get(int index) {
		// This will allocate more space.
		ensureCapacity(elements != null ? elements.length : growthStep, size);

		if (elements != null) {
			if (elements.length >= size) {
				if (elements[index] == null) {
					elements[index] = createElement();
				}
				return elements[index];
			} else {
				// When size exceeds storage, an index uses slot index % length. An element there
				// held for another index is released.
				int elementIndex = index % elements.length;
				if (elements[elementIndex] != null) {
					if (positions == null || positions[elementIndex] != index) {
						releaseElement(elements[elementIndex]);
						elements[elementIndex] = createElement();
					}
				} else {
					elements[elementIndex] = createElement();
				}
				if (positions != null) {
					positions[elementIndex] = index;
				}
				return elements[elementIndex];
			}
		}

		return null;
	}
}
