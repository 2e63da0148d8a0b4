package wannabe;

import com.sun.j3d.loaders.Scene;
import com.sun.j3d.utils.behaviors.keyboard.KeyNavigatorBehavior;
import com.sun.j3d.utils.behaviors.vp.OrbitBehavior;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Node;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.View;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import wannabe.j3d.Root;
import wannabe.j3d.SceneTransform;
import wannabe.j3d.loaders.ModelLoader;
import wannabe.j3d.tools.ChangeUserData;
import wannabe.j3d.tools.DevelopmentLocale;
import wannabe.j3d.tools.DevelopmentSimpleUniverse;
import wannabe.newgui.APLib;
import wannabe.newgui.Bar;
import wannabe.newgui.ESUtils;
import wannabe.newgui.ESZap;
import wannabe.newgui.EndZap;
import wannabe.newgui.FileManager;
import wannabe.newgui.GRFCreator;
import wannabe.newgui.Grid;
import wannabe.newgui.MainPanel;
import wannabe.newgui.RecentFiles;
import wannabe.newgui.Splash;
import wannabe.newgui.SysProps;
import wannabe.newgui.TextureCatalog;
import wannabe.newgui.tree.FancyPanel;
import wannabe.realistic.FancySoft;

public class Amazing {

	/**
	 * Builds the whole editor. If the JDK check fails or Java 3D is absent, it returns early and
	 * leaves the other static fields null.
	 */
	public Amazing() {
		// versión jdk??
		if( !ESUtils.checkVersion() )
			return;

		screendim = Toolkit.getDefaultToolkit().getScreenSize();

		System.out.println(LAST_COMPILED); // release info

		if (showLogo) // splash
			splash = new Splash(screendim);

		// java3d
		try {
			// Probes for the Java 3D runtime by loading one of its classes by name. On failure
			// EndZap is shown and no scene objects are created.
			Class.forName("javax.media.j3d.Transform3D");
		} catch (ClassNotFoundException cnfe) {
			new EndZap(screendim);
			return;
		}

		SysProps.setDirs();

		// propiedades de usuario
		if (!SysProps.exists()) {
			// 1ª vez
			initAll();
		} else {
			// Stored properties that fail to load fall back to the same defaults as a first run.
			if( !SysProps.setProps() ) {
				// init por defecto
				initAll();
			} else {
				// cargar valores de sys props
				bar = new Bar();
				grid = new Grid();

				universe = Grid.universe;
                exporter = new GRFCreator();

                editor = new FancySoft();

				SysProps.centerDialog(bar.getSize(),
						grid.getSize());

				bar.setLocation(SysProps.getBarLoc());
				bar.setVisible(true);

				grid.setLocation(SysProps.getGridLoc());
				grid.pack();
				grid.checkSize();
				grid.setVisible(true);
				Grid.setOrig();

				RecentFiles.load();
			}
		}
		Bar.setUntitled();

		// eliminar ficheros temporales
		APLib.clearTempFiles();

		// The splash field is only assigned when showLogo is set, so it must be guarded the same
		// way here.
		if( showLogo )
			splash.setVisible(false);

		modelLoader = new ModelLoader();

		headlightOnOff = true;
		lightingOnOff = true;

		graphs = new ArrayList();
		// Its radius of Float.MAX_VALUE keeps the navigation behaviors scheduled wherever the view
		// platform moves.
		bigBounds = new BoundingSphere(new Point3d(), Float.MAX_VALUE);

        texCollection = new TextureCatalog();
	}

	/**
	 * Properties are saved and temp files removed before System.exit, because nothing runs after
	 * the VM ends.
	 */
	public static void closeIt() {
        SysProps.writeProps();
        APLib.clearTempFiles();
		System.exit(0);
	}

	public static void initAll() {
		bar = new Bar();
		grid = new Grid();

		// cambiar valor por defecto?
		bar.initAll();

		FileManager.chooserdir = SysProps.CURR_DIR;
		FileManager.modeldir = SysProps.MODEL_DIR;
		// Panel height is half the screen, since 1.5 * h / 3 = h / 2. For example, 1080 gives 540.
		MainPanel.prefdim = new Dimension(bar.getSize().width, (int) (1.5 * screendim.height / 3));

		grid.pack();
		grid.checkSize();
		universe = Grid.universe;
        exporter = new GRFCreator();

		editor = new FancySoft();

		SysProps.centerDialog(bar.getSize(), grid.getSize());

		bar.setLocation(SysProps.getBarLoc());
		bar.setVisible(true);

		grid.setLocation(SysProps.getGridLoc());
		grid.setVisible(true);

		RecentFiles.load();

		//default color
		Grid.addColor(new Color( 234, 235, 220) );
	}

