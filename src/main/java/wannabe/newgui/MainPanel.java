package wannabe.newgui;
// ESQUELETO: compila, falta su comportamiento real
import java.awt.Dimension;
import javax.swing.JPanel;
public class MainPanel extends JPanel {
	public static Dimension prefdim;
}
