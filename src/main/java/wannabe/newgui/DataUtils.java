package wannabe.newgui;

/**
 * Datos comunes de la exportacion.
 */
public class DataUtils {
	/** componentes exportados (GRFCreator) */
	public static int nComponent = 0;
}
