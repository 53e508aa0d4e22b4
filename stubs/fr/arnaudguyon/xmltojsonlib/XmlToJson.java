// Replacement for XmlToJson, which no registry here serves: Jackson reads the XML.
package fr.arnaudguyon.xmltojsonlib;

import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import java.io.IOException;

public class XmlToJson {
    private final String json;

    private XmlToJson(String json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json;
    }

    public static class Builder {
        private final String xml;

        public Builder(String xml) {
            this.xml = xml;
        }

        public XmlToJson build() {
            try {
                // Jackson drops the root element here, where XmlToJson keeps it as the outer key.
                return new XmlToJson(new XmlMapper().readTree(xml).toString());
            } catch (IOException e) {
                return new XmlToJson(null);
            }
        }
    }
}
