/*
 * Runs a labyrinth path search in a Swing window. main parses command-line flags into one-element
 * arrays, fills in defaults and loads the map through tryLoadState, which looks for a built-in
 * resource and then a file on disk. It then either prints the map and stops, or builds the
 * successor function, goal test, node painter and Manhattan heuristic and hands them to a
 * VisualSearch2 window. LabirintState supplies the map, the current position and the validity
 * checks these pieces call.
 */
package demo.book.labirint;

import gui.NodeConfiguration;
import gui.NodeDrawer;
import gui.SortOrder;
import gui.StateCostPair;
import gui.VisualSearch2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

import javax.swing.SwingUtilities;

public class GUIS2 {
	
	private static void help() {
		System.out.println("Argumenti:");
		System.out.println("  --map=imemape");
		System.out.println("  --showCutOff=1/true/on/0/false/off");
		System.out.println("  --visited=1/true/on/0/false/off");
		System.out.println("  --dumpMap");
		System.out.println("  --order=cost/heuristic/total");
		System.out.println();
		System.out.println("Kod poretka (--order) 'cost' znači prema cijeni do tada prijeđenog puta, 'heuristic' znači samo prema heuristici,"
				+ " 'total' znači prema ukupnoj procjeni puta.");
		System.out.println();
		System.out.println(
				"imemape može biti ime jedne od ugrađenih mapa: mapaD.txt i mapaE.txt, ili može biti staza do datoteke "
						+ "s mapom na disku.");
		System.out.println();
		System.out.println(
				"Ako se zada argument  --dumpMap, neće se pokrenuti pretraživanje, već se se na zaslon ispisati datoteka s mapom.");
	}

