package wannabe.j3d;

import javax.media.j3d.BranchGroup;

/**
 * Raiz de cada escena cargada en el editor: se puede quitar del universo y leer sus hijos y sus
 * limites estando viva (limites, exportacion, arbol de la escena, borrado).
 */
public class Root extends BranchGroup {

	public Root() {
		setCapability(ALLOW_DETACH);
		setCapability(ALLOW_CHILDREN_READ);
		setCapability(ALLOW_BOUNDS_READ);
	}
}
