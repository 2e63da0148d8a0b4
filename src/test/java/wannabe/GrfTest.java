/*
 * Two tests of the Grf viewer. The first opens a scene of two coloured quads and a light in a
 * frame, screen-captures the canvas and counts red, green and white pixels, with the border
 * required to be background. The second runs this class's main in a child JVM on a truncated file
 * and expects exit status 1 with no uncaught-exception trace.
 */
package wannabe;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GrfTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void viewerShowsTwoColouredMeshesAndALightFramed() throws Exception {
		File f = new File(tmp.getRoot(), "two.grf");
		// quads facing the eye, which the viewer puts on +x
		Files.writeString(f.toPath(), """
				begin mesh begin vertexs (0,0,0) (0,0,-2) (0,2,-2) (0,2,0) end vertexs
				  begin faces rgb (1,0,0) (0,1,2,3) end faces end mesh
				begin mesh begin vertexs (0,0,2.2) (0,0,0.2) (0,2,0.2) (0,2,2.2) end vertexs
				  begin faces rgb (0,1,0) (0,1,2,3) end faces end mesh
				light begin (0,3,-1) (0,0,2) (0,0.5,0) rgb (1,1,1) end
				""");
		Frame frame = new Frame();
		Grf canvas = new Grf(f);
		frame.add(canvas);
		frame.setSize(300, 300);
		frame.setVisible(true);
		try {
			// Fixed four-second wait so the frame is shown and drawn before the capture.
			Thread.sleep(4000);
			BufferedImage img = new Robot().createScreenCapture(new Rectangle(canvas.getLocationOnScreen(), canvas.getSize()));
			int w = img.getWidth(), h = img.getHeight(), red = 0, green = 0, white = 0;
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++) {
					int p = img.getRGB(x, y), r = p >> 16 & 255, g = p >> 8 & 255, b = p & 255;
					// Background is any pixel whose blue exceeds both red and green by more than
					// 60, e.g. (20, 40, 200).
					boolean background = b > r + 60 && b > g + 60;
					// Every pixel in the outer three-pixel frame must be background, which checks
					// that no part of the scene is cut off at the edges.
					if (x < 3 || y < 3 || x >= w - 3 || y >= h - 3)
						assertTrue("cut off at " + x + "," + y, background);
					red += r > g + 60 && r > b + 60 ? 1 : 0;
					green += g > r + 60 && g > b + 60 ? 1 : 0;
					white += r > 200 && g > 200 && b > 200 ? 1 : 0;
				}
			// Over 500 red and 500 green pixels show both quads, and over 100 near-white pixels
			// show the light.
			assertTrue(red + " " + green + " " + white, red > 500 && green > 500 && white > 100);
		} finally {
			frame.dispose();
		}
	}

	@Test
	public void unparsableFileEndsTheViewerWithStatus1() throws Exception {
		File f = tmp.newFile("bad.grf"), out = tmp.newFile("out.txt");
		Files.writeString(f.toPath(), "begin mesh begin vertexs (0,0,0) (1,0 end\n");
		// Child JVM with the same classpath and the sun.awt export; it runs main below on the bad
		// file, with both output streams sent to out.txt.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
				"-cp", System.getProperty("java.class.path"), GrfTest.class.getName(), f.getPath())
				.redirectErrorStream(true).redirectOutput(out).start();
		boolean ended = p.waitFor(60, TimeUnit.SECONDS);
		p.destroyForcibly();
		String text = Files.readString(out.toPath());
		// ended is tested first, so exitValue, which throws while the process is alive, is read
		// only after the child has finished.
		assertTrue(text, ended && p.exitValue() == 1 && !text.contains("Exception in thread"));
	}

	/** JVM hija: el visor con el fichero dado */
	public static void main(String[] args) {
		new Grf(new File(args[0]));
	}
}
