/*
 * Parses a scene description text into meshes, area lights, light-emitting meshes, textures and
 * BRDF models, using a recursive-descent reader over a Token stream whose current token is held in
 * tk. The constructor opens the file, loads the first token and calls readBlock until end of
 * input; each read method checks the tokens it expects, stores what it builds in the shared
 * vectors and counters, and leaves tk on the first token after its construct. Transform blocks
 * keep a linked stack of composed transforms that is applied to vertex positions, normals and
 * light geometry. Definition blocks push named textures and BRDFs onto a scoped stack, which use
 * statements search from the top. Included files swap tk for a new Token and restore the including
 * file's token when they end, and any syntax or lookup error prints a message and ends the process
 * through error.
 */
package wannabe.zeus.grf;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.vecmath.Matrix4f;
import javax.vecmath.Vector3f;

import wannabe.zeus.aspect.BRDF;

/**
 * This class is an implementation for a GRF parser.
 */
public class Parser{

    // PROTECTED
    protected Token tk;


    //PRIVATE

    // Filename.
    private String fileName;
    // Base name
    private String baseName;
    // Verbose flag
    private boolean verbose;
    // Flag to indicate the reading of a basic mesh
    private boolean basicMesh;

    // Definition stack.
    private DefStackNode defStack;

    // Transformation state stack
    private TrStackNode trStack;

    // Pointer to the 3-color of the actual face
    private float[] pCurrentFaceColorRGB;


// Public functions:

    /**
     * Constructor
     */
    public Parser(boolean _verbose) {
        // Counters start at zero, and a currTextNum of -1 means no texture is in use. trStack
        // starts as one node, and readTransformBlock pops only nodes it pushed, so this base node
        // stays at the bottom and the trStack != null branches run for every vertex and light.
        verbose               = _verbose;
	basicMesh             = false;
	defStack              = null;
	trStack               = new TrStackNode();   
	nMeshLights           = 0;
	nMeshes               = 0;     
	nBrdfs                = 0;               
	nTextures             = 0;             
	nFacesTotal           = 0;           
	nVertexsTotal         = 0;         
	nLights               = 0;               
	currTextNum           = -1;           
	currBrdfNum           = 0;           
	currMeshNum           = 0;          
	currMLightNum         = 0;         
    }


