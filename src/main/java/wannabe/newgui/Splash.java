package wannabe.newgui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;

import wannabe.Amazing;

/**
 * Ventana de arranque en el centro de la pantalla; Amazing la oculta cuando el editor esta listo.
 */
public class Splash extends JWindow {

	public Splash(Dimension screen) {
		JLabel label = new JLabel("<html><font size=+3>Wannabe</font><br>" + Amazing.LAST_COMPILED + "</html>");
		label.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 14));
		label.setOpaque(true);
		label.setBackground(new Color(234, 235, 220));
		label.setBorder(BorderFactory.createEmptyBorder(30, 40, 30, 40));
		getContentPane().add(label);
		pack();
		setLocation((screen.width - getWidth()) / 2, (screen.height - getHeight()) / 2);
		setVisible(true);
	}
}
