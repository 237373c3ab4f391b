package com.tormelin.changdulib.util;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** DOM helpers: child lookup by name and by a "a/b/c" path of child names. */
public class XmlUtil {

	private static DocumentBuilder newBuilder() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(false);
		return factory.newDocumentBuilder();
	}

	/** The parsed file, or null when it cannot be read or parsed. */
	public static Document parse(File file) {
		try {
			return newBuilder().parse(file);
		} catch (Throwable e) {
			Logger.d(e);
			return null;
		}
	}

	public static Document parse(InputStream in) {
		try {
			return newBuilder().parse(in);
		} catch (Throwable e) {
			Logger.d(e);
			return null;
		}
	}

	public static Element getChildElement(Element parent, String name) {
		if (parent == null) {
			return null;
		}
		NodeList list = parent.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node n = list.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
				return (Element) n;
			}
		}
		return null;
	}

	public static String getChildText(Element parent, String name) {
		Element child = getChildElement(parent, name);
		return child == null ? null : child.getTextContent().trim();
	}

	private static Element getElement(Element element, String path) {
		for (String name : path.split("/")) {
			element = getChildElement(element, name);
			if (element == null) {
				return null;
			}
		}
		return element;
	}

	/** The text of the element at a path of child names below {@code element}, or null. */
	public static String getText(Element element, String path) {
		Element e = getElement(element, path);
		return e == null ? null : e.getTextContent().trim();
	}

	/** All elements at a path: the last name may match several siblings. */
	public static List<Element> getElements(Element element, String path) {
		List<Element> result = new ArrayList<Element>();
		int slash = path.lastIndexOf('/');
		Element parent = slash < 0 ? element : getElement(element, path.substring(0, slash));
		if (parent == null) {
			return result;
		}
		String name = path.substring(slash + 1);
		NodeList list = parent.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node n = list.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
				result.add((Element) n);
			}
		}
		return result;
	}
}
