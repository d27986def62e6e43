/*
 * Checks map loading for the labyrinth program. Each built-in map must print back as its resource
 * text through the --dumpMap option. Each malformed map text must make
 * LabirintState.loadFromInputStream throw a message that contains the expected fragment.
 */
package demo.book.labirint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import demo.book.Console;

class MapsTest {

	private static String builtIn(String name) throws IOException {
		try (InputStream is = MapsTest.class.getClassLoader().getResourceAsStream("maps/" + name)) {
			// Both sides are stripped, so trailing newlines in the file or in the printed dump do
			// not affect the comparison.
			return new String(is.readAllBytes(), StandardCharsets.UTF_8).strip();
		}
	}

	@Test
	void builtInMapsLoadAndDump() throws IOException {
		assertEquals(builtIn("mapaD.txt"), Console.run(GUIS2::main, "--map=mapaD.txt", "--dumpMap").strip());
		// With no --map argument, the dump must equal mapaE.txt, which makes that map the default.
		assertEquals(builtIn("mapaE.txt"), Console.run(GUIS2::main, "--dumpMap").strip());
	}

	@Test
	void malformedMapsAreRejected() {
		// Each pair holds a map text and a fragment of the expected message: a blank map, rows of
		// unequal length, an unknown symbol X, an outer cell that is not a wall, zero or two S
		// cells, and zero or two F cells.
		String[][] cases = {
				{ " \n\n", "nema niti jedan redak" },
				{ "WWWW\nWSFW\nWWWWW", "retke različitih veličina" },
				{ "WWWW\nWSXW\nWFEW\nWWWW", "nedozvoljene simbole: [X]" },
				{ "WWWW\nWSFE\nWWWW", "vanjski rub mora biti zid" },
				{ "WWWW\nWEFW\nWWWW", "točno jednu ćeliju označenu s 'S'" },
				{ "WWWWW\nWSFSW\nWWWWW", "točno jednu ćeliju označenu s 'S'" },
				{ "WWWW\nWSEW\nWWWW", "točno jednu ćeliju označenu s 'F'" },
				{ "WWWWW\nWFSFW\nWWWWW", "točno jednu ćeliju označenu s 'F'" } };
		for (String[] c : cases) {
			RuntimeException e = assertThrows(RuntimeException.class,
					() -> LabirintState.loadFromInputStream(new ByteArrayInputStream(c[0].getBytes(StandardCharsets.UTF_8))));
			// The full message is passed as the failure text, so a mismatch shows what was
			// actually thrown.
			assertTrue(e.getMessage().contains(c[1]), e.getMessage());
		}
	}
}
