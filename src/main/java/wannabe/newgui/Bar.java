package wannabe.newgui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileNameExtensionFilter;

import wannabe.Amazing;

/**
 * Ventana principal del editor: los menus File, View y Help y el panel con el arbol de la escena.
 * Cerrarla es salir (File > Exit).
 */
public class Bar extends JFrame implements ActionListener {

	public Bar() {
		super(TITLE);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				Amazing.closeIt();
			}
		});

		JMenuBar menuBar = new JMenuBar();
		JMenu file = new JMenu("File");
		item(file, "Open...");
		file.add(RecentFiles.menu);
		file.addSeparator();
		item(file, "Export GRF...");
		file.addSeparator();
		item(file, "Exit");
		menuBar.add(file);

		JMenu view = new JMenu("View");
		item(view, "Reset");
		item(view, "View all");
		JMenu axis = new JMenu("View-all axis");
		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < AXIS.length; i++) {
			JRadioButtonMenuItem radio = new JRadioButtonMenuItem(AXIS[i], Amazing.showAllAxis == i);
			radio.setActionCommand("axis " + i);
			radio.addActionListener(this);
			group.add(radio);
			axis.add(radio);
		}
		view.add(axis);
		menuBar.add(view);

		JMenu help = new JMenu("Help");
		item(help, "System info");
		menuBar.add(help);
		setJMenuBar(menuBar);

		getContentPane().add(new MainPanel(), BorderLayout.CENTER);
		pack();
	}

	private void item(JMenu menu, String name) {
		JMenuItem item = new JMenuItem(name);
		item.addActionListener(this);
		menu.add(item);
	}

	/**
	 * Las acciones de los menus, elegidas por el texto de cada opcion.
	 */
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals("Open...")) {
			JFileChooser chooser = new JFileChooser(FileManager.chooserdir);
			chooser.setFileFilter(new FileNameExtensionFilter("GRF", "grf"));
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
				open(chooser.getSelectedFile());
		} else if (command.equals("Export GRF...")) {
			JFileChooser chooser = new JFileChooser(FileManager.modeldir);
			if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
				export(chooser.getSelectedFile());
		} else if (command.equals("Exit"))
			Amazing.closeIt();
		else if (command.equals("Reset"))
			Amazing.viewResetAction();
		else if (command.equals("View all"))
			Amazing.viewAllAction();
		else if (command.startsWith("axis "))
			Amazing.showAllAxis = Integer.parseInt(command.substring(5));
		else if (command.equals("System info"))
			showInfo();
	}

	/**
	 * Valores de la primera vez: tamano de la barra, estrecha y de media pantalla de alto.
	 */
	public void initAll() {
		setSize(320, Toolkit.getDefaultToolkit().getScreenSize().height / 2);
	}

	public static void setUntitled() {
		Amazing.bar.setTitle(TITLE + " - untitled");
	}

	/**
	 * Abre file en el editor (Open... y los recientes). Si se carga, el titulo dice su nombre, se
	 * apunta en los recientes y el dialogo de abrir empezara en su carpeta; si no, la escena y
	 * su arbol quedan vacios.
	 */
	static void open(File file) {
		Amazing.fileOpenAction(file);
		if (Amazing.graphs.isEmpty()) {
			Amazing.tree.updateTree(null);
			setUntitled();
			return;
		}
		Amazing.bar.setTitle(TITLE + " - " + file.getName());
		RecentFiles.add(file);
		FileManager.chooserdir = file.getAbsoluteFile().getParent();
	}

	/**
	 * Exporta la escena como GRF a file.
	 */
	static void export(File file) {
		FileManager.modeldir = file.getAbsoluteFile().getParent();
		try {
			FileWriter writer = new FileWriter(file);
			GRFCreator.placeSubObj(writer);
			writer.close();
		} catch (IOException e) {
			new ESZap("No se pudo exportar " + file + ": " + e.getMessage());
		}
	}

	private static void showInfo() {
		try {
			JTextArea text = new JTextArea(Amazing.getVMInfo());
			text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
			text.setEditable(false);
			text.setColumns(82); // las lineas de getVMInfo son de 80 columnas
			JDialog dialog = new JDialog(Amazing.bar, "System info");
			dialog.getContentPane().add(new JScrollPane(text));
			dialog.pack();
			dialog.setLocationRelativeTo(Amazing.bar);
			dialog.setVisible(true);
		} catch (IOException e) {
			new ESZap(e.toString());
		}
	}

	private static final String TITLE = "Wannabe";
	private static final String[] AXIS = {"+X", "+Y", "+Z", "-X", "-Y", "-Z"};
}
