package wannabe.newgui;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import wannabe.Amazing;

/**
 * Mensaje de error en un dialogo no modal: el editor sigue mientras se muestra.
 */
public class ESZap {

	public ESZap(String msg) {
		System.out.println(msg);
		JDialog dialog = new JOptionPane(msg, JOptionPane.ERROR_MESSAGE).createDialog(Amazing.bar, "Error");
		dialog.setModal(false);
		dialog.setVisible(true);
	}
}