    /**
     * Constructor
     */
    public Parser(String _base, String _file, boolean _verbose) {
      // The whole file is parsed during construction. The first token must be loaded before
      // readBlock can inspect tk.type(), and the loop ends only when loadNextToken reports end of
      // input with no included file left open.
      this( _verbose );
      baseName = _base;
      fileName = _file;
      if ( openStream( _base + _file) ) {
         loadNextToken();
         while ( tk.type() != Token.tkEndOfInput )
            readBlock();
	  // The test asks only meshes, yet computeVertexNormals fills both meshes and mesh lights; one
	  // mesh vertex with an explicit normal is enough to skip computation everywhere.
	  if( !anyVertexWithNormal()) {
	      computeVertexNormals();
	  }
      }
    }

/**
 * Makes a new Token over the named file's text and makes it current, keeping the previous token so
 * closeStream can resume the including file. The text is read from fileName as given and, if that
 * throws, from baseName + fileName. A missing file makes getFileAsString return null, and building
 * the StringReader from null throws, which lands in the catch blocks.
 */
private final boolean openStream(String fileName) {
    if(verbose) System.out.println("opening include file ("+ fileName + ") ...");
    
    String fichero = "";
    // oldtk already sits on the token after the include file name, because readInclude advanced
    // past the literal before calling here.
    Token oldtk = tk;
    
    if(tk != null && verbose) System.out.println("Me voy .. pero me quedo en "+ tk.type());
    try {
	fichero = getFileAsString(new File(fileName));
	tk = new Token(new StringReader(fichero));
    } catch (Exception e) {
	// If fileName can not be opened we try with
	// baseName+fileName.
        try {
	    fichero = getFileAsString(new File(baseName+fileName));
	    tk = new Token(new StringReader(fichero));
	} catch (Exception e2) {
	    error("ParserError ::OpenStream\tcannot open file ("+baseName+"/"+fileName+") ");
	    return false;
	}
    }
    // Remember the token of the including file, restored on close
    if ( oldtk != null )
      input.put(fileName, oldtk);
   
    // The name is pushed for the top-level file too. When that file ends, closeStream pops it and
    // finds no saved token, so tk stays at end of input and parsing stops.
    inputStack.push( fileName );
   
    return true;
}

/**
 * Undoes one openStream: pops the most recently opened file name and, when a token was saved under
 * it, makes that token current again.
 */
private final void closeStream() {
    if(verbose) System.out.println("closing file ");
    String que =(String) inputStack.pop();
    
    Token prevtk = (Token) input.get(que);
    
    if ( prevtk != null ){ //se puede meter nulo
	tk = prevtk;
    }
    if(verbose) System.out.println(tk + " opening  " + que );
}

/**
 * When a file ends, the loop closes it and checks again, so nested files that end together are all
 * closed in one call. A restored token is already positioned on the token after its include
 * statement, so nothing more has to be read.
 */
protected final void loadNextToken() {
    tk.readFrom();
    // end of file: go back to the including file
    while ( tk.type() == Token.tkEndOfInput && !inputStack.empty() ) {
	closeStream();
	
    }
}

/**
 * The construct is chosen by its first token: tkBegin starts a mesh, tkLight an area light and
 * tkMesh a mesh light, and readMesh and readMeshLight expect their keyword pairs in opposite
 * orders.
 */
private void readBlock() {
    if ( tk.type() == Token.tkBegin ) {
	readMesh();
    }
    else if ( tk.type() == Token.tkLight ) {
	readLight();
    }
    else if ( tk.type() == Token.tkMesh ) {
	readMeshLight();
    }
    else if ( tk.type() == Token.tkInclude )
        readInclude();
    else if ( tk.type() == Token.tkTransform )
        readTransformBlock();
    else if ( tk.type() == Token.tkDef )
        readDefinitionBlock();
    else
        error("" +
            "ParserError ::expected one of: begin,light,include,transform,def" + "\n"  + 
            "Parser::ReadBlock" );
}
    

/**
 * Builds one Transformd from a list of rotation, scale and translation items, each a keyword, a
 * three-component vector and a closing parenthesis, multiplying them into t in reading order. The
 * result is pushed only around the begin...end blocks that follow, so it affects those blocks
 * alone.
 */
public void readTransformBlock() {
    Transformd t = new Transformd();

    float v[];

    readSingleToken( Token.tkTransform, "Transform" );
  
    while ( tk.type() == Token.tkScale ||
            tk.type() == Token.tkRotation    ||
            tk.type() == Token.tkTranslation ) {
        switch (tk.type() ) {
            case Token.tkRotation:
		{
                    readSingleToken( Token.tkRotation, "Rotation" );
                    v = tk.readVector3();
                    // A rotation item becomes three single-axis rotations about axes 0, 1 and 2,
                    // in that order, with the vector's components as their amounts.
                    t.mul(new TRotation(0,v[0]));
                    t.mul(new TRotation(1,v[1]));
                    t.mul(new TRotation(2,v[2]));		  
		}
		break;
		
            case Token.tkScale:
		{
		    readSingleToken( Token.tkScale, "Scale");
                    v = tk.readVector3();
                    t.mul( new TScale(new Vector3f(v[0],v[1],v[2])) );
		}
		break;

            case Token.tkTranslation:
		{
		    readSingleToken( Token.tkTranslation, "Translation" );
                    v = tk.readVector3();
                    t.mul( new TTranslation(new Vector3f(v[0],v[1],v[2])) );
		    System.out.println(" TRANSLATION to " + t);
		}
		break;
            default :
		error("" +
                    "ParserError "+
                    "::it is imposible to reach this point" + "\n"  +   
                    "GRFParser::ReadTransformBlock" );
	    }
	
        // After readVector3 the token is advanced once more before the closing parenthesis is
        // required; the other vector reads in this class do the same.
        loadNextToken();
        readSingleToken( Token.tkClosePar, "ClosePar" );
    }
    readSingleToken( Token.tkBegin, "Begin" );

    // The transform is pushed after the item list and popped before the final end is checked, so
    // nested blocks see the composed transform and whatever follows the block sees the enclosing
    // one again.
    pushTransform( t );

    if(verbose) System.out.println("ejecutado 'push transform', trStack.transform == " + trStack.transform.getMDir() );
    while ( tk.type() != Token.tkEnd )
        readBlock();

    popTransform();

    readSingleToken( Token.tkEnd, "End" );
}


/**
 * Reads 'def', then any number of 'identifier texture' or 'identifier brdf' definitions, then a
 * begin...end section of blocks. The mark pushed first and popDefinitionsStack after the section
 * limit the names to that section, and because lookups walk from the top, an inner definition
 * hides an outer one with the same identifier. The outer loop returns on its first pass.
 */
public void readDefinitionBlock() {

    if(verbose) System.out.println("Read def block");

    readSingleToken( Token.tkDef, "Def" );

    pushDefinitionsStackMark();
    while ( true ) {
        while ( tk.type() == Token.tkIdentifier ) {
	    
            String identifier = tk.valueString();
	    
            readSingleToken( Token.tkIdentifier, "Identifier" );
	    
            // The identifier has already been consumed, so tk is on the definition type keyword.
            switch (tk.type()) {
                case Token.tkTexture:
		    readTextureDefinition( identifier );
                    break;
		    
                case Token.tkBrdf:
		    readBrdfDefinition( identifier, true );
                    break;
		    
                default :
		    error("" +
                        "ParserError " +
                        "::definition type (texture/...) expected after '='"	 + "\n"+
                        "Parser::ReadDefinitionBlock" );
	    
		}	
	}
	
        // Any token that does not start another definition must be 'begin'.
        if ( tk.type() != Token.tkBegin )
            error("" +			 
                "ParserError ::'begin' expected after definitions section" + "\n"+
                "Parser::ReadDefinitionBlock" );
	
        readSingleToken( Token.tkBegin, "Begin" );

        while ( tk.type() != Token.tkEnd )
            readBlock();
	
        popDefinitionsStack();
        readSingleToken( Token.tkEnd, "End" );
        return;
	
    }
}


public void readTextureDefinition( String textureId ) {
    readSingleToken( Token.tkTexture, "Texture" );

    if ( tk.type() != Token.tkLiteral )
        error("" +
            "ParserError ::filename expected after 'texture'. Found " +tk.type()+ "\tParser::ReadTextureDefinitionBlock");

    // The literal is a file name relative to baseName; its value is taken before readSingleToken
    // moves past it.
    String fileName = tk.valueString();
    if(verbose) System.out.println("Read texture block " + tk.type() + " loadTexture "+ fileName + " -> id= " + textureId);
    loadTexture( textureId, baseName + fileName );
    readSingleToken( Token.tkLiteral, "Literal" );
}


public void loadTexture( String textureId, String fileName ) {

    // Texture numbers are positions in textures: the counter is read before it is incremented and
    // the texture is appended. The list never shrinks when a definition scope is popped, so
    // numbers already handed out stay valid.
    int textureNumber = nTextures;
    nTextures++;

    GRFtexture tex = new GRFtexture( fileName, textureNumber );
    DefStackNode n = new DefStackNode( DefStackNode.dfTexture, textureId, textureNumber, defStack );
    defStack =  n;
    textures.add( tex );
}
 

/**
 * Builds one Brdf from a model keyword and its parameters, or from a file name literal, and
 * registers it under brdfId. readToken tells whether the 'brdf' keyword still has to be consumed
 * here. params has room for seven values, the most any model here reads.
 */
public void readBrdfDefinition( String brdfId, boolean readToken ){
    float params[] = new float[7];
    int size = 0;
    Brdf     fr = null;

    if ( readToken )
        readSingleToken( Token.tkBrdf, "Brdf" );

    if ( tk.type() == Token.tkBlinn ) {
        readSingleToken( Token.tkBlinn, "Blinn" );
        readBrdfParams( params, 3 );
        fr = new Brdf( Brdf.typeBlinn , params, 3 );
    }	
    else if ( tk.type() == Token.tkBrdfCombine ) {
        readSingleToken( Token.tkBrdfCombine, "Combine" );
        // A combination takes up to six weighted references to BRDFs defined earlier; size starts
        // at zero and comes back as the number of entries read.
        float  pesos[]   = new float[6];
        BRDF[] frUsed = new BRDF[6];
        size = readBrdfCombined( pesos, frUsed, size );
        fr = new Brdf( pesos, frUsed, size );
    }
    else if ( tk.type() == Token.tkDiffusePerf ) {
        readSingleToken( Token.tkDiffusePerf, "Diffuse" );
        readBrdfParams( params, 1 );
        fr = new Brdf( Brdf.typeDiffusePerf , params, 1 );
    }
    else if ( tk.type() == Token.tkHe ) {
        readSingleToken( Token.tkHe, "He" );
        readBrdfParams( params, 3 );
        fr = new Brdf( Brdf.typeHe , params, 3 );
    }
    else if ( tk.type() == Token.tkLafortune ) {
        readSingleToken( Token.tkLafortune, "Lafortune" );
        readBrdfParams( params, 5 );
        fr = new Brdf( Brdf.typeLafortune , params, 5);
    }
    else if ( tk.type() == Token.tkLewis ) {
        readSingleToken( Token.tkLewis, "Lewis" );
        readBrdfParams( params, 3 );
        fr = new Brdf( Brdf.typeLewis , params, 3);
    }
    else if ( tk.type() == Token.tkOren ) {
        readSingleToken( Token.tkOren, "Oren" );
        readBrdfParams( params, 2 );
        fr = new Brdf( Brdf.typeOren , params, 2 );
    }
    else if ( tk.type() == Token.tkPhong ) {
        readSingleToken( Token.tkPhong, "Phong" );
        readBrdfParams( params, 3 );
        fr = new Brdf( Brdf.typePhong, params, 3 );
    }
    else if ( tk.type() == Token.tkPoulin ) {
        readSingleToken( Token.tkPoulin, "Poulin" );
        readBrdfParams( params, 5 );
        fr = new Brdf( Brdf.typePoulin, params, 5 );
    }
    else if ( tk.type() == Token.tkSchlick ) {
        readSingleToken( Token.tkSchlick, "Schlick" );
        readBrdfParams( params, 3 );

        // After Schlick's three parameters come an identifier and a boolean. When the boolean is
        // true, three more parameters are stored after the first three and the Brdf gets six
        // values.
        readSingleToken( Token.tkIdentifier, "Identifier" );
        
        // doubleLayer is taken before readSingleBooleanToken advances past the boolean.
        boolean doubleLayer = tk.type() == Token.tkTrue;
        readSingleBooleanToken();
      
        if ( !doubleLayer ) {
            fr = new Brdf( Brdf.typeSchlick,  params, 3);
        }
        else {
            float rest[] = new float[3];
            readBrdfParams( rest, 3 );
            params[3] = rest[0];
            params[4] = rest[1];
            params[5] = rest[2];               
            fr = new Brdf( Brdf.typeSchlick,  params, 6);
        }

    }
    else if ( tk.type() == Token.tkStrauss ) {
        readSingleToken( Token.tkStrauss, "Strauss" );
        readBrdfParams( params, 4 );
        fr = new Brdf( Brdf.typeStrauss,  params, 4);
    }
    else if ( tk.type() == Token.tkSpecularPerf ) {
        readSingleToken( Token.tkSpecularPerf, "Specular" );
        readBrdfParams( params, 1 );
        fr = new Brdf( Brdf.typeSpecularPerf, params, 1 );
    }
    else if ( tk.type() == Token.tkTorrance ) {
        readSingleToken( Token.tkTorrance, "Torrance" );
        readBrdfParams( params, 5 );
        fr = new Brdf( Brdf.typeTorrance, params, 5);
    }
    else if ( tk.type() == Token.tkWard ) {
        readSingleToken( Token.tkWard, "Ward" );
        readBrdfParams( params, 4 );
        fr = new Brdf( Brdf.typeWard, params, 4);
    }
    else if ( tk.type() == Token.tkShirley ) {
        readSingleToken( Token.tkShirley, "Coupled" );
        readBrdfParams( params, 1 );
        fr = new Brdf( Brdf.typeShirley, params, 1);
    }
    else if ( tk.type() == Token.tkMinnaert ) {
        readSingleToken( Token.tkMinnaert, "Minnaert" );
        readBrdfParams( params, 2 );
        fr = new Brdf( Brdf.typeMinnaert, params, 2);
    }
    else if ( tk.type() == Token.tkBeardmaxwell ) {
        readSingleToken( Token.tkBeardmaxwell, "BeardMaxwell" );
        readBrdfParams( params, 7 );
        fr = new Brdf( Brdf.typeBeardmaxwell, params, 7);
    }
    else if ( tk.type() == Token.tkAshikhmin ) {
        readSingleToken( Token.tkAshikhmin, "Ashikhmin" );
        readBrdfParams( params, 4 );
        fr = new Brdf( Brdf.typeAshikhmin, params, 4);
    }
    else if ( tk.type() == Token.tkLiteral ) {
        // A literal is a file name, prefixed with baseName, passed to the Brdf constructor.
        String fileName = tk.valueString();
        fr = new Brdf( baseName + fileName );
        readSingleToken( Token.tkLiteral, "Literal" );
    }
    else
        error("ParserError ::filename expected after 'brdf'" + "\n" +
            "Parser::ReadBrdfDefinitionBlock" );

    // error ends the process when no model matched, so fr is set here. setIndex gets nBrdfs before
    // loadBrdf increments it, which makes the index equal to the model's position in models.
    fr.setIndex( nBrdfs );
    fr.setName( brdfId );
    loadBrdf( brdfId, fr );
}

// Get brdf parameters
public void readBrdfParams( float [] values, int count )
{
    // Each parameter is an identifier followed by a number. The identifier's text is not checked,
    // so only the order matters, and valueDouble is read once the identifier has been passed. With
    // count 3, six tokens are consumed.
    for (int i=0; i<count; i++) {
        readSingleToken( Token.tkIdentifier, "Identifier" );
        
        values[i] = tk.valueDouble();

        readSingleNumericToken();
    }
}
    
/**
 * Reads pairs of a weight and a BRDF identifier while the current token is a double and fewer than
 * six entries exist, filling weights and frUsed from index count. The weights are summed as they
 * come, and error ends the process once the sum passes 1: weights 0.6 then 0.5 give 1.1 and stop
 * at the second pair. Returns the new count.
 */
public int readBrdfCombined( float [] weights, BRDF[] frUsed, int count )
{
    float unidad = 0;
    while ( tk.type() == Token.tkNumericDouble && count < 6 ) {
	int frNumber  = -1;
	
	// The search starts again from the top of the definitions stack for each pair, so the most
	// recent definition of a name wins.
	DefStackNode pDefStack = defStack;
	float val = tk.valueDouble();
	weights[count] = val;
	readSingleNumericToken();
	unidad += val;
	if (unidad > 1.0f) 
	    error("ParserError ::improper weights values, they excess the unity" + "\n" +
                "Parser::ReadBrdfCombined" );

	
	// The name is taken before readSingleToken moves past the identifier.
	String name = tk.valueString();  
	readSingleToken( Token.tkIdentifier, "Identifier" );
	
	if(verbose) System.out.println(" Buscando... " + name);
	// The identifier must name a brdf already on the definitions stack.
	while ( pDefStack != null ) {
	    if ( pDefStack.type == DefStackNode.dfBrdf &&
		 pDefStack.identifier.equals( name ) ) {
		frNumber = pDefStack.data;
		break;
	    }
	    pDefStack = pDefStack.next;
	}
	if ( frNumber == -1 )
	    error("ParserError ::improper brdf identifier, it has to be defined before use it" + "\n"  +
                "Parser::ReadBrdfCombined" );

	Brdf  fr = getBrdf(frNumber);
	// The combination stores the object that getInstance returns for the named model.
	frUsed[count] = fr.getInstance();
	count++;
    }
    return count;
}


public void loadBrdf( String brdfId, Brdf fr ) {
    
    // The position is taken before nBrdfs is incremented; it becomes both the node's data and the
    // model's index in models.
    int frNumber  = nBrdfs;
    if(verbose) System.out.println(" Parser::LoadBrdf[" + brdfId + "," + nBrdfs + "]");
    nBrdfs++;
    DefStackNode n = new DefStackNode( DefStackNode.dfBrdf, brdfId, frNumber, defStack );
    defStack =  n;
    models.add( fr );
 
}

/**
 * readMesh calls this when no BRDF exists yet. It registers a perfect diffuse model with its
 * single parameter 1.0 under the name default at position 0 and makes it current.
 */
public void createBrdfToUse () {
    if ( nBrdfs > 0 )
	error("ParserError ::unnecesary creation of a default BRDF" + "\n" +
            "Parser::CreateBrdfToUse" );
    
    float[] p = new float[7];
    p[0]=1.0f;
    // Default diffuse brdf
    Brdf  fr = new Brdf( Brdf.typeDiffusePerf, p, 1);

    fr.setName("default");
    loadBrdf( "default", fr );
    currBrdfNum  = 0;

}

/**
 * Reads 'include "file"' and switches input to that file. The literal is passed first, so the
 * token saved by openStream already sits on the statement after the include.
 */
public void readInclude() {
    readSingleToken( Token.tkInclude, "Include" );
   
    if ( tk.type() != Token.tkLiteral )
	System.out.println("ParserError ::literal expected after 'include' (did you used '\"' ?)" + "\n" +
            "Parser::ReadInclude" );
    
    String fileName = tk.valueString();

    readSingleToken( Token.tkLiteral, "Literal" );

    openStream( fileName );
    
    // readSingleToken checks the token that openStream has just created for tkUnassigned, then reads
    // the first token of the included file.
    readSingleToken( Token.tkUnassigned, "Nuevo GRF parser" );
}


/**
 * Reads 'begin mesh', optional texture and brdf use statements, a vertex section and a face
 * section, then 'end mesh'. The face color and the per-mesh vertex count are reset, so colors and
 * face indices belong to this mesh alone.
 */
public void readMesh() {
    if(verbose) System.out.println("Parser::readMesh");
    pCurrentFaceColorRGB = null;
    nMeshVertexs = 0;

    // A mesh needs a BRDF; when none has been defined yet, a default one is created at position 0.
    if ( nBrdfs == 0 )
        createBrdfToUse();
    
    readSingleToken( Token.tkBegin, "Begin" );
    readSingleToken( Token.tkMesh, "Mesh" );
    // The mesh number is its position in meshes. The texture in use goes back to none for every
    // mesh, while currBrdfNum carries over from the previous mesh unless a brdf statement follows.
    currMeshNum = nMeshes;  
    currTextNum = -1;
    nMeshes++;
    meshes.add( new Mesh( currMeshNum ));
    // Brdf currently in use
    getMesh( currMeshNum ).setBrdf(getBrdf( currBrdfNum ));
  
    // Texture currently defined by 'texture:'
    if ( tk.type() == Token.tkTexture )
        readTextureUse();

    // Brdf currently defined by 'brdf:'
    if ( tk.type() == Token.tkBrdf )
	readBrdfUse();
      
    readMeshVertexs();
    readMeshFaces();
    readSingleToken( Token.tkEnd, "End" );
    readSingleToken( Token.tkMesh, "Mesh" );
}

/**
 * Reads 'mesh light begin', a vertex section, a face section and 'end'. basicMesh is true only
 * while vertices and faces are read, which sends them to the current MeshLight and keeps a texture
 * statement among its faces from touching any Mesh. The texture is reset, so its vertices need no
 * texture coordinates.
 */
public void readMeshLight() {
    readSingleToken( Token.tkMesh, "Mesh" );
    readSingleToken( Token.tkLight, "Light" );
    nMeshVertexs = 0;
    currTextNum = -1;

    readSingleToken( Token.tkBegin, "Begin" );
    currMLightNum = nMeshLights;
    nMeshLights++;
    meshlights.add( new MeshLight( currMLightNum ) );
    basicMesh = true;
    readMeshVertexs();
    readMeshFaces();
    basicMesh = false;
    readSingleToken( Token.tkEnd, "End" );
}

// Actual texture identifier reading .. 

public void readTextureUse() {
      
    // Resolves 'texture identifier' to a texture number by searching the definitions stack from
    // the top, with the word none giving -1. The result becomes currTextNum, which readVertex uses
    // to require texture coordinates.
    readSingleToken( Token.tkTexture, "Texture" );
      
    if ( tk.type() != Token.tkIdentifier )
        error("ParserError ::identifier expected after 'texture'" + "\n" +
            "Parser::ReadTextureUse");
  
    String textureIdent  = tk.valueString();
      
    int textureNumber  = -1;
  
    if (!textureIdent.equals("none")) {
	
        // Finding the id. associated to the texture identifier
        for ( DefStackNode pDefStack =  defStack; pDefStack != null; pDefStack = pDefStack.next ) {
	    if(verbose) System.out.println("Read texture use " + textureIdent + " found " +  pDefStack.identifier);
            if ( pDefStack.type == DefStackNode.dfTexture &&
                 pDefStack.identifier.equals( textureIdent ) ) {
                textureNumber = pDefStack.data;
                break;
            }
	}
        if ( textureNumber == -1 )
            error("ParserError::texture '" + textureIdent + "' not found" + "\n"  +
                "Parser::ReadTextureUse" );
    } 
  
    readSingleToken( Token.tkIdentifier, "Identifier" );
  
    // Final update
    currTextNum = textureNumber;
    // Inside a faces block this switches the texture of the current mesh (none takes it away).
    if(!basicMesh) getMesh( currMeshNum ).setTexture(getTexture( currTextNum ));
    
}

/**
 * Resolves 'brdf identifier' the same way and makes it current for this mesh and for later ones.
 * With none, currBrdfNum becomes -1 and getBrdf returns null, so this mesh and each later mesh
 * that names no brdf get no BRDF.
 */
public void readBrdfUse() {

    readSingleToken( Token.tkBrdf , "Brdf" );
  
    if ( tk.type() != Token.tkIdentifier )
        error("ParserError ::identifier expected after 'brdf'" + "\n" +
            "Parser::ReadBrdfUse");
  
    String frIdent  = tk.valueString();
      
    int frNumber  = -1;
  
    if (!frIdent.equals("none")) {

	// Finding the id. associated to the brdf identifier
        for ( DefStackNode pDefStack =  defStack; pDefStack != null; pDefStack = pDefStack.next ) {
	  
	    if(verbose) System.out.println("Read brdf use " + frIdent + " found " +  pDefStack.identifier);
	    
            if ( pDefStack.type == DefStackNode.dfBrdf &&
                 pDefStack.identifier.equals( frIdent ) ) {
                frNumber = pDefStack.data;
                break;
            }
	}
	
	if ( frNumber == -1 )
            error("ParserError::brdf '" + frIdent + "' not found" + "\n"  +
                "Parser::ReadBrdfUse" );
    }
 
    readSingleToken( Token.tkIdentifier, "Identifier" );
      
    // Final update
    currBrdfNum = frNumber;
    if(!basicMesh) getMesh( currMeshNum ).setBrdf((getBrdf( currBrdfNum )));
    
    if(verbose) System.out.println(" ReadBrdfUse cur BRDF num " + currBrdfNum );
}

/**
 * Reads an area light: 'light begin', an origin and two edge vectors, an optional rgb color and
 * 'end'. The color defaults to white.
 */
public void readLight() {
    readSingleToken( Token.tkLight, "Light" );
    readSingleToken( Token.tkBegin, "Begin" );
	
    float[] rgb = { 1.f, 1.f, 1.f };
        
    float[] org = tk.readVector3();
    loadNextToken();
    readSingleToken( Token.tkClosePar, "ClosePar" );

    float[] edge0 = tk.readVector3();
    loadNextToken();
    readSingleToken( Token.tkClosePar, "ClosePar" );

    float[] edge1 = tk.readVector3();
    loadNextToken();
    readSingleToken( Token.tkClosePar, "ClosePar" );

    // The edges are relative vectors, so they are turned into end points, transformed and turned
    // back into differences, and a translation moves only the origin. With origin (1,0,0), edge
    // (0,1,0) and a translation by (2,0,0), the points become (3,0,0) and (3,1,0) and the edge
    // stays (0,1,0).
    if ( trStack != null ) {
        // Transform the origin and both edge end points, then rebuild the edges
        Vector3f p = new Vector3f(org[0], org[1], org[2]);
        Vector3f p0 = new Vector3f(org[0] + edge0[0], org[1] + edge0[1], org[2] + edge0[2]);
        Vector3f p1 = new Vector3f(org[0] + edge1[0], org[1] + edge1[1], org[2] + edge1[2]);
        trStack.transform.mul( p );
        trStack.transform.mul( p0 );
        trStack.transform.mul( p1 );
        org[ 0 ] = p.x;
        org[ 1 ] = p.y;
        org[ 2 ] = p.z;
        edge0[ 0 ] = p0.x - p.x;
        edge0[ 1 ] = p0.y - p.y;
        edge0[ 2 ] = p0.z - p.z;
        edge1[ 0 ] = p1.x - p.x;
        edge1[ 1 ] = p1.y - p.y;
        edge1[ 2 ] = p1.z - p.z;
    }

    if ( tk.type()  == Token.tkRGB ) {
	
        readSingleToken( Token.tkRGB, "rgb" );
        rgb = tk.readVector3();
        if(verbose) System.out.println( "Color("+rgb[0]+","+rgb[1]+","+rgb[2]+")");
        loadNextToken();
        readSingleToken( Token.tkClosePar, "ClosePar" );
    }

    readSingleToken( Token.tkEnd, "End" );
    // nLights and lights grow together, so getLight indexes lights by number.
    GrfLight l = new GrfLight(org,edge0,edge1,rgb);
    lights.add(l);
    nLights++;
}

