/*
 * Binds the message imprints of one document, each a MessageImprintType, written as repeated
 * MessageImprint elements.
 */
package fraunhofer.sit.archisoft.webservice.tasp.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DocHashType", propOrder = {
    "messageImprint"
})
public class DocHashType {

    @XmlElement(name = "MessageImprint", required = true)
    protected List<MessageImprintType> messageImprint;

    // Creates the list on first use and returns the live list. There is no setter, so imprints are
    // added through this list.
    public List<MessageImprintType> getMessageImprint() {
        if (messageImprint == null) {
            messageImprint = new ArrayList<MessageImprintType>();
        }
        return this.messageImprint;
    }
}
