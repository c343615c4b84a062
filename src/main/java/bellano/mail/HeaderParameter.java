package bellano.mail;

/**
 * Each header can have a list of parameters describing a line of
 * text.<br>
 * <i>Example :</i><br>
 * <code>Content-Disposition: attachment; <b>filename = test.txt</b></code>
 */
public class HeaderParameter {
    
    protected String name;
    protected String value;
    
    
    public HeaderParameter(String name, String value) {
        setName(name);
        setValue(value);
    }
    
    public final String getName() {
        return name;
    }
    
    public final void setName(String name) {
        if (name == null) {
            throw new IllegalArgumentException("name == null");
        } else {
            this.name = name;
        }
    }
    
    public final void setValue(String value) {
        this.value = value;
    }
    
    public final String toString() {
        return "HeaderParameter : [ " + name + " = " + value + " ]";
    }
    
    /**
     * For name "filename" and value "test.txt" this gives "; filename = test.txt".
     */
    public final String toHeaderString() {
        return "; " + name + " = " + value;
    }
}
