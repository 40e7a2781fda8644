package com.fenbemex.todo.xml;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The elements of a DOM node list in document order (text and comments are skipped), searched by
 * matchers and iterated as wrappers.
 */
public class XmlNodeList {
    public interface NodeMatcher {
        boolean match(XmlNode node);
    }

    /** makes the wrapper of a node */
    public interface Element<T> {
        T createElement(XmlNode node);
    }

    private final List<XmlNode> mNodes = new ArrayList<>();

    public XmlNodeList(NodeList list) {
        for (int i = 0; i < list.getLength(); ++i) {
            if (list.item(i).getNodeType() == Node.ELEMENT_NODE)
                mNodes.add(new XmlNode(list.item(i), mNodes.size()));
        }
    }

    /** @return the first match, or null */
    public XmlNode findFirst(NodeMatcher matcher) {
        for (XmlNode node : mNodes) {
            if (matcher.match(node))
                return node;
        }
        return null;
    }

    public XmlNode findFirst(final String tagName) {
        return findFirst(node -> node.getName().equals(tagName));
    }

    public <T> Iterable<T> getIterable(Element<T> element) {
        return getIterable(node -> true, element);
    }

    /** Each iteration matches the nodes again and makes new wrappers. */
    public <T> Iterable<T> getIterable(final NodeMatcher matcher, final Element<T> element) {
        return new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                List<T> result = new ArrayList<>();
                for (XmlNode node : mNodes) {
                    if (matcher.match(node))
                        result.add(element.createElement(node));
                }
                return result.iterator();
            }
        };
    }
}
