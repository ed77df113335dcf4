/*
 * Paints the TA and TR formulas with subscripts and shows the two computed values in read-only
 * fields beside them. Each formula is drawn one character at a time, with a parallel style string
 * choosing the font for each character. The constructor measures the linear formulas to place the
 * fields, and paint draws TA on one line and TR as a fraction with TA over the sum.
 */
package hu.calberia.science.tar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class TaTrPanel extends JPanel {
	private NumberFormat numberFormat = NumberFormat.getNumberInstance(new Locale("hu"));
	private JTextField textTA;
	private JTextField textTR;
	//                                   TA=6×nEW+5×nCR+4×nEN+3×nVU+2×nNT+nLC=
	String taStyle = "-s----ss----ss----ss----ss----ss--ss-";
	String taFormula = "TA=6*nEW+5*nCR+4*nEN+3*nVU+2*nNT+nLC=".replace('*', '×');
	//                                   TR=nEW+nCR+nEN+nVU+nNT+nLC+nAL=
	String trStyle = "-s--ss--ss--ss--ss--ss--ss--ss-";
	String trFormula = "TR=nEW+nCR+nEN+nVU+nNT+nLC+nAL=";

	public void setTA(double ta) {
		textTA.setText(numberFormat.format(ta));
	}

	public void setTR(double tr) {
		textTR.setText(numberFormat.format(tr));
	}

	public TaTrPanel() {
		setLayout(null);

		Dimension dTa = draw((Graphics2D) getGraphics(), taFormula, taStyle, 0, 0);
		Dimension dTr = draw((Graphics2D) getGraphics(), trFormula, trStyle, 0, 0);

		int h = 22;
		textTA = new JTextField();
		textTA.setBounds(15 + dTa.width, 2, 50, h);
		textTA.setBackground(Color.WHITE);
		textTA.setEditable(false);
		add(textTA);

		textTR = new JTextField();
		textTR.setBounds(15 + dTr.width, 42, 50, h);
		textTR.setBackground(Color.WHITE);
		textTR.setEditable(false);
		add(textTR);
	}

	/**
	 * Returns the total advance and the tallest line height. With a null Graphics it only
	 * measures, which the constructor relies on when getGraphics returns null. The small font is
	 * 14*4/6 = 9 points, and '=' and '+' get 3 pixels of padding on each side.
	 */
	private Dimension draw(Graphics2D g, String t, String style, int x, int y) {
		Font f = new Font("Sans", Font.PLAIN, 14);
		Font fs = new Font(f.getFontName(), f.getStyle(), f.getSize() * 4 / 6);
		int width = 0;
		int height = 0;
		for (int i = 0; i < t.length(); i++) {
			int offset = "=+".indexOf(t.charAt(i)) > -1 ? 3 : 0;
			Font ff = 's' == style.charAt(i) ? fs : f;
			if (g != null)
				g.setFont(ff);
			FontMetrics fm = getFontMetrics(ff);
			height = Math.max(height, fm.getHeight());
			String s = String.valueOf(t.charAt(i));
			width += offset;
			if (g != null)
				g.drawString(s, x + width, y);
			width += fm.stringWidth(s) + offset;
		}
		return new Dimension(width, height);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHints(new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB));

		draw(g2, taFormula, taStyle, 10, 15);

		int x = 10;
		x += draw(g2, "TR=", "-s-", x, 58).width;
		int x2 = x + draw(g2, "nEW+nCR+nEN+nVU+nNT+nLC+nAL", "-ss--ss--ss--ss--ss--ss--ss", x, 66).width;
		g2.drawLine(x, 53, x2, 53);
		draw(g2, "TA", "-s", x + (x2 - x) / 2 - 5, 50);
		x = x2;
		draw(g2, "=", "-", x, 58);
	}
}
