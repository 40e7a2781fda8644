/*
 * Parses a raw app resource into a DOM document once, at construction, then answers tag-name
 * lookups by wrapping the matching elements in XmlNodeList.
 */
package com.fenbemex.todo.xml;

import com.fenbemex.todo.App;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class XmlDoc {
    private Document mDocument;    // xml document

    public XmlDoc(int resId) {
        InputStream is = App.getAppContext().getResources().openRawResource(resId);

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            mDocument = factory.newDocumentBuilder().parse(is);
            is.close();

        } catch (Exception e) {
            // Parse and I/O failures become an unchecked Error, so a constructed XmlDoc always
            // holds a parsed document.
            throw new Error(e);
        }
    }

    public XmlNodeList getNodeList(String node_name) {
        return new XmlNodeList( mDocument.getElementsByTagName( node_name) );
    }

    public XmlNodeList getNodeList() {
        // The "*" wildcard matches every element, in document order.
        return new XmlNodeList( mDocument.getElementsByTagName( "*") );
    }
}
