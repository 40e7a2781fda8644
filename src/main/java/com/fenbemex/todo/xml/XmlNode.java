package com.fenbemex.todo.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An XML element with its position in the list it was taken from.
 */
public class XmlNode {
    private final Element mElement;
    private final int mIndex;

    XmlNode(Node node, int index) {
        mElement = (Element) node;
        mIndex = index;
    }

    public String getName() {
        return mElement.getTagName();
    }

    /** @return "" for a missing attribute */
    public String getAttrValue(String attr) {
        return mElement.getAttribute(attr);
    }

    /** the text inside, trimmed */
    public String getContent() {
        return mElement.getTextContent().trim();
    }

    public XmlNodeList getChildNodes() {
        return new XmlNodeList(mElement.getChildNodes());
    }

    public int getIndex() {
        return mIndex;
    }
}
