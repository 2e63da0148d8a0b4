package wannabe.newgui;
// ESQUELETO: compila, falta su comportamiento real
import java.awt.Dimension;
import javax.swing.JWindow;
public class Splash extends JWindow {
	public Splash(Dimension d) {}
}
