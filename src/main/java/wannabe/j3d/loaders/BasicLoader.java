/*
 * Base for scene loaders on LoaderBase: the file-name and URL load methods only print a warning
 * and throw FileNotFoundException, so a subclass must override the entry point it supports.
 */
package wannabe.j3d.loaders;

import com.sun.j3d.loaders.LoaderBase;
import com.sun.j3d.loaders.Scene;

import java.io.FileNotFoundException;
import java.net.URL;

/**  
 *    hereda de LoaderBase sobreescribiendo el metodo load de filename y url.
 */
public abstract class BasicLoader extends LoaderBase {

	public Scene load(String filename) throws FileNotFoundException {
		System.out.println("Do not call this directly");
		throw new FileNotFoundException();
	}
	
	public Scene load(URL url) throws FileNotFoundException {
		System.out.println("Do not call this directly");
		throw new FileNotFoundException();
	}
	
	
}