    // Reading single token ....

public void readSingleToken( int type, String msg) {
    // Requires the current token to be of the given type and advances past it; msg only names the
    // token in the error text. The next token may come from the including file when the current
    // file has ended.
    if(tk.type() != type)
        error(
            "ParserError ::expected token "+msg+" not found" + "\n"  +
            "Parser::ReadSingleToken" );
    if(verbose) System.out.println("Load next token -> "+msg);
    loadNextToken();
}

/**
 * Accepts an integer or a double token and advances, so the caller reads the value first.
 */
public void readSingleNumericToken() {
    if ( tk.type() != Token.tkNumericInteger &&
         tk.type() != Token.tkNumericDouble )
        error("ParserError ::expected numeric token not found. Found " + tk.type()+
            "\t Parser::ReadSingleNumericToken" );
    loadNextToken();
  
}

public void readSingleBooleanToken() {
    if ( tk.type() != Token.tkTrue &&
         tk.type() != Token.tkFalse )
        error("ParserError ::expected boolean token not found" + "\n"  +
            "Parser::ReadSingleBooleanToken" );
    loadNextToken();
}


// Con opt

public void readSingleTokenOpt( int type, String msg) {
    // Advances one token without comparing it to type; msg appears only in verbose output. Callers
    // use it where a closing parenthesis follows a vector and where 'list' follows an irradiance
    // list's end.
    loadNextToken();
    if(verbose) System.out.println(""+tk.type()+"Load opt next token -> "+msg);
}

/**
 * Reads 'begin vertexs', then vertices while the current token can start one, then 'end vertexs'.
 * A double is accepted as a start because a vertex may consist of its position alone.
 */
void readMeshVertexs() {
    if(verbose) System.out.println("Read mesh vertexs");
    readSingleToken( Token.tkBegin, "Begin" );
    readSingleToken( Token.tkVertexs, "Vertexs" );
  
    // a begin here opens an irradiance list
    while ( tk.type() == Token.tkNormal   ||
              tk.type() == Token.tkIrad ||
              tk.type() == Token.tkBegin ||
              tk.type() == Token.tkUV ||
              tk.type() == Token.tkNumericDouble )
        readVertex();

    readSingleToken( Token.tkEnd, "End" );
    readSingleToken( Token.tkVertexs, "Vertexs" );
}

/**
 * Reads faces, rgb face colors and texture switches until some other token, which must start 'end
 * faces'. A texture statement here sets the texture on the whole Mesh, not on the faces after it.
 */
public void readMeshFaces() {
  
    readSingleToken( Token.tkBegin, "Begin" );
    readSingleToken( Token.tkFaces, "Faces" );
  
    while (true) {
        if ( tk.type() == Token.tkNumericDouble )
            readFace2();
        else if ( tk.type() == Token.tkRGB )
            readFacesColor();
        else if ( tk.type() == Token.tkTexture )
            readTextureUse();
        else {
            readSingleToken( Token.tkEnd, "End" );
            readSingleToken( Token.tkFaces, "Faces" );
            return;
        }
    }
}

/**
 * The color goes to faces read after it, which share the array until the next rgb statement;
 * readMesh resets the pointer to null at the start of each mesh.
 */
public void readFacesColor() {
    readSingleToken( Token.tkRGB, "rgb" );
    currentFaceColorRGB = tk.readVector3();
    if(verbose) System.out.println( "curColor("+currentFaceColorRGB[0]+","+currentFaceColorRGB[1]+","+currentFaceColorRGB[2]+")");
    loadNextToken();
    readSingleToken( Token.tkClosePar, "ClosePar" );
    pCurrentFaceColorRGB = currentFaceColorRGB;


}

/**
 * Builds one Vertex from optional normal, irradiance, irradiance list and texture coordinates, in
 * that fixed order, followed by a required position, applying the current transform to the normal
 * and the position. The vertex goes to the current mesh light when basicMesh is set and to the
 * current mesh otherwise, and it is counted both in the total and in the current mesh.
 */
public void readVertex() {
    float[] vp = null,vn=null,irad = null,uv = null;
    Vertex v;
    boolean goOn = true;
    
    if(verbose) System.out.println("Read vertex");
    v = new Vertex();
  
    // An 'end' here yields no vertex and leaves the token for readMeshVertexs.
    if (tk.type() == Token.tkEnd) return;
    
   if ( tk.type() == Token.tkNormal ) {   
	readSingleToken( Token.tkNormal, "Normal" );
        vn =tk.readVector3();
	
        if ( trStack != null ) {
            Vector3f n = new Vector3f(vn[0],vn[1],vn[2]);
            if(verbose) System.out.println(n + "vec " + vn[1]);
	  
            // Normals go through normalVector rather than mul and are then normalized, so the
            // stored normal has unit length whatever the transform does to its length.
            n = trStack.transform.normalVector(n);
            n.normalize();
            vn[ 0 ] = n.x;
            vn[ 1 ] = n.y;
            vn[ 2 ] = n.z;
        }
        v.setNormal(vn);
        // loadNextToken and readSingleTokenOpt together move two tokens, the second over the
        // expected closing parenthesis without checking it.
        loadNextToken();
        readSingleTokenOpt( Token.tkClosePar, "ClosePar" );
        if(verbose) System.out.println( "normal("+vn[0]+","+vn[1]+","+vn[2]+")");
    }
	
    if ( tk.type() == Token.tkIrad )  {
        readSingleToken( Token.tkIrad, "Irad" );
        irad = tk.readVector3();
        v.setIradiance(irad);
        loadNextToken();
        readSingleTokenOpt( Token.tkClosePar, "ClosePar" );
        if(verbose)System.out.println( "irad "+irad[0]+","+irad[1]+","+irad[2]+")");
        nIrad++;    
    }
    
    // IR_List
    if ( tk.type() == Token.tkBegin) {
	Vector rayl = new Vector();
	Vector iral = new Vector();
        readSingleToken( Token.tkBegin, "Begin" );
        // An empty list returns false, so the vertex gets no list irradiance and nList is not
        // incremented.
        goOn = readIrracianceListMesh( rayl, iral );
	
        if ( goOn )   {
            v.setIradianceFrom( iral,  rayl);
            if(verbose) System.out.println( "irad list done");
            nList++;
        }
    }
    
    if ( tk.type() == Token.tkUV ) {
        readSingleToken( Token.tkUV, "uv" );
        uv = tk.readVector2();
        v.setTextCoords(uv);
        loadNextToken();
        readSingleTokenOpt( Token.tkClosePar, "ClosePar" );
        if(verbose)System.out.println( "texcoords "+uv[0]+","+uv[1]+")");
        nTexCoords++;    
    }
    
    // While a texture is in use, each vertex must have texture coordinates; a texture statement
    // placed later among the faces does not affect this check.
    if ( currTextNum != -1 && !v.hasTextCoords() )
        error("ParserError ::found vertex without texture coordinates in a textured mesh" + "\n" +
            "Parser::ReadVertex" );
    
    // The position has no keyword before it; it is read from the current token and transformed as
    // a point.
    vp = tk.readVector3();

    if ( trStack != null ) {
        Vector3f v2 = new Vector3f(vp[0], vp[1], vp[2]);     
        trStack.transform.mul( v2 );
        vp[ 0 ] = v2.x;
        vp[ 1 ] = v2.y;
        vp[ 2 ] = v2.z;
    }
    if(verbose) System.out.println( "pos("+vp[0]+","+vp[1]+","+vp[2]+") tk " +tk.type());
    
    loadNextToken();
    readSingleToken( Token.tkClosePar, "ClosePar" );
    
    // Final update
    v.setPosition(vp);
    if(basicMesh) getMeshLight( currMLightNum ).append( v );
    else getMesh( currMeshNum ).append( v );
    nVertexsTotal++;
    // nMeshVertexs bounds the face indices read for this mesh or mesh light.
    nMeshVertexs++;
}

/**
 * Reads 'list', then 'ray' vector and 'irad' vector pairs until 'end', appending each vector's
 * three components to lista_r and lista_i, so pair k fills elements 3k to 3k+2 of both. readVertex
 * has already consumed the 'begin' before 'list'. Returns true when at least one pair was read.
 */
public boolean readIrracianceListMesh( Vector lista_r, Vector lista_i) {

    readSingleToken( Token.tkList, "List");
    float[] ray, irr;
    while ( tk.type() != Token.tkEnd ) {
        readSingleToken( Token.tkRay, "Ray" );
        ray = tk.readVector3();
        loadNextToken();
        readSingleTokenOpt( Token.tkClosePar, "ClosePar" );
	
        readSingleToken( Token.tkIrad, "Irad" );
        irr = tk.readVector3();
        loadNextToken();
        readSingleTokenOpt( Token.tkClosePar, "ClosePar" );

        for ( int k = 0; k < 3; k++ )  {
	    lista_r.addElement(new Float(ray[k]));
	    lista_i.addElement(new Float(irr[k]));
	}
    }
    readSingleToken( Token.tkEnd, "End" );
    readSingleTokenOpt(  Token.tkList,"List");
    return  !lista_i.isEmpty();
}

