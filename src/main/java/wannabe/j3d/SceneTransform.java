package wannabe.j3d;

import javax.media.j3d.TransformGroup;

/**
 * Transformacion intermedia entre la raiz y la escena: su transformacion y sus hijos se leen y se
 * escriben estando viva.
 */
public class SceneTransform extends TransformGroup {

	public SceneTransform() {
		setCapability(ALLOW_TRANSFORM_READ);
		setCapability(ALLOW_TRANSFORM_WRITE);
		setCapability(ALLOW_CHILDREN_READ);
		setCapability(ALLOW_CHILDREN_WRITE);
		setCapability(ALLOW_CHILDREN_EXTEND);
	}
}
