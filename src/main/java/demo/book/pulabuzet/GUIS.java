/*
 * Reads command-line options for a start city, a goal city and two on/off switches, checks both
 * cities against the Istria road graph, then opens a visual search window on the Swing event
 * thread. The successor function, a goal predicate comparing city names and a drawer that paints
 * each city as a labelled box are passed together to VisualSearch2. Options live in one-element
 * arrays so the lambdas can capture them while the parsing loop still assigns their contents.
 */
package demo.book.pulabuzet;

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
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

public class GUIS {

	private static void help() {
		System.out.println("Argumenti:");
		System.out.println("  --from=imegrada");
		System.out.println("  --to=imegrada");
		System.out.println("  --showCutOff=1/true/on/0/false/off");
		System.out.println("  --visited=1/true/on/0/false/off");
	}

	public static void main(String[] args) {
		final String[] start = new String[1];
		final String[] end = new String[1];
		final boolean[] showCutOff = new boolean[] {true};
		final boolean[] noDuplicates = new boolean[] {true};

		// Each argument must match one of four prefixes; the first unknown or malformed one prints
		// the help text and ends main before any window opens.
		for(int i = 0, n = args.length; i < n; i++) {
			String s = args[i];
			if(s.startsWith("--from=")) {
				start[0] = s.substring("--from=".length());
			} else if(s.startsWith("--to=")) {
				end[0] = s.substring("--to=".length());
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
		
		// Defaults fill only options left unset, so giving just --from keeps Buzet as the goal.
		if(start[0] == null) start[0] = "Pula";
		if(end[0] == null) end[0] = "Buzet";
		
		Function<String, Set<StateCostPair<String>>> succ = new GraphIstraSucc();
		// The successor function returns null for a name that is not a key of the graph, so this
		// lookup doubles as the city-name check, matched exactly including case and diacritics.
		if(succ.apply(start[0])==null) {
			System.out.println("Grad "+start[0]+" nije valjan.");
			return;
		}
		if(succ.apply(end[0])==null) {
			System.out.println("Grad "+end[0]+" nije valjan.");
			return;
		}

		System.out.println("Krećemo iz grada: "+start[0]);
		System.out.println("Idemo do grada: "+end[0]);
		System.out.println("Koristimo kolekciju posjećenih stanja: "+(noDuplicates[0] ? "DA" : "NE"));
		// The cut-off setting is printed only when visited-state tracking is on, though it is
		// passed to the window either way.
		if(noDuplicates[0]) {
			System.out.println("Prikazivat ćemo odsječene čvorove: "+(showCutOff[0] ? "DA" : "NE"));
		}

		// Stanje je cilj kad je ime grada jednako vrijednosti end
		Predicate<String> goal = s -> s.equals(end[0]);
		// Svaki grad je žuti (ili zeleni, ako je proširen) pravokutnik s imenom grada u sredini.
		// Crvena kontura znači da je stanje cilj.
		// Magenta elipsa oko stanja znači da je čvor prepoznat kao cilj.
		// Plavo polupropusno preklapanje čvora znači da je čvor odabran.
		// Bijelo polupropusno preklapanje čvora znači da je čvor deaktiviran (odsječen).
		NodeDrawer<String> nodeDrawer = new NodeDrawer<String>() {
			@Override
			public void drawState(Graphics2D g, Rectangle rect, String state,
					Set<NodeConfiguration> config) {
				FontMetrics fm = g.getFontMetrics();
				int w = fm.stringWidth(state);
				// The oval is painted first and 10 pixels larger on every side, so the box filled
				// next covers its middle and leaves a magenta ring; a 40x30 box gets a 60x50 oval.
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
				// Two outlines, one and two pixels outside the box, give a red border two pixels
				// thick without covering the label.
				if(config.contains(NodeConfiguration.GOAL)) {
					Rectangle r = new Rectangle(rect);
					g.setColor(Color.RED);
					r.grow(1,1);
					g.draw(r);
					r.grow(1,1);
					g.draw(r);
				}
				g.setColor(Color.BLACK);
				g.draw(rect);
				// The baseline 5 pixels plus the ascent below the top matches the 10 pixels of
				// padding added in measureNode; a label 30 pixels wide gets a 40-pixel box and
				// starts 5 pixels in.
				g.drawString(state, rect.x + ((rect.width-w)/2), rect.y + 5 + fm.getAscent());
				// Both overlays hatch the box with half-transparent lines, every 4 pixels for
				// selection and every 2 for deactivation, and restore the previous colour
				// afterwards.
				if(config.contains(NodeConfiguration.SELECTED)) {
					Color c = g.getColor();
					g.setColor(new Color(0,0,255,128));
					for(int i = 0; i<rect.height; i+=4) {
						g.drawLine(rect.x, rect.y + i, rect.x + rect.width, rect.y + i);
					}
					for(int i = 0; i<rect.width; i+=4) {
						g.drawLine(rect.x + i, rect.y, rect.x + i, rect.y + rect.height);
					}
					g.setColor(c);
				}
				if(config.contains(NodeConfiguration.DEACTIVATED)) {
					Color c = g.getColor();
					g.setColor(new Color(255,255,255,128));
					for(int i = 0; i<rect.height; i+=2) {
						g.drawLine(rect.x, rect.y + i, rect.x + rect.width, rect.y + i);
					}
					for(int i = 0; i<rect.width; i+=2) {
						g.drawLine(rect.x + i, rect.y, rect.x + i, rect.y + rect.height);
					}
					g.setColor(c);
				}
			}

			@Override
			public Dimension measureNode(Graphics2D g, String state,
					Set<NodeConfiguration> config) {
				FontMetrics fm = g.getFontMetrics();
				int w = fm.stringWidth(state);
				return new Dimension(w + 10, fm.getHeight() + 10);
			}
		};
		
		SwingUtilities.invokeLater(() -> {
			VisualSearch2<String> frame = new VisualSearch2<>(start[0], succ, goal, nodeDrawer, SortOrder.COST,
					false, null, noDuplicates[0], showCutOff[0]);
			frame.setVisible(true);
		});

	}

	@SafeVarargs
	static <T> Set<T> setof(T... ts) {
		Set<T> set = new LinkedHashSet<>();
		for(T t : ts) {
			set.add(t);
		}
		return set;
	}
}
