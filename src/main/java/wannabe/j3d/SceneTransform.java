package wannabe.j3d;
// ESQUELETO: compila, falta su comportamiento real
import javax.media.j3d.TransformGroup;
public class SceneTransform extends TransformGroup {
}
