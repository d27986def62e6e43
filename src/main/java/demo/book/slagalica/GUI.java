/*
 * Sets up an interactive expansion view for the 3x3 sliding puzzle. A board holds its nine cells
 * row by row with a space for the blank; successors swap the blank with each orthogonal neighbour
 * in fresh copies, and value-based equals and hashCode let equal boards merge in sets. main
 * validates an optional start configuration, builds the successor function, goal test and a grid
 * drawer, and hands them to VisualExpander on the Swing event thread.
 */
package demo.book.slagalica;

import gui.NodeConfiguration;
import gui.NodeDrawer;
import gui.VisualExpander;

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

public class GUI {
	
	// Čvor se crta kao 3x3 polja, svako 15x15 piksela.
	// Slagalica sadrži 9 znakova. Znak ' ' označava prazno polje.
	public static class Slagalica {
		// _ _ _
		// _ _ _
		// _ _ _
		char[] cells;
		// 1 2 3
		// 4 5 6
		// 7 8 ' '
		final char[] target = new char[] {'1','2','3','4','5','6','7','8',' '};
		public Slagalica(char[] arr) {
			this.cells = arr;
		}
		
		// Vrati novu konfiguraciju s zamijenjenim poljima (r1,c1) i (r2,c2).
		Slagalica copySwap(int r1, int c1, int r2, int c2) {
			// Copying first leaves this board unchanged, so every successor owns its own array.
			// Cells are row-major, r*3+c, so copySwap(2,0,2,1) swaps indices 6 and 7.
			char[] arr = new char[9];
			for(int i = 0; i < 9; i++) {
				arr[i] = cells[i];
			}
			int o1 = r1*3+c1;
			int o2 = r2*3+c2;
			arr[o1] = cells[o2];
			arr[o2] = cells[o1];
			return new Slagalica(arr);
		}
		
		boolean isGoal() {
			return Arrays.equals(this.cells, target);
		}
		
		// Vrati redak i stupac (0, 1 ili 2) praznog polja.
		int[] findBlank() {
			for(int i = 0; i < 9; i++) {
				// Index 6 gives row 2, column 0; a board with no space returns null.
				if(cells[i]==' ') return new int[] {i/3, i % 3};
			}
			return null;
		}
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + Arrays.hashCode(cells);
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Slagalica other = (Slagalica) obj;
			if (!Arrays.equals(cells, other.cells))
				return false;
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
		// Default start: two steps away from the goal, as swapping the blank right twice reaches
		// 1..8 and blank last.
		char[] start = new char[] {'1','2','3','4','5','6',' ','7','8'};
		if(args.length==1) {
			if(args[0].equals("/help") || args[0].equals("/?")
					|| args[0].equals("/h") || args[0].equals("--help")) {
				help();
				return;
			}
			if(args[0].length()!=9) {
				System.out.println("Konfiguracija: '"+args[0]+"' ne valja.");
				return;
			}
			Set<Character> set = new HashSet<>();
			char[] carr = args[0].toCharArray();
			int empty = -1;
			// If several stars appear, the last one sets the blank index.
			for(int i = 0; i<carr.length;i++) {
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
			// start still holds the default here, so this checks that '1' to '8' and the blank are
			// all present; with exactly nine characters each must then appear once, and a second
			// star or repeated digit is rejected. The copy below must follow this check.
			for(char c : start) {
				if(!set.contains(c)) {
					System.out.println("Konfiguracija: '"+args[0]+"' ne valja. Nedostaje '"+c+"'.");
					return;
				}
			}
			for(int i = 0; i < 9; i++) {
				start[i] = carr[i];
			}
			// The star becomes the space the board uses internally.
			start[empty] = ' ';
		}
		
		Function<Slagalica, Set<Slagalica>> succ = s -> {
			// The blank moves up, down, left and right when it stays inside the grid: 2 successors
			// in a corner, 3 on an edge, 4 in the centre. For the default start the blank is at
			// row 2, column 0, so only up and right apply.
			int[] rc = s.findBlank();
			Set<Slagalica> next = new LinkedHashSet<>();
			if(rc[0]>0) next.add(s.copySwap(rc[0], rc[1], rc[0]-1, rc[1]));
			if(rc[0]<2) next.add(s.copySwap(rc[0], rc[1], rc[0]+1, rc[1]));
			if(rc[1]>0) next.add(s.copySwap(rc[0], rc[1], rc[0], rc[1]-1));
			if(rc[1]<2) next.add(s.copySwap(rc[0], rc[1], rc[0], rc[1]+1));
			return next;
		};
		
		Predicate<Slagalica> goal = s -> s.isGoal();

		final NodeDrawer<Slagalica> nodeDrawer = new NodeDrawer<Slagalica>() {
			// 123
			// 456
			// 78*
			final int cw = 15;
			final int ch = 15;
			
			@Override
			public void drawState(Graphics2D g, Rectangle rect, Slagalica state,	Set<NodeConfiguration> config) {
				FontMetrics fm = g.getFontMetrics();
				if(config.contains(NodeConfiguration.DETECTED_AS_GOAL)) {
					Rectangle r = new Rectangle(rect);
					r.grow(10,10);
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
					r.grow(1,1);
					g.draw(r);
					r.grow(1,1);
					g.draw(r);
				}
				g.setColor(Color.BLACK);
				// Black out the blank
				int[] rc = state.findBlank();
				// The blank cell is filled black, so the space drawn there later leaves nothing
				// visible.
				g.fillRect(rect.x+rc[1]*cw, rect.y+rc[0]*ch, cw, ch);
				// 3x3 grid
				for(int i = 0; i<=3; i++) {
					g.drawLine(rect.x, rect.y+ch*i, rect.x+rect.width, rect.y + ch*i);
					g.drawLine(rect.x+cw*i, rect.y, rect.x + cw*i, rect.y+rect.height);
				}
				for(int r = 0; r<3;r++) {
					for(int c = 0; c<3;c++) {
						String t = String.valueOf(state.cells[r*3+c]);
						int w = fm.stringWidth(t);
						// The baseline sits (ch - ascent)/2 above the cell bottom, centring the
						// glyph's ascent vertically, while the string width centres it
						// horizontally.
						g.drawString(t, rect.x+c*cw + (cw-w)/2, rect.y+r*ch+ch-(ch-fm.getAscent())/2);
					}
				}
			}

			@Override
			public Dimension measureNode(Graphics2D g, Slagalica state, Set<NodeConfiguration> config) {
				// Every board is 45x45 pixels, three 15-pixel cells each way, whatever its state
				// or configuration.
				return new Dimension(3*cw,3*ch);
			}
		};
		SwingUtilities.invokeLater(() -> {
			VisualExpander<Slagalica> frame = new VisualExpander<>(new Slagalica(start), succ, goal, nodeDrawer);
			frame.setVisible(true);
		});
	}
	
	// Short syntax for building a set, e.g. setof(1, 2, 3).
	@SafeVarargs
	static <T> Set<T> setof(T ... ts) {
		Set<T> set = new LinkedHashSet<>();
		for(T t : ts) {
			set.add(t);
		}
		return set;
	}

}
