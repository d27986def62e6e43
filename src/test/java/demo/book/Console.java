/*
 * Captures a program's printed output by swapping System.out for a UTF-8 stream over an in-memory
 * buffer while the given main runs.
 */
package demo.book;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

/**
 * Test helper: runs a program's main and returns what it printed.
 */
public class Console {

	public static String run(Consumer<String[]> main, String... args) {
		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
		try {
			main.accept(args);
		} finally {
			// Restored in finally, so a main that throws still leaves later code printing to the
			// real console.
			System.setOut(old);
		}
		return bytes.toString(StandardCharsets.UTF_8);
	}
}
