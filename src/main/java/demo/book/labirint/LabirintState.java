package demo.book.labirint;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * <p>
 * Predstavlja stanje u problemu labirinta. Zadatak je kretajući se po
 * labirintu pronaći put od početnog do ciljnog polja koristeći se bilo kojim
 * algoritmom rješavanja problema pretraživanja prostora stanja.
 * </p>
 * <p>
 * Mogući položaj je okomito ili vodoravno susjedno polje u odnosu na polje na
 * kojem se objekt trenutno nalazi. Dijagonalno susjedna polja nisu dostupna za
 * prelazak. Između početnog i ciljnog polja mogu postojati brojne prepreke u
 * obliku zida.
 * </p>
 * <p>
 * Labirint je moguće predstaviti na sljedeći način:
 * </p>
 * 
 * <pre>
 * WWWWW
 * WEESW
 * WEWEW
 * WFEEW
 * WWWWW
 * </pre>
 * 
 * <p>
 * Dijelovi labirinta predstavljaju:
 * <ul>
 * <li>'W' : zid</li>
 * <li>'F' : ciljno polje</li>
 * <li>'S' : polje na kojem se nalazi objekt na početku</li>
 * <li>'E' : prazno polje u koje je moguće ući</li>
 * </ul>
 * </p>
 * <p>
 * Vanjski rub - gornji i donji redci, te lijevi i desni stupac moraju biti
 * popunjeni isključivo znakovima 'W'. Svi redci moraju biti iste duljine.
 * Mapa mora sadržavati točno jedno početno i točno jedno ciljno polje.
 * </p>
 * <p>
 * Inicijalno stanje može biti učitano iz ulaznog toka pomoću metode
 * {@code loadFromInputStream}.
 * </p>
 * 
 */
public class LabirintState {

	/**
	 * A state is just a position; all states of one map share the same cells array.
	 */
	private int row;
	private int column;
	private char[][] cells;

	private LabirintState(int row, int column, char[][] cells) {
		this.row = row;
		this.column = column;
		this.cells = cells;
	}

