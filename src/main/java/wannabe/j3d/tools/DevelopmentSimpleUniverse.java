package wannabe.j3d.tools;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.HiResCoord;
import javax.media.j3d.Locale;
import javax.media.j3d.VirtualUniverse;

import com.sun.j3d.utils.universe.LocaleFactory;
import com.sun.j3d.utils.universe.SimpleUniverse;
import com.sun.j3d.utils.universe.ViewingPlatform;

/**
 * SimpleUniverse sobre el Canvas3D de la vista, con un DevelopmentLocale, cuya plataforma de vista
 * se puede descolgar para cambiar capacidades.
 */
public class DevelopmentSimpleUniverse extends SimpleUniverse {

	public DevelopmentSimpleUniverse(Canvas3D c) {
		super(c, 1, new LocaleFactory() {
			public Locale createLocale(VirtualUniverse u, HiResCoord hiRes) {
				return new DevelopmentLocale(u, hiRes);
			}
			public Locale createLocale(VirtualUniverse u) {
				return new DevelopmentLocale(u);
			}
		});
	}

	/**
	 * false descuelga la rama de la plataforma de vista del locale (sus nodos dejan de estar vivos
	 * y admiten capacidades); true la vuelve a colgar. Pedir el estado que ya tiene no hace nada.
	 */
	public void setLive(boolean live) {
		ViewingPlatform vp = getViewingPlatform();
		if (live == vp.isLive())
			return;
		if (live)
			getLocale().addBranchGraph(vp);
		else
			getLocale().removeBranchGraph(vp);
	}
}
