/*
 * Checks that the road-map program prints an error naming the town when --from or --to gives an
 * unknown or empty town.
 */
package demo.book.pulabuzet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import demo.book.Console;

class GUISTest {

	@Test
	void unknownTownIsRejected() {
		assertEquals("Grad Trst nije valjan.", Console.run(GUIS::main, "--from=Trst").strip());
		assertEquals("Grad  nije valjan.", Console.run(GUIS::main, "--to=").strip());
	}
}
