package wannabe.newgui;
// ESQUELETO: compila, falta su comportamiento real
import java.awt.Dimension;
import java.awt.Point;
public class SysProps {
	public static String CURR_DIR;
	public static String MODEL_DIR;
	public static void setDirs() {}
	public static boolean exists() { return false; }
	public static boolean setProps() { return false; }
	public static void centerDialog(Dimension bar, Dimension grid) {}
	public static Point getBarLoc() { return null; }
	public static Point getGridLoc() { return null; }
	public static void writeProps() {}
}
