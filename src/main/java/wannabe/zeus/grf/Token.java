/*
 * Turns the items supplied by the inherited reader into integer token codes for a parser. readFrom
 * takes a character with get() and ends with tkEndOfInput once eof() reports the end. Otherwise it
 * chooses by that character: a digit or '-' makes a numeric token, and ',', '(', ')' and '=' get
 * their own codes. A leading quote goes to readLiteral, and every other character goes to
 * readAlphaToken, which matches keywords and falls back to an identifier or a quoted literal. The
 * code stays in type and the text in the shared buffer, so type() and the value accessors describe
 * the most recent readFrom.
 */
package wannabe.zeus.grf;

import java.io.Reader;
import java.io.StreamTokenizer;

// ##########################################################################
// Class  Token
// ##########################################################################

public class Token extends ObjectReader {
	/**
	 * Token codes stored in type and returned by type(); they run from 0 to 52 with no repeats, so
	 * callers can compare them with == or switch on them.
	 */
	public static final int tkBegin 		= 0;
	public static final int tkClosePar 		= 1;
	public static final int tkComma 		= 2;
	public static final int tkClusterId 	= 3;
	public static final int tkDef 			= 4;
	public static final int tkEnd 			= 5;
	public static final int tkEndOfInput 	= 6;
	public static final int tkEqual 		= 7;
	public static final int tkErroneous 	= 8;
	public static final int tkFaces 		= 9;
	public static final int tkIdentifier 	= 10;
	public static final int tkIrad 			= 11;
	public static final int tkInclude 		= 12;
	public static final int tkLight 		= 13;
	public static final int tkLiteral 		= 14;
	public static final int tkMesh 			= 15;
	public static final int tkNormal 		= 16;
	public static final int tkNumericInteger = 17;
	public static final int tkNumericDouble = 18;
	public static final int tkOpenPar 		= 19;
	public static final int tkRGB 			= 20;
	public static final int tkRotation 		= 21;
	public static final int tkScale 		= 22;
	public static final int tkTexture 		= 23;
	public static final int tkTranslation 	= 24;
	public static final int tkTransform 	= 25;
	public static final int tkUnassigned 	= 26;
	public static final int tkUV 			= 27;
	public static final int tkVertexs 		= 28;
	public static final int tkBrdf 			= 29;
	public static final int tkBlinn 		= 30;
	public static final int tkBrdfCombine 	= 31;
	public static final int tkDiffusePerf 	= 32;
	public static final int tkHe 			= 33;
	public static final int tkLafortune 	= 34;
	public static final int tkLewis 		= 35;
	public static final int tkOren 			= 36;
	public static final int tkPhong 		= 37;
	public static final int tkPoulin 		= 38;
	public static final int tkSchlick 		= 39;
	public static final int tkStrauss 		= 40;
	public static final int tkSpecularPerf 	= 41;
	public static final int tkTorrance 		= 42;
	public static final int tkWard 			= 43;
	public static final int tkShirley 		= 44;
	public static final int tkMinnaert 		= 45;
	public static final int tkBeardmaxwell 	= 46;
	public static final int tkAshikhmin 	= 47;
	public static final int tkTrue 			= 48;
	public static final int tkFalse 		= 49;
	public static final int tkList 			= 50;
	public static final int tkRay 			= 51;
	public static final int tkViewer 		= 52;

	/**
	 * Holds tkUnassigned until the first token is classified, and is then overwritten as later
	 * tokens are classified.
	 */
	private int type = tkUnassigned;

	/**
	 * Static, so enabling it prints a bracketed trace of classified tokens for all Token instances
	 * at once.
	 */
	static public boolean lexDebug = false;
	// ------------------------------------------------------------------------

	public Token(Reader reader) {
		// buffer and st are inherited from ObjectReader; this constructor only passes the reader
		// on.
		super(reader);
	}
	
