package gui;

/**
 * Flags passed to a NodeDrawer; a node may carry several at once.
 */
public enum NodeConfiguration {
	GOAL,				// stanje koje imenujemo kao ciljno
	DETECTED_AS_GOAL,	// ciljno stanje upravo pronađeno
	EXPANDED,			// čvor proširen
	SELECTED,			// označeno
	DEACTIVATED			// prikazuje se samo zbog opširnijeg prikaza, čvor je odbačen
}
