/*
 * Opens a VisualExpander window on the Swing event thread for the three-disk puzzle in GUIS2,
 * starting with every disk on peg 1 and using HanoiState's successors, goal test and drawer.
 */
package demo.book.hanoi;

import gui.NodeDrawer;
import gui.VisualExpander;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

public class GUI {
	public static void main(String[] args) {
		// Pokrećemo našu korisničku aplikaciju:
		Function<GUIS2.HanoiState, Set<GUIS2.HanoiState>> succ = s -> s.successors();
		Predicate<GUIS2.HanoiState> goal = s -> s.isGoal();
		NodeDrawer<GUIS2.HanoiState> nodeDrawer = new GUIS2.HanoiNodeDrawer();
		SwingUtilities.invokeLater(() -> new VisualExpander<>(new GUIS2.HanoiState(1, 1, 1), succ, goal, nodeDrawer).setVisible(true));
	}

	/**
	 * Collects the arguments into an insertion-ordered set, keeping equal ones once.
	 */
	@SafeVarargs
	static <T> Set<T> setof(T... ts){
		Set<T> set = new LinkedHashSet<>();
		for(T t : ts) {
			set.add(t);
		}
		return set;
	}
}
