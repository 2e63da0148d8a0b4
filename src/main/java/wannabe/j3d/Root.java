package wannabe.j3d;
// ESQUELETO: compila, falta su comportamiento real
import javax.media.j3d.BranchGroup;
public class Root extends BranchGroup {
}
