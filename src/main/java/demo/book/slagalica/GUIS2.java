/*
 * Parses named options for the start configuration, frontier order, heuristic, duplicate handling
 * and cut-off display, checks the configuration, and opens a VisualSearch2 window. The window
 * receives the start Slagalica, a successor function that gives each blank move cost 1, the goal
 * predicate, a grid-drawing NodeDrawer, the order, the two flags and an optional heuristic. H1 and
 * H2 are the two heuristics, and one is passed only when the order is not by path cost. The window
 * is built on the Swing event thread through invokeLater after parsing and validation succeed.
 */
package demo.book.slagalica;

import gui.NodeConfiguration;
import gui.NodeDrawer;
import gui.SortOrder;
import gui.StateCostPair;
import gui.VisualSearch2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

import javax.swing.SwingUtilities;

public class GUIS2 {

	/**
	 * Data type: Slagalica
	 * 
	 * Represents a state in a 8-slagalica puzzle.
	 * 
	 */
	public static class Slagalica {
		/**
		 * Cell (r, c) is at index r*3+c, and the blank is a space.
		 */
		char[] cells;
		/**
		 * Static, so all states share it; H1 reads it directly.
		 */
		final static char[] target = { '1', '2', '3', '4', '5', '6', '7', '8', ' ' };

		public Slagalica(char[] arr) {
			this.cells = arr;
		}

		/**
		 * Returns a new state with the two cells exchanged and leaves this one unchanged; blank
		 * (2,0) moving up swaps indices 6 and 3.
		 */
		Slagalica copySwap(int r1, int c1, int r2, int c2) {
			char[] arr = new char[9];
			for (int i = 0; i < 9; i++)
				arr[i] = cells[i];
			int o1 = r1 * 3 + c1;
			int o2 = r2 * 3 + c2;
			arr[o1] = cells[o2];
			arr[o2] = cells[o1];
			return new Slagalica(arr);
		}

		boolean isGoal() {
			return Arrays.equals(cells, target);
		}

		/**
		 * Returns {row, column} of the first blank, or null if there is none; every state main
		 * builds has exactly one blank.
		 */
		int[] findBlank() {
			for (int i=0; i<9; i++) {
				if(cells[i]==' ') return new int[]{i/3, i%3};
			}
			return null;
		}

		/**
		 * Equality and hashing use only the cell contents, so equal layouts are one state in
		 * hash-based sets.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + Arrays.hashCode(cells);
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass()) return false;
			Slagalica other = (Slagalica) obj;
			if (!Arrays.equals(cells, other.cells)) return false;
			return true;
		}
		
	}

	/**
	 * Counts misplaced tiles, ignoring the blank. For 412563 78, that is 4, 1, 2, 5, 6, 3, 7, 8: a
	 * value of 8.
	 */
	private final static ToDoubleFunction<Slagalica> H1 = new ToDoubleFunction<>() {
		@Override
		public double applyAsDouble(Slagalica s) {
			int w = 0;
			for(int i=0; i<s.cells.length; i++) {
				if(s.cells[i]!=' ' && s.cells[i]!=Slagalica.target[i]) {
					w++;
				}
			}
			return w;
		}
		
	};

	/**
	 * Sums each tile's Manhattan distance to its goal cell and ignores the blank. A misplaced tile
	 * is at least 1 away, so the result is never below H1.
	 */
	private final static ToDoubleFunction<Slagalica> H2 = new ToDoubleFunction<>() {
		@Override
		public double applyAsDouble(Slagalica s) {
			int w = 0;
			for(int i=0; i<s.cells.length; i++) {
				if(s.cells[i]!=' ') {
					int r = i/3;
					int c = i%3;
					// Tile c belongs at index c-'1', so '8' belongs at (2,1); for 123456*78, '7'
					// at (2,1) and '8' at (2,2) are each 1 away, which gives 2.
					int z = (s.cells[i]-'1');
					int r2 = z/3;
					int c2 = z%3;
					w += Math.abs(r-r2)+Math.abs(c-c2);
				}
			}
			return w;
		}
		
	};

	private static void help() {
		System.out.println("Argumenti:");
		System.out.println("  --config=stanjeSlagalice");
		System.out.println("  --showCutOff=1/true/on/0/false/off");
		System.out.println("  --visited=1/true/on/0/false/off");
		System.out.println("  --order=cost/heuristic/total");
		System.out.println("  --heuristic=h1/h2");
		System.out.println();
		System.out.println("Kod poretka (--order) 'cost' znači prema cijeni do tada prijeđenog puta, 'heuristic' znači samo prema heuristici, 'total' znači prema ukupnoj procjeni puta.");
		System.out.println();
		System.out.println("Heuristika h1 je broj pločica na pogrešnim položajima.");
		System.out.println("Heuristika h2 je zbroj Manhattan udaljenosti položaja pločica do njihovog ciljnog položaja.");
		System.out.println();
		System.out.println("Stanje slagalice (uz argument --config) je duljine 9 znakova, za prazno polje treba staviti zvjezdicu.");
		System.out.println("Primjer stanja: 412563*78");
		System.out.println("Ciljno stanje: 12345678*");
	}

