/*
 * Supplies the successor function for the road-map search: each city name maps to its neighbouring
 * cities, each paired with the road length as step cost, and an unknown name yields null. The
 * table is built once in a static field from the pair and setof helpers.
 */
package demo.book.pulabuzet;

import gui.StateCostPair;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class GraphIstraSucc implements Function<String, Set<StateCostPair<String>>> {

	@Override
	public Set<StateCostPair<String>> apply(String state) {
		return stateGraph.get(state);
	}
	
	/**
	 * Every road is listed in both directions with the same cost, so the graph is undirected; the
	 * route Pula, Barban, Labin, Lupoglav, Buzet uses edges 28, 15, 42 and 15, totalling 100. Each
	 * lookup of a city returns the same set object.
	 */
	private static Map<String, Set<StateCostPair<String>>> stateGraph = Map.ofEntries(
		Map.entry("Umag", setof(pair("Buje", 13))),
		Map.entry("Buje", setof(pair("Umag", 13), pair("Grožnjan", 8))),
		Map.entry("Grožnjan", setof(pair("Buje", 8), pair("Višnjan", 19), pair("Motovun", 15))),
		Map.entry("Motovun", setof(pair("Grožnjan", 15), pair("Buzet", 18), pair("Pazin", 20))),
		Map.entry("Buzet", setof(pair("Motovun", 18), pair("Lupoglav", 15))),
		Map.entry("Lupoglav", setof(pair("Buzet", 15), pair("Opatija",29), pair("Pazin", 22), pair("Labin", 42))),
		Map.entry("Opatija", setof(pair("Lupoglav",29))),
		Map.entry("Višnjan", setof(pair("Grožnjan", 19), pair("Baderna", 13))),
		Map.entry("Poreč", setof(pair("Baderna", 14))),
		Map.entry("Baderna", setof(pair("Poreč", 14), pair("Višnjan", 13), pair("Pazin", 19), 
				pair("Kanfanar", 19))),
		Map.entry("Pazin", setof(pair("Motovun", 20), pair("Lupoglav", 22), pair("Baderna", 19), pair("Žminj", 17))),
		Map.entry("Žminj", setof(pair("Pazin", 17), pair("Kanfanar", 6))),
		Map.entry("Kanfanar", setof(pair("Baderna", 19), pair("Rovinj", 18), pair("Žminj", 6), pair("Vodnjan", 29))),
		Map.entry("Rovinj", setof(pair("Kanfanar", 18))),
		Map.entry("Vodnjan", setof(pair("Kanfanar", 29), pair("Pula", 12))),
		Map.entry("Labin", setof(pair("Lupoglav", 42), pair("Barban", 15))),
		Map.entry("Barban", setof(pair("Labin", 15), pair("Pula", 28))),
		Map.entry("Pula", setof(pair("Vodnjan", 12), pair("Barban", 28), pair("Medulin", 9))),
		Map.entry("Medulin", setof(pair("Pula", 9))));

	private static StateCostPair<String> pair(String state, double cost) {
		return new StateCostPair<String>(state, cost);
	}
	
	@SafeVarargs
	private static <E> Set<E> setof(E... elems) {
		Set<E> set = new LinkedHashSet<>();
		for(E e : elems) {
			set.add(e);
		}
		return set;
	}
}
