/*
 * Contract for a tree position filled in by init after construction, exposing depth, ancestors and
 * sibling-order flags.
 */
package Helper.Tree;

import java.util.List;

public interface Node<T> {

	void init(final T e, final int level, final List<Node<T>> parents);

	T object();

	int level();

	Node<?> parent();

	List<Node<T>> parents();

	boolean isTopLevel();

	boolean isFirstSubNode();

	boolean isLastSubNode();

	void setIsFirstSubNode(final boolean flag);

	void setIsLastSubNode(final boolean flag);

}