	@Override
	public int hashCode() {
		// Equality and hash use only row and column, so states from different maps with the same
		// position compare equal.
		return Objects.hash(row, column);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof LabirintState)) {
			return false;
		}
		LabirintState other = (LabirintState) obj;
		if (this.row == other.row && this.column == other.column) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Vraća novo stanje kao rezultat pozicioniranja na naznačenu poziciju u mapi.
	 * 
	 * @param r redak
	 * @param c stupac
	 * @return novo stanje
	 * @throws RuntimeException ako parametri ne predstavljaju valjanu poziciju
	 * @see #isValidPosition(int, int)
	 */
	public LabirintState atPosition(int r, int c) {
		// Same rule as isValidPosition, but throws instead of returning false.
		if (r < 0 || c < 0 || r >= cells.length || c >= cells[0].length || cells[r][c] == 'W') {
			throw new RuntimeException("Pogrešna pozicija u mapi: r=" + r + ", c=" + c + ".");
		}
		// The cells array is shared, not copied, so the new state costs only two ints.
		return new LabirintState(r, c, cells);
	}

	/**
	 * Ispituje valjanost naznačene pozicije u mapi. Vraća istinu ako su indeksi
	 * unutar okvira, te ako se u ćeliji mape nalazi neki drugi simbol osim 'W'
	 * koji predstavlja zid.
	 * 
	 * @param r redak
	 * @param c stupac
	 * @return istina ako je valjana
	 */
	public boolean isValidPosition(int r, int c) {
		return r >= 0 && c >= 0 && r < cells.length && c < cells[0].length && cells[r][c] != 'W';
	}

	public int getWidth() {
		return cells[0].length;
	}

	public int getHeight() {
		return cells.length;
	}

	/**
	 * Vraća simbol iz labirinta na naznačenoj poziciji.
	 * 
	 * @param r redak
	 * @param c stupac
	 * @return simbol
	 */
	public char getCell(int r, int c) {
		return cells[r][c];
	}

	/**
	 * Vraća trenutni indeks retka.
	 * 
	 * @return indeks retka
	 */
	public int getRow() {
		return row;
	}

	/**
	 * Vraća trenutni indeks stupca.
	 * 
	 * @return indeks stupca
	 */
	public int getColumn() {
		return column;
	}

	/**
	 * Vraća istinu ako trenutno stanje predstavlja ciljno polje.
	 * 
	 * @return istina ili laž
	 */
	public boolean isGoal() {
		// Relies on the 'S' cell staying marked 'S' in the shared grid; the start position is just
		// another non-wall cell.
		if (cells[row][column] == 'F') {
			return true;
		}
		return false;
	}

	/**
	 * Vraća indekse ciljnog polja u obliku polja koje u prvom mjestu sadrži indeks
	 * retka, a u drugom indeks stupca. U paru {@code p} prvi element je {@code p[0]},
	 * a drugi je {@code p[1]}.
	 * 
	 * @return ciljna pozicija
	 */
	public int[] getTargetPosition() {
		// Scans the whole grid on every call; returns null only if no 'F' exists, which checkMap
		// rules out for loaded maps.
		return findSymbol(cells, 'F');
	}

	/**
	 * Učitava karakteristike mape iz ulaznog toka. Stvara i vraća inicijalno
	 * stanje. Ulazni tok se zatvara.
	 * 
	 * @param is ulazni tok
	 * @return inicijalno stanje
	 * @throws RuntimeException ako je mapa neispravna
	 */
	public static LabirintState loadFromInputStream(InputStream is) {
		try {
			BufferedInputStream bis = new BufferedInputStream(is);
			BufferedReader r = new BufferedReader(new InputStreamReader(bis, StandardCharsets.UTF_8));

			// Lines are trimmed and blank ones dropped, so indentation and empty lines around the
			// map are ignored.
			List<char[]> list = r.lines().map(String::trim).filter(line -> !line.isEmpty())
					.map(line -> line.toCharArray()).collect(Collectors.toList());

			if (list.isEmpty()) {
				throw new RuntimeException("Mapa nije ispravna: nema niti jedan redak.");
			}

			// Exactly one distinct length means a rectangular grid, so cells[0].length is the
			// width for every row.
			long n = list.stream().mapToInt(line -> line.length).distinct().count();
			if (n != 1) {
				throw new RuntimeException("Mapa nije ispravna: sadrži retke različitih veličina.");
			}

			Set<Character> symbols = list.stream().flatMap(line -> asList(line).stream()).distinct()
					.collect(Collectors.toSet());
			
			Set<Character> tmp = new HashSet<>(symbols);
			// Only W, S, F and E are allowed; any other character rejects the map.
			tmp.removeAll(Set.of('W', 'S', 'F', 'E'));
			if(!tmp.isEmpty()) {
				throw new RuntimeException("Mapa nije ispravna: sadrži nedozvoljene simbole: " + tmp + ".");
			}

			char[][] cells = new char[list.size()][];
			list.toArray(cells);
			
			// Validation must run before findSymbol, which would otherwise return null for a map
			// without 'S'.
			checkMap(cells);
			int[] start = findSymbol(cells, 'S');
			return new LabirintState(start[0], start[1], cells);
			
		} finally {
			// The stream is closed whether loading succeeds or throws; a failing close is ignored.
			try {
				is.close();
			} catch (IOException ex) {
			}
		}

	}

	/**
	 * Assumes a non-empty rectangular grid, as ensured by loadFromInputStream.
	 */
	private static void checkMap(char[][] cells) {
		int h = cells.length;
		int w = cells[0].length;
		
		// Uvjet A
		// Vanjski rub mora biti zid.
		for(int c = 0; c < w; c++) {
			// Checks the top and bottom rows in one loop; a map one row high has both at index 0.
			if(cells[0][c] != 'W' || cells[h-1][c] != 'W') {
				throw new RuntimeException("Mapa nije ispravna: vanjski rub mora biti zid.");
			}
		}
		for(int r = 0; r < h; r++) {
			if(cells[r][0] != 'W' || cells[r][w-1] != 'W') {
				throw new RuntimeException("Mapa nije ispravna: vanjski rub mora biti zid.");
			}
		}
		
		// Uvjet B
		// Mora postojati točno jedno početno stanje.
		if(countSymbols(cells, 'S') != 1) {
			throw new RuntimeException("Mapa nije ispravna: mora sadržavati točno jednu ćeliju označenu s 'S' za početno polje.");
		}
		
		// Uvjet C
		// Mora postojati točno jedno ciljno stanje.
		if(countSymbols(cells, 'F') != 1) {
			throw new RuntimeException("Mapa nije ispravna: mora sadržavati točno jednu ćeliju označenu s 'F' za ciljno polje.");
		}
	}

	/**
	 * Returns {row, column} of the first match in row-major order, or null when the symbol is
	 * absent.
	 */
	private static int[] findSymbol(char[][] cells, char s) {
		int h = cells.length;
		int w = cells[0].length;
		for (int r = 0; r < h; r++) {
			for (int c = 0; c < w; c++) {
				if (cells[r][c] == s) {
					return new int[] { r, c };
				}
			}
		}
		return null;
	}

	private static int countSymbols(char[][] cells, char s) {
		int h = cells.length;
		int w = cells[0].length;
		int count = 0;
		for (int r = 0; r < h; r++) {
			for (int c = 0; c < w; c++) {
				if (cells[r][c] == s) {
					count++;
				}
			}
		}
		return count;
	}

	private static List<Character> asList(char[] arr) {
		List<Character> list = new ArrayList<>(arr.length);
		for (char c : arr) {
			list.add(c);
		}
		return list;
	}

}
