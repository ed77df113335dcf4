/*
 * Holds one immutable species entry: index, Latin and common name, conservation status, protection
 * text and an integer value. SelectionList matches names against both name fields and sums the
 * value.
 */
package hu.calberia.science.tar;

public class SpiecesRecord {
	private final String latinName;
	private final String simpleName;
	private final String conservationStatus;
	private final String protect;
	public final int index;
	public final int value;

	public SpiecesRecord(int index, String latinName, String simpleName, String conservationStatus, String protect,
			int value) {
		this.index = index;
		this.latinName = latinName;
		this.simpleName = simpleName;
		this.conservationStatus = conservationStatus;
		this.protect = protect;
		this.value = value;
	}

	/**
	 * Returns the index as a decimal string, while the int itself is also public.
	 */
	public String getIndex() {
		return String.valueOf(index);
	}

	public String getConservationStatus() {
		return conservationStatus;
	}

	public String getLatinName() {
		return latinName;
	}

	public String getSimpleName() {
		return simpleName;
	}

	public String getProtect() {
		return protect;
	}

	public int getValue() {
		return value;
	}
}
