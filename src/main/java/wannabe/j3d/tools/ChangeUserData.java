package wannabe.j3d.tools;
// ESQUELETO: compila, falta su comportamiento real
import java.io.IOException;
import java.io.OutputStreamWriter;
import javax.media.j3d.BranchGroup;
public class ChangeUserData {
	public static void goToExport(BranchGroup bg, OutputStreamWriter os) throws IOException {}
}