	public static void main(String[] args) {
		new Amazing();
	}

	//////////////////////////////////////////////////////////////
	// File Menu
	//
	public static void load(String filename) {
		// A FileNotFoundException leaves resultScene null, so a missing file shows both error
		// messages.
		Scene resultScene = null;
		try {
			resultScene = modelLoader.load( filename );
		}  catch (FileNotFoundException fnfe) {
			new ESZap("Error al cargar el fichero");
		}
		if (resultScene == null)
			new ESZap("La escena no se ha cargado correctamente");
		else {
			sceneLoaded(resultScene); //comprobar retorno
		}
	}

	public static void fileOpenAction(File file) {
		String filename;

		filename = file.getPath();

		// The old branch graphs are detached before loading, so scenes do not accumulate in the
		// universe.
		clearGeometry();

		exporter = new GRFCreator(); // avoid anterior data/bounds export
		System.gc(); // ejecutar finalize de las clases no referenciadas

		load(filename);
	}

	public static void clearGeometry() {
	    // Only branches recorded in graphs are removed. Branches added by createDefaultLights are
	    // not listed there and stay attached.
	    universe.setLive(false);

	    if( debug ){
	    	DevelopmentLocale mylocale = (DevelopmentLocale) universe.getLocale();
	    	mylocale.updateBranchGraphArray();
		    System.out.println("graphs.size "+graphs.size());
		}

		for (int i = 0; i < graphs.size(); i++) {
			BranchGroup bg = (BranchGroup) graphs.get(i);
			universe.getLocale().removeBranchGraph( bg );
		}

		graphs.clear(); // al final verificar las refs a la escena
		// sin grafos no quedan límites: la próxima carga no ha de orbitar ni encuadrar la escena quitada
		gotValidBounds = false;
		worldBounds = null;

		// subgrafos no se quitan nunca??
		// cambiar capacidades
		universe.setLive(true);
	}

	//////////////////////////////////////////////////////////////
	// View Menu
	//

	/**
	 * setTransform
	 */
	public static void viewResetAction() {
		Transform3D trans;

        trans = new Transform3D();

		// reset de la escala
		Grid.objScale.setTransform(trans);

		// The transform was just used as identity for the scale reset. It is now turned into a
		// pure translation that places the eye 10 units along +z.
		trans.set(new Vector3f(0f, 0f, 10f));

		TransformGroup objView = universe.getViewingPlatform().getViewPlatformTransform();

		universe.setLive(false);
		objView.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		objView.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		objView.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
		objView.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
		objView.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
		universe.setLive(true);

		objView.setTransform(trans);
	}

	public static void viewAllAction() {
		// Clearing the flag forces computeWorldBounds to recombine the bounds instead of reusing
		// the cached sphere. worldBounds is still null if no scene is loaded.
		gotValidBounds = false;
		computeWorldBounds();
		if (worldBounds == null) return;

		setViewpoint(universe.getViewingPlatform().getViewPlatformTransform(), worldBounds, universe.getViewer().getView());
	}

	/**
	 * Pads label and value to an 80-column line using alternating '.' and ' ', with even columns
	 * holding '.'.
	 */
	private static String makeInfoLine(String label, Object value) throws IOException {
		String text = (value != null ? value.toString() : "null");

		StringBuffer buffer = new StringBuffer(label);
		buffer.append(": ");

		int labelLength = buffer.length();

		// si el label más los puntos y el valor son menor de 80
		if( labelLength + text.length() + 2 <= 80 ) {
			// For example, "OS name: " has 9 characters and "Linux" has 5, so dots = 66. The loop
			// adds 65 fill characters, then one space, then the value, giving exactly 80
			// characters.
			int dots = 80 - labelLength - text.length();

			for( int pos = labelLength ; pos < labelLength+dots-1 ; pos++ )
				buffer.append(pos%2 != 0 ? ' ' : '.');
			buffer.append(' ');

			buffer.append(text);
		} else {
			// When the pair does not fit, the label is filled to column 80 and the value is
			// right-aligned on a second line. A value of 80 or more characters is written
			// unpadded.
			if( labelLength < 80 ) {
				for( int pos = labelLength ; pos < 80 ; pos++ )
					buffer.append(pos%2 != 0 ? ' ' : '.');
			}
			buffer.append('\n');

			int valueLength = text.length();
			if( valueLength < 80 ) {
				for( int pos = 0 ; pos < 80-valueLength-1 ; pos++ )
					buffer.append(pos%2 != 0 ? ' ' : '.');
				buffer.append(' ');
			}

			// label y puntos en la 1ª linea y el valor en la siguiente
			buffer.append(text);
		}
		return buffer.toString();
	}


