package wannabe.j3d.tools;
// ESQUELETO: compila, falta su comportamiento real
import javax.media.j3d.Locale;
import javax.media.j3d.VirtualUniverse;
public class DevelopmentLocale extends Locale {
	public DevelopmentLocale(VirtualUniverse u) { super(u); }
	public void updateBranchGraphArray() {}
}
