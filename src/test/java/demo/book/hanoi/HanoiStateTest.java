package demo.book.hanoi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

import demo.book.hanoi.GUIS2.HanoiState;

/**
 * Set.of comparison relies on HanoiState equality by value, not by identity.
 */
class HanoiStateTest {

	// HanoiState(peg of the largest disk, of the middle one, of the smallest one)

	@Test
	void successorsAreExactlyTheLegalMoves() {
		// All disks on peg 1 means only the smallest can move, to peg 2 or 3.
		assertEquals(Set.of(new HanoiState(1, 1, 2), new HanoiState(1, 1, 3)), new HanoiState(1, 1, 1).successors());
		// largest alone on 1, the other two on 2: the largest may go to 3, the smallest anywhere
		assertEquals(Set.of(new HanoiState(3, 2, 2), new HanoiState(1, 2, 1), new HanoiState(1, 2, 3)),
				new HanoiState(1, 2, 2).successors());
		// one disk on each peg: the middle one may only go onto the largest
		assertEquals(Set.of(new HanoiState(1, 1, 3), new HanoiState(1, 2, 1), new HanoiState(1, 2, 2)),
				new HanoiState(1, 2, 3).successors());
	}

	@Test
	void goalAndHeuristics() {
		assertTrue(new HanoiState(3, 3, 3).isGoal());
		assertFalse(new HanoiState(3, 3, 1).isGoal());

		assertEquals(3, GUIS2.H1.applyAsDouble(new HanoiState(1, 1, 1)));
		// H2 is 0 at the goal and 1 when only the smallest disk is still away.
		assertEquals(0, GUIS2.H2.applyAsDouble(new HanoiState(3, 3, 3)));
		assertEquals(1, GUIS2.H2.applyAsDouble(new HanoiState(3, 3, 1)));
		// smaller disks on peg 3 above a largest disk that is not there must move away again
		assertEquals(5, GUIS2.H2.applyAsDouble(new HanoiState(1, 3, 3)));
		assertEquals(3, GUIS2.H2.applyAsDouble(new HanoiState(3, 1, 3)));
	}
}
