/*
 * Loads one model file through ModelLoader and shows it in a Java3D canvas. The constructor must
 * store the file before building the graph, since createSceneGraph reads it and fills in the scene
 * bounds. The constructor then needs those bounds to frame the camera with setViewpoint. Lights go
 * on the viewing platform rather than in the scene, and mouse orbiting is added before the scene
 * branch goes live. main picks the file with a chooser and wraps the canvas in an applet frame.
 */
package wannabe;

import com.sun.j3d.loaders.Scene;
import com.sun.j3d.utils.applet.MainFrame;
import com.sun.j3d.utils.behaviors.vp.OrbitBehavior;
import com.sun.j3d.utils.universe.PlatformGeometry;
import com.sun.j3d.utils.universe.SimpleUniverse;
import com.sun.j3d.utils.universe.ViewingPlatform;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.io.File;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingBox;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.View;
import javax.swing.JFileChooser;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import wannabe.j3d.loaders.ModelLoader;

/**
 * Visualiza simples de ficher .grf
 */
public class Grf extends Canvas3D {

	public Grf(File f) {
		super(SimpleUniverse.getPreferredConfiguration());

		grffile = f;
		System.out.println("load ... " + grffile);

		// The graph is built before the universe exists and is only added at the end, after
		// lights, viewpoint and behavior are set up.
		scene = createSceneGraph();

		universe = new SimpleUniverse(this);
	    viewingPlatform = universe.getViewingPlatform();

	    // Lights in platform geometry hang under the view platform, so they move together with the
	    // camera.
	    PlatformGeometry pg = new PlatformGeometry();

                    // Ambient light
		Color3f ambientColor = new Color3f(.1f, .1f, .1f);
		AmbientLight ambientLightNode = new AmbientLight(ambientColor);
		ambientLightNode.setInfluencingBounds(bigbounds);
		pg.addChild(ambientLightNode);

                    //Set up the directional lights
		Color3f light1Color = new Color3f(1.0f, 1.0f, .90f);
		Vector3f light1Direction = new Vector3f(1.0f, 1.0f, 1.0f);
		Color3f light2Color = new Color3f(1.0f, 1.0f, 1.0f);
		// The second light points exactly opposite to the first, so the model is lit from both
		// sides.
		Vector3f light2Direction = new Vector3f(-1.0f, -1.0f, -1.0f);
		DirectionalLight light1;
		light1 = new DirectionalLight(light1Color, light1Direction);
		light1.setInfluencingBounds(bigbounds);
		pg.addChild(light1);

		DirectionalLight light2;
		light2 = new DirectionalLight(light2Color, light2Direction);
		light2.setInfluencingBounds(bigbounds);
		pg.addChild(light2);

		viewingPlatform.setPlatformGeometry(pg);

		// bounds is the sphere computed in createSceneGraph; it would still be null if that call
		// had not run first.
		setViewpoint(viewingPlatform.getViewPlatformTransform(), bounds, universe.getViewer().getView());

		if (spin) {
		} else {
			// REVERSE_ALL inverts the mouse direction for rotation, translation and zoom alike.
			OrbitBehavior orbit = new OrbitBehavior(this, OrbitBehavior.REVERSE_ALL);
			BoundingSphere bounds2 = new BoundingSphere(new Point3d(0.0, 0.0, 0.0), 1000.0);
			// The orbit only reacts while the viewer's activation region intersects this 1000-unit
			// sphere around the origin.
			orbit.setSchedulingBounds(bounds2);
			viewingPlatform.setViewPlatformBehavior(orbit);
		}

	    universe.addBranchGraph(scene);
	}

