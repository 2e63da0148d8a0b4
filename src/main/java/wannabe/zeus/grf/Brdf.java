/*
 * Turns a BRDF description read by the GRF importer into objects that the renderer and the editor
 * can use. The main constructor picks a realistic.brdf model from the type code, builds it from
 * the raw float parameters, wraps it in an aspect BRDF and writes a one-line description. The
 * other two constructors record a combined BRDF or a file name and build no model. Calling setName
 * stores the identifier and, when the Zeus editor is loaded, registers the instance in its catalog
 * under the name from frType. It then pushes the parameters into the editor's manager with
 * repainting switched off. The type constants also serve as the indices into frType.
 */
package wannabe.zeus.grf;

import wannabe.Amazing;
import wannabe.realistic.BrdfFlavour;
import wannabe.realistic.Material;
import wannabe.realistic.brdf.Ashikhmin_BRDF;
import wannabe.realistic.brdf.BeardMaxwell_BRDF;
import wannabe.realistic.brdf.Blinn_BRDF;
import wannabe.realistic.brdf.Coupled_BRDF;
import wannabe.realistic.brdf.Cyl_BRDF;
import wannabe.realistic.brdf.Diffuse_BRDF;
import wannabe.realistic.brdf.He_BRDF;
import wannabe.realistic.brdf.Lafortune_BRDF;
import wannabe.realistic.brdf.Lewis_BRDF;
import wannabe.realistic.brdf.Minnaert_BRDF;
import wannabe.realistic.brdf.ON_BRDF;
import wannabe.realistic.brdf.Phong_BRDF;
import wannabe.realistic.brdf.Schlick_BRDF;
import wannabe.realistic.brdf.Specular_BRDF;
import wannabe.realistic.brdf.Strauss_BRDF;
import wannabe.realistic.brdf.TS_BRDF;
import wannabe.realistic.brdf.Ward_BRDF;
import wannabe.zeus.aspect.BRDF;

/**
 * contiene informacion sobre una BRDF instanciada.
 * Especifica el tipo de BRDF y sus parametros
 * realizados desde el importador GRF.
 */
