package fraunhofer.sit.archisoft.tasp.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly, so the lazy list creation in getSetting does not run during
 * unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "setting"
})
@XmlRootElement(name = "Settings")
public class Settings {

    @XmlElement(name = "Setting", required = true)
    protected List<Setting> setting;

    /**
     * Gets the value of the setting property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the setting property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSetting().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Setting }
     *
     *
     */
    public List<Setting> getSetting() {
        if (setting == null) {
            setting = new ArrayList<Setting>();
        }
        return this.setting;
    }

    /**
     * Returns true if setting is set.
     *
     */
    public boolean isSetSetting() {
        // An empty list counts as unset, so null and an empty list are reported alike.
        return ((this.setting!= null)&&(!this.setting.isEmpty()));
    }

    public void unsetSetting() {
        // A list obtained earlier from getSetting is detached, and the next call creates a new
        // one.
        this.setting = null;
    }

}
