package wannabe.j3d.loaders;

import com.sun.j3d.loaders.Scene;

import java.io.Reader;
import java.util.Properties;

import wannabe.j3d.loaders.grf.ModeloGRF;

/**
 *  CAUTION: -> cargado de modelos por medio del interfaz LoaderBase.
 */

public class Loader_GRF extends BasicLoader {
	
	public ModeloGRF grfreader;
	
	public Scene load(Reader reader) {
		return null;
	}
	
	public Scene load(String filename) {
		try {
			// A leading "file:" prefix of five characters is removed so that ModeloGRF receives a
			// plain directory path.
			String basePath = getBasePath();
			if (basePath.startsWith("file:"))
				basePath = basePath.substring(5, basePath.length());
			
                                //<paths dependientes del SO>--------------------------------------
			//  para extraer el path relativo del fichero:
			// todo: build paths relative to grf?
			String relativePath = filename;
			Properties prop = System.getProperties();
			String barra = prop.getProperty("file.separator");
			// Only the name after the last platform separator is kept; with "/" as separator,
			// "models/car.grf" becomes "car.grf".
			int fi = relativePath.lastIndexOf(barra)+1;
			if (fi!=-1) 
				relativePath = relativePath.substring(fi, relativePath.length());

                //<\paths dep-------------------------------------------------------------
			grfreader = new ModeloGRF(basePath, relativePath);
			return grfreader.getScene();
		} catch(Exception e) {
			System.out.println("Exception:"+e);
			return null;
		}
		
	}
}