public class Brdf {
    /**
     * Builds the model for typeOf from params. nparams only chooses the Schlick variant and
     * appears in the message for an unknown type. The array is kept by reference, not copied, so
     * later changes by the caller reach doAssigment. Each case reads a fixed number of leading
     * values (Torrance-Sparrow reads five), and a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public Brdf(int typeOf, float[] _params, int nparams) {
        type = typeOf;
        params = _params;
        //crea la instancia de la BRDF
        switch (type) {
            case Brdf.typeBlinn:
                // The exponent is truncated toward zero by the int cast, so 12.9 becomes 12, and
                // the description shows the truncated value as well.
                instance = new Blinn_BRDF((int) params[0], params[1], params[2]);
                infoText = " blinn n=" + (int) params[0] + " ks=" + params[1] + " kd=" + params[2];
                break;
            case Brdf.typePhong:
                instance = new Phong_BRDF((int) params[0], params[1], params[2]);
                infoText = " phong n=" + (int) params[0] + " ks=" + params[1] + " kd=" + params[2];
                break;
            case Brdf.typeSchlick:
                // Exactly three values give the single-layer model. Any other count takes the
                // second branch, which reads params[3] to params[5] and so needs at least six
                // values.
                if (nparams == 3) {
                    instance = new Schlick_BRDF(params[0], params[1], params[2]);
                    infoText = " schlick SC=" + params[0] + " Sr=" + params[1] + " Sp=" + params[2] + " Ly=false";
                } else {
                    // The layered form is built from the first three values, and its second set of
                    // fields and the isDouble flag are then written directly on the instance.
                    instance = new Schlick_BRDF(params[0], params[1], params[2]);
                    ((Schlick_BRDF) instance)._C = params[3];
                    ((Schlick_BRDF) instance)._r = params[4];
                    ((Schlick_BRDF) instance)._p = params[5];
                    ((Schlick_BRDF) instance).isDouble = true;
                    infoText = " schlick SC=" + params[0] + " Sr=" + params[1] + " Sp=" + params[2]
                            + " Ly=true DC=" + params[3] + " Dr=" + params[4] + " Dp=" + params[5];
                }
                break;
            case Brdf.typeTorrance:
                instance = new TS_BRDF(params[0], params[1], params[2], params[3], params[4]);
                infoText = " torrance rough=" + params[0] + " nreal=" + params[1] + " nimag=" + params[2] + " ks=" + params[3] + " kd=" + params[4];
                break;
            case Brdf.typeHe:
                // The model is always created with the fixed aluminium constants from Material and
                // 32, so only sigma, tau and lambda come from the file. setParam receives them
                // reordered: params[2], labelled lambda, comes first, followed by params[0] and
                // params[1].
                instance = new He_BRDF(Material.LAMBDA_ALUMINIUM, 32, Material.IOR_ALUMINIUM, Material.IOE_ALUMINIUM);
                ((He_BRDF) instance).setParam(params[2], params[0], params[1], 0.0174532F);
                infoText = " he sigma=" + params[0] + " tau=" + params[1] + " lambda=" + params[2];
                break;
            case Brdf.typeOren:
                instance = new ON_BRDF(params[0], params[1]);
                infoText = " oren s=" + params[0] + " r=" + params[1];
                break;
            case Brdf.typePoulin:
                instance = new Cyl_BRDF(params[0], params[1], params[2], params[3], params[4]);
                infoText = " poulin d=" + params[0] + " h=" + params[1] + " n=" + params[2]
                        + " ks=" + params[3] + " kd=" + params[4];
                break;
            case Brdf.typeDiffusePerf:
                instance = new Diffuse_BRDF(params[0]);
                infoText = " diffuse kd=" + params[0];
                break;
            case Brdf.typeSpecularPerf:
                instance = new Specular_BRDF(params[0]);
                infoText = " specular ks=" + params[0];
                break;
            case Brdf.typeShirley:
                instance = new Coupled_BRDF(params[0], params[1]);
                infoText = " coupled Rm=" + params[0] + " Ro=" + params[1];
                break;
            case Brdf.typeWard:
                instance = new Ward_BRDF(params[0], params[1], params[2], params[3]);
                infoText = " ward sx=" + params[0] + " sy=" + params[1]
                        + " ks=" + params[2] + " kd=" + params[3];
                break;
            case Brdf.typeLewis:
                instance = new Lewis_BRDF((int) params[0], params[1], params[2]);
                infoText = " lewis n=" + (int) params[0] + " ks=" + params[1] + " kd=" + params[2];
                break;
            case Brdf.typeLafortune:
                // Only the fourth value, the exponent, is truncated to int; the three lobe
                // coefficients stay float.
                instance = new Lafortune_BRDF(params[0], params[1], params[2], (int) params[3], params[4]);
                infoText = " lafortune Cx=" + params[0] + " Cy=" + params[1] + " Cz=" + params[2]
                        + " n=" + (int) params[3] + " kp=" + params[4];
                break;
            case Brdf.typeMinnaert:
                instance = new Minnaert_BRDF(params[0], params[1]);
                infoText = " minnaert k=" + params[0] + " kd=" + params[1];
                break;
            case Brdf.typeStrauss:
                instance = new Strauss_BRDF(params[0], params[1], params[2], params[3]);
                infoText = " strauss s=" + params[0] + " m=" + params[1]
                        + " ks=" + params[2] + " kd=" + params[3];
                break;
            case Brdf.typeBeardmaxwell:
                instance = new BeardMaxwell_BRDF(params[0], params[1], params[2], params[3], params[4]);
                infoText = " beardmaxwell omega=" + params[0] + " tau=" + params[1]
                        + " Rs=" + params[2] + " Rd=" + params[3] + " Rv=" + params[4];
                break;
            case Brdf.typeAshikhmin:
                // nu and nv are truncated to int for the model, but the description prints the
                // original floats, so 10.5 is built as 10 yet shown as 10.5.
                instance = new Ashikhmin_BRDF((int) params[0], (int) params[1], params[2], params[3]);
                infoText = " ashikhmin nu=" + params[0] + " nv=" + params[1]
                        + " Rs=" + params[2] + " Rd=" + params[3];
                break;
            // An unknown code, including typeBrdfCombine and typeBrdf, only prints a message, and
            // instance and infoText stay null.
            default:
                System.out.println(" nueva BRDF " + nparams);
        }
        // Runs for every type, including the default case, so theBrdf wraps whatever instance
        // holds at this point, which may be null.
        theBrdf = new BRDF(instance);
    }

    /**
     * Combined BRDF: the type and the weights (params) are recorded. instance and theBrdf stay
     * null, so both getters return null for it.
     */
    public Brdf(float[] params, BRDF[] brdfs, int nparams) {
        //crea una brdf combinada
        type = Brdf.typeBrdfCombine;
        // These weights are the only data kept. When the BRDF is registered, doAssigment reads
        // params[0] to params[2], so at least three values are needed. infoText stays null, so
        // getDescription returns null.
        this.params = params;
        theBrdf = null;
    }

    /**
     * A BRDF loaded from a file keeps only its file name: params, instance, theBrdf and infoText
     * all stay null, and addToCatalog skips it.
     */
    public Brdf(String _fileName) {
        //brdf a partir de un fichero
        fileName = _fileName;
        type = Brdf.typeBrdf;
        System.out.println(" BRDF from " + fileName);
    }

