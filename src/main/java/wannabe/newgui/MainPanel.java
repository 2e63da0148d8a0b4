package wannabe.newgui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

import wannabe.Amazing;
import wannabe.newgui.tree.FancyPanel;

/**
 * Panel de la barra con el arbol de la escena.
 */
public class MainPanel extends JPanel {

	public MainPanel() {
		super(new BorderLayout());
		Amazing.tree = new FancyPanel();
		add(Amazing.tree, BorderLayout.CENTER);
	}

	public Dimension getPreferredSize() {
		return prefdim != null ? prefdim : super.getPreferredSize();
	}

	/** tamano preferido del panel, si se ha dado */
	public static Dimension prefdim;
}
