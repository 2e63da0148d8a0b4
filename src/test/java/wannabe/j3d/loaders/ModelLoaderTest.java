/*
 * ModelLoader tests that load GRF text from a temporary folder and inspect the Java 3D scene group
 * it builds. The first test covers face colours, per-vertex irradiance colours, textures and uv
 * coordinates, BRDF indices, lights, include, and failure on a missing or non-GRF file. The second
 * checks how mixed face sizes become triangle fans and how shared vertex normals are averaged. The
 * third loads combined and file BRDFs with a fresh Amazing.editor, restoring the previous one
 * afterwards.
 */
package wannabe.j3d.loaders;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.Group;
import javax.media.j3d.IndexedGeometryArray;
import javax.media.j3d.IndexedTriangleFanArray;
import javax.media.j3d.PointLight;
import javax.media.j3d.Shape3D;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;
import javax.vecmath.TexCoord2f;
import javax.vecmath.Vector3f;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import wannabe.Amazing;
import wannabe.j3d.UserData;
import wannabe.realistic.BRDFInfo;
import wannabe.realistic.FancySoft;

public class ModelLoaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Diffuse colour of a shape's material; the shape must have an appearance and a material.
	 */
	static Color3f diffuse(Shape3D s) {
		Color3f c = new Color3f();
		s.getAppearance().getMaterial().getDiffuseColor(c);
		return c;
	}

	@Test
	public void loadsGrfIntoShapesWithColoursBrdfsTexturesAndLights() throws Exception {
		File dir = tmp.getRoot();
		// Scene with an irradiance-coloured mesh, a def block giving a texture and a Phong BRDF to
		// one mesh, a pentagonal mesh light, a point light, and an include of a second file.
		Files.writeString(new File(dir, "m.grf").toPath(), """
				begin mesh begin vertexs irad (1,0,0) (0,0,1) irad (0,1,0) (1,0,1) irad (0,0,1) (0,1,1) irad (1,1,0) (1,1,1)
				  end vertexs begin faces rgb (0,0,1) (0,1,2) (1,3,2) end faces end mesh
				def tex = texture "t.png" ph = brdf phong n 10 ks 0.5 kd 0.4 begin
				  begin mesh texture tex brdf ph begin vertexs uv (0,0) (0,0,5) uv (1,0) (2,0,5) uv (0,1) (0,2,5) end vertexs
				  begin faces rgb (0,1,0) (0,1,2) end faces end mesh
				end
				mesh light begin begin vertexs uv (0,0) (0,4,0) uv (1,0) (1,4,0) uv (1,1) (1,4,1) uv (1,2) (0,4,2) uv (0,1) (0,4,1) end vertexs
				  begin faces rgb (1,1,0) (0,1,2,3,4) end faces end
				light begin (0,5,0) (1,0,0) (0,0,1) rgb (1,1,1) end
				include "inc.grf"
				""");
		// inc.grf is written beside m.grf, and its red triangle turns up in the loaded scene.
		Files.writeString(new File(dir, "inc.grf").toPath(),
				"begin mesh begin vertexs (5,5,5) (6,5,5) (5,6,5) end vertexs begin faces rgb (1,0,0) (0,1,2) end faces end mesh");
		// A real 2×2 PNG, so the texture named "t.png" points to a readable image.
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "t.png"));

		BranchGroup g = new ModelLoader().load(new File(dir, "m.grf").getPath()).getSceneGroup();
		// meshes, the mesh light, the light, then the group of the lights' view groups
		assertEquals(6, g.numChildren());
		// The included file's mesh comes third, before the mesh light at index 3 and the light's
		// shape at index 4.
		Shape3D irad = (Shape3D) g.getChild(0), tex = (Shape3D) g.getChild(1), inc = (Shape3D) g.getChild(2);
		assertEquals(new Color3f(0, 0, 1), diffuse(irad));
		assertEquals(new Color3f(0, 1, 0), diffuse(tex));
		assertEquals(new Color3f(1, 0, 0), diffuse(inc));
		assertEquals(new Color3f(1, 1, 0), diffuse((Shape3D) g.getChild(3)));
		assertEquals(new Color3f(1, 1, 1), diffuse((Shape3D) g.getChild(4)));
		// second triangle (1,3,2): its corners carry the irradiance of vertices 1, 3 and 2
		Color3f c = new Color3f();
		((GeometryArray) irad.getGeometry()).getColor(4, c);
		// Triangles are unrolled three corners each, so corner 4 is the second corner of (1,3,2),
		// vertex 3, whose irradiance is (1,1,0).
		assertEquals(new Color3f(1, 1, 0), c);
		// textured meshes keep their corners and each corner its uv (the mesh light is a fan)
		Point3f[] second = {new Point3f(2, 0, 5), new Point3f(1, 4, 0)};
		// i = 0 picks child 1, the textured mesh, and i = 1 picks child 3, the mesh light; in
		// both, vertex 1 sits at the second[i] position with uv (1,0).
		for (int i = 0; i < 2; i++) {
			GeometryArray ga = (GeometryArray) ((Shape3D) g.getChild(2 * i + 1)).getGeometry();
			Point3f p = new Point3f();
			ga.getCoordinate(1, p);
			assertEquals(second[i], p);
			TexCoord2f uv = new TexCoord2f();
			ga.getTextureCoordinate(0, 1, uv);
			assertEquals(new TexCoord2f(1, 0), uv);
		}
		// The pentagon's fan keeps face order, so position 3 of texture set 0 indexes vertex 3.
		assertEquals(3, ((IndexedGeometryArray) ((Shape3D) g.getChild(3)).getGeometry()).getTextureCoordinateIndex(0, 3));
		// The mesh with no brdf gets index 0, and the one using ph, the only BRDF defined in the
		// file, gets 1.
		assertEquals(0, ((UserData) irad.getUserData()).getBrdf());
		assertEquals(1, ((UserData) tex.getUserData()).getBrdf());
		assertNull(irad.getAppearance().getTexture());
		assertNotNull(tex.getAppearance().getTexture());
		Group views = (Group) g.getChild(5);
		assertEquals(1, ((Group) views.getChild(0)).numChildren());
		assertEquals(4, ((Group) views.getChild(1)).numChildren());
		assertTrue(((Group) views.getChild(1)).getChild(0) instanceof PointLight);

		// A missing path throws FileNotFoundException, while a readable file that is not GRF text
		// makes load return null.
		assertThrows(FileNotFoundException.class, () -> new ModelLoader().load(new File(dir, "no.grf").getPath()));
		assertNull(new ModelLoader().load(new File(dir, "t.png").getPath()));
	}

	@Test
	public void mixedFaceSizesGoToFansAndSharedVertexNormalsAverageTheirFaces() throws Exception {
		File f = tmp.newFile("f.grf");
		// First mesh: a quad, then two triangles. Second: three faces meeting at the origin in the
		// z = 0, x = 0 and y = 0 planes. Third: a hexagonal mesh light.
		Files.writeString(f.toPath(), """
				begin mesh begin vertexs (0,0,0) (1,0,0) (1,1,0) (0,1,0) (2,0,0) (2,1,0) end vertexs
				  begin faces (0,1,2,3) (1,4,5) (1,5,2) end faces end mesh
				begin mesh begin vertexs (0,0,0) (1,0,0) (0,1,0) (0,0,1) end vertexs
				  begin faces (0,1,2) (0,2,3) (0,3,1) end faces end mesh
				mesh light begin begin vertexs (0,4,0) (1,4,0) (2,4,1) (1,4,2) (0,4,2) (-1,4,1) end vertexs
				  begin faces (0,1,2,3,4,5) end faces end
				""");
		BranchGroup g = new ModelLoader().load(f.getPath()).getSceneGroup();
		// a quad then triangles, and a hexagon, are fans over their own corners
		IndexedGeometryArray mixed = (IndexedGeometryArray) ((Shape3D) g.getChild(0)).getGeometry();
		// 4 + 3 + 3 = 10 indices; index 4 is the first corner of (1,4,5), which is vertex 1, and
		// index 9 is the last corner of (1,5,2), which is vertex 2.
		assertEquals(10, mixed.getIndexCount());
		assertEquals(1, mixed.getCoordinateIndex(4));
		assertEquals(2, mixed.getCoordinateIndex(9));
		IndexedTriangleFanArray hexagon = (IndexedTriangleFanArray) ((Shape3D) g.getChild(2)).getGeometry();
		// The hexagon stays one fan over its corners in order, so index 5 is vertex 5.
		assertEquals(5, hexagon.getCoordinateIndex(5));
		// the corner shared by three faces gets the mean of their normals
		Vector3f n = new Vector3f();
		((GeometryArray) ((Shape3D) g.getChild(1)).getGeometry()).getNormal(0, n);
		// Vertex 0 touches three faces with normals along z, x and y; their mean (1,1,1)
		// normalised is 1/√3 ≈ 0.57735 per component.
		assertTrue(n.toString(), n.epsilonEquals(new Vector3f(0.57735f, 0.57735f, 0.57735f), 1e-4f));
	}

	@Test
	public void combinedAndFileBrdfsLoadWithTheEditorPresent() throws Exception {
		File f = tmp.newFile("b.grf");
		Files.writeString(f.toPath(), "def c = brdf combine f = brdf \"x.brdf\" begin\n"
				+ "begin mesh begin vertexs (0,0,0) (1,0,0) (0,1,0) end vertexs begin faces (0,1,2) end faces end mesh end\n");
		// Amazing.editor is static and shared, so it is saved here and put back in finally for
		// other tests.
		FancySoft before = Amazing.editor;
		Amazing.editor = new FancySoft();
		try {
			assertNotNull(new ModelLoader().load(f.getPath()));
			BRDFInfo[] data = Amazing.editor.frManager.dataBRDF;
			// Catalogue slot 1 holds the combined BRDF, read back as a comment header line
			// followed by its def text.
			assertEquals("// Combinacion BRDFs\ndef c = brdf combine", data[1].readAllParams());
		} finally {
			Amazing.editor = before;
		}
	}
}
