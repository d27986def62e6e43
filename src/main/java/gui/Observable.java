package gui;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared by the views of one window: each registers an observer, and a view that changes the
 * search notifies them all, in the order they were added.
 */
public class Observable {

	private List<Observer> observers = new ArrayList<>();

	public void addObserver(Observer observer) {
		observers.add(observer);
	}

	public void notifyObservers() {
		// Observers run synchronously in the order added; one that throws stops the later ones
		// from being notified.
		for (Observer o : observers) {
			o.observableUpdated();
		}
	}

}