	/**
	 * Each property is read in its own try block, so a SecurityException drops only that line.
	 */
	public static String getVMInfo() throws IOException {
		String info = "";

		try {
			String prop;
			if( (prop=System.getProperty("java.vendor")) != null )
				info += makeInfoLine("JVM vendor", prop)+"\n";
		} catch( SecurityException ignored ) {}
		try {
			String prop;
			if( (prop=System.getProperty("java.version")) != null )
				info += makeInfoLine("JVM version", prop)+"\n";
		} catch( SecurityException ignored ) {}


		try {
			String prop;
			if( (prop=System.getProperty("java.class.path")) != null )
				info += makeInfoLine("Class path", prop)+"\n";
		} catch( SecurityException ignored ) {}
		try {
			String prop;
			if( (prop=System.getProperty("java.class.version")) != null )
				info += makeInfoLine("Class version", prop)+"\n";
		} catch( SecurityException ignored ) {}

		try {
			String prop;
			if( (prop=System.getProperty("os.name")) != null )
				info += makeInfoLine("OS name", prop)+"\n";
		} catch( SecurityException ignored ) {}
		try {
			String prop;
			if( (prop=System.getProperty("os.arch")) != null )
				info += makeInfoLine("OS architecture", prop)+"\n";
		} catch( SecurityException ignored ) {}
		try {
			String prop;
			if( (prop=System.getProperty("os.version")) != null )
				info += makeInfoLine("OS version", prop)+"\n";
		} catch( SecurityException ignored ) {}

		// memoria
		try {
			Runtime runtime = Runtime.getRuntime();
			long total, free;
			// totalMemory and freeMemory are each read once, so the "used" figure is computed from
			// the same two samples that are printed.
			info += "\n" + makeInfoLine("Total de memoria empleada", new Long( total = runtime.totalMemory() ));
			info += "\n" + makeInfoLine("Memoria disponible", new Long( free = runtime.freeMemory() ));
			info += "\n" + makeInfoLine("Memoria utilizada", new Long(total-free));
		} catch( SecurityException ignored ) {}

		return info;
	}


	/**
	 * Scene setup runs with the universe not live. Capabilities are set before addBranchGraph
	 * because Java 3D rejects capability changes on live nodes.
	 */
	public static void sceneLoaded(Scene scene) {
		BranchGroup withBh = null;

		universe.setLive(false);
		
		//comprobarlo, meter la escena en un nodo con capacidades para ser borrado fácilmente
		// + lights / behaviors  y camara, si funcionara mejor se haría en sendos BranchGroup
		scene.getSceneGroup().setCapability(BranchGroup.ALLOW_DETACH);
		scene.getSceneGroup().setCapability(BranchGroup.ALLOW_CHILDREN_READ);

        // Create lights that are always present in the universe, once: they stay across loads.
        if (lightBG == null)
            createDefaultLights();

		// The returned root wraps the scene, and it is this root, not the loaded group, that is
		// tracked in graphs.
		withBh = createDefaultBehavior( scene.getSceneGroup() );

		universe.addBranchGraph( withBh );

		graphs.add( withBh );

		// Bounds are recomputed only after the new root is in graphs, so the viewpoint frames
		// every loaded graph.
		gotValidBounds = false;
		computeWorldBounds();
		System.out.println(" world "+ worldBounds);

        tree.updateTree( withBh );

        setViewpoint(universe.getViewingPlatform().getViewPlatformTransform(),
                worldBounds, universe.getViewer().getView());

		universe.setLive(true);
	}

	/**
	 * Results are cached: nothing changes while gotValidBounds is true or graphs is empty. The
	 * cast assumes each graph reports a BoundingSphere.
	 */
	public static void computeWorldBounds() {
		if (graphs.size() != 0 && !gotValidBounds) {
			worldBounds = (BoundingSphere)((BranchGroup)graphs.get(0)).getBounds();

			for (int i = 1; i < graphs.size(); i++)
				worldBounds.combine( ((BranchGroup)graphs.get(i)).getBounds() );

			gotValidBounds = true;
		}
	}