	/**
	 * Each setting lives in a one-element array so the final lambda can read it, because it
	 * captures the effectively final array. Arguments are read left to right, so a later flag
	 * overrides an earlier one. Any invalid or unknown argument prints help and exits without
	 * searching.
	 */
	public static void main(String[] args) {
		String[] _map = new String[1];
		SortOrder[] _order = new SortOrder[1];
		boolean[] _dumpMap = new boolean[1];
		boolean[] _showCutOff = { true };
		boolean[] _noDuplicates = { true };

		for (int i = 0; i < args.length; i++) {
			String s = args[i];
			if (s.equals("--help") || s.equals("-h") || s.equals("/help") || s.equals("/h")) {
				help();
				return;
			} else if (s.startsWith("--order=")) {
				String v = s.substring("--order=".length());
				if (v.equals("cost")) {
					_order[0] = SortOrder.COST;
				} else if (v.equals("heuristic")) {
					_order[0] = SortOrder.HEURISTIC;
				} else if (v.equals("total")) {
					_order[0] = SortOrder.TOTAL_ESTIMATE;
				} else {
					System.out.println("Neispravan argument: " + s);
					help();
					return;
				}
			} else if (s.startsWith("--map=")) {
				_map[0] = s.substring("--map=".length());
			} else if (s.equals("--dumpMap")) {
				_dumpMap[0] = true;
			} else if (s.startsWith("--visited=")) {
				String v = s.substring("--visited=".length());
				if (v.equals("1") || v.equals("true") || v.equals("on")) {
					_noDuplicates[0] = true;
				} else if (v.equals("0") || v.equals("false") || v.equals("off")) {
					_noDuplicates[0] = false;
				} else {
					System.out.println("Neispravan argument: " + s);
					help();
					return;
				}
			} else if (s.startsWith("--showCutOff=")) {
				String v = s.substring("--showCutOff=".length());
				if (v.equals("1") || v.equals("true") || v.equals("on")) {
					_showCutOff[0] = true;
				} else if (v.equals("0") || v.equals("false") || v.equals("off")) {
					_showCutOff[0] = false;
				} else {
					System.out.println("Neispravan argument: " + s);
					help();
					return;
				}
			} else {
				System.out.println("Nepoznat argument: " + s);
				help();
				return;
			}
		}

		// Defaults when a flag is absent: map mapaE.txt and order COST. Visited-state tracking and
		// showing cut-off nodes both default to true.
		if (_map[0] == null) {
			_map[0] = "mapaE.txt";
		}
		if (_order[0] == null) {
			_order[0] = SortOrder.COST;
		}

		// Ovdje kôd počinje s pravim radom...
		LabirintState startState = tryLoadState(_map[0]);
		if (startState == null) {
			return;
		}
		if (_dumpMap[0]) {
			writeMap(startState);
			return;
		}

		// Each state gets up to four successors, in the order down, up, right, left, each with
		// cost 1.0. isValidPosition is checked before atPosition because atPosition throws on a
		// wall or an out-of-range cell. LabirintState equality uses only row and column, so the
		// set compares positions.
		Function<LabirintState, Set<StateCostPair<LabirintState>>> succ = state -> {
			Set<StateCostPair<LabirintState>> set = new LinkedHashSet<>();
			int r = state.getRow();
			int c = state.getColumn();
			if (state.isValidPosition(r + 1, c)) {
				set.add(new StateCostPair<>(state.atPosition(r + 1, c), 1.0));
			}
			if (state.isValidPosition(r - 1, c)) {
				set.add(new StateCostPair<>(state.atPosition(r - 1, c), 1.0));
			}
			if (state.isValidPosition(r, c + 1)) {
				set.add(new StateCostPair<>(state.atPosition(r, c + 1), 1.0));
			}
			if (state.isValidPosition(r, c - 1)) {
				set.add(new StateCostPair<>(state.atPosition(r, c - 1), 1.0));
			}
			return set;
		};

		System.out.println("Radimo s mapom:");
		writeMap(startState);
		System.out.println();
		System.out.println("Početni položaj je: r=" + startState.getRow() + ", c=" + startState.getColumn());
		int[] f = startState.getTargetPosition();
		System.out.println("Ciljni položaj je: r=" + f[0] + ", c=" + f[1]);
		System.out.println("Koristimo kolekciju posjećenih stanja: " + (_noDuplicates[0] ? "DA" : "NE"));
		// The cut-off setting is printed only when visited states are tracked.
		if (_noDuplicates[0]) {
			System.out.println("Prikazivat ćemo odsječene čvorove: " + (_showCutOff[0] ? "DA" : "NE"));
		}
		System.out.println("Koristimo poredak: " + _order[0]);
		if (_order[0] != SortOrder.COST) {
			System.out.println("Koristimo Manhattan heuristiku.");
		}
		Predicate<LabirintState> goal = LabirintState::isGoal;

		// Each node is painted as a thumbnail of the whole map, with the state's position in red.
		NodeDrawer<LabirintState> nodeDrawer = new NodeDrawer<LabirintState>() {
			final int SIZE = 5;

			@Override
			public void drawState(Graphics2D g, Rectangle rect, LabirintState state, Set<NodeConfiguration> config) {
				// The magenta halo is 10 px larger on each side and is drawn first, so the node
				// fill then covers its centre and leaves a ring.
				if (config.contains(NodeConfiguration.DETECTED_AS_GOAL)) {
					Rectangle r = new Rectangle(rect);
					r.grow(10, 10);
					g.setColor(Color.MAGENTA);
					g.fillOval(r.x, r.y, r.width, r.height);
				}
				if (config.contains(NodeConfiguration.EXPANDED)) {
					g.setColor(Color.GREEN);
					g.fill(rect);
				} else {
					g.setColor(Color.YELLOW);
					g.fill(rect);
				}
				if (config.contains(NodeConfiguration.GOAL)) {
					Rectangle r = new Rectangle(rect);
					g.setColor(Color.RED);
					r.grow(1, 1);
					g.draw(r);
					r.grow(1, 1);
					g.draw(r);
				}
				int w = state.getWidth();
				int h = state.getHeight();
				// Integer division gives the cell size. With measureNode's 5 px per cell, a
				// 10-column map gets a 50 px wide rectangle and dx = 5. The grid lines below use
				// width*c/w instead, so they stay inside the rectangle even when it is not an
				// exact multiple of the cell size.
				int dx = rect.width / w;
				int dy = rect.height / h;
				for (int r = 0; r < h; r++) {
					for (int c = 0; c < w; c++) {
						char s = state.getCell(r, c);
						if (s == 'W') {
							g.setColor(Color.BLUE);
							g.fillRect(rect.x + c * dx, rect.y + r * dy, dx, dy);
						}
						if (s == 'F') {
							g.setColor(Color.MAGENTA);
							g.fillOval(rect.x + c * dx, rect.y + r * dy, dx, dy);
						}
						if (r == state.getRow() && c == state.getColumn()) {
							g.setColor(Color.RED);
							g.fillRect(rect.x + c * dx, rect.y + r * dy, dx, dy);
						}
					}
				}
				g.setColor(Color.BLACK);
				for (int r = 0; r <= h; r++) {
					g.drawLine(rect.x, rect.y + rect.height * r / h, rect.x + rect.width,
							rect.y + rect.height * r / h);
				}
				for (int c = 0; c <= w; c++) {
					g.drawLine(rect.x + rect.width * c / w, rect.y, rect.x + rect.width * c / w,
							rect.y + rect.height);
				}
				// A translucent hatch is drawn every 4 px for SELECTED and every 2 px for
				// DEACTIVATED. The previous colour is restored after each.
				if (config.contains(NodeConfiguration.SELECTED)) {
					Color c = g.getColor();
					g.setColor(new Color(0, 0, 255, 128));
					for (int i = 0; i < rect.height; i += 4) {
						g.drawLine(rect.x, rect.y + i, rect.x + rect.width, rect.y + i);
					}
					for (int i = 0; i < rect.width; i += 4) {
						g.drawLine(rect.x + i, rect.y, rect.x + i, rect.y + rect.height);
					}
					g.setColor(c);
				}
				if (config.contains(NodeConfiguration.DEACTIVATED)) {
					Color c = g.getColor();
					g.setColor(new Color(255, 255, 255, 128));
					for (int i = 0; i < rect.height; i += 2) {
						g.drawLine(rect.x, rect.y + i, rect.x + rect.width, rect.y + i);
					}
					for (int i = 0; i < rect.width; i += 2) {
						g.drawLine(rect.x + i, rect.y, rect.x + i, rect.y + rect.height);
					}
					g.setColor(c);
					return;
				}

			}

			@Override
			public Dimension measureNode(Graphics2D g, LabirintState state, Set<NodeConfiguration> config) {
				// Five pixels per map cell, so a 10x7 map measures 50x35.
				return new Dimension(state.getWidth() * SIZE, state.getHeight() * SIZE);
			}
		};

		// Manhattan distance to the target from getTargetPosition. For example, at (1,3) with the
		// target at (3,1) it gives |1-3|+|3-1| = 4. It is passed only for the HEURISTIC and
		// TOTAL_ESTIMATE orders; with COST, null is passed instead.
		ToDoubleFunction<LabirintState> h = state -> {
			return Math.abs(state.getRow() - f[0]) + Math.abs(state.getColumn() - f[1]);
		};

		// The window is created and shown on the Swing event thread.
		SwingUtilities.invokeLater(() -> {
			new VisualSearch2<>(startState, succ, goal, nodeDrawer, _order[0],
					_order[0] != SortOrder.COST, _order[0] == SortOrder.COST ? null : h, _noDuplicates[0], _showCutOff[0])
							.setVisible(true);
		});
	}

