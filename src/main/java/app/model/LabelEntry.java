/*
 * A mutable record of two strings, title and label, readable and writable through its public
 * fields or its accessors alike.
 */
package app.model;

import java.io.Serializable;

public class LabelEntry implements Serializable {

    public String title;
    public String label;

    public String getLabel(){
        return label;
    }

    public String getTitle(){
        return title;
    }

    public void setLabel(String label){
        this.label = label;
    }

    public void setTitle(String title){
        this.title = title;
    }
}
