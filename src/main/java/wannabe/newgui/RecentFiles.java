package wannabe.newgui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Ficheros abiertos hace poco, guardados en la carpeta de configuracion (uno por linea, el ultimo
 * primero) y puestos en el menu File de la barra.
 */
public class RecentFiles {

	/**
	 * Lee los ficheros recientes y los pone en el menu; elegir uno lo abre.
	 */
	public static void load() {
		menu.removeAll();
		List paths = read();
		for (int i = 0; i < paths.size(); i++) {
			JMenuItem item = new JMenuItem((String) paths.get(i));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Bar.open(new File(e.getActionCommand()));
				}
			});
			menu.add(item);
		}
		menu.setEnabled(menu.getItemCount() > 0);
	}

	/**
	 * Apunta file el primero de la lista (sin repetirlo, como mucho MAX) y rehace el menu.
	 */
	public static void add(File file) {
		List paths = read();
		String path = file.getAbsolutePath();
		paths.remove(path);
		paths.add(0, path);
		try {
			Files.write(listFile().toPath(), paths.subList(0, Math.min(MAX, paths.size())));
		} catch (IOException e) {
			System.out.println("No se pudo guardar la lista de recientes: " + e);
		}
		load();
	}

	private static List read() {
		try {
			return new ArrayList(Files.readAllLines(listFile().toPath()));
		} catch (IOException e) {
			return new ArrayList();
		}
	}

	private static File listFile() {
		return new File(SysProps.SETTINGS_DIR, "recent.txt");
	}

	private static final int MAX = 8;

	/** submenu de la barra con los ficheros recientes */
	public static final JMenu menu = new JMenu("Recent files");
}
