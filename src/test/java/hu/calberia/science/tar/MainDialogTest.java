package hu.calberia.science.tar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Frame;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each test runs on the window that Main.main opens from the real resources; it needs an X display.
 */
class MainDialogTest {
	MainDialog dialog;

	@BeforeEach
	void start() throws Exception {
		Main.main(new String[0]);
		SwingUtilities.invokeAndWait(() -> {});
		dialog = (MainDialog) Arrays.stream(Frame.getFrames())
				.filter(f -> f instanceof MainDialog && f.isShowing()).findFirst().orElseThrow();
	}

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(dialog::dispose);
	}

	@Test
	void startShowsTitleAndSpeciesOfTheFile() throws Exception {
		assertEquals("TAR - A halfauna természetvédelmi értékelése", dialog.getTitle());
		String[] lines = new String(Main.class.getResourceAsStream("spieces.csv").readAllBytes(), "ISO-8859-2")
				.split("\n");
		assertEquals(lines.length, dialog.spieceTable.getRowCount());
		for (int i = 0; i < lines.length; i++) {
			String[] fields = lines[i].split(";");
			for (int j = 0; j < 3; j++) {
				assertEquals(fields[j], dialog.spieceTable.getValueAt(i, j + 1));
			}
		}
	}
}
