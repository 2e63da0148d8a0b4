package wannabe.newgui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.media.j3d.Background;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.LineArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JFrame;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;

import com.sun.j3d.utils.universe.SimpleUniverse;

import wannabe.j3d.tools.DevelopmentSimpleUniverse;

/**
 * Ventana de la vista 3D: el Canvas3D con su universo, el fondo y la rejilla del plano XZ.
 */
public class Grid extends JFrame {

	public Grid() {
		super("Vista 3D");
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		Canvas3D canvas = new Canvas3D(SimpleUniverse.getPreferredConfiguration());
		canvas.setPreferredSize(new Dimension(640, 480));
		getContentPane().add(canvas, BorderLayout.CENTER);

		universe = new DevelopmentSimpleUniverse(canvas);

		// la transformacion de la vista se escribe viva (setOrig, Amazing)
		universe.setLive(false);
		TransformGroup view = universe.getViewingPlatform().getViewPlatformTransform();
		view.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		view.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		universe.setLive(true);

		// rama propia de la vista: fondo y rejilla escalable
		BranchGroup branch = new BranchGroup();
		background = new Background();
		background.setCapability(Background.ALLOW_COLOR_WRITE);
		background.setApplicationBounds(new BoundingSphere(new Point3d(), Float.MAX_VALUE));
		if (SysProps.color != null)
			background.setColor(new Color3f(SysProps.color));
		branch.addChild(background);

		objScale = new TransformGroup();
		objScale.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		objScale.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		objScale.addChild(createLines());
		branch.addChild(objScale);

		universe.addBranchGraph(branch);
		setOrig();
		// sin pack(): Amazing la empaqueta despues de ponerla en su sitio, donde nace la ventana
	}

	/**
	 * Rejilla de referencia del plano XZ: lineas cada unidad de -SIZE a SIZE, los ejes X y Z mas
	 * oscuros.
	 */
	private static Shape3D createLines() {
		int n = 2 * SIZE + 1;
		LineArray lines = new LineArray(4 * n, LineArray.COORDINATES | LineArray.COLOR_3);
		Color3f gray = new Color3f(0.6f, 0.6f, 0.6f), axis = new Color3f(0.2f, 0.2f, 0.2f);
		for (int i = 0; i < n; i++) {
			float c = i - SIZE;
			lines.setCoordinate(4 * i, new Point3f(c, 0, -SIZE));
			lines.setCoordinate(4 * i + 1, new Point3f(c, 0, SIZE));
			lines.setCoordinate(4 * i + 2, new Point3f(-SIZE, 0, c));
			lines.setCoordinate(4 * i + 3, new Point3f(SIZE, 0, c));
			for (int k = 0; k < 4; k++)
				lines.setColor(4 * i + k, c == 0 ? axis : gray);
		}
		return new Shape3D(lines);
	}

	/**
	 * Vuelve la vista a su sitio de partida: escala 1 y el ojo en (0, 4, 10) mirando al origen.
	 */
	public static void setOrig() {
		objScale.setTransform(new Transform3D());
		Transform3D t = new Transform3D();
		t.lookAt(new Point3d(0, 4, 10), new Point3d(), new Vector3d(0, 1, 0));
		t.invert();
		universe.getViewingPlatform().getViewPlatformTransform().setTransform(t);
	}

	/**
	 * Color de fondo de la vista; SysProps lo guarda.
	 */
	public static void addColor(Color c) {
		SysProps.color = c;
		background.setColor(new Color3f(c));
	}

	/**
	 * Ajusta la ventana para que quepa en la pantalla: la encoge si es mayor y la mueve dentro.
	 */
	public void checkSize() {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		int w = Math.min(getWidth(), screen.width), h = Math.min(getHeight(), screen.height);
		setBounds(Math.max(0, Math.min(getX(), screen.width - w)),
				Math.max(0, Math.min(getY(), screen.height - h)), w, h);
	}

	// medio lado de la rejilla
	private static final int SIZE = 10;

	public static DevelopmentSimpleUniverse universe;
	public static TransformGroup objScale;
	private static Background background;
}
