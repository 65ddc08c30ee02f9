/*
 * Holds one gallery entry of an album: id, name, titre and a preview URL string, set once by the
 * constructor and then only read through getters, as there are no setters.
 */
package com.tordarel.coutras.model;

public class AlbumGallery {

    private int id;

    private String name;

    private String titre;

    private String previewurl;

    public AlbumGallery(int id, String name, String titre, String previewurl) {
        this.id = id;
        this.name = name;
        this.titre = titre;
        this.previewurl = previewurl;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitre() {
        return titre;
    }

    public String getPreviewurl() {
        return previewurl;
    }

}
