/*
 * Reads the release-notes XML resource and answers which feature entries are newer than a given
 * version code, optionally only those marked hot. One instance is created on the first getInstance
 * call; its constructor reads the version stored at the previous launch and then stores the
 * current one, so getLastVersion reports the previous launch for the rest of the process. Matchers
 * built by newFeature and newHotFeature filter the feature nodes, and Feature wraps a node to read
 * its version attributes and localized title and description.
 */
package com.fenbemex.todo.model;

import com.fenbemex.todo.common.PersistentValues;
import com.fenbemex.todo.common.TSystem;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.xml.XmlDoc;
import com.fenbemex.todo.xml.XmlNode;
import com.fenbemex.todo.xml.XmlNodeList;

/** Работает с файлом с описанием новых фич версий приложения */
public class ReleaseNotes {
    private final static Integer RELEASE_NOTES_FILE = R.raw.whatsnew;
    /**
     * Compared against each feature's code_version attribute and persisted as the last launched
     * version.
     */
    private static final int CURRENT_VER = 29;
    private final XmlNodeList XML_FEATURES;
    private final int mLastVersion;

    private static final String
            BUILD = "build_version",
            CODE = "code_version",
            DESC = "description",
            HOT = "hot",
            LANG = "lang",
            NAME = "feature",
            TITLE = "title";

    private static ReleaseNotes sReleaseNotes;


    private ReleaseNotes() {
        XML_FEATURES = new XmlDoc(RELEASE_NOTES_FILE).getNodeList(NAME);

        // When nothing is stored yet the default is CURRENT_VER, so a first install reports no new
        // features rather than the whole history.
        PersistentValues.PVInt lastVer = PersistentValues.getFile("Banner").getInt("lastVersion", CURRENT_VER);
        // The read must come before the set below; swapping them would make mLastVersion always
        // equal CURRENT_VER. Example: stored 27 gives mLastVersion 27, and the file then holds 29.
        mLastVersion = lastVer.get();
        lastVer.set(CURRENT_VER);
    }

    public static ReleaseNotes getInstance() {
        // Lazy creation; the persisted version is rewritten only on the first call in the process.
        if (sReleaseNotes == null)
            sReleaseNotes = new ReleaseNotes();
        return sReleaseNotes;
    }



    private XmlNodeList.NodeMatcher newFeature(final int checkVer) {
        return new XmlNodeList.NodeMatcher() {
            @Override
            public boolean match(XmlNode node) {
                // Strictly greater: with checkVer 27, features with code 28 and 29 match and one
                // with 27 does not. A non-numeric code_version makes Integer.parseInt throw.
                return new Feature(node).getCodeVersion() > checkVer;
            }
        };
    }

    private XmlNodeList.NodeMatcher newHotFeature(final int checkVer) {
        return new XmlNodeList.NodeMatcher() {
            @Override
            public boolean match(XmlNode node) {
                Feature f = new Feature(node);
                // Reuses the plain version matcher, so a hot feature must also be newer than
                // checkVer.
                return newFeature(checkVer).match(node) && f.isHot();
            }
        };
    }

    /** @return версия приложения в момент последнего запуска */
    public int getLastVersion() {
        return mLastVersion;
    }

    /** @return true если есть нововведения после версии lastVer */
    public boolean areThereNewFeatures(int lastVer) {
        // Short-circuit: for lastVer of CURRENT_VER or above the XML is not scanned at all.
        return lastVer < CURRENT_VER
                && XML_FEATURES.findFirst(newFeature(lastVer)) != null;
    }

    /** @return true если есть горящие нововведения после версии lastVer */
    public boolean areThereNewHotFeatures(int lastVer) {
        return lastVer < CURRENT_VER
                && XML_FEATURES.findFirst(newHotFeature(lastVer)) != null;
    }

    public Iterable<Feature> getFeatures(int lastVer) {
        // Unlike the two checks above there is no CURRENT_VER guard; the version filter alone
        // selects the entries.
        return XML_FEATURES.getIterable(newFeature(lastVer), new XmlNodeList.Element<Feature>() {
            @Override
            public Feature createElement(XmlNode node) {
                return new Feature(node);
            }
        });
    }



    /**
     * Класс описания новой возможности
     */
    public static class Feature {
        /**
         * Computed once when Feature is initialized, so titles and descriptions follow the locale
         * current at that moment.
         */
        private static final String LOCALE = TSystem.getLocaleCode();

        XmlNode mNode;

        Feature(XmlNode node) {
            mNode = node;
        }

        /** @return версия в виде кода */
        public int getCodeVersion() {
            return Integer.parseInt(mNode.getAttrValue(CODE));
        }

        /** @return версия в виде строки */
        public String getBuildVersion() {
            return mNode.getAttrValue(BUILD);
        }

        /** @return признак суперновизны фичи */
        public boolean isHot() {
            // Only the exact string true counts as hot; values such as True or 1 do not.
            return mNode.getAttrValue(HOT).equals("true");
        }

        public String getDescription() {
            return getChildValue(DESC);
        }


        public  String getTitle() {
            return getChildValue(TITLE);
        }

        /** Возвращает текст для потомка с именем name */
        private String getChildValue(final String name) {
            // First child with the given tag name and a lang attribute equal to LOCALE; no other
            // language is tried.
            XmlNode item = mNode.getChildNodes().findFirst(new XmlNodeList.NodeMatcher() {
                @Override
                public boolean match(XmlNode node) {
                    return node.getName().equals(name)
                            && node.getAttrValue(LANG).equals(LOCALE);
                }
            });
            return item.getContent();
        }
    }

}
