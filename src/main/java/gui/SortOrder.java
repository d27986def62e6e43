/*
 * Chooses which node value orders the open list in Canvas3.
 */
package gui;

public enum SortOrder {
	COST,
	TOTAL_ESTIMATE,
	HEURISTIC
}
