/*
 * Builds the weighted-search window: a tree Canvas beside a scrollable Canvas3 open list, both fed
 * the same root through a supplier and sharing one observable. The root gets its goal flag and,
 * when a heuristic is given, a total estimate from it, since Canvas3 takes this node as the first
 * entry of open. Canvas3 gets the successor function with costs, while the tree Canvas gets null
 * for it. Sort order, caption style, duplicate pruning and cut-off display pass straight through
 * to Canvas3.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * Vizualizacija pretraživanja uz cijene prijelaza i heuristiku; lista open sortira se prema
 * zadanom poretku.
 *
 * @param <S> tip stanja
 */
public class VisualSearch2<S> extends JFrame {

	private static final long serialVersionUID = 1L;

	private Function<S, Set<StateCostPair<S>>> succ;
	private S s0;
	private NodeDrawer<S> nodeDrawer;
	private TreeNode<S> root;
	private Canvas<S> canvas;
	private Canvas3<S> canvas3;
	private Predicate<S> goal;
	private Observable observable = new Observable();
	private boolean fixOrdering, addToEnd;

	/**
	 * @param showCutOff - prikazuje i odbačene čvorove
	 * @throws HeadlessException
	 */
	public VisualSearch2(S s0, Function<S, Set<StateCostPair<S>>> succ, Predicate<S> goal, NodeDrawer<S> nodeDrawer, 
			SortOrder sortOrder, boolean showTotalCostEstimate, ToDoubleFunction<S> heuristic, boolean noDuplicates, boolean showCutOff) throws HeadlessException {
		super();
		this.s0 = s0;
		this.succ = succ;
		this.goal = goal;
		this.nodeDrawer = nodeDrawer;
		
		this.root = new TreeNode<S>(null, s0);
		this.root.goal = goal.test(s0);
		
		// Root cost stays 0, so its total estimate is the heuristic value alone; without a
		// heuristic it stays 0.
		if (heuristic!=null) {
			this.root.totalEstimatedCost = heuristic.applyAsDouble(s0);
		}
		
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
        setTitle("Vizualizacija postupaka pretraživanja, (c) Ana Anić");
		setSize(400, 400);
		setLocationRelativeTo(null);
		getContentPane().setLayout(new BorderLayout());
		
		canvas = new Canvas<S>(observable, () -> root, null, goal, nodeDrawer, false);
		canvas3 = new Canvas3<S>(observable, () -> root, succ, goal, nodeDrawer, sortOrder, showTotalCostEstimate, heuristic, noDuplicates, showCutOff);
		
		canvas.setPreferredSize(new Dimension(400, 400));
		JScrollPane jsp = new JScrollPane(canvas3);
		jsp.setPreferredSize(new Dimension(100,100));
		JSplitPane splitpane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false, canvas, jsp);
		splitpane.setResizeWeight(1);
		getContentPane().add(splitpane, BorderLayout.CENTER);
		
		// Measures the open list before pack so the frame is laid out with its size.
		canvas3.recalcSizes();
		pack();
		// As in VisualSearch, after pack the open list keeps 100 pixels and the resize weight of 1
		// gives extra width to the tree.
		splitpane.setDividerLocation(splitpane.getSize().width - splitpane.getInsets().right - splitpane.getDividerSize() - 100); // listi open ostavi 100 piksela
	}

}
