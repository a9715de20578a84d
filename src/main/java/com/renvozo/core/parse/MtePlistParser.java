/*
 * Reads a property-list XML document, from a file path or an app asset, into nested MteDict trees
 * whose maps hold strings, numbers, booleans, dates and further MteDict nodes. The public parse
 * opens a stream and hands it to the private parse, which calls openPlist. openPlist first tries
 * the bytes as plain XML through detectCrypt; if that fails, it asks CryptUtil to decrypt the same
 * path to a string and parses that. The builder and the parsed Document live in static fields, so
 * openPlist must run before the tree walk reads xmlDocument. The walk then recurses through
 * parseDict and parseArray, and parseCustomValue turns leaf elements into Java values.
 */
package com.renvozo.core.parse;

import android.content.res.AssetManager;

import com.renvozo.core.types.NDebug;
import com.renvozo.core.util.CryptUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MtePlistParser {
	public static final String TAG_DICT = "dict";
	public static final String TAG_KEY = "key";
	public static final String TAG_REAL = "real";
	public static final String TAG_INTEGER = "integer";
	public static final String TAG_STRING = "string";
	public static final String TAG_ARRAY = "array";
	public static final String TAG_TRUE = "true";
	public static final String TAG_FALSE = "false";
	public static final String TAG_DATE = "date";
	public static final String TAG_DATA = "data";
	private static final String END_LINE = "\r";
	/**
	 * Prefix for generated keys: the n-th element of an array, or the n-th dict under the root, is
	 * stored as item followed by n, such as item0 or item1.
	 */
	public static final String TAG_ITEM = "item";

	/**
	 * Set by detectCrypt or openPlist when a parse succeeds and read afterwards by the private
	 * parse; each later successful parse overwrites it.
	 */
	private static Document xmlDocument = null;
	private static DocumentBuilder xmlBuilder = null;

	// Returns false only when the stream parses as plain XML; otherwise the stream is closed.
	private static boolean detectCrypt( InputStream ins ) {
		// Starts true, so a null stream or one whose parse throws is reported as needing
		// decryption.
		boolean rtn = true;
		if ( ins != null ) {
			try {
				xmlDocument = xmlBuilder.parse( ins );
				rtn = false;
			} catch ( SAXException e ) {
				e.printStackTrace();
			} catch ( IOException e ) {
				e.printStackTrace();
			} finally {
				// Only a failed stream is closed here; a plain-XML stream stays open, and the
				// caller closes it after the walk.
				if ( rtn ) {
					try {
						ins.close();
					} catch ( IOException e ) {
						e.printStackTrace();
					}
				}
			}
		}

		return rtn;
	}

	/**
	 * Null, an empty string and a single space count as empty; any other text, including two
	 * spaces, does not.
	 */
	private static boolean isTextEmpty( String text ) {
		boolean isEmpty = true;
		if ( text != null && text.length() > 0 && !text.equals( " " ) ) {
			isEmpty = false;
		}
		return isEmpty;
	}

	/**
	 * Returns the stream that produced xmlDocument, or null when decryption or its parse fails;
	 * the caller then owns and closes the stream.
	 */
	private static InputStream openPlist( InputStream ins, String file, AssetManager assetManager, boolean isAssetsFile )
			throws ParserConfigurationException {
		if ( xmlBuilder == null ) {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setIgnoringComments( true );
			dbf.setIgnoringElementContentWhitespace( true );
			dbf.setValidating( false );
			xmlBuilder = dbf.newDocumentBuilder();
		}

		boolean isCrypt = detectCrypt( ins );
		if ( isCrypt ) {
			String strContent = null;
			try {
				// Decryption works from the path, not from ins, so a path whose stream could not
				// be opened still reaches this branch.
				if ( isAssetsFile ) {
					strContent = CryptUtil.deCryptFile2StringFromAssets( file, false, assetManager );
				} else {
					strContent = CryptUtil.deCryptFile2String( file, false );
				}

				if ( strContent != null && strContent.length() > 0 ) {
					// The decrypted text is re-encoded as UTF-8 bytes so the DOM parser can read
					// it like a plain file.
					ins = new ByteArrayInputStream( strContent.getBytes( "UTF-8" ) );
				}

				if ( ins != null ) {
					try {
						xmlDocument = xmlBuilder.parse( ins );
					} catch ( SAXException e ) {
						e.printStackTrace();
						ins.close();
						return null;
					}
				}
			} catch ( IOException e ) {
				e.printStackTrace();
				return null;
			}
		}
		return ins;
	}

	/**
	 * Uses only element children of the root. An array child becomes the result directly, and each
	 * dict child is added to a map under item0, item1 and so on, wrapped in an MteDict keyed
	 * array; a root holding two dicts gives item0 and item1.
	 */
	private MteDict parse( InputStream ins, String file, AssetManager assetManager, boolean isAssetsFile )
			throws ParserConfigurationException {
		MteDict mteDict = null;
		int dIndex = 0;
		// xmlDocument is checked as well, because it stays null until some parse has succeeded.
		if ( ( ins = openPlist( ins, file, assetManager, isAssetsFile ) ) == null || xmlDocument == null ) {
			return null;
		}

		try {
			xmlDocument.normalize();
			NodeList rootNodeList = xmlDocument.getDocumentElement().getChildNodes();
			if ( rootNodeList == null ) {
				return mteDict;
			}

			int rSize = rootNodeList.getLength();
			if ( rSize <= 0 ) {
				return mteDict;
			}

			for ( int i = 0; i < rSize; i++ ) {
				Node rootNode = rootNodeList.item( i );
				String rootNName = rootNode.getNodeName();
				if ( rootNode.getNodeType() == Node.ELEMENT_NODE ) {
					if ( rootNName.equals( TAG_ARRAY ) ) {
						mteDict = (MteDict) parseArray( rootNode );

					} else if ( rootNName.equals( TAG_DICT ) ) {
						if ( mteDict == null ) {
							mteDict = new MteDict();
							mteDict.key = TAG_ARRAY;
							HashMap rootMap = new HashMap();
							mteDict.keyValue = rootMap;
						}

						// dIndex counts root dicts only, so when an array came first, its own map
						// receives these entries starting again at item0.
						HashMap rootMap = (HashMap) mteDict.keyValue;
						rootMap.put( TAG_ITEM + dIndex, parseDict( rootNode ) );
						dIndex++;
					}
				}
			}
		} finally {
			if ( ins != null ) {
				try {
					ins.close();
				} catch ( IOException e ) {
					e.printStackTrace();
				}
			}
		}
		return mteDict;
	}

	/**
	 * Keys count element children only, skipping text and whitespace nodes; a leaf that
	 * parseCustomValue rejects is still stored as null and still takes an index. A string a
	 * followed by true gives item0 = a and item1 = Boolean.TRUE.
	 */
	private static final Object parseArray( Node array ) {
		Node tNode = null;
		String nName = null;
		NodeList subNodeList = null;
		int subSize = 0;

		int arrayIndex = 0;
		HashMap map = new HashMap();
		if ( array == null || array.getNodeType() != Node.ELEMENT_NODE ) {
			return new MteDict( TAG_ARRAY, map );
		}

		subNodeList = array.getChildNodes();
		subSize = subNodeList.getLength();
		for ( int i = 0; i < subSize; i++ ) {
			tNode = subNodeList.item( i );
			if ( tNode.getNodeType() != Node.ELEMENT_NODE ) {
				continue;
			}

			nName = tNode.getNodeName();
			String text = tNode.getTextContent();
			if ( nName.equals( TAG_DICT ) ) {
				map.put( TAG_ITEM + arrayIndex, parseDict( tNode ) );
			} else if ( !nName.equals( TAG_ARRAY ) ) {
				map.put( TAG_ITEM + arrayIndex, parseCustomValue( nName, text ) );
			} else {
				map.put( TAG_ITEM + arrayIndex, parseArray( tNode ) );
			}
			arrayIndex++;
		}

		return new MteDict( TAG_ARRAY, map );
	}

	/**
	 * string and real give their raw text unchanged, true and false give Boolean values, and date
	 * goes through strToDate. data, an unknown tag or an empty tag name give null, and any
	 * exception, such as integer text that does not parse, also gives null.
	 */
	private static Object parseCustomValue( String nodeName, String value ) {
		Object customValue = value;
		try {
			if ( isTextEmpty( nodeName ) ) {
				return null;
			}

			if ( nodeName.equals( TAG_STRING ) ) {

			} else if ( nodeName.equals( TAG_INTEGER ) ) {
				// Hex prefixes are accepted: "0x1F" gives 31. Other text is decimal, so "010" gives 10.
				// Values outside the int range are kept as a Long.
				String digits = ( value.startsWith( "-" ) || value.startsWith( "+" ) ) ? value.substring( 1 ) : value;
				boolean isHex = digits.startsWith( "0x" ) || digits.startsWith( "0X" ) || digits.startsWith( "#" );
				long number = isHex ? Long.decode( value ) : Long.parseLong( value );
				// 3000000000 changes when cast to int, so it stays a Long; 42 becomes an Integer.
				customValue = ( number == (int) number ) ? (Object) Integer.valueOf( (int) number ) : Long.valueOf( number );

			} else if ( nodeName.equals( TAG_TRUE ) ) {
				customValue = Boolean.valueOf( true );

			} else if ( nodeName.equals( TAG_FALSE ) ) {
				customValue = Boolean.valueOf( false );

			} else if ( nodeName.equals( TAG_DATA ) ) {
				return null;

			} else if ( nodeName.equals( TAG_DATE ) ) {
				customValue = strToDate( value );

			} else if ( nodeName.equals( TAG_REAL ) ) {

			} else {
				return null;

			}
			return customValue;
		} catch ( Exception e ) {
			customValue = null;
		}
		return customValue;
	}

	/**
	 * Each key element only records its text, and every value after it is stored under the most
	 * recent key. A value before any key goes under the null key, and two values after one key
	 * leave only the second.
	 */
	private static final Object parseDict( Node dict ) {
		Node tNode = null;
		NodeList nodeList = null;
		int nodeSize = 0;
		String nodeValue = null;
		String text = null;
		Object value = null;
		String key = null;
		nodeList = dict.getChildNodes();
		nodeSize = nodeList.getLength();
		HashMap map = new HashMap();
		if ( nodeSize <= 0 ) {
			return new MteDict( TAG_DICT, map );
		}

		// a key element names the value element that follows it
		for ( int i = 0; i < nodeSize; i++ ) {
			tNode = nodeList.item( i );
			if ( tNode.getNodeType() != Node.ELEMENT_NODE ) {
				continue;
			}

			nodeValue = tNode.getNodeName();
			text = tNode.getTextContent();
			if ( nodeValue.equals( TAG_ARRAY ) ) {
				value = parseArray( tNode );
			} else if ( nodeValue.equals( TAG_KEY ) ) {
				key = text;
				continue;
			} else if ( nodeValue.equals( TAG_DICT ) ) {
				value = parseDict( tNode );
			} else {
				value = parseCustomValue( nodeValue, text );
			}
			map.put( key, value );
		}

		return new MteDict( TAG_DICT, map );
	}

	/**
	 * The ISO form "yyyy-MM-ddTHH:mm:ssZ" becomes "yyyy-MM-dd HH:mm:ss" and is read in UTC when the
	 * Z marker is present, otherwise in the default time zone. Text that does not match gives null.
	 */
	private static Date strToDate( String text ) {
		boolean isUtc = false;
		if ( text != null ) {
			isUtc = text.contains( "Z" );
			text = text.replace( "T", " " );
			text = text.replace( "Z", "" );
		}

		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
		if ( isUtc ) {
			sdf.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
		}
		Date dt = null;
		try {
			dt = sdf.parse( text );
		} catch ( ParseException e ) {
			dt = null;
		}
		return dt;
	}

	/**
	 * A path that exists on the file system is read from there; any other path is treated as an
	 * asset name and needs a non-null assetManager. If opening fails, ins stays null, and the
	 * private parse still tries decryption by path.
	 */
	public MteDict parse( String filePath, AssetManager assetManager ) {
		MteDict mteDict = null;
		InputStream ins = null;
		boolean isAssetsFile = false;
		if ( ( new File( filePath ) ).exists() ) {
			try {
				ins = new FileInputStream( filePath );
			} catch ( FileNotFoundException e ) {
				e.printStackTrace();
			}
		} else {
			isAssetsFile = true;
			if ( assetManager != null ) {
				try {
					ins = assetManager.open( filePath );
				} catch ( IOException e ) {
					e.printStackTrace();
				}
			} else {
				NDebug.e( "ERROR: parse plist file: " + filePath
						+ " failed; file is not"
						+ "exist or assetsManager is null." );
				return null;
			}
		}

		try {
			mteDict = parse( ins, filePath, assetManager, isAssetsFile );
		} catch ( ParserConfigurationException e ) {
			e.printStackTrace();
		}
		return mteDict;
	}
}
