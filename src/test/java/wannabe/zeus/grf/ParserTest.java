/*
 * Tests the GRF scene parser in two ways. One runs Parser's main as a separate java process in a
 * temporary folder, reading its exit status and printed counts. The other builds a Parser directly
 * and checks meshes, lights, BRDF and texture bindings, transforms and saved output. MESH, one
 * triangle, is the shared building block, and tests splice attributes into it with String.replace.
 * Token and ObjectReader are tested on in-memory readers.
 */
package wannabe.zeus.grf;

import static org.junit.Assert.*;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Vertex 1 is (1,0,0) and vertex 2 is (0,1,0), the points the transform checks follow.
	 */
	static final String MESH = "begin mesh begin vertexs (0,0,0) (1,0,0) (0,1,0) end vertexs begin faces (0,1,2) end faces end mesh\n";

	/**
	 * Files go into the temporary root, which is both the folder parse reads and the working
	 * directory of run.
	 */
	File write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.writeString(f.toPath(), text);
		return f;
	}

	Parser parse(String name) {
		// The folder is passed with a trailing separator, apart from the file name.
		return new Parser(tmp.getRoot() + File.separator, name, false);
	}

	// the program as the README starts it, in the given folder: exit status, then its output
	String run(String... args) throws Exception {
		// The child's classpath is the compiled classes plus the list in target/classpath.txt,
		// joined with ':' as on Unix-like systems. Both must exist before the test runs.
		List<String> cmd = new ArrayList<>(List.of("java", "-cp",
				new File("target/classes").getAbsolutePath() + ":" + Files.readString(new File("target/classpath.txt").toPath()).trim(),
				"wannabe.zeus.grf.Parser"));
		cmd.addAll(List.of(args));
		// Running in the temporary folder puts relative output such as wannabe.grf there. Merging
		// stderr keeps error messages in the returned text.
		Process p = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectErrorStream(true).start();
		// All output is read before waitFor, so the child cannot stall on a full pipe.
		String out = new String(p.getInputStream().readAllBytes());
		// The exit status comes first, so tests check the first line with startsWith.
		return p.waitFor() + "\n" + out;
	}

	static void assertPos(float x, float y, float z, float[] p) {
		assertArrayEquals(new float[] { x, y, z }, p, 1e-4f);
	}

	@Test
	public void commandLinePrintsModelInfoAndSavesMeshes() throws Exception {
		// The scene mixes plain, normal-carrying and quad meshes, a transformed block, a def block
		// with a texture and a BRDF, an area light, a mesh light and an include.
		write("scene.grf", """
				begin mesh begin vertexs irad (1,0.5,0) (0,0,0) (1,0,0) (0,1,0) (1,1,0) end vertexs
				  begin faces rgb (0,1,0) (0,1,2) (1,3,2) end faces end mesh
				begin mesh begin vertexs
				  normal (0,0,1) (0,0,1) normal (0,0,1) (1,0,1) normal (0,0,1) (1,1,1)
				  normal (0,0,1) (0,1,1) normal (0,0,1) (2,0,1) normal (0,0,1) (2,1,1) end vertexs
				  begin faces rgb (0,0,1) (0,1,2,3) (1,4,5,2) end faces end mesh
				transform translation (10, 20, 30) rotation (0, 90, 0) scale (2, 2, 2) begin
				""" + MESH + """
				end
				def tex = texture "madera.png" ph = brdf phong n 10 ks 0.5 kd 0.4 begin
				  begin mesh texture tex brdf ph begin vertexs uv (0,0) (0,0,5) uv (1,0) (1,0,5) uv (0,1) (0,1,5) end vertexs
				  begin faces (0,1,2) end faces end mesh
				end
				light begin (0,5,0) (1,0,0) (0,0,1) rgb (1,1,1) end
				mesh light begin begin vertexs (0,4,0) (1,4,0) (0,4,1) end vertexs begin faces (0,1,2) end faces end
				include "otro.grf"
				""");
		write("otro.grf", MESH);
		String out = run("scene.grf");
		// Status 0 means the whole scene parsed.
		assertTrue(out, out.startsWith("0\n"));
		for (String s : new String[] { "coordinates           : 22", "texture coord.        : 3",
				"vertexs iradiated     : 1", "faces                 : 8", "lights                : 1",
				"textures              : 1", "BRDFs                 : 2", "meshes                : 5" })
			assertTrue(s, out.contains("num. " + s + "\n"));
		// The command line saved the scene as wannabe.grf. Reloading it must give the same five
		// meshes at the same transformed positions.
		Parser orig = parse("scene.grf"), saved = parse("wannabe.grf");
		assertEquals(5, saved.NMeshes());
		for (int i = 0; i < 5; i++) {
			Mesh a = orig.getMesh(i), b = saved.getMesh(i);
			assertEquals(a.NFaces(), b.NFaces());
			assertEquals(a.NVertexs(), b.NVertexs());
			for (int v = 0; v < a.NVertexs(); v++)
				assertArrayEquals(a.getVertex(v).getPosition(), b.getVertex(v).getPosition(), 1e-5f);
		}
		// scaled by 2, turned 90 degrees about y, then moved
		assertPos(10, 20, 28, saved.getMesh(2).getVertex(1).getPosition());
		// (0,1,0) lies on the rotation axis, so it becomes (0,2,0), then (10,22,30).
		assertPos(10, 22, 30, saved.getMesh(2).getVertex(2).getPosition());
	}

	@Test
	public void commandLineErrorsExitWithStatusOne() throws Exception {
		String out = run("missing.grf");
		// An unreadable file gives status 1 and a message.
		assertTrue(out, out.startsWith("1\n") && out.contains("cannot open file"));
		// No argument prints the usage text.
		assertTrue(run().contains("usage:"));
		// a definition is gone after the end of its def block
		write("scope.grf", "def ph = brdf phong n 10 ks 0.5 kd 0.4 begin end\n"
				+ MESH.replace("mesh begin", "mesh brdf ph begin"));
		out = run("scope.grf");
		// The mesh after the def block's end cannot see ph, so the run fails.
		assertTrue(out, out.startsWith("1\n") && out.contains("brdf 'ph' not found"));
	}

	@Test
	public void meshSelectingNoTextureAndNoBrdf() throws Exception {
		// Inside the def block, one mesh selects ph, one selects none for both texture and BRDF,
		// and one selects nothing.
		write("none.grf", "def ph = brdf phong n 10 ks 0.5 kd 0.4 begin\n" + MESH.replace("mesh begin", "mesh brdf ph begin")
				+ MESH.replace("mesh begin", "mesh texture none brdf none begin") + MESH + "end\n");
		String out = run("none.grf");
		assertTrue(out, out.startsWith("0\n"));
		Parser p = parse("none.grf");
		assertNull(p.getMesh(1).getTexture());
		// An explicit none and no selection both give BRDF number -1.
		assertEquals(-1, p.getMesh(1).getBrdfNumber());
		assertEquals(-1, p.getMesh(2).getBrdfNumber());
	}

	@Test
	public void combinedBrdfOfDefinedBrdfs() throws Exception {
		write("c.grf", "def a = brdf diffuse kd 0.5 b = brdf phong n 10 ks 0.5 kd 0.4 c = brdf combine 0.5 a 0.5 b begin\n"
				+ MESH.replace("mesh begin", "mesh brdf c begin") + "end\n");
		String out = run("c.grf");
		assertTrue(out, out.startsWith("0\n"));
		// The combined BRDF gets number 2, after a at 0 and b at 1, so numbers follow def order.
		assertEquals(2, parse("c.grf").getMesh(0).getBrdfNumber());
	}

	@Test
	public void vertexStartingWithIrradianceList() throws Exception {
		// An irradiance list may precede the first vertex, and the run counts it in its own
		// summary line.
		write("l.grf", MESH.replace("vertexs (0,0,0)", "vertexs begin list ray (0,0,1) irad (1,1,1) end list (0,0,0)"));
		String out = run("l.grf");
		assertTrue(out, out.startsWith("0\n") && out.contains("num. vertexs list iradiated: 1\n"));
	}

	@Test
	public void tokenKindsAndNumbersWithExponents() {
		// Four token kinds come first, then numbers in three exponent spellings.
		Token tk = new Token(new StringReader("begin mesh foo \"a.png\" = (1.5e3, 1e1, 2E-1) end"));
		int[] kinds = { Token.tkBegin, Token.tkMesh, Token.tkIdentifier, Token.tkLiteral };
		for (int k : kinds) {
			tk.readFrom();
			assertEquals(k, tk.type());
		}
		// The literal's value comes back without its quotes.
		assertEquals("a.png", tk.valueString());
		tk.readFrom(); // the open parenthesis
		// 1.5e3 is 1500, 1e1 is 10 and 2E-1 is 0.2. The closing parenthesis is left for the next
		// readFrom.
		assertArrayEquals(new float[] { 1500, 10, 0.2f }, tk.readVector3(), 1e-4f);
		tk.readFrom();
		assertEquals(Token.tkClosePar, tk.type());
		tk.readFrom();
		assertEquals(Token.tkEnd, tk.type());
		tk.readFrom();
		// Past the last word, the token reports end of input.
		assertEquals(Token.tkEndOfInput, tk.type());
	}

	/**
	 * The timeout turns a read that waits forever for a line end into a failure.
	 */
	@Test(timeout = 5000)
	public void linesEndAtEndOfInput() {
		// Numbers come back in float form and each word is followed by a space. getWordWithNumbers
		// joins the same items with no spaces.
		assertEquals("abc 2.0 d ", new ObjectReader(new StringReader("abc 2 d")).getLine());
		assertEquals("abc2.0d", new ObjectReader(new StringReader("abc 2 d")).getWordWithNumbers());
	}

	@Test
	public void vectorWithWordAfterComponent() {
		// A word after two components gives null rather than a vector.
		assertNull(new ObjectReader(new StringReader("1 2 end")).readVector3());
	}

	@Test
	public void transformStackIncludeAndLights() throws Exception {
		write("inc.grf", MESH);
		// An inner transform block sits inside an outer one. After it come a plain mesh, an
		// include and a light, and after the outer end one more untransformed mesh.
		write("t.grf", "transform translation (10,0,0) begin\n"
				+ " transform rotation (0,90,0) scale (2,2,2) begin\n"
				+ MESH.replace("(1,0,0)", "normal (0,0,1) (1,0,0)") + " end\n"
				+ MESH + " include \"inc.grf\"\n"
				+ " light begin (1,0,0) (0,2,0) (0,0,1) end\n"
				+ "end\n" + MESH);
		Parser p = parse("t.grf");
		assertEquals(4, p.NMeshes());
		// the inner block is applied first, as when both are in one block
		assertPos(10, 0, -2, p.getMesh(0).getVertex(1).getPosition());
		// The normal (0,0,1) is turned by the rotation alone to (1,0,0).
		assertPos(1, 0, 0, p.getMesh(0).getVertex(1).getNormal());
		// the inner block is popped at its end, the outer one at its own
		assertPos(11, 0, 0, p.getMesh(1).getVertex(1).getPosition());
		// The included mesh gets the outer translation, like one written in place.
		assertPos(11, 0, 0, p.getMesh(2).getVertex(1).getPosition());
		// After the outer end, vertex (1,0,0) is unchanged.
		assertPos(1, 0, 0, p.getMesh(3).getVertex(1).getPosition());
		GrfLight l = p.getLight(0);
		// The light origin (1,0,0) is translated, while the edge (0,2,0) comes back unchanged.
		assertPos(11, 0, 0, l.getOrigin());
		assertPos(0, 2, 0, l.getEdge0());
	}

	@Test
	public void defScopesAndMeshLightFaces() throws Exception {
		// The outer b is Phong, BRDF 0. The inner def makes b diffuse, BRDF 1, for its own block
		// only, so the mesh after the inner end sees Phong again.
		write("d.grf", "def b = brdf phong n 10 ks 0.5 kd 0.4 t = texture \"a.png\" begin\n"
				+ " def b = brdf diffuse kd 0.7 begin\n" + MESH.replace("mesh begin", "mesh brdf b begin") + " end\n"
				+ " begin mesh texture t brdf b begin vertexs uv (0,0) (0,0,0) uv (1,0) (1,0,0) uv (0,1) (0,1,0)"
				+ " end vertexs begin faces (0,1,2) end faces end mesh\n"
				+ "end\n"
				+ "mesh light begin begin vertexs (0,4,0) (1,4,0) (0,4,1) (1,4,1) end vertexs"
				+ " begin faces (0,1,2) (1,3,2) end faces end\n");
		Parser p = parse("d.grf");
		assertEquals(" diffuse kd=0.7", p.getMesh(0).getBrdf().getDescription());
		assertEquals(1, p.getMesh(0).getBrdfNumber());
		assertSame(p.getBrdf(0), p.getMesh(1).getBrdf());
		assertEquals(0, p.getMesh(1).getBrdfNumber());
		// The texture name is resolved against the scene's folder.
		assertTrue(p.getMesh(1).getTexture().getFileName().endsWith(File.separator + "a.png"));
		MeshLight ml = p.getMeshLight(0);
		assertEquals(2, ml.NFaces());
		// Face 1 is (1,3,2), so its second index is 3, and it holds the same vertex object as the
		// mesh light's list.
		assertEquals(3, ml.getFace(1).getVertexIndex(1));
		assertSame(ml.getVertex(3), ml.getFace(1).getVertex(1));
		// The four points lie in the plane y = 4, so a computed normal is plus or minus y.
		assertEquals(1f, Math.abs(ml.getVertex(0).getNormal()[1]), 1e-6f); // normals of the mesh light computed too
	}

	@Test
	public void savingTwiceWritesEachMeshOnce() throws Exception {
		write("s.grf", MESH + "mesh light begin begin vertexs (0,4,0) (1,4,0) (0,4,1) end vertexs begin faces (0,1,2) end faces end\n");
		Parser p = parse("s.grf");
		// Saving twice to the same file must leave one copy of the mesh: the reload finds three
		// vertices and one face.
		p.saveAs("o.grf");
		p.saveAs("o.grf");
		Mesh m = parse("o.grf").getMesh(0);
		assertEquals(3, m.NVertexs());
		assertEquals(1, m.NFaces());
		StringBuffer a = new StringBuffer(), b = new StringBuffer();
		// Two saves of the same mesh light must write identical text.
		p.getMeshLight(0).saveAs(a);
		p.getMeshLight(0).saveAs(b);
		assertEquals(a.toString(), b.toString());
	}
}
