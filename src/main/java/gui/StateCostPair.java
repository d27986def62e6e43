package gui;

/**
 * A successor state together with the cost of the step that leads to it.
 *
 * @param <S> tip stanja
 */
public class StateCostPair<S> {

	private S state;
	/**
	 * Cost of the single step into the state, not of the whole path.
	 */
	private double cost;

	public StateCostPair(S state, double cost) {
		this.state = state;
		this.cost = cost;
	}

	public S getState() {
		return state;
	}

	public double getCost() {
		return cost;
	}

}
