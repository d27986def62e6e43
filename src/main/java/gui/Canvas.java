/*
 * Draws a search tree top-down inside a pannable, zoomable component and lets a double-click
 * expand a node into its successor states. Each paint runs three recursive passes in a fixed
 * order. First calcNodeSize measures the nodes and fills a map of row heights by depth, then
 * calcNodeSubTreeSize sums widths bottom-up, and finally drawNode places every node and edge and
 * stores each node's rectangle. Click hit-testing reads those stored rectangles, so it reflects
 * the last paint. Keys, drags and the wheel change the shared tx, ty and scaleFactor, which paint
 * applies as scale then translate, so a screen point equals scaleFactor * (tree point + t).
 */
package gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.JComponent;

public class Canvas<S> extends JComponent {

	private Supplier<TreeNode<S>> rootSupplier;
	private Function<S, Set<S>> succ;
	private Predicate<S> goal;
	private NodeDrawer<S> nodeDrawer;

	private final int VERTICAL_GAP = 40;
	private final int HORIZONTAL_GAP = 20;

	// where to center the root node (calculated)
	private int leftOffset;
	// y position of top of root node (calculated)
	private int topOffset;

	/**
	 * Translation and pointer position captured on mouse press; a drag is measured from these, so
	 * panning is relative to where the press began.
	 */
	double frozentx;
	double frozenty;
	int frozenx;
	int frozeny;
	private boolean allowExpansion;
	private Observable observable;

