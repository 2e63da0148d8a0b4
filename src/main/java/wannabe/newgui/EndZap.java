package wannabe.newgui;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Avisa de que falta Java 3D y termina el programa cuando se cierra el aviso.
 */
public class EndZap {

	public EndZap(Dimension screen) {
		String msg = "No se encuentra Java 3D: el editor no puede arrancar.";
		System.out.println(msg);
		JDialog dialog = new JOptionPane(msg, JOptionPane.ERROR_MESSAGE).createDialog("Error");
		dialog.setLocation((screen.width - dialog.getWidth()) / 2, (screen.height - dialog.getHeight()) / 2);
		dialog.setVisible(true);
		System.exit(1);
	}
}
