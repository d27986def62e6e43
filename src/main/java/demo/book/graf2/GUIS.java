/*
 * Opens a VisualSearch window on a small letter graph that contains a cycle, starting at "A" with
 * "F" as the goal. A switch lambda gives each state's successors and a predicate tests for the
 * goal. An anonymous NodeDrawer sizes and paints each node from its NodeConfiguration flags, and
 * it adds a hatch over selected nodes.
 */
package demo.book.graf2;

import gui.NodeConfiguration;
import gui.NodeDrawer;
import gui.VisualSearch;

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
    public static void main(String[] args) {
        // B leads back to A, so A and B form a cycle. E, F and unknown labels have no successors.
        Function<String,Set<String>> succ = s -> switch (s) {
            case "A" -> setof("B", "C");
            case "B" -> setof("A", "D");
            case "C" -> setof("B", "F");
            case "D" -> setof("E", "F");
            case "E", "F" -> setof();
            default -> setof();
        };
        Predicate<String> goal = s -> s.equals("F");
        NodeDrawer<String> nodeDrawer = new NodeDrawer<>() {
            public void drawState(Graphics2D g, Rectangle rect, String state, Set<NodeConfiguration> config) {
                FontMetrics fm = g.getFontMetrics();
                int w = fm.stringWidth(state);
                // The oval is painted first and reaches 10 pixels past each side, so the box
                // filled next covers its middle.
                if (config.contains(NodeConfiguration.DETECTED_AS_GOAL)) {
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
                // grow is applied twice to the same copy, giving red outlines 1 and 2 pixels
                // outside the box.
                if(config.contains(NodeConfiguration.GOAL)) {
                    Rectangle r = new Rectangle(rect);
                    g.setColor(Color.RED);
                    r.grow(1, 1);
                    g.draw(r);
                    r.grow(1,1);
                    g.draw(r);
                }
                g.setColor(Color.BLACK);
                g.draw(rect);
                g.drawString(state, rect.x + (rect.width - w) / 2, rect.y + 5 + fm.getAscent());
                // The hatch is drawn after the label, so the half-transparent blue grid, one line
                // every 4 pixels, lies over everything. The previous colour is restored
                // afterwards.
                if (config.contains(NodeConfiguration.SELECTED)) {
                    Color c = g.getColor();
                    g.setColor(new Color(0, 0, 255, 128));
                    for(int i = 0; i < rect.height; i+=4) {
                        g.drawLine(rect.x, rect.y+i, rect.x+rect.width, rect.y+i);
                    }
                    for(int i = 0; i < rect.width; i+=4) {
                        g.drawLine(rect.x+i, rect.y, rect.x+i, rect.y+rect.height);
                    }
                    g.setColor(c);
                }
            }
            public Dimension measureNode(Graphics2D g, String state, Set<NodeConfiguration> config) {
                FontMetrics fm = g.getFontMetrics();
                int w = fm.stringWidth(state);
                // Pads 5 pixels per side, e.g. text 8 wide and 16 high gives an 18 by 26 box.
                return new Dimension(w + 10, fm.getHeight() + 10);
            }
        };
        SwingUtilities.invokeLater(() -> new VisualSearch<String>("A", succ, goal, nodeDrawer).setVisible(true));
    }
    /**
     * A LinkedHashSet keeps successors in the order listed and drops repeats.
     */
    @SafeVarargs
    static <T> Set<T> setof(T... ts) {
        Set<T> set = new LinkedHashSet<>();
        for (T t : ts) set.add(t);
        return set;
    }
}
