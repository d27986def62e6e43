/*
 * Builds a window with a search tree Canvas on the left and a scrollable Canvas2 on the right,
 * both reading the same root node through a supplier and sharing one observable. Before the
 * canvases are created a modal dialog asks for two options that are passed to Canvas2. After
 * packing, the divider is placed so the right side keeps 100 pixels.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class VisualSearch<S> extends JFrame {

	private static final long serialVersionUID = 1L;

	private Function<S, Set<S>> succ;
	private S s0;
	private NodeDrawer<S> nodeDrawer;
	private TreeNode<S> root;
	private Canvas<S> canvas;
	private Canvas2<S> canvas2;
	private Predicate<S> goal;
	private Observable observable = new Observable();
	private boolean fixOrdering, addToEnd;

	public VisualSearch(S s0, Function<S, Set<S>> succ, Predicate<S> goal, NodeDrawer<S> nodeDrawer) throws HeadlessException {
		super();
		this.s0 = s0;
		this.succ = succ;
		this.goal = goal;
		this.nodeDrawer = nodeDrawer;
		
		this.root = new TreeNode<S>(null, s0);
		this.root.goal = goal.test(s0);
		
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
        setTitle("Vizualizacija postupaka pretraživanja, (c) Ana Anić");
		setSize(400, 400);
		setLocationRelativeTo(null);
		getContentPane().setLayout(new BorderLayout());
		
		// The dialog blocks until closed, and its answers feed the Canvas2 constructor below, so
		// it must run first.
		askParams();
		
		canvas = new Canvas<S>(observable, () -> root, succ, goal, nodeDrawer, false);
		// Ticking the add-to-end box passes false here, as the flag is inverted.
		canvas2 = new Canvas2<S>(observable, () -> root, succ, goal, nodeDrawer, !addToEnd, fixOrdering);
		
		canvas.setPreferredSize(new Dimension(400, 400));
		JScrollPane jsp = new JScrollPane(canvas2);
		jsp.setPreferredSize(new Dimension(100,100));
		JSplitPane splitpane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false, canvas, jsp);
		splitpane.setResizeWeight(1);
		getContentPane().add(splitpane, BorderLayout.CENTER);
		
		// Runs before pack so the list canvas has a preferred size when the frame is laid out.
		canvas2.recalcSizes();
		pack();
		// The resize weight of 1 gives any later extra width to the tree canvas, so the list keeps
		// its 100 pixels.
		splitpane.setDividerLocation(splitpane.getSize().width - splitpane.getInsets().right - splitpane.getDividerSize() - 100); // listi open ostavi 100 piksela
	}



	/**
	 * Both boxes start unticked, so closing the dialog without ticking leaves both options false.
	 */
	private void askParams() {
		JPanel p = new JPanel(new GridLayout(2,1));
		JCheckBox cb1 = new JCheckBox("Dodavanje na kraj / dno liste");
		JCheckBox cb2 = new JCheckBox("Popravi poredak kod umetanja");
		p.add(cb1);
		p.add(cb2);
		JOptionPane.showMessageDialog(null, p);
		addToEnd = cb1.isSelected();
		fixOrdering= cb2.isSelected();
	}
	
}
