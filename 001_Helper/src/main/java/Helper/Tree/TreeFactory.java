/*
 * Flattens a tree into a list of nodes in depth-first pre-order, with subclasses supplying each
 * object's children and, if wanted, their own node type. The public traverse methods start at
 * level 0 with an empty ancestor stack, and the recursive one wraps each object before descending
 * into its filtered children.
 */
package Helper.Tree;

import Helper.Filter.Filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class TreeFactory<T> {

	protected final Filter<T> filter;

	public TreeFactory() {
		this(null);
	}

	public TreeFactory(final Filter<T> filter) {
		this.filter = filter;
	}

	protected abstract Collection<T> childrenFor(final T object);

	public List<Node<T>> traverse(final T object, final int maxLevel) throws Exception {
		final List<Node<T>> answer = new ArrayList<Node<T>>();
		traverse(object, maxLevel, answer);
		return answer;
	}

	public void traverse(final T object, final int maxLevel, final List<Node<T>> answer) throws Exception {
		traverse(object, maxLevel, answer, 0, true, true, new ArrayList<Node<T>>());
	}

	protected void traverse(final T object, final int maxLevel, final List<Node<T>> answer, final int level, final boolean isFirstSubNode, final boolean isLastSubNode, final List<Node<T>> parents)
			throws Exception {
		final Node<T> node = nodeFor(object);
		// parents is one shared stack, pushed before the children and popped after them, so each
		// node keeps its own copy as a snapshot.
		node.init(object, level, new ArrayList<Node<T>>(parents));
		node.setIsFirstSubNode(isFirstSubNode);
		node.setIsLastSubNode(isLastSubNode);
		answer.add(node);
		// A positive maxLevel stops descent at that depth: with maxLevel 1 the result is the root
		// and its direct children. Zero or less means no limit.
		if (maxLevel > 0 && level >= maxLevel)
			return;
		// childrenFor, and the filter when set, must return a non-null collection because isEmpty
		// is called on it.
		Collection<T> children = childrenFor(object);
		if (filter != null)
			children = filter.filter(children);
		if (children.isEmpty())
			return;
		parents.add(node);
		final int size = children.size();
		int i = 0;
		for (final T c : children) {
			// With a single child, both the first and last flags are true.
			traverse(c, maxLevel, answer, level + 1, i == 0, i == size - 1, parents);
			++i;
		}
		parents.remove(node);
	}

	protected Node<T> nodeFor(final T e) { // this method can be overriden in derived class
		return new DefaultNode<T>();
	}

}