	//	-------------------------------------------------------------------------
	public void readAlphaToken(String s) {
		// compareTo(...) == 0 is exact, case-sensitive equality, so "Begin" is not a keyword and
		// becomes an identifier. Several spellings share a code: vertexes, vertexs and vertex all
		// give tkVertexs, and face and faces give tkFaces. Each test compares the whole string, so
		// the order of the tests does not change the result.
		if (s.compareTo("begin") == 0) {
			type = tkBegin;
			if (lexDebug)
				System.out.println("[begin]");
		} else if (s.compareTo("end") == 0) {
			type = tkEnd;
			if (lexDebug)
				System.out.println("[end]");
		} else if (s.compareTo("mesh") == 0) {
			type = tkMesh;
			if (lexDebug)
				System.out.println("[mesh]");
		} else if (s.compareTo("vertexes") == 0) {
			type = tkVertexs;
			if (lexDebug)
				System.out.println("[vertexs]");
		} else if (s.compareTo("vertexs") == 0) {
			type = tkVertexs;
			if (lexDebug)
				System.out.println("[vertexs]");
		} else if (s.compareTo("vertex") == 0) {
			type = tkVertexs;
			if (lexDebug)
				System.out.println("[vertex]");
		} else if (s.compareTo("faces") == 0) {
			type = tkFaces;
			if (lexDebug)
				System.out.println("[faces]");
		} else if (s.compareTo("face") == 0) {
			type = tkFaces;
			if (lexDebug)
				System.out.println("[face]");
		} else if (s.compareTo("normal") == 0) {
			type = tkNormal;
			if (lexDebug)
				System.out.println("[normal]");
		} else if (s.compareTo("light") == 0) {
			type = tkLight;
			if (lexDebug)
				System.out.println("[light]");
		} else if (s.compareTo("rgb") == 0) {
			type = tkRGB;
			if (lexDebug)
				System.out.println("[rgb]");
		} else if (s.compareTo("include") == 0) {
			type = tkInclude;
			if (lexDebug)
				System.out.println("[include]");
		} else if (s.compareTo("irad") == 0) {
			type = tkIrad;
			if (lexDebug)
				System.out.println("[irad]");
		} else if (s.compareTo("clusterid") == 0) {
			type = tkClusterId;
			if (lexDebug)
				System.out.println("[clusterid]");
		} else if (s.compareTo("transform") == 0) {
			type = tkTransform;
			if (lexDebug)
				System.out.println("[transform]");
		} else if (s.compareTo("scale") == 0) {
			type = tkScale;
			if (lexDebug)
				System.out.println("[scale]");
		} else if (s.compareTo("translation") == 0) {
			type = tkTranslation;
			if (lexDebug)
				System.out.println("[translation]");
		} else if (s.compareTo("rotation") == 0) {
			type = tkRotation;
			if (lexDebug)
				System.out.println("[rotation]");
		} else if (s.compareTo("def") == 0) {
			type = tkDef;
			if (lexDebug)
				System.out.println("[def]");
		} else if (s.compareTo("texture") == 0) {
			type = tkTexture;
			if (lexDebug)
				System.out.println("[texture]");
		} else if (s.compareTo("uv") == 0) {
			type = tkUV;
			if (lexDebug)
				System.out.println("[uv]");
		} else if (s.compareTo("brdf") == 0) {
			type = tkBrdf;
			if (lexDebug)
				System.out.println("[brdf]");
		} else if (s.compareTo("blinn") == 0) {
			type = tkBlinn;
			if (lexDebug)
				System.out.println("[blinn]");
		} else if (s.compareTo("combine") == 0) {
			// The keyword text differs from the constant names here and below: combine, diffuse
			// and specular give tkBrdfCombine, tkDiffusePerf and tkSpecularPerf.
			type = tkBrdfCombine;
			if (lexDebug)
				System.out.println("[combine]");
		} else if (s.compareTo("diffuse") == 0) {
			type = tkDiffusePerf;
			if (lexDebug)
				System.out.println("[diffuse]");
		} else if (s.compareTo("he") == 0) {
			type = tkHe;
			if (lexDebug)
				System.out.println("[he]");
		} else if (s.compareTo("lafortune") == 0) {
			type = tkLafortune;
			if (lexDebug)
				System.out.println("[lafortune]");
		} else if (s.compareTo("lewis") == 0) {
			type = tkLewis;
			if (lexDebug)
				System.out.println("[lewis]");
		} else if (s.compareTo("oren") == 0) {
			type = tkOren;
			if (lexDebug)
				System.out.println("[oren]");
		} else if (s.compareTo("phong") == 0) {
			type = tkPhong;
			if (lexDebug)
				System.out.println("[phong]");
		} else if (s.compareTo("poulin") == 0) {
			type = tkPoulin;
			if (lexDebug)
				System.out.println("[poulin]");
		} else if (s.compareTo("schlick") == 0) {
			type = tkSchlick;
			if (lexDebug)
				System.out.println("[schlick]");
		} else if (s.compareTo("strauss") == 0) {
			type = tkStrauss;
			if (lexDebug)
				System.out.println("[strauss]");
		} else if (s.compareTo("specular") == 0) {
			type = tkSpecularPerf;
			if (lexDebug)
				System.out.println("[specular]");
		} else if (s.compareTo("torrance") == 0) {
			type = tkTorrance;
			if (lexDebug)
				System.out.println("[torrance]");
		} else if (s.compareTo("ward") == 0) {
			type = tkWard;
			if (lexDebug)
				System.out.println("[ward]");
		} else if (s.compareTo("coupled") == 0) {
			// The keyword coupled is the only spelling that yields tkShirley.
			type = tkShirley;
			if (lexDebug)
				System.out.println("[coupled]");
		} else if (s.compareTo("minnaert") == 0) {
			type = tkMinnaert;
			if (lexDebug)
				System.out.println("[minnaert]");
		} else if (s.compareTo("beardmaxwell") == 0) {
			type = tkBeardmaxwell;
			if (lexDebug)
				System.out.println("[beardmaxwell]");
		} else if (s.compareTo("ashikhmin") == 0) {
			type = tkAshikhmin;
			if (lexDebug)
				System.out.println("[ashikhmin]");
		} else if (s.compareTo("true") == 0) {
			type = tkTrue;
			if (lexDebug)
				System.out.println("[booleanean,s="+s+"]");
		} else if (s.compareTo("false") == 0) {
			type = tkFalse;
			if (lexDebug)
				System.out.println("[boolean,s="+s+"]");
		} else if (s.compareTo("list") == 0) {
			type = tkList;
			if (lexDebug)
				System.out.println("[list]");
		} else if (s.compareTo("ray") == 0) {
			type = tkRay;
			if (lexDebug)
				System.out.println("[ray]");
		} else if (s.compareTo("viewer") == 0) {
			type = tkViewer;
			if (lexDebug)
				System.out.println("[viewer]");
		} else {
			// An unmatched word is first marked as an identifier. readLiteral then inspects buffer
			// rather than s, so the change to tkLiteral relies on buffer holding the same text, as
			// it does when readFrom passes buffer in.
			type = tkIdentifier; readLiteral(); if ( lexDebug ) System.out.println
			("[ident,s="+s+"]");
		}
	}
	//	-------------------------------------------------------------------------
	private void readLiteral() {
		// Only text that both starts and ends with a double quote is changed: a buffer holding
		// "wood", quotes included, becomes wood with type tkLiteral. Any other buffer leaves
		// buffer and type untouched. A buffer made of a single quote character passes both tests,
		// and substring(1, 0) then throws StringIndexOutOfBoundsException.
		if (buffer.startsWith("\"") && buffer.endsWith("\"")) {
			buffer = buffer.substring(1, buffer.length() - 1);
			type = tkLiteral;
			if (lexDebug)
				System.out.println("[string,v='"+ buffer+"']");
		}
	}

