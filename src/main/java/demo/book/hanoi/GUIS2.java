/*
 * Runs a three-disk Tower of Hanoi search in a VisualSearch2 window. main reads ordering,
 * heuristic and visited-set options, gives every move cost 1 and starts from all disks on peg 1.
 * HanoiState holds each disk's peg and decides legal moves. HanoiNodeDrawer paints each state as a
 * small picture of pegs and disks, overlaid according to the node flags the view passes in.
 */
package demo.book.hanoi;

import gui.NodeConfiguration;
import gui.NodeDrawer;
import gui.SortOrder;
import gui.StateCostPair;
import gui.VisualSearch2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

import javax.swing.SwingUtilities;

public class GUIS2 {
	/**
	 * DH is the disk row height, FH the base thickness and grid step, and 6*D the 36-pixel width
	 * of one peg.
	 */
	static class HanoiNodeDrawer implements NodeDrawer<HanoiState> {
		static final int DH = 8;
		static final int FH = 4;
		static final int D = 6;
		
		/**
		 * Paints in layers: goal halo, node fill, goal border, base, disks, poles, then the
		 * selection or deactivation grid, each later layer covering earlier ones.
		 */
		@Override
		public void drawState(Graphics2D g, Rectangle rect, HanoiState state, Set<NodeConfiguration> config) {
			// The oval reaches 10 pixels past each edge; the fill drawn next covers its middle, so
			// only a ring shows.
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
			// Two red outlines, one and two pixels outside the node.
			if(config.contains(NodeConfiguration.GOAL)) {
				Rectangle r = new Rectangle(rect);
				g.setColor(Color.RED);
				r.grow(1, 1);
				g.draw(r);
				r.grow(1, 1);
				g.draw(r);
			}
			
			g.setColor(Color.GRAY);
			// The base lies under three 8-pixel disk rows, at y+24, and is 108 by 4, matching
			// measureNode.
			g.fillRect(rect.x, rect.y+3*DH, 3*(6*D), FH);
			
			g.setColor(Color.BLUE);
			
			// Disks stack bottom-up per peg from the widest: row starts at 3 and drops once per
			// disk found, so a lone disk sits in row 2 (y+16) on the base. Peg centres are 18, 54
			// and 90; half-widths are 18, 12 and 6.
			for(int position = 1; position<=3; position++) {
				int row = 3;
				if(state.disk3wPosition==position) {
					row--;
					int cx = 18+(position-1)*(6*D);
					g.fillRect(rect.x+cx-18, rect.y+(row)*DH, 18*2, DH);
				}
				if(state.disk2wPosition==position) {
					row--;
					int cx = 18+(position-1)*(6*D);
					g.fillRect(rect.x+cx-12, rect.y+(row)*DH, 12*2, DH);
				}
				if(state.disk1wPosition==position) {
					row--;
					int cx = 18+(position-1)*(6*D);
					g.fillRect(rect.x+cx-6, rect.y+(row)*DH, 6*2, DH);
				}
			}
			
			g.setColor(Color.BLACK);
			int SR = 1;
			// Each pole is 3 pixels wide, starting one pixel left of a peg centre, and is drawn
			// over the disks.
			g.fillRect(rect.x+18-SR, rect.y, 3, 3*DH);
			g.fillRect(rect.x+54-SR, rect.y, 3, 3*DH);
			g.fillRect(rect.x+90-SR, rect.y, 3, 3*DH);
			
			
			if(config.contains(NodeConfiguration.SELECTED)) {
				Color c = g.getColor();
				g.setColor(new Color(0,0,255,128));
				// Translucent blue grid every 4 pixels; the previous colour is restored
				// afterwards.
				for(int i = 0, step = FH; i<rect.height; i+=step) {
					g.drawLine(rect.x, rect.y+i, rect.x+rect.width, rect.y+i);
				}
				for(int i = 0, step = FH; i<rect.width; i+=step) {
					g.drawLine(rect.x+i, rect.y, rect.x+i, rect.y+rect.height);
				}
				g.setColor(c);
			}
			
			if(config.contains(NodeConfiguration.DEACTIVATED)) {
				Color c = g.getColor();
				g.setColor(new Color(255,255,255,128));
				// A denser white grid, every 2 pixels, washes the node out.
				for(int i = 0, step = FH/2; i<rect.height; i+=step) {
					g.drawLine(rect.x, rect.y+i, rect.x+rect.width, rect.y+i);
				}
				for(int i = 0, step = FH/2; i<rect.width; i+=step) {
					g.drawLine(rect.x+i, rect.y, rect.x+i, rect.y+rect.height);
				}
				g.setColor(c);
				return;
			}
		}

