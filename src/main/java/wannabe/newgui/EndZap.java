package wannabe.newgui;
// ESQUELETO: compila, falta su comportamiento real
import java.awt.Dimension;
public class EndZap {
	public EndZap(Dimension d) {}
}
