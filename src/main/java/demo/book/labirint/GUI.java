/*
 * Starts an interactive view of a maze search from the command line. main reads an optional --map
 * argument, loads the start state through tryLoadState (bundled resource first, then a disk path),
 * and prints the map and the start and target cells. It then builds a four-neighbour successor
 * function, a goal test and a drawer that renders each state as a small grid. Finally it hands all
 * of these to a VisualExpander window created on the Swing event thread.
 */
package demo.book.labirint;

import gui.NodeConfiguration;
import gui.NodeDrawer;
import gui.VisualExpander;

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

import javax.swing.SwingUtilities;

public class GUI {
	private static void help() {
		System.out.println("Argumenti:");
		System.out.println("  --map=imemape");
		System.out.println();
		System.out.println("imemape može biti ime jedne od ugrađenih mapa: mapaD.txt i mapaE.txt, ili može biti staza do datoteke s mapom na disku.");
	}
	
	public static void main(String[] args) {
		// Holds the chosen map name; when several --map arguments are given, the last one wins.
		final String[] map = new String[1];
		
		for(int i = 0; i < args.length; i++) {
			String s = args[i];
			if(s.equals("--help") || s.equals("-h") || s.equals("/help") || s.equals("/h")) {
				help();
				return;
			}
			if(!s.startsWith("--map=")) {
				System.out.println("Nepoznat argument: "+s);
				help();
				return;
			}
			// Strips the six-character "--map=" prefix, so "--map=mapaD.txt" yields "mapaD.txt".
			map[0] = s.substring(6);
		}
		if(map[0] == null)
			map[0] = "mapaE.txt";
		
		final LabirintState h0 = tryLoadState(map[0]);
		if(h0 == null)
			return;
		
		// Yields the states one step down, up, right and left, in that order, keeping only
		// positions the state accepts; the LinkedHashSet preserves that order and collapses equal
		// states.
		Function<LabirintState, Set<LabirintState>> succ = h -> {
			Set<LabirintState> res = new LinkedHashSet<>();
			int r = h.getRow();
			int c = h.getColumn();
			if(h.isValidPosition(r+1, c))
				res.add(h.atPosition(r+1, c));
			if(h.isValidPosition(r-1, c))
				res.add(h.atPosition(r-1, c));
			if(h.isValidPosition(r, c+1))
				res.add(h.atPosition(r, c+1));
			if(h.isValidPosition(r, c-1))
				res.add(h.atPosition(r, c-1));
			return res;
		};
		
		System.out.println("Radimo s mapom:");
		writeMap(h0);
		System.out.println();
		System.out.println("Početni položaj je: r="+h0.getRow()+", c="+h0.getColumn());
		int[] target = h0.getTargetPosition();
		System.out.println("Ciljni položaj je: r="+target[0]+", c="+target[1]);
		
		final Predicate<LabirintState> goal = h -> h.isGoal();

		// Draws in layers: goal halo, then background, goal border, cells, grid lines, and finally
		// the selection and deactivation hatching on top.
		final NodeDrawer<LabirintState> nodeDrawer = new NodeDrawer<>() {
			final int SIZE = 5;
			
			@Override
			public void drawState(Graphics2D g, Rectangle rect, LabirintState h, Set<NodeConfiguration> config) {
				if(config.contains(NodeConfiguration.DETECTED_AS_GOAL)) {
					Rectangle r = new Rectangle(rect);
					// Expands the rectangle by 10 pixels on every side, so the magenta halo shows
					// around the node after the background fill covers its centre.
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
				
				int w = h.getWidth();
				int height = h.getHeight();
				// Integer cell size; a 50-pixel-wide rectangle over a 10-column map gives dx = 5.
				// measureNode asks for exactly 5 pixels per cell, so this usually divides evenly.
				int dx = rect.width / w;
				int dy = rect.height / height;
				for(int r = 0; r < height; r++) {
					for(int c = 0; c < w; c++) {
						char s = h.getCell(r, c);
						if(s == 'W') {
							g.setColor(Color.BLUE);
							g.fillRect(rect.x+c*dx, rect.y+r*dy, dx, dy);
						}
						if(s == 'F') {
							g.setColor(Color.MAGENTA);
							g.fillOval(rect.x+c*dx, rect.y+r*dy, dx, dy);
						}
						// Drawn after walls and 'F' cells, so the current position shows red even
						// on those cells.
						if(r == h.getRow() && c == h.getColumn()) {
							g.setColor(Color.RED);
							g.fillRect(rect.x+c*dx, rect.y+r*dy, dx, dy);
						}
					}
				}
				
				g.setColor(Color.BLACK);
				for(int r = 0; r <= height; r++) {
					// Scales before dividing, so any rounding remainder is spread across the lines
					// and the last line lands on the rectangle's bottom edge.
					g.drawLine(rect.x, rect.y+rect.height*r/height, rect.x+rect.width, rect.y+rect.height*r/height);
				}
				for(int c = 0; c <= w; c++) {
					g.drawLine(rect.x+rect.width*c/w, rect.y, rect.x+rect.width*c/w, rect.y+rect.height);
				}
				
				if(config.contains(NodeConfiguration.SELECTED)) {
					Color c = g.getColor();
					// Half-transparent blue hatching every 4 pixels; the previous colour is
					// restored afterwards.
					g.setColor(new Color(0, 0, 255, 128));
					for(int i = 0; i < rect.height; i += 4) {
						g.drawLine(rect.x, rect.y+i, rect.x+rect.width, rect.y+i);
					}
					for(int i = 0; i < rect.width; i += 4) {
						g.drawLine(rect.x+i, rect.y, rect.x+i, rect.y+rect.height);
					}
					g.setColor(c);
				}
				if(config.contains(NodeConfiguration.DEACTIVATED)) {
					Color c = g.getColor();
					// Denser half-transparent white hatching, every 2 pixels, fades the whole
					// node.
					g.setColor(new Color(255, 255, 255, 128));
					for(int i = 0; i < rect.height; i += 2) {
						g.drawLine(rect.x, rect.y+i, rect.x+rect.width, rect.y+i);
					}
					for(int i = 0; i < rect.width; i += 2) {
						g.drawLine(rect.x+i, rect.y, rect.x+i, rect.y+rect.height);
					}
					g.setColor(c);
					return;
				}
			}
			
			@Override
			public Dimension measureNode(Graphics2D g, LabirintState h, Set<NodeConfiguration> config) {
				// Five pixels per map cell; a 20×10 map gives a 100×50 node.
				return new Dimension(h.getWidth()*SIZE, h.getHeight()*SIZE);
			}
		};
		
		// Creates and shows the Swing window on the event dispatch thread, as Swing requires.
		SwingUtilities.invokeLater(() -> {
			VisualExpander<LabirintState> search = new VisualExpander<>(h0, succ, goal, nodeDrawer);
			search.setVisible(true);
		});

	}
	
	/**
	 * Prints the map to standard output, one row per line.
	 */
	private static void writeMap(LabirintState h) {
		int w = h.getWidth();
		int height = h.getHeight();
		for(int r = 0; r < height; r++) {
			for(int c = 0; c < w; c++) {
				System.out.print(h.getCell(r, c));
			}
			System.out.println();
		}
	}
	
	private static LabirintState tryLoadState(String s) {
		// Looks for a bundled map under maps/ on the classpath first, then treats the name as a
		// file path.
		InputStream is = GUI.class.getClassLoader().getResourceAsStream("maps/"+s);
		if(is == null) {
			try {
				is = Files.newInputStream(Paths.get(s));
			} catch(IOException ex) {
				System.out.println(s+" ne predstavlja ime ugrađene mape niti putanju do datoteke koju je moguće pročitati.");
				return null;
			}
		}
		LabirintState h = null;
		try {
			h = LabirintState.loadFromInputStream(is);
		} catch(RuntimeException e) {
			System.out.println("Dogodila se pogreška prilikom učitavanja mape.");
			System.out.println("[Detalji] "+e.getMessage());
			e.printStackTrace(System.out);
			return null;
		}
		return h;
	}

	@SafeVarargs
	static <T> Set<T> setof(T ... ts) {
		Set<T> set = new LinkedHashSet<>();
		for(var t : ts) set.add(t);
		return set;
	}
}