    /**
     * Places the eye on the axis chosen by showAllAxis, far enough away for the whole sphere to
     * fit the field of view.
     */
    public static void setViewpoint(TransformGroup tg,
            BoundingSphere sceneBounds, View view) {

		Transform3D viewTrans = new Transform3D();

		universe.setLive(false);

		tg.setCapability(TransformGroup.ALLOW_CHILDREN_READ);

		universe.setLive(true);

		// colocar el origen en el centro de la escena
		Point3d center = new Point3d();
		sceneBounds.getCenter(center);

		double radius = sceneBounds.getRadius();
		Point3d eyePos = new Point3d(center);

		//eye offset
		Vector3d up  = new Vector3d();

		// Distance at which the sphere's radius fills half the field of view. With a 45° field of
		// view and radius 10, this is 10 / tan(22.5°), about 24.1.
		double eyeDist = radius / Math.tan(view.getFieldOfView() / 2.0);
		// Only cases 0 to 5 are handled: +x, +y, +z, -x, -y, -z. The y-axis views use -z as up,
		// because up must not be parallel to the viewing direction.
		switch (showAllAxis) {
			case 0:
                eyePos.x += eyeDist;
				up.y   = 1;
				break;
			case 1:
                eyePos.y += eyeDist;
				up.z   = -1;
				break;
			case 2:
                eyePos.z += eyeDist;
				up.y   = 1;
				break;
			case 3:
                eyePos.x -= eyeDist;
				up.y   = 1;
				break;
			case 4:
                eyePos.y -= eyeDist;
				up.z   = -1;
				break;
			case 5:
                eyePos.z -= eyeDist;
				up.y   = 1;
				break;
		}

		// lookAt yields the world-to-eye transform. Inverting it gives the placement the view
		// platform transform expects.
		viewTrans.lookAt(eyePos, center, up);
		viewTrans.invert();

		// The back clip distance only ever grows, to the far side of the sphere (eyeDist + radius),
		// and clipText changes only when it does.
		if (view.getBackClipDistance() < eyeDist + radius) {
			view.setBackClipDistance(eyeDist + radius);
			clipText = Double.toString(eyeDist + radius);
		}
		tg.setTransform(viewTrans);
	}

	// 'Always present' lights.
    private static void createDefaultLights() {

        // This branch is added to the universe directly and not to graphs. It is therefore left
        // out of bounds, export and clearGeometry.
        lightBG = new BranchGroup();
		lightBG.setCapability(BranchGroup.ALLOW_DETACH);
		lightBG.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		lightBG.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		lightBG.setCapability(BranchGroup.ALLOW_CHILDREN_READ);

        BoundingSphere bounds =
            new BoundingSphere(new Point3d(), Float.MAX_VALUE);

		// The key and fill lights point in exactly opposite directions, so surfaces facing away
		// from the first light still get the second.
		Color3f light1Color = new Color3f(0.7f, 0.7f, 0.7f);
		Vector3f light1Direction = new Vector3f(4.0f, -7.0f, -12.0f);
		Color3f light2Color = new Color3f(0.3f, 0.3f, 0.4f);
		Vector3f light2Direction = new Vector3f(-4.0f, 7.0f, 12.0f);

		DirectionalLight light1 = new DirectionalLight(light1Color, light1Direction);
		light1.setInfluencingBounds(bounds);
        lightBG.addChild(light1);

		DirectionalLight light2 = new DirectionalLight(light2Color, light2Direction);
		light2.setInfluencingBounds(bounds);
        lightBG.addChild(light2);

		// en vez de hacerlo en el mismo BranchGroup
		// se agrega como una rama única más a la escena
        universe.addBranchGraph(lightBG);
    }


									// rama que incluye el grafo de la esc.
	private static BranchGroup createDefaultBehavior(Node scene) {
		// nodo con las capacidades adecuadas para capturar los eventos
		TransformGroup amazingViewTransform = universe.getViewingPlatform().getViewPlatformTransform();

		// ALLOW_CHILDREN_EXTEND is required because the key-navigation branch is added below this
		// transform.
		amazingViewTransform.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		amazingViewTransform.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		amazingViewTransform.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
		amazingViewTransform.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
		amazingViewTransform.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);