	@SuppressWarnings("hiding")
	public Canvas(Observable observable, Supplier<TreeNode<S>> rootSupplier, Function<S, Set<S>> succ,
			Predicate<S> goal, NodeDrawer<S> nodeDrawer, boolean allowExpansion) {
		this.rootSupplier = rootSupplier;
		this.succ = succ;
		this.goal = goal;
		this.nodeDrawer = nodeDrawer;
		this.allowExpansion = allowExpansion;
		this.observable = observable;
		// Any notification, including the one sent after an expansion below, repaints this canvas.
		observable.addObserver(() -> repaint());

		setFocusable(true);

		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
					// Translation is in unscaled tree units, so one arrow press moves the view by
					// 10 * scaleFactor screen pixels.
					tx += 10;
					repaint();
				} else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
					tx -= 10;
					repaint();
				} else if (e.getKeyCode() == KeyEvent.VK_UP) {
					ty += 10;
					repaint();
				} else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
					ty -= 10;
					repaint();
				} else if (((e.getKeyCode() == KeyEvent.VK_PLUS) || (e.getKeyCode() == KeyEvent.VK_ADD))) {
					// Keyboard zoom anchors at the top-left corner and, unlike the wheel, is not
					// held to the 0.1 to 5.0 range.
					scaleUpFactor(0, 0);
					repaint();
				} else if (((e.getKeyCode() == KeyEvent.VK_MINUS) || (e.getKeyCode() == KeyEvent.VK_SUBTRACT))) {
					scaleDownFactor(0, 0);
					repaint();
				}
			}
		});

		addMouseMotionListener(new MouseAdapter() {
			@Override
			public void mouseDragged(MouseEvent e) {
				int dx = e.getX() - frozenx;
				int dy = e.getY() - frozeny;
				// Dividing by scaleFactor turns the screen drag into tree units so the point under
				// the cursor follows it; at scale 2 a 40-pixel drag shifts tx by 20.
				tx = frozentx + dx / scaleFactor;
				ty = frozenty + dy / scaleFactor;
				repaint();
			}
		});

		addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				frozentx = tx;
				frozenty = ty;
				frozenx = e.getX();
				frozeny = e.getY();
			}
			
			// Rounds half away from zero, so 2.5 gives 3 and -2.5 gives -3.
			int round(double v) {
				if (v > 0) return (int) (v + 0.5);
				else return (int) (v - 0.5);
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() != 2 || e.getButton() != MouseEvent.BUTTON1)
					return;
				if (!allowExpansion)
					return;
				// Inverts the paint transform (tree = screen / scaleFactor - t) before testing the
				// rectangles stored by the last drawNode.
				TreeNode<S> node = findNodeForCoordinates(round(e.getX() / scaleFactor - tx), round(e.getY() / scaleFactor - ty),
						rootSupplier.get());
				if (node == null)
					return;
				// Only an unexpanded node reacts: a non-goal node gets one new TreeNode per
				// successor, built with it as parent and flagged by the goal predicate, while a
				// goal node is marked as detected instead of expanded.
				if (!node.expanded) {
					if (!node.goal) {
						for (S s : succ.apply(node.state)) {
							TreeNode<S> n = new TreeNode<>(node, s);
							n.goal = goal.test(s);
						}
						node.expanded = true;
					} else {
						node.goalDetected = true;
					}
				}
				observable.notifyObservers();
			}
		});

		addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				int amount = e.getWheelRotation();
				// Wheel up zooms in and wheel down zooms out about the cursor; the 5.0 and 0.1
				// bounds are checked before the step, so the scale can end slightly past them.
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

	// zooms in, adjusting the translation so that the point (x, y) stays in place
	public void scaleUpFactor(int x, int y) {
		// Keeps the tree point under (x, y) fixed: with new scale s' = s * f, tx' = tx + x / s' -
		// x / s, which is the line below. With scaleFactor 1, delta 0.75 and x 300, f is 4/3 and
		// tx drops by 75, so that point is drawn at (300 - 75) * 4/3 = 300.
		double f = 1 / scaleDelta;
		tx = x * (1 - f) / (f * scaleFactor) + tx;
		ty = y * (1 - f) / (f * scaleFactor) + ty;
		scaleFactor /= scaleDelta;
	}

	// zooms out, adjusting the translation so that the point (x, y) stays in place
	public void scaleDownFactor(int x, int y) {
		// Same formula with f equal to scaleDelta, so each step shrinks the scale by 0.75.
		double f = scaleDelta;
		tx = x * (1 - f) / (f * scaleFactor) + tx;
		ty = y * (1 - f) / (f * scaleFactor) + ty;
		scaleFactor *= scaleDelta;
	}

	double tx = 0;
	double ty = 0;
	double scaleFactor = 1;
	double scaleDelta = 0.75;

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;

		int w = getWidth();
		int h = getHeight();

		if (w > 0 && h > 0) {
			// The root is centered on the component's current width; a zero-sized component keeps
			// the previous offsets.
			leftOffset = w / 2;
			topOffset = 10;
		}

		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);

		TreeNode<S> root = rootSupplier.get();
		if (root == null) {
			return;
		}

		// A copy carries the scale and translation so they do not leak into the caller's Graphics.
		Graphics2D gx = (Graphics2D) g2d.create();
		gx.scale(this.scaleFactor, this.scaleFactor);
		gx.translate(tx, ty);

		Map<Integer, Integer> rowHeight = new HashMap<>();
		// Order matters: subtree sizes read the row heights and node widths measured first, and
		// drawNode needs both.
		calcNodeSize(gx, root, rowHeight, 0);
		calcNodeSubTreeSize(gx, root, rowHeight, 0);
		drawNode(gx, root, rowHeight, 0, leftOffset, topOffset);
		gx.dispose();
	}

	/**
	 * Draws node.
	 * 
	 * @param g         graphics
	 * @param node      root
	 * @param rowHeight map row number to row height in pixels
	 * @param depth     depth of this node
	 * @param cx        x coordinate of center of node
	 * @param cy        y coordinate of top of node
	 */
	private void drawNode(Graphics2D g, TreeNode<S> node, Map<Integer, Integer> rowHeight, int depth, int cx, int cy) {
		if (node == null) {
			return;
		}

		// The rectangle written here is the one findNodeForCoordinates tests on the next click.
		node.nodeRectangle.x = cx - node.nodeRectangle.width / 2;
		node.nodeRectangle.y = cy;
		nodeDrawer.drawState(g, node.nodeRectangle, node.state, node.nodeConfig());

		// Children are laid left to right across the parent's subtree width. With cx 200, subtree
		// width 100, two children 40 wide and HORIZONTAL_GAP 20, childOffset starts at 150 and the
		// centers fall at 170 and 230. Each child's top is the row top plus that row's height plus
		// VERTICAL_GAP, so a row shares one top line.
		int childOffset = cx - node.subTreeSize.width / 2;
		for (TreeNode<S> child : node.children) {
			drawNode(g, child, rowHeight, depth + 1, childOffset + child.subTreeSize.width / 2,
					cy + rowHeight.get(depth) + VERTICAL_GAP);
			childOffset = childOffset + child.subTreeSize.width + HORIZONTAL_GAP;
		}

		if (!node.children.isEmpty()) {
			g.setColor(Color.BLACK);
			int n = node.children.size();
			childOffset = cx - node.subTreeSize.width / 2;
			// Edge start points are spread evenly along the parent's bottom: with width 60 and two
			// children, dw is 15 and the lines leave at 15 and 45 from its left side.
			double dw = (double) node.nodeRectangle.width / n / 2;
			for (int i = 0; i < n; i++) {
				TreeNode<S> child = node.children.get(i);
				int x = (int) (0.5 + dw * (1 + 2 * i) + node.nodeRectangle.x);
				int y = node.nodeRectangle.y + node.nodeRectangle.height;
				g.drawLine(x, y, childOffset + child.subTreeSize.width / 2, cy + rowHeight.get(depth) + VERTICAL_GAP);
				childOffset = childOffset + child.subTreeSize.width + HORIZONTAL_GAP;
			}
		}
	}

	/**
	 * Computes size of the subtree (width and height) rooted at `node`.
	 * 
	 * @param g         graphics
	 * @param node      subtree root
	 * @param rowHeight map row number to row height in pixels
	 */
	private void calcNodeSubTreeSize(Graphics2D g, TreeNode<S> node, Map<Integer, Integer> rowHeight, int depth) {
		// Post-order, because the parent's width and height depend on its children's sizes.
		if (node == null) {
			return;
		}
		for (TreeNode<S> child : node.children) {
			calcNodeSubTreeSize(g, child, rowHeight, depth + 1);
		}

		int maxChildHeight = 0;
		int sumChildWidths = 0;

		for (TreeNode<S> child : node.children) {
			maxChildHeight = Math.max(maxChildHeight, child.subTreeSize.height);
			sumChildWidths += child.subTreeSize.width;
		}
		// add horizontal gaps
		if (!node.children.isEmpty()) {
			sumChildWidths += (node.children.size() - 1) * HORIZONTAL_GAP;
		}
		// Width is the larger of the children's row (widths plus gaps) and the node itself, so two
		// children 40 wide give 100 even under a node 60 wide. Height is the row height plus, for
		// an inner node, VERTICAL_GAP and the tallest child subtree.
		sumChildWidths = Math.max(sumChildWidths, node.nodeRectangle.width);
		node.subTreeSize.width = sumChildWidths;
		node.subTreeSize.height = rowHeight.get(depth);
		if (!node.children.isEmpty()) {
			node.subTreeSize.height += VERTICAL_GAP + maxChildHeight;
		}
	}

	/**
	 * Computes sizes of the nodes in the subtree and the height of each row.
	 * 
	 * @param g      graphics
	 * @param node   root of the subtree
	 * @param rowHeight    map row number to row height in pixels
	 * @param depth  depth of this subtree
	 */
	private void calcNodeSize(Graphics2D g, TreeNode<S> node, Map<Integer, Integer> rowHeight, int depth) {
		if (node == null) {
			return;
		}
		Dimension size = nodeDrawer.measureNode(g, node.state, node.nodeConfig());
		node.nodeRectangle.width = size.width;
		node.nodeRectangle.height = size.height;
		// Each row's height is its tallest node.
		rowHeight.merge(depth, size.height, Math::max);
		for (TreeNode<S> child : node.children) {
			calcNodeSize(g, child, rowHeight, depth + 1);
		}
	}

	private TreeNode<S> findNodeForCoordinates(int x, int y, TreeNode<S> node) {
		// Pre-order search that returns the first rectangle hit, parent before children, or null
		// when no node contains the point.
		if (node.nodeRectangle.contains(x, y)) return node;
		for (TreeNode<S> child: node.children) {
			TreeNode<S> r = findNodeForCoordinates(x, y, child);
			if (r != null) return r;
		}
		return null;
	}

}
