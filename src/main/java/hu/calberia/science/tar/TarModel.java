/*
 * Keeps a reference to the list of known species records given at construction.
 */
package hu.calberia.science.tar;

import java.util.List;

public class TarModel {
	private List<SpiecesRecord> knownSpieces;
	private List<String> selectedSpieces;

	public TarModel(List<SpiecesRecord> knownSpieces) {
		this.knownSpieces = knownSpieces;
	}

}
