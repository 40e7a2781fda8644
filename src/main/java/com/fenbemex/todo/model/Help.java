/*
 * Reads a help document from an XML resource and exposes its category tags as Category wrappers,
 * each of which yields its article tags as Article wrappers. Titles and texts are picked from
 * child tags whose lang attribute equals the language passed to the constructor, so one resource
 * can hold several translations. Category and Article are inner classes and share that language
 * through getChildNodeValue. Malformed tags are reported through TSystem.approveThat while the
 * wrappers are built.
 */
package com.fenbemex.todo.model;

import com.fenbemex.todo.common.TSystem;
import com.fenbemex.todo.xml.XmlDoc;
import com.fenbemex.todo.xml.XmlNode;
import com.fenbemex.todo.xml.XmlNodeList;

/** Класс описания справки в приложении
 * Структура справки: категории в разделе, каждая категория содержит список статей
 */
public class Help {
    private XmlNodeList mCategories;
    private static final String LANG_ATTR = "lang";
    private final String mLang;


    public Help(int resId, String lang) {
        mLang = lang;
        // Only the category node list is kept; getCategories wraps each node through its element
        // factory.
        mCategories = (new XmlDoc(resId)).getNodeList(Category.TAG);
    }

    /** возвращает содержимое первого дочернего тега с именем name и атрибутом lang текущего языка */
    private String getChildNodeValue(XmlNode node, final String name) {
        // Takes the first match, so when several tags share this name and language the earlier one
        // wins; returns null when none exists, which the callers check.
        XmlNode  prop = node.getChildNodes().findFirst(new XmlNodeList.NodeMatcher() {
            @Override
            public boolean match(XmlNode node) {
                return node.getName().equals(name)
                        && node.getAttrValue(LANG_ATTR).equals(mLang);
            }
        });
        return prop == null ? null : prop.getContent();
    }

    public Iterable<Category> getCategories() {
        return mCategories.getIterable(new XmlNodeList.Element<Category>() {
            @Override
            public Category createElement(XmlNode node) {
                return new Category(node);
            }
        });
    }


    /**
     * Обертка для тегов <category>
     */
    public class Category {
        static final String TAG = "category",
                TITLE = "name";

        XmlNode mNode;
        private String mTitle;

        Category(XmlNode node) {
            mNode = node;
            mTitle = getChildNodeValue(mNode, TITLE);
            // The title is looked up in the current language only, so a category translated only
            // into another language fails this check.
            TSystem.approveThat(mTitle != null,
                    "missing name for category tag #" + mNode.getIndex());
        }

        public String getTitle() {
            return mTitle;
        }

        /** возвращает список детей, имеющих тег @see Article#TAG */
        public Iterable<Article> getArticles() {
            // Only direct children named article become Article objects; other child tags are
            // skipped by the matcher.
            return mNode.getChildNodes().getIterable(new XmlNodeList.NodeMatcher() {
                @Override
                public boolean match(XmlNode node) {
                    return node.getName().equals(Article.TAG);
                }
            }, new XmlNodeList.Element<Article>() {
                @Override
                public Article createElement(XmlNode node) {
                    return new Article(node);
                }
            });
        }
    }


    /**
     * Обертка для тегов <article>
     */
    public class Article {
        static final String TAG = "article",
                TITLE = "title",
                LAYOUT = "layout", // идентификатор верстки статьи
                CONTENT = "text"; // или текст

        private boolean textType;
        private String mTitle;
        private String mContent;
        private String mLayout;


        Article(XmlNode node) {
            mTitle = getChildNodeValue(node, TITLE);
            mContent = getChildNodeValue(node, CONTENT);

            // Unlike title and text, the layout tag is found by name only, so it is taken whatever
            // its lang attribute is.
            XmlNode layoutNode = node.getChildNodes().findFirst(LAYOUT);
            if (layoutNode != null) mLayout = layoutNode.getContent();

            // в статье или текст, или верстка
            textType = mContent != null;

            // Exactly one of text and layout must be present: the XOR fails both when both exist
            // and when neither does. Example: title, text and layout all present give true ^ true
            // = false, so the tag index and title are reported.
            TSystem.approveThat(mTitle != null && (mContent != null ^ mLayout != null),
                    "Error in article tag #" + node.getIndex() + ". Title is: " + (mTitle == null ? "null" : mTitle));
        }

        /** заголовок статьи */
        public String getTitle() {
            return mTitle;
        }


        /**
         * @return если контент простой текст, вернет его
         */
        public String getContent() {
            return mContent;
        }

        /**
         * @return  идентификатор верстки, если контент задан версткой
         */
        public String getLayout() {
            return mLayout;
        }

        /**
         * True when a text tag in the current language exists; getContent is then non-null.
         */
        public boolean isTextType() {
            return textType;
        }
    }
    
}
