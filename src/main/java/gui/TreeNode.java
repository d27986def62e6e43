package gui;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

// ovaj razred NIJE DIJELOM API-A
class TreeNode<S> {
	S state;
	List<TreeNode<S>> children = new ArrayList<>();
	private TreeNode<S> parent;
	Dimension subTreeSize = new Dimension();
	Rectangle nodeRectangle = new Rectangle();
	boolean expanded;	// izvršen postupak širenja čvora
	boolean goal;		// stanje koje ima oznaku "ciljno"
	boolean goalDetected; // stanje pronađeno kao ciljno
	boolean selected;	// označeno za buduće akcije
	double cost;
	double totalEstimatedCost;
	protected boolean deactivated; // čvor odbačen (već posjećen ili postoji jeftiniji put)
	
	/**
	 * Linking into the parent here means every created node, deactivated or not, appears in the
	 * tree.
	 */
	public TreeNode(TreeNode<S> parent, S state) {
		this.parent = parent;
		this.state = state;
		if (parent!=null) parent.children.add(this);
	}
	
	public Set<NodeConfiguration> nodeConfig() {
		// A TreeSet keeps the flags in enum declaration order.
		Set<NodeConfiguration> set = new TreeSet<>();
		if (expanded) set.add(NodeConfiguration.EXPANDED);
		if (goal) set.add(NodeConfiguration.GOAL);
		if (goalDetected) set.add(NodeConfiguration.DETECTED_AS_GOAL);
		if (selected) set.add(NodeConfiguration.SELECTED);
		if (deactivated) set.add(NodeConfiguration.DEACTIVATED);
		return set;
	}

	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public boolean isSelected() {
		return selected;
	}
	
}
