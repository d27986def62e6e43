/*
 * Opens a window that hands an initial state, successor function, goal test and drawer to a single
 * Canvas filling the frame. The root node is built here and marked as goal when the test accepts
 * the start state, and the canvas reaches it through a supplier. Closing the window disposes this
 * frame.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.JFrame;

/**
 * Prozor koji prikazuje izgradnju stabla pretraživanja.
 *
 * @param <S> Tip stanja kojeg grafički prikazujemo
 */
public class VisualExpander<S> extends JFrame {

	private static final long serialVersionUID = 1L;

	private Function<S, Set<S>> succ;
	private S s0;
	private NodeDrawer<S> nodeDrawer;
	private TreeNode<S> root;
	private Canvas<S> canvas;
	private Predicate<S> goal;
	private Observable observable = new Observable();

	public VisualExpander(S s0, Function<S, Set<S>> succ, Predicate<S> goal, NodeDrawer<S> nodeDrawer) throws HeadlessException {
		super();
		this.s0 = s0;
		this.succ = succ;
		this.goal = goal;
		this.nodeDrawer = nodeDrawer;
		
		this.root = new TreeNode<S>(null, s0);
		this.root.goal = goal.test(s0);
		
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
        setTitle("Vizualizacija izgradnje stabla pretraživanja, (c) Ana Anić");
		setSize(400, 400);
		setLocationRelativeTo(null);
		getContentPane().setLayout(new BorderLayout());
		canvas = new Canvas<S>(observable, () -> root, succ, goal, nodeDrawer, true);
		getContentPane().add(canvas, BorderLayout.CENTER);
	}
	
	
	
}
