package wannabe.newgui;
// ESQUELETO: compila, falta su comportamiento real
import javax.swing.JFrame;
public class Bar extends JFrame {
	public void initAll() {}
	public static void setUntitled() {}
}
