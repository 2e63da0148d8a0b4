package wannabe.j3d.loaders;

import com.sun.j3d.loaders.Scene;

import java.io.File;
import java.io.FileNotFoundException;

/**
 *  Carga un modelo eligiendo el loader segun la extension del fichero.
 */
public class ModelLoader {

	public ModelLoader() {
	}

	/**
	 * Returns null for a file that no loader reads. A .grf file is read with its own folder as the
	 * base path, so includes and textures are found beside it.
	 */
	public Scene load(String filename) throws FileNotFoundException {
		File file = new File(filename);
		if (!file.isFile())
			throw new FileNotFoundException(filename);

		if (!filename.toLowerCase().endsWith(".grf"))
			return null;

		Loader_GRF loader = new Loader_GRF();
		loader.setBasePath(file.getAbsoluteFile().getParent() + File.separator);
		return loader.load(filename);
	}
}
