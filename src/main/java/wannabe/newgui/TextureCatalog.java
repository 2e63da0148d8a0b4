package wannabe.newgui;
// ESQUELETO: compila, falta su comportamiento real
import java.io.IOException;
import java.io.OutputStreamWriter;
public class TextureCatalog {
	public int getNumberTextures() { return 0; }
	public boolean export(OutputStreamWriter os) throws IOException { return false; }
}