    // Leer Face
public void readFace() {
    // Reads a face as a vertex count followed by that many indices, all integer tokens, with the
    // count limited to 0 through 10000. Each index must be below the vertex count of the current
    // mesh, because faces refer to vertices of their own mesh.
    int nv = tk.valueInteger();
    System.out.println("face1 " + nv );
    readSingleToken( Token.tkNumericInteger , "NumericInteger");
  
    if (nv < 0 || nv > 10000)
        error("ParserError ::invalid number of vertexs in face" + "\n" + "ReadFace" );
  
    Vector fv = new Vector( nv );
    Vector  pv = new Vector( nv );
  
    for ( int i = 0; i < nv; i++ ) {
        int iv =  tk.valueInteger();
      
        if ( iv < 0 || nMeshVertexs <= iv ) {
	    System.out.println("vertex index out of bound (index="+ iv +",num.mesh.vertexs="+ nMeshVertexs+")");
            error("ParserError::raised while reading vertex list in a face (Parser::ReadFace)");
        }

        fv.addElement( new Integer(iv));
        pv.addElement( getVertex( currMeshNum, iv ));
        readSingleToken( Token.tkNumericInteger , "NumericInteger");
    }
    
    Face ff = new Face( fv, pv, pCurrentFaceColorRGB );
    if(basicMesh) getMeshLight( currMLightNum ).append ( ff );
    else getMesh( currMeshNum ).append ( ff );
    nFacesTotal++;
}