    //devuelve el nombre del fichero asociado (si lo hay!)
    public String getFileName() {
        return fileName;
    }

    //devuelve la instancia de la BRDF en UnWizard
    public BRDF getInstance() {
        // Returns the aspect wrapper built by the first constructor, not the realistic.brdf model,
        // which getClassInstance returns.
        return theBrdf;
    }

    //devuelve la instancia de la BRDF en la clase Wannabe, Realistic.brdf
    public wannabe.realistic.brdf.BRDF getClassInstance() {
        return instance;
    }

    //devuelve el indice que tiene la BRDF dentrode los datos importados desde
    //el editor Zeus.
    public int getIndex() {
        // ib starts at 0 and changes only through setIndex.
        return ib;
    }

    //le asigna el indice de la BRDF
    public void setIndex(int _ib) {
        ib = _ib;
    }

    /**
     * Setting the name also registers the BRDF in the editor catalog when the editor exists, unless
     * it was read from a file. Each call repeats the registration.
     */
    public void setName(String identification) {
        id = identification;
        // id must be assigned first because addToCatalog files the entry under it.
        addToCatalog();

    }

    //devuelve descripcion de la BRDF instanciada
    public String getDescription() {
        return infoText;
    }

    //añade la BRDF actual al catalogo de BRDFs ¡¡solo si se usa Zeus!!
    private void addToCatalog() {
        // Reading Amazing.editor loads the Amazing class. If that class, or one it needs, is
        // absent from the classpath, the load fails with NoClassDefFoundError, and the method
        // returns without registering, exactly as when no editor exists.
        try {
            if (Amazing.editor == null) {
                return;
            }
        } catch (java.lang.NoClassDefFoundError e) {
            return;
        }

        // frType is indexed by type (0 to 17); a BRDF read from a file has no entry in the catalog.
        if (type == Brdf.typeBrdf) {
            return;
        }
        // frType[type] is valid only for codes 0 to 17. A code the first constructor did not
        // recognise but that is outside that range would throw ArrayIndexOutOfBoundsException
        // here.
        Amazing.editor.frManager.addBrdfInstance(type, frType[type], id, instance);
        // Parameters reach the manager after the instance is added and before the used-BRDF info
        // is filled with the same name, type, catalog name and raw params.
        doAssigment(Amazing.editor.frManager);
        Amazing.editor.frManager.getBrdfInfoUsed().set(id, "", type, frType[type]);
        Amazing.editor.frManager.getBrdfInfoUsed().setParams(params);

        // For a combined BRDF infoText is null, so this message ends with the text null.
        System.out.println("Anadida con exito la BRDF " + id + " al catalogo -> " + infoText);
    }

