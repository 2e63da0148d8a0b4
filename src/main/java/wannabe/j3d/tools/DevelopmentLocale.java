package wannabe.j3d.tools;

import java.util.Enumeration;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.HiResCoord;
import javax.media.j3d.Locale;
import javax.media.j3d.VirtualUniverse;

/**
 * Locale que puede listar las ramas que tiene colgadas (ayuda de depuracion).
 */
public class DevelopmentLocale extends Locale {

	public DevelopmentLocale(VirtualUniverse u) {
		super(u);
	}

	public DevelopmentLocale(VirtualUniverse u, HiResCoord hiRes) {
		super(u, hiRes);
	}

	/**
	 * Vuelve a leer las ramas colgadas del locale y las escribe en la consola.
	 */
	public void updateBranchGraphArray() {
		branchGraphs = new BranchGroup[numBranchGraphs()];
		int i = 0;
		for (Enumeration e = getAllBranchGraphs(); e.hasMoreElements(); i++) {
			branchGraphs[i] = (BranchGroup) e.nextElement();
			System.out.println("branch graph " + i + ": " + branchGraphs[i]);
		}
	}

	// ramas colgadas en la ultima llamada a updateBranchGraphArray
	private BranchGroup[] branchGraphs = new BranchGroup[0];
}
