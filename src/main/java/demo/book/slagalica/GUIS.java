/*
 * Reads an optional 8-puzzle start configuration from the command line, checks it, and opens a
 * VisualSearch window that explores the puzzle from that state. Slagalica stores the nine cells in
 * row-major order, with a space for the blank. The successor function slides the blank one step,
 * and the goal predicate compares the cells with 12345678 followed by the blank. The anonymous
 * NodeDrawer draws each state as a 3x3 grid. The window is created on the Swing event thread
 * through invokeLater, and only after every check passes.
 */
package demo.book.slagalica;

import gui.NodeConfiguration;
import gui.NodeDrawer;
import gui.VisualSearch;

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

import javax.swing.SwingUtilities;

public class GUIS {

	/**
	 * Data type: Slagalica
	 * 
	 * Represents a state in a 8-slagalica puzzle.
	 * 
	 */
	public static class Slagalica {
		/**
		 * Cell (r, c) is at index r*3+c, and the blank is the space character.
		 */
		char[] cells;
		final char[] target = { '1', '2', '3', '4', '5', '6', '7', '8', ' ' };

		public Slagalica(char[] arr) {
			this.cells = arr;
		}

		/**
		 * Builds a new state with cells (r1,c1) and (r2,c2) exchanged and leaves this one
		 * unchanged, so states already in the search tree keep their layout; blank (2,0) with tile
		 * (1,0) swaps indices 6 and 3.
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
		 * Scans in row-major order and returns {row, column} of the first blank, so index 6 gives
		 * {2, 0}; it returns null if there is no blank. States built by main hold exactly one
		 * blank, and swaps keep it.
		 */
		int[] findBlank() {
			for (int i=0; i<9; i++) {
				if(cells[i]==' ') return new int[]{i/3, i%3};
			}
			return null;
		}

		/**
		 * Hash and equality depend only on cell contents, so separately built states with the same
		 * layout count as one state in hash-based sets.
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

	private static void help() {
		System.out.println("Očekuje se jedan argument: konfiguracija slagalice. Konfiguracija je duljine 9 znakova, za prazno polje stavite zvjezdicu.");
		System.out.println("Primjer konfiguracije: 412563*78");
		System.out.println("Ciljna konfiguracija: 12345678*");
	}

	public static void main(String[] args) {
		if(args.length>1) {
			System.out.println("Pogrešan broj argumenata.");
			help();
			return;
		}
		// Default start: moving the blank right twice reaches the goal.
		char[] start = {'1', '2', '3', '4', '5', '6', ' ', '7', '8'};
		if(args.length==1) {
			if(args[0].equals("/help") || args[0].equals("/?") || args[0].equals("/h") ||
			   args[0].equals("--help")) {
				help();
				return;
			}
			// A length of 9 plus the check that all nine symbols appear means each symbol occurs
			// exactly once, so a repeated symbol is rejected.
			if(args[0].length()!=9) {
				System.out.println("Konfiguracija: '"+args[0]+"' ne valja.");
				return;
			}
			// '*' marks the blank and is stored as a space, so the set can be compared with the
			// symbols in start.
			Set<Character> set = new HashSet<>();
			char[] carr = args[0].toCharArray();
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
				System.out.println("Konfiguracija: '"+args[0]+"' ne valja. Nedostaje prazno polje (koristite zvjezdicu).");
				return;
			}
			// start still holds the default here, so it doubles as the list of required symbols.
			for(char c : start) {
				if(!set.contains(c)) {
					System.out.println("Konfiguracija: '"+args[0]+"' ne valja. Nedostaje '"+c+"'.");
					return;
				}
			}
			for(int i=0; i<9; i++) {
				start[i] = carr[i];
			}
			start[empty] = ' ';
		}
		// Moves the blank up, down, left and right where the grid allows, which gives two
		// successors in a corner, three on an edge and four in the centre; LinkedHashSet keeps
		// that order.
		Function<Slagalica, Set<Slagalica>> succ =
			s -> {
				int[] rc = s.findBlank();
				Set<Slagalica> next = new LinkedHashSet<>();
				if (rc[0] > 0) next.add(s.copySwap(rc[0], rc[1], rc[0] - 1, rc[1]));
				if (rc[0] < 2) next.add(s.copySwap(rc[0], rc[1], rc[0] + 1, rc[1]));
				if (rc[1] > 0) next.add(s.copySwap(rc[0], rc[1], rc[0], rc[1] - 1));
				if (rc[1] < 2) next.add(s.copySwap(rc[0], rc[1], rc[0], rc[1] + 1));
				return next;
			};
		Predicate<Slagalica> goal = Slagalica::isGoal;
		NodeDrawer<Slagalica> nodeDrawer = new NodeDrawer<>() {
			// Each cell is 15x15 pixels, so measureNode reports 45x45.
			final int cw = 15;
			final int ch = 15;
			@Override
			public void drawState(Graphics2D g, Rectangle rect, Slagalica state, Set<NodeConfiguration> config) {
				FontMetrics fm = g.getFontMetrics();
				// Layers are painted bottom to top: the magenta goal-detection oval, a green
				// (expanded) or yellow fill, a red double frame for a goal, the black blank cell,
				// the grid lines, the characters, and the selection hatch last.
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
						// Centres each character horizontally by half the spare width, and puts
						// its baseline half the spare height above the cell bottom; with ascent 11
						// that is 15-2=13 px below the cell top.
						g.drawString(t, rect.x+c*cw+(cw-w)/2, rect.y+r*ch+ch-(ch-fm.getAscent())/2);
					}
				}
				if(config.contains(NodeConfiguration.SELECTED)) {
					Color c = g.getColor();
					g.setColor(new Color(0,0,255, 128));
					// Hatches the node with semi-transparent blue lines every 4 px in both
					// directions, then restores the previous colour.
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
		SwingUtilities.invokeLater(
			() -> new VisualSearch<Slagalica>(new Slagalica(start), succ, goal, nodeDrawer).setVisible(true)
		);
	}

	/**
	 * Collects the arguments into a set that keeps insertion order and drops duplicates.
	 */
	@SafeVarargs
	static <T> Set<T> setof(T... ts) {
		Set<T> set = new LinkedHashSet<>();
		for (T t : ts)
			set.add(t);
		return set;
	}

}
