package wannabe.newgui;
// ESQUELETO: compila, falta su comportamiento real
import java.awt.Color;
import javax.media.j3d.TransformGroup;
import javax.swing.JFrame;
import wannabe.j3d.tools.DevelopmentSimpleUniverse;
public class Grid extends JFrame {
	public static DevelopmentSimpleUniverse DevelopmentSimpleUniverse;
	public static TransformGroup objScale;
	public static void setOrig() {}
	public static void addColor(Color c) {}
	public void checkSize() {}
}
