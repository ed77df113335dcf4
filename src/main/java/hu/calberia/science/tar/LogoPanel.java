package hu.calberia.science.tar;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Logo and copyright information
 *
 */
public class LogoPanel extends JPanel {
	static final BufferedImage LOGO;
	static {
		BufferedImage image = null;
		try {
			// Any exception while reading is swallowed, leaving LOGO null.
			image = ImageIO.read(LogoPanel.class.getResource("tar_128.png"));
		} catch (Exception e) {}
		LOGO = image;
	}
	public LogoPanel() {
		setPreferredSize(new Dimension(LOGO.getWidth(), LOGO.getHeight() + 40));
		// Absolute positioning: the label's bounds are computed from the image size.
		setLayout(null);
		JLabel copyright = new JLabel("© Kovács Béla", JLabel.CENTER);
		copyright.setBounds(0,LOGO.getHeight(),LOGO.getWidth(),30);
		this.add(copyright);
	}
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(LOGO, 0, 0, null);
	}
}