    // Leer Face
public void readFace2() {
    Vector fv = new Vector();
    Vector  pv = new Vector();
    
    readSingleToken( Token.tkNumericDouble, "NumericDouble");  
    
    while ( tk.type() != Token.tkClosePar ) {
	
	// The index is taken before readSingleToken moves past it.
	int iv =  tk.valueInteger();
	
	readSingleToken( Token.tkNumericDouble, "NumericDouble");
	if ( iv < 0 || nMeshVertexs <= iv ) {
	    String s = "vertex index out of bound ( index = " + iv + ", " + 
		"num.mesh.vertexs = " + nMeshVertexs + " )";
	    error("ParserError::" + s + "," + "\n" +
		  "raised while reading vertex list in a face (Parser::ReadFace2)" );
	}

	fv.addElement( new Integer(iv));
	pv.addElement( basicMesh ? getMeshLight( currMLightNum ).getVertex( iv ) : getVertex( currMeshNum, iv ));
    }

    readSingleToken( Token.tkClosePar, "ClosePar");
    
    Face ff = new Face( fv, pv, pCurrentFaceColorRGB );
    if(basicMesh) getMeshLight( currMLightNum ).append ( ff );
    else getMesh( currMeshNum ).append ( ff );
    nFacesTotal++;
}

// Get related methods

public Face getFace( int iMsh, int iFace ) {

    

    // An error is reported for a mesh number at or above nMeshes, and also while basicMesh is set,
    // that is while a mesh light is being read.
    if ( iMsh >= nMeshes ) {
	error( "Runtime Error ::" + basicMesh + ", " +"\t" +
		"Parser::getFace" );
    }
    
    if(basicMesh) {
	error( "Runtime Error ::" + basicMesh + ", " +"\t" +
		"Parser::getFace" );
    }
    
    return getMesh( iMsh ).getFace( iFace );
}    

public Vertex getVertex( int iMsh, int iVertex ) {
    if (  iMsh >= nMeshes ) {
	String s = "mesh index out of bounds (index="+iMsh+",num.meshes="+nMeshes+")";
	error( "ParserError ::" + s + ", " +"\t" +
               "Parser::getVertex" );
    }
    // readFace2 calls this only for regular meshes and takes mesh light vertices from
    // getMeshLight, so the basicMesh test does not stop it.
    if(basicMesh) {
	error( "Runtime Error ::" + basicMesh + ", " +"\t" +
		"Parser::getFace" );
    }
    return getMesh( iMsh ).getVertex( iVertex );
}

public int NVertexs() { 
    return nVertexsTotal; 
}

public int NFaces() { 
    return nFacesTotal; 
}

public GrfLight getLight( int iLight ) {
    if (  iLight >= nLights ){
        String s="light index out of bounds (index="+iLight+",num.lights="+nLights+")";
        error( "ParserError ::" + s + "," +
	       "Parser::getLight" );
    }
    return (GrfLight) lights.elementAt(iLight) ;
}

public GRFtexture getTexture( int iTexture ) {
    // -1 means no texture and gives null, so currTextNum can be passed straight through.
    if ( iTexture == -1 ) {
	return null;
    }
    if ( iTexture >= nTextures) {
	String s="texture index out of bounds ( index = " + iTexture + ", " +			
            "num.textures = " + nTextures + " )";
	error( "ParserError ::" + s + ", " + "Parser::getTexure" );
    }
    return (GRFtexture)  textures.elementAt( iTexture );
}

public int NTextures() {
    return nTextures;
}

public  Brdf getBrdf( int iFr ) {
    // -1 stands for "no brdf" ('brdf none') and returns null, as getTexture does.
    if ( iFr == -1 ) {
	return null;
    }
    if (  iFr >= nBrdfs ) {
	String s="brdf index out of bounds ( index = " + iFr + ", " +			
            "num.models = " + nBrdfs + " )";
	
	error( "ParserError ::" + s + "," +
               "Parser::getBrdf" );
    }
    return (Brdf)  models.elementAt(iFr);
}

public int NBrdfs() {
    return nBrdfs;
}

public int NLights() {
    return nLights;
}

/**
 * Mesh numbers are positions in meshes, assigned in readMesh.
 */
public Mesh getMesh( int iMsh ) {
    if (  iMsh >= nMeshes ) {
	String s="mesh index out of bounds ( index = " + iMsh + ", " +			
            "num.meshes = " + nMeshes + " )";
	error( "ParserError ::" + s + ", " + "\t" +
               " Parser::getMesh" );
    }
    return (Mesh)  meshes.elementAt(iMsh);
}   


public int NMeshes() {
    return nMeshes;
}    

/**
 * Mesh light numbers are positions in meshlights, assigned in readMeshLight.
 */
public MeshLight getMeshLight( int lMsh ) {
    if (  lMsh >= nMeshLights ) {
	String s="mesh light index out of bounds ( index = " + lMsh + ", " +			
            "num.meshes = " + nMeshLights + " )";
	error( "ParserError ::" + s + ", " + "\t" +
               " Parser::getMesh" );
    }
    return (MeshLight)  meshlights.elementAt(lMsh);
}   


public int NMeshLights() {
    return nMeshLights;
}    

public int NIrad() {
    return nIrad;
}

public int NList() {
    return nList;
}

public int NTexCoords() {
    return nTexCoords;
}    
    