    //pasa los parametros de la BRDF al gestor sin repintar
    private void doAssigment(BrdfFlavour mng) {
        // Painting is switched off while the parameters are set one by one and switched back on at
        // the end. If setParameter throws, doPaint stays false.
        mng.doPaint = false;

        // Each case maps positions in params to the manager's parameter numbers. The highest
        // position read sets the minimum array length: Phong reads params[4], so a Phong BRDF
        // needs five values here although its constructor uses only three, and Poulin needs seven.
        switch (type) {
            case Brdf.typeBrdfCombine:
                mng.setParameter(1, params[0]);
                mng.setParameter(2, params[1]);
                mng.setParameter(3, params[2]);
                break;
            case Brdf.typeBlinn:
                mng.setParameter(14, params[0]);
                break;
            case Brdf.typePhong:
                mng.setParameter(15, params[0]);
                mng.setParameter(16, params[1]);
                mng.setParameter(17, params[2]);
                mng.setParameter(11, params[3]);
                mng.setParameter(12, params[4]);
                break;
            case Brdf.typeSchlick:
                mng.setParameter(18, params[0]);
                mng.setParameter(19, params[1]);
                mng.setParameter(11, params[2]);
                mng.setParameter(12, params[3]);
                break;
            case Brdf.typeTorrance:
                mng.setParameter(7, params[0]);
                mng.setParameter(8, params[1]);
                mng.setParameter(11, params[2]);
                mng.setParameter(12, params[3]);
                break;
            case Brdf.typeHe:
                mng.setParameter(13, params[0]);
                mng.setParameter(11, params[1]);
                mng.setParameter(12, params[2]);
                break;
            case Brdf.typeOren:
                mng.setParameter(13, params[0]);
                mng.setParameter(11, params[1]);
                mng.setParameter(12, params[2]);
                break;
            case Brdf.typePoulin:
                mng.setParameter(14, params[0]);
                mng.setParameter(6, params[1]);
                mng.setParameter(20, params[2]);
                mng.setParameter(21, params[3]);
                mng.setParameter(22, params[4]);
                mng.setParameter(23, params[5]);
                mng.setParameter(24, params[6]);
                break;
            // Reads five values, while the diffuse constructor uses only params[0].
            case Brdf.typeDiffusePerf:
                mng.setParameter(25, params[0]);
                mng.setParameter(26, params[1]);
                mng.setParameter(27, params[2]);
                mng.setParameter(28, params[3]);
                mng.setParameter(29, params[4]);
                break;
            case Brdf.typeSpecularPerf:
                mng.setParameter(6, params[0]);
                mng.setParameter(9, params[1]);
                mng.setParameter(10, params[2]);
                mng.setParameter(11, params[3]);
                mng.setParameter(12, params[4]);
                break;
            case Brdf.typeShirley:
                mng.setParameter(13, params[0]);
                mng.setParameter(12, params[1]);
                break;
            case Brdf.typeWard:
                mng.setParameter(14, params[0]);
                mng.setParameter(34, params[1]);
                break;
            case Brdf.typeLewis:
                mng.setParameter(6, params[0]);
                mng.setParameter(14, params[1]);
                break;
            case Brdf.typeLafortune:
                mng.setParameter(13, params[0]);
                mng.setParameter(11, params[1]);
                mng.setParameter(12, params[2]);
                break;
            // Reads params[4], so a Minnaert BRDF needs five values here, against the two its
            // constructor uses.
            case Brdf.typeMinnaert:
                mng.setParameter(4, params[0]);
                mng.setParameter(2, params[1]);
                mng.setParameter(11, params[2]);
                mng.setParameter(12, params[3]);
                mng.setParameter(31, params[4]);
                break;
            case Brdf.typeStrauss:
                mng.setParameter(11, params[0]);
                break;
            case Brdf.typeBeardmaxwell:
                mng.setParameter(32, params[0]);
                mng.setParameter(33, params[1]);
                mng.setParameter(11, params[2]);
                mng.setParameter(12, params[3]);
                break;
            case Brdf.typeAshikhmin:
                mng.setParameter(30, params[0]);
                break;
            // Unknown codes leave the manager untouched, but painting is still re-enabled below.
            default:
                break;
        }
        mng.doPaint = true;
    }

    /**
     * Each value is a position in frType, so changing a value or reordering frType gives catalog
     * entries the wrong name.
     */
    public static final int typeBlinn = 0;
    public static final int typeBrdfCombine = 1;
    public static final int typeDiffusePerf = 2;
    public static final int typeHe = 3;
    public static final int typeLafortune = 4;
    public static final int typeLewis = 5;
    public static final int typeOren = 6;
    public static final int typePhong = 7;
    public static final int typePoulin = 8;
    public static final int typeSchlick = 9;
    public static final int typeStrauss = 10;
    public static final int typeSpecularPerf = 11;
    public static final int typeTorrance = 12;
    public static final int typeWard = 13;
    public static final int typeShirley = 14;
    public static final int typeMinnaert = 15;
    public static final int typeBeardmaxwell = 16;
    public static final int typeAshikhmin = 17;
    /**
     * Lies outside 0 to 17, which is why addToCatalog must return before it indexes frType with
     * the type.
     */
    public static final int typeBrdf = -1;

    /**
     * Catalog names, indexed by the type constants. The array is not static, so each Brdf holds
     * its own copy.
     */
    public String frType[] = {
            "Blinn BRDF",
            "Combinacion BRDFs",
            "BRDF Difusa",
            "He-Torrance BRDF",
            "Lafortune BRDF",
            "Lewis BRDF",
            "Oren-Nayar BRDF",
            "Phong BRDF",
            "Poulin-Fournier BRDF",
            "Schlick BRDF",
            "Strauss BRDF",
            "Specular BRDF",
            "Torrance-Sparrow BRDF",
            "Ward BRDF",
            "Shirley BRDF",
            "Minnaert BRDF",
            "Beardmaxwell BRDF",
            "Ashikhmin BRDF"
    };

    /**
     * Set only by the file constructor and null for the other two.
     */
    private String fileName;
    private String id;
    private int type;

    //instancia en terminos de UnWizard
    BRDF theBrdf;
    //identificador del indice (importacion grf)
    private int ib;
    /**
     * Set only by the recognised cases of the first constructor and null otherwise.
     */
    private String infoText;
    //los parametros de la BRDF
    private float[] params;
    //la BRDF como clase de Realistic.brdf
    private wannabe.realistic.brdf.BRDF instance = null;
}
