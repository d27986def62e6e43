/*
 * Does the same as the expander launcher: it parses an optional --map argument, loads a maze state
 * from a bundled resource or a disk file, and prints the map with its start and target cells. The
 * difference is that it opens a VisualSearch window instead. That window receives the start state,
 * a four-neighbour successor function, a goal test and a grid drawer, and it is created on the
 * Swing event thread after loading succeeds.
 */
package demo.book.labirint;

import gui.NodeConfiguration;
import gui.NodeDrawer;
import gui.VisualSearch;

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

public class GUIS {
	private static void help() {
		System.out.println("Argumenti:");
		System.out.println("  --map=imemape");
		System.out.println();
		System.out.println("imemape može biti ime jedne od ugrađenih mapa: mapaD.txt i mapaE.txt, ili može biti staza do datoteke s mapom na disku.");
	}
	
	public static void main(String[] args) {
		// Single-slot holder for the map name; a later --map argument overrides an earlier one.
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
			// substring(6) drops "--map=", so "--map=maps.txt" leaves "maps.txt".
			map[0] = s.substring(6);
		}
		if(map[0] == null)
			map[0] = "mapaE.txt"; 
		
		final LabirintState h0 = tryLoadState(map[0]);
		if(h0 == null)
			return;

		// Produces the neighbouring states in the order down, up, right, left, skipping positions
		// isValidPosition rejects; insertion order is kept and equal states merge.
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

		// Paints layers in order: goal halo, background, goal border, walls and markers, grid
		// lines, then overlays for selection and deactivation.
		final NodeDrawer<LabirintState> nodeDrawer = new NodeDrawer<>() {
			final int SIZE = 5;
			
			@Override
			public void drawState(Graphics2D g, Rectangle rect, LabirintState h, Set<NodeConfiguration> config) {
				if(config.contains(NodeConfiguration.DETECTED_AS_GOAL)) {
					// Copy before growing, so rect itself stays unchanged for later layers.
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
				
				int w = h.getWidth();
				int height = h.getHeight();
				// Cell size by integer division; a 35×25 rectangle over a 7×5 map gives dx = dy =
				// 5.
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
						// The current position is painted last within each cell, covering any wall
						// or 'F' marker there.
						if(r == h.getRow() && c == h.getColumn()) {
							g.setColor(Color.RED);
							g.fillRect(rect.x+c*dx, rect.y+r*dy, dx, dy);
						}
					}
				}
				
				g.setColor(Color.BLACK);
				for(int r = 0; r <= height; r++) {
					// Computing height*r/height per line places the final line exactly on the
					// bottom edge despite rounding.
					g.drawLine(rect.x, rect.y+rect.height*r/height, rect.x+rect.width, rect.y+rect.height*r/height);
				}
				for(int c = 0; c <= w; c++) {
					g.drawLine(rect.x+rect.width*c/w, rect.y, rect.x+rect.width*c/w, rect.y+rect.height);
				}
				
				if(config.contains(NodeConfiguration.SELECTED)) {
					Color c = g.getColor();
					// Translucent blue lines every 4 pixels mark the selected node; the prior
					// colour is put back.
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
					// Translucent white lines every 2 pixels wash out a deactivated node.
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
				// Requests 5 pixels per cell, so a 12×8 map needs 60×40 pixels.
				return new Dimension(h.getWidth()*SIZE, h.getHeight()*SIZE);
			}
		};
		
		// The window is built on the event dispatch thread, which Swing requires for its
		// components.
		SwingUtilities.invokeLater(() -> {
			VisualSearch<LabirintState> search = new VisualSearch<>(h0, succ, goal, nodeDrawer);
			search.setVisible(true);
		});

	}
	
	/**
	 * Echoes the grid to the console row by row.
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
		// Resource lookup under maps/ is tried first; a disk path is used only if no such resource
		// exists.
		InputStream is = GUIS.class.getClassLoader().getResourceAsStream("maps/"+s);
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