    // Private methods


private void pushTransform( Transformd tr ) {
    
    Transformd newTransform = new Transformd();
    if ( trStack != null )
	newTransform = trStack.transform;
    
    // Composes a copy of the enclosing transform with the new block's one (enclosing first, as
    // within one block), so nested transform blocks accumulate. popTransform restores the enclosing
    // transform.
    newTransform = new Transformd(new Matrix4f(newTransform.getMDir()), new Matrix4f(newTransform.getMInv())).multiplyBy( tr );
    
    // The new node links to the old top, which is left unchanged, so popTransform only has to drop
    // the top node.
    TrStackNode tmp = new TrStackNode();
    tmp.next = trStack;
    tmp.transform = newTransform;    
    trStack = tmp;
    
    if(verbose) System.out.println("(push) actual  " + trStack );
}

private void popTransform() {
    if ( trStack == null )
	error("ParserError ::internal error: empty transform stack" + "\n" +
            "Parser::PopTransform" );
    
    if(verbose) System.out.println(" (pop) actual" + trStack.next );
    trStack = trStack.next;
}   
    
private void pushDefinitionsStackMark() {
    
    // The mark has type dfMark, an empty identifier and data -1; lookups pass over it because they
    // match only texture or BRDF nodes.
    DefStackNode n = new DefStackNode( DefStackNode.dfMark, "", -1, defStack );
    defStack =  n;

}

/**
 * Pops nodes down to and including the nearest mark node. With no mark, error() ends the
 * process.
 */
private void popDefinitionsStack() {
    int type;
    do {
        if ( defStack == null )
	    error("ParserError ::internal error: cannot pop definitions stack: mark not found" + "\n" +
                "Parser::PopDefinitionsStack" );
    
      	// The next node is kept before the top is dropped, and the loop stops after popping a
      	// mark, so the mark goes too. For a stack of brdf b, texture t, mark, brdf outer, the pops
      	// are b, t and the mark, which leaves outer.
      	DefStackNode n = defStack.next;
	type  = defStack.type;
	deleteDefStackNode
            ( defStack );
	defStack = n;
	
    } while ( type != DefStackNode.dfMark );
}

/**
 * Only checks that the node has one of the three known types and ends the process otherwise;
 * textures and models stay in their lists.
 */
private void deleteDefStackNode( DefStackNode n) {
    switch ( n.type ) {
	case DefStackNode.dfMark:
	    break;
        case DefStackNode.dfTexture:
	case DefStackNode.dfBrdf:
	    break;
	default:
	    
	    error("ParserError ::internal error: ilegal definition stack node type" + "\n" +
                "Parser::DeleteDefStackNode" );	
    }
}

/**
 * Returns true at the first mesh that reports such a vertex; mesh lights are not asked.
 */
private boolean anyVertexWithIradiance(){
    for(int i=0; i<NMeshes(); i++){
	if( getMesh( i ).anyVertexWithIradiance() ){
            return true;
        }
    }
    return false;
}

/**
 * Mesh lights are not asked, so their normals never prevent computation.
 */
private boolean anyVertexWithNormal(){
    for(int i=0; i<NMeshes(); i++){
	if( getMesh( i ).anyVertexWithNormal() ){
            return true;
        }
    }
    return false;
}

private void computeVertexNormals(){
    for(int i=0; i<NMeshes(); i++){
        getMesh(i).computeVertexNormals();
    }
    for(int i=0; i<NMeshLights(); i++){
        getMeshLight(i).computeVertexNormals();
    }
}
/**
 * Writes every mesh, but no lights or mesh lights, to baseName + fileName. Each mesh appends its
 * text to one buffer, which is split on carriage return and line feed characters and written with
 * CRLF after each line, so empty lines are dropped. An existing file is deleted first, and a write
 * failure ends the process.
 */
void saveAs( String fileName ){
    // Concantenate the base directory
    String fileLocation = baseName + fileName;
    StringBuffer os = new StringBuffer();
    for( int i=0; i<NMeshes(); i++){
        getMesh(i).saveAs( os );
    }
    File f = new File( fileLocation );
    StringTokenizer  st = new StringTokenizer(os.toString(),"\r\n"); 
    if (f.exists()) f.delete();

    try {
        BufferedWriter fout = new BufferedWriter( new FileWriter( f ) );
        String token;
        while( st.hasMoreTokens() ){
            fout.write(token = st.nextToken(), 0, token.length());
            fout.write("\r\n", 0, 2);
        }
        fout.close();
    } catch (IOException e) {
        error("Error escribiendo: "+f.getName());
    }
}   

/**
 * Prints the message and ends the process with status 1; callers depend on this never returning,
 * for example readBrdfDefinition when no model matched.
 */
private void error(String txt) {
    System.out.println(txt);
    System.exit(1);
}   

/**
 * Returns the whole file decoded with the platform default charset, or null when the file does not
 * exist or reading throws. The length is cast to int to size the buffer.
 */
private String getFileAsString( File file ) {
    if (!file.exists()) return null;
    int length = (int) file.length();
    byte[] bytes = new byte[length];
    try {
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
        bis.read(bytes, 0, length);
        bis.close();
    } catch (IOException e) { return null; }
    return new String(bytes, 0, length);
}

@Override
public String toString(){
    // Summarizes the counters, without a line for mesh lights.
    String info = "\n";
    info += "..................................\n";
    info += "num. coordinates           : " +nVertexsTotal + "\n";
    info += "num. texture coord.        : " +nTexCoords+ "\n";
    info += "num. vertexs iradiated     : " +nIrad + "\n";
    info += "num. vertexs list iradiated: " +nList + "\n";
    info += "num. faces                 : " +nFacesTotal + "\n";
    info += "num. lights                : " +nLights + "\n";
    info += "num. textures              : " +nTextures+ "\n";
    info += "num. BRDFs                 : " +nBrdfs  + "\n";
    info += "num. meshes                : " +nMeshes  + "\n";
    info += "..................................";
    return info;
}


