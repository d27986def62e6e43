/*
 * Shows the open list of a search as a vertical column of nodes, starting with the root. A single
 * left click toggles selection, and a double-click expands only the first entry. Expansion removes
 * that entry and puts its successors at the front or the back of the list depending on addToStart,
 * so the list behaves like a stack or a queue. Each paint stacks the measured node sizes downward
 * with VGAP between them and stores their rectangles in positions, which clicks are tested
 * against. The scaled total size is kept in cachedPrefSize and returned as the preferred size, so
 * a parent container can lay out or scroll the view.
 */
package gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class Canvas2<S> extends JComponent {

	private Supplier<TreeNode<S>> rootSupplier;
	private Function<S, Set<S>> succ;
	private Predicate<S> goal;
	private NodeDrawer<S> nodeDrawer;
	private List<TreeNode<S>> list = new ArrayList<>();
	private boolean addToStart;
	/**
	 * Unscaled rectangles from the last paint, index i matching list index i.
	 */
	private List<Rectangle> positions = new ArrayList<>();

	private final int VGAP = 5;
	private final int HMARGIN = 5;

	private Observable observable;
	private boolean fixOrdering;
	/**
	 * Graphics from the latest paint, reused to measure nodes outside of painting.
	 */
	private Graphics2D cachedG2d;

	@SuppressWarnings("hiding")
	public Canvas2(Observable observable, Supplier<TreeNode<S>> rootSupplier, Function<S, Set<S>> succ, Predicate<S> goal,
			NodeDrawer<S> nodeDrawer, boolean addToStart, boolean fixOrdering) {
		this.rootSupplier = rootSupplier;
		this.succ = succ;
		this.goal = goal;
		this.nodeDrawer = nodeDrawer;
		this.addToStart = addToStart;
		this.observable = observable;
		this.fixOrdering = fixOrdering;
		observable.addObserver(() -> repaint());
		// The list starts with whatever root the supplier returns at construction.
		list.add(rootSupplier.get());

		setFocusable(true);

		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if ((e.getKeyCode() == KeyEvent.VK_PLUS) || (e.getKeyCode() == KeyEvent.VK_ADD)) {
					scaleUpFactor(0, 0);
					repaint();
				} else if ((e.getKeyCode() == KeyEvent.VK_MINUS) || (e.getKeyCode() == KeyEvent.VK_SUBTRACT)) {
					scaleDownFactor(0, 0);
					repaint();
				}
			}
		});

		addMouseListener(new MouseAdapter() {

			int round(double v) {
				if (v > 0)
					return (int) (v + 0.5);
				else
					return (int) (v - 0.5);
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1) {
					// A single click only changes the selection.
					TreeNode<S> node = findNodeForCoordinates(round(e.getX() / scaleFactor), round(e.getY() / scaleFactor));
					updateSelection(node);
					return;
				}
				
				if (e.getClickCount() != 2 || e.getButton() != MouseEvent.BUTTON1)
					return;
				TreeNode<S> node = findNodeForCoordinates(round(e.getX() / scaleFactor), round(e.getY() / scaleFactor));
				updateSelection(node);
				if (node == null)
					return;
				int nodeIndex = list.indexOf(node);
				// Only the front of the list can be expanded; any other entry shows a message and
				// leaves the list unchanged.
				if (nodeIndex != 0) {
					JOptionPane.showMessageDialog(Canvas2.this, "Čvorove možete širiti samo s početka liste open!");
					return;
				}
				node.setSelected(false);
				// The node leaves the list even when it is already expanded or is a goal.
				list.remove(0);
				if (!node.expanded) {
					if (!node.goal) {
						List<TreeNode<S>> tempList = new ArrayList<>();
						for (S s : succ.apply(node.state)) {
							TreeNode<S> n = new TreeNode<>(node, s);
							n.goal = goal.test(s);
							if (addToStart) {
								// Inserting each successor at index 0 reverses the successor
								// order; fixOrdering reverses it back. If succ yields A, B, C,
								// tempList is C, B, A, or A, B, C with fixOrdering.
								tempList.add(0, n);
							} else {
								tempList.add(n);
							}
						}
						if (addToStart && fixOrdering) {
							Collections.reverse(tempList);
						}
						if (addToStart) {
							list.addAll(0, tempList);
						} else {
							list.addAll(tempList);
						}
						node.expanded = true;
					} else {
						node.goalDetected = true;
						JOptionPane.showMessageDialog(Canvas2.this, "Našli smo ciljno stanje!");
					}
				}
				// Recomputes the preferred size for the new list before observers repaint.
				recalcSizes();
				observable.notifyObservers();
			}

		});

		addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				int amount = e.getWheelRotation();
				if (amount < 0 && scaleFactor < 5.0) {
					scaleUpFactor(e.getX(), e.getY());
					repaint();
				} else if (amount > 0 && scaleFactor > 0.1) {
					scaleDownFactor(e.getX(), e.getY());
					repaint();
				}
			}
		});
	}

	/**
	 * Toggles the clicked node and clears every other selection in the list; a null node clears
	 * them all. Observers are notified only when some flag changed.
	 */
	private void updateSelection(TreeNode<S> node) {
		boolean anychange = false;
		for (TreeNode<S> n: list) {
			if (node == n) {
				node.setSelected(!node.isSelected());
				anychange = true;
			} else {
				if (n.isSelected()) {
					n.setSelected(false);
					anychange = true;
				}
			}
		}
		if (anychange) observable.notifyObservers();
	}

	/**
	 * Measuring graphics: the last paint's, else the component's current one, else a 1x1 image's,
	 * so sizes can be computed before the component is shown.
	 */
	private Graphics2D getg2d() {
		if (cachedG2d != null) return cachedG2d;
		Graphics g = getGraphics();
		if (g != null) return (Graphics2D) g;
		BufferedImage bim = new BufferedImage(1, 1, BufferedImage.TYPE_3BYTE_BGR);
		return bim.createGraphics();
	}
	public void recalcSizes() {
		Graphics2D g = getg2d();
		List<Dimension> sizes = calcSizes(g);
		if (g != cachedG2d) g.dispose();
		// Preferred size is the widest node plus both margins by the summed heights plus gaps,
		// times the scale. Heights 20, 30 and 20 give 70 + 2 * 5 = 80, that is 60 at scale 0.75.
		int mw = sizes.isEmpty() ? 0 : sizes.stream().mapToInt(s -> s.width).max().getAsInt() + 2 * HMARGIN;
		int sy = sizes.isEmpty() ? 0 : sizes.stream().mapToInt(s -> s.height).sum()
				+ (sizes.size() > 1 ? (sizes.size() - 1) * VGAP : 0);
		// The parent is revalidated only when the size changes, so its layout picks up the new
		// preferred size.
		if (cachedPrefSize.width != round(mw * scaleFactor) || cachedPrefSize.height != round(sy * scaleFactor)) {
			cachedPrefSize.width = round(mw * scaleFactor);
			cachedPrefSize.height = round(sy * scaleFactor);
			if (getParent() != null)
				getParent().revalidate();
			repaint();
		}
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(cachedPrefSize);
	}

	/**
	 * Zoom always anchors at the top-left, since the column layout starts at the origin regardless
	 * of the arguments.
	 */
	public void scaleUpFactor(int x, int y) {
		scaleFactor /= scaleDelta;
		recalcSizes();
	}

	public void scaleDownFactor(int x, int y) {
		scaleFactor *= scaleDelta;
		recalcSizes();
	}

	double scaleFactor = 1;
	double scaleDelta = 0.75;
	private Dimension cachedPrefSize = new Dimension();

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		// Kept so recalcSizes measures with the same graphics.
		cachedG2d = g2d;

		int w = getWidth();
		int h = getHeight();

		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);

		if (list.isEmpty())
			return;

		Graphics2D gx = (Graphics2D) g2d.create();
		gx.scale(this.scaleFactor, this.scaleFactor);

		List<Dimension> sizes = calcSizes(gx);
		// The list is non-empty here, so the maximum always exists.
		int mw = sizes.stream().mapToInt(s -> s.width).max().getAsInt() + 2 * HMARGIN;
		int sy = sizes.stream().mapToInt(s -> s.height).sum() + (sizes.size() > 1 ? (sizes.size() - 1) * VGAP : 0);

		int y = 0;
		int index = 0;

		// Rebuilt on every paint so it stays parallel to list.
		positions.clear();
		if (cachedPrefSize.width != round(mw * scaleFactor) || cachedPrefSize.height != round(sy * scaleFactor)) {
			cachedPrefSize.width = round(mw * scaleFactor);
			cachedPrefSize.height = round(sy * scaleFactor);
			getParent().revalidate();
			repaint();
		}
		for (TreeNode<S> n : list) {
			// Every entry takes the widest node's width, HMARGIN from the left, with its own
			// measured height.
			Rectangle r = new Rectangle(HMARGIN, y, mw - 2 * HMARGIN, sizes.get(index).height);
			index++;
			positions.add(r);
			nodeDrawer.drawState(gx, r, n.state, n.nodeConfig());
			y += r.height + VGAP;
		}
		gx.dispose();
	}

	/**
	 * Half away from zero, so 2.5 gives 3 and -2.5 gives -3.
	 */
	int round(double v) {
		if (v > 0)
			return (int) (0.5 + v);
		else
			return (int) (v - 0.5);
	}

	private List<Dimension> calcSizes(Graphics2D g) {
		List<Dimension> l = new ArrayList<>();
		for (TreeNode<S> n : list) {
			Dimension size = nodeDrawer.measureNode(g, n.state, n.nodeConfig());
			l.add(size);
		}
		return l;
	}

	/**
	 * Expects unscaled coordinates and one rectangle in positions per list entry, as the last
	 * paint leaves them.
	 */
	private TreeNode<S> findNodeForCoordinates(int x, int y) {
		int n = list.size();
		for (int i = 0; i < n; i++) {
			TreeNode<S> node = list.get(i);
			Rectangle r = positions.get(i);
			if (r.contains(x, y))
				return node;
		}
		return null;
	}

}
