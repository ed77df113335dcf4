/*
 * Tests the species dialog end to end: each test starts the real application from Main.main,
 * locates the showing MainDialog and drives its two tables by firing their key bindings, header
 * clicks and the system clipboard. Results are read back from the species table, the selection
 * table, the cell renderers' colours and the two text fields of the TaTr panel. Every test starts
 * from a fresh window and disposes it afterwards, so no selection carries over between tests.
 */
package hu.calberia.science.tar;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each test runs on the window that Main.main opens from the real resources; it needs an X display.
 */
class MainDialogTest {
	/**
	 * Foreground the renderer is expected to give a species row once that species is in the
	 * selection.
	 */
	static final Color GREEN = new Color(0, 150, 0);
	final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	MainDialog dialog;

	@BeforeEach
	void start() throws Exception {
		// The flush that follows runs after any window setup already queued on the event thread,
		// so the frame is showing before the search below.
		Main.main(new String[0]);
		SwingUtilities.invokeAndWait(() -> {});
		// Only a showing MainDialog is taken, which skips frames disposed by earlier tests; if
		// none is showing, setup fails here.
		dialog = (MainDialog) Arrays.stream(Frame.getFrames())
				.filter(f -> f instanceof MainDialog && f.isShowing()).findFirst().orElseThrow();
	}

	@AfterEach
	void close() throws Exception {
		// Disposing makes the frame stop showing, so the next test's search cannot pick it up.
		SwingUtilities.invokeAndWait(dialog::dispose);
	}

	@Test
	void startShowsTitleAndSpeciesOfTheFile() throws Exception {
		assertEquals("TAR - A halfauna természetvédelmi értékelése", dialog.getTitle());
		// Rows must match the resource lines in file order, because no header has been clicked
		// yet; the resource is decoded as ISO-8859-2.
		String[] lines = new String(Main.class.getResourceAsStream("spieces.csv").readAllBytes(), "ISO-8859-2")
				.split("\n");
		assertEquals(lines.length, dialog.spieceTable.getRowCount());
		for (int i = 0; i < lines.length; i++) {
			String[] fields = lines[i].split(";");
			for (int j = 0; j < 3; j++) {
				// File fields 0 to 2 appear in table columns 1 to 3.
				assertEquals(fields[j], dialog.spieceTable.getValueAt(i, j + 1));
			}
		}
	}

	@Test
	void insertAddsSelectedSpeciesAndComputesTaTr() throws Exception {
		select("Huso huso", "Umbra krameri");
		press(dialog.spieceTable, "INSERT");
		assertEquals(List.of("Huso huso", "EW", "Umbra krameri", "EN"), selectionRows());
		assertEquals(GREEN, color(dialog.spieceTable, row("Huso huso")));
		assertEquals(GREEN, color(dialog.spieceTable, row("Umbra krameri")));
		assertEquals(Color.DARK_GRAY, color(dialog.spieceTable, row("Esox lucius")));
		// With the statuses EW and EN selected, the TaTr fields must read 10 and 5.
		assertEquals(List.of("10", "5"), taTr());
	}

	@Test
	void deleteRemovesFromEitherTable() throws Exception {
		select("Huso huso", "Umbra krameri", "Esox lucius");
		press(dialog.spieceTable, "INSERT");
		select("Umbra krameri");
		press(dialog.spieceTable, "DELETE");
		assertEquals(List.of("Huso huso", "EW", "Esox lucius", "LC"), selectionRows());
		// Removing the EN species leaves EW and LC, for which the fields read 7 and 3,5, with a
		// comma as the decimal separator.
		assertEquals(List.of("7", "3,5"), taTr());
		dialog.selectionTable.setRowSelectionInterval(0, 1);
		press(dialog.selectionTable, "DELETE");
		assertEquals(List.of(), selectionRows());
		// An empty selection gives 0 and 0.
		assertEquals(List.of("0", "0"), taTr());
	}

	@Test
	void pasteAddsFirstFieldOfEachLine() throws Exception {
		// Only the text before a tab is used. VIZA matches the common name of Huso huso regardless
		// of case, so it adds no second row; an unknown name is kept with an empty status.
		clipboard.setContents(new StringSelection("Huso huso\nnincs ilyen hal\nVIZA\tx\n"), null);
		press(dialog.selectionTable, "ctrl V");
		assertEquals(List.of("Huso huso", "EW", "nincs ilyen hal", ""), selectionRows());
		assertEquals(Color.RED, color(dialog.selectionTable, 1));
		// A single EW species gives 6 and 6.
		assertEquals(List.of("6", "6"), taTr());
		clipboard.setContents(new StringSelection("lápi PÓC"), null);
		press(dialog.spieceTable, "ctrl V");
		// Pasting into the species table also appends to the selection, again matching the common
		// name regardless of case.
		assertEquals(List.of("Huso huso", "EW", "nincs ilyen hal", "", "Umbra krameri", "EN"), selectionRows());
	}

