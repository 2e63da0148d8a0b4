package wannabe.newgui;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Texturas del editor (nombre y fichero), que se exportan como definiciones GRF.
 */
public class TextureCatalog {

	public int getNumberTextures() {
		return textures.size();
	}

	/**
	 * Escribe las texturas como un bloque "def nombre = texture "fichero" ... begin"; true cuando
	 * lo ha escrito (su end lo pone quien cierra el fichero).
	 */
	public boolean export(OutputStreamWriter os) throws IOException {
		if (textures.isEmpty())
			return false;
		String def = "def";
		for (Iterator it = textures.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry tex = (Map.Entry) it.next();
			def += " " + tex.getKey() + " = texture \"" + tex.getValue() + "\"\n";
		}
		os.write(def + "begin\n");
		return true;
	}

	// nombre -> fichero de la imagen
	private Map textures = new LinkedHashMap();
}