		/**
		 * The size is fixed for all states: 108 wide (three 36-pixel pegs) by 28 high (three disk
		 * rows plus base).
		 */
		@Override
		public Dimension measureNode(Graphics2D g, HanoiState state, Set<NodeConfiguration> config) {
			return new Dimension(3*(6*D), 3*DH+FH);
		}
	}
	
	/**
	 * Each field holds a peg from 1 to 3 for disks drawn 36, 24 and 12 pixels wide; equals and
	 * hashCode use all three, so equal positions count as one state in sets.
	 */
	static class HanoiState {
		int disk3wPosition;
		int disk2wPosition;
		int disk1wPosition;
		
		public HanoiState(int disk3wPosition, int disk2wPosition, int disk1wPosition) {
			super();
			this.disk3wPosition = disk3wPosition;
			this.disk2wPosition = disk2wPosition;
			this.disk1wPosition = disk1wPosition;
		}
		
		/**
		 * Disk 3w may move only when neither other disk shares its peg and the target holds no
		 * disk; its own peg also fails.
		 */
		public boolean canPut3wAt(int position) {
			if(!(disk1wPosition!=position &&
					disk2wPosition!=position &&
					disk3wPosition!=position &&
					disk2wPosition!=disk3wPosition &&
					disk1wPosition!=disk3wPosition)) {
				return false;
			}
			return true;
		}

		/**
		 * Disk 2w may move when 1w is not on its peg and the target holds neither 2w nor 1w; 3w
		 * may be there.
		 */
		public boolean canPut2wAt(int position) {
			if(!(disk1wPosition!=position &&
					disk2wPosition!=position &&
					disk1wPosition!=disk2wPosition)) {
				return false;
			}
			return true;
		}

		/**
		 * Disk 1w only needs a peg other than its own.
		 */
		public boolean canPut1wAt(int position) {
			if(!(disk1wPosition!=position)) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			return Objects.hash(disk1wPosition, disk2wPosition, disk3wPosition);
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			HanoiState other = (HanoiState) obj;
			if(!(disk1wPosition == other.disk1wPosition &&
					disk2wPosition == other.disk2wPosition &&
					disk3wPosition == other.disk3wPosition)) {
				return false;
			} 
			return true;
		}

		/**
		 * Tries 3w, 2w, then 1w on pegs 1 to 3, keeping that order. From (1,1,1) only 1w can move,
		 * giving (1,1,2) and (1,1,3).
		 */
		public Set<HanoiState> successors() {
			Set<HanoiState> set = new LinkedHashSet<>();
			
			if(canPut3wAt(1)) {
				set.add(new HanoiState(1, disk2wPosition, disk1wPosition));
			}
			if(canPut3wAt(2)) {
				set.add(new HanoiState(2, disk2wPosition, disk1wPosition));
			}
			if(canPut3wAt(3)) {
				set.add(new HanoiState(3, disk2wPosition, disk1wPosition));
			}

			if(canPut2wAt(1)) {
				set.add(new HanoiState(disk3wPosition, 1, disk1wPosition));
			}
			if(canPut2wAt(2)) {
				set.add(new HanoiState(disk3wPosition, 2, disk1wPosition));
			}
			if(canPut2wAt(3)) {
				set.add(new HanoiState(disk3wPosition, 3, disk1wPosition));
			}
			
			if(canPut1wAt(1)) {
				set.add(new HanoiState(disk3wPosition, disk2wPosition, 1));
			}
			if(canPut1wAt(2)) {
				set.add(new HanoiState(disk3wPosition, disk2wPosition, 2));
			}
			if(canPut1wAt(3)) {
				set.add(new HanoiState(disk3wPosition, disk2wPosition, 3));
			}
			return set;
		}

		public boolean isGoal() {
			if(!(disk1wPosition==3 &&
					disk2wPosition==3 &&
					disk3wPosition==3 )) {
				return false;
			}
			return true;
		}
	}

