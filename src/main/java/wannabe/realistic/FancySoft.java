package wannabe.realistic;

/**
 * El editor de BRDFs (Amazing.editor): guarda el catalogo de las BRDFs de los GRF cargados.
 */
public class FancySoft {

   // gestor del catalogo: una entrada por modelo de BRDF
   public BrdfFlavour frManager = new BrdfFlavour();
}
