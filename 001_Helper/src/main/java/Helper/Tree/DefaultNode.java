/*
 * Holds one tree position built by a traversal: the wrapped object, its depth, its ancestors and
 * whether it is the first or last among its siblings. init and the flag setters fill it after
 * construction, and the rest only read those values.
 */
package Helper.Tree;

import java.io.Serializable;
import java.util.List;

public class DefaultNode<T> implements Node<T>, Serializable {

	private static final long serialVersionUID = 3545798801362532402L;

	protected T object;
	protected int level;
	protected boolean isFirstSubNode;
	protected boolean isLastSubNode;
	/**
	 * Ancestors run from the root down, so the last entry is the direct parent; the list is empty
	 * for a top-level node.
	 */
	protected List<Node<T>> parents;

	@Override
	public void init(final T object, final int level, final List<Node<T>> parents) {
		this.object = object;
		this.level = level;
		this.parents = parents;
	}

	@Override
	public T object() {
		return object;
	}

	@Override
	public int level() {
		return level;
	}

	@Override
	public Node<T> parent() {
		return parents.isEmpty() ? null : parents.get(parents.size() - 1);
	}

	@Override
	public List<Node<T>> parents() {
		return parents;
	}

	@Override
	public boolean isTopLevel() {
		return level == 0;
	}

	@Override
	public boolean isFirstSubNode() {
		return isFirstSubNode;
	}

	@Override
	public boolean isLastSubNode() {
		return isLastSubNode;
	}

	@Override
	public void setIsFirstSubNode(final boolean flag) {
		isFirstSubNode = flag;
	}

	@Override
	public void setIsLastSubNode(final boolean flag) {
		isLastSubNode = flag;
	}

	/**
	 * Repeats the given pattern once per level of this node.
	 * 
	 * @param pattern
	 *            the indentation unit
	 * @return the indentation string
	 */
	public String indent(final String pattern) {
		// For level 2 and pattern "--" the loop runs twice and returns "----"; a top-level node
		// gets an empty string.
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < level; ++i) {
			sb.append(pattern);
		}
		return sb.toString();
	}

}