    // Miembros privados
private float[] currentFaceColorRGB  = new float[3];

/**
 * These lists are indexed by the numbers stored in definition nodes and in the curr fields. Each
 * grows only by appending, and its matching counter equals its size.
 */
private Vector meshes = new Vector();
private Vector lights = new Vector();
private Vector meshlights = new Vector();
private Vector textures = new Vector();
private Vector models = new Vector();

private int nLights;
private int nMeshLights;
private int nVertexsTotal;
private int nFacesTotal;
/**
 * Vertex count of the mesh or mesh light being read, reset at each one and used to bound face
 * indices.
 */
private int nMeshVertexs;
private int meshVertexIndexBase;
private int nTextures;
private int nBrdfs;
private int nIrad;
private int nList;
private int nTexCoords;
/**
 * -1 means no texture in use; reset at each mesh and mesh light.
 */
private int currTextNum;
/**
 * Current BRDF position; -1 after 'brdf none', and kept from one mesh to the next.
 */
private int currBrdfNum;
private int nMeshes;
private int currMeshNum;
private int currMLightNum;

// Stack of open include files and the tokens of the files that included them

private Stack inputStack = new Stack();

/**
 * Maps an open file's name to the token of the file that included it; the top-level file has no
 * entry.
 */
private Hashtable input = new Hashtable();

/**
 * Takes the model path from the first argument, splits it into a base directory and a file name,
 * parses without verbose output, prints the counts and writes the meshes as wannabe.grf in the
 * base directory.
 */
public static void main(String[] args) {
    String file;
    System.out.println("Wannabe GRF Parser - Mayo 2005");
    if (args.length < 1) {
        System.out.println("usage: java -jar grf.jar file.grf");
        System.exit(0);
    }
    file = args[0];
    Properties sp = System.getProperties();
    String separatorKey = "file.separator", separator = sp.getProperty( separatorKey );
    // With separator / and the path scenes/room.grf, the base is scenes/ and the name room.grf.
    // Without a separator, lastIndexOf gives -1, pos + 1 is 0 and the base stays empty.
    int pos = file.lastIndexOf( separator );
    String baseName = ""; String fileName = file;      
    if (pos+1 != 0) { baseName = file.substring( 0, pos+1 ); fileName = file.substring( pos+1, file.length() ); }
    Parser grf = new Parser( baseName , fileName, false );
    System.out.println( "\tModel Info:" +grf );
    // Saves the meshes
    grf.saveAs( "wannabe.grf" );
}
}