	/**
	 * Prints the map row by row, one character per cell, as loaded from the input.
	 */
	private static void writeMap(LabirintState s) {
		int w = s.getWidth();
		int h = s.getHeight();
		for (int r = 0; r < h; r++) {
			for (int c = 0; c < w; c++) {
				System.out.print(s.getCell(r, c));
			}
			System.out.println();
		}
	}

	/**
	 * Looks for the classpath resource "maps/" + path first, then for path as a file on disk. An
	 * unreadable file and a map rejected by loadFromInputStream's RuntimeException both end with a
	 * printed message and a null return. loadFromInputStream closes the stream it is given.
	 */
	private static LabirintState tryLoadState(String path) {
		InputStream is = GUIS2.class.getClassLoader().getResourceAsStream("maps/" + path);
		if (is == null) {
			try {
				is = Files.newInputStream(Paths.get(path));
			} catch (IOException ex) {
				System.out.println(path
						+ " ne predstavlja ime ugrađene mape niti putanju do datoteke koju je moguće pročitati.");
				return null;
			}
		}
		try {
			return LabirintState.loadFromInputStream(is);
		} catch (RuntimeException e) {
			System.out.println("Dogodila se pogreška prilikom učitavanja mape.");
			System.out.println("[Detalji] " + e.getMessage());
			e.printStackTrace(System.out);
			return null;
		}
	}

	/**
	 * Metoda vraća set zadanih podataka. Elementi se u set dodaju redom kojim se
	 * pojavljuju u polju {@code arr}.
	 * 
	 * @param arr elementi
	 * @return set s elementima
	 */
	@SafeVarargs
	static <T> Set<T> setof(T... arr) {
		// A LinkedHashSet keeps insertion order. A repeated element keeps the position of its
		// first occurrence, so setof("a", "b", "a") returns [a, b].
		Set<T> set = new LinkedHashSet<>();
		for (T o : arr) {
			set.add(o);
		}
		return set;
	}

}
