/*
 * Html.TagHandler for the list tags that Html.fromHtml ignores: each <li> starts a new line with
 * a bullet, and the end of a <ul> ends the line.
 */
package com.tordarel.coutras.helper;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

public class UlTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("ul") && !opening) {
            output.append("\n");
        }
        if (tag.equalsIgnoreCase("li") && opening) {
            output.append("\n\u2022 ");
        }
    }
}
