package wannabe.j3d.tools;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.Group;
import javax.media.j3d.IndexedGeometryStripArray;
import javax.media.j3d.Node;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;
import javax.vecmath.Color3f;

import wannabe.j3d.UserData;

/**
 * Exporta a GRF las mallas de un grafo cargado, con el texto que guardan sus UserData.
 */
public class ChangeUserData {

	/**
	 * Escribe cada Shape3D con UserData bajo bg como una seccion "begin mesh ... end mesh" (la
	 * forma de Mesh.saveAs), a cualquier profundidad.
	 */
	public static void goToExport(BranchGroup bg, OutputStreamWriter os) throws IOException {
		export(bg, os);
	}

	private static void export(Node node, OutputStreamWriter os) throws IOException {
		if (node instanceof Group) {
			for (Enumeration e = ((Group) node).getAllChildren(); e.hasMoreElements(); )
				export((Node) e.nextElement(), os);
		} else if (node instanceof Shape3D && node.getUserData() instanceof UserData)
			exportMesh((Shape3D) node, (UserData) node.getUserData(), os);
	}

	/**
	 * Sin texto de vertices en el UserData (Mesh.saveAs no ha corrido) los vertices, normales y
	 * caras salen de la geometria viva; el color de las caras es el difuso del material.
	 */
	private static void exportMesh(Shape3D shape, UserData ud, OutputStreamWriter os) throws IOException {
		String in = ud.getIndent();
		StringBuffer verts = ud.getVertexData(), faces = ud.getFaceData();
		if (verts.length() == 0) {
			verts = new StringBuffer();
			faces = new StringBuffer();
			GeometryArray ga = (GeometryArray) shape.getGeometry();
			int n = ga.getVertexCount(), idx[], counts[];
			float[] xyz = new float[3 * n], nor = new float[3 * n];
			ga.getCoordinates(0, xyz);
			ga.getNormals(0, nor);
			if (ga instanceof IndexedGeometryStripArray) {
				// IndexedTriangleFanArray: una tira por cara, los mismos indices para normales
				IndexedGeometryStripArray fan = (IndexedGeometryStripArray) ga;
				counts = new int[fan.getNumStrips()];
				fan.getStripIndexCounts(counts);
				idx = new int[fan.getIndexCount()];
				fan.getCoordinateIndices(0, idx);
			} else {
				// TriangleArray o QuadArray: caras consecutivas con vertices repetidos
				counts = new int[n / (ga instanceof QuadArray ? 4 : 3)];
				Arrays.fill(counts, n / counts.length);
				idx = new int[n];
				for (int i = 0; i < n; i++)
					idx[i] = i;
			}
			// un vertice GRF por cada pareja normal-posicion distinta
			HashMap index = new HashMap();
			for (int f = 0, j = 0; f < counts.length; f++) {
				for (int k = 0; k < counts[f]; k++, j++) {
					int v = 3 * idx[j];
					String vert = "\n" + in + in + "normal ( " + nor[v] + "," + nor[v + 1] + "," + nor[v + 2] + ")"
						+ "\n" + in + in + "( " + xyz[v] + "," + xyz[v + 1] + "," + xyz[v + 2] + ")";
					if (!index.containsKey(vert)) {
						index.put(vert, Integer.valueOf(index.size()));
						verts.append(vert);
					}
					faces.append(k == 0 ? "\n" + in + in + "(" : ",").append(index.get(vert));
				}
				faces.append(")");
			}
		}
		Color3f rgb = new Color3f();
		ud.getAppearance().getMaterial().getDiffuseColor(rgb);
		os.write(ud.getInfo() + "begin mesh\n" + in + "begin vertexs" + verts + "\n" + in + "end vertexs\n"
			+ in + "begin faces\n" + in + in + "rgb (" + rgb.x + "," + rgb.y + "," + rgb.z + ")" + faces
			+ "\n" + in + "end faces\nend mesh\n");
	}
}
