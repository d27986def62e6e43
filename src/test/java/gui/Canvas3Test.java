/*
 * Tests the open-list view Canvas3 on the Istria road map with Buzet as the goal. The open list
 * stays sorted by path cost, by total estimate or by heuristic alone. With the visited set, a
 * revisit that is dearer than a known path is cut off. When showCutOff is on, such nodes stay in
 * the tree as deactivated children; otherwise they are dropped. Double clicks expand nodes, and
 * paints read the list.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.function.ToDoubleFunction;

import org.junit.jupiter.api.Test;

import demo.book.pulabuzet.GraphIstraSucc;

class Canvas3Test {

	private final Views views = new Views();
	private TreeNode<String> root;

	/** The open list as VisualSearch2 builds it, over the road map of Istria, with goal Buzet. */
	private Canvas3<String> search(String from, SortOrder order, ToDoubleFunction<String> h, boolean visited, boolean showCutOff) {
		root = new TreeNode<>(null, from);
		// The root gets its estimate directly, because only expanded children have one computed by
		// the view.
		if (h != null) root.totalEstimatedCost = h.applyAsDouble(from);
		return Views.mount(new Canvas3<>(new Observable(), () -> root, new GraphIstraSucc(), s -> s.equals("Buzet"), views,
				order, h != null, h, visited, showCutOff));
	}

	private List<String> expand(Canvas3<String> open, String... heads) {
		for (String head : heads) views.click(open, head, 2);
		return views.paint(open);
	}

	private static TreeNode<String> child(TreeNode<String> parent, String state, boolean deactivated) {
		// A state can appear twice under one parent, once live and once deactivated, so both the
		// state and the flag are matched.
		return parent.children.stream().filter(n -> n.state.equals(state) && n.deactivated == deactivated).findFirst().orElseThrow();
	}

	@Test
	void openStaysSortedByPathCost() {
		Canvas3<String> open = search("Pula", SortOrder.COST, null, false, false);
		assertEquals(List.of("Medulin", "Vodnjan", "Barban"), expand(open, "Pula"));
		// without the visited set Pula comes back, at 9 + 9, between 12 and 28
		assertEquals(List.of("Vodnjan", "Pula", "Barban"), expand(open, "Medulin"));
		assertEquals(18, child(root.children.get(2), "Pula", false).cost);
	}

	@Test
	void visitedSetCutsRevisitsAndKeepsTheCheaperPath() {
		Canvas3<String> open = search("Pazin", SortOrder.COST, null, true, true);
		assertEquals(List.of("Motovun", "Lupoglav", "Kanfanar", "Višnjan", "Poreč"), expand(open, "Pazin", "Žminj", "Baderna"));
		TreeNode<String> baderna = child(root, "Baderna", false);
		assertEquals(38, child(baderna, "Kanfanar", true).cost, "dearer than Kanfanar on open: cut off");
		child(baderna, "Pazin", true);
		// All four successors of Baderna stay as children, including the cut ones, because
		// showCutOff is on.
		assertEquals(4, baderna.children.size());

		// Buzet is reached first through Motovun at 38 and then through Lupoglav at 37. It stays
		// in the open list once, at the cheaper cost.
		assertEquals(List.of("Kanfanar", "Višnjan", "Poreč", "Grožnjan", "Buzet", "Opatija", "Labin"),
				expand(open, "Motovun", "Lupoglav"));
		assertEquals(38, child(child(root, "Motovun", false), "Buzet", true).cost, "replaced by the cheaper path");
		assertEquals(37, child(child(root, "Lupoglav", false), "Buzet", false).cost);
	}

	@Test
	void withoutShowCutOffCutNodesAreNotInTheTree() {
		Canvas3<String> open = search("Pula", SortOrder.COST, null, true, false);
		assertEquals(List.of("Vodnjan", "Barban"), expand(open, "Pula", "Medulin"));
		// Medulin's only successor is Pula, which is already visited. Without showCutOff it is
		// discarded instead of being added as a deactivated child.
		assertTrue(child(root, "Medulin", false).children.isEmpty());
	}

	@Test
	void preferredHeightCoversEveryCostLine() {
		Canvas3<String> open = search("Pula", SortOrder.COST, null, false, false);
		// Each round expands whatever heads the list, growing the tree until eight nodes are open.
		for (int i = 0; i < 6; i++) views.click(open, views.paint(open).get(0), 2);
		int afterExpansion = open.getPreferredSize().height;
		assertEquals(8, views.paint(open).size());
		Views.Drawn last = views.drawn.get(7);
		// The bottom of the lowest node, plus 5 and one font height, marks where its cost line
		// ends. The preferred height must reach that point both right after the expansions and
		// after a further paint.
		int bottom = last.onScreen().y + last.onScreen().height + 5 + last.fontHeight();
		assertTrue(afterExpansion >= bottom, afterExpansion + " < " + bottom);
		assertTrue(open.getPreferredSize().height >= bottom, open.getPreferredSize().height + " < " + bottom);
	}

	@Test
	void heuristicOrders() {
		Map<String, Double> h = Map.of("Pula", 30.0, "Vodnjan", 30.0, "Barban", 0.0, "Medulin", 10.0);
		// Path costs are Medulin 9, Vodnjan 12 and Barban 28. The totals are 19, 42 and 28, which
		// orders them Medulin, Barban, Vodnjan.
		assertEquals(List.of("Medulin", "Barban", "Vodnjan"),
				expand(search("Pula", SortOrder.TOTAL_ESTIMATE, h::get, false, false), "Pula"));
		// By heuristic alone, Barban 0 comes before Medulin 10 and Vodnjan 30.
		assertEquals(List.of("Barban", "Medulin", "Vodnjan"),
				expand(search("Pula", SortOrder.HEURISTIC, h::get, false, false), "Pula"));
	}
}
