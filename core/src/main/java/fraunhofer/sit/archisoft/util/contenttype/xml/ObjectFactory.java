/*
 * JAXB registry for the content-type mapping package; each method returns a new, empty binding
 * instance.
 */
package fraunhofer.sit.archisoft.util.contenttype.xml;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public ContentTypeMappings createContentTypeMappings() {
        return new ContentTypeMappings();
    }

    public Mapping createMapping() {
        return new Mapping();
    }
}