	/**
	 * Counts disks not on peg 3: the start gives 3, the goal 0.
	 */
	static final ToDoubleFunction<HanoiState> H1 = s -> (s.disk1wPosition!=3?1:0)
		+ (s.disk2wPosition!=3?1:0)
		+ (s.disk3wPosition!=3?1:0);
		
	/**
	 * H2 adds 2 when a smaller disk already on peg 3 must move away again; for disks of sizes 1,2,3
	 * on pegs 3,3,1 it gives 1 + 2 + 2 = 5.
	 */
	static final ToDoubleFunction<HanoiState> H2 = s -> H1.applyAsDouble(s)
		+ ((s.disk1wPosition==3 && (s.disk2wPosition!=3 || s.disk3wPosition!=3))?2:0)
		+ ((s.disk2wPosition==3 && s.disk3wPosition!=3)?2:0);

	/**
	 * main calls this on a help flag or any bad argument, then returns without opening a window.
	 */
	private static void help() {
		System.out.println("Argumenti:");
		System.out.println("  --showCutOff=1/true/on/0/false/off");
		System.out.println("  --visited=1/true/on/0/false/off");
		System.out.println("  --order=cost/heuristic/total");
		System.out.println("  --heuristic=h1/h2");
		System.out.println();
		System.out.println("Kod poretka (--order) 'cost' znači prema cijeni do tada prođenog puta, 'heuristic' znači samo prema heuristici, 'total' znači prema ukupnoj procjeni puta.");
		System.out.println();
		System.out.println("Za opis heuristika h1/h2 vidi tekst u poglavlju 3.");
	}

	public static void main(String[] args) {
		// Pokrećemo našu korisničku aplikaciju:
		SortOrder order[] = new SortOrder[1];
		boolean showCutOff[] = new boolean[] {true};
		boolean noDuplicates[] = new boolean[] {true};
		String heuristic[] = new String[1];
		
		// A help flag or the first bad argument stops main; a repeated option keeps its last
		// value.
		for(int i = 0; i < args.length; i++) {
			String s = args[i];
			if(s.equals("--help") || s.equals("-h")
					|| s.equals("/help") || s.equals("/h")) {
				help(); return;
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
		// Ordering defaults to cost; any other order needs --heuristic, because h is chosen by
		// calling equals on it.
		if(order[0]==null) order[0] = SortOrder.COST;
		if(order[0]!=SortOrder.COST && heuristic[0]==null) {
			System.out.println("Morate odabrati koju heuristiku koristite ako je poredak različit od poretka po cijeni trenutnog puta.");
			return;
		}
		HanoiState startState = new HanoiState(1, 1, 1);
		// Every move costs 1.0, so a path's cost equals its number of moves.
		Function<HanoiState, Set<StateCostPair<HanoiState>>> succ = s -> {
			Set<StateCostPair<HanoiState>> set = new LinkedHashSet<>();
			for(HanoiState c : s.successors()) {
				set.add(new StateCostPair<>(c, 1.0));
			}
			return set;
		};
		System.out.println("Koristimo kolekciju posjećenih stanja: "+(noDuplicates[0]?"DA":"NE"));
		if(noDuplicates[0]) System.out.println("Prikazivat ćemo odsječene čvorove: "+(showCutOff[0]?"DA":"NE"));
		System.out.println("Koristimo poredak: "+order[0]);
		if(order[0]!=SortOrder.COST) System.out.println("Koristimo heuristiku "+heuristic[0]+".");
		Predicate<HanoiState> goal = s -> s.isGoal();
		NodeDrawer<HanoiState> nodeDrawer = new HanoiNodeDrawer();
		// h stays null under cost order; otherwise h1 selects H1 and h2 selects H2.
		ToDoubleFunction<HanoiState> h = order[0]==SortOrder.COST ? null : heuristic[0].equals("h1") ? H1 : H2;
		// The boolean after the order is true exactly when a heuristic is in use.
		SwingUtilities.invokeLater(() -> new VisualSearch2<>
			(startState, succ, goal, nodeDrawer, order[0], order[0]!=SortOrder.COST, h, noDuplicates[0],showCutOff[0]).setVisible(true));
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