	//	-------------------------------------------------------------------------
	public void readFrom() {
		// The end check comes after get(), so the character returned when the input is exhausted
		// is discarded.
		char ch = get();
		if (eof()) { 
			type=tkEndOfInput; 
			if (lexDebug) System.out.println("[eof]"); 
			return; 
		}

		// A leading '-' is also treated as numeric, and buffer is not validated here. Its text
		// must parse as a number for valueDouble or valueInteger to succeed.
		if (isdigit(ch) || ch == '-') {
			type = tkNumericDouble; 
			if (lexDebug) System.out.println("[double,v="+ buffer+"]");
		} else
			if (ch == ',') {
				type = tkComma; 
				if (lexDebug) System.out.println("[comma]"); 
			}
			else if (ch == '(')  { 
				type = tkOpenPar; 
				if (lexDebug) System.out.println("[openPar]"); 
			}
			else if (ch == ')') {
				type = tkClosePar; 
				if (lexDebug) System.out.println("[closePar]");
			}
			else if (ch == '"')  {
				// For a leading quote, type changes only if readLiteral finds a closing quote as
				// well; otherwise type keeps the previous token's code.
				readLiteral(); 
			}
			else if(ch=='=') {
				type=tkEqual;
				if (lexDebug) System.out.println("[equal]");
			}
			else if(!isdigit(ch)) {
				// Letters and every other remaining character pass the whole buffer to
				// readAlphaToken.
				readAlphaToken(buffer);
			} else {
				String s="character '"; 
				s+=ch; s+="' not recognized."; 
				System.out.println("ParserError :: "+s+"\nToken::ReadFrom");
			}
	}
	//	-------------------------------------------------------------------------
	public void test() {
		// Advances the inherited tokenizer until eof(), printing word and number tokens with their
		// StreamTokenizer type. It then calls System.exit(0), which ends the JVM, so it does not
		// return to its caller.
		while (!eof()) {
			advance();
			if(st.ttype==StreamTokenizer.TT_WORD)
				System.out.println(">  "+st.sval+"  <"+st.ttype);
			if (st.ttype == StreamTokenizer.TT_NUMBER)
				System.out.println(">  "+st.nval+"  <"+ st.ttype);
		}
		System.exit(0);
	}

	/**
	 * Parses buffer as a double and narrows it to float. Non-numeric text, such as an
	 * identifier's, throws NumberFormatException.
	 */
	public float valueDouble() {
		return (new Double(buffer)).floatValue();
	}

	public int valueInteger() {
		// Parses buffer as a double and truncates toward zero: "3.7" gives 3, "-2.9" gives -2 and
		// "1e3" gives 1000.
		return (new Double(buffer)).intValue();
	}

	public String valueString() {
		return buffer;
	}
	public int type() {
		return type;
	}
}
