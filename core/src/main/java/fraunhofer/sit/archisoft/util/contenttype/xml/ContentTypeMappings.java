/*
 * JAXB root that holds the Mapping entries in document order; getMapping creates the list on first
 * call and returns the stored list, so callers can add entries to it.
 */
package fraunhofer.sit.archisoft.util.contenttype.xml;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of a content-type mapping document: file extensions and the content types they stand for.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"mapping"})
@XmlRootElement(name = "ContentTypeMappings")
public class ContentTypeMappings {
    // No check for repeated file extensions is made here; duplicates stay as separate entries.
    @XmlElement(name = "Mapping")
    protected List<Mapping> mapping;

    public List<Mapping> getMapping() {
        if (mapping == null) {
            mapping = new ArrayList<Mapping>();
        }
        return this.mapping;
    }
}
