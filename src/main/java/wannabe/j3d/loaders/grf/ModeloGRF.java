/*
 * Wraps a GRF Parser and turns its parsed meshes and lights into a Java 3D scene graph. The
 * constructor parses at once, first splitting a combined path into folder and file name when no
 * folder is given. getScene wraps the BranchGroup that createBranchGroup builds anew on each call,
 * and the two BRDF accessors list the parser's BRDFs in index order.
 */
package wannabe.j3d.loaders.grf;

import com.sun.j3d.loaders.Scene;
import com.sun.j3d.loaders.SceneBase;

import java.util.Properties;
import java.util.Vector;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TransformGroup;

import wannabe.zeus.grf.GrfLight;
import wannabe.zeus.grf.MeshLight;
import wannabe.zeus.grf.Parser;

/**
 *   ModeloGRF
 */

public class ModeloGRF {
	/** El parser **/
	private Parser grf;
	
	public ModeloGRF(String ruta, String fichero) {
                // With an empty folder the folder comes from the file path: for "models/a.grf"
                // with a backslash system separator, the first search yields 0, the slash search
                // gives 7, so ruta becomes "models/" and fichero "a.grf"; with neither separator
                // ruta stays empty.
                if (ruta.equals("")) {
                        Properties prop = System.getProperties();
                        String barra = prop.getProperty("file.separator");
                        int fi = fichero.lastIndexOf(barra)+1;
                        if (fi==0)
                                fi = fichero.lastIndexOf("/")+1;
                        if (fi!=0) {
                                ruta = fichero.substring(0, fi);
                                fichero = fichero.substring(fi, fichero.length());
                        }
                }
                // The debug initializer runs before this constructor body even though it is
                // declared later, so the parser receives false here.
                grf = new Parser(ruta, fichero, debug);
                System.out.println("Parse done.\t"+grf);
	}

	public Scene getScene() {
		SceneBase scene = new  SceneBase();
		BranchGroup sceneGroup = createBranchGroup();
		scene.setSceneGroup(sceneGroup);
		return scene;
	}
	
	public BranchGroup createBranchGroup() {
		if(debug) System.out.print("[");
		BranchGroup root = new BranchGroup();
                TransformGroup tg = new TransformGroup();
                // Mesh shapes go straight under root; a null shape is skipped.
                for(int i = 0; i<grf.NMeshes(); i++) {
                        Shape3D aux = grf.getMesh(i).createBranchGroup();
                        if(aux != null) {  // aux siempre deberia tener shape..
                                root.addChild(aux);
                        }
                }
                for(int i = 0; i<grf.NMeshLights(); i++) {
                        MeshLight luz = grf.getMeshLight(i);
                        Shape3D aux = luz.createBranchGroup(); //obteller shape + añadir grupo transform x view
			System.out.println(" light "+i+" = "+luz);
                        if(aux != null) {  // aux existirá por definicion..
                                root.addChild(aux);
                        }
                        // Each light adds its shape to root and its view group to the shared
                        // TransformGroup, which joins root only after all lights are gathered.
                        tg.addChild(luz.createViewGroup());
                }
		for(int i = 0; i<grf.NLights(); i++) {
			GrfLight luz = grf.getLight(i);
			Shape3D aux = luz.createBranchGroup(); //obteller shape + añadir grupo transform x view
			if(aux != null) {  // aux existirá por definicion..
				root.addChild(aux);
			}
			tg.addChild(luz.createViewGroup());
		}	
		if(debug) System.out.print("]");
		// These let callers detach root, change its children, and read or rewrite the light
		// group's transform and children.
		root.setCapability(BranchGroup.ALLOW_DETACH);
		root.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
		root.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		root.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		tg.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		tg.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
		tg.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
		tg.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
		root.addChild(tg);  //traspasar views
		return root;
	}
	
	/**
	 * Per parser BRDF in index order, returns the instance field of getInstance();
	 * getAspectBrdfModel returns the getInstance() objects themselves.
	 */
	public Vector getBrdfModel() {
		int n = grf.NBrdfs();
		Vector model = new Vector(n);
		for (int i=0; i < n; i++)
			model.add( (grf.getBrdf(i)).getInstance().instance );
		return model;
	}
	
	public Vector getAspectBrdfModel() {
		int n = grf.NBrdfs();
		Vector model = new Vector(n);
		for (int i=0; i < n; i++)
			model.add( (grf.getBrdf(i)).getInstance() );
		return model;
	}
	/**  modo debug if true **/
	private boolean debug = false;
	
}
