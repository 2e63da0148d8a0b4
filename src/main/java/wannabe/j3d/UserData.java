package wannabe.j3d;

import javax.media.j3d.Appearance;

/**
 * Datos de usuario de cada Shape3D cargado de un GRF: nombre, texto GRF de su geometria,
 * apariencia y el indice de la BRDF que usa.
 */
public class UserData {

	public UserData(String name) {
		this.name = name;
	}

	/**
	 * info es el comentario GRF de la malla; verts y faces el texto GRF de sus vertices y caras
	 * (vacios hasta que Mesh.saveAs los rellena); indent el sangrado de ese texto.
	 */
	public void setGeometryData(String info, StringBuffer verts, StringBuffer faces, String indent) {
		this.info = info;
		this.verts = verts;
		this.faces = faces;
		this.indent = indent;
	}

	public void setAppearanceData(Appearance appearance) {
		this.appearance = appearance;
	}

	// indice de la BRDF del modelo (-1 sin BRDF)
	public void setModelParams(int brdf) {
		this.brdf = brdf;
	}

	public String getInfo() {
		return info;
	}

	public StringBuffer getVertexData() {
		return verts;
	}

	public StringBuffer getFaceData() {
		return faces;
	}

	public String getIndent() {
		return indent;
	}

	public Appearance getAppearance() {
		return appearance;
	}

	public int getBrdf() {
		return brdf;
	}

	public String toString() {
		return name;
	}

	private String name;
	private String info = "";
	private StringBuffer verts = new StringBuffer();
	private StringBuffer faces = new StringBuffer();
	private String indent = "";
	private Appearance appearance;
	private int brdf = -1;
}
