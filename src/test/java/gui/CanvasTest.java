/*
 * Tests the tree view Canvas with expansion by double click turned on. A double click expands a
 * node once, and a goal node is marked instead of expanded. The arrow keys pan, the wheel zooms
 * and a mouse drag moves the tree, and clicks still hit the node drawn under them afterwards.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

class CanvasTest {

	private final Views views = new Views();
	private final Predicate<String> goal = s -> s.equals("F");
	private final TreeNode<String> root = new TreeNode<>(null, "A");

	/** The tree view as VisualExpander builds it: expansion by double click is on. */
	private Canvas<String> expander() {
		// The root is not created by an expansion, so its goal flag is set by hand from the same
		// predicate the view receives.
		root.goal = goal.test(root.state);
		return Views.mount(new Canvas<>(new Observable(), () -> root,
				Views.graph(Map.of("A", List.of("B", "F"), "F", List.of("G"))), goal, views, true));
	}

	@Test
	void doubleClickExpandsOnceAndStopsAtGoal() {
		Canvas<String> canvas = expander();
		views.click(canvas, "A", 2);
		assertTrue(root.expanded);
		// Painting draws a parent before its children.
		assertEquals(List.of("A", "B", "F"), views.paint(canvas));

		TreeNode<String> f = root.children.get(1);
		// F is a goal, so the double click marks it as found and leaves its successor G
		// unexpanded.
		views.click(canvas, "F", 2);
		assertTrue(f.goalDetected);
		assertFalse(f.expanded);
		assertTrue(f.children.isEmpty());
		assertTrue(views.find("F").config().contains(NodeConfiguration.GOAL));

		// A second double click on an expanded node adds no duplicate children.
		views.click(canvas, "A", 2);
		assertEquals(2, root.children.size());
	}

	@Test
	void clicksHitTheNodeAfterPanAndZoom() {
		Canvas<String> canvas = expander();
		views.paint(canvas);
		int x = views.find("A").onScreen().x;
		// headless, no component has the keyboard focus, so the key goes to the view's listener
		canvas.getKeyListeners()[0].keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
		views.paint(canvas);
		assertEquals(x + 10, views.find("A").onScreen().x, "the arrow key pans");
		// One wheel step up at (150, 40) zooms in, and a node 40 wide becomes about 40 × 4/3 ≈ 53.
		canvas.dispatchEvent(new MouseWheelEvent(canvas, MouseEvent.MOUSE_WHEEL, 0, 0, 150, 40, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
		views.paint(canvas);
		assertEquals(53, views.find("A").onScreen().width, 1, "zoomed in by 4/3");
		x = views.find("A").onScreen().x;
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, 100, 100, 1, false, MouseEvent.BUTTON1));
		// A press at (100, 100) dragged to (130, 120) moves the tree by 30 horizontally.
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, 0, 130, 120, 1, false, MouseEvent.BUTTON1));
		views.paint(canvas);
		assertEquals(x + 30, views.find("A").onScreen().x, 1, "the tree follows the drag");
		// The click targets the rectangle from the latest paint, so it tests hit detection through
		// the pan, zoom and drag.
		views.click(canvas, "A", 1);
		assertFalse(root.expanded, "a single click does not expand");
		views.click(canvas, "A", 2);
		assertTrue(root.expanded);
	}
}
