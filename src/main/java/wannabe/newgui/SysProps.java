package wannabe.newgui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import wannabe.Amazing;

/**
 * Configuracion del editor: carpetas, sitio de las ventanas, tamano del panel y color de fondo de
 * la vista, guardados en ~/.wannabe/wannabe.properties.
 */
public class SysProps {

	/**
	 * Carpetas: la de trabajo y la de modelos; la de configuracion (~/.wannabe) y la temporal
	 * (~/.wannabe/tmp), que se crean si no estan.
	 */
	public static void setDirs() {
		CURR_DIR = System.getProperty("user.dir");
		MODEL_DIR = System.getProperty("user.home");
		SETTINGS_DIR = new File(MODEL_DIR, ".wannabe");
		TEMP_DIR = new File(SETTINGS_DIR, "tmp");
		TEMP_DIR.mkdirs();
	}

	public static boolean exists() {
		return propsFile().isFile();
	}

	/**
	 * Carga la configuracion guardada; false si no se puede leer o le falta algun valor, y
	 * entonces no cambia nada.
	 */
	public static boolean setProps() {
		Properties p = new Properties();
		try {
			InputStream in = new FileInputStream(propsFile());
			p.load(in);
			in.close();
			Point bar = new Point(num(p, "bar.x"), num(p, "bar.y"));
			Point grid = new Point(num(p, "grid.x"), num(p, "grid.y"));
			Dimension dim = new Dimension(num(p, "panel.width"), num(p, "panel.height"));
			Color c = new Color(num(p, "color"));
			String curr = p.getProperty("dir.current"), model = p.getProperty("dir.model");
			if (curr == null || model == null)
				return false;
			barLoc = bar;
			gridLoc = grid;
			MainPanel.prefdim = dim;
			color = c;
			FileManager.chooserdir = CURR_DIR = curr;
			FileManager.modeldir = MODEL_DIR = model;
			loaded = true;
			return true;
		} catch (Exception e) {
			System.out.println("No se pudo leer la configuracion: " + e);
			return false;
		}
	}

	private static int num(Properties p, String key) {
		return Integer.parseInt(p.getProperty(key));
	}

	/**
	 * Sitio de las ventanas: la barra y la vista una al lado de la otra en el centro de la
	 * pantalla, salvo que se hayan cargado sitios guardados.
	 */
	public static void centerDialog(Dimension bar, Dimension grid) {
		if (loaded)
			return;
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		int x = Math.max(0, (screen.width - bar.width - grid.width) / 2);
		barLoc = new Point(x, Math.max(0, (screen.height - bar.height) / 2));
		gridLoc = new Point(x + bar.width, Math.max(0, (screen.height - grid.height) / 2));
	}

	public static Point getBarLoc() {
		return barLoc;
	}

	public static Point getGridLoc() {
		return gridLoc;
	}

	/**
	 * Guarda el sitio actual de las ventanas, las carpetas de los dialogos, el tamano del panel y
	 * el color de fondo.
	 */
	public static void writeProps() {
		Properties p = new Properties();
		put(p, "bar", Amazing.bar.getLocation());
		put(p, "grid", Amazing.grid.getLocation());
		p.setProperty("panel.width", "" + MainPanel.prefdim.width);
		p.setProperty("panel.height", "" + MainPanel.prefdim.height);
		p.setProperty("color", "" + color.getRGB());
		p.setProperty("dir.current", FileManager.chooserdir);
		p.setProperty("dir.model", FileManager.modeldir);
		try {
			OutputStream out = new FileOutputStream(propsFile());
			p.store(out, "wannabe");
			out.close();
		} catch (IOException e) {
			System.out.println("No se pudo guardar la configuracion: " + e);
		}
	}

	private static void put(Properties p, String key, Point loc) {
		p.setProperty(key + ".x", "" + loc.x);
		p.setProperty(key + ".y", "" + loc.y);
	}

	private static File propsFile() {
		return new File(SETTINGS_DIR, "wannabe.properties");
	}

	public static String CURR_DIR;
	public static String MODEL_DIR;
	public static File SETTINGS_DIR;
	public static File TEMP_DIR;

	/** color de fondo de la vista (Grid.addColor) */
	public static Color color;

	private static Point barLoc, gridLoc;
	// hay sitios guardados cargados
	private static boolean loaded = false;
}
