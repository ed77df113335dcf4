/*
 * Builds a fixed-size window with a table of all species, a table of the user's chosen names, two
 * read-only HTML panes and a panel for values computed from the choice. Both tables depend on one
 * SelectionList: keyboard actions add or remove Latin names there. Two change listeners registered
 * on it rebuild the selection table, push getTA and getTR into taTrPanel and repaint the species
 * rows. All wiring happens in the constructor, which also reads the title and column widths from
 * tar.properties.
 */
package hu.calberia.science.tar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Main dialog of TAR
 *
 */
public class MainDialog extends JFrame {
	/**
	 * Shared by both tables' renderers and the labels; italic variants for Latin-name columns are
	 * derived from dialogFont.
	 */
	static final Font dialogFont = new Font("Sans", Font.PLAIN, 12);
	static final Font dialogLabelFont = new Font("Sans", Font.BOLD, 12);
	/**
	 * Returns the default when the key is absent (getProperty gives null, so parseInt throws) or
	 * not numeric; for example, a missing column.2.width yields the caller's 160.
	 */
	static int parseInt(Properties prop, String key, int value) {
		try {
			return Integer.parseInt(prop.getProperty(key));
		} catch (Exception e) {
			return value;
		}
	}
	/**
	 * A new renderer is built for every cell request, choosing alignment and font from the view
	 * column: the index is right-aligned, columns 1 and 2 are left-aligned, later ones are
	 * centered, and column 1 is italic.
	 */
	JTable spieceTable = new JTable() {
		@Override
		public TableCellRenderer getCellRenderer(int row, int column) {
			return new TableCellRenderer() {
				private JLabel textContenct = new JLabel("", column == 0 ?
					JLabel.RIGHT : (column > 2 ? JLabel.CENTER : JLabel.LEFT));
				{
					textContenct.setForeground(Color.DARK_GRAY);
					textContenct.setFont(column == 1 ?
						new Font(dialogFont.getFontName(), Font.ITALIC, dialogFont.getSize()) : dialogFont);
					textContenct.setOpaque(true);
					// Runs on every renderer creation and is what sets this table's header font.
					getTableHeader().setFont(dialogLabelFont);
				}
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
					textContenct.setBorder(new EmptyBorder(5, 3, 5, 3));
					// Uses toString because column 0 yields the record's index rather than a
					// String.
					textContenct.setText(table.getValueAt(row, column).toString());
					textContenct.setBackground(isSelected ? new Color(255, 255, 210) : Color.WHITE);
					// A row whose Latin name (model column 1) is in selectionList is drawn green
					// regardless of row selection, which only changes the background.
					boolean selected = selectionList.contains((String)table.getModel().getValueAt(row, 1));
					textContenct.setForeground(selected ? new Color(0, 150, 0)  : Color.DARK_GRAY);
					return textContenct;
				}
			};
		}
	};
	/**
	 * One label serves every cell, configured once in the initializer; each render call only
	 * resets its font, border, text and colors.
	 */
	JTable selectionTable = new JTable() {
		JLabel label;
		{
			this.getTableHeader().setFont(dialogLabelFont);
			label = new JLabel();
			label.setFont(dialogFont);
			label.setOpaque(true);
		}
		@Override
		public TableCellRenderer getCellRenderer(int row, int column) {
			return new TableCellRenderer() {
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
						int row, int column) {
					// Model column 1 must hold Strings: an empty value turns the row red and any
					// other value green, while column 0 is italic.
					final String conservationStatus = (String)table.getModel().getValueAt(row, 1);
					label.setFont(column == 0 ?
							new Font(dialogFont.getFontName(), Font.ITALIC, dialogFont.getSize()) : dialogFont);
					label.setBorder(new EmptyBorder(5, 5, 5, 5));
					label.setText((String) value);
					label.setForeground(conservationStatus.length() > 0 ? new Color(0, 150, 0) : Color.RED);
					label.setBackground(isSelected ? new Color(255, 255, 210) : Color.WHITE);
					return label;
				}
			};
		}
	};
	/**
	 * Created in the constructor; setTA and setTR only delegate to it, so they need a fully
	 * constructed dialog.
	 */
	private TaTrPanel taTrPanel;
	public void setTA(double value) {
		taTrPanel.setTA(value);
	}
	public void setTR(double value) {
		taTrPanel.setTR(value);
	}
	/**
	 * Holds the user's chosen names; created over spiecesList in the constructor.
	 */
	SelectionList selectionList;
	/**
	 * The same list Main built; header clicks sort it in place, and the species model reads it
	 * live.
	 */
	List<SpiecesRecord> spiecesList;
	/**
	 * Create the dialog.
	 */
	public MainDialog(List<SpiecesRecord> spiecesList) {
		// Stays empty if loading fails, so column widths then fall back to the defaults passed to
		// parseInt.
		Properties prop = new Properties();
		setBackground(new Color(238,238,238));
		JPanel contentPane = new JPanel();
		// Every child is positioned with explicit bounds; contentPane itself sits at y 160, below
		// the info text and logo.
		contentPane.setLayout(null);
		this.add(contentPane);
		// An IOException while loading properties or icons is printed, and setup continues without
		// whatever came after the failure.
		try (InputStream is = this.getClass().getResourceAsStream("tar.properties")) {
			prop.load(new InputStreamReader(is,"UTF-8"));
			this.setTitle(prop.getProperty("application.title"));
			List<Image> list = new ArrayList<Image>();
			list.add(ImageIO.read(this.getClass().getResource("tar_64.png")));
			list.add(ImageIO.read(this.getClass().getResource("tar_32.png")));
			list.add(ImageIO.read(this.getClass().getResource("tar_16.png")));
			// The platform picks the best-fitting of the three icon sizes.
			this.setIconImages(list);
		} catch (IOException e) {
			e.printStackTrace(System.err);
		}
		LogoPanel logoPanel = new LogoPanel();
		this.add(logoPanel);
		this.spiecesList = spiecesList;
		selectionList = new SelectionList(spiecesList);
		KeyStroke deleteKey = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0,false);
		KeyStroke pasteKey = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK, false);
		KeyStroke copyKey = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false);
		// INSERT and DELETE select and deselect on the species table, while the same Delete key
		// removes rows on the selection table; each binding is WHEN_FOCUSED on its own table.
		KeyStroke selectKey = KeyStroke.getKeyStroke("INSERT");
		KeyStroke deselectKey = KeyStroke.getKeyStroke("DELETE");
		taTrPanel = new TaTrPanel();
		contentPane.add(taTrPanel);
		// Handles Delete and Paste for the selection table, and Paste for the species table too.
		ActionListener selectionListener = 
			e -> {
				if ("Delete".equals(e.getActionCommand())) {
					// Selected view rows index the model directly because no row sorter is
					// installed; model column 0 holds the name.
					int[] selectedRows = selectionTable.getSelectedRows();
					ArrayList<String> nameList = new ArrayList<>();
					for (int i: selectedRows) {
						nameList.add((String)selectionTable.getModel().getValueAt(i, 0));
					}					
					selectionList.remove(nameList.toArray(new String[0]));
				}
				if ("Paste".equals(e.getActionCommand())) {
					String pastedText = null;
					try {
						// Clipboard failures, such as non-text content, leave pastedText null, and
						// the paste then does nothing.
						pastedText = (String)Toolkit.getDefaultToolkit().
							getSystemClipboard().getData(DataFlavor.stringFlavor);
					} catch (Exception e1) {
						
					}
					try {
						if (pastedText != null) {
							BufferedReader reader = new BufferedReader(new StringReader(pastedText));
							String line = reader.readLine();
							while(line != null) {
								// Only the first tab-separated token per line is added, and
								// leading tabs collapse, so a copied row "Latin\tsimple\tstatus\t"
								// adds "Latin"; blank lines are skipped.
								StringTokenizer stringTokenizer = new StringTokenizer(line, "\t", false);
								if (stringTokenizer.hasMoreTokens()) {
									selectionList.add(stringTokenizer.nextToken());
								}
								line = reader.readLine();
							}
						}
					} catch (Exception e1) {
						
					}
				}
			};
		selectionTable.registerKeyboardAction(selectionListener,"Delete",deleteKey, JComponent.WHEN_FOCUSED);
		selectionTable.registerKeyboardAction(selectionListener,"Paste",pasteKey, JComponent.WHEN_FOCUSED);
		ActionListener spieceListener = 
				e -> {
					// Gathers the Latin names (model column 1) of the selected rows; SELECT adds
					// them and DESELECT removes them in a single call.
					int[] selectedRows = spieceTable.getSelectedRows();
					ArrayList<String> nameList = new ArrayList<>();
					for (int i: selectedRows) {
						nameList.add((String)spieceTable.getModel().getValueAt(i, 1));
					}					
					if ("SELECT".equals(e.getActionCommand())) {
						selectionList.add(nameList.toArray(new String[0]));
					} else if ("DESELECT".equals(e.getActionCommand())) {
						selectionList.remove(nameList.toArray(new String[0]));
					}
				};
		spieceTable.registerKeyboardAction(spieceListener,"SELECT",selectKey, JComponent.WHEN_FOCUSED);
		spieceTable.registerKeyboardAction(spieceListener,"DESELECT",deselectKey, JComponent.WHEN_FOCUSED);
		spieceTable.registerKeyboardAction(selectionListener,"Paste",pasteKey, JComponent.WHEN_FOCUSED);
		// Reordering is disabled because the species renderer chooses alignment and font by view
		// column, so moved columns would be formatted wrongly.
		spieceTable.getTableHeader().setReorderingAllowed(false);
		selectionTable.getTableHeader().setReorderingAllowed(false);
		// Ctrl+C writes the Latin name, simple name and conservation status of each selected row,
		// each followed by a tab and each row by a newline, which is the format the paste handler
		// reads back.
		spieceTable.registerKeyboardAction(e -> {
				int[] selectedRows = spieceTable.getSelectedRows();
				StringBuffer text = new StringBuffer();
				for (int i: selectedRows) {
					for (int j: new int[] {1,2,3}) {
						text.append(spieceTable.getValueAt(i, j)).append("\t");
					}
					text.append("\n");
				}
				StringSelection stringSelection = new StringSelection (text.toString());
				java.awt.datatransfer.Clipboard clipboard = 
					Toolkit.getDefaultToolkit().getSystemClipboard();
				clipboard.setContents(stringSelection, stringSelection );
				System.out.println("copy");
			},"Copy",copyKey, JComponent.WHEN_FOCUSED);
		// The frame uses absolute layout too, so everything added directly to it also needs
		// bounds.
		this.setLayout(null);
		JLabel spieceTableLabel = new JLabel("Magyarországon előforduló halfajok:");
		spieceTableLabel.setFont(dialogLabelFont);
		spieceTableLabel.setBounds(10,10,400,30);
		contentPane.add(spieceTableLabel);
		JLabel selectionLabel = new JLabel("A felhasználó fajlistája:");
		selectionLabel.setFont(dialogLabelFont);
		selectionLabel.setBounds(430,10,440,30);
		contentPane.add(selectionLabel);
		JLabel abbrTableLabel = new JLabel("Rövidítések:");
		abbrTableLabel.setBounds(650,10, 440, 30);
		abbrTableLabel.setFont(dialogLabelFont);
		contentPane.add(abbrTableLabel);
		JLabel taTrLabel = new JLabel("A felhasználó fajlistája alapján számított természetvédelmi érték:");
		taTrLabel.setBounds(430,290,450,30);
		taTrLabel.setFont(dialogLabelFont);
		contentPane.add(taTrLabel);
		JScrollPane spieceScrollPane = new JScrollPane(spieceTable);
		spieceScrollPane.setBounds(10, 40, 410, 350);
		contentPane.add(spieceScrollPane);
		JScrollPane selectionScrollPane = new JScrollPane(selectionTable);
		selectionScrollPane.setBounds(430, 40, 200, 250);
		contentPane.add(selectionScrollPane);
		taTrPanel.setBounds(430,320,485,97);
		JEditorPane infoPane = new JEditorPane();
		// Added to the frame rather than contentPane, so it shares the top 160-pixel band with
		// infoLabel and the logo.
		this.add(infoPane);
		infoPane.setBackground(contentPane.getBackground());
		infoPane.setEditable(false);
		JEditorPane refsPane = new JEditorPane();
		contentPane.add(refsPane);
		refsPane.setEditable(false);
		refsPane.setBackground(contentPane.getBackground());
		refsPane.setBorder(null);
		infoPane.setBorder(null);
		// The size is fixed because all positions are absolute; setLocationRelativeTo then centers
		// the window, replacing the 100,100 origin.
		this.setBounds(100, 100, 950, 600);
		this.setResizable(false);
		contentPane.setBounds(0, 160, 935, 400);
		this.setLocationRelativeTo(null);
		JLabel infoLabel = new JLabel("TAR - A halfauna természetvédelmi értékelése");
		infoPane.setBounds(10, 30, 750, 135);
		refsPane.setBounds(650,40, 300,250);
		logoPanel.setBounds(770,10,logoPanel.getPreferredSize().width, logoPanel.getPreferredSize().height);
		infoLabel.setFont(dialogLabelFont);
		infoLabel.setBounds(10,3,400,30);
		this.add(infoLabel);
		// An IOException reading either HTML resource skips the rest of this block, including the
		// hyperlink listener.
		try {
			infoPane.setContentType("text/html");
			infoPane.setText(getText("info.html"));
			// Makes the HTML default text use the component font set next.
			infoPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
			infoPane.setFont(dialogFont);
			refsPane.setContentType("text/html");
			refsPane.setText(getText("refs.html"));
			refsPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
			refsPane.setFont(dialogFont);
			infoPane.addHyperlinkListener(new HyperlinkListener() {
				@Override
				public void hyperlinkUpdate(HyperlinkEvent e) {
					// Only activated links open, and only where Desktop is supported; browse
					// failures are ignored.
					if ((e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) && (Desktop.isDesktopSupported())) {
						try {
							Desktop.getDesktop().browse(e.getURL().toURI());
						} catch (Exception ex) {} 
					}
				}
			});
		} catch (IOException e) {}
		final MainDialog dialog = this;
		dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// Reads rows live from spiecesList, so sorting the list and firing an update refreshes the
		// view without copying.
		dialog.spieceTable.setModel(new AbstractTableModel() {
			@Override
			public int getRowCount() {
				return MainDialog.this.spiecesList.size();
			}
			@Override
			public int getColumnCount() {
				return 5;
			}
			@Override
			public String getColumnName(int columnIndex) {
				String[] columnNames = new String[] {"#", "Latin","Magyar","CS","V"};
				return columnNames[columnIndex];
			}
			@Override
			public Class<?> getColumnClass(int columnIndex) {
				return columnIndex == 0 ? Boolean.class : String.class;
			}
			@Override
			public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
				// A Boolean true in column 0 adds the row's Latin name and any other value removes
				// it; writes to other columns are ignored.
				if (columnIndex == 0) {
					if (Boolean.TRUE.equals(aValue)) {
						dialog.selectionList.add((String)(getValueAt(rowIndex, 1)));
					} else {
						dialog.selectionList.remove((String)(getValueAt(rowIndex, 1)));
					}
				}
			}
			@Override
			public Object getValueAt(int rowIndex, int columnIndex) {
				SpiecesRecord spiecesRecord = MainDialog.this.spiecesList.get(rowIndex);
				switch (columnIndex) {
				case 0:
					return spiecesRecord.getIndex();
				case 1:
					return spiecesRecord.getLatinName();
				case 2:
					return spiecesRecord.getSimpleName();
				case 3:
					return spiecesRecord.getConservationStatus();
				case 4:
					return spiecesRecord.getProtect();
				default:
					return "";	
				}
			}
		});
		// The property keys are 1-based while the column indexes are 0-based.
		dialog.spieceTable.getColumnModel().getColumn(0).setPreferredWidth(parseInt(prop, "column.1.width", 22));
		dialog.spieceTable.getColumnModel().getColumn(1).setPreferredWidth(parseInt(prop, "column.2.width", 160));
		dialog.spieceTable.getColumnModel().getColumn(2).setPreferredWidth(parseInt(prop, "column.3.width", 130));
		dialog.spieceTable.getColumnModel().getColumn(3).setPreferredWidth(parseInt(prop, "column.4.width", 20));
		dialog.spieceTable.getColumnModel().getColumn(4).setPreferredWidth(parseInt(prop, "column.5.width", 20));
		dialog.spieceTable.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// columnAtPoint gives -1 outside any column, which the check below filters out.
				final int index = dialog.spieceTable.convertColumnIndexToModel(dialog.spieceTable.columnAtPoint(e.getPoint()));
				if (index >= 0) {
					// Columns 1 and 2 sort through a default-locale Collator; any other column
					// restores file order by index.
					MainDialog.this.spiecesList.sort(new Comparator<SpiecesRecord>() {
						@Override
						public int compare(SpiecesRecord o1, SpiecesRecord o2) {
							switch (index) {
							case 1:
								return Collator.getInstance().compare(o1.getLatinName(), o2.getLatinName());
							case 2:
								return Collator.getInstance().compare(o1.getSimpleName(), o2.getSimpleName());
							default:
								// Indexes are small positive counts, so the subtraction cannot
								// overflow.
								return o1.index - o2.index;	
							}
						}
					});
					((AbstractTableModel)(dialog.spieceTable.getModel())).fireTableRowsUpdated(0, MainDialog.this.spiecesList.size());
				}
			}
		});
		// setModel recreates the table columns, so the widths must be set after it; the listener
		// below does the same.
		dialog.selectionTable.setModel(dialog.selectionList.createModel());
		dialog.selectionTable.getColumnModel().getColumn(0).setPreferredWidth(175);
		dialog.selectionTable.getColumnModel().getColumn(1).setPreferredWidth(35);
		// Rebuilds the selection table from the list and pushes the values recomputed by l into
		// taTrPanel.
		dialog.selectionList.registerChangeListener(l -> {
			dialog.selectionTable.setModel(dialog.selectionList.createModel());
			dialog.selectionTable.getColumnModel().getColumn(0).setPreferredWidth(175);
			dialog.selectionTable.getColumnModel().getColumn(1).setPreferredWidth(35);
			dialog.setTA(l.getTA());
			dialog.setTR(l.getTR());
		});
		// Repaints the species rows so the green highlight follows changes to the list.
		dialog.selectionList.registerChangeListener(l -> {
			((AbstractTableModel)(dialog.spieceTable.getModel())).fireTableRowsUpdated(0, this.spiecesList.size());
		});
	}
	/**
	 * The resource is resolved relative to Main's package, which is this package as well.
	 */
	public static String getText(String resourceName) throws IOException {
		// Reads with ISO-8859-2 encoding and keeps each line followed by a newline.
		InputStreamReader reader = new InputStreamReader(Main.class.getResourceAsStream(resourceName), "ISO-8859-2");
		try (BufferedReader in = new BufferedReader(reader)) {
			StringBuffer sb = new StringBuffer();
			String line = in.readLine();
			while (line != null) {
				sb.append(line).append("\n");
				line = in.readLine();
			}
			return sb.toString();
		}
	}
}