	public static void main(String[] args) {
		// Single-element arrays let the loop set options while the invokeLater lambda, which may
		// only capture effectively final locals, reads them.
		final String[] startPtr = new String[1];
		final String[] heuristic = new String[1];
		final SortOrder[] order = new SortOrder[1];
		// Both flags default to true, while order and heuristic start as null.
		final boolean[] showCutOff = new boolean[1]; showCutOff[0] = true;
		final boolean[] noDuplicates = new boolean[1]; noDuplicates[0] = true;
		// Options are read left to right, and a repeated option overwrites the earlier value. A
		// help flag or an invalid value prints help and ends main at once.
		for(int i=0; i<args.length; i++) {
			String s = args[i];
			if(s.equals("--help") || s.equals("-h") || s.equals("/help") || s.equals("/h")) {
				help();
				return;
			} else if(s.startsWith("--order=")) {
				String v = s.substring("--order=".length());
				if(v.equals("cost")) {
					order[0] = SortOrder.COST;
				} else if(v.equals("heuristic")) {
					order[0] = SortOrder.HEURISTIC;
				} else if(v.equals("total")) {
					order[0] = SortOrder.TOTAL_ESTIMATE;
				} else {
					System.out.println("Neispravan argument: "+s);
					help();
					return;
				}
			} else if(s.startsWith("--heuristic=")) {
				String v = s.substring("--heuristic=".length());
				if(v.equals("h1")) {
					heuristic[0] = "h1";
				} else if(v.equals("h2")) {
					heuristic[0] = "h2";
				} else {
					System.out.println("Neispravan argument: "+s);
					help();
					return;
				}
			} else if(s.startsWith("--config=")) {
				// The configuration is stored unchecked here and validated after the loop.
				startPtr[0] = s.substring("--config=".length());
			} else if(s.startsWith("--visited=")) {
				String v = s.substring("--visited=".length());
				if(v.equals("1") || v.equals("true") || v.equals("on")) {
					noDuplicates[0] = true;
				} else if(v.equals("0") || v.equals("false") || v.equals("off")) {
					noDuplicates[0] = false;
				} else {
					System.out.println("Neispravan argument: "+s);
					help();
					return;
				}
			} else if(s.startsWith("--showCutOff=")) {
				String v = s.substring("--showCutOff=".length());
				if(v.equals("1") || v.equals("true") || v.equals("on")) {
					showCutOff[0] = true;
				} else if(v.equals("0") || v.equals("false") || v.equals("off")) {
					showCutOff[0] = false;
				} else {
					System.out.println("Neispravan argument: "+s);
					help();
					return;
				}
			} else {
				System.out.println("Nepoznat argument: "+s);
				help();
				return;
			}
		}
		// Without --order the frontier is sorted by path cost, which needs no heuristic; any other
		// order is refused unless --heuristic was given.
		if(order[0]==null) order[0] = SortOrder.COST;
		if(order[0]!=SortOrder.COST && heuristic[0]==null) {
			System.out.println("Morate odabrati koju heuristiku koristite ako je poredak različit od poretka po cijeni trenutnog puta.");
			return;
		}
		String konf = startPtr[0];
		if(konf==null) {
			// Default start, two right moves of the blank from the goal; H1 and H2 both give 2 for
			// it.
			konf = "123456*78";
		}
		// A length of 9 plus the check that all nine symbols appear means each symbol occurs
		// exactly once.
		if(konf.length()!=9) {
			System.out.println("Konfiguracija: '"+konf+"' ne valja.");
			return;
		}
		// '*' is recorded as the internal blank, a space, so it can be matched against the
		// required symbols.
		Set<Character> set = new HashSet<>();
		char[] carr = konf.toCharArray();
		int empty = -1;
		for(int i=0;i<carr.length;i++) {
			if(carr[i]=='*') {
				empty = i;
				set.add(' ');
			} else {
				set.add(carr[i]);
			}
		}
		if(empty==-1) {
			System.out.println("Konfiguracija: '"+konf+"' ne valja. Nedostaje prazno polje (koristite zvjezdicu).");
			return;
		}
		for(char c : new char[]{'1', '2', '3', '4', '5', '6', ' ', '7', '8'}) {
			if(!set.contains(c)) {
				System.out.println("Konfiguracija: '"+konf+"' ne valja. Nedostaje '"+c+"'.");
				return;
			}
		}
		char[] start = new char[9];
		for(int i=0; i<9; i++) {
			start[i] = carr[i];
		}
		// Swaps '*' for the space that Slagalica uses as the blank.
		start[empty] = ' ';
		// Moves the blank up, down, left and right where the grid allows, each with cost 1, so
		// path cost equals the number of moves; LinkedHashSet keeps that order.
		Function<Slagalica, Set<StateCostPair<Slagalica>>> succ =
			state -> {
				int[] rc = state.findBlank();
				Set<StateCostPair<Slagalica>> next = new LinkedHashSet<>();
				if (rc[0] > 0)
					next.add(new StateCostPair<>(state.copySwap(rc[0], rc[1], rc[0] - 1, rc[1]), 1));
				if (rc[0] < 2)
					next.add(new StateCostPair<>(state.copySwap(rc[0], rc[1], rc[0] + 1, rc[1]), 1));
				if (rc[1] > 0)
					next.add(new StateCostPair<>(state.copySwap(rc[0], rc[1], rc[0], rc[1] - 1), 1));
				if (rc[1] < 2)
					next.add(new StateCostPair<>(state.copySwap(rc[0], rc[1], rc[0], rc[1] + 1), 1));
				return next;
			};
		Predicate<Slagalica> goal = Slagalica::isGoal;
		NodeDrawer<Slagalica> nodeDrawer = new NodeDrawer<>() {
			// Each cell is 15x15 pixels, so measureNode returns 45x45.
			final int cw = 15;
			final int ch = 15;

			@Override
			public void drawState(Graphics2D g, Rectangle rect, Slagalica state, Set<NodeConfiguration> config) {
				FontMetrics fm = g.getFontMetrics();
				// Layers are painted bottom to top: the goal-detection oval, a green (expanded) or
				// yellow fill, a red double frame for a goal, the black blank cell, the grid
				// lines, the characters, and the selection hatch.
				if(config.contains(NodeConfiguration.DETECTED_AS_GOAL)) {
					Rectangle r = new Rectangle(rect);
					r.grow(10, 10);
					g.setColor(Color.MAGENTA);
					g.fillOval(r.x, r.y, r.width, r.height);
				}
				if(config.contains(NodeConfiguration.EXPANDED)) {
					g.setColor(Color.GREEN);
					g.fill(rect);
				} else {
					g.setColor(Color.YELLOW);
					g.fill(rect);
				}
				if(config.contains(NodeConfiguration.GOAL)) {
					Rectangle r = new Rectangle(rect);
					g.setColor(Color.RED);
					r.grow(1, 1);
					g.draw(r);
					r.grow(1, 1);
					g.draw(r);
				}
				g.setColor(Color.BLACK);
				int[] rc = state.findBlank();
				g.fillRect(rect.x+cw*rc[1], rect.y+ch*rc[0], cw, ch);
				for(int i=0; i<=3; i++) {
					g.drawLine(rect.x, rect.y+ch*i, rect.x+rect.width, rect.y+ch*i);
					g.drawLine(rect.x+cw*i, rect.y, rect.x+cw*i, rect.y+rect.height);
				}
				for(int r=0; r<3; r++) {
					for(int c=0; c<3; c++) {
						String t = String.valueOf(state.cells[r*3+c]);
						int w = fm.stringWidth(t);
						// Centres each character horizontally and puts its baseline half the spare
						// height above the cell bottom; with ascent 11 that is 13 px below the
						// cell top.
						g.drawString(t, rect.x+c*cw+(cw-w)/2, rect.y+r*ch+ch-(ch-fm.getAscent())/2);
					}
				}
				if(config.contains(NodeConfiguration.SELECTED)) {
					Color c = g.getColor();
					// Semi-transparent blue hatch every 4 px; the previous colour is restored
					// afterwards.
					g.setColor(new Color(0,0,255, 128));
					for(int i=0; i<rect.height; i+=4) g.drawLine(rect.x, rect.y+i, rect.x+rect.width, rect.y+i);
					for(int i=0; i<rect.width; i+=4) g.drawLine(rect.x+i, rect.y, rect.x+i, rect.y+rect.height);
					g.setColor(c);
				}
			}

			@Override
			public Dimension measureNode(Graphics2D g, Slagalica state, Set<NodeConfiguration> config) {
				return new Dimension(3*cw, 3*ch);
			}
		};
		// h is null for COST order. Otherwise heuristic[0] is non-null at this point, because the
		// check after parsing already rejected a missing heuristic.
		final ToDoubleFunction<Slagalica> h = (order[0]==SortOrder.COST ? null : (heuristic[0].equals("h1") ? H1 : H2));
		// The lambda runs later on the event thread, but every value it reads was fixed before
		// this call.
		SwingUtilities.invokeLater(
			() -> new VisualSearch2<>(new Slagalica(start), succ, goal, nodeDrawer, order[0], order[0]!=SortOrder.COST, h, noDuplicates[0], showCutOff[0]).setVisible(true)
		);
	}

	/**
	 * Builds a set in insertion order, dropping duplicate arguments.
	 */
	@SafeVarargs
	static <T> Set<T> setof(T... ts) {
		Set<T> set = new LinkedHashSet<>();
		for (T t : ts)
			set.add(t);
		return set;
	}

}