		// Every load resets the view to 30 units along +z, before setViewpoint reframes it.
		Transform3D t3dk = new Transform3D();
		t3dk.setTranslation( new Vector3f(0,0, 30 ));
		amazingViewTransform.setTransform( t3dk );
        
		// crea un nodo con un KeyNavigatorBehavior en su interior
		KeyNavigatorBehavior keyB = new KeyNavigatorBehavior(amazingViewTransform);
		keyB.setSchedulingBounds(bigBounds);

		// subárbol que incluye un grupo básico y la rama de navegación
		BranchGroup bgtmp = new BranchGroup();
		bgtmp.addChild(keyB);

		// incluir el subgrafo en el árbol de la esc. como hijo del ViewTranformGroup, sólo en la
		// primera carga: la transformación es siempre la misma y otra rama movería la cámara dos veces
		if (keyNavigation == null) {
			keyNavigation = bgtmp;
			amazingViewTransform.addChild(bgtmp);
		}

		// crear nodo raiz y grupo intermedio transformación
		sceneRoot = new Root();
		amazingSceneTransform = new SceneTransform();
		Transform3D t3d = new Transform3D();
		t3d.setScale(1.0);
		amazingSceneTransform.setTransform(t3d);
		sceneRoot.addChild(amazingSceneTransform);

		// NAVEGACION
		OrbitBehavior orbit = new OrbitBehavior(universe.getCanvas(),
				OrbitBehavior.REVERSE_ROTATE | OrbitBehavior.REVERSE_TRANSLATE);
		orbit.setSchedulingBounds(bigBounds);

		// The new scene is not in graphs yet, so this uses whatever bounds are already cached. After
		// clearGeometry (and on the first load) worldBounds is null and the orbit keeps its default
		// center.
		computeWorldBounds(); //aqui??
		if (worldBounds != null) {
			Point3d center = new Point3d();
			worldBounds.getCenter(center);
			orbit.setRotationCenter(center);
		}

        // Replaces the previous orbit behavior, so only one is active at a time.
        universe.getViewingPlatform().setViewPlatformBehavior(orbit);

		amazingSceneTransform.addChild(scene);  // incluir escena dentro del nodo intermedio
		sceneRoot.setPickable( true );
		return sceneRoot;
	}

    /**
     * Unlike viewAllAction, this reuses cached bounds without clearing gotValidBounds.
     */
    public static void setViewpoint() {
		computeWorldBounds();
		if (worldBounds == null)
			return;
        setViewpoint(
			universe.getViewingPlatform().getViewPlatformTransform(),
			worldBounds,
            universe.getViewer().getView()
		);
    }

	/**
	 * Graphs are exported in the order they were loaded.
	 */
	public static void export( OutputStreamWriter os ) throws IOException {
		universe.setLive(false);

		try {
			for (int i = 0; i < graphs.size(); i++) {
				BranchGroup bg = (BranchGroup)graphs.get(i);
				ChangeUserData.goToExport( bg, os );
			}
		} finally {
			universe.setLive(true); // también si falla la escritura
		}
	}

	// data
	public static String SYS_ICON = "logo.gif";
	public static String LAST_COMPILED = "WA by Jane Doe - "+
        "Last modified 21/02/2007 ";
	static int SEP = -10;

	public static Dimension screendim;

	public static Bar bar;
	public static Grid grid;
	public static ModelLoader modelLoader;
	public static BranchGroup mainScene;  // actual scene

	public static GRFCreator exporter;

	public static SceneTransform amazingSceneTransform;
	public static Root sceneRoot;

	public static boolean headlightOnOff;
	public static boolean lightingOnOff;

	public static DevelopmentSimpleUniverse universe;
	public static boolean gotValidBounds = false;
	public static BoundingSphere worldBounds = null;

	public static ArrayList graphs;  // subgrafos --> mover a viewingplatform

	/**
	 * Selects the axis used in setViewpoint. Only values 0 to 5 move the eye.
	 */
	public static int showAllAxis = 0;
	public static String clipText;

	// nada es global!!
	private static BoundingSphere bigBounds;
	// luces por defecto y rama de navegación por teclado: se añaden en la primera carga y quedan
	private static BranchGroup lightBG;
	private static BranchGroup keyNavigation;

	private static boolean debug = false;

	/**
	 * Instance field, so only the constructor's run decides whether a splash exists.
	 */
	private boolean showLogo = true;
	private Splash splash;

    public static FancyPanel tree;
    public static FancySoft editor;
    public static TextureCatalog texCollection;
}
