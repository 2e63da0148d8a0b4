/*
 * Sets Amazing's static exporter, editor, texture catalogue, graph list and universe without the
 * GUI, then loads two GRF scenes into the universe and also parses them with Parser for
 * comparison. The tests check which catalogue slots the loaded BRDFs fill, that File > Export
 * output parses back with the same meshes, colours and positions, and that fixPaths rewrites
 * texture paths under a "<name>_files" folder, copying the file when it exists.
 */
package wannabe.newgui;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

import com.sun.j3d.utils.universe.SimpleUniverse;

import wannabe.Amazing;
import wannabe.j3d.loaders.ModelLoader;
import wannabe.j3d.tools.DevelopmentSimpleUniverse;
import wannabe.realistic.BRDFInfo;
import wannabe.realistic.FancySoft;
import wannabe.zeus.grf.Parser;

/** Catalogo de BRDFs del editor y File > Export GRF, con las escenas vivas en el universo. */
public class GRFCreatorTest {

	/**
	 * One folder for the whole class, holding the input GRFs, the export and the copied texture.
	 */
	@ClassRule public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Ends with the separator so file names can be appended directly.
	 */
	static String dir;
	// BRDFs y mallas de triangulos y de un cuadrado; sin BRDF, caras mezcladas (abanico) y una luz
	static String[] grf = {
		"def ph = brdf phong n 10 ks 0.5 kd 0.4 wd = brdf ward sx 0.1 sy 0.0002 ks 0.3 kd 0.6\n"
		+ "sc = brdf schlick C 1 r 2 p 3 capa true C2 4 r2 5 p2 6 begin\n"
		+ "begin mesh brdf ph begin vertexs (0,0,0) (1,0,0) (1,1,0) (0,1,0) end vertexs\n"
		+ "begin faces rgb (1,0,0) (0,1,2) (0,2,3) end faces end mesh\n"
		+ "begin mesh brdf wd begin vertexs (0,0,1) (1,0,1) (1,1,1) (0,1,1) end vertexs\n"
		+ "begin faces rgb (0,0.5,1) (0,1,2,3) end faces end mesh end\n",
		"begin mesh begin vertexs (0,0,2) (1,0,2) (1,1,2) (0,1,2) (0,2,3) end vertexs\n"
		+ "begin faces rgb (0.25,1,0) (0,1,2) (0,2,3,4) end faces end mesh\n"
		+ "light begin (0,5,0) (1,0,0) (0,0,1) end\n" };
	/**
	 * Parser results for the two inputs, the reference for the export test.
	 */
	static Parser[] loaded = new Parser[2];

	@BeforeClass
	public static void load() throws Exception {
		dir = tmp.getRoot().getPath() + File.separator;
		Amazing.exporter = new GRFCreator();
		Amazing.editor = new FancySoft();
		Amazing.texCollection = new TextureCatalog();
		Amazing.graphs = new ArrayList();
		// Universe built around a Canvas3D with the preferred configuration.
		Amazing.universe = new DevelopmentSimpleUniverse(new Canvas3D(SimpleUniverse.getPreferredConfiguration()));
		for (int i = 0; i < 2; i++) {
			Files.writeString(new File(dir + i + ".grf").toPath(), grf[i]);
			BranchGroup bg = new ModelLoader().load(dir + i + ".grf").getSceneGroup();
			Amazing.universe.addBranchGraph(bg);
			// Added both to the universe and to Amazing.graphs, so the scenes are live as the
			// editor keeps them.
			Amazing.graphs.add(bg);
			loaded[i] = new Parser(dir, i + ".grf", false);
		}
	}

	@Test
	public void loadingRegistersEachBrdfInTheCatalog() {
		BRDFInfo[] data = Amazing.editor.frManager.dataBRDF;
		// Each entry reads back as a comment header line, then the def exactly as written, e.g. sy
		// 0.0002 unchanged.
		assertEquals("// Phong BRDF\ndef ph = brdf phong n 10 ks 0.5 kd 0.4", data[7].readAllParams());
		assertEquals("// Ward BRDF\ndef wd = brdf ward sx 0.1 sy 0.0002 ks 0.3 kd 0.6", data[13].readAllParams());
		assertEquals("// Schlick BRDF\ndef sc = brdf schlick C 1 r 2 p 3 capa true C2 4 r2 5 p2 6", data[9].readAllParams());
		// A default diffuse BRDF with kd 1 is in the catalogue though neither file defines it.
		assertEquals("// BRDF Difusa\ndef default = brdf diffuse kd 1", data[2].readAllParams());
		assertFalse(data[0].used());
	}

	@Test
	public void exportParsesBackWithTheSameMeshesAndBrdfs() throws IOException {
		for (int i = 0; i < 2; i++) // la segunda exportacion de la sesion ha de salir igual
			try (OutputStreamWriter w = new FileWriter(dir + "out.grf")) {
				GRFCreator.placeSubObj(w);
			}
		// Only the second export is parsed, since each run overwrites out.grf.
		Parser out = new Parser(dir, "out.grf", false);
		assertEquals(4, out.NBrdfs());
		// Two meshes from the first file and one from the second give 3.
		assertEquals(3, out.NMeshes());
		int m = 0;
		for (Parser p : loaded) {
			// m runs through the output meshes in order, so the export must keep scene order, then
			// mesh order.
			for (int i = 0; i < p.NMeshes(); i++, m++) {
				assertEquals(p.getMesh(i).NVertexs(), out.getMesh(m).NVertexs());
				assertEquals(p.getMesh(i).NFaces(), out.getMesh(m).NFaces());
				// First-face colour and second-vertex position must match exactly (delta 0).
				assertArrayEquals(p.getMesh(i).getFace(0).getColor(), out.getMesh(m).getFace(0).getColor(), 0);
				assertArrayEquals(p.getMesh(i).getVertex(1).getPosition(), out.getMesh(m).getVertex(1).getPosition(), 0);
			}
		}
		// Totals add up: 4 + 4 + 5 = 13 vertices and 2 + 1 + 2 = 5 faces.
		assertEquals(loaded[0].NVertexs() + loaded[1].NVertexs(), out.NVertexs());
		assertEquals(loaded[0].NFaces() + loaded[1].NFaces(), out.NFaces());
	}

	@Test
	public void fixPathsCopiesTheTextureIntoTheModelFolder() throws IOException {
		File img = tmp.newFile("wood.png");
		// The texture's bytes are compared after the copy, not read as an image.
		Files.write(img.toPath(), new byte[] {1, 2, 3});
		GRFCreator.putTexture(img.getPath(), "tex");
		// With dir and "model", the reference becomes "model_files/wood.png" and the file is
		// copied into dir/model_files.
		GRFCreator.fixPaths(dir, "model");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (OutputStreamWriter w = new OutputStreamWriter(bytes)) {
			GRFCreator.placeSubObj(w);
		}
		// The def line is followed by begin on its own line.
		assertTrue(bytes.toString().contains("def tex = texture \"model_files/wood.png\"\nbegin\n"));
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(dir, "model_files/wood.png").toPath()));
	}

	@Test
	public void fixPathsTakesABareFileName() throws IOException {
		// A name with no directory part is rewritten to the same model_files path.
		GRFCreator.putTexture("wood.png", "tex");
		GRFCreator.fixPaths(dir, "model");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (OutputStreamWriter w = new OutputStreamWriter(bytes)) {
			GRFCreator.placeSubObj(w);
		}
		assertTrue(bytes.toString().contains("def tex = texture \"model_files/wood.png\"\nbegin\n"));
	}
}
