/*
 * Simple XML mapping for an element named dc:title; strict=false lets unknown content pass, and
 * each optional field stays null when its attribute or child text is missing.
 */
package com.tordarel.coutras.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "dc:title", strict = false)
public class CoMarquage {

    @Attribute(required = false)
    private String ID;

    @Path("Titre")
    @Text(required = false)
    private String Titre;

    @Path("Niveau")
    @Text(required = false)
    private String Niveau;

    @Path("FilDAriane")
    @Text(required = false)
    private String FilDAriane;


    public String getFilDAriane() {
        return FilDAriane;
    }

}
