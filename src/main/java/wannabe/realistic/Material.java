package wannabe.realistic;

/**
 * Datos opticos de materiales reales.
 */
public class Material {

   // aluminio: longitud de onda (micras, luz verde de 550 nm) e indice de refraccion complejo
   // n + i k a esa longitud de onda
   public static final float LAMBDA_ALUMINIUM = 0.55f;
   public static final float IOR_ALUMINIUM    = 0.958f;
   public static final float IOE_ALUMINIUM    = 6.69f;
}