	private BranchGroup createSceneGraph() {
		ModelLoader loader = new ModelLoader();
		BranchGroup objRoot = new BranchGroup();

	    TransformGroup objScale = new TransformGroup();
		Transform3D t3d = new Transform3D();
		// The fixed 0.7 scale shrinks the model. The bounds below are taken from the unscaled
		// group, so the framed sphere leaves a margin around it.
		t3d.setScale(0.7);
		objScale.setTransform(t3d);
	    objRoot.addChild(objScale);

		TransformGroup objTrans = new TransformGroup();
		objTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE); //needed for scaling
		objTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);

	    objScale.addChild(objTrans);

		Scene loadedScene = null;
		long startTime = System.currentTimeMillis();
		try {
			loadedScene = loader.load(grffile.toString());
		} catch (Exception ex) {
			System.out.println("Could not load file."+ex);
			System.exit(1);
		}

		startTime = System.currentTimeMillis()-startTime;
		System.out.println("PARSING time is "+startTime+" miliseconds");

		startTime = System.currentTimeMillis();
		// Sin escena (fichero ilegible) el visor acaba con estado 1, como con una excepción.
		if (loadedScene == null) {
			System.out.println("Houston tenemos un problema: scene="+scene);
			System.exit(1);
		}

		des = loadedScene.getDescription();
		if (des == null) des = "No description";

		// objTrans is writable, so the loaded model can later be transformed without rebuilding
		// the graph.
		objTrans.addChild(loadedScene.getSceneGroup());
		bounds = (BoundingSphere)loadedScene.getSceneGroup().getBounds();
		// The box is only built to print the extents next to the sphere.
		BoundingBox bbox = new BoundingBox(bounds);
		System.out.println("Bounding Sphere: "+bounds);
		System.out.println(bbox);

		Color3f bgColor = new Color3f(0.07f, 0.07f, 0.5f); //bluish
		Background bgNode = new Background(bgColor);
		// Using bigbounds makes the background apply wherever the viewer is.
		bgNode.setApplicationBounds(bigbounds);
	    objRoot.addChild(bgNode);

		return objRoot;
	}

	/**
	 * Example: radius 10 and the default 45° field of view give eyeDist = 10 / tan(22.5°) ≈ 24.14.
	 * With axis 0 the eye sits 24.14 along +x from the center. The back clip rises to about 34.14
	 * if it was lower.
	 */
	private void setViewpoint(TransformGroup tg, BoundingSphere sceneBounds,
			View view) {

		Transform3D viewTrans = new Transform3D();

		Point3d sceneCenter = new Point3d();
		sceneBounds.getCenter(sceneCenter);
		double radius = sceneBounds.getRadius();
		Point3d eye = new Point3d(sceneCenter);
		Vector3d up  = new Vector3d();

		double eyeDist = radius / Math.tan(view.getFieldOfView() / 2.0);
		// Cases 0–5 place the eye on +x, +y, +z, −x, −y, −z. For the y cases, up is −z because up
		// must not be parallel to the viewing direction.
		switch (showAllAxis) {
		case 0:
			eye.x += eyeDist;
			up.y   = 1;
			break;
		case 1:
			eye.y += eyeDist;
			up.z   = -1;
			break;
		case 2:
			eye.z += eyeDist;
			up.y   = 1;
			break;
		case 3:
			eye.x -= eyeDist;
			up.y   = 1;
			break;
		case 4:
			eye.y -= eyeDist;
			up.z   = -1;
			break;
		case 5:
			eye.z -= eyeDist;
			up.y   = 1;
			break;
		}

		viewTrans.lookAt(eye, sceneCenter, up);
		// lookAt yields the world-to-eye matrix; inverting it gives the eye placement that the
		// view platform transform expects.
		viewTrans.invert();

		// The back clip distance only grows, to the far side of the sphere (eyeDist + radius), so
		// the far part of the model is not cut off.
		if (view.getBackClipDistance() < eyeDist + radius) {
			view.setBackClipDistance(eyeDist + radius);
		}
		tg.setTransform(viewTrans);
	}

	public static void main(String[] args) {
		File file = null;
		System.out.println("Wannabe GRF \tA Java3D based GRF file viewer. (21/02/2007)\n");
		Applet container = new Applet();
		container.setLayout(new BorderLayout());

		// The chooser starts in the working directory and does not filter by extension.
		JFileChooser fc = new JFileChooser( System.getProperty("user.dir") );
		int returnVal = fc.showOpenDialog(container);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			file = fc.getSelectedFile();
			System.out.println("Opening: " + file.getName() + ".");
		} else {
			System.out.println("Open command cancelled by user.");
		}
		// A cancelled dialog leaves file null, so the viewer exits with status 1 before building
		// anything.
		if (file == null) System.exit(1);

		// añadir canvas
		container.add("Center", new Grf(file));

		// MainFrame runs the applet in a 700×700 window.
		new MainFrame(container, 700, 700).setTitle("Wannabe GRF viewer");
	}

	////////////////////////////////////////////////////
	// data
	//
	private static final long serialVersionUID = 2329487984041969943L;

	private boolean spin = false;
	private BranchGroup scene;
	private SimpleUniverse universe;     // Viewer
	private ViewingPlatform viewingPlatform;

	static boolean debug;
	/**
	 * Fixed at 0 here, so the viewer always starts looking from the +x side.
	 */
	private int showAllAxis = 0;

	private BoundingSphere bounds;
	private BoundingSphere bigbounds = new BoundingSphere(new Point3d(), Float.MAX_VALUE);
	private String des;
	private File grffile;
}
