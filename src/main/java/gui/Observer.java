/*
 * A single-method callback, so a lambda such as ()->repaint() can implement it.
 */
package gui;

public interface Observer {
	
	public void observableUpdated();

}
