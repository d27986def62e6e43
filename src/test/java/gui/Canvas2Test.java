/*
 * Tests the open-list view Canvas2 over a small fixed graph. A double click on a listed node
 * expands it and replaces it in the list with its children, placed either at the front or at the
 * back. A single click only moves the selection. Each check paints the view and reads the list in
 * drawing order.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class Canvas2Test {

	private final Views views = new Views();
	private TreeNode<String> root;

	/** The open list as VisualSearch builds it from the start dialog's two check boxes. */
	private Canvas2<String> search(boolean addToEnd, boolean fixOrdering) {
		// A fresh root for every view, so expansions from one search never carry into the next.
		root = new TreeNode<>(null, "A");
		return Views.mount(new Canvas2<>(new Observable(), () -> root,
				Views.graph(Map.of("A", List.of("B", "C", "D"), "B", List.of("E", "F"), "D", List.of("G", "H"))),
				s -> false, views, !addToEnd, fixOrdering));
	}

	@Test
	void addingAtTheStartReversesUnlessOrderIsFixed() {
		Canvas2<String> open = search(false, false);
		views.click(open, "A", 2);
		// Inserted at the front, A's children B, C, D come out reversed.
		assertEquals(List.of("D", "C", "B"), views.paint(open));
		views.click(open, "D", 2);
		// D gives way to H and G, which sit ahead of the remaining C and B.
		assertEquals(List.of("H", "G", "C", "B"), views.paint(open));

		open = search(false, true);
		views.click(open, "A", 2);
		assertEquals(List.of("B", "C", "D"), views.paint(open));
	}

	@Test
	void addingAtTheEndAppendsInOrder() {
		Canvas2<String> open = search(true, false);
		views.click(open, "A", 2);
		views.click(open, "B", 2);
		// A's children B, C, D are appended; then B leaves the front and E, F go after C and D.
		assertEquals(List.of("C", "D", "E", "F"), views.paint(open));
		assertTrue(root.expanded);
		// Expansion also builds the tree: B, the first child, now holds its two successors.
		assertEquals(2, root.children.get(0).children.size());
	}

	@Test
	void singleClickTogglesTheOnlySelection() {
		Canvas2<String> open = search(true, false);
		views.click(open, "A", 2);
		TreeNode<String> b = root.children.get(0), c = root.children.get(1);

		views.click(open, "B", 1);
		assertTrue(b.isSelected());
		views.paint(open);
		assertTrue(views.find("B").config().contains(NodeConfiguration.SELECTED));
		views.click(open, "C", 1);
		assertFalse(b.isSelected());
		assertTrue(c.isSelected());
		views.click(open, "C", 1);
		assertFalse(c.isSelected());
		// Selection toggles the node's flag and nothing more.
		assertFalse(b.expanded, "a single click expands nothing");
	}
}
