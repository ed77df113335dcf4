/*
 * Builds the species list from two CSV resources and opens the main window. conservations.csv must
 * be read first, because a species line is kept only if it has at least three fields and its third
 * field is a key of that map. Kept records get consecutive 1-based indexes in file order.
 */
package hu.calberia.science.tar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.SwingUtilities;

/**
 * TAR - entry point of the application
 */
public class Main {
	/**
	 * Main starting point of the application
	 * @param args unused
	 * @throws IOException error during reading resources
	 */
	public static void main(String[] args) throws IOException {
		final HashMap<String,Integer> conservationMap = new HashMap<String,Integer>();
		final ArrayList<SpiecesRecord> spiecesList = new ArrayList<>();
		// A repeated key keeps the last value; a non-numeric second field throws out of main.
		LineReader.read("conservations.csv", line -> {conservationMap.put(line[0], Integer.parseInt(line[1]));});
		LineReader.read("spieces.csv", line -> {
			if (line.length > 2) {
				if (conservationMap.containsKey(line[2])) {
					Integer conservation = conservationMap.get(line[2]);
					spiecesList.add(
						new SpiecesRecord(
							spiecesList.size() + 1, // index
							line[0],
							line[1],
							line[2],
							line.length > 3 ? line[3] : "",
							conservation == null ? 0 : conservation.intValue()
						)
					); 
				}
			}
		});
		final MainDialog dialog = new MainDialog(spiecesList);
		// The window is built on the calling thread and only shown on the event dispatch thread.
		SwingUtilities.invokeLater(() -> {dialog.setVisible(true);});
	}
}
