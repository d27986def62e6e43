/*
 * Shows the open list of a search as a vertical stack of nodes, each drawn by the NodeDrawer with
 * a cost caption beneath it, and lets the user grow the search by double-clicking the first node.
 * Expanding removes that node and builds children from the successor function. It can drop states
 * already expanded, or already on open at no higher cost, and inserts the rest in order of the
 * chosen sort value. paintComponent records each node's rectangle in positions, which the click
 * handler searches after undoing the zoom. recalcSizes keeps the preferred size in step with the
 * list and scale so an enclosing scroll pane can resize, and changes are announced through the
 * shared observable, whose notification also repaints this canvas.
 */
package gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.ToDoubleFunction;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Prikaz liste open. Čvorovi su sortirani prema odabranom poretku; dvostrukim klikom na prvi čvor
 * liste on se širi, a njegova djeca umeću se na odgovarajuća mjesta.
 *
 * @param <S> tip stanja
 */
@SuppressWarnings("serial")
public class Canvas3<S> extends JComponent{
	
	/**
	 * Called once, in the constructor, for the single node that starts the open list.
	 */
	private Supplier<TreeNode<S>> rootSupplier;
	private Function<S, Set<StateCostPair<S>>> succ;
	private Predicate<S> goal;
	private NodeDrawer<S> nodeDrawer;
	/**
	 * The open list, kept ordered by sortValueExtractor; only index 0 may be expanded.
	 */
	private List<TreeNode<S>> list = new ArrayList<>();
	private SortOrder sortOrder;
	private boolean showTotalCostEstimate;
	/**
	 * Rectangles from the last paint in unscaled coordinates, one per list entry at the same
	 * index, used to map clicks back to nodes.
	 */
	private List<Rectangle> positions = new ArrayList<>();
	private final int VGAP=5;
	private final int HMARGIN=5;
	private Observable observable;
	private ToDoubleFunction<S> heuristic;
	/**
	 * Maps a node to the number the open list is ordered by, chosen once from sortOrder in the
	 * constructor.
	 */
	private ToDoubleFunction<TreeNode<S>> sortValueExtractor;
	private boolean noDuplicates;
	/**
	 * States of nodes already taken off the front of open; with noDuplicates, successors whose
	 * state is here are dropped.
	 */
	private Set<S> visited = new HashSet<>();
	private boolean showCutOff;
	
	
	public Canvas3(Observable observable, Supplier<TreeNode<S>> rootSupplier, Function<S, Set<StateCostPair<S>>> succ, Predicate<S> goal, NodeDrawer<S> nodeDrawer, 
			SortOrder sortOrder, boolean showTotalCostEstimate, ToDoubleFunction<S> heuristic, boolean noDuplicates, boolean showCutOff) {
		this.rootSupplier=rootSupplier;
		this.succ=succ;
		this.goal=goal;
		this.nodeDrawer=nodeDrawer;
		this.showTotalCostEstimate = showTotalCostEstimate;
		this.observable = observable;
		this.sortOrder = sortOrder;
		this.noDuplicates = noDuplicates;
		this.showCutOff = showCutOff;
		
		// HEURISTIC recovers h as totalEstimatedCost minus cost; without a heuristic the estimate
		// stays 0, so the value is the negated cost.
		switch (sortOrder) {
		case COST: sortValueExtractor = n -> n.cost; break;
		case TOTAL_ESTIMATE: sortValueExtractor = n -> n.totalEstimatedCost; break;
		case HEURISTIC: sortValueExtractor = n -> n.totalEstimatedCost-n.cost; break;
		}
		// Any notifyObservers on the shared observable repaints this canvas, including the ones
		// this class sends after a selection change or an expansion.
		observable.addObserver(()->repaint());
		
		
		list.add(rootSupplier.get());
		
		// Focus is needed for the key listener below to receive plus and minus presses.
		setFocusable(true);
		
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_PLUS || e.getKeyCode() == KeyEvent.VK_ADD) {
					scaleUpFactor(0,0);
					repaint();
				} else if (e.getKeyCode() == KeyEvent.VK_MINUS || e.getKeyCode() == KeyEvent.VK_SUBTRACT) {
					scaleDownFactor(0,0);
					repaint();
				}
			}
		});
		
		
		addMouseListener(new MouseAdapter() {
			
			// Rounds half away from zero, so 2.5 gives 3 and -2.5 gives -3; mouse coordinates are
			// divided by scaleFactor first so they match the unscaled rectangles in positions.
			int round(double value) {
				if (value>0) return (int) (value+0.5); else return (int) (value-0.5);
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount()==1 && e.getButton()==MouseEvent.BUTTON1) {
					TreeNode<S> node = findNodeForCoordinates(round(e.getX()/scaleFactor), round(e.getY()/scaleFactor));
					updateSelection(node);
				} else if (e.getClickCount()==2 && e.getButton()==MouseEvent.BUTTON1) {
					TreeNode<S> node = findNodeForCoordinates(round(e.getX()/scaleFactor), round(e.getY()/scaleFactor));
					updateSelection(node);
					if (node==null) return;
					
					// Only the head of the open list can be expanded; any other node just gets a
					// message.
					int nodeIndex = list.indexOf(node);
					if (nodeIndex != 0) {
						JOptionPane.showMessageDialog(Canvas3.this, "Čvorove možete širiti samo s početka liste open!");
						return;
					}
					
					node.setSelected(false);
					list.remove(0); // bez obzira da li je došlo do širenja ili ne

					// The node counts as visited even when it is a goal or was expanded before, so
					// later duplicates of its state are cut off.
					visited.add(node.state);

					// A node already expanded is only dropped from open, and a goal node is marked
					// as found instead of producing children.
					if (!node.expanded) {
						if (!node.goal) {
							List<TreeNode<S>> tempList = new ArrayList<>();
							for (StateCostPair<S> p : succ.apply(node.state)) {
								if (noDuplicates) {
									if (visited.contains(p.getState())) {
										// With showCutOff the rejected successor is still built as
										// a deactivated node; the TreeNode constructor attaches it
										// to node's children, so it can be shown in the tree
										// though it never enters open.
										if (showCutOff) {
											TreeNode<S> n = new TreeNode<>(node, p.getState());
											n.deactivated = true;
											n.cost = node.cost + p.getCost();
											if (heuristic!=null) {
												n.totalEstimatedCost = n.cost + heuristic.applyAsDouble(p.getState());
											}
											n.goal = goal.test(p.getState());
										}
										continue; // stanje je već prošireno
									}
									double newCost = node.cost + p.getCost();
									boolean shouldSkip = false;
									int indexToRemove = -1;
									int index = -1;
									// Only the first open entry with the same state is compared:
									// it wins if it costs no more than the new path, e.g. an entry
									// of 7 beats a new path of 7 or 8, otherwise it is marked and
									// removed, e.g. by a new path of 5.
									for (TreeNode<S> nl : list) {
										index++;
										if (nl.state.equals(p.getState())) {
											if (nl.cost <= newCost) {
												shouldSkip = true; // već smo na open, sa manjom cijenom
											} else {
												indexToRemove = index;
												nl.deactivated = true;
											}
											break;
										}
									}

									if (shouldSkip && showCutOff) {
										TreeNode<S> n = new TreeNode<>(node, p.getState());
										n.deactivated = true;
										n.cost = node.cost + p.getCost();
										if (heuristic!=null) {
											n.totalEstimatedCost = n.cost + heuristic.applyAsDouble(p.getState());
										}
										n.goal = goal.test(p.getState());
									}
									
									if (shouldSkip) continue; // već smo na open, sa manjom cijenom. Preskaču se i istovremena brisanja!
									// indexToRemove is still valid here because list is not
									// changed between the scan and this removal.
									if (indexToRemove!=-1) {
										if (showCutOff) {
											list.get(indexToRemove).deactivated = true;
										}
										list.remove(indexToRemove);
									}
								}
								// Every successor built here is attached to node's children by the
								// constructor before it is put on open.
								TreeNode<S> n = new TreeNode<>(node, p.getState());
								n.cost = node.cost + p.getCost();
								if (heuristic!=null) {
									n.totalEstimatedCost = n.cost + heuristic.applyAsDouble(p.getState());
								}
								n.goal = goal.test(p.getState());
								tempList.add(n);
							}
							// Insertion waits until all successors are built, so the duplicate
							// scan above only compares against entries that were on open before
							// this expansion.
							for (TreeNode<S> n : tempList) {
								insertSortedInto(list, n);
							}
							node.expanded = true;
						} else {
							node.goalDetected = true;
							JOptionPane.showMessageDialog(Canvas3.this, "Našli smo ciljno stanje!");
						}
					}
					
					recalcSizes();
					observable.notifyObservers();
				}
			}

			private void insertSortedInto(List<TreeNode<S>> list, TreeNode<S> n) {
				// Finds the first entry whose value is strictly greater and inserts before it, so
				// ties keep arrival order; values 2, 3, 3, 5 and a new 3 give index 3.
				double targetValue = sortValueExtractor.applyAsDouble(n);
				double cValue;
				int index = 0;
				for (TreeNode<S> c : list) {
					cValue = sortValueExtractor.applyAsDouble(c);
					if (targetValue < cValue) break; else index++;
				}
				list.add(index, n);
			}
		});
		
		addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				int amount = e.getWheelRotation();
				// Rotating away zooms in while the scale is under 5 and rotating toward the user
				// zooms out while above 0.1; the check is made before the step, so from about 4.21
				// one more step reaches about 5.62.
				if (amount<0 && scaleFactor<5) {
					scaleUpFactor(e.getX(), e.getY());
					repaint();
				} else if (amount>0 && scaleFactor>0.1) {
					scaleDownFactor(e.getX(), e.getY());
					repaint();
				}
			}
		});
	}

	
	/**
	 * Toggles node and deselects every other entry, so at most one list node stays selected; a
	 * null node just clears them all, and observers are notified only if some flag changed.
	 */
	private void updateSelection(TreeNode<S> node) {
		boolean anychange = false;
		for (TreeNode<S> n : list) {
			if (node==n) {
				node.setSelected(!node.isSelected());
				anychange = true;
			} else if (n.isSelected()) { 
				n.setSelected(false);
				anychange = true;
			}
		}
		if (anychange) observable.notifyObservers();
	}

	/**
	 * Prefers the context saved by the last paint, then the component's own, and falls back to a
	 * 1x1 image so text can be measured before the component is displayed.
	 */
	private Graphics2D getg2d() {
		if (cachedG2d != null) {
			return cachedG2d;
		}
		Graphics g = getGraphics();
		if (g!=null) {
			return (Graphics2D) g;
		} else {
			BufferedImage bim = new BufferedImage(1, 1, BufferedImage.TYPE_3BYTE_BGR);
			return bim.createGraphics();
		}
	}


	public void recalcSizes() {
		Graphics2D g = getg2d();
		List<Dimension> sizes = calcSizes(g);
		// Sizes are measured unscaled and scaled only when stored; e.g. a widest node of 80 pixels
		// gives 90 with margins, and 135 at scale 1.5.
		int mw = sizes.isEmpty() ? 0 : sizes.stream().mapToInt(s->s.width).max().getAsInt() + 2 * HMARGIN;
		// Height is node heights plus 5 pixels between nodes plus, under every node, a text line and
		// 5 pixels; e.g. two 40-pixel nodes give 95 plus twice the font height.
		int sy = sizes.isEmpty() ? 0 : sizes.stream().mapToInt(s->s.height).sum() + (sizes.size()>1 ? (sizes.size()-1)*VGAP : 0) + sizes.size()*(g.getFontMetrics().getHeight() + VGAP);
		// Only a context obtained here is disposed; the cached one belongs to the last paint.
		if (g != cachedG2d) g.dispose();
		// Layout is redone only when the scaled size actually changes, so the parent, such as a
		// scroll pane, can update to it.
		if (cachedPrefSize.width != round(mw*scaleFactor) || cachedPrefSize.height != round(sy*scaleFactor)) {
			cachedPrefSize.width = round(mw*scaleFactor); cachedPrefSize.height = round(sy*scaleFactor);
			if (getParent()!=null) getParent().revalidate();
			repaint();
		}
	}
	
	private Dimension cachedPrefSize = new Dimension();
	@Override
	public Dimension getPreferredSize() {
		// Returns a copy so callers cannot alter the cached size.
		return new Dimension(cachedPrefSize);
	}
	private Graphics2D cachedG2d;
	
	/**
	 * equivalent to mouse wheel rotation negative
	 */
	public void scaleUpFactor(int x, int y) {
		// Dividing by 0.75 enlarges by a third each step, e.g. 1 to about 1.33; scaleDownFactor
		// multiplies back, so one step of each cancels out.
		scaleFactor /= scaleDelta ;
		recalcSizes();
	}

	
	/**
	 * equivalent to mouse wheel rotation positive
	 */
	public void scaleDownFactor(int x, int y) {
		scaleFactor *= scaleDelta;
		recalcSizes();
	}
	
	double scaleFactor = 1;
	double scaleDelta = 0.75;
	
	@Override
	protected void paintComponent(Graphics g) {
		
		Graphics2D g2d = (Graphics2D) g;
		// Saved so recalcSizes can measure with the same font and settings outside painting.
		cachedG2d = g2d;
		
		int w = getWidth(), h = getHeight();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		
		if (list.isEmpty()) return;
		// A scaled copy draws the nodes so the caller's context keeps its transform; all positions
		// below are in unscaled units.
		Graphics2D gx = (Graphics2D) g2d.create();
		
		gx.scale(scaleFactor, scaleFactor);

		List<Dimension> sizes = calcSizes(gx);
		int mw = sizes.stream().mapToInt(s->s.width).max().getAsInt() + 2 * HMARGIN;
		int sy = sizes.stream().mapToInt(s->s.height).sum() + (sizes.size()>1 ? (sizes.size()-1)*VGAP : 0) + sizes.size()*(gx.getFontMetrics().getHeight() + VGAP);
		
		int y = 0;
		int index=0;
		positions.clear();
		
		// Same size update as recalcSizes, here from the measures taken while painting.
		if (cachedPrefSize.width != round(mw*scaleFactor) || cachedPrefSize.height != round(sy*scaleFactor)) {
			cachedPrefSize.width = round(mw*scaleFactor); cachedPrefSize.height = round(sy*scaleFactor);
			getParent().revalidate();
			repaint();
		}
		Font f = gx.getFont();
		
		for (TreeNode<S> n : list) {
			Rectangle r = new Rectangle(HMARGIN, y, mw - 2*HMARGIN, sizes.get(index).height);
			positions.add(r);
			nodeDrawer.drawState(gx, r, n.state, n.nodeConfig());
			// The drawer may change the font, so each caption is written in the font the context
			// started with.
			gx.setFont(f);
			String text = showTotalCostEstimate? String.format("cost=%.1f, totalest=%.1f", n.cost, n.totalEstimatedCost) :  String.format("cost=%.1f", n.cost);
			gx.drawString(text, HMARGIN, y + r.height + VGAP + gx.getFontMetrics().getAscent());
			// The caption sits 5 pixels under the node box and the next node starts 5 pixels below
			// the caption; a 40-pixel node with a 15-pixel font advances y by 65.
			y += r.height + VGAP + VGAP + gx.getFontMetrics().getHeight();
			index++;
		}
		gx.dispose();
	}


	/**
	 * Same half-away-from-zero rounding as in the mouse listener, used for scaled sizes.
	 */
	int round(double value) {
		if (value>0) return (int) (0.5+value); else return (int) (value-0.5);
	}


	/**
	 * One measure per open entry in list order, so indices match list and positions.
	 */
	private List<Dimension> calcSizes(Graphics2D g) {
		List<Dimension> l = new ArrayList<>();
		for (TreeNode<S> n : list) {
			Dimension size = nodeDrawer.measureNode(g, n.state, n.nodeConfig());
			l.add(size);
		}
		return l;
	}
	
	
	/**
	 * Expects unscaled coordinates; a point in a caption or margin matches no rectangle and gives
	 * null.
	 */
	private TreeNode<S> findNodeForCoordinates(int x, int y) {
		int n = list.size();
		for (int i=0;i<n;i++) {
			TreeNode<S> node = list.get(i);
			Rectangle r = positions.get(i);
			if (r.contains(x,y)) return node;
		}
		return null;
	}

}
