/*
 * Reads an XML menu file with DOM and finds the first menu element whose name attribute equals the
 * requested name. Each item element under that menu becomes an IconListItem built from the item's
 * name and icon attributes. parse reports whether the menu was found, and getList returns the
 * items collected so far. Any exception during parsing is logged and makes parse return false.
 */
package BrineNor;

import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IconListParser {

	private DocumentBuilderFactory  factory;
	private DocumentBuilder         builder;
	
    /**
     * Shared by every parse call on this instance, so repeated calls append to the same list.
     */
    private final List<IconListItem> list = new ArrayList<IconListItem>();
    private static final String     FILE_EXTENSION = ".png";
    
    private static final String tag = "IconListParser";

    /**
     * Returns null when the attribute is absent; for example, an item with no icon attribute gives
     * a null icon name.
     */
    private String getNodeValue( NamedNodeMap m, String name) {
    	String nodeValue = null;
		Node node = m.getNamedItem(name);
		if (node != null) {
			nodeValue = node.getNodeValue();
		}
		return nodeValue;
    }
    
	public List<IconListItem> getList() {
	    return list;
	}

    public boolean parse(InputStream inStream, String m_listName){
		boolean found = false;
		
		try {
			factory = DocumentBuilderFactory.newInstance();
			builder = factory.newDocumentBuilder();
			
			builder.isValidating();		
			
			Document doc = builder.parse( inStream, null );

			// read the XML document
			doc.getDocumentElement().normalize();
			
			// Locate the list we want
			NodeList menuList = doc.getElementsByTagName("menu");
			int length = menuList.getLength();
			for (int menu_index= 0; menu_index<length; ++menu_index) {
				NamedNodeMap attr = menuList.item(menu_index).getAttributes();
				// A menu element lacking a name attribute makes this comparison throw. The
				// exception is caught below, which ends the search and returns false.
				if (getNodeValue(attr, "name").contentEquals(m_listName)) {
					// Populate list
					NodeList itemList = ((Element) menuList.item(menu_index)).getElementsByTagName("item");
					length = itemList.getLength();
					for (int i=0; i<length; ++i) {
						attr = itemList.item(i).getAttributes();
						String itemName = getNodeValue(attr, "name");
						String iconName = getNodeValue(attr, "icon");
						IconListItem item = new IconListItem(itemName, iconName);
						list.add(item);
						Log.d(tag, item.toString());
					}
					found = true;
					break;
				}
			}
		}  catch (Exception e) {
			Log.e(tag, "parse", e);
		}

		return found;
	}
}
