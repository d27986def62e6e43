/*
 * Checks that two puzzle programs reject the same three bad configurations with identical
 * messages. One program takes the configuration as a bare argument and the other takes it after
 * --config=.
 */
package demo.book.slagalica;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

import demo.book.Console;

class ConfigurationTest {

	private static void assertRejects(Consumer<String[]> main, String prefix) {
		// Eight characters is too short; nine characters with no asterisk lack the empty field;
		// two asterisks leave the 8 missing.
		assertEquals("Konfiguracija: '12345678' ne valja.", Console.run(main, prefix + "12345678").strip());
		assertEquals("Konfiguracija: '123456789' ne valja. Nedostaje prazno polje (koristite zvjezdicu).",
				Console.run(main, prefix + "123456789").strip());
		assertEquals("Konfiguracija: '1234567**' ne valja. Nedostaje '8'.", Console.run(main, prefix + "1234567**").strip());
	}

	@Test
	void expanderRejectsBadConfiguration() {
		assertRejects(GUI::main, "");
	}

	@Test
	void orderedSearchRejectsBadConfiguration() {
		assertRejects(GUIS2::main, "--config=");
	}
}