	@Test
	void copyPutsSelectedRowsOnClipboard() throws Exception {
		clipboard.setContents(new StringSelection(""), null);
		select("Huso huso", "Umbra krameri");
		press(dialog.spieceTable, "ctrl C");
		// Each selected row becomes one line of latin name, common name and status separated by
		// tabs.
		String[] lines = ((String) clipboard.getData(DataFlavor.stringFlavor)).split("\n");
		assertEquals(2, lines.length);
		assertArrayEquals(new String[] { "Huso huso", "viza", "EW" }, lines[0].split("\t"));
		assertArrayEquals(new String[] { "Umbra krameri", "lápi póc", "EN" }, lines[1].split("\t"));
	}

	@Test
	void headerClickSortsByNameOrFileOrder() throws Exception {
		// Column 0 as first shown is the order that a click on header 0 must restore.
		List<String> fileOrder = column(0);
		for (int c : new int[] { 1, 2 }) {
			List<String> sorted = column(c);
			// Clicking header 1 or 2 must sort that column the way the default Collator does.
			sorted.sort(Collator.getInstance());
			clickHeader(c);
			assertEquals(sorted, column(c));
		}
		clickHeader(0);
		assertEquals(fileOrder, column(0));
	}

	void select(String... latinNames) {
		dialog.spieceTable.clearSelection();
		for (String name : latinNames) {
			// Names are looked up in the current view order, so this must run after any sorting.
			dialog.spieceTable.addRowSelectionInterval(row(name), row(name));
		}
	}

	int row(String latinName) {
		// Gives -1 when no row in column 1 holds exactly this latin name.
		return column(1).indexOf(latinName);
	}

	List<String> column(int c) {
		List<String> values = new ArrayList<>();
		for (int i = 0; i < dialog.spieceTable.getRowCount(); i++) {
			values.add((String) dialog.spieceTable.getValueAt(i, c));
		}
		return values;
	}

	List<Object> selectionRows() {
		List<Object> values = new ArrayList<>();
		// Reading stops at the first row whose first cell is empty, so the selection table must
		// show a blank row after its filled ones.
		for (int i = 0; !"".equals(dialog.selectionTable.getValueAt(i, 0)); i++) {
			values.add(dialog.selectionTable.getValueAt(i, 0));
			values.add(dialog.selectionTable.getValueAt(i, 1));
		}
		return values;
	}

	static Color color(JTable table, int row) {
		// Asks the column 1 renderer to paint the row as unselected and unfocused, so the colour
		// reflects only the row's content.
		return table.getCellRenderer(row, 1)
				.getTableCellRendererComponent(table, table.getValueAt(row, 1), false, false, row, 1).getForeground();
	}

	List<String> taTr() {
		Container panel = find(dialog.getContentPane());
		return List.of(((JTextField) panel.getComponent(0)).getText(), ((JTextField) panel.getComponent(1)).getText());
	}

	static Container find(Container parent) {
		for (Component child : parent.getComponents()) {
			// Depth-first search returning the first TaTrPanel found; every child is cast to
			// Container, which every Swing component is.
			Container found = child instanceof TaTrPanel ? (Container) child : find((Container) child);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Fires the table's own binding of the key, as a key press does. */
	static void press(JTable table, String key) throws Exception {
		KeyStroke stroke = KeyStroke.getKeyStroke(key);
		SwingUtilities.invokeAndWait(() -> {
			// notifyAction returns false when no action is bound to the key or it is disabled, so
			// the assertion fails if the table lacks the binding.
			Action action = table.getActionMap().get(table.getInputMap(JComponent.WHEN_FOCUSED).get(stroke));
			KeyEvent event = new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
					stroke.getModifiers(), stroke.getKeyCode(), KeyEvent.CHAR_UNDEFINED);
			assertTrue(SwingUtilities.notifyAction(action, stroke, event, table, stroke.getModifiers()));
		});
	}

	void clickHeader(int column) throws Exception {
		JTableHeader header = dialog.spieceTable.getTableHeader();
		Rectangle r = header.getHeaderRect(column);
		// A click at the centre of the header cell, sent on the event thread so the sort has
		// finished when this returns.
		SwingUtilities.invokeAndWait(() -> header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1)));
	}
}
