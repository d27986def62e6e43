package gui;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Set;

/**
 * Implementations must return from measureNode the height that drawState will fill, since the list
 * layout uses the measured height.
 */
public interface NodeDrawer<S> {
	
	/**
	 * Crtanje čvora
	 * @param g2d u ovom grafičkom kontekstu
	 * @param at na ovom mjestu
	 * @param s kojeg stanja
	 * @param data sa ovakvim dodatnim podacima
	 */
	public void drawState(Graphics2D g2d, Rectangle at, S s, Set<NodeConfiguration> data);

	/**
	 * Mjerenje veličine prikaza čvora
	 */
	public Dimension measureNode(Graphics2D g2d, S s, Set<NodeConfiguration> data);

}
