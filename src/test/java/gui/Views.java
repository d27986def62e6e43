package gui;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Test helper: a node drawer that records what a paint draws, and the paint and click steps that a
 * window would perform on a view.
 */
class Views implements NodeDrawer<String> {

	/** One drawn node: its state, its rectangle on screen, and its flags. */
	record Drawn(String state, Rectangle onScreen, Set<NodeConfiguration> config, int fontHeight) {}

	final List<Drawn> drawn = new ArrayList<>();

	@Override
	public void drawState(Graphics2D g, Rectangle at, String s, Set<NodeConfiguration> data) {
		// Corners go through the current transform so that recorded rectangles are in screen
		// pixels after pan and zoom.
		Point2D a = g.getTransform().transform(new Point(at.x, at.y), null);
		Point2D b = g.getTransform().transform(new Point(at.x + at.width, at.y + at.height), null);
		// Two corners are enough only while the transform has no rotation.
		Rectangle r = new Rectangle((int) a.getX(), (int) a.getY(), (int) (b.getX() - a.getX()), (int) (b.getY() - a.getY()));
		drawn.add(new Drawn(s, r, data, g.getFontMetrics().getHeight()));
	}

	@Override
	public Dimension measureNode(Graphics2D g2d, String s, Set<NodeConfiguration> data) {
		// A fixed size keeps the layout independent of the fonts on the test machine.
		return new Dimension(40, 25);
	}

	/** Successor function over a fixed graph; states missing from it have no successors. */
	static Function<String, Set<String>> graph(Map<String, List<String>> edges) {
		// LinkedHashSet keeps the listed order, which the ordering tests depend on.
		return s -> new LinkedHashSet<>(edges.getOrDefault(s, List.of()));
	}

	/** Puts the view in a parent, as a window does, and gives it a size. */
	static <C extends JComponent> C mount(C view) {
		new JPanel().add(view);
		view.setSize(400, 400);
		return view;
	}

	/** Paints the view once and returns the states in the order drawn. */
	List<String> paint(JComponent view) {
		// Cleared so that find and the returned list reflect only this paint.
		drawn.clear();
		BufferedImage img = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		view.paint(g);
		g.dispose();
		return drawn.stream().map(Drawn::state).toList();
	}

	Drawn find(String state) {
		// The first one drawn wins when a state appears twice, as Pula can without a visited set.
		return drawn.stream().filter(d -> d.state().equals(state)).findFirst().orElseThrow();
	}

	/** Paints, then clicks the centre of the node drawn for the state. */
	void click(JComponent view, String state, int count) {
		// Paints first so the click uses positions after earlier pans, zooms and expansions.
		paint(view);
		Rectangle r = find(state).onScreen();
		view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0, 0, (int) r.getCenterX(), (int) r.getCenterY(),
				count, false, MouseEvent.BUTTON1));
	}
}
