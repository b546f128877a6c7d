/*
 * Mutable display record with an id, title, subtitle and element string, plus a value and a mode
 * that default to an empty string and 0. The three constructors differ only in whether they also
 * set value or mode, and toString joins every field into one labelled line.
 */
package com.vivo.ai.gptlinksdk.atom.shortcut;

import annotation2.Keep;

@Keep
public class DisplayRepresentation {
    public String value = "";
    public int mode = 0;
    public String id;
    public String title;
    public String subTitle;
    public String element;

    public DisplayRepresentation(String id, String title, String elementStr, String subTitle) {
        this.id = id;
        this.title = title;
        this.subTitle = subTitle;
        this.element = elementStr;
    }

    @Override
    public String toString(){
         // A null field prints as the text null rather than causing a failure.
         return "id:"+id+" title:"+title+" subTitle:"+subTitle+" element:"+element+" value:"+value+" mode:"+mode;
    }

    public DisplayRepresentation(String id, String title, String elementStr, String subTitle, int mode) {
        this.id = id;
        this.title = title;
        this.subTitle = subTitle;
        this.element = elementStr;
        this.mode = mode;
    }

    public DisplayRepresentation(String id, String title, String elementStr, String subTitle, String value) {
        this.id = id;
        this.title = title;
        this.subTitle = subTitle;
        this.element = elementStr;
        this.value = value;
    }
}
