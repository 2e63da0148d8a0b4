/*
 * GUI tests that start the whole editor through Amazing.main, with user.home set to a fresh folder
 * under target, and drive it by its menus. The tests run in name order and share one editor, so
 * each depends on what earlier ones left behind: t3 expects the recent list made by t2, and t4
 * uses the scene open at that point. Helpers find menu items by their text path, click them on the
 * event thread, poll for dialogs, list mesh nodes in the scene tree and screen-capture the
 * Canvas3D. Exit and restart run in child JVMs, each with its own home, through this class's main.
 */
package wannabe.newgui;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.View;
import javax.media.j3d.Transform3D;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.MenuElement;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.j3d.utils.behaviors.vp.OrbitBehavior;

import wannabe.Amazing;

/**
 * El editor arrancado como lo hace main y manejado por sus menus, bajo Xvfb; la salida y el
 * segundo arranque, en JVMs hijas (main de esta clase).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EditorTest {

	static File dir, two, one;
	static Robot robot;

	@BeforeClass
	public static void start() throws Exception {
		// Absolute temporary folder under target, created before the editor starts.
		dir = Files.createTempDirectory(Files.createDirectories(Path.of("target").toAbsolutePath()), "editor").toFile();
		// Set before Amazing.main so the editor started below sees this folder as its home.
		System.setProperty("user.home", dir.getPath());
		// two.grf holds a red and a blue triangle; one.grf holds a single green one.
		two = grf(dir, "two.grf");
		one = new File(dir, "one.grf");
		Files.writeString(one.toPath(), mesh("(0,0,0) (1,0,0) (0,1,0)", "(0,1,0)"));
		robot = new Robot();
		Amazing.main(new String[0]);
	}

	/**
	 * GRF text for one mesh with one triangle (0,1,2) in the given face colour.
	 */
	static String mesh(String verts, String rgb) {
		return "begin mesh begin vertexs " + verts + " end vertexs begin faces rgb " + rgb + " (0,1,2) end faces end mesh\n";
	}

	static File grf(File dir, String name) throws Exception {
		File f = new File(dir, name);
		// Red triangle at z = 0 and blue triangle at z = −1.
		Files.writeString(f.toPath(), mesh("(-2,0,0) (0,0,0) (0,2,0)", "(1,0,0)") + mesh("(1,0,-1) (3,0,-1) (2,2,-1)", "(0,0,1)"));
		return f;
	}

	/**
	 * Walks the menu bar by item texts; a JMenu keeps its items in its popup, so the popup's
	 * sub-elements are searched at each level.
	 */
	static JMenuItem item(String... path) {
		MenuElement m = Amazing.bar.getJMenuBar();
		for (String name : path)
			for (MenuElement e : (m instanceof JMenu ? ((JMenu) m).getPopupMenu() : m).getSubElements())
				if (((JMenuItem) e).getText().equals(name)) {
					m = e;
					break;
				}
		return (JMenuItem) m;
	}

	static void click(String... path) throws Exception {
		// Runs doClick on the event thread and waits for the action to return.
		SwingUtilities.invokeAndWait(item(path)::doClick);
	}

	/** Open... y el dialogo de abrir, eligiendo f */
	static void open(File f) throws Exception {
		// invokeLater because Open... shows a modal chooser that blocks its event-thread call
		// until closed; waiting here would stall before the chooser could be approved.
		SwingUtilities.invokeLater(item("File", "Open...")::doClick);
		JFileChooser chooser = shown(JFileChooser.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(f);
			chooser.approveSelection();
		});
		// An empty task queued behind the approval, so work the approval posted has run before
		// open returns.
		SwingUtilities.invokeAndWait(() -> {});
	}

	/** lo que muestran los dialogos abiertos de tipo T (esperando a que haya); los cierra */
	static <T> List<T> shown(Class<T> type) throws Exception {
		List<T> found = new ArrayList<T>();
		// Polls up to 50 times every 100 ms, about five seconds, until at least one matching
		// dialog is found.
		for (int i = 0; i < 50 && found.isEmpty(); i++, Thread.sleep(100))
			for (Window w : Window.getWindows()) {
				// Only showing JDialogs count; their first content component is unwrapped from a
				// JScrollPane, as with a text area.
				Component c = w.isShowing() && w instanceof JDialog ? ((JDialog) w).getContentPane().getComponent(0) : null;
				if (c instanceof JScrollPane)
					c = ((JScrollPane) c).getViewport().getView();
				if (type.isInstance(c)) {
					found.add(type.cast(c));
					// The file chooser stays open because open still has to select and approve in
					// it; any other match is disposed.
					if (!(c instanceof JFileChooser))
						w.dispose();
				}
			}
		return found;
	}

	static List<String> meshes() {
		List<String> names = new ArrayList<String>();
		// Amazing.tree's first component is a scroll pane around the scene JTree.
		JTree tree = (JTree) ((JScrollPane) Amazing.tree.getComponent(0)).getViewport().getView();
		((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration().asIterator()
				.forEachRemaining(n -> { if (n.toString().startsWith("mesh")) names.add(n.toString()); });
		return names;
	}

	static void waitFor(Callable<Boolean> ok) throws Exception {
		// Polls for up to five seconds, then asserts once more so a condition that never held
		// fails.
		for (int i = 0; i < 50 && !ok.call(); i++)
			Thread.sleep(100);
		assertTrue(ok.call());
	}

	static BufferedImage view() {
		Canvas3D c = Amazing.universe.getCanvas();
		return robot.createScreenCapture(new Rectangle(c.getLocationOnScreen(), c.getSize()));
	}

	/** hay en la vista pixeles de un color puro del canal mask */
	static boolean shows(int mask) {
		BufferedImage img = view();
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++) {
				// Alpha is masked off before the test.
				int rgb = img.getRGB(x, y) & 0xffffff;
				// The pixel must be non-black with no bits outside the mask: with 0xff0000,
				// 0x7f0000 counts but 0xff0100 does not.
				if (rgb != 0 && (rgb & mask) == rgb)
					return true;
			}
		return false;
	}

	static Vector3d eye() {
		Transform3D t = new Transform3D();
		Amazing.universe.getViewingPlatform().getViewPlatformTransform().getTransform(t);
		Vector3d v = new Vector3d();
		// The eye position is the translation part of the view platform transform.
		t.get(v);
		return v;
	}

	/** ramas del Locale, hijos de la transformacion de la vista (navegacion por teclado) y centro de la orbita */
	static String loads() {
		Point3d c = new Point3d();
		((OrbitBehavior) Amazing.universe.getViewingPlatform().getViewPlatformBehavior()).getRotationCenter(c);
		// Branch graphs on the Locale, children of the view transform and orbit centre, joined
		// into one string so two states compare with assertEquals.
		return Amazing.universe.getLocale().numBranchGraphs() + " "
				+ Amazing.universe.getViewingPlatform().getViewPlatformTransform().numChildren() + " " + c;
	}

	@Test
	public void t1_firstStart() throws Exception {
		Dimension s = Toolkit.getDefaultToolkit().getScreenSize(), b = Amazing.bar.getSize(), g = Amazing.grid.getSize();
		// Bar and grid side by side, centred together: a 1920-wide screen, a 400-wide bar and a
		// 600-wide grid give x = 460, with the grid at 860.
		int x = (s.width - b.width - g.width) / 2;
		assertEquals(new Point(x, (s.height - b.height) / 2), Amazing.bar.getLocation());
		assertEquals(new Point(x + b.width, (s.height - g.height) / 2), Amazing.grid.getLocation());
		// The view is ready once pixel (5,5) shows the background colour (234, 235, 220).
		waitFor(() -> new Color(view().getRGB(5, 5)).equals(new Color(234, 235, 220)));
		assertEquals("Wannabe - untitled", Amazing.bar.getTitle());
	}

	@Test
	public void t2_open() throws Exception {
		click("View", "View-all axis", "+Z");
		open(two);
		assertEquals(Arrays.asList("mesh-0", "mesh-1"), meshes());
		waitFor(() -> shows(0xff0000) && shows(0x0000ff)); // caras roja y azul
		String first = loads();
		open(one);
		assertEquals(Arrays.asList("mesh-0"), meshes());
		assertEquals(first, loads()); // ni luces ni teclado de mas, ni la orbita en la escena quitada
		// Opening one.grf leaves a single tracked graph, so the earlier scene was replaced rather
		// than kept.
		assertEquals(1, Amazing.graphs.size());
		assertEquals("Wannabe - one.grf", Amazing.bar.getTitle());
	}

	@Test
	public void t2_openErrors() throws Exception {
		File other = new File(dir, "other.txt");
		Files.writeString(other.toPath(), "hola");
		// A .grf that does not exist and a text file that is not GRF.
		for (File f : new File[] {new File(dir, "none.grf"), other}) {
			open(f);
			List<String> msgs = new ArrayList<String>();
			for (JOptionPane p : shown(JOptionPane.class))
				msgs.add((String) p.getMessage());
			assertTrue(msgs.toString(), msgs.contains("La escena no se ha cargado correctamente"));
			assertEquals(0, Amazing.graphs.size());
			assertEquals(Arrays.asList(), meshes());
			assertEquals("Wannabe - untitled", Amazing.bar.getTitle());
		}
	}

	@Test
	public void t3_recent() throws Exception {
		// Most recent first: two, then one, as t2_open opened them; the failed opens of
		// t2_openErrors are not listed.
		assertEquals(Arrays.asList(one.getPath(), two.getPath()), recent());
		click("File", "Recent files", two.getPath());
		assertEquals(Arrays.asList("mesh-0", "mesh-1"), meshes());
		// Reopening two from the menu moves it to the front.
		assertEquals(Arrays.asList(two.getPath(), one.getPath()), recent());
	}

	static List<String> recent() {
		List<String> paths = new ArrayList<String>();
		for (Component c : ((JMenu) item("File", "Recent files")).getMenuComponents())
			paths.add(((JMenuItem) c).getText());
		return paths;
	}

	@Test
	public void t4_view() throws Exception {
		Transform3D scale = new Transform3D();
		scale.setScale(3);
		// Scales the objects by 3 so that Reset is seen to bring the scale back to 1 as well as
		// the eye to (0,0,10).
		Grid.objScale.setTransform(scale);
		click("View", "Reset");
		assertEquals(new Vector3d(0, 0, 10), eye());
		Grid.objScale.getTransform(scale);
		assertEquals(1, scale.getScale(), 0);

		Point3d c = new Point3d();
		Amazing.worldBounds.getCenter(c);
		View view = Amazing.universe.getViewer().getView();
		// Distance at which the bounding sphere fills the field of view: radius 1 and a 90° field
		// give d = 1 / tan 45° = 1.
		double d = Amazing.worldBounds.getRadius() / Math.tan(view.getFieldOfView() / 2);
		// The back clip distance must reach the far side of the sphere, d plus the radius away.
		assertTrue(view.getBackClipDistance() >= d + Amazing.worldBounds.getRadius()); // hasta el lado lejano
		String[] axis = {"+X", "+Y", "+Z", "-X", "-Y", "-Z"};
		for (int i = 0; i < 6; i++) {
			click("View", "View-all axis", axis[i]);
			click("View", "View all");
			Vector3d e = eye();
			e.sub(c);
			double[] dir = new double[3];
			// The expected eye offset from the centre lies along axis i % 3, +d for the first
			// three entries and −d for the rest; i = 4 (−Y) gives (0, −d, 0).
			dir[i % 3] = i < 3 ? d : -d;
			assertTrue(axis[i] + " " + e, e.epsilonEquals(new Vector3d(dir), 1e-6));
		}
	}

	@Test
	public void t5_info() throws Exception {
		click("Help", "System info");
		String text = shown(JTextArea.class).get(0).getText(), vm = Amazing.getVMInfo();
		// The dialog text must begin with the VM info up to its first blank line.
		assertTrue(text, text.startsWith(vm.substring(0, vm.indexOf("\n\n"))));
	}

	/** File > Exit y cerrar la ventana: guardan, vacian la carpeta temporal y salen con 0; el
	 * siguiente arranque recupera sitios, color y recientes y pone la vista en su origen */
	@Test
	public void t6_exitAndRestart() throws Exception {
		// The first child gets its own home and the path of its own two.grf; it prints no @@
		// marker, so child returns "".
		File home = Files.createTempDirectory(dir.toPath(), "home").toFile(), f = grf(home, "two.grf");
		assertEquals("", child(home, f.getPath()));
		// The .wannabe/tmp folder must still exist and be empty after the first child exits.
		assertArrayEquals(new String[0], new File(home, ".wannabe/tmp").list());
		// The second child starts with no file and prints the restored bar and grid places, the
		// view colour, the recent list and whether the eye is at (0,4,10).
		assertEquals(new Point(20, 30) + " " + new Point(400, 200) + " " + new Color(200, 100, 50) + " ["
				+ f.getPath() + "] true\n", child(home));
	}

	/**
	 * Runs this class's main in a new JVM with user.home set to home, waits up to 90 s and
	 * requires exit status 0; returns the text after the last @@, or "".
	 */
	static String child(File home, String... args) throws Exception {
		File out = new File(home, "out.txt");
		List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"--add-exports", "java.desktop/sun.awt=ALL-UNNAMED", "-Duser.home=" + home,
				"-cp", System.getProperty("java.class.path"), EditorTest.class.getName()));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
		boolean ended = p.waitFor(90, java.util.concurrent.TimeUnit.SECONDS);
		p.destroy();
		assertTrue(ended);
		assertEquals(0, p.exitValue());
		String text = Files.readString(out.toPath());
		// lastIndexOf, so the last marker printed is the one read.
		return text.contains("@@") ? text.substring(text.lastIndexOf("@@") + 2) : "";
	}

	@Test
	public void t7_mouseAndKeys() throws Exception {
		// Reset first, then a left-button drag 100 px to the right in ten steps; the eye must move
		// by more than 0.1, and then again after the Up key.
		click("View", "Reset");
		Point p = Amazing.universe.getCanvas().getLocationOnScreen();
		Vector3d start = eye();
		robot.mouseMove(p.x + 300, p.y + 300);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 10; i++) {
			robot.mouseMove(p.x + 300 + 10 * i, p.y + 300);
			robot.delay(30);
		}
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		waitFor(() -> !eye().epsilonEquals(start, 0.1));
		Vector3d orbited = eye();
		robot.keyPress(KeyEvent.VK_UP);
		robot.delay(300);
		robot.keyRelease(KeyEvent.VK_UP);
		waitFor(() -> !eye().epsilonEquals(orbited, 0.1));
	}

	/** JVM hija: con un GRF, lo abre, mueve las ventanas, cambia el color, deja un temporal y
	 * cierra la ventana; sin nada, escribe lo recuperado y sale por File > Exit */
	public static void main(String[] args) throws Exception {
		// One argument means the first run; no argument means the restart that reports what was
		// restored.
		Amazing.main(args);
		robot = new Robot();
		// Two seconds for the editor to come up before it is driven.
		Thread.sleep(2000);
		SwingUtilities.invokeAndWait(() -> {
			if (args.length == 1) {
				Bar.open(new File(args[0]));
				Amazing.bar.setLocation(20, 30);
				Amazing.grid.setLocation(400, 200);
				Grid.addColor(new Color(200, 100, 50));
			}
		});
		if (args.length == 1) {
			// Leaves a file in the temporary folder, which the parent expects to be empty after
			// exit.
			Files.writeString(new File(SysProps.TEMP_DIR, "x.tmp").toPath(), "x");
			// Closing the window here, while the second run uses File > Exit, so both ways out are
			// exercised.
			SwingUtilities.invokeLater(() -> Amazing.bar.dispatchEvent(new WindowEvent(Amazing.bar, WindowEvent.WINDOW_CLOSING)));
		} else {
			System.out.println("@@" + Amazing.bar.getLocation() + " " + Amazing.grid.getLocation() + " "
					+ new Color(view().getRGB(5, 5)) + " " + recent() + " " + eye().epsilonEquals(new Vector3d(0, 4, 10), 1e-6));
			SwingUtilities.invokeLater(item("File", "Exit")::doClick);
		}
		// Keeps main alive while the exit runs, so the JVM ends by the editor's own exit and its
		// status.
		Thread.sleep(30000);
	}
}
