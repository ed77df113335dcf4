/*
 * Tracks an ordered selection of species names against a fixed list of known records. Two parallel
 * lists stay in step: currentSelection holds each stored name, and currentSpieces holds the
 * matching record at the same index, or null when nothing matched. Adding or removing entries
 * notifies registered listeners, and getTA, getTR and createModel all read the same two lists.
 */
package hu.calberia.science.tar;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

class SelectionList {
	private List<SpiecesRecord> spiecesList;
	private ArrayList<String> currentSelection = new ArrayList<>();
	private ArrayList<SpiecesRecord> currentSpieces = new ArrayList<>();
	private ArrayList<SelectionChangeListener> changeListeners = new ArrayList<>();

	public void registerChangeListener(SelectionChangeListener listener) {
		changeListeners.add(listener);
	}

	public SelectionList(List<SpiecesRecord> spiecesList) {
		this.spiecesList = spiecesList;
	}

	public boolean contains(String s) {
		return currentSelection.contains(s);
	}

	public SpiecesRecord get(String s) {
		int indexOf = currentSelection.indexOf(s);
		return indexOf > -1 ? currentSpieces.get(indexOf) : null;
	}

	private void doChange() {
		for (SelectionChangeListener listener : changeListeners)
			listener.changePerformed(this);
	}

	/**
	 * Trims each entry and rewrites it in the caller's array to the Latin name of the first
	 * case-insensitive match, then adds the entries and notifies listeners once more whether or
	 * not anything changed.
	 */
	public void addText(String... names) {
		for (int i = 0; i < names.length; i++) {
			String name = names[i].trim();
			for (SpiecesRecord r : spiecesList) {
				if (name.equalsIgnoreCase(r.getLatinName()) || name.equalsIgnoreCase(r.getSimpleName())) {
					names[i] = r.getLatinName();
					break;
				}
			}
		}
		add(names);
		doChange();
	}

	/**
	 * A known name is stored under its Latin form, so a common name given here is later found by
	 * contains only through the Latin name; unmatched names are stored exactly as given.
	 */
	public void add(String... names) {
		boolean change = false;
		for (String name : names) {
			if (!currentSelection.contains(name)) {
				SpiecesRecord selected = null;
				for (SpiecesRecord r : spiecesList) {
					if (r.getLatinName().equalsIgnoreCase(name) || r.getSimpleName().equalsIgnoreCase(name)) {
						selected = r;
						break;
					}
				}

				if (selected != null) {
					if (!currentSelection.contains(selected.getLatinName())) {
						currentSelection.add(selected.getLatinName());
						currentSpieces.add(selected);
					}
				} else {
					currentSelection.add(name);
					currentSpieces.add(null);
				}
				change = true;
			}
		}
		if (change)
			doChange();
	}

	public double getTA() {
		int sum = 0;
		for (SpiecesRecord s : currentSpieces) {
			if (s != null)
				sum += s.getValue();
		}
		return sum;
	}

	/**
	 * Averages over matched records only: values 6 and 3 plus an unknown name give 9 / 2 = 4.5,
	 * and the result is zero when none match.
	 */
	public double getTR() {
		int sum = 0;
		int c = 0;
		for (SpiecesRecord s : currentSpieces) {
			if (s != null) {
				sum += s.getValue();
				c++;
			}
		}
		return c == 0 ? 0 : (double) sum / c;
	}

	public void remove(String... names) {
		boolean change = false;
		for (String s : names) {
			// The match is exact, so a known species must be removed by its Latin name.
			int indexOf = currentSelection.indexOf(s);
			if (indexOf > -1) {
				currentSelection.remove(indexOf);
				currentSpieces.remove(indexOf);
				change = true;
			}
		}
		if (change)
			doChange();
	}

	public Object get(int index) {
		return index >= 0 && index < currentSelection.size() ? currentSelection.get(index) : null;
	}

	TableModel createModel() {
		return new AbstractTableModel() {
			@Override
			public Object getValueAt(int rowIndex, int columnIndex) {
				if (rowIndex >= currentSelection.size())
					return "";
				String s = currentSelection.get(rowIndex);
				SpiecesRecord r = currentSpieces.get(rowIndex);
				if (columnIndex == 0)
					return s;
				else
					return r == null ? "" : r.getConservationStatus();
			}

			@Override
			public int getRowCount() {
				// At least 15 rows so the table shows blank lines; getValueAt returns empty
				// strings for rows past the selection.
				return Math.max(currentSelection.size(), 15);
			}

			@Override
			public int getColumnCount() {
				return 2;
			}

			@Override
			public String getColumnName(int column) {
				return new String[] { "Név", "CS" }[column];
			}
		};
	}
}
