package wannabe.j3d.tools;
// ESQUELETO: compila, falta su comportamiento real
import javax.media.j3d.Canvas3D;
import com.sun.j3d.utils.universe.SimpleUniverse;
public class DevelopmentSimpleUniverse extends SimpleUniverse {
	public DevelopmentSimpleUniverse(Canvas3D c) { super(c); }
	public void setLive(boolean live) {}
}
